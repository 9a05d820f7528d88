/*
 * Modal, always-on-top dialog that edits how a raster surface is drawn: one of three exclusive
 * display modes, four colours, class interval, shading factor, and 2D and 3D transparency.
 * validateAndApply turns the current controls into a fresh GridLayout plus a GridSource built over
 * the source raster. The Apply listener calls it and then tells the surface set by setSurface that
 * its settings changed. setSettings loads a layout into the controls, enables OK and shows the
 * dialog, blocking until it is hidden. For that reason setSurface has to be called before
 * setSettings for Apply to reach a surface.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.contour.GridSource;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.GridLayout;
import app.profile.ContourGridView;
import app.profile.ViewObject;
import geometry.ColorIcon;
import geometry.RangeValidator;

//*****************************************************************************************************
//Dialog zur Einstellung der Oberflaechendarstellung:
//*****************************************************************************************************
public class SurfaceSettingsDialog extends JDialog {
    //Instanzvariablen:
    //********************************************************

    String result = "Canceld";

    private JLabel titleLabel;
    JButton baseColorButton, gradientColorButton, tintColorButton, profileColorButton;

    /**
     * Default colours; the constructor gives them to the base, gradient, tint and profile buttons
     * in that order.
     */
    Color fillColor = new Color(0,100,0);
    Color rangeColor = new Color(255,100,00);
    Color gridColor = new Color(200,200,200);
    Color profileDefaultColor = new Color(0,0,255);

    private JLabel gradientLabel;
    /**
     * Validators for the numeric fields; each is attached to its field as both action and focus
     * listener.
     */
    private RangeValidator transparency2DValidator;
    private RangeValidator shadingValidator;
    private RangeValidator intervalValidator;

    private RangeValidator transparency3DValidator;
    /**
     * validateAndApply derives the mode from these and directionCheckBox, with gradient taking
     * precedence over direction and height as the fallback.
     */
    JCheckBox gradientCheckBox, heightCheckBox;

    /**
     * Set by setSurface; the Apply listener does nothing while it is null.
     */
    ContourGridView surface;
    private String surfaceName;

    private JTextField intervalField, shadingField, transparency2DField, transparency3DField;

    /**
     * Null until the first validateAndApply call.
     */
    private GridSource surfaceSettings;

    private JTextField nameField;

    /**
     * Current colours read by validateAndApply; they start at the defaults and are replaced by
     * setSettings.
     */
    Color baseColor, gradientColor, tintColor, profileColor;
    private JButton okButton, applyButton;
	JCheckBox directionCheckBox;
	/**
	 * Replaced by setSettings with the caller's object and by a new instance on every
	 * validateAndApply.
	 */
	private GridLayout settings = new GridLayout(); // default
	/**
	 * Raster passed from the constructor into every GridSource built here.
	 */
	private RasterGrid sourceData = null;
	/**
	 * Only holds each field's starting text during construction.
	 */
	private String tempValue;

  //Konstruktor
    //********************************************************

    public SurfaceSettingsDialog(Frame f, RasterGrid source, String title)
    {
    super(f, title);
	// The dialog has no size yet at this point; setSettings positions it again after packing.
	setLocationRelativeTo(AppSettings.mainFrame);
	this.sourceData = source;

	// One listener instance serves all three mode boxes.
	ActionListener modeAction = modeListener();

	addWindowListener( new SettingsCloseListener(this));
    setModal(true);
    // Always on top keeps the dialog above other windows while it is shown.
    setAlwaysOnTop(true);
    toFront();

    //Layout-Manager
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    getContentPane().setLayout(gridbag);

	  //Ueberschrift
    c.anchor = GridBagConstraints.NORTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.insets = new Insets(0,0,20,0);
    titleLabel = new JLabel( AppSettings.translate("Einstellung der Oberflaechendarstellung"));
    titleLabel.setForeground( new Color( 0,0,0));

// Darstellungsart
	  c.anchor = GridBagConstraints.WEST;
	  c.gridwidth = 1;
	  c.insets = new Insets(0,10,10,0);

	  // Height starts selected, matching mode 1, the fallback in validateAndApply.
	  heightCheckBox = new JCheckBox(AppSettings.translate("Hoehe"), true);
	  heightCheckBox.addActionListener(modeAction);
	  gradientCheckBox = new JCheckBox(AppSettings.translate("Gradient"), false);
	  gradientCheckBox.addActionListener(modeAction);
	  directionCheckBox = new JCheckBox(AppSettings.translate("Richtung"), false);
	  directionCheckBox.addActionListener(modeAction);
 	  JPanel p2 = new JPanel();
	  p2.add(heightCheckBox);
	  p2.add(gradientCheckBox);
	  p2.add(directionCheckBox);

	//Name der Oberflächendarstellung
      JLabel lab1 = new JLabel(AppSettings.translate("Name der Oberflaeche"));
      lab1.setForeground( new Color( 0,0,0));
      c.gridwidth = 1;
      getContentPane().add(lab1, c);

      // Read-only field showing the dialog title as the surface name.
      nameField = new JTextField(title,10);
      nameField.setEditable(false);
      c.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(nameField, c);

	  JLabel lab2 = new JLabel(AppSettings.translate("Darstellungsart"));
	  lab2.setForeground( new Color( 0,0,0));
 	  c.gridwidth = 1;
	  getContentPane().add(lab2, c);
	  c.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add(p2, c);

	  //Farbeinstellungen:

	  gradientLabel = new JLabel(AppSettings.translate("Farbverlauf"));
      gradientLabel.setForeground( new Color( 0,0,0));
      c.gridwidth = 1;
      getContentPane().add(gradientLabel, c);

      //Grundfarbe
      baseColorButton = new JButton();
      baseColorButton.setEnabled(true);
      baseColorButton.setVisible(true);
      baseColor = fillColor;
      // The button icon shows the colour; setSettings replaces icon and colour together.
      baseColorButton.setIcon(ColorIcon.createColorIcon(fillColor));
      baseColorButton.addActionListener( baseColorListener() );

      //Endfarbe
      gradientColorButton = new JButton();
      gradientColorButton.setEnabled(true);
      gradientColorButton.setVisible(true);
      gradientColor = rangeColor;
      gradientColorButton.setIcon(ColorIcon.createColorIcon(rangeColor));
      gradientColorButton.addActionListener( gradientColorListener() );

      tintColorButton = new JButton();
      tintColorButton.setEnabled(true);
      tintColorButton.setVisible(true);
      tintColor = gridColor;
      tintColorButton.setIcon(ColorIcon.createColorIcon(gridColor));
      tintColorButton.addActionListener( tintColorListener() );

      c.gridwidth = GridBagConstraints.REMAINDER;
      JPanel p = new JPanel();
      p.add(baseColorButton);
      p.add(gradientColorButton);
      p.add(tintColorButton);
      c.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(p, c);

	  //Profilfarbe
      JLabel lab4 = new JLabel(AppSettings.translate("Farbe in Profilschnitten"));
      lab4.setForeground( new Color( 0,0,0));
      c.gridwidth = 1;
      getContentPane().add(lab4, c);

      profileColorButton = new JButton();
      profileColorButton.setEnabled(true);
      profileColorButton.setVisible(true);
      profileColor = profileDefaultColor;
      profileColorButton.setIcon(ColorIcon.createColorIcon(profileDefaultColor));
      c.gridwidth = GridBagConstraints.REMAINDER;
      profileColorButton.addActionListener( profileColorListener() );
      getContentPane().add(profileColorButton, c);

	  //interval
	  JLabel lab5 = new JLabel(AppSettings.translate("Intervallbreite ( >0 )"));
	  lab5.setForeground( new Color( 0,0,0));
	  c.gridwidth = 1;
	  getContentPane().add(lab5, c);
	  tempValue = "1";
	  intervalField = new JTextField(6);
	  intervalField.setText(tempValue);

	  intervalValidator = new RangeValidator(0.000001f, 1000000, 1);
	  // Each numeric field is checked by its RangeValidator both on Enter and when focus leaves
	  // the field.
	  intervalField.addActionListener( intervalValidator );
	  intervalField.addFocusListener( intervalValidator );

	  c.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(intervalField, c);

	  //shading
	  JLabel lab6 = new JLabel(AppSettings.translate("Schattierungsfaktor")+" (0..10000)");
	  lab6.setForeground( new Color( 0,0,0));
	  c.gridwidth = 1;
	  getContentPane().add(lab6, c);
	  tempValue = "0";
	  shadingField = new JTextField(6);
	  shadingField.setText(tempValue);
	  // The validator bounds 0 and 10000 match the range given in the label.
	  shadingValidator = new RangeValidator(0, 10000, 0);
	  shadingField.addActionListener(shadingValidator);
	  shadingField.addFocusListener( shadingValidator );

	  c.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add(shadingField, c);

	  //2D - Transparenz
	  JLabel lab7 = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
	  lab7.setForeground( new Color( 0,0,0));
	  c.gridwidth = 1;
	  getContentPane().add(lab7, c);
	  tempValue = "0";
	  transparency2DField = new JTextField(6);
	  transparency2DField.setText(tempValue);

	  // The bounds 0 and 1 match the range given in the label.
	  transparency2DValidator = new RangeValidator(0, 1, 0);
	  transparency2DField.addActionListener( transparency2DValidator );
	  transparency2DField.addFocusListener(transparency2DValidator);

	  c.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add(transparency2DField, c);

	  //3D - Transparenz
	  JLabel lab8 = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
	  lab8.setForeground( new Color( 0,0,0));
	  c.gridwidth = 1;
	  getContentPane().add(lab8, c);
	  tempValue = "0";
	  transparency3DField = new JTextField(6);
	  transparency3DField.setText(tempValue);

	  transparency3DValidator = new RangeValidator(0, 1, 0);
	  transparency3DField.addActionListener( transparency3DValidator );
	  transparency3DField.addFocusListener(transparency3DValidator);
	  c.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add(transparency3DField, c);

	  c.gridwidth = GridBagConstraints.REMAINDER;
	  getContentPane().add(new JSeparator(), c);

	  //OK
	  okButton = new JButton(AppSettings.translate( "OK"));
	  okButton.addActionListener( okListener() );
	  c.gridwidth = 1;
	  getContentPane().add(okButton, c);
	  // OK starts disabled; only setSettings enables it.
	  okButton.setEnabled(false);

	  //anwenden:
	  applyButton = new JButton( AppSettings.translate( "Uebernehmen"));
	  applyButton.addActionListener( applyListener() );
	  c.gridwidth = 1;
	  getContentPane().add(applyButton, c);
	  // Apply is usable from the start, unlike OK.
	  applyButton.setEnabled( true);
	  applyButton.setVisible( true);

      //---------------------------------------------------

      surfaceName = "";

      pack();
      // Adds a 20 pixel margin to the packed size before freezing it.
      setSize( getWidth()+20, getHeight()+20 ) ;
      setResizable(false);
    }

	boolean validateAndApply() {
		  // 1 = Hoehe, 2 = Gradient, 3 = Richtung
		  int m = 1;
		  // The mode is 2 if gradient is checked, else 3 if direction is, else 1; for example only
		  // direction checked gives m = 3.
		  if (gradientCheckBox.isSelected()) {
			m = 2;
		  } else if (directionCheckBox.isSelected()) {
			m = 3;
		  }
		  // A new object, so the GridLayout earlier passed to setSettings is not modified.
		  this.settings = new GridLayout();
		  settings.type = m;
		  boolean ok = true;
		  if (ok) {
				try
				{
				  // Fields are parsed in order; on the first failure the later values keep the new
				  // GridLayout's defaults, for example bad shading leaves both transparencies at
				  // their defaults.
				  settings.classInterval = Float.parseFloat( intervalField.getText() );
				  settings.shading = Float.parseFloat( shadingField.getText());
				  settings.transparency2D = Float.parseFloat( transparency2DField.getText());
				  settings.transparency3D = Float.parseFloat( transparency3DField.getText());
				}
				catch (NumberFormatException ex)
				{
				  JOptionPane.showMessageDialog( this, "Ungueltige Eingabe einer Zahl",
						"Fehler", JOptionPane.ERROR_MESSAGE);
				  ok = false;
				}
				// Colours and the GridSource are set even after a parse failure; only the returned
				// flag shows it.
				settings.color1 = baseColor;
				settings.color2 = gradientColor;
				settings.color3 = tintColor;
				settings.color4 = profileColor;
				// GridSource gets the first three colours, interval, 2D transparency, shading and
				// mode; the profile colour and 3D transparency are kept only in settings.
				surfaceSettings = new GridSource( baseColor, gradientColor, tintColor,
					 settings.classInterval, settings.transparency2D, settings.shading, m, sourceData);
				}
		  return ok;
	  }

    //Listener für Interaktion:
    //****************************************************************************************************
	private ActionListener modeListener() {
		return new ModeCheckBoxListener(this);
	}

    private ActionListener applyListener()
    {
      return new ApplySettingsListener(this);
    }

    //Resultate des Dialogs:
    //****************************************************************************************************
    public String getResult()
    {
      return result;
    }

    public String getName()
    {
      return surfaceName;
    }

    public GridSource getSurfaceSettings()
    {
      return surfaceSettings;
    }

	/**
	 * Returns the object from setSettings until validateAndApply replaces it.
	 */
	public GridLayout getSettings() {
	return settings;
	}

    //****************************************************************************************************
    private ActionListener baseColorListener()
    {
    // Each colour button gets its own listener class bound to this dialog.
    return new SurfaceColorListener1(this);
    }

	private ActionListener gradientColorListener()
	{
	  return new SurfaceColorListener2(this);
	}

	private ActionListener tintColorListener()
	{
	  return new SurfaceColorListener3(this);
	}

	private ActionListener profileColorListener()
	{
	  return new SurfaceColorListener4(this);
	}

	//****************************************************************************************************
    private ActionListener okListener()
    {
     return new OkListener2(this);
    }

    public void setSurface(ViewObject surface) {
      // The cast throws ClassCastException when the view is not a ContourGridView.
      this.surface = (ContourGridView)surface;
    }

	public void setSettings(GridLayout settings) {
		this.settings = settings;
		// Types 2 and 3 switch the checkboxes; any other type leaves them as they are, which is
		// height alone in an untouched dialog.
		if (this.settings.type == 2) {
			heightCheckBox.setSelected(false);
			gradientCheckBox.setSelected(true);
		}
		if (this.settings.type == 3) {
			heightCheckBox.setSelected(false);
			directionCheckBox.setSelected(true);
		}
		// Float.toString writes the values back as text; for example an interval of 1 becomes
		// "1.0".
		intervalField.setText(Float.toString(this.settings.classInterval));
		shadingField.setText(Float.toString(this.settings.shading));
		transparency2DField.setText(Float.toString(this.settings.transparency2D));
		transparency3DField.setText(Float.toString(this.settings.transparency3D));
		baseColor = this.settings.color1;
		gradientColor = this.settings.color2;
		tintColor = this.settings.color3;
		profileColor = this.settings.color4;
		baseColorButton.setIcon(ColorIcon.createColorIcon(this.settings.color1));
		gradientColorButton.setIcon(ColorIcon.createColorIcon(this.settings.color2));
		tintColorButton.setIcon(ColorIcon.createColorIcon(this.settings.color3));
		profileColorButton.setIcon(ColorIcon.createColorIcon(this.settings.color4));
		okButton.setEnabled(true);
		setLocationRelativeTo(AppSettings.mainFrame);
		// Shows the modal dialog and blocks until it is hidden, so this call is what opens the
		// dialog.
		setVisible(true);
	  }
}
