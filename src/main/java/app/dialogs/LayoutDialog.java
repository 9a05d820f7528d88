/*
 * Builds a modal Swing dialog of check boxes, a distance field and two attribute combo boxes that
 * edits a CrossSectionLayout. The caller loads values with setSettings, then calls showLayout,
 * which refills the combos from the current project header and blocks until the dialog is hidden.
 * setSettings must come first, because showLayout matches combo entries against attribute names
 * read from settings. The OK and Apply buttons both lead to applySettings, and so does the execute
 * method of the Action interface that is handed to profileSettings. applySettings builds a new
 * CrossSectionLayout from the controls and notifies the optional listeners; getResultName and
 * getSettings then report the outcome.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.core.LogLayout;
import app.alvelia.AlveLiaDialog;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import geometry.RangeValidator;
import render.Action;

/**
 * 
 * Modal dialog for the cross-section layout settings.
 * */

public class LayoutDialog extends JDialog implements Action {

	// controlling objects
	private Action listener = null;

	/**
	 * Nested dialog for the profile part of the layout. applySettings copies its values into each
	 * new settings object, and setSettings loads them into it.
	 */
	AlveLiaDialog profileSettings;

	// results
	private CrossSectionLayout settings = null;

	/**
	 * Reset to "Canceld" on every showLayout, so "OK" appears only when LayoutOkListener closed
	 * the dialog.
	 */
	String result = "Canceld";
	/**
	 * Text entry for settings.ratio. The value that is read back comes from distanceValue, not
	 * from this text.
	 */
	JTextField distanceField;

	// Auswahlbox
	JComboBox boreholeCombo = new JComboBox();

	/**
	 * Read by LayoutCancelListener; when false, the cancel handler neither sets the result nor
	 * hides the dialog.
	 */
	boolean closeOnCancel = true;
	private JLabel layoutLabel;

	private JCheckBox nachVorneBox;

	private JButton okButton;

	private JButton cancelButton;

	private JButton applyButton;

	/**
	 * Validator listening on distanceField. applySettings stores its getValue in settings.ratio,
	 * and setSettings pushes ratio back into it.
	 */
	private RangeValidator distanceValue;

	private JButton settingsButton;

	private JCheckBox correlatedAreasCheck;

	private JCheckBox correlatedLinesCheck;

	private JCheckBox syntheticAreasCheck;

	private JCheckBox syntheticLinesCheck;

	private JCheckBox kinkLinesCheck;

	private JCheckBox connectLogsToDgmCheck;

	private JCheckBox faultsCheck;

	private JCheckBox textureCorrelatedCheck;

	private JCheckBox textureSyntheticCheck;

	private JCheckBox crossPointsCheck;

	private JCheckBox mapPolygonCheck;

	String dash = new String("-");

	/**
	 * Attribute choice stored as attributeNameSynthetic; showLayout always puts a "-" entry at
	 * index 0.
	 */
	JComboBox secondCombo = new JComboBox();

	/**
	 * Optional view whose settingsChanged runs after every applySettings; it stays null until
	 * setLayoutListener is called.
	 */
	private ViewObject layoutListener = null;

	/**
	 * Reference to this dialog, used by ProfileSettingsShowListener to position profileSettings
	 * over it.
	 */
	JDialog owner;

	private JCheckBox show2DLogsCheck;

	private JCheckBox show3DLogsCheck;

	private JCheckBox showBackgroundImageCheck;

	private JCheckBox showVoxelsCheck;

	private JCheckBox labelSectionOnMapCheck;

	public LayoutDialog() {
		// Owner and title come from AppSettings. One shared GridBagConstraints builds the layout:
		// gridwidth REMAINDER ends a row and 1 continues it, so the order of the add calls defines
		// the grid.
		super(AppSettings.hardwareKey, AppSettings.translate("Proflschnitt - Layout"));

		// The ToolTipManager is shared, so this makes every tooltip in the application
		// heavyweight, not only those of this dialog.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		owner = this;
		addWindowListener(new LayoutDialogCloseListener(this));
		setModal(true);
		toFront();
		final GridBagLayout gridBag = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout(gridBag);

		// Profile setting

		profileSettings = new AlveLiaDialog();
		// Passes this dialog as the Action callback; execute on this class runs applySettings. The
		// nested dialog's own OK button is hidden.
		profileSettings.setCallback(this);
		profileSettings.hideOkButton();

		c.anchor = GridBagConstraints.NORTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 20, 0);
		layoutLabel = new JLabel(AppSettings.translate("Profil-Layout-Einstellung"));
		layoutLabel.setForeground(new Color(0, 0, 0));

		// Because c is reused, a 10-pixel bottom inset and west anchoring apply to every component
		// added after this point.
		c.insets = new Insets(0, 0, 10, 0);
		c.anchor = GridBagConstraints.WEST;
		JLabel label = new JLabel(AppSettings.translate("Bohrprofil-Einstellung"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(label, c);

		final ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
				"images/PLUS.GIF", this));
		settingsButton = new JButton(icon);
		settingsButton.setToolTipText(AppSettings.translate("Bohrprofil Einstellungen"));
		settingsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		settingsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		settingsButton.addActionListener(createSettingsListener());
		settingsButton.setVisible(true);

		c.gridwidth = 1;
		getContentPane().add(settingsButton, c);

		// show 2D logs option
		c.gridwidth = 1;
		// Initial selections are only defaults, since setSettings overwrites every check box of
		// this dialog.
		show2DLogsCheck = new JCheckBox(AppSettings.translate("2D-Saeulen"), true);
		show2DLogsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der 2D-Saeulen"));
		show2DLogsCheck.setForeground(new Color(0, 0, 0));
		getContentPane().add(show2DLogsCheck, c);

		// show 3D logs option
		c.gridwidth = 1;
		show3DLogsCheck = new JCheckBox(AppSettings.translate("3D-Saeulen"), true);
		show3DLogsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der 3D-Saeulen"));
		show3DLogsCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The 3D check box closes the first row of check boxes.
		getContentPane().add(show3DLogsCheck, c);

		// show background bitmap option
		c.gridwidth = 1;
		showBackgroundImageCheck = new JCheckBox(AppSettings.translate("Hintergrundbild"), true);
		showBackgroundImageCheck.setToolTipText(AppSettings
				.translate("Ein- oder abschalten des Hintergrundbildes"));
		showBackgroundImageCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(showBackgroundImageCheck, c);

		// voxels option, created but not shown
		c.gridwidth = 1;
		// Although it is not on the pane, applySettings reads this box and setSettings writes it,
		// so a loaded value passes through unchanged.
		showVoxelsCheck = new JCheckBox(AppSettings.translate("Voxel"), true);
		showVoxelsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Voxel-Darstellung"));
		showVoxelsCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;

		// faults option, created but not shown
		c.gridwidth = 1;
		faultsCheck = new JCheckBox(AppSettings.translate("Stoerungen"), true);
		faultsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten von Stoerungen"));
		faultsCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;

		distanceField = new JTextField();
		distanceField.setPreferredSize(new Dimension(75, 20));
		distanceField.setToolTipText(AppSettings
				.translate("maximaler Abstand von Bohrungen zur Profillinie die projiziert werden"));
		distanceField.setEditable(true);
		// Accepts distances from 0 to 100000. The validator receives both Enter presses and focus
		// loss from the field.
		distanceValue = new RangeValidator(0, 100000, 0);
		distanceField.addActionListener(distanceValue);
		distanceField.addFocusListener(distanceValue);
		c.gridwidth = 1;
		getContentPane().add(distanceField, c);

		label = new JLabel(AppSettings.translate("Abstand"));
		label.setToolTipText(AppSettings
				.translate("maximaler Abstand von Bohrungen zur Profillinie die projiziert werden"));
		label.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(label, c);

		// label section on map, created but not shown
		c.gridwidth = 1;
		labelSectionOnMapCheck = new JCheckBox(AppSettings.translate("Profl beschriften"), false);
		labelSectionOnMapCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Profilbeschriftung"));
		labelSectionOnMapCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;

		c.gridwidth = 1;
		label = new JLabel(AppSettings.translate("Korrelierte Schichten"));
		label.setToolTipText(AppSettings.translate("Einstellungen fuer die interaktive Korrelation"));
		label.setForeground(new Color(0, 0, 0));
		// The correlated-layer row (label, area and line boxes, nachVorneBox) is added only when
		// AppSettings.showTips is false. The hidden boxes still carry values from setSettings into
		// applySettings.
		if (!AppSettings.showTips) {
			getContentPane().add(label, c);
		}

		// correlatedAreasCheck
		c.gridwidth = 1;
		correlatedAreasCheck = new JCheckBox(AppSettings.translate("Flaechen"), true);
		correlatedAreasCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Flaechenfuellung"));
		correlatedAreasCheck.setForeground(new Color(0, 0, 0));
		if (!AppSettings.showTips) {
			getContentPane().add(correlatedAreasCheck, c);
		}

		// correlatedLinesCheck
		c.gridwidth = 1;
		correlatedLinesCheck = new JCheckBox(AppSettings.translate("Linien"), true);
		correlatedLinesCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Korrelations-Linien"));
		correlatedLinesCheck.setForeground(new Color(0, 0, 0));
		if (!AppSettings.showTips) {
			getContentPane().add(correlatedLinesCheck, c);
		}

		// textureCorrelatedCheck, created but not shown
		c.gridwidth = 1;
		textureCorrelatedCheck = new JCheckBox(AppSettings.translate("Texturen"), false);
		textureCorrelatedCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen"));
		textureCorrelatedCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;

		// nachVorneBox
		c.gridwidth = 1;
		nachVorneBox = new JCheckBox(AppSettings.translate("Nach vorne"), true);
		nachVorneBox.setToolTipText(AppSettings.translate("Festlegen der Darstellungsreihenfolge"));
		nachVorneBox.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		if (!AppSettings.showTips) {
			getContentPane().add(nachVorneBox, c);
		}

		// synthetischeSchichten
		c.gridwidth = 1;
		label = new JLabel(AppSettings.translate("Berechnete Schichten"));
		label.setToolTipText(AppSettings.translate("Einstellungen fuer das vorhandene Modell"));
		label.setForeground(new Color(0, 0, 0));
		// The label needs quality below 3 and showTips off, whereas syntheticAreasCheck below
		// needs only quality below 3.
		if ((AppSettings.quality < 3) && (!AppSettings.showTips)) {
			getContentPane().add(label, c);
		}

		// syntheticAreasCheck
		c.gridwidth = 1;
		syntheticAreasCheck = new JCheckBox(AppSettings.translate("Flaechen"), true);
		syntheticAreasCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Flaechenfuellung"));
		syntheticAreasCheck.setForeground(new Color(0, 0, 0));
		if (AppSettings.quality < 3) {
			getContentPane().add(syntheticAreasCheck, c);
		}

		// syntheticLinesCheck
		c.gridwidth = 1;
		if (!AppSettings.confirmExit || AppSettings.showTips) {
			c.gridwidth = GridBagConstraints.REMAINDER;
		}
		syntheticLinesCheck = new JCheckBox(AppSettings.translate("Linien"), true);
		syntheticLinesCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Schicht-Linien des Modells"));
		syntheticLinesCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(syntheticLinesCheck, c);

		// textureSyntheticCheck, created but not shown
		textureSyntheticCheck = new JCheckBox(AppSettings.translate("Texturen"), false);
		textureSyntheticCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen"));
		textureSyntheticCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;

		// Linien an knickpunkten
		c.gridwidth = 1;
		kinkLinesCheck = new JCheckBox(AppSettings.translate("Linien an Knickpunkten"), true);
		kinkLinesCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der senkrechten Linien der Bohrungen"));
		kinkLinesCheck.setForeground(new Color(0, 0, 0));
		getContentPane().add(kinkLinesCheck, c);

		// Bohransatzpunkte
		c.gridwidth = 1;
		connectLogsToDgmCheck = new JCheckBox(AppSettings.translate("Bohrungen an DGM binden"), false);
		connectLogsToDgmCheck.setToolTipText(AppSettings
				.translate("Festlegen ob die Bohransatzhoehen an das DGM gebunden werden"));
		connectLogsToDgmCheck.setForeground(new Color(0, 0, 0));
		// Above quality 1 this box ends its row. At quality 1 the row stays open, and
		// crossPointsCheck, which is added only then, sits beside it.
		if (AppSettings.quality > 1) {
			c.gridwidth = GridBagConstraints.REMAINDER;
		}
		getContentPane().add(connectLogsToDgmCheck, c);

		// crossPointsCheck
		c.gridwidth = GridBagConstraints.REMAINDER;
		crossPointsCheck = new JCheckBox(AppSettings.translate("Kreuzungspunkte"), true);
		crossPointsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Kreuzungspunkte"));
		crossPointsCheck.setForeground(new Color(0, 0, 0));
		if (AppSettings.quality == 1) {
			getContentPane().add(crossPointsCheck, c);
		} else {
			// Outside quality 1 the box starts unchecked, but setSettings still overwrites it, and
			// applySettings copies it when AppSettings.isStandard is false.
			crossPointsCheck.setSelected(false);
		}

		// mapPolygonCheck, created but not shown
		c.gridwidth = 1;
		mapPolygonCheck = new JCheckBox(AppSettings.translate("Karten-Polygone"), false);
		mapPolygonCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Karten-Polygone"));
		mapPolygonCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;

		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		gridBag.setConstraints(okButton, c);
		// add(okButton, c) registers the constraints again with gridwidth 1, so OK and Apply share
		// one row.
		c.gridwidth = 1;
		getContentPane().add(okButton, c);
		okButton.setEnabled(true);

		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(createApplyListener());
		c.gridwidth = 1;
		gridBag.setConstraints(applyButton, c);
		getContentPane().add(applyButton, c);

		// the cancel button is created but not added to the dialog
		cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		c.gridwidth = GridBagConstraints.REMAINDER;

		gridBag.setConstraints(cancelButton, c);

		// pack computes the preferred size, then 20 pixels are added to each side length and
		// resizing is turned off. showLayout repeats this after refilling the combos.
		pack();
		setSize(getWidth() + 20, getHeight() + 20);
		setResizable(false);

	}

	/**
	 * 
	 * @return creates an ActionListener for the cancel button. Called from the
	 *         constructor.
	 */
	private ActionListener createCancelListener() {
		return new LayoutCancelListener(this);
	}

	// Settings anwenden
	void applySettings() {
		// Builds a new object on every call, so an object returned earlier by getSettings is not
		// changed by later applies. profileSettings fills its fields first, then the controls
		// below set the rest.
		settings = new CrossSectionLayout();
		profileSettings.copySettingsTo(settings);
		settings.show2DLogs = show2DLogsCheck.isSelected();
		settings.show3DLogs = show3DLogsCheck.isSelected();
		settings.showBackgroundImage = showBackgroundImageCheck.isSelected();
		settings.showVoxels = showVoxelsCheck.isSelected();
		settings.faults = faultsCheck.isSelected();
		settings.labelSectionOnMap = labelSectionOnMapCheck.isSelected();

		settings.showSyntheticLines = syntheticLinesCheck
				.isSelected();
		settings.showSyntheticUnitAreas = syntheticAreasCheck
				.isSelected();

		settings.showKinkLines = kinkLinesCheck.isSelected();
		settings.connectLogsToDgm = connectLogsToDgmCheck
				.isSelected();

		// Combo selections are stored as the selected string, and the leading "-" entry is stored
		// as is when chosen.
		settings.attributeNameSynthetic = (String) secondCombo.getSelectedItem();
		settings.textureSynthetic = textureSyntheticCheck
				.isSelected();

		settings.showCorrelatedUnitAreas = correlatedAreasCheck
				.isSelected();
		settings.showCorrelatedLines = correlatedLinesCheck
				.isSelected();
		settings.attributeNameCorrelated = (String) boreholeCombo.getSelectedItem();
		settings.textureCorrelated = textureCorrelatedCheck
				.isSelected();

		// ratio takes the validator's current value, not a fresh parse of distanceField's text.
		settings.ratio = distanceValue.getValue();

		// These three fields are copied only when AppSettings.isStandard is false. Otherwise the
		// new object keeps the values a fresh CrossSectionLayout starts with, not the ones loaded
		// by setSettings.
		if (!AppSettings.isStandard) {

			settings.showCrossPoints = crossPointsCheck.isSelected();
			settings.showMapPolygon = mapPolygonCheck.isSelected();
			settings.frontBack = nachVorneBox.isSelected();
		}

		// controlling listeners
		if (listener != null) {
			listener.execute();
		}

		// notify the view object layout is changed
		if (layoutListener != null) {
			layoutListener.settingsChanged();
		}

	}

	@Override
	public void execute() {
		// Action entry point handed to profileSettings; it rebuilds and publishes the settings the
		// same way Apply does.
		applySettings();
	}

	public void setLayoutListener(final ViewObject layoutListener) {
		// Replaces any previous view; passing null stops view notifications.
		this.layoutListener = layoutListener;
	}

	/**
	 * 
	 * @return creates an ActionListener for the apply button. Called from the
	 *         constructor.
	 */
	private ActionListener createApplyListener() {
		return new LayoutApplyListener(this);
	}

	/**
	 * 
	 * @return "OK" on okButton, "Canceld" otherwise
	 */
	public String getResultName() {
		return result;
	}

	/**
	 * 
	 * @return the results in a CrossSectionLayout object
	 */
	public CrossSectionLayout getSettings() {
		// Null until setSettings or applySettings has run. After a cancel it is the object last
		// loaded or applied.
		return settings;
	}

	// anzeigen der Profileinstellungen
	private ActionListener createSettingsListener() {
		return new ProfileSettingsShowListener(this);
	}

	/**
	 * 
	 * @return creates an ActionListener for the ok button. Called from the
	 *         constructor.
	 */
	private ActionListener createOkListener() {
		return new LayoutOkListener(this);
	}

	/**
	 * 
	 * @param settingsX
	 *            the settings to set
	 */
	public void setSettings(final CrossSectionLayout settingsX) {

		// Keeps the caller's object, which getSettings returns until the next apply replaces it. A
		// null argument makes the field reads below throw NullPointerException.
		settings = settingsX;

		// The cast needs settingsX to be a LogLayout at runtime, or a ClassCastException is
		// thrown.
		profileSettings.loadSettings((LogLayout) settings);

		show2DLogsCheck.setSelected(settings.show2DLogs);
		show3DLogsCheck.setSelected(settings.show3DLogs);
		showBackgroundImageCheck.setSelected(settings.showBackgroundImage);
		showVoxelsCheck.setSelected(settings.showVoxels);
		correlatedAreasCheck
				.setSelected(settings.showCorrelatedUnitAreas);
		correlatedLinesCheck.setSelected(settings.showCorrelatedLines);
		syntheticAreasCheck
				.setSelected(settings.showSyntheticUnitAreas);
		syntheticLinesCheck.setSelected(settings.showSyntheticLines);
		labelSectionOnMapCheck.setSelected(settings.labelSectionOnMap);
		kinkLinesCheck.setSelected(settings.showKinkLines);
		connectLogsToDgmCheck.setSelected(settings.connectLogsToDgm);
 
		textureCorrelatedCheck
				.setSelected(settings.textureCorrelated);
		textureSyntheticCheck.setSelected(settings.textureSynthetic);

		crossPointsCheck.setSelected(settings.showCrossPoints);

		mapPolygonCheck.setSelected(settings.showMapPolygon);

		// Writes the text and the validator value; applySettings reads the validator value.
		distanceField.setText(Double.toString(settings.ratio));
		distanceValue.setValue(settings.ratio);

		nachVorneBox.setSelected(settings.frontBack);
		faultsCheck.setSelected(settings.faults);

	}

	/**
	 * fills the layer selections, positions and shows this dialog.
	 */

	public void showLayout() {
		setLocationRelativeTo(AppSettings.mainFrame);
		okButton.setEnabled(true);

		// project selection
		Vector attributeNames = new Vector<Object>();
		Vector attributeNames2 = new Vector<Object>();
		// This must run after setSettings, because the name matching below dereferences settings.
		if (ModelBuilder.getProject() != null) {
			// we have an active project

			final Vector allAttributeNames = ModelBuilder.getProject().getHeader();

			// Header entries from index 2 on become combo choices; the first two are never
			// offered.
			for (int i = 2; i < allAttributeNames.size(); i++) {
				attributeNames.add(allAttributeNames.get(i));
				attributeNames2.add(allAttributeNames.get(i));
			}

		} else {
			// we have no project

			attributeNames = new Vector<Object>();
			// Without a project, each list holds only "-". Together with the fixed leading "-",
			// each combo then shows two "-" entries.
			attributeNames.add(new String("-"));
			attributeNames2 = new Vector<Object>();
			attributeNames2.add(new String("-"));
		}

		secondCombo.removeAllItems();
		boreholeCombo.removeAllItems();

		// A combo index is the list index plus 1 because of the leading "-". -1 means no match,
		// leaving the combo on the first item, which it selects when refilled.
		int index = -1;
		int index2 = -1;
		secondCombo.addItem("-");
		boreholeCombo.addItem("-");
		// Matching ignores case, and a later match overwrites an earlier one. Example: header [a,
		// b, Depth, Color] with attributeNameCorrelated "color" gives the list [Depth, Color], a
		// match at i=1, and boreholeCombo index 2.
		for (int i = 0; i < attributeNames.size(); i++) {

			secondCombo.addItem(attributeNames.get(i));
			if (((String) attributeNames.get(i)).compareToIgnoreCase(settings.attributeNameSynthetic) == 0) {
				index2 = i + 1;
			}

			boreholeCombo.addItem(attributeNames.get(i));

			if (((String) attributeNames2.get(i)).compareToIgnoreCase(settings.attributeNameCorrelated) == 0) {
				index = i + 1;
			}

		}
		if (index2 != -1) {
			secondCombo.setSelectedIndex(index2);
		}
		if (index != -1) {
			boreholeCombo.setSelectedIndex(index);
		}

		// Packs again because the new combo items can change the preferred width.
		pack();

		// adjust dialog size
		setSize(getWidth() + 20, getHeight() + 20);
		setResizable(false);

		// Reset before the blocking call, so a close by window or cancel reports "Canceld" even
		// after an earlier OK.
		result = "Canceld";
		// On this modal dialog the call blocks until a listener hides it; the caller then reads
		// getResultName and getSettings.
		super.setVisible(true);
	}
}
