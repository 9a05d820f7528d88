/*
 * Exports the owner's cut grids to a file named in a grid dialog, over a region and cell size the
 * user can edit. The defaults come from owner.bounds2D. When AppSettings.viewBounds is set, its
 * values replace them, with x,y as the minimum and z,w as the maximum. The cell size defaults to
 * one hundredth of the width. Only asc, rst and grd paths reach exportCutGrids, which also gets
 * the extension. Other extensions and any exception are only reported on standard output.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import app.core.AppSettings;
import app.dialogs.GridDialog;
import geometry.FileUtils;

class SaveGridListener implements ActionListener {
	final UnitViewObject owner;

	SaveGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		GridDialog saveGridDialog = new GridDialog(null, AppSettings.translate("Grid speichern"));
		saveGridDialog.setMinPoint(new Point2D.Double(owner.bounds2D.minX, owner.bounds2D.minY));
		saveGridDialog.setMaxPoint(new Point2D.Double(owner.bounds2D.maxX, owner.bounds2D.maxY));
		saveGridDialog.setCellSize(((float) (owner.bounds2D.maxX - owner.bounds2D.minX)) / 100.0f);
		// view bounds are only used once they have been set
		if (AppSettings.viewBounds.x < 1E32) {
			saveGridDialog.setMinPoint(new Point2D.Double(AppSettings.viewBounds.x, AppSettings.viewBounds.y));
			saveGridDialog.setMaxPoint(new Point2D.Double(AppSettings.viewBounds.z, AppSettings.viewBounds.w));
			// Example: viewBounds.x 1000 and z 3000 give a cell size of 20.0.
			saveGridDialog.setCellSize(((float) AppSettings.viewBounds.z - (float) AppSettings.viewBounds.x) / 100.0f);
		}
		saveGridDialog.setVisible(true);
		if (saveGridDialog.getResult().compareTo("OK") == 0) {
			try {
				String ext = FileUtils.getExtension(saveGridDialog.getSelectedPath());
				System.out.println("Extension->" + ext + "<-");
				// The comparison ignores case, so both "ASC" and "asc" are accepted.
				if ((ext.compareToIgnoreCase("asc") == 0) || (ext.compareToIgnoreCase("rst") == 0)
						|| (ext.compareToIgnoreCase("grd") == 0)) {
					Point2D.Double minP = new Point2D.Double(saveGridDialog.getMinPoint().x, saveGridDialog
							.getMinPoint().y);
					Point2D.Double maxP = new Point2D.Double(saveGridDialog.getMaxPoint().x, saveGridDialog
							.getMaxPoint().y);
					// The extension is passed on, so exportCutGrids gets the format from the
					// path's suffix.
					owner.exportCutGrids(saveGridDialog.getCellSize(), minP, maxP, saveGridDialog.getSelectedPath(), ext);
				} else
					System.out.println("Invalide filename -> Extension must be asc,grd or rst");
			} catch (Exception se) {
				System.out.println("Error writing Grid !");
			}
		}
	}

}
