/*
 * Dismisses a DrillPointSettingsDialog as cancelled: it stores "Canceld" in result and hides the
 * dialog without notifying the result listener, so no settings are applied.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles cancel action for the DrillPointSettingsDialog class
 */
class BoreholeCancelListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeCancelListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.result = "Canceld";
        owner.setVisible(false);
    }

}
