/*
 * Collects the settings for saving the 2D view as an image: a target file picked with a browse
 * button, a pixel scale in metres per pixel, and whether to clip to the visible area. Callers use
 * resetAndShow, which blocks while the modal dialog is visible, and afterwards read getResult,
 * getFileName, getScale and isClipped. The button actions are handed to separate listener classes
 * that each receive this dialog.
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
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.RangeValidator;

public class ImageDialog extends JDialog {
	// Resultwert des Dialoges
	String result="Canceld";
	// Label oben
	private  JLabel titleLabel;
	/**
	 * Read-only display of the chosen path; resetAndShow sets it to "-".
	 */
	JTextField pathField;
	/**
	 * Empty after construction and "-" after resetAndShow; both getFileName and getName return it.
	 */
	String fileName;
	private JLabel scaleLabel;
	/**
	 * Starts as "10"; getScale reads the validator rather than this text.
	 */
	JTextField scaleField = new JTextField(10);
	JButton okButton; 
	private JButton browseButton;
	Frame parentFrame;
	/**
	 * Source of getScale's value; attached to scaleField as both action and focus listener.
	 */
	private RangeValidator scaleValidator;
	private JCheckBox clipBox;
	
	/**
	 * Builds the layout once: GridBagLayout closes a row at each REMAINDER component, so a
	 * RELATIVE component followed by a REMAINDER one gives a label and field pair per row.
	 */
	public ImageDialog (Frame owner, String title) {
		super (owner, title);
		this.parentFrame = owner;
		setLocationRelativeTo(owner);
		// Closing the window only hides the dialog and does not change result.
		this.addWindowListener(new ImageExportCloseListener(this));
		setModal (true);
		toFront();
		
		// Layout erzeugen
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		
		// Ueberschrift
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = (new Insets (0,0,20,0));
		titleLabel  = new JLabel(AppSettings.translate("2D-View als Bild speichern"));
		titleLabel.setForeground(new Color(0,0,0)); 
		getContentPane().add(titleLabel, constraints);

		// Instrukionen
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.insets = (new Insets(0,10,10,0));
		
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		
		 ImageIcon loadImage = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
			        "images/OPEN.GIF",this));
		  browseButton = new JButton(loadImage);
		  browseButton.setToolTipText(AppSettings.translate("Bilddatei"));
		  browseButton.setHorizontalTextPosition(SwingConstants.CENTER);
		  browseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		  
		  browseButton.addActionListener(browseListener());
		  browseButton.setVisible(true);
		  getContentPane().add(browseButton, constraints);
		  pathField = new JTextField ("", 20);
		  pathField.setEditable(false);
		  layout.setConstraints(pathField, constraints);
		  // REMAINDER makes pathField close the row that browseButton started.
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(pathField, constraints);
		 
		  // ScaleField
		  scaleLabel = new JLabel(AppSettings.translate("Pixel-Masstab (m / Pixel) ="));
		  scaleLabel.setForeground(new Color (0,0,0));
		  constraints.gridwidth = GridBagConstraints.RELATIVE;
		  getContentPane().add(scaleLabel, constraints);
		  scaleField.setText("10");
		  scaleValidator = new RangeValidator (1.0000000116860974e-07, 9.999999944957273E32, 10.0);
		  // The validator is notified both on Enter and on focus changes.
		  scaleField.addActionListener(scaleValidator);
		  scaleField.addFocusListener(scaleValidator);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(scaleField, constraints);
		  
		  // Starts unchecked, so isClipped is false unless the user ticks it.
		  clipBox = new JCheckBox(AppSettings.translate("Sichtbaren Ausschnitt benutzen"), false);
		  clipBox.setToolTipText(AppSettings.translate("Legt den Bildausschnitt im 2D-View als Begrenzung fest"));
		  clipBox.setForeground(new Color(0,0,0));
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(clipBox, constraints);
		  
		  // Buttons erzeugen und anmelden
		  
		  okButton = new JButton (AppSettings.translate("OK"));
		  okButton.addActionListener(okListener());
		  constraints.gridwidth = GridBagConstraints.RELATIVE;
		  getContentPane().add(okButton, constraints);
		  // Enabled here, but resetAndShow disables it again before each showing.
		  okButton.setEnabled(true);
		  
		  JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		  cancelButton.addActionListener(cancelListener());
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  layout.setConstraints(cancelButton, constraints);
		  
		  getContentPane().add(cancelButton,constraints);
		  
		  
		  fileName="";
		  pack();
		  // pack sets the preferred size, 20 pixels are added to each dimension as a margin, and
		  // then resizing is locked.
		  setSize((getWidth()+20),(getHeight()+20));
		  setResizable(false);
		  // Layout des Dialoges fertig
	}
	
	private ActionListener cancelListener() {
		return new ImageCancelListener(this);
	}
	
	 // Erzeugt Listener fuer den Datei-Button
 	private ActionListener browseListener() {
 	  	return new SaveImageListener(this);
 	  }
 	
	public String getResult() {
		return result;
	}
	
	 public String getFileName() {
		 return fileName;
	 }
	 /**
	  * Narrows the validator's double value to float.
	  */
	 public float getScale() {
		 return (float) scaleValidator.getValue();
	 }
	 
	 public boolean isClipped () {
		 return clipBox.isSelected();
	 }
	  /**
	   * Overrides Component.getName so it returns the chosen file name, the same value as
	   * getFileName, instead of a component name.
	   */
	  public String getName() {
			 return fileName;
	  }
	  
	  private ActionListener okListener() {
			return new ImageOkListener(this);
		}

		/**
		 * Resets the path and file name to "-" and disables OK before showing; result is not
		 * reset. Because the dialog is modal, the call returns only after the dialog has been
		 * hidden.
		 */
		public void resetAndShow() {
			setLocationRelativeTo(AppSettings.mainFrame);
			pathField.setText("-");
			fileName = "-";
			okButton.setEnabled(false);
			super.setVisible(true);
		}
	
}
