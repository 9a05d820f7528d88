/*
 * Integration tests of the tools menu. Each app.ui listener is built by reflection with the
 * running MainFrame and fired on the event thread, and the test thread then answers the listener's
 * file choosers, input boxes and dialogs by polling the open windows. Results are checked on the
 * frame's objects, on private fields read by reflection, or in files the listeners write into the
 * JUnit temporary directory. The static helpers for loading projects, finding profiles and
 * windows, and counting line points are also used by ProfilePaneIT. Projects come from test
 * resources or, in gridModel, are written as text files together with their grids before loading.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.awt.geom.Point2D;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.vecmath.Point3d;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.core.AppSettings;
import app.dialogs.CheckOptionsDialog;
import app.dialogs.GridDialog;
import app.contour.Mesh;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.ui.MainFrame;
import geometry.DebugLog;
import geometry.Transform3D;

/** The tools menu jobs ("Werkzeuge"), run through the listeners MainFrame joins to their items. */
class ToolsIT {

	/**
	 * JUnit injects a new temporary directory for each test, so files written by one test are not
	 * seen by the existence wait of another.
	 */
	@TempDir
	Path dir;

	/** Starts the app.ui listener of that name as its menu item does, without waiting for it. */
	static void fire(String listener) throws Exception {
		// The listener class must sit in app.ui and have a constructor taking MainFrame.
		// setAccessible lets a constructor that is not public be called.
		MainFrame frame = ProgramRunner.start();
		Constructor<?> c = Class.forName("app.ui." + listener).getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		ActionListener l = (ActionListener) c.newInstance(frame);
		// The call is queued with invokeLater and never awaited, so a listener that opens a modal
		// dialog does not block the test thread. The action command is the listener's name.
		SwingUtilities.invokeLater(() -> l.actionPerformed(new ActionEvent(frame, 0, listener)));
	}

	/** Picks the file in the file chooser the program shows, as a user would; null cancels it. */
	static void choose(Path file) throws Exception {
		// Polls up to 100 times with 50 ms sleeps, about five seconds, for a showing JDialog
		// holding a JFileChooser; only JDialogs are searched.
		for (int n = 0; n < 100; n++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w instanceof JDialog && w.isShowing() ? ProgramRunner.find(w, JFileChooser.class, null) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						// With null the chooser is cancelled; otherwise the file is selected and
						// approved, as the approve button would do.
						if (file == null) {
							fc.cancelSelection();
							return;
						}
						fc.setSelectedFile(file.toFile());
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	/** The showing window of that type. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		// Uses the same five-second polling as choose; the first showing window of the type, in
		// getWindows order, is returned.
		for (int n = 0; n < 100; n++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** An SRTM tile of size x size void samples but the north-west (500 m) and south-east (700 m) corner. */
	static Path tile(Path file, int size) throws Exception {
		// Mode "rw" creates the file or writes over its start. Each sample takes two bytes, so
		// size 1201 writes 1201 * 1201 * 2 = 2,884,802 bytes.
		try (RandomAccessFile f = new RandomAccessFile(file.toFile(), "rw")) {
			byte[] voids = new byte[size * size * 2];
			// Only the first byte of each pair is set; the second stays 0.
			for (int i = 0; i < voids.length; i += 2) {
				voids[i] = (byte) 0x80;
			}
			// The first pair becomes the north-west corner sample and the last pair the south-east
			// one.
			voids[0] = 1;
			voids[1] = (byte) 0xf4;
			voids[voids.length - 2] = 2;
			voids[voids.length - 1] = (byte) 0xbc;
			f.write(voids);
		}
		return file;
	}

	/**
	 * Waits up to about five seconds for the file to appear, then 200 ms more so the writer can
	 * finish before the lines are read. A file still missing makes readAllLines throw.
	 */
	static String[] waitForLines(Path file) throws Exception {
		for (int n = 0; n < 100 && !Files.exists(file); n++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		List<String> lines = Files.readAllLines(file);
		return lines.toArray(new String[0]);
	}

	static void assertPoint(double x, double y, double z, String line) {
		// Tokens are split on any run of whitespace after trimming, so tab- and space-separated
		// lines both work. x and y may be off by 0.5, while z must match within 1e-6.
		String[] v = line.trim().split("\\s+");
		assertEquals(x, Double.parseDouble(v[0]), 0.5, line);
		assertEquals(y, Double.parseDouble(v[1]), 0.5, line);
		assertEquals(z, Double.parseDouble(v[2]), 1e-6, line);
	}

	static MainFrame load(String resource) throws Exception {
		// The resource path is resolved on the test classpath; for a missing resource getResource
		// returns null and the toURI call fails.
		return load(new File(ToolsIT.class.getResource(resource).toURI()));
	}

	static MainFrame load(File path) throws Exception {
		MainFrame frame = ProgramRunner.start();
		// loadProject is private and takes the project path as a string.
		Method m = MainFrame.class.getDeclaredMethod("loadProject", String.class);
		m.setAccessible(true);
		// the project's own files are found where the file chooser leaves the working directory
		AppSettings.setWorkingFile(path.getParentFile());
		// Runs on the event thread. An exception from loadProject makes assertDoesNotThrow fail
		// there, and invokeAndWait hands that failure to the test thread as an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(() -> m.invoke(frame, path.getPath())));
		return frame;
	}

	static ProfileView profile(String name) throws Exception {
		// The first ProfileView with that name among the frame's objects wins; if there is none,
		// an AssertionError is thrown.
		for (Object o : ProgramRunner.start().getObjects()) {
			if (o instanceof ProfileView && ((ProfileView) o).getName().equals(name)) {
				return (ProfileView) o;
			}
		}
		throw new AssertionError("no profile " + name);
	}

	/** The number of points of each line of the profile. */
	static String sizes(String name) throws Exception {
		List<Integer> sizes = new ArrayList<>();
		// Each path is cast to Vector and its size is taken, so two two-point lines read "[2, 2]".
		for (Object line : profile(name).getPaths()) {
			sizes.add(((Vector<?>) line).size());
		}
		return sizes.toString();
	}

	/** Starts the listener, types the text into the input box it asks with and waits for it to end. */
	static void run(String listener, String input) throws Exception {
		fire(listener);
		// With null no input box is expected. Otherwise the showing dialog's JOptionPane gets the
		// text, and answerMessage closes it within 1000 ms.
		if (input != null) {
			JOptionPane pane = ProgramRunner.find(window(JDialog.class), JOptionPane.class, null);
			SwingUtilities.invokeAndWait(() -> ProgramRunner.find(pane, JTextField.class, null).setText(input));
			ProgramRunner.answerMessage(1000);
		}
		// This empty task is queued after the listener's call, so it returns only once
		// actionPerformed, and whatever it queued before this task, has run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Each tool is followed by an undo, so each one starts from the loaded two-point lines.
	 * Densifying with 10 also turns SouthNorth from 2 into 9 points, and smoothing with 20 gives
	 * three-point lines on WestEast.
	 */
	@Test
	void sectionLinesAreDensifiedSmoothedConnectedAndUndone() throws Exception {
		load("/tools/sections.gsipr");
		assertEquals("[2, 2]", sizes("WestEast"));
		run("DensifyLinesListener", "10");
		assertEquals("[5, 5]", sizes("WestEast"));
		assertEquals("[9]", sizes("SouthNorth"));
		assertEquals(new Point2D.Float(30, -5), ((Vector<?>) profile("SouthNorth").getPaths().get(0)).get(3));
		run("UndoListener", null);
		assertEquals("[2, 2]", sizes("WestEast"));
		assertEquals("[2]", sizes("SouthNorth"));
		run("SmoothLinesListener", "20");
		assertEquals("[3, 3]", sizes("WestEast"));
		assertEquals(new Point2D.Float(20, 0), ((Vector<?>) profile("WestEast").getPaths().get(0)).get(1));
		run("UndoListener", null);
		// Connecting with 5 joins the two WestEast lines into one line of 3 points, whose third
		// point is (80, -4).
		run("ConnectLinesListener", "5");
		assertEquals("[3]", sizes("WestEast"));
		assertEquals(new Point2D.Float(80, -4), ((Vector<?>) profile("WestEast").getPaths().get(0)).get(2));
		run("UndoListener", null);
		assertEquals("[2, 2]", sizes("WestEast"));
	}

	@Test
	void crossingSectionsAreCheckedAndTheCheckReset() throws Exception {
		load("/tools/sections.gsipr");
		fire("CheckProfileSectionsListener");
		JButton ok = ProgramRunner.find(window(CheckOptionsDialog.class), JButton.class, "OK");
		SwingUtilities.invokeAndWait(ok::doClick);
		SwingUtilities.invokeAndWait(() -> { });
		// at the shared point (50, 50) "Top" lies at -1.53 in WestEast and at -5 in SouthNorth
		assertEquals(1, profile("WestEast").getHandles().size());
		// The private lines field of DebugLog holds the log text and is read from the handle by
		// reflection. The same Field object is reused for the axes project below.
		Field lines = DebugLog.class.getDeclaredField("lines");
		lines.setAccessible(true);
		Vector<?> log = (Vector<?>) lines.get(profile("WestEast").getHandles().get(0));
		// Entry 1 names the two sections checked; entry 2 names the unit "Top" and its height
		// difference.
		assertEquals("Cross-check WestEast(2)  -> SouthNorth(2)", log.get(1));
		assertEquals("elevation error :Top ->3.4664693", log.get(2));
		// ResetCheckListener removes the handles again.
		run("ResetCheckListener", null);
		assertEquals(0, profile("WestEast").getHandles().size());

		// sections along the axes have bounds of no height or width, and still cross
		load("/tools/axes.gsipr");
		fire("CheckProfileSectionsListener");
		SwingUtilities.invokeAndWait(ProgramRunner.find(window(CheckOptionsDialog.class), JButton.class, "OK")::doClick);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(1, profile("AlongX").getHandles().size());
		log = (Vector<?>) lines.get(profile("AlongX").getHandles().get(0));
		assertEquals("elevation error :Top ->3.0", log.get(2));
	}

	@Test
	void sectionsAreCappedAtTheDem() throws Exception {
		load("/tools/sections.gsipr");
		// the DEM "Surface" ends at x = 60: both sections are cut there and saved as a project
		fire("CapProfilesListener");
		choose(dir.resolve("capped.gsipr"));
		String capped = String.join("\n", waitForLines(dir.resolve("capped.gsipr")));
		assertTrue(capped.contains("<PROFILVIEWOBJECT NAME=\"WestEast_1\""), capped);
		assertTrue(capped.contains("Coordinate\t50.0\t50.0\t0\nCoordinate\t60.0\t60.0\t0\n</BOHRKOORDINATEN>"), capped);
		// 70.71068 equals 50 * √2, the length from (10, 10) to (60, 60).
		assertTrue(capped.contains("70.71068 \t-3.0221767\n42.0 \t0.0"), capped);
		assertTrue(capped.contains("Coordinate\t60.0\t40.0\t0\n</BOHRKOORDINATEN>"), capped);
		assertFalse(capped.contains("NAME=\"WestEast\" CONSTRUCTED"), capped);
	}

	/** A grid model on the nodes 0..30 by 10: DEM z = 100 + 0.1x, "Sand" (base 80) above "Ton" (base 60 + 0.05y); its tops computed. */
	MainFrame gridModel() throws Exception {
		// A 4 x 4 ASCII grid header with node centres starting at 0 and spaced 10 apart, so the
		// nodes lie at 0, 10, 20 and 30 in x and in y.
		String header = "ncols 4\nnrows 4\nxllcenter 0\nyllcenter 0\ncellsize 10\nNODATA_value -9999\n";
		StringBuilder dem = new StringBuilder(header), sand = new StringBuilder(header), ton = new StringBuilder(header);
		// Rows run from y = 30 down to y = 0, the north row first as this grid format stores them.
		// "Ton" gets 61.5 in the first row and 60 in the last.
		for (int y = 30; y >= 0; y -= 10) {
			dem.append("100 101 102 103\n");
			sand.append("80 80 80 80\n");
			ton.append(String.join(" ", java.util.Collections.nCopies(4, String.valueOf(60 + 0.05 * y)))).append('\n');
		}
		StringBuilder project = new StringBuilder("<GSI3DPROJECT>\n<DTM NAME=\"Dem\" />\n<GVS URL=\"file://" + Files.write(dir.resolve("g.gvs"), List.of("NAME\tID", "Sand\t1", "Ton\t2")) + "\" />\n"
				+ "<GRIDVIEWOBJECT NAME=\"Dem\" URL=\"file://" + Files.writeString(dir.resolve("dem.asc"), dem) + "\">\n"
				+ "<GRIDLAYOUT COLOR1=\"0\" COLOR2=\"0\" COLOR3=\"0\" TYPE=\"1\" CLASSINTERVAL=\"1\" SHADING=\"0\" TRANSPARENCY2D=\"0\" TRANSPARENCY3D=\"0\" />\n</GRIDVIEWOBJECT>\n");
		// Each unit becomes a SCHICHTOBJECT whose BASEGRID is its own grid file: "Sand" at 80,
		// "Ton" at the sloping values.
		for (String unit : List.of("Sand", "Ton")) {
			project.append("<SCHICHTOBJECT NAME=\"" + unit + "\">\n<BASEGRID>\n<GRID URL=\"file://" + Files.writeString(dir.resolve(unit + ".asc"), unit.equals("Sand") ? sand : ton) + "\"/>\n</BASEGRID>\n</SCHICHTOBJECT>\n");
		}
		// The project file is written last and loaded like any other, and its layer tops are
		// computed before the frame is returned.
		MainFrame frame = load(Files.writeString(dir.resolve("g.gsipr"), project.append("</GSI3DPROJECT>\n")).toFile());
		run("ComputeAllLayerSurfacesListener", null);
		return frame;
	}

	/**
	 * Returns the first UnitViewObject with that name among the frame's objects; if there is none,
	 * an AssertionError is thrown.
	 */
	static UnitViewObject unit(MainFrame frame, String name) {
		for (Object o : frame.getObjects()) {
			if (o instanceof UnitViewObject && ((UnitViewObject) o).getName().equals(name)) {
				return (UnitViewObject) o;
			}
		}
		throw new AssertionError("no unit " + name);
	}

	@Test
	void horizontalSectionCutsTheLayersAtItsHeight() throws Exception {
		MainFrame frame = load("/tools/model.gsipr");
		// the unit "Sand" lies between -6 and 6 all over the square 0..100
		run("ComputeHorizontalSectionListener", "0");
		// The new slice is taken to be the last object the frame holds. In its bounds, m20 carries
		// the cut height 0.
		ViewObject slice = (ViewObject) frame.getObjects().lastElement();
		assertEquals("Hor.-Schnitt0", slice.getName());
		Transform3D b = slice.getBounds();
		assertEquals("0.0 0.0 0.0 100.0 100.0", b.m00 + " " + b.m10 + " " + b.m20 + " " + b.m01 + " " + b.m11);
		// A non-number is refused with a message, which answerMessage closes and returns.
		run("ComputeHorizontalSectionListener", "x");
		assertEquals("Fehlerhafte Eingabe", ProgramRunner.answerMessage(2000));
		// at 90 the grid unit "Sand" (80 up to the DEM) is cut on all its nodes, each a 10 x 10 square
		frame = gridModel();
		run("ComputeHorizontalSectionListener", "90");
		b = ((ViewObject) frame.getObjects().lastElement()).getBounds();
		// Node 0's square spans -5 to 5 and node 30's spans 25 to 35, so together they run from -5
		// to 35, at the cut height 90.
		assertEquals("-5.0 -5.0 90.0 35.0 35.0", b.m00 + " " + b.m10 + " " + b.m20 + " " + b.m01 + " " + b.m11);
	}

	@Test
	void layerTopsAreComputedUpToTheDem() throws Exception {
		MainFrame frame = load("/tools/model.gsipr");
		run("ComputeAllLayerSurfacesListener", null);
		UnitViewObject sand = (UnitViewObject) frame.getObjects().get(0);
		Mesh dem = ((TinViewObject) frame.getObjects().get(1)).getTinData();
		for (Point3d p : sand.getTopTin().getTriangleVertices()) {
			assertEquals(dem.depthAt(p.x, p.y), p.z, 1e-6, p.toString());
		}
		// grid units, on the border nodes too: "Sand" up to the DEM, "Ton" up to the base of "Sand"
		frame = gridModel();
		// The object selected after loading is cast to a ContourGridView, and the Sand top must
		// repeat its raw values exactly.
		assertEquals(java.util.Arrays.toString(((app.profile.ContourGridView) AppSettings.getSelectedObject()).getGridData().getRawValues()),
				java.util.Arrays.toString(unit(frame, "Sand").getTopGrid().getRawValues()));
		// 16 is the 4 x 4 nodes of the grid model, all expected at the Sand base of 80.
		float[] eighty = new float[16];
		java.util.Arrays.fill(eighty, 80);
		assertEquals(java.util.Arrays.toString(eighty), java.util.Arrays.toString(unit(frame, "Ton").getTopGrid().getRawValues()));
	}

	@Test
	void xyzPointsAreGridded() throws Exception {
		// points of the plane z = 100 + x + 2y, with a header line
		Path xyz = Files.writeString(dir.resolve("plane.xyz"), "x y z\n0 0 100\n5 0 105\n10 0 110\n"
				+ "0 5 110\n5 5 115\n10 5 120\n0 10 120\n5 10 125\n10 10 130\n");
		// The first chooser takes the xyz input. The dialog's button found without text then opens
		// a second chooser for the output file.
		fire("XyzToGridListener");
		choose(xyz);
		GridDialog grid = window(GridDialog.class);
		SwingUtilities.invokeAndWait(() -> grid.setCellSize(2.5f));
		// The button is clicked with invokeLater because it shows a modal chooser, which choose
		// answers from this thread.
		SwingUtilities.invokeLater(ProgramRunner.find(grid, JButton.class, null)::doClick);
		choose(dir.resolve("plane.asc"));
		SwingUtilities.invokeLater(ProgramRunner.find(grid, JButton.class, null)::doClick); // browsing again, cancelled
		choose(null);
		JButton ok = ProgramRunner.find(grid, JButton.class, "OK");
		// OK is polled for up to about five seconds until it is enabled, and only then clicked.
		for (int n = 0; n < 100 && !ok.isEnabled(); n++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(ok::doClick);
		String[] lines = waitForLines(dir.resolve("plane.asc"));
		// Points from 0 to 10 at cell size 2.5 give (10 - 0) / 2.5 + 1 = 5 columns and 5 rows.
		assertEquals("ncols 5", lines[0]);
		assertEquals("nrows 5", lines[1]);
		assertEquals("120.0 122.5 125.0 127.5 130.0", lines[6].trim());
		assertEquals("105.0 107.5 110.0 112.5 115.0", lines[9].trim());
	}

	@Test
	void srtmTilesAreConvertedToUtmPoints() throws Exception {
		// N50E012: north-west corner 51N 12E, south-east corner 50N 13E, both in UTM zone 33 (12E is its west edge)
		fire("Srtm3ToUtmListener");
		choose(tile(dir.resolve("N50E012.hgt"), 1201));
		// Only the two corner samples give output lines. The output name adds the zone 33 to the
		// tile's file name.
		String[] lines = waitForLines(dir.resolve("N50E012.hgt.33.xyz"));
		assertEquals(2, lines.length);
		assertPoint(289511.14, 5654109.18, 500, lines[0]);
		assertPoint(356670.88, 5540547.37, 700, lines[1]);

		// The SRTM1 tile has the same file name, so it goes into its own directory. Otherwise the
		// first run's output would already exist and waitForLines would not wait for the new one.
		Files.createDirectory(dir.resolve("one"));
		fire("Srtm1ToUtmListener");
		choose(tile(dir.resolve("one/N50E012.hgt"), 3601));
		lines = waitForLines(dir.resolve("one/N50E012.hgt.33.xyz"));
		assertEquals(2, lines.length);
		assertPoint(289511.14, 5654109.18, 500, lines[0]);
		assertPoint(356670.88, 5540547.37, 700, lines[1]);
	}

	@Test
	void srtmTileWithoutPositionInItsNameIsRefused() throws Exception {
		fire("Srtm3ToUtmListener");
		choose(tile(dir.resolve("NorthEast.hgt"), 1201));
		assertEquals("Konvertierung fehlgeschlagen", ProgramRunner.answerMessage(5000));
		assertFalse(new File(dir.toFile(), "NorthEast.hgt.32.xyz").exists());
	}

	/** A project without units has no layer top to compute, and the frame is not left busy. */
	@Test
	void layerTopsWithoutUnitsLeaveTheFrameReady() throws Exception {
		MainFrame frame = load("/project/grid.gsipr");
		// The first object is made the selected one before the run.
		AppSettings.setSelectedObject((ViewObject) frame.getObjects().get(0));
		run("ComputeAllLayerSurfacesListener", null);
		Field busy = MainFrame.class.getDeclaredField("busy");
		busy.setAccessible(true);
		// busy is a private Boolean of MainFrame, read by reflection, and must be false after the
		// run.
		assertFalse((Boolean) busy.get(frame));
	}

	@Test
	void truncatedSrtmTileIsRefused() throws Exception {
		fire("Srtm3ToUtmListener");
		choose(tile(dir.resolve("N50E012.hgt"), 1000));
		assertEquals("Konvertierung fehlgeschlagen", ProgramRunner.answerMessage(5000));
	}
}
