/*
 * Confirms a DrillPointSettingsDialog: it sets result to "OK", lets any registered result listener
 * apply the settings, and then hides the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles ok action for the DrillPointSettingsDialog class
 */
class BoreholeOkListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeOkListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.result = "OK";
        if (owner.resultListener != null) {
            owner.resultListener.settingsChanged();
        }
        // Hiding comes last, so the result listener runs while the dialog is still shown.
        owner.setVisible(false);
    }
}
