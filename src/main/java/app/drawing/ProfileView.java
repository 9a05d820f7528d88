/*
 * Builds the profile-section window as a Swing root pane: a vertical split pane with a PathEditor
 * on top, a toolbar at the north edge and a coordinate status line at the south edge. Each toolbar
 * control gets a listener object built by a small factory method, and each listener receives this
 * view so it can reach the package-private buttons, editors and selection. The selected ViewObject
 * is the shared state: setSelectedObject hands it to both editors and turns the line tools on or
 * off, while showCoordinates and the refresh listener read it to decide whether to act. Status
 * values are printed with a two-decimal format, and the vertical exaggeration is kept in the
 * field, in the combo box and in AppSettings.sectionExaggeration.
 */
package app.drawing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.InputDialog;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import geometry.SceneItem;

/**
 * Profilschnitt-Ansicht mit Werkzeugleiste und Statuszeile.
 */
public final class ProfileView extends JRootPane {
    /**
     * Current model shown by both editors, or null when nothing is selected;
     * ProfileRefreshListener and showCoordinates act only when it is an app.profile.ProfileView.
     */
    ViewObject selectedObject = null;
    /**
     * Top component is profileGraph; the constructor leaves the bottom component null.
     */
    JSplitPane splitPane = null;
    final JButton cutButton;
    final JButton editButton;
    private final JButton addHoleButton;
    private final JButton addCoordinateButton;
    /**
     * Editable preset list of exaggeration factors; setExaggeration inserts a value at index 0
     * when it does not match any entry.
     */
    JComboBox heightComboBox;
    final PathEditor profileGraph;
    boolean active = true;
    ImageIcon fullscreenIcon = null;
    /**
     * Created only when AppSettings.quality is 0, otherwise null, like the other second-view
     * fields and heightField.
     */
    JButton multiscreenButton = null;
    @SuppressWarnings("unused")
    private final JButton colorButton;
    final JButton infoButton;
    private final JLabel infoLabel;
    private final JLabel coordinateLabel;
    private final String labelText;
    /**
     * Created only in the quality 0 branch, initially showing "1" and both disabled and hidden.
     */
    JTextField heightField = null;
    JButton secondZoomOutButton;
    final JButton drawButton;
    final JButton moveButton;
    ImageIcon multiscreenIcon = null;
    private final JToolBar toolBar = new JToolBar();
    /**
     * Built in every case and given the same model and mode as profileGraph, but the constructor
     * does not place it in splitPane.
     */
    final PathEditor secondProfileGraph;
    JButton secondOverviewButton = null;
    /**
     * Receives the position-deletable and line-action state from showPointInfo.
     */
    final ProfileSplitPane controller;
    /**
     * Starts at 1.0, which matches the first preset "1" in heightComboBox; setExaggeration keeps
     * it in step with the editor zoom.
     */
    float exaggeration = 1.0f;     // Ueberhoehungsfaktor
    private final JButton zoomBackButton;
    JButton secondZoomBackButton = null;
    private final JButton zoomFitButton;
    /**
     * Stays null unless createLayerCombo runs (only when AppSettings.quality is 1); refreshLayers
     * returns at once while it is null.
     */
    JComboBox layerComboBox = null;
    final JButton zoomInButton;
    private DecimalFormatSymbols formatSymbols;
    /**
     * Formats every number shown in the status line, both in showPointInfo and in showCoordinates.
     */
    private DecimalFormat decimalFormat;
    /**
     * Built during field initialisation, before the constructor body, with a translated title and
     * AppSettings.hardwareKey as its first argument.
     */
    InputDialog newCoordinateItem = new InputDialog(AppSettings.hardwareKey, AppSettings.translate("Neue Profilschnittkoordinate"));

    /**
     * View-Fenster
     */
    public ProfileView(ProfileSplitPane pf) {
        // Builds the whole window in order: number format, editors and split pane, toolbar
        // buttons, exaggeration and layer controls, the quality 0 second-view controls, then the
        // status panel; the final fields must all be assigned here.
        setOpaque(true);
        controller = pf;
        // Punkt als Dezimaltrenner, Komma als Tausendertrenner
        formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        formatSymbols.setGroupingSeparator(',');
        // The pattern always prints two decimals and groups the integer part in threes, so 1234.5
        // becomes "1,234.50" and -3.456 becomes "-3.46"; because the integer digits are all
        // optional, 0.5 prints as ".50".
        decimalFormat = new DecimalFormat("###,###,###.00", formatSymbols);
        // Placeholder status text shown until the first mouse or point update replaces it.
        labelText = "W: " + " Z:";
        getContentPane().setLayout(new BorderLayout());
        // The setting goes on the shared ToolTipManager instance, so it affects tooltips across
        // the whole application, not just this view.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
        // Both editors are built before the split pane, because the split pane takes profileGraph
        // as its top component.
        profileGraph = new PathEditor(this);
        secondProfileGraph = new PathEditor(this);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, profileGraph,
                null);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        // One shared 30 by 25 size is used as preferred, maximum and current size for the toolbar
        // buttons, so they stay uniform when the toolbar is laid out.
        Dimension buttonSize = new Dimension(30, 25);

        // Toolbar
        toolBar.setOpaque(true);

        ImageIcon colorIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/COLORSW.GIF", this));
        // Always added to the toolbar; its listener is a BackgroundColorAction bound to this view.
        colorButton = new JButton(colorIcon);
        colorButton.setSelected(false);
        colorButton.setPreferredSize(buttonSize);
        colorButton.setMaximumSize(buttonSize);
        colorButton.setSize(buttonSize);
        colorButton.setToolTipText(AppSettings.translate("Auswahl der Hintergrund-Farbe"));
        colorButton.setHorizontalTextPosition(SwingConstants.CENTER);
        colorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        colorButton.addActionListener(colorListener());
        toolBar.add(colorButton);

        ImageIcon saveImageIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/SAVE.GIF", this));
        // Local button, so it cannot be enabled or disabled after construction; it is wired to
        // SaveImageAction.
        JButton saveMapButton = new JButton(saveImageIcon);
        saveMapButton.setSelected(false);
        saveMapButton.setPreferredSize(buttonSize);
        saveMapButton.setMaximumSize(buttonSize);
        saveMapButton.setSize(buttonSize);
        saveMapButton.setToolTipText(AppSettings.translate("Profilfenster als Bild speichern"));
        saveMapButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveMapButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveMapButton.addActionListener(saveImageListener());
        toolBar.add(saveMapButton);

        ImageIcon printIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/DRUCK.GIF", this));
        // Wired to ExportImageLargeAction through printListener.
        JButton printButton = new JButton(printIcon);
        printButton.setSelected(false);
        printButton.setPreferredSize(buttonSize);
        printButton.setMaximumSize(buttonSize);
        printButton.setSize(buttonSize);
        printButton.setToolTipText(AppSettings.translate("Profilfenster drucken"));
        printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        printButton.addActionListener(printListener());
        toolBar.add(printButton);

        ImageIcon overviewIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/DEFAULT.GIF", this));
        // Wired to ResetViewListener; its icon is reused later for secondOverviewButton.
        JButton overviewButton = new JButton(overviewIcon);
        overviewButton.setSelected(false);
        overviewButton.setPreferredSize(buttonSize);
        overviewButton.setMaximumSize(buttonSize);
        overviewButton.setSize(buttonSize);
        overviewButton.setToolTipText(AppSettings.translate("Gesamtansicht"));
        overviewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        overviewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        overviewButton.addActionListener(overviewListener());
        toolBar.add(overviewButton);

        ImageIcon zoomInIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/ZOOM.GIF", this));
        // Its selected state is cleared by clearToolSelection together with the other mode
        // buttons; it is wired to ToggleFirstListener.
        zoomInButton = new JButton(zoomInIcon);
        zoomInButton.setSelected(false);
        zoomInButton.setPreferredSize(buttonSize);
        zoomInButton.setMaximumSize(buttonSize);
        zoomInButton.setSize(buttonSize);
        zoomInButton.setToolTipText(AppSettings.translate("Ansicht vergroessern"));
        zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomInButton.addActionListener(zoomInListener());
        toolBar.add(zoomInButton);

        ImageIcon zoomOutIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/ZOOMM.GIF", this));
        // Local button wired to ZoomOutListener; its icon is reused for secondZoomOutButton.
        JButton zoomOutButton = new JButton(zoomOutIcon);
        zoomOutButton.setSelected(false);
        zoomOutButton.setPreferredSize(buttonSize);
        zoomOutButton.setMaximumSize(buttonSize);
        zoomOutButton.setSize(buttonSize);
        zoomOutButton.setToolTipText(AppSettings.translate("Ansicht verkleinern"));
        zoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomOutButton.addActionListener(zoomOutListener());
        toolBar.add(zoomOutButton);

        ImageIcon moveIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/MOVE.GIF", this));
        // Wired to ToggleOptionJAction; clearToolSelection resets its selected state.
        moveButton = new JButton(moveIcon);
        moveButton.setSelected(false);
        moveButton.setPreferredSize(buttonSize);
        moveButton.setMaximumSize(buttonSize);
        moveButton.setSize(buttonSize);
        moveButton.setToolTipText(AppSettings.translate("Verschieben"));
        moveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        moveButton.addActionListener(moveListener());
        toolBar.add(moveButton);

        ImageIcon returnIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/ZO_BACK.GIF", this));
        // Wired to ZoomInListener through zoomBackListener; its icon is reused for
        // secondZoomBackButton.
        zoomBackButton = new JButton(returnIcon);
        zoomBackButton.setSelected(false);
        zoomBackButton.setPreferredSize(buttonSize);
        zoomBackButton.setMaximumSize(buttonSize);
        zoomBackButton.setSize(buttonSize);
        zoomBackButton.setToolTipText(AppSettings.translate("Letze Sicht wiederherstellen"));
        zoomBackButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomBackButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomBackButton.addActionListener(zoomBackListener());
        toolBar.add(zoomBackButton);
        // Starts disabled; only setZoomButtonsEnabled turns it on or off afterwards.
        zoomBackButton.setEnabled(false);

        ImageIcon zoomFitIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/ZOOMPR.GIF", this));
        zoomFitButton = new JButton(zoomFitIcon);
        zoomFitButton.setSelected(false);
        zoomFitButton.setPreferredSize(buttonSize);
        zoomFitButton.setMaximumSize(buttonSize);
        zoomFitButton.setSize(buttonSize);
        zoomFitButton.setToolTipText(AppSettings.translate("Ausschnitt an Karte anpassen"));
        zoomFitButton.setHorizontalTextPosition(SwingConstants.CENTER);
        zoomFitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        zoomFitButton.addActionListener(zoomFitListener());
        toolBar.add(zoomFitButton);
        // Enabled from the start and never disabled in this class; wired to ZoomFitListener.
        zoomFitButton.setEnabled(true);
        toolBar.addSeparator();

        ImageIcon newIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/DRAW.GIF", this));
        drawButton = new JButton(newIcon);
        drawButton.setSelected(false);
        drawButton.setPreferredSize(buttonSize);
        drawButton.setMaximumSize(buttonSize);
        drawButton.setSize(buttonSize);
        // The line tools stay disabled until setSelectedObject receives a profile section (app.profile.ProfileView).
        drawButton.setEnabled(false);
        drawButton.setToolTipText(AppSettings.translate("Linie malen"));
        drawButton.setHorizontalTextPosition(SwingConstants.CENTER);
        drawButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        drawButton.addActionListener(drawListener());
        // The draw, edit and cut buttons are always built and enabled or disabled by
        // setSelectedObject, but they appear in the toolbar only when AppSettings.quality is 1.
        if (AppSettings.quality == 1)
            toolBar.add(drawButton);

        ImageIcon editIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/EDIT.GIF", this));
        editButton = new JButton(editIcon);
        editButton.setSelected(false);
        editButton.setPreferredSize(buttonSize);
        editButton.setMaximumSize(buttonSize);
        // Disabled at first, like the other line tools, until a profile section is selected.
        editButton.setEnabled(false);
        editButton.setSize(buttonSize);
        editButton.setToolTipText(AppSettings.translate("Linie editieren"));
        editButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        editButton.addActionListener(editListener());
        if (AppSettings.quality == 1)
            toolBar.add(editButton);

        ImageIcon newRectIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/CUT.GIF", this));
        cutButton = new JButton(newRectIcon);
        cutButton.setSelected(false);
        cutButton.setPreferredSize(buttonSize);
        cutButton.setMaximumSize(buttonSize);
        cutButton.setSize(buttonSize);
        // Wired to ToggleSecondListener through cutListener.
        cutButton.setEnabled(false);
        cutButton.setToolTipText(AppSettings.translate("Linie teilen"));
        cutButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        cutButton.addActionListener(cutListener());
        if (AppSettings.quality == 1)
            toolBar.add(cutButton);

        ImageIcon infoIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/INFO.GIF", this));
        // Always shown; setOverviewMode selects it and clearToolSelection deselects it, and clicks
        // go to ToggleGridAction.
        infoButton = new JButton(infoIcon);
        infoButton.setSelected(false);
        infoButton.setPreferredSize(buttonSize);
        infoButton.setMaximumSize(buttonSize);
        infoButton.setSize(buttonSize);
        infoButton.setToolTipText(AppSettings.translate("Info"));
        infoButton.setHorizontalTextPosition(SwingConstants.CENTER);
        infoButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        infoButton.addActionListener(infoListener());
        toolBar.add(infoButton);

        ImageIcon addHole = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/PLUS.GIF", this));
        toolBar.addSeparator();
        toolBar.addSeparator();
        addHoleButton = new JButton(addHole);
        addHoleButton.setSelected(false);
        addHoleButton.setPreferredSize(buttonSize);
        addHoleButton.setMaximumSize(buttonSize);
        addHoleButton.setSize(buttonSize);
        // Enabled only by setSelectedObject when the selection is a profile section; clicks go to
        // RunLayoutListener.
        addHoleButton.setEnabled(false);
        addHoleButton.setToolTipText(AppSettings.translate("Bohrung an Profil anhaengen"));
        addHoleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addHoleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addHoleButton.addActionListener(addHoleListener());
        toolBar.add(addHoleButton);

        ImageIcon addCoordinate = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/PLUSCOOR.GIF", this));
        addCoordinateButton = new JButton(addCoordinate);
        addCoordinateButton.setSelected(false);
        addCoordinateButton.setPreferredSize(buttonSize);
        addCoordinateButton.setMaximumSize(buttonSize);
        addCoordinateButton.setSize(buttonSize);
        // Same enabling rule as addHoleButton; clicks go to AddCoordinateAction.
        addCoordinateButton.setEnabled(false);
        addCoordinateButton.setToolTipText(AppSettings.translate("Koordinate an Profil anhaengen"));
        addCoordinateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addCoordinateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addCoordinateButton.addActionListener(addCoordinateListener());
        toolBar.add(addCoordinateButton);

        // Uses the text "-" instead of an icon and stays enabled regardless of the selection;
        // clicks go to DeleteLastBoreAction.
        JButton deletePositionButton = new JButton("-");
        deletePositionButton.setSelected(false);
        deletePositionButton.setPreferredSize(buttonSize);
        deletePositionButton.setMaximumSize(buttonSize);
        deletePositionButton.setSize(buttonSize);
        deletePositionButton.setEnabled(true);
        deletePositionButton.setToolTipText(AppSettings.translate("Letzte Bohrung / Position loeschen"));
        deletePositionButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deletePositionButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deletePositionButton.addActionListener(deleteLastListener());
        toolBar.add(deletePositionButton);

        ImageIcon refreshIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/UPDATE.GIF", this));
        JButton refreshButton = new JButton(refreshIcon);
        refreshButton.setPreferredSize(buttonSize);
        refreshButton.setMaximumSize(buttonSize);
        refreshButton.setSize(buttonSize);
        refreshButton.setEnabled(true);
        refreshButton.setToolTipText(AppSettings.translate("Aktualisieren"));
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The listener recalculates the selected profile section and then refreshes
        // AppSettings.hardwareKey; with no section selected it does nothing.
        refreshButton.addActionListener(new ProfileRefreshListener(this));
        toolBar.add(refreshButton);

        ImageIcon refreshViewIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                "images/undock.gif", this));
        JButton refreshViewButton = new JButton(refreshViewIcon);
        refreshViewButton.setPreferredSize(buttonSize);
        refreshViewButton.setMaximumSize(buttonSize);
        refreshViewButton.setSize(buttonSize);
        refreshViewButton.setEnabled(true);
        refreshViewButton.setToolTipText(AppSettings.translate("Voreinstellung"));
        refreshViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshViewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Wired to RefreshViewAction; shown in every quality setting.
        refreshViewButton.addActionListener(new RefreshViewAction(this));
        toolBar.add(refreshViewButton);
        toolBar.addSeparator();

        // Exaggeration presets; the combo is editable, so other factors can be typed in as well.
        String[] sizeStrings = {"1", "5", "10", "15", "20", "25", "30", "50",
                "100"};
        heightComboBox = new JComboBox<String>(sizeStrings);
        heightComboBox.setSize(new Dimension(60, 25));
        heightComboBox.setMaximumSize(new Dimension(60, 25));
        heightComboBox.setPreferredSize(new Dimension(60, 25));
        heightComboBox.setEditable(true);
        // The listener is added after the items, so the initial selection of "1" made while
        // building the combo does not reach ScaleFieldListener.
        heightComboBox.addActionListener(heightChangeListener());
        heightComboBox.setToolTipText(AppSettings.translate("Einstellen der Uberhoehung"));
        toolBar.add(heightComboBox);
        // Only this setting adds the layer combo, so it is the only case where layerComboBox
        // becomes non-null.
        if (AppSettings.quality == 1) {
            toolBar.addSeparator();
            toolBar.add(createLayerCombo());
        }
        toolBar.addSeparator();

        // The second-view controls below are created only when AppSettings.quality is 0.
        if (AppSettings.quality == 0) {
            // Vollbild Seitenansicht
            fullscreenIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
                    AppSettings.classPath, "images/fullscreen.GIF", this));
            // multiscreen Seitenansicht
            multiscreenIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
                    AppSettings.classPath, "images/multiscreen.GIF", this));
            multiscreenButton = new JButton(multiscreenIcon);
            multiscreenButton.setBorderPainted(true);
            multiscreenButton.setMaximumSize(buttonSize);
            multiscreenButton.setToolTipText(AppSettings.translate("2. Profilschnitt oeffnen/schliessen"));
            multiscreenButton.setHorizontalTextPosition(SwingConstants.CENTER);
            multiscreenButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            multiscreenButton.addActionListener(multiscreenListener());

            if (AppSettings.quality < 2)
                toolBar.add(multiscreenButton);
            // 2. Ueberblick-Button
            secondOverviewButton = new JButton(overviewIcon);
            secondOverviewButton.setSelected(false);
            secondOverviewButton.setPreferredSize(buttonSize);
            secondOverviewButton.setMaximumSize(buttonSize);
            secondOverviewButton.setSize(buttonSize);
            secondOverviewButton.setToolTipText(AppSettings.translate("Gesamtansicht"));
            secondOverviewButton
                    .setHorizontalTextPosition(SwingConstants.CENTER);
            secondOverviewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            secondOverviewButton.addActionListener(secondOverviewListener());
            secondOverviewButton.setVisible(false);
            toolBar.add(secondOverviewButton);
            // 2. Zoom-Out-Button
            secondZoomOutButton = new JButton(zoomOutIcon);
            secondZoomOutButton.setSelected(false);
            secondZoomOutButton.setPreferredSize(buttonSize);
            secondZoomOutButton.setMaximumSize(buttonSize);
            secondZoomOutButton.setSize(buttonSize);
            secondZoomOutButton.setToolTipText(AppSettings.translate("Ansicht verkleinern"));
            secondZoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
            secondZoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            secondZoomOutButton.addActionListener(secondZoomOutListener());
            // Both disabled and hidden at first; clicks go to ViewListener.
            secondZoomOutButton.setEnabled(false);
            toolBar.add(secondZoomOutButton);
            secondZoomOutButton.setVisible(false);
            // 2. Zoom-Back-Button
            secondZoomBackButton = new JButton(returnIcon);
            secondZoomBackButton.setSelected(false);
            secondZoomBackButton.setPreferredSize(buttonSize);
            secondZoomBackButton.setMaximumSize(buttonSize);
            secondZoomBackButton.setSize(buttonSize);
            secondZoomBackButton.setToolTipText(AppSettings.translate("Letze Sicht wiederherstellen"));
            secondZoomBackButton.setHorizontalTextPosition(SwingConstants.CENTER);
            secondZoomBackButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            secondZoomBackButton.addActionListener(secondZoomBackListener());
            toolBar.add(secondZoomBackButton);
            // setZoomButtonsEnabled enables this button together with zoomBackButton.
            secondZoomBackButton.setEnabled(false);
            secondZoomBackButton.setVisible(false);
            // 2. Field
            heightField = new JTextField("1", 5);
            heightField.setSize(new Dimension(70, 25));
            heightField.setMaximumSize(new Dimension(70, 25));
            heightField.setToolTipText(AppSettings.translate("Einstellen der Uberhoehung"));
            heightField.addKeyListener(heightKeyListener());
            heightField.addFocusListener(heightFocusListener());
            heightField.setEnabled(false);
            heightField.setVisible(false);
            toolBar.add(heightField);
        }

        // A fixed, non-floating toolbar so it stays at the north edge of the content pane.
        toolBar.setFloatable(false);
        toolBar.setMinimumSize(new Dimension(9, 9));
        toolBar.setOrientation(SwingConstants.HORIZONTAL);
        getContentPane().add(toolBar, BorderLayout.NORTH);

        // Standard-Mauszeiger
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // Panel fuer Statuszeilen
        JRootPane statusPanel = new JRootPane();
        coordinateLabel = new JLabel();
        coordinateLabel.setPreferredSize(new Dimension(20, 15));
        coordinateLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        coordinateLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        coordinateLabel.setText(labelText);
        infoLabel = new JLabel();
        infoLabel.setPreferredSize(new Dimension(20, 15));
        infoLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        infoLabel.setText("");
        statusPanel.getContentPane().add(coordinateLabel, BorderLayout.CENTER);
        // The status panel sits south, under the split pane and the toolbar.
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
    }

    private ActionListener cutListener() {
        // Listener for cutButton.
        return new ToggleSecondListener(this);
    }

    private ActionListener overviewListener() {
        return new ResetViewListener(this);
    }

    // Linie editieren
    private ActionListener editListener() {
        return new ToggleThirdListener(this);
    }

    // Bohrung an Profil anhaengen
    private ActionListener addHoleListener() {
        // Listener for addHoleButton.
        return new RunLayoutListener(this);
    }

    // Ueberhoehungsfaktor aendern
    private ActionListener heightChangeListener() {
        return new ScaleFieldListener(this);
    }

    // multiscreen Seitenansicht
    private ActionListener multiscreenListener() {
        // Listener for multiscreenButton, built only in the quality 0 branch.
        return new CollapseListener(this);
    }

    public PathEditor getProfileGraph() {
        // Returns the top editor only; secondProfileGraph is reachable only inside the package.
        return profileGraph;
    }

    /**
     * Creates a picture of the current profile view.
     */
    public final BufferedImage renderImage(float zoom) {
        // Delegates to the top editor only, so the image shows profileGraph at the given zoom.
        BufferedImage image = profileGraph.renderImage(zoom);
        return image;
    }

    public final BufferedImage renderFitImage(int clipping) {
        // Takes the horizontal extent of the editor's content and divides it by clipping to get
        // the zoom passed to renderImage.
        Point2D.Double maxPoint = profileGraph.getMaxPoint();
        Point2D.Double minPoint = profileGraph.getMinPoint();
        // Example: min x 100 and max x 600 with clipping 250 give 500 / 250 = 2.0; this is double
        // division, so clipping 0 gives Infinity, or NaN when the extent is 0, instead of an
        // exception.
        double profileWidth = Math.abs(minPoint.x - maxPoint.x) / clipping;
        BufferedImage outImage = profileGraph
                .renderImage((float) profileWidth);
        return outImage;
    }

    private FocusAdapter heightFocusListener() {
        return new ScaleFocusListener(this);
    }

    private KeyListener heightKeyListener() {
        return new ScaleFieldKeyListener(this);
    }

    JComboBox createLayerCombo() {
        // Starts with only "NN"; refreshLayers later rebuilds the list from the project.
        Vector<String> layers = new Vector<String>();
        layers.add(new String("NN"));
        // Assigning the field here is what lets refreshLayers work; the combo is then returned so
        // the constructor can add it to the toolbar.
        layerComboBox = new JComboBox<String>();
        for (int i = 0; i < layers.size(); i++)
            layerComboBox.addItem(layers.get(i));
        layerComboBox.setMaximumSize(new Dimension(100, 25));
        // Added after the "NN" item, so filling the combo does not trigger ProfileSelectAction.
        layerComboBox.addActionListener(new ProfileSelectAction(this));
        layerComboBox.setToolTipText(AppSettings.translate("Auswahl der Schicht"));
        return layerComboBox;
    }

    private ActionListener colorListener() {
        return new BackgroundColorAction(this);
    }

    private ActionListener saveImageListener() {
        return new SaveImageAction(this);
    }

    private ActionListener infoListener() {
        return new ToggleGridAction(this);
    }

    public void setOverviewMode(boolean overview) {
        // Mode 5 enters overview and -1 leaves it, and both editors always get the same mode.
        if (overview) {
            profileGraph.setMode(5);
            secondProfileGraph.setMode(5);
            // clearToolSelection also deselects infoButton, so it must run before infoButton is
            // selected again.
            clearToolSelection();
            infoButton.setSelected(true);
        } else {
            profileGraph.setMode(-1);
            secondProfileGraph.setMode(-1);
            clearToolSelection();
            infoButton.setSelected(false);
        }
    }

    private ActionListener deleteLastListener() {
        return new DeleteLastBoreAction(this);
    }

    private ActionListener drawListener() {
        return new ToggleOptionIAction(this);
    }

    private ActionListener moveListener() {
        return new ToggleOptionJAction(this);
    }

    private ActionListener addCoordinateListener() {
        return new AddCoordinateAction(this);
    }

    private ActionListener printListener() {
        return new ExportImageLargeAction(this);
    }

    public void refreshLayers() {
        // first entry of the combobox is always "NN"
        if (layerComboBox == null)
            return;

        // Without a project from ModelBuilder there are no layer names, and the combo keeps its
        // current items.
        if(ModelBuilder.getProject()==null)
        	return;
        
        // Layer Combobox
        Vector layers = ModelBuilder.getProject().getNameColumn();
        // An empty name column also leaves the combo unchanged rather than reducing it to "NN".
        if (layers.size() == 0)
            return;
        // Read before removeAllItems, which clears the selection; the value is compared again
        // after the rebuild.
        String selectedName = (String) layerComboBox.getSelectedItem();

        layerComboBox.removeAllItems();
        // "NN" is put back first so it keeps index 0 above the project layer names.
        layerComboBox.addItem("NN");
        for (int i = 0; i < layers.size(); i++) {
            layerComboBox.addItem(layers.get(i));
        }
        // Defaults to the first project layer, not "NN"; setSelectedItem notifies action
        // listeners, so ProfileSelectAction may run during the rebuild.
        layerComboBox.setSelectedItem(layers.get(0));
        // Restores the earlier choice if its name still exists and passes it to profileGraph; for
        // example, a previous "Sand" with new names [Clay, Sand] ends with Sand selected and used
        // as the path name, while a missing name leaves Clay selected and the path name unchanged.
        for (int i = 0; i < layers.size(); i++) {
            if (selectedName.compareTo((String) layers.get(i)) == 0) {
                layerComboBox.setSelectedItem(layers.get(i));
                profileGraph.setPathName((String) layers.get(i));
                break;
            }
        }
    }

    private ActionListener secondOverviewListener() {
        // Listener for secondOverviewButton.
        return new ResetDataAction(this);
    }

    private ActionListener secondZoomBackListener() {
        // Listener for secondZoomBackButton.
        return new FitAllListener(this);
    }

    private ActionListener secondZoomOutListener() {
        // Listener for secondZoomOutButton.
        return new ViewListener(this);
    }

    /**
     * Deselect all toolbar-buttons
     */
    void clearToolSelection() {
        // Resets only the selected state of the mode buttons; enabled states and the attach,
        // zoom-back and zoom-fit buttons are left alone.
        infoButton.setSelected(false);
        editButton.setSelected(false);
        drawButton.setSelected(false);
        zoomInButton.setSelected(false);
        moveButton.setSelected(false);
        cutButton.setSelected(false);
    }

    /**
     * Sets the vertical exaggeration.
     *
     * @param factor the vertical exaggeration.
     */
    public void setExaggeration(float factor) {
        // The editor zoom is updated first, and the same factor is then stored in the field, the
        // combo box and AppSettings.
        profileGraph.setZoom(factor);
        exaggeration = factor;
        boolean inserted = true;
        String text = Float.toString(factor);
        // Whole numbers are written without a fraction so they match the presets: 5.0 gives "5",
        // while 2.5 stays "2.5".
        if (factor - (int) factor == 0)
            text = Integer.toString((int) factor);
        // There is no break, so the last matching entry is selected; choosing an entry can reach
        // ScaleFieldListener.
        for (int i = 0; i < heightComboBox.getItemCount(); i++) {
            if (((String) heightComboBox.getItemAt(i))
                    .compareToIgnoreCase(text) == 0) {
                heightComboBox.setSelectedIndex(i);
                inserted = false;
            }
        }
        // An unknown value such as 7 is added as "7" at index 0 and selected, so the list grows
        // with each new factor.
        if (inserted) {
            heightComboBox.insertItemAt(text, 0);
            heightComboBox.setSelectedIndex(0);
        }

        // Global copy of the factor, updated on every call.
        AppSettings.sectionExaggeration = factor;
    }

    /**
     * @param listener A listener for the events of the ProfileGraph
     */
    public final void setListener(MainSplitPane listener) {
        // Only the top editor is given the listener.
        profileGraph.setListener(listener);
    }

    /**
     * Shows or hides the grid.
     */
    public final void setGridVisible(boolean visible) {
        profileGraph.setGridVisible(visible);
    }

    /**
     * Turns on or off sending the borehole logs clicked in the section to the drill view.
     */
    public final void setSendingEnabled(boolean visible) {
        // The flag is passed to the top editor as its record mode.
        profileGraph.setRecordMode(visible);
    }

    /**
     * Display node-location and -information. Shows the title or the coordinates.
     */
    public final void showPointInfo(double x, double y, String title, int i,
                                    SceneItem item, int point) {
        // Example: x 1234.5 and y -3.456 give "W:1,234.50 Z:-3.46".
        String w = decimalFormat.format(x);
        String z = decimalFormat.format(y);
        String coordinates = "W:" + w + " Z:" + z;
        // title must not be null, because title.length() is called below.
        infoLabel.setText(" Info =" + title);
        // A point index of -1 or less means no deletable position; the index is passed on in both
        // cases.
        if (point > -1)
            controller.setPositionDeletable(true, point);
        else
            controller.setPositionDeletable(false, point);
        // Line actions are enabled when there is either a line index above -1 or a scene item.
        if (i > -1 || item != null)
            controller.updateLineActions(true, i, item);
        else
            controller.updateLineActions(false, i, item);
        // hoehere Prioritaet: Titel oder Koordinaten
        if (title.length() == 0)
            coordinateLabel.setText(coordinates);
        else
            // nur Titel
            coordinateLabel.setText(title);
    }

    /**
     * Display mouse-cursor-position.
     *
     * @param x   The mouse coordinates in label world coordinates
     * @param y   The mouse coordinates in label world coordinates
     * @param msg the current mode
     */
    public final void showCoordinates(double x, double y, String msg) {
        // When the selection is not a profile section (app.profile.ProfileView), the label is cleared to an empty string.
        String text = "";
        // Any other selection, including null, leaves text empty, so the status line is cleared.
        if (selectedObject instanceof app.profile.ProfileView) {
            // Converts the distance along the section (x) and height (y) into a 3D point; a null
            // result means there is no position, and only the mode prefix is shown.
            Point3d point = ((app.profile.ProfileView) selectedObject).pointAtDistance(x,
                    y);
            if (msg != null)
                text = text + msg + "   ->  ";
            if (point != null) {
                String xText = decimalFormat.format(point.x);
                String yText = decimalFormat.format(point.y);
                // Z is the height y as passed in, and W is the distance x, shown in brackets after
                // the converted X and Y.
                String zText = decimalFormat.format(y);
                String wText = decimalFormat.format(x);
                text += "X: " + xText + " Y: " + yText + " Z: " + zText + " (W: " + wText
                        + ") ";
                // Each call that produces a point also hands it to AppSettings.hardwareKey.
                AppSettings.hardwareKey.addPoint(point);
            }
        }
        coordinateLabel.setText(text);
    }

    /**
     * Sets the component to display the "popup-menu".
     *
     * @param popupMenu the popup-menu.
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        // The menu goes to profileGraph.
        profileGraph.setPopupMenu(popupMenu);
        if (secondProfileGraph != null) {
            profileGraph.setPopupMenu(popupMenu);
        }
    }

    /**
     * Selects an object and display it as a height-profile.
     *
     * @param active Is this view active?
     */
    public final void setSelectedObject(ViewObject object, boolean active) {
        if (object != null) {
            // The previous object loses focus before the new one gains it; choosing the same
            // object again ends with it still focused.
            if (selectedObject != null) {
                selectedObject.setFocused(false);
            }
            selectedObject = object;
            selectedObject.setFocused(true);
            // The active parameter hides the field of the same name; only the two editors receive
            // it, and the field keeps its value.
            profileGraph.setModel(selectedObject, active);
            secondProfileGraph.setModel(selectedObject, active);

            // Only a profile section (app.profile.ProfileView) supports drawing, editing, cutting, and attaching holes or
            // coordinates.
            if (selectedObject instanceof app.profile.ProfileView) {
                cutButton.setEnabled(true);
                editButton.setEnabled(true);
                addHoleButton.setEnabled(true);
                addCoordinateButton.setEnabled(true);
                drawButton.setEnabled(true);
            } else {
                cutButton.setEnabled(false);
                editButton.setEnabled(false);
                addHoleButton.setEnabled(false);
                addCoordinateButton.setEnabled(false);
                drawButton.setEnabled(false);
            }
        } else {
            // Clearing the selection gives both editors a null model and disables every
            // selection-dependent tool.
            selectedObject = null;
            profileGraph.setModel(selectedObject, active);
            secondProfileGraph.setModel(selectedObject, active);
            cutButton.setEnabled(false);
            editButton.setEnabled(false);
            addHoleButton.setEnabled(false);
            addCoordinateButton.setEnabled(false);
            drawButton.setEnabled(false);
        }
    }

    /**
     * Sets the visual pan-position.
     *
     * @param x     the x-position.
     * @param y     the y-position.
     */
    public final void panView(float x, float y) {
        // Only the top editor is recentred.
        profileGraph.centerOn(x, y);
    }

    /**
     * Sets the visual zoom-limiter.
     *
     * @param limit the limit-factor.
     */
    public void zoomView(double limit) {
        // Passes the limit factor to the top editor's setLimitValue.
        profileGraph.setLimitValue(limit);
    }

    /**
     * Sets the display's caption.
     *
     * @param title the display's caption.
     */
    public void setCaption(String title) {
        // The caption is passed to the top editor through setFontName.
        profileGraph.setFontName(title);
    }

    public final void setZoomButtonsEnabled(boolean enabled) {
        zoomBackButton.setEnabled(enabled);
        // secondZoomBackButton exists only in the quality 0 setting, so the null check is needed
        // in the other settings.
        if (secondZoomBackButton != null)
            secondZoomBackButton.setEnabled(enabled);
    }

    private ActionListener zoomBackListener() {
        // Listener for zoomBackButton.
        return new ZoomInListener(this);
    }

    private ActionListener zoomFitListener() {
        // Listener for zoomFitButton.
        return new ZoomFitListener(this);
    }

    private ActionListener zoomInListener() {
        // Listener for zoomInButton.
        return new ToggleFirstListener(this);
    }

    private ActionListener zoomOutListener() {
        return new ZoomOutListener(this);
    }

    /**
     * Refresh the current view.
     */
    public void refresh() {
        // Refits only the top editor; secondProfileGraph keeps its current view.
        profileGraph.fitView();
    }
}
