package geometry;

import java.awt.Color;

/**
 * Class wrapping the information of a legend entry.
 *
 * @operation:
 *  Provide an object wrapping the single legend entries
 *  of a legend view
 */

class LegendEntry {
	/** label */
	private String label = null;

	/** color */
	private Color color = null;

	/** ty name */
	String name = null;

	/** min value of the range */
	float min = 0;

	/** texture name */
	private String texture = null;

	/** max range */
	float max = 0;

	/** refence to the host object */
	final LegendView owner;

	/**
	 * Create new legend Entry *
	 */
	public LegendEntry(LegendView theOwner, String name, String label, Color color, String texture, String min, String max) {
		//set owner
		this.owner = theOwner;
		//store name and label
		this.name = name;
		// The min and max strings must parse as floats. Otherwise NumberFormatException escapes
		// from the constructor.
		this.label = label;
		//store color
		this.color = color;
		//store texture
		this.texture = texture;
		//store minimum
		this.min = Float.parseFloat(min);
		//store maximum
		this.max = Float.parseFloat(max);
	}

	/**
	 * Gets the color for this entry
	 *
	 * @return color color for this entry
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Gets the name for this legend entry
	 *
	 * @return String name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the minimum for this legend entry
	 *
	 * @return float min value minimum
	 */
	public float getMin() {
		return min;
	}
}
