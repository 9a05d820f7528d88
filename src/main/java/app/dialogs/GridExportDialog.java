/*
 * Builds a modal dialog that gathers settings for exporting layer surfaces as grid files: output
 * directory, grid format, cell size, X/Y extent, top and base limit layers, fit-to-model and
 * overwrite flags, and extra surfaces. Candidate surfaces come from AppSettings.restrictedObjects,
 * keeping ContourGridView entries whose grid source has a source and TinViewObject entries with
 * TIN data. collectLayerNames, findObjectByName and getSelectedObjects apply the same filter, so
 * names shown and objects returned agree. OK stays disabled until chooseDirectory accepts an
 * existing directory, and the caller reads the getters after a listener hides the dialog.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.resources.JarImageLoader;
import geometry.RangeValidator;
import geometry.Transform3D;

public class GridExportDialog extends JDialog {

	/**
	 * Package-private so the button listeners can set it; closing the window leaves it, so a
	 * dialog closed without a button reports "Canceld".
	 */
	String result="Canceld";

	private JTextField cellSizeField=new JTextField(5);

	private JLabel saveAllLabel;

    private JTextField directoryField;
	private JButton okButton;
	private JButton directoryButton;
	/**
	 * Empty until chooseDirectory accepts an existing directory; getDirectory returns it as is.
	 */
	private String directory="";
	private JCheckBox overwriteCheck;
	private JCheckBox fitToModelCheck;

  /**
   * Package-visible; the constructor replaces this instance with a non-editable 20-column field
   * whose text findObjectByName(true) reads.
   */
  JTextField topLimitField=new  JTextField(10);

  /**
   * Replaced in the constructor like topLimitField; findObjectByName(false) reads its text.
   */
  JTextField baseLimitField=new JTextField(10);

  JButton gridButton;
  private String textValue;
  private JList formatList;
  private JList layerList;

  /**
   * Names shown in layerList, in the same order; getSelectedObjects maps selected indices back
   * through this array, so both must change together.
   */
  private String[] layerNames;
  private JTextField xMinField=new JTextField(10);
  private RangeValidator xMinHandler;
  private RangeValidator xMaxHandler;
  private RangeValidator yMinHandler;
  private RangeValidator yMaxHandler;
  private RangeValidator cellSizeHandler;
  private JLabel xMinLabel;

  private JLabel yMinLabel;
  private JLabel xMaxLabel;
  private JLabel yMaxLabel;
  private JLabel cellSizeLabel;
  private JLabel formatLabel;
  private JTextField xMaxField=new JTextField(10);
  private JTextField yMinField=new JTextField(10);
  private JTextField yMaxField=new JTextField(10);

  /**
     * Konstruktor
     */
    public GridExportDialog(Frame parent,String title){
    super(parent, title);// This dialog is modal
    this.setLocationRelativeTo(AppSettings.mainFrame);
    this.addWindowListener(new GridDialogCloseListener(this));
    this.setModal(true);
    this.toFront();
    GridBagLayout gridbag=new GridBagLayout();
    GridBagConstraints c=new GridBagConstraints();
    Container contentPane=this.getContentPane();
    contentPane.setLayout(gridbag);
    c.anchor = GridBagConstraints.NORTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets=new Insets(0,0,20,0);
		saveAllLabel=new JLabel(AppSettings.translate("Alle Schichten als Grid speichern"));
            saveAllLabel.setForeground(new Color(0, 0, 0));
		contentPane.add(saveAllLabel,c);
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth=1;
		c.insets=new Insets(0,10,10,0);
		c.gridwidth=1;

		ImageIcon directoryIcon=new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/SAVE.GIF",this));
    directoryButton=new JButton(directoryIcon);
    directoryButton.setToolTipText(AppSettings.translate("Verzeichniss-Auswahl fuer die Grids"));
    directoryButton.setHorizontalTextPosition(SwingConstants.CENTER);
    directoryButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    directoryButton.addActionListener(directoryButtonListener());
    directoryButton.setVisible(true);
		contentPane.add(directoryButton,c);
		directoryField=new JTextField("",25);
		// Not editable, so the directory can only change through chooseDirectory, which also
		// enables OK.
		directoryField.setEditable(false);

		gridbag.setConstraints(directoryField,c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		contentPane.add(directoryField,c);

	  formatLabel=new JLabel(AppSettings.translate("Grid-Format"));
    formatLabel.setForeground(new Color(0, 0, 0));
    c.gridwidth=1;
		contentPane.add(formatLabel,c);
		c.gridwidth=1;
 	  // Entries go through translate, so getSelectedFormat returns the displayed string rather
 	  // than a fixed code.
 	  String[] proposedValues = new String[] {AppSettings.translate("asc"),
                                              AppSettings.translate("grd"),
                                              AppSettings.translate("bgrid"),
				                              AppSettings.translate("rst")};

    formatList= new JList(proposedValues);
    // The prototype value fixes every cell's width to that string's width instead of measuring
    // each entry.
    formatList.setPrototypeCellValue("---rst---");
    formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Starts with the first format selected so getSelectedFormat has a value without user action.
    formatList.setSelectedIndex(0);
    formatList.setBorder(BorderFactory.createLoweredBevelBorder());
    gridbag.setConstraints(formatList,c);
    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(formatList);

    cellSizeLabel=new JLabel(AppSettings.translate("Zellengroesse"));
    cellSizeLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth=1;
		contentPane.add(cellSizeLabel,c);
		textValue="25";
		cellSizeField.setText(textValue);
		// Cell size is limited to 0.1..10000; the validator is registered for both Enter and focus
		// events on the field.
		cellSizeHandler = new RangeValidator(0.1f,10000f,0d);
		cellSizeField.addActionListener(cellSizeHandler);
		cellSizeField.addFocusListener( cellSizeHandler);
		c.gridwidth=GridBagConstraints.REMAINDER;
		contentPane.add(cellSizeField,c);

		c.gridwidth=1;
    xMinLabel=new JLabel(AppSettings.translate("Gridbereich X-Min:"));
            xMinLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth=1;

		contentPane.add(xMinLabel,c);

		// The extent defaults to 0..1000 on both axes until applyRange fills it from a transform.
		textValue="0";
		xMinField.setText(textValue);
		// All four extent fields accept -1000000000..1000000000 and hand both Enter and focus
		// events to their validator.
		xMinHandler = new RangeValidator(-1000000000,1000000000,0d);
		xMinField.addActionListener(xMinHandler);
		xMinField.addFocusListener( xMinHandler);


		contentPane.add(xMinField,c);

	  yMinLabel=new JLabel(AppSettings.translate(" Y-Min:"));
    yMinLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth=1;
		contentPane.add(yMinLabel,c);
		textValue="0";
		yMinField.setText(textValue);
		yMinHandler = new RangeValidator(-1000000000,1000000000,0d);
		yMinField.addActionListener( yMinHandler);
		yMinField.addFocusListener( yMinHandler);
		c.gridwidth=GridBagConstraints.REMAINDER;
		contentPane.add(yMinField,c);

		c.gridwidth=1;
    xMaxLabel=new JLabel(AppSettings.translate("Gridbereich X-Max:"));
            xMaxLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth=1;

		contentPane.add(xMaxLabel,c);

		textValue="1000";
		xMaxField.setText(textValue);
		xMaxHandler = new RangeValidator(-1000000000,1000000000,0d);
		xMaxField.addActionListener(xMaxHandler);
		xMaxField.addFocusListener(xMaxHandler);

		contentPane.add(xMaxField,c);

	  yMaxLabel=new JLabel(AppSettings.translate(" Y-Max:"));
            yMaxLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth=1;
		contentPane.add(yMaxLabel,c);

		textValue="1000";
		yMaxField.setText(textValue);

		yMaxHandler = new RangeValidator(-1000000000,1000000000,0d);
		yMaxField.addActionListener(yMaxHandler);
		yMaxField.addFocusListener(yMaxHandler);
		c.gridwidth=GridBagConstraints.REMAINDER;
		contentPane.add(yMaxField,c);

      // The top button and its label share a nested panel with its own GridBagLayout, so together
      // they occupy one cell of the dialog grid.
      JPanel topPanel = new JPanel();
    GridBagLayout bagLayout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    topPanel.setLayout(bagLayout);

    JButton topButton = new JButton("TOP");
    topButton.setToolTipText(AppSettings.translate("Auswahl der Modellobergrenze"));
    topButton.setHorizontalTextPosition(SwingConstants.CENTER);
    topButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    topButton.addActionListener(topListener());
    topButton.setVisible(true);
    topPanel.add(topButton,constraints);
    JLabel topLabel=new JLabel(AppSettings.translate("Modellobergrenze"));
    topLabel.setForeground(new Color(0, 0, 0));
    c.gridwidth=1;
    topPanel.add(topLabel,constraints);
    contentPane.add(topPanel,c);


    // Non-editable, so the top limit text can only be set from code.
    topLimitField=new  JTextField("",20);
    topLimitField.setEditable(false);

    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(topLimitField,c);

    JPanel basePanel = new JPanel();
    bagLayout = new GridBagLayout();
    GridBagConstraints baseConstraints = new GridBagConstraints();
    topPanel.setLayout(bagLayout);

    // The topButton variable is reused for the base button; the first button keeps its own
    // listener and stays in topPanel.
    topButton = new JButton("Base");
    topButton.setToolTipText(AppSettings.translate("Auswahl der Modelluntergrenze"));
    topButton.setHorizontalTextPosition(SwingConstants.CENTER);
    topButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    topButton.addActionListener(baseListener());
    topButton.setVisible(true);
    basePanel.add(topButton,baseConstraints);
    topLabel=new JLabel(AppSettings.translate("Modelluntergrenze"));
    topLabel.setForeground(new Color(0, 0, 0));
    c.gridwidth=1;
    basePanel.add(topLabel,constraints);
    contentPane.add(basePanel,c);
    baseLimitField=new JTextField("",20);
    baseLimitField.setEditable(false);

    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(baseLimitField,c);

    c.gridwidth=1;
    // Fit-to-model starts selected and overwrite starts cleared; isFitToModel and isOverwrite
    // report the current states.
    fitToModelCheck=new JCheckBox(AppSettings.translate("Grids an Modell anpassen"),true);
    fitToModelCheck.setToolTipText(AppSettings.translate("Begrenzen der Schichtflaechen auf die Modellausdehnung"));
    fitToModelCheck.setForeground(new Color(0, 0, 0));
		contentPane.add(fitToModelCheck,c);
    c.gridwidth=1;
    overwriteCheck=new JCheckBox(AppSettings.translate("Vorhandene Dateien ueberschreiben"),false);
    overwriteCheck.setToolTipText(AppSettings.translate("Ueberschreiben moeglicherweise vorhandener Dateien erlauben"));
    overwriteCheck.setForeground(new Color(0, 0, 0));
		c.gridwidth=GridBagConstraints.REMAINDER;
		contentPane.add(overwriteCheck,c);

    formatLabel=new JLabel(AppSettings.translate("Zusaetzliche Flaechen exportieren"));
    formatLabel.setForeground(new Color(0, 0, 0));
    c.gridwidth=1;
		contentPane.add(formatLabel,c);
 	  // collectLayerNames returns {"NN"} when there is no qualifying surface, so the list is never
 	  // empty.
 	  layerNames = collectLayerNames();

    layerList= new JList(layerNames);
    layerList.setPrototypeCellValue("--------------");
    layerList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Index -1 clears the selection, so getSelectedObjects returns an empty vector until the user
    // picks entries.
    layerList.setSelectedIndex(-1);
    JScrollPane scrollPane = new JScrollPane(layerList);
    scrollPane.setSize(10,10);
    // The layout sizes the scroll pane from this preferred size, keeping the list a few rows tall.
    scrollPane.setPreferredSize(new Dimension(100, 40));

    c.gridwidth=GridBagConstraints.REMAINDER;
    contentPane.add(scrollPane,c);

      okButton=new JButton(AppSettings.translate("OK"));
      okButton.addActionListener(okListener());
      c.gridwidth=1;
      contentPane.add(okButton,c);
      // Disabled until chooseDirectory accepts an existing directory, so OK cannot be pressed
      // without an output directory.
      okButton.setEnabled(false);

     JButton cancelButton=new JButton(AppSettings.translate("Abbruch"));
      cancelButton.addActionListener(cancelListener());
      c.gridwidth=GridBagConstraints.REMAINDER;
      gridbag.setConstraints(cancelButton,c);
      contentPane.add(cancelButton,c);

    pack();

    // Adds a 20-pixel margin each way to the packed size.
    this.setSize(this.getWidth()+20,this.getHeight()+20);
    this.setResizable(false);
  }

  /**
   * Reads the extent from the transform: m00 and m10 as X and Y minimum, m01 and m11 as X and Y
   * maximum. Each value goes to its validator and, formatted, to its field, so both agree.
   * getXyMin and getXyMax later parse these texts with Float.parseFloat, so they read back only if
   * numberFormat writes a plain decimal form.
   */
  public void applyRange(Transform3D t3D) {
    xMinHandler.setValue(t3D.m00);
    yMinHandler.setValue(t3D.m10);
    xMinField.setText(AppSettings.numberFormat.format(t3D.m00));
    yMinField.setText(AppSettings.numberFormat.format(t3D.m10));
    xMaxHandler.setValue(t3D.m01);
    yMaxHandler.setValue(t3D.m11);
    xMaxField.setText(AppSettings.numberFormat.format(t3D.m01));
    yMaxField.setText(AppSettings.numberFormat.format(t3D.m11));

  }

  /**
 * Listener on cancel
 *
 */
private ActionListener cancelListener() {
    return new GridCancelListener(this);
}
void onShow(){

}

  public String getResult(){return result;}
  
  /**
   * Parses the field text; the default "25" gives 25.0f, and non-numeric text throws
   * NumberFormatException.
   */
  public float getCellSize(){
    float size=Float.parseFloat(cellSizeField.getText());
    return size;
  }
  public String getDirectory(){
    return directory;
  }
  /**
   * Returns the displayed, translated entry, or null when no entry is selected.
   */
  public String getSelectedFormat(){
    return (String)formatList.getSelectedValue();
  }

  /**
   * Takes the name from the top limit field when top is true, else from the base limit field, and
   * scans restrictedObjects in order. Returns the first qualifying ContourGridView or
   * TinViewObject whose name matches exactly (compareTo returning 0 is case-sensitive equality),
   * or null if none matches.
   */
  public Object findObjectByName(boolean top){
    Object object=null;
    String layerName="";
    if (top)
    layerName=topLimitField.getText();
    else
     layerName=baseLimitField.getText();

    for (int i=0;i<AppSettings.restrictedObjects.size();i++){
        if (AppSettings.restrictedObjects.get(i) instanceof ContourGridView){
          ContourGridView grid=(ContourGridView)AppSettings.restrictedObjects.get(i);
          // Same filter as collectLayerNames, so only names that could appear in the layer list
          // can match.
          if (grid.getGridSource()!=null&&grid.getGridSource().getSource()!=null)
          if (grid.getName().compareTo(layerName)==0)
            return grid;
         }
       if (AppSettings.restrictedObjects.get(i) instanceof TinViewObject){
       TinViewObject tinView=(TinViewObject)AppSettings.restrictedObjects.get(i);
       if (tinView.getTinData()!=null)
       if (tinView.getName().compareTo(layerName)==0)
          return tinView;

       }

      }
    return object;
  }



    /**
     * For each selected index, looks up the name in layerNames and adds every qualifying object
     * with that name, so two surfaces sharing a name are both returned. When the fallback "NN" is
     * shown, no object qualified at construction, so selecting it normally yields an empty vector.
     */
    public Vector getSelectedObjects(){
    Vector selection=new Vector();
  for (int i=0;i<layerList.getSelectedIndices().length;i++){
    String layerName=(String) layerNames[layerList.getSelectedIndices()[i]];
    for (int j=0;j<AppSettings.restrictedObjects.size();j++){
       if (AppSettings.restrictedObjects.get(j) instanceof ContourGridView){
          ContourGridView grid=(ContourGridView)AppSettings.restrictedObjects.get(j);
          if (grid.getGridSource()!=null&&grid.getGridSource().getSource()!=null)
          if (grid.getName().compareTo(layerName)==0)
            selection.add(grid);
          }
     if (AppSettings.restrictedObjects.get(j) instanceof TinViewObject){
       TinViewObject tinView=(TinViewObject)AppSettings.restrictedObjects.get(j);
       if (tinView.getTinData()!=null)
       if (tinView.getName().compareTo(layerName)==0)
          selection.add(tinView);
       }

      }
  }
   
       return selection;
    }

  /**
   * Parses both fields on each call; the defaults give (0, 0), and non-numeric text throws
   * NumberFormatException.
   */
  public Point2D.Float getXyMin(){
    float x=Float.parseFloat(xMinField.getText());
    float y=Float.parseFloat(yMinField.getText());
    return(new Point2D.Float(x,y));
  }

  public boolean isFitToModel(){
    return fitToModelCheck.isSelected();
  }

  /**
 * Verzeichnisauswahl
 *
 */
void chooseDirectory() {
    // The chooser opens at the application's working file location and accepts directories only.
    JFileChooser chooser = new JFileChooser(AppSettings.getWorkingFile());
    String choosertitle = AppSettings.translate("Verzeichnis-Auswahl der Grids");
    {
      chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle(choosertitle);

    }
    String newDirectory=null;

    // Blocks until the user approves or cancels; the chooser is positioned over the directory
    // button.
    int returnVal = chooser.showOpenDialog(directoryButton);

    if(returnVal == JFileChooser.APPROVE_OPTION) {

      newDirectory= chooser.getSelectedFile().toString();


    }
    // Only a path that exists replaces directory and enables OK; cancelling or a missing path
    // leaves the previous directory and OK state untouched.
    if (newDirectory!=null)
      if ((new File(newDirectory)).exists()){
       directory=newDirectory;
       directoryField.setText(directory);
       okButton.setEnabled(true);
      }

  }

    public boolean isOverwrite(){
    return overwriteCheck.isSelected();
  }

  /**
   * Defaults give (1000, 1000); parsing works as in getXyMin.
   */
  public Point2D.Float getXyMax(){
    float x=Float.parseFloat(xMaxField.getText());
    float y=Float.parseFloat(yMaxField.getText());
    return(new Point2D.Float(x,y));
  }

  
  /**
 * Listen on Ok
 *
 */
private ActionListener okListener() {
    // Each listener factory returns a new handler bound to this dialog.
    return new GridOkListener(this);
}

/**
 * Listener on directory Choose
 *
 **/
private ActionListener directoryButtonListener() {

        return new GridDirectoryListener(this);
}
/**
 * Listener on top Limit Choose
 *
 **/
private ActionListener topListener() {

        return new GridTopListener(this);
}




/**
 * Builds the name list from restrictedObjects, in list order: grids whose source has a source, and
 * TINs with data. If restrictedObjects is null or nothing qualifies, it returns the single entry
 * "NN". Example: two grids with sources and one TIN without data give two names.
 */
private static  String[] collectLayerNames(){
     String []list=new String[1];
   list[0]="NN";
   if (AppSettings.restrictedObjects==null)
     return list;
  Vector tmp=new Vector();
  for (int i=0;i<AppSettings.restrictedObjects.size();i++){
     if (AppSettings.restrictedObjects.get(i) instanceof ContourGridView){
       ContourGridView grid=(ContourGridView)AppSettings.restrictedObjects.get(i);
    if (grid.getGridSource()!=null&&
        grid.getGridSource().getSource()!=null)
      tmp.add(grid.getName());
     }

  if (AppSettings.restrictedObjects.get(i) instanceof TinViewObject){
       TinViewObject tinView=(TinViewObject)AppSettings.restrictedObjects.get(i);
       if (tinView.getTinData()!=null)
        tmp.add(tinView.getName());
       }

  }
  if (tmp.size()>0) {
     list=new String[tmp.size()];
     for (int i=0;i<tmp.size();i++)
      list[i]=(String)tmp.get(i);

  }

  return list;

  }
 /**
 * Listener on baseLimit Choose
 *
 **/
private ActionListener baseListener() {

        return new GridBaseListener(this);
}


}
