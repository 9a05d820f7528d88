import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.core.AppSettings;
import app.ui.MainFrame;

/**
 * Starts the program as its main class does, from the jar's folder, and looks at the main window.
 */
class ProgramStartIT {

	static String demoMessage;

	@BeforeAll
	static void startProgram() throws Exception {
		Thread main = new Thread(() -> SubsurfaceViewer.main(new String[0]));
		main.setDaemon(true);
		main.start();
		// The demo-mode message is modal and holds the main thread until it is answered.
		for (int i = 0; i < 600 && demoMessage == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find(w, JOptionPane.class);
					if (pane != null) {
						demoMessage = String.valueOf(pane.getMessage());
						JButton ok = find(pane, JButton.class);
						SwingUtilities.invokeAndWait(ok::doClick);
					}
				}
			}
		}
		main.join(60000);
	}

	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof java.awt.Container) {
			for (Component child : ((java.awt.Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	void startsInDemoModeWithEveryMenuItemWired() {
		assertEquals("Programm laeuft im Demo-Modus", demoMessage);
		assertTrue(AppSettings.restrictFeatures);
		MainFrame frame = AppSettings.hardwareKey;
		assertNotNull(frame);
		assertTrue(frame.isShowing());
		JMenuBar bar = frame.getJMenuBar();
		List<String> unwired = new ArrayList<>();
		List<String> menus = new ArrayList<>();
		int items = 0;
		for (Component c : bar.getComponents()) {
			if (c instanceof JMenu) {
				menus.add(((JMenu) c).getText());
				items += collect((JMenu) c, unwired);
			}
		}
		// The standard edition (isStandard, quality 2) builds no add and no export menu.
		assertEquals(List.of("Datei", "Werkzeuge", "Fenster", "Hilfe"), menus);
		assertTrue(items > 15, "menu items: " + items);
		assertEquals(new ArrayList<String>(), unwired);
	}

	static int collect(JMenu menu, List<String> unwired) {
		int n = 0;
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				n += collect((JMenu) c, unwired);
			} else if (c instanceof JMenuItem) {
				n++;
				if (((JMenuItem) c).getActionListeners().length == 0) {
					unwired.add(menu.getText() + " > " + ((JMenuItem) c).getText());
				}
			}
		}
		return n;
	}
}
