/*
 * Search-tree node holding an Evolvable element that supplies its ordering key, with left/right
 * child links.
 */
package app.tree;

public class TreeNode2 {
  protected Evolvable element = null;
  protected TreeNode2 left = null;
  protected TreeNode2 right=null;
  protected boolean marked=false;


  public TreeNode2() {
  }

  public  Evolvable getElement() {
    return element;
  }
   Comparable getKey() {
    return element.getKey()  ;
  }
}
