/*
 * Turns a panel of check boxes, a distance field and a log settings dialog into a
 * CrossSectionLayout. setSettings pushes a layout into the controls. applySettings builds a fresh
 * layout from the controls and then calls the registered Action; it runs from the apply button and
 * from execute, which this pane hands to the log settings dialog as its callback. Several check
 * boxes are created but not added to the panel, yet setSettings still sets them and applySettings
 * can still read them. The attribute combos are filled in setSettings and read in applySettings.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.alvelia.AlveLiaDialog;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.core.LogLayout;
import app.tables.ModelBuilder;
import geometry.RangeValidator;
import render.Action;

/**
 * The settings tab of the profile view: the panel form of LayoutDialog. "Uebernehmen" builds a new
 * CrossSectionLayout the way LayoutDialog does and calls the listener's execute, which reads it
 * back through getSettings.
 */
public class ProfileSettingsPane extends JPanel implements ActionListener, Action {

	/**
	 * Called after each apply; while it is null, applying only replaces settings.
	 */
	private Action listener = null;
	/**
	 * Where the log settings dialog is centred; null centres it on the screen.
	 */
	private Component parentWindow = null;
	/**
	 * Replaced by a new object on each apply, so a layout obtained earlier from getSettings keeps
	 * its old values.
	 */
	private CrossSectionLayout settings = new CrossSectionLayout();
	AlveLiaDialog profileSettings;
	private JButton settingsButton;
	private JButton applyButton;
	private JTextField distanceField;
	private RangeValidator distanceValue;
	// like LayoutDialog, the attribute combos are filled but not shown
	JComboBox correlatedCombo = new JComboBox();
	JComboBox syntheticCombo = new JComboBox();
	private JCheckBox show2DLogsCheck, show3DLogsCheck, showBackgroundImageCheck, showVoxelsCheck, faultsCheck;
	private JCheckBox labelSectionOnMapCheck, correlatedAreasCheck, correlatedLinesCheck, textureCorrelatedCheck;
	private JCheckBox frontBackCheck, syntheticAreasCheck, syntheticLinesCheck, textureSyntheticCheck;
	private JCheckBox kinkLinesCheck, connectLogsToDgmCheck, crossPointsCheck, mapPolygonCheck;
	/**
	 * Shared by every add call. createCheck adds with whatever gridwidth was set last, so all
	 * check boxes here use REMAINDER and each sits on its own row.
	 */
	private final GridBagConstraints c = new GridBagConstraints();

	public ProfileSettingsPane() {
		setLayout(new GridBagLayout());
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		profileSettings = new AlveLiaDialog();
		// The log settings dialog calls execute on this pane, which applies all settings.
		profileSettings.setCallback(this);
		// The log settings dialog's own OK button is hidden; its settings reach the layout through
		// the callback and copySettingsTo.
		profileSettings.hideOkButton();

		settingsButton = new JButton(AppSettings.translate("Bohrprofil-Einstellung"));
		settingsButton.setToolTipText(AppSettings.translate("Bohrprofil Einstellungen"));
		settingsButton.addActionListener(this);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(settingsButton, c);

		show2DLogsCheck = createCheck("2D-Saeulen", "Ein- oder abschalten der 2D-Saeulen", true, true);
		show3DLogsCheck = createCheck("3D-Saeulen", "Ein- oder abschalten der 3D-Saeulen", true, true);
		showBackgroundImageCheck = createCheck("Hintergrundbild", "Ein- oder abschalten des Hintergrundbildes", true, true);
		// Voxels and faults start ticked but are not added to the panel.
		showVoxelsCheck = createCheck("Voxel", "Ein- oder abschalten der Voxel-Darstellung", true, false);
		faultsCheck = createCheck("Stoerungen", "Ein- oder abschalten von Stoerungen", true, false);

		distanceField = new JTextField();
		distanceField.setPreferredSize(new Dimension(75, 20));
		distanceField.setToolTipText(AppSettings
				.translate("maximaler Abstand von Bohrungen zur Profillinie die projiziert werden"));
		distanceValue = new RangeValidator(0, 100000, 0);
		// The validator hears both Enter and loss of focus on the field, and applySettings reads
		// the distance from the validator, not from the field text.
		distanceField.addActionListener(distanceValue);
		distanceField.addFocusListener(distanceValue);
		c.gridwidth = 1;
		add(distanceField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(new JLabel(AppSettings.translate("Abstand")), c);

		// Created cleared and never added, so it stays false unless setSettings changes it.
		labelSectionOnMapCheck = createCheck("Profl beschriften", "Ein- oder abschalten der Profilbeschriftung", false, false);
		// the correlated-layer controls are shown only when showTips is false
		if (!AppSettings.showTips) {
			add(new JLabel(AppSettings.translate("Korrelierte Schichten")), c);
		}
		correlatedAreasCheck = createCheck("Flaechen", "Ein- oder abschalten der Flaechenfuellung", true, !AppSettings.showTips);
		correlatedLinesCheck = createCheck("Linien", "Ein- oder abschalten der Korrelations-Linien", true, !AppSettings.showTips);
		textureCorrelatedCheck = createCheck("Texturen", "Ein- oder abschalten der Texturen", false, false);
		frontBackCheck = createCheck("Nach vorne", "Festlegen der Darstellungsreihenfolge", true, !AppSettings.showTips);

		if ((AppSettings.quality < 3) && (!AppSettings.showTips)) {
			add(new JLabel(AppSettings.translate("Berechnete Schichten")), c);
		}
		// Shown only when quality is below 3, yet always read on apply.
		syntheticAreasCheck = createCheck("Flaechen", "Ein- oder abschalten der Flaechenfuellung", true, AppSettings.quality < 3);
		syntheticLinesCheck = createCheck("Linien", "Ein- oder abschalten der Schicht-Linien des Modells", true, true);
		textureSyntheticCheck = createCheck("Texturen", "Ein- oder abschalten der Texturen", false, false);
		kinkLinesCheck = createCheck("Linien an Knickpunkten", "Ein- oder abschalten der senkrechten Linien der Bohrungen", true, true);
		connectLogsToDgmCheck = createCheck("Bohrungen an DGM binden", "Festlegen ob die Bohransatzhoehen an das DGM gebunden werden", false, true);
		// the cross points box is shown only when quality is 1; otherwise it starts cleared
		crossPointsCheck = createCheck("Kreuzungspunkte", "Ein- oder abschalten der Kreuzungspunkte", AppSettings.quality == 1, AppSettings.quality == 1);
		mapPolygonCheck = createCheck("Karten-Polygone", "Ein- oder abschalten der Karten-Polygone", false, false);

		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(this);
		add(applyButton, c);
	}

	/**
	 * Always creates and returns the box, even when shown is false, so hidden options still carry
	 * values between setSettings and applySettings.
	 */
	private JCheckBox createCheck(String text, String tip, boolean selected, boolean shown) {
		JCheckBox check = new JCheckBox(AppSettings.translate(text), selected);
		check.setToolTipText(AppSettings.translate(tip));
		check.setForeground(new Color(0, 0, 0));
		if (shown) {
			add(check, c);
		}
		return check;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// One handler serves two buttons: the settings button opens the log settings dialog, and
		// the apply button builds and applies the layout.
		if (e.getSource() == settingsButton) {
			profileSettings.setLocationRelativeTo(parentWindow);
			profileSettings.setVisible(true);
		} else if (e.getSource() == applyButton) {
			applySettings();
		}
	}

	@Override
	public void execute() {
		applySettings();
	}

	/**
	 * Builds the settings as LayoutDialog.applySettings does, then notifies the listener.
	 */
	void applySettings() {
		settings = new CrossSectionLayout();
		// The log settings are copied in first; the assignments below then fill in the pane's own
		// fields.
		profileSettings.copySettingsTo(settings);
		settings.show2DLogs = show2DLogsCheck.isSelected();
		settings.show3DLogs = show3DLogsCheck.isSelected();
		settings.showBackgroundImage = showBackgroundImageCheck.isSelected();
		settings.showVoxels = showVoxelsCheck.isSelected();
		settings.faults = faultsCheck.isSelected();
		settings.labelSectionOnMap = labelSectionOnMapCheck.isSelected();
		settings.showSyntheticLines = syntheticLinesCheck.isSelected();
		settings.showSyntheticUnitAreas = syntheticAreasCheck.isSelected();
		settings.showKinkLines = kinkLinesCheck.isSelected();
		settings.connectLogsToDgm = connectLogsToDgmCheck.isSelected();
		// Before setSettings has filled the combos they are empty and getSelectedItem yields null;
		// afterwards it yields "-" or a layer name.
		settings.attributeNameSynthetic = (String) syntheticCombo.getSelectedItem();
		settings.textureSynthetic = textureSyntheticCheck.isSelected();
		settings.showCorrelatedUnitAreas = correlatedAreasCheck.isSelected();
		settings.showCorrelatedLines = correlatedLinesCheck.isSelected();
		settings.attributeNameCorrelated = (String) correlatedCombo.getSelectedItem();
		settings.textureCorrelated = textureCorrelatedCheck.isSelected();
		settings.ratio = distanceValue.getValue();
		// Cross points, map polygon and front/back are stored only when the edition is not
		// standard; otherwise the new layout keeps whatever its constructor and copySettingsTo
		// gave it.
		if (!AppSettings.isStandard) {
			settings.showCrossPoints = crossPointsCheck.isSelected();
			settings.showMapPolygon = mapPolygonCheck.isSelected();
			settings.frontBack = frontBackCheck.isSelected();
		}
		if (listener != null) {
			listener.execute();
		}
	}

	public void setListener(Action listener) {
		this.listener = listener;
	}

	public void setParentWindow(Component parentWindow) {
		this.parentWindow = parentWindow;
	}

	public CrossSectionLayout getSettings() {
		return settings;
	}

	public void setSettings(CrossSectionLayout settingsX) {
		// Keeps the given object itself, so getSettings returns it until the next apply replaces
		// it; the listener is not called here.
		settings = settingsX;
		profileSettings.loadSettings((LogLayout) settings);
		show2DLogsCheck.setSelected(settings.show2DLogs);
		show3DLogsCheck.setSelected(settings.show3DLogs);
		showBackgroundImageCheck.setSelected(settings.showBackgroundImage);
		showVoxelsCheck.setSelected(settings.showVoxels);
		correlatedAreasCheck.setSelected(settings.showCorrelatedUnitAreas);
		correlatedLinesCheck.setSelected(settings.showCorrelatedLines);
		syntheticAreasCheck.setSelected(settings.showSyntheticUnitAreas);
		syntheticLinesCheck.setSelected(settings.showSyntheticLines);
		labelSectionOnMapCheck.setSelected(settings.labelSectionOnMap);
		kinkLinesCheck.setSelected(settings.showKinkLines);
		connectLogsToDgmCheck.setSelected(settings.connectLogsToDgm);
		textureCorrelatedCheck.setSelected(settings.textureCorrelated);
		textureSyntheticCheck.setSelected(settings.textureSynthetic);
		crossPointsCheck.setSelected(settings.showCrossPoints);
		mapPolygonCheck.setSelected(settings.showMapPolygon);
		frontBackCheck.setSelected(settings.frontBack);
		faultsCheck.setSelected(settings.faults);
		// Both the text and the validator are set, since applySettings reads the validator.
		distanceField.setText(Double.toString(settings.ratio));
		distanceValue.setValue(settings.ratio);

		// attribute names: the project's layer names from index 2, after a leading "-"
		Vector attributeNames = new Vector();
		if (ModelBuilder.getProject() != null) {
			Vector allAttributeNames = ModelBuilder.getProject().getHeader();
			// A header with fewer than three entries gives an empty list, which leaves only "-" in
			// each combo.
			for (int i = 2; i < allAttributeNames.size(); i++) {
				attributeNames.add(allAttributeNames.get(i));
			}
		}
		fillCombo(correlatedCombo, attributeNames, settings.attributeNameCorrelated);
		fillCombo(syntheticCombo, attributeNames, settings.attributeNameSynthetic);
	}

	/**
	 * "-" sits at index 0, so name i is at combo index i + 1; for example, names [Sand, Clay] with
	 * selected "clay" select index 2. Without a match, including when selected is null, the combo
	 * stays on "-", the first item added. With several matches the last one wins.
	 */
	private static void fillCombo(JComboBox combo, Vector names, String selected) {
		combo.removeAllItems();
		combo.addItem("-");
		for (int i = 0; i < names.size(); i++) {
			combo.addItem(names.get(i));
			if (((String) names.get(i)).equalsIgnoreCase(selected)) {
				combo.setSelectedIndex(i + 1);
			}
		}
	}
}
