package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.SamplePoint;

/**
 * Lets the user enter a custom layer depth for the selected drill log.
 */
class LayerDepthListener implements ActionListener {
	final DrillPanel app;

	LayerDepthListener(DrillPanel app) {
		this.app = app;
	}

	public void actionPerformed(ActionEvent e) {
		String str = JOptionPane.showInputDialog(null, AppSettings.translate("Schichtteufe =")
				, AppSettings.translate("Schreiben der Schichtteufe")
				, JOptionPane.QUESTION_MESSAGE);
		// A cancelled dialog returns null and adds nothing. Text that is not a number throws
		// NumberFormatException out of this handler, and no item is added.
		if (str != null) {
			float depth = Float.parseFloat(str);
			// The new point takes the X, Y and name of the selected log and only the depth from
			// the user, so selectedLog must not be null here.
			SamplePoint sp = new SamplePoint(app.getSelectedLog().getX(), app.getSelectedLog().getY(), depth, app.selectedLog.getName());
			app.items.add(sp);
			System.out.println(app.items.size() + "  " + sp);
		}
	}
} //end of class LayerDepthListener
