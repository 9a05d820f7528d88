package app.profile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import app.contour.IsopachLayer;
import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.UnitCalculationSettings;
import app.dialogs.LayerDisplayDialog;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.tables.MeshGenerator;
import app.tables.ModelBuilder;
import geometry.Bounds2D;
import geometry.ColorMap;
import geometry.FileDialogs;
import geometry.PolygonRegion;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.WorldInfo;
import io.PointShape;
import io.PolygonShape;
import io.ShapefileWriter;

/**
 * One geological unit (layer) of the model. Its base and top surface are each a TIN (Mesh) or a
 * grid (RasterGrid). The base is computed from the unit's lines in the cross-sections and its
 * distribution polygons draped onto the units above (MeshGenerator); the top is the lowest of the
 * overlying bases and the terrain model. Between both the isopach (extraSource) gives thickness,
 * area and volume. The unit is drawn in the map (polygons, lines, coloured surface), in 3D
 * (base, top, side walls, section lines as set in its controls) and written to the project file.
 */
public class UnitViewObject extends ViewObject {

	LayerDisplayDialog settings = null;
	UnitControls controls = null;
	Mesh baseSurface = null;
	Mesh topSurface = null;
	RasterGrid baseGrid = null;
	RasterGrid topGrid = null;
	/** thickness, area and volume between base and top, null until both exist */
	IsopachLayer extraSource = null;
	/** triangles of the side walls between base and top, null until first drawn */
	Point3d[] cornerPoints = null;
	/** the region of the distribution polygons */
	PolygonRegion region = null;
	/** single extra points (Point3d) */
	Vector markers = new Vector();
	UnitCalculationSettings calcSettingsRef = new UnitCalculationSettings();
	/** the boundary lines draped onto the overlying surfaces by the last calculation */
	private Vector extraLines = new Vector();
	/** the unit's lines in the cross-sections (Point4d[]) */
	private Vector sectionLines = new Vector();
	private JProgressBar progressBar = null;
	private boolean outlineOnSave = false;
	private boolean saveBase = true;
	private boolean saveTop = true;
	private float transparency = 0.0f;
	private JPopupMenu popupMenu = null;
	private float[] colorBuffer = new float[4];

	public UnitViewObject(String name, LayerDisplayDialog settings) {
		this.name = name;
		worldInfo = null;
		this.settings = settings;
		// settings must not be null, and it is tied to this unit.
		this.settings.setLayer(this);
		controls = new UnitControls(this);
		frame = new JFrame(AppSettings.translate("3D-Darstellung") + " : " + name);
		frame.getContentPane().add(controls, BorderLayout.CENTER);
		frame.setIconImage(AppSettings.logoImage);
		frame.pack();
	}

	// ------------------------------------------------------------------ project table

	/**
	 * True for a lens: the unit has a base and a top entry (an id pair) in the project table.
	 */
	public boolean isVisibleInLegend() {
		return ModelBuilder.getProject() != null && ModelBuilder.getProject().hasId(getName());
	}

	/**
	 * The legend colour of the unit's value of the selected attribute, null without a project or
	 * a selected attribute.
	 */
	public Color getLegendColor() {
		// An empty attribute name is treated the same as no attribute.
		if (colorMap == null || ModelBuilder.getProject() == null || AppSettings.selectedAttribute == null
				|| AppSettings.selectedAttribute.length() == 0)
			return null;
		return colorMap.colorFor(ModelBuilder.getProject().getValueByName(getName(), AppSettings.selectedAttribute));
	}

	/**
	 * The unit's id in the project table, -1 without a project.
	 */
	public int getLevelIndex() {
		if (ModelBuilder.getProject() == null)
			return -1;
		return ModelBuilder.getProject().lookupId(getName());
	}

	// ------------------------------------------------------------------ sources

	/** Loads a grid file as the base. */
	public void loadGridFile(String path) {
		RasterGrid grid = readGrid(path);
		if (grid != null)
			setSource(grid, true);
	}

	/** Loads a grid file as the top. */
	public void loadFile(String path) {
		RasterGrid grid = readGrid(path);
		if (grid != null)
			setSource(grid, false);
	}

	/**
	 * Returns null both when the file is missing and when reading fails, so callers keep the
	 * current surface.
	 */
	private static RasterGrid readGrid(String path) {
		// project files give the grid as a file URL, found as named or in the project's folder
		String found = SurfaceComputer.findFile(path);
		if (found == null) {
			System.out.println("Grid not found : " + path);
			return null;
		}
		try {
			return new RasterGrid(found, false);
		} catch (Exception e) {
			System.out.println("Error reading grid : " + path);
			return null;
		}
	}

	/**
	 * Clearing the TIN on the same side matters, because every reader prefers the TIN over the
	 * grid.
	 */
	public void setSource(RasterGrid grid, boolean base) {
		if (base) {
			baseGrid = grid;
			baseSurface = null;
		} else {
			topGrid = grid;
			topSurface = null;
		}
		flushMesh();
	}

	/**
	 * Makes a TIN of the triangle points (three per triangle) the base or the top; flushMesh
	 * completes the change.
	 */
	public void addPoints(Point3d[] points, boolean base) {
		// Fewer than three points are ignored, and the current surface stays. This method alone
		// does not call flushMesh.
		if (points == null || points.length < 3)
			return;
		Mesh mesh = new Mesh(points, getName(), false);
		if (base)
			baseSurface = mesh;
		else
			topSurface = mesh;
	}

	/** Adds point lists as distribution polygons (closed) or as lines. */
	public void addPoints(Vector shapes, boolean closed) {
		if (closed)
			polygons.addAll(shapes);
		else
			lines.addAll(shapes);
		computeBounds();
	}

	public void addSegments(Vector segments) {
		addPoints(segments, false);
	}

	public void setStructure(Point3d[] points, boolean base) {
		addPoints(points, base);
		flushMesh();
	}

	/**
	 * Brings everything derived from the surfaces up to date: isopach, side walls, bounds.
	 */
	public void flushMesh() {
		extraSource = null;
		// A TIN pair takes precedence over a grid pair. A TIN base with a grid top, or the
		// reverse, gives no isopach.
		if (baseSurface != null && topSurface != null) {
			// the isopach slices from its "top" (lower) to its "bottom" (upper) surface
			extraSource = new IsopachLayer(getName());
			extraSource.setTopSurface(baseSurface);
			extraSource.setBottomSurface(topSurface);
		} else if (baseGrid != null && topGrid != null) {
			extraSource = new IsopachLayer(getName());
			extraSource.setTopGrid(baseGrid);
			extraSource.setBottomGrid(topGrid);
		}
		computeBounds();
		// Clears the cached side walls, so they are rebuilt from the new isopach on the next draw.
		reset();
	}

	public void setExtraPoints(Vector points) {
		markers = points;
		computeBounds();
	}

	public void setListener(UnitCalculationSettings calcSettings) {
		if (calcSettings != null)
			calcSettingsRef = calcSettings;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	private void setProgress(int value) {
		if (progressBar != null)
			progressBar.setValue(value);
	}

	/**
	 * Flags of the next project save: derive the polygons from the base TIN when there are none,
	 * write the base, write the top.
	 */
	public void setDisplayFlags(boolean outline, boolean base, boolean top) {
		outlineOnSave = outline;
		saveBase = base;
		saveTop = top;
	}

	// ------------------------------------------------------------------ outline and bounds

	public Vector getOutline() {
		return polygons;
	}

	/** Replaces the polygons by the boundary of the base TIN. */
	public void drawOutline() {
		if (baseSurface == null || baseSurface.getBoundary() == null)
			return;
		Vector contours = baseSurface.getBoundary().getContours();
		// The existing polygons are dropped even when the boundary has no contours.
		polygons.removeAllElements();
		for (int i = 0; i < contours.size(); i++) {
			Vector contour = (Vector) contours.get(i);
			Vector polygon = new Vector();
			for (int j = 0; j < contour.size(); j++)
				polygon.add(new Point2D.Float((float) x(contour.get(j)), (float) y(contour.get(j))));
			polygons.add(polygon);
		}
		computeBounds();
	}

	/**
	 * The extents of polygons, lines, points and surfaces; also rebuilds the polygon region.
	 */
	public void computeBounds() {
		double[] box = { 9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32,
				-9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32 };
		Vector[] shapes = { polygons, lines };
		for (int s = 0; s < shapes.length; s++)
			for (int i = 0; i < shapes[s].size(); i++) {
				Vector shape = (Vector) shapes[s].get(i);
				for (int j = 0; j < shape.size(); j++)
					extend(box, x(shape.get(j)), y(shape.get(j)), 9.999999944957273E32);
			}
		for (int i = 0; i < markers.size(); i++) {
			Point3d p = (Point3d) markers.get(i);
			extend(box, p.x, p.y, p.z);
		}
		Transform3D[] extents = { baseSurface == null ? null : baseSurface.getBounds(),
				topSurface == null ? null : topSurface.getBounds(), baseGrid == null ? null : baseGrid.getExtent(),
				topGrid == null ? null : topGrid.getExtent() };
		for (int i = 0; i < extents.length; i++)
			if (extents[i] != null) {
				extend(box, extents[i].m00, extents[i].m10, extents[i].m20);
				extend(box, extents[i].m01, extents[i].m11, extents[i].m21);
			}
		bounds = new Transform3D(box[0], box[1], box[2], box[3], box[4], box[5]);
		bounds2D = new Bounds2D(box[0], box[1], box[3], box[4]);
		worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1, (float) (bounds2D.maxX - bounds2D.minX),
				(float) (bounds2D.maxY - bounds2D.minY));
		// the region gets copies, since it closes the contours it is given
		region = null;
		// Without polygons the region stays null, so getInfoAt and getArea return null.
		if (polygons.size() > 0) {
			region = new PolygonRegion();
			for (int i = 0; i < polygons.size(); i++)
				region.addContour(new Vector((Vector) polygons.get(i)));
		}
	}

	private static void extend(double[] box, double x, double y, double z) {
		if (x < box[0]) box[0] = x;
		if (y < box[1]) box[1] = y;
		if (x > box[3]) box[3] = x;
		if (y > box[4]) box[4] = y;
		// Heights at or above 1e32 count as undefined and do not widen the z range, while x and y
		// always widen the box. When no height is defined at all, the z range keeps its start
		// values, so min stays above max. The same holds for the whole box of an empty unit.
		if (z < 1e32) {
			if (z < box[2]) box[2] = z;
			if (z > box[5]) box[5] = z;
		}
	}

	private static double x(Object p) {
		if (p instanceof Point2D)
			return ((Point2D) p).getX();
		return ((Point3d) p).x;
	}

	private static double y(Object p) {
		if (p instanceof Point2D)
			return ((Point2D) p).getY();
		return ((Point3d) p).y;
	}

	/** Labels the connected parts of the TINs. */
	public void refreshLabels() {
		if (baseSurface != null)
			baseSurface.labelComponents();
		if (topSurface != null)
			topSurface.labelComponents();
	}

	/** Collects the unit's lines from all cross-sections. */
	public void updateFromLayers() {
		Vector lines3D = new Vector();
		Vector groups = ModelBuilder.getLayerData(getName());
		for (int i = 0; i < groups.size(); i++)
			if (groups.get(i) != null)
				lines3D.addAll((Vector) groups.get(i));
		// Replaces the previous lines instead of adding to them. Groups that are null are skipped.
		sectionLines = lines3D;
	}

	public void updateFromControls() {
		try {
			// Invalid input keeps the previous transparency.
			transparency = Float.parseFloat(controls.transparencyField.getText().trim());
		} catch (NumberFormatException e) {
			System.out.println("Transparency not valid : " + controls.transparencyField.getText());
		}
	}

	public UnitControls getControls() {
		return controls;
	}

	// ------------------------------------------------------------------ calculation

	/**
	 * Orders the units of the project; a lens is calculated against the other lenses, as the
	 * layer calculation does.
	 */
	private void prepareLayers() {
		ModelBuilder.initLists();
		// The ordered lists are only refreshed for a unit that has ids in the project table.
		if (isVisibleInLegend())
			ModelBuilder.refreshOrderedLayers();
	}

	/** Calculates the unit with its stored calculation settings. */
	public void calculate() {
		prepareLayers();
		// Area factor for the refinement: "low" doubles it to 0.02 and "high" halves it to 0.005.
		// Any other ratio keeps 0.01.
		double k = 0.01;
		if (calcSettingsRef.ratio.compareToIgnoreCase("low") == 0)
			k *= 2;
		if (calcSettingsRef.ratio.compareToIgnoreCase("high") == 0)
			k *= 0.5;
		calculate(true, calcSettingsRef.smooth, calcSettingsRef.refinement, calcSettingsRef.cleanTopBase,
				calcSettingsRef.minThickness, calcSettingsRef.clipTopBase, k);
	}

	/**
	 * Builds the base TIN from the cells that the unit's section lines and its boundary (draped
	 * onto the units above and the terrain) enclose; densify refines it with the area factor k.
	 * With createSurface the top follows, see recalculate. The caller orders the units first.
	 */
	public void calculate(boolean createSurface, boolean smooth, boolean densify, boolean cleanTopBase,
			double minThickness, boolean cutTopBase, double k) {
		setProgress(5);
		updateFromLayers();
		Vector boundary = new Vector();
		for (int i = 0; i < polygons.size(); i++) {
			Vector ring = toPoints2D((Vector) polygons.get(i));
			// Polygons are closed by repeating their first point. Lines stay open. An empty
			// polygon still adds an empty ring.
			if (ring.size() > 0)
				ring.add(ring.get(0));
			boundary.add(ring);
		}
		for (int i = 0; i < lines.size(); i++)
			boundary.add(toPoints2D((Vector) lines.get(i)));
		extraLines = ModelBuilder.computeSurfaces(this, boundary);
		setProgress(20);
		Vector cells = new MeshGenerator(this, extraLines).getCells();
		setProgress(50);
		Vector triangles = new Vector();
		for (int i = 0; i < cells.size(); i++) {
			PolygonRegion cell = new PolygonRegion();
			cell.addContour((Vector) cells.get(i));
			Point3d[] cellTriangles = cell.getTriangleVertices(AppSettings.getMinimumPointDistance(), false);
			if (cellTriangles != null)
				for (int j = 0; j < cellTriangles.length; j++)
					triangles.add(cellTriangles[j]);
		}
		// At least three vertices, so there is one triangle. Otherwise the previous base is kept.
		if (triangles.size() > 2) {
			baseSurface = new Mesh((Point3d[]) triangles.toArray(new Point3d[triangles.size()]), getName(), smooth);
			// The new TIN replaces any base grid, so readers cannot fall back to the old grid.
			baseGrid = null;
			if (densify)
				baseSurface.rebuildTin(baseSurface.getBounds(), k, smooth);
		} else
			System.out.println(getName() + " : no cells for the base");
		setProgress(70);
		if (createSurface)
			computeTop(cleanTopBase, minThickness, cutTopBase);
		flushMesh();
		setProgress(100);
	}

	private static Vector toPoints2D(Vector shape) {
		Vector line = new Vector();
		for (int i = 0; i < shape.size(); i++)
			line.add(new Point2D.Double(x(shape.get(i)), y(shape.get(i))));
		return line;
	}

	/**
	 * Computes the top surface with the stored calculation settings.
	 */
	@Override
	public void recalculate() {
		prepareLayers();
		computeTop(calcSettingsRef.cleanTopBase, calcSettingsRef.minThickness, calcSettingsRef.clipTopBase);
		flushMesh();
	}

	/**
	 * Cuts the base at the top and closes the unit where it is thinner than minThickness.
	 */
	public void applyCut(double minThickness) {
		prepareLayers();
		computeTop(true, minThickness, true);
		flushMesh();
	}

	/**
	 * The top lies at every base point on the lowest of the bases of the units above and the
	 * terrain. cut lowers the base to the top where it lies above; clean closes the unit (top =
	 * base) where it is thinner than minThickness.
	 */
	private void computeTop(boolean clean, double minThickness, boolean cut) {
		Vector tins = ModelBuilder.getTinsBefore(this);
		Vector grids = ModelBuilder.getGridsBefore(this);
		if (baseSurface != null) {
			Point3d[] base = baseSurface.getTriangleVertices();
			// The cut works on copies, so the current base mesh only changes when it is replaced
			// as a whole below.
			Point3d[] newBase = new Point3d[base.length];
			Point3d[] top = new Point3d[base.length];
			for (int i = 0; i < base.length; i++) {
				newBase[i] = new Point3d(base[i]);
				double z = lowestAbove(base[i].x, base[i].y, -1, tins, grids);
				// Where no surface above and no terrain is defined, the top falls back to the base
				// height. The unit then has zero thickness there.
				top[i] = new Point3d(base[i].x, base[i].y, z < 1e32 ? z : base[i].z);
				adjust(newBase[i], top[i], clean, minThickness, cut);
			}
			if (cut)
				baseSurface = new Mesh(newBase, getName(), false);
			topSurface = new Mesh(top, getName(), false);
		} else if (baseGrid != null) {
			RasterGrid newBase = new RasterGrid(baseGrid.getXCoords(), baseGrid.getYCoords(), baseGrid.getOriginX(),
					baseGrid.getMinY(), baseGrid.getRawValues());
			RasterGrid top = new RasterGrid(baseGrid.getXCoords(), baseGrid.getYCoords(), baseGrid.getOriginX(),
					baseGrid.getMinY(), baseGrid.getRawValues());
			Point3d b = new Point3d();
			Point3d t = new Point3d();
			int counter = 0;
			// The raw values are walked row by row, with the column index running fastest, so
			// counter is the index of node (i, j) in the raw array. Both limits are inclusive. The
			// same counter is passed to lowestAbove, which reads the other grids at that index.
			for (int j = 0; j <= baseGrid.getYIndexLimit(); j++)
				for (int i = 0; i <= baseGrid.getXIndexLimit(); i++) {
					b.z = baseGrid.getRawValues()[counter];
					// Nodes at or above 1e32 have no base. They are skipped and keep the raw base
					// value in both new grids.
					if (b.z < 1e32) {
						double z = lowestAbove(baseGrid.getOriginX() + baseGrid.getXCoords()[i],
								baseGrid.getMinY() + baseGrid.getYCoords()[j], counter, tins, grids);
						t.z = z < 1e32 ? z : b.z;
						adjust(b, t, clean, minThickness, cut);
						newBase.setValue(counter, (float) b.z);
						top.setValue(counter, (float) t.z);
					}
					counter++;
				}
			newBase.refresh();
			top.refresh();
			if (cut)
				baseGrid = newBase;
			topGrid = top;
		}
	}

	/**
	 * The order matters: the cut runs first, so the thickness test sees the lowered base. With
	 * base 12, top 10 and minThickness 1, the cut sets the base to 10, and the thickness of 0 then
	 * closes the top at 10. With clean alone the thickness is -2, which is also below 1, so the
	 * top rises to the base at 12.
	 */
	static void adjust(Point3d base, Point3d top, boolean clean, double minThickness, boolean cut) {
		if (cut && base.z > top.z)
			base.z = top.z;
		if (clean && top.z - base.z < minThickness)
			top.z = base.z;
	}

	/**
	 * The lowest of the given surfaces and the terrain model at (x,y), 1E33 where none is defined.
	 * Grids are read at the node of that index (the grids of a model share their nodes), at (x,y)
	 * for node -1.
	 */
	private static double lowestAbove(double x, double y, int node, Vector tins, Vector grids) {
		// Starts above every defined height. Each Math.min only lowers it, so the result is the
		// lowest defined height or stays at 1E33.
		double z = 1E33;
		for (int i = 0; i < tins.size(); i++)
			z = Math.min(z, ((Mesh) tins.get(i)).depthAt(x, y));
		for (int i = 0; i < grids.size(); i++)
			z = Math.min(z, node < 0 ? ((RasterGrid) grids.get(i)).sampleAtPoint(x, y)
					: ((RasterGrid) grids.get(i)).getRawValues()[node]);
		// The terrain only counts when the selected object is a TIN or a grid view. Any other
		// selection leaves it out.
		ViewObject terrain = AppSettings.getSelectedObject();
		if (terrain instanceof TinViewObject && ((TinViewObject) terrain).getTinData() != null)
			z = Math.min(z, ((TinViewObject) terrain).getTinData().depthAt(x, y));
		if (terrain instanceof ContourGridView && ((ContourGridView) terrain).getGridData() != null)
			z = Math.min(z, node < 0 ? ((ContourGridView) terrain).getGridData().sampleAtPoint(x, y)
					: ((ContourGridView) terrain).getGridData().getRawValues()[node]);
		return z;
	}

	// ------------------------------------------------------------------ queries

	public Mesh getBaseTin() {
		return baseSurface;
	}

	public Mesh getTopTin() {
		return topSurface;
	}

	public RasterGrid getBaseGrid() {
		return baseGrid;
	}

	public RasterGrid getTopGrid() {
		return topGrid;
	}

	public Vector getTinList() {
		Vector tins = new Vector();
		if (baseSurface != null)
			tins.add(baseSurface);
		return tins;
	}

	public IsopachLayer getSurfaceBuilder() {
		return extraSource;
	}

	public PolygonRegion getColorMap() {
		return region;
	}

	public Area getArea() {
		return region == null ? null : region.toArea();
	}

	public Vector getExtraLines() {
		return extraLines;
	}

	public int countBaseTriangles() {
		return baseSurface == null ? 0 : baseSurface.getTriangleCount();
	}

	public int countTopTriangles() {
		return topSurface == null ? 0 : topSurface.getTriangleCount();
	}

	/** Height of the base at (x,y), 1E33 where it is not defined. */
	public double valueAt(double x, double y) {
		return heightAt(x, y, false);
	}

	private double heightAt(double x, double y, boolean top) {
		Mesh mesh = top ? topSurface : baseSurface;
		if (mesh != null)
			return mesh.depthAt(x, y);
		RasterGrid grid = top ? topGrid : baseGrid;
		if (grid != null)
			return grid.sampleAtPoint(x, y);
		return 1E33;
	}

	/**
	 * Puts the base (x) and top (y) height at (x,y) into range; false where the unit is missing.
	 */
	public boolean fillPoint(double x, double y, Point2D.Float range) {
		double base = heightAt(x, y, false);
		double top = heightAt(x, y, true);
		// A top at or below the base counts as missing, so a closed unit has no range.
		if (base >= 1e32 || top >= 1e32 || top <= base)
			return false;
		range.x = (float) base;
		range.y = (float) top;
		return true;
	}

	/**
	 * The parts of the lines that lie over the base, draped onto it; the other parts go to out.
	 */
	public Vector findCrossings(Vector geometry, Vector out) {
		// The base TIN is used before the base grid. Without either, all lines go to out and null
		// is returned.
		if (baseSurface != null)
			return baseSurface.clipSurfaces(geometry, out);
		if (baseGrid != null)
			return baseGrid.clipPolygons(geometry, out);
		out.addAll(geometry);
		return null;
	}

	/** The section of the top (top true) or base along the line. */
	public Vector projectSection(Vector line, Vector out, boolean top) {
		Mesh mesh = top ? topSurface : baseSurface;
		if (mesh != null)
			return mesh.projectSection(line, out);
		RasterGrid grid = top ? topGrid : baseGrid;
		if (grid != null)
			return grid.clipPolygons(line, out);
		return null;
	}

	/** Base, top and side walls as one closed TIN. */
	public Mesh combineTins() {
		Vector triangles = new Vector();
		Point3d[][] parts = { baseSurface == null ? null : baseSurface.getTriangleVertices(),
				topSurface == null ? null : topSurface.getTriangleVertices(), getSideWalls() };
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null)
				for (int j = 0; j < parts[i].length; j++)
					triangles.add(parts[i][j]);
		// Null when there are fewer than three vertices, so there is no triangle.
		if (triangles.size() < 3)
			return null;
		return new Mesh((Point3d[]) triangles.toArray(new Point3d[triangles.size()]), getName(), false);
	}

	private Point3d[] getSideWalls() {
		// Computed once and cached until reset. While there is no isopach, or it yields no
		// samples, this stays null and is tried again on each call.
		if (cornerPoints == null && extraSource != null) {
			Point4d[] samples = extraSource.computeSamples();
			if (samples != null) {
				cornerPoints = new Point3d[samples.length];
				for (int i = 0; i < samples.length; i++)
					cornerPoints[i] = new Point3d(samples[i].x, samples[i].y, samples[i].z);
			}
		}
		return cornerPoints;
	}

	@Override
	public String getInfoAt(double x, double y) {
		// Outside the distribution polygons there is no info, even where a surface is defined.
		if (region == null || !region.contains(x, y))
			return null;
		String info = AppSettings.translate("Schicht") + " : " + getName();
		double base = heightAt(x, y, false);
		double top = heightAt(x, y, true);
		// Each height is shown only where it is defined. The thickness is shown only where both
		// are defined.
		if (base < 1e32)
			info += "  " + AppSettings.translate("Basis") + " : " + AppSettings.numberFormat.format(base);
		if (top < 1e32)
			info += "  " + AppSettings.translate("Top") + " : " + AppSettings.numberFormat.format(top);
		if (base < 1e32 && top < 1e32)
			info += "  " + AppSettings.translate("Maechtigkeit") + " : " + AppSettings.numberFormat.format(top - base);
		return info;
	}

	// ------------------------------------------------------------------ export

	private RasterGrid sampleGrid(boolean top, double cellSize, Point2D.Double min, Point2D.Double max) {
		Mesh mesh = top ? topSurface : baseSurface;
		if (mesh != null)
			return mesh.createGrid(cellSize, min, max);
		RasterGrid source = top ? topGrid : baseGrid;
		if (source == null)
			return null;
		RasterGrid grid = new RasterGrid(new Transform3D(min.x, min.y, 0, max.x, max.y, 0), (float) cellSize, 1E33f);
		source.resampleInto(grid);
		return grid;
	}

	public void exportBase(double cellSize, Point2D.Double min, Point2D.Double max, String fileName, String format) {
		RasterGrid grid = sampleGrid(false, cellSize, min, max);
		if (grid != null)
			grid.save(fileName, format);
	}

	public void exportTop(double cellSize, Point2D.Double min, Point2D.Double max, String fileName, String format) {
		RasterGrid grid = sampleGrid(true, cellSize, min, max);
		if (grid != null)
			grid.save(fileName, format);
	}

	/** Writes base and top in the window as name_base.ext and name_top.ext. */
	public void exportCutGrids(double cellSize, Point2D.Double min, Point2D.Double max, String fileName, String ext) {
		int dot = fileName.lastIndexOf('.');
		// A dot at position 0 is not taken as an extension. For "a.grd" with ext "asc", the files
		// are "a_base.asc" and "a_top.asc".
		String stem = dot > 0 ? fileName.substring(0, dot) : fileName;
		exportBase(cellSize, min, max, stem + "_base." + ext, ext);
		exportTop(cellSize, min, max, stem + "_top." + ext, ext);
	}

	/**
	 * Writes the unit fitted to the model grids into directory as name_B and name_T: the base on
	 * the layout of baseGrid, the top is the model top grid.
	 */
	public void exportBoundaries(RasterGrid topGrid, RasterGrid baseGrid, String directory, String format) {
		// The directory is joined to the name without a separator, so it must end with one. A '/'
		// in the name is replaced so that it cannot open a subfolder.
		String stem = directory + getName().replace('/', '_');
		if (baseGrid != null) {
			// The cell size is the spacing of the first two x coordinates, so baseGrid needs at
			// least two columns.
			RasterGrid grid = sampleGrid(false, baseGrid.getXCoords()[1] - baseGrid.getXCoords()[0],
					new Point2D.Double(baseGrid.getOriginX(), baseGrid.getMinY()),
					new Point2D.Double(baseGrid.getEndX(), baseGrid.getEndY()));
			if (grid != null)
				grid.save(stem + "_B." + format, format);
		}
		if (topGrid != null)
			topGrid.save(stem + "_T." + format, format);
	}

	/** Saves the distribution polygons with the unit's row of the project table as a SHP file. */
	public void saveShapefile() {
		if (polygons.size() == 0)
			return;
		Vector description = new Vector();
		Vector extension = new Vector();
		description.add(AppSettings.translate("Shape-Datei  *.shp"));
		extension.add("shp");
		String fileName = FileDialogs.saveFile(AppSettings.translate("Schicht als SHP-Datei speichern"), description,
				extension);
		if (fileName == null)
			return;
		int dot = fileName.lastIndexOf('.');
		if (dot > 0)
			fileName = fileName.substring(0, dot);
		Vector header = new Vector();
		header.add("NAME");
		int[] widths = { 64 };
		Vector record = new Vector();
		record.add(getName());
		if (ModelBuilder.getProject() != null) {
			// With a project, the header, widths and record come from the project table and
			// replace the single NAME field.
			header = ModelBuilder.getProject().getHeader();
			widths = ModelBuilder.getProject().getFieldWidths();
			record = ModelBuilder.getProject().getRowFields(getName());
		}
		int count = 0;
		for (int i = 0; i < polygons.size(); i++)
			count += ((Vector) polygons.get(i)).size();
		int[] parts = new int[polygons.size()];
		PointShape[] points = new PointShape[count];
		count = 0;
		for (int i = 0; i < polygons.size(); i++) {
			Vector polygon = (Vector) polygons.get(i);
			// parts holds the index of each polygon's first point in points. Polygons of 4 and 5
			// points give parts {0, 4} and 9 points.
			parts[i] = count;
			for (int j = 0; j < polygon.size(); j++)
				points[count++] = new PointShape(x(polygon.get(j)), y(polygon.get(j)));
		}
		// The box comes from the unit bounds, which also include lines, points and surfaces, not
		// only the polygons.
		double[] box = { bounds2D.minX, bounds2D.minY, bounds2D.maxX, bounds2D.maxY };
		ShapefileWriter writer = new ShapefileWriter();
		writer.initFields(header, widths);
		writer.addPolygon(record, new PolygonShape(box, parts, points));
		writer.savePolygon(fileName);
	}

	private Color getSurfaceColor() {
		Color c = getLegendColor();
		return c != null ? c : settings.getFirstColor();
	}

	public void writeVrml(PrintWriter out, float exaggeration) {
		Color c = getSurfaceColor();
		Mesh[] meshes = { baseSurface, topSurface };
		for (int i = 0; i < meshes.length; i++)
			if (meshes[i] != null) {
				out.println("Shape {");
				out.println("appearance Appearance { material Material { diffuseColor " + c.getRed() / 255.0f + " "
						+ c.getGreen() / 255.0f + " " + c.getBlue() / 255.0f + " transparency " + transparency + " } }");
				meshes[i].writeVrml(out, exaggeration);
				out.println("}");
			}
		out.flush();
	}

	public void writePovRay(PrintWriter out, float exaggeration) {
		Color c = getSurfaceColor();
		String id = "Unit_" + getName().replaceAll("[^A-Za-z0-9_]", "_");
		Mesh[] meshes = { baseSurface, topSurface };
		String[] suffix = { "_base", "_top" };
		for (int i = 0; i < meshes.length; i++)
			if (meshes[i] != null) {
				meshes[i].writePovray(out, id + suffix[i], exaggeration);
				out.println("object { " + id + suffix[i] + " pigment { color rgbf <" + c.getRed() / 255.0f + ","
						+ c.getGreen() / 255.0f + "," + c.getBlue() / 255.0f + "," + transparency + "> } }");
			}
		out.flush();
	}

	@Override
	public void writeXml(PrintWriter out) {
		// This replaces the polygons for good, not only in the file, and it only happens when the
		// unit has no polygons.
		if (outlineOnSave && polygons.size() == 0)
			drawOutline();
		out.println("<SCHICHTOBJECT NAME=\"" + geometry.FileUtils.escapeXml(getName()) + "\">");
		writeShapes(out, "POLYGON", polygons);
		writeShapes(out, "LINE", lines);
		if (saveBase)
			writeSurface(out, baseSurface, baseGrid, "UNITBASE", "BASEGRID");
		if (saveTop)
			writeSurface(out, topSurface, topGrid, "UNITTOP", "TOPGRID");
		calcSettingsRef.writeXml(out);
		out.println("</SCHICHTOBJECT>");
		out.flush();
	}

	private static void writeShapes(PrintWriter out, String tag, Vector shapes) {
		for (int i = 0; i < shapes.size(); i++) {
			Vector shape = (Vector) shapes.get(i);
			// Empty shapes are not written.
			if (shape.size() > 0) {
				// the point count, then one "x \t y" line per point
				out.println("<" + tag + ">");
				out.println(shape.size());
				for (int j = 0; j < shape.size(); j++)
					out.println(x(shape.get(j)) + " \t" + y(shape.get(j)));
				out.println("</" + tag + ">");
			}
		}
	}

	private static void writeSurface(PrintWriter out, Mesh mesh, RasterGrid grid, String tinTag, String gridTag) {
		if (mesh != null) {
			out.println("<" + tinTag + ">");
			mesh.writeTin(out);
			out.println("</" + tinTag + ">");
		} else if (grid != null && grid.getSourceName() != null) {
			out.println("<" + gridTag + ">");
			out.println("<GRID URL=\"file://" + grid.getSourceName() + "\"/>");
			out.println("</" + gridTag + ">");
		}
	}

	// ------------------------------------------------------------------ views

	@Override
	public void showSettings() {
		settings.showDialog();
		if (settings.getResult().compareTo("OK") == 0)
			settingsChanged();
	}

	@Override
	public void settingsChanged() {
		reset();
		if (AppSettings.hardwareKey != null)
			AppSettings.hardwareKey.refreshAll();
	}

	@Override
	public void reset() {
		cornerPoints = null;
	}

	@Override
	public float getTransparency() {
		return transparency;
	}

	@Override
	public JPopupMenu getPopupMenu(Component invoker) {
		// Built once and reused on every later call.
		if (popupMenu != null)
			return popupMenu;
		popupMenu = new JPopupMenu("- UnitViewObject -");
		// A heavyweight popup, so the menu can show above the OpenGL canvas.
		popupMenu.setLightWeightPopupEnabled(false);
		popupMenu.add(createMenuItem());
		popupMenu.addSeparator();
		addItem(popupMenu, "Schichtberechnung", new LayerCalcListener(this));
		addItem(popupMenu, "Schichtoberflaeche berechnen", new SurfaceCalcListener(this));
		addItem(popupMenu, "Neu berechnen", new RefreshListener(this));
		addItem(popupMenu, "An Schichten anbinden", new ResetAndRecalcListener(this));
		addItem(popupMenu, "Basis an Top abschneiden", new ScaleRecalcListener(this));
		addItem(popupMenu, "Profillinien uebernehmen", new UpdateListener(this));
		addItem(popupMenu, "Grenzen aktualisieren", new RebuildAction2(this));
		addItem(popupMenu, "In Grids wandeln", new ConvertToGridListener(this));
		addItem(popupMenu, "Polygone einfuegen", new InsertPolygonsListener(this));
		addItem(popupMenu, "Volumen und Flaeche", new VolumeAreaInfoListener(this));
		addItem(popupMenu, "3D-Darstellung", new ShowPanelListener(this));
		JMenu loadMenu = new JMenu(AppSettings.translate("Laden"));
		addItem(loadMenu, "Grid als Basis laden", new LoadBaseGridListener(this));
		addItem(loadMenu, "Grid als Top laden", new LoadTopGridListener(this));
		addItem(loadMenu, "Gocad TIN laden : base", new LoadTinBaseListener(this));
		addItem(loadMenu, "Gocad TIN laden : top", new LoadTinTopListener(this));
		addItem(loadMenu, "Punkte hinzufuegen", new LoadPointsAction(this));
		popupMenu.add(loadMenu);
		JMenu exportMenu = new JMenu(AppSettings.translate("Export"));
		addItem(exportMenu, "Export Basis & Top als GoCad-TIN", new ExportBaseTopAction(this));
		addItem(exportMenu, "Export Base/Top als GeoObject TIN", new ExportTinListener(this));
		addItem(exportMenu, "GoCad TIN-Datei speichern", new SaveTinAction(this));
		addItem(exportMenu, "Grid speichern", new SaveGridListener(this));
		addItem(exportMenu, "Einzelpunkte speichern", new SavePointsAction(this));
		addItem(exportMenu, "Schicht als SHP-Datei speichern", new RebuildAction(this));
		popupMenu.add(exportMenu);
		JMenu parameterMenu = new JMenu(AppSettings.translate("Parameter"));
		addItem(parameterMenu, "Parameter selektieren", new SaveParametersListener(this));
		addItem(parameterMenu, "Voronoi-Diagramm", new VoronoiParameterAction(this));
		popupMenu.add(parameterMenu);
		// Items that load or export data are disabled when the machine key equals the jar path.
		if (AppSettings.machineKey.compareToIgnoreCase(AppSettings.getJarPath()) == 0) {
			loadMenu.setEnabled(false);
			exportMenu.setEnabled(false);
		}
		return popupMenu;
	}

	private static void addItem(JComponent menu, String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(AppSettings.translate(text));
		item.addActionListener(listener);
		menu.add(item);
	}

	/**
	 * Map view: the surface chosen in the settings (base, top or thickness) coloured with the
	 * three settings colours, then polygons (filled with the legend colour when there is no
	 * surface), lines and single points.
	 */
	@Override
	public void paint2D(Graphics g, Point2D.Double origin) {
		Graphics2D g2d = (Graphics2D) g;
		int mode = settings.getMode2D();
		Mesh mesh = mode == 1 ? topSurface : baseSurface;
		if (mesh != null) {
			Point3d[] tris = mesh.getTriangleVertices();
			double[] values = new double[tris.length / 3];
			double min = 1e33;
			double max = -1e33;
			for (int t = 0; t < values.length; t++) {
				Point3d a = tris[3 * t], b = tris[3 * t + 1], c = tris[3 * t + 2];
				values[t] = (a.z + b.z + c.z) / 3.0;
				// Mode 2 colours thickness: the top at the triangle centroid minus the mean base
				// height of the triangle. A triangle with no top there is skipped.
				if (mode == 2) {
					double cx = (a.x + b.x + c.x) / 3.0;
					double cy = (a.y + b.y + c.y) / 3.0;
					double top = heightAt(cx, cy, true);
					values[t] = top < 1e32 ? top - values[t] : 1e33;
				}
				if (values[t] < 1e32) {
					min = Math.min(min, values[t]);
					max = Math.max(max, values[t]);
				}
			}
			ColorMap colors = new ColorMap(settings.getFirstColor(), settings.getSecondColor(),
					settings.getThirdColor(), 256, 0.0);
			int[] xs = new int[3];
			int[] ys = new int[3];
			for (int t = 0; t < values.length; t++) {
				if (values[t] >= 1e32)
					continue;
				// The value is scaled linearly onto the 256 colours. With min 100 and max 300, a
				// value of 200 gives index 127. When all values are equal, index 0 is used.
				g2d.setColor(colors.colorAt(max > min ? (int) ((values[t] - min) / (max - min) * 255) : 0));
				for (int k = 0; k < 3; k++) {
					xs[k] = (int) ((tris[3 * t + k].x - origin.x) / scale);
					// Screen y runs downward, so the world y is subtracted from the origin.
					ys[k] = (int) ((origin.y - tris[3 * t + k].y) / scale);
				}
				g2d.fillPolygon(xs, ys, 3);
			}
		}
		Color legend = getLegendColor();
		for (int i = 0; i < polygons.size(); i++) {
			Path2D.Double path = toPath((Vector) polygons.get(i), origin);
			path.closePath();
			// The fill only appears when no TIN is drawn, which includes a unit that has grids
			// only.
			if (mesh == null && legend != null) {
				g2d.setColor(new Color(legend.getRed(), legend.getGreen(), legend.getBlue(), 100));
				g2d.fill(path);
			}
			g2d.setColor(settings.getLineColor());
			g2d.draw(path);
		}
		g2d.setColor(Color.black);
		for (int i = 0; i < lines.size(); i++)
			g2d.draw(toPath((Vector) lines.get(i), origin));
		for (int i = 0; i < markers.size(); i++) {
			Point3d p = (Point3d) markers.get(i);
			g2d.fillRect((int) ((p.x - origin.x) / scale) - 2, (int) ((origin.y - p.y) / scale) - 2, 4, 4);
		}
	}

	private Path2D.Double toPath(Vector shape, Point2D.Double origin) {
		Path2D.Double path = new Path2D.Double();
		for (int j = 0; j < shape.size(); j++) {
			double sx = (x(shape.get(j)) - origin.x) / scale;
			double sy = (origin.y - y(shape.get(j))) / scale;
			if (j == 0)
				path.moveTo(sx, sy);
			else
				path.lineTo(sx, sy);
		}
		return path;
	}

	/**
	 * 3D view: base (under), top (surf) and side walls as set in the controls, and the unit's
	 * section lines; in pick mode only the surfaces in the pick colour.
	 */
	@Override
	public void draw3D(GL gl, GLU glu, int pickId, double zScale, boolean force) {
		if (!visible && !force)
			return;
		Point3d[] base = baseSurface == null ? null : baseSurface.getTriangleVertices();
		Point3d[] top = topSurface == null ? null : topSurface.getTriangleVertices();
		// In pick mode only base and top are drawn, in the colour of the new text block's id, and
		// the method returns before any material or blending is set.
		if (pickId != -1) {
			// Pick ids start at 1000 and grow by one with every text block added.
			int id = 1000 + textBlocks.size();
			textBlocks.add(new TextBlock(id, AppSettings.translate("Schicht") + " : " + getName(), this));
			ListRenderer.applyPickColor(gl, glu, id);
			drawTriangles(gl, base, false);
			drawTriangles(gl, top, false);
			if (AppSettings.confirmExit)
				gl.glUseProgram(0);
			return;
		}
		getSurfaceColor().getRGBColorComponents(colorBuffer);
		// Opacity is the complement of transparency: a transparency of 0.3 draws with alpha 0.7.
		colorBuffer[3] = 1.0f - transparency;
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, colorBuffer, 0);
		gl.glLightModelf(GL.GL_LIGHT_MODEL_TWO_SIDE, 1.0f);
		if (transparency > 0) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			// While blending, depth writes are off, so a transparent surface does not hide what is
			// drawn behind it later.
			gl.glDepthMask(false);
		}
		if (controls.underVisibleBox.isSelected())
			drawSurface(gl, base, controls.underAreaBox.isSelected(), controls.underFlatBox.isSelected(),
					controls.underMeshBox.isSelected(), controls.underOutlineBox.isSelected() ? baseSurface : null);
		if (controls.surfVisibleBox.isSelected())
			drawSurface(gl, top, controls.surfAreaBox.isSelected(), controls.surfFlatBox.isSelected(),
					controls.surfMeshBox.isSelected(), controls.surfOutlineBox.isSelected() ? topSurface : null);
		if (controls.sideVisibleBox.isSelected())
			drawSurface(gl, getSideWalls(), controls.sideAreaBox.isSelected(), controls.sideFlatBox.isSelected(),
					controls.sideMeshBox.isSelected(), null);
		// Reset without condition, so the state is the same whether or not blending was switched
		// on.
		gl.glDisable(GL.GL_BLEND);
		gl.glDepthMask(true);
		if (controls.lines3DBox.isSelected()) {
			// Lighting is off so that the black glColor takes effect on the lines.
			gl.glDisable(GL.GL_LIGHTING);
			gl.glColor3f(0.0f, 0.0f, 0.0f);
			gl.glLineWidth(2);
			gl.glBegin(GL.GL_LINES);
			for (int i = 0; i < sectionLines.size(); i++) {
				Point4d[] line = (Point4d[]) sectionLines.get(i);
				for (int j = 0; j < line.length - 1; j++)
					if (line[j] != null && line[j + 1] != null) {
						SceneViewer.addVertex(gl, line[j].x, line[j].y, line[j].z);
						SceneViewer.addVertex(gl, line[j + 1].x, line[j + 1].y, line[j + 1].z);
					}
			}
			gl.glEnd();
			gl.glLineWidth(1);
			gl.glEnable(GL.GL_LIGHTING);
		}
	}

	private static void drawSurface(GL gl, Point3d[] tris, boolean area, boolean flat, boolean mesh, Mesh outline) {
		if (tris == null)
			return;
		if (area || flat) {
			gl.glShadeModel(flat ? GL.GL_FLAT : GL.GL_SMOOTH);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
			// pushed back so that mesh and outline lines stay visible on top
			gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
			gl.glPolygonOffset(1.0f, 1.0f);
			drawTriangles(gl, tris, true);
			gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
		}
		// Lines are drawn unlit in dark grey. Lighting is switched on again at the end.
		if (mesh || outline != null) {
			gl.glDisable(GL.GL_LIGHTING);
			gl.glColor3f(0.2f, 0.2f, 0.2f);
			gl.glLineWidth(1);
		}
		if (mesh) {
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
			drawTriangles(gl, tris, false);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		}
		if (outline != null && outline.getBoundary() != null) {
			Vector contours = outline.getBoundary().getContours();
			gl.glBegin(GL.GL_LINES);
			for (int i = 0; i < contours.size(); i++) {
				Vector contour = (Vector) contours.get(i);
				for (int j = 0; j < contour.size() - 1; j++) {
					double x1 = x(contour.get(j)), y1 = y(contour.get(j));
					double x2 = x(contour.get(j + 1)), y2 = y(contour.get(j + 1));
					// The outline has only x and y, so its height is read from the TIN at each
					// contour point.
					SceneViewer.addVertex(gl, x1, y1, outline.depthAt(x1, y1));
					SceneViewer.addVertex(gl, x2, y2, outline.depthAt(x2, y2));
				}
			}
			gl.glEnd();
		}
		if (mesh || outline != null)
			gl.glEnable(GL.GL_LIGHTING);
	}

	private static void drawTriangles(GL gl, Point3d[] tris, boolean normals) {
		if (tris == null)
			return;
		gl.glBegin(GL.GL_TRIANGLES);
		// A trailing incomplete triangle is ignored.
		for (int i = 0; i + 2 < tris.length; i += 3) {
			Point3d a = tris[i], b = tris[i + 1], c = tris[i + 2];
			if (normals) {
				double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
				double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
				// The normal is the cross product (b-a) x (c-a). A degenerate triangle has length
				// 0, sends no normal and keeps the previous one.
				double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
				double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
				if (length > 0)
					gl.glNormal3f((float) (nx / length), (float) (ny / length), (float) (nz / length));
			}
			SceneViewer.addVertex(gl, a.x, a.y, a.z);
			SceneViewer.addVertex(gl, b.x, b.y, b.z);
			SceneViewer.addVertex(gl, c.x, c.y, c.z);
		}
		gl.glEnd();
	}
}
