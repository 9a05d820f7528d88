/*
 * Reacts only to Enter in the exaggeration text field: parses the text and, for values from 0.1 to
 * 10000, sets that zoom on each renderer. Input that does not parse or is out of range puts focus
 * back on the field and selects the text. Key release and key typed events are ignored.
 */
package app.gl;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class ExaggerationKeyListener implements KeyListener {

    final View3DFrame owner;

    ExaggerationKeyListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent evt) {
        JTextField src = (JTextField) evt.getSource();

        int keyCode = evt.getKeyCode();

// Apply the value when Enter is pressed
        if (keyCode == KeyEvent.VK_ENTER) {

            try {
                float ze = Float.parseFloat(src.getText());
                if ((ze < 0.1) || (ze > 1.0E4f)) {
                    src.requestFocus();
                    src.selectAll();
                    return;
                }
                // Sets the zoom directly on each SceneViewer and does not call owner.setZoom,
                // which the combo and focus handlers use.
                for (int i = 0; i < owner.renderers.size(); i++) {
                    SceneViewer ren = (SceneViewer) owner.renderers.get(i);
                    ren.setZoom(ze);
                }
            } catch (NumberFormatException e) {
                src.requestFocus();
                src.selectAll();
                return;
            }
        }
    }

    public void keyReleased(KeyEvent evt) {
    }

    public void keyTyped(KeyEvent evt) {
    }
}
