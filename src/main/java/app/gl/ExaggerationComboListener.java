/*
 * Parses the value chosen in exaggerationCombo and passes it to owner.setZoom when it lies between
 * 0.01 and 10000; other values are ignored.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExaggerationComboListener implements ActionListener {

    final View3DFrame owner;

    ExaggerationComboListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        String z = (String) owner.exaggerationCombo.getSelectedItem();
        try {
            float ze = Float.parseFloat(z);
            // Written as a negated range test, so NaN from the text "NaN" fails both comparisons
            // and is rejected along with out-of-range values.
            if (!((ze >= 0.01) && (ze <= 1.0E4f))) {
                return;
            }
            owner.setZoom(ze);

        } catch (NumberFormatException ex) {
            System.out.println("Exageration input is not number");
            return;
        }

    }
}
