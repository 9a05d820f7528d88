package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import contour.GridReader;
import app.core.AppSettings;
import dialogs.SaveDialog;

class ConvertToGridListener implements ActionListener {
	final UnitViewObject owner;

	ConvertToGridListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Without a base surface there is nothing to resample.
		if (owner.baseSurface == null)
			return;
		SaveDialog saveGridDialog = new SaveDialog(null, AppSettings.translate("In Grids wandeln"));
		saveGridDialog.setLowerCorner(new Point2D.Double(owner.extent.minX, owner.extent.minY));
		saveGridDialog.setUpperCorner(new Point2D.Double(owner.extent.maxX, owner.extent.maxY));
		// The default cell size is one hundredth of the x extent; for example, an extent 5000 wide
		// gives 50.
		saveGridDialog.setCellSize(((float) (owner.extent.maxX - owner.extent.minX)) / 100.0f);
		saveGridDialog.setVisible(true);
		if (saveGridDialog.getResult().compareTo("OK") == 0) {
			GridReader re_sampled;
			Point2D.Double minP = new Point2D.Double(saveGridDialog.getLowerCorner().x, saveGridDialog.getLowerCorner().y);
			Point2D.Double maxP = new Point2D.Double(saveGridDialog.getUpperCorner().x, saveGridDialog.getUpperCorner().y);
			re_sampled = (owner.baseSurface).clipToBounds(saveGridDialog.getValue(), minP, maxP);
			// The old sources are dropped and reset before the resampled grid is set; true marks
			// it as the base.
			owner.baseSurface = null;
			owner.extraSource = null;
			owner.cornerPoints = null;
			owner.reset();
			owner.setSource(re_sampled, true);
			// The top surface is resampled with the same corners and cell size, set as the
			// non-base source, and then released.
			if (owner.topSurface != null) {
				minP = new Point2D.Double(saveGridDialog.getLowerCorner().x, saveGridDialog.getLowerCorner().y);
				maxP = new Point2D.Double(saveGridDialog.getUpperCorner().x, saveGridDialog.getUpperCorner().y);
				re_sampled = (owner.topSurface).clipToBounds(saveGridDialog.getValue(), minP, maxP);
				owner.setSource(re_sampled, false);
				owner.topSurface = null;
			}
			AppSettings.hardwareKey.refreshDisplay();
		}
	}

}
