package app.profile;

import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.GridSource;
import app.contour.RasterGrid;
import app.contour.ShapeFileReader;
import app.core.AppSettings;
import app.core.GridLayout;
import app.dialogs.ContourSettingsDialog;
import app.dialogs.LayerDisplayDialog;
import app.dialogs.SectionDialog2;
import app.dialogs.ShapeImportDialog;
import app.dialogs.TinLayoutDialog;
import app.ui.MainFrame;
import geometry.FileUtils;
import geometry.LegendPanel;
import geometry.Transform3D;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;

/**
 * Builds the view objects of a project, each with its settings dialog, from the values the project
 * loader read. File paths are given as written in the project ("file://" prefix, possibly only the
 * file name); a file that cannot be found or read gives null.
 */
public final class SurfaceComputer {

	private SurfaceComputer() {
	}

	/**
	 * Path as written in the project file, resolved against the working directory; null if the
	 * file does not exist.
	 */
	static String findFile(String url) {
		if (url == null)
			return null;
		url = url.replaceAll("file://", "");
		// A value that was only the prefix leaves an empty path and counts as no file.
		if (url.length() == 0)
			return null;
		return FileUtils.resolvePath(url);
	}

	/**
	 * Reads the grid file and styles it with the grid layout.
	 */
	public static ContourGridView computeSurface(String surfaceName, String gridFile, GridLayout settings) {
		RasterGrid grid = new RasterGrid(gridFile, false);
		// A grid that fails to load gives null rather than an empty view.
		if (!grid.valid)
			return null;
		ContourGridView view = new ContourGridView(surfaceName);
		// The layout is stored on the view, and its colours, interval, transparency, shading and
		// type also go into the grid source.
		view.setData(settings);
		view.setGridSource(new GridSource(settings.color1, settings.color2, settings.color3, settings.classInterval,
				settings.transparency2D, settings.shading, settings.type, grid));
		return view;
	}

	public static ContourGridView createContourGridView(String name, String text, GridLayout source) {
		String path = findFile(text);
		if (path == null)
			return null;
		return computeSurface(name, path, source);
	}

	/**
	 * @param notes      shape file URL
	 * @param title      name of the elevation reference (TIN or grid) or null
	 * @param summary    selected attribute
	 * @param comments   legend file URL or null
	 */
	public static ShapeLayer createShapeLayer(String name, String notes, String title, String summary,
			String comments) {
		String path = findFile(notes);
		if (path == null)
			return null;
		ShapeFileReader reader;
		try {
			reader = new ShapeFileReader(path);
		} catch (Exception e) {
			System.out.println("Error reading shape file " + path);
			return null;
		}
		ShapeImportDialog dialog = new ShapeImportDialog(AppSettings.hardwareKey, AppSettings.translate("SHP-Datei"));
		dialog.setShapeFile(reader);
		// The field is selected only after the reader has been set on the dialog.
		dialog.selectField(summary);
		String legendPath = findFile(comments);
		if (legendPath != null) {
			LegendPanel legend = new LegendPanel();
			legend.loadLegend(legendPath);
			dialog.setLegend(legend);
		}
		ShapeLayer layer = new ShapeLayer(name, reader);
		// The colour map is read from the dialog after any legend file has been applied to it.
		layer.setColorMap(dialog.getLegend());
		layer.setSettings(dialog);
		if (title != null)
			layer.selectElevationReference(title);
		return layer;
	}

	/**
	 * Returns the filled, hidden dialog of a vertical section; MainFrame.addFileLayer builds the
	 * slice from it.
	 */
	public static SectionDialog2 createFileLayer(String key, String label, Transform3D tile, MainFrame mf) {
		String path = findFile(label);
		// A missing bounding box gives null, just like a missing file.
		if (path == null || tile == null)
			return null;
		SectionDialog2 dialog = new SectionDialog2(mf, AppSettings.translate("Vertikalen Schnitt erstellen"));
		dialog.setSectionName(key);
		dialog.setFilePath(path);
		dialog.setBoundingBox(tile);
		return dialog;
	}

	/**
	 * @param vertices  fault trace lines
	 * @param originX   base elevation
	 * @param threshold top elevation
	 * @param visible   dip to the left
	 * @param originY   dip angle
	 */
	public static BoxElement createBoxElement(String name, Vector vertices, double originX, double threshold,
			boolean visible, double originY, String noDataValue) {
		BoxElement element = new BoxElement(name, new ContourSettingsDialog(AppSettings.hardwareKey, name));
		element.setTraceLines(vertices);
		// setExtent takes the values in the order originY, visible, originX, threshold, not in the
		// order of the signature.
		element.setExtent((float) originY, visible, (float) originX, (float) threshold);
		return element;
	}

	/**
	 * @param points  triangle corners, three per triangle
	 * @param indices region id per triangle or null
	 */
	public static TinViewObject createTinViewObject(String name, Vector labels, Point3d[] points, int[] indices) {
		TinViewObject tin = new TinViewObject(name, new TinLayoutDialog(AppSettings.hardwareKey, name));
		// With region ids the breaks-aware build is used; in both cases points holds three corners
		// per triangle.
		if (indices != null)
			tin.buildTinWithBreaks(points, indices);
		else
			tin.buildTin(points);
		return tin;
	}

	public static Geometry2D createGeometry2D(String name, Vector headers, Vector rows) {
		Geometry2D geometry = new Geometry2D(name);
		if (headers != null)
			geometry.polygons = headers;
		if (rows != null)
			geometry.setLines(rows);
		return geometry;
	}

	/**
	 * @param tracks   outline polygons
	 * @param segments lines
	 * @param points   base TIN, three corners per triangle
	 * @param markers  top TIN, three corners per triangle
	 */
	public static UnitViewObject createUnitViewObject(String name, Vector tracks, Vector segments, Point3d[] points,
			Point3d[] markers) {
		UnitViewObject unit = new UnitViewObject(name, new LayerDisplayDialog(name));
		if (tracks != null)
			unit.addPoints(tracks, true);
		if (segments != null)
			unit.addSegments(segments);
		// The base TIN is set with true and the top TIN with false; either may be null and is then
		// skipped.
		if (points != null)
			unit.setStructure(points, true);
		if (markers != null)
			unit.setStructure(markers, false);
		return unit;
	}

	/**
	 * The layout values are those of the VOXELLAYOUT tag.
	 *
	 * @param title     first selection attribute
	 * @param author    second selection attribute
	 * @param version   colour attribute
	 * @param separator saturation attribute
	 * @param license   legend file or "-"
	 * @param notes     z slice position
	 */
	public static VoxelViewObject createVoxelViewObject(String name, String file, String title, String author,
			String version, String separator, String license, String notes) {
		String path = findFile(file);
		if (path == null)
			return null;
		VoxelLayoutDialog dialog = new VoxelLayoutDialog(AppSettings.hardwareKey, AppSettings.translate("Voxel-Modell"));
		dialog.setLayerName(name);
		// Updates stay off while the file and attributes are set, then are turned on again for one
		// refresh.
		dialog.updatesEnabled = false;
		if (!dialog.loadVoxelFile(path))
			return null;
		if (title != null)
			dialog.setAttr1(title);
		// The second attribute is set even when null, unlike the other attributes.
		dialog.setAttr2(author);
		if (version != null)
			dialog.setColorAttr(version);
		if (separator != null)
			dialog.setSaturationAttr(separator);
		String legendPath = findFile(license);
		if (legendPath != null)
			dialog.setLegendFile(legendPath);
		dialog.updatesEnabled = true;
		dialog.refreshVoxels();
		if (notes != null) {
			try {
				// The slice is set after the refresh; " 12 " becomes 12, and a non-numeric value
				// is ignored, keeping the current slice.
				dialog.setZSlice(Integer.parseInt(notes.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return dialog.getVoxelView();
	}
}
