/*
 * Opens the settings window held by a DrillPointSettingsDialog, placing it relative to the owner's
 * dialog component before making it visible.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles dialog open action for the DrillPointSettingsDialog class
 */
class BoreholeDialogOpenListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeDialogOpenListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.settings.setLocationRelativeTo(owner.dialog);
        owner.settings.setVisible(true);
    }
}
