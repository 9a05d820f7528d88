/*
 * Builds and runs a modal dialog that collects grid export options: target directory, grid format,
 * cell size, grid extent, overwrite flag, layer and conductivity fields, minimum thickness and a
 * default kf value. The constructor lays out every control once in a GridBagLayout. display()
 * refills the two field combos from the current project header, resets status and blocks until the
 * dialog is hidden. The package listeners drive it: BrowseListener calls browseDirectory, which
 * enables OK only once an existing directory is chosen, while OkListener and CancelListener set
 * status and hide the dialog. Callers then read the results through the getters, which read the
 * controls or validators at call time.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import geometry.RangeValidator;

/**
 * Modal dialog collecting GALMELIA export options; callers check getStatus() for "OK" before
 * reading the getters.
 */
public class ExportDialog
  extends JDialog {

  /**
   * Outcome read by getStatus; the package OK and cancel listeners write it, and display() resets
   * it before each showing.
   */
  String
    status = "Canceld";
  private JTextField
    cellSizeField = new JTextField(5);
  private JComboBox
    conductivityCombo;
  private JLabel
    titleLabel;
  private JTextField
    directoryField;
  /**
   * Assigned by createLayerCombo in the constructor and refilled by display(), so it must exist
   * before display() runs.
   */
  JComboBox
    layerCombo;
  /**
   * getMinThickness and getDefaultKf return these validators' values rather than parsing the two
   * text fields.
   */
  private RangeValidator
    minThicknessValidator;
  private RangeValidator
    defaultKfValidator;
  private JTextField
    minThicknessField;
  private JTextField
    defaultKfField;
  private JButton
    okButton,
    browseButton;
  /**
   * Last chosen directory; it starts empty, and browseDirectory sets it either to a new path or
   * back to the text the field shows.
   */
  private String
    directory = "";
  private JCheckBox
    overwriteCheckBox;
  private Frame
    owner;
  /**
   * Scratch text for the next field's initial value; it is reassigned before each field, so its
   * order in the constructor decides each default.
   */
  private String
    pendingValue;
  private JList
    formatList;
  private JTextField
    xMinField = new JTextField(10);
  /**
   * gridValidator is registered on all four extent fields, so one instance serves X-Min, Y-Min,
   * X-Max and Y-Max.
   */
  private RangeValidator
    gridValidator,
    cellSizeValidator;
  private JLabel
    xMinLabel,
    yMinLabel,
    xMaxLabel,
    yMaxLabel,
    cellSizeLabel,
    formatLabel;
  private JTextField
    xMaxField = new JTextField(10),
    yMinField = new JTextField(10),
    yMaxField = new JTextField(10);

  /**
   * Lays out rows from top to bottom: a component added with gridwidth REMAINDER ends its row, and
   * gridwidth 1 places the next component in the same row.
   */
  public ExportDialog(Frame owner, String title) {

    super(owner, title);

    this.owner = owner;
    setLocationRelativeTo(owner);

    addWindowListener(new DialogCloseListener(this));
    // Modal, so super.setVisible(true) in display() blocks the caller until a listener hides the
    // dialog.
    setModal(true);

    toFront();

    GridBagLayout
      gridBag = new GridBagLayout();
    GridBagConstraints
      c = new GridBagConstraints();

    getContentPane().setLayout(gridBag);

    c.anchor = GridBagConstraints.NORTH;
    // The title spans the whole first row, with a 20 pixel gap below it.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(0, 0, 20, 0);

    titleLabel = new JLabel(AppSettings.translate("GALMELIA Export"));
    titleLabel.setForeground(Color.BLACK);
    getContentPane().add(titleLabel, c);

    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.insets = new Insets(0, 10, 10, 0);
    c.gridwidth = 1;
    ImageIcon
      icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
    browseButton = new JButton(icon);
    browseButton.setToolTipText(AppSettings.translate("Verzeichniss-Auswahl fuer die Grids"));
    browseButton.setHorizontalTextPosition(SwingConstants.CENTER);
    browseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    browseButton.addActionListener(createBrowseListener());
    browseButton.setVisible(true);
    getContentPane().add(browseButton, c);

    directoryField = new JTextField("", 25);
    // Read-only, so the directory changes only through browseDirectory.
    directoryField.setEditable(false);
    gridBag.setConstraints(directoryField, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(directoryField, c);

    formatLabel = new JLabel(AppSettings.translate("Grid-Format"));
    formatLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(formatLabel, c);

    c.gridwidth = 1;
    String[]
      formatsAvailable = {
                           AppSettings.translate("asc"),
                           AppSettings.translate("grd"),
                           AppSettings.translate("rst")
                         };
    formatList = new JList(formatsAvailable);
    // The prototype value sets the cell size for the list instead of measuring each entry.
    formatList.setPrototypeCellValue("---rst---");
    formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Index 0 is preselected, so getFormat returns the first entry unless the user picks another.
    formatList.setSelectedIndex(0);
    formatList.setBorder(BorderFactory.createLoweredBevelBorder());
    gridBag.setConstraints(formatList, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(formatList);

    cellSizeLabel = new JLabel(AppSettings.translate("Zellengroesse"));
    cellSizeLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(cellSizeLabel, c);

    pendingValue = "25";
    cellSizeField.setText(pendingValue);
    cellSizeValidator = new RangeValidator(0.1f, 10000f, 0f);
    // The validator is registered for both Enter and focus events, so it sees the text however
    // editing ends.
    cellSizeField.addActionListener(cellSizeValidator);
    cellSizeField.addFocusListener(cellSizeValidator);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(cellSizeField, c);

    c.gridwidth = 1;
    xMinLabel = new JLabel(AppSettings.translate("Gridbereich X-Min:"));
    xMinLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(xMinLabel, c);

    pendingValue = "0";
    xMinField.setText(pendingValue);
    gridValidator = new RangeValidator(0f, 9999999f, 0f);
    xMinField.addActionListener(gridValidator);
    xMinField.addFocusListener(gridValidator);
    getContentPane().add(xMinField, c);

    yMinLabel = new JLabel(AppSettings.translate(" Y-Min:"));
    yMinLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(yMinLabel, c);

    pendingValue = "0";
    yMinField.setText(pendingValue);
    yMinField.addActionListener(gridValidator);
    yMinField.addFocusListener(gridValidator);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(yMinField, c);

    c.gridwidth = 1;
    xMaxLabel = new JLabel(AppSettings.translate("Gridbereich X-Max:"));
    xMaxLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(xMaxLabel, c);

    pendingValue = "1000";
    xMaxField.setText(pendingValue);
    xMaxField.addActionListener(gridValidator);
    xMaxField.addFocusListener(gridValidator);
    getContentPane().add(xMaxField, c);

    yMaxLabel = new JLabel(AppSettings.translate(" Y-Max:"));
    yMaxLabel.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(yMaxLabel, c);

    pendingValue = "1000";
    yMaxField.setText(pendingValue);
    yMaxField.addActionListener(gridValidator);
    yMaxField.addFocusListener(gridValidator);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(yMaxField, c);

    c.gridwidth = 1;
    // Unchecked by default.
    overwriteCheckBox = new JCheckBox(AppSettings.translate("Vorhandene Dateien ueberschreiben"), false);
    overwriteCheckBox.setToolTipText(AppSettings.translate("Ueberschreiben moeglicherweise vorhandener Dateien erlauben"));
    overwriteCheckBox.setForeground(Color.BLACK);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(overwriteCheckBox, c);

    JLabel
      label = new JLabel(AppSettings.translate("GALMELIA Layer-Definition"));
    label.setToolTipText(AppSettings.translate("Auswahl des Feldes der GALMELIA-Layer-Definition in der SFB-Beschreibung"));
    label.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(label, c);
    // The combos do not read pendingValue; the "1" assigned here and for the conductivity row is
    // only picked up later by the minimum thickness field.
    pendingValue = "1";
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(createLayerCombo(), c);

    JLabel
      label2 = new JLabel(AppSettings.translate("GALMELIA Konduktivitaet-Definition"));
    label2.setToolTipText(AppSettings.translate("Auswahl des Konduktivitaets-Feldes in der SFB-Beschreibung"));
    label2.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(label2, c);
    pendingValue = "1";
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(createConductivityCombo(), c);

    JLabel
      label3 = new JLabel(AppSettings.translate("Min. Schichtmaechtigkeit"));
    label3.setToolTipText(AppSettings.translate("Festlegen der minimalen Schichtmaechtigkeit"));
    label3.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(label3, c);
    minThicknessField = new JTextField("", 20);
    // Shows the "1" left in pendingValue by the conductivity row, so moving those assignments
    // changes this field's starting text.
    minThicknessField.setText(pendingValue);
    minThicknessValidator = new RangeValidator(0.001f, 10000f, 1f);
    minThicknessField.addActionListener(minThicknessValidator);
    minThicknessField.addFocusListener(minThicknessValidator);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(minThicknessField, c);

    pendingValue = "1e-7";
    JLabel
      label4 = new JLabel(AppSettings.translate("default kf"));
    label4.setToolTipText(AppSettings.translate("Festlegen des generellen kf-Wertes"));
    label4.setForeground(Color.BLACK);
    c.gridwidth = 1;
    getContentPane().add(label4, c);
    defaultKfField = new JTextField("", 20);
    defaultKfField.setText(pendingValue);
    defaultKfValidator = new RangeValidator(1e-19f, 1e21f, 1e-7f);
    defaultKfField.addActionListener(defaultKfValidator);
    defaultKfField.addFocusListener(defaultKfValidator);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(defaultKfField, c);

    // Action Buttons
    okButton = new JButton(AppSettings.translate("OK"));
    okButton.addActionListener(createOkListener());
    c.gridwidth = 1;
    getContentPane().add(okButton, c);
    // OK stays disabled until browseDirectory accepts an existing directory, so a status of "OK"
    // always comes with a chosen directory.
    okButton.setEnabled(false);

    JButton
      cancelButton = new JButton(AppSettings.translate("Abbruch"));
    cancelButton.addActionListener(createCancelListener());

    c.gridwidth = GridBagConstraints.REMAINDER;
    gridBag.setConstraints(cancelButton, c);
    getContentPane().add(cancelButton, c);

    // Sizes the dialog to the preferred sizes of the rows laid out above.
    pack();
  }
  
  private ActionListener createCancelListener() {

    return new CancelListener(this);
  }

  void onAccept() {

  }

  public String getStatus() {

    return status;
  }

  /**
   * Parses the field when called; text that is not a float makes Float.parseFloat throw
   * NumberFormatException.
   */
  public float getCellSize() {

    return Float.parseFloat(cellSizeField.getText());
  }

  /**
   * Returns the selected project header entry, or "-" when no project existed at the last
   * display() or display() has not run.
   */
  public String getConductivityDefinition() {

    return (String)conductivityCombo.getSelectedItem();
  }

  /**
   * Creates the combo with a single "-" placeholder and stores it in conductivityCombo; display()
   * later replaces the items with project header entries.
   */
  JComboBox createConductivityCombo() {

    Vector
      data = new Vector();

    data.add(new String("-"));
    conductivityCombo = new JComboBox();
    for (int i = 0; i < data.size(); i++)
      conductivityCombo.addItem(data.get(i));
    return conductivityCombo;
  }

  public String getDirectory() {

    return directory;
  }

  /**
   * Single selection mode and the preselected index 0 mean a value is returned unless the
   * selection has been cleared.
   */
  public String getFormat() {

    return (String)formatList.getSelectedValue();
  }

  /**
   * Same placeholder setup as the conductivity combo, but stored in layerCombo.
   */
  JComboBox createLayerCombo() {

    Vector
      data = new Vector();

    data.add(new String("-"));
    layerCombo = new JComboBox();
    for (int i = 0; i < data.size(); i++)
      layerCombo.addItem(data.get(i));
    return layerCombo;
  }

  public String getLayerDefinition() {

    return (String)layerCombo.getSelectedItem();
  }

  /**
   * Reads X-Min and Y-Min when called; the default texts give (0, 0), and non-numeric text throws
   * NumberFormatException.
   */
  public Point2D.Float getGridMin() {

    float
      x = Float.parseFloat(xMinField.getText()),
      y = Float.parseFloat(yMinField.getText());

    return new Point2D.Float(x, y);
  }

  public double getMinThickness() {

    return minThicknessValidator.getValue();
  }

  public double getDefaultKf() {

    return defaultKfValidator.getValue();
  }
  
  /**
   * Shows a directory chooser; a cancelled or missing choice keeps the directory shown in the
   * field.
   */
  void browseDirectory() {

    // Cleared first; each path below assigns it again, either to the chosen path or to the field's
    // current text.
    directory = null;
    int
      returnVal;
    String
      dirName = null;

    // The chooser opens at AppSettings.getWorkingFile().
    JFileChooser
      chooser = new JFileChooser(AppSettings.getWorkingFile());

    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(AppSettings.translate("Verzeichnis-Auswahl der Grids"));
    returnVal = chooser.showOpenDialog(browseButton);
    // Only APPROVE_OPTION sets dirName; cancel or an error leaves it null.
    switch (returnVal) {
      case JFileChooser.APPROVE_OPTION: {
          dirName = (chooser.getSelectedFile()).toString();
          break;
        }
    }
    // Cancel or a path that does not exist returns here, leaving OK and the shown directory as they were.
    if ((dirName == null) || !(new File(dirName)).exists()) {
      directory = directoryField.getText();
      return;
    }
    // For example, choosing an existing folder stores its path, shows it and enables OK; a later
    // cancel keeps that path because it is read back from the field.
    directory = dirName;
    directoryField.setText(directory);
    okButton.setEnabled(true);
  }

  /**
   * Reads X-Max and Y-Max the same way; the default texts give (1000, 1000).
   */
  public Point2D.Float getGridMax() {

    float
      x = Float.parseFloat(xMaxField.getText()),
      y = Float.parseFloat(yMaxField.getText());

    return new Point2D.Float(x, y);
  }
  
  

  private ActionListener createOkListener() {

    return new OkListener(this);
  }

  private ActionListener createBrowseListener() {

    return new BrowseListener(this);
  }

  public void display() {

    Vector
      items = new Vector();

    // generate layer content
    if (ModelBuilder.getProject() != null) {
      if (ModelBuilder.getProject() != null) {
        Vector
          v = ModelBuilder.getProject().getHeader();
        for (int i = 2; i < v.size(); i++)
          items.add(v.get(i));
      }
    }
    else {
      items = new Vector();
      items.add(new String("-"));
    }
    // Both combos are cleared and refilled with the same items on each showing, so earlier
    // selections are lost and the first item ends up selected.
    layerCombo.removeAllItems();
    conductivityCombo.removeAllItems();
    for (int i = 0; i < items.size(); i++) {
      System.out.println(items.get(i));
      layerCombo.addItem(items.get(i));
      conductivityCombo.addItem(items.get(i));
    }

    // Placed at the owner's top-left corner on each showing.
    setLocation(owner.getLocation());
    // Reset before showing so that a window close, which only hides the dialog, reports "Canceld".
    status = "Canceld";
    // Blocks here while the modal dialog is visible and returns once OK, cancel or a window close
    // hides it.
    super.setVisible(true);
  }
}
