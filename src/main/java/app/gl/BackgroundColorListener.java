/*
 * Lets the user pick a background colour from a dialog seeded with the owner's current colour,
 * then stores it and applies it to every renderer in owner.renderers.
 */
package app.gl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;

class BackgroundColorListener implements ActionListener {

    final View3DFrame owner;

    BackgroundColorListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        Color color = JColorChooser.showDialog(AppSettings.
                hardwareKey,
                AppSettings.translate(
                        "Auswahl der Hintergrundfarbe"),
                owner.backgroundColor);

        // JColorChooser.showDialog returns null when the dialog is cancelled, which leaves the
        // current colour and the views as they were.
        if (color == null) {
            return;
        }

        owner.backgroundColor = color;
        // Each view gets the same colour, so all views stay in step with owner.backgroundColor.
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            ren.setBackgroundColor(owner.backgroundColor);
        }
    }
}
