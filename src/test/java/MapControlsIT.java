import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.drawing.MapCanvas;
import app.drawing.MapRootPane;

/** The 2D map's own toolbar: zoom, pan, full view, last view, crosshair. */
class MapControlsIT {

	static MapRootPane map() throws Exception {
		return ProgramRunner.find(ProgramRunner.start().getView2DPanel(), MapRootPane.class, null);
	}

	static void mouse(MapCanvas c, int id, int x, int y) throws Exception {
		int mask = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	static void drag(MapCanvas c, int x0, int y0, int x1, int y1) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	static void click(MapRootPane m, String tip) throws Exception {
		AbstractButton b = (AbstractButton) View3DControlsIT.tool(m, tip);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void zoomPanAndRestoreChangeTheVisibleArea() throws Exception {
		MapRootPane m = map();
		MapCanvas c = ProgramRunner.find(m, MapCanvas.class, null);
		assertTrue(c.getWidth() > 100 && c.getHeight() > 60, c.getSize().toString());
		click(m, "Gesamtansicht");
		Rectangle2D.Double full = c.getVisibleBounds();

		click(m, "Ansicht vergroessern");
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
		assertEquals(zoomed.x + 10 * c.scale, moved.x, 1e-9);
		assertEquals(zoomed.y - 20 * c.scale, moved.y, 1e-9);

		click(m, "Ansicht verkleinern");
		assertEquals(moved.width * 1.5, c.getVisibleBounds().width, 1e-6 * moved.width);
		click(m, "Letze Sicht wiederherstellen");
		assertEquals(moved, c.getVisibleBounds());
		click(m, "Letze Sicht wiederherstellen");
		click(m, "Letze Sicht wiederherstellen");
		assertEquals(full.width, c.getVisibleBounds().width, 1e-6 * full.width);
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
}
