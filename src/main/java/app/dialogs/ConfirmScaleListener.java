/*
 * Handles the OK button of SaveImageDialog by checking that the trimmed scale text parses as a
 * double. On success it marks the result "OK" and hides the modal dialog. Otherwise it shows a
 * warning and leaves the dialog open.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class ConfirmScaleListener implements ActionListener {

	final SaveImageDialog owner;
	
	ConfirmScaleListener(SaveImageDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The parsed value is only a format check; SaveImageDialog.getScale reads the scale
			// from its RangeValidator, not from this text.
			double val = Double.parseDouble(owner.scaleField.getText().trim());	
			owner.resultText = "OK";
			owner.setVisible(false);
		} catch (Exception ex) {
			String info = owner.scaleField.getText().trim() + "  " + AppSettings.translate("ist keine gueltige Zahl");
	        String topic = AppSettings.translate("Bilderstellung nicht moglich");
	        JOptionPane.showMessageDialog(AppSettings.hardwareKey, info, topic, JOptionPane.WARNING_MESSAGE);
	        // Leaving resultText unchanged keeps it as "Canceld" if the window is closed
	        // afterwards.
	        return;
	    }		
	}
}
