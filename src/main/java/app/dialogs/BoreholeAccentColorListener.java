/*
 * Lets the user pick the end-depth colour of a DrillPointSettingsDialog with a Swing colour
 * chooser, and writes an accepted choice back into the dialog's package fields and button icon.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles accent color action for the DrillPointSettingsDialog class
 */
class BoreholeAccentColorListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeAccentColorListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // The chooser opens over the button, starting from the last accepted colour, and returns
        // null on cancel; then the default and the icon stay as they were.
        owner.endDepthColor = JColorChooser.showDialog(owner.endDepthColorButton, AppSettings
                .translate("Auswahl der Bohrpunktfarbe"), owner.defaultEndDepthColor);
        if (owner.endDepthColor != null) {
            owner.defaultEndDepthColor = owner.endDepthColor;
            owner.endDepthColorButton.setIcon(ColorIcon.createColorIcon(owner.defaultEndDepthColor));
        }
    }
}
