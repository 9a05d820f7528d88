/*
 * Builds a map window with a toolbar of icon buttons on top, a MapCanvas in the centre and a
 * one-line coordinate status bar at the bottom, and routes canvas events outward. Each button gets
 * its behaviour from a small listener class that receives this pane and reaches back into its
 * package-visible fields, such as canvas and the buttons. Mode buttons put the canvas into an edit
 * mode and call resetToolButtons, so only one of them stays selected. Cursor and status updates
 * come in through the update and show methods and go on to the registered PointSink listeners, the
 * status label and the ViewSplitPanel editor.
 */
package app.drawing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import app.profile.ProfileView;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import geometry.FeatureFlags;
import render.PointSink;

@SuppressWarnings("serial")
public final class MapRootPane extends JRootPane {

    /**
     * Drawing surface, created in the constructor with this pane as its owner. The listener
     * classes reach it directly through this package-visible field.
     */
    final MapCanvas canvas;
    private JButton unionButton = null;
    private JButton cleanButton = null;
    private JButton deleteButton = null;
    JButton splitPolygonButton = null;
    JButton splitLineButton = null;
    /**
     * PointSink receivers, fed in insertion order on every cursor or status update. Duplicates are
     * kept, and null entries are skipped when the list is walked.
     */
    final Vector listeners = new Vector();
    /**
     * Package-visible, like the other non-private buttons, so the listener classes can read and
     * set its selection.
     */
    JButton editButton;
    final JButton syntheticLogButton;
    final JButton crossSectionButton;
    /**
     * Overlay objects handed to the canvas. It starts as an empty Vector, is replaced by
     * setOverlays and is re-sent by refreshOverlays.
     */
    private Vector layers;
    final JButton infoButton;
    /**
     * Status-bar text: either coordinates with an optional listener label, or a message passed to
     * one of the show methods.
     */
    private final JLabel coordinateLabel;
    /**
     * Text shown in the label until the first cursor or status update.
     */
    private final String coordinateHint;
    final JButton drawPolygonButton;
    final JButton drawLineButton;
    final JButton moveButton;
    /**
     * Holds the buttons in the order they are added. The editing tools after the separator start
     * hidden and are revealed by updateToolButtons.
     */
    private final javax.swing.JToolBar toolBar = new javax.swing.JToolBar();
    int state = 1;
    private JButton printButton = null;
    java.util.Vector items = null;
    private ViewObject selectedObject = null;
    private JButton insertPolygonButton = null;
    /**
     * Receives polygon-selection state, pending positions and selected profiles. It must be
     * non-null for the show, forward and selection methods, which call it without a check.
     */
    private ViewSplitPanel editor = null;
    private JButton deleteIslandsButton = null;
    /**
     * Starts disabled and is switched only through setRestoreEnabled.
     */
    private final JButton restoreViewButton;
    private java.text.DecimalFormatSymbols formatSymbols;
    /**
     * Built in the constructor with fixed '.' decimal and ',' grouping symbols, so its output does
     * not depend on the default locale.
     */
    private java.text.DecimalFormat coordinateFormatter;

    /**
     * Sets up the canvas, the number formatter, the toolbar and the status bar, in that order. The
     * layers vector is created before the canvas, and the canvas exists before the mouse listeners
     * are attached to it. Every editing button is added disabled and hidden.
     */
    public MapRootPane(ViewSplitPanel editor) {
        this.editor = editor;
        this.setOpaque(true);

        Font mf = UIManager.getFont("Menu.font");
        int ts = mf.getSize();
        ts = ts + 10;

        coordinateHint = "X:  Y:";

        getContentPane().setLayout(new BorderLayout());

        // Switches the shared tooltip manager to heavyweight popups for the whole application, so
        // tooltips can appear above heavyweight components. The same call is repeated after the
        // toolbar is built.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        this.layers = new Vector();
        canvas = new MapCanvas(this);

        // Two separate CursorFeedbackAdapter instances are used, one on the canvas and one on this
        // pane, so mouse events are caught whichever of the two components receives them.
        canvas.addMouseListener(this.createMouseListener());
        this.addMouseListener(this.createMouseListener());
        // -1 is the neutral mode that setInfoMode and the synthetic-log toggle fall back to when
        // they are switched off.
        canvas.setEditMode(-1);

        // Fixed separators keep the status text the same on every locale.
        formatSymbols = new java.text.DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');

        // Always exactly two decimals, with digits grouped by threes. For example, 1234567.891
        // formats as 1,234,567.89, and 0.5 formats as .50 because the pattern has no required
        // integer digit.
        coordinateFormatter = new java.text.DecimalFormat("###,###,###.00", formatSymbols);

        toolBar.setOpaque(true);
        // One 30 by 25 size object is shared by every toolbar button. It is set as the preferred,
        // maximum and current size so the toolbar does not stretch the buttons.
        final Dimension buttonSize = new Dimension(30, 25);
        // Each icon is loaded from a class path resource through JarImageLoader, and each tooltip
        // goes through AppSettings.translate before it is set.
        ImageIcon imageIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/COLORSW.GIF", this));
        JButton colorSwitchButton = new JButton(imageIcon);
        colorSwitchButton.setPreferredSize(buttonSize);
        colorSwitchButton.setMaximumSize(buttonSize);
        colorSwitchButton.setSize(buttonSize);
        colorSwitchButton.setSelected(false);
        colorSwitchButton.setToolTipText(AppSettings.translate("Auswahl der Hintergrund-Farbe"));
        colorSwitchButton.setHorizontalTextPosition(SwingConstants.CENTER);
        colorSwitchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        colorSwitchButton.addActionListener(createColorListener());
        toolBar.add(colorSwitchButton);
        ImageIcon imageIcons14 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SAVE.GIF", this));
        JButton j1 = new JButton(imageIcons14);
        j1.setSelected(false);
        j1.setPreferredSize(buttonSize);
        j1.setMaximumSize(buttonSize);
        j1.setSize(buttonSize);
        j1.setToolTipText(AppSettings.translate("2D-View als Bild speichern"));
        j1.setHorizontalTextPosition(SwingConstants.CENTER);
        j1.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Save, print, full view and the two zoom buttons follow the same pattern: an image, the
        // fixed size, a translated tooltip and an action listener from a create method.
        j1.addActionListener(createSaveListener());
        toolBar.add(j1);
        ImageIcon imageIcons15 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DRUCK.GIF", this));
        printButton = new JButton(imageIcons15);
        printButton.setSelected(false);
        printButton.setPreferredSize(buttonSize);
        printButton.setMaximumSize(buttonSize);
        printButton.setSize(buttonSize);
        printButton.setToolTipText(AppSettings.translate("Kartenfenster drucken"));
        printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The print button is wired to ExportImageHighResAction through createPrintListener.
        printButton.addActionListener(createPrintListener());
        toolBar.add(printButton);

        ImageIcon imageIcons16 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DEFAULT.GIF", this));
        JButton j2 = new JButton(imageIcons16);
        j2.setSelected(false);
        j2.setPreferredSize(buttonSize);
        j2.setMaximumSize(buttonSize);
        j2.setSize(buttonSize);
        j2.setToolTipText(AppSettings.translate("Gesamtansicht"));
        j2.setHorizontalTextPosition(SwingConstants.CENTER);
        j2.setVerticalTextPosition(SwingConstants.BOTTOM);
        // createFullViewListener supplies ResetExtentsHAction for the full-view button.
        j2.addActionListener(createFullViewListener());
        toolBar.add(j2);

        ImageIcon imageIcons17 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZOOM.GIF", this));
        zoomInButton = new JButton(imageIcons17);
        zoomInButton.setSelected(false);
        zoomInButton.setPreferredSize(buttonSize);
        zoomInButton.setMaximumSize(buttonSize);
        zoomInButton.setSize(buttonSize);
        zoomInButton.setToolTipText(AppSettings.translate("Ansicht vergroessern"));
        zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // zoomInButton is kept in a field so that resetToolButtons can clear its selection. Its
        // listener is ToggleModeFAction.
        zoomInButton.addActionListener(createZoomInListener());
        toolBar.add(zoomInButton);
        ImageIcon imageIcons18 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZOOMM.GIF", this));
        // Zoom out: ResetExtentsIslandsAction through createZoomOutListener.
        JButton j4 = new JButton(imageIcons18);
        j4.setSelected(false);
        j4.setPreferredSize(buttonSize);
        j4.setMaximumSize(buttonSize);
        j4.setSize(buttonSize);
        j4.setToolTipText(AppSettings.translate("Ansicht verkleinern"));
        j4.setHorizontalTextPosition(SwingConstants.CENTER);
        j4.setVerticalTextPosition(SwingConstants.BOTTOM);
        j4.addActionListener(createZoomOutListener());
        toolBar.add(j4);
        ImageIcon imageIcon19 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/MOVE.GIF", this));
        moveButton = new JButton(imageIcon19);
        moveButton.setSelected(false);
        moveButton.setPreferredSize(buttonSize);
        moveButton.setMaximumSize(buttonSize);
        moveButton.setSize(buttonSize);
        moveButton.setToolTipText(AppSettings.translate("Verschieben"));
        moveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // moveButton is a field for the same reason. Its listener comes from createMoveListener.
        moveButton.addActionListener(createMoveListener());
        toolBar.add(moveButton);

        ImageIcon imageIcon1a = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZO_BACK.GIF", this));
        this.restoreViewButton = new JButton(imageIcon1a);
        restoreViewButton.setSelected(false);
        restoreViewButton.setPreferredSize(buttonSize);
        restoreViewButton.setMaximumSize(buttonSize);
        restoreViewButton.setSize(buttonSize);
        restoreViewButton.setToolTipText(AppSettings.translate("Letze Sicht wiederherstellen"));
        restoreViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        restoreViewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        restoreViewButton.addActionListener(createRestoreListener());
        toolBar.add(this.restoreViewButton);
        // Disabled at start, so restoring has no effect until setRestoreEnabled(true) is called.
        restoreViewButton.setEnabled(false);

        ImageIcon imageIcons = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/TO3D.GIF", this));
        JButton j11 = new JButton(imageIcons);
        j11.setSelected(false);
        j11.setPreferredSize(buttonSize);
        j11.setMaximumSize(buttonSize);
        j11.setSize(buttonSize);

        j11.setToolTipText(AppSettings.translate("Kartenbild in 3D-View zeigen"));
        j11.setHorizontalTextPosition(SwingConstants.CENTER);
        j11.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Wired to Map3DExportListener through createView3DListener.
        j11.addActionListener(createView3DListener());
        toolBar.add(j11);
        ImageIcon imageIcons20 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/INFO.GIF", this));
        infoButton = new JButton(imageIcons20);
        infoButton.setToolTipText(AppSettings.translate("Info"));
        infoButton.setSelected(false);
        infoButton.setPreferredSize(buttonSize);
        infoButton.setMaximumSize(buttonSize);
        infoButton.setSize(buttonSize);
        infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // setInfoMode keeps this button's selection in step with canvas mode 3.
        infoButton.addActionListener(createInfoListener());
        toolBar.add(infoButton);
        infoButton.setSelected(false);

        ImageIcon insertImage = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/INSERTPO.GIF", this));
        insertPolygonButton = new JButton(insertImage);
        insertPolygonButton.setToolTipText(AppSettings.translate("Polygon aus SHP-Datei einfuegen"));
        insertPolygonButton.setSelected(false);
        insertPolygonButton.setPreferredSize(buttonSize);
        insertPolygonButton.setMaximumSize(buttonSize);
        insertPolygonButton.setSize(buttonSize);
        insertPolygonButton.setHorizontalTextPosition(SwingConstants.CENTER);
        insertPolygonButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The insert-polygon button is wired to DeleteSelectedAction through
        // createInsertPolygonListener.
        insertPolygonButton.addActionListener(createInsertPolygonListener());
        toolBar.add(insertPolygonButton);

        ImageIcon synU = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SYNLOG.GIF", this));
        this.syntheticLogButton = new JButton(synU);
        syntheticLogButton.setToolTipText(AppSettings.translate("Synthetisches Bohrprofil erstellen"));
        syntheticLogButton.setSelected(false);
        syntheticLogButton.setPreferredSize(buttonSize);
        syntheticLogButton.setMaximumSize(buttonSize);
        syntheticLogButton.setSize(buttonSize);
        syntheticLogButton.setHorizontalTextPosition(SwingConstants.CENTER);
        syntheticLogButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // syntheticLogButton and crossSectionButton are fields so that their listeners and
        // resetToolButtons can read and clear their selection.
        syntheticLogButton.addActionListener(createSyntheticLogListener());
        toolBar.add(syntheticLogButton);

        ImageIcon cSec = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/CS.GIF", this));
        this.crossSectionButton = new JButton(cSec);
        crossSectionButton.setToolTipText(AppSettings.translate("Profilschnitt erstellen"));
        crossSectionButton.setSelected(false);
        crossSectionButton.setPreferredSize(buttonSize);
        crossSectionButton.setMaximumSize(buttonSize);
        crossSectionButton.setSize(buttonSize);
        crossSectionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        crossSectionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        crossSectionButton.addActionListener(createCrossSectionListener());
        toolBar.add(crossSectionButton);
        ImageIcon imageIcons22 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/CROSS_ONOFF.GIF", this));
        JButton j5a = new JButton(imageIcons22);
        j5a.setToolTipText(AppSettings.translate("Umschalten des Fadenkreuzes"));
        j5a.setSelected(false);
        j5a.setPreferredSize(buttonSize);
        j5a.setMaximumSize(buttonSize);
        j5a.setSize(buttonSize);
        j5a.setHorizontalTextPosition(SwingConstants.CENTER);
        j5a.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The crosshair button's listener is RefreshListener, which toggles drawing on the canvas.
        j5a.addActionListener(createCrosshairListener());
        toolBar.add(j5a);
        // ------------- update button --------------
        ImageIcon updateButtonImage = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/UPDATE.GIF", this));
        JButton updateButton = new JButton(updateButtonImage);
        updateButton.setPreferredSize(buttonSize);
        updateButton.setMaximumSize(buttonSize);
        updateButton.setSize(buttonSize);
        updateButton.setEnabled(true);
        updateButton.setToolTipText(AppSettings.translate("Aktualisieren"));
        updateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        updateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The update button is always built and wired, but it is placed on the toolbar only when
        // AppSettings.quality is 1. With any other value it never appears.
        updateButton.addActionListener(new UpdateListener(this));
        if (AppSettings.quality == 1) {
            toolBar.add(updateButton);
        }
        ImageIcon imageIcons444 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/undock.gif", this));
        JButton j444 = new JButton(imageIcons444);
        j444.setPreferredSize(buttonSize);
        j444.setMaximumSize(buttonSize);
        j444.setSize(buttonSize);
        j444.setEnabled(true);
        j444.setToolTipText(AppSettings.translate("Voreinstellung"));
        j444.setHorizontalTextPosition(SwingConstants.CENTER);
        j444.setVerticalTextPosition(SwingConstants.BOTTOM);
        // j444 is wired to RefreshListener2 and is always on the toolbar.
        j444.addActionListener(new RefreshListener2(this));
        toolBar.add(j444);

        // The separator divides the view tools from the editing tools. Everything after it starts
        // disabled and hidden until updateToolButtons turns it on for a selected object.
        toolBar.addSeparator();
        ImageIcon imageIcons21 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/POLYGON.GIF", this));
        drawPolygonButton = new JButton(imageIcons21);
        drawPolygonButton.setSelected(false);
        drawPolygonButton.setPreferredSize(buttonSize);
        drawPolygonButton.setMaximumSize(buttonSize);
        drawPolygonButton.setSize(buttonSize);
        drawPolygonButton.setToolTipText(AppSettings.translate("Polygon malen"));
        drawPolygonButton.setHorizontalTextPosition(SwingConstants.CENTER);
        drawPolygonButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        drawPolygonButton.addActionListener(createDrawPolygonListener());
        drawPolygonButton.setEnabled(false);
        drawPolygonButton.setVisible(false);
        toolBar.add(drawPolygonButton);
        // --------- Draw Line ----------------
        ImageIcon imageIcons23 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DRAW.GIF", this));
        drawLineButton = new JButton(imageIcons23);
        drawLineButton.setSelected(false);
        drawLineButton.setPreferredSize(buttonSize);
        drawLineButton.setMaximumSize(buttonSize);
        drawLineButton.setSize(buttonSize);
        drawLineButton.setEnabled(false);
        drawLineButton.setVisible(false);
        drawLineButton.setToolTipText(AppSettings.translate("Linie malen"));
        drawLineButton.setHorizontalTextPosition(SwingConstants.CENTER);
        drawLineButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        drawLineButton.addActionListener(createDrawLineListener());
        toolBar.add(drawLineButton);
        ImageIcon imageIcons24 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/EDIT.GIF", this));
        editButton = new JButton(imageIcons24);
        editButton.setSelected(false);
        editButton.setPreferredSize(buttonSize);
        editButton.setMaximumSize(buttonSize);
        editButton.setSize(buttonSize);
        editButton.setToolTipText(AppSettings.translate("Polygon editieren"));
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        editButton.setEnabled(false);
        editButton.setVisible(false);
        editButton.addActionListener(createEditListener());
        toolBar.add(editButton);
        ImageIcon imageIcons25 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/CUT.GIF", this));
        splitPolygonButton = new JButton(imageIcons25);
        splitPolygonButton.setSelected(false);
        splitPolygonButton.setPreferredSize(buttonSize);
        splitPolygonButton.setMaximumSize(buttonSize);
        splitPolygonButton.setSize(buttonSize);
        splitPolygonButton.setToolTipText(AppSettings.translate("Polygon teilen"));
        splitPolygonButton.setHorizontalTextPosition(SwingConstants.CENTER);
        splitPolygonButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        splitPolygonButton.setEnabled(false);
        splitPolygonButton.setVisible(false);
        splitPolygonButton.addActionListener(createSplitPolygonListener());
        toolBar.add(splitPolygonButton);
        // splitLineButton uses the same ImageIcon instance as splitPolygonButton.
        splitLineButton = new JButton(imageIcons25);
        splitLineButton.setSelected(false);
        splitLineButton.setPreferredSize(buttonSize);
        splitLineButton.setMaximumSize(buttonSize);
        splitLineButton.setSize(buttonSize);
        splitLineButton.setToolTipText(AppSettings.translate("Linie teilen"));
        splitLineButton.setHorizontalTextPosition(SwingConstants.CENTER);
        splitLineButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        splitLineButton.setEnabled(false);
        splitLineButton.setVisible(false);
        splitLineButton.addActionListener(createSplitLineListener());
        ImageIcon imageIcons26 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/CLEAN.GIF", this));
        unionButton = new JButton(imageIcons26);
        unionButton.setSelected(false);
        unionButton.setPreferredSize(buttonSize);
        unionButton.setMaximumSize(buttonSize);
        unionButton.setSize(buttonSize);
        unionButton.setToolTipText(AppSettings.translate("Polygone vereinigen"));
        unionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        unionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        unionButton.setEnabled(false);
        unionButton.setVisible(false);
        unionButton.addActionListener(createUnionListener());
        toolBar.add(unionButton);
        ImageIcon imageIcons6 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/PUNION.GIF", this));
        deleteIslandsButton = new JButton(imageIcons6);
        deleteIslandsButton.setSelected(false);
        deleteIslandsButton.setPreferredSize(buttonSize);
        deleteIslandsButton.setMaximumSize(buttonSize);
        deleteIslandsButton.setSize(buttonSize);
        deleteIslandsButton.setToolTipText(AppSettings.translate("Inseln loeschen"));
        deleteIslandsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteIslandsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteIslandsButton.setEnabled(false);
        deleteIslandsButton.setVisible(false);
        deleteIslandsButton.addActionListener(createDeleteIslandsListener());
        toolBar.add(deleteIslandsButton);
        ImageIcon imageIcons31 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/CLEANMD.GIF", this));
        cleanButton = new JButton(imageIcons31);
        cleanButton.setSelected(false);
        cleanButton.setPreferredSize(buttonSize);
        cleanButton.setMaximumSize(buttonSize);
        cleanButton.setSize(buttonSize);
        cleanButton.setToolTipText(AppSettings.translate("Polygone bereinigen"));
        cleanButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cleanButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cleanButton.setEnabled(false);
        cleanButton.setVisible(false);
        cleanButton.addActionListener(createCleanListener());
        toolBar.add(cleanButton);
        ImageIcon imageIcons96 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OFF.GIF", this));
        deleteButton = new JButton(imageIcons96);
        deleteButton.setSelected(false);
        deleteButton.setPreferredSize(buttonSize);
        deleteButton.setMaximumSize(buttonSize);
        deleteButton.setSize(buttonSize);
        deleteButton.setToolTipText(AppSettings.translate("Polygone loeschen"));
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.setEnabled(false);
        deleteButton.setVisible(false);
        deleteButton.addActionListener(createDeleteListener());
        toolBar.add(deleteButton);

        // Fixed in place, and allowed to shrink to 9 by 9 when the content pane is squeezed.
        toolBar.setFloatable(false);
        toolBar.setMinimumSize(new Dimension(9, 9));
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        toolBar.setOrientation(SwingConstants.HORIZONTAL);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // With the feature flag on, an attribute combo from hardwareKey is always added. The
        // textures checkbox is created and wired in that case, but it is added only when showTips
        // is false.
        if (FeatureFlags.isEnabled()) {
            toolBar.add(AppSettings.hardwareKey.createAttributeCombo());
            JCheckBox texturesCheckBox = new JCheckBox(AppSettings.translate("Texturen"), false);
            texturesCheckBox.addActionListener(AppSettings.hardwareKey.createListener());
            if (!AppSettings.showTips) {
                toolBar.add(texturesCheckBox);
            }
        }

        // The canvas fills the centre, so it takes whatever space the toolbar and status bar
        // leave.
        getContentPane().add(canvas, BorderLayout.CENTER);
        // The status bar is its own JRootPane, and its content pane holds the label in the centre.
        JRootPane statusBar1 = new JRootPane();
        coordinateLabel = new JLabel();
        // The 15-pixel preferred height sets the bar's height. The SOUTH slot keeps that height
        // and stretches the width across the pane.
        coordinateLabel.setPreferredSize(new Dimension(20, 15));
        coordinateLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        coordinateLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        coordinateLabel.setText(coordinateHint);
        statusBar1.getContentPane().add(coordinateLabel, BorderLayout.CENTER);
        getContentPane().add(statusBar1, BorderLayout.SOUTH);
    }

    public void addPositionListener(PointSink listener) {
        // Appends without a duplicate check, so a sink added twice is called twice on each update.
        listeners.add(listener);
    }

    /**
     * Each create method returns a new listener bound to this pane. The constructor calls each
     * action factory once, so every button has its own instance.
     */
    private ActionListener createUnionListener() {
        return new MergePolygonsAction(this);
    }

    private ActionListener createCleanListener() {
        return new CleanPolygonsAction(this);
    }

    private ActionListener createDeleteListener() {
        return new DeletePolygonsAction(this);
    }

    private ActionListener createSplitPolygonListener() {
        return new ToggleModeKAction(this);
    }

    private ActionListener createSplitLineListener() {
        return new ToggleModeLAction(this);
    }

    private ActionListener createFullViewListener() {
        return new ResetExtentsHAction(this);
    }

    private ActionListener createEditListener() {
        return new ToggleModeMAction(this);
    }

    public final MapCanvas getCanvas() {
        return canvas;
    }

    private ActionListener createCrosshairListener() {
        return new RefreshListener(this);
    }

    private ActionListener createSyntheticLogListener() {
        return new SyntheticLogToggleListener(this);
    }

    private ActionListener createCrossSectionListener() {
        return new LayerToggleListener(this);
    }

    /**
     * Delegates to the canvas with the width and flags unchanged. renderOffscreenImage is the
     * variant that goes through renderViewport instead.
     */
    public final BufferedImage renderImage(int width, boolean v1, boolean v2) {
        return canvas.renderImage(width, v1, v2);
    }

    /**
     * The bounds come straight from the canvas's visible area.
     */
    public Rectangle2D.Double getViewBounds() {
        return canvas.getVisibleBounds();
    }

    public final BufferedImage renderOffscreenImage(int width, boolean v1, boolean v2) {
        return canvas.renderViewport(width, v1, v2);
    }

    private ActionListener createColorListener() {
        return new BackgroundColorListener(this);
    }

    private ActionListener createSaveListener() {
        return new SaveImageListener(this);
    }

    private ActionListener createView3DListener() {
        return new Map3DExportListener(this);
    }

    private ActionListener createInfoListener() {
        return new FlagToggleListener(this);
    }

    /**
     * True puts the canvas in mode 3 and false puts it in neutral mode -1. resetToolButtons runs
     * before the info button is set, so the reset cannot clear the new selection. Among the
     * buttons the reset covers, at most the info button stays selected.
     */
    public void setInfoMode(boolean v) {

        if (v == true) {
            canvas.setEditMode(3);
            this.resetToolButtons();
            this.infoButton.setSelected(true);
        } else {
            canvas.setEditMode(-1);
            this.resetToolButtons();
            this.infoButton.setSelected(false);
        }

    }

    private ActionListener createDrawPolygonListener() {
        return new ModeToggleListener(this);
    }

    private ActionListener createDrawLineListener() {
        return new SecondModeToggleListener(this);
    }

    private ActionListener createMoveListener() {
        return new ViewToggleListener(this);
    }

    private MouseListener createMouseListener() {
        return new CursorFeedbackAdapter(this);
    }

    private ActionListener createPrintListener() {
        return new ExportImageHighResAction(this);
    }

    public final void refreshOverlays() {
        // Hands the same layers vector to the canvas again without replacing it, so changes made
        // to its contents are passed through setObjects.
        canvas.setObjects(layers);
    }

    public void repaintView() {
        canvas.repaint();
    }

    /**
     * Clears the selection of the listed mode buttons only; their enabled and visible states are
     * left alone. splitPolygonButton is null-checked here; the other buttons are assigned in the
     * constructor. The union, clean, delete, islands and split-line buttons are not included.
     */
    void resetToolButtons() {

        infoButton.setSelected(false);

        drawLineButton.setSelected(false);
        editButton.setSelected(false);
        drawPolygonButton.setSelected(false);

        zoomInButton.setSelected(false);
        moveButton.setSelected(false);

        if (splitPolygonButton != null) {
            splitPolygonButton.setSelected(false);
        }

        this.syntheticLogButton.setSelected(false);
        this.crossSectionButton.setSelected(false);
    }

    public final void setDisplayLayer(MainSplitPane pointTableAdapter) {
        // The MainSplitPane becomes the canvas's point listener.
        canvas.setPointListener(pointTableAdapter);
    }

    /**
     * Takes x, y and z. It formats only x and y, moves the canvas rubber line to them, and offers
     * the full point to each sink along with a one-slot array that any sink may fill with a label.
     */
    public final void updateCursorPosition(double value3, double value, double value2) {
            String strx = "";
            String stry = "";
            strx = coordinateFormatter.format(value3);
            stry = coordinateFormatter.format(value);
            String str = "X: " + strx + " Y: " + stry;

            // All sinks share this one slot, so the value left after the last sink runs is the
            // label that gets shown.
            String[] recs = new String[1];
            canvas.drawRubberLine(value3, value);

            for (int j = 0; j < listeners.size(); j++) {
                PointSink element = (PointSink) listeners.get(j);
                if (element != null) {
                    // The tolerance is five times the canvas scale, cast to float. For a scale of
                    // 2.0, each sink receives 10.0.
                    element.addPointWithLabels(new Point3d(value3, value, value2), recs, (float) canvas.scale * 5);
                }
            }
            // With no label the text is just the coordinates, for example "X: 1,234.50 Y: 98.00".
            // Otherwise the label follows after a space.
            if (recs[0] == null) {
                coordinateLabel.setText(str);
            } else {
                coordinateLabel.setText(str + " " + recs[0]);
            }
    }

    /**
     * Clears the editor's polygon selection with false, -1 and null, then moves the rubber line
     * and feeds each sink through addPoint. Unlike updateCursorPosition, it collects no labels,
     * and the status shows the caller's string instead of coordinates.
     */
    public final void showStatusText(double value3, double value, double value2, String string) {
        editor.setPolygonSelection(false, -1, null);

        canvas.drawRubberLine(value3, value);
        for (int j = 0; j < listeners.size(); j++) {
            PointSink element = (PointSink) listeners.get(j);
            if (element != null) {
                element.addPoint(new Point3d(value3, value, value2));
            }
        }
        coordinateLabel.setText(string);
    }

    /**
     * Same flow as showStatusText, except that the editor's selection is turned on with the given
     * choices vector and position pos.
     */
    public final void showStatusTextWithChoices(double value3, double value, double value2, String string, java.util.Vector choices, int pos) {
        editor.setPolygonSelection(true, pos, choices);
        this.canvas.drawRubberLine(value3, value);
        for (int j = 0; j < listeners.size(); j++) {
                PointSink element = (PointSink) listeners.get(j);
                if (element != null) {
                    element.addPoint(new Point3d(value3, value, value2));
                }
            }
            coordinateLabel.setText(string);

    }

    private ActionListener createInsertPolygonListener() {
        return new DeleteSelectedAction(this);
    }

    /**
     * Hands v to the canvas with closed reset to false, then sets each editing button's enabled
     * and visible state together. With b false, every listed button is disabled and hidden,
     * whatever polygon and line say. With b true, edit and split-polygon follow b alone, draw-line
     * follows line, and draw-polygon, union, islands, clean and delete follow polygon. For
     * example, b true, polygon false and line true leaves only edit, split and draw-line showing.
     * splitLineButton and insertPolygonButton are not touched.
     */
    public final void updateToolButtons(ViewObject v, boolean b, boolean polygon, boolean line) {

        canvas.setClosed(false);
        canvas.setGraph(v);
        if (b) {
            editButton.setEnabled(true);
            if (polygon) {
                drawPolygonButton.setEnabled(true);
            } else {
                drawPolygonButton.setEnabled(false);
            }
            if (line) {
                drawLineButton.setEnabled(true);
            } else {
                drawLineButton.setEnabled(false);
            }
            splitPolygonButton.setEnabled(true);
            if (polygon) {
                unionButton.setEnabled(true);
                deleteIslandsButton.setEnabled(true);
                cleanButton.setEnabled(true);
                deleteButton.setEnabled(true);
            } else {
                unionButton.setEnabled(false);
                deleteIslandsButton.setEnabled(false);
                cleanButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
            editButton.setVisible(true);
            if (polygon) {
                drawPolygonButton.setVisible(true);
            } else {
                drawPolygonButton.setVisible(false);
            }
            if (line) {
                drawLineButton.setVisible(true);
            } else {
                drawLineButton.setVisible(false);
            }
            splitPolygonButton.setVisible(true);
            if (polygon) {
                unionButton.setVisible(true);
                deleteIslandsButton.setVisible(true);
                cleanButton.setVisible(true);
                deleteButton.setVisible(true);
            } else {
                unionButton.setVisible(false);
                deleteIslandsButton.setVisible(false);
                cleanButton.setVisible(false);
                deleteButton.setVisible(false);
            }
        } else {
            editButton.setEnabled(false);
            drawPolygonButton.setEnabled(false);
            splitPolygonButton.setEnabled(false);
            unionButton.setEnabled(false);
            deleteIslandsButton.setEnabled(false);
            cleanButton.setEnabled(false);
            deleteButton.setEnabled(false);
            editButton.setVisible(false);
            drawPolygonButton.setVisible(false);
            splitPolygonButton.setVisible(false);
            unionButton.setVisible(false);
            deleteIslandsButton.setVisible(false);
            cleanButton.setVisible(false);
            deleteButton.setVisible(false);
            drawLineButton.setEnabled(false);
            drawLineButton.setVisible(false);
        }
    }

    public void setPopupMenu(JPopupMenu menu) {
        canvas.setPopupMenu(menu);
    }

    /**
     * The point is copied before it is passed on, so the editor holds its own Point2D that later
     * changes to the caller's object cannot reach. The point must be non-null.
     */
    public final void forwardShapeEvent(ProfileView profile, int pos, java.awt.geom.Point2D.Double point, BoreholeProfile profile1) {
            java.awt.geom.Point2D.Double copy = new java.awt.geom.Point2D.Double(point.x, point.y);
            editor.setPendingPosition(profile, pos, copy, profile1);
            return;
    }

    /**
     * The object is stored whatever its type, but only a ProfileView is forwarded to the editor.
     * Null is stored but not forwarded, because instanceof is false for null.
     */
    public final void setSelectedObject(ViewObject obj) {
        this.selectedObject = obj;
        if (obj instanceof ProfileView) {
            editor.setProfile((ProfileView)obj);
        }
        return;
    }

    /**
     * Replaces the overlay vector and pushes it to the canvas at once. refreshOverlays later
     * re-sends this same vector.
     */
    public final void setOverlays(Vector vec) {
        this.layers = vec;
        canvas.setObjects(this.layers);
    }

    public final void setRestoreEnabled(boolean b) {
        // Within this class, the restore button's enabled state changes only here after
        // construction.
        this.restoreViewButton.setEnabled(b);
    }

    private ActionListener createDeleteIslandsListener() {
        return new DeleteIslandsAction(this);
    }

    /**
     * The restore button's listener is ResetExtentsPolygonsAction.
     */
    private ActionListener createRestoreListener() {
        return new ResetExtentsPolygonsAction(this);
    }

    /**
     * Declared here but assigned in the constructor, like the other final buttons.
     * resetToolButtons clears its selection.
     */
    final JButton zoomInButton;

    private ActionListener createZoomInListener() {
        return new ToggleModeFAction(this);
    }

    private ActionListener createZoomOutListener() {
        return new ResetExtentsIslandsAction(this);
    }
}
