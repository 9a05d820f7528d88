/*
 * A modal dialog for choosing profile sections and turning them into ProfileView objects. The user
 * picks paths through the two open buttons, moves names from boreholeList into selectedNames with
 * the add, insert and remove listeners, and confirms; the listeners share state with the dialog
 * through its package-private fields. confirmSelection() then merges the borehole points of the
 * ProjectLoader store into the caller's Hashtable and passes that table to a BoreholeLoader. It
 * then builds one ProfileView per selected name from the store's segments, an optional background
 * image or raster, and the borehole lines, and appends each to profiles. store is not assigned in
 * this class and must be set before confirmSelection() runs.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;

import app.contour.ContourLayer;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import app.profile.ProfileView;
import app.resources.ImageLoader;
import app.resources.JarImageLoader;
import app.terrain.BoreholeLoader;
import app.terrain.ProjectLoader;
import geometry.Bounds2D;
import geometry.FileUtils;
import geometry.NamedVector;
import geometry.SamplePoint;

public class ProfileSectionDialog extends JDialog 
{
	/** Attributes */

	String result = "Canceld";
	JLabel labelProfiles;
	JLabel labelChoose;
	JLabel labelSelection;
	JButton okButton;
	JButton openDbButton;
	JButton openXmlButton;
	Frame parentFrame;
	JList boreholeList;
	JList selectedList; 
	/**
	 * Collects the ProfileView objects built by confirmSelection(); nothing here clears it, so
	 * each confirmation appends to the earlier results.
	 */
	private Vector profiles = new Vector();
	JTextField xmlPathField;
    JTextField dbPathField;
	/**
	 * The ordered names chosen for profiling; it is the data behind selectedList, and the
	 * listeners refresh that list with setListData after changing it.
	 */
	Vector selectedNames = new Vector();
	String dbPath;
	String xmlPath;
	/**
	 * Starts false and is not changed in this class; AddSelectionListener reads it together with
	 * xmlPath.
	 */
	boolean hasSelection = false;
	private JScrollPane selectedScroll;
	/**
	 * The caller's table keyed by borehole name; confirmSelection() adds entries to it in place,
	 * so the caller sees the new BoreholeProfile objects.
	 */
	private Hashtable boreholes;
	ProjectLoader store;
	
	/** Creates a new instance of ProfileSectionDialog */
	public ProfileSectionDialog(Frame iFrame, String iTitle, Hashtable iTempBoreholes) 
	{
		super(iFrame, iTitle);

		parentFrame = iFrame;	
		boreholes = iTempBoreholes;

		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        
        addWindowListener(new ProfileDialogCloseListener(this));

        setModal(true);
        toFront();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constr = new GridBagConstraints();
        
        getContentPane().setLayout(gridbag);
        
        constr.anchor = GridBagConstraints.WEST;
        constr.gridwidth = 1;
		constr.insets = new Insets(0,10,10,0);

        constr.gridwidth = 1;
        
   	    // A single icon, loaded from images/OPEN.GIF on the class path, is shared by both open
   	    // buttons.
   	    ImageIcon openIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF", this));
        openXmlButton = new JButton(openIcon);
        openXmlButton.setToolTipText(AppSettings.translate("Auswahl der XML-Datei mit Profilschnitten"));
        openXmlButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openXmlButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openXmlButton.addActionListener(projectFileListener());
        openXmlButton.setVisible(true);
        getContentPane().add(openXmlButton,constr);

        xmlPathField=new JTextField("",20);
        xmlPathField.setEditable(true);
        gridbag.setConstraints(xmlPathField,constr);
        constr.gridwidth=GridBagConstraints.REMAINDER;
        getContentPane().add(xmlPathField,constr);
		
        constr.gridwidth = 1;
		
   	    openDbButton = new JButton(openIcon);
        openDbButton.setToolTipText(AppSettings.translate("DB-Tabelle der Bohrungs-Schichtdaten auswaehlen"));
        openDbButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openDbButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openDbButton.addActionListener(dataFileListener());
        openDbButton.setVisible(true);
        getContentPane().add(openDbButton,constr);

        dbPathField=new JTextField("",20);
        dbPathField.setEditable(true);
        gridbag.setConstraints(dbPathField,constr);
        constr.gridwidth=GridBagConstraints.REMAINDER;
        getContentPane().add(dbPathField,constr);
		
        constr.gridwidth = 1;

		// The three header labels sit above the three columns of the next row: the source list,
		// the move buttons and the selection list.
		labelProfiles = new JLabel(AppSettings.translate(".     Profilschnitte    ."));
        labelProfiles.setForeground(new Color(0,0,0));
        gridbag.setConstraints(labelProfiles,constr);
		getContentPane().add(labelProfiles,constr);
		
		labelChoose = new JLabel(AppSettings.translate(".  Auswaehlen  ."));
        labelChoose.setForeground(new Color(0,0,0));
        gridbag.setConstraints(labelChoose,constr);
		getContentPane().add(labelChoose,constr);
		
		labelSelection = new JLabel(AppSettings.translate(".     Selektion    ."));
        labelSelection.setForeground(new Color(0,0,0));
        gridbag.setConstraints(labelSelection,constr);
		constr.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(labelSelection,constr);
		
		constr.gridwidth=1;

        // These are placeholder entries shown until the list receives real names; the prototype
        // value sizes every cell from one string instead of measuring each entry.
        String[] strings = {AppSettings.translate("Kein Eintrag")," "," "};
        boreholeList = new JList(strings);
		boreholeList.setPrototypeCellValue("Dies ist ein Bohrname");
        boreholeList.addListSelectionListener(selectionListener());
        JScrollPane scroll1 = new JScrollPane(boreholeList);
        scroll1.setSize(20,60);
        scroll1.setBorder(BorderFactory.createLoweredBevelBorder());
        gridbag.setConstraints(scroll1,constr);
        // Added without constraints, so the scroll pane uses the ones registered for it by
        // setConstraints above, with gridwidth 1.
        getContentPane().add(scroll1);
		
		// The add, insert and remove buttons are stacked in their own GridBag panel, each ending
		// its row with REMAINDER, and the panel fills the middle cell of the row.
		JPanel moveButtonPanel = new JPanel();
        GridBagLayout gridbag1 = new GridBagLayout();
        GridBagConstraints constr1 = new GridBagConstraints();
        moveButtonPanel.setLayout(gridbag1);

		constr1.insets = new Insets(0,10,10,0);
		
        JButton addButton = new JButton(AppSettings.translate("Anhaengen  ->"));
        addButton.setToolTipText(AppSettings.translate("Ausgewaehlte Profilschnitte an Selektion anhaengen"));
        addButton.addActionListener(addListener());
        gridbag1.setConstraints(addButton,constr1);
        constr1.gridwidth = GridBagConstraints.REMAINDER;
        moveButtonPanel.add(addButton,constr1);
        addButton.setEnabled(true);

        JButton insertButton = new JButton(AppSettings.translate("Einfuegen    ->"));
        insertButton.setToolTipText(AppSettings.translate("Ausgewaehlte Profilschnitte in Selektion einfuegen"));
        insertButton.addActionListener(insertListener());
        gridbag1.setConstraints(insertButton,constr1);
        constr1.gridwidth = GridBagConstraints.REMAINDER;
        moveButtonPanel.add(insertButton,constr1);
        insertButton.setEnabled(true);

        JButton removeButton = new JButton(AppSettings.translate("Loeschen    <-"));
        removeButton.setToolTipText(AppSettings.translate("Ausgewaehlte Profilschnitte aus Selektion loeschen"));
        removeButton.addActionListener(removeListener());
        constr1.gridwidth = 1;
        gridbag1.setConstraints(removeButton,constr1);
        constr1.gridwidth = GridBagConstraints.REMAINDER;
        moveButtonPanel.add(removeButton,constr1);
        removeButton.setEnabled(true);

        getContentPane().add(moveButtonPanel,constr);
		
		constr.gridwidth=1;
        // The JList is built on the selectedNames Vector itself, so it shows that vector's current
        // contents.
        selectedList = new JList(selectedNames);
		selectedList.setPrototypeCellValue("Dies ist ein Bohrname");
        selectedScroll = new JScrollPane(selectedList);
        selectedScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        gridbag.setConstraints(selectedScroll,constr);
		
		constr.gridwidth=GridBagConstraints.REMAINDER;
        getContentPane().add(selectedScroll,constr);
		
        // OK-Button     
        okButton=new JButton(AppSettings.translate("OK"));
        okButton.addActionListener(okAndApplyListener());
        gridbag.setConstraints(okButton,constr);

        constr.gridwidth = 1;
        getContentPane().add(okButton,constr);
        // OK starts disabled, and resetAndShow() disables it again; AddSelectionListener enables
        // it when names are added.
        okButton.setEnabled(false);
  
        // Abbruch-Button
        JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(cancelListener());
        gridbag.setConstraints(cancelButton,constr);
        getContentPane().add(cancelButton,constr);
        
		xmlPath="";
		dbPath="";
		
        pack();
        // The packed size gets a 40-pixel margin in each direction before resizing is turned off.
        setSize(getWidth()+40, getHeight()+40);
        setResizable(false);

	}
    
    /** @return ActionListener */
    private ActionListener cancelListener()
    {
        return new ProfileCancelListener(this);
    }
    /** @return ActionListener */
    private ActionListener addListener()
    {
        return new AddSelectionListener(this);
    }

    void confirmSelection()
    {
    	this.setVisible(false);
    	
    	// The text of the data-file path field is stored in xmlPath and becomes the path passed to
    	// writeBoreholeData below.
    	xmlPath = dbPathField.getText();
	    
	    Vector tempBoreholes = store.getBoreholes();
		SamplePoint borehole;
		
	    for(int ii=0;ii<tempBoreholes.size();ii++)
		{
	    	borehole = (SamplePoint) tempBoreholes.get(ii);
	    	// Entries named "Coordinate" (in any case) are treated as path points rather than
	    	// boreholes, here and in the profile loop below.
	    	if(borehole.name.compareToIgnoreCase("Coordinate") != 0)
	    	{
			    // Existing entries win: a name already in the table keeps its old BoreholeProfile,
			    // and only new names get one built from the point's coordinates, narrowed from
			    // double to float.
			    if (boreholes.get(borehole.name) == null)
			    {
			    	BoreholeProfile bp = new BoreholeProfile(borehole.name,(float)borehole.x,(float)borehole.y,(float)borehole.z);
			    	boreholes.put(bp.getName(), bp);
			    }
	    	}
	    }
	    
	    // The whole merged table, including the entries the caller supplied, goes to
	    // writeBoreholeData.
	    writeBoreholeData(xmlPath, boreholes);
    	
    	Point2D.Double tempPoint;
		// One point object is reused for every coordinate; appendPoint receives the same
		// instance each time.
		tempPoint=new Point2D.Double();
    	
	    for(int ii=0;ii<selectedNames.size();ii++)
        {
        	String currentProfileName = (String) selectedNames.get(ii);
        	
        	ProfileView tempProfile = new ProfileView(currentProfileName);
        	System.out.println("Profilerstellung: "+currentProfileName);
        	// The profile stays disabled while it is filled and is enabled only after it has been
        	// added to profiles.
        	tempProfile.setEnabled(false);
        	
     		Vector currentProfile = store.getProfileSegments(currentProfileName);
		    for(int jj=0;jj<currentProfile.size();jj++)
			{
		    	SamplePoint tempProfileSample = (SamplePoint) currentProfile.get(jj);
		    	// A named sample places the BoreholeProfile stored under that name in the table
		    	// filled above at the sample's x/y; a "Coordinate" sample extends the profile's
		    	// path instead.
		    	if (tempProfileSample.name.compareToIgnoreCase("Coordinate") != 0)
                {
				    BoreholeProfile BoreholeAtSamplePoint = (BoreholeProfile) boreholes.get(tempProfileSample.name);
				    tempProfile.addBorehole(BoreholeAtSamplePoint, tempProfileSample.x, tempProfileSample.y);  
		        }
		    	else
				{
				    tempPoint.x=tempProfileSample.x;
				    tempPoint.y=tempProfileSample.y;
					
				    tempProfile.appendPoint(tempPoint);
				} 				    
			}
		    
		    // The profile label is used as a file path; a null label, or one with no extension,
		    // leaves the profile without a background and without an image source.
		    String tempToLoad = store.getProfileLabel(currentProfileName);
		    RasterGrid tempGrid=null;
		    BufferedImage tempImage=null;
			
    	    if (tempToLoad != null)
            {
                String typeToLoad = FileUtils.getExtension(tempToLoad);
    	        if (typeToLoad != null)
    	        {
                    // The extensions gif, jpg, png, bmp and tif (in any case) are read as images,
                    // and any other extension is treated as a raster grid file; a failed image
                    // load is printed and leaves tempImage null.
                    if ((typeToLoad.compareToIgnoreCase("gif")==0) || (typeToLoad.compareToIgnoreCase("jpg")==0) ||
                            (typeToLoad.compareToIgnoreCase("png")==0) || (typeToLoad.compareToIgnoreCase("bmp")==0) ||
                            (typeToLoad.compareToIgnoreCase("tif")==0))
                    {
                        try
                        {
                            tempImage = ImageLoader.loadBufferedImage(tempToLoad);
                        }
                        catch(Exception e) 
                        {
                            System.out.println(e);
                        }
                    }
                    else
                    {
                        // das Rasterfile laden
                        tempGrid = new RasterGrid(tempToLoad, false);
                        // Four colours, at indexes 0 to 3, go to the ContourLayer below, which
                        // renders the grid into tempImage.
                        Vector tempColors = new Vector();
                        tempColors.add(0, Color.RED);
                        tempColors.add(1, Color.YELLOW);
                        tempColors.add(2, Color.GREEN);
                        tempColors.add(3, Color.BLUE);
						
                        // ueber ein ContourLayer in Bild umwandeln
                        ContourLayer tmp = new ContourLayer(tempColors, 1.0f, 0f, 0f, false, 33f, 66f, tempGrid);
                        tempImage = tmp.getImage();			
                    }
    	            
    	            if (tempImage != null)
    	            {
						// The background is only set when an image was produced, and it is placed
						// using the bounds of this profile's segments from the store.
						Bounds2D temp2 =store.getProfileSegmentsByName(currentProfileName);

    	                tempProfile.setBackgroundImage(tempImage,temp2,tempToLoad);
    			    }
    	            // This runs for every extension that is not null; tempGrid stays null for
    	            // image files, so only raster-based profiles get a grid source.
    	            tempProfile.setImageSource(tempGrid);
				}
	    	}
  	        Vector currentProfileWells = store.getProfileBoreholes(currentProfileName);
	        tempProfile.setLines(currentProfileWells);
  	        // The names are collected in the same order as the line vectors, so name i belongs to
  	        // line i.
  	        Vector currentWellNames = new Vector();
	        for(int ji=0;ji<currentProfileWells.size();ji++)
	        {
	            currentWellNames.add(((NamedVector)currentProfileWells.get(ji)).getName());
	        }
	        tempProfile.setPathNames(currentWellNames);

	        profiles.add(tempProfile);
	        tempProfile.setEnabled(true);			
	    }
    }
    
    /** @return ActionListener */
    private ActionListener removeListener()
    {
        return new RemoveSelectionListener(this);
    }

    public String getResult() 
	{
		return result;
	}
    
    public Vector getProfiles()
    {
    	return profiles;
    }
    
    /** @return ActionListener */
    private ActionListener insertListener()
    {
        return new InsertSelectionListener(this);
    }
    /** @return ActionListener */
    private ActionListener okAndApplyListener()
    {
        return new OkAndApplyListener(this);
    }
    /** @return ActionListener */
    private ActionListener dataFileListener()
    {
        return new DataFileChooseListener(this);
    }
    /** @return ActionListener */
    private ActionListener projectFileListener()
    {
        return new ProjectFileListener(this);
    }
    /** @return ActionListener */
    private ListSelectionListener selectionListener()
    {
        return new LayerSelectionListener(this);
    }
    
    /**
     * Passes the table and path to a BoreholeLoader built with a tab separator, then drops the
     * loader reference and requests a garbage collection once the call returns.
     */
    public void writeBoreholeData(String iXmlPath, Hashtable iBoreholes)
    {
    	BoreholeLoader KeepValues = new BoreholeLoader("\t");
    	
    	KeepValues.loadSamples(iBoreholes,iXmlPath);

	    KeepValues = null;
	    System.gc();
    }

	public void resetAndShow()
	{
		this.setLocationRelativeTo(AppSettings.mainFrame);
	    // Both path fields and both path strings are reset to "-", and earlier selected names are
	    // cleared, so each showing starts with an empty selection and OK disabled; profiles and
	    // result are not reset here.
	    xmlPathField.setText("-");
	    dbPathField.setText("-");
	    dbPath = "-";
	    xmlPath = "-";
	    selectedNames.clear();
	    okButton.setEnabled(false);
            
	    // This call blocks because the dialog is modal and returns once a listener hides the
	    // dialog.
	    super.setVisible(true);
	}
}
