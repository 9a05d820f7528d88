/*
 * Builds a modal settings dialog for a horizontal section view and hands the entered values to the
 * caller through getters. The constructor lays out every control in one GridBagLayout. It attaches
 * a RangeValidator to each numeric text field as both action and focus listener, and wires the
 * buttons to listener classes that write back into this dialog's package-private fields. Callers
 * prepare the dialog with the setters, then call showIdle or showEditing. Because the dialog is
 * modal, those calls block until a listener hides it, and only then are the getters read. Most
 * numeric getters read the validators rather than the text fields.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.core.GridLayout;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.Range;
import geometry.RangeValidator;


public class SectionDialog extends JDialog {

  /**
   * Returned by getCancelStatus. It starts with the same marker CancelListener3 writes, so a
   * dialog closed through the window frame reports that marker as well.
   */
  String cancelStatus = "Canceld";
  Frame ownerFrame;

  /**
   * The four gradient buttons. The color listeners anchor their choosers on these and replace a
   * button's icon after a color is picked.
   */
  JButton redButton;
  JButton yellowButton;
  JButton greenButton;
  JButton blueButton;

  /**
   * Swatch colors shown on the four buttons and offered as each chooser's starting color. A swatch
   * changes only when its chooser returns a color.
   */
  Color redColor = new Color(255, 0, 0);
  Color yellowColor = new Color(255, 255, 0);
  Color greenColor = new Color(0, 255, 0);
  Color blueColor = new Color(0, 0, 255);

  private JLabel titleLabel;
  private JLabel parameters3DLabel;

  /**
   * Its caption is replaced by setReferenceName once a reference is named.
   */
  JLabel referenceHeightLabel;
  JTextField referenceHeightField = new JTextField(10);


  private  JLabel colorLabel;

  private RangeValidator transparency2DValidator;
  private RangeValidator referenceHeightValidator;
  private RangeValidator intervalWidthValidator;
  private RangeValidator transparency3DValidator;
  /**
   * Read-only display of sectionName; setSectionName and showIdle update both together.
   */
  JTextField sectionNameField;
  String sectionName;

  JTextField limit1Field = new JTextField(10);
  JTextField limit2Field = new JTextField(10);
  JTextField intervalWidthField;

  JTextField imageNameField;
  /**
   * Values returned by getFirstColor to getFourthColor. The constructor seeds each with its swatch
   * color, and each listener puts the swatch color back after a cancelled chooser, so the shown
   * code never leaves them null once a listener returns.
   */
  Color firstColor;
  Color secondColor;
  Color thirdColor;
  Color fourthColor;

  JButton okButton;
  private JButton openFileButton;

  JButton heightRefButton;
  JTextField referenceNameField;
  /**
   * Stays null until setReferenceName receives a non-null name; hasNoReference tests exactly this.
   */
  String referenceName = null;

  JTextField contrastField = new JTextField(10);
  private GridLayout referenceFrame = null;
  /**
   * Holds each numeric field's initial text and is reassigned before every such field in the
   * constructor.
   */
  private String defaultValue;
  private JTextField transparency2DField;
  private JLabel transparency3DLabel;

  private JTextField transparency3DField = new JTextField(10);
  JCheckBox logScaleBox;
  private JTextField originXField = new JTextField(10);
  private RangeValidator originXValidator;
  private RangeValidator originYValidator;
  private RangeValidator pixelSizeValidator;
  private RangeValidator angleValidator;
  private RangeValidator limit1Validator;
  private RangeValidator limit2Validator;
  private RangeValidator contrastValidator;
  private JLabel originXLabel;
  private JLabel originYLabel;
  private JLabel pixelSizeLabel;
  private JLabel angleLabel;
  private JTextField pixelSizeField = new JTextField(10);
  private JTextField originYField = new JTextField(10);
  private JTextField angleField = new JTextField(10);

  /**
   * Lays the controls out row by row: a component added with gridwidth REMAINDER ends the current
   * row, and one added with gridwidth 1 leaves the row open for the next. Each numeric field
   * starts with the text in defaultValue and gets its validator as action listener (Enter) and as
   * focus listener, so leaving the field also reaches the validator.
   */
  public SectionDialog(Frame parent, String title) {
    super(parent, title);
    // Runs before the size is known. showIdle and showEditing place the dialog again, relative to
    // the main frame, after pack has sized it.
    this.setLocationRelativeTo(parent);
    ownerFrame = parent;
    AppSettings.getWorkingFile();
    // Closing the window only hides the dialog and leaves cancelStatus as it is.
    this.addWindowListener(new WindowCloseListener2(this));
    // Modal, so setVisible(true) in showIdle and showEditing blocks the caller until some listener
    // hides the dialog.
    setModal(true);
    toFront();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    getContentPane().setLayout(gridBagLayout1);
    gridBagConstraints1.anchor = GridBagConstraints.NORTH;
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    // Title row: anchored north, spanning the full width, with 20 pixels of space below.
    gridBagConstraints1.insets = new Insets(0, 0, 20, 0);
    titleLabel = new JLabel (AppSettings.translate("Einstellung der horizontalen Schnittdarstellung"));
    titleLabel.setForeground(new Color(0, 0, 0));
    getContentPane().add(titleLabel, gridBagConstraints1);

    // From here on, components are left-aligned with 10 pixels of inset on the left and below.
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.insets = new Insets(0, 10, 10, 0);
    JLabel sectionLabel = new JLabel(AppSettings.translate("Name des Schnittes"));
    sectionLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(sectionLabel, gridBagConstraints1);
    imageNameField = new JTextField("NN", 10);
    imageNameField.setEditable(true);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(imageNameField, gridBagConstraints1);

    gridBagConstraints1.gridwidth = 1;

    // This icon is reused for heightRefButton in the 3D part.
    ImageIcon fileIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
    openFileButton = new JButton(fileIcon);
    openFileButton.setToolTipText(AppSettings.translate("Auswahl des Rasters oder Bildes"));
    openFileButton.setHorizontalTextPosition(0);
    openFileButton.setVerticalTextPosition(3);
    openFileButton.addActionListener(openFileListener());
    openFileButton.setVisible(true);
    getContentPane().add(openFileButton, gridBagConstraints1);
    // Not editable, so its text comes only from setSectionName or showIdle.
    sectionNameField = new JTextField("", 20);
    sectionNameField.setEditable(false);
    gridBagLayout1.setConstraints(sectionNameField, gridBagConstraints1);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(sectionNameField, gridBagConstraints1);

    gridBagConstraints1.gridwidth = 1;
    originXLabel = new JLabel(AppSettings.translate("Bildursprung X :"));
    originXLabel.setToolTipText(AppSettings.translate("Reale X-Koordinate der linken unteren Ecke des Grids oder Bildes"));
    originXLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(originXLabel, gridBagConstraints1);


    defaultValue = "0";
    originXField.setText(defaultValue);
    // The third argument repeats the field's initial text as a number: 0 here, 1 for pixel size,
    // 33 and 66 for the two limits.
    originXValidator = new RangeValidator(-9.999999E06, 9.999999E06, 0.0);
    originXField.addActionListener(originXValidator);
    originXField.addFocusListener(originXValidator);

    getContentPane().add(originXField, gridBagConstraints1);


    originYLabel = new JLabel(AppSettings.translate("Bildursprung Y :"));
    originYLabel.setToolTipText(AppSettings.translate("Reale Y-Koordinate der linken unteren Ecke des Grids oder Bildes"));
    originYLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(originYLabel, gridBagConstraints1);


    defaultValue = "0";
    originYField.setText(defaultValue);
    originYValidator = new RangeValidator(-9.999999E06, 9.999999E06, 0.0);
    originYField.addActionListener(originYValidator);
    originYField.addFocusListener(originYValidator);

    // Origin X and Y share one row, which ends after the Y field.
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    getContentPane().add(originYField, gridBagConstraints1);

    gridBagConstraints1.gridwidth = 1;
    pixelSizeLabel = new JLabel(AppSettings.translate("Pixel/Zellen-Groesse :"));
    pixelSizeLabel.setToolTipText(AppSettings.translate("Groesse eines Bildpunktes oder Zellengroesse in realen Einheiten"));
    pixelSizeLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(pixelSizeLabel, gridBagConstraints1);


    defaultValue = "1";
    pixelSizeField.setText(defaultValue);
    pixelSizeValidator = new RangeValidator(1.0E-7f, 9.999999E06, 1.0);
    pixelSizeField.addActionListener(pixelSizeValidator);
    pixelSizeField.addFocusListener(pixelSizeValidator);

    getContentPane().add(pixelSizeField, gridBagConstraints1);


    angleLabel = new JLabel(AppSettings.translate("Winkel (0-360):"));
    angleLabel.setToolTipText(AppSettings.translate("Rotationswinkel des Bildes oder Grids in Grad im Uhrzeigersinn"));
    angleLabel.setForeground(new Color(0, 0, 0));
    // Pixel size and angle form the next row, ended by the angle field.
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(angleLabel, gridBagConstraints1);

    defaultValue = "0";
    angleField.setText(defaultValue);
    angleValidator = new RangeValidator(-360.0, 360, 0.0);
    angleField.addActionListener(angleValidator);
    angleField.addFocusListener(angleValidator);


    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    getContentPane().add(angleField, gridBagConstraints1);


    colorLabel = new JLabel(AppSettings.translate("Farbverlauf"));
    colorLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(colorLabel, gridBagConstraints1);
    // Seeding the getter values here means a caller whose user never opens a chooser still gets
    // red, yellow, green and blue.
    firstColor = redColor;
    Icon icon = ColorIcon.createColorIcon(redColor);
    redButton = new JButton(icon);
    redButton.setEnabled(true);
    redButton.setVisible(true);
    redButton.addActionListener(firstColorListener());


    secondColor = yellowColor;
    icon = ColorIcon.createColorIcon(yellowColor);
    yellowButton = new JButton(icon);
    yellowButton.setEnabled(true);
    yellowButton.setVisible(true);
    yellowButton.addActionListener(secondColorListener());

    thirdColor = greenColor;
    icon = ColorIcon.createColorIcon(greenColor);
    greenButton = new JButton(icon);
    greenButton.setEnabled(true);
    greenButton.setVisible(true);
    greenButton.addActionListener(thirdColorListener());

    fourthColor = blueColor;
    icon = ColorIcon.createColorIcon(blueColor);
    blueButton = new JButton(icon);
    blueButton.setEnabled(true);
    blueButton.setVisible(true);
    blueButton.addActionListener(fourthColorListener());
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    // The four buttons go into one panel so that together they fill a single grid cell after the
    // color label and end that row.
    JPanel p = new JPanel();
    p.add(redButton);
    p.add(yellowButton);
    p.add(greenButton);
    p.add(blueButton);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(p, gridBagConstraints1);

    JLabel limit1FieldLabel = new JLabel(AppSettings.translate("Intervallgrenze 1 (>0 in %) )"));
    limit1FieldLabel.setForeground(new Color(0, 0, 0));
    limit1FieldLabel.setToolTipText(AppSettings.translate("Festlegen der ersten Intervallgrenze in %"));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(limit1FieldLabel, gridBagConstraints1);

    defaultValue = "33";
    limit1Field = new JTextField(6);
    limit1Field.setText(defaultValue);
    // Each limit has its own validator, and the constructor sets no rule between the two. The
    // defaults 33 and 66 merely start in ascending order.
    limit1Validator = new RangeValidator(1.0E-6f, 99.99f, 33.0);
    limit1Field.addActionListener(limit1Validator);
    limit1Field.addFocusListener(limit1Validator);
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(limit1Field, gridBagConstraints1);

    JLabel limit2FieldLabel = new JLabel(AppSettings.translate("Intervallgrenze 2 (>0 in %) )"));
    limit2FieldLabel.setForeground(new Color(0, 0, 0));
    limit2FieldLabel.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));
    getContentPane().add(limit2FieldLabel, gridBagConstraints1);

    defaultValue = "66";
    limit2Field = new JTextField(6);
    limit2Field.setText(defaultValue);
    limit2Validator = new RangeValidator(1.0E-6f, 99.99f, 66.0);
    limit2Field.addActionListener(limit2Validator);
    limit2Field.addFocusListener(limit2Validator);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(limit2Field, gridBagConstraints1);

    JLabel intervalWidthLabel = new JLabel(AppSettings.translate("Intervallbreite ( >0 )"));
    intervalWidthLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(intervalWidthLabel, gridBagConstraints1);

    defaultValue = "1";
    intervalWidthField = new JTextField(6);
    intervalWidthField.setText(defaultValue);
    intervalWidthValidator = new RangeValidator(1.0E-6f, 1000000.00f, 1.0);
    intervalWidthField.addActionListener(intervalWidthValidator);
    intervalWidthField.addFocusListener(intervalWidthValidator);
    gridBagConstraints1.gridwidth = 1;
    // Interval width leaves the row open; the log-scale label and checkbox complete it.
    getContentPane().add(intervalWidthField, gridBagConstraints1);

    gridBagConstraints1.gridwidth = 1;
    JLabel logScaleLabel = new JLabel(AppSettings.translate("Log.Scale"));
    logScaleLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(logScaleLabel, gridBagConstraints1);

    // Starts unchecked, and isLogScale reads its selection state directly.
    logScaleBox = new JCheckBox("", false);
    logScaleBox.setToolTipText(AppSettings.translate("Scalierung logarithmisch"));
    logScaleBox.setForeground(new Color(0, 0, 0));

    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(logScaleBox, gridBagConstraints1);

    JLabel transparency2DLabel = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
    transparency2DLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(transparency2DLabel, gridBagConstraints1);
    defaultValue = "0";
    transparency2DField = new JTextField(6);
    transparency2DField.setText(defaultValue);
    transparency2DValidator = new RangeValidator(0.0, 1.0, 0.0);
    transparency2DField.addActionListener(transparency2DValidator);
    transparency2DField.addFocusListener(transparency2DValidator);
    // Transparency 2D stays on an open row that the contrast field ends.
    getContentPane().add(transparency2DField, gridBagConstraints1);

    JLabel contrastLabel = new JLabel(AppSettings.translate("Kontrastverstaerkung (>0)"));
    contrastLabel.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));
    contrastLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(contrastLabel, gridBagConstraints1);

    defaultValue = "0";
    contrastField = new JTextField(6);
    contrastField.setText(defaultValue);
    contrastValidator = new RangeValidator(0.0, 999999.0, 0.0);
    contrastField.addActionListener(contrastValidator);
    contrastField.addFocusListener(contrastValidator);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(contrastField, gridBagConstraints1);

    // Full-width rows anchored south with 20 pixels below, used for the underscore line and the 3D
    // heading.
    gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints1.insets = new Insets(0, 0, 20, 0);
    JLabel separatorLabel = new JLabel(AppSettings.translate("____________________________________________________________"));
    separatorLabel.setForeground(new Color(0, 0, 0));
    getContentPane().add(separatorLabel, gridBagConstraints1);




    parameters3DLabel = new JLabel(AppSettings.translate("3D-Parameter"));
    parameters3DLabel.setForeground(new Color(0,0,0));
    getContentPane().add(parameters3DLabel, gridBagConstraints1);

    // Back to left-aligned rows with the inset used by the first block.
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridwidth = 1;
    gridBagConstraints1.insets = new Insets(0, 10, 10, 0);


    gridBagConstraints1.gridwidth = 1;
    heightRefButton = new JButton(fileIcon);
    heightRefButton.setToolTipText(AppSettings.translate("Hoehenreferenz"));
    heightRefButton.setHorizontalTextPosition(0);
    heightRefButton.setVerticalTextPosition(3);
    heightRefButton.addActionListener(heightRefListener());
    heightRefButton.setVisible(true);
    getContentPane().add(heightRefButton, gridBagConstraints1);

    referenceNameField = new JTextField("", 20);
    referenceNameField.setEditable(false);
    gridBagLayout1.setConstraints(referenceNameField, gridBagConstraints1);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    getContentPane().add(referenceNameField, gridBagConstraints1);
    referenceHeightLabel = new JLabel(AppSettings.translate("Bezugshoehe NN"));
    referenceHeightLabel.setForeground(new Color(0, 0, 0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(referenceHeightLabel, gridBagConstraints1);
    defaultValue = "0";
    referenceHeightField.setText(defaultValue);
    // setReferenceHeight writes both this field and this validator, while getReferenceHeight
    // parses the field text.
    referenceHeightValidator = new RangeValidator(-1000, 1000.0, 0.0);
    referenceHeightField.addActionListener(referenceHeightValidator);
    referenceHeightField.addFocusListener(referenceHeightValidator);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(referenceHeightField, gridBagConstraints1);


    transparency3DLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
    transparency3DLabel.setForeground(new Color(0,0,0));
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(transparency3DLabel, gridBagConstraints1);
    defaultValue = "0";
    transparency3DField.setText(defaultValue);
    transparency3DValidator = new RangeValidator(0.0, 1.0, 0.0);
    transparency3DField.addActionListener(transparency3DValidator);
    transparency3DField.addFocusListener(transparency3DValidator);
    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(transparency3DField, gridBagConstraints1);

    gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;

    getContentPane().add(new JSeparator(), gridBagConstraints1);

    okButton = new JButton(AppSettings.translate("OK"));
    okButton.addActionListener(okListener());
    gridBagConstraints1.gridwidth = 1;
    getContentPane().add(okButton, gridBagConstraints1);
    // OK starts disabled; showEditing enables it, and showIdle disables it again.
    okButton.setEnabled(false);
    JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
    cancelButton.addActionListener(cancelListener());
    gridBagLayout1.setConstraints(cancelButton, gridBagConstraints1);
    getContentPane().add(cancelButton, gridBagConstraints1);
    // Empty until setSectionName or showIdle runs, so getName returns an empty name after
    // construction.
    sectionName ="";
    // pack sizes the dialog to its preferred layout. The size then grows by 20 pixels in each
    // direction and is fixed by setResizable(false).
    pack();
    this.setSize(this.getWidth()+20, this.getHeight()+20);
    setResizable(false);
  }

  private ActionListener cancelListener() {
    return new CancelListener3(this);
  }


  public String getCancelStatus() {
    return cancelStatus;
  }

  /**
   * Each color getter returns the last color picked, or the default color if that chooser was
   * never opened or was cancelled.
   */
  public Color getFirstColor() {
    return firstColor;
  }
  public Color getSecondColor() {
    return secondColor;
  }
  public Color getThirdColor() {
    return thirdColor;
  }
  public Color getFourthColor() {
    return fourthColor;
  }


  /**
   * True until setReferenceName receives a non-null name; nothing in this class sets it back to
   * null.
   */
  public boolean hasNoReference() {
    if (referenceName == null)
      return true;
    return false;
  }
  /**
   * Parses the field text rather than asking the validator. Text that is not a number makes
   * Float.parseFloat throw NumberFormatException.
   */
  public float getReferenceHeight() {
    return Float.parseFloat(referenceHeightField.getText());
  }
  /**
   * Every value comes from a validator and is cast to float, so the result follows the validators
   * even if a field's text differs.
   */
  public Range getParameters() {
    // the pixel size is passed for both axes
    return new Range(
    (float) originXValidator.getValue(),
    (float) originYValidator.getValue(),
    (float) pixelSizeValidator.getValue(),
    (float) pixelSizeValidator.getValue(),
    (float) angleValidator.getValue());
  }
  /**
   * The limits and interval width are read from their validators, not from the text fields.
   */
  public float getLimit1 () {
    return (float) limit1Validator.getValue();
  }
  public float getLimit2 () {
    return (float) limit2Validator.getValue();
  }
  public float getIntervalWidth () {
    return (float) intervalWidthValidator.getValue();
  }
  public boolean isLogScale () {
    return logScaleBox.isSelected();

  }
  /**
   * Overrides Component.getName, so anything asking this dialog for its component name gets the
   * section name: empty after construction and "-" after showIdle.
   */
  @Override
  public String getName() {
    return sectionName;
  }
  /**
   * Read straight from the text field, which stays editable until setImageName or showEditing
   * locks it.
   */
  public String getImageName() {
    return imageNameField.getText();
  }

  public String getReferenceName() {
    return referenceName;
  }
  /**
   * Contrast and both transparencies also come from their validators.
   */
  public float getContrast() {
    return (float) contrastValidator.getValue();
  }
  public float getTransparency2D() {
    return (float) transparency2DValidator.getValue();
  }
  public float getTransparency3D() {
    return (float) transparency3DValidator.getValue();
  }



  /**
   * Each color button gets its own listener instance bound to this dialog, which writes the chosen
   * color into the fields above.
   */
  private ActionListener firstColorListener() {
    return new FirstColorListener(this);
  }

  private ActionListener secondColorListener() {
    return new SecondColorListener(this);
  }

  private ActionListener thirdColorListener() {
    return new ThirdColorListener(this);
  }

  private ActionListener fourthColorListener() {
    return new FourthColorListener(this);
  }
  private ActionListener okListener() {
    return new OkButtonListener(this);
  }

  private ActionListener openFileListener() {
    return new ChooseImageFileListener(this);
  }
  private ActionListener heightRefListener() {
    return new ChooseGridFileListener(this);
  }
  /**
   * Keeps the field text and the validator in step, so getReferenceHeight, which parses the text,
   * returns the same value. For example, 12.5f is shown as "12.5".
   */
  public void setReferenceHeight(float f) {
    referenceHeightField.setText(Float.toString(f));
    referenceHeightValidator.setValue(f);
  }
  /**
   * Writes both the name returned by getName and the visible read-only field.
   */
  public void setSectionName(String name) {
    sectionName = name;
    sectionNameField.setText(sectionName);
  }
  /**
   * Only xll, yll, xSpacing and rotationAngle are used, and getParameters later returns xSpacing
   * for both spacings. Validators and texts are set together, then the four fields are locked
   * against editing.
   */
  public void setParameters(Range param) {

    originXValidator.setValue(param.xll);
    originYValidator.setValue(param.yll);
    pixelSizeValidator.setValue(param.xSpacing);
    angleValidator.setValue(param.rotationAngle);

    originXField.setText(Float.toString(param.xll));
    originYField.setText(Float.toString(param.yll));
    pixelSizeField.setText(Float.toString(param.xSpacing));
    angleField.setText(Float.toString(param.rotationAngle));
    originXField.setEditable(false);
    originYField.setEditable(false);
    pixelSizeField.setEditable(false);
    angleField.setEditable(false);
  }
  /**
   * Fills the field and locks it, so getImageName returns exactly this name.
   */
  public void setImageName(String name) {
    imageNameField.setText(name);
    imageNameField.setEditable(false);
  }
  /**
   * A null name is ignored and keeps any earlier reference. Otherwise the name is stored, which
   * makes hasNoReference false, and the height caption switches to the translated "Differenz zu
   * DTM".
   */
  public void setReferenceName(String name) {
    if (name != null) {
      referenceNameField.setText(name);
      referenceNameField.setEditable(false);
      referenceName = name;
      referenceHeightLabel.setText(AppSettings.translate("Differenz zu DTM"));
    }
  }
  /**
   * Opens the dialog for a new section. It resets the name to "-", disables OK, and blocks until
   * the dialog is hidden. It does not re-enable controls that showEditing disabled.
   */
  public void showIdle(){
    this.setLocationRelativeTo(AppSettings.mainFrame);
    sectionNameField.setText("-");
    sectionName = "-";
    okButton.setEnabled(false);
    this.setVisible(true);
  }

  /**
   * Opens the dialog for an existing section. The file buttons and the name and geometry fields
   * are locked, the remaining fields stay editable, OK is enabled, and the call blocks until the
   * dialog is hidden.
   */
  public void showEditing(){
    this.setLocationRelativeTo(AppSettings.mainFrame);
    openFileButton.setEnabled(false);
    heightRefButton.setEnabled(false);
    sectionNameField.setEditable(false);
    imageNameField.setEditable(false);
    originXField.setEditable(false);
    originYField.setEditable(false);
    pixelSizeField.setEditable(false);
    angleField.setEditable(false);

    okButton.setEnabled(true);
    this.setVisible(true);
  }


}
