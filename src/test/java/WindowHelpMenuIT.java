/*
 * Drives the running program's window and help menu jobs on the Swing event thread, then checks
 * the windows, fields, files and messages they produce. Each test starts the main frame through
 * ProgramRunner and triggers a job in one of two ways: by clicking its menu item, or by building
 * the program's listener class through reflection and calling it with a null event. Jobs that
 * finish at once go through click, fire or edt, which wait for the event thread. Jobs that open a
 * modal dialog go through later, and waitFor then polls for the dialog, file chooser or option
 * pane so the test can answer it. Private fields are read with get, and user.home, System.out,
 * AppSettings.updateUrl and the ModelBuilder project are put back in finally blocks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.core.AppSettings;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.ui.MainFrame;

/** The window ("Fenster") and help ("Hilfe") menu jobs. */
class WindowHelpMenuIT {

	/**
	 * JUnit gives each test a fresh empty folder here, so legend, GVS and settings files never
	 * land in the working directory.
	 */
	@TempDir
	Path dir;

	@Test
	void windowItemsShowTheBoreholeLegendAndInfoWindows() throws Exception {
		MainFrame frame = ProgramRunner.start();
		try {
			// click waits on the event thread, so each window is set up before the next item and
			// before the checks read the frames.
			for (String item : List.of("Bohrungsfenster", "Legende", "Info-Fenster")) {
				click(ProgramRunner.menuItem(item));
			}
			for (String field : List.of("boreholeFrame", "legendFrame", "previewFrame")) {
				// The three windows are MainFrame fields read by reflection; the field name
				// doubles as the failure message.
				assertTrue(((JFrame) get(frame, field)).isShowing(), field);
			}
			// The info window is the program's console: it holds what the program printed.
			JFrame info = (JFrame) get(frame, "previewFrame");
			assertTrue(info.getWidth() >= 400 && info.getHeight() >= 200);
			// The program's startup output includes its version line, so finding it shows that the
			// text area receives console output.
			assertTrue(ProgramRunner.find(info, JTextArea.class, null).getText().contains("6.0.29 - 17 November 2015"));
			// Placed left of the main window, whose left edge moves right by the width that did not fit.
			JFrame boreholes = (JFrame) get(frame, "boreholeFrame");
			assertEquals("Bohrungsfenster", boreholes.getTitle());
			// The borehole window's right edge meets the main window's left edge, so it sits
			// directly to its left.
			assertEquals(frame.getX(), boreholes.getX() + boreholes.getWidth());
		} finally {
			// The windows are hidden in finally so they don't stay on screen when a check above
			// fails.
			edt(() -> {
				for (String field : List.of("boreholeFrame", "legendFrame", "previewFrame")) {
					((JFrame) get(frame, field)).setVisible(false);
				}
				return null;
			});
		}
		// "Voreinstellung" lays the main window out again: 50 pixels smaller than the screen, centred.
		click(ProgramRunner.menuItem("Voreinstellung"));
		// Screen bounds come from the frame's own graphics configuration, so with several monitors
		// the frame's own monitor counts.
		Rectangle screen = frame.getGraphicsConfiguration().getBounds();
		assertEquals(screen.width - 50, frame.getWidth());
		assertEquals(screen.height - 50, frame.getHeight());
		// Centring is checked to within one pixel because both halvings round down; on a 1920 wide
		// screen the frame is 1870 wide at x 25, and 25 + 935 = 960 = 1920 / 2.
		assertEquals(screen.width / 2, frame.getX() + frame.getWidth() / 2, 1);
	}

	@Test
	void legendEditorSavesAndLoadsALegend() throws Exception {
		MainFrame frame = ProgramRunner.start();
		// The listener is built and called directly rather than through a menu item.
		fire(listener("LegendEditorListener", frame));
		JFrame editorFrame = (JFrame) get(frame, "legendEditorFrame");
		assertTrue(editorFrame.isShowing());
		Component editor = editorFrame.getContentPane();
		// Each click on "+" adds one row of two text fields, a number and a name, so two clicks
		// give four fields.
		JButton add = ProgramRunner.find(editor, JButton.class, "+");
		click(add);
		click(add);
		List<JTextField> fields = textFields(get(editor, "entryContainer"));
		assertEquals(4, fields.size());
		// Text is set on the event thread because Swing components may only be changed there.
		edt(() -> {
			fields.get(0).setText("1");
			fields.get(1).setText("Sand");
			fields.get(2).setText("2");
			fields.get(3).setText("Ton");
			return null;
		});
		File file = dir.resolve("test.GLEG").toFile();
		// Save opens a modal file chooser, so the click is queued with later and choose answers
		// the chooser.
		later((AbstractButton) get(editor, "saveButton"));
		choose(file);
		// Each row becomes one line: its number and name, then the same four further numbers, with
		// every value followed by a tab.
		assertEquals(List.of("1\tSand\t128\t128\t128\t255\t", "2\tTon\t128\t128\t128\t255\t"), Files.readAllLines(file.toPath()));
		// "Neu" asks to save first: "Nein" (second button) clears the rows.
		later(ProgramRunner.find(editor, JButton.class, "Neu"));
		// With rows present, "Neu" prompts first; the second button discards the rows without
		// saving.
		pressOption(1);
		assertEquals(0, textFields(get(editor, "entryContainer")).size());
		later((AbstractButton) get(editor, "openButton"));
		choose(file);
		List<String> texts = new ArrayList<>();
		for (JTextField f : textFields(get(editor, "entryContainer"))) {
			texts.add(f.getText());
		}
		assertEquals(List.of("1", "Sand", "2", "Ton"), texts);
		// After loading, the path field shows the file that was read.
		assertEquals(file.getPath(), ((JTextField) get(editor, "filePathField")).getText());
		// Saved again as loaded, it gives the same file.
		File again = dir.resolve("again.GLEG").toFile();
		later((AbstractButton) get(editor, "saveButton"));
		choose(again);
		assertEquals(Files.readAllLines(file.toPath()), Files.readAllLines(again.toPath()));
		// A missing file loads no rows ("No legend file" on the console).
		later((AbstractButton) get(editor, "openButton"));
		// Open with rows present prompts to save first, so that prompt is declined before the
		// chooser appears.
		pressOption(1);
		choose(dir.resolve("missing.GLEG").toFile());
		assertEquals(0, textFields(get(editor, "entryContainer")).size());
		edt(() -> {
			editorFrame.setVisible(false);
			return null;
		});
	}

	@Test
	void gvsDescriptionShowsTheLoadedGvsTable() throws Exception {
		MainFrame frame = ProgramRunner.start();
		ActionListener gvs = listener("GvsDescriptionListener", frame);
		// The current project is kept and restored in finally because setProject changes static
		// state that every later test sees.
		GvsTable project = ModelBuilder.getProject();
		// A tab-separated table with a three-column header and two data rows; the window must show
		// two rows, with FARBE as column index 2.
		Path file = Files.writeString(dir.resolve("test.gvs"), "NAME\tID\tFARBE\nqs\t1\tgelb\nkm\t2\trot\n");
		try {
			ModelBuilder.setProject(new GvsTable(file.toString()));
			fire(gvs);
			// The description window belongs to the GvsTable, not to the main frame.
			JFrame window = ModelBuilder.getProject().getFrame();
			assertTrue(window.isShowing());
			assertEquals("GVS-Beschreibung", window.getTitle());
			JTable table = ProgramRunner.find(window, JTable.class, null);
			assertEquals(2, table.getRowCount());
			assertEquals("FARBE", table.getColumnName(2));
			edt(() -> {
				window.setVisible(false);
				return null;
			});
			ModelBuilder.setProject(null);
			// The "not loaded" message is a modal dialog, so the job is queued and answerMessage
			// returns the text that appears.
			later(gvs);
			assertEquals("GVS-Datei nicht geladen", ProgramRunner.answerMessage(3000));
		} finally {
			ModelBuilder.setProject(project);
		}
	}

	@Test
	void presentation3DShowsTheViewAloneUntilThePresetButton() throws Exception {
		MainFrame frame = ProgramRunner.start();
		Component view3D = (Component) get(frame, "dataManager");
		Component split = (Component) get(frame, "mainSplitPane");
		// Presentation mode makes the 3D view the frame's whole content: the split pane is
		// removed, the editor menu hidden and the enable item disabled.
		click(ProgramRunner.menuItem("3D Praesentation"));
		assertSame(frame.getContentPane(), view3D.getParent());
		assertNull(split.getParent());
		assertFalse(((JMenu) get(frame, "editorMenu")).isVisible());
		assertFalse(((JMenuItem) get(frame, "enableMenuItem")).isEnabled());
		// The 3D view's own "Voreinstellung" button (the same job as Fenster - Voreinstellung) leaves it.
		click(findByTip(view3D, "Voreinstellung"));
		assertSame(frame.getContentPane(), split.getParent());
		assertTrue(SwingUtilities.isDescendingFrom(view3D, split));
		assertTrue(((JMenu) get(frame, "editorMenu")).isVisible());
		assertTrue(((JMenuItem) get(frame, "enableMenuItem")).isEnabled());
		assertFalse((Boolean) get(frame, "decoupled"));
	}

	@Test
	void decouple3DViewMovesItToItsOwnWindowAndBack() throws Exception {
		MainFrame frame = ProgramRunner.start();
		JMenuItem item = ProgramRunner.menuItem("3D-View entkoppeln");
		JFrame frame3D = (JFrame) get(frame, "frame3D");
		Component view3D = (Component) get(frame, "dataManager");
		// One item toggles both ways: after decoupling, its text offers to couple again and the
		// view sits in frame3D's content pane.
		click(item);
		assertEquals("3D-View koppeln", item.getText());
		assertTrue(frame3D.isShowing());
		assertSame(frame3D.getContentPane(), view3D.getParent());
		// The "einschalten" item is visible only while the view is decoupled, and it shows a
		// hidden frame3D again.
		JMenuItem show3D = ProgramRunner.menuItem("3D-View einschalten");
		assertTrue(show3D.isVisible());
		edt(() -> {
			frame3D.setVisible(false);
			return null;
		});
		click(show3D);
		assertTrue(frame3D.isShowing());
		// A second click hides frame3D and puts the view back into the main split pane.
		click(item);
		assertEquals("3D-View entkoppeln", item.getText());
		assertFalse(frame3D.isVisible());
		assertTrue(SwingUtilities.isDescendingFrom(view3D, (Component) get(frame, "mainSplitPane")));
		assertFalse(show3D.isVisible());
	}

	@Test
	void decoupleViewsGivesEachViewAWindowAndBack() throws Exception {
		MainFrame frame = ProgramRunner.start();
		// Not in the standard edition's menu: its listener is the job.
		ActionListener decouple = listener("DecoupleViewsListener", frame);
		// closeMenuItem2 is the item whose text the listener switches between "Views entkoppeln"
		// and "Views koppeln".
		JMenuItem item = (JMenuItem) get(frame, "closeMenuItem2");
		fire(decouple);
		try {
			assertEquals("Views koppeln", item.getText());
			// Each row names a view's window field, the view field, and the menu item that shows
			// that window again.
			for (String[] f : new String[][] { { "frame2D", "documentView", "2D-View einschalten" },
					{ "frame3D", "dataManager", "3D-View einschalten" }, { "sectionFrame", "curveView", "Profil-View einschalten" } }) {
				JFrame window = (JFrame) get(frame, f[0]);
				assertSame(window.getContentPane(), ((Component) get(frame, f[1])).getParent(), f[0]);
				// Each window is hidden first, so that the menu item is what makes it show again.
				edt(() -> {
					window.setVisible(false);
					return null;
				});
				click(ProgramRunner.menuItem(f[2]));
				assertTrue(window.isShowing(), f[2]);
			}
		} finally {
			// Firing the listener a second time couples the views back even when a check inside
			// failed.
			fire(decouple);
		}
		assertEquals("Views entkoppeln", item.getText());
		assertFalse(((JFrame) get(frame, "frame2D")).isVisible());
		assertTrue(SwingUtilities.isDescendingFrom((Component) get(frame, "curveView"), frame));
		assertTrue(SwingUtilities.isDescendingFrom((Component) get(frame, "documentView"), frame));
	}

	@Test
	void aboutShowsVersionAndClosesWithOk() throws Exception {
		ProgramRunner.start();
		// The about dialog is modal, so the item is clicked with later and the dialog is then
		// found by its class name.
		later(ProgramRunner.menuItem("Ueber " + AppSettings.getProductName()));
		Window about = window("AboutDialog");
		List<String> texts = new ArrayList<>();
		collectLabels(about, texts);
		// Labels are gathered from the whole dialog, and the list is printed on failure.
		assertTrue(texts.contains(AppSettings.getProductName() + "  Version 6.0.29 - 17 November 2015"), texts.toString());
		click(ProgramRunner.find(about, JButton.class, "OK"));
		assertFalse(about.isVisible());
	}

	@Test
	void manualIsOfferedOnlyWhenItsFileIsThere() throws Exception {
		ProgramRunner.start();
		// Covers the case without the file: the file must be absent and then no Handbuch item
		// exists.
		assertFalse(new File("Handbuch.pdf").exists());
		assertNull(ProgramRunner.menuItem("Handbuch"));
	}

	@Test
	void userIdShowsTheMachineCode() throws Exception {
		MainFrame frame = ProgramRunner.start();
		later(listener("UserIdListener", frame));
		assertEquals("User ID : " + AppSettings.userId, ProgramRunner.answerMessage(3000));
	}

	@Test
	void licenseDialogAcceptsNoKey() throws Exception {
		MainFrame frame = ProgramRunner.start();
		String home = System.getProperty("user.home");
		// user.home points at the temp folder while the license dialog runs and is restored in
		// finally.
		System.setProperty("user.home", dir.toString());
		try {
			// Besides the frame, LicenseListener takes a menu and two items; fresh ones that
			// belong to no menu bar are passed.
			Constructor<?> c = Class.forName("app.ui.LicenseListener").getDeclaredConstructor(MainFrame.class, JMenu.class, JMenuItem.class, JMenuItem.class);
			c.setAccessible(true);
			ActionListener license = (ActionListener) c.newInstance(frame, new JMenu(), new JMenuItem(), new JMenuItem());
			// First an empty key, then a key in the usual form; features stay restricted after
			// both.
			for (String key : new String[] { "", "1234-5678" }) {
				later(license);
				Window dialog = window("LicenseDialog");
				// Setting the key and pressing OK run in one event-thread job, so the dialog can't
				// close in between.
				edt(() -> {
					((JTextField) get(dialog, "keyField")).setText(key);
					ProgramRunner.find(dialog, JButton.class, "OK").doClick();
					return null;
				});
				assertTrue(AppSettings.restrictFeatures);
			}
			// No key: demo mode without a word; a key: the check refuses it.
			assertEquals("Lizenzierung nicht moeglich", ((Object[]) optionPane().getMessage())[0]);
			ProgramRunner.answerMessage(1000);
			// The typed key is written to the config file even though the check refused it.
			assertTrue(Files.readString(Path.of(AppSettings.getConfigDir(), "SubsurfaceViewer.lini")).contains("ActivationKey=1234-5678"));
			assertTrue(AppSettings.restrictFeatures);
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	void updateCheckAsksTheAddressFromTheSettings() throws Exception {
		MainFrame frame = ProgramRunner.start();
		ActionListener check = listener("UpdateCheckListener", frame);
		String url = AppSettings.updateUrl;
		// Port 0 lets the system pick a free port on the loopback address; the port is read back
		// for the ini below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The served file has two lines, and its first line matches the program's own version
		// line, so the check finds nothing newer.
		server.createContext("/version.txt", exchange -> {
			byte[] body = "6.0.29 - 17 November 2015\nhttp://127.0.0.1/setup.exe\n".getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent as the content length before the body is written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String home = System.getProperty("user.home");
		System.setProperty("user.home", dir.toString());
		try {
			// Without an address the check cannot run and reports that.
			AppSettings.updateUrl = null;
			later(check);
			assertEquals("Test auf Update nicht moeglich", ProgramRunner.answerMessage(3000));
			// The address comes from the ini of the edition.
			Files.writeString(Path.of(AppSettings.getUserDataDir(), "SubsurfaceViewer.ini"),
					"UpdateUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt\n");
			AppSettings.loadSettings();
			later(check);
			assertEquals("Keine neuere Version verfuegbar", ProgramRunner.answerMessage(5000));
		} finally {
			System.setProperty("user.home", home);
			server.stop(0);
			AppSettings.updateUrl = url;
		}
	}

	@Test
	void projectInfoPrintsTheCounts() throws Exception {
		MainFrame frame = ProgramRunner.start();
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output is captured with auto-flush; System.out is restored in finally before the checks,
		// so failure text reaches the real console.
		System.setOut(new PrintStream(bytes, true));
		try {
			fire(listener("ProjectInfoListener", frame));
		} finally {
			System.setOut(out);
		}
		// Decoded with the platform default charset, the same one the PrintStream used to encode.
		String text = bytes.toString();
		assertTrue(text.contains("Project Info") && text.contains("Units :") && text.contains("Triangles other TINs :"), text);
	}

	// --- helpers

	static ActionListener listener(String name, MainFrame frame) throws Exception {
		// Builds app.ui.<name> through its constructor that takes only a MainFrame; setAccessible
		// allows constructors that aren't public.
		Constructor<?> c = Class.forName("app.ui." + name).getDeclaredConstructor(MainFrame.class);
		c.setAccessible(true);
		return (ActionListener) c.newInstance(frame);
	}

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField sees only one class's own fields, so the search climbs through
		// superclasses and the field nearest the object's class wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T> T edt(Callable<T> job) throws Exception {
		// One-element arrays carry the result and any exception out of the lambda, which can't
		// assign to local variables.
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		// invokeAndWait blocks until the job has run, and it must not be called from the event
		// thread itself.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = job.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		// A checked or runtime exception from the job is rethrown here on the test thread; errors
		// such as failed assertions reach the caller wrapped by invokeAndWait.
		if (error[0] != null) {
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void click(AbstractButton b) throws Exception {
		// Waits until every listener of the button has run, so a job that opens a modal dialog
		// would block here; later exists for that case.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static void fire(ActionListener l) throws Exception {
		// Passes a null event, so only listeners that never read their event can be driven this
		// way.
		SwingUtilities.invokeAndWait(() -> l.actionPerformed(null));
	}

	/** For jobs that open a modal dialog. */
	static void later(AbstractButton b) {
		// Queues the click and returns at once, leaving the test thread free to answer the dialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	static void later(ActionListener l) {
		SwingUtilities.invokeLater(() -> l.actionPerformed(null));
	}

	static Object waitFor(Callable<Object> probe) throws Exception {
		// Probes up to 100 times, 50 ms apart, which is about five seconds; each probe runs on the
		// event thread.
		for (int i = 0; i < 100; i++) {
			Object o = edt(probe);
			if (o != null) {
				return o;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing came");
	}

	/** Picks the file in the showing file chooser as a user would. */
	static void choose(File file) throws Exception {
		// Takes the first showing window that contains a file chooser.
		JFileChooser chooser = (JFileChooser) waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JFileChooser c = w.isShowing() ? ProgramRunner.find(w, JFileChooser.class, null) : null;
				if (c != null) {
					return c;
				}
			}
			return null;
		});
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		// This empty job runs only once the event thread is free again, so when choose returns,
		// the save or open that showed the chooser has finished or opened its next dialog.
		edt(() -> null);
	}

	/** The showing window of the program's class of this name. */
	static Window window(String className) throws Exception {
		// Matches on simple class name and showing state; the first match in Window.getWindows
		// order wins.
		return (Window) waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w.getClass().getSimpleName().equals(className)).findFirst().orElse(null));
	}

	static JOptionPane optionPane() throws Exception {
		return (JOptionPane) waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped, so a pane left over from an earlier dialog is not
				// picked.
				JOptionPane p = w.isShowing() ? ProgramRunner.find(w, JOptionPane.class, null) : null;
				if (p != null) {
					return p;
				}
			}
			return null;
		});
	}

	/** Presses the n-th button of the showing option pane. */
	static void pressOption(int n) throws Exception {
		List<JButton> buttons = new ArrayList<>();
		// Buttons are counted in component tree order; for the yes/no prompts here, 0 is "Ja" and
		// 1 is "Nein".
		collect(optionPane(), JButton.class, buttons);
		click(buttons.get(n));
		// Waits until the job that showed the pane has continued past its answer.
		edt(() -> null);
	}

	static List<JTextField> textFields(Object container) {
		List<JTextField> list = new ArrayList<>();
		// The parameter is an Object so that reflected field values can be passed straight in;
		// anything that is not a Component fails the cast.
		collect((Component) container, JTextField.class, list);
		return list;
	}

	static <T> void collect(Component c, Class<T> type, List<T> into) {
		// Depth-first, each component before its children, so the results keep the tree order.
		if (type.isInstance(c)) {
			into.add(type.cast(c));
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				collect(child, type, into);
			}
		}
	}

	static void collectLabels(Component c, List<String> into) {
		List<JLabel> labels = new ArrayList<>();
		collect(c, JLabel.class, labels);
		labels.forEach(l -> into.add(l.getText()));
	}

	static AbstractButton findByTip(Component c, String tip) {
		List<AbstractButton> buttons = new ArrayList<>();
		collect(c, AbstractButton.class, buttons);
		// Throws NoSuchElementException when no button has that tooltip; buttons without a tooltip
		// never match.
		return buttons.stream().filter(b -> tip.equals(b.getToolTipText())).findFirst().orElseThrow();
	}

	@Test
	void legendEditorKeepsItsRowsWhenTheSavePromptIsClosedOrTheSaveFails() throws Exception {
		MainFrame frame = ProgramRunner.start();
		fire(listener("LegendEditorListener", frame));
		JFrame editorFrame = (JFrame) get(frame, "legendEditorFrame");
		Component editor = editorFrame.getContentPane();
		click(ProgramRunner.find(editor, JButton.class, "+"));
		List<JTextField> fields = textFields(get(editor, "entryContainer"));
		edt(() -> {
			fields.get(0).setText("1");
			return null;
		});
		// "Neu" asks to save first; closing that prompt cancels.
		later(ProgramRunner.find(editor, JButton.class, "Neu"));
		Window prompt = SwingUtilities.getWindowAncestor(optionPane());
		edt(() -> {
			// Sends the same event as the window's close box; the prompt treats it as cancel and
			// the rows stay.
			prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		edt(() -> null);
		assertEquals(fields.size(), textFields(get(editor, "entryContainer")).size());
		// "Ja" (first button) saves, here into a folder that does not exist.
		later(ProgramRunner.find(editor, JButton.class, "Neu"));
		pressOption(0);
		// Saving into a folder that does not exist fails, and the rows are kept.
		choose(dir.resolve("missing").resolve("test.GLEG").toFile());
		assertEquals(fields.size(), textFields(get(editor, "entryContainer")).size());
		later(ProgramRunner.find(editor, JButton.class, "Neu"));
		// Declining clears the rows, so no prompt is pending when the editor is hidden.
		pressOption(1);
		edt(() -> {
			editorFrame.setVisible(false);
			return null;
		});
	}
}
