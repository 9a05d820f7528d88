package geometry;

/**
 * One unit's sampled head at a GALMELIA grid node, with the unit's layer number and
 * conductance; a head of 1.0E33 means no data.
 */
public class FlowEntry {
	public int layer;
	/**
	 * 1.0E33 marks no data, so compare against it before using the head in any sum.
	 */
	public double head;
	public double conductance;

	public FlowEntry(int layer, double head, double conductance) {
		this.layer = layer;
		this.head = head;
		this.conductance = conductance;
	}
}
