import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.RasterGrid;
import app.contour.ShapeFileReader;
import app.core.AppSettings;
import app.dialogs.DrillPointSettingsDialog;
import app.dialogs.GradientImageDialog;
import app.dialogs.GridDialog;
import app.dialogs.LayoutDialog;
import app.dialogs.MapCardDialog;
import app.dialogs.SectionDialog;
import app.dialogs.ShapeImportDialog;
import app.dialogs.SurfaceDialog;
import app.dialogs.VoronoiDialog;
import app.drawing.SplitViewBase;
import app.profile.ContourGridView;
import app.profile.DrillLogMap;
import app.profile.HorizontalSlice;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.ShapeLayer;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.profile.VoronoiViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.terrain.GocadTinReader;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;

/** The popup menus of the objects in the trees: each item works on its object. */
class AddPopupIT {

	/** A field of the object (or of its superclasses). */
	static Object get(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					try {
						return f.get(owner);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Starts an item of the object's popup in the map's tree, as a right click shows it, without waiting. */
	static void item(ViewObject vo, String text) throws Exception {
		AddMenuIT.treePopup("getTreeNode", vo, text);
	}

	static void idle() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	static ContourGridView grid() throws Exception {
		AddMenuIT.click("gridMenuItem");
		SurfaceDialog d = AddMenuIT.window(SurfaceDialog.class);
		SwingUtilities.invokeLater(() -> ProgramRunner.find(d, JButton.class, null).doClick());
		AddMenuIT.choose(AddMenuIT.data("dem.asc"));
		AddMenuIT.press(d, "OK");
		return AddMenuIT.added(ContourGridView.class, "dem", true);
	}

	/** A left click on the object's row in the view's tree shows or hides it there. */
	static void clickRow(String view, String node, ViewObject vo) throws Exception {
		JTree tree = (JTree) get(((SplitViewBase) AddMenuIT.field(view)).tree, "tree");
		SwingUtilities.invokeAndWait(() -> {
			TreePath path = new TreePath(((DefaultMutableTreeNode) invoke(vo, node)).getPath());
			tree.makeVisible(path);
			java.awt.Rectangle r = tree.getPathBounds(path);
			MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1);
			for (MouseListener l : tree.getMouseListeners()) {
				if (l.getClass().getSimpleName().equals("TreeMouseListener")) {
					l.mouseReleased(e);
				}
			}
		});
	}

	static Object invoke(ViewObject vo, String method) {
		try {
			return ViewObject.class.getMethod(method).invoke(vo);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void gridShowHideAndOrder() throws Exception {
		ContourGridView grid = grid();
		String[] views = { "documentView", "dataManager", "curveView" };
		String[] nodes = { "getTreeNode", "getSplitNode", "getWindowNode" };
		String[] flags = { "visible2D", "visible", "visibleVertical" };
		for (int v = 0; v < 3; v++) {
			Field flag = ViewObject.class.getField(flags[v]);
			clickRow(views[v], nodes[v], grid);
			assertEquals(List.of(false, true, true, true), List.of(flag.getBoolean(grid), grid.visible2D || v == 0, grid.visible || v == 1, grid.visibleVertical || v == 2), views[v]);
			clickRow(views[v], nodes[v], grid);
			assertTrue(flag.getBoolean(grid), views[v]);
		}
		// the map's drawing order: to the back is first, to the front last
		List<?> items = ((SplitViewBase) AddMenuIT.field("documentView")).tree.getItems();
		item(grid, "In den Hintergrund");
		idle();
		assertSame(grid, items.get(0));
		item(grid, "In den Vordergrund");
		idle();
		assertSame(grid, items.get(items.size() - 1));
	}

	@Test
	void shapeLayer(@TempDir Path dir) throws Exception {
		new AddMenuIT().shapeFile(dir);
		ShapeLayer shape = AddMenuIT.added(ShapeLayer.class, "area", true);
		ContourGridView grid = grid();
		// settings: the grid chosen as elevation reference
		item(shape, "Einstellungen");
		Window d = AddMenuIT.window(ShapeImportDialog.class);
		javax.swing.JList<?> list = (javax.swing.JList<?>) get(d, "itemList");
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue(grid.getName(), false));
		AddMenuIT.press(d, "OK");
		idle();
		java.io.StringWriter xml = new java.io.StringWriter();
		shape.writeXml(new java.io.PrintWriter(xml));
		assertTrue(xml.toString().contains("<ELEVATION_REFERENCE NAME=\"" + grid.getName() + "\""), xml.toString());
		// table and legend windows
		item(shape, "Tabelle anzeigen");
		idle();
		assertTrue(((Window) get(shape, "tableFrame")).isShowing());
		((Window) get(shape, "tableFrame")).setVisible(false);
		item(shape, "Legende");
		idle();
		assertTrue(((Window) get(shape, "legendFrame")).isShowing());
		((Window) get(shape, "legendFrame")).setVisible(false);
		// copy the selected polygon
		javax.swing.JTable table = (javax.swing.JTable) get(shape, "table");
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		AppSettings.plgFiles = null;
		item(shape, "Kopieren");
		idle();
		assertEquals(1, ((Vector<?>) AppSettings.plgFiles).size());
		// save as shape file
		item(shape, "Shape-Datei speichern");
		AddMenuIT.choose(dir.resolve("copy.shp").toFile());
		idle();
		io.ShapeFormatChecker back = new io.ShapeFormatChecker(dir.resolve("copy.shp").toString()); // the .shp alone
		assertEquals(List.of(1, 2020.0), List.of(back.getRecords().size(), back.getBounds()[3]));
	}

	/** A time series (.TXT: a time column, then a column per shape value) loads into a table window; its selected row colours each shape by the value in its column. */
	@Test
	void shapeTimeSeries(@TempDir Path dir) throws Exception {
		new AddMenuIT().shapeFile(dir);
		ShapeLayer shape = AddMenuIT.added(ShapeLayer.class, "area", true);
		Files.write(dir.resolve("series.txt"), List.of("year\tqh", "2020\tts1", "2021\tts2", "2022")); // an incomplete row is left out
		Files.write(dir.resolve("ts.gleg"), List.of("ts1\tts1\t255\t0\t0\t255"));
		AppSettings.getLegendModel().loadLegend(dir.resolve("ts.gleg").toString());
		javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) get(((DefaultMutableTreeNode) shape.getTreeNode()).getUserObject(), "popupMenu");
		SwingUtilities.invokeAndWait(shape::updateMenus); // as a right click does
		assertTrue(!AddMenuIT.find(menu.getComponents(), "Zeitreihen-Tabelle anzeigen").isVisible());
		item(shape, "Zeitreihen-Daten laden");
		AddMenuIT.choose(dir.resolve("series.txt").toFile());
		idle();
		Window frame = (Window) get(shape, "pendingFrame");
		javax.swing.JTable t = (javax.swing.JTable) get(shape, "timeSeriesTable");
		assertTrue(frame.isShowing());
		assertEquals(List.of(2, "year", "qh", "2021", "ts1"), List.of(t.getRowCount(), t.getColumnName(0), t.getColumnName(1), t.getValueAt(1, 0), t.getValueAt(0, 1)));
		SwingUtilities.invokeAndWait(shape::updateMenus);
		assertTrue(AddMenuIT.find(menu.getComponents(), "Zeitreihen-Tabelle anzeigen").isVisible());
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		item(shape, "Zeitreihen-Tabelle anzeigen");
		idle();
		assertTrue(frame.isShowing());
		// "qh" takes the row's value: red for ts1 (legend), grey for ts2 (not in the legend)
		int[] colours = new int[2];
		for (int row = 0; row < 2; row++) {
			int r = row;
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(30, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> {
				t.setRowSelectionInterval(r, r);
				shape.setScale(1);
				shape.paint2D(img.getGraphics(), new java.awt.geom.Point2D.Double(995, 2025));
			});
			colours[row] = img.getRGB(10, 10) & 0xffffff;
		}
		SwingUtilities.invokeAndWait(() -> frame.setVisible(false));
		assertEquals(List.of(0xff0000, java.awt.Color.GRAY.getRGB() & 0xffffff), List.of(colours[0], colours[1]));
	}

	/** A section along a PolyLineZ shape: its path follows the line, its line holds the heights against the distance along it. */
	@Test
	void shapeProfile(@TempDir Path dir) throws Exception {
		io.ShapefileWriter w = new io.ShapefileWriter();
		w.initFields(new Vector<>(List.of("ID")), new int[] { 8 });
		io.PointShape[] line = { new io.PointShape(1000, 2000, 1), new io.PointShape(1003, 2004, 2), new io.PointShape(1003, 2010, 5) };
		w.addPolylineZ(new Vector<>(List.of("L1")), new io.PolylineZShape(null, new int[] { 0 }, line));
		w.savePolylineZ(dir.resolve("line").toString());
		AddMenuIT.click("saveMenuItem");
		Window d = AddMenuIT.window(ShapeImportDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(d, 0)::doClick);
		AddMenuIT.choose(dir.resolve("line.shp").toFile());
		AddMenuIT.press(d, "OK");
		item(AddMenuIT.added(ShapeLayer.class, "line", true), "Profilschnitt entlang der Linien erstellen");
		AddMenuIT.input("along");
		ProfileView p = AddMenuIT.added(ProfileView.class, "along", true);
		assertEquals(List.of(new java.awt.geom.Point2D.Double(1000, 2000), new java.awt.geom.Point2D.Double(1003, 2004), new java.awt.geom.Point2D.Double(1003, 2010)), p.getPoints());
		assertEquals(List.of("L1"), p.getPathNames());
		assertEquals(List.of(List.of(new java.awt.geom.Point2D.Float(0, 1), new java.awt.geom.Point2D.Float(5, 2), new java.awt.geom.Point2D.Float(11, 5))), p.getPaths());
	}

	@Test
	void boreholes(@TempDir Path dir) throws Exception {
		AddMenuIT.wells("boreholeItem");
		DrillLogMap map = AddMenuIT.added(DrillLogMap.class, "wells.bid", false);
		Object before = map.getData();
		item(map, "Einstellungen");
		DrillPointSettingsDialog d = AddMenuIT.window(DrillPointSettingsDialog.class);
		AddMenuIT.press(d, "OK");
		idle();
		assertSame(d.getSettings(), map.getData());
		assertNotSame(before, map.getData());
		// "Export Stammdaten" is only in the popup with the dummy licence flag.
		AddMenuIT.later(AddMenuIT.listener("app.profile.BidExportListener", map), map);
		AddMenuIT.choose(dir.resolve("out.bid").toFile());
		idle();
		List<String> lines = Files.readAllLines(dir.resolve("out.bid"));
		assertEquals(List.of("B1", "1005.00", "2005.00", "10.00"), List.of(lines.get(0).split("\t")).subList(0, 4));
	}

	@Test
	void voronoi(@TempDir Path dir) throws Exception {
		new AddMenuIT().voronoiDiagram();
		VoronoiViewObject v = AddMenuIT.added(VoronoiViewObject.class, "points", false);
		Object colors = get(v, "colorMap");
		item(v, "Einstellungen");
		VoronoiDialog d = AddMenuIT.window(VoronoiDialog.class);
		// A cancelled border colour chooser leaves the dialog's border colour as the button shows it.
		java.awt.Color border = d.getBorderColor();
		SwingUtilities.invokeLater(((JButton) get(d, "borderColorButton"))::doClick);
		idle(); // runs inside the modal chooser's event loop, so the chooser (owned by d) is showing
		Window chooser = List.of(d.getOwnedWindows()).stream().filter(Window::isShowing).findFirst().get();
		SwingUtilities.invokeAndWait(() -> chooser.setVisible(false)); // what its Cancel button does
		idle();
		assertEquals(border, d.getBorderColor());
		AddMenuIT.press(d, "OK");
		idle();
		assertNotSame(colors, get(v, "colorMap"));
		// Both exports are only in the full edition's popup.
		AddMenuIT.later(AddMenuIT.listener("app.profile.ShpExportListener", v), v);
		AddMenuIT.choose(dir.resolve("cells.shp").toFile());
		idle();
		assertEquals(5, new ShapeFileReader(dir.resolve("cells.shp").toString()).getRecordCount()); // a cell per point
		AddMenuIT.later(AddMenuIT.listener("app.profile.GridExportListener", v), v);
		GridDialog g = AddMenuIT.window(GridDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(g, 0)::doClick);
		AddMenuIT.choose(dir.resolve("cells.asc").toFile());
		AddMenuIT.press(g, "OK");
		idle();
		RasterGrid back = new RasterGrid(dir.resolve("cells.asc").toString(), false);
		assertEquals(List.of(4.0f, 8.0f), List.of(back.getMinValue(), back.getMaxValue()));
	}

	@Test
	void digitalMap(@TempDir Path dir) throws Exception {
		new AddMenuIT().digitalMap(dir);
		RasterMap map = AddMenuIT.added(RasterMap.class, "map", false);
		item(map, "Einstellungen");
		MapCardDialog s = AddMenuIT.window(MapCardDialog.class);
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JTextField) get(s, "heightField")).setText("50"));
		AddMenuIT.press(s, "OK");
		idle();
		assertEquals(List.of(49.0, 51.0), List.of(map.getBounds().m20, map.getBounds().m21)); // a slab at the fixed height
	}

	/** The curve view's popup of a section: settings, invert, the background image items and the 3D shape export. */
	@Test
	void profileSection(@TempDir Path dir) throws Exception {
		AddMenuIT.wells("profileMenuItem");
		ProfileView section = AddMenuIT.added(ProfileView.class, "wells.bid", true);
		section.updateMenus();
		AddMenuIT.treePopup("getWindowNode", section, "Einstellungen");
		LayoutDialog d = AddMenuIT.window(LayoutDialog.class);
		boolean kinks = ((javax.swing.JCheckBox) get(d, "kinkLinesCheck")).isSelected();
		SwingUtilities.invokeAndWait(((javax.swing.JCheckBox) get(d, "kinkLinesCheck"))::doClick);
		AddMenuIT.press(d, "OK");
		idle();
		assertEquals(!kinks, ((app.core.CrossSectionLayout) get(section, "settings")).showKinkLines);
		AddMenuIT.treePopup("getWindowNode", section, "Richtung invertieren");
		idle();
		assertEquals(1005.0, section.getLastPoint().x, 1e-6);
		// a background image from a grid, set again, fitted, deleted
		AddMenuIT.treePopup("getWindowNode", section, "Bild hinzufuegen");
		GradientImageDialog g = AddMenuIT.window(GradientImageDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(g, 0)::doClick);
		AddMenuIT.choose(AddMenuIT.data("dem.asc"));
		AddMenuIT.press(g, "OK");
		idle();
		Object image = get(section, "backgroundImage");
		assertNotNull(image);
		AddMenuIT.treePopup("getWindowNode", section, "Bild einstellen");
		AddMenuIT.press(AddMenuIT.window(GradientImageDialog.class), "OK");
		idle();
		assertNotSame(image, get(section, "backgroundImage"));
		AddMenuIT.treePopup("getWindowNode", section, "Bild einpassen");
		Window fit = AddMenuIT.window(app.dialogs.BackgroundFitDialog.class);
		SwingUtilities.invokeAndWait(() -> ((javax.swing.JTextField) get(fit, "maxYField")).setText("99"));
		AddMenuIT.press(fit, "OK");
		idle();
		assertEquals(99.0, ((geometry.Bounds2D) get(section, "backgroundBounds")).maxY, 1e-6);
		AddMenuIT.treePopup("getWindowNode", section, "Bild loeschen");
		assertEquals("Wollen Sie das Hintergrundbild wirklich loeschen", ProgramRunner.answerMessage(5000));
		idle();
		assertEquals(null, get(section, "backgroundImage"));
		// Without a layer model the section has no unit areas to write.
		AddMenuIT.treePopup("getWindowNode", section, "Profil als 3D SHP-Datei speichern");
		assertEquals("Keine Schichten sichtbar", ProgramRunner.answerMessage(5000));
	}

	/** Loads the layer project of ModellingIT: DEM, unit "Sand" (base -5..-6, top 5..6), fault F1, section P1 along y = 50. */
	static UnitViewObject sand() throws Exception {
		ToolsIT.load("/tools/fault.gsipr");
		return (UnitViewObject) ProgramRunner.start().getObjects().get(0);
	}

	/** Takes the loaded project out again, so that later tests find no layer model. */
	static void unload(GvsTable project, ViewObject dem) throws Exception {
		ModelBuilder.setProject(project);
		AppSettings.selectedAttribute = "";
		AppSettings.setSelectedObject(dem);
		app.ui.MainFrame mf = ProgramRunner.start();
		app.drawing.ProfileSplitPane sections = (app.drawing.ProfileSplitPane) AddMenuIT.field("curveView");
		SwingUtilities.invokeAndWait(() -> {
			sections.reset(); // as loading a project does: the shown section too
			for (Object o : new Vector<>(mf.getObjects())) {
				mf.removeObject((ViewObject) o);
			}
			sections.clearView();
		});
	}

	/** The shape export writes the unit area the section shows: "Sand" from its top (5.5) up to the DEM (10.5..13) along P1. */
	@Test
	void profileSectionShape(@TempDir Path dir) throws Exception {
		GvsTable before = ModelBuilder.getProject();
		ViewObject dem = AppSettings.getSelectedObject();
		try {
			sand();
			ProfileView p1 = ToolsIT.profile("P1");
			AddMenuIT.treePopup("getWindowNode", p1, "Profil als 3D SHP-Datei speichern");
			AddMenuIT.choose(dir.resolve("p1.shp").toFile());
			idle();
			io.ShapeFormatChecker back = new io.ShapeFormatChecker(dir.resolve("p1.shp").toString());
			double[] box = back.getBounds(), z = (double[]) get(back, "zRange");
			assertEquals(List.of(1, 0.0, 50.0, 100.0, 50.0, 5.5, 13.0), List.of(back.getRecords().size(), box[0], box[1], box[2], box[3], z[0], z[1]));
			assertEquals("Sand", new ShapeFileReader(dir.resolve("p1.shp").toString()).getValue(0, 0));
		} finally {
			unload(before, dem);
		}
	}

	/** Picks the value in the showing input message's list and presses OK. */
	static void select(String value) throws Exception {
		javax.swing.JOptionPane pane = ProgramRunner.find(AddMenuIT.window(javax.swing.JDialog.class), javax.swing.JOptionPane.class, null);
		SwingUtilities.invokeAndWait(() -> {
			ProgramRunner.find(pane, javax.swing.JComboBox.class, null).setSelectedItem(value);
			ProgramRunner.find(pane, JButton.class, "OK").doClick();
		});
	}

	/** The layer's parameter items, its other load items and its calculation, on "Sand" with wells sampling "cl" inside it. */
	@Test
	void layerParametersAndCalculation(@TempDir Path dir) throws Exception {
		GvsTable before = ModelBuilder.getProject();
		ViewObject dem = AppSettings.getSelectedObject();
		try {
			UnitViewObject sand = sand();
			Files.write(dir.resolve("w.bid"), List.of("W1\t30\t30\t10", "W2\t70\t30\t10", "W3\t50\t60\t10"));
			Files.write(dir.resolve("w.plg"), List.of("id\ttop\tbottom\tcl", "W1\t12\t13\t5", "W2\t12\t13\t7", "W3\t6\t7\t8"));
			ProgramRunner.start().getProjectModel().setProfileNames(new Vector<>(List.of("B1"))); // the wells of a project's parameter file
			AddMenuIT.click("boreholeItem");
			Window d = AddMenuIT.window(app.dialogs.BoreholeSelectionDialog.class);
			SwingUtilities.invokeLater(AddMenuIT.button(d, 0)::doClick);
			AddMenuIT.choose(dir.resolve("w.bid").toFile());
			SwingUtilities.invokeLater(AddMenuIT.button(d, 2)::doClick);
			AddMenuIT.choose(dir.resolve("w.plg").toFile());
			AddMenuIT.press(d, "Alle Hinzufuegen->>");
			AddMenuIT.press(d, "OK");
			AddMenuIT.added(DrillLogMap.class, "w.bid", false);
			// the samples in the lower half of the unit (-5.x..0 m): W1 and W2 (-2..-3 m), not W3 (4..3 m)
			item(sand, "Parameter selektieren");
			select("cl");
			AddMenuIT.input("x");
			assertEquals("Fehlerhafte Zahleneingabe", ProgramRunner.answerMessage(5000));
			item(sand, "Parameter selektieren");
			select("cl");
			AddMenuIT.input("0");
			AddMenuIT.input("50");
			AddMenuIT.choose(dir.resolve("cl.txt").toFile());
			idle();
			List<String> lines = new java.util.ArrayList<>(Files.readAllLines(dir.resolve("cl.txt")));
			java.util.Collections.sort(lines);
			assertEquals(List.of("W1\t30.0\t30.0\t-2.0\t-3.0\t5.0", "W2\t70.0\t30.0\t-2.0\t-3.0\t7.0"), lines);
			item(sand, "Voronoi-Diagramm");
			select("cl");
			AddMenuIT.choose(dir.resolve("cl.ptd").toFile());
			VoronoiViewObject cells = AddMenuIT.added(VoronoiViewObject.class, "Sand_cl", false);
			lines = new java.util.ArrayList<>(Files.readAllLines(dir.resolve("cl.ptd")));
			java.util.Collections.sort(lines);
			assertEquals(List.of("30.0\t30.0\t5.0", "50.0\t60.0\t8.0", "70.0\t30.0\t7.0"), lines); // a site per well in the unit
			assertEquals(3, ((Vector<?>) get(cells, "points")).size());
			// extra points and a top grid
			Files.write(dir.resolve("p.dat"), List.of("20 20 1", "80 80 2"));
			item(sand, "Punkte hinzufuegen");
			AddMenuIT.choose(dir.resolve("p.dat").toFile());
			item(sand, "Grid als Top laden");
			ModellingIT.grid(dir, "top.asc", 8f);
			AddMenuIT.choose(dir.resolve("top.asc").toFile());
			idle();
			assertEquals(2, ((Vector<?>) get(sand, "markers")).size());
			assertEquals(8.0, sand.getTopGrid().sampleAtPoint(50, 50), 1e-6);
			item(sand, "Schichtoberflaeche berechnen"); // the top of the single unit is the DEM
			idle();
			assertEquals(12.0, sand.getTopTin().depthAt(50, 50), 1e-6);
			// the calculation needs the DEM; it makes the base pass through the section line's point (50, 50, 4)
			ViewObject projectDem = AppSettings.getSelectedObject();
			AppSettings.setSelectedObject(null);
			item(sand, "Schichtberechnung");
			assertEquals("DGM nicht definiert - Berechnung nicht moeglich", ProgramRunner.answerMessage(5000));
			AppSettings.setSelectedObject(projectDem);
			item(sand, "Schichtberechnung");
			AddMenuIT.press(AddMenuIT.window(app.dialogs.SurfaceCalcDialog.class), "START");
			idle();
			assertEquals(4.0, sand.valueAt(50, 50), 1e-6);
		} finally {
			unload(before, dem);
		}
	}

	@Test
	void horizontalSection(@TempDir Path dir) throws Exception {
		File png = dir.resolve("slice.png").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		AddMenuIT.click("horizontalSectionItem");
		Window d = AddMenuIT.window(SectionDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(d, 0)::doClick);
		AddMenuIT.choose(png);
		SwingUtilities.invokeLater(((JButton) get(d, "heightRefButton"))::doClick); // draped over a grid
		AddMenuIT.choose(AddMenuIT.data("dem.asc"));
		AddMenuIT.press(d, "OK");
		HorizontalSlice slice = AddMenuIT.added(HorizontalSlice.class, "slice", false);
		// an export takes the grid the project file names along with the image
		AppSettings.exportedPaths.clear();
		slice.writeXml(new java.io.PrintWriter(new java.io.StringWriter()));
		assertEquals(List.of(AddMenuIT.data("dem.asc").getPath(), png.getPath()), AppSettings.exportedPaths);
		item(slice, "Einstellungen");
		SectionDialog s = AddMenuIT.window(SectionDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JTextField) get(s, "referenceHeightField")).setText("50");
			((javax.swing.JTextField) get(s, "referenceHeightField")).postActionEvent();
		});
		AddMenuIT.press(s, "OK");
		idle();
		assertEquals(50f, get(slice, "elevation"));
		item(slice, "Als Bild speichern");
		AddMenuIT.choose(dir.resolve("out.png").toFile());
		idle();
		assertEquals(slice.getImage().getWidth(), javax.imageio.ImageIO.read(dir.resolve("out.png").toFile()).getWidth());
	}

	/** Demo mode keeps the voxel items off; behind that check the settings of a loaded model apply to it. */
	@Test
	void voxelModel() throws Exception {
		AppSettings.restrictFeatures = false;
		try {
			AddMenuIT.click("voxelModelItemHolder");
			AddMenuIT.loadVoxels();
		} finally {
			AppSettings.restrictFeatures = true;
		}
		VoxelViewObject voxels = AddMenuIT.added(VoxelViewObject.class, "voxels", true);
		Object before = get(voxels, "isoSurface");
		item(voxels, "Einstellungen");
		VoxelLayoutDialog d = AddMenuIT.window(VoxelLayoutDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JTextField iso = (javax.swing.JTextField) get(d, "isoTextField");
			iso.setText("5");
			for (java.awt.event.FocusListener l : iso.getFocusListeners()) { // the value is taken when the field loses focus
				l.focusLost(new java.awt.event.FocusEvent(iso, java.awt.event.FocusEvent.FOCUS_LOST));
			}
		});
		AddMenuIT.press(d, "OK");
		idle();
		assertNotNull(get(voxels, "isoSurface"));
		assertNotSame(before, get(voxels, "isoSurface"));
	}

	/** A layer of the layer project: base and top loaded from files, written back as TINs; its settings choose the surface of the single TIN export; alone in the map, it is painted there. */
	@Test
	void layer(@TempDir Path dir) throws Exception {
		GvsTable before = ModelBuilder.getProject();
		try {
			unload(before, AppSettings.getSelectedObject());
			ModelBuilder.setProject(new GvsTable(AddMenuIT.data("layers.gvs").getPath()));
			AppSettings.selectedAttribute = (String) ModelBuilder.getProject().getHeader().get(1); // as picked in the attribute box
			AddMenuIT.click("faultMenuItem");
			AddMenuIT.input(null);
			UnitViewObject layer = AddMenuIT.added(UnitViewObject.class, "qh", true);
			item(layer, "Grid als Basis laden");
			AddMenuIT.choose(AddMenuIT.data("dem.asc"));
			item(layer, "Gocad TIN laden : top");
			AddMenuIT.choose(AddMenuIT.data("tin.ts"));
			item(layer, "Grid speichern");
			GridDialog g = AddMenuIT.window(GridDialog.class);
			SwingUtilities.invokeLater(AddMenuIT.button(g, 0)::doClick);
			AddMenuIT.choose(dir.resolve("cut.asc").toFile());
			AddMenuIT.press(g, "OK");
			item(layer, "Export Basis & Top als GoCad-TIN");
			AddMenuIT.choose(dir.resolve("layer.ts").toFile());
			item(layer, "GoCad TIN-Datei speichern");
			AddMenuIT.choose(dir.resolve("all.ts").toFile());
			idle();
			RasterGrid base = new RasterGrid(dir.resolve("cut_base.asc").toString(), false);
			assertTrue(base.getMinValue() >= 3 && base.getMaxValue() <= 7 && base.getMinValue() < base.getMaxValue()); // sampled from dem.asc
			assertEquals(6, new GocadTinReader(dir.resolve("layer_top.ts").toString()).getPoints().length);
			assertEquals(6, new GocadTinReader(dir.resolve("all.ts").toString()).getPoints().length); // the top TIN alone
			item(layer, "Einstellungen");
			Window d = AddMenuIT.window(app.dialogs.LayerDisplayDialog.class);
			SwingUtilities.invokeAndWait(((javax.swing.JCheckBox) get(d, "topCheckBox2D"))::doClick);
			AddMenuIT.press(d, "OK");
			item(layer, "Export Base/Top als GeoObject TIN");
			AddMenuIT.choose(dir.resolve("top.tin").toFile());
			idle();
			assertEquals(2, Files.readAllLines(dir.resolve("top.tin")).size()); // the top's two faces; the base (default) has no TIN
			item(layer, "Gocad TIN laden : base"); // its outline becomes the layer's polygon
			AddMenuIT.choose(AddMenuIT.data("tin.ts"));
			item(layer, "Schicht als SHP-Datei speichern");
			AddMenuIT.choose(dir.resolve("qh.shp").toFile());
			idle();
			ShapeFileReader shp = new ShapeFileReader(dir.resolve("qh.shp").toString());
			assertEquals(List.of(1, 2020.0), List.of(shp.getRecordCount(), (double) shp.getBounds().maxY));
			assertTrue(AddMenuIT.painted(layer));
		} finally { // a layer without its project would stop later sections
			ModelBuilder.setProject(before);
			AppSettings.selectedAttribute = "";
			app.ui.MainFrame mf = ProgramRunner.start();
			for (Object o : new Vector<>(mf.getObjects())) {
				if (o instanceof UnitViewObject) {
					SwingUtilities.invokeAndWait(() -> mf.removeObject((ViewObject) o));
				}
			}
		}
	}


	/** Closes what a failed step left open, so that later tests find the program idle. */
	@AfterEach
	void closeDialogs() throws Exception {
		new AddMenuIT().closeDialogs();
	}
}
