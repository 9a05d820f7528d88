/*
 * Color button handler that opens a color chooser seeded with the clicked button's background.
 * Unless the chooser is dismissed, it stores the pick as that button's background and icon, where
 * the dialog later reads it.
 */
package app.alvelia;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ColorPickListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        JButton colorButton = (JButton) e.getSource();
        Color color = JColorChooser.showDialog(colorButton, AppSettings.translate("Auswahl der Farbe"),
                colorButton.getBackground());
        if (color != null) {
            colorButton.setBackground(color);
            colorButton.setIcon(ColorIcon.createColorIcon(color));
        }
    }
}
