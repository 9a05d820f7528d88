/*
 * Holds one of four linked records of an edge, with rot stepping to the next record in the ring.
 * Two steps (getSym) give the same edge reversed and three give the inverse turn. The destination
 * is stored as the origin of the reversed record, so rot must be set before using ends.
 */
package voronoi;

class QuadEdge
{
	QuadEdge next = null;
	Site origin = null;
	QuadEdge rot = null;

	public Site getDest()
	{
		return getSym().origin;
	}

	public QuadEdge getLeftPrev()
	{
		return getInvRot().next.getInvRot();
	}

	public QuadEdge getRightNext()
	{
		return getInvRot().next.rot;
	}

	public QuadEdge getNextRot()
	{
		return next.getSym();
	}

	public QuadEdge getNext()
	{
		return next;
	}

	public QuadEdge getRotPrev()
	{
		return rot.next.rot;
	}

	public Site getOrigin()
	{
		return origin;
	}

	public QuadEdge getSymPrev()
	{
		return rot.next.getInvRot();
	}

	public QuadEdge getRot()
	{
		return rot;
	}

	/** an edge is valid when both end sites exist and are not artificial
	 */
	public boolean isValid()
	{
		Site org = getOrigin();
		Site dst = getDest();

		// Edges touching the artificial bounding-triangle vertices count as invalid, so callers
		// skip them.
		if (org == null || org.infinite || dst == null || dst.infinite)
			return false;
		else
			return true;
	}

	public QuadEdge getInvRot()
	{
		// Three quarter-turns equal one turn backwards around the four-record ring.
		return rot.rot.rot;
	}

	public void setDest(Site a)
	{
		getSym().origin = a;
	}

	public void setNext(QuadEdge a)
	{
		next = a;
	}

	public void setOrigin(Site a)
	{
		origin = a;
	}

	public void setRot(QuadEdge a)
	{
		rot = a;
	}

	public QuadEdge getSym()
	{
		return rot.rot;
	}

} // END of QuadEdge Class
