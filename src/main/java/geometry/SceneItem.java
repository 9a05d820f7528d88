package geometry;

import javax.vecmath.Point4f;

import app.profile.ViewObject;

/**
 * A marker shown in a cross-section where a layer line crosses it: position x, y on the map,
 * z height and w distance along the section.
 */
public class SceneItem {

	private Point4f position;

	/** the section view that found the crossing */
	private ViewObject owner;

	/** distance along the line the crossing was found on */
	private float distance;

	/** height compared between sections */
	private float scale;

	/** 0 = layer intersection, the only kind the sections create */
	private int kind;

	private String name;

	private String label;

	/** the layer (unit) name */
	private String description;

	/**
	 * kind stays 0 (layer intersection), and name, label and description stay null until set.
	 */
	public SceneItem(Point4f position, ViewObject owner, float distance, float scale) {
		this.position = position;
		this.owner = owner;
		this.distance = distance;
		this.scale = scale;
	}

	/**
	 * The stored point itself is returned, so changing it moves the marker.
	 */
	public Point4f getPosition() {
		return position;
	}

	/** The section the crossing was found in. */
	public ViewObject getProfile() {
		return owner;
	}

	/** Distance along the section the crossing was found in (getProfile()). */
	public float getDistance() {
		return distance;
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Always 0: nothing in this class sets kind.
	 */
	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
