package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * EXTERNALlY Handles border color action for the VoronoiDialog class
 */
class VoronoiBorderColorListener implements ActionListener {
    final VoronoiDialog dialog;

    VoronoiBorderColorListener(VoronoiDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * On cancel chosenBorderColor, borderColor and the icon keep the previous choice.
     */
    public void actionPerformed(ActionEvent evt) {
        dialog.chosenBorderColor = JColorChooser.showDialog(dialog.borderColorButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), dialog.borderColor);
        if (dialog.chosenBorderColor != null) {
            dialog.borderColor = dialog.chosenBorderColor;
            dialog.borderColorButton.setIcon(ColorIcon.createColorIcon(dialog.borderColor));
        } else dialog.chosenBorderColor = dialog.borderColor;
    }
}
