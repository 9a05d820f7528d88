/*
 * Applies the current settings of a DrillPointSettingsDialog by notifying its result listener,
 * without changing result or hiding the dialog as the OK path does.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * EXTERNALlY Handles apply action for the DrillPointSettingsDialog class
 */
class BoreholeApplyListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeApplyListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // With no result listener registered, Apply does nothing.
        if (owner.resultListener != null) {
            owner.resultListener.settingsChanged();
        }
    }
}
