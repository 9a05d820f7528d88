/*
 * Modal dialog that collects the parameters for a background image and then builds it. An image
 * file with a gif, jpg, png, bmp or tif extension is loaded as it is; any other file is read as a
 * RasterGrid and rendered by ContourLayer with a four-colour gradient. Each numeric field has a
 * RangeValidator, and every getter reads that validator's value rather than the field text.
 * setFilePath enables OK and switches the gradient controls on or off according to the extension.
 * buildImage reads the file name field and stores its result in image. The listener classes in
 * this package write the package-private colour, button and result fields directly.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.contour.ContourLayer;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.resources.ImageLoader;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.FileUtils;
import geometry.RangeValidator;

public class GradientImageDialog extends JDialog {
		
	private String fileName;	
	/**
	 * getCancelResult returns this; ImageDialogCancelListener writes the same marker string when
	 * Cancel is pressed.
	 */
	String cancelResult = "Canceld";
	JButton redButton;
	JButton yellowButton;
    JButton greenButton;
    JButton blueButton;    
    /**
     * These hold the current colour of each gradient button. A colour listener uses its colour as
     * the chooser's starting value and falls back to it when the chooser is cancelled, as
     * SurfaceColorListener5 does for red.
     */
    Color redColor = new Color(255, 0, 0);
    Color yellowColor = new Color(255, 255, 0);
    Color greenColor = new Color(0, 255, 0);   
    Color blueColor = new Color(0, 0, 255); 
    /**
     * Result of the last buildImage call, returned by getImage. It is null before any build. A
     * failed load or a bound error returns null without changing it, so getImage can still return
     * an earlier image.
     */
    private BufferedImage image;
    private JTextField spareField = new JTextField(10);  
    private JLabel gradientLabel;     
    private JTextField fileNameField;
    String filePath;
    private JTextField interval1Field = new JTextField(10);
    private JTextField interval2Field = new JTextField(10);
    private JTextField intervalWidthField;
    private RangeValidator intervalWidthListener;    
    /**
     * The four gradient colours, passed to ContourLayer in this order; they start as red, yellow,
     * green and blue in the constructor.
     */
    Color firstColor;
    Color secondColor;
    Color thirdColor;
    Color fourthColor;  
    JButton okButton;
    private JButton browseButton;
    Frame owner;    	
    private JTextField contrastField = new JTextField(10);   
    /**
     * Reused scratch value for each field's initial text; it has no meaning after the constructor.
     */
    private String initialText;    
    private JCheckBox logScaleBox;      
    /**
     * True when image came from ContourLayer, false when it was loaded from an image file.
     */
    private boolean isGenerated = false;
    private RangeValidator lowerBoundListener;
    private RangeValidator upperBoundListener;
    private RangeValidator interval1Listener;
    private RangeValidator interval2Listener;
    private RangeValidator contrastListener;
    private JLabel lowerLabel;
    private JLabel upperLabel;
    private JTextField lowerBoundField = new JTextField(6);
    private JTextField upperBoundField = new JTextField(6);
    /**
     * The grid used for contour rendering. buildImage creates one from the file name only while
     * this is still null, so a grid given through setDataSource, or built earlier, is reused even
     * if the file name changes.
     */
    private RasterGrid dataSource = null;    
    
    /**
     * Constructor.
     */
    
    public GradientImageDialog(Frame owner, String baseTitle) {
            
        super(owner, baseTitle);
        setLocationRelativeTo(owner);
        this.owner = owner;
        // Closing the window only hides the dialog; cancelResult keeps whatever value it already
        // has.
        addWindowListener(new ImageDialogCloseAdapter(this));
        // Because the dialog is modal, setVisible(true) in showDialog and showGridOnly blocks the
        // caller until a listener hides the dialog.
        setModal(true);
        toFront();
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();                
        getContentPane().setLayout(grid);               
        // One constraints object is reused for every component. Only gridwidth changes between
        // rows: 1 places a cell in the current row, and 0 (the value of
        // GridBagConstraints.REMAINDER) ends the row after that cell.
        constraints.anchor = GridBagConstraints.WEST;        
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 10, 10, 0);
        constraints.gridwidth = 1;        
        ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
        browseButton = new JButton(icon);        
        browseButton.setToolTipText(AppSettings.translate("Auswahl des Rasters oder Bildes"));
        browseButton.setHorizontalTextPosition(AbstractButton.CENTER);
        browseButton.setVerticalTextPosition(AbstractButton.BOTTOM);    
        // The browse listener is attached here; the file name field below is read-only, so it
        // changes only through setFilePath, setFileNameText and the two show methods.
        browseButton.addActionListener(this.createBrowseListener());
        browseButton.setVisible(true);
        getContentPane().add(browseButton, constraints);        
        fileNameField = new JTextField("", 20);
        fileNameField.setEditable(false);
        grid.setConstraints(fileNameField, constraints);        
        // Ends the first row, so the browse button and file name field sit together, e.g.
        // [browse][file name].
        constraints.gridwidth = 0;
        getContentPane().add(fileNameField, constraints);
       
        constraints.gridwidth = 1;
        lowerLabel = new JLabel(AppSettings.translate("Untergrenze"));        
        lowerLabel.setForeground(new Color(0, 0, 0));        
        constraints.gridwidth = 1;
        getContentPane().add(lowerLabel, constraints);
        initialText = "-1";
        lowerBoundField.setText(initialText);        
        lowerBoundField.setEditable(true);
        // The third argument equals the field's initial text "-1". Registering the validator for
        // both Enter and focus loss means the value is picked up whichever way the user leaves the
        // field.
        lowerBoundListener = new RangeValidator(-9999999.0, 9999999.0, -1.0);                
        lowerBoundField.addActionListener(lowerBoundListener);
        lowerBoundField.addFocusListener(lowerBoundListener);        
        constraints.gridwidth = 1;
        getContentPane().add(lowerBoundField, constraints);
        
        constraints.gridwidth = 1;
        upperLabel = new JLabel(AppSettings.translate("Obergrenze"));
        upperLabel.setForeground(new Color(0, 0, 0));
        constraints.gridwidth = 1;
        getContentPane().add(upperLabel, constraints);
        initialText = "0";
        upperBoundField.setText(initialText);        
        upperBoundField.setEditable(true);
        // The upper bound starts at 0, so the defaults -1 and 0 pass the lower-not-above-upper
        // check in buildImage.
        upperBoundListener = new RangeValidator(-9999999.0, 9999999.0, 0.0);                
        upperBoundField.addActionListener(upperBoundListener);                
        upperBoundField.addFocusListener(upperBoundListener);               
        constraints.gridwidth = 1;
        // Ends the bounds row: [Untergrenze][lower][Obergrenze][upper].
        constraints.gridwidth = 0;
        getContentPane().add(upperBoundField, constraints);
        
        constraints.gridwidth = 1; 
        gradientLabel = new JLabel(AppSettings.translate("Farbverlauf"));
        gradientLabel.setForeground(new Color(0, 0, 0));        
        constraints.gridwidth = 1;
        getContentPane().add(gradientLabel, constraints);              
        // Each colour field starts equal to its button colour; the colour listeners replace both
        // the field and the button icon.
        firstColor = redColor;
        redButton = new JButton(ColorIcon.createColorIcon(redColor));
        redButton.setEnabled(true);
        redButton.setVisible(true);
        redButton.addActionListener(this.createRedColorListener());  
        secondColor = yellowColor;
        yellowButton = new JButton(ColorIcon.createColorIcon(yellowColor));
        yellowButton.setEnabled(true);
        yellowButton.setVisible(true);
        yellowButton.addActionListener(this.createYellowColorListener());
        thirdColor = greenColor;
        greenButton = new JButton(ColorIcon.createColorIcon(greenColor));
        greenButton.setEnabled(true);
        greenButton.setVisible(true);
        greenButton.addActionListener(this.createGreenColorListener()); 
        fourthColor = blueColor;
        blueButton = new JButton(ColorIcon.createColorIcon(blueColor));
        blueButton.setEnabled(true);
        blueButton.setVisible(true);
        blueButton.addActionListener(this.createBlueColorListener()); 
        
        // The four colour buttons share one JPanel, so they take a single grid cell that ends the
        // gradient row.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        JPanel panel = new JPanel();
        panel.add(redButton);
        panel.add(yellowButton);
        panel.add(greenButton);
        panel.add(blueButton);
        constraints.gridwidth = 0;
        getContentPane().add(panel, constraints);
               
        JLabel rmaxLabel = new JLabel(AppSettings.translate("Intervallgrenze 1 (>0 in %) )"));
        rmaxLabel.setForeground(new Color(0, 0, 0));
        rmaxLabel.setToolTipText(AppSettings.translate("Festlegen der ersten Intervallgrenze in %"));
        constraints.gridwidth = 1;        
        getContentPane().add(rmaxLabel, constraints);
        initialText = "33";
        // The interval field is created again at width 6, and this new instance is the one that
        // receives the validator and is added to the dialog.
        interval1Field = new JTextField(6);
        interval1Field.setText(initialText);
        // Interval bounds are percentages, with defaults 33 and 66. getInterval1 and getInterval2
        // pass them to ContourLayer as floats.
        interval1Listener = new RangeValidator(0.000001f, 99.99f, 33.0f);
        interval1Field.addActionListener(interval1Listener);        
        interval1Field.addFocusListener(interval1Listener);
        constraints.gridwidth = 1;
        getContentPane().add(interval1Field, constraints);
        
        JLabel ymaxLabel = new JLabel(AppSettings.translate("Intervallgrenze 2 (>0 in %) )"));
        ymaxLabel.setForeground(new Color(0, 0, 0));
        ymaxLabel.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));
        getContentPane().add(ymaxLabel, constraints);
        initialText = "66";
        interval2Field = new JTextField(6);
        interval2Field.setText(initialText);
        interval2Listener = new RangeValidator(0.000001f, 99.99f, 66.0f);
        interval2Field.addActionListener(interval2Listener);        
        interval2Field.addFocusListener(interval2Listener);
        constraints.gridwidth = 0;
        getContentPane().add(interval2Field, constraints);
        
        JLabel intervalWidthLabel = new JLabel(AppSettings.translate("Intervallbreite ( >0 )"));        
        intervalWidthLabel.setForeground(new Color(0, 0, 0));   
        constraints.gridwidth = 1;
        getContentPane().add(intervalWidthLabel, constraints);
        initialText = "1";
        intervalWidthField = new JTextField(6);
        intervalWidthField.setText(initialText);
        // The interval width must be above zero; it becomes the first float argument of
        // ContourLayer.
        intervalWidthListener = new RangeValidator(0.000001f, 1000000.0, 1.0);                
        intervalWidthField.addActionListener(intervalWidthListener);        
        intervalWidthField.addFocusListener(intervalWidthListener);
        constraints.gridwidth = 1;
        getContentPane().add(intervalWidthField, constraints);
        
        constraints.gridwidth = 1;
        JLabel logScaleLabel = new JLabel(AppSettings.translate("Log.Scale"));              
        logScaleLabel.setForeground(new Color(0, 0, 0));              
        constraints.gridwidth = 1;        
        getContentPane().add(logScaleLabel, constraints);       
        // The box starts unchecked, and its state is read live by isLogScale when buildImage runs.
        logScaleBox = new JCheckBox("", false);                                        
        logScaleBox.setToolTipText(AppSettings.translate("Scalierung logarithmisch"));        
        logScaleBox.setForeground(new Color(0, 0, 0)); 
        constraints.gridwidth = 0;        
        getContentPane().add(logScaleBox, constraints);
        
        JLabel contrastLabel = new JLabel(AppSettings.translate("Kontrastverstaerkung (>0)"));
        contrastLabel.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));        
        contrastLabel.setForeground(new Color(0, 0, 0));        
        constraints.gridwidth = 1;
        getContentPane().add(contrastLabel, constraints);
        initialText = "0";
        contrastField = new JTextField(6);
        contrastField.setText(initialText);
        // Unlike the interval fields, the contrast range includes 0, which is also its default.
        contrastListener = new RangeValidator(0.0, 999999.0, 0.0);                
        contrastField.addActionListener(contrastListener);        
        contrastField.addFocusListener(contrastListener);
        constraints.gridwidth = 0;
        getContentPane().add(contrastField, constraints);        

        okButton = new JButton(AppSettings.translate("OK"));        
        okButton.addActionListener(createOkListener());
        constraints.gridwidth = 1;
        getContentPane().add(okButton, constraints);
        // OK stays disabled until setFilePath or showGridOnly enables it, so buildImage is not
        // reached through OK without a file name.
        okButton.setEnabled(false);
        JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));        
        cancelButton.addActionListener(createCancelListener());
        grid.setConstraints(cancelButton, constraints);
        getContentPane().add(cancelButton, constraints);
        filePath = "";
        pack();
        // Adds 20 pixels in each direction to the packed size before the size is fixed by
        // setResizable(false).
        setSize(getWidth() + 20, getHeight() + 20);;
        setResizable(false);        
    }        
        

    /**
     * The Cancel button.
     */

    private ActionListener createCancelListener() {
    	return new ImageDialogCancelListener(this);
    }
    

    /**
     * Builds the image from the current settings, stores it in image, and returns it. A lower
     * bound above the upper bound shows a warning and returns null, e.g. lower 5 and upper 2; the
     * defaults -1 and 0 pass. For "survey.asc" the extension is not an image type, so with the
     * defaults this creates ContourLayer(colors, 1f, 0f, 0f, false, 33f, 66f, grid). For "map.PNG"
     * the file is loaded directly. If the extension is null, neither branch runs and the current
     * image is returned.
     */
    final BufferedImage buildImage() {        
    	if (lowerBoundListener.getValue() > upperBoundListener.getValue()) {
            JOptionPane.showMessageDialog(this, AppSettings.translate("Fehlerhafte Hoehenreferenzierung"), AppSettings.translate("Erstellen des Hintergrundbildes nicht moeglich"), JOptionPane.WARNING_MESSAGE);    	
            return null;
    	}
        // The path comes from the text field, not from the filePath that setFilePath stored, so
        // the placeholder text set by showGridOnly is the name used here.
        filePath = fileNameField.getText();  
        fileName = filePath;
        String ext = FileUtils.getExtension(fileName);
        if (ext != null) {            
            // compareToIgnoreCase makes the test case-insensitive, so "PNG" matches. Only these
            // five exact extensions count, so "jpeg" or "tiff" fall to the grid branch.
            if ((ext.compareToIgnoreCase("gif") == 0) || (ext.compareToIgnoreCase("jpg") == 0) ||
                 (ext.compareToIgnoreCase("png") == 0) || (ext.compareToIgnoreCase("bmp") == 0) || (ext.compareToIgnoreCase("tif") == 0)) {        
                try {
                    image = ImageLoader.loadBufferedImage(filePath);
                    isGenerated = false;
                } catch (Exception e) {
                	// A load failure is printed to standard output, and the method returns null
                	// without touching image or isGenerated.
                	System.out.println(e);
                	return null;
                }                
            }
            else {
                if (dataSource == null) dataSource = new RasterGrid(fileName, false);
                // The order of the colours here sets their order in the gradient.
                Vector colors = new Vector();
                colors.add(this.getFirstColor());
                colors.add(this.getSecondColor());
                colors.add(this.getThirdColor());
                colors.add(this.getFourthColor());             
                // The lower and upper bound values are not passed here; in this method they are
                // used only for the check at the top.
                ContourLayer cl = new ContourLayer(colors, (float)this.getIntervalWidth(),0.0f, (float)this.getContrast(),this.isLogScale(),(float)this.getInterval1(), (float)this.getInterval2(), dataSource);            	
                image = cl.getImage();  
                isGenerated = true;
            }
        }             
        return image;        
    }    
    
    /**
     * Records the chosen file, shows it, and always enables OK. The extension test matches the one
     * in buildImage. Image files disable the gradient, interval, log-scale and contrast controls,
     * because buildImage ignores those values for images. If the extension is null, the controls
     * keep their previous state.
     */
    public void setFilePath(String fName) {        
        filePath = fName;
        String ext = FileUtils.getExtension(filePath);       
        if (ext != null) {
            if ((ext.compareToIgnoreCase("gif") == 0) || (ext.compareToIgnoreCase("jpg") == 0) ||
                (ext.compareToIgnoreCase("png") == 0) || (ext.compareToIgnoreCase("bmp") == 0) || (ext.compareToIgnoreCase("tif") == 0)) {
                    redButton.setEnabled(false);
                    yellowButton.setEnabled(false);
                    greenButton.setEnabled(false);
                    blueButton.setEnabled(false);                   
                    interval1Field.setEditable(false);
                    interval2Field.setEditable(false);
                    intervalWidthField.setEditable(false);
                    logScaleBox.setEnabled(false);
                    contrastField.setEditable(false); 
            }
            else {
                redButton.setEnabled(true);
                yellowButton.setEnabled(true);
                greenButton.setEnabled(true);
                blueButton.setEnabled(true);    
                interval1Field.setEditable(true);
                interval2Field.setEditable(true);
                intervalWidthField.setEditable(true);
                logScaleBox.setEnabled(true);
                contrastField.setEditable(true); 
            }
        }        
        fileNameField.setText(filePath);
        okButton.setEnabled(true);
    }
    
    public BufferedImage getImage() {       
        return image;
    }    
	
    /**
	 * Returns the result string of the dialog.
	 */

	public String getCancelResult() {
		return cancelResult;
	}
    
    public Color getFirstColor() {
        return firstColor;
    }
    
    public Color getSecondColor() {
        return secondColor;
    }
    
    public Color getThirdColor() {
        return thirdColor;
    }
    
    public Color getFourthColor() {
        return fourthColor;
    }           
    
    /**
     * Each numeric getter narrows the validator's double to float, the type ContourLayer takes.
     */
    public float getInterval1() {
        return (float)interval1Listener.getValue();
    }           
    
    public float getInterval2() {
        return (float)interval2Listener.getValue();
    }
    
    public float getIntervalWidth() {
        return (float)intervalWidthListener.getValue();
    }
    
    public boolean isLogScale() {
        return logScaleBox.isSelected();
    }
    
    /**
     * Overrides Component.getName, so it returns the file path rather than a component name.
     */
    public String getName() {
        return filePath;
    }
    
    public float getContrast() {
        return (float)contrastListener.getValue();
    }
    
    /**
     * fileName is set only inside buildImage, so this is null until the first build.
     */
    public String getFileName() {
        return fileName;
    }
    
    public float getUpperBound() {    	
        return (float)upperBoundListener.getValue();
    } 
    
    public float getLowerBound() {    	
        return (float)lowerBoundListener.getValue();
    }    
                          
    /**
     * The four gradient color buttons.
     */

    private ActionListener createRedColorListener() {
    	// The first gradient button uses SurfaceColorListener5, which updates firstColor and
    	// redColor.
    	return new SurfaceColorListener5(this);
    }
    
    private ActionListener createYellowColorListener() {
    	return new YellowColorListener(this);
    }
    
    private ActionListener createGreenColorListener() {
    	return new GreenColorListener(this);
    }
    
    private ActionListener createBlueColorListener() {
    	return new BlueColorListener(this);
    }
           
    
    /**
     * The Ok button
     */
    private ActionListener createOkListener() {        
        return new GradientOkListener(this);        
    }

    /**
	 * The Browse button.
	 */

	 private ActionListener createBrowseListener() {
	 	return new GradientBrowseListener(this);
	 }
	 
	 public void setFileNameText(String text) {
	 	fileNameField.setText(text);
	 }
	 
	 public RasterGrid getDataSource() {
	 	return dataSource;
	 }
	 
	 /**
	  * Updates the field text and the validator together, so the display and getUpperBound agree
	  * without any user edit.
	  */
	 public void setUpperBound(float fv) {	            
	 	upperBoundField.setText(Float.toString(fv));	 	
	 	upperBoundListener.setValue(fv);
	 }
	 
	 public void setLowerBound(float fv) {	            
	 	lowerBoundField.setText(Float.toString(fv));	 	
	 	lowerBoundListener.setValue(fv);
	 }
	 
	 /**
	  * A grid given here replaces lazy loading in buildImage, which then uses it regardless of the
	  * file name.
	  */
	 public void setDataSource(RasterGrid rg) {	            
	 	dataSource = rg;	 	
	 }
	 
	 /**
	  * Resets the file name to "-" and disables OK before each showing, so a previous selection
	  * cannot be confirmed again without browsing.
	  */
	 public void showDialog() {
	 	setLocationRelativeTo(AppSettings.mainFrame);   
	 	fileNameField.setText("-");
        filePath = "-";           
        okButton.setEnabled(false);   
	 	this.setVisible(true);
	 }
	 
	 /**
	  * Sets a placeholder file name whose extension is not an image type, so buildImage takes the
	  * grid branch. It hides the browse and bound controls and enables OK at once. The hidden
	  * bound validators keep their values, and buildImage still compares them.
	  */
	 public void showGridOnly() {
	 	setLocationRelativeTo(AppSettings.mainFrame); 
	 	fileNameField.setText("GiltNurNochFuerGrids.asc");
	 	browseButton.setEnabled(false);	 	
	 	browseButton.setVisible(false);
	 	fileNameField.setVisible(false);
	 	lowerBoundField.setVisible(false);	 	
	 	upperBoundField.setVisible(false);
	 	lowerLabel.setVisible(false);
	 	upperLabel.setVisible(false);	 	
	 	lowerBoundField.setEditable(false);
	 	upperBoundField.setEditable(false);
	 	fileNameField.setEditable(false);
	 	okButton.setEnabled(true);   
	 	this.setVisible(true);
	 }          
}
