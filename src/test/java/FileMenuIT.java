import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.profile.ProfileView;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.ui.MainFrame;

/** The jobs of the "Datei" menu, driven through its items as a user would. */
class FileMenuIT {

	@TempDir
	Path dir;

	static Object field(String name) throws Exception {
		Field f = MainFrame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(ProgramRunner.start());
	}

	/**
	 * Clicks the item on the event thread and answers each modal dialog it shows with the next
	 * answer: a file chooser gets a File (else it is cancelled), a message box the option pressed,
	 * any other dialog a Consumer that fills and closes it. Returns the texts of the message boxes.
	 */
	@SuppressWarnings("unchecked")
	static List<String> click(JMenuItem item, Object... answers) throws Exception {
		LinkedList<Object> next = new LinkedList<>(Arrays.asList(answers));
		List<String> messages = new ArrayList<>();
		Set<Window> handled = new HashSet<>();
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			try {
				item.doClick(0);
			} finally {
				done.set(true);
			}
		});
		long end = System.currentTimeMillis() + 9000;
		while (!done.get() && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || !((JDialog) w).isModal() || !handled.add(w)) {
					continue;
				}
				JFileChooser chooser = ProgramRunner.find(w, JFileChooser.class, null);
				JOptionPane pane = ProgramRunner.find(w, JOptionPane.class, null);
				Object a = next.poll();
				if (pane != null) {
					messages.add(String.valueOf(pane.getMessage()));
				}
				SwingUtilities.invokeLater(() -> {
					if (a instanceof Consumer) {
						((Consumer<JDialog>) a).accept((JDialog) w);
					} else if (chooser != null && a instanceof File) {
						chooser.setSelectedFile((File) a);
						chooser.approveSelection();
					} else if (chooser != null) {
						chooser.cancelSelection();
					} else if (pane != null) {
						pane.setValue(a == null ? JOptionPane.CLOSED_OPTION : a);
					} else {
						w.setVisible(false);
					}
				});
			}
			Thread.sleep(50);
		}
		assertTrue(done.get(), "still running; messages " + messages);
		return messages;
	}

	/** Presses the button with this text in the dialog. */
	static Consumer<JDialog> press(String... buttons) {
		return d -> {
			for (String b : buttons) {
				ProgramRunner.find(d, AbstractButton.class, b).doClick(0);
			}
		};
	}

	static List<String> names(Vector<?> objects) {
		List<String> names = new ArrayList<>();
		for (Object o : objects) {
			names.add(((ViewObject) o).getName());
		}
		return names;
	}

	static File resource(String name) throws Exception {
		return new File(FileMenuIT.class.getResource("/project/" + name).toURI());
	}

	/**
	 * "Neues Projekt" answered with yes, then "Projekt oeffnen" of the file (a GSIPR only the full edition lists),
	 * its later dialogs answered as given.
	 */
	static MainFrame open(File project, Object... then) throws Exception {
		MainFrame frame = ProgramRunner.start();
		assertEquals(List.of("Alle Objekte werden geloescht - fortsetzen?"), click(ProgramRunner.menuItem("Neues Projekt"), JOptionPane.YES_OPTION));
		assertEquals(List.of(), names(frame.getObjects()));
		AppSettings.isStandard = !project.getName().endsWith(".gsipr");
		try {
			List<Object> answers = new ArrayList<>(List.of(project));
			answers.addAll(Arrays.asList(then));
			assertEquals(List.of(), click(ProgramRunner.menuItem("Projekt oeffnen"), answers.toArray()));
		} finally {
			AppSettings.isStandard = true;
		}
		return frame;
	}

	@Test
	void savedProjectOpensWithTheSameObjectsAndSettings() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		List<String> both = List.of("Surface", "Section");
		assertEquals(both, names(frame.getObjects()));
		assertEquals(both, names(frame.getView2DPanel().tree.getItems()));
		assertEquals(both, names(frame.getSectionView().tree.getItems()));
		assertEquals(5f, AppSettings.sectionExaggeration);
		assertEquals(3f, AppSettings.threeDExaggeration);
		ViewObject tin = (ViewObject) frame.getObjects().get(0);
		assertTrue(tin.isVisible3D());
		tin.setShown(false);

		File saved = dir.resolve("saved.gsipr").toFile();
		assertEquals(List.of("Projekt kann nicht gespeichert werden"),
				click((JMenuItem) field("saveProjectAsItem"), dir.resolve("missing").resolve("saved.gsipr").toFile()));
		assertEquals(List.of(), click((JMenuItem) field("saveProjectAsItem"), saved));
		AppSettings.sectionExaggeration = 1;
		AppSettings.threeDExaggeration = 1;
		open(saved);
		assertEquals(both, names(frame.getObjects()));
		assertEquals(both, names(frame.getView2DPanel().tree.getItems()));
		assertEquals(5f, AppSettings.sectionExaggeration);
		assertEquals(3f, AppSettings.threeDExaggeration);
		assertFalse(((ViewObject) frame.getObjects().get(0)).isVisible3D());
		assertEquals(1, ((ProfileView) frame.getObjects().get(1)).getPaths().size());
	}

	@Test
	void svpPacksTheProjectAndOpensInDemoMode() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		File svp = dir.resolve("small.svp").toFile();
		// Only then does the code ask whether to encrypt, and only an encrypted SVP is read in this edition.
		AppSettings.expired = true;
		File own = new File("M.zip"); // a file of the user's in the program's folder
		Files.write(own.toPath(), new byte[] { 1 });
		try {
			assertEquals(List.of("SVP verschluesseln ", "Alle GRIDs und IMAGEs verschluesseln "),
					click((JMenuItem) field("createSvpItem"), JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, svp));
			assertTrue(AppSettings.expired);
			assertTrue(own.exists());
			try (ZipFile zip = new ZipFile(svp)) {
				assertNotNull(zip.getEntry("TheModel.esv"));
			}
			open(svp);
			assertTrue(AppSettings.demoMode);
			assertEquals(List.of("Surface", "Section"), names(frame.getObjects()));
		} finally {
			AppSettings.expired = false;
			AppSettings.demoMode = false;
			AppSettings.extraArgs = null;
			own.delete();
		}
	}

	@Test
	void profileSectionsAreSavedAndLoaded() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		JMenuItem load = ProgramRunner.menuItem("Profilschnitte laden");
		assertEquals(List.of(), click(load, resource("sections.svps")));
		assertEquals(List.of("Surface", "Section", "Cut"), names(frame.getObjects()));
		// Only the sections loaded or drawn as such are written, not those of the project.
		File saved = dir.resolve("cut.svps").toFile();
		assertEquals(List.of(), click(ProgramRunner.menuItem("Profilschnitte speichern unter"), saved));
		String text = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
		assertTrue(text.contains("<PROFILVIEWOBJECT NAME=\"Cut\""), text);
		assertFalse(text.contains("NAME=\"Section\""), text);
		assertEquals(List.of(), click(load, saved));
		assertEquals(List.of("Surface", "Section", "Cut", "Cut(1)"), names(frame.getObjects()));
		assertEquals(List.of("Ungueltige Projektdatei"), click(load, resource("broken.svps")));
	}

	@Test
	void newProjectClearsTheProjectOnlyWhenConfirmed() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		JMenuItem item = ProgramRunner.menuItem("Neues Projekt");
		click(item, JOptionPane.NO_OPTION);
		assertEquals(2, frame.getObjects().size());
		click(item, JOptionPane.YES_OPTION);
		assertEquals(List.of(), names(frame.getObjects()));
		assertEquals(List.of(), names(frame.getView2DPanel().tree.getItems()));
		assertEquals(List.of(), names(frame.getSectionView().tree.getItems()));
		assertTrue(ProgramRunner.menuItem("Projekt oeffnen").isEnabled());
	}

	@Test
	void programSettingsAreSavedAndReadBack() throws Exception {
		ProgramRunner.start();
		String home = System.getProperty("user.home");
		int fontSize = AppSettings.fontSize;
		System.setProperty("user.home", dir.toString());
		try {
			assertEquals(List.of("Anpassung erfolgt beim naechsten Programmstart !"),
					click(ProgramRunner.menuItem("Programm-Einstellungen"), press("gross", "OK")));
			assertEquals(13, AppSettings.fontSize);
			String ini = new String(Files.readAllBytes(dir.resolve("SSV_D/SubsurfaceViewer.ini")));
			assertTrue(ini.contains("FontSize=13"), ini);
			AppSettings.fontSize = 12;
			AppSettings.loadSettings();
			assertEquals(13, AppSettings.fontSize);
		} finally {
			System.setProperty("user.home", home);
			AppSettings.fontSize = fontSize;
		}
	}

	@Test
	void exitAsksFirstAndEndsTheProgramOnlyOnYes() throws Exception {
		MainFrame frame = ProgramRunner.start();
		assertEquals(List.of("SubsurfaceViewer beenden"), click(ProgramRunner.menuItem("Beenden"), JOptionPane.NO_OPTION));
		assertTrue(frame.isShowing());
		// The yes path in a program of its own (see main).
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"--add-exports", "java.desktop/sun.java2d=ALL-UNNAMED", "-Duser.home=" + dir,
				"-cp", System.getProperty("java.class.path"), "FileMenuIT")
				.redirectErrorStream(true).redirectOutput(dir.resolve("exit.log").toFile()).start();
		try {
			assertTrue(p.waitFor(9, TimeUnit.SECONDS), "program did not end");
		} finally {
			p.destroyForcibly();
		}
		assertEquals(0, p.exitValue());
		assertTrue(Files.exists(dir.resolve("SSV_D/SubsurfaceViewer.ini")));
	}

	/** Sets the dialog's text fields, in their order, to the given texts (null keeps one). */
	static Consumer<JDialog> fill(String... texts) {
		return d -> {
			List<JTextField> fields = new ArrayList<>();
			collect(d, fields);
			for (int i = 0; i < texts.length; i++) {
				if (texts[i] != null) {
					fields.get(i).setText(texts[i]);
				}
			}
		};
	}

	static void collect(java.awt.Component c, List<JTextField> fields) {
		if (c instanceof JTextField && c.isShowing()) {
			fields.add((JTextField) c);
		} else if (c instanceof java.awt.Container) {
			for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
				collect(child, fields);
			}
		}
	}

	@Test
	void projectAreaClipsTheObjectsAndResetRestoresThem() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		JMenuItem item = ProgramRunner.menuItem("Projektgebiet begrenzen");
		// The fields start at the project's extent: x 0 to 100, y 0 to 100.
		click(item, fill(null, null, "50").andThen(press("OK")));
		// The piece replaces the section.
		assertEquals(List.of("Surface", "Section_1"), names(frame.getObjects()));
		ViewObject tin = (ViewObject) frame.getObjects().get(0);
		assertEquals(50.0, tin.viewBounds.m01);
		assertEquals(50.0, ((ViewObject) frame.getObjects().get(1)).getBounds().m01);
		click(item, press("Zurueck setzen"));
		assertEquals(List.of("Surface", "Section"), names(frame.getObjects()));
		assertEquals(null, tin.viewBounds);
		// A map sheet of the project beside its grid (and its section) leaves the grid whole.
		Files.copy(resource("grid.asc").toPath(), dir.resolve("grid.asc"));
		Path project = dir.resolve("sheet.gsipr");
		Files.writeString(project, Files.readString(resource("grid.gsipr").toPath()).replace("<GRIDVIEWOBJECT",
				"<MAPSHEETS NAME=\"S\" XLL=\"5000\" YLL=\"5000\" XUR=\"5040\" YUR=\"5060\" />\n<GRIDVIEWOBJECT"));
		try {
			open(project.toFile(), press("OK"));
		} finally {
			AppSettings.view3D = null;
		}
		assertEquals(List.of("Grid"), names(frame.getObjects()));
		assertEquals(1080.0, ((ViewObject) frame.getObjects().get(0)).getBounds().m01);
	}

	@Test
	void projectSettingsApplyTheChosenSurface() throws Exception {
		MainFrame frame = open(resource("grid.gsipr"));
		AppSettings.setSelectedObject(null);
		// The item is built and wired but only the full edition shows it.
		JMenuItem item = new JMenuItem();
		Constructor<?> c = Class.forName("app.ui.ProjectSettingsListener").getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		item.addActionListener((ActionListener) c.newInstance(frame));
		List<Throwable> errors = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		assertEquals(List.of("Name des Grids oder des TINs ?"), click(item, press("DTM", "OK"), press("OK")));
		SwingUtilities.invokeAndWait(() -> { });
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(List.of(), errors);
		// The grid, whose own settings were never confirmed, keeps its data.
		ViewObject grid = (ViewObject) frame.getObjects().get(0);
		assertEquals(grid, AppSettings.getSelectedObject());
		assertEquals(1080.0, grid.getWorldInfo().getCorner().x);
	}

	/** A layer's grid is named relative to the project, which lies apart from the folder the program runs in. */
	@Test
	void layerGridIsReadFromTheProjectFolder() throws Exception {
		Files.write(dir.resolve("model.gvs"), List.of("NAME\tID", "Sand\t1"));
		Path grid = Files.writeString(dir.resolve("sand_base.asc"),
				"ncols 3\nnrows 3\nxllcorner 0\nyllcorner 0\ncellsize 10\nNODATA_value -9999\n-4 -4 -4\n-5 -5 -5\n-6 -6 -6\n");
		Path project = Files.writeString(dir.resolve("layer.gsipr"), "<SubsurfaceViewer_XL>\n<GVS URL=\"file://model.gvs\" />\n"
				+ "<SCHICHTOBJECT NAME=\"Sand\">\n<BASEGRID>\n<GRID URL=\"file://sand_base.asc\"/>\n</BASEGRID>\n</SCHICHTOBJECT>\n</SubsurfaceViewer_XL>\n");
		MainFrame frame = open(project.toFile());
		RasterGrid base = ((UnitViewObject) frame.getObjects().get(0)).getBaseGrid();
		assertEquals("-6.0 -4.0", base.getMinValue() + " " + base.getMaxValue());
		// without its grid file the layer still loads, with no base
		Files.delete(grid);
		open(project.toFile());
		assertEquals(List.of("Sand"), names(frame.getObjects()));
		assertNull(((UnitViewObject) frame.getObjects().get(0)).getBaseGrid());
	}

	/** The item is wired but never enabled nor shown in this edition; its listener reads the voxel models of an SVP. */
	@Test
	void voxelModelIsAttachedFromAnSvp() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		java.io.ByteArrayOutputStream model = new java.io.ByteArrayOutputStream();
		try (ZipOutputStream inner = new ZipOutputStream(model)) {
			inner.putNextEntry(new ZipEntry("TheModel.gsipr"));
			inner.write("<SubsurfaceViewer_XL><VOXELVIEWOBJECT NAME=\"Voxels\" URL=\"file://voxels.csv\"/></SubsurfaceViewer_XL>".getBytes());
		}
		File svp = dir.resolve("voxels.svp").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(svp))) {
			zip.putNextEntry(new ZipEntry("TheModel.esv"));
			zip.write(model.toByteArray());
			zip.putNextEntry(new ZipEntry("voxels.csv"));
			zip.write(Files.readAllBytes(Path.of(FileMenuIT.class.getResource("/add/voxels.csv").toURI())));
		}
		JMenuItem item = new JMenuItem();
		Constructor<?> c = Class.forName("app.ui.AttachVoxelModelListener").getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		item.addActionListener((ActionListener) c.newInstance(frame));
		try {
			assertEquals(List.of(), click(item, svp));
			assertEquals(List.of("Surface", "Section", "Voxels"), names(frame.getObjects()));
			assertEquals(1020.0, ((ViewObject) frame.getObjects().get(2)).getBounds().m01, 1e-6);
			Files.write(svp.toPath(), List.of("no zip"));
			// A broken SVP is only logged; nothing is added.
			assertEquals(List.of(), click(item, svp));
			assertEquals(3, frame.getObjects().size());
		} finally {
			AppSettings.demoMode = false;
			AppSettings.extraArgs = null;
		}
	}

	@Test
	void projectOpensForTransformation() throws Exception {
		Path project = Files.createDirectories(dir.resolve("Projekte")).resolve("moved.gsipr"); // in a folder with capitals
		Files.copy(resource("small.gsipr").toPath(), project);
		// One line "name x y" per coordinate read: the four TIN points, then the two section points.
		Files.write(project.resolveSibling("moved.utm"), List.of("a 1000 0", "b 1100 0", "c 1100 100", "d 1000 100", "e 1010 50", "f 1090 50"));
		JMenuItem item = (JMenuItem) field("copyMenuItem");
		AppSettings.isStandard = false;
		try {
			click(ProgramRunner.menuItem("Neues Projekt"), JOptionPane.YES_OPTION);
			assertEquals(List.of(), click(item, project.toFile()));
		} finally {
			AppSettings.isStandard = true;
		}
		MainFrame frame = ProgramRunner.start();
		assertEquals(List.of("Surface", "Section"), names(frame.getObjects()));
		assertEquals(1000.0, ((ViewObject) frame.getObjects().get(0)).getBounds().m00);
		assertEquals(1010.0, ((ViewObject) frame.getObjects().get(1)).getBounds().m00);
		// The coordinates read are written beside the project.
		assertTrue(new String(Files.readAllBytes(project.resolveSibling("moved.gkh"))).contains("BPC 10.0  50.0"));
		assertFalse(AppSettings.useCache);
	}

	/** Starts the program and ends it through "Beenden", answered with yes. */
	public static void main(String[] args) throws Exception {
		ProgramRunner.start();
		click(ProgramRunner.menuItem("Beenden"), JOptionPane.YES_OPTION);
		System.exit(2);
	}

	/** A link holding an ampersand (a path as a map's world file) is saved and read back with the project. */
	@Test
	void linkWithAnAmpersandIsSavedAndReadBack() throws Exception {
		MainFrame frame = open(resource("small.gsipr"));
		((ViewObject) frame.getObjects().get(0)).setLabel("maps/A&B/map.pngw");
		File saved = dir.resolve("link.gsipr").toFile();
		assertEquals(List.of(), click((JMenuItem) field("saveProjectAsItem"), saved));
		open(saved);
		assertEquals(List.of("Surface", "Section"), names(frame.getObjects()));
		assertEquals("maps/A&B/map.pngw", ((ViewObject) frame.getObjects().get(0)).getHyperlink());
	}
}
