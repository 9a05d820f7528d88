package app.tree;

/**
 * <p>Title: SplayTree</p>
 *
 * <p>Description: a loosely balanced search tree</p>
 *
 */
public class SplayTree {
    private TreeNode2 root = null;
    private long size = 0;
    // special node for use in "splay" method
    private static TreeNode2 sentinel = new TreeNode2();

    /**
     * is the tree empty?
     * @return boolean
     */
    boolean isEmpty() {
        if (this.size == 0)
            return true;
        else
            return false;
    }

    /**
     * insert - if an object with the same key is already present,
     * then make small changes to the key of "element" and try again
     * 
     *
     * @param element Evolvable
     */
    public void insert(Evolvable element) {
      TreeNode2 node = new TreeNode2();
        node.element = element;

        // if the tree is empty, insert the element into the root
        if (root == null) {
            root = node;
            ++size;
            return;
        }

        Comparable key = element.getKey();
        boolean done = false;

        do {
            // The splay brings the node whose key is nearest to key to the root, so the new node
            // is linked in right there as the new root.
            root = splay(key, root);

            Comparable rootkey = (Comparable) (root.getKey());
            // If key is smaller, the old root and its right subtree go to the right of the new
            // node and the old left subtree moves under it.
            if (key.compareTo(rootkey) < 0) {
                node.left = root.left;
                node.right = root;
                root.left = null;
                root = node;
                ++size;
                done = true;
            } else if (key.compareTo(rootkey) > 0) {
                node.right = root.right;
                node.left = root;
                root.right = null;
                root = node;
                ++size;
                done = true;
            } else {
                // tree already contains a node with identical key, so change the
                // key of "element" slightly (by advancing it)
                element.advance(1.0e-10);
                key = element.getKey();
            }

        } while (done == false);
    }

    /**
     * remove
     *
     * @param key Comparable
     * @return the removed node, or null if no node has this key
     */
    public TreeNode2 remove(Comparable key) {

      TreeNode2 removedNode = null;

        // Throws NullPointerException on an empty tree, since splay reads the key of a null root.
        root = splay(key, root);

        Comparable rootkey = (Comparable) (root.getKey());
        if (rootkey.equals(key)) {
            removedNode = root;

            TreeNode2 treenode;
            if (root.left == null)
                treenode = root.right;
            else {
                // Every key in the left subtree is smaller than key, so this splay raises its
                // largest node, which then has no right child and can take the old right subtree.
                treenode = splay(key, root.left);
                treenode.right = root.right;
            }

            root = treenode;
            --size;
        }

        return removedNode;
    }

    /**
     * findNext gets the node with the next smaller key
     *
     * @param key Comparable
     * @return TreeNode2
     */
    public TreeNode2 findNext(Comparable key) {

        if (isEmpty())
            return null;

        root = splay(key, root);

        Comparable rootkey = (Comparable) (root.getElement().getKey());
        // After the splay the root is the nearest key, either just below or just above key; the
        // predecessor is the root itself or the rightmost node of its left subtree.
        if (rootkey.compareTo(key) < 0) {
            // the root already has a smaller key
            return root;
        } else if (root.left != null) {
            // largest node of the left subtree
            TreeNode2 treenode = root.left;
            while (treenode.right != null)
                treenode = treenode.right;
            return treenode;
        } else {
            // Reached only when no key is smaller than key; with assertions off the result is
            // null.
            assert false;
            return null;
        }
    }

    /**
     * this method visits every node of the tree, to implement the "visitor" pattern
     *
     * @param visitor somebody who wants to do something with the traversed tree nodes
     * @param key double
     */
    public void traverse(Visitor visitor, double key) {
         traverseNode(visitor, root, key);
    }

    /**
     * inner method for "traverse" method
     *
     * @param visitor somebody who wants to do something with the traversed tree nodes
     * @param treenode TreeNode2
     * @param key double
     */
  private void traverseNode(Visitor visitor, TreeNode2 treenode, double key) {
        // In-order walk, so the visitor sees nodes in ascending key order.
        if (treenode != null) {
          traverseNode(visitor, treenode.left, key);
          visitor.visit(treenode, key);
          traverseNode(visitor, treenode.right, key);
        }

    }

    //-----------------------------------
    // private methods
    //-----------------------------------

    // rotate node x to the right
  private TreeNode2 rotateRight(TreeNode2 x) {
        // Precondition: x.left is not null; returns the new subtree root, which the caller must
        // store.
        TreeNode2 y = x.left;
        x.left = y.right;
        y.right = x;

        return y;
    }

    // rotate node x to the left
  private TreeNode2 rotateLeft(TreeNode2 x) {
        // Precondition: x.right is not null; returns the new subtree root, which the caller must
        // store.
        TreeNode2 y = x.right;
        x.right = y.left;
        y.left = x;

        return y;
    }

    // top-down splay procedure due to Sleator and Tarjan:
    // brings the node nearest to key to the root, collecting the nodes
    // passed on the way into a left and a right tree hung on the sentinel
  private TreeNode2 splay(Comparable key, TreeNode2 t) {
        TreeNode2 t1;
        // The sentinel is static and shared by all trees, so splay must not run on two trees at
        // the same time.
        TreeNode2 l = sentinel;  //the node to be attached to the left
        TreeNode2 r = sentinel;  //the node to be attached to the right

        // Collected nodes hang on sentinel.right (the left tree) and sentinel.left (the right
        // tree), so both are cleared before each splay.
        sentinel.left = sentinel.right = null; //the starter of l and r is a sentinel

        t1 = t;
        Comparable key2;

        do {

            key2 = t1.getKey();

            if (key.compareTo(key2) < 0) {
                if (t1.left != null) {
                    // Zig-zig case: rotate first so two steps down the same side cost one link.
                    if (key.compareTo(t1.left.getKey()) < 0) {
                        t1 = rotateRight(t1);
                    }
                    if (t1.left != null) {
                        r.left = t1;
                        r = t1;
                        t1 = t1.left;
                        continue;
                    }

                }
                break;
            } else if (key.compareTo(key2) > 0) {
                if (t1.right != null) {
                    if (key.compareTo(t1.right.getKey()) > 0) {
                        t1 = rotateLeft(t1);
                    }
                    if (t1.right != null) {
                        l.right = t1;
                        l = t1;
                        t1 = t1.right;
                        continue;
                    }
                }
                break;
            } else {
                break;
            }
        } while (true);

        // assemble l and r with the middle chunk
        l.right = t1.left;
        r.left = t1.right;
        t1.left = sentinel.right;
        t1.right = sentinel.left;

        return t1;
    }

}
