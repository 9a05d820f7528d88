/*
 * A modal dialog that collects display settings for a layer: a reference height, an interval
 * width, relative-height and averaging switches, 2D options (points, Voronoi polygons,
 * transparency) and 3D options (discs, Voronoi polygons, disc size, transparency). The caller sets
 * any preset values and then calls display(), which blocks until OK, Cancel or closing the window
 * hides the dialog. The caller then checks getResult() for "OK" and reads the values through the
 * getters. The OK and Cancel listeners in this package write the package-private result field
 * directly. Four of the getters also lock their control, so a setting read once cannot be edited
 * on later showings.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import geometry.RangeValidator;

public class DisplaySettingsDialog extends JDialog 
{
	/** Attributes */

	String result = "Canceld";
	private JLabel titleLabel;
	private JLabel paramLabel;
	private JCheckBox voronoi3DCheck;
	private JCheckBox discsCheck;
	private JButton okButton;
	private JCheckBox pointsCheck;
	private JCheckBox voronoi2DCheck;
	private JCheckBox relativeHeightCheck;
	private JCheckBox averageCheck;
	/**
	 * A scratch string reused as the default text for each numeric field while it is built; it
	 * holds "0" or "0.5" and is not read after the constructor.
	 */
	private String initialValue;
	private JTextField transparency3DField;
	private JTextField transparency2DField;
	private JTextField referenceHeightField;
	private JTextField intervalWidthField;
	private JTextField discSizeField;

	/** Creates a new instance of DisplaySettingsDialog */
	public DisplaySettingsDialog(Frame iFrame, String iTitle) 
	{
		super(iFrame, iTitle, true);
        
        // This changes the application-wide shared ToolTipManager so that tooltips open as
        // heavyweight popups, which can appear over heavyweight components; the change affects
        // every component, not only this dialog.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        
        // Closing the window only hides it; display() resets result, so a close reports "Canceld".
        addWindowListener(new CloseWindowListener(this));

        setModal(true);
        toFront();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constr = new GridBagConstraints();
        
        getContentPane().setLayout(gridbag);
        
        // Each row is built by adding cells with gridwidth 1 and closing the row with
        // GridBagConstraints.REMAINDER, after which the next component starts a new row; the same
        // constraints object is changed and reused for every add.
        constr.anchor = GridBagConstraints.NORTH;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.insets = new Insets(0,0,20,0);
        
        titleLabel = new JLabel(AppSettings.translate("Einstellung der Darstellung")); 
        titleLabel.setForeground(new Color(0,0,0));
		getContentPane().add(titleLabel,constr);
		
        constr.anchor = GridBagConstraints.WEST;
        constr.gridwidth = 1;
		constr.insets = new Insets(0,10,10,0);

        /** parameters **/
        constr.anchor = GridBagConstraints.WEST;
        constr.insets = new Insets(0,0,10,0);
        
        paramLabel = new JLabel(AppSettings.translate("Parameter :")); 
        paramLabel.setToolTipText(AppSettings.translate("Einstellung der Parameter - Hoehe und Puffer"));
        paramLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(paramLabel,constr);
		
        JLabel tLabel = new JLabel(AppSettings.translate("Bezugshoehe"));
        tLabel.setToolTipText(AppSettings.translate("Lage der Parameter zu NN oder relativ"));
        tLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(tLabel,constr);
		
        initialValue="0";
        referenceHeightField = new JTextField(6); 
		referenceHeightField.setText(initialValue);

        RangeValidator v1;
        v1=new RangeValidator(-999999,999999,0);
        
        // The same validator instance is registered for action and focus events, so it is notified
        // both when Enter is pressed and when the field gains or loses focus; each numeric field
        // below gets its own validator in the same way.
        referenceHeightField.addActionListener(v1);
        referenceHeightField.addFocusListener(v1);

        constr.gridwidth = 1;
        getContentPane().add(referenceHeightField,constr);
        
        JLabel wLabel = new JLabel(AppSettings.translate("Intervallbreite"));
        wLabel.setToolTipText(AppSettings.translate("Pufferbreite der Parametersuche +/- in m"));
        wLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(wLabel,constr);
		
        initialValue="0";
        intervalWidthField = new JTextField(6); 
		intervalWidthField.setText(initialValue);

        RangeValidator v2;
        v2=new RangeValidator(-999999,999999,0);
        
        intervalWidthField.addActionListener(v2);
        intervalWidthField.addFocusListener(v2);

        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(intervalWidthField,constr);
		
        relativeHeightCheck = new JCheckBox(AppSettings.translate("relative Hoehe"), true);
        relativeHeightCheck.setToolTipText(AppSettings.translate("relative Hoehe zu Ansatzpunkt oder absolut zu NN"));
        constr.gridwidth = 1;
		getContentPane().add(relativeHeightCheck,constr);
	
        averageCheck = new JCheckBox(AppSettings.translate("Werte mitteln"), true);
        averageCheck.setToolTipText(AppSettings.translate("Mittelwertbildung bei mehrfacher Belegung pro Punkt"));
        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(averageCheck,constr);		

        JLabel separatorLabel = new JLabel("____________________________________________________________"); 
		constr.gridwidth = 4;
		constr.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(separatorLabel,constr);
		
		/** 2D-View attributes **/
		
        JLabel vLabel = new JLabel(AppSettings.translate("In Karte zeigen :"));
        vLabel.setToolTipText(AppSettings.translate("Wahl der Darstellung in der Karte"));
        vLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(vLabel,constr);
		
        // Points are shown by default and 2D Voronoi polygons are not; the 3D defaults below are
        // the other way round, with Voronoi on and discs off.
        pointsCheck = new JCheckBox(AppSettings.translate("Punkte"), true);
        constr.gridwidth = 1;		
		getContentPane().add(pointsCheck,constr);
	
        voronoi2DCheck = new JCheckBox(AppSettings.translate("Voronoi-Polygone"), false);
        constr.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(voronoi2DCheck,constr);
        
	    JLabel aLabel = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
        aLabel.setToolTipText(AppSettings.translate("Festlegen der Transparenz der Schicht im 2D-View"));
        aLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(aLabel,constr);
		
        initialValue="0";
        transparency2DField = new JTextField(3); 
		transparency2DField.setText(initialValue);

        RangeValidator v3;
        v3=new RangeValidator(0,1,0);
        
        transparency2DField.addActionListener(v3);
        transparency2DField.addFocusListener(v3);

        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(transparency2DField,constr);

		/** 3D-View attributes **/
		
        discsCheck = new JCheckBox(AppSettings.translate("Scheiben"), false);
	
		voronoi3DCheck = new JCheckBox(AppSettings.translate("Voronoi-Polygone"), true);
		
		// Both 3D checkboxes go into one panel, so they share a single grid cell to the right of
		// their label and end that row together.
		JPanel discAndVoronoiPanel = new JPanel();
		discAndVoronoiPanel.add(discsCheck);
		discAndVoronoiPanel.add(voronoi3DCheck);
        
	    JLabel iLabel = new JLabel(AppSettings.translate("Darstellungsart 3D"));
        iLabel.setToolTipText(AppSettings.translate("Festlegen der Dartsellung  im 3D-View"));
        iLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
		getContentPane().add(iLabel,constr);
	
		constr.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(discAndVoronoiPanel,constr);

	    JLabel dLabel = new JLabel(AppSettings.translate("Scheibengroesse 3D (0..1000)"));
        dLabel.setToolTipText(AppSettings.translate("Festlegen der Scheibengroesse im 3D-View"));
        dLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(dLabel,constr);
		
        initialValue="0.5";
        discSizeField = new JTextField(6); 
		discSizeField.setText(initialValue);

        RangeValidator v4;
        // Disc size uses a 0..1000 range with 0.5 as its start value, while both transparency
        // fields use 0..1.
        v4=new RangeValidator(0,1000,0.5);
        
        discSizeField.addActionListener(v4);
        discSizeField.addFocusListener(v4);

        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(discSizeField,constr);

	    JLabel cLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
        cLabel.setToolTipText(AppSettings.translate("Festlegen der Transparenz der Schicht im 3D-View"));
        cLabel.setForeground(new Color(0,0,0));
        constr.gridwidth = 1;
        getContentPane().add(cLabel,constr);
		
        initialValue="0";
        transparency3DField = new JTextField(3); 
		transparency3DField.setText(initialValue);

        RangeValidator v5;
        v5=new RangeValidator(0,1,0);
        
        transparency3DField.addActionListener(v5);
        transparency3DField.addFocusListener(v5);

        constr.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(transparency3DField,constr);

		constr.insets = new Insets(0,0,10,0);
        // OK-Button     
        okButton=new JButton(AppSettings.translate("OK"));
        okButton.addActionListener(okListener());
        gridbag.setConstraints(okButton,constr);

        constr.gridwidth = 1;
        getContentPane().add(okButton,constr);
        okButton.setEnabled(true);
  
        // Abbruch-Button
        JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(cancelListener());
        gridbag.setConstraints(cancelButton,constr);
        getContentPane().add(cancelButton,constr);
        
        // pack() sizes the dialog to its preferred layout, then 20 pixels are added in each
        // direction as a margin before resizing is turned off.
        pack();
        setSize(getWidth()+20, getHeight()+20);
        setResizable(false);

	}
    
    /** @return ActionListener */
    private ActionListener cancelListener()
    {
        return new CancelActionListener(this);
    }
    
	void hideDialog()
	{
		this.setVisible(false);
	}
    
	public String getReferenceHeight()
	{
		// Reading the height also makes the field non-editable, and display() does not restore
		// this, so the value stays fixed for all later showings; the text is returned without
		// parsing.
		referenceHeightField.setEditable(false);
		return referenceHeightField.getText();
	}
	
	public String getResult() 
	{
		return result;
	}

	public float getIntervalWidth()
	{
		// Locks the field in the same way as getReferenceHeight and then parses it; unlike the
		// transparency and disc-size getters there is no fallback, so text such as "abc" makes
		// Float.parseFloat throw NumberFormatException to the caller.
		intervalWidthField.setEditable(false);
		return Float.parseFloat(intervalWidthField.getText());
	}

	public void setIntervalWidth(String s)
	{
		// Setting the width in code also locks the field, so the user cannot change a preset
		// value.
		intervalWidthField.setEditable(false);
		intervalWidthField.setText(s);
	}

	public boolean isAveraging()
	{
		// The checkbox is disabled before it is read, so the averaging choice cannot be toggled
		// after the first query.
		averageCheck.setEnabled(false);
		return averageCheck.isSelected();
	}

	public boolean isPointsShown()
	{
		return pointsCheck.isSelected();
	}

	public boolean isVoronoi2DShown()
	{
		return voronoi2DCheck.isSelected();
	}

	public boolean isRelativeHeight()
	{
		// Uses the same locking as isAveraging: once its state has been read, the checkbox is
		// disabled.
		relativeHeightCheck.setEnabled(false);
		return relativeHeightCheck.isSelected();
	}

	public float getTransparency3D()
	{
		// Text that is not a number yields 0: "0.3" gives 0.3f, but "abc" or an empty field gives
		// 0; the 0..1 range is not checked here.
		float value=0;
		try
		{
			value = Float.parseFloat(transparency3DField.getText());
		}
		catch (java.lang.NumberFormatException n){value = 0;}
		return value;
	}

	public float getTransparency2D()
	{
		float value=0;
		try
		{
			value = Float.parseFloat(transparency2DField.getText());
		}
		catch (java.lang.NumberFormatException n){value = 0;}
		return value;
	}

	public boolean isVoronoi3DShown() 
	{
		return voronoi3DCheck.isSelected();
	}

	public boolean isDiscsShown() 
	{
		return discsCheck.isSelected();
	}

	public float getDiscSize()
	{
		// Uses the same parse-or-zero rule as the transparency getters; the field starts at "0.5".
		float value=0;
		try
		{
			value = Float.parseFloat(discSizeField.getText());
		}
		catch (java.lang.NumberFormatException n){value = 0;}
		return value;
	}

	/** @return ActionListener */
    private ActionListener okListener()
    {
        return new OkActionListener(this);
    }
	
    public void setDiscSize(float iSize)
    {
    	// The text is only replaced while it still holds the default "0.5" or a zero ("0.0" or
    	// "0"), so a size the user typed is kept: with "2.5" in the field, setDiscSize(10) does
    	// nothing; with "0.5", the field becomes "10.0".
    	if ((discSizeField.getText().compareToIgnoreCase("0.5")==0) || (discSizeField.getText().compareToIgnoreCase("0.0")==0) || (discSizeField.getText().compareToIgnoreCase("0")==0))
    	{
    		discSizeField.setText(Float.toString(iSize));
    	}
    }
    
	public void setParameterLabel(String iHeader)
	{
		// The header is appended to a freshly translated prefix, so repeated calls replace the
		// header rather than piling it up.
		paramLabel.setText(AppSettings.translate("Parameter :")+iHeader);
	}
	
	public void setDialogTitle(String iTitle)
	{
		setTitle(iTitle);
	}
	
	public void display()
	{
		this.setLocationRelativeTo(AppSettings.mainFrame);
        result = "Canceld";
        okButton.setEnabled(true);
        // setVisible(true) blocks here because the dialog is modal; when it returns, getResult()
        // is "OK" only if the OK listener ran during this showing.
        this.setVisible(true);  
	}
}
