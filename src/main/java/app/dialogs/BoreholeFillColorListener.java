/*
 * Picks the point colour for a DrillPointSettingsDialog with a Swing colour chooser that starts
 * from the last accepted colour, and on acceptance stores it as the new default and updates the
 * button icon.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles fill color action for the DrillPointSettingsDialog class
 */
class BoreholeFillColorListener implements ActionListener {
    final DrillPointSettingsDialog owner;

    BoreholeFillColorListener(DrillPointSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.pointColor = JColorChooser.showDialog(owner.pointColorButton, AppSettings
                .translate("Auswahl der Bohrpunktfarbe"), owner.defaultPointColor);

        // On cancel pointColor is null, while defaultPointColor keeps the previous pick.
        if (owner.pointColor != null) {
            owner.defaultPointColor = owner.pointColor;
            owner.pointColorButton.setIcon(ColorIcon.createColorIcon(owner.defaultPointColor));
        }
    }
}
