/*
 * Builds the modal drill-point map settings dialog, which holds a button that opens the profile
 * settings, three color buttons, an end-depth field and OK, cancel and apply buttons in a
 * GridBagLayout, where a component with gridwidth REMAINDER ends its row. Profile settings live in
 * an AlveLiaDialog that has this dialog as its callback, and execute() passes a change on to the
 * registered ViewObject. Callers set a result listener and a layout through setSettings, call
 * showDialog, which blocks because the dialog is modal, and then read the getters.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.core.LogLayout;
import app.alvelia.AlveLiaDialog;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.RangeValidator;
import render.Action;

public class DrillPointSettingsDialog  extends JDialog implements Action {
	/**
	 * Starts as "Canceld" and keeps that value unless a listener replaces it.
	 */
	String result="Canceld";
	JButton pointColorButton,noLayerColorButton,endDepthColorButton;
	/**
	 * The three defaults are black, red and green, and they also give each color button its first
	 * icon.
	 */
	Color defaultPointColor=new Color(0,0,0);
	Color defaultNoLayerColor=new Color(255,0,0);
	Color defaultEndDepthColor=new Color(0,255,0);
	private JLabel titleLabel;
	private JTextField endDepthField;
	private RangeValidator endDepthValidator;
	/**
	 * The current colors, seeded from the defaults in the constructor.
	 */
	Color pointColor,noLayerColor,endDepthColor;

	private JButton okButton, cancelButton, applyButton;
	/**
	 * Stays null until setResultListener is called, which is why execute checks it before use.
	 */
	ViewObject resultListener=null;
	/**
	 * Created in the constructor with its own OK button hidden and this dialog registered as its
	 * callback.
	 */
	AlveLiaDialog settings=null;
	JDialog dialog;
	public DrillPointSettingsDialog(java.awt.Frame parent, String title) {
		super(parent, title);
		this.addWindowListener(new DialogCloseListener6(this));
		 // Because the dialog is modal, setVisible(true) in showDialog blocks the caller until the
		 // dialog is hidden.
		 this.setModal(true);
		settings=new AlveLiaDialog();
		settings.setCallback(this);
		settings.hideOkButton();
		dialog=this;
		GridBagConstraints c;
		this.toFront();
		GridBagLayout gridbag;
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();

		this.getContentPane().setLayout(gridbag);
		c.anchor = GridBagConstraints.NORTH;
		// The title gets a row to itself, with a 20-pixel gap below it.
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		c.insets = new Insets(0, 0, 20, 0);

		titleLabel = new JLabel(AppSettings.translate("Einstellungen der Bohrpunktkarte"));
		titleLabel.setForeground(new Color(0, 0, 0));
		getContentPane().add(titleLabel, c);

		// The rows after the title are left-aligned, with a 10-pixel left inset and bottom gap.
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = new Insets(0, 10, 10, 0);


		JLabel label = new JLabel(AppSettings.translate("Einstellung der Bohrprofile"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label, c);

		ImageIcon icon = new ImageIcon( JarImageLoader.loadImageAndWait( AppSettings.classPath,"images/PLUS.GIF",this ) );
		JButton button = new JButton(icon);
		button.setToolTipText(AppSettings.translate( "Bohrprofil Einstellungen" ));

		button.setHorizontalTextPosition(button.CENTER);
		button.setVerticalTextPosition(button.BOTTOM);
		button.addActionListener(plusListener());

		button.setVisible(true);

		// REMAINDER ends the row after the plus button, so the next label starts a new line.
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(button, c);

		label = new JLabel(AppSettings.translate("Farbe der Bohrpunkte"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label, c);

		// The current color is set from the default before the button shows that color.
		this.pointColor=this.defaultPointColor;
		pointColorButton = new JButton(ColorIcon.createColorIcon(defaultPointColor));
		pointColorButton.setEnabled(true);
		pointColorButton.setVisible(true);


		pointColorButton.addActionListener(pointColorListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(pointColorButton, c);

		c.gridwidth = 1;

		label = new JLabel( AppSettings.translate("Farbe der Bohrpunkte ohne Schichtbeschreibung"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label, c);

		this.noLayerColor=this.defaultNoLayerColor;
		noLayerColorButton = new JButton(ColorIcon.createColorIcon(defaultNoLayerColor));
		noLayerColorButton.setEnabled(true);
		noLayerColorButton.setVisible(true);


		noLayerColorButton.addActionListener(noLayerColorListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(noLayerColorButton, c);

		label = new JLabel( AppSettings.translate("Farbe der Bohrpunkte ab Endteufe :"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label, c);

		// The end-depth row has three cells: the label, the field at gridwidth 1, and the color
		// button, which ends the row.
		c.gridwidth = 1;
		endDepthField = new JTextField(6);
		endDepthField.setText("10");
		endDepthValidator=new RangeValidator(0.000001f,1000000.0f,10f);
		// The validator is added as both an action and a focus listener, so it sees Enter as well
		// as focus leaving the field.
		endDepthField.addActionListener(endDepthValidator);
		endDepthField.addFocusListener(endDepthValidator);
		c.gridwidth = 1;
		getContentPane().add(endDepthField, c);



		this.endDepthColor=this.defaultEndDepthColor;
		endDepthColorButton = new JButton(ColorIcon.createColorIcon(defaultEndDepthColor));
		endDepthColorButton.setEnabled(true);
		endDepthColorButton.setVisible(true);


		endDepthColorButton.addActionListener(endDepthColorListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(endDepthColorButton, c);


		// The bottom row holds OK, cancel and apply, and apply ends the row.
		okButton= new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		c.gridwidth = 1;
		getContentPane().add(okButton, c);
		okButton.setEnabled(true);

		cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		c.gridwidth = 1;
		gridbag.setConstraints(cancelButton, c);
		getContentPane().add(cancelButton, c);

		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(applyListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(applyButton, c);
		getContentPane().add(applyButton, c);


		// pack sizes the dialog to its preferred size, and a 10-pixel margin is then added in each
		// direction.
		this.pack();
		this.setSize(this.getWidth() + 10, this.getHeight() + 10);
	}
	/**
	 * Hands the layout to the AlveLiaDialog, which holds the profile settings.
	 */
	public void setSettings(LogLayout layout) {
		settings.loadSettings(layout);
	}

 private	ActionListener cancelListener(){
	 return new BoreholeCancelListener(this );
 }
 @Override
public void execute() {
	 // Passes the change on to the result listener only if one is set, and does nothing otherwise.
	 if(this.resultListener!=null)resultListener.settingsChanged();
 }
 private	ActionListener applyListener(){
	 return new BoreholeApplyListener(this );
 }
public void setResultListener(ViewObject viewObject) {
	this.resultListener=viewObject;


}

/**
 * Reads the settings back from the AlveLiaDialog, not from this dialog's own fields.
 */
public LogLayout getSettings() {
	return this.settings.getSettings();
}
/**
 * Returns the defaultPointColor field, the same value the constructor used to seed pointColor.
 */
public Color getPointColor() {
	return this.defaultPointColor;
}
public Color getNoLayerColor() {
	return this.defaultNoLayerColor;
}
public Color getEndDepthColor() {
	return this.defaultEndDepthColor;
}
/**
 * Parses the field text on each call, so the default text "10" gives 10.0f and text that is not a
 * number throws NumberFormatException.
 */
public float getEndDepth() {
	return Float.parseFloat(this.endDepthField.getText());
}
private	ActionListener plusListener(){
	 return new BoreholeDialogOpenListener(this );
}
private	ActionListener pointColorListener(){
	 return new BoreholeFillColorListener(this );
}
private	ActionListener noLayerColorListener(){
	 return new BoreholeOutlineColorListener(this );
}
private	ActionListener endDepthColorListener(){
	 return new BoreholeAccentColorListener(this );
}
private	ActionListener okListener(){
	 return new BoreholeOkListener(this );
}
/**
 * Centres the dialog on the main frame, hides cancel and shows apply before the blocking
 * setVisible call, so the button state is set before the modal loop starts.
 */
public void showDialog(){
	this.setLocationRelativeTo( AppSettings.mainFrame);
	this.okButton.setEnabled( true);
	this.cancelButton.setVisible( false);
	this.applyButton.setVisible( true);
			this.setVisible( true);
}
}
