/*
 * Builds a modal settings dialog whose controls are seeded from the static AppSettings fields, and
 * copies the user's choices back and saves them in applySettings. The constructor lays out
 * button-and-field rows in a GridBagLayout and hides some rows depending on the osTag test or the
 * isStandard flag. actionPerformed makes the font-size, 2D-quality and 3D-quality check boxes
 * behave like radio groups. showDialog sizes the window, restores the pending language through
 * reset and shows the dialog modally. Fields such as selectedLanguage, backgroundColor and the
 * read-only text fields are package-visible, so the action objects built with this dialog, all
 * classes of app.dialogs, can reach them, while setStandardDirectory writes straight into
 * AppSettings.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.ui.MainFrame;
import geometry.ColorIcon;
import geometry.FontChooser;

/**
 * The dialog listens to its own font and quality check boxes; every other control gets a separate
 * listener object built with this dialog.
 */
public class PreferencesDialog extends JDialog implements ActionListener {
	JButton colorButton;
	private JCheckBox low3DQualityBox ;
	private JCheckBox medium3DQualityBox ;
	private JCheckBox high3DQualityBox ;
	private JCheckBox low2DQualityBox ;
	private JCheckBox high2DQualityBox ;
	private JCheckBox smallFontBox;
	private JCheckBox mediumFontBox;
	private JCheckBox largeFontBox;
	private JCheckBox activeStereoBox;
	private JCheckBox standard3DBox;
	private JCheckBox reverseDirectionBox;
	JTextField backupIntervalField;

	/**
	 * Starts as "Canceld"; package-visible so action objects in this package can change it.
	 */
	String result = "Canceld";
	private JLabel label;
	/**
	 * Pending 3D background colour; the constructor loads it from AppSettings and only
	 * applySettings writes it back.
	 */
	Color backgroundColor = Color.BLACK;
	private JTextField standardDirField;
	JTextField renderModeField;
	JTextField maxCellsField;
	private JButton okButton;
	private JButton standardDirButton;
	/**
	 * Pending language id: reset loads it from AppSettings.languageId and applySettings copies it
	 * back, so a language pick takes hold only when applySettings runs.
	 */
	int selectedLanguage = 1;

	

	private JButton lookAndFeelButton;
	private JButton backupButton;
	private JButton languageButton;
	private MainFrame owner = null;
	JTextField languageNameField;
	private FontChooser fontChooser;

	public PreferencesDialog(MainFrame frame, String string) {

		super(frame, string);
		owner = frame;
		setLocationRelativeTo(owner);
		addWindowListener(new PreferencesWindowCloser(this));
		setModal(true);
		toFront();

		// Rows are formed by switching gridwidth: with 1 a component takes the next cell of the
		// current row, and with REMAINDER the component added next ends that row.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
			
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 20, 0);
		label = new JLabel(string);
		label.setForeground(new Color(0, 0, 0));
		
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 4, 0);
		// The language button sits in its own GridBag panel, and that panel fills the first cell
		// of the row.
		JPanel p1 = new JPanel();
		GridBagLayout layout1 = new GridBagLayout();
		GridBagConstraints constraints1 = new GridBagConstraints();
		p1.setLayout(layout1);

		constraints1.gridwidth = 1;
		languageButton = new JButton(AppSettings.translate("Sprache")); 
		languageButton.setToolTipText(AppSettings.translate("Festlegen der Sprache")); 
		languageButton.setHorizontalTextPosition(SwingConstants.CENTER);
		languageButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		languageButton.addActionListener(new LanguageAction(this));
		languageButton.setVisible(true);
		p1.add(languageButton, constraints1);

		JLabel languageLabel = new JLabel(" " + AppSettings.translate("Sprache") + " "); 
		languageLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(p1, constraints);
		languageNameField = new JTextField("", 20);
		languageNameField.setEditable(false);
		layout.setConstraints(languageNameField, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(languageNameField, constraints);
		// Ids 1 to 5 each map to a language name; any other id leaves the field empty, as it was
		// created with "".
		if (AppSettings.languageId == 1) {
			languageNameField.setText(AppSettings.translate("Deutsch")); 
		}
		if (AppSettings.languageId == 2) {
			languageNameField.setText(AppSettings.translate("Englisch")); 
		}
		if (AppSettings.languageId == 3) {
			languageNameField.setText(AppSettings.translate("Niederlaendisch")); 
		}
		if (AppSettings.languageId == 4) {
			languageNameField.setText(AppSettings.translate("Polnisch")); 
		}
		if (AppSettings.languageId == 5) {
			languageNameField.setText(AppSettings.translate("Belgisch-Niederlaendisch")); 
		}
	

		standardDirButton = new JButton(AppSettings.translate("Standard-Verzeichnis")); 
		standardDirButton.setToolTipText(AppSettings.translate("Festlegen des Standard-Verzeichnis")); 
		standardDirButton.setHorizontalTextPosition(SwingConstants.CENTER);
		standardDirButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		standardDirButton.addActionListener(new ForwardAction(this));
		standardDirButton.setVisible(true);
		constraints.gridwidth = 1;
		getContentPane().add(standardDirButton, constraints);
		standardDirField = new JTextField("", 20);
		standardDirField.setEditable(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(standardDirField, constraints);
		// Shows AppSettings.defaultDirectory as it stands; setStandardDirectory refreshes this
		// field after each pick.
		standardDirField.setText(AppSettings.defaultDirectory);

		JPanel p2 = new JPanel();
		GridBagLayout layout2 = new GridBagLayout();
		GridBagConstraints constraints2 = new GridBagConstraints();
		p2.setLayout(layout2);

		constraints2.gridwidth = 1;
		lookAndFeelButton = new JButton(AppSettings.translate("Look and Feel")); 
		lookAndFeelButton.setToolTipText(AppSettings.translate("Festlegen des Design der Benutzeroberflaeche")); 
		lookAndFeelButton.setHorizontalTextPosition(SwingConstants.CENTER);
		lookAndFeelButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		lookAndFeelButton.setVisible(true);
		lookAndFeelButton.addActionListener(new LookAndFeelAction(this));
		p2.add(lookAndFeelButton, constraints2);
		constraints.gridwidth = 1;

		// The look-and-feel row is added only when the osTag test holds, but renderModeField is
		// still built and filled either way.
		if (AppSettings.osTag == "Win")
			getContentPane().add(p2, constraints);

		renderModeField = new JTextField("", 20);
		renderModeField.setEditable(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		if (AppSettings.osTag == "Win")
			getContentPane().add(renderModeField, constraints);
		// AppSettings.lookAndFeel true shows "cross platform", false shows "native".
		if (AppSettings.lookAndFeel)
			renderModeField.setText(AppSettings.translate("cross platform")); 
		else
			renderModeField.setText(AppSettings.translate("native")); 

		backupButton = new JButton(AppSettings.translate("Backup Intervall")); 
		backupButton.setToolTipText(AppSettings.translate("Festlegen des automatischen Backup-Intervalls in Minuten - 0 bedeutet kein Backup")); 
		backupButton.setHorizontalTextPosition(SwingConstants.CENTER);
		backupButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		backupButton.addActionListener(null);
		backupButton.setVisible(true);
		backupButton.addActionListener(new BackupIntervalAction(this));
		constraints.gridwidth = 1;
		// In standard mode the backup row is not added, yet backupIntervalField still holds
		// AppSettings.backupInterval, so applySettings writes that value back unchanged unless the
		// field text is changed elsewhere.
		if (!AppSettings.isStandard)
			getContentPane().add(backupButton, constraints);
		backupIntervalField = new JTextField("", 20);
		backupIntervalField.setEditable(false);
		backupIntervalField.setText(Integer.toString(AppSettings.backupInterval));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		if (!AppSettings.isStandard)
			getContentPane().add(backupIntervalField, constraints);

		// Checked only when moveDirection is -1; applySettings maps the box back to -1 when
		// checked and 1 when not.
		boolean direction = AppSettings.moveDirection == -1;
		reverseDirectionBox = new JCheckBox(
		   AppSettings.translate("Bewegungs- und Zoomrichtung umkehren"), direction);

		// gridwidth is still REMAINDER from the backup row, so this box fills a row of its own
		// whether or not the backup row was shown.
		getContentPane().add(reverseDirectionBox, constraints);

		JButton maxZellenButton = new JButton(AppSettings.translate("Maximale Zellenanzahl pro Raster")); 
		maxZellenButton.setToolTipText(AppSettings.translate("Festlegen des maximalen Anzahl von Rasterzellen fuer Grids")); 
		maxZellenButton.setHorizontalTextPosition(SwingConstants.CENTER);
		maxZellenButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		maxZellenButton.addActionListener(null);
		maxZellenButton.setVisible(true);
		maxZellenButton.addActionListener(new GridSizeAction(this));
		constraints.gridwidth = 1;
		if (!AppSettings.isStandard)
			getContentPane().add(maxZellenButton, constraints);
		maxCellsField = new JTextField("", 20);
		maxCellsField.setEditable(false);
		maxCellsField.setText(Integer.toString(AppSettings.maxGridPoints));
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		if (!AppSettings.isStandard)
			getContentPane().add(maxCellsField, constraints);

		// Font size
		JLabel fontLabel = new JLabel(AppSettings.translate("Schriftgroesse")); 
		fontLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(fontLabel, constraints);

		// Medium starts checked so one font box is set even when fontSize is none of 11, 12 or 13;
		// the checks below move the mark to the matching box.
		smallFontBox = new JCheckBox(AppSettings.translate("klein"), false); 
		getContentPane().add(smallFontBox, constraints);

		mediumFontBox = new JCheckBox(AppSettings.translate("mittel"), true); 
		getContentPane().add(mediumFontBox, constraints);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		largeFontBox = new JCheckBox(AppSettings.translate("gross"), false); 
		getContentPane().add(largeFontBox, constraints);
		// All three boxes route to actionPerformed, which keeps exactly one of them checked.
		smallFontBox.addActionListener(this);
		mediumFontBox.addActionListener(this);
		largeFontBox.addActionListener(this);
		smallFontBox.setRolloverEnabled(false);
		mediumFontBox.setRolloverEnabled(false);
		largeFontBox.setRolloverEnabled(false);

		// fontSize 11, 12 and 13 map to small, medium and large; applySettings uses the same
		// numbers in reverse.
		if (AppSettings.fontSize == 11) {
			smallFontBox.setSelected(true);
			mediumFontBox.setSelected(false);
			largeFontBox.setSelected(false);
		}

		if (AppSettings.fontSize == 12) {
			smallFontBox.setSelected(false);
			mediumFontBox.setSelected(true);
			largeFontBox.setSelected(false);
		}

		if (AppSettings.fontSize == 13) {
			smallFontBox.setSelected(false);
			mediumFontBox.setSelected(false);
			largeFontBox.setSelected(true);
		}

	
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// applySettings reads the chosen font name from this chooser through getFontName.
		fontChooser = new FontChooser(AppSettings.translate("Schriftart"),false);
		getContentPane().add(fontChooser, constraints);	

	  // 2D Quality
		JLabel qualityLabel = new JLabel(AppSettings.translate("2D-Qualitaet")); 
		qualityLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(qualityLabel, constraints);

		// Both 2D boxes start unchecked, so if quality2D is neither 0 nor 1 neither box is checked
		// until the user clicks one.
		low2DQualityBox = new JCheckBox(AppSettings.translate("gering"), false); 
		getContentPane().add(low2DQualityBox, constraints);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		high2DQualityBox = new JCheckBox(AppSettings.translate("hoch"), false); 
		getContentPane().add(high2DQualityBox, constraints);
		low2DQualityBox.addActionListener(this);
		high2DQualityBox.addActionListener(this);
		low2DQualityBox.setRolloverEnabled(false);
		high2DQualityBox.setRolloverEnabled(false);

		// quality2D 0 selects the low box and 1 the high box; actionPerformed writes these values
		// back as soon as a box is clicked, and applySettings never writes quality2D.
		if (AppSettings.quality2D == 0) {
			low2DQualityBox.setSelected(true);
			high2DQualityBox.setSelected(false);
		}
		if (AppSettings.quality2D == 1) {
			low2DQualityBox.setSelected(false);
			high2DQualityBox.setSelected(true);
		}

		// 3D Quality
		constraints.gridwidth = 1;
		JLabel quality3DLabel = new JLabel(AppSettings.translate("3D-Qualitaet")); 
		quality3DLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(quality3DLabel, constraints);

		low3DQualityBox = new JCheckBox(AppSettings.translate("gering"), false); 
		getContentPane().add(low3DQualityBox, constraints);

		// Medium starts checked as the fallback when quality3D is none of 2, 4 or 8.
		medium3DQualityBox = new JCheckBox(AppSettings.translate("mittel"), true); 
		getContentPane().add(medium3DQualityBox, constraints);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		high3DQualityBox = new JCheckBox(AppSettings.translate("hoch"), false); 
		getContentPane().add(high3DQualityBox, constraints);
		low3DQualityBox.addActionListener(this);
		medium3DQualityBox.addActionListener(this);
		high3DQualityBox.addActionListener(this);
		low3DQualityBox.setRolloverEnabled(false);
		medium3DQualityBox.setRolloverEnabled(false);
		high3DQualityBox.setRolloverEnabled(false);

		// 3D quality levels 2, 4 and 8 map to low, medium and high; applySettings writes the same
		// numbers back.
		if (AppSettings.quality3D == 2) {
			low3DQualityBox.setSelected(true);
			medium3DQualityBox.setSelected(false);
			high3DQualityBox.setSelected(false);
		}

		if (AppSettings.quality3D == 4) {
			low3DQualityBox.setSelected(false);
			medium3DQualityBox.setSelected(true);
			high3DQualityBox.setSelected(false);
		}

		if (AppSettings.quality3D == 8) {
			low3DQualityBox.setSelected(false);
			medium3DQualityBox.setSelected(false);
			high3DQualityBox.setSelected(true);
		}

		// Active Stereo
		constraints.gridwidth = 1;
		// Built from AppSettings.activeStereo even when the osTag test fails and the box is not
		// added; applySettings reads it in every case, so a hidden box writes the stored value
		// back unchanged.
		activeStereoBox = new JCheckBox(AppSettings.translate("Aktives 3D-Stereo"),
		 AppSettings.activeStereo); 
		if (AppSettings.osTag == "Win")
			getContentPane().add(activeStereoBox, constraints);

		// Reflects AppSettings.glCanvas; like the stereo box, applySettings reads it even when it
		// is not shown.
		standard3DBox = new JCheckBox(AppSettings.translate("Standard 3D")  ,
		 AppSettings.glCanvas); 
		if (AppSettings.osTag == "Win") {
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			getContentPane().add(standard3DBox, constraints);
		}

		JLabel colorLabel = new JLabel(AppSettings.translate("Hintergrundfarbe") + " " + "3D"); 
		colorLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		getContentPane().add(colorLabel, constraints);

		// The dialog keeps the colour in its own field, so AppSettings.backgroundColor changes
		// only when applySettings runs.
		backgroundColor = AppSettings.backgroundColor;

		// The button shows a swatch of the current colour rather than text.
		colorButton = new JButton(ColorIcon.createColorIcon(backgroundColor));
		colorButton.setToolTipText(AppSettings.translate("Festlegen der Hintergrundfarbe im 3D-View"));
		colorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		colorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		colorButton.addActionListener(createColorListener());
		colorButton.setVisible(true);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(colorButton, constraints);

		// OK takes the first cell of the last row and cancel ends that row.
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		constraints.gridwidth = 1;
		getContentPane().add(okButton, constraints);
		okButton.setEnabled(true);

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(cancelButton, constraints);
		getContentPane().add(cancelButton, constraints);

		}

	/**
	 * Each factory wraps this dialog in a new action object, one for each button that uses it.
	 */
	private ActionListener createCancelListener() {
		return new CancelAction(this);
	}

	/**
	 * Shows a warning message first, then copies each control into the static AppSettings fields
	 * and saves them with saveSettings. Each check-box group is read in order, so if several boxes
	 * in a group were checked the last one would win, and if none is checked the old value stays.
	 * Example: with the high 3D box and the small font box checked, quality3D becomes 8 and
	 * fontSize becomes 11.
	 */
	void applySettings() {

		// The message box is modal and parented to AppSettings.hardwareKey, so no setting is
		// copied until the user dismisses it.
		JOptionPane
				.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Anpassung erfolgt beim naechsten Programmstart !"),
				AppSettings.translate("Programm-Eigenschaften"), JOptionPane.WARNING_MESSAGE); 

		// LANGUAGE
		AppSettings.languageId = selectedLanguage;

		// Only the 3D and font groups are mapped here; the 2D boxes have already written quality2D
		// when they were clicked.
		if (low3DQualityBox.isSelected())
			AppSettings.quality3D = 2;

		if (medium3DQualityBox.isSelected())
			AppSettings.quality3D = 4;

		if (high3DQualityBox.isSelected())
			AppSettings.quality3D = 8;

		if (smallFontBox.isSelected())
			AppSettings.fontSize = 11;
		if (mediumFontBox.isSelected())
			AppSettings.fontSize = 12;
		if (largeFontBox.isSelected())
			AppSettings.fontSize = 13;

		AppSettings.fontName = fontChooser.getFontName();

		if (activeStereoBox.isSelected())
			AppSettings.activeStereo = true;
		else
			AppSettings.activeStereo = false;

		if (reverseDirectionBox.isSelected())
			AppSettings.moveDirection = -1;
		else
			AppSettings.moveDirection = 1;

		// Text that is not a whole number makes parseInt throw NumberFormatException after the
		// earlier settings have already been assigned and before saveSettings runs.
		AppSettings.backupInterval = Integer.parseInt(backupIntervalField
				.getText());

		AppSettings.backgroundColor = backgroundColor;
		AppSettings.glCanvas = standard3DBox.isSelected();

		// Runs last so the saved state includes every value assigned above.
		AppSettings.saveSettings();
	}

	private ActionListener createOkListener() {
		return new OkAction(this);
	}

	private ActionListener createColorListener() {
		return new SurfaceColorAction(this);
	}

	/**
	 * Lets the user pick a directory and writes it straight into AppSettings and the working file,
	 * without waiting for applySettings. An approved directory that exists replaces the default;
	 * an approved path that does not exist changes nothing; cancelling or a chooser error sets the
	 * default to the empty string, so the next call opens the chooser at the working file.
	 */
	final void setStandardDirectory() {

		Object l = null;

		JFileChooser fc = null;
		String filename = null;

		// An empty default directory means browsing starts at AppSettings.getWorkingFile().
		if (AppSettings.defaultDirectory.length() == 0)
			fc = new JFileChooser(AppSettings.getWorkingFile());
		else
			fc = new JFileChooser(AppSettings.defaultDirectory);
		// DIRECTORIES_ONLY means an approved selection is always a directory.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle(AppSettings.translate("Standard Verzeichnis")); 

		// Any return other than approve leaves filename null, including JFileChooser.ERROR_OPTION,
		// which has no case of its own and so falls to the clearing branch below.
		switch (fc.showOpenDialog(AppSettings.hardwareKey)) {
		case JFileChooser.APPROVE_OPTION:
			filename = fc.getSelectedFile().toString();
			break;
		case JFileChooser.CANCEL_OPTION:
			filename = null;
			break;
		}

		if (filename != null) {
			l = new File(filename);
			// A path that does not exist is ignored, leaving the old default directory and working
			// file in place.
			if (((File) l).exists() == true) {
				AppSettings.defaultDirectory = filename;
				standardDirField.setText(AppSettings.defaultDirectory);
				AppSettings.setWorkingFile(new File(AppSettings.defaultDirectory));
			}
		} else {
			AppSettings.defaultDirectory = "";
			standardDirField.setText(AppSettings.defaultDirectory);
			AppSettings.setWorkingFile(new File(AppSettings.defaultDirectory));

		}
	}

	/**
	 * Packs the layout, adds a 20-pixel margin to the width and height, fixes the size and centres
	 * the dialog on AppSettings.mainFrame. reset runs before showing, so a language picked but not
	 * applied during an earlier opening is dropped. The dialog is modal, so setVisible(true)
	 * blocks the caller until the dialog is hidden.
	 */
	public void showDialog() {
		pack();
		setSize(new Dimension(getWidth() + 20, getHeight() + 20));
		setResizable(false);
		this.setLocationRelativeTo(AppSettings.mainFrame);
		reset();
		super.setVisible(true);

	}

	/** Puts the language choice back to the one in force. */
	public void reset() {
		// applySettings copies selectedLanguage back into languageId, so setting it here keeps the
		// language unchanged unless a new pick is made.
		selectedLanguage = AppSettings.languageId;
		// An id outside 1 to 5 leaves the field text as it was.
		if (AppSettings.languageId == 1) {
			languageNameField.setText(AppSettings.translate("Deutsch")); 
		}

		if (AppSettings.languageId == 2) {
			languageNameField.setText(AppSettings.translate("Englisch")); 
		}

		if (AppSettings.languageId == 3) {
			languageNameField.setText(AppSettings.translate("Niederlaendisch")); 
		}

		if (AppSettings.languageId == 4) {
			languageNameField.setText(AppSettings.translate("Polnisch")); 
		}

		if (AppSettings.languageId == 5) {
			languageNameField.setText(AppSettings.translate("Belgisch-Niederlaendisch")); 
		}
	}

	/**
	 * Makes each check-box group act like a radio group: checking a box clears the others in its
	 * group, and clicking the box that is already checked, which Swing has just unchecked, checks
	 * it again. Example: with medium font checked, clicking medium leaves isSelected false, so the
	 * else branch re-checks it and the group still has exactly one box set. Each branch returns,
	 * so only the group of the event source is touched.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == low2DQualityBox) {

			// Both outcomes write quality2D directly, 0 for low here and 1 for high below, so the
			// 2D value changes in AppSettings at the moment of the click.
			if (low2DQualityBox.isSelected()) {
				high2DQualityBox.setSelected(false);
				AppSettings.quality2D = 0;
			} else {
				low2DQualityBox.setSelected(true);
				AppSettings.quality2D = 0;
			}

			return;
		}

		if (e.getSource() == high2DQualityBox) {

			if (high2DQualityBox.isSelected()) {
				low2DQualityBox.setSelected(false);
				AppSettings.quality2D = 1;
			} else {
				high2DQualityBox.setSelected(true);
				AppSettings.quality2D = 1;
			}

			return;
		}

		// The 3D and font branches only move the check marks; applySettings turns them into
		// quality3D and fontSize.
		if (e.getSource() == low3DQualityBox) {

			if (low3DQualityBox.isSelected()) {
				medium3DQualityBox.setSelected(false);
				high3DQualityBox.setSelected(false);
			} else {
				low3DQualityBox.setSelected(true);
			}

			return;
		}

		if (e.getSource() == medium3DQualityBox) {

			if (medium3DQualityBox.isSelected()) {
				high3DQualityBox.setSelected(false);
				low3DQualityBox.setSelected(false);
			} else {
				medium3DQualityBox.setSelected(true);
			}

			return;
		}

		if (e.getSource() == high3DQualityBox) {

			if (high3DQualityBox.isSelected()) {
				low3DQualityBox.setSelected(false);
				medium3DQualityBox.setSelected(false);
			} else {
				high3DQualityBox.setSelected(true);
			}

			return;
		}

		if (e.getSource() == smallFontBox) {

			if (smallFontBox.isSelected()) {
				largeFontBox.setSelected(false);
				mediumFontBox.setSelected(false);
			} else {
				smallFontBox.setSelected(true);
			}

			return;
		}

		if (e.getSource() == mediumFontBox) {

			if (mediumFontBox.isSelected()) {
				largeFontBox.setSelected(false);
				smallFontBox.setSelected(false);
			} else {
				mediumFontBox.setSelected(true);
			}

			return;
		}

		if (e.getSource() == largeFontBox) {

			if (largeFontBox.isSelected()) {
				smallFontBox.setSelected(false);
				mediumFontBox.setSelected(false);
			} else {
				largeFontBox.setSelected(true);
			}

			return;
		}
	}
}
