/*
 * Checks a text field's number when the field loses focus. A value from 0.1 to 10000 inclusive
 * becomes the owner's exaggeration, and while an object is selected it is applied as zoom to the
 * second profile graph. Any other value, or text that is not a number, pulls focus back to the
 * field and selects its text so it can be retyped.
 */
package app.drawing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class ScaleFocusListener extends FocusAdapter {
    final ProfileView owner;

    ScaleFocusListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void focusLost(FocusEvent e) {
        // The cast requires that this listener be registered only on a JTextField.
        JTextField source = (JTextField) e.getSource();
        float val;

        try {
            val = Float.parseFloat(source.getText());

            if ((val < .1) || (val > 10000f)) {
                source.requestFocus();
                source.selectAll();
            } else {
                owner.exaggeration = val;
                if (owner.selectedObject != null) {
                    owner.secondProfileGraph.setZoom(owner.exaggeration);
                }
            }
        } catch (NumberFormatException ne) {
            source.requestFocus();
            source.selectAll();
        }
    }
}
