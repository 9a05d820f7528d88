/*
 * Builds a modal dialog that asks which checks to run on profile sections: matching layer names
 * and height differences at crossing points, plus a maximum deviation. A caller constructs it and
 * calls showDialog, which blocks until a button or the window close hides the dialog. The caller
 * then reads getResult, isCheckNames, isHeightCheck and getTolerance. The result field starts as
 * "Canceld"; the cancel listener writes that value again, and the close listener hides the dialog
 * without touching it. Both checkboxes start selected and the tolerance starts at 0.5.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import geometry.RangeValidator;

public class CheckOptionsDialog extends JDialog {
private JCheckBox heightCheck;
/**
 * Package-private so the button listeners in this package can write it; a window close leaves the
 * current value, so a dialog closed before any button reports "Canceld".
 */
String result="Canceld";
private JLabel infoLabel;
private RangeValidator tolHandler;
private JButton okButton;
private String tolerance;

private JTextField toleranceField=new JTextField(10);
private JLabel toleranceLabel;
private JCheckBox checkNames;
/**
 * Konstruktor
 */
public CheckOptionsDialog(Frame parent,String title) {
    super(parent, title);// This dialog is modal
    this.setLocationRelativeTo(AppSettings.mainFrame);
    this.addWindowListener(new CheckDialogCloseListener(this));
    this.setModal(true);
    this.toFront();
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    Container contentPane=this.getContentPane();
    contentPane.setLayout(gridbag);
    c.anchor = GridBagConstraints.NORTH;
    // REMAINDER ends the grid row, so the heading sits alone; later rows pair a gridwidth-1
    // component with a REMAINDER one to form two columns.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets=new Insets(0,0,20,0);
    infoLabel=new JLabel(AppSettings.translate("Profilschnitte pruefen auf")+" : ");
    infoLabel.setForeground(new Color(0, 0, 0));
    contentPane.add(infoLabel,c);
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=1;
    c.insets=new Insets(0,10,10,0);
    c.gridwidth=1;
    checkNames=new JCheckBox(AppSettings.translate("Schichtnamen Uebereinstimmung"),true);
    checkNames.setToolTipText(AppSettings.translate("Test ob an Kreuzungspunkten gleiche Schichten existieren"));
    checkNames.getModel().setRollover(false);
    checkNames.setForeground(new Color(0, 0, 0));

    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(checkNames,c);

    heightCheck=new JCheckBox(AppSettings.translate("Hoehenfehler"),true);
    heightCheck.setToolTipText(AppSettings.translate("Test auf ungleiche Teufen an Kreuzungspunkten"));
    heightCheck.getModel().setRollover(false);
    heightCheck.setForeground(new Color(0, 0, 0));

    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(heightCheck,c);
    toleranceLabel=new JLabel(AppSettings.translate("Maximale Abweichung (0..1000)"));
    toleranceLabel.setForeground(new Color(0, 0, 0));
    c.gridwidth=1;
    contentPane.add(toleranceLabel,c);
    tolerance="0.5";
    toleranceField.setText(tolerance);
    tolHandler = new RangeValidator(0,1000d,0.5d);
    // Registered only as an action listener, so the validator sees the text when Enter is pressed,
    // not when the field loses focus.
    toleranceField.addActionListener( tolHandler);
    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(toleranceField,c);

      okButton=new JButton(AppSettings.translate("OK"));
      okButton.addActionListener(okListener());
      c.gridwidth=1;
      contentPane.add(okButton,c);
      okButton.setEnabled(true);

     JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
      cancelButton.addActionListener(cancelListener());
      c.gridwidth=GridBagConstraints.REMAINDER;
      gridbag.setConstraints(cancelButton,c);
      contentPane.add(cancelButton,c);

    pack();

    // pack sets the preferred size; the extra 20 pixels each way add a margin around the packed
    // layout.
    this.setSize(this.getWidth()+20,this.getHeight()+20);

       this.setResizable(false);
}

/**
 * Listener on  Cancel
 *
 */
private ActionListener cancelListener() {
    return new CheckCancelListener(this);
}
void closeDialog(){
setVisible(false);
}
public String getResult(){return result;}

public boolean isCheckNames(){return checkNames.isSelected();}
public boolean isHeightCheck(){return heightCheck.isSelected();}
/**
 * Parses whatever text the field holds: the default "0.5" gives 0.5f, while non-numeric text
 * throws NumberFormatException.
 */
public float getTolerance(){return Float.parseFloat(toleranceField.getText());}

private ActionListener okListener() {
  return new CheckOkListener(this);
}

/**
 * Re-centres on the main frame before showing; because the dialog is modal, setVisible(true)
 * returns only after a listener hides it.
 */
public void showDialog(){
  this.setLocationRelativeTo(AppSettings.mainFrame);
  this.setModal(true);
  super.setVisible( true);
}

}
