/*
 * Modal dialog that asks for a target file and a pixel scale in metres per pixel for saving the
 * profile view as an image. showDialog resets the path, result and OK button, then blocks until
 * the dialog is hidden. The browse listener fills savedPath and enables OK. ConfirmScaleListener
 * sets resultText to "OK" only when the scale text parses. Cancel sets the cancel marker, and
 * closing the window leaves it as showDialog set it. After showDialog returns, callers read
 * getResult, getSavedPath and getScale. The listener classes reach the package-private fields
 * directly.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.RangeValidator;

public class SaveImageDialog extends JDialog {
		
	/**
	 * Starts as the cancel marker and is reset to it by showDialog. In this code only
	 * ConfirmScaleListener sets it to "OK".
	 */
	String resultText = "Canceld";    
    private JLabel titleLabel;     
    /**
     * Package-private so SaveImageBrowseListener can show the chosen path; it is read-only for the
     * user.
     */
    JTextField pathField;
    /**
     * Set to "" here, to "-" by showDialog, and to the chosen path by the browse listener.
     */
    String savedPath;       
    private JLabel pixelLabel;
    /**
     * Package-private because ConfirmScaleListener parses its text to decide whether OK is
     * accepted.
     */
    JTextField scaleField = new JTextField(10);
    
    JButton okButton;
    private JButton browseButton;
    Frame owner;    	            
    private RangeValidator scaleListener;        
    private JCheckBox visibleAreaBox;
    
             
    /**
     * Constructor.
     */
    
    public SaveImageDialog(Frame owner, String baseTitle) {                
        super(owner, baseTitle);
        this.owner = owner;
        setLocationRelativeTo(owner);
        addWindowListener(new SaveImageCloseAdapter(this));
        setModal(true);
        toFront();
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();                
        super.getContentPane().setLayout(grid);                
        
        // The title row is centred at the top, spans the full width, and has a larger bottom inset
        // than the rows below.
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;        
        constraints.insets = new Insets(0, 0, 20, 0);
        titleLabel = new JLabel(AppSettings.translate("Profil-View als Bild speichern"));
        titleLabel.setForeground(new Color(0, 0, 0));                
        super.getContentPane().add(titleLabel, constraints);                        
        
        constraints.anchor = GridBagConstraints.WEST;        
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 10, 10, 0);
        constraints.gridwidth = 1;
        ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
        browseButton = new JButton(icon);        
        browseButton.setToolTipText(AppSettings.translate("Bilddatei"));
        browseButton.setHorizontalTextPosition(AbstractButton.CENTER);
        browseButton.setVerticalTextPosition(AbstractButton.BOTTOM);    
        browseButton.addActionListener(this.createBrowseListener());
        browseButton.setVisible(true);
        super.getContentPane().add(browseButton, constraints);
        pathField = new JTextField("", 20);
        pathField.setEditable(false);
        grid.setConstraints(pathField, constraints);
        // Ends the row: [browse][path].
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        super.getContentPane().add(pathField, constraints);        
        
        pixelLabel = new JLabel(AppSettings.translate("Pixel-Masstab (m / Pixel) ="));
        pixelLabel.setForeground(new Color(0, 0, 0));        
        constraints.gridwidth = 1;
        super.getContentPane().add(pixelLabel, constraints);        
        scaleField.setText("10");        
        // The default 10.0 matches the field's initial text "10". getScale reads this validator,
        // not the field text.
        scaleListener = new RangeValidator(0.0000001f, 999999999999999999999999999999999.0f, 10.0f);                
        scaleField.addActionListener(scaleListener);        
        scaleField.addFocusListener(scaleListener);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        super.getContentPane().add(scaleField, constraints);
                
        
        visibleAreaBox = new JCheckBox(AppSettings.translate("Sichtbaren Ausschnitt benutzen"), false);                                      
        visibleAreaBox.setToolTipText(AppSettings.translate("Legt den Bildausschnitt im 2D-View als Begrenzung fest"));
        visibleAreaBox.setForeground(new Color(0, 0, 0)); 
        constraints.gridwidth = GridBagConstraints.REMAINDER;        
        okButton = new JButton(AppSettings.translate("OK"));        
        okButton.addActionListener(this.createOkListener());
        constraints.gridwidth = 1;
        super.getContentPane().add(okButton, constraints);
        // Enabled here, but showDialog disables it again, so in use OK waits for a chosen path.
        okButton.setEnabled(true);
        JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));        
        cancelButton.addActionListener(createCancelListener());               
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        grid.setConstraints(cancelButton, constraints);
        super.getContentPane().add(cancelButton, constraints);
        // pack below sizes the dialog to its added components, and the size is then padded by 20
        // pixels and fixed.
        savedPath = "";
        pack();
        setSize(getWidth() + 20, getHeight() + 20);;
        setResizable(false);        
    }        
        

    /**
     * The Cancel button.
     */

    private ActionListener createCancelListener() {
    	return new SaveImageCancelListener(this);
    }    
    
    public String getResult() {
        return resultText;
    }
    
    public String getSavedPath() {
        return savedPath;
    }        
    
    /**
     * Narrows the validator's double to float.
     */
    public float getScale() {
        return (float)scaleListener.getValue();
    }
    
    /**
     * Overrides Component.getName, so it returns the saved path rather than a component name.
     */
    public String getName() {
        return savedPath;
    }                                       
     
    /**
     * The Ok button
     */
    private ActionListener createOkListener() {        
        return new ConfirmScaleListener(this);        
    }

    /**
	 * The Browse button
	 */

	 private ActionListener createBrowseListener() {
	 	return new SaveImageBrowseListener(this);
	 }
	 
	 /**
	  * Resets the path, result and OK state on every showing, so a result from an earlier showing
	  * is not reported again. The modal setVisible call returns only after OK, Cancel or window
	  * close hides the dialog.
	  */
	 public void showDialog() {
	 	setLocationRelativeTo(AppSettings.mainFrame);   
	 	pathField.setText("-");
        savedPath = "-";           
        resultText = "Canceld";
        okButton.setEnabled(false);   
	 	super.setVisible(true);
	 }	 	            
}
