/*
 * Builds a modal dialog that gathers input for a TIN calculation: a point file picked through an
 * open button, a minimum edge angle and a smoothing option. OK starts disabled, and
 * PointFileListener enables it once it has stored a file. The OK and cancel listeners write result
 * and hide the dialog, and closing the window only hides it. Callers call showDialog, which
 * blocks, and then read getResult, getPointFile, getMinAngle and isSmoothing.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.resources.JarImageLoader;

public class TinCalculationDialog extends JDialog {
	/**
	 * Starts as "Canceld", so closing the window or pressing cancel both report a cancel.
	 */
	String result="Canceld";
	/**
	 * The text field and OK button are package-private so that PointFileListener can update them.
	 */
	JTextField pointFileField;
	private JTextField minAngleField;
	 JButton okButton;
	 /**
	  * Stays null until a file is chosen, and typing in the editable field does not change it.
	  */
	 String pointFile=null;
	private JCheckBox smoothCheckBox;

	public TinCalculationDialog(Frame parent) {
		super(parent,AppSettings.translate("Tin Berechnung"));
		// The dialog is not laid out yet at this point, so showDialog centres it again on the main
		// frame.
		setLocationRelativeTo( parent);
		this.addWindowListener(new TinDialogCloseListener(this));
		this.toFront();
		GridBagLayout gridbag=new GridBagLayout();
		GridBagConstraints c=new GridBagConstraints();
		this.getContentPane().setLayout(gridbag);
		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		c.insets = new Insets(0, 0, 20, 0);


		// The open icon button triggers PointFileListener, which fills pointFile.
		ImageIcon icon =new ImageIcon( JarImageLoader.loadImageAndWait( AppSettings.classPath,"images/OPEN.GIF",this ) );
		JButton button= new JButton(icon);
		button.addActionListener(new PointFileListener(this));
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = new Insets(0, 10, 10, 0);

		c.gridwidth=1;
		getContentPane().add(button,c);

		pointFileField=new JTextField(AppSettings.translate( "-" ),20);
		pointFileField.setEditable(true);
		c.gridwidth=GridBagConstraints.REMAINDER;
		getContentPane().add(pointFileField,c);

		JLabel label = new JLabel(AppSettings.translate( "minimaler Randwinkel" ));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label,c);

		int ncols=10;
		minAngleField=new JTextField( "0", ncols);
		minAngleField.setEditable( true);
		c.gridwidth = 1;
		getContentPane().add( this.minAngleField,c);

		c.gridwidth = GridBagConstraints.REMAINDER;
		smoothCheckBox=new JCheckBox(AppSettings.translate("TIN glaetten") );
		this.getContentPane().add(smoothCheckBox, c);
		this.smoothCheckBox.setSelected(false);
		okButton=new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		c.gridwidth=1;
		getContentPane().add(okButton,c);
		// OK stays disabled until a point file has been chosen.
		this.okButton.setEnabled(false);

		JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		c.gridwidth=GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cancelButton,c);
		getContentPane().add(cancelButton,c);
		// pack is followed by a 20-pixel margin, and the size is then fixed by disabling resizing.
		pack();
		this.setSize(this.getWidth()+20,this.getHeight()+20);
		this.setResizable(false);
		this.setModal(true);


	}
public boolean isSmoothing() {
	return this.smoothCheckBox.isSelected();
}
	private ActionListener cancelListener() {
		return new TinCancelListener(this);
	}
	public String getResult() {

		return result;
	}
	public String getPointFile() {
		return this.pointFile;
	}
	/**
	 * Text that does not parse falls back to 0. For example, "12.5" gives 12.5f, while "abc" or an
	 * empty field give 0.
	 */
	public float getMinAngle() {
		float minAngle=0;
		try {
			minAngle=Float.parseFloat(minAngleField.getText());
		}
		catch(NumberFormatException nfe) {

		}
		return minAngle;
	}
private ActionListener okListener() {

	return new TinOkListener(this);
}
public void showDialog(){
	this.setLocationRelativeTo( AppSettings.mainFrame );
	this.setVisible(true);
}
}
