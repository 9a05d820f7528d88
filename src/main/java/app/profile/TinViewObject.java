/*
 * Manages one triangulated surface layer. It takes 3D points from setPoints or from profile
 * sections, triangulates them with Triangulator, and wraps the result in a Mesh via buildTin. From
 * that mesh it derives contour lines at the configured interval, a color scale, planar outline
 * paths in lines, and the z bounds. paint2D draws this state on a Graphics2D, and draw3D draws it
 * through OpenGL with a renderer fetched lazily from the mesh. reset and updateOffset drop that
 * renderer, and the next draw3D recreates it. The popup menu is built once, and updateMenus then
 * only switches its items on or off by the current mesh, bounds and settings.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.vecmath.Point3d;

import app.contour.Mesh;
import app.core.AppSettings;
import app.dialogs.LineNameDialog;
import app.dialogs.TinCalculationDialog;
import app.dialogs.TinLayoutDialog;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import io.ShapefileWriter;
import io.PolylineShape;
import voronoi.Triangulator;
import geometry.ColorMap;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.LegendPanel2;
import java.awt.geom.GeneralPath;
import geometry.PolygonRegion;
import geometry.TextBlock;
import geometry.Transform3D;
import geometry.Triangle;
import geometry.WorldInfo;

/**
 * Layer object whose fields form one shared state. tin, vertices, bounds, contours, colorScale and
 * lines are refreshed together by buildTin and settingsChanged, and are then read by the painting,
 * picking and export methods.
 */
public final class TinViewObject extends ViewObject 
{
	//----------------------------- fields --------------------------
	private Vector inputPoints = null;
	/**
	 * Each entry is a two-element Vector: index 0 holds the Float level and index 1 holds the
	 * polylines returned by Mesh.sliceContours. The field is null when no interval is set or when
	 * the level count is rejected.
	 */
	private Vector contours = null; // Vektor aus Vektoren aus lines aus Point3d
	/**
	 * Created from the mesh in refreshOutlines and dropped by reset; draw3D recreates it when
	 * null.
	 */
	private ContourRenderer renderer = null;
	/**
	 * Replaced as a whole by buildTin and buildTinWithBreaks; almost every method tests it for
	 * null before use.
	 */
	Mesh tin = null; // triangle mesh object
	/**
	 * Handed to Triangulator.setTolerance in triangulate.
	 */
	float tolerance = 0;
	/**
	 * Read by updateMenus to decide whether the profile-based creation item is enabled while a
	 * mesh exists.
	 */
	boolean profilesEnabled = false;
	/**
	 * paint2D draws each entry as a green polyline and casts every element to Point2D.Double.
	 */
	private Vector borders = null;
	private JMenuItem cutAgainstDtmItem;
	/**
	 * Scratch RGBA array. getRGBColorComponents fills indices 0 to 2, and draw3D sets index 3
	 * itself before using it as a material color.
	 */
	private float[] colorBuffer = { 0.5f, 0.5f, 0.5f, 1.0f };
	private Color color = Color.BLUE;
	private JMenuItem cutTinItem;
	private boolean debug = false;
	private JMenu advancedMenu = null;
	private JMenuItem loadGoCadItem;
	private JMenuItem createTinFromPointsItem;
	private JMenuItem createTinFromProfilesItem;
	private JMenuItem loadGridItem;
	private boolean enabled = true;
	private JMenuItem insertItem;
	private JMenuItem legendItem = null;
	private JMenuItem verticalMoveItem;
	private JMenuItem retriangulateItem;
	private JMenuItem refineItem;
	/**
	 * Passed to the Mesh constructor in buildTin.
	 */
	boolean smoothing = false;
	/**
	 * Polylines of Point3d from collectVertices, drawn as the 3D border when the settings enable
	 * it.
	 */
	private Vector outlines = null;
	LegendPanel2 legendPanel = null;

	private JPopupMenu popupMenu = null;

	private JMenuItem exportGoCadItem;
	private JMenuItem exportGridItem;
	private JMenuItem exportTinItem;
	private JMenuItem saveIsolinesItem;
	TinCalculationDialog view;
	private Color fillColor = Color.gray;
	/**
	 * Points at contours only after a 2D paint, a 3D contour pass or saveIsolinesAsShape has set
	 * it; getInfoAt searches this field, not contours.
	 */
	private Vector activeContours = null;
	/**
	 * Maps a contour level to a color. It is rebuilt wherever contours are rebuilt, because
	 * paint2D and draw3D dereference it for every contour entry.
	 */
	private ColorMap colorScale = null;

	/**
	 * Cleaned point set from the last triangulate; paint2D draws each point as a cross.
	 */
	private Vector points3d = null;
	private PolygonRegion lineSet = null;
	TinLayoutDialog settings = null;
	JFrame legendFrame = null;
	/**
	 * Flat triangle vertex array where entries 3i, 3i+1 and 3i+2 form triangle i.
	 */
	private Point3d[] vertices = null;
	/**
	 * Interval used for the last contour build. settingsChanged rebuilds contours only when the
	 * current interval differs from it.
	 */
	private float lastInterval = 0;
	/**
	 * Smoothing choice taken from the section dialog; when true, triangulate also calls rebuildTin
	 * on the new mesh.
	 */
	boolean rounded = false;
	// ------------------------- methods ---------------------------
	public TinViewObject(String name, TinLayoutDialog settings)
	{

		// The settings dialog is linked back to this layer before any other state is set.
		this.settings = settings;
		this.settings.setLayer(this);
		type = Defaults.TIN;
		worldInfo = null;
		this.name = name;

		// create legend
		legendFrame = new JFrame(AppSettings.getProductName());
		legendPanel = new LegendPanel2();
		legendPanel.setTitle(AppSettings.translate("Legende : "
				+ this.getName()));
		JScrollPane customScrollPane = new JScrollPane(legendPanel);

		legendFrame.getContentPane().add(customScrollPane,
				java.awt.BorderLayout.CENTER);
		legendFrame.setSize(300, 500);
		legendFrame.setVisible(false);
		legendFrame.setIconImage(AppSettings.logoImage);
		legendFrame.getContentPane().validate();
	}

	/**
	 * Returns null for a null mesh. Otherwise it returns a new Vector holding the mesh edge list
	 * entries followed by its pending entries, in that order. For example, two edge entries and
	 * one pending entry give three outlines.
	 */
	private static Vector collectVertices(Mesh tin)
	{
		if (tin == null)
			return null;
		Vector outlines = new Vector();
		// collect outlines for rendering
		tin.buildBoundaryEdges();

		// The boundary rings come first, then the edges between regions.
		// renderGL treats each entry as a Vector of Point3d.
		Vector vert = tin.getEdgeList();
		Vector fixedVert = tin.getPending();
		Vector concatVertices = new Vector();
		int n = vert.size();
		for (int i = 0; i < n; i++)
		{
			concatVertices.add(vert.get(i));
		}
		int m = fixedVert.size();
		for (int i = 0; i < m; i++)
		{
			concatVertices.add(fixedVert.get(i));
		}
		// The concatenation is copied entry by entry into the returned Vector, so callers receive
		// a list independent of concatVertices.
		n = concatVertices.size();
		for (int i = 0; i < n; i++)
		{
			outlines.add(concatVertices.get(i));
		}
		return outlines;
	}

	/**
	 * Built only on the first call and cached in popupMenu. Which items the menu contains depends
	 * on the AppSettings flags at that moment, and updateMenus later toggles only their enabled
	 * state. Every action receives this layer.
	 */
	private JPopupMenu buildPopupMenu()
	{
		if (popupMenu != null)
			return popupMenu;

		popupMenu = new JPopupMenu("- TinViewObject -");
		popupMenu.setBorderPainted(true);
		popupMenu.add(createMenuItem());

		// create advanced items

		advancedMenu = new JMenu(AppSettings.translate("Erweitert"));
		createTinFromPointsItem = new JMenuItem(
				AppSettings.translate("TIN aus Punktdaten berechnen"));
		createTinFromPointsItem
				.addActionListener(new LoadPointsAction2(this));
		advancedMenu.add(createTinFromPointsItem);
		// When AppSettings.machineKey equals the jar path (case ignored), this and several load
		// and export items below are created disabled.
		if (AppSettings.machineKey
				.compareToIgnoreCase(AppSettings.getJarPath()) == 0)
			createTinFromPointsItem.setEnabled(false);

		createTinFromProfilesItem = new JMenuItem(
				AppSettings.translate("TIN aus Profilschnitten berechnen"));
		createTinFromProfilesItem.addActionListener(new TinFromProfilesAction(
				this));
		// Items gated on AppSettings.quality == 1 are created in every case, so updateMenus can
		// always set their state, but they are attached to a menu only at that quality.
		if (AppSettings.quality == 1)
			advancedMenu.add(createTinFromProfilesItem);

		loadGridItem = new JMenuItem(AppSettings.translate("Grid laden"));
		loadGridItem.addActionListener(new LoadGridAction(this));
		advancedMenu.add(loadGridItem);
		if (AppSettings.machineKey
				.compareToIgnoreCase(AppSettings.getJarPath()) == 0)
			loadGridItem.setEnabled(false);

		loadGoCadItem = new JMenuItem(AppSettings.translate("GoCad TIN laden"));
		loadGoCadItem.addActionListener(new LoadGocadTinAction(this));
		advancedMenu.add(loadGoCadItem);

		if (AppSettings.machineKey
				.compareToIgnoreCase(AppSettings.getJarPath()) == 0)
			loadGoCadItem.setEnabled(false);

		JMenuItem loadObjItem = new JMenuItem(
				AppSettings.translate("OBJ-File laden"));
		loadObjItem.addActionListener(new LoadObjAction(this));
		advancedMenu.add(loadObjItem);

		advancedMenu.addSeparator();
		exportGridItem = new JMenuItem(AppSettings.translate("Export als Grid"));
		exportGridItem.addActionListener(new SaveGridAction(this));
		// The export items join the menu only when neither the standard flag nor fast export is
		// set. They start disabled, and updateMenus enables them once a mesh exists.
		if ((AppSettings.isStandard == false)&&(AppSettings.useFastExport==false))
			advancedMenu.add(exportGridItem);
		if (AppSettings.machineKey
				.compareToIgnoreCase(AppSettings.getJarPath()) == 0)
			exportGridItem.setEnabled(false);

		exportGridItem.setEnabled(false);
		exportTinItem = new JMenuItem(AppSettings.translate("Export als TIN"));
		exportTinItem.addActionListener(new ExportTinAction(this));
		exportTinItem.setEnabled(false);
		if ((AppSettings.isStandard == false)&&(AppSettings.useFastExport==false))
			advancedMenu.add(exportTinItem);
		exportGoCadItem = new JMenuItem(
				AppSettings.translate("Export als GoCad-TIN"));
		exportGoCadItem.addActionListener(new ExportGocadAction(this));
		exportGoCadItem.setEnabled(false);
		if ((AppSettings.isStandard == false)&&(AppSettings.useFastExport==false))
			advancedMenu.add(exportGoCadItem);
		if (saveIsolinesItem == null)
		{
			saveIsolinesItem = new JMenuItem(
					AppSettings.translate("Isolinien als Shape-Datei speichern"));
			saveIsolinesItem.addActionListener(new ResetAction(this));
			advancedMenu.add(saveIsolinesItem);
			saveIsolinesItem.setEnabled(false);
		}

		advancedMenu.addSeparator();
		JMenuItem clearBordersItem = new JMenuItem(
				AppSettings.translate("Umrandung loeschen"));
		clearBordersItem.addActionListener(new ClearPointsAction(this));
		clearBordersItem.setEnabled(true);

		cutTinItem = new JMenuItem(AppSettings.translate("TIN ausschneiden"));
		cutTinItem.addActionListener(new RefreshPointsAction(this));
		cutTinItem.setEnabled(false);
		if (AppSettings.quality == 1)
			advancedMenu.add(cutTinItem);

		cutAgainstDtmItem = new JMenuItem(
				AppSettings.translate("Schneiden gegen DTM"));
		cutAgainstDtmItem.addActionListener(new ClipTinAction(this));
		cutAgainstDtmItem.setEnabled(false);
		if (AppSettings.quality == 1)
			advancedMenu.add(cutAgainstDtmItem);

		verticalMoveItem = new JMenuItem(
				AppSettings.translate("Vertikal verschieben"));
		verticalMoveItem.addActionListener(new ShiftTinAction(this));
		verticalMoveItem.setEnabled(false);
		if (AppSettings.quality == 1)
			advancedMenu.add(verticalMoveItem);

		// now add

		if (AppSettings.isStandard == false)
			popupMenu.add(advancedMenu);
		// These items are added to advancedMenu after it is attached to the popup; the JMenu holds
		// them by reference, so they still show in the submenu.
		retriangulateItem = new JMenuItem(
				AppSettings.translate("TIN neu triangulieren"));
		retriangulateItem.addActionListener(new RefreshAction(this));
		retriangulateItem.setEnabled(false);
		if (AppSettings.sharedMode
				&& (AppSettings.quality == 1))
			advancedMenu.add(retriangulateItem);
		refineItem = new JMenuItem(
				AppSettings.translate("TIN verfeinern"));
		refineItem.addActionListener(new ResampleAction(this));
		refineItem.setEnabled(false);
		if (AppSettings.sharedMode
				&& (AppSettings.quality == 1))
			advancedMenu.add(refineItem);


		// The legend item is added in every configuration.
		legendItem = createLegendItem();

		popupMenu.add(legendItem);
		insertItem = new JMenuItem(AppSettings.translate("Einfuegen"));

		insertItem.addActionListener(new PolygonInsertAction(this));
		if (AppSettings.quality == 1)
			popupMenu.add(insertItem);
		// A heavyweight popup gets its own native window, so it can appear above heavyweight
		// components in the same frame.
		popupMenu.setLightWeightPopupEnabled(false);

		return popupMenu;
	}



	/**
	 * Fetches a fresh renderer and outline list from the mesh; does nothing when there is no mesh.
	 */
	private void refreshOutlines()
	{
		if (tin == null)
			return;
		renderer = tin.createRenderer();
		outlines = collectVertices(tin);

	}

	/**
	 * Rebuilds the inherited lines list from the mesh footprint. The list is cleared first, so a
	 * null mesh leaves it empty. The triangle vertices are merged into a PolygonRegion, and each
	 * of its contour points, whether Point2D.Double or Point3d, is copied into a new
	 * Point2D.Double without z. Points of other types are skipped.
	 */
	private void rebuildPlanarPoints()
	{

		lines.removeAllElements();
		if (tin == null)
			return;
		lineSet = new PolygonRegion(
				GeometryUtil.toList(tin.getTriangleVertices()));

		Vector contourSet = lineSet.getContours();
		for (int i = 0; i < contourSet.size(); i++)
		{
			Vector contour = (Vector) contourSet.get(i);
			Vector planar = new Vector();
			for (int k = 0; k < contour.size(); k++)
			{
				Object obj = contour.get(k);
				if (obj instanceof Point2D.Double)
				{
					Point2D.Double src = (Point2D.Double) contour.get(k);
					Point2D.Double dst = new Point2D.Double(src.x, src.y);
					planar.add(dst);
				}
				if (obj instanceof Point3d)
				{
					Point3d src = (Point3d) contour.get(k);
					Point2D.Double dst = new Point2D.Double(src.x, src.y);
					planar.add(dst);
				}
			}
			lines.add(planar);
		}

	}

	/**
	 * Returns the contour heights for the z range in bounds (m20 is the minimum, m21 the maximum),
	 * or null when the range is flat, the interval yields no levels, or there would be more than
	 * 256 levels.
	 */
	private static float[] buildContourLevels(Transform3D bounds, float interval)
	{
		if (bounds.m20 == bounds.m21)
			return null;
		// The count is truncated toward zero, for example a height range of 12.5 with interval 5
		// gives a count of 2. A zero interval divides to infinity or NaN, and a negative one gives a
		// count of zero or less, so both end up returning null.
		int numContours = (int) ((bounds.m21 - bounds.m20) / (interval));
		if (numContours <= 0)
			return null;
		if (numContours > 256)
		{
			System.out.println("To much contours for " + interval+ " interval");
			System.out.println("Contours not calculated");
			return null;
		}
		// minLimit is the minimum truncated toward zero to a multiple of the interval. Example:
		// min 3, max 15.5, interval 5 give minLimit 0, a count of (int)(15.5/5)+1 = 4, and levels
		// 0, 5, 10 and 15. With min -7 the lowest level is -5, because truncation goes toward
		// zero.
		float minLimit = (int) (bounds.m20 / interval) * interval;
		numContours = (int) ((bounds.m21 - minLimit) / interval) + 1;
		float[] contourLevels = new float[numContours];
		for (int i = 0; i < numContours; i++)
		{

			contourLevels[i] = minLimit + i * interval;
		}
		return contourLevels;
	}

	/**
	 * Asks for a section name and a smoothing choice, then gathers matching points from every
	 * ProfileView in AppSettings.restrictedObjects. It returns false when the dialog is cancelled
	 * or the name is empty. It returns true otherwise, even when too few points were found to
	 * triangulate.
	 */
	public boolean selectFromSections()
	{

		LineNameDialog dialog = new LineNameDialog(AppSettings.mainFrame);
		dialog.showDialog();
		if (dialog.getResult() == null)
			return false;

		if (dialog.getResult() != "OK")
			return false;
		String selectedName = dialog.getLineName();
		rounded = dialog.isSmoothing();

		if (selectedName != null)
		{
			if (selectedName.length() > 0)
			{

				System.out.println("Selected name in sections = "
						+ selectedName);
				// notify Listeners

				Vector listeners = AppSettings.restrictedObjects;
				Vector names = new Vector();
				names.add(selectedName);
				for (int i = 0; i < listeners.size(); i++)
				{

					if (listeners.get(i) instanceof ProfileView)
					{
						ProfileView item = (ProfileView) listeners
								.get(i);
						item.updateCache(names);
					}

				}

				Vector points3d = new Vector();
				if (listeners.size() > 0)
					for (int i = 0; i < listeners.size(); i++)
					{
						if (listeners.get(i) instanceof ProfileView)
						{
							ProfileView item = (ProfileView) listeners
									.get(i);
							item.collectGroupPoints(points3d, selectedName);
						}
					}
				// At least four points are required before the layer's points are replaced and
				// retriangulated.
				if (points3d.size() > 3)
				{
					setPoints(points3d);
					triangulate();
				}
			} else
				return false;
		} else
			return false;
		return true;
	}

	/**
	 * Contours, colors and bounds are recomputed only when the dialog closes with OK.
	 */
	@Override
	public final void showSettings()
	{
		settings.display();
		if (settings.getResult() == "OK")
		{
			settingsChanged();
		}
	}

	/**
	 * Recomputes bounds from vertices. Both bounds and worldInfo become null when neither vertices
	 * nor input points exist.
	 */
	void recomputeBounds()
	{

		if ((vertices == null) && (inputPoints == null))
		{

			worldInfo = null;
			bounds = null;
			return;
		}

		// The minimum fields start above, and the maximum fields below, any coordinate the loop
		// can meet, so the first vertex sets all six.
		bounds = new Transform3D(9.999999944957273E32,
				9.999999944957273E32, 9.999999944957273E32,
				-9.999999944957273E32, -9.999999944957273E32,
				-9.999999944957273E32);
		if (vertices != null)
		{
			int n = vertices.length;
			for (int i = 0; i < n; i++)
			{
				if (vertices[i].x > bounds2D.maxX)
					bounds2D.maxX = (float) vertices[i].x;
				if (vertices[i].x < bounds2D.minX)
					bounds2D.minX = (float) vertices[i].x;
				if (vertices[i].y > bounds2D.maxY)
					bounds2D.maxY = (float) vertices[i].y;
				if (vertices[i].y < bounds2D.minY)
					bounds2D.minY = (float) vertices[i].y;
				// In bounds, m00 and m01 hold the x minimum and maximum, m10 and m11 the y range,
				// and m20 and m21 the z range. Later code reads the z pair as the height range.
				if (vertices[i].x > bounds.m01)
					bounds.m01 = (float) vertices[i].x;
				if (vertices[i].x < bounds.m00)
					bounds.m00 = (float) vertices[i].x;
				if (vertices[i].y > bounds.m11)
					bounds.m11 = (float) vertices[i].y;
				if (vertices[i].y < bounds.m10)
					bounds.m10 = (float) vertices[i].y;
				if (vertices[i].z > bounds.m21)
					bounds.m21 = (float) vertices[i].z;
				if (vertices[i].z < bounds.m20)
					bounds.m20 = (float) vertices[i].z;
			}
		}

		// The world origin is the top-left corner (minX, maxY), with unit cell sizes and the
		// planar extent as width and height.
		worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1,
				(float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
	}

	/**
	 * Clips the mesh to the polygon and rebuilds it from the first element of the clip result.
	 * With an empty polygon or no mesh, only the busy flag is toggled.
	 */
	void applySelection(Vector poly)
	{
		AppSettings.hardwareKey.setBusy(true);
		if ((poly.size() > 0) && (tin != null))
		{
			lineSet = new PolygonRegion(poly);

			tin.clipToRegion(lineSet, false).get(0);
			buildTin((Point3d[]) tin.clipToRegion(lineSet, false).get(0));
		}

		AppSettings.hardwareKey.setBusy(false);
	}

	/**
	 * The component argument is ignored; every caller gets the same cached menu.
	 */
	@Override
	public final JPopupMenu getPopupMenu(Component child)
	{
		return buildPopupMenu();
	}

	/**
	 * Draws, in order: the filled outline region, input point crosses, the triangle wireframe,
	 * borders, 2D contours and breakline triangles. World coordinates map to screen as x' = (x -
	 * baseX) / scale and y' = (baseY - y) / scale, which flips y. For example, base (1000, 2000)
	 * with scale 2 puts (1010, 1990) at (5, 5).
	 */
	@Override
	public final void paint2D(Graphics g, Point2D.Double base)
	{
		Graphics2D g2d;
		double baseX = base.x;
		double baseY = base.y;
		g2d = (Graphics2D) g;
		if ((tin != null) && settings.isBoundary())
		{
			g2d.setColor(Color.DARK_GRAY);

			// draw outline paths
			if (lines != null)
			{

				Point2D.Double item = new Point2D.Double();
				int m = lines.size();
				if (m > 0)
				{
					// All paths go into one GeneralPath. Winding rule 0 is even-odd, so a ring
					// lying inside another ring is left unfilled.
					GeneralPath region = new GeneralPath();
					region.setWindingRule(0);
					g2d.setPaintMode();
					g2d.setColor(Color.black);

					double firstX;
					double firstY;
					double lastX;
					double lastY;
					// add Regions
					for (int i = 0; i < m; i++)
					{
						Vector path = (Vector) lines.get(i);
						int k = path.size();
						// Paths with fewer than two points add nothing to the region.
						if (k > 1)
						{
							// first item

							if (path.get(0) instanceof Point2D.Float)
							{
								item.x = ((Point2D.Float) path.get(0)).x;
								item.y = ((Point2D.Float) path.get(0)).y;
							}
							if (path.get(0) instanceof Point2D.Double)
							{
								item.x = ((Point2D.Double) path.get(0)).x;
								item.y = ((Point2D.Double) path.get(0)).y;
							}
							if (path.get(0) instanceof Point3d)
							{
								item.x = ((Point3d) path.get(0)).x;
								item.y = ((Point3d) path.get(0)).y;
							}

							lastX = (item.x - baseX) / scale;
							lastY = (baseY - item.y) / scale;
							if (debug)
							{
								g2d.setColor(Color.red);
								g2d.drawLine((int) lastX - 5, (int) lastY,
										(int) lastX + 5, (int) lastY);
								g2d.drawLine((int) lastX, (int) lastY - 5,
										(int) (lastX), (int) (lastY + 5));

							}
							firstX = lastX;
							firstY = lastY;
							region.moveTo(lastX, lastY);

							// next items
							for (int l = 1; l < k; l++)
							{
								// The point type is decided by each path's first element, so every
								// path must hold a single point type.
								if (path.get(0) instanceof Point2D.Float)
								{
									item.x = ((Point2D.Float) path.get(l)).x;
									item.y = ((Point2D.Float) path.get(l)).y;
								}
								if (path.get(0) instanceof Point2D.Double)
								{
									item.x = ((Point2D.Double) path.get(l)).x;
									item.y = ((Point2D.Double) path.get(l)).y;
								}
								if (path.get(0) instanceof Point3d)
								{
									item.x = ((Point3d) path.get(l)).x;
									item.y = ((Point3d) path.get(l)).y;
								}
								lastX = (item.x - baseX) / scale;
								lastY = (baseY - item.y) / scale;
								region.lineTo(lastX, lastY);

								if (debug && l == 1)
								{
									g2d.setColor(Color.green);
									g2d.drawLine((int) lastX - 5, (int) lastY,
											(int) lastX + 5, (int) lastY);
									g2d.drawLine((int) lastX, (int) lastY - 5,
											(int) (lastX), (int) (lastY + 5));

								}

							}
						}
					}
					// fill Regions
					int alpha = (int) (255 * settings.getTransparency2d());
					if (alpha > 255)
						alpha = 200;
					g2d.setColor(new Color(fillColor.getRed(), fillColor
							.getGreen(), fillColor.getBlue(), alpha));
					g2d.fill(region);
					g2d.setColor(Color.black);
					g2d.draw(region);

				}
				// end draw outline path

			}
		}

		// draw vertices
		if ((points3d != null) && settings.isPoints())
		{
			g2d.setColor(fillColor);
			// Crosses reach 5 pixels to each side of the point.
			float length =5.0f;
			for (int i = 0; i < points3d.size(); i++)
			{
				Point3d p1 = (Point3d) points3d.get(i);
				double p1X = (double) p1.x;
				double p1Y = (double) p1.y;
				g2d.drawLine((int) ((p1X - baseX) / scale - length),
						(int) ((baseY - p1Y) / scale),
						(int) ((p1X - baseX) / scale + length),
						(int) ((baseY - p1Y) / scale));
				g2d.drawLine((int) ((p1X - baseX) / scale),
						(int) ((baseY - p1Y) / scale - length),
						(int) ((p1X - baseX) / scale),
						(int) ((baseY - p1Y) / scale + length));
			}
		}
		if (settings.isTin())
		{
			if (tin != null)
			{
				// vertices is refreshed from the mesh on every wireframe paint, and the breakline
				// pass below indexes into this array.
				vertices = tin.getTriangleVertices();
			}
			if (vertices != null)
			{
				int n = vertices.length;
				// draw triangles
				for (int i = 0; i < n; i = i + 3)
				{
					g2d.setColor(fillColor);
					Point3d v1 = vertices[i];
					Point3d v2 = vertices[i + 1];
					Point3d v3 = vertices[i + 2];
					g2d.drawLine((int) ((v1.x - baseX) / scale),
							(int) ((baseY - v1.y) / scale),
							(int) ((v2.x - baseX) / scale),
							(int) ((baseY - v2.y) / scale));
					g2d.drawLine((int) ((v1.x - baseX) / scale),
							(int) ((baseY - v1.y) / scale),
							(int) ((v3.x - baseX) / scale),
							(int) ((baseY - v3.y) / scale));
					g2d.drawLine((int) ((v2.x - baseX) / scale),
							(int) ((baseY - v2.y) / scale),
							(int) ((v3.x - baseX) / scale),
							(int) ((baseY - v3.y) / scale));
					if (debug)
					{
						// In debug mode, a small cross marks each triangle's centroid.
						double baryX = (v1.x + v2.x + v3.x) / 3.0;
						double baryY = (v1.y + v2.y + v3.y) / 3.0;
						g2d.drawLine(
								(int) ((baryX - baseX) / scale) - 2,
								(int) ((baseY - baryY) / scale),
								(int) ((baryX - baseX) / scale) + 2,
								(int) ((baseY - baryY) / scale));
						g2d
								.drawLine(
										(int) ((baryX - baseX) / scale),
										(int) ((baseY - baryY) / scale) - 2,
										(int) ((baryX - baseX) / scale),
										(int) ((baseY - baryY) / scale) + 2);

					}
				}

			}

		}
		// draw borders
		if (borders != null)
		{
			for (int i = 0; i < borders.size(); i++)
			{
				g2d.setColor(Color.GREEN);
				Vector border = (Vector) borders.get(i);
				for (int k = 0; k < border.size() - 1; k++)
				{
					Point2D.Double point = (Point2D.Double) border.get(k);
					Point2D.Double nextPoint = (Point2D.Double) border
							.get(k + 1);
					g2d.drawLine((int) ((point.x - baseX) / scale),(int) ((baseY - point.y) / scale),(int) ((nextPoint.x - baseX) / scale),(int) ((baseY - nextPoint.y) / scale));
				}

			}
		}
		// end draw borders
		if (settings.isIsolines2d())
		{
			// activeContours is only updated while 2D isolines are enabled, and getInfoAt reads it
			// afterwards.
			activeContours = null;
			activeContours = contours; // iso-lines

			if (activeContours != null)
			{
				for (int i = 0; i < activeContours.size(); i++)
				{
					Vector vector = (Vector) activeContours.get(i);
					Vector vector2 = (Vector) vector.get(1);
					float value = ((Float) vector.get(0)).floatValue();
					// colorScale is built alongside contours, so it is non-null whenever entries
					// exist here.
					g2d.setColor(colorScale.colorForPosition(value));
					if (vector2 != null)
					{
						for (int j = 0; j < vector2.size(); j++)
						{

							Vector vector3 = (Vector) vector2.get(j);
							for (int k = 0; k < vector3.size() - 1; k++)
							{
								Point3d point3d = (Point3d) vector3.get(k);
								Point3d point3d1 = (Point3d) vector3.get(k + 1);
								g2d.drawLine((int) ((point3d.x - baseX) / scale),(int) ((baseY - point3d.y) / scale),(int) ((point3d1.x - baseX) / scale), (int) ((baseY - point3d1.y) / scale));
							}

						}
					}
				}
			}

		}// end draw iso-lines

		// draw selected triangles
		Vector triangles = null;
		if (tin != null)
		{
			triangles = tin.getBreaklines();
		}
		if (triangles != null)
		{
			g2d.setColor(Color.red);
			for (int i = 0; i < triangles.size(); i++)
			{
				// A triangle index times 3 is its first vertex slot; for example, index 4 uses
				// entries 12, 13 and 14.
				int t = ((Triangle) triangles.get(i)).index*3;
				Point3d p1 = (Point3d) vertices[t];
				Point3d p2 = (Point3d) vertices[t + 1];
				Point3d p3 = (Point3d) vertices[t + 2];

				g2d.drawLine((int) ((p1.x - baseX) / scale),
						(int) ((baseY - p1.y) / scale),
						(int) ((p2.x - baseX) / scale),
						(int) ((baseY - p2.y) / scale));
				g2d.drawLine((int) ((p1.x - baseX) / scale),
						(int) ((baseY - p1.y) / scale),
						(int) ((p3.x - baseX) / scale),
						(int) ((baseY - p3.y) / scale));
				g2d.drawLine((int) ((p2.x - baseX) / scale),
						(int) ((baseY - p2.y) / scale),
						(int) ((p3.x - baseX) / scale),
						(int) ((baseY - p3.y) / scale));
			}

		}

		// end draw selected triangles

		g2d.setColor(Color.black);
		// Clears the dirty flag once the whole layer has been drawn.
		setDirty(false);
	}

	/**
	 * Returns early without a mesh, or when the layer is hidden and not forced. Any mode other
	 * than -1 is a pick pass: it registers a TextBlock, draws the surface in its pick color and
	 * returns before any normal drawing.
	 */
	@Override
	public void draw3D(GL gl, GLU glu, int mode, double size, boolean force)
	{

		if (tin == null)
			return;
		if ((!visible) && (!force))
			return;
		// The renderer is created lazily. refreshOutlines fetches it from the mesh after
		// updateOffset has released it.
		if (renderer == null) {
		    refreshOutlines();
		} 

		// render pick mode
		if ((renderer != null) && (mode != -1))
		{

			// Pick names start at 1000 plus the current block count, so with three blocks already
			// registered this layer uses 1003.
			int pickName = 1000 + textBlocks.size();
			TextBlock blk = new TextBlock(pickName, "TIN: " + this.getName(),
					this);
			textBlocks.add(blk);
			ListRenderer.applyPickColor(gl, glu, pickName);
			useShader(gl, glu, "pickShader");
			return;
		}

		// render 3D-border
		if ((outlines != null) && (settings.isBorder()))
		{
			// Each outline polyline is sent as GL_LINES pairs of consecutive points, so n points
			// give n-1 separate segments.
			for (int k = 0; k < outlines.size(); k++)
			{

				Vector contour = (Vector) outlines.get(k);
				Color.darkGray.getRGBColorComponents(colorBuffer);
				gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE,
						colorBuffer, 0);
				gl.glLineWidth(1);
				gl.glBegin(gl.GL_LINES);
				for (int i = 0; i < contour.size() - 1; i++)
				{
					Point3d v1 = (Point3d) contour.get(i);
					Point3d v2 = (Point3d) contour.get(i + 1);
					SceneViewer.addVertex(gl, v1.x,  v1.y, v1.z);
					SceneViewer.addVertex(gl, v2.x,v2.y, v2.z);

				}
				gl.glEnd();
			}
		}
		// end render 3D border

		// use contour shader
		if (AppSettings.confirmExit)
		{
			gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"));

			int contourIntervallPosition = gl.glGetUniformLocation(ShaderLoader
					.getShaderProgram(gl, glu, "contourShader"), "ContourIntervall");
			int thresholdPosition = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(
					gl, glu, "contourShader"), "threshold");
			int typePosition = gl
					.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
							"contourShader"), "type");
			int minZPosition = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"contourShader"), "minz");
			int maxZPosition = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"contourShader"), "maxz");
			int offsetPosition = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"contourShader"), "offset");

			int red_1Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "red_1");
			int green_1Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "green_1");
			int blue_1Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "blue_1");

			int red_2Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "red_2");
			int green_2Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "green_2");
			int blue_2Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "blue_2");

			int red_3Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "red_3");
			int green_3Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,  glu,
					"contourShader"), "green_3");
			int blue_3Position = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,
					"contourShader"), "blue_3");
			int transparencyPosition=gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu,
					"contourShader"), "transparency");
			gl.glUniform1f(contourIntervallPosition, settings
					.getIsolineInterval());
			// The threshold uniform is 1 when bands are selected and 0 otherwise.
			if (settings.isBands())
				gl.glUniform1f(thresholdPosition, 1.0f);
			else
				gl.glUniform1f(thresholdPosition, 0.0f);
			gl.glUniform1f(typePosition, settings.getColorMode());
			// Color mode 1 spans the layer's own z bounds. Mode 2 uses the mesh corners. Mode 3
			// spans 0 to 2π. The offset uniform is set in every mode.
			if (settings.getColorMode() == 1)
			{
				gl.glUniform1f(minZPosition, (float) bounds.m20);
				gl.glUniform1f(maxZPosition, (float) bounds.m21);

			}
			if (settings.getColorMode() == 2)
			{
				// When |min z| is not smaller than |max z|, both absolute values are passed
				// swapped. For example, min -50 and max 10 send minz 10 and maxz 50.
				if (Math.abs(tin.getMinCorner().z) < Math.abs(tin.getMaxCorner().z))
				{
				gl.glUniform1f(minZPosition, (float) tin.getMinCorner().z);
				gl.glUniform1f(maxZPosition, (float) tin.getMaxCorner().z);
			}
			else
			{
				gl.glUniform1f(minZPosition, (float) Math.abs(tin.getMaxCorner().z));
				gl.glUniform1f(maxZPosition, (float) Math.abs(tin.getMinCorner().z));
				
			}

			}
			gl.glUniform1f(offsetPosition, (float) AppSettings.offsetZ);
			if (settings.getColorMode() == 3)
			{
				gl.glUniform1f(minZPosition, 0.0f);
				gl.glUniform1f(maxZPosition, (float) (2*Math.PI));

			}
			settings.getProfileColor1().getRGBColorComponents(colorBuffer);
			gl.glUniform1f(red_1Position, colorBuffer[0]);
			gl.glUniform1f(green_1Position, colorBuffer[1]);
			gl.glUniform1f(blue_1Position, colorBuffer[2]);

			settings.getProfileColor2().getRGBColorComponents(colorBuffer);
			gl.glUniform1f(red_2Position, colorBuffer[0]);
			gl.glUniform1f(green_2Position, colorBuffer[1]);
			gl.glUniform1f(blue_2Position, colorBuffer[2]);

			settings.getProfileColor3().getRGBColorComponents(colorBuffer);
			gl.glUniform1f(red_3Position, colorBuffer[0]);
			gl.glUniform1f(green_3Position, colorBuffer[1]);
			gl.glUniform1f(blue_3Position, colorBuffer[2]);

			// The shader's transparency uniform is opacity, computed as 1 minus the 3D
			// transparency; for example, 0.3 sends 0.7.
			if (settings.getTransparency3d()>0)
			{
				gl.glUniform1f(transparencyPosition, (float) (1.0f-settings.getTransparency3d()));
			}
			else gl.glUniform1f(transparencyPosition, 1.0f);
			}
		// end use contour shader

		// set MaterialColor
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_SPECULAR, new float[] { 0.1f, 0.1f, 0.1f, 0.1f }, 0);
		gl.glMaterialf(gl.GL_FRONT_AND_BACK, gl.GL_SHININESS, 0.3f);
		settings.getProfileColor1().getRGBColorComponents(colorBuffer);
		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT, new float[] { 0.1f, 0.1f, 0.1f, 1.0f }, 0);

		gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_DIFFUSE, new float[] { 0.6f, 0.6f, 0.6f, 1.0f }, 0);
		// The alpha channel follows the same opacity rule before colorBuffer becomes the ambient
		// and diffuse material.
		if (settings.getTransparency3d()>0) colorBuffer[3] = 1.0f-settings.getTransparency3d();
		else colorBuffer[3] = 1.0f;
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, colorBuffer, 0);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glLightModelf(gl.GL_LIGHT_MODEL_TWO_SIDE, 1.0f);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, gl.GL_FILL);

		// end set material
		if (settings.getTransparency3d() > 0)
		{
			/* blending with the original tin */
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			// RGB is blended additively, while alpha keeps the larger of the source and
			// destination values.
			gl.glBlendEquationSeparate(GL.GL_FUNC_ADD,GL.GL_MAX);
			// Depth writes are off while the surface is translucent, so it does not block geometry
			// drawn after it in the depth test.
			gl.glDepthMask(false);
			}
		else
		{
			/* solid tin */
			gl.glDisable(GL.GL_BLEND);
			gl.glDepthMask(true);
		}
		
		// render surface
		
		if (settings.areaCheckBox.isSelected())
			{
				 // The polygon offset pushes filled faces slightly back in depth, so mesh lines
				 // and contour lines at the same height stay visible over the surface.
				 gl.glEnable(gl.GL_POLYGON_OFFSET_FILL);
				 gl.glPolygonOffset(1,1);
		useShader(gl, glu, "contourShader");
		 gl.glDisable(gl.GL_POLYGON_OFFSET_FILL);

			}
		// Blending and depth writes are restored whether or not the surface was drawn.
		gl.glDisable(GL.GL_BLEND);
		gl.glDepthMask(true);

		if (AppSettings.confirmExit) gl.glUseProgram(0);
	
		
		// end render surface


		if (settings.meshCheckBox.isSelected())
		{
			// set MaterialColor

			gl.glMaterialfv(GL.GL_FRONT_AND_BACK,gl.GL_AMBIENT_AND_DIFFUSE,new float[] {0.2f, 0.2f, 0.2f, 1.0f },0);
			// Lighting is off for the mesh pass, so the lines use the flat gray set by glColor.
			gl.glDisable(gl.GL_LIGHTING);
			gl.glColor3fv(new float[]{0.2f, 0.2f, 0.2f, 1.0f},0);

			// end set material
			// render surface-mesh
			gl.glLineWidth(1);
			// Line mode stays set after this block; the GL_FILL call earlier in draw3D restores
			// fill mode on each call.
			gl.glPolygonMode(gl.GL_FRONT_AND_BACK, gl.GL_LINE);
			useShader(gl, glu, null);

						

			// end render surface
			gl.glEnable(gl.GL_LIGHTING);
		}

		
		// render 3d-contour lines
		if (settings.isolines3dCheckBox.isSelected())
		{
			activeContours = contours;

			if (activeContours != null)
			{
				if (AppSettings.confirmExit)
				{
					// With shaders enabled, the contour lines use the phong program, which is
					// unbound after the loop.
					int shader_program = ShaderLoader.getShaderProgram(gl, glu, "phongShader");
					gl.glUseProgram(shader_program);

				}
				for (int i = 0; i < activeContours.size(); i++)
				{
					Vector vector = (Vector) activeContours.get(i);
					Vector vector2 = (Vector) vector.get(1);
					float value = ((Float) vector.get(0)).floatValue();

					// Each level gets its color from colorScale and draws its polylines as segment
					// pairs.
					Color contourColor = colorScale.colorForPosition(value);
					contourColor.getRGBColorComponents(colorBuffer);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, colorBuffer, 0);
					gl.glLineWidth(1);
					gl.glBegin(gl.GL_LINES);
					if (vector2 != null)
					{
						for (int j = 0; j < vector2.size(); j++)
						{
							Vector vector3 = (Vector) vector2.get(j);
							for (int k = 0; k < vector3.size() - 1; k++)
							{
								Point3d segment1 = (Point3d) vector3.get(k);
								Point3d segment2 = (Point3d) vector3.get(k + 1);
								SceneViewer.addVertex(gl, segment1.x, segment1.y, (float) segment1.z);
								SceneViewer.addVertex(gl, segment2.x, segment2.y, (float) segment2.z);

							}

						}
					}
					gl.glEnd();
				}
				if (AppSettings.confirmExit) gl.glUseProgram(0);


			}

		}

	}

	/**
	 * Does nothing until a renderer exists. The name selects the shader, and null is passed for
	 * the plain mesh pass.
	 */
	private void useShader(GL gl, GLU glu, String name)
	{

		if (renderer == null)
			return;

		renderer.draw(gl, glu, name);
	}

	/**
	 * Exports 2D contours to a shapefile. Contours count only while 2D isolines are enabled.
	 * gcShapes and attrib are parallel lists: each polyline is one shape, with one attribute
	 * holding its level as text. An error dialog appears when there is nothing to write, and
	 * nothing is written when the file dialog returns null.
	 */
	public void saveIsolinesAsShape()
	{

		Vector gcShapes = new Vector();
		Vector attrib = new Vector();
		activeContours = null;
		if (settings.isIsolines2d())
			activeContours = contours;
		if (activeContours != null)
		{
			for (int i = 0; i < activeContours.size(); i++)
			{
				Vector vector = (Vector) activeContours.get(i);
				Vector vector2 = (Vector) vector.get(1);
				float value = ((Float) vector.get(0)).floatValue();
				if (vector2 != null && vector2.size() > 0)
				{
					for (int j = 0; j < vector2.size(); j++)
					{
						Vector vector3 = (Vector) vector2.get(j); // line
						// add shape
						gcShapes.add(GeometryUtil.toLineShape(vector3));
						// add attribute
						Vector value1 = new Vector();
						value1.add(new String(Float.toString(value)));
						attrib.add(value1);

					}
				}
			}
		}
		if (gcShapes.size() > 0)
		{
			// save shapes
			Vector labels = new Vector();
			Vector endings = new Vector();
			labels.add(new String(AppSettings
					.translate("Shape-Datei *.shp")));
			endings.add(new String("shp"));
			String fileName = FileDialogs.saveFile(AppSettings
					.translate("Isolinien als SHP-Datei speichern"), labels,
					endings, AppSettings.hardwareKey);
			if (fileName != null)
			{
				ShapefileWriter shapeWriter = new ShapefileWriter();
				Vector fields = new Vector();
				// A single field named Contour, 40 characters wide, holds the level.
				int[] fieldWidth = new int[1];
				fields.add("Contour");
				fieldWidth[0] = 40;
				shapeWriter.initFields(fields, fieldWidth);
				// Shapes are added from last to first, and index i of both lists is used together
				// so each shape keeps its own level.
				for (int i = gcShapes.size() - 1; i > -1; i--)
				{
					shapeWriter.addPolyline((Vector) attrib.get(i),
							(PolylineShape) gcShapes.get(i));

				}
				shapeWriter.savePolyline(FileUtils.baseNameLower(fileName));
			}
		}
		else
		{
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
					AppSettings.translate("Keine Isolinien vorhanden"),
					AppSettings
							.translate("Shape-Datei nicht erstellt"),
					JOptionPane.ERROR_MESSAGE);
		}

	}

	public Mesh getTinData()
	{
		return tin;
	}

	public Color getColor()
	{
		return color;
	}

	/**
	 * Returns text for the point under the cursor. In debug mode this is the triangle number.
	 * Otherwise it is the level of the first contour segment within reach, or else the mesh
	 * height, or null. The reach is 5 times scale, which is five screen pixels in world units; for
	 * example, scale 2 gives 10.
	 */
	@Override
	public String getInfoAt(double x, double y)
	{
		float contourValue = 0;
		float maxDistance = 5 * (float) scale;
		Point2D.Float targetPoint = new Point2D.Float((float) x, (float) y);
		Line2D.Float line = new Line2D.Float();
		if (debug)
		{
			if ((tin != null) && settings.isTin())
			{

				int nr = tin.findTriangleAt(x, y);
				if (nr > -1)
				{
					tin.printTriangle(nr);
					return new String("Base triangle-Nr. " + Integer.toString(nr)+ " >");
				}
			}
		}
		if (activeContours != null)
		{
			for (int i = 0; i < activeContours.size(); i++)
			{
				Vector vector = (Vector) activeContours.get(i);
				Vector vector2 = (Vector) vector.get(1); // line
				if (vector2 != null)
				{
					for (int j = 0; j < vector2.size(); j++)
					{
						Vector vector3 = (Vector) vector2.get(j);
						for (int k = 0; k < vector3.size() - 1; k++)
						{
							Point3d point3d = (Point3d) vector3.get(k);
							Point3d point3d1 = (Point3d) vector3.get(k + 1);
							line.setLine(point3d.x, point3d.y,point3d1.x, point3d1.y);
							if ((float) line.ptSegDist(targetPoint) < maxDistance)
							{
								Float hv = (Float) vector.get(0);
								return new String("< " + hv.toString() + " >");
							}

						}

					}
				}
			}
		}
		if (tin != null)
		{
			double height = tin.depthAt(x, y);

			// A depth at or above 1e33 produces no height text, and the method then returns null.
			if (height < 1e33)
				return new String(AppSettings.translate("Hoehe") + " -> "
						+ height + " >");
		}
		return null;

	}

	public final Object getSettings()
	{
		return settings;
	}

	private JMenuItem createLegendItem()
	{

		JMenuItem item = new JMenuItem(AppSettings.translate("Legende"));
		item.addActionListener(new ShowPanelAction(this));
		return item;
	}

	/**
	 * Three vertices per triangle, so 300 vertices give 100.
	 */
	public int getTriangleCount()
	{
		if (tin != null)
			return tin.getTriangleVertices().length / 3;
		return 0;
	}

	@Override
	public final Vector getLines()
	{
		return lines;
	}

	@Override
	public float getTransparency()
	{
		return settings.getTransparency3d();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Builds one [Float level, polylines] entry per level. The levels come from the mesh's own
	 * bounds rather than this layer's bounds. Returns null without a mesh or when
	 * buildContourLevels rejects the interval.
	 */
	private Vector buildContourLines(Mesh tin)
	{
		if (tin == null)
			return null;

		float interval = settings.getIsolineInterval();
		float[] contourLevels = buildContourLevels(tin.getBounds(), interval);
		if (contourLevels == null)
			return null;
		Vector contourSet=new Vector();
		for (int i = 0; i < contourLevels.length; i++)
		{
			Vector contourInfo=new Vector();
			contourInfo.add(new Float(contourLevels[i]));
			contourInfo.add(Mesh.sliceContours(tin.getTriangleVertices(),
					contourLevels[i], tin.getBounds()));
			contourSet.add(contourInfo);

		}
		return contourSet;
	}

	/**
	 * Triangulates the stored input points. First it drops points closer than the minimum
	 * distance, and that cleaned set also replaces points3d for painting. Next it builds the mesh,
	 * optionally smooths it, then releases the renderer, reapplies settings and refreshes every
	 * view.
	 */
	public final void triangulate()
	{
		long startTime = System.currentTimeMillis();
		points3d = inputPoints;
		points3d = GeometryUtil.cleanPoints(points3d, AppSettings
				.getMinimumPointDistance());
		if (debug)
			System.out.println("Delaunay nach sortAndCleanPoint3dData mit"+ points3d.size() + " angeworfen");
		Triangulator triangulator = new Triangulator();
		triangulator.setTolerance(tolerance);
		triangulator.build(points3d);
		buildTin(triangulator.getTriangles());
		// rebuildTin receives the bounds that buildTin has just recomputed from the new vertices.
		if (rounded) tin.rebuildTin(bounds, 0.01, rounded);
		long endTime = System.currentTimeMillis();
		// Integer division reports whole seconds; for example, 1999 ms prints 1.
		System.out.println("calculation time in sec : "+ ((endTime-startTime)/1000));

		if (debug)
			System.out.println("Delaunay beendet  ");
		updateOffset();
		settingsChanged();
		AppSettings.hardwareKey.refreshAll();
	}

	@Override
	public void updateOffset()
	{
		// The renderer is released only when the mesh has at least one full triangle; draw3D then
		// fetches a new one.
		if ((tin != null) && (tin.getTriangleVertices()!=null) && (tin.getTriangleVertices().length>2))
		{
			reset();
		}

	}

	@Override
	public void reset()
	{
		// GPU buffers are released before the reference is dropped.
		if (renderer != null)
			renderer.releaseBuffers();
		renderer = null;
	}

	/**
	 * Requires a mesh. It samples a grid over origin to end at the given height step and saves it
	 * under the two given names.
	 */
	public void exportGrid(double height, Point2D.Double origin,
			Point2D.Double end, String vector, String shape)
	{
		tin.createGrid(height, origin, end).save(vector, shape);

	}

	/**
	 * Writes the tag and the layout even when there is no mesh; the mesh data is written only when
	 * it exists. The name is XML-escaped.
	 */
	@Override
	public final void writeXml(PrintWriter pw)
	{
		if (tin == null)
		{
			System.out.println("empty TIN not saved : " + getName());
		}
		// root tag
		pw.println("<TINOBJECT NAME=\"" + FileUtils.escapeXml(getName()) + "\">");
		settings.writeLayout(pw);
		if (tin != null)
			tin.writeTin(pw);
		pw.println("</TINOBJECT>");
		pw.flush();
	}

	/**
	 * With AppSettings.restrictFeatures set, only the first 12 points are kept; for example, 20
	 * points become 12. Otherwise the given Vector itself is stored. Bounds are recomputed in both
	 * cases.
	 */
	public final void setPoints(Vector points3d)
	{
		if ((AppSettings.restrictFeatures)&&(points3d.size()>12))
		{
			inputPoints=new Vector();
			for (int i=0;i<12;i++) inputPoints.add(points3d.get(i));
		}
		else inputPoints = points3d;
		System.out.println("number of points for TIN calculation = "+inputPoints.size());
		recomputeBounds();
	}

	@Override
	public void setActive(boolean active)
	{
		this.active = active;
		// Leaving the active state turns the current outline paths into lineSet.
		if (!active)
			lineSet = new PolygonRegion(lines);
	}

	@Override
	public final void setData(Object src)
	{
	}

	public void setSmoothing(boolean smoothing)
	{
		this.smoothing = smoothing;
	}

	/**
	 * Arrays with fewer than three points are ignored, and the existing mesh is kept. Otherwise
	 * the mesh, vertices and bounds are replaced. Contours are rebuilt when 2D isolines are on or
	 * the surface type is 4, provided the interval is nonzero. The outline paths are rebuilt in
	 * every case.
	 */
	public final void buildTin(Point3d[] points3d)
	{
		if ((points3d == null) || (points3d.length < 3))
			return;
		tin = new Mesh(points3d, getName(), smoothing);
		vertices = tin.getTriangleVertices();
		recomputeBounds();
		if (debug)
			System.out.println("Resource Object erstellt");

		// build new iso-lines

		if (((settings.isIsolines2d()) || (settings.getSurfaceType()==4)) && (settings.getIsolineInterval() != 0))
		{
			lastInterval = settings.getIsolineInterval();
			float interval = settings.getIsolineInterval();
			int numContours = (int) ((bounds.m21 - bounds.m20) / (interval));
			float minLimit = (int) (bounds.m20 / interval) * interval;
			// maxLimit is the level just above the last contour. For min 3, max 15.5 and interval
			// 5, minLimit is 0 and maxLimit is 0 + (3 + 1) × 5 = 20, so colorScale spans 0 to 20.
			// numContours is only printed here.
			float maxLimit=minLimit+((int) ((bounds.m21 - minLimit) / interval) + 1)*interval;
			System.out.println("Num Contours "+ numContours+" "+bounds.m21+" "+bounds.m20+" "+interval+" "+minLimit+" "+maxLimit);
			colorScale = new ColorMap(settings.getProfileColor1(), settings
					.getProfileColor2(), settings.getProfileColor3(),
					interval, minLimit, maxLimit);
			contours = buildContourLines(tin);			
		}
		// The planar outline paths are rebuilt after every new mesh, because paint and getPoints2D
		// read lines.
		rebuildPlanarPoints();
		if (visible)
			updateOffset();
		AppSettings.hardwareKey.refreshView();

	}

	/**
	 * Same as buildTin, except that breaklines go into the Mesh constructor and contours are
	 * rebuilt only while 2D isolines are enabled.
	 */
	public final void buildTinWithBreaks(Point3d[] points3d, int[] lineBreaks)
	{
		if ((points3d == null) || (points3d.length < 3))
			return;
		tin = new Mesh(points3d, getName(), lineBreaks);
		vertices = tin.getTriangleVertices();
		recomputeBounds();
		if (debug)
			System.out.println("Resource Object erstellt");

		// build new iso-lines
		if ((settings.isIsolines2d()) && (settings.getIsolineInterval() != 0))
		{
			lastInterval = settings.getIsolineInterval();
			float interval = settings.getIsolineInterval();
			float minLimit = (int) (bounds.m20 / interval) * interval;
			int numContours = (int) ((bounds.m21 - minLimit) / interval) + 1;
			float maxLimit=minLimit+numContours*interval;
			colorScale = new ColorMap(settings.getProfileColor1(), settings
					.getProfileColor2(), settings.getProfileColor3(),
					interval, minLimit, maxLimit);
			contours = buildContourLines(tin);
		}
		if (visible)
			updateOffset();
		AppSettings.hardwareKey.refreshView();

	}

	/**
	 * buildPopupMenu must have run first, since every item field is dereferenced here. The legend
	 * item is enabled only when bounds.m20 is below 1e32, which a vertex has lowered from the seed
	 * in recomputeBounds. A mesh enables the export and edit items and disables the load items.
	 */
	@Override
	public void updateMenus()
	{
		super.updateMenus();
		insertItem.setEnabled(false);

		legendItem.setEnabled(false);

		if (bounds != null)
		{
			if (bounds.m20 < 1e32)

			{
				legendItem.setEnabled(true);

			}
			else if (active)
			{

				if ((AppSettings.legendFiles != null)
						|| (AppSettings.plgFiles!=null))
				{
					insertItem.setEnabled(true);

				}
			}
		}
		if (tin != null)
		{
			if ((settings.isIsolines2d()) && (settings.getIsolineInterval() != 0))
			{
				saveIsolinesItem.setEnabled(true);
			}
			else
			{
				saveIsolinesItem.setEnabled(false);
			}
			// save tin
			exportGridItem.setEnabled(true);
			exportTinItem.setEnabled(true);
			exportGoCadItem.setEnabled(true);
			cutAgainstDtmItem.setEnabled(true);
			cutTinItem.setEnabled(true);
			verticalMoveItem.setEnabled(true);
			retriangulateItem.setEnabled(true);
			refineItem.setEnabled(true);
			createTinFromPointsItem.setEnabled(false);
			if (profilesEnabled )
				createTinFromProfilesItem.setEnabled(true);
			else
				createTinFromProfilesItem.setEnabled(false);
			loadGridItem.setEnabled(false);
			loadGoCadItem.setEnabled(false);

		}
		// The insert item is decided again here. It ends up enabled only without fast export,
		// while active, and when legend or plg files exist, whatever the branches above set.
		insertItem.setEnabled(false);
		if (AppSettings.useFastExport==false)
		{
			if ((active)&& ((AppSettings.legendFiles != null)||(AppSettings.plgFiles!=null)))
			{
				insertItem.setEnabled(true);
			}
		}
	}

	/**
	 * Reapplies settings. It refreshes vertices, bounds, colors and the legend gradient. Contours
	 * are rebuilt only when the level count is between 1 and 255 and the interval has changed
	 * since the last build. A count outside that range shows a warning and clears the contours,
	 * and an interval of 0 clears them without a warning. The whole call runs under the busy flag.
	 */
	@Override
	public void settingsChanged()
	{
		AppSettings.hardwareKey.setBusy(true);
		if (tin != null)
		{
			vertices = tin.getTriangleVertices();

		}
		recomputeBounds();
		color = settings.getProfileColor4();
		if (bounds != null)
			legendPanel.setGradient(settings.getProfileColor1(), settings
					.getProfileColor2(), settings.getProfileColor3(), bounds.m20,
					bounds.m21);
		legendPanel.repaintIfReady();
		// build new iso-lines
		if ((settings.getIsolineInterval() != 0) && (bounds != null))
		{
			boolean contourChanged=false;
			float interval = settings.getIsolineInterval();
			// For example, a range from 3 to 15.5 with interval 0.01 gives 1250 levels, so the
			// warning branch runs.
			int numContours = (int) ((bounds.m21 - bounds.m20) / (interval));
			if ((numContours < 256) && (numContours > 0))
			{
				if (settings.getIsolineInterval() != lastInterval)
					contourChanged=true;
				lastInterval = settings.getIsolineInterval();
				float minLimit = (int) (bounds.m20 / interval) * interval;
				float maxLimit=minLimit+((int) ((bounds.m21 - minLimit) / interval) + 1)*interval;
				colorScale = new ColorMap(settings.getProfileColor1(), settings
						.getProfileColor2(), settings.getProfileColor3(),
						interval, minLimit, maxLimit);
				if ((tin != null)&& (contourChanged))
				{
					contours = buildContourLines(tin);
					// The renderer is released after a rebuild, so the next draw3D recreates it
					// from the mesh.
					updateOffset();
				}
			} else
		    {
				JOptionPane.showMessageDialog(AppSettings.hardwareKey,
				(AppSettings.translate("Zu viele Isolinien fuer das Intervall oder Intervall negativ"))+ " :"+  numContours + " "+ AppSettings.translate("Isolinien"), 
				AppSettings.translate("Isolinien nicht berechnet"), JOptionPane.WARNING_MESSAGE);
			   contours=null;
			   // Any later interval differs from this value, so the next valid interval always
			   // counts as changed and rebuilds the contours.
			   lastInterval=-1e33f;
		    }
		}
		if (settings.getIsolineInterval() == 0)
		{
			contours = null;
			lastInterval = 0;
		}
		fillColor = settings.getSurfaceColor();

		AppSettings.hardwareKey.refreshView();
		AppSettings.hardwareKey.setBusy(false);
	}

}
