/*
 * Builds a modal project settings dialog with rows for the GVS file, two legend files, the layer
 * description file, the parameter file and the terrain surface, plus tolerance fields when
 * AppSettings.quality is 1. Callers show it through open(), which copies current AppSettings
 * values into the fields and blocks until a listener hides the dialog. The small listener classes
 * call back into package-private members here: file choices load their data at once and, except
 * for the GVS file, also write the path into AppSettings. OK sets result and runs commit() to copy
 * paths and tolerances back, while Cancel and window close skip that copy but leave loaded files
 * loaded.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.ui.MainFrame;
import geometry.FileDialogs;
import geometry.RangeValidator;

/**
 * Modaler Dialog zur Projektkonfiguration.
 *
 * Verwaltet:
 * - GVS-, Schichtbeschreibungs- und Parameterdatei.
 * - Legendendateien fuer Materialien und numerische Parameter (Grenzwerte).
 * - Toleranzwerte (Punktdistanz, Linien- und Z-Toleranz, Modelltiefe und -hoehe).
 * - Auswahl der DGM-Flaeche.
 */
public class GvsSettingsDialog extends JDialog {
	/**
	 * Package-private so the listener classes in this package can write chosen paths into these
	 * fields and use the buttons as dialog parents.
	 */
	JTextField layerField;
	JTextField parameterField;
	/**
	 * Outcome of the last close: OkListener5 sets "OK", CancelListener7 sets "Canceld"; the window
	 * close handler does not touch it and open() does not reset it, so it keeps the value from the
	 * previous close.
	 */
	String result="Canceld";
	JTextField dgmField = new JTextField(10);
	JTextField legendField;
	JTextField thresholdLegendField;
	private JLabel maxLineToleranceLabel;
	private JLabel zToleranceLabel;
	/**
	 * The validators and their listeners exist only when AppSettings.quality is 1; refreshFields
	 * and saveFields reach them only under that same check, so the three conditions must stay in
	 * step.
	 */
	private RangeValidator lineTolerance;
	private RangeValidator zTolerance;
	private JTextField lineToleranceField = new JTextField(10);
	private JTextField heightField = new JTextField(10);
	private JTextField zToleranceField = new JTextField(10);
	private RangeValidator depthLimit;
	private RangeValidator heightLimit;
	private JTextField depthField= new JTextField(10);
	private RangeValidator minDistance;
	private JTextField minDistanceField=new JTextField(10);
	private JLabel minDistanceLabel;
	JLabel boreholeCountLabel;
	JButton okButton;
	JButton legendButton;
	JButton thresholdLegendButton;
	JButton layerButton;
	JButton gvsButton;
	JButton parameterButton;
	/**
	 * Parent for the legend, layer and parameter file dialogs; its refresh methods are called
	 * after new files are loaded.
	 */
	MainFrame owner=null;
	/**
	 * Holds the initial text for each tolerance field and is reassigned before every use.
	 */
	private String defaultValue;
	JButton dgmButton;
	String pendingText="";
	JTextField gvsField;
	JDialog self;
	
	/**
	 * Lays out every row once; each file row is a small panel with an open button and a label
	 * placed with gridwidth 1, followed by a read-only text field with gridwidth REMAINDER that
	 * ends the grid row.
	 */
	public GvsSettingsDialog(MainFrame owner, String title) {
		super(owner,title);
		this.owner=owner;
		self=this;
	    // open() positions the dialog again against the main frame before every show.
	    setLocationRelativeTo(this.owner);
		addWindowListener(new SettingsWindowListener(this));
		// Modal, so the setVisible(true) in open() blocks the caller until OK, Cancel or window
		// close hides the dialog.
		setModal(true);
		toFront();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		// Only the last assignments before the first add take effect: components sit WEST with a
		// 10 pixel left and 4 pixel bottom inset, and gridwidth is set again before each add.
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;		
		constraints.insets=new Insets(0,0,20,0);
		constraints.anchor =GridBagConstraints.WEST;		
		constraints.gridwidth = 1;		   
		constraints.insets=new Insets(0,10,4,0);
		//panel GVS File 
	    JPanel gvsPanel=new JPanel();
	    GridBagLayout gvsL= new GridBagLayout();
	    GridBagConstraints gvsC= new GridBagConstraints();
	    gvsPanel.setLayout(gvsL);
	    gvsC.gridwidth = 1;
	    // The same open icon is loaded separately for each file button.
	    ImageIcon im10=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF",this));
	    gvsButton=new JButton(im10);
	    gvsButton.setToolTipText(AppSettings.translate("Festlegen der GVS-Datei"));
	    gvsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		gvsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	    gvsButton.addActionListener(gvsListener());
	    gvsButton.setVisible(true);
	    gvsPanel.add(gvsButton,gvsC);
		JLabel extLabel = new JLabel(" "+AppSettings.translate("GVS-Datei")+" ");				
		extLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;		
		gvsPanel.add(extLabel,gvsC);	
		getContentPane().add(gvsPanel,constraints);
		gvsField = new JTextField("", 20);
		// Read-only; its text changes only through chooseGvsFile or refreshFields.
		gvsField.setEditable(false);
		layout.setConstraints(gvsField, constraints);
		// REMAINDER makes the text field the last cell of the row, so the next panel starts a new
		// row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(gvsField, constraints);
	//legend file
	   
	    JPanel legendPanel=new JPanel();
	    GridBagLayout legendL= new GridBagLayout();
	    GridBagConstraints legendC= new GridBagConstraints();
	    legendPanel.setLayout(legendL);
	    legendC.gridwidth = 1;
	    ImageIcon im11=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF",this));
	    legendButton=new JButton(im11);
	    legendButton.setToolTipText(AppSettings.translate("Festlegen der Legendendatei"));
	    legendButton.setHorizontalTextPosition(SwingConstants.CENTER);
	    legendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
	    legendButton.addActionListener(legendListener());
	    legendButton.setVisible(true);
	    legendPanel.add(legendButton,legendC);
	    JLabel legendLabel = new JLabel(AppSettings.translate("Legendendatei"));				
		legendLabel.setForeground(new Color(0, 0, 0));
		constraints.gridwidth = 1;
		legendPanel.add(legendLabel,legendC);	
		getContentPane().add(legendPanel,constraints);
	     legendField = new JTextField("", 20);
		legendField.setEditable(false);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(legendField, constraints);
// Threshold parameter legend
		   JPanel thresholdLegendPanel=new JPanel();
		    GridBagLayout thresholdLegendL= new GridBagLayout();
		    GridBagConstraints thresholdLegendC= new GridBagConstraints();
		    thresholdLegendPanel.setLayout(thresholdLegendL);
		    thresholdLegendC.gridwidth = 1;
		    ImageIcon im12=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF",this));
		    thresholdLegendButton=new JButton(im12);
		    thresholdLegendButton.setToolTipText(AppSettings.translate("Festlegen der Legendendatei num. Parameter"));
		    thresholdLegendButton.setHorizontalTextPosition(SwingConstants.CENTER);
		    thresholdLegendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    thresholdLegendButton.addActionListener(thresholdListener());
		    thresholdLegendButton.setVisible(true);
		    thresholdLegendPanel.add(thresholdLegendButton,thresholdLegendC);
		    JLabel thresholdLegendLabel = new JLabel(AppSettings.translate("Legendendatei num. Parameter"));				
		    thresholdLegendLabel.setForeground(new Color(0, 0, 0));
			constraints.gridwidth = 1;
			thresholdLegendPanel.add(thresholdLegendLabel,legendC);	
			getContentPane().add(thresholdLegendPanel,constraints);
		     thresholdLegendField = new JTextField("", 20);
			thresholdLegendField.setEditable(false);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			getContentPane().add(thresholdLegendField, constraints);
	//layer file dialog
		   
		    JPanel layerPanel=new JPanel();
		    GridBagLayout layerL= new GridBagLayout();
		    GridBagConstraints layerC= new GridBagConstraints();
		    layerPanel.setLayout(layerL);
		    layerC.gridwidth = 1;		   
		    ImageIcon im1=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF",this));
		    layerButton=new JButton(im1);
		    layerButton.setToolTipText(AppSettings.translate("Festlegen der Schichtenbeschreibungs-Datei"));
		    layerButton.setHorizontalTextPosition(SwingConstants.CENTER);
			layerButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		    layerButton.addActionListener(layerListener());
		    layerButton.setVisible(true);
		    layerPanel.add(layerButton,layerC);
			JLabel layerLabel = new JLabel(AppSettings.translate("Schichtbeschreibungs-Datei"));				
			layerLabel.setForeground(new Color(0, 0, 0));
			constraints.gridwidth = 1;
			layerPanel.add(layerLabel,layerC);	
			getContentPane().add(layerPanel,constraints);
		     layerField = new JTextField("", 20);
			layerField.setEditable(false);
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			getContentPane().add(layerField, constraints);
		//parameter file Dialog
			   
			    layerC.gridwidth = 1;
			    JPanel parameterPanel=new JPanel();
			    // Reuses the layout manager and constraints object of the layer row instead of
			    // creating its own.
			    parameterPanel.setLayout(layerL);
			   
			    ImageIcon im2=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/OPEN.GIF",this));
			    parameterButton=new JButton(im2);
			    parameterButton.setToolTipText(AppSettings.translate("Festlegen der Parameter-Datei"));
			    parameterButton.setHorizontalTextPosition(SwingConstants.CENTER);
				parameterButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			    parameterButton.addActionListener(parameterListener());
			    parameterButton.setVisible(true);
			    parameterPanel.add(parameterButton,layerC);
				JLabel parLabel = new JLabel(AppSettings.translate("Parameter-Datei"));				
				parLabel.setForeground(new Color(0, 0, 0));
				constraints.gridwidth = 1;				
				parameterPanel.add(parLabel,layerC);	
				getContentPane().add(parameterPanel,constraints);
			     parameterField = new JTextField("", 20);
				parameterField.setEditable(false);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(parameterField, constraints);
		//DGM-Grid
				
				
			    JPanel dgmPanel=new JPanel();
			    GridBagLayout dgmL= new GridBagLayout();
			    GridBagConstraints dgmC= new GridBagConstraints();
			    dgmPanel.setLayout(dgmL);
			  
			  
			    // A text button rather than an icon; DgmSelectListener uses it as parent for its
			    // option and error dialogs, and open() enables it when AppSettings.isStandard is
			    // false.
			    dgmButton=new JButton("DTM");
			    dgmButton.setToolTipText(AppSettings.translate("Auswahl des DGMs"));
			    dgmButton.setHorizontalTextPosition(SwingConstants.CENTER);
			    dgmButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			    dgmButton.addActionListener(this.dgmListener());
			    dgmButton.setVisible(true);
			    dgmPanel.add(dgmButton,dgmC);
				JLabel dgmLabel = new JLabel(AppSettings.translate("DGM Flaeche"));				
				dgmLabel.setForeground(new Color(0, 0, 0));
				constraints.gridwidth = 1;				
				dgmPanel.add(dgmLabel,dgmC);	
				getContentPane().add(dgmPanel,constraints);
			     dgmField = new JTextField("", 20);
				dgmField.setEditable(false);
				constraints.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(dgmField, constraints);
				
		
  		
		// min. point distance 		
        if (AppSettings.quality==1){
        	  minDistanceLabel = new JLabel(AppSettings.translate("min. Punktdistanz"));
   		  minDistanceLabel.setForeground(new Color(0,0,0));		
   		  constraints.gridwidth = 1;
   		  // Within this branch quality is 1, so this test passes and the label is added.
   		  if (AppSettings.quality<3) getContentPane().add(minDistanceLabel,constraints);
   		  defaultValue="1";
   		  minDistanceField.setText(defaultValue);
   		  minDistance= new RangeValidator(0.001f, 10000f, 1f);
   		  // Registered both as action listener, fired on Enter, and as focus listener, so the
   		  // validator sees edits whether the user presses Enter or leaves the field.
   		  minDistanceField.addActionListener(minDistance);
   		  minDistanceField.addFocusListener(minDistance);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(minDistanceField,constraints);
        // max. line Boundary Distance		
		  maxLineToleranceLabel = new JLabel(AppSettings.translate("max. Tolleranz von Linien"));
   		  maxLineToleranceLabel.setToolTipText(AppSettings.translate("max. Tolleranz bei Linienschittpunkten"));
   		  maxLineToleranceLabel.setForeground(new Color(0,0,0));		
   		  constraints.gridwidth = 1;
   		  getContentPane().add(maxLineToleranceLabel,constraints);
		  defaultValue="1";
		  lineToleranceField.setText(defaultValue);
   		  lineTolerance= new RangeValidator(0f, 1000f, 1f);
   		  lineToleranceField.addActionListener(lineTolerance);
   		  lineToleranceField.addFocusListener(lineTolerance);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(lineToleranceField,constraints);
        //max Z-Distance		  
        zToleranceLabel=new JLabel(AppSettings.translate("max. Z-Tolleranz"));
		  zToleranceLabel.setForeground(new Color(0,0,0));		
		  constraints.gridwidth = 1;
		  defaultValue="1";
		  zToleranceField.setText(defaultValue);
  		  zTolerance= new RangeValidator(0f, 1000f, 1f);
  		  zToleranceField.addActionListener(zTolerance);
  		  zToleranceField.addFocusListener(zTolerance);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  // Since quality is 1 here, the Z tolerance field is shown only when AppSettings.firstUse
		  // is set; its validator is created and saved either way.
		  if (AppSettings.quality<2&&AppSettings.firstUse) getContentPane().add(zToleranceField,constraints);
		  // model depth and height: values are kept, but their fields are not shown
		  JLabel depthLabel= new JLabel(AppSettings.translate("max. Tiefe des Modells"));
		  depthLabel.setForeground(new Color(0,0,0));		
		  constraints.gridwidth = 1;
		  defaultValue="1";
		  depthField.setText(defaultValue);
  		  depthLimit= new RangeValidator(-6000000f, 9000f, -1000f);
  		  depthField.addActionListener(depthLimit);
  		  depthField.addFocusListener(depthLimit);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  JLabel heightLabel= new JLabel(AppSettings.translate("max. Hohe des Modells"));
		  heightLabel.setForeground(new Color(0,0,0));		
		  constraints.gridwidth = 1;
		  defaultValue="1";
		  heightField.setText(defaultValue);
		  heightLimit= new RangeValidator(-6000000f, 9000f, 1000f);
		  heightField.addActionListener(heightLimit);
		  heightField.addFocusListener(heightLimit);
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
        }
			    
		// OK and Cancel share one row: OK takes gridwidth 1 and Cancel ends the row with
		// REMAINDER.
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		constraints.gridwidth = 1;
		getContentPane().add(okButton,constraints);		
		okButton.setEnabled(true);		
		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));		
		cancelButton.addActionListener(cancelListener());
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(cancelButton,constraints);
		getContentPane().add(cancelButton,constraints);	
		// Shows the size of AppSettings.namedCache at build time; open() rewrites the text before
		// every show.
		boreholeCountLabel=new JLabel(AppSettings.translate("Bohrungen")+": "+AppSettings.namedCache.size());
		boreholeCountLabel.setForeground(new Color(0,0,0));		
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// pack() computes the preferred size, then 20 pixels are added in each direction as margin
		// and the size is fixed.
		pack();
		setSize(getWidth()+20, getHeight()+20);
	    setResizable(false);	    		
	}
	/**
	 * Each listener factory wraps this dialog in a small listener class that calls back into its
	 * package-private members.
	 */
	private ActionListener cancelListener() {
		return new CancelListener7(this);
	}
	
	/**
	 * Called only by OkListener5, so saveFields runs only on OK; Cancel or window close leaves out
	 * the values it would copy.
	 */
	void commit(){
		saveFields();
	}

	/**
	 * Copies current AppSettings values into the fields. Each tolerance goes through its validator
	 * first, and the field shows the validator's value as float text, so a stored 1 is shown as
	 * "1.0".
	 */
	private void refreshFields() {	
		if (AppSettings.quality==1){
			lineTolerance.setValue((float)AppSettings.getMaxLensBoundaryDistance());
			lineToleranceField.setText(Float.toString((float)lineTolerance.getValue()));
			zTolerance.setValue((float)AppSettings.getMaxZDistance());
			zToleranceField.setText(Float.toString((float)zTolerance.getValue()));
			minDistance.setValue((float)AppSettings.getMinimumPointDistance());
			minDistanceField.setText(Float.toString((float)minDistance.getValue()));		
			depthLimit.setValue((float)AppSettings.getMinModelDepth());
			depthField.setText(Float.toString((float)depthLimit.getValue()));
			heightLimit.setValue((float)AppSettings.getMaxModelHeight());
			heightField.setText(Float.toString((float)heightLimit.getValue()));
		}			
		// gvsField shows AppSettings.productVersion, the same setting saveFields writes it back
		// to.
		gvsField.setText(AppSettings.productVersion);
		gvsField.setToolTipText(AppSettings.productVersion);
		legendField.setText(AppSettings.modelPath);
		legendField.setToolTipText(AppSettings.modelPath);
		thresholdLegendField.setText(AppSettings.outputPath);
		thresholdLegendField.setToolTipText(AppSettings.outputPath);
		layerField.setText(AppSettings.blgFile);
		layerField.setToolTipText(AppSettings.blgFile);
		parameterField.setText(AppSettings.plgUrl);
		parameterField.setToolTipText(AppSettings.plgUrl);
		// With no selected surface, the DGM field keeps its previous text.
		if (AppSettings.getSelectedObject()!=null) {
			dgmField.setText(AppSettings.getSelectedObject().getName());
			dgmField.setToolTipText(AppSettings.getSelectedObject().getName());
		}
	}
	private ActionListener layerListener() {		
		return new LayerFileListener(this);
	}
	private ActionListener parameterListener() {		
		return new ParameterFileListener(this);
	}
	private ActionListener legendListener() {		
		return new LegendFileListener(this);
	}
	private ActionListener thresholdListener() {		
		return new ThresholdLegendListener(this);
	}
	/**
	 * Lets the user pick an .sfb or .gvs file; when the chooser returns null nothing changes.
	 * Otherwise a GvsTable built from the path replaces the current project, and the layout combo,
	 * each restricted view object and the main frame are refreshed in that order.
	 * AppSettings.productVersion is not written here; saveFields copies gvsField only on OK.
	 */
	void chooseGvsFile(){
		Vector types=new Vector();
		Vector ext=new Vector();
		// Type labels and extensions are added in matching order, one pair per file type.
		types.add(new String(AppSettings.translate("SFB-Datei *.sfb")));
		ext.add(new String(AppSettings.translate("sfb")));		
		types.add(new String(AppSettings.translate("GVS-Datei *.gvs")));
		ext.add(new String(AppSettings.translate("gvs")));				
		// The parent is this dialog, while chooseLegendFile passes the owner frame.
		String gvsUrl=FileDialogs.openFile(AppSettings.translate("GVS-Datei laden"),types,ext,this);		   
        if (gvsUrl!=null){
        	// The old project's frame is hidden and disposed before setProject replaces the
        	// reference, while it can still be reached through getProject.
        	if (ModelBuilder.getProject()!=null) {
				if (ModelBuilder.getProject().getFrame()!=null) {
					ModelBuilder.getProject().getFrame().setVisible(false);
					ModelBuilder.getProject().getFrame().dispose();
				}
			}		    	     
        	gvsField.setText(gvsUrl);			
		    gvsField.setToolTipText(AppSettings.productVersion);
            ModelBuilder.setProject( new GvsTable(gvsUrl));            
            owner.refreshLayoutCombo();
			// Every view object is reset and then rebuilt after the new table is installed;
			// restrictedObjects must not be null here.
			for( int h=0;h<AppSettings.restrictedObjects.size();h++){
			  ViewObject viewObject=((ViewObject)AppSettings.restrictedObjects.get(h));			        
				viewObject.reset();			      
				 viewObject.rebuild();	  			   		         
			  }
            owner.refreshAll();
		}
	}
	/**
	 * Loads the chosen .GLEG legend into the legend model and stores its path in
	 * AppSettings.modelPath right away, so a later Cancel does not undo it.
	 */
	void chooseLegendFile(){
		Vector types=new Vector();
		Vector ext=new Vector();
		types.add(new String(AppSettings.translate("Legende *.GLEG")));
		ext.add(new String("GLEG"));				
		String urlstring=FileDialogs.openFile(AppSettings.translate("Legendendatei laden"),types,ext,owner);		
	    if  (urlstring!=null){
	    	AppSettings.getLegendModel().loadLegend(urlstring);
	    	AppSettings.modelPath=urlstring;
	    	legendField.setText(urlstring);
	    	legendField.setToolTipText(AppSettings.modelPath);
	    	owner.refreshAll();
	    }
	}
	/**
	 * Loads the chosen .NVLEG legend into AppSettings.docModel and stores the path in
	 * AppSettings.outputPath at once; like chooseLegendFile, Cancel does not undo it.
	 */
	void chooseThresholdLegend(){
		Vector types=new Vector();
		Vector ext=new Vector();
		types.add(new String(AppSettings.translate("Grenzwert-Legende *.NVLEG")));
		ext.add(new String("NVLEG"));				
		String urlstring=FileDialogs.openFile(AppSettings.translate("Grenzwert-Legende laden"),types,ext,this);		
	    if  (urlstring!=null){
	    		AppSettings.docModel.loadLegend(urlstring);	      
				AppSettings.outputPath=urlstring;
				thresholdLegendField.setText(urlstring);
				thresholdLegendField.setToolTipText(AppSettings.outputPath);
				owner.refreshAll();	   
		     }
	}
	private ActionListener gvsListener() {
		
		return new GvsFileListener(this);
	}

	private ActionListener okListener() {
		return new OkListener5(this);
	}
	private ActionListener dgmListener() {	
		return new DgmSelectListener(this);				
	}

	/**
	 * Each path is copied back only if its trimmed text has more than three characters. For
	 * example, "a.gvs" is saved, while "   " (trimmed length 0) and "x.b" (length 3) keep the old
	 * setting. The untrimmed text is what gets stored.
	 */
	private void saveFields() {
		if (gvsField.getText().trim().length()>3) AppSettings.productVersion=gvsField.getText();		
		if (legendField.getText().trim().length()>3) AppSettings.modelPath=legendField.getText();
		if (thresholdLegendField.getText().trim().length()>3) AppSettings.outputPath=thresholdLegendField.getText();
		if (layerField.getText().trim().length()>3) AppSettings.blgFile=layerField.getText();
		if (parameterField.getText().trim().length()>3) AppSettings.plgUrl=parameterField.getText();
		// Tolerances exist only for quality 1, so they are saved only then; the depth and height
		// values, though not displayed, are saved too.
		if (AppSettings.quality==1){
			AppSettings.setMaxLensBoundaryDistance(lineTolerance.getValue());
			AppSettings.setMaxZDistance(zTolerance.getValue());
			AppSettings.setMinimumPointDistance(minDistance.getValue());
			AppSettings.setMinModelDepth(depthLimit.getValue());
			AppSettings.setMaxModelHeight(heightLimit.getValue());
		}
	}
	
	/**
	 * Refreshes the fields from AppSettings, updates the borehole count and title, then repacks
	 * and shows the dialog; because it is modal, the call returns only after OK, Cancel or window
	 * close hides it.
	 */
	public  void open(String title){
		setLocationRelativeTo(AppSettings.mainFrame);
		refreshFields();
		boreholeCountLabel.setText(AppSettings.translate("Bohrungen")+": "+AppSettings.namedCache.size());
		setTitle(title);
		// Only enables the button; when isStandard is set, the button keeps whatever state it
		// already had.
		if (!AppSettings.isStandard ) dgmButton.setEnabled(true);
		pack();
		// Same 20 pixel margin as in the constructor, applied after the fresh pack().
		setSize(new Dimension(getWidth()+20, getHeight()+20));
		super.setVisible(true);
    }
}
