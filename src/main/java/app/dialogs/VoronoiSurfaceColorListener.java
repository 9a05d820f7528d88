package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles surface color action for the VoronoiDialog class
 */
class VoronoiSurfaceColorListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiSurfaceColorListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A cancelled chooser returns null; the chosen colour, the button and surfaceColor then keep
     * the old value.
     */
    public void actionPerformed(ActionEvent evt) {
        dialog.chosenSurfaceColor = JColorChooser.showDialog(dialog.surfaceColorButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), dialog.surfaceColor);
        if (dialog.chosenSurfaceColor != null) {
            dialog.surfaceColor = dialog.chosenSurfaceColor;
            dialog.surfaceColorButton.setIcon(ColorIcon.createColorIcon(dialog.surfaceColor));
        } else dialog.chosenSurfaceColor = dialog.surfaceColor;
    }
}
