/*
 * OK-button handler for SharedLayerDialog: stores "OK" as the result, hides the dialog, then
 * repaints it through update.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener10 implements ActionListener {
	final SharedLayerDialog d;

	OkListener10(SharedLayerDialog d) {
		this.d = d;
	}

	public void actionPerformed(ActionEvent e) {
		d.result = "OK";
		d.setVisible(false);
		d.update(d.getGraphics());

	}
	
}
