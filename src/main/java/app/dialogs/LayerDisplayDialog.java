/*
 * Builds the layer display form in a grid-bag layout in which each row ends with a component added
 * at REMAINDER width. The chosen values are held in package-visible fields that callers read
 * through the getters after showDialog returns. The colour buttons, the check boxes and the OK and
 * apply buttons are wired to listener objects constructed with this dialog. The constructor only
 * takes the title; the layer to work on comes from setLayer.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.AppSettings;
import app.profile.UnitViewObject;
import geometry.ColorIcon;

/**
 * Modal dialog with the display settings of a layer (unit): three surface colours, the line
 * colour and whether the 2D map shows the bottom, the top or the thickness. "Anwenden" recomputes
 * the layer under the wait cursor.
 */
public class LayerDisplayDialog extends JDialog {

  /**
   * Stays "Canceld" unless OK is pressed; closing the window counts as cancel.
   */
  String result = "Canceld";
  Cursor hoverCursor;
  /**
   * Stays null until setLayer is called; the constructor does not set it.
   */
  UnitViewObject layer = null;

  JCheckBox bottomCheckBox2D;
  JCheckBox topCheckBox2D;
  JCheckBox thicknessCheckBox2D;

  JButton lineColorButton;
  /**
   * The line colour defaults to black, and the line colour button's icon is drawn from this value
   * at construction.
   */
  Color frameColor = new Color(0, 0, 0);

  JButton redButton;
  JButton greenButton;
  JButton blueButton;
  /**
   * Default colours of the three surface colour buttons. Each button's icon is created from these
   * at construction, and the getters return the fields themselves.
   */
  Color redColor = new Color(255, 0, 0);
  Color greenColor = new Color(0, 255, 0);
  Color blueColor = new Color(0, 0, 255);
  Color selectedRedColor;
  Color selectedGreenColor;
  Color selectedBlueColor;

  public LayerDisplayDialog(String layerName) {
    super(AppSettings.mainFrame, layerName);
    // Modal, so setVisible(true) in showDialog blocks the caller until the dialog is hidden.
    setModal(true);

    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    getContentPane().setLayout(gridBagLayout);

    constraints.anchor = GridBagConstraints.WEST;
    // Ten pixels on the left and bottom of every cell. The same constraints object is reused, so
    // only gridwidth changes from one component to the next.
    constraints.insets = new Insets(0, 10, 10, 0);
    constraints.gridwidth = 1;
    JLabel colorLabel = new JLabel(AppSettings.translate("Farbverlauf"));
    colorLabel.setForeground(new Color(0, 0, 0));
    getContentPane().add(colorLabel, constraints);

    redButton = new JButton(ColorIcon.createColorIcon(redColor));
    redButton.addActionListener(new SurfaceColorListener6(this));
    greenButton = new JButton(ColorIcon.createColorIcon(greenColor));
    greenButton.addActionListener(new SecondSurfaceColorListener(this));
    blueButton = new JButton(ColorIcon.createColorIcon(blueColor));
    blueButton.addActionListener(new ThirdSurfaceColorListener(this));
    JPanel colorPanel = new JPanel();
    colorPanel.add(redButton);
    colorPanel.add(greenButton);
    colorPanel.add(blueButton);
    // REMAINDER makes the colour panel the last cell of the first row.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(colorPanel, constraints);

    constraints.gridwidth = 1;
    JLabel lineLabel = new JLabel(AppSettings.translate("Linienfarbe"));
    lineLabel.setForeground(new Color(0, 0, 0));
    getContentPane().add(lineLabel, constraints);
    lineColorButton = new JButton(ColorIcon.createColorIcon(frameColor));
    lineColorButton.addActionListener(new LineColorListener2(this));
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(lineColorButton, constraints);

    // Exactly one of the three 2D options is ticked; the bottom is shown by default.
    constraints.gridwidth = 1;
    JLabel mapLabel = new JLabel(AppSettings.translate("2D-Darstellung"));
    mapLabel.setForeground(new Color(0, 0, 0));
    getContentPane().add(mapLabel, constraints);
    bottomCheckBox2D = new JCheckBox(AppSettings.translate("Unten"), true);
    bottomCheckBox2D.addActionListener(new ExclusiveCheckListener(this));
    getContentPane().add(bottomCheckBox2D, constraints);
    topCheckBox2D = new JCheckBox(AppSettings.translate("Oben"), false);
    topCheckBox2D.addActionListener(new ExclusiveCheckListener(this));
    getContentPane().add(topCheckBox2D, constraints);
    thicknessCheckBox2D = new JCheckBox(AppSettings.translate("Dicke"), false);
    thicknessCheckBox2D.addActionListener(new ExclusiveCheckListener(this));
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(thicknessCheckBox2D, constraints);

    constraints.gridwidth = 1;
    JButton okButton = new JButton(AppSettings.translate("OK"));
    okButton.addActionListener(new OkListener8(this));
    getContentPane().add(okButton, constraints);
    JButton applyButton = new JButton(AppSettings.translate("Anwenden"));
    applyButton.addActionListener(new BusyCursorListener(this));
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(applyButton, constraints);

    // pack sizes the dialog to its components' preferred sizes before the dialog is locked against
    // resizing.
    pack();
    setResizable(false);
  }

  public void setLayer(UnitViewObject layer) {
    // Stores the reference as given; null is accepted.
    this.layer = layer;
  }

  public String getResult() {
    return result;
  }

  public Color getFirstColor() {
    return redColor;
  }

  public Color getSecondColor() {
    return greenColor;
  }

  public Color getThirdColor() {
    return blueColor;
  }

  public Color getLineColor() {
    return frameColor;
  }

  /**
   * 0 = bottom, 1 = top, 2 = thickness in the 2D map.
   */
  public int getMode2D() {
    // Top is checked before thickness, so if both were ticked 1 is returned; with none ticked the
    // result falls back to 0.
    if (topCheckBox2D.isSelected())
      return 1;
    if (thicknessCheckBox2D.isSelected())
      return 2;
    return 0;
  }

  /**
   * Resets the result, so a closed window counts as cancelled; blocks until the dialog is hidden.
   */
  public void showDialog() {
    result = "Canceld";
    setLocationRelativeTo(AppSettings.mainFrame);
    setVisible(true);
  }
}
