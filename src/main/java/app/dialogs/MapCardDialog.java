/*
 * Modal dialog that turns an image file plus its world file into a map overlay with transparency
 * and height settings. The browse handler fills the path and world-file path. renderImage, run by
 * the OK and apply handlers, loads the image once, shrinks it to the configured maximum, builds
 * the georeference and writes the alpha-adjusted copy that getImage returns. showNew opens the
 * dialog for a fresh image and keeps OK disabled until a world file is found; showLocked opens it
 * with the source and height reference fixed. Because the dialog is modal, both show methods
 * return only after a handler hides it, and getResult reads "OK" once the OK handler has run.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.ViewObject;
import app.resources.ImageLoader;
import app.resources.ImageScaler;
import app.resources.JarImageLoader;
import geometry.RangeValidator;
import geometry.WorldInfo;

public class MapCardDialog extends JDialog{
	/**
	 * Copy of sourceImage with the transparency applied; it is rebuilt on every successful
	 * renderImage call and returned by getImage.
	 */
	private BufferedImage processedImage;
	/**
	 * While this is null, renderImage tries to load it from the path field; once set, it is reused
	 * and no file is read again.
	 */
	private BufferedImage sourceImage;
	boolean grayscale;
	/**
	 * Set to "OK" by the OK handler and to "Canceld" by cancel; closing the window changes
	 * neither.
	 */
	String result = "Canceld";
	private JComboBox objectCombo= null;
	private JCheckBox fixedHeightBox;
	/**
	 * Holds the 0..1 transparency for transparencyField; renderImage reads this value, not the
	 * field text.
	 */
	private RangeValidator transparencyValue;
	JTextField imagePathField;
	String imagePath;
	JTextField nameField;
	JButton okButton;
	JButton cancelButton;
	JButton applyButton;
	JButton browseButton;
	Frame owner;
	/**
	 * Parsed world file of the current image; inside renderImage a local File of the same name
	 * hides it.
	 */
	private WorldFileReader worldFile;
	ViewObject target = null;
	/**
	 * Set by the browse handler; renderImage needs it non-null whenever sourceImage is still null.
	 */
	String worldFilePath = null;
	private String valueText;
	private JTextField transparencyField = new JTextField(10);
	private JLabel transparencyLabel;
	/**
	 * Position and pixel size of sourceImage, either built by renderImage or passed in through
	 * setSource.
	 */
	private WorldInfo georeference;
	/**
	 * Path the current sourceImage was loaded from; it is not updated when the image comes through
	 * setSource.
	 */
	private String sourcePath;
	private JLabel heightLabel;
	private JTextField heightField = new JTextField(10);
	private RangeValidator transparency3DValue;
	private RangeValidator heightValue;
	private JLabel transparency3DLabel;
	private JTextField transparency3DField = new JTextField(10);
	
	/**
	 * Parses the field text directly, so text that is not a number throws NumberFormatException.
	 */
	public float getTransparency3D(){
		return Float.parseFloat(transparency3DField.getText());		
	}
	private ActionListener createCancelListener() {
		return new CancelListener5(this);
	}





	/**
	 * Builds processedImage from sourceImage, first loading and georeferencing the source if none
	 * is set; returns early, leaving processedImage unchanged, when no image could be loaded.
	 */
	void renderImage() {	
		// Both values derive from the same 0..1 value v: for v = 0.5, transparency is 255 - 127 =
		// 128 and trans is 0.5.
		int transparency= 255 - (int) (transparencyValue.getValue()*255);
		float trans = 1-(float) (transparencyValue.getValue());
		if(sourceImage==null){
			imagePath=imagePathField.getText();
			File read = new File(imagePath);
			// A null worldFilePath makes this constructor throw, so the browse handler or
			// setSource must run first.
			File worldFile = new File(worldFilePath);
			// If either file is missing, sourceImage stays null and nothing is drawn below.
			if(read.exists() && worldFile.exists())	{
				sourceImage=ImageLoader.loadBufferedImage(imagePath);
				sourcePath = imagePath;
				// The this. prefix is needed because the local File named worldFile hides the
				// field.
				this.worldFile=new WorldFileReader(this,worldFile);		
				double scale=1.0;
				float maxSize = AppSettings.maxSize;
				// downscale images larger than the configured maximum size
				if(sourceImage.getWidth()>maxSize || sourceImage.getHeight()>maxSize){
					// The scale shrinks the longer side to maxSize: a 4000 x 2000 image with
					// maxSize 2000 gets scale 0.5 and becomes 2000 x 1000.
					if(sourceImage.getWidth()>sourceImage.getHeight())scale=maxSize/sourceImage.getWidth();
					else scale=maxSize/sourceImage.getHeight();
					if(scale!=1.0){
						System.out.println("Image : "+imagePath+" "+sourceImage.getWidth()+" * "+sourceImage.getHeight()
								+" rescaled to "+sourceImage.getWidth()*scale+" * "+sourceImage.getHeight()*scale);
						sourceImage=ImageScaler.scaleImage(sourceImage, (float)scale, (float)scale,2);
					}
				}			
				// Pixel sizes are divided by scale because each remaining pixel covers more
				// ground: at scale 0.5, a pixel width of 1.0 becomes 2.0, while the origin corner
				// stays put.
				georeference = new WorldInfo((float)this.worldFile.getOriginX(),(float)this.worldFile.getOriginY(),sourceImage.getWidth(this),sourceImage.getHeight(this),
						(float) (this.worldFile.getPixelWidth()/scale),
						(float) (this.worldFile.getSkewY()/scale));
			}
		}
		// Reached with a null image when the image or world file was missing.
		if(sourceImage==null)return;
		if(grayscale){
			// Drawing into a new ARGB image gives every source type the same 32-bit layout with an
			// alpha byte to edit.
			processedImage = new BufferedImage(sourceImage.getWidth(this), sourceImage.getHeight(this), BufferedImage.TYPE_INT_ARGB);
			Graphics g = processedImage.getGraphics();
			g.drawImage(sourceImage, 0, 0, this);
			g.dispose();
			// dark pixels become black with the chosen alpha, light pixels fully transparent
			for(int i=0;i<processedImage.getWidth(this);i++){
				for(int j=0;j<processedImage.getHeight(this);j++){
					Color pixel = new Color(processedImage.getRGB(i,j),true);
					int t=0;
					// A pixel counts as light if any single channel exceeds 192, so pure red is
					// cleared too; with v = 0.5, the other pixels become black with alpha 127.
					if(pixel.getRed()>192 || pixel.getGreen()>192 || pixel.getBlue()>192)t=0;
					else t=((int) (trans*255))<<24;
					processedImage.setRGB(i, j,t);		
				}
			}
		}else{
			// 16777216 is 1 << 24, so multiplying by it places the transparency value in the top
			// (alpha) byte of the ARGB int before adding it to the pixel.
			int transBits=16777216;
			processedImage = new BufferedImage(sourceImage.getWidth(this), sourceImage.getHeight(this), BufferedImage.TYPE_INT_ARGB);
			Graphics g = processedImage.getGraphics();
			g.drawImage(sourceImage, 0, 0, this);
			g.dispose();			
			for(int i=0;i<processedImage.getWidth(this);i++){
				for(int j=0;j<processedImage.getHeight(this);j++){
					processedImage.setRGB(i, j,processedImage.getRGB(i,j)+(transparency*transBits));					
				}
			}
		}		
	}

	public void refresh() {
		renderImage();
	}

	private ActionListener createApplyListener() {
		return new ApplyListener2(this);
	}

	public BufferedImage getImage(){
		return processedImage;
	}
	public String getResult(){
		return result;
	}
	
	/**
	 * Leaves the first entry "-" selected and lists, by name and in list order, only the
	 * ContourGridView and TinViewObject entries of AppSettings.restrictedObjects; it also stores
	 * the combo for later selection calls.
	 */
	JComboBox createObjectCombo(){
		Vector v = new Vector();
		v.add(new String("-"));
		int selIndex=0;
		for(int i=0;i<AppSettings.restrictedObjects.size();i++){
			ViewObject bo = (ViewObject)AppSettings.restrictedObjects.get(i);
			if(bo instanceof ContourGridView)v.add(bo.getName());
			if(bo instanceof TinViewObject)v.add(bo.getName());
		}
		objectCombo = new JComboBox();
		for(int i=0;i<v.size();i++){			
			objectCombo.addItem(v.get(i));			
		}
		objectCombo.setSelectedIndex(selIndex);
		objectCombo.setPreferredSize(new Dimension(100,20));
		return objectCombo;
	}
	
	public String getWorldFilePath(){
		return worldFilePath;
	}
	
	public String getMapName(){
		return nameField.getText();
	}
	public float getTransparency(){
		return (float) transparencyValue.getValue();
	}
	
	public String getSourcePath(){
		return sourcePath;
	}
	
	public WorldInfo getGeoreference(){
		return georeference;
	}
	private ActionListener createOkListener() {
		return new ConfirmListener2(this);
	}
	
	private ActionListener createBrowseListener() {
		return new BrowseImageListener(this);
	}

	/**
	 * With an image supplied here, renderImage skips loading and world-file parsing and uses this
	 * georeference.
	 */
	public void setSource(	BufferedImage bufferedImage, WorldInfo worldInfo) {
		sourceImage = bufferedImage;
		georeference=worldInfo;
	}

	/**
	 * Fills the fields only; nothing is loaded until renderImage runs.
	 */
	public void setNameAndPath(String mapName, String sourcePath) {
		this.nameField.setText(mapName);
		imagePathField.setText(sourcePath);		
	}

	/**
	 * Sets the validator and the field together so that the value read by renderImage matches the
	 * text shown.
	 */
	public void setTransparency(float transparency) {
		transparencyValue.setValue(transparency);
		transparencyField.setText(Float.toString(transparency));
		
	}
	
	public void setTransparency3D(float transparency) {
		transparency3DValue.setValue(transparency);
		transparency3DField.setText(Float.toString(transparency));
		
	}

	public void setTarget(ViewObject tgt) {
		target = tgt;		
	}

	/**
	 * Resets the path to "-" and keeps OK disabled until the browse handler finds a world file;
	 * setVisible blocks here because the dialog is modal.
	 */
	public void showNew() {
		this.setLocationRelativeTo(AppSettings.hardwareKey);
		imagePathField.setText("-");
		imagePath="-";
		okButton.setEnabled(false);
		cancelButton.setVisible(true);
		applyButton.setVisible(false);
		this.setVisible(true);
	}

	public String getSelectedObjectName() {
		return (String) objectCombo.getSelectedItem();
	}

	/**
	 * Selects the combo entry with the same name and unchecks the fixed height so that the chosen
	 * reference applies; does nothing before the combo exists.
	 */
	public void selectObject(ViewObject selected) {
		if(objectCombo!=null){
			objectCombo.setSelectedItem(selected.getName());
			this.fixedHeightBox.setSelected(false);
		}
		
	}
	
	/**
	 * Builds a GridBag form in which each gridwidth of 1 adds a cell and REMAINDER ends the row:
	 * browse and path, name, transparency, height with the fixed-height box, height reference, 3D
	 * transparency, then OK, cancel and apply.
	 */
	public MapCardDialog(Frame owner, String title) {
		super(owner, title);
		this.owner=owner;
		this.setLocationRelativeTo(owner);
		this.addWindowListener(new DialogCloseListener3(this));
		this.setModal(true);
		this.toFront();
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints   c = new GridBagConstraints();
		this.getContentPane().setLayout(g);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.insets = new Insets(0,10,10,0);
		c.gridwidth = 1;
		final ImageIcon img = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF",this));
		browseButton= new JButton(img);
		browseButton.setToolTipText(AppSettings.translate("Kartenbild"));
		browseButton.setHorizontalTextPosition(SwingConstants.CENTER);
		browseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		browseButton.addActionListener(createBrowseListener());
		browseButton.setVisible(true);		
		//Browse Button
		this.getContentPane().add(browseButton,c);
		//Path Field
		imagePathField = new JTextField("",20);
		imagePathField.setEditable(true);
		g.setConstraints(imagePathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(imagePathField, c);
		//Map Name Box
		JLabel mNameLabel = new JLabel(AppSettings.translate("Name der Karte"));
		mNameLabel.setForeground(new Color(0,0,0));
		c.gridwidth = 1;
		this.getContentPane().add(mNameLabel,c);		
		nameField = new JTextField(AppSettings.translate("-"),10);
		nameField.setEditable(true);	
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(nameField, c);
		grayscale=false;
		c.gridwidth = 1;
		// created and wired but not added to the dialog
		JCheckBox grayScaleBox = new JCheckBox(AppSettings.translate("Schwarz-Weiss-Bild"),false);
		grayScaleBox.setToolTipText(AppSettings.translate("Umrechnung der Farbbildes in S/W mit Transparenz"));
		grayScaleBox.getModel().setRollover(false);
		grayScaleBox.setForeground(new Color(0,0,0));
		grayScaleBox.addChangeListener(new GrayscaleToggleListener(this));
		c.gridwidth = GridBagConstraints.REMAINDER;
		transparencyLabel = new JLabel(AppSettings.translate("Transparenz (0..1)"));
		transparencyLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(transparencyLabel, c);
		valueText = "0";
		transparencyField.setText(valueText);
		// The validator listens for Enter and for focus changes on the field, so it sees the text
		// when the user confirms it or leaves the field.
		transparencyValue = new RangeValidator(0, 1, 0);
		transparencyField.addActionListener(transparencyValue);
		transparencyField.addFocusListener(transparencyValue);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(transparencyField, c);
		heightLabel = new JLabel(AppSettings.translate("Hoehe"));
		heightLabel.setForeground(new Color(0, 0, 0));
		heightLabel.setToolTipText(AppSettings.translate("Einheitliche Hoehe oder Differenz zu Grid oder Tin"));
		c.gridwidth = 1;
		this.getContentPane().add(heightLabel, c);
		valueText = "0";

		heightField.setText(valueText);
		heightValue = new RangeValidator(-1000,1000, 0);
		heightField.addActionListener(heightValue);
		heightField.addFocusListener(heightValue);
		c.gridwidth = 1;
		this.getContentPane().add(heightField, c);
		fixedHeightBox= new JCheckBox(AppSettings.translate("Feste Hoehe benutzen"),true);
		fixedHeightBox.setToolTipText(AppSettings.translate("Feste Hoehe benutzen"));
		fixedHeightBox.setForeground(new Color(0,0,0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(fixedHeightBox, c);
		JLabel phongLabel = new JLabel(AppSettings.translate("Hoehenreferenz"));
		phongLabel.setToolTipText(AppSettings.translate("Auswahl der Hoehenreferenz GRID oder TIN"));
		phongLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(phongLabel, c);
		valueText = "1";
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(createObjectCombo(), c);
		transparency3DLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
		transparency3DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(transparency3DLabel, c);
		valueText = "0";
		transparency3DField.setText(valueText);
		transparency3DValue = new RangeValidator(0, 1, 0);
		transparency3DField.addActionListener(transparency3DValue);
		transparency3DField.addFocusListener(transparency3DValue);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(transparency3DField, c);
		
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		c.gridwidth = 1;
		this.getContentPane().add( okButton, c);
		// OK starts disabled; a found world file or showLocked enables it.
		okButton.setEnabled(false);
		cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		c.gridwidth = 1;
		g.setConstraints(cancelButton, c);
		this.getContentPane().add( cancelButton, c);
		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(createApplyListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints(applyButton, c);
		this.getContentPane().add( applyButton, c);
		imagePath="";
		this.pack();	
		// The size is fixed after packing, with 20 pixels of slack in each direction.
		this.setSize(getWidth()+20, getHeight()+20);
		this.setResizable(false);	
	}
	public void setElevation(float h) {
		heightField.setText(Float.toString(h));
		heightValue.setValue(h);
	}
	public boolean isFixedHeight() {
		return fixedHeightBox.isSelected();
	}
	public void setFixedHeight(boolean fixedHeight) {
		fixedHeightBox.setSelected(fixedHeight);
	}
	public float getElevation() {
		// Like getTransparency3D, this parses the field text rather than heightValue.
		return Float.parseFloat(heightField.getText());		
	}
	/**
	 * Disables the image, name, reference and fixed-height controls, leaving the transparency and
	 * height fields editable; apply replaces cancel, and OK is enabled at once.
	 */
	public void showLocked() {
		this.setLocationRelativeTo(AppSettings.hardwareKey);
		this.fixedHeightBox.setEnabled(false);
		this.objectCombo.setEnabled(false);
		this.imagePathField.setEnabled(false);
		this.browseButton.setEnabled(false);
		this.nameField.setEnabled(false);
		okButton.setEnabled(true);
		cancelButton.setVisible(false);
		applyButton.setVisible(true);
		this.setVisible(true);		
	}
}
