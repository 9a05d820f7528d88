/*
 * Chooses the noLayer colour of a DrillPointSettingsDialog, opening a Swing colour chooser over
 * that button with the last accepted colour preselected.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles outline color action for the DrillPointSettingsDialog class
 */
class BoreholeOutlineColorListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeOutlineColorListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.noLayerColor = JColorChooser.showDialog(owner.noLayerColorButton, AppSettings
                .translate("Auswahl der Bohrpunktfarbe"), owner.defaultNoLayerColor);
        // A null result means the chooser was cancelled; defaultNoLayerColor and the icon then
        // keep the earlier value, and the next opening starts from it.
        if (owner.noLayerColor != null) {
            owner.defaultNoLayerColor = owner.noLayerColor;
            owner.noLayerColorButton.setIcon(ColorIcon.createColorIcon(owner.defaultNoLayerColor));
        }
    }
}
