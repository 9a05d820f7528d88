package app.profile;

/**
 * Object types of the view objects (ViewObject.getType()). The map draws the objects of
 * TYPE_IMAGE as georeferenced images.
 */
public final class Defaults {

	/**
	 * Codes 1 to 11 must stay distinct; FaultSegmentViewObject, for example, reports TIN as its
	 * type.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TIN = 2;
	public static final int CROSS_SECTION = 3;
	public static final int TYPE_DRILL_LOG = 4;
	public static final int BOREHOLE = 5;
	public static final int VERTICAL_SLICE = 6;
	public static final int VORONOI = 7;
	public static final int SHAPE = 8;
	public static final int BOX_ELEMENT = 9;
	public static final int HORIZONTAL_SLICE_LAYER = 10;
	public static final int GRID = 11;

	private Defaults() {
	}
}
