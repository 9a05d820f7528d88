/*
 * Drives the profile pane of the running main frame through Swing events and reflection. Helpers
 * select a section by clicking its tree row. They convert world points to screen points with the
 * graph's private converters, press mouse buttons there, pick popup items, fill input boxes and
 * switch on the info mode. Each test chains them and then checks the section's lines, positions or
 * settings. Actions that open a modal dialog are queued with invokeLater so the test thread can
 * answer the dialog, and an empty invokeAndWait then waits for the event thread to catch up.
 * AppSettings.quality is a shared static that some tests set to 1 and the AfterEach method sets
 * back to 2.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.LayoutDialog;
import app.drawing.PathEditor;
import app.drawing.TreeItem;
import app.profile.ProfileView;
import app.ui.MainFrame;
import geometry.SceneItem;

/** The profile pane's own controls: the section tree, the toolbar and the popup of the section view. */
class ProfilePaneIT {

	/**
	 * Reads a field by name, starting at the runtime class of o and walking up to the nearest
	 * superclass that declares it, so a subclass field hides a same-named one further up. Private
	 * fields are opened with setAccessible. When no class up to Object has the field, an
	 * AssertionError naming it is thrown.
	 */
	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Reaches the profile graph afresh on each call, going from the frame ProgramRunner.start
	 * returns through its section view and view panel.
	 */
	static PathEditor graph() throws Exception {
		return ProgramRunner.start().getSectionView().getViewPanel().getProfileGraph();
	}

	/** Loads the project and clicks the section in the profile pane's tree, as a user would. */
	static ProfileView select(String project, String section) throws Exception {
		ToolsIT.load(project);
		return show(section);
	}

	/**
	 * Runs on the event thread: all rows are expanded first, then the matching row is clicked.
	 * Afterwards the graph must hold the named profile as its model, or assertSame fails.
	 */
	static ProfileView show(String section) throws Exception {
		MainFrame frame = ProgramRunner.start();
		JTree tree = ProgramRunner.find(frame.getSectionView(), JTree.class, null);
		SwingUtilities.invokeAndWait(() -> {
			// getRowCount is read again on each turn, so rows that appear when a parent is
			// expanded are expanded too, and every level is open before the search.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
				// Rows whose user object is not a TreeItem, or is a TreeItem without an element,
				// are skipped. The loop does not stop at a match, so every row carrying that name
				// gets a release.
				if (o instanceof TreeItem && ((TreeItem) o).getElement() != null
						&& section.equals(((TreeItem) o).getElement().getName())) {
					Rectangle r = tree.getRowBounds(row);
					// Only a left-button release is dispatched, 5 pixels inside the row's top-left
					// corner with a click count of 1; no press precedes it.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, false,
							MouseEvent.BUTTON1));
				}
			}
		});
		// invokeAndWait has returned only after the lambda ran, so the click has been handled
		// before the profile is looked up by name.
		ProfileView profile = ToolsIT.profile(section);
		assertSame(profile, get(graph(), "model"));
		return profile;
	}

	/** Presses (clicks times) the button at the world point (distance, height) of the section view. */
	static void press(double w, double z, int clicks, int button) throws Exception {
		PathEditor g = graph();
		SwingUtilities.invokeAndWait(() -> {
			try {
				// toScreenXFloat and toScreenYFloat are private in PathEditor and are called by
				// reflection, so the click lands on the very pixel the graph computes for the
				// world point.
				java.lang.reflect.Method x = PathEditor.class.getDeclaredMethod("toScreenXFloat", Point2D.Float.class);
				java.lang.reflect.Method y = PathEditor.class.getDeclaredMethod("toScreenYFloat", Point2D.Float.class);
				x.setAccessible(true);
				y.setAccessible(true);
				Point2D.Float p = new Point2D.Float((float) w, (float) z);
				boolean empty = get(g, "model") == null; // an empty view takes a click anywhere
				// The float results are cut to int; for an empty view both coordinates are 10.
				int sx = empty ? 10 : (int) x.invoke(g, p), sy = empty ? 10 : (int) y.invoke(g, p);
				// Any button other than 1 gets the third-button mask, so popup's call with button
				// 3 acts as a right click.
				int mask = button == 1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
				// The press carries the down mask and the release carries no modifiers, as a real
				// pair does. clicks becomes the click count, so press(60, -20, 2, 1) sends a
				// double click at that point.
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, mask, sx, sy, clicks, false, button));
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, sx, sy, clicks, false, button));
			} catch (Exception e) {
				// The invokeAndWait lambda cannot throw the checked reflection exceptions, so they
				// come back wrapped in an AssertionError.
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * name is the field name of the button inside the view panel. The click runs on the event
	 * thread and finishes before this method returns.
	 */
	static void toolButton(String name) throws Exception {
		AbstractButton b = (AbstractButton) get(ProgramRunner.start().getSectionView().getViewPanel(), name);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Right-clicks at the point and picks the popup item with that text. */
	static void popup(double w, double z, String text) throws Exception {
		// One right click at the point. The graph's popupMenu field is then read and its items are
		// matched by their text.
		press(w, z, 1, 3);
		JPopupMenu menu = (JPopupMenu) get(graph(), "popupMenu");
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				// The menu is hidden before the item fires, and the click is only queued. Its
				// action may show a modal dialog, which would block invokeAndWait, so the caller
				// returns at once and answers the dialog with input or answerMessage.
				SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
				SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
				return;
			}
		}
		// The menu is hidden here too, so a missing item leaves no open popup for the next step.
		SwingUtilities.invokeAndWait(() -> menu.setVisible(false));
		throw new AssertionError("no popup item " + text);
	}

	/** Types the text into the input box the program asks with and presses OK. */
	static void input(String text) throws Exception {
		// window waits up to about five seconds for a showing JDialog; the first JOptionPane
		// inside it holds the text field.
		JOptionPane pane = ProgramRunner.find(ToolsIT.window(JDialog.class), JOptionPane.class, null);
		SwingUtilities.invokeAndWait(() -> ProgramRunner.find(pane, JTextField.class, null).setText(text));
		// The box is answered with a 1000 timeout. The empty invokeAndWait then returns only after
		// all event-thread work queued before it has run, including what the action does once the
		// box closes.
		ProgramRunner.answerMessage(1000);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Switches the section view to its info mode unless it is in it. */
	static void info() throws Exception {
		AbstractButton b = (AbstractButton) get(ProgramRunner.start().getSectionView().getViewPanel(), "infoButton");
		// The button is clicked only when it is not yet selected, so a second call does not switch
		// the mode off again.
		if (!b.isSelected()) {
			SwingUtilities.invokeAndWait(b::doClick);
		}
	}

	@AfterEach
	void standardEdition() {
		// quality is static and survives between tests, so a test that sets 1 would otherwise
		// change what the tests after it find.
		AppSettings.quality = 2;
	}

	/**
	 * Two single clicks and a double click at the second point draw a third line on WestEast,
	 * which sizes shows as a third entry of 2. Renaming and deleting then act on that line only,
	 * leaving the two "Top" lines.
	 */
	@Test
	void lineIsDrawnRenamedAndDeleted() throws Exception {
		ProfileView p = select("/tools/sections.gsipr", "WestEast");
		toolButton("drawButton");
		press(10, -10, 1, 1);
		press(60, -20, 1, 1);
		press(60, -20, 2, 1);
		info();
		assertEquals("[2, 2, 2]", ToolsIT.sizes("WestEast"));
		AppSettings.quality = 1; // the line items of the popup belong to another edition
		// (35, -15) is the midpoint of the drawn line, ((10 + 60) / 2, (-10 - 20) / 2), so the
		// right click lands on it rather than on a "Top" line.
		popup(35, -15, "Linienname aendern");
		input("Base");
		assertEquals("[Top, Top, Base]", p.getPathNames().toString());
		popup(35, -15, "Line loeschen");
		// The delete item asks for confirmation, which is answered here; the empty invokeAndWait
		// lets the deletion finish before the names are read.
		ProgramRunner.answerMessage(2000);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("[Top, Top]", p.getPathNames().toString());
		assertEquals("[2, 2]", ToolsIT.sizes("WestEast"));
	}

	/**
	 * A non-number in the input box leaves every line as it was. The interval 10 then turns the
	 * first WestEast line from 2 into 5 points and leaves the second at 2.
	 */
	@Test
	void linesAreDensifiedFromThePopupWhichRefusesANonNumber() throws Exception {
		select("/tools/sections.gsipr", "WestEast");
		info();
		AppSettings.quality = 1;
		popup(20, 0, "Linien verdichten");
		input("x");
		assertEquals("[2, 2]", ToolsIT.sizes("WestEast"));
		// the popup works on the line under the pointer only
		popup(20, 0, "Linien verdichten");
		input("10");
		assertEquals("[5, 2]", ToolsIT.sizes("WestEast"));
	}

	/**
	 * The minus button removes the last position after a confirmation. The popup's delete item
	 * then asks too, and with only two positions left it replies with the refusal that
	 * answerMessage returns.
	 */
	@Test
	void lastPositionIsDeletedAndTheLastTwoAreKept() throws Exception {
		ProfileView p = select("/tools/sections.gsipr", "WestEast");
		info();
		JButton minus = ProgramRunner.find(ProgramRunner.start().getSectionView(), JButton.class, "-");
		// The click is queued rather than awaited, because it opens a confirmation that only
		// answerMessage closes.
		SwingUtilities.invokeLater(minus::doClick);
		ProgramRunner.answerMessage(2000);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("[Point2D.Double[10.0, 10.0], Point2D.Double[50.0, 50.0]]", p.getPointList().toString());
		// a section keeps at least two positions
		popup(0, 0, "Position oder Bohrung loeschen");
		// The first message is the confirmation; the second is the refusal whose text is checked,
		// and the point count stays at 2.
		ProgramRunner.answerMessage(2000);
		assertEquals("Loeschen nicht erlaubt", ProgramRunner.answerMessage(2000));
		assertEquals(2, p.getPointList().size());
	}

	@Test
	void crossingProfileIsShown() throws Exception {
		// quality is set before the section is selected, so it is already in force while the
		// project loads and the section is shown.
		AppSettings.quality = 1; // crossing points are found in the other edition only
		ProfileView p = select("/tools/sections.gsipr", "WestEast");
		info();
		// The first entry of getLines is cast to SceneItem, and its position (w, z) is the point
		// that is right-clicked. The item there must switch the graph to the SouthNorth profile
		// object itself.
		SceneItem cross = (SceneItem) p.getLines().get(0);
		popup(cross.getPosition().w, cross.getPosition().z, "Kreuzendes Profil anzeigen");
		SwingUtilities.invokeAndWait(() -> { });
		assertSame(ToolsIT.profile("SouthNorth"), get(graph(), "model"));
	}

	/**
	 * The "2D-Saeulen" box and "Uebernehmen" are checked on SouthNorth while WestEast is shown.
	 * "Eigenschaften" then loads the box again from the stored layout.
	 */
	@Test
	void settingsAreAppliedToAllSectionsAndShownAgain() throws Exception {
		select("/tools/sections.gsipr", "WestEast");
		JCheckBox logs = ProgramRunner.find(ProgramRunner.start().getSectionView(), JCheckBox.class, "2D-Saeulen");
		SwingUtilities.invokeAndWait(logs::doClick);
		JButton apply = ProgramRunner.find(ProgramRunner.start().getSectionView(), JButton.class, "Uebernehmen");
		SwingUtilities.invokeAndWait(apply::doClick);
		// One click from the box's first state, once applied, turns show2DLogs off on the other
		// section too.
		assertFalse(((CrossSectionLayout) ToolsIT.profile("SouthNorth").getData()).show2DLogs);
		// This click is not applied, so the box disagrees with the stored flag until
		// "Eigenschaften" reads the flag back and clears the box.
		SwingUtilities.invokeAndWait(logs::doClick);
		info();
		popup(20, 0, "Eigenschaften");
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(logs.isSelected());
		// The last click ticks the box and applies it, which turns show2DLogs on again.
		SwingUtilities.invokeAndWait(logs::doClick);
		SwingUtilities.invokeAndWait(apply::doClick);
	}

	/**
	 * A section built from wells is refreshed into view and its borehole logs are sent to the
	 * borehole view. The depth label there is then compared between a mouse move and a zoom drag.
	 */
	@Test
	void boreholeLogsAreSentToTheBoreholeView() throws Exception {
		AddMenuIT.wells("profileMenuItem");
		ProfileView section = AddMenuIT.added(ProfileView.class, "wells.bid", true);
		info();
		// the new section is ticked in the tree and comes into view with a refresh
		popup(0, 0, "Aktualisieren");
		SwingUtilities.invokeAndWait(() -> { });
		assertSame(section, get(graph(), "model"));
		popup(0, 0, "Bohrprofile an Bohrungsansicht senden");
		ProgramRunner.answerMessage(2000);
		// A left click at (0, 5) in the section view, after the message has been answered; the
		// check then reads the restricted objects of AppSettings.
		press(0, 5, 1, 1);
		String logs = "";
		// The names of BoreholeProfile entries are joined with nothing between them, and other
		// objects add an empty string, so "B1" must be all the names together.
		for (Object o : AppSettings.getRestrictedObjects()) {
			logs += o instanceof app.profile.BoreholeProfile ? ((app.profile.BoreholeProfile) o).getName() : "";
		}
		assertEquals("B1", logs);
		// dragging a zoom rectangle in the borehole view shows the depths a mouse move shows
		Object drill = get(get(ProgramRunner.start(), "mainSplit"), "drillPanel");
		app.drawing.ZoomCanvas canvas = (app.drawing.ZoomCanvas) get(drill, "canvas");
		javax.swing.JLabel depth = (javax.swing.JLabel) get(drill, "depthLabel");
		String[] shown = new String[2];
		// The canvas handlers are called directly on the event thread rather than through
		// dispatched events, and the label text is read after each call.
		SwingUtilities.invokeAndWait(() -> {
			MouseEvent at = new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 30, 40, 0, false);
			canvas.mouseMoved(at);
			shown[0] = depth.getText();
			// The mode set for the drag is put back to 0 before the lambda ends.
			canvas.setMode(2);
			canvas.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
			canvas.mouseDragged(at);
			shown[1] = depth.getText();
			canvas.mouseReleased(at);
			canvas.setMode(0);
		});
		// Both checks sit in one list comparison: the move text must start with "Z (rel)" and the
		// drag text must equal it. A failure shows both texts.
		assertEquals(List.of(true, shown[0]), List.of(shown[0].startsWith("Z (rel)"), shown[1]));
	}

	/**
	 * The distance ratio and the label flag set on the layout before the settings dialog opens
	 * must come through pressing OK unchanged.
	 */
	@Test
	void sectionDialogKeepsTheDistanceAndLabelFlagItIsGiven() throws Exception {
		ProfileView p = select("/tools/sections.gsipr", "WestEast");
		CrossSectionLayout layout = (CrossSectionLayout) p.getData();
		layout.ratio = 25;
		layout.labelSectionOnMap = true;
		// showSettings is queued because it shows a modal LayoutDialog that would block this
		// thread; window then finds the showing dialog.
		SwingUtilities.invokeLater(p::showSettings);
		JButton ok = ProgramRunner.find(ToolsIT.window(LayoutDialog.class), JButton.class, "OK");
		SwingUtilities.invokeAndWait(ok::doClick);
		SwingUtilities.invokeAndWait(() -> { });
		// getData is read again after the dialog instead of relying on the layout held in the
		// local variable.
		assertEquals(25.0, ((CrossSectionLayout) p.getData()).ratio);
		assertTrue(((CrossSectionLayout) p.getData()).labelSectionOnMap);
	}
}
