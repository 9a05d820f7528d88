/*
 * Modal dialog that collects a target file, two voxel sizes and a box given by min and max for x,
 * y and z. Each numeric field has its own RangeValidator, registered for action and focus events.
 * applyBounds fills both the validators and the fields from a Transform3D. isRangeValid reads the
 * validators, while the size and corner getters parse the field text. OK stays disabled until
 * chooseFile gets a path, and the OK listener closes the dialog with "OK" only if isRangeValid
 * holds.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.Transform3D;
import geometry.FileDialogs;
import geometry.RangeValidator;

public class VoxelSettingsDialog extends JDialog 
{
	/**
	 * Starts at the cancel value; the window-close handler hides the dialog without changing it.
	 */
	String result="Canceld";

	/**
	 * The constructor fills both voxel-size fields with "25".
	 */
	private JTextField voxelXyField = new JTextField(5);
	private JTextField voxelZField  = new JTextField(5);
	private JLabel titleLabel;
	private JTextField filePathField;
	private JButton okButton;
	private JButton browseButton;
	
	/**
	 * Empty until chooseFile runs. If the chooser is dismissed, it is reloaded from the path
	 * field, which is still empty when no file was ever chosen.
	 */
	private String filePath = "";

	JTextField extraField     = new JTextField(10);
	JTextField extraField2    = new JTextField(10);
	private Frame parentFrame;
	
	private String defaultValue;

	private JTextField xMinField = new JTextField(10);
	private RangeValidator xMinBound;
	private RangeValidator xMaxBound;
	private RangeValidator yMinBound;
	private RangeValidator yMaxBound;
	private RangeValidator voxelXyBound;
	private RangeValidator voxelZBound;
	private RangeValidator zMinBound;
	private RangeValidator zMaxBound;
	private JLabel xMinLabel;
	private JLabel yMinLabel;
	private JLabel zMinLabel;
	private JLabel xMaxLabel;
	private JLabel yMaxLabel;
	private JLabel zMaxLabel;
	private JLabel voxelXyLabel;
	private JLabel voxelZLabel;
	private JTextField xMaxField = new JTextField(10);
	private JTextField yMinField = new JTextField(10);
	private JTextField zMinField = new JTextField(10);
	private JTextField yMaxField = new JTextField(10);
	private JTextField zMaxField = new JTextField(10);
	

	public VoxelSettingsDialog(Frame parent, String title)
	{
		super(parent, title);
		parentFrame = parent;
		// Positioned before pack, while the dialog has no size yet; showDialog positions it again
		// against the main frame.
		setLocationRelativeTo(parent);
		addWindowListener(new VoxelSettingsWindowListener(this));
		setModal(true);
		toFront();
		
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		getContentPane().setLayout(grid);
		
	
		c.anchor = GridBagConstraints.NORTH; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(0, 0, 20, 0);
		// the title label is created but not added to the dialog
		titleLabel = new JLabel(AppSettings.translate("Schichtenmodell als Voxel-Modell speichern"));
		titleLabel.setForeground(new Color(  0,  0,  0));
	
		c.anchor = GridBagConstraints.WEST;  
		c.gridwidth = 1;
		c.insets = new Insets(0, 10, 10, 0);
		c.gridwidth = 1;
	
		Image openImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SAVE.GIF", this);
		ImageIcon openIcon = new ImageIcon(openImage);
		browseButton = new JButton(openIcon);
		browseButton.setToolTipText(AppSettings.translate("Bestimmen der Voxelmodell-Datei"));
		browseButton.setHorizontalTextPosition(AbstractButton.CENTER);
		browseButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		browseButton.addActionListener(browseListener());
		browseButton.setVisible(true);
		getContentPane().add(browseButton, c);
		
		filePathField = new JTextField("", 25);
		// Read-only, so a path can only come from chooseFile.
		filePathField.setEditable(false);
		grid.setConstraints(filePathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(filePathField, c);
		
		voxelXyLabel = new JLabel(AppSettings.translate("Voxelgroesse (xy)"));
		voxelXyLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(voxelXyLabel, c);
		
		defaultValue = "25";
		voxelXyField.setText(defaultValue);

		// Listens for both Enter and focus events on its field. isRangeValid uses validators like
		// this one, but getVoxelSizeXy parses the field text.
		voxelXyBound = new RangeValidator(0.1f, 10000.0f, 0.0f);
		voxelXyField.addActionListener(voxelXyBound);
		voxelXyField.addFocusListener (voxelXyBound);
		c.gridwidth = 1;
		getContentPane().add(voxelXyField, c);
		
		voxelZLabel = new JLabel(AppSettings.translate("Voxelgroesse (z)"));
		voxelZLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(voxelZLabel, c);
		
		defaultValue = "25";
		voxelZField.setText(defaultValue);

		voxelZBound = new RangeValidator(0.1f, 10000.0f, 0.0f);
		voxelZField.addActionListener(voxelZBound);
		voxelZField.addFocusListener (voxelZBound);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(voxelZField, c);

		// Each coordinate row holds the Min label and field, then the Max label and field, and the
		// Max field ends the row with REMAINDER.
		c.gridwidth = 1;
		xMinLabel = new JLabel(AppSettings.translate("X-Min:"));
		xMinLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(xMinLabel, c);
		
		defaultValue = "0";
		xMinField.setText(defaultValue);

		// The six coordinate validators share the same constructor arguments. isRangeValid
		// compares their values, not the field text.
		xMinBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		xMinField.addActionListener(xMinBound);
		xMinField.addFocusListener (xMinBound);
		getContentPane().add(xMinField, c);

		xMaxLabel = new JLabel(AppSettings.translate("X-Max:"));
		xMaxLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(xMaxLabel, c);
		
		defaultValue = "1000";
		xMaxField.setText(defaultValue);

		xMaxBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		xMaxField.addActionListener(xMaxBound);
		xMaxField.addFocusListener (xMaxBound);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(xMaxField, c);

		yMinLabel = new JLabel(AppSettings.translate(" Y-Min:"));
		yMinLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(yMinLabel, c);
		
		defaultValue = "0";
		yMinField.setText(defaultValue);

		yMinBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		yMinField.addActionListener(yMinBound);
		yMinField.addFocusListener (yMinBound);
		c.gridwidth = 1;
		getContentPane().add(yMinField, c);
		
		c.gridwidth = 1;
		yMaxLabel = new JLabel(AppSettings.translate(" Y-Max:"));
		yMaxLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(yMaxLabel, c);
		
		defaultValue = "1000";
		yMaxField.setText(defaultValue);

		yMaxBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		yMaxField.addActionListener(yMaxBound);
		yMaxField.addFocusListener (yMaxBound);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(yMaxField, c);

		zMinLabel = new JLabel(AppSettings.translate("Z-Min:"));
		zMinLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(zMinLabel, c);
		
		defaultValue = "0";
		zMinField.setText(defaultValue);

		zMinBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		zMinField.addActionListener(zMinBound);
		zMinField.addFocusListener (zMinBound);
		c.gridwidth = 1;
		getContentPane().add(zMinField, c);
		
		c.gridwidth = 1;
		zMaxLabel = new JLabel(AppSettings.translate("Z-Max:"));
		zMaxLabel.setForeground(new Color(  0,  0,  0));
		c.gridwidth = 1;
		getContentPane().add(zMaxLabel, c);
		
		defaultValue = "1000";
		zMaxField.setText(defaultValue);

		zMaxBound = new RangeValidator(-9999999.0f, 9999999.0f, 0.0f);
		zMaxField.addActionListener(zMaxBound);
		zMaxField.addFocusListener (zMaxBound);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(zMaxField, c);

		// Stays disabled until chooseFile receives a non-null path.
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		c.gridwidth = 1;
		getContentPane().add(okButton, c);
		okButton.setEnabled(false);

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		grid.setConstraints(cancelButton, c);
		getContentPane().add(cancelButton, c);

		// pack, then a fixed 20 px added to each dimension; the size is then locked.
		pack();
		setSize(getWidth()+20, getHeight()+20);
		setResizable(false);
	}


	/**
	 * Reads the box from a Transform3D: m00, m10 and m20 are the x, y, z minimum, and m01, m11 and
	 * m21 the maximum. For example, m00=5 and m01=50 give X-Min "5.0" and X-Max "50.0". Validators
	 * and fields are both set, so isRangeValid and the corner getters see the same numbers.
	 */
	public void applyBounds(Transform3D bounds)
	{
		// Prints the matrix to standard output on every call.
		System.out.println(bounds.toString());

		xMinBound.setValue(bounds.m00);
		yMinBound.setValue(bounds.m10);
		zMinBound.setValue(bounds.m20);

		xMinField.setText(Double.toString(bounds.m00)); 
		yMinField.setText(Double.toString(bounds.m10));
		zMinField.setText(Double.toString(bounds.m20));

		xMaxBound.setValue(bounds.m01);
		yMaxBound.setValue(bounds.m11);
		zMaxBound.setValue(bounds.m21);

		xMaxField.setText(Double.toString(bounds.m01));
		yMaxField.setText(Double.toString(bounds.m11));
		zMaxField.setText(Double.toString(bounds.m21));
	}


	private ActionListener cancelListener()
	{
		return new VoxelSettingsCancelListener(this);
	}
	
	/**
	 * Each max must be strictly greater than its min, as reported by the validators. X-Min 0 with
	 * X-Max 1000 gives 1000 and passes; equal values give 0 and fail. Voxel sizes are not checked
	 * here.
	 */
	boolean isRangeValid()
	{
		double xs =  (xMaxBound.getValue()- xMinBound.getValue());
		if(xs <= 0)
			return false;
		
		double ys =  (yMaxBound.getValue()- yMinBound.getValue());
		if(ys <= 0)
			return false;
		
		double zs =  (zMaxBound.getValue()- zMinBound.getValue());
		if(zs <= 0)
			return false;
		
		
		return true;
	}


	public String getResult()
	{
		return result;
	}


	/**
	 * Parses the field text on each call; text that Float.parseFloat rejects throws
	 * NumberFormatException.
	 */
	public float getVoxelSizeXy() {
		
		return Float.parseFloat(voxelXyField.getText());
	}


	public float getVoxelSizeZ() {
		
		return Float.parseFloat(voxelZField.getText());
	}

	public String getFilePath() {
		
		return filePath;
	}

	/**
	 * Each coordinate is parsed as a float before Point3d widens it to double, so large values
	 * keep only float precision.
	 */
	public Point3d getMinCorner() {
		float x = Float.parseFloat(xMinField.getText());
		float y = Float.parseFloat(yMinField.getText());
		float z = Float.parseFloat(zMinField.getText());
		return new Point3d(x,y,z);
	}
	
	/**
	 * Clears the previous FileDialogs selection, then offers the gvmd and csv types.
	 */
	final void chooseFile()
	{
		Vector fileTypes   = new Vector();
		Vector fileFilters = new Vector();
		
		FileDialogs.resetSelection();
	
		fileTypes.add  (new String("Voxel-Model *.gvmd"));
		fileFilters.add(new String("gvmd"));
		fileTypes.add  (new String("Voxel-Model *.csv"));
		fileFilters.add(new String("csv"));
		
		filePath = FileDialogs.saveFile(AppSettings.translate("Voxel-Model speichern"), fileTypes, fileFilters, parentFrame);
		
		// On a null result the previous path, field text and OK state stay unchanged.
		if (filePath != null) {
			// The only place in this class where OK gets enabled, always together with showing the
			// path.
			filePathField.setText(filePath);
			okButton.setEnabled(true);
		} else filePath = filePathField.getText();

	}


	/**
	 * Same parsing as getMinCorner, applied to the max fields.
	 */
	public Point3d getMaxCorner() {
		float x = Float.parseFloat(xMaxField.getText());
		float y = Float.parseFloat(yMaxField.getText());
		float z = Float.parseFloat(zMaxField.getText());
		return new Point3d(x,y,z);
	}


	private ActionListener okListener()
	{
		return new VoxelSettingsOkListener(this);
	}
	
	private ActionListener browseListener()
	{
		return new VoxelSettingsBrowseListener(this);
	}

			
	/**
	 * Resets nothing, so the path and values from an earlier opening remain. Being modal, this
	 * returns only once the dialog is hidden.
	 */
	public void showDialog()
	{
		setLocationRelativeTo(AppSettings.mainFrame);
			
		setVisible(true);
	}

}
