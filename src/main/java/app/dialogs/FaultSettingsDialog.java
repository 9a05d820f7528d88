/*
 * Collects the properties of a fault in a modal dialog: upper datum height, upper reference
 * surface, lower datum height, dip angle and whether the fault dips left or right. Package
 * listeners work on its package-visible fields. The surface button's listener fills
 * selectedSurface and upperSurfaceField, and the side listener keeps one checkbox selected. OK or
 * Cancel set result and hide the dialog. A caller runs showDialog, which blocks until the dialog
 * is hidden, and then reads getResult and the getters, which parse the text fields and fall back
 * to fixed values.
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import geometry.RangeValidator;

public class FaultSettingsDialog extends JDialog {
	/**
	 * Holds Canceld until OK is pressed; closing the window through its frame leaves it unchanged.
	 */
	String result = "Canceld";

	JTextField upperSurfaceField = new JTextField(10);
	private JTextField upperDatumField = new JTextField(10);
	public JTextField lowerDatumField;
	public JTextField dipField;
	private JLabel titleLabel;
	JCheckBox leftCheckBox, rightCheckBox;
	private JButton okButton;

	private Frame owner;
	/**
	 * Name chosen from the surface list, or null when none is chosen; it can differ from
	 * upperSurfaceField's text after setUpperSurfaceText.
	 */
	String selectedSurface = null;
	JButton surfaceButton;
	private String defaultValue;

	public FaultSettingsDialog(Frame owner, String title) {
		super(owner, title, true);
		this.setLocationRelativeTo(this.owner);
		this.owner = owner;

		ActionListener sided = createSideListener();
		// Switches the shared tooltip manager to heavyweight popups; the setting is global, so it
		// affects every tooltip in the application, not just this dialog.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		addWindowListener(new FaultSettingsWindowListener(this));
		setModal(true);
		toFront();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 20, 0);
		titleLabel = new JLabel(AppSettings
				.translate("Einstellung der Stoerungs-Eigenschaften"));
		titleLabel.setForeground(new Color(0, 0, 0));
		getContentPane().add(titleLabel, constraints);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 10, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 0, 7, 0);
		// The upper datum and upper surface rows sit in a nested panel with their own constraints:
		// the datum label and field end the panel's first row, and the surface label, field and
		// selection button share the second.
		JPanel upperSurfacePanel = new JPanel();
		GridBagLayout panelLayout = new GridBagLayout();
		GridBagConstraints panelConstraints = new GridBagConstraints();
		upperSurfacePanel.setLayout(panelLayout);
		JLabel upperDatumLabel = new JLabel(AppSettings
				.translate("Obere Bezugshoehe"));
		upperDatumLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		upperSurfacePanel.add(upperDatumLabel, panelConstraints);
		upperDatumField = new JTextField("0", 20);
		upperDatumField.setSize(150, 20);
		upperDatumField.setEditable(true);
		panelConstraints.gridwidth = GridBagConstraints.REMAINDER;
		upperSurfacePanel.add(upperDatumField, panelConstraints);
		JLabel upperSurfaceLabel = new JLabel(AppSettings
				.translate("Obere Bezugsflaeche"));
		upperSurfaceLabel.setForeground(new Color(0, 0, 0));
		panelConstraints.gridwidth = 1;
		upperSurfacePanel.add(upperSurfaceLabel, panelConstraints);
		upperSurfaceField = new JTextField("0", 20);
		upperSurfaceField.setSize(150, 20);
		upperSurfaceField.setEditable(true);
		upperSurfacePanel.add(upperSurfaceField, panelConstraints);
		surfaceButton = new JButton("- ? -");
		surfaceButton.setToolTipText(AppSettings
				.translate("Auswahl der oberen Bezugsflaeche"));
		surfaceButton.setHorizontalTextPosition(SwingConstants.CENTER);
		surfaceButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		surfaceButton.addActionListener(createSurfaceListener());
		surfaceButton.setVisible(true);
		upperSurfacePanel.add(surfaceButton, panelConstraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(upperSurfacePanel, constraints);
		JLabel lowerDatumLabel = new JLabel(AppSettings
				.translate("Untere Bezugshoehe"));
		lowerDatumLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(lowerDatumLabel, constraints);

		defaultValue = "-1";
		lowerDatumField = new JTextField(5);
		lowerDatumField.setText(defaultValue);
		// One validator object is registered for both Enter and focus events, so it is notified
		// both when the user confirms the field and when the field loses focus.
		RangeValidator myValidator = new RangeValidator(-10000.0, 10000.0,
				-1.0);
		lowerDatumField.addActionListener(myValidator);
		lowerDatumField.addFocusListener(myValidator);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(lowerDatumField, constraints);

		JLabel dipLabel = new JLabel(AppSettings
				.translate("Einfallwinkel (1 - 89)"));
		dipLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(dipLabel, constraints);

		defaultValue = "89";
		dipField = new JTextField(5);
		dipField.setText(defaultValue);
		RangeValidator dipValidator = new RangeValidator(-89.9f, 89.9f, 89.0);
		dipField.addActionListener(dipValidator);
		dipField.addFocusListener(dipValidator);
		constraints.gridwidth = 1;
		getContentPane().add(dipField, constraints);

		// Both boxes share one listener that keeps exactly one selected; right is selected at
		// start.
		leftCheckBox = new JCheckBox(
				AppSettings.translate("nach links"), false);
		leftCheckBox.addActionListener(sided);
		rightCheckBox = new JCheckBox(
				AppSettings.translate("nach rechts"), true);
		rightCheckBox.addActionListener(sided);
		JPanel sidePanel = new JPanel();
		sidePanel.add(leftCheckBox);
		sidePanel.add(rightCheckBox);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(sidePanel, constraints);
		constraints.insets = new Insets(0, 0, 10, 0);
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		// The constraints given to add are the ones the layout keeps, so gridwidth 1 places OK and
		// Cancel side by side on the last row.
		layout.setConstraints(okButton, constraints);
		constraints.gridwidth = 1;
		getContentPane().add(okButton, constraints);
		okButton.setEnabled(true);
		JButton cancelButton = new JButton(
				AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		layout.setConstraints(cancelButton, constraints);
		getContentPane().add(cancelButton, constraints);
		pack();
	}

	private ActionListener createCancelListener() {
		return new FaultCancelListener(this);
	}

	private ActionListener createSideListener() {
		return new SideCheckBoxListener(this);
	}

	public String getResult() {
		return result;
	}

	/**
	 * Text that is not a number, including an empty field, yields 1 instead of an exception: abc
	 * gives 1.0, while 45.5 gives 45.5.
	 */
	public float getDipAngle() {
		float dipAngle = 0;
		try {
			dipAngle = Float.parseFloat(dipField.getText());
		} catch (NumberFormatException e) {
			dipAngle = 1;
		}
		return dipAngle;
	}

	public boolean isLeftSelected() {
		return leftCheckBox.isSelected();
	}

	/**
	 * Leaves exactly one box selected: true selects left, false selects right.
	 */
	public void setLeftSide(boolean b) {
		if (b) {
			leftCheckBox.setSelected(true);
			rightCheckBox.setSelected(false);
		} else {
			rightCheckBox.setSelected(true);
			leftCheckBox.setSelected(false);
		}
	}

	/**
	 * Same parsing rule as the dip: unparsable text returns 1.
	 */
	public float getLowerDatum() {
		float dip = 0;
		try {
			dip = Float.parseFloat(lowerDatumField.getText());
		} catch (NumberFormatException e) {
			dip = 1;
		}
		return dip;
	}

	/**
	 * Unlike the other getters, unparsable text here yields 1.0E33f instead of 1.
	 */
	public float getUpperDatum() {
		float dip = 0;
		try {
			dip = Float.parseFloat(upperDatumField.getText());
		} catch (NumberFormatException e) {
			dip = 1.0E33f;
		}
		return dip;
	}

	/**
	 * Changes only the displayed text; selectedSurface and getSelectedSurface keep their previous
	 * value.
	 */
	public void setUpperSurfaceText(String name) {
		upperSurfaceField.setText(name);
	}

	public String getSelectedSurface() {
		return selectedSurface;
	}

	/**
	 * Keeps the field and the stored name in step; a null name is shown as a dash.
	 */
	public void setSelectedSurface(String selectedSurface) {
		this.selectedSurface = selectedSurface;
		if (selectedSurface == null)
			upperSurfaceField.setText("-");
		else
			upperSurfaceField.setText(this.selectedSurface);
	}

	private ActionListener createOkListener() {
		return new FaultOkListener(this);

	}

	/**
	 * The dialog is modal, so setVisible returns only after OK, Cancel or closing hides it; the
	 * pack and the 20-pixel enlargement that follow therefore set the size for the next showing.
	 */
	public void showDialog() {
		okButton.setEnabled(true);
		this.setLocationRelativeTo(AppSettings.mainFrame);
		super.setVisible(true);
		pack();
		this.setSize(this.getWidth() + 20, this.getHeight() + 20);
		this.setResizable(false);
	}

	private ActionListener createSurfaceListener() {
		return new UpperSurfaceListener(this);
	}
}
