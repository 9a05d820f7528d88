/*
 * Imports a shape file as a ShapeLayer. The import dialog receives the frame's current objects
 * before its items are filled. On an OK result the layer takes the dialog's legend and settings,
 * is added to the frame and its selection list, and is selected in both views before the view is
 * refreshed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.dialogs.ShapeImportDialog;
import app.profile.ShapeLayer;

class AddShapeFileListener implements ActionListener {
	final MainFrame owner;

	AddShapeFileListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ShapeImportDialog shapeDialog =
				new ShapeImportDialog(owner.mainFrame, AppSettings.translate("SHP-Datei"));
		shapeDialog.setLayers(owner.objects);
		shapeDialog.populateItems();
		owner.update(owner.getGraphics());
		String result = shapeDialog.getResult();
		if (result == "OK") {
			ShapeLayer newShape = new ShapeLayer(shapeDialog.getShapeName(),
					shapeDialog.getShapeFile());
			newShape.setColorMap(shapeDialog.getLegend());
			newShape.setSettings(shapeDialog);
			owner.addObject(newShape);
			owner.selectionList.add(newShape);
			owner.documentView.selectObject(newShape);
			owner.curveView.selectItem2(newShape);
			owner.refreshView();
		}
	}
}
