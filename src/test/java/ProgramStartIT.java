/*
 * Starts the program once through ProgramRunner and checks that it came up in demo mode, with
 * restricted features and a showing main window. It then walks every top-level menu, counting leaf
 * items and recording each item that has no action listener as "Menu > Item", so a single unwired
 * item fails the test and is named in the message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import app.core.AppSettings;
import app.ui.MainFrame;

class ProgramStartIT {

	@Test
	void startsInDemoModeWithEveryMenuItemWired() throws Exception {
		MainFrame frame = ProgramRunner.start();
		assertEquals("Programm laeuft im Demo-Modus", ProgramRunner.startMessage);
		assertTrue(AppSettings.restrictFeatures);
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

	/**
	 * Recurses into submenus, so nested items add to the returned count and are reported under
	 * their own submenu's text, not the top-level menu's.
	 */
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
