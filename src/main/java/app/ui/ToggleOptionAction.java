/*
 * Copies a checkbox's selection into the static AppSettings.strictLicense flag, then refreshes the
 * whole window so it reads the new value.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import app.core.AppSettings;

class ToggleOptionAction implements ActionListener {

    final MainFrame window;

    ToggleOptionAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // Precondition: the event source must be a JCheckBox, or this cast throws
        // ClassCastException.
        AppSettings.strictLicense = ((JCheckBox) evt.getSource()).isSelected();
        window.refreshAll();
    }
}
