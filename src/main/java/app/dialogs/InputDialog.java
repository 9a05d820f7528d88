package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;
import geometry.RangeValidator;

/**
 * 
 * Modal dialog asking for an X and a Y coordinate.
 * */

public class InputDialog extends JDialog {

    String result;
    private RangeValidator xValue;
    private RangeValidator yValue;
	private JTextField xField = new JTextField(10);
	private JTextField yField = new JTextField(10);	
	String dialogName;
    
    JButton okButton;
	private String defaultValue;
    
    Frame parentFrame;
    
    private DecimalFormatSymbols symbols;

	private DecimalFormat decimalFormat;

    /**
     * 
     * @param parent
     *            who is the new parent of this object
     * @param text
     *            title of the dialog
     */
    public InputDialog(final Frame parent, final String text) {
        super(parent, text);
        parentFrame = parent;

        setLocationRelativeTo(parent);
        
		symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		// The fixed symbols keep the separator a dot under any locale, so 1234.5 shows as
		// "1234.50".
		decimalFormat = new DecimalFormat("#########.00", symbols);

        addWindowListener(new InputDialogCloseListener(this));
        setModal(true);
        toFront();
        final GridBagLayout gridBag = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();
        getContentPane().setLayout(gridBag);

        JLabel line = new JLabel(AppSettings.translate("_____________________________________"));
		line.setForeground(new Color(0,0,0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(line, c);
		
		line = new JLabel(AppSettings.translate("X-Koordinate"));
		line.setForeground(new Color(0,0,0));
		c.gridwidth = 1;
		getContentPane().add(line, c);

		defaultValue = "0";
		xField.setText(defaultValue);
		// The x and y validators both take 0 as their third argument and share
		// the same bounds.
		xValue = new RangeValidator(-9.999999944957273E32, 9.999999944957273E32, 0);
		xField.addActionListener(xValue);
		xField.addFocusListener(xValue);
		xField.setMinimumSize(new Dimension(100, 20));
		xField.setPreferredSize(new Dimension(100, 20));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(xField, c);

		line = new JLabel(AppSettings.translate("Y-Koordinate"));
		line.setForeground(new Color(0,0,0));
		c.gridwidth = 1;
		getContentPane().add(line, c);

		defaultValue = "0";
		yField.setText(defaultValue);
		yValue = new RangeValidator(-9.999999944957273E32, 9.999999944957273E32, 0);
		yField.addActionListener(yValue);
		yField.addFocusListener(yValue);
		yField.setMinimumSize(new Dimension(100, 20));
		yField.setPreferredSize(new Dimension(100, 20));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(yField, c);

		line = new JLabel(AppSettings.translate("_____________________________________"));
		line.setForeground(new Color(0,0,0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(line, c);
		
        okButton = new JButton(AppSettings.translate("OK"));
        okButton.addActionListener(createOkListener());        
        c.gridwidth = 1 ;
        getContentPane().add(okButton, c);
        // OK stays disabled until showDialog enables it, so pressing it before the dialog is shown
        // does nothing.
        okButton.setEnabled(false);

        final JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(createCancelListener());
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(cancelButton, c);
        getContentPane().add(cancelButton, c);
        // getName returns this value, so callers get an empty string unless it is changed.
        dialogName = "";
        pack();
        // adjust dialog size
        setSize(getWidth() + 20, getHeight() + 20);
        setResizable(false);
    }

    /**
     * 
     * @return creates an ActionListener for the cancel button. Called from the
     *         constructor.
     */
    private ActionListener createCancelListener() {
        return new InputDialogCancelListener(this);
    }

    /**
     * Called when the OK button is pressed; does nothing here.
     */
    void onConfirm() {

    }

    /**
     * 
     * @return "OK" on okButton, "Canceld" on cancelButton or null if nothing
     *         was pressed.
     */
    public String getResult() {
        return result;
    }
    
    /**
     * @return the dialog name, empty unless changed
     */
    @Override
    public String getName() {
    	
    	return dialogName;
    }
    
    public double getXValue(){
    	
    	return xValue.getValue();
    }
    
    public double getYValue(){
    	
    	return yValue.getValue();
    }

    /**
     * 
     * @return creates an ActionListener for the ok button. Called from the
     *         constructor.
     */
    private ActionListener createOkListener() {
        return new InputDialogOkListener(this);
    }
    
    /**
     * The text field and the validator are both updated, so getXValue matches the text shown,
     * rounded to two decimals.
     */
    public void setX(double xValue) {
    			
    	String xString;
    	xString = decimalFormat.format(xValue);
    	xField.setText(xString);
    	this.xValue.setValue(xValue);
	}
    
    public void setY(double yValue) {
    	
    	String yString;    	
		yString = decimalFormat.format(yValue);
		yField.setText(yString);
		this.yValue.setValue(yValue);
	}
    
    /**
	  * positions and shows this dialog.
	  */
	 
	 public void showDialog() {
			
			setLocationRelativeTo(parentFrame);
			okButton.setEnabled(true);
			// The dialog is modal, so this call blocks until the dialog is hidden; read getResult
			// afterwards.
			setVisible(true);
		}
}
