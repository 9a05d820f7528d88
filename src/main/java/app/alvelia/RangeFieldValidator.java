/*
 * Checks a text field against an inclusive float range when the user presses Enter in it or when
 * it loses focus. A value that does not parse or lies outside minValue to maxValue pulls the focus
 * back and selects the whole text, so the user must fix it before moving on.
 */
package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class RangeFieldValidator extends FocusAdapter implements ActionListener {
    float minValue;
    float maxValue;
    final AlveLiaDialog dialog;

    public RangeFieldValidator(AlveLiaDialog dialog, float min, float max) {
        super();
        this.dialog = dialog;
        minValue = min;
        maxValue = max;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTextField field = (JTextField) e.getSource();

        try {
            float v = Float.parseFloat(field.getText());
            if (v < minValue || v > maxValue) {
                field.requestFocus();
                field.selectAll();
            }
        } catch (NumberFormatException numberFormatException) {
            field.requestFocus();
            field.selectAll();
        }

    }

    /**
     * Same check as actionPerformed. With a range of 1 to 100, leaving the field with 150 or abc
     * keeps the focus there.
     */
    @Override
    public void focusLost(FocusEvent e) {
        JTextField field = (JTextField) e.getSource();

        try {
            float v = Float.parseFloat(field.getText());
            if (v < minValue || v > maxValue) {
                field.requestFocus();
                field.selectAll();
            }
        } catch (NumberFormatException numberFormatException) {
            field.requestFocus();
            field.selectAll();
        }

    }
}
