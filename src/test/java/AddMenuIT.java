import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.dialogs.SurfaceDialog;
import app.drawing.SplitViewBase;
import app.dialogs.BoreholeSelectionDialog;
import app.dialogs.ShapeImportDialog;
import app.profile.DrillLogMap;
import app.profile.ShapeLayer;
import app.profile.BoxElement;
import app.dialogs.MapCardDialog;
import app.dialogs.SectionDialog;
import app.dialogs.SectionDialog2;
import app.dialogs.VoronoiDialog;
import app.profile.HorizontalSlice;
import app.profile.VoronoiViewObject;
import app.profile.ContourGridView;
import app.profile.RasterMap;
import app.profile.Geometry2D;
import app.profile.ProfileView;
import app.profile.UnitViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.profile.TinViewObject;
import app.profile.TinViewObject3;
import app.profile.ViewObject;
import app.core.AppSettings;
import app.ui.MainFrame;
import io.PointShape;
import io.PolygonShape;
import io.ShapefileWriter;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;

/** The add menu ("Hinzufuegen"): each item reads its file(s) and adds the object to every view. */
class AddMenuIT {

	static Object field(String name) throws Exception {
		Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(ProgramRunner.start());
	}

	/** Starts the listener of MainFrame's item (kept in the given field) as a click would, without waiting. */
	static void click(String item) throws Exception {
		JMenuItem mi = (JMenuItem) field(item);
		later(mi.getActionListeners()[0], mi);
	}

	static Throwable failure;

	static void later(java.awt.event.ActionListener l, Object source) {
		failure = null;
		SwingUtilities.invokeLater(() -> {
			try {
				l.actionPerformed(new ActionEvent(source, 0, ""));
			} catch (Throwable t) {
				failure = t;
			}
		});
	}

	/** Runs the listener of the item with this text in the object's popup menu (as built for the 2D tree). */
	static void popup(ViewObject vo, String text) throws Exception {
		JMenuItem mi = find(vo.getPopupMenu(((SplitViewBase) field("documentView")).tree).getComponents(), text);
		// Submenus the standard edition leaves out of the popup (the add menu is not in its menu bar either).
		for (Class<?> c = vo.getClass(); mi == null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (mi == null && f.getType() == javax.swing.JMenu.class) {
					f.setAccessible(true);
					mi = f.get(vo) == null ? null : find(((javax.swing.JMenu) f.get(vo)).getMenuComponents(), text);
				}
			}
		}
		assertNotNull(mi, text);
		later(mi.getActionListeners()[0], mi);
	}

	static JMenuItem find(java.awt.Component[] items, String text) {
		JMenuItem found = null;
		for (java.awt.Component c : items) {
			if (found == null && c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				found = (JMenuItem) c;
			} else if (found == null && c instanceof javax.swing.JMenu) {
				found = find(((javax.swing.JMenu) c).getMenuComponents(), text);
			}
		}
		return found;
	}

	/** Types the text (if any) into the showing input message and presses OK. */
	static void input(String text) throws Exception {
		javax.swing.JOptionPane pane = ProgramRunner.find(window(javax.swing.JDialog.class), javax.swing.JOptionPane.class, null);
		SwingUtilities.invokeAndWait(() -> {
			if (text != null) {
				ProgramRunner.find(pane, JTextField.class, null).setText(text);
			}
			ProgramRunner.find(pane, JButton.class, "OK").doClick();
		});
	}

	static <T extends Window> T window(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown", failure);
	}

	/** Picks the file in the showing file chooser. */
	static void choose(File file) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() ? ProgramRunner.find(w, JFileChooser.class, null) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(file);
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	static void press(Window w, String text) throws Exception {
		JButton b = ProgramRunner.find(w, JButton.class, text);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static File data(String name) throws Exception {
		return new File(AddMenuIT.class.getResource("/add/" + name).toURI());
	}

	/** The object is in the project and the trees of the 2D map, the 3D view and (if given) the profile pane; the map paints it. */
	static <T extends ViewObject> T added(Class<T> type, String name, boolean inProfile) throws Exception {
		MainFrame mf = ProgramRunner.start();
		T found = null;
		for (int i = 0; i < 100 && found == null; i++) {
			SwingUtilities.invokeAndWait(() -> { });
			for (Object o : mf.getObjects()) {
				if (type.isInstance(o) && ((ViewObject) o).getName().startsWith(name)) {
					found = type.cast(o);
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(found, name + " " + failure + " " + names(mf));
		assertTrue(((SplitViewBase) field("documentView")).tree.getItems().contains(found), "2D tree");
		assertTrue(((SplitViewBase) field("dataManager")).tree.getItems().contains(found), "3D tree");
		assertTrue(!inProfile || ((SplitViewBase) field("curveView")).tree.getItems().contains(found), "profile tree");
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			mf.getContentPane().paint(img.getGraphics());
		});
		if (failure != null) {
			throw new AssertionError(failure);
		}
		return found;
	}

	/** Whether the 2D map's full view shows the object: its centre lies in the view, and the picture changes when it is hidden there. */
	static boolean painted(ViewObject vo) throws Exception {
		app.drawing.MapRootPane m = MapControlsIT.map();
		app.drawing.MapCanvas c = ProgramRunner.find(m, app.drawing.MapCanvas.class, null);
		MapControlsIT.click(m, "Gesamtansicht");
		int[] shown = MapControlsIT.render(c);
		vo.visible2D = false;
		int[] hidden = MapControlsIT.render(c);
		vo.visible2D = true;
		geometry.Transform3D b = vo.getBounds();
		return c.getVisibleBounds().contains((b.m00 + b.m01) / 2, (b.m10 + b.m11) / 2) && !java.util.Arrays.equals(shown, hidden);
	}

	static List<String> names(MainFrame mf) {
		List<String> names = new java.util.ArrayList<>();
		mf.getObjects().forEach(o -> names.add(((ViewObject) o).getName()));
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				names.add(w.getClass().getSimpleName());
			}
		}
		return names;
	}

	@Test
	void grid(@TempDir Path dir) throws Exception {
		click("gridMenuItem");
		SurfaceDialog d = window(SurfaceDialog.class);
		SwingUtilities.invokeLater(() -> ProgramRunner.find(d, JButton.class, null).doClick());
		choose(data("dem.asc"));
		press(d, "OK");
		ContourGridView grid = added(ContourGridView.class, "dem", true);
		assertTrue(painted(grid));
		assertEquals(List.of(1000.0, 1030.0, 3.0, 7.0), List.of(grid.getBounds().m00, grid.getBounds().m01, grid.getBounds().m20, grid.getBounds().m21));
		// its popup in the map's tree: settings, then remove from the map only
		popup(grid, "Einstellungen");
		window(javax.swing.JDialog.class).setVisible(false);
		// Only the full edition's popup has "Raster speichern"; the ESRI grid its listener writes reads back with the grid's reader.
		later(listener("app.profile.SaveGridAction2", grid), grid);
		choose(dir.resolve("out.asc").toFile());
		SwingUtilities.invokeAndWait(() -> { });
		app.contour.RasterGrid back = new app.contour.RasterGrid(dir.resolve("out.asc").toString(), false);
		app.contour.RasterGrid dem = new app.contour.RasterGrid(data("dem.asc").getPath(), false);
		assertEquals(List.of(dem.getMinX(), dem.getMinY(), 3.0f, 7.0f), List.of(back.getMinX(), back.getMinY(), back.getMinValue(), back.getMaxValue()));
		popup(grid, "Objekt loeschen");
		ProgramRunner.answerMessage(5000);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(!((SplitViewBase) field("documentView")).tree.getItems().contains(grid));
		assertTrue(((SplitViewBase) field("dataManager")).tree.getItems().contains(grid));
		// A file that is not a grid adds nothing.
		int count = ProgramRunner.start().getObjects().size();
		click("gridMenuItem");
		SurfaceDialog d2 = window(SurfaceDialog.class);
		SwingUtilities.invokeLater(() -> ProgramRunner.find(d2, JButton.class, null).doClick());
		java.nio.file.Files.writeString(dir.resolve("notes.asc"), "no grid\n");
		choose(dir.resolve("notes.asc").toFile());
		press(d2, "OK");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(null, failure);
		assertEquals(count, ProgramRunner.start().getObjects().size());
	}

	/** The listener of a popup item only the full edition shows (the popup is built once, when the object is added). */
	static java.awt.event.ActionListener listener(String type, Object owner) throws Exception {
		java.lang.reflect.Constructor<?> c = Class.forName(type).getDeclaredConstructors()[0];
		c.setAccessible(true);
		return (java.awt.event.ActionListener) c.newInstance(owner);
	}

	@Test
	void tin(@TempDir Path dir) throws Exception {
		click("modelMenuItem");
		input("tin1");
		TinViewObject tin = added(TinViewObject.class, "tin1", true);
		popup(tin, "GoCad TIN laden");
		choose(data("tin.ts"));
		for (int i = 0; i < 50 && tin.getTinData() == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull(tin.getTinData());
		added(TinViewObject.class, "tin1", true);
		// the legend shows the highest z at its top, beside the high colour, as the TIN's build set it
		popup(tin, "Legende");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals((double) tin.getBounds().m21, AddPopupIT.get(AddPopupIT.get(tin, "legendPanel"), "minValue"));
		// The exports of the full edition's popup, read back with the program's readers.
		later(listener("app.profile.ExportGocadAction", tin), tin);
		choose(dir.resolve("out.ts").toFile());
		later(listener("app.profile.ExportTinAction", tin), tin);
		choose(dir.resolve("out.gxml").toFile());
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(6, new app.terrain.GocadTinReader(dir.resolve("out.ts").toString()).getPoints().length); // two triangles
		Vector<?> back = new app.terrain.ProjectLoader(dir.resolve("out.gxml").toString()).getTins();
		assertEquals(2020.0, ((TinViewObject) back.get(0)).getBounds().m11, 1e-6);
	}

	static JButton button(Window w, int index) {
		java.util.List<JButton> all = new java.util.ArrayList<>();
		collect(w, all);
		return all.get(index);
	}

	static void collect(java.awt.Component c, java.util.List<JButton> all) {
		if (c instanceof JButton) {
			all.add((JButton) c);
		} else if (c instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				collect(child, all);
			}
		}
	}

	@Test
	void shapeFile(@TempDir Path dir) throws Exception {
		ShapefileWriter w = new ShapefileWriter();
		w.initFields(new Vector<>(List.of("UNIT")), new int[] { 8 });
		PointShape[] ring = { new PointShape(1000, 2000), new PointShape(1000, 2020), new PointShape(1020, 2020), new PointShape(1000, 2000) };
		w.addPolygon(new Vector<>(List.of("qh")), new PolygonShape(null, new int[] { 0 }, ring));
		w.savePolygon(dir.resolve("area").toString());
		click("saveMenuItem");
		Window d = window(ShapeImportDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(dir.resolve("area.shp").toFile());
		press(d, "OK");
		ShapeLayer shape = added(ShapeLayer.class, "area", true);
		assertEquals(2020.0, shape.getBounds().m11, 1e-6);
	}

	/** Picks the .bid and .blg in the showing borehole dialog, takes all wells and presses OK. */
	static void wells(String item) throws Exception {
		click(item);
		Window d = window(BoreholeSelectionDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(data("wells.bid"));
		SwingUtilities.invokeLater(button(d, 1)::doClick);
		choose(data("wells.blg"));
		press(d, "Alle Hinzufuegen->>");
		press(d, "OK");
	}

	@Test
	void boreholes() throws Exception {
		wells("boreholeItem");
		DrillLogMap map = added(DrillLogMap.class, "wells.bid", false);
		// x range of both wells; bottom of B1 (altitude 10, 8 m deep in the .blg)
		assertEquals(List.of(1005.0, 1015.0, 2.0), List.of(map.getBounds().m00, map.getBounds().m01, map.getBounds().m20));
	}

	/** Samples read through the borehole dialog's numeric file; one point per well gives a TIN, not twice under one name. */
	@Test
	void numericParameter(@TempDir Path dir) throws Exception {
		java.nio.file.Files.write(dir.resolve("n.bid"), List.of("N1\t1000\t2000\t10", "N2\t1020\t2000\t10", "N3\t1010\t2020\t10"));
		java.nio.file.Files.write(dir.resolve("n.plg"), List.of("id\ttop\tbottom\tcl", "N1\t0\t2\t5", "N2\t0\t2\t7", "N3\t0\t2\t9"));
		click("boreholeItem");
		Window d = window(BoreholeSelectionDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(dir.resolve("n.bid").toFile());
		SwingUtilities.invokeLater(button(d, 2)::doClick);
		choose(dir.resolve("n.plg").toFile());
		press(d, "Alle Hinzufuegen->>");
		press(d, "OK");
		added(DrillLogMap.class, "n.bid", false);
		for (int i = 0; i < 2; i++) {
			click("galmeliaMenuItem");
			input(null);
			press(window(app.dialogs.DisplaySettingsDialog.class), "OK");
		}
		TinViewObject3 tin = added(TinViewObject3.class, "cl  0r", false);
		assertEquals(List.of(1000.0, 1020.0, 2020.0), List.of(tin.getBounds().m00, tin.getBounds().m01, tin.getBounds().m11));
		assertEquals("Zu wenig Punkte oder Parameter schon vorhanden", ProgramRunner.answerMessage(5000));
	}

	@Test
	void profileSectionThroughBoreholes() throws Exception {
		wells("profileMenuItem");
		ProfileView section = added(ProfileView.class, "wells.bid", true);
		assertEquals(1015.0, section.getLastPoint().x, 1e-6);
	}

	@Test
	void digitalMap(@TempDir Path dir) throws Exception {
		File png = dir.resolve("map.png").toFile();
		javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		click("digitalMapItem");
		Window d = window(MapCardDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(png);
		assertEquals("World-File nicht vorhanden", ProgramRunner.answerMessage(5000));
		java.nio.file.Files.write(dir.resolve("map.pgw"), List.of("10", "0", "0", "-10", "1000", "2040"));
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(png);
		press(d, "OK");
		RasterMap map = added(RasterMap.class, "map", false);
		assertEquals(List.of(1000.0, 2040.0), List.of(map.getBounds().m00, map.getBounds().m11));
	}

	/** Fault, Geometry2D and profile section start empty under the name typed in. */
	@Test
	void namedObjects() throws Exception {
		click("closeMenuItem");
		input("fault1");
		added(BoxElement.class, "fault1", true);
		click("contourMenuItem");
		input("geo1");
		added(Geometry2D.class, "geo1", true);
		click("sectionMenuItem");
		input("section1");
		added(ProfileView.class, "section1", true);
	}

	@Test
	void layerNeedsLayerProject() throws Exception {
		GvsTable before = ModelBuilder.getProject();
		try {
			ModelBuilder.setProject(null);
			click("faultMenuItem");
			assertEquals("GVS-Datei nicht geladen   :", ProgramRunner.answerMessage(5000));
			ModelBuilder.setProject(new GvsTable(data("layers.gvs").getPath()));
			click("faultMenuItem");
			input(null);
			added(UnitViewObject.class, "qh", true);
		} finally {
			ModelBuilder.setProject(before);
		}
	}

	/** Demo mode keeps both voxel items off; their work behind that check still loads the model. */
	@Test
	void voxelModels() throws Exception {
		AppSettings.restrictFeatures = false;
		try {
			click("voxelModelItemHolder");
			loadVoxels();
			VoxelViewObject first = added(VoxelViewObject.class, "voxels", true);
			assertEquals(1020.0, first.getBounds().m01, 1e-6);
			java.lang.reflect.Constructor<?> append = Class.forName("app.ui.AppendVoxelModelListener").getDeclaredConstructor(MainFrame.class);
			append.setAccessible(true);
			later((java.awt.event.ActionListener) append.newInstance(ProgramRunner.start()), ProgramRunner.start());
			loadVoxels();
			assertTrue(added(VoxelViewObject.class, "voxels(", true) != first);
		} finally {
			AppSettings.restrictFeatures = true;
		}
	}

	static void loadVoxels() throws Exception {
		VoxelLayoutDialog d = window(VoxelLayoutDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(data("voxels.csv"));
		press(d, "OK");
	}

	/** Closes what a failed step left open, so that later tests find the program idle. */
	@AfterEach
	void closeDialogs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					w.setVisible(false);
				}
			}
		});
	}

	@Test
	void voronoiDiagram() throws Exception {
		click("pointSetMenuItem");
		Window d = window(VoronoiDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(data("points.dat"));
		press(d, "OK");
		VoronoiViewObject v = added(VoronoiViewObject.class, "points", false);
		assertEquals(1020.0, v.getBounds().m01, 1e-6);
	}

	/** Horizontal and vertical sections show an image (or a grid) in the plane the dialog gives. */
	@Test
	void sections(@TempDir Path dir) throws Exception {
		File png = dir.resolve("slice.png").toFile();
		javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		click("horizontalSectionItem");
		Window d = window(SectionDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(png);
		press(d, "OK");
		// the image gets a transparent border of one cell: the 4x4 image at 0,0 with cells of 1 covers -1..5
		geometry.Transform3D b = added(HorizontalSlice.class, "slice", false).getBounds();
		assertEquals("-1.0 -1.0 5.0 5.0", b.m00 + " " + b.m10 + " " + b.m01 + " " + b.m11);
		// turned by 90 degrees clockwise about its lower left corner its top lies at 0, the border's at 1
		File turned = dir.resolve("turned.png").toFile();
		javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", turned);
		click("horizontalSectionItem");
		SectionDialog t = window(SectionDialog.class);
		SwingUtilities.invokeLater(button(t, 0)::doClick);
		choose(turned);
		Field af = SectionDialog.class.getDeclaredField("angleField");
		af.setAccessible(true);
		JTextField angle = (JTextField) af.get(t);
		Field tf = SectionDialog.class.getDeclaredField("transparency2DField");
		tf.setAccessible(true);
		JTextField transparency = (JTextField) tf.get(t);
		SwingUtilities.invokeAndWait(() -> {
			angle.setText("90");
			transparency.setText("0.5");
			for (JTextField f : new JTextField[] { angle, transparency }) {
				for (java.awt.event.FocusListener l : f.getFocusListeners()) {
					l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
				}
			}
		});
		press(t, "OK");
		HorizontalSlice turnedSlice = added(HorizontalSlice.class, "turned", false);
		assertEquals(1.0, turnedSlice.getBounds().m11, 1e-6);
		// half transparent: the image takes alpha 128, its border stays clear
		BufferedImage shown = turnedSlice.getImage();
		assertEquals(List.of(128, 0), List.of(shown.getRGB(shown.getWidth() / 2, shown.getHeight() / 2) >>> 24, shown.getRGB(0, 0) >>> 24));
		click("verticalSectionItem");
		d = window(SectionDialog2.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(data("dem.asc"));
		press(d, "OK");
		added(ProfileView.class, "dem(", true);
	}

	/** In each view's tree popup "Objekt isolieren" shows the object alone there, "Objekt loeschen" takes it out of that view only. */
	@Test
	void treePopups() throws Exception {
		click("closeMenuItem");
		input("fault2");
		ViewObject fault = added(BoxElement.class, "fault2", true);
		click("contourMenuItem");
		input("geo2");
		ViewObject geo = added(Geometry2D.class, "geo2", true);
		click("modelMenuItem");
		input("tin2");
		ViewObject tin = added(TinViewObject.class, "tin2", true);
		String[] views = { "documentView", "dataManager", "curveView" };
		String[] nodes = { "getTreeNode", "getSplitNode", "getWindowNode" };
		String[] flags = { "visible2D", "visible", "visibleVertical" };
		for (int v = 0; v < 3; v++) {
			Field flag = ViewObject.class.getField(flags[v]);
			for (ViewObject vo : List.of(fault, geo, tin)) {
				treePopup(nodes[v], vo, "Objekt isolieren");
				SwingUtilities.invokeAndWait(() -> { });
				assertEquals(List.of(vo == fault, vo == geo, vo == tin), List.of(flag.getBoolean(fault), flag.getBoolean(geo), flag.getBoolean(tin)), views[v]);
			}
			if (v < 2) { // the profile view's popup has no delete item
				treePopup(nodes[v], tin, "Objekt loeschen");
				ProgramRunner.answerMessage(5000);
				SwingUtilities.invokeAndWait(() -> { });
				assertTrue(!((SplitViewBase) field(views[v])).tree.getItems().contains(tin), views[v]);
				assertTrue(((SplitViewBase) field("curveView")).tree.getItems().contains(tin));
			}
		}
	}

	/** Runs the item with this text in the popup of the object's tree node (kept by the view's node getter), as a right click shows it. */
	static void treePopup(String node, ViewObject vo, String text) throws Exception {
		Object item = ((javax.swing.tree.DefaultMutableTreeNode) ViewObject.class.getMethod(node).invoke(vo)).getUserObject();
		Field popup = app.drawing.TreeItem.class.getDeclaredField("popupMenu");
		popup.setAccessible(true);
		JMenuItem mi = find(((javax.swing.JPopupMenu) popup.get(item)).getComponents(), text);
		assertNotNull(mi, node + " " + text);
		later(mi.getActionListeners()[0], mi);
	}

	@Test
	void digitalMapWhoseImageIsGoneIsNotAdded(@TempDir Path dir) throws Exception {
		File png = dir.resolve("sheet.png").toFile();
		javax.imageio.ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		java.nio.file.Files.write(dir.resolve("sheet.pgw"), List.of("10", "0", "0", "-10", "1000", "2040"));
		click("digitalMapItem");
		Window d = window(MapCardDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(png);
		JTextField path = (JTextField) AddPopupIT.get(d, "imagePathField");
		SwingUtilities.invokeAndWait(() -> path.setText(dir.resolve("gone.png").toString()));
		press(d, "OK");
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(failure);
		assertFalse(d.isShowing());
		assertFalse(names(ProgramRunner.start()).contains("sheet"));
	}

	@Test
	void shapeWithTheBlankHeightRowHasNoHeightReference(@TempDir Path dir) throws Exception {
		ShapefileWriter w = new ShapefileWriter();
		w.initFields(new Vector<>(List.of("UNIT")), new int[] { 8 });
		PointShape[] ring = { new PointShape(1000, 2000), new PointShape(1000, 2020), new PointShape(1020, 2020), new PointShape(1000, 2000) };
		w.addPolygon(new Vector<>(List.of("qh")), new PolygonShape(null, new int[] { 0 }, ring));
		w.savePolygon(dir.resolve("plain").toString());
		ShapeImportDialog d = new ShapeImportDialog((java.awt.Frame) field("mainFrame"), "SHP-Datei");
		d.setLayers(new Vector());
		SwingUtilities.invokeLater(d::populateItems);
		window(ShapeImportDialog.class);
		SwingUtilities.invokeLater(button(d, 0)::doClick);
		choose(dir.resolve("plain.shp").toFile());
		javax.swing.JList rows = (javax.swing.JList) AddPopupIT.get(d, "itemList");
		SwingUtilities.invokeAndWait(() -> rows.setSelectedIndex(0));
		press(d, "OK");
		assertFalse(d.isShowing());
		assertNull(d.getSelectedItem());
	}

	/** Settings confirmed on a TIN layer that has no mesh and no points yet. */
	@Test
	void tinSettingsWithoutMesh() throws Exception {
		click("modelMenuItem");
		input("tin3");
		TinViewObject tin = added(TinViewObject.class, "tin3", true);
		SwingUtilities.invokeAndWait(tin::settingsChanged);
		assertEquals(null, tin.getBounds());
	}

	/** The palette colour of a value above a model whose values, 11 to 18, leave out 1.0 too. */
	@Test
	void voxelColourOutsideTheRange(@TempDir Path dir) throws Exception {
		AppSettings.restrictFeatures = false;
		try {
			String csv = java.nio.file.Files.readString(data("voxels.csv").toPath());
			StringBuilder rows = new StringBuilder(csv.substring(0, csv.indexOf("float,float\n") + 12));
			for (int i = 11; i <= 18; i++) {
				rows.append(i).append(',').append(i).append('\n');
			}
			java.nio.file.Files.writeString(dir.resolve("high.csv"), rows);
			click("voxelModelItemHolder");
			VoxelLayoutDialog d = window(VoxelLayoutDialog.class);
			SwingUtilities.invokeLater(button(d, 0)::doClick);
			choose(dir.resolve("high.csv").toFile());
			press(d, "OK");
			added(VoxelViewObject.class, "high", true);
			java.awt.Color[] colour = new java.awt.Color[1];
			SwingUtilities.invokeAndWait(() -> colour[0] = d.getColorFromValue(30.0));
			assertNotNull(colour[0]);
		} finally {
			AppSettings.restrictFeatures = true;
		}
	}
}
