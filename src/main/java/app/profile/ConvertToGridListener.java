/*
 * Resamples the owner's base surface into a raster grid, and its top surface too if there is one,
 * over a region and cell size the user sets in a grid dialog. The owner's sources are then
 * replaced with those grids. The dialog opens with owner.bounds2D as the region and one hundredth
 * of its width as the cell size. After OK, the base grid is installed with setSource(..., true)
 * and the top grid with setSource(..., false). Without a base surface the action does nothing.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.GridDialog;

class ConvertToGridListener implements ActionListener {
	final UnitViewObject owner;

	ConvertToGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.baseSurface == null)
			return;
		GridDialog saveGridDialog = new GridDialog(null, AppSettings.translate("In Grids wandeln"));
		saveGridDialog.setMinPoint(new Point2D.Double(owner.bounds2D.minX, owner.bounds2D.minY));
		saveGridDialog.setMaxPoint(new Point2D.Double(owner.bounds2D.maxX, owner.bounds2D.maxY));
		// Example: minX 0 and maxX 500 give a default cell size of 5.0.
		saveGridDialog.setCellSize(((float) (owner.bounds2D.maxX - owner.bounds2D.minX)) / 100.0f);
		saveGridDialog.setVisible(true);
		if (saveGridDialog.getResult().compareTo("OK") == 0) {
			RasterGrid re_sampled;
			Point2D.Double minP = new Point2D.Double(saveGridDialog.getMinPoint().x, saveGridDialog.getMinPoint().y);
			Point2D.Double maxP = new Point2D.Double(saveGridDialog.getMaxPoint().x, saveGridDialog.getMaxPoint().y);
			// The grid is built before baseSurface is set to null, because the base surface is the
			// source being resampled.
			re_sampled = (owner.baseSurface).createGrid(saveGridDialog.getCellSize(), minP, maxP);
			owner.baseSurface = null;
			owner.extraSource = null;
			owner.cornerPoints = null;
			// Base, extra source and corner points are cleared and reset runs before the new base
			// grid is set.
			owner.reset();
			owner.setSource(re_sampled, true);
			if (owner.topSurface != null) {
				minP = new Point2D.Double(saveGridDialog.getMinPoint().x, saveGridDialog.getMinPoint().y);
				maxP = new Point2D.Double(saveGridDialog.getMaxPoint().x, saveGridDialog.getMaxPoint().y);
				// topSurface is resampled before it is set to null below.
				re_sampled = (owner.topSurface).createGrid(saveGridDialog.getCellSize(), minP, maxP);
				owner.setSource(re_sampled, false);
				owner.topSurface = null;
			}
			AppSettings.hardwareKey.refreshAll();
		}
	}

}
