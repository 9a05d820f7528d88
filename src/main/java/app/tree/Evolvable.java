package app.tree;

/**
 * just an interface to be able to advance some object by someAmount and get its key
 */
public interface Evolvable {
    public Comparable getKey();
    /**
     * Called by SplayTree.insert to make a duplicate key unique, so getKey must change after a
     * positive advance.
     */
    public void advance(double someAmount);
}
