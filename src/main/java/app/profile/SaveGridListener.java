package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import app.core.AppSettings;
import dialogs.SaveDialog;
import geometry.FileNames;

class SaveGridListener implements ActionListener {
	final UnitViewObject owner;

	SaveGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		SaveDialog saveGridDialog = new SaveDialog(null, AppSettings.translate("Grid speichern"));
		saveGridDialog.setLowerCorner(new Point2D.Double(owner.extent.minX, owner.extent.minY));
		saveGridDialog.setUpperCorner(new Point2D.Double(owner.extent.maxX, owner.extent.maxY));
		// The default cell size is one hundredth of the width of the owner's extent.
		saveGridDialog.setCellSize(((float) (owner.extent.maxX - owner.extent.minX)) / 100.0f);
		// view bounds are only used once they have been set
		if (AppSettings.viewBounds.x < 1E32) {
			saveGridDialog.setLowerCorner(new Point2D.Double(AppSettings.viewBounds.x, AppSettings.viewBounds.y));
			saveGridDialog.setUpperCorner(new Point2D.Double(AppSettings.viewBounds.z, AppSettings.viewBounds.w));
			// The view bounds' z and w hold the upper corner; the cell size is again one hundredth
			// of the width.
			saveGridDialog.setCellSize(((float) AppSettings.viewBounds.z - (float) AppSettings.viewBounds.x) / 100.0f);
		}
		saveGridDialog.setVisible(true);
		if (saveGridDialog.getResult().compareTo("OK") == 0) {
			try {
				String ext = FileNames.getExtension(saveGridDialog.getFileName());
				System.out.println("Extension->" + ext + "<-");
				// Only asc, rst and grd are accepted, ignoring case; any other extension is just
				// logged and nothing is written.
				if ((ext.compareToIgnoreCase("asc") == 0) || (ext.compareToIgnoreCase("rst") == 0)
						|| (ext.compareToIgnoreCase("grd") == 0)) {
					Point2D.Double minP = new Point2D.Double(saveGridDialog.getLowerCorner().x, saveGridDialog
							.getLowerCorner().y);
					Point2D.Double maxP = new Point2D.Double(saveGridDialog.getUpperCorner().x, saveGridDialog
							.getUpperCorner().y);
					owner.exportCutGrids(saveGridDialog.getValue(), minP, maxP, saveGridDialog.getFileName(), ext);
				} else
					System.out.println("Invalide filename -> Extension must be asc,grd or rst");
			} catch (Exception se) {
				// Any export exception is only logged.
				System.out.println("Error writing Grid !");
			}
		}
	}

}
