/*
 * Builds a modal dialog for saving a project: a save button next to a read-only path field, three
 * layer option checkboxes, and OK and Cancel buttons, each wired to its own listener.
 * Package-visible fields such as result, filePathField, okButton and projectPath are reachable by
 * those listeners in the same package. showDialog clears the path field and disables OK on each
 * showing, and since the dialog is modal it blocks until hidden; the caller then reads
 * getProjectPath and the three option getters.
 */
package app.dialogs;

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
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.terrain.ProjectLoader;

/**
 * A dialog for saving a project with its layer settings
 */
 @SuppressWarnings("serial")
 public class SaveDialog extends JDialog
   {
	private JCheckBox polygonsCheckBox;

	private JCheckBox basisTinCheckBox;

	private JCheckBox topTinCheckBox;

	/**
	 * Starts as the cancel value; closing the window only hides the dialog and leaves it as is.
	 */
	String result = "Canceld";
   	JTextField filePathField;
   	private JLabel titleLabel;
	String projectPath = null;
	JButton okButton;
	JButton saveButton;
	Frame parentFrame;
    JDialog self;
    ProjectLoader project = null;
    /**
     * The constructor always overwrites this default with its ext argument, even when that is
     * null.
     */
    String fileExtension = "gsipr";

    public SaveDialog( Frame parent, String title, String ext )
    {
        super( parent, title );
        fileExtension = ext;

        parentFrame = parent;
        self = this;
        // Changes the shared ToolTipManager, so heavyweight tooltip popups apply to every
        // component in the application, not only this dialog.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled( false ); 
        addWindowListener( new ProjectSaveCloseListener( this ) );
        setModal( true );
        toFront();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setLayout( gridbag );

        // The title takes a whole row, anchored north with 20 pixels below it; later rows switch
        // to left alignment with smaller insets.
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets( 0,0,20,0 );
        titleLabel = new JLabel( AppSettings.translate("Projekt speichern") );
        titleLabel.setForeground( new Color(0,0,0) );
        this.getContentPane().add( titleLabel, c );

        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.insets = new Insets( 0,10,10,0 );

        ////////// file selection field ///////
        //////////Put save button in to panel///////////
		//		 Get an icon to place on the button
        c.gridwidth = 1;
		ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SAVE.GIF", this));
		//        Create a button
		saveButton = new JButton( icon );
		saveButton.setToolTipText( AppSettings.translate("Projektdatei") );
		// place icon units
		saveButton.setHorizontalTextPosition( SwingConstants.CENTER );
		saveButton.setVerticalTextPosition ( SwingConstants.BOTTOM );
		saveButton.addActionListener( createSaveListener() );
		saveButton.setVisible( true );
		this.getContentPane().add( saveButton, c );

		filePathField = new JTextField("", 20);
		filePathField.setEditable(false);
		gridbag.setConstraints(filePathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add( filePathField, c );

		// options ///////
		JLabel optionsLabel = new JLabel( AppSettings.translate("Einstellungen der Schichten") );
		optionsLabel.setForeground( new Color(0,0,0) );
        // gridwidth is still REMAINDER here, so the options label gets a row of its own.
        this.getContentPane().add( optionsLabel, c );

	    // Polygons start checked and both TIN options unchecked; the three boxes share one row.
	    polygonsCheckBox = new JCheckBox( AppSettings.translate("Polygone hinzufuegen"), true);
		polygonsCheckBox.setToolTipText( AppSettings.translate("Anhaengen von Polygonen an Schicht ein/aus") );
		c.gridwidth = 1;
        this.getContentPane().add( polygonsCheckBox, c );

		basisTinCheckBox = new JCheckBox( AppSettings.translate("Basis-TIN"), false);
		basisTinCheckBox.setToolTipText( AppSettings.translate("Basis-TIN mit einlesen") );
		c.gridwidth = 1;
        this.getContentPane().add( basisTinCheckBox, c );

		topTinCheckBox = new JCheckBox( AppSettings.translate("Top-TIN"), false);
		topTinCheckBox.setToolTipText( AppSettings.translate("Top-TIN mit einlesen") );
		c.gridwidth = GridBagConstraints.REMAINDER;
        this.getContentPane().add( topTinCheckBox, c );

		//////////Put OK button in to panel///////////
        okButton = new JButton( AppSettings.translate("OK") );
	    okButton.addActionListener( createOkListener() );
        // The add call below passes c with gridwidth 1, which replaces the constraints set here,
        // so OK and Cancel end up in one row.
        gridbag.setConstraints(okButton, c);
	    c.gridwidth = 1;
        this.getContentPane().add( okButton, c );
	    // OK starts disabled, and showDialog disables it again on each showing.
	    okButton.setEnabled(false);

	    //////////Put Cancel button in to panel///////////
	    JButton cancelButton = new JButton( AppSettings.translate("Abbruch") );
	    cancelButton.addActionListener( createCancelListener() );
	    gridbag.setConstraints(cancelButton, c);
        this.getContentPane().add( cancelButton, c );

	    pack();
	
		// Adds 20 pixels of padding to the packed size before fixing it.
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
		 return new SaveDialogCancelListener( this );
	 }

	public boolean isAddPolygons()
	{
		// Each option getter reads its checkbox live, so the value reflects the box's state at the
		// moment of the call.
		return polygonsCheckBox.isSelected();
	}

	public boolean isBasisTin()
	{
		return basisTinCheckBox.isSelected();
	}

	public boolean isTopTin()
	{
	    return topTinCheckBox.isSelected();
	}

	public String getProjectPath()
	{
		return projectPath;
	}

 	/**
 	 * Ok Listener method
 	 * 
 	 * @return the ok button listener
	 */
    private ActionListener createOkListener()
    {
        return new SaveDialogOkListener( this );
    }
    
    /**
     * Get the save button listener
     * 
     * @return a listener to choose a file name for the project
     */
    private ActionListener createSaveListener()
    {
        return new SaveDialogBrowseListener( this );
     }


	/**
	 * Display the project file saver
	 */
	public void showDialog()
	{
   	   this.setLocationRelativeTo( AppSettings.mainFrame );
   	   // Clearing the field and disabling OK drops any path from an earlier showing, so each use
   	   // of the dialog starts without a path.
   	   this.filePathField.setText( "" );
	   okButton.setEnabled( false );
       setVisible( true );
	 }
    }
