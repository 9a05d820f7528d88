/*
 * Builds a five-tab settings pane for a 3D view and forwards changes made in it to a shared list
 * of SceneViewer objects. The constructor lays out each tab with GridBagLayout, registers this
 * panel as change listener on most check boxes and sliders, and gives the buttons small listener
 * objects made by the create… helpers. At run time stateChanged compares the event source with
 * each control field, converts the control's value (often a 0–100 slider scaled to a fraction or
 * an angle) and calls one matching setter on every viewer in views. The views list is supplied
 * only through setViews, so it must be set before the user can touch any control. A few settings,
 * such as texture scale and the font colour channels, go through static state in AppSettings or
 * ScaleControl and are followed by a refresh of each viewer.
 */
package app.gl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.AbstractBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.FontChooser;

/**
 * <p>
 * Settings of the View
 * </p>
 */
public class ViewSettingsPanel extends JTabbedPane implements ActionListener, ChangeListener {
  private JCheckBox perspectiveCheck = null;
  private JCheckBox flipCheck = null;
  /**
   * Last flipCheck selection that was applied. The flip branch of stateChanged acts only when the
   * box differs from it, so change events that leave the selection as it was do nothing.
   */
  private boolean flipState = false;

  /**
   * Angle sliders for the quad view. Both start disabled and are enabled only while quadCheck is
   * selected. In stateChanged horizontalSlider maps 0–100 to 0–90 and verticalSlider maps 0–100 to
   * -90..90.
   */
  private JSlider horizontalSlider = null;
  private JSlider textureScaleSlider = null;
  private JSlider verticalSlider = null;
  /**
   * Package-visible buttons whose icons are colour swatches. Both start with a swatch of
   * scaleColor, and the colour choice itself is handled by the listener objects attached in the
   * constructor.
   */
  JButton textColorButton;
  JButton scaleColorButton;

  /**
   * lightPosSlider sets the light's azimuth, with 0–100 mapped to a full turn. lightAngleSlider
   * sets its elevation. stateChanged and applyLightDirection both combine the two into one unit
   * vector.
   */
  private JSlider lightPosSlider = null;
  private JSlider lightAngleSlider = null;
  private JSlider fontDepthSlider = null;

  private JCheckBox backgroundCheck = null;
  /**
   * Video speed choices read by getVideoSpeed. All three share a single action listener object
   * built in the constructor. They are package-visible so other classes in app.gl can reach them.
   */
  JCheckBox slowCheck = null;
  JCheckBox mediumCheck = null;
  JCheckBox fastCheck = null;
  private Color blackColor = new Color(0, 0, 0);
  /**
   * Near-black text colour, set on the pane itself and on many of the labels in the constructor.
   */
  Color foregroundColor = new Color(5, 5, 5);

  private JSlider fontRedSlider = null;
  /**
   * Float channels, so 0.35 in each is a mid grey. It is used as the starting swatch for both
   * colour buttons.
   */
  Color scaleColor = new Color(0.35f, 0.35f, 0.35f);
  private JSlider alphaSlider = null;

  private JSlider stereoDepthSlider = null;
  private JCheckBox explodeCheck = null;
  private JCheckBox crosshairCheck = null;
  private JCheckBox crosshairExtCheck = null;
  private JCheckBox limitRotationCheck = null;
  private JCheckBox infoCheck = null;

  private JSlider fontGreenSlider = null;
  private JCheckBox labelsCheck = null;

  /**
   * Mirrors the last labelsCheck selection that was pushed to the viewers. It starts true like the
   * box, so an event that leaves the box selected pushes nothing.
   */
  private boolean labelsState = true;

  int pendingIndex = 0;

  private JCheckBox quadCheck = null;

  /**
   * Raw list of SceneViewer objects that every setting is applied to. stateChanged and
   * actionPerformed cast each element to SceneViewer, so any other element type fails with
   * ClassCastException. The list is null until setViews runs.
   */
  Vector views = null;

  private JCheckBox orthoCheck = null;

  private JCheckBox topBottomCheck = null;
  private JCheckBox sideBySideCheck = null;

  private JPanel contentPanel = null;
  private JCheckBox frameCheck = null;

  private JSlider fontBlueSlider = null;
  private JCheckBox northArrowCheck = null;
  private JCheckBox northArrowTopCheck = null;
  int pageCount = 3;

  private JButton startVideoButton;
  JButton saveVideoButton;

  private JCheckBox tickCheck = null;
  /**
   * Mirrors the last tickCheck selection that was pushed, in the same way labelsState does for
   * labelsCheck.
   */
  private boolean tickState = true;

  private JCheckBox axisOrthoCheck = null;
  private JSlider fontSizeSlider = null;
  /**
   * Last fontSizeSlider value sent to the viewers. The slider only yields whole numbers from 1 to
   * 100, so the starting 0.5 can never match and the first change always goes through.
   */
  private float fontSize = 0.5f;
  /**
   * Font name last read from the chooser in actionPerformed.
   */
  private String fontName = "Dialog";

  private FontChooser fontChooser;
  private JSlider ambientSlider = null;
  /**
   * Owning frame. The constructor uses it to obtain the save-video listener, so it must not be
   * null.
   */
  View3DFrame host = null;
  private JCheckBox nsCheck = null;
  JTextField xLabelField;
  JTextField yLabelField;
  private JSlider nsTransparencySlider = null;
  private JSlider nsOffsetSlider = null;
  private JCheckBox ewCheck = null;
  private JSlider ewTransparencySlider = null;
  private JSlider ewOffsetSlider = null;
  private JSlider opacitySlider = null;
  /**
   * Last opacitySlider value pushed, compared in the same way as fontSize.
   */
  private float opacity = 0.0f;
  private JSlider zOffsetSlider = null;
  /**
   * Compared with zOffsetSlider's value in stateChanged. Nothing here assigns it, so it stays 0
   * and only a slider value of 0 is skipped.
   */
  private float zOffset = 0.0f;

  /**
   * Builds the tabs in the order General, Scale, Labels, Exploded, Video. Icons come from
   * loadImageAndWait, so construction waits until each image is read. host.createPresetListener is
   * called while the video tab is built, so host must be non-null.
   */
  public ViewSettingsPanel(View3DFrame host) {
    this.host = host;
    // Heavyweight tool-tip popups are requested so tips can show over heavyweight components, such
    // as a 3D canvas, instead of being drawn beneath them.
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    this.setForeground(foregroundColor);
    JPanel pnlView = new JPanel();
    GridBagLayout layout1 = new GridBagLayout();
    GridBagConstraints constraints1 = new GridBagConstraints();
    pnlView.setLayout(layout1);
    // In each GridBagLayout here, gridwidth 1 keeps the next component on the current row and
    // REMAINDER ends the row after it. For example, the background box, the open button and the
    // "Bild" label share one row.
    constraints1.gridwidth = 1;

    constraints1.insets = new Insets(2, 2, 2, 2);
    constraints1.anchor = GridBagConstraints.WEST;

    backgroundCheck = new JCheckBox(AppSettings.translate("Hintergrund"), false);
    backgroundCheck.setToolTipText(AppSettings.translate("Ein/ausschalten des Hintergrundbildes"));
    backgroundCheck.setForeground(foregroundColor);
    backgroundCheck.addChangeListener(this);
    constraints1.gridwidth = 1;
    pnlView.add(backgroundCheck, constraints1);
    // Fixed 25x25 size for the icon-only open button. Preferred, maximum and current size are all
    // set so the layout cannot stretch it.
    Dimension buttonSize = new Dimension(25, 25);
    ImageIcon openIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
        "images/OPEN.GIF",
        this));
    JButton openButton = new JButton(openIcon);
    openButton.setBorderPainted(false);
    openButton.setPreferredSize(buttonSize);
    openButton.setMaximumSize(buttonSize);
    openButton.setSize(buttonSize);
    openButton.setToolTipText(AppSettings.translate("Einlesen des Hintergrundbildes"));
    openButton.setHorizontalTextPosition(SwingConstants.CENTER);
    openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    openButton.addActionListener(createOpenBackgroundListener());
    constraints1.gridwidth = 1;
    pnlView.add(openButton, constraints1);
    JLabel textLabel = new JLabel(AppSettings.translate("Bild"));
    textLabel.setForeground(foregroundColor);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(textLabel, constraints1);

    // the info check box is created but not placed on a panel
    infoCheck = new JCheckBox(AppSettings.translate("Info"), false);
    infoCheck.setToolTipText(AppSettings.translate("Ein/ausschalten des Info-Modus"));
    constraints1.gridwidth = 1;
    infoCheck.addChangeListener(this);

    crosshairCheck = new JCheckBox(AppSettings.translate("Fadenkreuz"), false);
    crosshairCheck.setToolTipText(AppSettings.translate("Ein/ausschalten des Fadenkreuz"));
    crosshairCheck.addChangeListener(this);
    constraints1.gridwidth = 1;
    pnlView.add(crosshairCheck, constraints1);
    crosshairExtCheck = new JCheckBox(AppSettings.translate("erweitert"), false);
    // With the trial key the extended crosshair starts selected. This happens before the change
    // listener is added, so no event fires and the viewers are not told at this point.
    if (AppSettings.useTrialKey)
      crosshairExtCheck.setSelected(true);
    crosshairExtCheck.setToolTipText(AppSettings.translate(
        "Ein/ausschalten der Fadenkreuzerweiterung"));
    crosshairExtCheck.addChangeListener(this);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(crosshairExtCheck, constraints1);

    limitRotationCheck = new JCheckBox(AppSettings.translate("Limitierte Rotation"), true);
    limitRotationCheck.setToolTipText(AppSettings.translate(
        "Ein/ausschalten der limitierten Rotation"));
    limitRotationCheck.addChangeListener(this);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(limitRotationCheck, constraints1);

    quadCheck = new JCheckBox(AppSettings.translate("4-fach"), false);
    quadCheck.setToolTipText(AppSettings.translate("Ein/ausschalten der 4-fach Achsicht"));
    quadCheck.addChangeListener(this);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(quadCheck, constraints1);

    JLabel horizontalLabel = new JLabel(AppSettings.translate("0 horizontal 90"));
    // From here on the anchor is CENTER, so the remaining rows of this tab are centred while the
    // check boxes above stay left-aligned.
    constraints1.anchor = GridBagConstraints.CENTER;
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(horizontalLabel, constraints1);
    horizontalSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    horizontalSlider.setMinimumSize(new Dimension(80, 20));
    horizontalSlider.setPreferredSize(new Dimension(100, 20));
    horizontalSlider.addChangeListener(this);
    // Disabled at start because stateChanged enables both angle sliders only while quadCheck is
    // selected.
    horizontalSlider.setEnabled(false);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(horizontalSlider, constraints1);

    JLabel verticalLabel = new JLabel(AppSettings.translate("-90 vertikal 90"));
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(verticalLabel, constraints1);
    verticalSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    verticalSlider.setMinimumSize(new Dimension(80, 20));
    verticalSlider.setPreferredSize(new Dimension(100, 20));
    verticalSlider.addChangeListener(this);
    verticalSlider.setEnabled(false);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(verticalSlider, constraints1);

    JLabel stereoLabel = new JLabel(AppSettings.translate("Stereo-Einstellung"));
    stereoLabel.setToolTipText(AppSettings.translate(
        "Stereo-Einstellungen - Schaltet 4fach aus"));
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(stereoLabel, constraints1);

    topBottomCheck = new JCheckBox(AppSettings.translate("T / B"),
                                   false);

    topBottomCheck.addChangeListener(this);
    // Turning rollover off stops hovering from changing the button model. Each such change would
    // fire a change event and rerun the split and quad handling in stateChanged.
    topBottomCheck.setRolloverEnabled(false);
    topBottomCheck.setToolTipText(AppSettings.translate("Stereo TOP - BOTTOM ein/aus"));
    constraints1.gridwidth = 1;
    pnlView.add(topBottomCheck, constraints1);
    sideBySideCheck = new JCheckBox(AppSettings.translate("L / R"),
                                    false);
    sideBySideCheck.setToolTipText(AppSettings.translate("Stereo SIDE BY SIDE ein/aus"));
    sideBySideCheck.addChangeListener(this);
    sideBySideCheck.setRolloverEnabled(false);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(sideBySideCheck, constraints1);

    JLabel stereoDepthLabel = new JLabel(
        "0%  " + AppSettings.translate("Stereotiefe") + " 100%");
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(stereoDepthLabel, constraints1);

    // The raw 0–100 value goes unchanged to each viewer's setFrustumScale. The start value 50 is
    // not pushed until the slider moves.
    stereoDepthSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    stereoDepthSlider.setMinimumSize(new Dimension(80, 20));
    stereoDepthSlider.setPreferredSize(new Dimension(100, 20));
    stereoDepthSlider.addChangeListener(this);
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    pnlView.add(stereoDepthSlider, constraints1);

    // Loaded here but used later as the icon of saveVideoButton on the video tab.
    ImageIcon saveIcon = new ImageIcon(JarImageLoader.
                                       loadImageAndWait(AppSettings.classPath,
        "images/SAVE.GIF",
        this));

    JPanel pnlScale = new JPanel();
    GridBagLayout layout3 = new GridBagLayout();
    GridBagConstraints constraints3 = new GridBagConstraints();
    pnlScale.setLayout(layout3);
    constraints3.anchor = GridBagConstraints.NORTH;
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    // Only this last gridwidth assignment takes effect. The first row component is placed after
    // REMAINDER is set again just before it.
    constraints3.gridwidth = 1;

    constraints3.insets = new Insets(2, 2, 2, 2);
    constraints3.anchor = GridBagConstraints.WEST;

    frameCheck = new JCheckBox(AppSettings.translate("Rahmen"), true);
    frameCheck.setToolTipText(AppSettings.translate("Ein/ausschalten des Gebietsrahmen"));
    frameCheck.addChangeListener(this);
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(frameCheck, constraints3);
    northArrowCheck = new JCheckBox(AppSettings.translate("Nordpfeil"), true);
    northArrowCheck.setToolTipText(AppSettings.translate("Ein/ausschalten des Nordpfeils"));
    northArrowCheck.addChangeListener(this);
    constraints3.gridwidth = 1;
    pnlScale.add(northArrowCheck, constraints3);
    northArrowTopCheck = new JCheckBox(AppSettings.translate("oben"), false);
    northArrowTopCheck.setToolTipText(AppSettings.translate(
        "Nordpfeilposition nach oben verschieben"));
    northArrowTopCheck.addChangeListener(this);
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(northArrowTopCheck, constraints3);
    labelsCheck = new JCheckBox(AppSettings.translate("Beschriftung"), true);
    labelsCheck.setToolTipText(AppSettings.translate("Ein/ausschalten der Achsenbeschriftung"));
    labelsCheck.addChangeListener(this);
    constraints3.gridwidth = 1;
    pnlScale.add(labelsCheck, constraints3);
    tickCheck = new JCheckBox(AppSettings.translate("Einteilung"), true);
    tickCheck.setToolTipText(AppSettings.translate("Ein/ausschalten der Achseneinteilung"));
    tickCheck.addChangeListener(this);
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(tickCheck, constraints3);
    JLabel scaleColorLabel = new JLabel(AppSettings.translate("Skalenfarbe"));
    scaleColorLabel.setForeground(foregroundColor);
    constraints3.gridwidth = 1;
    pnlScale.add(scaleColorLabel, constraints3);
    scaleColorButton = new JButton(ColorIcon.createColorIcon(scaleColor));
    scaleColorButton.setToolTipText(AppSettings.translate("Festlegen der Skalenfarbe"));
    scaleColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
    scaleColorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    scaleColorButton.addActionListener(createScaleColorListener());
    scaleColorButton.setVisible(true);
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(scaleColorButton, constraints3);

    // The slider runs 0–100 while the label shows 0 to 360. stateChanged scales the value to
    // radians, so 25 means a quarter turn.
    JLabel lightPosLabel = new JLabel(
        "0 " + AppSettings.translate("Licht-Position") + " 360");
    constraints3.anchor = GridBagConstraints.CENTER;
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(lightPosLabel, constraints3);
    lightPosSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    lightPosSlider.setMinimumSize(new Dimension(80, 20));
    lightPosSlider.setPreferredSize(new Dimension(100, 20));
    lightPosSlider.addChangeListener(this);
    lightPosSlider.setEnabled(true);
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(lightPosSlider, constraints3);

    JLabel lightAngleLabel = new JLabel(
        "0 " + AppSettings.translate("Licht-Einfallwinkel") + " 90");
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    pnlScale.add(lightAngleLabel, constraints3);
    // stateChanged inverts this value as 100 minus value. A setting of 100 points the light
    // straight along z, and 0 lays it in the x/y plane.
    lightAngleSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    lightAngleSlider.setMinimumSize(new Dimension(80, 20));
    lightAngleSlider.setPreferredSize(new Dimension(100, 20));
    lightAngleSlider.addChangeListener(this);
    lightAngleSlider.setEnabled(true);
    pnlScale.add(lightAngleSlider, constraints3);

    JLabel textureScaleLabel = new JLabel(AppSettings.translate("Textur-Skalierung"));
    constraints3.gridwidth = GridBagConstraints.REMAINDER;
    // The texture-scale label and slider are added only when confirmExit is set and showTips is
    // not. The slider is still created and listened to in every case.
    if (AppSettings.confirmExit && !AppSettings.showTips)
      pnlScale.add(textureScaleLabel, constraints3);
    textureScaleSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    textureScaleSlider.setMinimumSize(new Dimension(80, 20));
    textureScaleSlider.setPreferredSize(new Dimension(100, 20));
    textureScaleSlider.addChangeListener(this);
    textureScaleSlider.setEnabled(true);
    if (AppSettings.confirmExit && !AppSettings.showTips)
      pnlScale.add(textureScaleSlider, constraints1);

    JPanel transparencyPanel = new JPanel();
    GridBagLayout layout6 = new GridBagLayout();
    GridBagConstraints constraints6 = new GridBagConstraints();
    constraints6.anchor = GridBagConstraints.WEST;
    constraints6.gridwidth = 1;
    constraints6.insets = new Insets(2, 2, 2, 2);
    constraints6.anchor = GridBagConstraints.WEST;
    transparencyPanel.setLayout(layout6);

    nsCheck = new JCheckBox(AppSettings.translate("NS-Richtung"), false);
    nsCheck.addChangeListener(this);
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(nsCheck, constraints6);

    JLabel nsLabel = new JLabel(AppSettings.translate("0% Transparenz 100%"));
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(nsLabel, constraints6);

    nsTransparencySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
    nsTransparencySlider.setMinimumSize(new Dimension(80, 20));
    nsTransparencySlider.setPreferredSize(new Dimension(100, 20));
    nsTransparencySlider.addChangeListener(this);
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(nsTransparencySlider, constraints6);

    ewCheck = new JCheckBox(AppSettings.translate("EW-Richtung"), false);
    ewCheck.addChangeListener(this);
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(ewCheck, constraints6);

    JLabel ewLabel = new JLabel(AppSettings.translate("0% Transparenz 100%"));
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(ewLabel, constraints6);

    ewTransparencySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
    ewTransparencySlider.addChangeListener(this);
    ewTransparencySlider.setMinimumSize(new Dimension(80, 20));
    ewTransparencySlider.setPreferredSize(new Dimension(100, 20));
    constraints6.gridwidth = GridBagConstraints.REMAINDER;
    transparencyPanel.add(ewTransparencySlider, constraints6);

    JPanel explodedPanel = new JPanel();
    constraints1.gridwidth = GridBagConstraints.REMAINDER;
    GridBagLayout layout5 = new GridBagLayout();
    GridBagConstraints constraints5 = new GridBagConstraints();
    constraints6.anchor = GridBagConstraints.CENTER;
    constraints5.gridwidth = 1;
    constraints5.insets = new Insets(2, 2, 2, 2);
    constraints5.anchor = GridBagConstraints.CENTER;
    explodedPanel.setLayout(layout5);
    explodeCheck = new JCheckBox(AppSettings.translate("Explosionsansicht"), false);
    explodeCheck.setToolTipText(AppSettings.translate("Ein/ausschalten der Explosionsansicht"));
    explodeCheck.addChangeListener(this);
    constraints5.gridwidth = GridBagConstraints.REMAINDER;
    explodedPanel.add(explodeCheck, constraints5);

    explodedPanel.add(new JLabel(AppSettings.translate("-100% NS-Versatz 100%")), constraints5);
    // Range -100..100, starting at 50. stateChanged passes the raw value to each viewer's
    // setTiltFactor.
    nsOffsetSlider = new JSlider(JSlider.HORIZONTAL, -100, 100, 50);
    nsOffsetSlider.setMinimumSize(new Dimension(80, 20));
    nsOffsetSlider.setPreferredSize(new Dimension(100, 20));
    nsOffsetSlider.addChangeListener(this);
    explodedPanel.add(nsOffsetSlider, constraints5);

    constraints5.gridwidth = GridBagConstraints.REMAINDER;
    explodedPanel.add(new JLabel(AppSettings.translate("-100%  EW-Versatz  100%")),
                      constraints5);
    // Same range and start as the NS slider. The raw value goes to setLabelSpacing on each viewer.
    ewOffsetSlider = new JSlider(JSlider.HORIZONTAL, -100, 100, 50);
    ewOffsetSlider.setMinimumSize(new Dimension(80, 20));
    ewOffsetSlider.setPreferredSize(new Dimension(100, 20));
    ewOffsetSlider.addChangeListener(this);
    explodedPanel.add(ewOffsetSlider, constraints5);

    constraints5.gridwidth = GridBagConstraints.REMAINDER;
    explodedPanel.add(new JLabel(AppSettings.translate("0%  Z-Versatz  100%")),
                      constraints5);
    // Range 0–100. stateChanged sends the raw value to setRollFactor on each viewer, skipping it
    // only when it equals zOffset.
    zOffsetSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
    zOffsetSlider.setMinimumSize(new Dimension(80, 20));
    zOffsetSlider.setPreferredSize(new Dimension(100, 20));
    zOffsetSlider.addChangeListener(this);
    explodedPanel.add(zOffsetSlider, constraints5);

    JPanel videoPanel = new JPanel();
    GridBagLayout layout4 = new GridBagLayout();
    GridBagConstraints constraints4 = new GridBagConstraints();
    constraints4.anchor = GridBagConstraints.WEST;
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    constraints4.insets = new Insets(2, 2, 2, 2);
    constraints4.anchor = GridBagConstraints.WEST;
    videoPanel.setLayout(layout4);
    ImageIcon onIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/ON.GIF",
        this));

    // Icon-only 20x20 button. Its listener object is built with a reference to this panel.
    JButton resetButton = new JButton(onIcon);
    resetButton.setMinimumSize(new Dimension(20, 20));
    resetButton.setMaximumSize(new Dimension(20, 20));
    resetButton.setPreferredSize(new Dimension(20, 20));
    resetButton.setEnabled(true);
    resetButton.setVisible(true);
    resetButton.addActionListener(createResetListener());
    constraints4.gridwidth = 1;
    videoPanel.add(resetButton, constraints4);
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    JLabel resetLabel = new JLabel(AppSettings.translate("Video zuruecksetzen"));
    resetLabel.setForeground(foregroundColor);
    videoPanel.add(resetLabel, constraints4);
    ImageIcon setPointIcon = new ImageIcon(JarImageLoader.
                                           loadImageAndWait(AppSettings.classPath,
        "images/SETPOINT.GIF",
        this));

    JButton setPointButton = new JButton(setPointIcon);
    setPointButton.setMinimumSize(new Dimension(20, 20));
    setPointButton.setMaximumSize(new Dimension(20, 20));
    setPointButton.setPreferredSize(new Dimension(20, 20));
    setPointButton.setEnabled(true);
    setPointButton.setVisible(true);
    setPointButton.addActionListener(createSetPointListener());
    constraints4.gridwidth = 1;
    videoPanel.add(setPointButton, constraints4);
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    JLabel setPointLabel = new JLabel(AppSettings.translate("Zwischenposition"));
    setPointLabel.setForeground(foregroundColor);
    videoPanel.add(setPointLabel, constraints4);
    ImageIcon startVideoIcon = new ImageIcon(JarImageLoader.
                                             loadImageAndWait(AppSettings.classPath,
        "images/START_VIDEO.GIF",
        this));

    startVideoButton = new JButton(startVideoIcon);
    startVideoButton.setMinimumSize(new Dimension(20, 20));
    startVideoButton.setMaximumSize(new Dimension(20, 20));
    startVideoButton.setPreferredSize(new Dimension(20, 20));
    startVideoButton.setEnabled(true);
    startVideoButton.setVisible(true);
    startVideoButton.addActionListener(createFinishVideoListener());
    constraints4.gridwidth = 1;
    videoPanel.add(startVideoButton, constraints4);
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    JLabel startVideoLabel = new JLabel(AppSettings.translate("Video abschliessen"));
    startVideoLabel.setForeground(foregroundColor);
    videoPanel.add(startVideoLabel, constraints4);

    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    JLabel speedLabel = new JLabel(AppSettings.translate("Video-Geschwindigkeit"));
    speedLabel.setForeground(foregroundColor);
    videoPanel.add(speedLabel, constraints4);
    // One listener object is shared by all three speed boxes, so a single handler sees clicks on
    // any of them.
    ActionListener cml = createSpeedListener();
    slowCheck = new JCheckBox(AppSettings.translate("langsam"), false);
    slowCheck.addActionListener(cml);
    // Medium is the only box selected at start, so getVideoSpeed returns 2 until the selection
    // changes.
    mediumCheck = new JCheckBox(AppSettings.translate("mittel"), true);
    mediumCheck.addActionListener(cml);
    fastCheck = new JCheckBox(AppSettings.translate("schnell"), false);
    fastCheck.addActionListener(cml);
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    videoPanel.add(slowCheck, constraints4);
    videoPanel.add(mediumCheck, constraints4);
    videoPanel.add(fastCheck, constraints4);

    saveVideoButton = new JButton(saveIcon);
    saveVideoButton.setMinimumSize(new Dimension(20, 20));
    saveVideoButton.setMaximumSize(new Dimension(20, 20));
    saveVideoButton.setPreferredSize(new Dimension(20, 20));
    // Starts disabled. Its action comes from the host frame, not from this panel.
    saveVideoButton.setEnabled(false);
    saveVideoButton.setVisible(true);
    saveVideoButton.addActionListener(host.createPresetListener());
    constraints4.gridwidth = 1;
    videoPanel.add(saveVideoButton, constraints4);
    constraints4.gridwidth = GridBagConstraints.REMAINDER;
    JLabel save = new JLabel(AppSettings.translate("Video speichern"));
    save.setForeground(foregroundColor);
    videoPanel.add(save, constraints4);

    JPanel labelPanel = new JPanel();
    GridBagLayout layout7 = new GridBagLayout();
    GridBagConstraints constraints7 = new GridBagConstraints();
    constraints7.gridwidth = 1;
    constraints7.insets = new Insets(2, 2, 2, 2);
    constraints7.anchor = GridBagConstraints.CENTER;
    labelPanel.setLayout(layout7);
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    fontChooser = new FontChooser(AppSettings.translate("Schriftart"), true);
    labelPanel.add(fontChooser, constraints7);
    // The constructor hands this panel to the chooser as its listener, which is how font picks
    // reach actionPerformed.
    fontChooser.setListener(this);
    JLabel fontColorLabel = new JLabel(AppSettings.translate("Schriftfarbe"));
    fontColorLabel.setForeground(foregroundColor);
    constraints7.gridwidth = 1;
    labelPanel.add(fontColorLabel, constraints7);
    textColorButton = new JButton(ColorIcon.createColorIcon(scaleColor));
    textColorButton.setToolTipText(AppSettings.translate("Festlegen der Textfarbe"));
    textColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
    textColorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    textColorButton.addActionListener(createTextColorListener());
    textColorButton.setVisible(true);
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(textColorButton, constraints7);

    JLabel fontSizeLabel = new JLabel(AppSettings.translate("Schriftgroesse"));
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(fontSizeLabel, constraints7);
    // Range 1–100. stateChanged divides it by 100, so the viewers receive 0.01 to 1.0 through
    // setPlaneOffset.
    fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 1, 100, 50);
    fontSizeSlider.setMinimumSize(new Dimension(80, 20));
    fontSizeSlider.setPreferredSize(new Dimension(100, 20));
    fontSizeSlider.addChangeListener(this);
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(fontSizeSlider, constraints7);

    JLabel fontDepthLabel = new JLabel(AppSettings.translate("Schrifttiefe"));
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(fontDepthLabel, constraints7);
    // Range 0–100, divided by 100 in stateChanged before it goes to setFontSizeValue.
    fontDepthSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
    fontDepthSlider.setMinimumSize(new Dimension(80, 20));
    fontDepthSlider.setPreferredSize(new Dimension(100, 20));
    fontDepthSlider.addChangeListener(this);
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(fontDepthSlider, constraints7);

    JLabel xLabelLabel = new JLabel(AppSettings.translate("X-Achsen-Beschriftung"));
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(xLabelLabel, constraints7);
    xLabelField = new JTextField();
    xLabelField.setMaximumSize(new Dimension(150, 22));
    xLabelField.setPreferredSize(new Dimension(150, 22));
    xLabelField.setToolTipText(AppSettings.translate("Beschriftung der X-Achse"));
    xLabelField.setEditable(true);
    // Each create call returns a new listener object bound to this panel. The two axis-label
    // fields therefore get separate but equal key and focus listeners.
    xLabelField.addKeyListener(createFieldKeyListener());
    xLabelField.addFocusListener(createFieldFocusListener());
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(xLabelField, constraints1);

    JLabel yLabelLabel = new JLabel(AppSettings.translate("Y-Achsen-Beschriftung"));
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(yLabelLabel, constraints7);
    yLabelField = new JTextField();
    yLabelField.setMaximumSize(new Dimension(150, 22));
    yLabelField.setPreferredSize(new Dimension(150, 22));
    yLabelField.setToolTipText(AppSettings.translate("Beschriftung der Y-Achse"));
    yLabelField.setEditable(true);
    yLabelField.addKeyListener(createFieldKeyListener());
    yLabelField.addFocusListener(createFieldFocusListener());
    constraints7.gridwidth = GridBagConstraints.REMAINDER;
    labelPanel.add(yLabelField, constraints1);

    // One border instance is shared by all five tab panels and is built from this pane's
    // background colour.
    AbstractBorder ab = AppSettings.createBorder(this.getBackground());
    pnlView.setBorder(ab);
    pnlScale.setBorder(ab);
    explodedPanel.setBorder(ab);
    videoPanel.setBorder(ab);
    labelPanel.setBorder(ab);
    add(AppSettings.translate("Allgemein"), pnlView);
    add(AppSettings.translate("Skala"), pnlScale);
    add(AppSettings.translate("Beschriftung"), labelPanel);
    add(AppSettings.translate("Exploded"), explodedPanel);
    add(AppSettings.translate("Video"), videoPanel);
    // Tool-tip indexes follow the order of the add calls above, 0 for General through 4 for Video.
    // Reordering the tabs means reordering these lines too.
    int index = 0;
    this.setToolTipTextAt(index++,
                          AppSettings.translate("Allgemeine Einstellungen des 3D-Fensters"));
    this.setToolTipTextAt(index++,
        AppSettings.translate("Einstellungen der Skalierungen  (Rahmen, Nordpfeil, Einteilungen ...)"));
    this.setToolTipTextAt(index++,
        AppSettings.translate("Einstellug der Beschriftung ( Schrifttyp, Schriftfarbe, Achsenbeschriftung etc)\t"));
    this.setToolTipTextAt(index++,
                          AppSettings.translate(
                              "Explosionsansicht der Schichten  (blendet alle andern Objekte aus)"));
    this.setToolTipTextAt(index++,
                          AppSettings.translate("Einstellungen zur Definition einer Videosequenz"));
  }

  /**
   * Each create… helper returns a new listener holding this panel. The panel keeps no reference to
   * the returned object.
   */
  private ActionListener createTextColorListener() {
    return new ColorButtonListener(this);
  }

  private ActionListener createScaleColorListener() {
    return new ColorPreviewListener(this);
  }

  /**
   * Reached through the font chooser callback. It reads the chosen name, stores it in fontName and
   * sets it on every viewer. views must already be set, or views.size() throws.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    fontName = fontChooser.getFontName();
    for (int idx = 0; idx < views.size(); idx++) {
      SceneViewer viewer = (SceneViewer) views.get(idx);
      viewer.setFontName(fontName);
    }
  }

  private FocusAdapter createFieldFocusListener() {
    return new FieldFocusListener(this);
  }

  private KeyListener createFieldKeyListener() {
    return new FieldKeyListener(this);
  }

  /**
   * Boxes are checked in the order slow, medium, fast. If more than one is selected the slowest
   * wins, and if none is selected the result is 1, the same as fast.
   */
  public int getVideoSpeed() {
    if (slowCheck.isSelected())
      return 4;
    else if (mediumCheck.isSelected())
      return 2;
    else if (fastCheck.isSelected())
      return 1;
    else
      return 1;
  }

  /**
   * Converts the two light sliders into a direction on the unit sphere. Azimuth is pos/100·2π and
   * the polar angle from z is (100−angle)/100·π/2. Example: pos 25 and angle 50 give azimuth π/2
   * and polar π/4, so the direction is (0, 0.707, 0.707). Angle 100 gives (0, 0, 1).
   */
  public void applyLightDirection(SceneViewer viewer) {
    float horiz = lightPosSlider.getValue();
    float vert = 100 - lightAngleSlider.getValue();
    float dhoriz = (float) (horiz / 100.0f * Math.PI * 2);
    float dvert = (float) (vert / 100.0f * Math.PI / 2);
    // The viewer's own vector is overwritten in place and then handed back through
    // setLightDirection. No new Vector3f is built.
    Vector3f lightDirection = viewer.getLightDirection();
    lightDirection.x = (float) (Math.sin(dvert) * Math.cos(dhoriz) * 1);
    lightDirection.y = (float) (Math.sin(dvert) * Math.sin(dhoriz) * 1);
    lightDirection.z = (float) (Math.cos(dvert) * 1);
    viewer.setLightDirection(lightDirection);
  }

  private ActionListener createSpeedListener() {
    return new ExclusiveCheckListener(this);
  }

  private ActionListener createSetPointListener() {
    return new ApplyListener(this);
  }

  private ActionListener createResetListener() {
    return new ResetListener(this);
  }

  private ActionListener createOpenBackgroundListener() {
    return new RefreshListener(this);
  }

  private ActionListener createFinishVideoListener() {
    return new EnableListener(this);
  }

  /**
   * Stores the given list itself, not a copy. Later changes to that Vector are seen by every
   * handler here.
   */
  public void setViews(Vector views) {
    this.views = views;
  }

  /**
   * Dispatches on the event source. A matching branch usually calls one setter on every viewer and
   * returns. A JCheckBox reports any button-model change, such as a press or rollover, not just
   * selection. Most box branches therefore resend the current selection several times per click,
   * while labels, ticks and flip compare against a saved state first.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == topBottomCheck) {
      if (topBottomCheck.isSelected()) {
        // Deselecting the other stereo box fires its own change event right away. Its "off" branch
        // resets both split modes before the loop below turns it back on, so this call must come before
        // the loop.
        sideBySideCheck.setSelected(false);
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setSplitHorizontal(true);
          viewer.setSplitVertical(false);
        }
        // Stereo and quad exclude each other. Clearing quad fires its own branch, which turns
        // split view off and disables the angle sliders, before quad is disabled.
        quadCheck.setSelected(false);
        quadCheck.setEnabled(false);
      }
      else {
        // Top/bottom switched off: both split modes are cleared on every viewer and quad becomes
        // selectable again.
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setSplitHorizontal(false);
          viewer.setSplitVertical(false);
        }
        quadCheck.setEnabled(true);
      }
    }
    if (e.getSource() == sideBySideCheck) {
      if
          (sideBySideCheck.isSelected()) {
        // This happens for the same reason as the top/bottom case. Clearing the partner box first
        // lets its reset run before side-by-side sets its split.
        topBottomCheck.setSelected(false);
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          // Side-by-side splits the view left/right, unlike top/bottom, which splits it
          // into upper and lower halves.
          viewer.setSplitHorizontal(false);
          viewer.setSplitVertical(true);
        }
        quadCheck.setSelected(false);
        quadCheck.setEnabled(false);
      }
      else {
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setSplitHorizontal(false);
          viewer.setSplitVertical(false);
        }
        quadCheck.setEnabled(true);
      }
    }
    float t;

    // Opacity values, as 0–100 divided by 100, go to setRotationSpeed. A value equal to the stored
    // opacity falls through to the final return.
    if (e.getSource() == opacitySlider) {
      t = ((JSlider) e.getSource()).getValue();
      if (t >= 0 && t != opacity) {
        opacity = t;
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setRotationSpeed(t / 100);
        }
        return;
      }
    }
    else if (e.getSource() == fontSizeSlider) {
      t = ((JSlider) e.getSource()).getValue();
      // The slider's minimum is 1, so t >= 0 always holds here. Only the comparison with the
      // stored fontSize filters anything.
      if (t >= 0 && t != fontSize) {
        fontSize = t;
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setPlaneOffset(t / 100);
        }
        return;
      }
    }
    else if (e.getSource() == zOffsetSlider) {
      t = ((JSlider) e.getSource()).getValue();
      // zOffset is not updated in this branch, so the comparison only filters the value 0.
      if (t != zOffset) {
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setRollFactor(t);
        }
        return;
      }
    }
    else if (e.getSource() == nsOffsetSlider) {
      // No change filter here: every event from the NS slider resends its raw value, including
      // repeats during a drag.
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setTiltFactor(t);
      }
      return;
    }
    else if (e.getSource() == ewOffsetSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setLabelSpacing(t);
      }
      return;
    }
    else if (e.getSource() == infoCheck) {
      // The info box is never placed on a panel, so this branch runs only if its selection is
      // changed from code.
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setPickMode(infoCheck.isSelected());
      }
      return;
    }

    else if (e.getSource() == frameCheck) {
      // From here through backgroundCheck, each branch passes the box's current selection straight
      // to one viewer setter. Box and setter names do not always match: frameCheck drives
      // setNeedsRebuild, northArrowCheck drives setShowTopLabels and northArrowTopCheck drives
      // setFlipColors.
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setNeedsRebuild(frameCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == northArrowCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setShowTopLabels(northArrowCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == northArrowTopCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setFlipColors(northArrowTopCheck.isSelected());
      }
      return;
    }

    else

    if (e.getSource() == explodeCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // The explode box drives setSelectionRendering with its current selection.
        viewer.setSelectionRendering(explodeCheck.isSelected());
      }
      return;
    }

    else if (e.getSource() == crosshairCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setShowCursor(crosshairCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == crosshairExtCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setDetailedAxes(crosshairExtCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == limitRotationCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Starts selected, but the viewers are told only once the box fires a change event.
        viewer.setClampRotation(limitRotationCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == backgroundCheck) {
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // The background-image box controls setShowBounds on each viewer.
        viewer.setShowBounds(backgroundCheck.isSelected());
      }
      return;
    }
    else if (e.getSource() == labelsCheck) {
      // Filters out the rollover and press events described above. setShowGrid is called only when
      // the selection really flips.
      if (labelsCheck.isSelected() != labelsState) {
        labelsState = labelsCheck.isSelected();
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          viewer.setShowGrid(labelsState);
        }
      }
      return;
    }
    else if (e.getSource() == tickCheck) {
      if (tickCheck.isSelected() != tickState) {
        tickState = tickCheck.isSelected();
        for (int idx = 0; idx < views.size(); idx++) {
          SceneViewer viewer = (SceneViewer) views.get(idx);
          // Tick box state is sent to setShowLabelText, again only on a real selection change.
          viewer.setShowLabelText(tickState);
        }
      }
      return;
    }

    else if (e.getSource() == quadCheck) {
      // The quad selection goes to setSplitView, and the two angle sliders are enabled to match.
      // Deselecting quad disables them, though their last values stay set on the viewers.
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setSplitView(quadCheck.isSelected());
      }
      if (quadCheck.isSelected()) {
        horizontalSlider.setEnabled(true);
        verticalSlider.setEnabled(true);
      }
      else {
        horizontalSlider.setEnabled(false);
        verticalSlider.setEnabled(false);
      }
      return;
    }
    else if (e.getSource() == axisOrthoCheck) {
      // Selecting this box only clears orthoCheck. No viewer setter is called, and control falls
      // through to the final return.
      if (axisOrthoCheck.isSelected()) {
        orthoCheck.setSelected(false);
      }
    }
    else if (e.getSource() == ambientSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Value 0–100 divided by 100 goes to setPickTolerance.
        viewer.setPickTolerance(t / 100);
      }
      return;
    }
    else if (e.getSource() == horizontalSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Example: slider 50 gives 50/100·90 = 45. The full range sends 0 to 90 to setMarginX.
        viewer.setMarginX(t / 100 * 90);
      }
      return;
    }
    else if (e.getSource() == fontDepthSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Example: slider 30 gives 0.3 for setFontSizeValue.
        viewer.setFontSizeValue(t / 100);
      }
      return;
    }
    else if (e.getSource() == lightPosSlider) {
      // Same formula as applyLightDirection, applied to every viewer. The moved slider supplies
      // the azimuth and the other slider's current value supplies the elevation.
      float horiz = ((JSlider) e.getSource()).getValue();
      float vert = 100 - lightAngleSlider.getValue();
      float dhoriz = (float) (horiz / 100.0f * Math.PI * 2);
      float dvert = (float) (vert / 100.0f * Math.PI / 2);
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        Vector3f lightDirection = viewer.getLightDirection();
        lightDirection.x = (float) (Math.sin(dvert) * Math.cos(dhoriz) * 1);
        lightDirection.y = (float) (Math.sin(dvert) * Math.sin(dhoriz) * 1);
        lightDirection.z = (float) (Math.cos(dvert) * 1);
        viewer.setLightDirection(lightDirection);
      }
      return;
    }
    else if (e.getSource() == lightAngleSlider) {
      // Mirror of the branch above: the moved angle slider is inverted as 100 − value, and the
      // azimuth is read from lightPosSlider. Example: angle 0 gives a polar angle of π/2, a light
      // lying in the x/y plane.
      float vert = 100 - ((JSlider) e.getSource()).getValue();
      float horiz = lightPosSlider.getValue();
      float dhoriz = (float) (horiz / 100.0f * Math.PI * 2);
      float dvert = (float) (vert / 100.0f * Math.PI / 2);
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        Vector3f lightDirection = viewer.getLightDirection();
        lightDirection.x = (float) (Math.sin(dvert) * Math.cos(dhoriz) * 1);
        lightDirection.y = (float) (Math.sin(dvert) * Math.sin(dhoriz) * 1);
        lightDirection.z = (float) (Math.cos(dvert) * 1);
        viewer.setLightDirection(lightDirection);
      }
      return;
    }
    else if (e.getSource() == verticalSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Maps 0–100 to -90..90 around the middle value. Example: 75 gives (75−50)/50·90 = 45 and
        // 0 gives −90. t is a float, so the division is not truncated.
        viewer.setMarginY((t - 50) / 50 * 90);
      }
      return;
    }
    else if (e.getSource() == textureScaleSlider) {
      // The value is stored in the static AppSettings.margin rather than passed to a setter, and
      // each viewer is then refreshed.
      AppSettings.margin = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.refresh();
      }
      return;
    }

    else if (e.getSource() == stereoDepthSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.setFrustumScale(t);
      }
      return;
    }
    else if (e.getSource() == alphaSlider) {
      t = ((JSlider) e.getSource()).getValue();
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        // Raw slider value goes to setDepthOffset on each viewer.
        viewer.setDepthOffset(t);
      }
      return;
    }
    else if (e.getSource() == fontBlueSlider) {
      // The font colour channels are held statically in ScaleControl, and a refresh makes each
      // viewer redraw with them.
      ScaleControl.setScaleC(((JSlider) e.getSource()).getValue());
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.refresh();
      }
      return;
    }
    else if (e.getSource() == fontGreenSlider) {
      // Green is stored through setScaleB and red, below, through setScaleA, each followed by the
      // same refresh of every viewer.
      ScaleControl.setScaleB(((JSlider) e.getSource()).getValue());
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.refresh();
      }
      return;
    }
    else if (e.getSource() == fontRedSlider) {
      ScaleControl.setScaleA(((JSlider) e.getSource()).getValue());
      for (int idx = 0; idx < views.size(); idx++) {
        SceneViewer viewer = (SceneViewer) views.get(idx);
        viewer.refresh();
      }
      return;
    }

    else if (e.getSource() == flipCheck) {
      // Acts only on a real selection change, recorded in flipState, for the same reason as the
      // labels branch.
      if (flipCheck.isSelected() != flipState) {
        flipState = flipCheck.isSelected();
        if (axisOrthoCheck.isSelected()) {
          for (int idx = 0; idx < views.size(); idx++) {
            SceneViewer viewer = (SceneViewer) views.get(idx);
            viewer.setFlipView(flipCheck.isSelected());
          }
        }
        else {
          // Without axisOrthoCheck only the first viewer is flipped, so views must hold at least
          // one element here or get(0) throws.
          SceneViewer viewer = (SceneViewer) views.get(0);
          viewer.setFlipView(flipCheck.isSelected());
        }
        // Turning flip on clears the ortho and perspective boxes. Each cleared box fires its own
        // change event.
        if (flipCheck.isSelected()) {
          if (orthoCheck.isSelected()) {
            orthoCheck.setSelected(false);
          }
          if (perspectiveCheck.isSelected()) {
            perspectiveCheck.setSelected(false);
          }
        }

      }
    }

    // Reached when no branch returned early. This covers unchanged opacity or font size, zOffset
    // equal to the slider value, axisOrthoCheck, flipCheck and the stereo boxes, whose handling
    // sits before the else-if chain.
    return;
  }

}
