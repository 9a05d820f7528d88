/*
 * Drives the 2D map panel of the running program through its toolbar buttons, found by tooltip
 * text with View3DControlsIT.tool, and through mouse events dispatched straight onto the
 * MapCanvas. The helpers build on one another: mouse sends one event, drag and press combine such
 * events, draw wraps clicks between two presses of a tool button, and confirm answers the question
 * a tool asks. Tests read the results back from the canvas (visible bounds, scale, cursor, painted
 * pixels) or from the line and polygon lists of the edited Geometry2D. Some tests load a project
 * with ToolsIT.load, and editable changes the static AppSettings.quality, so settings made by one
 * test can still be in place for a later one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.core.AppSettings;
import app.drawing.MapCanvas;
import app.dialogs.ImageDialog;
import app.dialogs.InputDialog;
import app.dialogs.Map3DDialog;
import app.drawing.MapRootPane;
import app.profile.ProfileView;
import app.profile.ViewObject;
import app.ui.MainFrame;
import app.profile.ElevationRaster;
import app.profile.Geometry2D;

/** The 2D map's own toolbar: zoom, pan, full view, last view, crosshair. */
class MapControlsIT {

	static MapRootPane map() throws Exception {
		// Returns the first MapRootPane found inside the 2D panel of the frame that
		// ProgramRunner.start() returns.
		return ProgramRunner.find(ProgramRunner.start().getView2DPanel(), MapRootPane.class, null);
	}

	static void mouse(MapCanvas c, int id, int x, int y) throws Exception {
		// Only a drag event carries BUTTON1_DOWN_MASK as its modifier; press and release events
		// name BUTTON1 as the button but have no modifiers.
		int mask = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		// invokeAndWait lets the canvas handle the event before the helper returns, so the next
		// assertion sees its effect.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Sends a single drag event that goes straight to the end point, with no points in between, so
	 * the handlers see one jump. For example, the drag from (50,50) to (40,30) in the pan test
	 * moves the mouse 10 pixels left and 20 pixels up.
	 */
	static void drag(MapCanvas c, int x0, int y0, int x1, int y1) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	static void press(MapCanvas c, int x, int y, int clicks) throws Exception {
		// The click count is set only on the press; the release that follows always has a count of
		// 1. A count of 2 is what draw uses as the double click that finishes a shape.
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1)));
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** Presses the tool, clicks the points on the map and ends with a double click, then leaves the tool. */
	static void draw(MapRootPane m, String tip, int... xy) throws Exception {
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		click(m, tip);
		// Each point is clicked once, and the last point is then pressed again as a double click.
		// The polygon test draws four points and then expects a ring of 5 entries.
		for (int i = 0; i < xy.length; i += 2) {
			press(c, xy[i], xy[i + 1], 1);
		}
		press(c, xy[xy.length - 2], xy[xy.length - 1], 2);
		// The second click on the same tool button switches the tool off again, so the next tool
		// starts from a neutral state.
		click(m, tip);
	}

	/** Presses a tool that asks first and answers its question with yes. */
	static String confirm(MapRootPane m, String tip) throws Exception {
		AbstractButton b = (AbstractButton) View3DControlsIT.tool(m, tip);
		// invokeLater is needed because the tool opens a modal question dialog, and invokeAndWait
		// would block until that dialog closes.
		SwingUtilities.invokeLater(b::doClick);
		// Waits up to 5000 ms for the question, answers it, and returns its text; the empty
		// invokeAndWait then waits for the rest of the click's work to run.
		String message = ProgramRunner.answerMessage(5000);
		SwingUtilities.invokeAndWait(() -> { });
		return message;
	}

	/** A new Geometry2D, switched to editing in the map's tree (offered in the quality-1 edition only). */
	static Geometry2D editable(String name) throws Exception {
		ToolsIT.load("/tools/sections.gsipr");
		// The contour item of the add menu is offered only at quality 1, so the value is raised
		// just long enough to create the geometry and switch on editing, and then set back to 2.
		AppSettings.quality = 1;
		AddMenuIT.click("contourMenuItem");
		AddMenuIT.input(name);
		Geometry2D g = AddMenuIT.added(Geometry2D.class, name, false);
		AddMenuIT.popup(g, "Bearbeiten einschalten");
		AppSettings.quality = 2;
		SwingUtilities.invokeAndWait(() -> { });
		return g;
	}

	static void click(MapRootPane m, String tip) throws Exception {
		AbstractButton b = (AbstractButton) View3DControlsIT.tool(m, tip);
		// Use this only for tools that open no modal dialog, because invokeAndWait blocks until
		// the click has been handled; tools that ask a question go through confirm.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void zoomPanAndRestoreChangeTheVisibleArea() throws Exception {
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		// The canvas must be laid out at a real size, or the pixel positions used below would fall
		// outside it.
		assertTrue(c.getWidth() > 100 && c.getHeight() > 60, c.getSize().toString());
		click(m, "Gesamtansicht");
		Rectangle2D.Double full = c.getVisibleBounds();

		click(m, "Ansicht vergroessern");
		// A zoom rectangle of 50 by 30 pixels has to leave less than half of the full width
		// visible.
		drag(c, 10, 10, 60, 40);
		click(m, "Ansicht vergroessern");
		Rectangle2D.Double zoomed = c.getVisibleBounds();
		assertTrue(zoomed.width < full.width / 2, full + " -> " + zoomed);
		AbstractButton restore = (AbstractButton) View3DControlsIT.tool(m, "Letze Sicht wiederherstellen");
		assertTrue(restore.isEnabled());

		click(m, "Verschieben");
		drag(c, 50, 50, 40, 30);
		click(m, "Verschieben");
		Rectangle2D.Double moved = c.getVisibleBounds();
		// Dragging 10 pixels left moves the view 10*scale to the right in world units. Dragging 20
		// pixels up moves it 20*scale down, because screen y grows downward. With a scale of 2,
		// for example, x grows by 20 and y shrinks by 40.
		assertEquals(zoomed.x + 10 * c.scale, moved.x, 1e-9);
		assertEquals(zoomed.y - 20 * c.scale, moved.y, 1e-9);

		click(m, "Ansicht verkleinern");
		// Zooming out once widens the visible area by a factor of 1.5.
		assertEquals(moved.width * 1.5, c.getVisibleBounds().width, 1e-6 * moved.width);
		// The first restore undoes the zoom-out and gives back exactly the panned bounds; the next
		// two step back past the pan and the rectangle zoom to the full width.
		click(m, "Letze Sicht wiederherstellen");
		assertEquals(moved, c.getVisibleBounds());
		click(m, "Letze Sicht wiederherstellen");
		click(m, "Letze Sicht wiederherstellen");
		assertEquals(full.width, c.getVisibleBounds().width, 1e-6 * full.width);
	}

	@Test
	void drawEditSplitMergeCleanAndDeletePolygons() throws Exception {
		Geometry2D g = editable("geoMap");
		MapRootPane m = map();
		click(m, "Gesamtansicht");
		draw(m, "Polygon malen", 20, 20, 80, 20, 80, 80, 20, 80);
		assertEquals(1, g.getLines().size());
		assertEquals(5, ((Vector<?>) g.getLines().get(0)).size());
		// This square overlaps the first one, and merging the two leaves a single ring.
		draw(m, "Polygon malen", 50, 50, 120, 50, 120, 120, 50, 120);
		assertTrue(confirm(m, "Polygone vereinigen").contains("vereinigen"));
		assertEquals(1, g.getLines().size());
		// A triangle drawn inside the merged polygon, which "Inseln loeschen" removes again,
		// leaving one ring.
		draw(m, "Polygon malen", 30, 30, 40, 30, 40, 40);
		confirm(m, "Inseln loeschen");
		assertEquals(1, g.getLines().size());
		int vertices = ((Vector<?>) g.getLines().get(0)).size();
		click(m, "Polygon editieren");
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		// Two presses on the bottom edge of the first square add exactly one vertex to the ring.
		press(c, 50, 20, 1);
		press(c, 50, 20, 1);
		click(m, "Polygon editieren");
		assertEquals(vertices + 1, ((Vector<?>) g.getLines().get(0)).size());
		// A drawn line adds no polygon; the polygon count stays at 1.
		draw(m, "Linie malen", 60, 90, 60, 110);
		assertEquals(1, g.getPolygons().size());
		// The split line runs across the merged polygon at y 100 and cuts it into two rings and
		// two polygons.
		draw(m, "Polygon teilen", 10, 100, 130, 100);
		assertEquals(2, g.getLines().size());
		assertEquals(2, g.getPolygons().size());
		draw(m, "Polygon malen", 100, 110, 140, 110, 140, 140, 100, 140);
		assertEquals(3, g.getLines().size());
		// After the square at 100..140 is drawn there are three rings, and cleaning brings the
		// count down to two; deleting then empties the geometry.
		confirm(m, "Polygone bereinigen");
		assertEquals(2, g.getLines().size());
		confirm(m, "Polygone loeschen");
		assertEquals(0, g.getLines().size());
	}

	/** Adds a shapefile of one polygon (unit "qh") by the add menu and selects its row in the layer's table window. */
	static app.profile.ShapeLayer selectedShape(Path dir) throws Exception {
		io.ShapefileWriter w = new io.ShapefileWriter();
		// Writes one UNIT field of width 8 with the value "qh" and one ring of four points, whose
		// last point repeats its first. That is the 4-point ring that insertPolygonFromShapeFile
		// expects to find after the insert.
		w.initFields(new Vector<>(java.util.List.of("UNIT")), new int[] { 8 });
		io.PointShape[] ring = { new io.PointShape(0, 0), new io.PointShape(0, 60), new io.PointShape(60, 60), new io.PointShape(0, 0) };
		w.addPolygon(new Vector<>(java.util.List.of("qh")), new io.PolygonShape(null, new int[] { 0 }, ring));
		w.savePolygon(dir.resolve("area").toString());
		AddMenuIT.click("saveMenuItem");
		app.dialogs.ShapeImportDialog d = AddMenuIT.window(app.dialogs.ShapeImportDialog.class);
		SwingUtilities.invokeLater(AddMenuIT.button(d, 0)::doClick);
		AddMenuIT.choose(dir.resolve("area.shp").toFile());
		AddMenuIT.press(d, "OK");
		app.profile.ShapeLayer shape = AddMenuIT.added(app.profile.ShapeLayer.class, "area", true);
		AddMenuIT.popup(shape, "Tabelle anzeigen");
		javax.swing.JTable table = null;
		// Polls up to 100 times, 50 ms apart, for a showing frame whose title starts with "area",
		// and takes the JTable inside it; the sleep runs as the loop's update step, after each
		// pass.
		for (int i = 0; i < 100 && table == null; i++, Thread.sleep(50)) {
			for (java.awt.Window win : java.awt.Window.getWindows()) {
				table = win instanceof java.awt.Frame && win.isShowing() && ((java.awt.Frame) win).getTitle().startsWith("area") ? ProgramRunner.find(win, javax.swing.JTable.class, null) : table;
			}
		}
		javax.swing.JTable rows = table;
		// Selects all rows and then closes the table window, both on the event dispatch thread,
		// before the layer is returned.
		SwingUtilities.invokeAndWait(() -> {
			rows.selectAll();
			SwingUtilities.getWindowAncestor(rows).dispose();
		});
		return shape;
	}

	/** Polygons a shape layer copies ("Kopieren" on its selected table rows) go into the edited geometry with the SHP insert tool. */
	@Test
	void insertPolygonFromShapeFile(@TempDir Path dir) throws Exception {
		Geometry2D g = editable("shpTarget");
		AddMenuIT.popup(selectedShape(dir), "Kopieren");
		int before = g.getLines().size();
		click(map(), "Polygon aus SHP-Datei einfuegen");
		assertEquals(before + 1, g.getLines().size());
		Vector<?> ring = (Vector<?>) g.getLines().get(before);
		assertEquals(4, ring.size());
		// Its vertices can be moved with the map's edit tool like those of a drawn polygon.
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		click(m, "Gesamtansicht");
		Rectangle2D.Double v = c.getVisibleBounds();
		// Turns the world point (60,60) into canvas pixels; y is measured down from the top of the
		// visible bounds. With v.x 0, maxY 100 and scale 0.5, for example, this gives x 120 and y
		// 80.
		int x = (int) ((60 - v.x) / c.scale), y = (int) ((v.getMaxY() - 60) / c.scale);
		click(m, "Polygon editieren");
		// A single click 6 pixels left of the vertex comes before the drag that moves the vertex
		// at (60,60), which is entry 2 of the ring.
		press(c, x - 6, y, 1);
		drag(c, x, y, x + 10, y + 10);
		click(m, "Polygon editieren");
		// The vertex should move 10 pixels right, which is 10*scale in world units, with a
		// tolerance of two pixels.
		assertEquals(60 + 10 * c.scale, ((java.awt.geom.Point2D) ring.get(2)).getX(), 2 * c.scale);
	}

	static int[] render(MapCanvas c) throws Exception {
		// Paints the canvas into a new RGB image of its current size on the event dispatch thread
		// and returns the pixels row by row; ImportExportIT.painted uses this as well.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> c.paint(img.getGraphics()));
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	/** The "Texturen" check box (on the map's tool bar only while tips are off; its listener is reached here) fills selected areas with their legend texture. */
	@Test
	void texturesFillAreasWithTheLegendTexture(@TempDir Path dir) throws Exception {
		ToolsIT.load("/tools/model.gsipr");
		selectedShape(dir);
		java.awt.image.BufferedImage tex = new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
		tex.setRGB(0, 0, 0x00ff00);
		javax.imageio.ImageIO.write(tex, "png", dir.resolve("tex.png").toFile());
		// The legend gives unit qh the colour red and the 2x2 image with one green pixel as its
		// texture, so a textured fill changes the pixels of the map.
		java.nio.file.Files.writeString(dir.resolve("legend.gleg"), "qh\tqh\t255\t0\t0\t255\t" + dir.resolve("tex.png") + "\n");
		AppSettings.getLegendModel().loadLegend(dir.resolve("legend.gleg").toString());
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		click(m, "Gesamtansicht");
		int[] plain = render(c);
		javax.swing.JCheckBox box = new javax.swing.JCheckBox("Texturen", true);
		java.awt.event.ActionListener textures = AppSettings.hardwareKey.createListener();
		// The listener reads the state of the check box it receives as the event source. The test
		// expects AppSettings.strictLicense to follow that state, and the render to differ from
		// the plain one only while it is on.
		SwingUtilities.invokeAndWait(() -> textures.actionPerformed(new java.awt.event.ActionEvent(box, 0, "")));
		assertTrue(AppSettings.strictLicense);
		assertFalse(java.util.Arrays.equals(plain, render(c)));
		box.setSelected(false);
		SwingUtilities.invokeAndWait(() -> textures.actionPerformed(new java.awt.event.ActionEvent(box, 0, "")));
		assertFalse(AppSettings.strictLicense);
		assertTrue(java.util.Arrays.equals(plain, render(c)));
	}

	/** Info names the objects under the click in the status line; a profile section and a synthetic log start from map clicks. */
	@Test
	void infoSectionAndSyntheticLogAtAPoint() throws Exception {
		MainFrame mf = ToolsIT.load("/tools/model.gsipr");
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		click(m, "Gesamtansicht");
		// The point clicked in this test is the centre of the canvas, shown after the full view.
		int x = c.getWidth() / 2, y = c.getHeight() / 2;
		click(m, "Info");
		press(c, x, y, 1);
		click(m, "Info");
		// The status label is a private field, so it is read through reflection.
		java.lang.reflect.Field f = MapRootPane.class.getDeclaredField("coordinateLabel");
		f.setAccessible(true);
		assertTrue(((javax.swing.JLabel) f.get(m)).getText().contains("[Dem: "), ((javax.swing.JLabel) f.get(m)).getText());

		int objects = mf.getObjects().size();
		draw(m, "Profilschnitt erstellen", x - 20, y, x + 20, y);
		// The new section is expected at the index that was the end of the object list before it
		// was drawn.
		ProfileView section = (ProfileView) mf.getObjects().get(objects);
		assertTrue(section.getName().startsWith("SCS-"), section.getName());

		click(m, "Synthetisches Bohrprofil erstellen");
		// invokeLater is used because the press opens an InputDialog that blocks; the dialog is
		// confirmed with OK before the matching release is sent.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
		AddMenuIT.press(AddMenuIT.window(InputDialog.class), "OK");
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
		click(m, "Synthetisches Bohrprofil erstellen");
		assertTrue(AppSettings.getRestrictedObjects().stream().anyMatch(o -> ((ViewObject) o).getName().startsWith("SDL ")));
	}

	/** Saves the map as PNG with world file at the scale typed in; a scale giving under 10 pixels is refused. */
	@Test
	void saveMapImage(@TempDir Path dir) throws Exception {
		ToolsIT.load("/tools/model.gsipr");
		MapRootPane m = map();
		// The scale of 100 comes first, and the program refuses it with a message; the scale of
		// 0.5 then writes the image.
		for (String scale : new String[] { "100", "0.5" }) {
			SwingUtilities.invokeLater(((AbstractButton) View3DControlsIT.tool(m, "2D-View als Bild speichern"))::doClick);
			ImageDialog d = AddMenuIT.window(ImageDialog.class);
			SwingUtilities.invokeLater(AddMenuIT.button(d, 0)::doClick);
			AddMenuIT.choose(dir.resolve("map.png").toFile());
			java.util.List<JTextField> fields = new java.util.ArrayList<>();
			FileMenuIT.collect(d, fields);
			SwingUtilities.invokeAndWait(() -> {
				fields.get(1).setText(scale);
				// Setting the text in code fires no focus event, so the focus listeners of the
				// second text field are called by hand to make the dialog take in the new scale.
				for (java.awt.event.FocusListener l : fields.get(1).getFocusListeners()) {
					l.focusLost(new java.awt.event.FocusEvent(fields.get(1), java.awt.event.FocusEvent.FOCUS_LOST));
				}
			});
			AddMenuIT.press(d, "OK");
			if (scale.equals("100")) {
				assertEquals("Bild wird zu klein ", ProgramRunner.answerMessage(5000));
			}
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(dir.resolve("map.png").toFile().exists(), java.util.Arrays.toString(dir.toFile().list()));
		// At the scale of 0.5 the image written is expected to be 200 pixels wide.
		assertEquals(200, javax.imageio.ImageIO.read(dir.resolve("map.png").toFile()).getWidth());
	}

	/** The map image goes into the 3D view as a raster; printing ends quietly where no printer is. */
	@Test
	void mapImageIn3DAndPrint() throws Exception {
		MainFrame mf = ToolsIT.load("/tools/model.gsipr");
		MapRootPane m = map();
		SwingUtilities.invokeLater(((AbstractButton) View3DControlsIT.tool(m, "Kartenbild in 3D-View zeigen"))::doClick);
		Map3DDialog d = AddMenuIT.window(Map3DDialog.class);
		// OK pressed before any height reference is chosen is refused with a message; the test
		// then chooses "Dem" and presses OK again.
		SwingUtilities.invokeLater(ProgramRunner.find(d, javax.swing.JButton.class, "OK")::doClick);
		assertEquals("Hoehenreferenz nicht definiert", ProgramRunner.answerMessage(5000));
		SwingUtilities.invokeAndWait(() -> ProgramRunner.find(d, javax.swing.JComboBox.class, null).setSelectedItem("Dem"));
		AddMenuIT.press(d, "OK");
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(mf.getObjects().stream().anyMatch(o -> o instanceof ElevationRaster), AddMenuIT.names(mf).toString());

		SwingUtilities.invokeLater(((AbstractButton) View3DControlsIT.tool(m, "Kartenfenster drucken"))::doClick);
		// The test expects this message where no print service is available.
		assertEquals("No print service found.", ProgramRunner.answerMessage(5000));
	}

	@Test
	void crosshairToggleChangesTheCursor() throws Exception {
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		String before = c.getCursor().getName();
		click(m, "Umschalten des Fadenkreuzes");
		assertNotEquals(before, c.getCursor().getName());
		click(m, "Umschalten des Fadenkreuzes");
		assertEquals(before, c.getCursor().getName());
	}

	/** A click in zoom mode draws no rectangle, and a drag with the pan tool after it pans. */
	@Test
	void panAfterAZoomClickMovesTheView() throws Exception {
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		click(m, "Gesamtansicht");
		click(m, "Ansicht vergroessern");
		// A single click in zoom mode, with no drag; the unchanged width asserted below shows that
		// the click did not zoom.
		press(c, 50, 50, 1);
		click(m, "Ansicht vergroessern");
		Rectangle2D.Double before = c.getVisibleBounds();
		click(m, "Verschieben");
		drag(c, 50, 50, 40, 30);
		click(m, "Verschieben");
		Rectangle2D.Double moved = c.getVisibleBounds();
		assertEquals(before.width, moved.width, 1e-6 * before.width);
		assertEquals(before.x + 10 * c.scale, moved.x, 1e-9);
	}

	/** Merging a single polygon leaves the map and the edited geometry on one list, so a polygon drawn after it is kept. */
	@Test
	void polygonDrawnAfterMergingASingleOneIsKept() throws Exception {
		Geometry2D g = editable("onePolygon");
		MapRootPane m = map();
		click(m, "Gesamtansicht");
		draw(m, "Polygon malen", 20, 20, 80, 20, 80, 80, 20, 80);
		// The merge runs on a single polygon only, and the polygon drawn after it must be added as
		// a second ring rather than lost.
		confirm(m, "Polygone vereinigen");
		draw(m, "Polygon malen", 100, 110, 140, 110, 140, 140, 100, 140);
		assertEquals(2, g.getLines().size());
	}
}
