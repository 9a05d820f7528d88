/*
 * Computes a shared layer bottom for the shift chosen in a SharedLayerDialog. The dialog must
 * return ok in any letter case and an object must be selected. A selected TIN is handed to the
 * frame's computeSharedBottomTin. Any other selection gets a raster grid from computeCommonBase,
 * which is wrapped in a GridSource and a ContourGridView and added to the frame.
 */
package app.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.contour.GridSource;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.GridLayout;
import app.dialogs.SharedLayerDialog;
import app.profile.ContourGridView;
import app.profile.TinViewObject;

class ComputeCommonLayerBottomListener implements ActionListener {

	final MainFrame owner;

	ComputeCommonLayerBottomListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae) {
		// object based operation
		SharedLayerDialog ucd =
				new SharedLayerDialog(owner.dialogOwner,
						AppSettings.translate("Gemeinsame Schichtunterflaeche berechnen"));
		ucd.showCentered();
		if (ucd.getResult() != null && ucd.getResult().compareToIgnoreCase("ok") == 0) {
			// settings are ok, compute the surface, add as an object
			if (AppSettings.getSelectedObject() != null) {
				owner.setBusy(true);
				if (AppSettings.getSelectedObject() instanceof TinViewObject) {
					owner.computeSharedBottomTin(ucd.getSelectedShift());
				}
				else {
					RasterGrid grid =
							owner.computeCommonBase(ucd.getSelectedShift(), true);
					GridSource source =
							new GridSource(Color.black, Color.red, Color.yellow, 1.0f, 0, 0, 1, grid);
					// Grid and view share the shift name plus _bg, so shift Q gives Q_bg.
					source.getSource().setGridName(ucd.getSelectedShift() + "_bg");
					ContourGridView view =
							new ContourGridView(ucd.getSelectedShift() + "_bg");
					view.setGridSource(source);
					view.setData(new GridLayout());
					owner.addObject(view);
					owner.documentView.selectObject(view);
				}
				owner.setBusy(false);
			}
		}
		// The frame is refreshed on every path, including a cancelled dialog.
		owner.refreshAll();
	}
}
