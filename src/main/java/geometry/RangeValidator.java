/*
 * Checks a JTextField entry against an inclusive range when Enter is pressed or focus leaves. An
 * entry that does not parse or falls outside the range pulls focus back and selects the text for
 * correction.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class RangeValidator extends FocusAdapter implements ActionListener {

    private double minrange,maxrange;
    double val;

    public RangeValidator(double minrange,double maxrange,double val) {
        this.minrange=minrange;
        this.maxrange=maxrange;
        this.val=val;
     }

    /**
     * Only validates. The stored value changes on focus loss alone, and the event source must be a
     * JTextField.
     */
    public void actionPerformed(ActionEvent e) {
        JTextField tf1=(JTextField) e.getSource();
        try {
           double x=Double.parseDouble(tf1.getText());
           if ((x < minrange)||(x > maxrange))  {
                tf1.requestFocus();
                tf1.selectAll();
           }
        } catch(NumberFormatException fe) {
            tf1.requestFocus();
            tf1.selectAll();
        }           
    }    
    
    /**
     * With range 0 to 10, '5' stores 5.0, while '12' or 'abc' keeps focus and leaves the previous
     * value in place.
     */
    public void focusLost(FocusEvent e) {
       JTextField tf1=(JTextField) e.getSource();
        try {
           double x=Double.parseDouble(tf1.getText());
           if ((x < minrange)||(x > maxrange)) {
                tf1.requestFocus();
                tf1.selectAll();
           }
           else val=x;
        } catch(NumberFormatException fe) {
            tf1.requestFocus();
            tf1.selectAll();
        }   
    } 

   public double getValue() { return val; }
  
   public void setValue(double val) { this.val=val; }
   
}
