/*
 * Builds a modal dialog that asks for the line name used in profile sections, together with a
 * minimum edge angle field and a smoothing checkbox. The OK and cancel listeners write "OK" or
 * "Canceld" into the package-private result field and then hide the dialog. Closing the window
 * only hides it and leaves result unchanged. Callers call showDialog, which blocks, and then read
 * getResult, getLineName and isSmoothing.
 */
package app.dialogs;

import java.awt.Color;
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

public class LineNameDialog extends JDialog {
	/**
	 * Starts as "Canceld", so closing the window reports a cancel, and nothing here resets it
	 * between showings.
	 */
	String result="Canceld";
	private JTextField lineNameField;
	private JTextField minAngleField;
	 private JButton okButton;
	private JCheckBox smoothCheckBox;
	
	public LineNameDialog(Frame parent) {
		super(parent, AppSettings.translate("Tin Berechnung"));
		// The dialog has no size yet at this point, so showDialog centres it again after layout.
		setLocationRelativeTo(AppSettings.mainFrame );
		this.addWindowListener(new LineNameDialogCloseListener(this));
		this.toFront();
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		this.getContentPane().setLayout(gridbag);
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		c.insets = new Insets(0, 0, 20, 0);


		JLabel lineNameLabel=new JLabel(AppSettings.translate("Linienname in Profilschnitten"));
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = new Insets(0, 10, 10, 0);

		c.gridwidth=1;
		getContentPane().add(lineNameLabel,c);

		// Starts with the translated placeholder and is 20 columns wide.
		lineNameField=new JTextField(AppSettings.translate( "-" ),20);
		lineNameField.setEditable(true);
		c.gridwidth=GridBagConstraints.REMAINDER;
		getContentPane().add(lineNameField,c);

		JLabel label = new JLabel(AppSettings.translate( "minimaler Randwinkel" ));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label,c);

		int ncols=10;
		minAngleField=new JTextField( "0", ncols);
		minAngleField.setEditable( true);
		c.gridwidth = 1;
		getContentPane().add( this.minAngleField,c);

		// The checkbox takes REMAINDER and so ends the angle row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		smoothCheckBox=new JCheckBox(AppSettings.translate("TIN glaetten") );
		this.getContentPane().add(smoothCheckBox, c);
		this.smoothCheckBox.setSelected(false);
		okButton=new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		c.gridwidth=1;
		getContentPane().add(okButton,c);
		this.okButton.setEnabled(true);

		JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		c.gridwidth=GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cancelButton,c);
		getContentPane().add(cancelButton,c);
		// pack is followed by a 20-pixel margin, and the size is then fixed by disabling resizing.
		pack();
		this.setSize(this.getWidth()+20,this.getHeight()+20);
		this.setResizable(false);
		// Once modal is set, showDialog's setVisible blocks until one of the listeners hides the
		// dialog.
		this.setModal(true);


	}
public boolean isSmoothing() {
	return this.smoothCheckBox.isSelected();
}
	private ActionListener cancelListener() {
		return new LineNameCancelListener(this);
	}
	public String getResult() {

		return result;
	}
	
	/**
	 * Returns the text as it stands, which is the placeholder if the user did not edit it.
	 */
	public String getLineName() {
		
		return lineNameField.getText();
	}

private ActionListener okListener() {

	return new LineNameOkListener(this);
}
public void showDialog(){
	this.setLocationRelativeTo( AppSettings.mainFrame );
	this.setVisible( true);
	
}
}
