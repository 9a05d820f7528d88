/*
 * Modal dialog that collects display settings for a gridded surface file and, on OK, computes the
 * surface from them. The constructor lays out the controls in a GridBagLayout and attaches one
 * listener object to each button. Those listeners write straight into the package-private fields,
 * such as the colors and result. OkListener4 calls applySettings, which copies mode, numbers and
 * colors into a new GridLayout and calls SurfaceComputer.computeSurface when the file exists.
 * Callers run open(), which blocks until the dialog is hidden, and then read getResult, getName
 * and getSurfaceResult.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.core.GridLayout;
import app.profile.ContourGridView;
import app.profile.SurfaceComputer;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.RangeValidator;

/**
 * Dialog class for displays of gridded height data (DTMs)
 * or representations of the vertical gradient and direction of DTMs.
 */
public class SurfaceDialog extends JDialog
{
	/**
	 * Starts as the cancelled value that CancelListener4 also writes. open() does not reset it, so
	 * it keeps whatever the last OK or cancel set.
	 */
	String  result = "Canceld";
	JButton fillColorButton, lineColorButton, gridColorButton, edgeColorButton;
	/**
	 * The default colors double as the last accepted choice: the color listeners overwrite them
	 * and preset the chooser with them.
	 */
	Color   defaultFillColor = new Color(  0, 100,  0);
	Color   defaultLineColor = new Color(255, 100,  0);
	Color   defaultGridColor = new Color(200, 200,200);
	Color   defaultEdgeColor = new Color(  0,   0,255);

	private JLabel titleLabel;
	private JLabel gradientLabel;
	/**
	 * Each validator is attached to its field as both action and focus listener; applySettings
	 * still parses the raw text itself.
	 */
	private RangeValidator transparency2DListener, shadingListener, intervalListener, transparency3DListener;

	JCheckBox gradientCheckBox;
	JCheckBox heightCheckBox;

	private Cursor       cursor       = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	JTextField fileField;
	String     fileName;
	private JTextField intervalField, shadingField, transparency2DField, transparency3DField;
	JTextField surfaceNameField;
	/**
	 * Working colors handed to settings as color1 to color4, in the order fill, line, grid, edge.
	 * The listeners put the defaults back when a chooser is cancelled, so they never stay null.
	 */
	Color fillColor, lineColor, gridColor, edgeColor;

	JButton           okButton;
	private JButton   browseButton;
	Frame             owner;

	JCheckBox directionCheckBox;

	/**
	 * applySettings assigns this only when all numbers parse and the file exists; otherwise it
	 * keeps its previous value, which is null at first.
	 */
	ContourGridView surfaceResult = null;

	/**
	 * This is app.core.GridLayout, not the AWT layout manager, and applySettings replaces it with
	 * a fresh instance on each call.
	 */
	private GridLayout settings   = null;

	private String initialText;


	/**
	 * constructor
	 */
	public SurfaceDialog( Frame owner, String title )
	{
		super(owner, title);
		this.setLocationRelativeTo(owner);

		ActionListener actionListener = modeListener();
		this.owner=owner;

		addWindowListener( new WindowCloseListener4(this) );
		// Being modal makes setVisible(true) in open() block the caller until a listener or the
		// window close hides the dialog.
		setModal(true);
		toFront();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c  = new GridBagConstraints();
		getContentPane().setLayout(gridbag);

		c.anchor=GridBagConstraints.NORTH;
		// REMAINDER ends the grid row after this cell, and gridwidth 1 places a cell before it in
		// the same row. Each row below is a label or button at width 1 followed by a field or
		// panel at REMAINDER.
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.insets = new Insets(0,0,20 ,0);
		titleLabel= new JLabel(AppSettings.translate("Einstellung der Oberflaechendarstellung"));
		titleLabel.setForeground(new Color(0,0,0));


		// File browse controls
		c.anchor= GridBagConstraints.WEST;
		c.gridwidth= 1;
		c.insets = new Insets(0, 10,10 , 0);
		c.gridwidth = 1;
		ImageIcon  hselectIcon   = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF",this));
		browseButton = new JButton( hselectIcon );
		browseButton.setToolTipText(  AppSettings.translate("Auswahl des Rasternamens") );
		browseButton.setHorizontalTextPosition( AbstractButton.CENTER );
		browseButton.setVerticalTextPosition( AbstractButton.BOTTOM );
		browseButton.addActionListener( browseListener() );
		browseButton.setVisible(true);
		getContentPane().add(browseButton, c );

		this.fileField =  new JTextField("", 20);
		this.fileField.setEditable(true);
		gridbag.setConstraints(this.fileField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(this.fileField,  c  );

		//==========================================================================
		// Mode selection controls
		heightCheckBox = new JCheckBox(AppSettings.translate("Hoehe"), true);
		// All three boxes share one ModeSelectListener, which keeps only the clicked one checked;
		// height starts checked, so mode 1 is the default.
		heightCheckBox.addActionListener(actionListener);

		gradientCheckBox = new JCheckBox(AppSettings.translate("Gradient"), false);
		gradientCheckBox.addActionListener(actionListener);

		directionCheckBox = new JCheckBox(AppSettings.translate("Richtung"), false);
		directionCheckBox.addActionListener(actionListener);

		JPanel modePanel = new JPanel();
		modePanel.add(heightCheckBox);
		modePanel.add(gradientCheckBox);
		modePanel.add(directionCheckBox);

		//==========================================================================
		// Surface name controls
		JLabel surfaceNameLabel = new JLabel( AppSettings.translate("Name der Oberflaeche") );
		surfaceNameLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(surfaceNameLabel, c );

		surfaceNameField = new JTextField( "NN", 10 );
		surfaceNameField.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( surfaceNameField,  c  );

		//==========================================================================
		JLabel modeLabel = new JLabel(AppSettings.translate("Darstellungsart"));
		modeLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(modeLabel, c );

		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(modePanel, c);

		//==========================================================================
		// Color selection controls
		gradientLabel = new JLabel( AppSettings.translate("Farbverlauf") );
		gradientLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(gradientLabel, c );

		//This color is used as the default,
		//which means it is the color selected by default
		//in the JColorChooser.
		fillColor        = defaultFillColor;
		fillColorButton  = new JButton(ColorIcon.createColorIcon(defaultFillColor) );
		fillColorButton.setEnabled( true );
		fillColorButton.setVisible( true );
		fillColorButton.addActionListener( fillColorListener() );

		lineColor         = defaultLineColor;
		lineColorButton  = new JButton( ColorIcon.createColorIcon(defaultLineColor) );
		lineColorButton.setEnabled( true );
		lineColorButton.setVisible( true );
		lineColorButton.addActionListener( lineColorListener() );

		gridColor        = defaultGridColor;
		gridColorButton  = new JButton( ColorIcon.createColorIcon(defaultGridColor) );
		gridColorButton.setEnabled( true );
		gridColorButton.setVisible( true );
		gridColorButton.addActionListener( gridColorListener() );

		c.gridwidth = GridBagConstraints.REMAINDER;
		JPanel colorPanel = new JPanel();
		colorPanel.add(fillColorButton);
		colorPanel.add(lineColorButton);
		colorPanel.add(gridColorButton);

		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(colorPanel, c);

		JLabel edgeColorLabel = new JLabel(AppSettings.translate("Farbe in Profilschnitten"));
		edgeColorLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(edgeColorLabel, c );

		// Unlike the three buttons in the panel above, this button sits alone after its label in
		// its own row.
		edgeColorButton = new JButton();
		edgeColorButton.setEnabled(true);
		edgeColorButton.setVisible(true);
		edgeColor = defaultEdgeColor;
		edgeColorButton.setIcon(ColorIcon.createColorIcon(defaultEdgeColor) );
		c.gridwidth = GridBagConstraints.REMAINDER;
		edgeColorButton.addActionListener( edgeColorListener() );
		this.getContentPane().add(edgeColorButton,c);

		//==========================================================================
		// Class interval , shading, transparency controls
		JLabel intervalLabel = new JLabel( AppSettings.translate("Intervallbreite ( >0 )") );
		intervalLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(intervalLabel, c );

		initialText   = "1";
		intervalField = new JTextField(6);
		intervalField.setText(initialText);
		intervalListener = new RangeValidator(0.000001f, 1000000.0, 1.0 );
		intervalField.addActionListener( intervalListener );
		intervalField.addFocusListener ( intervalListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(intervalField,c);

		// The range is appended outside translate, so it shows unchanged in every language.
		JLabel shadingLabel = new JLabel( AppSettings.translate("Schattierungsfaktor") + " (0..10000)");
		shadingLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(shadingLabel, c );

		initialText   = "0";
		shadingField = new JTextField(6);
		shadingField.setText(initialText);
		shadingListener = new RangeValidator( 0.0, 10000.0, 0.0 );
		shadingField.addActionListener( shadingListener );
		shadingField.addFocusListener ( shadingListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(shadingField,c);

		JLabel transparency2DLabel = new JLabel( AppSettings.translate("Transparenz 2D (0..1)") );
		transparency2DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(transparency2DLabel, c );

		initialText   = "0";
		transparency2DField = new JTextField(6);
		transparency2DField.setText(initialText);
		transparency2DListener = new RangeValidator( 0.0, 1.0, 0.0 );
		transparency2DField.addActionListener( transparency2DListener );
		transparency2DField.addFocusListener ( transparency2DListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(transparency2DField,c);

		JLabel transparency3DLabel = new JLabel( AppSettings.translate("Transparenz 3D (0..1)") );
		transparency3DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(transparency3DLabel, c );

		initialText   = "0";
		transparency3DField = new JTextField(6);
		transparency3DField.setText(initialText);
		transparency3DListener = new RangeValidator( 0.0, 1.0, 0.0 );
		transparency3DField.addActionListener( transparency3DListener );
		transparency3DField.addFocusListener ( transparency3DListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(transparency3DField,c);

		//==========================================================================
		JSeparator separator = new JSeparator();
		c.gridwidth=GridBagConstraints.REMAINDER;
		getContentPane().add(separator,c);

		okButton  = new JButton(AppSettings.translate("OK") );
		okButton.addActionListener( okListener() );
		c.gridwidth=1;
		this.getContentPane().add(okButton,c);
		// OK starts disabled, and open() disables it again on every showing, so applySettings
		// cannot run from the button until it is enabled.
		okButton.setEnabled(false); 

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch") );
		cancelButton.addActionListener( cancelListener() );
		gridbag.setConstraints(cancelButton, c);

		this.getContentPane().add( cancelButton, c);
		// fileName starts empty; open() replaces it with "-", and applySettings replaces it with
		// the field text.
		fileName = "";
		// pack computes the natural size, and the dialog then gets 40 pixels of slack in each
		// direction: a packed 400 x 300 yields a preferred and minimum size of 440 x 340.
		this.pack();
		this.setPreferredSize(new Dimension(this.getWidth()+40,this.getHeight()+40));
		this.setMinimumSize(  new Dimension(this.getWidth()+40,this.getHeight()+40));
		this.setSize(this.getWidth()+40, this.getHeight()+40);
	}
	
	

	private ActionListener cancelListener()
	{
		return new CancelListener4(this);
	}  // end of cancelListener

	/**
	 * Reads the inputs into a new GridLayout and, if they parse and the file exists, computes the
	 * surface. It returns whether the numbers parsed. The wait cursor and the busy flag on
	 * AppSettings.hardwareKey set first are cleared again at the end.
	 */
	boolean applySettings()
	{
		boolean settingsAccepted = true;
		// Mode codes are 1 height, 2 gradient and 3 direction. Gradient is tested first, so it
		// wins if both it and direction were checked; with only height checked, 1 remains.
		int     mode = 1;

		cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		AppSettings.hardwareKey.setBusy(true);
		setCursor(cursor);

		if (gradientCheckBox.isSelected()) mode = 2;
		else
			if (directionCheckBox.isSelected())  mode = 3;

		settings = new GridLayout();
		settings.type = mode;
		// The fields are parsed in order and the first bad one skips the rest: shading text "x"
		// leaves shading and both transparencies unparsed. Float.parseFloat ignores surrounding
		// whitespace.
		try
		{
			settings.classInterval  = Float.parseFloat( intervalField.getText() );
			settings.shading        = Float.parseFloat( shadingField.getText() );
			settings.transparency2D = Float.parseFloat( transparency2DField.getText() );
			settings.transparency3D = Float.parseFloat( transparency3DField.getText() );
		}
		catch ( NumberFormatException e )
		{
			JOptionPane.showMessageDialog(this, "Ungueltige Eingabe einer Zahl", "Fehler", JOptionPane.ERROR_MESSAGE);
			// A false result keeps the dialog open through OkListener4 and skips the computation
			// below.
			settingsAccepted = false;
		}
		// Colors are copied even when parsing failed; the computation is skipped in that case.
		settings.color1       = fillColor;
		settings.color2       = lineColor;
		settings.color3       = gridColor;
		settings.color4       = edgeColor;

		if (settingsAccepted)
		{
			// fileName is updated from the field only when the numbers parse. A path naming no
			// existing file still counts as accepted but leaves surfaceResult unchanged.
			fileName = fileField.getText();
			File file = new File(fileName);
			if  (file.exists())
			{
				surfaceResult = SurfaceComputer.computeSurface(getSurfaceName(), fileName, settings);
			}
		}

		cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(cursor);
		AppSettings.hardwareKey.setBusy(false);
		return settingsAccepted;
	} // end of applySettings

	private ActionListener modeListener()
	{
		return new ModeSelectListener(this);
	}  // end of modeListener

	public String   getResult()
	{
		return result;
	}

	/**
	 * Overrides Component.getName to return the file path last taken from the field, or "-" right
	 * after open(), instead of a component name.
	 */
	@Override
	public String   getName()
	{
		return fileName;
	}

	/**
	 * Read live from the field, so it gives the current text rather than the name used in the last
	 * computation.
	 */
	public String getSurfaceName()
	{
		return surfaceNameField.getText();
	}

	public ContourGridView getSurfaceResult()
	{
		return surfaceResult;
	}

	private ActionListener fillColorListener()
	{
		return new FillColorListener(this);
	}

	private ActionListener lineColorListener()
	{
		return new LineColorListener(this);
	}


	private ActionListener gridColorListener()
	{
		return new GridColorListener(this);
	}

	private ActionListener edgeColorListener()
	{
		return new EdgeColorListener(this);
	}

	private ActionListener okListener()
	{
		return new OkListener4(this);
	}  // end of okListener

	private ActionListener browseListener()
	{
		return new GridFileChooserListener(this);
	}

	/**
	 * Resets the path to "-" and disables OK before showing. Because the dialog is modal, the call
	 * returns only once the dialog is hidden; result and surfaceResult are not reset here.
	 */
	public void open()
	{
		this.setLocationRelativeTo(AppSettings.mainFrame);
		this.fileField.setText("-");
		this.fileName="-";
		this.okButton.setEnabled(false);
		super.setVisible(true);
	}


} // end of class SurfaceDialog
