/*
 * Empty abstract base that Sorter extends; it declares no members.
 */
package sorting;

public abstract class Sorter2 {

}
