/*
 * Builds a modal dialog that asks for a grid file path, a cell size and the minimum and maximum
 * corner coordinates. The browse button leads to chooseGridFile, which opens a save chooser and,
 * when a path is chosen, stores it, shows it and enables OK. The OK and Cancel listeners store
 * "OK" or the cancel value in result and hide the dialog, while closing the window only hides it.
 * A caller may preset the fields, calls showDialog, which blocks until the dialog is hidden, and
 * then reads getResult and the getters, which parse the field text at that moment.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.FileDialogs;
import geometry.RangeValidator;

/**
 * A dialog for describing a grid and the file to save it in
 */
 public class GridDialog extends JDialog
{
	/**
	 * Starts as the cancel value and only the OK and Cancel listeners change it, so closing the
	 * window keeps its last value.
	 */
	String result = "Canceld";
	private JTextField cellSizeField = new JTextField( 10 );
	private JTextField filePathField = null;
	private JButton okButton = null;
	private JButton browseButton = null;
	/**
	 * Holds the last chosen path; chooseGridFile nulls it while its chooser is open and restores
	 * it from the path field if the chooser is dismissed.
	 */
	private String selectedPath = "";
	private Frame parentFrame = null;
	/**
	 * Scratch holder reused for each field's initial text, not a lasting setting.
	 */
	private String defaultValue = null;
	private JTextField xMinField = new JTextField( 10 );
	/**
	 * One validator instance is shared by all four coordinate fields.
	 */
	private RangeValidator fieldListener = null;
	private RangeValidator cellSizeListener = null;
	private JLabel xMinLabel;
	private JLabel yMinLabel;
	private JLabel xMaxLabel;
	private JLabel yMaxLabel;
	private JLabel cellSizeLabel;
    private JTextField xMaxField = new JTextField( 10 );
	private JTextField yMinField = new JTextField( 10 );
	private JTextField yMaxField = new JTextField( 10 );
	
	/**
	 * Describe the grid to export
	 */
	public GridDialog( Frame parent, String title )
	{
		super( parent, title );
		this.parentFrame = parent;
		setLocationRelativeTo( parent );
		addWindowListener( new GridDialogCloseListener2( this ) );
		// Being modal, the setVisible(true) in showDialog blocks the caller until a listener hides
		// the dialog.
		setModal( true );
		toFront();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout( gridbag );
			
		
		// With GridBagLayout, gridwidth 1 places the next component beside the previous one and
		// REMAINDER ends the row, giving the rows browse plus path, cell size, X-Min plus Y-Min,
		// X-Max plus Y-Max, and OK plus Cancel.
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = new Insets( 0,10,10,0 );

		////////// browse field ///////
		//////////Put file open button in to panel///////////
	   	c.gridwidth = 1;
		//		 Get an icon to place on the button
		ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
		//        Create a button
		browseButton = new JButton( icon );
		browseButton.setToolTipText( AppSettings.translate("Auswahl des Dateinamen des Grid") );
		// place icon units
		browseButton.setHorizontalTextPosition( SwingConstants.CENTER );
		browseButton.setVerticalTextPosition ( SwingConstants.BOTTOM );
		browseButton.addActionListener( createBrowseListener() );
		browseButton.setVisible( true );
		this.getContentPane().add( browseButton, c );

		filePathField = new JTextField("", 25);
		// Read-only, so the path can change only through the chooser.
		filePathField.setEditable(false);
		gridbag.setConstraints(filePathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( filePathField, c );

		///////////Cell size field //////////////////////
		cellSizeLabel = new JLabel( AppSettings.translate("Zellengroesse") );
		cellSizeLabel.setForeground( new Color(0,0,0) );
		c.gridwidth = 1;
		this.getContentPane().add( cellSizeLabel, c );
		
		defaultValue = "25";
		cellSizeField.setText( defaultValue );
		// The cell-size field gets its own validator, built with 0.1f and 10000.0f, listening on
		// both Enter and focus loss.
		cellSizeListener = new RangeValidator( 0.1f, 10000.0f, 0 );
		cellSizeField.addActionListener( cellSizeListener );
		cellSizeField.addFocusListener( cellSizeListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( cellSizeField, c );

 		/////////// Minimum and maximum coordinates ////////////////////
		c.gridwidth = 1;
		xMinLabel = new JLabel( AppSettings.translate( "Gridbereich X-Min:" ) );
		xMinLabel.setForeground( new Color(0,0,0) );
		c.gridwidth = 1;
		this.getContentPane().add( xMinLabel, c );
		
		defaultValue = "0";
		xMinField.setText( defaultValue );
		fieldListener = new RangeValidator( -1000000000, 1000000000, 0 );
		xMinField.addActionListener( fieldListener );
		xMinField.addFocusListener( fieldListener );
		this.getContentPane().add( xMinField, c );
		yMinLabel = new JLabel( AppSettings.translate(" Y-Min:"));
		yMinLabel.setForeground( new Color(0,0,0) );
		c.gridwidth = 1;
		this.getContentPane().add( yMinLabel, c );
		defaultValue = "0";
		yMinField.setText( defaultValue );
		yMinField.addActionListener( fieldListener );
		yMinField.addFocusListener( fieldListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( yMinField, c );

	    c.gridwidth = 1;
		xMaxLabel = new JLabel( AppSettings.translate( "Gridbereich X-Max:" ) );
		xMaxLabel.setForeground( new Color(0,0,0) );
		c.gridwidth = 1;
		this.getContentPane().add( xMaxLabel, c );
		defaultValue = "0";
		xMaxField.setText( defaultValue );
		xMaxField.addActionListener( fieldListener );
		xMaxField.addFocusListener( fieldListener );
		this.getContentPane().add( xMaxField, c );
		yMaxLabel = new JLabel( AppSettings.translate(" Y-Max:") );
		yMaxLabel.setForeground( new Color(0,0,0) );
		c.gridwidth = 1;
		this.getContentPane().add( yMaxLabel, c );
		defaultValue = "0";
		yMaxField.setText( defaultValue );
		yMaxField.addActionListener( fieldListener );
		yMaxField.addFocusListener( fieldListener );
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( yMaxField, c );


		//////////Put OK button in to panel///////////
		okButton = new JButton( AppSettings.translate("OK") );
		okButton.addActionListener( createOkListener() );
		
		c.gridwidth = 1;
		this.getContentPane().add( okButton , c );
		// OK stays disabled until chooseGridFile accepts a path, so the dialog cannot return "OK"
		// without a file.
		okButton.setEnabled(false);

		//////////Put Cancel button in to panel///////////
		JButton cancelButton = new JButton( AppSettings.translate("Abbruch"));
		cancelButton.addActionListener( createCancelListener() );
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(cancelButton, c);
		this.getContentPane().add( cancelButton, c );

		pack();
		
		// Adds 20 pixels each way to the packed size as padding before the size is fixed.
		setSize( getWidth() + 20, getHeight() + 20 );
		setResizable( false );
	}
	
	/**
	 * Cancel Listener method
	 * 
	 * @return the Cancel button listener
	 */
	private ActionListener createCancelListener()
	 {
		 return new GridDialogCancelListener(this);
	 }

	public String getResult()
	 {
	    return result;
	 }

	/**
	 * The cell size entered in the dialog
	 * 
	 * @return the cell size to build
	 */
	public float getCellSize()
	{
		// Parses the field text as it stands; text that Float.parseFloat cannot read, including an
		// empty field, throws NumberFormatException here.
		return Float.parseFloat( cellSizeField.getText() );
	}

	/**
	 * The selected file name in the dialog
	 * 
	 * @return the file name
	 */
	public String getSelectedPath()
	{
		return selectedPath;
	}
	
	/**
	 * The southwest coordinates for the grid to build
	 * 
	 * @return the southwest corner
	 */
	public Point2D.Float getMinPoint()
	{
		// Both corners pass through text, so a double given to setMinPoint comes back rounded to
		// float.
		float xMin = Float.parseFloat(	xMinField.getText() );
		float yMin = Float.parseFloat( yMinField.getText()  );
        return new Point2D.Float(xMin,yMin);
	}

	/**
	 * Choose a file name to save a grid in
	 */
	void chooseGridFile()
	{
      // Nulling first and restoring from the field in the else branch means a dismissed chooser
      // yields the previous path, or "" if none was chosen yet.
      selectedPath = null;
      // aTypes holds the translated labels and aDescriptions the matching extension codes, paired
      // by index.
      Vector aTypes = new Vector();
 	  Vector aDescriptions = new Vector();
 	  aTypes.add( new String( AppSettings.translate("GeoObject Raster *.RST") ));
	  aDescriptions.add( new String("RST"));
  	  aTypes.add( new String( AppSettings.translate("Binaeres Grid *.BGRID") ));
	  aDescriptions.add( new String("BGRID"));
      aTypes.add( new String( AppSettings.translate("SURFER ASCII-Grids *.grd") ));
	  aDescriptions.add( new String("GRD"));
  	  aTypes.add( new String( AppSettings.translate("ESRI ASCII-grids *.ASC") ));
	  aDescriptions.add( new String("ASC"));

  	  String filePath =  FileDialogs.saveFile( AppSettings.translate("Grid speichern"), aTypes,
  			  								   aDescriptions, this.parentFrame);
      // A dismissed chooser leaves the path, its field and the OK button unchanged.
      if ( filePath != null )
      {
	    selectedPath = filePath;
	    filePathField.setText( selectedPath );
	    okButton.setEnabled(true);
	  }
      else selectedPath = filePathField.getText();
	}
	
	/**
	 * The northeast coordinate for the grid to build
	 * 
	 * @return the northeast corner
	 */
	public Point2D.Float getMaxPoint()
	{
		float xMax = Float.parseFloat(	xMaxField.getText() );
		float yMax = Float.parseFloat( yMaxField.getText()  );
        return new Point2D.Float(xMax,yMax);
	}

 	/**
 	 * Ok Listener method
 	 * 
 	 * @return the ok button listener
	 */
    private ActionListener createOkListener()
    {
        return new GridDialogOkListener(this);
    }
    
    /**
     * Get the browse button listener
     * 
     * @return a listener to choose a file name for a grid
     */
    private ActionListener createBrowseListener()
    {
        return new GridDialogBrowseListener(this);
    }

 	public void setCellSize(float cellSize) 
 	{
 	   // Float.toString writes 25.0f as "25.0", which getCellSize parses back unchanged.
 	   this.cellSizeField.setText( Float.toString( cellSize ) );
 	}

 	public void setMinPoint(Point2D.Double minPoint) 
 	{
 	   this.xMinField.setText( AppSettings.numberFormat.format( minPoint.x ) );
 	   this.yMinField.setText( AppSettings.numberFormat.format( minPoint.y ) );
 	}


 	public void setMaxPoint(Point2D.Double maxPoint)
	{
 	   this.xMaxField.setText( AppSettings.numberFormat.format( maxPoint.x ) );
 	   this.yMaxField.setText( AppSettings.numberFormat.format( maxPoint.y ) );
	}

 	public void showDialog()
	{
	   // Centres on AppSettings.mainFrame rather than the constructor's parent, then blocks until
	   // OK, Cancel or closing the window hides the dialog.
	   this.setLocationRelativeTo( AppSettings.mainFrame );
	   this.setVisible(true);
	}
   
 }
