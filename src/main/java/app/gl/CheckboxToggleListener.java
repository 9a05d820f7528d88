/*
 * Flips the owner's dual-view state through setFullScreen, then sets the anaglyph button's
 * selection from dualViewOn as it reads after that call.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxToggleListener implements ActionListener {

    final View3DFrame owner;

    CheckboxToggleListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.setFullScreen(!owner.dualViewOn);
        if (owner.dualViewOn) {
            owner.anaglyphButton.setSelected(true);
        } else {
            owner.anaglyphButton.setSelected(false);
        }
    }
}
