/*
 * Handles the digital-map action by showing a map dialog. When the dialog reports OK and holds an
 * image, it builds a RasterMap from the dialog's image, georeference, elevation settings and file
 * paths. It links the map to the restricted object whose name matches the dialog's selected name,
 * adds it to the owning frame, selects it and redraws. Any exception along the way is printed to
 * the console and the action ends.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.MapCardDialog;
import app.profile.ContourGridView;
import app.profile.RasterMap;
import app.profile.TinViewObject;

class AddDigitalMapListener implements ActionListener {
	final MainFrame owner;

	AddDigitalMapListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		try {
			MapCardDialog mapCardDialog =
					new MapCardDialog(owner.mainFrame, AppSettings.translate("Digitale Karte"));
			mapCardDialog.showNew();
			owner.update(owner.getGraphics());
			ContourGridView gridProjections = null;
			TinViewObject topographicProjections = null;

			String result = mapCardDialog.getResult();
			if (result == "OK" && mapCardDialog.getImage() != null) {
				RasterMap card = new RasterMap(mapCardDialog.getMapName());
				card.setImageAndBounds(mapCardDialog.getImage(), mapCardDialog.getGeoreference());
				card.setElevation(mapCardDialog);
				card.setFileName(mapCardDialog.getSourcePath());
				card.setLabel(mapCardDialog.getWorldFilePath());
				card.setElevationVisible(mapCardDialog.isFixedHeight());
				card.setElevationOffset(mapCardDialog.getElevation());
				String visibleObjectName = mapCardDialog.getSelectedObjectName();
				Vector objects = AppSettings.getRestrictedObjects();
				// The loop stops at the first name match of either type, so at most one of the two
				// references is set and the map gets a grid overlay or a TIN source holder, never
				// both.
				for (int i = 0; i < objects.size(); i++) {
					Object check = objects.get(i);
					if (check instanceof ContourGridView) {
						ContourGridView testGrid = (ContourGridView) check;
						if (visibleObjectName.compareToIgnoreCase(testGrid.getName()) == 0) {
							gridProjections = testGrid;
							break;
						}
					}
					if (check instanceof TinViewObject) {
						TinViewObject testTin = (TinViewObject) check;
						if (visibleObjectName.compareToIgnoreCase(testTin.getName()) == 0) {
							topographicProjections = testTin;
							break;
						}
					}
				}
				if (gridProjections != null)
					card.setOverlay(gridProjections);
				if (topographicProjections != null)
					card.setSourceHolder(topographicProjections);
				owner.addObject(card);
				owner.documentView.selectObject(card);
				owner.refreshAll();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
