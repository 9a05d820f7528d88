/*
 * Shows a crosshair cursor on the drill panel while a mouse button is held and the default cursor
 * otherwise. When the pointer enters the panel, it also writes the selected drill log's x, y,
 * altitude and name to the view's status text.
 */
package app.drawing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.core.AppSettings;

/**
 * Controls display of position and depth information on the drillmap canvas.
 */
class ProfileMouseAdapter extends MouseAdapter {
	final DrillPanel app;

	ProfileMouseAdapter(DrillPanel app) {
		this.app = app;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		app.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		app.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
		app.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The status text needs both a selected log and the shared hardwareKey object; if either
		// is missing, only the cursor is reset.
		if (app.selectedLog == null || AppSettings.hardwareKey == null) {
			return;
		}
		AppSettings.hardwareKey.getView2DPanel().getViewPanel().showStatusText(app.getSelectedLog().getX(), app.getSelectedLog().getY(), app.getSelectedLog().getAltitude()
				, "Drill log : " + app.selectedLog.getName());
	}
} //end of class ProfileMouseAdapter
