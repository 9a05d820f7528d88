/*
 * Reads the combo box's selected text as the owner's exaggeration. Only values strictly between
 * 0.1 and 10000 are accepted: "5" is stored, while "0.1" or unparsable text is ignored silently
 * and the old value stays. setExaggeration is applied only while an object is selected.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleFieldListener implements ActionListener {
    final ProfileView owner;

    ScaleFieldListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        String txt = (String) owner.heightComboBox.getSelectedItem();
        float val;

        try {
            val = Float.parseFloat(txt);

            if ((val > .1) && (val < 10000f)) {
                owner.exaggeration = val;
                if (owner.selectedObject != null) {
                    owner.setExaggeration(owner.exaggeration);
                }
            }
        } catch (NumberFormatException ne) {
        }
    }
}
