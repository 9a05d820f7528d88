package voronoi;

import java.util.Vector;

/**
 * This class serves as the data structure for representing the edges 
 * in the sub-divisions of the plane.
 *
 */
class QuadEdgeList extends Vector
{
	/** creates the four linked records of a new edge and adds them to the list
	 */
	public QuadEdge makeEdge()
	{
		QuadEdge a[] = new QuadEdge[4];
		int b;
		for (b = 0; b < 4; b++)
			a[b] = new QuadEdge();
		// a[0] and a[2] are the edge and its reverse, each alone in its ring; a[1] and a[3] are
		// the dual records, linked to each other.
		a[0].setRot(a[1]);
		a[1].setRot(a[2]);
		a[2].setRot(a[3]);
		a[3].setRot(a[0]);
		a[0].setNext(a[0]);
		a[1].setNext(a[3]);
		a[2].setNext(a[2]);
		a[3].setNext(a[1]);
		// The four records are appended together, a[0] first, so a[0] of each edge sits at an
		// index divisible by 4 as long as only whole groups are removed.
		for (b = 0; b < 4; b++)
			addElement(a[b]);
		return a[0];
	}

	/** exchanges the next links of a and b and of their dual edges
	 */
	public void splice(QuadEdge a, QuadEdge b)
	{
		// Both dual links are read before any next link changes.
		QuadEdge alOnext = a.getNext().getRot();
		QuadEdge blOnext = b.getNext().getRot();
		QuadEdge t1 = a.getNext();
		a.setNext(b.getNext());
		b.setNext(t1);
		QuadEdge t2 = alOnext.getNext();
		alOnext.setNext(blOnext.getNext());
		blOnext.setNext(t2);
	}

} // END of QuadEdgeList Class
