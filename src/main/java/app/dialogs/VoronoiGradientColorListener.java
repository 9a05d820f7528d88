/*
 * Picks the gradient colour of a VoronoiDialog with a Swing colour chooser that starts from the
 * current gradientColor, and on acceptance updates both colour fields and the button icon.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles gradient color action for the VoronoiDialog class
 */
class VoronoiGradientColorListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiGradientColorListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A cancel leaves getGradientColor, gradientColor and its icon unchanged.
     */
    public void actionPerformed(ActionEvent evt) {
        // chosenGradientColor briefly holds the raw chooser result, which may be null, until the
        // else branch restores it.
        dialog.chosenGradientColor = JColorChooser.showDialog(dialog.gradientColorButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), dialog.gradientColor);
        if (dialog.chosenGradientColor != null) {
            dialog.gradientColor = dialog.chosenGradientColor;
            dialog.gradientColorButton.setIcon(ColorIcon.createColorIcon(dialog.gradientColor));
        } else dialog.chosenGradientColor = dialog.gradientColor;
    }
}
