package app.tree;

/**
 * this is a "visitor" is an autonomous agent, which can "visit" every single node
 * of a certain data structure.
 * It is visiting one node after the other during a "traverse" call. Subclasses of
 * this interface will contain application-specific behavior of what the visitor
 * will do when it visits a certain node in the data structure.
 *
 */
public interface Visitor {
    /**
     * key is passed unchanged from traverse to every node visited.
     */
    public void visit(TreeNode2 treeNode, double key);
}
