/*
 * Collects the settings for a 3D map: a name, a height used either as a fixed value or as an
 * offset to a chosen grid or TIN reference, a transparency from 0 to 1, and whether to clip to the
 * visible 2D area. showForNew offers OK and cancel. showForEdit keeps only height and transparency
 * editable, and its apply button notifies the ElevationRaster set through setOwner.
 * ConfirmListener5 refuses OK unless a fixed height or a reference is chosen; callers read
 * getResult and the getters after the modal show returns.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.ElevationRaster;
import app.profile.TinViewObject;
import app.profile.ViewObject;
import geometry.RangeValidator;

public class Map3DDialog extends JDialog {
	// Resultwert des Dialoges
	String result="Canceld";
	// Dynamische Elemente des Dialogen
	private  JLabel titleLabel;
	private JLabel heightLabel;
	/**
	 * Starts as "0"; getHeightValue parses this text directly.
	 */
	private JTextField heightField = new JTextField(10);
	private RangeValidator transparencyValidator;
	private RangeValidator heightValidator;
	/**
	 * Separate from the typed map name: it is "" after construction and "-" after showForNew, and
	 * getName returns it.
	 */
	private String name;
	/**
	 * Used only to build the default map name.
	 */
	private int mapIndex = 0;
	private JTextField nameField;
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	/**
	 * Created by createReferenceCombo; its first entry "-" means no reference.
	 */
	private JComboBox referenceCombo = null;
	/**
	 * Receives settingsChanged from the apply button; null until setOwner is called.
	 */
	ElevationRaster owner = null;
	private JLabel transparencyLabel;
	private JTextField transparencyField = new JTextField(10);
	private JCheckBox fixedHeightBox;
	private JCheckBox clipBox;
	
	public Map3DDialog (Frame owner, String title, int mapNumber) {
		super (owner, title);
		setLocationRelativeTo(owner);
		this.mapIndex = mapNumber;
		this.addWindowListener(new Map3DCloseListener(this));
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
		titleLabel  = new JLabel(AppSettings.translate("3D-Karte"));
		titleLabel.setForeground(new Color(0,0,0)); 
		getContentPane().add(titleLabel, constraints);
		
		// Instrukionen
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.insets = (new Insets(0,10,10,0));

	    String centerName = "";
	    JLabel nameLabel = new JLabel(AppSettings.translate("Name der 3D-Karte"));
	    nameLabel.setForeground(new Color (0,0,0));
	    constraints.gridwidth = GridBagConstraints.RELATIVE;
	    getContentPane().add(nameLabel, constraints);
		// For mapNumber 3 the default name is "3D Map 3".
		Integer ix = new Integer (this.mapIndex);
		centerName = "3D Map " + ix.toString();
		this.nameField = new JTextField (centerName, 10);
		nameField.setEditable(true);
		constraints.gridwidth =  GridBagConstraints.REMAINDER;
		getContentPane().add(nameField, constraints);
		
		heightLabel = new JLabel(AppSettings.translate("Hoehe"));
		heightLabel.setForeground(new Color (0,0,0));
		heightLabel.setToolTipText(AppSettings.translate("Einheitliche Hoehe oder Differenz zu Grid oder Tin"));
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(heightLabel,constraints);
		heightField.setText("0");
		heightValidator = new RangeValidator(-1000.0, 1000.0, 0.0);
		// The validator is notified on Enter and on focus changes, but getHeightValue still parses
		// the field text itself.
		heightField.addActionListener(heightValidator);
		heightField.addFocusListener(heightValidator);
		// RELATIVE again, so the label, the field and the fixed-height box share one row, which
		// the box's REMAINDER closes.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(heightField, constraints);
		
		fixedHeightBox = new JCheckBox(AppSettings.translate("Feste Hoehe benutzen"), false);
		fixedHeightBox.setToolTipText(AppSettings.translate("Feste Hoehe benutzen"));
	    fixedHeightBox.setForeground(new Color(0,0,0));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(fixedHeightBox, constraints);
		
		
		// Hoehenreferenz
		JLabel referenceLabel = new JLabel(AppSettings.translate("Hoehenreferenz"));
		referenceLabel.setToolTipText(AppSettings.translate("Auswahl der Hoehenreferenz GRID oder TIN"));
		referenceLabel.setForeground(new Color (0,0,0));
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(referenceLabel, constraints);
		String symHeight = "1";
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// The combo is filled from AppSettings.restrictedObjects as it stands at construction
		// time.
		getContentPane().add(createReferenceCombo(), constraints);
		
		transparencyLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
		transparencyLabel.setForeground(new Color (0,0,0));
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(transparencyLabel,constraints);
		transparencyField.setText("0");
		// getTransparency parses the field text, not this validator's value.
		transparencyValidator = new RangeValidator(0.0, 1.0, 0.0);
		transparencyField.addActionListener(transparencyValidator);
		transparencyField.addFocusListener(transparencyValidator);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(transparencyField, constraints);
		
		
		clipBox = new JCheckBox(AppSettings.translate("Sichtbaren Ausschnitt benutzen"), false);
		clipBox.setToolTipText(AppSettings.translate("Legt den Bildausschnitt im 2D-View als Begrenzung fest"));
		clipBox.setForeground(new Color(0,0,0));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(clipBox, constraints);
		
		okButton = new JButton (AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(okButton, constraints);
		okButton.setEnabled(true);

		cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints(cancelButton, constraints);
		getContentPane().add(cancelButton,constraints);
		
		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(applyListener());
		// OK and cancel use RELATIVE and apply uses REMAINDER, so the three buttons form the last
		// row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(applyButton, constraints);
		getContentPane().add(applyButton,constraints);
		
		
		name="";
		// pack first, then 20 extra pixels in each direction, then the size is locked.
		pack();
		setSize((getWidth()+20),(getHeight()+20));
		setResizable(false);
		// Layout des Dialoges fertig
	}
	
	
	
	/**
	 * Must be called before apply is pressed, because ApplyListener5 calls settingsChanged on this
	 * owner.
	 */
	public void setOwner(ElevationRaster owner) {
		this.owner = owner;
	}
	
	private ActionListener applyListener() {
		return new ApplyListener5(this);
	}
	
	private ActionListener cancelListener() {
		return new CancelListener11(this);
	}
	
	public String getResult() {
		return result;
	}

	 /**
	  * When true, ConfirmListener5 accepts OK even if the reference is "-".
	  */
	 public boolean isFixedHeight() {
		 return fixedHeightBox.isSelected();
	 }
	 
	 /**
	  * Parses the raw text, so input that is not a float, such as "" or "1,5", throws
	  * NumberFormatException.
	  */
	 public float getHeightValue() {
		 return  Float.parseFloat(heightField.getText());
	 }
	 
		// Combo zur Auswahl der Hoehenreferenz (Grid- oder Tin-Objekte)
		JComboBox createReferenceCombo() {
			  // Collects "-" followed by the name of each ContourGridView or TinViewObject in
			  // AppSettings.restrictedObjects, in list order, and skips other view objects.
			  // Example: grid "G1", a plain view and TIN "T1" give "-", "G1", "T1".
			  Vector viewList = new Vector ();
			  viewList.add (new String ("-"));
			  String viewName;
			  for (int i=0; i < AppSettings.restrictedObjects.size(); i++) {
				  ViewObject ob = (ViewObject) AppSettings.restrictedObjects.get(i);
				  if (ob instanceof ContourGridView) {
					  viewName = ob.getName();
					  viewList.add(viewName);
				  }
				  if (ob instanceof TinViewObject) {
					  viewName = ob.getName();
					  viewList.add(viewName);
				  }
			  }
			  
			  Vector viewVector = viewList;
			  referenceCombo = new JComboBox();
			  for (int i=0; i<viewVector.size(); i++) {
			    	Object paramColumnName = viewVector.get (i);
			    	referenceCombo.addItem(paramColumnName);
			    }
			    // Index 0 is always "-", so a new dialog starts with no reference selected.
			    referenceCombo.setSelectedIndex(0);
			    referenceCombo.setPreferredSize(new Dimension(100,20));
		    return referenceCombo;
		}
		
		/**
		 * Overrides Component.getName with the name field set by showForNew, not the typed map
		 * name; see getMapName.
		 */
		public String getName() {
		 return name;
		}
		
		public String getMapName() {
		    return nameField.getText();
		}
		
		public boolean isClipped() {
			return clipBox.isSelected();
		}
		
		/**
		 * Returns "-" when no reference is chosen; every entry added to the combo is a String.
		 */
		public String getReference() {
			return (String) referenceCombo.getSelectedItem();
		}
		
		 /**
		  * Like getHeightValue, this throws NumberFormatException on text that is not a number.
		  */
		 public float getTransparency() {
		 	return  Float.parseFloat(transparencyField.getText());
		 }
		
		
		private ActionListener okListener() {
			return new ConfirmListener5(this);
		}

		
		/**
		 * Shows OK and cancel and hides apply, then returns once the dialog is hidden. It does not
		 * re-enable the controls that showForEdit disables.
		 */
		public void showForNew() {
			setLocationRelativeTo(AppSettings.mainFrame);
			name = "-";
			okButton.setEnabled(true);
			cancelButton.setVisible(true);
			applyButton.setVisible(false);
			super.setVisible(true);
		}
		
		/**
		 * Locks the fixed-height box, the reference combo, the clip box and the name, and replaces
		 * cancel with apply. OK, height and transparency stay usable, and apply notifies the owner
		 * without closing the dialog.
		 */
		public void showForEdit() {
			setLocationRelativeTo(AppSettings.mainFrame);
			fixedHeightBox.setEnabled(false);
			referenceCombo.setEnabled(false);
			this.clipBox.setEnabled(false);
			nameField.setEditable(false);
			cancelButton.setVisible(false);
			applyButton.setVisible(true);
			super.setVisible(true);
		}
		
	
	
}
