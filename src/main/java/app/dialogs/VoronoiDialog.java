/*
 * Modal dialog that collects the settings of a Voronoi diagram: the point file, the diagram name,
 * which of points, outlines and surfaces to draw, three colours and two transparency values in
 * 0..1. Separate listener classes in this package act directly on its package-private fields.
 * Callers show it with showForNewDiagram or showForExistingDiagram, which block until it is
 * hidden, and then read getResult and the getters. For a new diagram OK stays disabled until
 * PointFileChooserListener loads a file. For an existing one the file controls are hidden, and
 * Apply sends changes to the target set by setTarget.
 */
package app.dialogs;

import app.core.AppSettings;
import app.profile.ViewObject;
import app.profile.VoronoiViewObject;
import app.resources.JarImageLoader;
import app.terrain.PointDataLoader;
import geometry.ColorIcon;
import geometry.RangeValidator;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Ueber diesen Dialog wird die Datei mit den Punktdaten ausgewaehlt.
 */
public class VoronoiDialog extends JDialog   {

	/**
	 * Becomes "OK" only when VoronoiOkListener accepts; otherwise it stays "Canceld", which is
	 * also what the window close button leaves, since VoronoiDialogCloseListener only hides the
	 * dialog.
	 */
	String result = "Canceld";
	JButton surfaceColorButton;
	JButton borderColorButton;
	JButton gradientColorButton;

	/**
	 * These three colours are shown on the buttons and preselected in the choosers; the chosen*
	 * fields are what the getters return.
	 */
	Color surfaceColor = new Color(0,0,0); // default schwarz
	Color borderColor = new Color(255,0,0); // default rot
	Color gradientColor = new Color(255,255,0); // default gelb

	private JLabel titleLabel;
	private JLabel gradientLabel;
    private RangeValidator alpha2DValidator;
    private RangeValidator alpha3DValidator;


	JCheckBox outlineCheckBox;
	JCheckBox pointsCheckBox;
	JTextField pointFileField;

	String diagramName;
	 private JTextField alpha2DField;
     private JTextField alpha3DField;

	 /**
	 * Referenz zu den PointData
	 */
	PointDataLoader pointData = null;
    JTextField nameField ;


	Color chosenSurfaceColor;
	Color chosenBorderColor;
	Color chosenGradientColor;

	JButton cancelButton;
	JButton okButton;
	JButton applyButton;
	JButton fileChooserButton;

	Frame owner;

	 JCheckBox surfacesCheckBox;
	/**
	 * Referenz zur Voronoi-Darstellung, die zur Aktualisierung des Colormap noetig ist.
	 * Wird beim Setzen eines Voronoi-Objekts (als Attribut) gesetzt
	 */
	VoronoiViewObject dataTarget = null;

	/**
	 * Dialog mit unterschiedlichen Initialisierungsarten iuer verschiedene Aufrufe.
	 * - Modaler Dialog				: nur OK und Abbruch-Button
	 * - Einbetten in Eigenschaften	: OK und Uebernehmen-Button
	 * @param owner				Dialog-Besitzer
	 * @param title				Titel des Dialogs
	 */
	public VoronoiDialog(Frame owner, String title) {
		super(owner, title);

		// Positions the dialog against the owner before pack, while it still has no size; both
		// show methods recentre it on AppSettings.mainFrame.
		setLocationRelativeTo(owner);
		this.owner = owner;
		addWindowListener(new VoronoiDialogCloseListener(this));
		// Because the dialog is modal, setVisible(true) blocks the caller until a listener hides
		// it.
		setModal(true);

    	toFront();

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();


		getContentPane().setLayout(gbl);

		// -------------------- Praambel --------------------------
		gbc.anchor = GridBagConstraints.NORTH;
		// gbc is reused for every component and add copies it; gridwidth REMAINDER ends a row, so
		// each label added with gridwidth 1 shares a row with the control added after it.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0, 0, 20, 0);
		titleLabel = new JLabel(AppSettings.translate("Einstellung des Voronoi-Diagramms"));
		titleLabel.setForeground(new Color(0, 0, 0));

		getContentPane().add(titleLabel, gbc);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 10, 10, 0);
		gbc.gridwidth = 1;

		ImageIcon fileImage = new ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
		fileChooserButton = new JButton(fileImage);
		fileChooserButton.setToolTipText(AppSettings
				.translate("Auswahl der Punktdatendatei"));
		fileChooserButton.setHorizontalTextPosition(SwingConstants.CENTER);
		fileChooserButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		fileChooserButton.addActionListener(createFileListener());
		fileChooserButton.setVisible(true);
		getContentPane().add(fileChooserButton, gbc);

		pointFileField = new JTextField("", 20);
		pointFileField.setEditable(true);
		// The add below passes gbc again with gridwidth REMAINDER, which replaces the constraints
		// set here.
		gbl.setConstraints(pointFileField, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(pointFileField, gbc);

        // --------------------- Checkboxen fuer die Darstellungsart
        pointsCheckBox = new JCheckBox(AppSettings.translate("Punkte")
                , false);
        // By default outlines and surfaces are drawn and points are not.
        outlineCheckBox = new JCheckBox(AppSettings.translate("Umrandungen")
          , true);
        surfacesCheckBox = new JCheckBox(AppSettings.translate("Flaechen")
                 , true);
        JPanel checkPanel=new JPanel();
        checkPanel.add(pointsCheckBox);
        checkPanel.add(outlineCheckBox);
        checkPanel.add(surfacesCheckBox);
        
        JLabel laber = new JLabel(AppSettings.translate("Name des Diagramms"));
        laber.setForeground(new Color(0, 0, 0));
        gbc.gridwidth = 1;
        getContentPane().add(laber, gbc);
        
        // "NN" is only the initial text; getDiagramName returns whatever the field holds.
        nameField=new JTextField("NN", 10);
       
        nameField.setEditable(true);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(nameField, gbc);
        
       // --------------------- Checkboxen fuer Daten
        laber = new JLabel(AppSettings.translate("Darstellungsart"));
        laber.setForeground(new Color(0, 0, 0));
        gbc.gridwidth = 1;
        getContentPane().add(laber, gbc);
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(checkPanel, gbc);
        
        // --------------------- Auswahl der Farben fuer den Farbverlauf
        surfaceColorButton = new JButton(ColorIcon.createColorIcon(surfaceColor));
        surfaceColorButton.setSize(16, 20);
        surfaceColorButton.setEnabled(true);
        surfaceColorButton.setVisible(true);
        
        // The chosen colours start equal to the defaults so the getters never return null.
        chosenSurfaceColor = surfaceColor;
        surfaceColorButton.addActionListener(createSurfaceColorListener());

        borderColorButton = new JButton(ColorIcon.createColorIcon(borderColor));
        borderColorButton.setSize(16, 20);
        borderColorButton.setEnabled(true);
        borderColorButton.setVisible(true);

        chosenBorderColor = borderColor;
        borderColorButton.addActionListener(createBorderColorListener());

        gradientLabel = new JLabel(AppSettings.translate("Farbverlauf"));
        gradientLabel.setForeground(new Color(0, 0, 0));
        gbc.gridwidth = 1;
        getContentPane().add(gradientLabel, gbc);

        gradientColorButton = new JButton(ColorIcon.createColorIcon(gradientColor));
        gradientColorButton.setSize(16, 20);
        gradientColorButton.setEnabled(true);
        gradientColorButton.setVisible(true);

        chosenGradientColor = gradientColor;
        gradientColorButton.addActionListener(createGradientColorListener());
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The three colour buttons share one panel in the row of the gradient label, in the order
        // surface, border, gradient.
        JPanel colorPanel = new JPanel();
        colorPanel.add(surfaceColorButton);
        colorPanel.add(borderColorButton);
        colorPanel.add(gradientColorButton);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(colorPanel, gbc);

        // ---------------------------------------------

        JLabel colorLabel = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
        colorLabel.setForeground(new Color(0, 0, 0));
        gbc.gridwidth = 1;
        getContentPane().add(colorLabel, gbc);

        // Both transparency fields start at "0". Each validator is attached as action listener
        // (Enter) and as focus listener, so it sees both ways of leaving the field.
        defaultAlpha = "0";
    	alpha2DField = new JTextField(6);
		alpha2DField.setText(defaultAlpha);
        alpha2DValidator=new RangeValidator(0.0, 1.0, 0.0);
        alpha2DField.addActionListener(alpha2DValidator);
        alpha2DField.addFocusListener(alpha2DValidator);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(alpha2DField, gbc);
        // ---------------------------------------------
        laber = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
        laber.setForeground(new Color(0, 0, 0));
        gbc.gridwidth = 1;
        getContentPane().add(laber, gbc);
      
        defaultAlpha = "0";
    	alpha3DField = new JTextField(6);
		alpha3DField.setText(defaultAlpha);
        alpha3DValidator=new RangeValidator(0.0, 1.0, 0.0);
        alpha3DField.addActionListener(alpha3DValidator);
        alpha3DField.addFocusListener(alpha3DValidator);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(alpha3DField, gbc);
        // ---------------------------------------------
        gbc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(new JSeparator(), gbc);

		// ------------------- Schaltflaechen unten -------------------


   		okButton = new JButton(AppSettings.translate("OK"));
			// OK starts disabled; a successful point-file load or showForExistingDiagram enables
			// it.
			okButton.addActionListener(createOkListener());
		gbc.gridwidth = 1;
		getContentPane().add(okButton, gbc);
		okButton.setEnabled(false);

		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
			applyButton.addActionListener(createApplyListener());
		gbc.gridwidth = 1;
		getContentPane().add(applyButton, gbc);
		applyButton.setEnabled(true);
		// Apply stays hidden unless showForExistingDiagram reveals it.
		applyButton.setVisible(false);

		cancelButton = new JButton(AppSettings.translate("Abbruch"));
			cancelButton.addActionListener(createCancelListener());
		gbl.setConstraints(cancelButton, gbc);
		getContentPane().add(cancelButton, gbc);

		// ------------------------------------------------------------
		diagramName="";
		// pack sizes the dialog from its layout; 20 pixels are then added in each direction, and
		// resizing is disabled.
		pack();
		setSize(getWidth() + 20, getHeight() + 20);
		setResizable(false);
	}
	
	public void setTarget(ViewObject viewObject)
	{
		// Throws ClassCastException unless the view object is a VoronoiViewObject; null is
		// accepted and leaves Apply without effect.
		dataTarget = (VoronoiViewObject)viewObject;
	}

	private ActionListener createCancelListener() {

		return new VoronoiCancelListener(this);
	}

    /**
     * Parses the 2D text; on failure it shows an error message over the dialog and returns false,
     * which keeps VoronoiOkListener from closing. For example, "0.5" passes and "0,5" fails.
     */
    boolean isAlpha2DValid() {
        boolean gueltig = true;
        try {
            Float.parseFloat(alpha2DField.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Ungueltige Eingabe einer Zahl",
                "Fehler", JOptionPane.ERROR_MESSAGE);
            gueltig = false;
        }

        return gueltig;
    }

	/**
	 * Parses the field text anew on each call, so text such as "0,5" makes it throw
	 * NumberFormatException; getAlpha3D does the same with alpha3DField.
	 */
	public float getAlpha2D() {
		return Float.parseFloat(alpha2DField.getText());
	}
	public float getAlpha3D() {
		return Float.parseFloat(alpha3DField.getText());
	}
	public Color getSurfaceColor() {
		return chosenSurfaceColor;
	}


	public Color getBorderColor() {
		return chosenBorderColor;
	}

	public Color getGradientColor() {
		return chosenGradientColor;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Overrides Component.getName and returns diagramName, which is "" after construction and "-"
	 * after showForNewDiagram, not the text in nameField; getDiagramName gives that text.
	 */
	public String getName()
	{
		return diagramName;
	}
	
	public String getDiagramName() {
		return nameField.getText();
	}

	public boolean isOutlineSelected() {
		return outlineCheckBox.isSelected();
	}

	public boolean isSurfacesSelected() {
		return surfacesCheckBox.isSelected();
	}
	public boolean isPointsSelected() {
		return pointsCheckBox.isSelected();
	}
	private ActionListener createSurfaceColorListener () {

		return new VoronoiSurfaceColorListener(this);
	}

	private ActionListener createBorderColorListener () {

		return new VoronoiBorderColorListener(this);
	}

	private ActionListener createGradientColorListener () {

		return new VoronoiGradientColorListener(this);
	}

	private ActionListener createOkListener() {
		return new VoronoiOkListener(this);

	}

	private ActionListener createApplyListener() {
		return new VoronoiApplyListener(this);

	}


	/**
	 * Null until PointFileChooserListener has loaded a file.
	 */
	public PointDataLoader getPointData() {
		return pointData;
	}

	private ActionListener createFileListener() {
		return new PointFileChooserListener(this);
	}

	private String defaultAlpha;

	/**
	 * Overrides Component.setName: it puts the name into the name field and hides the point-file
	 * field and the chooser button.
	 */
	public void setName(String name)
	{
		nameField.setText(name);
		pointFileField.setVisible(false);
		fileChooserButton.setVisible(false);
	}

	/**
	 * Resets the path field to "-" and disables OK, then blocks until the dialog is hidden; OK
	 * comes back only after a point file loads.
	 */
	public void showForNewDiagram() {
		setLocationRelativeTo(AppSettings.mainFrame);
		pointFileField.setText("-");
		diagramName="-";
		okButton.setEnabled(false);
		super.setVisible(true);
	}

	/**
	 * Reconfigures the dialog for editing: file controls hidden, name locked, OK enabled, Apply
	 * shown and Cancel hidden. result is reset to "Canceld" so that a dialog closed by the window
	 * button reports cancel even after an earlier OK.
	 */
	public void showForExistingDiagram() {
		setLocationRelativeTo(AppSettings.mainFrame);
		pointFileField.setEnabled(false);
		pointFileField.setVisible(false);
		nameField.setEnabled(false);
		fileChooserButton.setVisible(false);
		result = "Canceld";
		okButton.setEnabled(true);
		applyButton.setVisible(true);
		cancelButton.setVisible(false);
		super.setVisible(true);
	}

}
