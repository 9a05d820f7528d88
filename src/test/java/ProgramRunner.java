import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.core.AppSettings;
import app.ui.MainFrame;

/**
 * Starts the program once per test JVM as its main class does (from the jar's folder, which the
 * failsafe tests use as working directory) and drives it as a user would.
 */
final class ProgramRunner {

	/** The first message the program showed while starting (the demo-mode notice). */
	static String startMessage;

	private ProgramRunner() {
	}

	/**
	 * Returns the frame while it is showing, so the program starts only once per JVM; synchronized
	 * so two tests cannot both start it.
	 */
	static synchronized MainFrame start() throws Exception {
		if (AppSettings.hardwareKey != null && AppSettings.hardwareKey.isShowing()) {
			return AppSettings.hardwareKey;
		}
		Thread main = new Thread(() -> SubsurfaceViewer.main(new String[0]));
		// Daemon, so a main thread still held by a dialog cannot keep the JVM alive after the
		// tests.
		main.setDaemon(true);
		main.start();
		// The demo-mode message is modal and holds the main thread until it is answered.
		while (main.isAlive()) {
			// Answers every message main raises while it runs; only the first one of the JVM is
			// kept.
			String message = answerMessage(100);
			if (message != null && startMessage == null) {
				startMessage = message;
			}
			main.join(100);
		}
		return AppSettings.hardwareKey;
	}

	/**
	 * Waits up to the given time for a message box, presses its first button and returns its text;
	 * null when none came.
	 */
	static String answerMessage(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The loop runs at least once, so a time of 0 still checks the windows that are showing.
		do {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (pane != null) {
					AbstractButton button = find(pane, AbstractButton.class, null);
					// invokeAndWait may not be called on the event thread, so these helpers must
					// run from the test thread.
					SwingUtilities.invokeAndWait(button::doClick);
					// valueOf also turns a message that is not text, or null, into a string.
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Finds the menu item with this text in the main window's menus. */
	static JMenuItem menuItem(String text) throws Exception {
		for (Component c : start().getJMenuBar().getComponents()) {
			if (c instanceof JMenu) {
				JMenuItem item = find((JMenu) c, text);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	private static JMenuItem find(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// JMenu is a JMenuItem too, so a submenu with this text is returned itself.
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			if (c instanceof JMenu) {
				JMenuItem item = find((JMenu) c, text);
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}

	/** The first component of the type below c whose text (if a button) is the given one, or any. */
	static <T> T find(Component c, Class<T> type, String text) {
		// Searches depth first with c itself included. With a text, only buttons can match, and
		// the first hit wins.
		if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
