package app.tables;

/**
 * The neighbours chosen at one end of a SegmentNode: A is taken by counter-clockwise
 * (backward) walks, B by clockwise (forward) walks. Each flag tells whether that neighbour
 * is entered at its start.
 */
class LinkReference
{
	private final SegmentNode neighbourA;
	private final SegmentNode neighbourB;
	private final boolean flagA;
	private final boolean flagB;

	/**
	 * chooseLinks passes a null neighbour when an end has no links, and the matching flag is then
	 * false. When an end has a single link, A and B are the same node.
	 */
	LinkReference(SegmentNode neighbourA, SegmentNode neighbourB, boolean flagA, boolean flagB)
	{
		this.neighbourA = neighbourA;
		this.neighbourB = neighbourB;
		this.flagA = flagA;
		this.flagB = flagB;
	}

	public SegmentNode getNeighbourA()
	{
		return neighbourA;
	}

	public SegmentNode getNeighbourB()
	{
		return neighbourB;
	}

	public boolean getFlagA()
	{
		return flagA;
	}

	public boolean getFlagB()
	{
		return flagB;
	}
}
