/*
 * Modal dialog for choosing which boreholes to load: the user picks a master table, a layer table
 * and a numeric sample table, moves borehole names from the source list into the selection list,
 * and confirms. The listener classes in this package keep a reference to the dialog and read and
 * write its package-private fields directly, so the dialog is the state they share. open() resets
 * the paths and the selection, then blocks until a listener hides the dialog. OK first calls
 * loadSelection, which hands the files to the loader created when the master table was chosen. The
 * OK button starts disabled and the listeners switch it on and off.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import app.resources.JarImageLoader;
import app.terrain.BoreholeLoader;

/**
 * Das ist das Fenster zum Hinzuladen von Boden-Stammdaten
 * sowie der zugehoerigen Schicht- und Probendaten.
 */
public class BoreholeSelectionDialog extends JDialog {

	  /**
	   * Static, so every dialog instance shares one selection. open() clears it, and the add,
	   * insert and remove listeners edit it in place and then pass it to selectionList.setListData
	   * to redraw.
	   */
	  static Vector selection = new Vector();
	  /**
	   * Lines read from the master table by BrowseMasterListener; null until a master table has
	   * been loaded.
	   */
	  Vector boreholes;
	  private static JScrollPane selectionScrollPane;
	  JList sourceList;  
	  /**
	   * Created by BrowseMasterListener when an existing master file is chosen; loadSelection
	   * skips every file while it is null.
	   */
	  BoreholeLoader tableReader;
	  /**
	   * Stays "Canceld" unless OkListener12 sets "OK"; CancelListener12 writes "Canceld" again,
	   * and getResult reports the value after open() returns.
	   */
	  String result = "Canceld";
	  JLabel sourceHeaderLabel;
	  JLabel sourceCountLabel;
	  JLabel selectionCountLabel;
	  JTextField objectNameField;
	  JButton okButton;
	  JButton layerBrowseButton;
	  JButton numericBrowseButton;
	  JButton masterBrowseButton;
	  /**
	   * Parent frame, passed to FileDialogs.openFile by the browse listeners.
	   */
	  Frame owner;
	  JTextField layerPathField;
	  /**
	   * Set to "-" by open(), replaced by BrowseLayerListener and again by the field text in
	   * loadSelection; AddSelectedListener2 and InsertSelectedListener3 compare it with "-" to
	   * decide whether to enable OK.
	   */
	  String layerPath;
	  String numericPath;
	  JList selectionList;
	  JTextField masterPathField;
	  JTextField numericPathField;
	  /**
	   * Set only by open() and BrowseMasterListener; unlike the layer and numeric paths, it is not
	   * re-read from its text field before loading.
	   */
	  String masterPath;
	  /**
	   * Maps selection entries to BoreholeProfile objects. The loader fills it from the master
	   * table, and loadSelection looks profiles up in it.
	   */
	  private Hashtable boreholeData;

	  /** Der Konstruktor erwartet ein existierendes Frame als
	   * Parameter ("Owner") sowie den Dialogtitel und ein gueltiges
	   * Bohrdatenarray
	   */
	  public BoreholeSelectionDialog(Frame owner,  String title, Hashtable boreholeData ) {
	  	super(owner,  title);
	  	this.owner=owner;	
	  	this.boreholeData = boreholeData;	
	
	    // Switches the application-wide ToolTipManager to heavyweight tooltip popups, which
	    // affects every component, not just this dialog.
	    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

	    
	    // Closing the window only hides the dialog; see DialogCloseListener7.
	    this.addWindowListener(new DialogCloseListener7(this));
	   
	    // Modal, so setVisible(true) in open() blocks the caller until a listener hides the
	    // dialog.
	    setModal(true);	    
	    
	    
	    toFront();
	    
	
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();

	    // add(component, c) records c as it is at that call, so each gridwidth change must come
	    // before the add it is meant for. REMAINDER ends a row and 1 continues it. The rows are:
	    // three browse-button and path pairs, the name row, three header labels, then the source
	    // list, button column and selection list, then OK and Cancel.
	    getContentPane().setLayout(gridbag);
	    c.anchor=GridBagConstraints.WEST;
	
	    
	    
	    c.gridwidth = 1;
	    c.insets=new Insets(0, 10, 10, 0);
	    c.gridwidth = 1;

	    
	    // Stammdatendateiwahl
	    
    ImageIcon imageIcon = new ImageIcon (JarImageLoader.loadImageAndWait (AppSettings.classPath,"images/OPEN.GIF",this));
    

    // All three browse buttons share the one icon loaded from the jar.
    masterBrowseButton   =  new JButton (imageIcon);
    masterBrowseButton.setToolTipText( AppSettings.translate( "DB-Tabelle der Bohrungs-Stammdaten auswaehlen"));		
    masterBrowseButton.setHorizontalTextPosition (AbstractButton.CENTER);
    masterBrowseButton.setVerticalTextPosition (AbstractButton.BOTTOM);
    masterBrowseButton.addActionListener(masterBrowseListener());
    masterBrowseButton.setVisible(true);
    this.getContentPane().add(masterBrowseButton,c);
    
    masterPathField = new JTextField("",20);
    masterPathField.setEditable(true);
    gridbag.setConstraints(masterPathField, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(masterPathField,c);

    
 
	    
	    // Schichtendateiwahl
	    c.gridwidth = 1;

    layerBrowseButton =  new JButton (imageIcon);
    layerBrowseButton.setToolTipText( AppSettings.translate( "DB-Tabelle der Bohrungs-Schichtdaten auswaehlen"));		
    layerBrowseButton.setHorizontalTextPosition (AbstractButton.CENTER);
    layerBrowseButton.setVerticalTextPosition (AbstractButton.BOTTOM);
    layerBrowseButton.addActionListener(layerBrowseListener());
    layerBrowseButton.setVisible(true);

    this.getContentPane().add(layerBrowseButton,c);


    
    layerPathField = new JTextField("",20);
    layerPathField.setEditable(true);
    gridbag.setConstraints(layerPathField, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(layerPathField,c);

	    
	    // Numerische Datei

	    c.gridwidth = 1;
	    
    numericBrowseButton =  new JButton (imageIcon);
    numericBrowseButton.setToolTipText( AppSettings.translate( "Tabelle der Probendaten auswaehlen"));		
    numericBrowseButton.setHorizontalTextPosition (AbstractButton.CENTER);
    numericBrowseButton.setVerticalTextPosition (AbstractButton.BOTTOM);
    numericBrowseButton.addActionListener(numericBrowseListener());
    numericBrowseButton.setVisible(true);
    this.getContentPane().add(numericBrowseButton,c);

    
    
    
    
    numericPathField = new JTextField("",20);
    numericPathField.setEditable(true);
    gridbag.setConstraints(numericPathField, c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(numericPathField,c);

	    
	    // Name des Objektes

    JLabel objectNameFieldLabel       =  new JLabel( AppSettings.translate( "Name des Objektes") );
    objectNameFieldLabel.setForeground (new Color (0, 0, 0));

    c.gridwidth = 1;
    this.getContentPane().add(objectNameFieldLabel,c);
    objectNameField       =  new JTextField(20); // name
    // Placeholder name until a master table is picked; BrowseMasterListener then replaces it with
    // the lower-cased file name.
    objectNameField.setText("-");
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(objectNameField,c);
    // Selektionslisten
    c.gridwidth = 1;
    sourceHeaderLabel      =  new JLabel( AppSettings.translate( ".     Bohrungen     .") );
    sourceHeaderLabel.setForeground (new Color (0, 0, 0));
    gridbag.setConstraints(this.sourceHeaderLabel,c);
    getContentPane().add(sourceHeaderLabel,c);

    
    sourceCountLabel              =  new JLabel( AppSettings.translate( ".   Ausgewaehlt"));
    sourceCountLabel.setForeground (new Color (0, 0, 0));
    gridbag.setConstraints(this.sourceCountLabel,c);
    getContentPane().add(sourceCountLabel,c);

    selectionCountLabel       =  new JLabel( AppSettings.translate( ".     Selektion    ." ));
    selectionCountLabel.setForeground (new Color (0, 0, 0));

    gridbag.setConstraints(this.selectionCountLabel,c);
    c.gridwidth = GridBagConstraints.REMAINDER;
    getContentPane().add(selectionCountLabel,c);

    Dimension scrollPanePreferred = new Dimension(100,100);
        
    // Quellenliste
    
    
    c.gridwidth = 1;

   
    // Placeholder rows, shown until BrowseMasterListener replaces them with the lines of the
    // master table.
    String[] textValues = new String[]{AppSettings.translate("Kein Eintrag")," "," "};
    
    sourceList = new JList(textValues);
    // The prototype value fixes cell width and height from this string's size, so rows are not
    // measured one by one.
    sourceList.setPrototypeCellValue("Dies ist ein Bohrname");
    sourceList.addListSelectionListener(sourceSelectionListener());


    
    
    
    JScrollPane sourceScrollPane = new JScrollPane( sourceList );       	
    sourceScrollPane.setPreferredSize(scrollPanePreferred);
    sourceScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    gridbag.setConstraints(sourceScrollPane,c);
    // Added without constraints, so the layout uses the ones registered by setConstraints just
    // above, with gridwidth 1.
    getContentPane().add(sourceScrollPane);



    // Buttonkolonne

    JPanel buttonPanel = new JPanel();
    // The buttons get their own GridBagLayout with REMAINDER after each one, which stacks them
    // vertically; the whole panel fills one cell between the two lists.
    GridBagLayout bGridbag = new GridBagLayout();
    GridBagConstraints bc = new GridBagConstraints();
    buttonPanel.setLayout(bGridbag);		
    
    bc.insets=new Insets(0, 10, 10, 0);
    
    JButton addAllButton = new JButton( AppSettings.translate( "Alle Hinzufuegen->>"));

    addAllButton.addActionListener(addAllListener());
    bGridbag.setConstraints(addAllButton, bc);
    bc.gridwidth = GridBagConstraints.REMAINDER;		
    buttonPanel.add(addAllButton,bc);
    addAllButton.setEnabled(true);

      		
    JButton addSelectedButton = new JButton( AppSettings.translate( "Hinzufuegen->"));
    addSelectedButton.setToolTipText( AppSettings.translate( "Ausgewaehlte Bohrungen anhaengen"));		

    addSelectedButton.addActionListener(addListener());
    bGridbag.setConstraints(addSelectedButton, bc);
    bc.gridwidth = GridBagConstraints.REMAINDER;		
    buttonPanel.add(addSelectedButton,bc);
    addSelectedButton.setEnabled(true);
      		
    JButton insertSelectedButton = new JButton( AppSettings.translate( "Einfuegen   ->"));
    insertSelectedButton.setToolTipText( AppSettings.translate( "Ausgewaehlte Bohrungen einfuegen"));		

    insertSelectedButton.addActionListener(insertListener());
    bGridbag.setConstraints(insertSelectedButton, bc);
    bc.gridwidth = GridBagConstraints.REMAINDER;		
    buttonPanel.add(insertSelectedButton,bc);
    insertSelectedButton.setEnabled(true);
      		
    JButton deleteSelectedButton = new JButton( AppSettings.translate( "Loeschen   <-"));
    deleteSelectedButton.setToolTipText( AppSettings.translate( "Ausgewaehlte Bohrungen  aus Selektion loeschen"));		

    deleteSelectedButton.addActionListener(removeListener());
    bc.gridwidth = 1;
    bGridbag.setConstraints(deleteSelectedButton, bc);
    bc.gridwidth = GridBagConstraints.REMAINDER;		
    buttonPanel.add(deleteSelectedButton,bc);
    deleteSelectedButton.setEnabled(true);
    getContentPane().add(buttonPanel,c);									
  			

    // Selektionsliste

    c.gridwidth = 1;
    // Built on the shared selection Vector. JList does not notice later edits to the Vector, so
    // the listeners call setListData after each change.
    selectionList = new JList(selection);
    selectionList.setPrototypeCellValue("Dies ist ein Bohrname");
 
    selectionScrollPane = new JScrollPane(selectionList);
    selectionScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    selectionScrollPane.setPreferredSize(scrollPanePreferred);
    gridbag.setConstraints(selectionScrollPane,c);
    c.gridwidth = GridBagConstraints.REMAINDER;		
    getContentPane().add(selectionScrollPane,c);


    // OK,Abbruch
    okButton = new JButton( AppSettings.translate( "OK"));
    okButton.addActionListener(okListener());
    gridbag.setConstraints(okButton, c);
    c.gridwidth = 1;
    getContentPane().add(okButton,c);
    // OK starts disabled, and open() disables it again on every call.
    okButton.setEnabled(false);
    
    JButton cancelButton = new JButton( AppSettings.translate( "Abbruch"));            		
    cancelButton.addActionListener(cancelListener());
    gridbag.setConstraints(cancelButton, c);
    getContentPane().add(cancelButton,c);

  		// Empty here; open() sets both to "-" before the dialog is shown.
  		layerPath = "";
  		masterPath = "";
		this.pack();
		// Packs to the preferred size, then adds a 40-pixel margin in each direction before
		// locking the size.
		this.setSize(this.getWidth()+40,this.getHeight()+40);
    this.setResizable(false);
	  }
 
  
  // ButtonListener 
  
  private ActionListener cancelListener(){
		ActionListener al = new CancelListener12(this);
  	return al;
	}	
	private ActionListener addListener(){
		ActionListener al = new AddSelectedListener2(this);
  	return al;
	}	
	private ActionListener addAllListener(){
		ActionListener al = new AddAllListener(this);
  	return al;
	}	
	
	/**
	 * Returns the live field text, which can differ from the layerPath field until loadSelection
	 * copies it across.
	 */
	public String getLayerPath (){
		return layerPathField.getText();
	
	}
  	
	public String getNumericPath (){
		return this.numericPathField.getText();
	} 	
	
	 /**
	  * Runs from OkListener12. It reads the layer and numeric paths from their fields, then loads
	  * in a fixed order: the master table into boreholeData, then the layer samples, then the
	  * numeric parameters. Each step runs only when its file exists and tableReader has been
	  * created.
	  */
	 void loadSelection () {
		
		layerPath = layerPathField.getText();
    numericPath = numericPathField.getText();
    
    
    if ((new File(masterPath)).exists() & tableReader != null)
				tableReader.loadBoreholes (boreholeData,   masterPath);
		
	    
    if ((new File(layerPath)).exists() & tableReader != null)
    	 tableReader.readSampleFile ( layerPath);

		    // Printed whether or not any file was actually read.
		    System.out.println("Logs loaded");
		    if ((new File(numericPath)).exists() & tableReader != null) {		    
	    	
	  	  // Before the parameter file is read, the log layout receives the selected names. Each
	  	  // selected profile found in boreholeData has its segments cleared and that layout
	  	  // attached; names missing from the map are skipped.
	  	  AppSettings.hardwareKey.getLogLayout().setBoreholeNames(selection);
	  	  
	  	  for (int i=0;i<selection.size();i++) {  
					BoreholeProfile borehole = (BoreholeProfile) boreholeData.get(selection.get(i));
					if (borehole != null) 
					{
						borehole.clearSegments();
						borehole.setLayout(AppSettings.hardwareKey.getLogLayout());
					}    	   
	  	  }   
    
	  	  tableReader.readParameterFile ( numericPath);
	   	 	}
	}
	  
	
	
  
  private ActionListener removeListener(){
		ActionListener al = new RemoveSelectedListener3(this);
  	return al;
	}	
	/**
	 * Returns the shared static Vector itself, so a later open() or listener edit is visible to
	 * the caller.
	 */
	public Vector getSelection() {return selection;}
	public String getResult() { return result;}
	/**
	 * Object name as shown in the field: "-" unless BrowseMasterListener or the user changed it.
	 */
	public String getObjectName() { return this.objectNameField.getText();}
	
	private ActionListener insertListener(){
		ActionListener al = new InsertSelectedListener3(this);
  	return al;
	}	
	
	private ActionListener okListener(){
		ActionListener al = new OkListener12(this);
  	return al;
	}	

	private ActionListener numericBrowseListener(){
		ActionListener al = new BrowseNumericListener(this);
  	return al;
	}
	private ActionListener layerBrowseListener(){
		ActionListener al = new BrowseLayerListener(this);
  	return al;
	}
  private ActionListener masterBrowseListener(){
		ActionListener al = new BrowseMasterListener(this);
  	return al;
	}
  
  /**
   * Resets the master and layer paths to "-", clears the shared selection and disables OK, then
   * sizes and shows the dialog. Because the dialog is modal, the call returns only after OK,
   * Cancel or a window close has hidden it. The numeric path field, the object name and the source
   * list keep their previous contents.
   */
  public void open () {
  	this.setLocationRelativeTo(AppSettings.mainFrame);
  	this.masterPathField.setText("-");
  	this.layerPathField.setText("-");
  	this.masterPath = "-";
  	this.layerPath ="-";
  	this.selection.clear();
  	okButton.setEnabled(false);
  	this.pack();
  	// Repeats the 40-pixel margin and also fixes it as the preferred and minimum size.
  	this.setPreferredSize(new Dimension(this.getWidth()+40,this.getHeight()+40));
   	this.setMinimumSize(new Dimension(this.getWidth()+40,this.getHeight()+40));
  	this.setSize(this.getWidth()+40,this.getHeight()+40);
  	super.setVisible(true);
  }
  
  
  
	private ListSelectionListener sourceSelectionListener() {
		ListSelectionListener sl = new SourceSelectionListener(this);
		return sl;		
	}

    
    
  }
