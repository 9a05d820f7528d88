/*
 * Makes the three mode checkboxes behave like radio buttons: all are cleared, then the clicked one
 * is reselected, so clicking a checked box cannot leave none selected.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ModeCheckBoxListener implements ActionListener {
    final SurfaceSettingsDialog dialog;

    ModeCheckBoxListener(SurfaceSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) { 
		dialog.heightCheckBox.setSelected(false);
		dialog.directionCheckBox.setSelected(false);
		dialog.gradientCheckBox.setSelected(false);
		((JCheckBox) e.getSource()).setSelected(true);
	  } 
}
