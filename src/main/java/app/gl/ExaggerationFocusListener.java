/*
 * When the exaggeration text field loses focus, parses its text and passes values from 0.1 to
 * 10000 to owner.setZoom. Other input puts focus back on the field and selects its text so it can
 * be retyped.
 */
package app.gl;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class ExaggerationFocusListener extends FocusAdapter {

    final View3DFrame owner;

    ExaggerationFocusListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent evt) {
        JTextField src = (JTextField) evt.getSource();
        try {
            float ze = Float.parseFloat(src.getText());
            // The lower bound is 0.1 here, compared with 0.01 in the combo handler.
            if ((ze < 0.1) || (ze > 1.0E4f)) {
                src.requestFocus();
                src.selectAll();
                return;
            }

            owner.setZoom(ze);

        } catch (NumberFormatException e) {
            src.requestFocus();
            src.selectAll();
            return;
        }
    }
}
