/*
 * Builds a modal dialog that sets how a surface layer is drawn: boundary, isolines, points,
 * colours, 2D and 3D transparency, and the 3D colour and shading modes. The small listener classes
 * in this package read and write the dialog's package-private fields, so the state lives here and
 * the button behaviour lives in those classes. A caller creates the dialog, may set a layer and
 * the profile colours, and calls display, which blocks until OK or a window close hides the
 * dialog. The caller then reads getResult and the getters. Apply instead sends the settings to the
 * layer while the dialog stays open.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.ViewObject;
import geometry.ColorIcon;
import geometry.RangeValidator;

public class TinLayoutDialog extends JDialog {

	/**
	 * Keeps this value until the OK listener sets it to OK. Closing the window or calling display
	 * again does not reset it.
	 */
	String result = "Canceld";
	
	 /**
	  * Each colour button shows its colour as an icon and opens a chooser through its own
	  * listener.
	  */
	 JButton profileColorButton1;
	 JButton profileColorButton2;
	 JButton profileColorButton3;
	 JButton profileColorButton4;
	 JButton surfaceColorButton;
	private JTextField
	    isolineIntervalField;


     
	/**
	 * These are the colours shown on the buttons and used to open each chooser. The getters return
	 * the matching Choice fields, and the listeners and setters keep each pair equal.
	 */
	Color surfaceColor = new Color( 128, 128, 128 );
	Color profileColor1 = new Color( 255, 0, 0 ); 
	Color profileColor2 = new Color( 0, 255, 0 ); 
	Color profileColor3 = new Color( 0, 0, 255 );
	Color profileColor4 = new Color( 0, 0, 255 );

	 private JLabel headingLabel;
     
     private JLabel colorLabel2d;
 	 private JLabel gradientLabel;
     /**
      * These check boxes are public, so callers may set their state before display as well as read
      * it through the boolean getters.
      */
     public JCheckBox flatCheckBox;
     public JCheckBox meshCheckBox;
     public JCheckBox areaCheckBox;
     public JCheckBox tinCheckBox;
     public JCheckBox isolines2dCheckBox;
     public JCheckBox isolines3dCheckBox;
     public JCheckBox bandsCheckBox;
     public JCheckBox borderCheckBox;
     /**
      * Package-private so that DirectionModeListener can clear and reselect them as one exclusive
      * group.
      */
     JCheckBox          gradientCheckBox;
     JCheckBox          heightCheckBox;
     JCheckBox          directionCheckBox;
     
     private RangeValidator intervalHandler;
     
     /**
      * Starts from surfaceColor, which is declared earlier and so is already set when this
      * initialiser runs.
      */
     Color surfaceColorChoice = surfaceColor;
	 /**
	  * The constructor overwrites each of these with the matching profile colour, so these
	  * literals only hold until each button is built.
	  */
	 Color profileColorChoice1 = Color.RED;
	 Color profileColorChoice2 = Color.GREEN;
	 Color profileColorChoice3 = Color.BLUE;
	 Color profileColorChoice4 = Color.BLUE;

	private JButton okButton;
	private JCheckBox pointsCheckBox;
	private JCheckBox boundaryCheckBox;
	/**
	 * ApplyActionListener writes this around its settingsChanged call.
	 */
	Cursor currentCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR);
    /**
     * Stays null until setLayer is called, and while it is null Apply does not notify any layer.
     */
    ViewObject layer = null;
	/**
	 * Holds each text field's starting text in turn: the isoline interval, then the 2D
	 * transparency, then the 3D transparency.
	 */
	private String fieldText;
	private JTextField transparency3dField;
	private JTextField transparency2dField;
     
    public TinLayoutDialog(Frame owner, String title) {
       
    	// The true flag makes the dialog modal, so display blocks its caller until the dialog is
    	// hidden.
    	super(owner, title, true);
        
    	// Both shared listeners are created before the check boxes that use them.
    	ActionListener surfaceModeListener = createSurfaceModeListener();
        ActionListener directionModeListener = createDirectionListener();
        
        // This changes the shared ToolTipManager, so it affects tooltips across the whole
        // application, not just this dialog.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        this.addWindowListener(new WindowCloseListener5(this));
        setModal(true);
        toFront();
        
        GridBagLayout gb = new GridBagLayout();
        // One constraints object is reused for every add. GridBagLayout copies it on each add, so
        // later changes do not affect components already placed. A gridwidth of REMAINDER ends the
        // current row, and a gridwidth of 1 takes one cell.
        GridBagConstraints c = new GridBagConstraints();
        
        getContentPane().setLayout(gb);
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth=GridBagConstraints.REMAINDER;
        c.insets = new Insets(0,0,20,0);
    	headingLabel = new JLabel(AppSettings.translate("Einstellung der Tin-Darstellung"));
        headingLabel.setForeground(Color.BLACK);
   	 	getContentPane().add(headingLabel,c);
   	 	
   	 	c.anchor = GridBagConstraints.WEST;
   	 	c.gridwidth=1; 
   	 	c.insets = new Insets(0,10,10,0);

   	    c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0,0,7,0);
        // The boundary box starts selected. Every other display box starts clear, except height
        // and area further down.
        boundaryCheckBox = new JCheckBox(AppSettings.translate("Begrenzungspolygon"),  true);
 	    c.gridwidth=1;
 	    getContentPane().add(boundaryCheckBox,c);
 	    
     	isolines2dCheckBox  = new JCheckBox(AppSettings.translate("Isolinien"),false);
    	c.gridwidth=1;
    	getContentPane().add(isolines2dCheckBox, c);
    	
    	JPanel firstPanel = new JPanel();
    	
    	
    	fieldText = "0";
    	isolineIntervalField = new JTextField(5);
    	isolineIntervalField.setText(this.fieldText);
    	// add listeners to validate input
    	intervalHandler = new RangeValidator (0, 1000, 0);
    	
    	// One handler instance serves both Enter in the field and focus events.
    	this.isolineIntervalField.addActionListener(intervalHandler);
    	this.isolineIntervalField.addFocusListener(intervalHandler);
    	
    	c.gridwidth=1;
    	firstPanel.add(isolineIntervalField);
    	
    	JLabel isolineIntervalLabel = new JLabel(AppSettings.translate("Isolinien-Intervall"));
    	isolineIntervalLabel.setForeground(Color.BLACK);
    	c.gridwidth=GridBagConstraints.REMAINDER;
    	firstPanel.add(isolineIntervalLabel);
    	
    	// The interval field and its label share one panel, so they sit together in the cell that
    	// ends this row.
    	getContentPane().add(firstPanel, c);
    	
    	tinCheckBox = new JCheckBox(AppSettings.translate("TIN"),false);
    	JPanel secondPanel = new JPanel();
    	secondPanel.add(tinCheckBox);
    	c.gridwidth=1;
    	getContentPane().add(secondPanel, c);

    	 pointsCheckBox = new JCheckBox(AppSettings.translate("Punkte"),false);
    	c.gridwidth=GridBagConstraints.REMAINDER;
    	getContentPane().add(pointsCheckBox, c);
    	
    	
    	colorLabel2d = new JLabel(AppSettings.translate("Farbe 2D"));
    	colorLabel2d.setForeground(Color.BLACK);
    	c.gridwidth=1;
    	getContentPane().add(colorLabel2d,c);
    	
    	
         /*
         * new Button for setting surface color
         */
        surfaceColorButton= new JButton(ColorIcon.createColorIcon(surfaceColor));
        surfaceColorButton.setToolTipText(AppSettings.translate("Festlegen der Farbe im Kartenfenster "));	
    	surfaceColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		surfaceColorButton.setVerticalTextPosition(SwingConstants.BOTTOM);	    	                                                       
        // SurfaceColorListener7 updates surfaceColor, surfaceColorChoice and this button's icon.
        surfaceColorButton.addActionListener(createSurfaceColorListener());
        surfaceColorButton.setVisible(true);
     	c.gridwidth=1;
        getContentPane().add(surfaceColorButton, c);	
        
        JLabel layerTransparency2dLabel = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
        layerTransparency2dLabel.setToolTipText(AppSettings.translate("Festlegen der Transparenz der Schicht im 2D-View"));
        layerTransparency2dLabel.setForeground(Color.BLACK);
    	c.gridwidth=1;
    	getContentPane().add(layerTransparency2dLabel,c);
    	
    	// getTransparency2d inverts the value typed here, so 0.5 gives 0.5 and 0.2 gives 0.8.
    	this.fieldText="0.5";
    	transparency2dField = new JTextField(3);
    	transparency2dField.setText(this.fieldText);
    	// add listeners to validate input
    	RangeValidator transparencyHandler = new RangeValidator (0, 1, 0.5);
    	
    	this.transparency2dField.addActionListener(transparencyHandler);
    	this.transparency2dField.addFocusListener(transparencyHandler);
    	
    	c.gridwidth=GridBagConstraints.REMAINDER;; 
    	getContentPane().add(transparency2dField,c);	
       
     
    	
        
    	c.gridwidth=GridBagConstraints.REMAINDER; 
    	
    	gradientLabel = new JLabel(AppSettings.translate("Farbverlauf"));
    	gradientLabel.setForeground(Color.BLACK);
    	c.gridwidth=1;
    	getContentPane().add(gradientLabel,c);
        
        JPanel  colorPanel1 = new JPanel();
        // Syncs the choice with the displayed colour before the button is built, so
        // getProfileColor1 matches the icon from the start.
        this.profileColorChoice1 = this.profileColor1;
	    this.profileColorButton1 = new JButton(ColorIcon.createColorIcon(this.profileColor1));
	    this.profileColorButton1.setEnabled(true);
		this.profileColorButton1.setVisible(true);                                                              
        this.profileColorButton1.addActionListener(createProfileColorListener1());
        c.gridwidth=1;
        colorPanel1.add(this.profileColorButton1);
        
        this.profileColorChoice2 = this.profileColor2;
	    this.profileColorButton2 = new JButton(ColorIcon.createColorIcon(this.profileColor2));
	    this.profileColorButton2.setEnabled(true);
		this.profileColorButton2.setVisible(true);    
        this.profileColorButton2.setVisible(true);    
        this.profileColorButton2.addActionListener(createProfileColorListener2());
        c.gridwidth=1;
        colorPanel1.add(this.profileColorButton2);
    	
        this.profileColorChoice3 = this.profileColor3;
	    this.profileColorButton3 = new JButton(ColorIcon.createColorIcon(this.profileColor3));
	    this.profileColorButton3.setEnabled(true);
		this.profileColorButton3.setVisible(true);    
        this.profileColorButton3.setVisible(true);	    	                                                       
        this.profileColorButton3.addActionListener(createProfileColorListener3());
        colorPanel1.add(this.profileColorButton3);
        
        c.gridwidth=GridBagConstraints.REMAINDER; 
        getContentPane().add(colorPanel1, c);
        
        /*
         * insert fourth color button
         */
    	
        JLabel colorPlaceholder2 = new JLabel(AppSettings.translate("Farbe in Profilschnitten"));
        colorPlaceholder2.setForeground(Color.BLACK);
        c.gridwidth=1;
    	getContentPane().add(colorPlaceholder2,c);
        
        // Unlike the first three, this button is created without an icon and gets one after its
        // choice is synced.
        this.profileColorButton4 = new JButton();
	    this.profileColorButton4.setEnabled(true);
	    this.profileColorButton4.setVisible(true);
        this.profileColorChoice4=profileColor4;
	    this.profileColorButton4.setIcon(ColorIcon.createColorIcon(profileColor4));	                                                      
        c.gridwidth=1; 
        this.profileColorButton4.addActionListener(createProfileColorListener4());
        getContentPane().add(this.profileColorButton4, c);
        
        JLabel layerTransparency3dLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
        layerTransparency3dLabel.setToolTipText(AppSettings.translate("Festlegen der Transparenz der Schicht im 3D-View"));
        layerTransparency3dLabel.setForeground(Color.BLACK);
    	c.gridwidth=1;
    	getContentPane().add(layerTransparency3dLabel,c);
    	
    	this.fieldText="0";
    	transparency3dField = new JTextField(3);
    	transparency3dField.setText(this.fieldText);
    	// add listeners to validate input
    	transparencyHandler = new RangeValidator (0, 1, 0);
    	
    	// The variable now points to a new handler, so the 2D field keeps its own instance.
    	this.transparency3dField.addActionListener(transparencyHandler);
    	this.transparency3dField.addFocusListener(transparencyHandler);
    	
    	c.gridwidth=GridBagConstraints.REMAINDER;; 
    	getContentPane().add(transparency3dField,c);
    	
    	
    	bandsCheckBox = new JCheckBox(AppSettings.translate("Baender"), false); 
    	bandsCheckBox.setToolTipText(AppSettings.translate("Isolinien-Intervalle als Baender darstellen"));
     	c.gridwidth=1;
     	// The bands box is added only when AppSettings.confirmExit is true, but isBands reads it
     	// either way.
     	if (AppSettings.confirmExit)
     	getContentPane().add(bandsCheckBox, c);	
     	
     	// The border box ends the row whether or not the bands box was added before it.
     	borderCheckBox = new JCheckBox(AppSettings.translate("Umrandung"), false); 
    	borderCheckBox.setToolTipText(AppSettings.translate("Umrandung als Linien darstellen"));
     	c.gridwidth=GridBagConstraints.REMAINDER; 
     	getContentPane().add(borderCheckBox, c);

    	
    	// Height starts selected, so getColorMode returns 1 until another mode is chosen.
    	heightCheckBox    = new JCheckBox(AppSettings.translate("Hoehe"),true);
        heightCheckBox.addActionListener(directionModeListener);
        
        gradientCheckBox  = new JCheckBox(AppSettings.translate("Gradient"),false);
        gradientCheckBox.addActionListener(directionModeListener);
        
        directionCheckBox = new JCheckBox(AppSettings.translate("Richtung"),false);
        directionCheckBox.addActionListener(directionModeListener);
        
        JPanel  featurePanel = new JPanel();
        featurePanel.add(heightCheckBox);
        featurePanel.add(gradientCheckBox);
        featurePanel.add(directionCheckBox);
        
    	// Isolines, mesh and area share one panel. Only area and flat are linked by
    	// SurfaceModeListener, so isolines and mesh can combine freely with either of them.
    	isolines3dCheckBox  = new JCheckBox(AppSettings.translate("Isolinien"), false); 
    	meshCheckBox  = new JCheckBox(AppSettings.translate("Netz"), false); 
    	flatCheckBox      = new JCheckBox(AppSettings.translate("Flat"),false);
        flatCheckBox.addActionListener(surfaceModeListener);
        
        // Area starts selected, so getSurfaceType returns 2 by default.
        areaCheckBox          = new JCheckBox(AppSettings.translate("Flaeche"),true);
        areaCheckBox.addActionListener(surfaceModeListener);
        
        JPanel  surfaceModePanel = new JPanel();
        surfaceModePanel.add(isolines3dCheckBox);
        surfaceModePanel.add(meshCheckBox);
        surfaceModePanel.add(areaCheckBox);
               
        JLabel surfaceLabel = new JLabel(AppSettings.translate("Eigenschaft 3D")); 
        surfaceLabel.setToolTipText(AppSettings.translate("Festlegen der darzustellenden Eigenschaft im 3D-View"));
        surfaceLabel.setForeground(Color.BLACK);
        c.gridwidth=1;
        // The 3D property label and its mode panel are shown only when AppSettings.confirmExit is
        // true. The three boxes exist and getColorMode reads them either way.
        if (AppSettings.confirmExit) {
        	getContentPane().add(surfaceLabel, c );
        }
        
        
        c.gridwidth=GridBagConstraints.REMAINDER; 
        if (AppSettings.confirmExit) {
           getContentPane().add(featurePanel,c);
        }
        
               
        JLabel animModeLabel = new JLabel(AppSettings.translate("Darstellungsart 3D"));
        animModeLabel.setToolTipText(AppSettings.translate("Festlegen der Darstellung und Schattierung im 3D-View"));
        animModeLabel.setForeground(Color.BLACK);
        c.gridwidth=1;
        getContentPane().add(animModeLabel, c);
        c.gridwidth=GridBagConstraints.REMAINDER; 
        getContentPane().add(surfaceModePanel,c);

        // insert ok button
		
		c.insets = new Insets(0,0,10,0);
		// OK sets the result to OK and hides the dialog, which returns control from display.
		this.okButton = new JButton(AppSettings.translate("OK"));
		this.okButton.addActionListener(createOkListener());
		gb.setConstraints(this.okButton, c);
		c.gridwidth=1;
		getContentPane().add(this.okButton, c );
		this.okButton.setEnabled(true);
		
		// insert apply button
		
		JButton applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		// Apply leaves the dialog open and asks the layer, if one is set, to act on the current
		// settings.
		applyButton.addActionListener(createApplyListener());
		gb.setConstraints(applyButton, c);
	    getContentPane().add(applyButton, c );
		this.pack();

	    // Adds a 20 pixel margin in each direction to the packed size and then fixes the size.
	    this.setSize( this.getWidth() + 20 , this.getHeight() + 20 );
		this.setResizable(false);
		}
    
    /**
     * Gives Apply a layer to notify. It can be set before a showing or while the dialog is open.
     */
    public void setLayer(ViewObject layer) {
    	
    	this.layer = layer;
    	
    }
    
	/*
	 * class ApplyActionListener
	 */
	private ActionListener createApplyListener() {
		
		return new ApplyActionListener(this);
	}
	
	/*
	 * class SurfaceModeListener
	 */
	private ActionListener createSurfaceModeListener() {
		
		return new SurfaceModeListener(this);
	}
	
	/*
	 * class DirectionModeListener
	 */
	private ActionListener createDirectionListener() {
		
		return new DirectionModeListener(this);
	}
	
	/**
	 * Flat is checked first, so if code selects both boxes the result is 1. With neither selected,
	 * for example after the user clears area, the result is 0.
	 */
	public int getSurfaceType() {
		
		if (this.flatCheckBox.isSelected()) {
			
			return 1;
			
		} else if (this.areaCheckBox.isSelected()) {
			
			return 2;
			
		} else {
			
			return 0;
		}
	}
	
	/**
	 * Checks height, then gradient, then direction, and returns 1, 2 or 3 for the first one
	 * selected, or 0 if none is. The direction listener leaves exactly one selected after any
	 * click on them.
	 */
	public int getColorMode() {
		
		if (this.heightCheckBox.isSelected()) {
			
			return 1;
			
		} else if (this.gradientCheckBox.isSelected()) {
			
			return 2;
			
		} else if (this.directionCheckBox.isSelected()) {
			
			return 3;
			
		} else
			return 0;
	}
		
	/**
	 * Returns OK once the OK button has been pressed, and otherwise the initial value.
	 */
	public String getResult() {
		
		return this.result;
	}
	
	/**
	 * The colour getters return the Choice fields, which the listeners and setters keep equal to
	 * the colours shown on the buttons.
	 */
	public Color getSurfaceColor() {
		
		return this.surfaceColorChoice;
	}
	
	public Color getProfileColor1() {
		
		return this.profileColorChoice1;
	}
	
	public Color getProfileColor2() {
		
		return this.profileColorChoice2;
	}
	
	public Color getProfileColor3() {
		
		return this.profileColorChoice3;
	}
	
	public Color getProfileColor4() {
		
		return this.profileColorChoice4;
	}
	
	/**
	 * Parses the interval text. Text that is not a number, including empty text, gives 1, so "abc"
	 * yields 1.0 while "0" yields 0.0.
	 */
	public float getIsolineInterval() {
		float interval = 0;
		try {
			interval = Float.parseFloat(this.isolineIntervalField.getText());
		} catch ( NumberFormatException e ) {
			   interval = 1;
		}
		return interval;
	}
	
	public boolean isIsolines2d() {
		return this.isolines2dCheckBox.isSelected();
	}
	
	/**
	 * Reads the box even when it was never added to the dialog, in which case it keeps its initial
	 * false.
	 */
	public boolean isBands() {
		return this.bandsCheckBox.isSelected();
	}
	
	public boolean isBorder() {
		
		return this.borderCheckBox.isSelected();
	}
	
	public boolean isPoints() {
		return this.pointsCheckBox.isSelected();
	}
	
	public boolean isBoundary() {
		return boundaryCheckBox.isSelected();
	}
	
	public boolean isTin() {
		return this.tinCheckBox.isSelected();
	}
	
	/**
	 * Returns the typed value unchanged, and unparseable text gives 0.
	 */
	public float getTransparency3d() {
		float transparency = 0;
		try {
			transparency = Float.parseFloat(this.transparency3dField.getText());
		} catch ( NumberFormatException e ) {
			   transparency = 0;
		}
		return transparency;
	}
	
	/**
	 * Returns one minus the typed value, so 0.3 gives 0.7. Unparseable text gives 0, the same
	 * result as a typed 1.
	 */
	public float getTransparency2d() {
		float transparency = 1;
		try {
			transparency = 1-Float.parseFloat(this.transparency2dField.getText());
		} catch ( NumberFormatException e ) {
			   transparency = 0;
		}
		return transparency;
	}
	/*
	 * class SurfaceColorListener7
	 */
	private ActionListener createSurfaceColorListener() {
		
		return new SurfaceColorListener7(this);
	}
	/*
	 * classes ProfileColorListener1 to ProfileColorListener4
	 */
	private ActionListener createProfileColorListener1() {
	    
		return new ProfileColorListener1(this);
	}
	private ActionListener createProfileColorListener2() {
	    
		return new ProfileColorListener2(this);
	}
	private ActionListener createProfileColorListener3() {
	    
		return new ProfileColorListener3(this);
	}
	private ActionListener createProfileColorListener4() {
	    
		return new ProfileColorListener4(this);
	}
	
	/*
	 * class OkActionListener2
	 */
	private ActionListener createOkListener() {
	    
		return new OkActionListener2(this);
		
	}
	
	/**
	 * Sets both the choice and the shown colour and redraws the icon, so the getter and the button
	 * agree. The other three setters follow the same steps for their own button.
	 */
	public void setProfileColor1(Color profileColor) {
		
		this.profileColorChoice1 = profileColor;
		
		this.profileColor1 = this.profileColorChoice1;
		
		this.profileColorButton1.setIcon( ColorIcon.createColorIcon( this.profileColor1));
	}
	
	public void setProfileColor2(Color profileColor) {
		
		this.profileColorChoice2 = profileColor;
		
		this.profileColor2 = this.profileColorChoice2;
		
		this.profileColorButton2.setIcon( ColorIcon.createColorIcon( this.profileColor2));
	}
	
	public void setProfileColor3(Color profileColor) {
		
		this.profileColorChoice3 = profileColor;
		
		this.profileColor3 = this.profileColorChoice3;
		
		this.profileColorButton3.setIcon( ColorIcon.createColorIcon( this.profileColor3));
	}
	
	public void setProfileColor4(Color profileColor) {
		
		this.profileColorChoice4 = profileColor;
		
		this.profileColor4 = this.profileColorChoice4;
		
		this.profileColorButton4.setIcon( ColorIcon.createColorIcon( this.profileColor4));
	}
		
	/**
	 * Re-enables OK, centres the dialog on the application's main frame, and blocks in setVisible
	 * until OK or a window close hides the modal dialog.
	 */
	public void display() {

    this.okButton.setEnabled(true);
		
		this.setLocationRelativeTo( AppSettings.mainFrame );
		
		super.setVisible(true);

		// These lines run only after the dialog has been hidden, so the repack and the 20 pixel
		// margin apply to the next showing.
		this.pack();
		
		this.setSize( this.getWidth() + 20 , this.getHeight() + 20 );
		this.setResizable(false);
	}
	
	/**
	 * Writes one TINLAYOUT element. Each profile colour is written as its signed ARGB integer from
	 * getRGB, so opaque red is -65536. The two transparencies are written as the getters return
	 * them, with the 2D value already inverted.
	 */
	public void writeLayout(PrintWriter pw) {
		
		pw.println("<TINLAYOUT " +
				" COLOR1=\""+getProfileColor1().getRGB()+"\""+
				" COLOR2=\""+getProfileColor2().getRGB()+"\""+
				" COLOR3=\""+getProfileColor3().getRGB()+"\""+
				" COLOR4=\""+getProfileColor4().getRGB()+"\""+
				" TRANSPARENCY2D=\""+Float.toString(getTransparency2d())+"\""+
				" TRANSPARENCY3D=\""+Float.toString(getTransparency3d())+"\" />"
				);
		// Flushes so the element reaches the underlying stream even if the caller writes nothing
		// more.
		pw.flush();
	}
	
	
	
}
