package geometry;

import java.awt.Color;
import java.awt.TexturePaint;
import java.util.Hashtable;

/**
 * Wrapper class for the items in a legend
 *
 * @stability-class: simple wrapper class
 */

public class LegendItem {
	/** label */
	private String label = null;

	/** color */
	private Color color = null;

	/** ty name */
	private String name = null;

	/** texture name */
	private String texture = null;

	/** index in owning legend *
	 */
	private int index = -1;

	/**
	 * Create new legend item *
	 */
	public LegendItem(String name, String label, Color color, String texture) {
		//store name and label
		this.name = name;
		// The index stays -1 until the owning legend calls setIndex.
		this.label = label;
		//store color
		this.color = color;
		//store texture
		this.texture = texture;
	}

	/**
	 * Get the index of the item in a legend
	 *
	 * @return int index of the item
	 * @param Void
	 */
	public int getIndex() {
		// The index is -1 when setIndex has never been called. The legend's placeholder item uses
		// 10000.
		return index;
	}

	/**
	 * Set the index of the item in a legend
	 *
	 * @return void
	 * @param int index of the item
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Gets the label for this legend item
	 *
	 * @return String label
	 */
	public String getLabel() {
		return label;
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
	 * Gets the name for this entry
	 *
	 * @return String name of this entry
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the texture for this entry
	 *
	 * @return String texture for this entry
	 */
	public String getTexture() {
		//empty name if no texture is set
		if (texture == null) return ""; else
			return texture;
	}

	/**
	 * Get the TexturePaint for this item
	 *
	 * @return TexturePaint texturePaint
	 */
	public TexturePaint getTexturePaint(Hashtable textures) {
		//no texture set
		if (texture == null) return null; else {
			// Null is returned when the texture was never put into the given table.
			TexturePaint texturePaint = (TexturePaint) textures.get(texture);
			return texturePaint;
		}
	}

}
