/*
 * Command callback: implementors put the work to run in execute.
 */
package render;

public interface Action {
  public void execute();
}
