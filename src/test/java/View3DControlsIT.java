/*
 * Drives the 3D view's toolbar and settings controls as a user would, finding them by tooltip,
 * button text or listener class in the View3DFrame held by the main window that ProgramRunner
 * shares across the JVM. Results are read back from the renderer's camera state by reflection
 * through scene. Plain clicks use invokeAndWait, so the listener has finished before anything is
 * asserted. Clicks that open a modal dialog use invokeLater and then poll for that dialog, because
 * invokeAndWait would block until it closed. All tests share one program, so several put back what
 * they changed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.core.AppSettings;
import app.gl.SceneViewer;
import app.gl.View3DFrame;

/** The 3D view's own toolbar and settings controls; the stand-in renderer draws nothing, so the camera state is checked. */
class View3DControlsIT {

	/**
	 * JUnit gives each test a fresh temporary folder for the images and video it writes.
	 */
	@TempDir
	File dir;

	/**
	 * Starts the program if it is not yet running and returns the first View3DFrame below its 3D
	 * panel, the same view for every test.
	 */
	static View3DFrame view() throws Exception {
		return ProgramRunner.find(ProgramRunner.start().getView3DPanel(), View3DFrame.class, null);
	}

	/**
	 * A control with this tooltip that is not a button throws ClassCastException here; when
	 * nothing matches, the result is null.
	 */
	static AbstractButton button(Component c, String tip) {
		return (AbstractButton) tool(c, tip);
	}

	static AbstractButton button(Component c, java.util.function.Predicate<AbstractButton> test) {
		// Depth-first in child order; the predicate sees only buttons, and the first match wins.
		if (c instanceof AbstractButton && test.test((AbstractButton) c)) {
			return (AbstractButton) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			AbstractButton b = button(child, test);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** The control below c with this tooltip. */
	static JComponent tool(Component c, String tip) {
		// Matches the exact tooltip, so controls without a tooltip never match; tip itself must
		// not be null.
		if (c instanceof JComponent && tip.equals(((JComponent) c).getToolTipText())) {
			return (JComponent) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JComponent b = tool(child, tip);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** A member of the main renderer's camera state (SceneState is package-private): a getter or a field. */
	static Object scene(View3DFrame v, String member) throws Exception {
		// getMethod and getField see only public members. setAccessible is still needed because
		// the declaring class is not public, and reflective access would otherwise fail. Primitive
		// results come back boxed, hence the Double casts and comparisons with 180.0.
		Object s = ((SceneViewer) v.getModel()).getScene();
		try {
			java.lang.reflect.Method m = s.getClass().getMethod(member);
			m.setAccessible(true);
			return m.invoke(s);
		} catch (NoSuchMethodException e) {
			java.lang.reflect.Field f = s.getClass().getField(member);
			f.setAccessible(true);
			return f.get(s);
		}
	}

	static void click(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** The main renderer's drawing surface, shown once as when the view first appears. */
	static JComponent surface(View3DFrame v) throws Exception {
		javax.media.opengl.GLJPanel p = ProgramRunner.find(v, javax.media.opengl.GLJPanel.class, null);
		// Runs display on the event thread, so the render has finished before any event is sent to
		// the surface.
		SwingUtilities.invokeAndWait(p::display);
		return p;
	}

	/** Presses Ctrl and the key on the surface, without waiting; the renderer drops keys that follow the last too closely. */
	static void ctrlKey(JComponent surface, int key) throws Exception {
		// The sleep keeps presses at least 200 ms apart. invokeLater is used because Ctrl+S opens
		// a modal chooser that would block invokeAndWait; callers flush the queue afterwards where
		// they need the result.
		Thread.sleep(200);
		SwingUtilities.invokeLater(() -> surface.dispatchEvent(
				new KeyEvent(surface, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits up to 5 s for a showing dialog holding a component of this type. */
	static <T> T dialogWith(Class<T> type) throws Exception {
		// Polls 100 times, 50 ms apart, and searches only showing JDialogs.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				T t = w instanceof JDialog && w.isShowing() ? ProgramRunner.find(w, type, null) : null;
				if (t != null) {
					return t;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + type.getSimpleName());
	}

	/** Clicks the button (which opens a file chooser) and chooses this file in it. */
	static void clickAndChoose(AbstractButton b, File file) throws Exception {
		// Posted rather than awaited, since doClick would not return while the modal chooser is
		// open.
		SwingUtilities.invokeLater(b::doClick);
		choose(file);
	}

	/** Chooses this file in the file chooser the program shows. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = dialogWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// This empty task runs only after the click that opened the chooser has returned, so the
		// chosen file has been handled by then.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void rotateButtonsSpinTheCameraUntilPressedAgain() throws Exception {
		View3DFrame v = view();
		AbstractButton cw = button(v, "Drehen im Uhrzeigersinn oder Video rueckwaerts abspielen");
		AbstractButton ccw = button(v, "Drehen gegen den Uhrzeigersinn oder Video abspielen");
		double start = (Double) scene(v, "getAzimuth");
		click(cw);
		assertFalse(ccw.isEnabled());
		Thread.sleep(300);
		click(cw);
		double stopped = (Double) scene(v, "getAzimuth");
		assertTrue(stopped < start, start + " -> " + stopped);
		Thread.sleep(100);
		assertEquals(stopped, (Double) scene(v, "getAzimuth"));
		assertTrue(ccw.isEnabled());
		click(ccw);
		assertFalse(cw.isEnabled());
		Thread.sleep(300);
		click(ccw);
		assertTrue((Double) scene(v, "getAzimuth") > stopped);
		assertTrue(cw.isEnabled());
	}

	@Test
	void sceneBoundsSpanTheLoadedObjects() throws Exception {
		// refresh runs on the event thread so sceneBounds is recomputed before the private field
		// is read. m00/m01 are compared with the x range, m10/m11 with y and m20/m21 with height.
		// Height is only checked to enclose 10..14, not to equal it.
		View3DFrame v = view();
		ToolsIT.load("/project/small.gsipr");
		SwingUtilities.invokeAndWait(v::refresh);
		java.lang.reflect.Field f = View3DFrame.class.getDeclaredField("sceneBounds");
		f.setAccessible(true);
		geometry.Transform3D b = (geometry.Transform3D) f.get(v);
		// the TIN spans 0..100 in x and y and 10..14 in height; the section lies inside it
		assertEquals(List.of(0.0, 100.0, 0.0, 100.0), List.of(b.m00, b.m01, b.m10, b.m11));
		assertTrue(b.m20 <= 10 && b.m21 >= 14, b.m20 + ".." + b.m21);
	}

	@Test
	void presetsSetTheCameraAndExaggerationTheHeightScale() throws Exception {
		// Preset "S" gives azimuth 180 and "T" elevation -180. Of the typed exaggerations, "5" is
		// taken, and "abc" and "0" leave 5 in both the scene and AppSettings. Typing "1" at the
		// end restores the shared view.
		View3DFrame v = view();
		JComboBox<?> directions = (JComboBox<?>) tool(v, "Standard Ansicht in Richtung (N,S,W,E,SW,NW,SE,NW) auswaehlen");
		SwingUtilities.invokeAndWait(() -> directions.setSelectedItem("S"));
		assertEquals(180.0, scene(v, "getAzimuth"));
		SwingUtilities.invokeAndWait(() -> directions.setSelectedItem("T"));
		assertEquals(-180.0, scene(v, "getElevation"));
		click(button(v, "Gesamtansicht"));
		assertEquals(List.of(-60.0, 20.0, 25.0), List.of(scene(v, "getElevation"), scene(v, "getAzimuth"), scene(v, "fieldOfView")));
		click(button(v, "Kartensicht"));
		assertEquals(List.of(0.0, 0.0), List.of(scene(v, "getElevation"), scene(v, "getAzimuth")));
		click(button(v, "Vertikale Sicht"));
		assertEquals(-90.0, scene(v, "getElevation"));

		JComboBox<?> exaggeration = (JComboBox<?>) tool(v, "Einstellen der Uberhoehung");
		for (String typed : new String[] { "5", "abc", "0" }) {
			SwingUtilities.invokeAndWait(() -> exaggeration.setSelectedItem(typed));
		}
		assertEquals(5.0, scene(v, "zScale"));
		assertEquals(5f, AppSettings.threeDExaggeration);
		SwingUtilities.invokeAndWait(() -> exaggeration.setSelectedItem("1"));
	}

	@Test
	void togglesSwitchAnaglyphFullScreenAndSyntheticLogMode() throws Exception {
		View3DFrame v = view();
		AbstractButton anaglyph = button(v, "Anaglyphen ein/aus schalten");
		click(anaglyph);
		assertTrue(anaglyph.isSelected());
		assertEquals(true, scene(v, "anaglyph"));
		click(anaglyph);
		assertEquals(false, scene(v, "anaglyph"));

		click(button(v, "Full screen ein/aus"));
		assertTrue(v.isMultiScreen());
		click(button(v, "Full screen ein/aus"));
		assertFalse(v.isMultiScreen());

		AbstractButton synlog = button(v, "Synthetisches Bohrprofil erstellen");
		click(synlog);
		assertTrue(synlog.isSelected());
		assertEquals(geometry.CursorFactory.getSynlogCrosshairCursor().getName(), v.getCursor().getName());
		// a click in pick mode picks and gives the view back its cursor
		JComponent surface = surface(v);
		SwingUtilities.invokeAndWait(() -> {
			surface.dispatchEvent(new MouseEvent(surface, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON1));
			surface.dispatchEvent(new MouseEvent(surface, MouseEvent.MOUSE_RELEASED, 0, 0, 20, 20, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(geometry.CursorFactory.getSynlogCrosshairCursor().getName(), v.getCursor().getName());
		click(synlog);
		assertFalse(synlog.isSelected());

		// Ctrl+I switches the info pick on and off
		AbstractButton info = button(v, "Info");
		ctrlKey(surface, KeyEvent.VK_I);
		// The empty task lets the posted key event be handled before the button state is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(info.isSelected());
		assertEquals(geometry.CursorFactory.getInfoCrosshairCursor().getName(), v.getCursor().getName());
		ctrlKey(surface, KeyEvent.VK_I);
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(info.isSelected());
	}

	/** The anchor button turns the view about the point last picked (here with the 2D map's info tool: the stand-in has no depth to pick in 3D). */
	@Test
	void anchorMovesTheRotationCentreToThePickedPoint() throws Exception {
		// minCorner.x is set to 1e33 as a marker that a successful info pick overwrites, so a
		// value below 1e32 proves the pick at a quarter of the canvas hit something.
		View3DFrame v = view();
		ToolsIT.load("/project/small.gsipr");
		SwingUtilities.invokeAndWait(v::refresh);
		app.drawing.MapRootPane m = MapControlsIT.map();
		app.drawing.MapCanvas c = ProgramRunner.find(m, app.drawing.MapCanvas.class, null);
		MapControlsIT.click(m, "Gesamtansicht");
		MapControlsIT.click(m, "Info");
		AppSettings.minCorner.x = 1e33;
		MapControlsIT.press(c, c.getWidth() / 4, c.getHeight() / 4, 1);
		MapControlsIT.click(m, "Info");
		javax.vecmath.Point3d p = new javax.vecmath.Point3d(AppSettings.minCorner);
		assertTrue(p.x < 1e32, "no pick");
		click(button(v, "Setzen des Ankerpunktes & Mittelpunktes"));
		// drawScene rotates about the origin, then translates by the pan and places points as transformPoint does
		java.lang.reflect.Method place = SceneViewer.class.getDeclaredMethod("transformPoint", javax.vecmath.Point3d.class);
		place.setAccessible(true);
		// transformPoint is private and changes p in place. Adding the pan giving zero means the
		// picked point now lands at the view's origin.
		place.invoke(v.getModel(), p);
		assertEquals(0, p.x + (Double) scene(v, "panX"), 1e-9);
		assertEquals(0, p.y + (Double) scene(v, "panY"), 1e-9);
	}

	/** Where the driver grants the stereo asked for (start option -Stereo), the view built then has the stereo button instead of full screen. */
	@Test
	void activeStereoButtonSwitchesHardwareStereo() throws Exception {
		// activeStereo is set only while this view is built, and it and glCanvas are restored in
		// finally so later views are built as before. The one-element array lets the lambda hand
		// the frame out.
		boolean canvas = AppSettings.glCanvas;
		View3DFrame[] made = new View3DFrame[1];
		AppSettings.activeStereo = true;
		try {
			SwingUtilities.invokeAndWait(() -> made[0] = new View3DFrame());
		} finally {
			AppSettings.activeStereo = false;
			AppSettings.glCanvas = canvas;
		}
		SwingUtilities.invokeAndWait(ProgramRunner.find(made[0], javax.media.opengl.GLCanvas.class, null)::display); // as when first shown
		assertEquals(null, tool(made[0], "Full screen ein/aus"));
		AbstractButton stereo = button(made[0], "Aktives Stereo ein/aus schalten");
		click(stereo);
		assertEquals(List.of(true, true), List.of(scene(made[0], "hardwareStereo"), scene(made[0], "stereo")));
		click(stereo);
		assertEquals(false, scene(made[0], "hardwareStereo"));
	}

	@Test
	void backgroundColourIsTheOneChosenInTheDialog() throws Exception {
		View3DFrame v = view();
		// Posted because the colour dialog is modal. Its OK button is found by the look and feel's
		// localized OK text from UIManager.
		SwingUtilities.invokeLater(button(v, "Auswahl der Hintergrund-Farbe")::doClick);
		JColorChooser chooser = dialogWith(JColorChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setColor(Color.ORANGE);
			((AbstractButton) ProgramRunner.find(SwingUtilities.getWindowAncestor(chooser), AbstractButton.class,
					UIManager.getString("ColorChooser.okText"))).doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Color.ORANGE, scene(v, "backgroundColor"));
	}

	@Test
	void saveImageWritesTheViewAsPng() throws Exception {
		// Only checks that ImageIO can read back each written file, first via the toolbar button
		// and then via Ctrl+S and its chooser.
		View3DFrame v = view();
		File png = new File(dir, "view.png");
		clickAndChoose(button(v, "3D-Fenster als Image speichern"), png);
		BufferedImage image = ImageIO.read(png);
		assertNotNull(image);
		// Ctrl+S in the view saves it too
		JComponent surface = surface(v);
		File keyed = new File(dir, "keyed.png");
		ctrlKey(surface, KeyEvent.VK_S);
		choose(keyed);
		assertNotNull(ImageIO.read(keyed));
	}

	@Test
	void printWithoutPrinterEndsAtTheNoPrintServiceMessage() throws Exception {
		// With no print service, a message box appears. answerMessage presses its first button
		// within 5 s, and the empty task lets the click listener finish.
		View3DFrame v = view();
		SwingUtilities.invokeLater(button(v, "3D-Fenster drucken")::doClick);
		assertNotNull(ProgramRunner.answerMessage(5000));
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void backgroundImageIsReadAndScaledToScreenWidth() throws Exception {
		// The 40x20 image comes back 1920x960: width set to 1920 and height kept at the 2:1 ratio
		// (both times 48). The same object also serves as overlay. Both are cleared afterwards for
		// the shared view.
		View3DFrame v = view();
		File png = new File(dir, "back.png");
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		clickAndChoose(button(v.getSettingsTabs(), "Einlesen des Hintergrundbildes"), png);
		BufferedImage image = (BufferedImage) scene(v, "textureImage");
		assertEquals(List.of(1920, 960), List.of(image.getWidth(), image.getHeight()));
		assertEquals(image, scene(v, "overlayImage"));
		((SceneViewer) v.getModel()).setTexture(null);
		((SceneViewer) v.getModel()).setBackgroundImage(null);
	}

	/** The video tab's buttons carry no text: they are known by their listeners. */
	static AbstractButton videoButton(View3DFrame v, String listener) {
		// Only the first listener's simple class name is compared, and the first matching button
		// in tree order is returned.
		return button(v.getSettingsTabs(), b -> b.getActionListeners().length > 0
				&& b.getActionListeners()[0].getClass().getSimpleName().equals(listener));
	}

	@Test
	void videoOfTwoKeyPositionsIsSavedAsMov() throws Exception {
		View3DFrame v = view();
		JComboBox<?> exaggeration = (JComboBox<?>) tool(v, "Einstellen der Uberhoehung");
		click(videoButton(v, "ResetListener"));
		click(ProgramRunner.find(v.getSettingsTabs(), AbstractButton.class, "schnell"));
		click(videoButton(v, "ApplyListener"));
		SwingUtilities.invokeAndWait(() -> exaggeration.setSelectedItem("2.5"));
		click(videoButton(v, "ApplyListener"));
		click(videoButton(v, "EnableListener"));
		File mov = new File(dir, "flight.mov");
		clickAndChoose(videoButton(v, "ExportFramesListener"), mov);
		byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(mov.toPath()), 8);
		assertEquals("ftyp", new String(head, 4, 4));
		click(videoButton(v, "ResetListener"));
		SwingUtilities.invokeAndWait(() -> exaggeration.setSelectedItem("1"));
	}
}
