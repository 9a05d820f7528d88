/*
 * Configures how a voxel model is shown and hands the choices to the model and to any linked
 * views. The constructor builds every tab but disables all except the first until loadVoxelFile
 * reads a CSV or GVMD header. Loading a file fills the attribute combos through updateAttributes
 * and the legend combo through updateLegend. refreshVoxels then creates VoxelStats and a
 * VoxelViewObject on its first call, rereads voxel data only when a chosen attribute name has
 * changed, applies the selection, and rebuilds slice lists before asking for a redraw. The same
 * object answers the model's colour and slice queries (getVoxelColor, getNsSliceIndex, and
 * similar) and forwards setting changes to every VoxelViewObject in voxelViews.
 */
package voxel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppSettings;
import app.contour.RasterGrid;
import geometry.ColorConverter;
import geometry.ColorIcon;
import geometry.ColorMap;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.RangeValidator;
import app.resources.JarImageLoader;

/**
 * The dialog is its own listener for most controls: buttons and some check boxes reach
 * actionPerformed, sliders and the remaining check boxes reach stateChanged, and the animation
 * timer also reports to actionPerformed.
 */
public class VoxelLayoutDialog extends JDialog implements ActionListener, MouseListener, ChangeListener
{

	/**
	 * Holds one ValuePanel per attribute name. updateAttributes rebuilds it for every loaded file:
	 * string attributes get list panels and all other types get range panels.
	 */
	Hashtable selectPanels;

	private javax.swing.JButton cancelButton;

	String layerName;

	private JPanel calcPanel = null;

	JButton lowColorButton;

	JButton highColorButton;

	JButton nullColorButton;

	JComboBox colorAttrCombo;

	String colorAttr = "";

	String colorAttrType = "";

	/**
	 * Index into voxelData.codeNames that getColorAt uses to turn a numeric code into a name for
	 * string colour attributes. It is set to 0 once attributes are known and stays at -1 before
	 * that.
	 */
	int selectedIndex = -1;

	JComboBox saturationAttrCombo;

	/**
	 * The value "-" means no saturation attribute. shadeColor and getVoxelColor then return the
	 * base colour unchanged, and refreshVoxels chooses the reader calls that skip saturation.
	 */
	String saturationAttr = "-";

	/**
	 * The panel of the first selection attribute, shown in attr1Panel. Its min, max, list text or
	 * selected values drive the primary selection in refreshVoxels.
	 */
	ValuePanel selectPanel;

	/**
	 * The panel stored under the key "-" in selectPanels. It is null unless that key exists, and
	 * it supplies the second-attribute filter in refreshVoxels.
	 */
	ValuePanel legendSelectPanel;

	private JPanel colorPanel = new JPanel();

	/**
	 * The default low, high and null colours feed the 256-step ColorMap. setColors replaces them
	 * and updates the button icons.
	 */
	Color lowColor = new Color(0, 100, 0);

	Color highColor = new Color(255, 100, 0);

	Color nullColor = new Color(200, 200, 200);

	Cursor currentCursor;

	private JLabel titleLabel;

	private JLabel selectAttrLabel1;

	private JLabel selectAttrLabel2;

	/**
	 * The four indices below are 1-based positions in voxelData.attributeNames, or 0 when the name
	 * is not found. refreshVoxels sets them and passes them to GridFileReader.
	 */
	public int selectedField1Index;

	public int selectedField2Index;

	public int selectedColorIndex;

	public int selectedSaturationIndex;

	/**
	 * Both validators listen to their text fields for Enter and focus changes. getTransparency and
	 * getIsoValue read the value they hold instead of the raw text.
	 */
	private RangeValidator transparencyRange;

	private RangeValidator isoRange;

	private JPanel generalPanel = new JPanel();

	/**
	 * refreshVoxels passes the iso value to the model only when it differs from this remembered
	 * value, and then stores the new one here.
	 */
	private float lastIsoValue = 1.0f;

	private JPanel calcTabPanel = new JPanel();

	private JCheckBox invertLegendCheck;

	private JCheckBox isoCheck;

	private JTextField isoTextField;

	private JTextField transparencyTextField;

	/**
	 * These hold the attribute names used at the last data read. refreshVoxels compares against
	 * them, so the file is reread only when a name changes. The empty start values force the first
	 * read.
	 */
	private String lastColorAttr = "", lastSaturationAttr = "";

	private String lastAttr1 = "", lastAttr2 = "";

	JTextField legendFileField;

	JComboBox legendCombo;

	/**
	 * Set whenever data is reread or the colour map is rebuilt. refreshVoxels uses it to force the
	 * cut slice lists to be rebuilt, then clears it at the end.
	 */
	public boolean dirty = false;

	JTextField nameField;

	Color currentLowColor;

	Color currentHighColor;

	Color currentNullColor;

	private JButton okButton;

	private JButton openVoxelButton;

	private JButton openLegendButton;

	Frame owner;

	ColorMap colorMap;

	JPanel attr1Panel;

	JPanel legendPanel;

	String attr1;

	String attr2;

	JComboBox attr1Combo;

	JComboBox attr2Combo;

	JCheckBox allSelectCheck;

	private JCheckBox minThicknessCheck;

	private JCheckBox maxThicknessCheck;

	private JCheckBox totalThicknessCheck;

	private JCheckBox thicknessCheck;

	private JCheckBox baseHeightCheck;

	private JCheckBox topHeightCheck;

	private JCheckBox showSelectedCheck;

	JCheckBox paletteColorsCheck;

	private JPanel selectionPanel = new JPanel();

	/**
	 * Shown on the legend tab. It displays either colorMap with the stats' min and max when
	 * palette colours are on, or the loaded legend when setLegend is given one.
	 */
	LegendPanel legendView;

	/**
	 * Maps each legend path or zip entry name found by findLegendFiles to the LegendPanel loaded
	 * for it.
	 */
	Hashtable legendFiles = new Hashtable();

	/**
	 * Created lazily by the first refreshVoxels call together with voxelStats. Many handlers check
	 * it for null, because the dialog can be shown and edited before any model exists.
	 */
	VoxelViewObject voxelModel = null;

	/**
	 * Header and attribute metadata returned by GridFileReader in loadVoxelFile. It supplies
	 * sizes, attribute names and types, code tables and the grid or face-set flags.
	 */
	VoxelData voxelData = null;

	VoxelLayoutDialog self = null;

	private String defaultText;

	private JCheckBox polygonBoundaryCheck;

	private JCheckBox invertBoundaryCheck;

	private JCheckBox rectBoundaryCheck;

	private JTabbedPane tabbedPane = new JTabbedPane();

	private JButton applyButton;

	/**
	 * The file name reported by the reader, which is passed to the model as its file URL when the
	 * model is created.
	 */
	private String sourceFile = null;

	/**
	 * Cut counts used for the last slice lists built. The starting value of -1 never matches a
	 * real count, so the first refreshVoxels builds all three lists.
	 */
	private int lastYCount = -1;

	private int lastXCount = -1;

	private int lastZCount = -1;

	private JTextField voxelFileField;

	/**
	 * Fires every 250 ms into actionPerformed while any "animated" box is ticked. Each tick moves
	 * every animated cut slider one step.
	 */
	private Timer animTimer;

	/**
	 * The legend used for colours when palette colours are off. When it is null, getColorAt and
	 * getVoxelColor return gray.
	 */
	geometry.LegendPanel legend = null;

	VoxelStats voxelStats;

	// cross sections

	private JCheckBox nsCutCheck;

	private JCheckBox ewCutCheck;

	private JCheckBox zCutCheck;

	private JCheckBox nsCutsCheck;

	private JCheckBox ewCutsCheck;

	private JCheckBox zCutsCheck;

	private JCheckBox nsAnimCheck;

	private JCheckBox ewAnimCheck;

	private JCheckBox zAnimCheck;

	private JCheckBox edgesCheck;

	private JButton calcButton;

	/**
	 * The direction each slider moves on the next animation tick. The plus and minus buttons also
	 * set it, so animation continues in the direction last stepped by hand.
	 */
	private boolean nsForward = true, ewForward = true, zForward = true;

	private JSlider nsSlider;

	private JSlider ewSlider;

	private JSlider zSlider;

	/**
	 * The value of each cuts slider, divided by the cut factor in refreshVoxels, gives the number
	 * of fence slices along that axis. These sliders have no listener and are read only during
	 * refresh.
	 */
	private JSlider nsCutsSlider;

	private JSlider ewCutsSlider;

	private JSlider zCutsSlider;

	private JButton ewDecButton;

	private JButton ewIncButton;

	private JButton zDecButton;

	private JButton zIncButton;

	private JButton nsDecButton;

	private JButton nsIncButton;

	private JTextField nsValueField;

	private JTextField ewValueField;

	private JTextField zValueField;

	/**
	 * Scratch buffers that shadeColor and getVoxelColor refill on every call instead of allocating
	 * new arrays for each colour.
	 */
	private float hsv[] = new float[3];

	private float rgb[] = new float[3];

	/**
	 * When false, refreshVoxels returns at once. Callers can clear it to apply several setters
	 * without a rebuild after each one.
	 */
	public boolean updatesEnabled = true;

	/**
	 * Further voxel views linked by addVoxelView. Slice moves, selection, edges, palette and cut
	 * lists are forwarded to each view's settings.
	 */
	Vector voxelViews = new Vector();

	/**
	 * One GridBagLayout serves the content pane and several panels. gridConstraints is changed
	 * between add calls, and GridBagLayout stores a copy of the constraints for each component, so
	 * changing it later does not move components already added.
	 */
	GridBagLayout gridLayout = new GridBagLayout();

	GridBagConstraints gridConstraints = new GridBagConstraints();

	/**
	 * Builds every control and tab, leaves tabs 1 and above disabled and OK disabled until a file
	 * is loaded, and finishes with pack plus a 20-pixel margin.
	 */
	public VoxelLayoutDialog(Frame parent, String title)
	{

		super(parent, title);

		// The timer reports to this dialog, so each tick arrives in actionPerformed with animTimer
		// as the source.
		animTimer = new Timer(250, this);

		animTimer.stop();

		setLocationRelativeTo(parent);

		self = this;

		owner = parent;

		this.addWindowListener(new HideOnCloseListener(this));

		// While modal, showDialog blocks the caller until the dialog is hidden. showEditDialog
		// switches to non-modal.
		this.setModal(true);

		this.toFront();

		String minusButtonLabel = "-";
		String plusButtonLabel = "+";

		getContentPane().setLayout(gridLayout);

		generalPanel.setLayout(gridLayout);
		calcTabPanel.setLayout(gridLayout);
		selectionPanel.setLayout(gridLayout);
		colorPanel.setLayout(gridLayout);

		gridConstraints.anchor = GridBagConstraints.NORTH;

		// REMAINDER ends the current grid row, while gridwidth 1 keeps the next component on the
		// same row. This pattern places label and field pairs throughout the constructor.
		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		gridConstraints.insets = new Insets(0, 0, 20, 0);

		titleLabel = new javax.swing.JLabel(AppSettings.translate("Einstellung der Voxel-Darstellung"));

		titleLabel.setForeground(new java.awt.Color(0, 0, 0));

		// name

		gridConstraints.anchor = GridBagConstraints.WEST;

		gridConstraints.gridwidth = 1;

		gridConstraints.insets = new Insets(0, 10, 10, 0);

		javax.swing.JLabel nameLabel = new javax.swing.JLabel(AppSettings.translate("Name"));

		nameLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		generalPanel.add(nameLabel, gridConstraints);

		nameField = new JTextField("NN", 10);

		nameField.setEditable(true);

		nameField.setMinimumSize(new java.awt.Dimension(100, 20));

		nameField.setPreferredSize(new java.awt.Dimension(100, 20));

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		generalPanel.add(nameField, gridConstraints);

		// voxel open

		javax.swing.JLabel voxelFileLabel = new javax.swing.JLabel(AppSettings.translate("Voxel-Datei"));

		voxelFileLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		generalPanel.add(voxelFileLabel, gridConstraints);

		gridConstraints.gridwidth = 1;

		// The image is loaded and waited for before the icon is built, so the button has its final
		// size when pack runs.
		ImageIcon imageIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
				"images/OPEN.GIF", this));

		openVoxelButton = new javax.swing.JButton(imageIcon);

		openVoxelButton.setToolTipText(AppSettings.translate("Auswahl des Voxel-Modells"));

		openVoxelButton.setHorizontalTextPosition(AbstractButton.CENTER);

		openVoxelButton.setVerticalTextPosition(AbstractButton.BOTTOM);

		openVoxelButton.addActionListener(this.openModelListener());

		openVoxelButton.setVisible(true);

		generalPanel.add(openVoxelButton, gridConstraints);

		voxelFileField = new JTextField("", 20);

		voxelFileField.setEditable(false);

		voxelFileField.setMinimumSize(new java.awt.Dimension(100, 20));

		voxelFileField.setPreferredSize(new java.awt.Dimension(150, 20));

		gridLayout.setConstraints(voxelFileField, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		generalPanel.add(voxelFileField, gridConstraints);

		// transparency

		javax.swing.JLabel transparencyLabel = new javax.swing.JLabel(AppSettings.translate("Transp. 2D (0..1)"));

		transparencyLabel.setForeground(new java.awt.Color(0, 0, 0));

		transparencyLabel.setMinimumSize(new java.awt.Dimension(100, 20));

		transparencyLabel.setPreferredSize(new java.awt.Dimension(100, 20));

		gridConstraints.gridwidth = 1;

		generalPanel.add(transparencyLabel, gridConstraints);

		defaultText = "0";

		transparencyTextField = new JTextField(6);

		transparencyTextField.setText(defaultText);

		// The arguments give the accepted range 0 to 1 and 0 as the third argument, matching the
		// field's initial text of "0".
		transparencyRange = new RangeValidator(0.0, 1.0, 0.0);

		transparencyTextField.addActionListener(transparencyRange);

		transparencyTextField.addFocusListener(transparencyRange);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		generalPanel.add(transparencyTextField, gridConstraints);

		// voxel edges

		gridConstraints.gridwidth = 1;

		edgesCheck = new JCheckBox(AppSettings.translate("Voxel-Kanten 3D"), false);

		edgesCheck.addChangeListener(this);

		// Change listeners on buttons also fire for rollover changes. With rollover off, simply
		// hovering over the box does not trigger a stateChanged pass.
		edgesCheck.setRolloverEnabled(false);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		generalPanel.add(edgesCheck, gridConstraints);

		// iso-surface

		isoCheck = new JCheckBox(AppSettings.translate("Iso-Flaeche"), false);

		isoCheck.addChangeListener(this);

		isoCheck.setRolloverEnabled(false);

		gridConstraints.gridwidth = 1;

		calcTabPanel.add(isoCheck, gridConstraints);

		defaultText = "1";

		isoTextField = new JTextField(6);

		isoTextField.setText(defaultText);

		// The iso value may be any number between minus and plus one million.
		isoRange = new RangeValidator(-1000000.0, 1000000.0, 0.0);

		isoTextField.addActionListener(isoRange);

		isoTextField.addFocusListener(isoRange);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcTabPanel.add(isoTextField, gridConstraints);

		// calculation

		calcPanel = new JPanel();

		calcPanel.setBorder(BorderFactory.createTitledBorder(AppSettings.translate("Berechnung")));

		calcPanel.setLayout(gridLayout);

		// The calculation group stays hidden until updateAttributes sees a face-set file outside
		// standard mode.
		calcPanel.setVisible(false);

		JPanel calcLayerPanel = new JPanel();

		calcLayerPanel.setLayout(gridLayout);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		javax.swing.JLabel layerCalcLabel = new javax.swing.JLabel(AppSettings.translate("Berechnen von") + " :");

		layerCalcLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcLayerPanel.add(layerCalcLabel, gridConstraints);

		// Thickness, base and top form a one-of-three choice that actionPerformed enforces.
		// Thickness starts selected, so the calculate button has a default target.
		thicknessCheck = new JCheckBox(AppSettings.translate("Maechtigkeit"), true);

		thicknessCheck.setRolloverEnabled(false);

		thicknessCheck.addActionListener(this);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcLayerPanel.add(thicknessCheck, gridConstraints);

		baseHeightCheck = new JCheckBox(AppSettings.translate("Basis-Hoehen"), false);

		baseHeightCheck.setRolloverEnabled(false);

		baseHeightCheck.addActionListener(this);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcLayerPanel.add(baseHeightCheck, gridConstraints);

		topHeightCheck = new JCheckBox(AppSettings.translate("Top-Hoehen"), false);

		topHeightCheck.setRolloverEnabled(false);

		topHeightCheck.addActionListener(this);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcLayerPanel.add(topHeightCheck, gridConstraints);

		gridConstraints.gridwidth = 1;

		calcPanel.add(calcLayerPanel, gridConstraints);

		// thickness type

		JPanel calcMecPanel = new JPanel();

		calcMecPanel.setLayout(gridLayout);

		javax.swing.JLabel calcMecLabel = new javax.swing.JLabel(AppSettings.translate("Maechtigkeits-Typ"));

		calcMecLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcMecPanel.add(calcMecLabel, gridConstraints);

		// Minimum, maximum and total thickness are likewise kept exclusive in actionPerformed.
		// Total starts selected, which corresponds to mode 0 for getThicknessGrid.
		minThicknessCheck = new JCheckBox(AppSettings.translate("minimal"), false);

		minThicknessCheck.setRolloverEnabled(false);

		minThicknessCheck.addActionListener(this);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcMecPanel.add(minThicknessCheck, gridConstraints);

		maxThicknessCheck = new JCheckBox(AppSettings.translate("maximal"), false);

		maxThicknessCheck.setRolloverEnabled(false);

		maxThicknessCheck.addActionListener(this);

		calcMecPanel.add(maxThicknessCheck, gridConstraints);

		totalThicknessCheck = new JCheckBox(AppSettings.translate("gesamt"), true);

		totalThicknessCheck.setRolloverEnabled(false);

		totalThicknessCheck.addActionListener(this);

		calcMecPanel.add(totalThicknessCheck, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		calcPanel.add(calcMecPanel, gridConstraints);

		// calculation button

		gridConstraints.anchor = GridBagConstraints.NORTH;

		calcButton = new javax.swing.JButton(AppSettings.translate("Berechnung durchfueheren"));

		calcButton.addActionListener(this);

		calcButton.setToolTipText(AppSettings.translate("Berechnung starten und speichern des Ergebnis als GRID"));

		calcPanel.add(calcButton, gridConstraints);

		gridConstraints.gridwidth = 4;

		calcTabPanel.add(calcPanel, gridConstraints);

		// color attributes

		javax.swing.JLabel colorAttrLabel = new javax.swing.JLabel(AppSettings.translate("Attribut der Farben"));

		colorAttrLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		colorPanel.add(colorAttrLabel, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		colorPanel.add(this.createColorAttrCombo(), gridConstraints);

		// saturation attributes

		javax.swing.JLabel saturationAttrLabel = new javax.swing.JLabel(AppSettings.translate("Attribut der Farbsaettigung"));

		saturationAttrLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		colorPanel.add(saturationAttrLabel, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		colorPanel.add(this.createSaturationAttrCombo(), gridConstraints);

		// legend selection

		javax.swing.JLabel legendSelectLabel = new javax.swing.JLabel(AppSettings.translate("Legendenauswahl"));

		legendSelectLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		colorPanel.add(legendSelectLabel, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		colorPanel.add(this.createLegendCombo(), gridConstraints);

		// open legend file

		javax.swing.JLabel legendOpenLabel = new javax.swing.JLabel(AppSettings.translate("Legendendatei hinzufuegen"));

		legendOpenLabel.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		// In demo mode neither the label nor the button for adding a legend file is placed on the
		// panel.
		if (!AppSettings.demoMode) colorPanel.add(legendOpenLabel, gridConstraints);

		ImageIcon imageIcon2 = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
				"images/OPEN.GIF", this));

		openLegendButton = new javax.swing.JButton(imageIcon2);

		openLegendButton.setToolTipText(AppSettings.translate("Legendendatei hinzufuegen"));

		openLegendButton.setHorizontalTextPosition(AbstractButton.CENTER);

		openLegendButton.setVerticalTextPosition(AbstractButton.BOTTOM);

		openLegendButton.addActionListener(this.openLegendListener());

		openLegendButton.setVisible(true);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		if (!AppSettings.demoMode) colorPanel.add(openLegendButton, gridConstraints);

		legendFileField = new JTextField("", 20);

		legendFileField.setEditable(false);

		legendFileField.setPreferredSize(new java.awt.Dimension(250, 20));

		gridLayout.setConstraints(legendFileField, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		// palette colors

		gridConstraints.gridwidth = 1;

		// Palette colours start on. updateLegend and setLegendFile turn them off when a legend is
		// loaded.
		paletteColorsCheck = new JCheckBox(AppSettings.translate("Paletten-Farben"), true);

		paletteColorsCheck.addActionListener(this);

		paletteColorsCheck.setRolloverEnabled(false);

		colorPanel.add(paletteColorsCheck, gridConstraints);

		currentLowColor = lowColor;

		lowColorButton = new JButton(ColorIcon.createColorIcon(lowColor));

		lowColorButton.setEnabled(true);

		lowColorButton.setVisible(true);

		lowColorButton.addActionListener(lowColorListener());

		currentHighColor = highColor;

		highColorButton = new JButton(ColorIcon.createColorIcon(highColor));

		highColorButton.setEnabled(true);

		highColorButton.setVisible(true);

		highColorButton.addActionListener(this.highColorListener());

		currentNullColor = nullColor;

		nullColorButton = new JButton(ColorIcon.createColorIcon(nullColor));

		nullColorButton.setEnabled(true);

		nullColorButton.setVisible(true);

		nullColorButton.addActionListener(this.nullColorListener());

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		JPanel colorButtonPanel = new JPanel();

		colorButtonPanel.add(lowColorButton);

		colorButtonPanel.add(highColorButton);

		colorButtonPanel.add(nullColorButton);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		colorPanel.add(colorButtonPanel, gridConstraints);

		// legend inverted

		invertLegendCheck = new JCheckBox(AppSettings.translate("Legendendarstellung umkehren"), false);

		invertLegendCheck.addChangeListener(this);

		invertLegendCheck.setRolloverEnabled(false);

		colorPanel.add(invertLegendCheck, gridConstraints);

		// ns cut

		JPanel nsPanel = new JPanel();

		GridBagLayout nsLayout = new GridBagLayout();

		GridBagConstraints nsConstraints = new GridBagConstraints();

		nsConstraints.anchor = GridBagConstraints.WEST;

		nsConstraints.gridwidth = 1;

		nsConstraints.insets = new Insets(0, 10, 10, 0);

		nsConstraints.anchor = GridBagConstraints.WEST;

		nsConstraints.insets = new Insets(0, 0, 7, 0);

		nsPanel.setLayout(nsLayout);

		// The north-south and east-west single cuts start visible and the Z cut starts hidden.
		// isNsCutEnabled and the other getters read these boxes.
		nsCutCheck = new JCheckBox(AppSettings.translate("NS-Schnitt"), true);

		nsCutCheck.setRolloverEnabled(false);

		nsCutCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(nsCutCheck, nsConstraints);

		nsDecButton = new javax.swing.JButton(minusButtonLabel);

		nsDecButton.addActionListener(this);

		nsPanel.add(nsDecButton, nsConstraints);

		// The range 0 to 100 is only a placeholder. loadVoxelFile resets each cut slider's range
		// to the voxel count on its axis and centres the knob.
		nsSlider = new JSlider(0, 100, 50);

		nsSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		nsSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsSlider.addChangeListener(this);

		nsPanel.add(nsSlider, nsConstraints);

		nsConstraints.gridwidth = 1;

		nsIncButton = new javax.swing.JButton(plusButtonLabel);

		nsIncButton.addActionListener(this);

		nsPanel.add(nsIncButton, nsConstraints);

		nsAnimCheck = new JCheckBox(AppSettings.translate("animiert"), false);

		nsAnimCheck.setRolloverEnabled(false);

		nsAnimCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(nsAnimCheck, nsConstraints);

		nsValueField = new JTextField(12);

		nsValueField.setMinimumSize(new java.awt.Dimension(100, 20));

		nsValueField.setPreferredSize(new java.awt.Dimension(150, 20));

		nsValueField.setEditable(false);

		nsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsPanel.add(nsValueField, nsConstraints);

		// ew cut

		ewCutCheck = new JCheckBox(AppSettings.translate("EW-Schnitt"), true);

		ewCutCheck.setRolloverEnabled(false);

		ewCutCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(ewCutCheck, nsConstraints);

		ewDecButton = new javax.swing.JButton(minusButtonLabel);

		ewDecButton.addActionListener(this);

		nsPanel.add(ewDecButton, nsConstraints);

		ewSlider = new JSlider(0, 100, 50);

		ewSlider.addChangeListener(this);

		ewSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		ewSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsPanel.add(ewSlider, nsConstraints);

		nsConstraints.gridwidth = 1;

		ewIncButton = new javax.swing.JButton(plusButtonLabel);

		ewIncButton.addActionListener(this);

		nsPanel.add(ewIncButton, nsConstraints);

		ewAnimCheck = new JCheckBox(AppSettings.translate("animiert"), false);

		ewAnimCheck.setRolloverEnabled(false);

		ewAnimCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(ewAnimCheck, nsConstraints);

		ewValueField = new JTextField(12);

		ewValueField.setMinimumSize(new java.awt.Dimension(100, 20));

		ewValueField.setPreferredSize(new java.awt.Dimension(150, 20));

		ewValueField.setEditable(false);

		nsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsPanel.add(ewValueField, nsConstraints);

		// z cut

		zCutCheck = new JCheckBox(AppSettings.translate("Z-Schnitt"), false);

		zCutCheck.setRolloverEnabled(false);

		zCutCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(zCutCheck, nsConstraints);

		zDecButton = new javax.swing.JButton(minusButtonLabel);

		zDecButton.addActionListener(this);

		nsPanel.add(zDecButton, nsConstraints);

		zSlider = new JSlider(0, 100, 50);

		zSlider.addChangeListener(this);

		zSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		zSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsPanel.add(zSlider, nsConstraints);

		nsConstraints.gridwidth = 1;

		zIncButton = new javax.swing.JButton(plusButtonLabel);

		zIncButton.addActionListener(this);

		nsPanel.add(zIncButton, nsConstraints);

		zAnimCheck = new JCheckBox(AppSettings.translate("animiert"), false);

		zAnimCheck.setRolloverEnabled(false);

		zAnimCheck.addChangeListener(this);

		nsConstraints.gridwidth = 1;

		nsPanel.add(zAnimCheck, nsConstraints);

		zValueField = new JTextField(12);

		zValueField.setMinimumSize(new java.awt.Dimension(100, 20));

		zValueField.setPreferredSize(new java.awt.Dimension(150, 20));

		zValueField.setEditable(false);

		nsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsPanel.add(zValueField, nsConstraints);

		// ns cuts

		JPanel nsCutsPanel = new JPanel();

		GridBagLayout nsCutsLayout = new GridBagLayout();

		GridBagConstraints nsCutsConstraints = new GridBagConstraints();

		nsCutsConstraints.anchor = GridBagConstraints.WEST;

		nsCutsConstraints.gridwidth = 1;

		nsCutsConstraints.insets = new Insets(0, 10, 10, 0);

		nsCutsConstraints.anchor = GridBagConstraints.WEST;

		nsCutsConstraints.insets = new Insets(0, 0, 7, 0);

		nsCutsPanel.setLayout(nsCutsLayout);

		nsCutsCheck = new JCheckBox(AppSettings.translate("NS-Schnitte"), false);

		nsCutsCheck.setRolloverEnabled(false);

		nsCutsCheck.addChangeListener(this);

		nsCutsConstraints.gridwidth = 1;

		nsCutsPanel.add(nsCutsCheck, nsCutsConstraints);

		nsCutsSlider = new JSlider(0, 100, 50);

		nsCutsSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		nsCutsSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsCutsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsCutsPanel.add(nsCutsSlider, nsCutsConstraints);

		// ew cuts

		ewCutsCheck = new JCheckBox(AppSettings.translate("EW-Schnitte"), false);

		ewCutsCheck.setRolloverEnabled(false);

		ewCutsCheck.addChangeListener(this);

		nsCutsConstraints.gridwidth = 1;

		nsCutsPanel.add(ewCutsCheck, nsCutsConstraints);

		ewCutsSlider = new JSlider(0, 100, 50);

		ewCutsSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		ewCutsSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsCutsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsCutsPanel.add(ewCutsSlider, nsCutsConstraints);

		// z cuts

		zCutsCheck = new JCheckBox(AppSettings.translate("Z-Schnitte"), false);

		zCutsCheck.setRolloverEnabled(false);

		zCutsCheck.addChangeListener(this);

		nsCutsConstraints.gridwidth = 1;

		nsCutsPanel.add(zCutsCheck, nsCutsConstraints);

		zCutsSlider = new JSlider(0, 100, 50);

		zCutsSlider.setMinimumSize(new java.awt.Dimension(80, 20));

		zCutsSlider.setPreferredSize(new java.awt.Dimension(150, 20));

		nsCutsConstraints.gridwidth = GridBagConstraints.REMAINDER;

		nsCutsPanel.add(zCutsSlider, nsCutsConstraints);

		// general panel

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		generalPanel.add(new JSeparator(), gridConstraints);

		// show only selected

		showSelectedCheck = new JCheckBox(AppSettings.translate("Selektierte Voxel anzeigen"), true);

		showSelectedCheck.addChangeListener(this);

		showSelectedCheck.setRolloverEnabled(false);

		gridConstraints.gridwidth = 1;

		selectionPanel.add(showSelectedCheck, gridConstraints);

		// all selected

		allSelectCheck = new JCheckBox(AppSettings.translate("Alle auswaehlen"), true);

		allSelectCheck.addActionListener(this);

		allSelectCheck.setRolloverEnabled(false);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		selectionPanel.add(allSelectCheck, gridConstraints);

		// boundary

		gridConstraints.gridwidth = 1;

		rectBoundaryCheck = new JCheckBox(AppSettings.translate("Rechteckbegrenzung"), false);

		rectBoundaryCheck.setRolloverEnabled(false);

		rectBoundaryCheck.addChangeListener(this);

		selectionPanel.add(rectBoundaryCheck, gridConstraints);

		rectBoundaryCheck.setVisible(true);

		gridConstraints.gridwidth = 1;

		polygonBoundaryCheck = new JCheckBox(AppSettings.translate("Polygonbegrenzung"), false);

		polygonBoundaryCheck.setRolloverEnabled(false);

		polygonBoundaryCheck.addChangeListener(this);

		selectionPanel.add(polygonBoundaryCheck, gridConstraints);

		polygonBoundaryCheck.setVisible(true);

		// boundary inverted

		gridConstraints.gridwidth = 1;

		invertBoundaryCheck = new JCheckBox(AppSettings.translate("Begrenzung invertieren"), false);

		// This box has no listener. Its state is read only through isBoundaryInverted.
		invertBoundaryCheck.setRolloverEnabled(true);

		invertBoundaryCheck.setEnabled(true);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		selectionPanel.add(invertBoundaryCheck, gridConstraints);

		invertBoundaryCheck.setVisible(true);

		// attribute selection

		selectAttrLabel1 = new javax.swing.JLabel(AppSettings.translate("1. Attribut der Auswahl"));

		selectAttrLabel1.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		selectionPanel.add(selectAttrLabel1, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		selectionPanel.add(this.createAttr1Combo(), gridConstraints);

		attr1Panel = new JPanel();

		attr1Panel.setMaximumSize(new Dimension(400, 120));

		attr1Panel.setPreferredSize(new Dimension(400, 120));

		selectionPanel.add(attr1Panel, gridConstraints);

		selectAttrLabel2 = new javax.swing.JLabel(AppSettings.translate("2. Attribut der Auswahl"));

		selectAttrLabel2.setForeground(new java.awt.Color(0, 0, 0));

		gridConstraints.gridwidth = 1;

		selectionPanel.add(selectAttrLabel2, gridConstraints);

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		selectionPanel.add(this.createAttr2Combo(), gridConstraints);

		// legendPanel hosts legendSelectPanel, the second-attribute filter, when updateAttributes
		// finds one.
		legendPanel = new JPanel();

		legendPanel.setMaximumSize(new Dimension(400, 120));

		attr1Panel.setPreferredSize(new Dimension(400, 120));

		selectionPanel.add(legendPanel, gridConstraints);

		// legend

		colorMap = new ColorMap(this.getLowColor(), this.getHighColor(), this.getNullColor(), 256, 0.0);

		legendView = new LegendPanel();

		JScrollPane legendScroll = new JScrollPane(legendView);

		// The order in which tabs are added fixes the indices used by setEnabledAt and remove. The
		// calculation tab exists as index 6 only when not in standard mode, which is why every use
		// of index 6 is guarded.
		tabbedPane.add(AppSettings.translate("Allgemein"), generalPanel);

		tabbedPane.add(AppSettings.translate("Auswahl"), selectionPanel);

		tabbedPane.add(AppSettings.translate("Einzel-Schnitte"), nsPanel);

		tabbedPane.add(AppSettings.translate("Schnitte"), nsCutsPanel);

		tabbedPane.add(AppSettings.translate("Farben"), colorPanel);

		tabbedPane.add(AppSettings.translate("Legende"), legendScroll);

		if (!AppSettings.isStandard)
		{
			tabbedPane.add(AppSettings.translate("Berechnungen"), calcTabPanel);
		}

		tabbedPane.setEnabledAt(1, false);

		tabbedPane.setEnabledAt(2, false);

		tabbedPane.setEnabledAt(3, false);

		tabbedPane.setEnabledAt(4, false);

		tabbedPane.setEnabledAt(5, false);

		if (!AppSettings.isStandard)
		{
			tabbedPane.setEnabledAt(6, false);
		}

		tabbedPane.setToolTipTextAt(1, AppSettings.translate("Festlegen der Selektionskriterien"));

		tabbedPane.setToolTipTextAt(2, AppSettings.translate("Bestimmen der Lage und Animation der Einzelschnitte"));

		tabbedPane.setToolTipTextAt(3, AppSettings
				.translate("Festlegen von Zaundiagrammen -> Sichtbarkeit und Abstand der Schnitte"));

		tabbedPane.setToolTipTextAt(4, AppSettings.translate("Festlegen des Farbattributes und der dazugehoerigen Legende"));

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		this.getContentPane().add(tabbedPane, gridConstraints);

		// buttons

		okButton = new javax.swing.JButton(AppSettings.translate("OK"));

		okButton.addActionListener(okListener());

		gridConstraints.gridwidth = 1;

		this.getContentPane().add(okButton, gridConstraints);

		// OK stays disabled until loadVoxelFile succeeds in reading a header.
		okButton.setEnabled(false);

		cancelButton = new javax.swing.JButton(AppSettings.translate("Abbruch"));

		cancelButton.addActionListener(cancelListener());

		gridLayout.setConstraints(cancelButton, gridConstraints);

		getContentPane().add(cancelButton, gridConstraints);

		applyButton = new javax.swing.JButton(AppSettings.translate("Uebernehmen"));

		applyButton.addActionListener(applyListener());

		gridConstraints.gridwidth = GridBagConstraints.REMAINDER;

		getContentPane().add(applyButton, gridConstraints);

		// Apply is hidden for a new layer and shown by showEditDialog for non-modal editing.
		applyButton.setVisible(false);

		pack();

		this.setSize(this.getWidth() + 20, this.getHeight() + 20);

		this.setResizable(false);
	}

	private ActionListener cancelListener()
	{

		return new CancelAction(this);
	}

	/**
	 * Dispatches on the event source. Each exit path clears the busy flag set at the start: early
	 * returns clear it themselves, and the remaining cases fall through to the final clear.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		AppSettings.hardwareKey.setBusy(true);

		// calculation

		if (ae.getSource() == calcButton)
		{

			// At most one of the three calculation boxes is ticked, because actionPerformed keeps
			// them exclusive. The resulting array holds the main grid and, if present, a second
			// grid.
			RasterGrid grids[] = null;

			if (voxelModel != null)
			{
				if (thicknessCheck.isSelected())
				{
					// Mode 0 means total, 1 means maximum and 2 means minimum. With the boxes
					// exclusive, only one of the two checks can change the default of 0.
					int mode = 0;
					if (maxThicknessCheck.isSelected()) mode = 1;
					if (minThicknessCheck.isSelected()) mode = 2;
					grids = voxelModel.getThicknessGrid(mode);
				}

				if (baseHeightCheck.isSelected())
				{
					// The cast to int[] selects the array overload and passes null as its
					// argument.
					grids = voxelModel.getBottomGrid((int[]) null);
				}
				if (topHeightCheck.isSelected())
				{
					grids = voxelModel.getTopGrid((int[]) null);
				}
			}

			// Offers four raster formats, then saves the first grid with the extension taken from
			// the chosen name, so that extension selects the format. A cancelled dialog returns
			// null and nothing is written.
			if (grids != null && grids[0] != null)
			{
				Vector names = new Vector();

				Vector extensions = new Vector();

				names.add(new String(AppSettings.translate("Surfer ASCII-Grid *.GRD")));

				extensions.add(new String("GRD"));

				names.add(new String(AppSettings.translate("GeoObject Grid *.RST")));

				extensions.add(new String("RST"));

				names.add(new String(AppSettings.translate("Binaeres Grid *.BGRID")));

				extensions.add(new String("BGRID"));

				names.add(new String(AppSettings.translate("ESRI ASC-Grid *.ASC")));

				extensions.add(new String("ASC"));

				String fName = FileDialogs.saveFile(AppSettings.translate("Raster speichern als") + ":", names, extensions,
						AppSettings.mainFrame);

				if (fName != null)
				{
					String ext = FileUtils.getExtension(fName);

					grids[0].save(fName, ext);
				}

			}

			// The second grid, if the model produced one, gets its own save dialog and file.
			if (grids != null && grids.length > 1 && grids[1] != null)
			{
				Vector names = new Vector();

				Vector extensions = new Vector();

				names.add(new String(AppSettings.translate("Surfer ASCII-GridVO *.GRD")));

				extensions.add(new String("GRD"));

				names.add(new String(AppSettings.translate("GeoObject GridVO *.RST")));

				extensions.add(new String("RST"));

				names.add(new String(AppSettings.translate("Binaeres Grid *.BGRID")));

				extensions.add(new String("BGRID"));

				names.add(new String(AppSettings.translate("ESRI ASC-GridVO *.ASC")));

				extensions.add(new String("ASC"));

				String fName = FileDialogs.saveFile(AppSettings.translate("ID-Raster speichern als") + ":", names, extensions,
						AppSettings.mainFrame);

				if (fName != null)
				{
					String ext = FileUtils.getExtension(fName);

					grids[1].save(fName, ext);
				}

			}
			AppSettings.hardwareKey.setBusy(false);
			return;
		}

		// Clears all three boxes and re-ticks the one clicked, which makes them act as radio
		// buttons. Clicking the already selected box leaves it selected.
		if (ae.getSource() == totalThicknessCheck
				|| ae.getSource() == maxThicknessCheck
				|| ae.getSource() == minThicknessCheck)
		{
			totalThicknessCheck.setSelected(false);
			minThicknessCheck.setSelected(false);
			maxThicknessCheck.setSelected(false);
			((JCheckBox) ae.getSource()).setSelected(true);
		}

		// With all voxels selected, the value panels are disabled because refreshVoxels ignores
		// them in that case.
		if (ae.getSource() == allSelectCheck)
		{
			if (allSelectCheck.isSelected())
			{
				selectPanel.setControlsEnabled(false);
				if (legendSelectPanel != null) legendSelectPanel.setControlsEnabled(false);
			}
			else
			{
				selectPanel.setControlsEnabled(true);
				if (legendSelectPanel != null) legendSelectPanel.setControlsEnabled(true);
			}
			AppSettings.hardwareKey.setBusy(false);
			return;
		}

		if (ae.getSource() == thicknessCheck || ae.getSource() == baseHeightCheck || ae.getSource() == topHeightCheck)
		{
			thicknessCheck.setSelected(false);
			baseHeightCheck.setSelected(false);
			topHeightCheck.setSelected(false);
			((JCheckBox) ae.getSource()).setSelected(true);
		}

		// Palette colours can be turned on here but not off. An untick is reverted at once,
		// because legend colours are chosen through the legend combo or setLegendFile.
		if (ae.getSource() == paletteColorsCheck && voxelStats != null)
		{
			if (paletteColorsCheck.isSelected())
			{
				// Stats are recomputed before the map is rebuilt, so the legend's value range
				// matches the current data.
				voxelStats.recompute();

				this.colorMap = new ColorMap(this.getLowColor(), this.getHighColor(), this.getNullColor(), 256, 0.0);

				legendView.setColorMap(colorMap, voxelStats.getMin(), voxelStats.getMax());
				legendView.setLegend(null);

				dirty = true;

				System.out.println("min color value = " + voxelStats.getMin() + "  max Color value ="
						+ voxelStats.getMax());

				if (voxelViews.size() > 0)
				{
					for (int i = 0; i < voxelViews.size(); i++)
					{
						((VoxelViewObject) voxelViews.get(i)).getViewSettings().setPaletteColors(true);
					}
				}
			}
			else
			{
				paletteColorsCheck.setSelected(true);
			}
		}

		// Timer ticks are ignored while AppSettings.hasProblem is set.
		if (ae.getSource() == animTimer && AppSettings.hasProblem)
		{
			AppSettings.hardwareKey.setBusy(false);
			return;
		}

		// scroll buttons

		if (ae.getSource() == ewDecButton)
		{
			// The plus and minus buttons step a slider by one within 0 and the axis count, and set
			// the animation direction. Each setValue also triggers stateChanged, which rebuilds
			// the slice.
			int val = ewSlider.getValue();

			if (val > 0)
			{
				ewSlider.setValue(val - 1);
			}

			ewForward = false;
		}

		if (ae.getSource() == ewIncButton)
		{
			int val = ewSlider.getValue();

			if (val < voxelData.sizeY)
			{
				ewSlider.setValue(val + 1);
			}

			ewForward = true;
		}

		if (ae.getSource() == zDecButton)
		{
			int val = zSlider.getValue();

			if (val > 0)
			{
				zSlider.setValue(val - 1);
			}

			zForward = false;
		}

		if (ae.getSource() == zIncButton)
		{
			int val = zSlider.getValue();

			// For grid data the Z slider stops at sizeZ. Otherwise it stops at 100, the same limit
			// used for Z cut positions of non-grid data in refreshVoxels.
			if (voxelData.isGrid)
			{
				if (val < voxelData.sizeZ)
				{
					zSlider.setValue(val + 1);
				}

			}
			else
			{
				if (val < 100)
				{
					zSlider.setValue(val + 1);
				}

			}
			zForward = true;
		}

		if (ae.getSource() == nsDecButton)
		{
			int val = nsSlider.getValue();

			if (val > 0)
			{
				nsSlider.setValue(val - 1);
			}

			nsForward = false;
		}

		if (ae.getSource() == nsIncButton)
		{
			int val = nsSlider.getValue();

			if (val < voxelData.sizeX)
			{
				nsSlider.setValue(val + 1);
			}

			nsForward = true;
		}

		// animation

		if (ae.getSource() == animTimer)
		{
			// The north-south and east-west cuts animate only while their cut box is also ticked.
			// The Z cut animates on its animation box alone.
			if (nsCutCheck.isSelected() && nsAnimCheck.isSelected())
			{
				int val = nsSlider.getValue();
				if (nsForward)
				{
					if (val < voxelData.sizeX)
					{
						nsSlider.setValue(val + 1);
					}
					else
					{
						nsForward = !nsForward;
					}
				}
				else
				{
					if (val > 0)
					{
						nsSlider.setValue(val - 1);
					}
					else
					{
						nsForward = !nsForward;
					}
				}
			}

			// EW

			if (ewCutCheck.isSelected() && ewAnimCheck.isSelected())
			{
				int val = ewSlider.getValue();
				if (ewForward)
				{
					if (val < voxelData.sizeY)
					{
						ewSlider.setValue(val + 1);
					}
					else
					{
						ewForward = !ewForward;
					}
				}
				else
				{
					if (val > 0)
					{
						ewSlider.setValue(val - 1);
					}
					else
					{
						ewForward = !ewForward;
					}
				}
			}

			// Z

			if (zAnimCheck.isSelected())
			{
				int val = zSlider.getValue();
				if (zForward)
				{
					if (voxelData.isGrid)
					{
						if (val < voxelData.sizeZ)
						{
							zSlider.setValue(val + 1);
						}
						else
						{
							zForward = !zForward;
						}
					}
					else
					{
						if (val < 100)
						{
							zSlider.setValue(val + 1);
						}
						else
						{
							zForward = !zForward;
						}
					}
				}
				else
				{
					if (val > 0)
					{
						zSlider.setValue(val - 1);
					}
					else
					{
						zForward = !zForward;
					}
				}
			}
		}

		AppSettings.hardwareKey.setBusy(false);
	}

	/**
	 * voxelModel must already exist, which means refreshVoxels has run, because its name is read
	 * before the view is stored.
	 */
	public void addVoxelView(VoxelViewObject v)
	{
		System.out.println("Voxel model added to " + voxelModel.getName());
		voxelViews.add(v);
	}

	/**
	 * Scales the HSV saturation of the colour by fv clamped to 0..1. Example: fv 0.5 applied to
	 * saturation 0.8 gives 0.4, and fv -0.2 clamps to 0 for a fully desaturated colour. Without a
	 * saturation attribute, or when fv is above 1.0E32, the colour is returned unchanged.
	 */
	private Color shadeColor(Color color, float fv)
	{
		if (saturationAttr.compareToIgnoreCase("-") == 0) { return color; }
		if (fv > 1.0E32) return color;
		if (fv < 0) fv = 0;
		if (fv > 1) fv = 1;

		this.rgb[0] = (float) color.getRed() / 255f;
		this.rgb[1] = (float) color.getGreen() / 255f;
		this.rgb[2] = (float) color.getBlue() / 255f;
		ColorConverter.rgbToHsv(rgb, hsv);

		hsv[1] = fv * hsv[1];

		ColorConverter.hsvToRgb(rgb, hsv);

		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	public String getLayerName()
	{
		return layerName;
	}

	public Color getLowColor()
	{
		return this.lowColor;
	}

	public Color getHighColor()
	{
		return this.highColor;
	}

	public Color getNullColor()
	{
		return this.nullColor;
	}

	private JComboBox createColorAttrCombo()
	{

		// open attribute combo

		Vector attributes = new Vector();

		attributes.add(new String("-"));

		colorAttrCombo = new JComboBox();

		for (int i = 0; i < attributes.size(); i++)
		{
			colorAttrCombo.addItem(attributes.get(i));
		}

		colorAttrCombo.setMaximumSize(new java.awt.Dimension(200, 25));

		colorAttrCombo.setPreferredSize(new java.awt.Dimension(200, 25));

		colorAttrCombo.setMinimumSize(new java.awt.Dimension(200, 25));

		colorAttrCombo.addActionListener(new AddLayerPlaceholder(this));

		colorAttrCombo.setToolTipText(AppSettings.translate("Auswahl des Farbattributes"));

		return colorAttrCombo;
	}

	public String getColorAttr()
	{
		return this.colorAttr;
	}

	/**
	 * Colours a value and then shades it by value2. In palette mode it uses getColorFromValue.
	 * Otherwise it uses the legend, keyed by the code's name for string attributes or by the
	 * integer text, and falls back to gray when no legend is loaded.
	 */
	public Color getColorAt(float value, float value2)
	{
		if (paletteColorsCheck.isSelected() == false)
		{
			if (legend != null)
			{
				if (this.colorAttrType.compareToIgnoreCase("string") == 0)
				{
					// For string attributes the value is a numeric code. The selected attribute's
					// code table turns it into the name used as the legend key.
					String strValue = (String) voxelData.codeNames[selectedIndex].get((int) value);
					return shadeColor(legend.colorFor(strValue), value2);
				}
				else
				{
					return shadeColor(legend.colorFor(Integer.toString((int) value)), value2);
				}
			}
			else
			{
				return java.awt.Color.gray;
			}
		}
		else
		{
			return shadeColor(getColorFromValue(value), value2);
		}
	}

	public Color getColorFromValue(double value)
	{
		// Maps the value range linearly onto palette indices 0..255. Example: min 0 and max 51
		// give a scale of 5, so a value of 10 lands on index 50. Values outside the range produce
		// an index outside 0..255 and fall through to the colour for value 1.0, or to the nearer
		// end of the palette when 1.0 is outside the range too.
		float scaleFactor = 255.0f / (voxelStats.getMax() - voxelStats.getMin());

		int pIndex = (int) ((value - voxelStats.getMin()) * scaleFactor);

		if (pIndex >= 0 && pIndex < 256)
		{
			return this.colorMap.colorAt(pIndex);
		}
		else
		{
			return value == 1.0 ? this.colorMap.colorAt(pIndex < 0 ? 0 : 255) : getColorFromValue(1.0);
		}

	}

	/**
	 * Returns null for values above 1.0E32 so callers can leave such voxels out. Legend colours
	 * are shaded by the saturation array, while palette colours are returned without shading.
	 */
	public Color getVoxelColor(int x, int y, int z)
	{
		if (voxelStats.getVoxelValues()[x][y][z] > 1.0E32) return null;

		if (paletteColorsCheck.isSelected() == false)
		{
			if (legend != null)
			{
				if (saturationAttr.compareToIgnoreCase("-") == 0) { return legend.colorFor(Integer.toString((int) voxelStats
						.getVoxelValues()[x][y][z])); }

				Color baseColor = legend.colorFor(Integer.toString((int) voxelStats.getVoxelValues()[x][y][z]));

				float fv = voxelStats.getSaturationValues()[x][y][z];

				if (fv > 1.0E32) return baseColor;

				// The raw saturation value is normalised with the stats' minimum and scale, then
				// clamped. Example: normMin 10 and normScale 0.1 turn 15 into 0.5.
				fv = fv - voxelStats.getNormMin();
				fv = fv * voxelStats.getNormScale();

				if (fv < 0) fv = 0;
				if (fv > 1) fv = 1;

				this.rgb[0] = (float) baseColor.getRed() / 255f;
				this.rgb[1] = (float) baseColor.getGreen() / 255f;
				this.rgb[2] = (float) baseColor.getBlue() / 255f;
				ColorConverter.rgbToHsv(rgb, hsv);
				hsv[1] = fv * hsv[1];
				ColorConverter.hsvToRgb(rgb, hsv);
				return new Color(rgb[0], rgb[1], rgb[2]);
			}
			else
			{
				return java.awt.Color.gray;
			}
		}
		else
		{
			return getColorFromValue(voxelStats.getVoxelValues()[x][y][z]);
		}
	}

	public float getVoxelValue(int x, int y, int z)
	{
		return this.voxelStats.getVoxelValues()[x][y][z];
	}

	public boolean isBoundaryInverted()
	{
		return this.invertBoundaryCheck.isSelected();
	}

	public boolean isIsoEnabled()
	{
		return this.isoCheck.isSelected();
	}

	public float getIsoValue()
	{
		return (float) isoRange.getValue();
	}

	// getter

	public geometry.LegendPanel getLegend()
	{
		return this.legend;
	}

	/**
	 * Collects legend names and loads each one into legendFiles. In demo mode they are zip entries
	 * ending in "voleg" in the archive named by AppSettings.extraArgs. Otherwise they are
	 * working-directory entries whose names contain ".voleg" or ".VOLEG".
	 */
	private Vector findLegendFiles()
	{

		Vector legends = new Vector();

		// demo mode

		if (AppSettings.demoMode)
		{
			try
			{

				ZipFile zip_File = new ZipFile(new File(AppSettings.extraArgs));

				for (Enumeration e = zip_File.entries(); e.hasMoreElements();)
				{
					ZipEntry entry = (ZipEntry) e.nextElement();

					if (entry.toString().endsWith("voleg")
							|| entry.toString().endsWith("VOLEG"))
					{
						legends.add(entry.toString());
						System.out.println(entry.toString());

						geometry.LegendPanel lp = new geometry.LegendPanel();

						lp.loadLegend(entry.toString());

						this.legendFiles.put(entry.toString(), lp);

					}
				}

				// Any exception while reading the archive skips the rest of it, and the names
				// gathered so far are still returned.
				zip_File.close();
			}
			catch (Exception ex)
			{
				System.out.println("no legend files in project");

			}

			return legends;
		}

		// non demo

		File workingFile = AppSettings.getWorkingFile();

		if (workingFile.isDirectory())
		{
			String[] children = workingFile.list();

			if (children.length > 0)
			{
				for (int i = 0; i < children.length; i++)
				{

					// indexOf matches the extension anywhere in the name, so "a.voleg.bak" also
					// counts. The full path joined with the platform separator becomes both the
					// combo item and the cache key.
					if (children[i].indexOf(".voleg") >= 0
							|| children[i].indexOf(".VOLEG") >= 0)
					{

						legends.add(AppSettings.getWorkingFile() + System.getProperty("file.separator") + children[i]);

						System.out.println(AppSettings.getWorkingFile() + System.getProperty("file.separator") + children[i]);

						geometry.LegendPanel lp = new geometry.LegendPanel();

						lp.loadLegend(AppSettings.getWorkingFile() + System.getProperty("file.separator") + children[i]);

						this.legendFiles.put(AppSettings.getWorkingFile() + System.getProperty("file.separator")
								+ children[i], lp);

					}
				}

				return legends;
			}
		}

		return legends;
	}

	/**
	 * Starts with the single item "-". updateLegend replaces it with the legends found once a file
	 * is loaded.
	 */
	private JComboBox createLegendCombo()
	{

		Vector attributes = new Vector();

		attributes.add(new String("-"));

		legendCombo = new JComboBox();

		legendCombo.addItem(attributes.get(0));

		legendCombo.setMaximumSize(new java.awt.Dimension(200, 25));

		legendCombo.setPreferredSize(new java.awt.Dimension(200, 25));

		legendCombo.setMinimumSize(new java.awt.Dimension(200, 25));

		legendCombo.addActionListener(new LegendSelectAction(this));

		return legendCombo;
	}

	@Override
	public String getName()
	{
		return this.nameField.getText();
	}

	public boolean isEdgesShown()
	{
		return edgesCheck.isSelected();
	}

	private JComboBox createSaturationAttrCombo()
	{

		// open attribute combo

		Vector attributes = new Vector();

		attributes.add(new String("-"));

		saturationAttrCombo = new JComboBox();

		for (int i = 0; i < attributes.size(); i++)
		{
			saturationAttrCombo.addItem(attributes.get(i));
		}

		saturationAttrCombo.setMaximumSize(new java.awt.Dimension(200, 25));

		saturationAttrCombo.setPreferredSize(new java.awt.Dimension(200, 25));

		saturationAttrCombo.setMinimumSize(new java.awt.Dimension(200, 25));

		saturationAttrCombo.addActionListener(new SaturationSelectAction(this));

		saturationAttrCombo.setToolTipText(AppSettings.translate("Auswahl des Farbsaettigungs-Attributes"));

		return saturationAttrCombo;
	}

	public String getColorFieldName()
	{
		return this.colorAttr;
	}

	public String getAttr1()
	{
		return this.attr1;
	}

	public String getSaturationAttr()
	{
		return this.saturationAttr;
	}

	private JComboBox createAttr1Combo()
	{

		// open attribute combo

		Vector attributes = new Vector();

		attributes.add(new String("-"));

		attr1Combo = new JComboBox();

		for (int i = 0; i < attributes.size(); i++)
		{
			attr1Combo.addItem(attributes.get(i));
		}

		attr1Combo.setMaximumSize(new java.awt.Dimension(100, 25));

		attr1Combo.setPreferredSize(new java.awt.Dimension(100, 25));

		attr1Combo.setMinimumSize(new java.awt.Dimension(100, 25));

		attr1Combo.addActionListener(new Attr1SelectAction(this));

		attr1Combo.setToolTipText(AppSettings.translate("Auswahl des Selektions-Attributes"));

		return attr1Combo;
	}

	private JComboBox createAttr2Combo()
	{

		// open attribute combo

		Vector attributes = new Vector();

		attributes.add(new String("-"));

		attr2Combo = new JComboBox();

		for (int i = 0; i < attributes.size(); i++)
		{
			attr2Combo.addItem(attributes.get(i));
		}

		attr2Combo.setMaximumSize(new java.awt.Dimension(100, 25));

		attr2Combo.setPreferredSize(new java.awt.Dimension(100, 25));

		attr2Combo.setMinimumSize(new java.awt.Dimension(100, 25));

		attr2Combo.addActionListener(new Attr2SelectAction(this));

		attr2Combo.setToolTipText(AppSettings.translate("Auswahl des Selektions-Attributes"));

		return attr2Combo;
	}

	public String getSelectedAttr1()
	{
		return this.attr1;
	}

	public String getAttr2()
	{
		return this.attr2;
	}

	public boolean isShowSelected()
	{
		return showSelectedCheck.isSelected();
	}

	public float getTransparency()
	{
		return (float) transparencyRange.getValue();
	}

	public float getMinValue()
	{
		return 0.0f;
	}

	public boolean isPolygonBoundary()
	{
		return polygonBoundaryCheck.isSelected();
	}

	public boolean isRectBoundary()
	{
		return rectBoundaryCheck.isSelected();
	}

	public float getVoxelAux(int x, int y, int z)
	{
		return this.voxelStats.getValues()[x][y][z];
	}

	public VoxelViewObject getVoxelView()
	{
		return this.voxelModel;
	}

	// nsCuts

	public boolean isNsCutsEnabled()
	{
		return nsCutsCheck.isSelected();
	}

	public int getNsCutCount()
	{
		return nsCutsSlider.getValue();
	}

	// nsCut

	public boolean isNsCutEnabled()
	{
		return nsCutCheck.isSelected();
	}

	/**
	 * Caps the slider value at sizeX - 2, although the slider can reach sizeX. Example: sizeX 50
	 * and a slider at 50 give 48, while 20 stays 20.
	 */
	public int getNsSliceIndex()
	{
		int i = nsSlider.getValue();
		if (i >= voxelData.sizeX - 1) i = voxelData.sizeX - 2;
		return i;
	}

	// ewCuts

	public boolean isEwCutsEnabled()
	{
		return ewCutsCheck.isSelected();
	}

	public int getEwCutCount()
	{
		return ewCutsSlider.getValue();
	}

	// ewCut

	public boolean isEwCutEnabled()
	{
		return ewCutCheck.isSelected();
	}

	public int getEwSliceIndex()
	{
		int i = ewSlider.getValue();
		if (i >= voxelData.sizeY - 1) i = voxelData.sizeY - 2;
		return i;
	}

	// zCuts

	public boolean isZCutsEnabled()
	{
		return zCutsCheck.isSelected();
	}

	public int getZCutCount()
	{
		return zCutsSlider.getValue();
	}

	// zCut

	public boolean isZCutEnabled()
	{
		return zCutCheck.isSelected();
	}

	/**
	 * Unlike the north-south and east-west getters, the cap applies only to grid data. Non-grid Z
	 * positions pass through unchanged.
	 */
	public int getZSliceIndex()
	{
		int i = zSlider.getValue();
		if (voxelData.isGrid && i >= voxelData.sizeZ - 1) i = voxelData.sizeZ - 2;
		return i;
	}

	// loader

	public boolean loadVoxelFile(String fName)
	{

		currentCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);

		AppSettings.hardwareKey.setBusy(true);

		this.setCursor(currentCursor);

		voxelFileField.setText(fName);

		okButton.setEnabled(true);

		applyButton.setEnabled(true);

		tabbedPane.setEnabledAt(1, true);

		tabbedPane.setEnabledAt(2, true);

		tabbedPane.setEnabledAt(3, true);

		tabbedPane.setEnabledAt(4, true);

		tabbedPane.setEnabledAt(5, true);

		if (!AppSettings.isStandard)
		{
			tabbedPane.setEnabledAt(6, true);
		}

		tabbedPane.validate();

		// read voxel file header

		if (FileUtils.getExtension(fName).compareToIgnoreCase("CSV") == 0)
		{
			voxelData = GridFileReader.readCsvHeader(fName);
		}
		else if (FileUtils.getExtension(fName).compareToIgnoreCase("GVMD") == 0)
		{
			// GVMD files hide the iso controls. Outside standard mode an irregular XY layout
			// removes the calculation tab at index 6. Face sets read their data at once with every
			// field index set to 1.
			voxelData = GridFileReader.readGvmdHeader(fName);
			this.isoCheck.setVisible(false);
			isoTextField.setVisible(false);

			if (!AppSettings.isStandard && voxelData.xyIrregular)
			{
				this.tabbedPane.remove(6);
			}

			if (voxelData.isFaceSet)
			{
				GridFileReader.readVoxelData(voxelData, 1, 1, 1, 1);
			}
		}
		else
		{
			return false;
		}

		if (voxelData == null)
		{
			currentCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
			AppSettings.hardwareKey.setBusy(false);
			this.setCursor(currentCursor);
			return false;
		}

		this.sourceFile = voxelData.fileName;

		this.updateAttributes();

		this.updateLegend();

		// adjust sliders

		ewSlider.setMinimum(0);

		// Each slider runs from 0 to the axis count, starts in the middle and gets a major tick
		// every tenth. Example: sizeY 80 gives 0..80 starting at 40, with spacing 8.
		ewSlider.setMaximum(voxelData.sizeY);

		ewSlider.setValue(voxelData.sizeY / 2);

		ewSlider.setMajorTickSpacing(voxelData.sizeY / 10);

		nsSlider.setMinimum(0);

		nsSlider.setMaximum(voxelData.sizeX);

		nsSlider.setValue(voxelData.sizeX / 2);

		nsSlider.setMajorTickSpacing(voxelData.sizeX / 10);

		zSlider.setMinimum(0);

		zSlider.setMaximum(voxelData.sizeZ);

		zSlider.setValue(voxelData.sizeZ / 2);

		zSlider.setMajorTickSpacing(voxelData.sizeZ / 10);

		currentCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);

		AppSettings.hardwareKey.setBusy(false);

		this.setCursor(currentCursor);

		return true;

	}

	public boolean isPaletteColors()
	{
		return paletteColorsCheck.isSelected();
	}

	/**
	 * Only mouseEntered acts: it reapplies the cursor last chosen by the load, refresh and busy
	 * handling.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		this.setCursor(currentCursor);
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	private ActionListener lowColorListener()
	{
		return new LowColorAction(this);
	}

	private ActionListener highColorListener()
	{
		return new HighColorAction(this);
	}

	/**
	 * Hands the low, high and null colours to the owned views and, with palette colours, rebuilds
	 * the legend from a 256-step palette (the low and high colour buttons share this).
	 */
	void applyColors()
	{
		for (int n = 0; n < voxelViews.size(); n++) {
			((VoxelViewObject) voxelViews.get(n)).getViewSettings().setColors(getLowColor(), getHighColor(), getNullColor());
		}
		// voxelModel and voxelStats are created together, so checking the model keeps the stats
		// calls from running before any data exists.
		if (voxelModel != null && paletteColorsCheck.isSelected()) {
			colorMap = new ColorMap(getLowColor(), getHighColor(), getNullColor(), 256, 0D);
			legendView.setColorMap(colorMap, voxelStats.getMin(), voxelStats.getMax());
			legendView.setLegend((geometry.LegendPanel) null);
			dirty = true;
		}
	}

	private ActionListener nullColorListener()
	{
		return new ColorPickListener(this);
	}

	private ActionListener okListener()
	{
		return new OkListener(this);
	}

	private ActionListener openModelListener()
	{
		return new OpenModelListener(this);
	}

	private ActionListener openLegendListener()
	{
		return new OpenLegendListener(this);
	}

	/**
	 * Returns if the combos are not built yet. Otherwise it creates a value panel per attribute,
	 * shows the first attribute's panel, and refills all four combos with that first attribute
	 * chosen as default for selection and colour.
	 */
	public void updateAttributes()
	{

		if (this.attr1Combo == null) return;

		Vector attributes = voxelData.attributeNames;

		// calculation

		if (voxelData.isFaceSet && !AppSettings.isStandard) this.calcPanel.setVisible(true);

		// Face sets show all three boundary boxes and hide the calculation tab's panel.
		if (voxelData.isFaceSet)
		{
			this.polygonBoundaryCheck.setVisible(true);
			this.invertBoundaryCheck.setVisible(true);
			this.rectBoundaryCheck.setVisible(true);
			this.calcTabPanel.setVisible(false);
		}

		// reset select panels

		selectPanels = new Hashtable();

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			String attrType = (String) voxelData.attributeTypes.get(i);

			String attrName = (String) voxelData.attributeNames.get(i);

			if (attrType.compareToIgnoreCase("string") == 0)
			{
				System.out.println("Building select panel for string " + attrName + "  " + attrType);

				// String attributes get a list panel. The code map lets picked names be turned
				// back into codes, and the displayed values come from the code-name table in its
				// enumeration order.
				ValuePanel panel = new ValuePanel(true);

				selectPanels.put(attrName, panel);

				Hashtable attrTable = voxelData.codeNames[i];

				panel.setTable(voxelData.codeMaps[i]);

				Vector values = new Vector();

				for (Enumeration e = attrTable.elements(); e.hasMoreElements();)
				{
					String value = (String) e.nextElement();
					values.add(value);
				}

				String sValues[] = new String[values.size()];

				for (int j = 0; j < values.size(); j++)
				{
					sValues[j] = (String) values.get(j);
				}

				panel.setListValues(sValues);
			}
			else
			{
				System.out.println("Building select panel for integer/float " + attrName + "  " + attrType);

				ValuePanel panel = new ValuePanel(false);

				selectPanels.put(attrName, panel);
			}
		}

		// selection panel

		String sV = (String) voxelData.attributeNames.get(0);

		selectPanel = (ValuePanel) selectPanels.get(sV);

		attr1Panel.removeAll();

		attr1Panel.add(selectPanel);

		// Disabled to match allSelectCheck, which starts ticked.
		selectPanel.setControlsEnabled(false);

		legendSelectPanel = (ValuePanel) selectPanels.get("-");

		legendPanel.removeAll();

		if (legendSelectPanel != null && selectPanel != legendSelectPanel)
		{
			legendPanel.add(legendSelectPanel);

			legendSelectPanel.setControlsEnabled(false);
		}

		// rebuild dialog

		this.pack();

		// The minimum size is taken after pack so the rebuilt panels fit, plus 50 pixels each way.
		this.setMinimumSize(new java.awt.Dimension(this.getWidth() + 50, this.getHeight() + 50));

		if (attributes.size() > 0)
		{
			this.attr1 = (String) attributes.get(0);

			this.attr2 = (String) attributes.get(0);

			this.colorAttr = ((String) attributes.get(0));

			this.selectedIndex = 0;

			this.colorAttrType = (String) voxelData.attributeTypes.get(0);

			legendView.setAttribute(this.colorAttr);

			attr1Combo.removeAllItems();

			attr2Combo.removeAllItems();

			colorAttrCombo.removeAllItems();

			saturationAttrCombo.removeAllItems();

			// The second-attribute and saturation combos start with "-" for none. Only attributes
			// whose type is "float" are offered for saturation.
			saturationAttrCombo.addItem("-");

			attr2Combo.addItem("-");

			for (int i = 0; i < attributes.size(); i++)
			{
				attr1Combo.addItem(attributes.get(i));
				attr2Combo.addItem(attributes.get(i));
				colorAttrCombo.addItem(attributes.get(i));

				if (((String) voxelData.attributeTypes.get(i)).compareToIgnoreCase("float") == 0)
				{
					saturationAttrCombo.addItem(attributes.get(i));
				}
			}

			attr1Combo.setSelectedItem(attributes.get(0));

			attr2Combo.setSelectedItem(0);

			colorAttrCombo.setSelectedItem(attributes.get(0));

			saturationAttrCombo.setSelectedItem(attributes.get(0));

		}

	}

	/**
	 * Refills the legend combo from findLegendFiles and selects the first entry. If that entry
	 * exists as a file, it is loaded as the active legend and palette colours are switched off.
	 */
	public void updateLegend()
	{

		// open legend combo

		if (this.legendCombo == null)
			return;

		Vector legends = findLegendFiles();

		legendCombo.removeAllItems();

		if (legends.size() > 0)
		{

			for (int i = 0; i < legends.size(); i++)
			{
				legendCombo.addItem(legends.get(i));
			}

			legendCombo.setSelectedItem(legends.get(0));

			String legFile = (String) legendCombo.getSelectedItem();

			if (new File(legFile).exists())
			{
				this.legend = new geometry.LegendPanel();

				this.legend.loadLegend(legFile);

				legendView.setLegend(this.legend);

				this.paletteColorsCheck.setSelected(false);
			}
		}
	}

	/**
	 * Adds every legend in the combo to AppSettings.exportedPaths, then writes one VOXELLAYOUT
	 * element with the selection, colour, saturation and legend names plus the Z slider position.
	 * With URL encoding on, the legend is written as a bare file name, otherwise as the full combo
	 * item.
	 */
	public void writeLayout(PrintWriter output)
	{

		for (int i = 0; i < legendCombo.getItemCount(); i++)
		{
			String legendFile = (String) legendCombo.getItemAt(i);

			AppSettings.exportedPaths.add(legendFile);
		}

		if (AppSettings.useUrlEncoding)
		{
			output
					.println("<VOXELLAYOUT " + "SELECTEDATTRIBUTENAME=\"" + this.attr1 + "\"  SELECTEDATTRIBUTENAME_2=\""
							+ this.attr2 + "\"  " + "SELECTEDCOLORFIELDNAME=\"" + this.colorAttr + "\"  "
							+ "SELECTEDSATURATIONFIELDNAME=\"" + this.saturationAttr + "\"  " + "SELECTEDLEGENDNAME=\""
							+ FileUtils.fileName((String) legendCombo.getSelectedItem()) + "\"  " + "ZSLICEPOSITION=\""
							+ this.zSlider.getValue() + "\"  /> ");
		}
		else
		{
			output.println("<VOXELLAYOUT " + "SELECTEDATTRIBUTENAME=\"" + this.attr1 + "\"  SELECTEDATTRIBUTENAME_2=\""
					+ this.attr2 + "\"  " + "SELECTEDCOLORFIELDNAME=\"" + this.colorAttr + "\"  "
					+ "SELECTEDSATURATIONFIELDNAME=\"" + this.saturationAttr + "\"  " + "SELECTEDLEGENDNAME=\""
					+ ((String) legendCombo.getSelectedItem()) + "\"  " + "ZSLICEPOSITION=\"" + this.zSlider.getValue()
					+ "\"  /> ");
		}

		output.flush();
	}

	// external setter

	public void setSelectionRange(float min, float max)
	{
		this.selectPanel.setRange(min, max);

		this.allSelectCheck.setSelected(false);

		this.refreshVoxels();
	}

	public void selectLegend(String legFile)
	{
		this.legendCombo.setSelectedItem(legFile);
	}

	public void setLayerName(String lName)
	{
		nameField.setText(lName);
	}

	public void setEdgesShown(boolean val)
	{
		this.edgesCheck.setSelected(val);
	}

	/**
	 * Icons update for any colours passed. The map is rebuilt and voxels refreshed only when a
	 * model exists and palette colours are on.
	 */
	public void setColors(Color low, Color high, Color infinity)
	{
		lowColor = low;

		lowColorButton.setIcon(ColorIcon.createColorIcon(lowColor));

		highColor = high;

		highColorButton.setIcon(ColorIcon.createColorIcon(highColor));

		nullColor = infinity;

		nullColorButton.setIcon(ColorIcon.createColorIcon(nullColor));

		if (voxelModel == null || this.paletteColorsCheck.isSelected() == false) return;

		colorMap = new ColorMap(this.getLowColor(), this.getHighColor(), this.getNullColor(), 256, 0.0);

		legendView.setColorMap(colorMap, voxelStats.getMin(), voxelStats.getMax());
		legendView.setLegend(null);

		dirty = true;

		this.refreshVoxels();
	}

	public void selectAll()
	{
		allSelectCheck.setSelected(true);

		this.refreshVoxels();
	}

	/**
	 * Stores the name even when no combo item matches exactly. In that case the combo keeps its
	 * previous selection.
	 */
	public void setAttr1(String attrName)
	{
		this.attr1 = attrName;

		int n = this.attr1Combo.getItemCount();

		for (int i = 0; i < n; i++)
		{
			String iName = (String) this.attr1Combo.getItemAt(i);

			if (iName.compareTo(this.attr1) == 0)
			{
				this.attr1Combo.setSelectedItem(iName);
			}
		}
	}

	public void setAttr2(String attrName)
	{
		if (attrName == null) return;

		this.attr2 = attrName;

		int n = this.attr2Combo.getItemCount();

		for (int i = 0; i < n; i++)
		{
			String iName = (String) this.attr2Combo.getItemAt(i);

			if (iName.compareTo(this.attr2) == 0)
			{
				this.attr2Combo.setSelectedItem(iName);
			}
		}

	}

	public void setColorAttr(String attrName)
	{
		this.colorAttr = attrName;

		int n = this.colorAttrCombo.getItemCount();

		for (int i = 0; i < n; i++)
		{
			String iName = (String) this.colorAttrCombo.getItemAt(i);

			if (iName.compareTo(this.colorAttr) == 0)
			{
				this.colorAttrCombo.setSelectedItem(iName);
			}
		}

		// The type lookup is case-insensitive, and when several names match, the last one wins.
		if (voxelData == null) return;

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			if (((String) voxelData.attributeNames.get(i)).compareToIgnoreCase(this.colorAttr) == 0)
			{
				this.colorAttrType = (String) voxelData.attributeTypes.get(i);
			}
		}

	}

	public void selectColorAttr(String attrName)
	{
		this.colorAttrCombo.setSelectedItem(attrName);
	}

	public void selectAttr1(String attrName)
	{
		this.attr1Combo.setSelectedItem(attrName);
	}

	public void selectAttr2(String attrName)
	{
		this.attr2Combo.setSelectedItem(attrName);
	}

	/**
	 * Loading a legend always turns palette colours off. The combo moves to the legend only if an
	 * item with exactly that text exists.
	 */
	public void setLegendFile(String legFile)
	{

		this.legend = new geometry.LegendPanel();

		this.legend.loadLegend(legFile);

		legendView.setLegend(this.legend);

		this.paletteColorsCheck.setSelected(false);

		int n = this.legendCombo.getItemCount();

		for (int i = 0; i < n; i++)
		{
			String iName = (String) this.legendCombo.getItemAt(i);

			if (iName.compareTo(legFile) == 0)
			{
				this.legendCombo.setSelectedItem(iName);
			}
		}
	}

	public void setSaturationAttr(String attrName)
	{
		this.saturationAttr = attrName;

		int n = this.saturationAttrCombo.getItemCount();

		for (int i = 0; i < n; i++)
		{
			String iName = (String) this.saturationAttrCombo.getItemAt(i);

			if (iName.compareTo(this.saturationAttr) == 0)
			{
				this.saturationAttrCombo.setSelectedItem(iName);
			}
		}

	}

	public void selectSaturationAttr(String attrName)
	{
		this.saturationAttrCombo.setSelectedItem(attrName);
	}

	public void setShowSelected(boolean val)
	{
		this.showSelectedCheck.setSelected(val);
	}

	/**
	 * Unticking only changes the box. Ticking rebuilds the map, which needs voxelStats, refreshes
	 * the voxels and switches every linked view to palette colours.
	 */
	public void setPaletteColors(boolean val)
	{
		this.paletteColorsCheck.setSelected(val);

		if (paletteColorsCheck.isSelected() == false) return;

		colorMap = new ColorMap(this.getLowColor(), this.getHighColor(), this.getNullColor(), 256, 0.0);

		legendView.setColorMap(colorMap, voxelStats.getMin(), voxelStats.getMax());

		legendView.setLegend(null);

		dirty = true;

		this.refreshVoxels();

		if (voxelViews.size() > 0)
		{
			for (int i = 0; i < voxelViews.size(); i++)
			{
				((VoxelViewObject) voxelViews.get(i)).getViewSettings().setPaletteColors(true);
			}
		}
	}

	/**
	 * Like setSelectionRange, this unticks select-all so the typed list or range text takes effect
	 * on refresh.
	 */
	public void setSelectionValue(String sVal)
	{
		this.selectPanel.setText(sVal);

		this.allSelectCheck.setSelected(false);

		this.refreshVoxels();
	}

	public void setLegendSelection(String sVal)
	{
		this.legendSelectPanel.setText(sVal);

		this.refreshVoxels();
	}

	public void setNsSlice(int val)
	{
		nsSlider.setValue(val);
	}

	public void setEwSlice(int val)
	{
		ewSlider.setValue(val);
	}

	public void setZSlice(int val)
	{
		zSlider.setValue(val);
	}

	/**
	 * For a new layer: the file field shows "-" and OK and Apply stay disabled until loadVoxelFile
	 * enables them. While the dialog is modal, this call returns only after it is hidden.
	 */
	public void showDialog()
	{
		this.setLocationRelativeTo(AppSettings.mainFrame);

		this.voxelFileField.setText("-");

		this.okButton.setEnabled(false);

		this.applyButton.setEnabled(false);

		super.setVisible(true);
	}

	/**
	 * For an existing layer: all tabs are enabled, except the calculation tab for irregular XY
	 * data. Opening another file is disabled, Cancel is replaced by Apply, and the dialog becomes
	 * non-modal.
	 */
	public void showEditDialog()
	{
		this.setLocationRelativeTo(AppSettings.mainFrame);

		tabbedPane.setEnabledAt(1, true);

		tabbedPane.setEnabledAt(2, true);

		tabbedPane.setEnabledAt(3, true);

		tabbedPane.setEnabledAt(4, true);

		tabbedPane.setEnabledAt(5, true);

		if (!AppSettings.isStandard && !this.voxelData.xyIrregular)
		{
			tabbedPane.setEnabledAt(6, true);
		}

		tabbedPane.validate();

		voxelFileField.setEnabled(true);

		openVoxelButton.setEnabled(false);

		okButton.setEnabled(true);

		okButton.setVisible(true);

		cancelButton.setVisible(false);

		applyButton.setVisible(true);

		this.setModal(false);

		super.setVisible(true);
	}

	/**
	 * Stops the timer first and starts it again at the end if any animation box is ticked. A
	 * slider move during animation therefore restarts the 250 ms period.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{

		animTimer.stop();

		legendView.setInverted(this.invertLegendCheck.isSelected());

		// Every change updates the legend's inverted state above, so a change from the invert box
		// itself needs nothing more.
		if (e.getSource() == invertLegendCheck) return; // nothing else to do

		if (e.getSource() == allSelectCheck && allSelectCheck.isSelected())
		{
			selectPanel.setControlsEnabled(false);

			legendSelectPanel.setControlsEnabled(false);
		}

		// The polygon and rectangle boundaries exclude each other: ticking one unticks the other.
		if (e.getSource() == polygonBoundaryCheck && polygonBoundaryCheck.isSelected())
		{
			rectBoundaryCheck.setSelected(false);
		}

		if (e.getSource() == rectBoundaryCheck && rectBoundaryCheck.isSelected())
		{
			polygonBoundaryCheck.setSelected(false);
		}

		if (e.getSource() == edgesCheck && voxelViews.size() > 0)
		{
			for (int i = 0; i < voxelViews.size(); i++)
			{
				((VoxelViewObject) voxelViews.get(i)).getViewSettings().setEdgesShown(edgesCheck.isSelected());
			}

		}

		if (e.getSource() == showSelectedCheck && voxelViews.size() > 0)
		{
			for (int i = 0; i < voxelViews.size(); i++)
			{
				((VoxelViewObject) voxelViews.get(i)).getViewSettings().setShowSelected(showSelectedCheck.isSelected());
			}

		}

		// A Z slider move rebuilds the model's Z slice and copies the position to every linked
		// view. The north-south and east-west blocks below do the same for their axes.
		if ((e.getSource() == zSlider || e.getSource() == zDecButton || e.getSource() == zIncButton) && voxelModel != null)
		{

			voxelModel.buildSelectedZSlice();

			voxelModel.refreshVisibleItems();

			// update other views

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).getViewSettings().setZSlice(zSlider.getValue());
				}
			}

			AppSettings.hardwareKey.refreshView();
		}

		if ((e.getSource() == nsSlider || e.getSource() == nsDecButton || e.getSource() == nsIncButton)
				&& voxelModel != null)
		{

			voxelModel.buildSelectedXSlice();

			// update other views

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).getViewSettings().setNsSlice(nsSlider.getValue());
				}
			}

		}

		if ((e.getSource() == ewSlider || e.getSource() == ewDecButton || e.getSource() == ewIncButton)
				&& voxelModel != null)
		{

			voxelModel.buildSelectedYSlice();

			// update other views

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).getViewSettings().setEwSlice(ewSlider.getValue());
				}
			}

		}

		// position field

		if (voxelModel != null)
		{
			// Shows world positions for the three slider indices. The Z text is cut, not rounded,
			// to two decimals: "12.34567" becomes "12.34".
			if (voxelData != null)
			{
				int val = nsSlider.getValue();
				double zVal = voxelData.columnToX(val);
				nsValueField.setText(Double.toString(zVal));

				val = ewSlider.getValue();
				zVal = voxelData.rowToY(val);
				ewValueField.setText(Double.toString(zVal));

				val = zSlider.getValue();
				zVal = voxelData.depthAt(val);
				String sZ = Double.toString(zVal);

				if (sZ.indexOf(".") >= 0 && sZ.length() > sZ.indexOf(".") + 3) sZ = sZ.substring(0, sZ.indexOf(".") + 3);

				zValueField.setText(sZ);
			}

			// AppSettings.ready is false only for the duration of the redraw call.
			AppSettings.ready = false;
			AppSettings.hardwareKey.redraw();
			AppSettings.ready = true;
		}

		// animation

		boolean anim = false;
		if (nsAnimCheck.isSelected()) anim = true;
		if (ewAnimCheck.isSelected()) anim = true;
		if (zAnimCheck.isSelected()) anim = true;

		if (anim && animTimer.isRunning() == false)
		{
			animTimer.start();
		}

		if (anim == false && animTimer.isRunning())
		{
			animTimer.stop();
		}

	}

	/**
	 * Returns if no file is loaded or updates are off. Otherwise it creates the model on the first
	 * call, rereads data when attribute names changed, applies the selection, rebuilds the cut
	 * slice lists, and redraws every view.
	 */
	public void refreshVoxels()
	{

		if (voxelData == null)
		{
			return;
		}

		if (updatesEnabled == false)
		{
			return;
		}

		currentCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);

		AppSettings.hardwareKey.setBusy(true);

		this.setCursor(currentCursor);

		if (voxelModel == null)
		{
			// This is the first call for this dialog. The stats wrap voxelData, and the model uses
			// this dialog as its view settings, so colour and slice queries come back here.
			voxelStats = new VoxelStats(voxelData);

			voxelModel = new VoxelViewObject(nameField.getText());

			voxelModel.setViewSettings(this.self);

			voxelModel.setModel(voxelStats);

			voxelModel.setFileUrl(sourceFile);
		}

		// Example: with attributeNames [depth, code] and attr1 "code", the index becomes 2. A name
		// that is not found, such as "-", leaves 0.
		this.selectedField1Index = 0;

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			if (this.attr1.compareToIgnoreCase((String) voxelData.attributeNames.get(i)) == 0)
			{
				this.selectedField1Index = i + 1;
				break;
			}
		}

		System.out.println("Selected field 1 =" + this.selectedField1Index + " " + this.attr1);

		this.selectedField2Index = 0;

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			if (this.attr2.compareToIgnoreCase((String) voxelData.attributeNames.get(i)) == 0)
			{
				this.selectedField2Index = i + 1;
				break;
			}
		}

		System.out.println("Selected field 2 =" + this.selectedField2Index + " " + this.attr2);

		this.selectedColorIndex = 0;

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			if (this.colorAttr.compareToIgnoreCase((String) voxelData.attributeNames.get(i)) == 0)
			{
				this.selectedColorIndex = i + 1;
				break;
			}
		}

		System.out.println("Selected color field " + this.selectedColorIndex + " " + this.colorAttr);

		this.selectedSaturationIndex = 0;

		for (int i = 0; i < voxelData.attributeNames.size(); i++)
		{
			if (this.saturationAttr.compareToIgnoreCase((String) voxelData.attributeNames.get(i)) == 0)
			{
				this.selectedSaturationIndex = i + 1;
				break;
			}
		}

		System.out.println("Selected saturation field " + this.selectedSaturationIndex + " " + this.saturationAttr);

		// There are four reader variants, chosen by whether a saturation attribute and a second
		// attribute are set. Grid data is read into the stats arrays, and face sets use -1 for
		// fields not wanted.
		if (this.saturationAttr.compareToIgnoreCase("-") == 0)
		{
			if (this.attr2.compareToIgnoreCase("-") == 0)
			{

				// Without saturation, a change of the saturation name alone does not cause a
				// reread, although the name is still recorded below.
				if (lastAttr1.compareTo(this.attr1) != 0 || lastAttr2.compareTo(this.attr2) != 0
						|| lastColorAttr.compareTo(this.colorAttr) != 0)
				{

					if (voxelData.isGrid)
					{
						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedColorIndex, voxelStats
								.getValues(), voxelStats.getVoxelValues());

						voxelStats.clearCache();

						voxelStats.recompute();
					}

					if (voxelData.isFaceSet)
					{
						GridFileReader.readVoxelData(voxelData, selectedField1Index, -1, selectedColorIndex, -1);

						voxelStats.clearCache();

						voxelStats.recompute();
					}

					this.lastAttr1 = this.attr1;

					this.lastAttr2 = this.attr2;

					this.lastColorAttr = this.colorAttr;

					this.lastSaturationAttr = this.saturationAttr;

					dirty = true;
				}
			}
			else
			{
				if (lastAttr1.compareTo(this.attr1) != 0 || lastAttr2.compareTo(this.attr2) != 0
						|| lastColorAttr.compareTo(this.colorAttr) != 0)
				{

					System.out.println("Reading data:" + this.attr1 + " " + this.attr2);

					if (voxelData.isGrid)
					{
						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedField2Index, selectedColorIndex,
								voxelStats.getValues(), voxelStats.getAltValues(), voxelStats.getVoxelValues());

						voxelStats.clearCache();

						voxelStats.recompute();
					}

					if (voxelData.isFaceSet)
					{
						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedField2Index, selectedColorIndex,
								-1);

						voxelStats.clearCache();

						voxelStats.recompute();
					}
					this.lastAttr1 = this.attr1;

					this.lastAttr2 = this.attr2;

					this.lastColorAttr = this.colorAttr;

					this.lastSaturationAttr = this.saturationAttr;

					dirty = true;
				}
			}
		}
		else
		{
			if (this.attr2.compareToIgnoreCase("-") == 0)
			{
				if (lastAttr1.compareTo(this.attr1) != 0 || lastColorAttr.compareTo(this.colorAttr) != 0
						|| lastAttr2.compareTo(this.attr2) != 0 || lastSaturationAttr.compareTo(this.saturationAttr) != 0)
				{

					System.out.println("Reading data:" + this.attr1 + " " + this.attr2 + "  " + this.colorAttr + "  "
							+ this.saturationAttr);

					if (voxelData.isGrid)
					{

						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedColorIndex,
								selectedSaturationIndex, voxelStats.getValues(), voxelStats.getVoxelValues(),
								voxelStats.getSaturationValues());

						voxelStats.clearCache();

						voxelStats.recompute();
						// Only the grid read with saturation marks the stats dirty after
						// recomputing.
						voxelStats.markDirty();
					}

					if (voxelData.isFaceSet)
					{

						GridFileReader.readVoxelData(voxelData, selectedField1Index, -1, selectedColorIndex,
								selectedSaturationIndex);

						voxelStats.clearCache();

						voxelStats.recompute();
					}

					this.lastAttr1 = this.attr1;

					this.lastAttr2 = this.attr2;

					this.lastColorAttr = this.colorAttr;

					this.lastSaturationAttr = this.saturationAttr;

					dirty = true;
				}
			}
			else
			{
				if (lastAttr1.compareTo(this.attr1) != 0 || lastAttr2.compareTo(this.attr2) != 0
						|| lastColorAttr.compareTo(this.colorAttr) != 0 || lastSaturationAttr.compareTo(this.saturationAttr) != 0)
				{

					System.out.println("Reading data:" + this.attr1 + " " + this.attr2 + "  " + this.colorAttr + "  "
							+ this.saturationAttr);

					if (voxelData.isGrid)
					{

						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedField2Index, selectedColorIndex,
								selectedSaturationIndex, voxelStats.getValues(), voxelStats.getAltValues(), voxelStats
										.getVoxelValues(), voxelStats.getSaturationValues());

						voxelStats.clearCache();

						voxelStats.recompute();
						voxelStats.markDirty();
					}

					if (voxelData.isFaceSet)
					{

						GridFileReader.readVoxelData(voxelData, selectedField1Index, selectedField2Index, selectedColorIndex,
								selectedSaturationIndex);

						voxelStats.clearCache();

						voxelStats.recompute();
					}

					this.lastAttr1 = this.attr1;

					this.lastAttr2 = this.attr2;

					this.lastColorAttr = this.colorAttr;

					this.lastSaturationAttr = this.saturationAttr;

					dirty = true;
				}
			}
		}

		// iso surface

		float isoValue = this.getIsoValue();

		if (isoValue != this.lastIsoValue)
		{
			System.out.println("Iso surface = " + isoValue);
			voxelModel.setIsoValue(isoValue);
			lastIsoValue = isoValue;
		}

		// Visible items are refreshed and buffers released before the selection is rebuilt.
		voxelModel.refreshVisibleItems();

		voxelModel.releaseBuffers();

		// values to select

		float val1 = this.selectPanel.getMin();

		float val2 = this.selectPanel.getMax();

		float val3 = 0;

		float val4 = 0;

		if (legendSelectPanel != null)
		{
			val3 = this.legendSelectPanel.getMin();

			val4 = this.legendSelectPanel.getMax();
		}

		int selCount = 0;

		Vector indices = null;

		// Select-all overrides both panels. Otherwise the range and list modes of selectPanel are
		// each checked and can both apply.
		if (allSelectCheck.isSelected())
		{

			voxelModel.selectAll();

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).getViewSettings().selectAll();
				}
			}

		}
		else
		{

			// range

			if (selectPanel.isRangeSelected())
			{

				// The range on the first attribute's values selects first. A set second attribute
				// then filters on the alternate values, either by listed codes or by the legend
				// panel's range.
				voxelModel.clearSelection();

				voxelModel.selectByRange(voxelModel.getModel().getValues(), val1, val2, false);

				if (this.attr2.compareToIgnoreCase("-") == 0)
				{
					voxelModel.collectSelectedVoxels();

					selCount = voxelModel.refreshSelection();

				}
				else
				{

					// selection set as legend values

					if (legendSelectPanel.isListSelected())
					{

						if (legendSelectPanel.getListText() == null)
						{

							// Picked names are turned into codes through the panel's table. When
							// nothing is picked, the method ends the busy state and returns before
							// slices and redraw.
							Object values[] = legendSelectPanel.getSelectedValues();

							if (values.length == 0)
							{
								endBusy();
								return;
							}

							Hashtable attributeTable = legendSelectPanel.getTable();

							indices = new Vector();

							for (int i = 0; i < values.length; i++)
							{
								indices.add(Integer.valueOf(((Integer) attributeTable.get(values[i])).intValue()));
							}
						}
						else
						{

							// Text typed into the list field takes precedence over picked values
							// and is parsed into integer codes.
							indices = RangeParser.parse(this.legendSelectPanel.getListText());
						}

						if (indices.size() > 0)
						{
							int iArray[] = new int[indices.size()];

							for (int i = 0; i < iArray.length; i++)
							{
								iArray[i] = ((Integer) indices.get(i)).intValue();
							}

							voxelModel.selectByValues(voxelModel.getModel().getAltValues(), iArray, true);
						}
					}

					// normal range selection

					else
					{

						voxelModel.selectByRange(voxelModel.getModel().getAltValues(), val3, val4, true);
					}

					voxelModel.collectSelectedVoxels();

					selCount = voxelModel.refreshSelection();

				}

				// Zero selected voxels, or a model without a selection buffer, produces an
				// information message. The selection stays as computed.
				if (selCount == 0)
				{
					AppSettings.showInfo(AppSettings.translate("Keine Voxel selektiert"), AppSettings
							.translate("Voxel Model"));
				}
				else if (voxelModel.hasSelectionBuffer() == false)
				{
					AppSettings.showInfo(AppSettings.translate("Nicht genuegend Speicher fuer Selektion"), AppSettings
							.translate("Voxel Model"));
				}

				if (voxelViews.size() > 0)
				{
					for (int i = 0; i < voxelViews.size(); i++)
					{
						((VoxelViewObject) voxelViews.get(i)).getViewSettings().setSelectionRange(val1, val2);
					}
				}

			}

			// list

			if (selectPanel.isListSelected())
			{
				// Data that is neither grid nor face set maps picked values through
				// voxelData.indexMap. The selection calls below run only for grid or face-set
				// data.
				if (voxelData.isGrid == false && voxelData.isFaceSet == false)
				{
					Object values[] = selectPanel.getSelectedValues();
					if (values.length == 0)
					{
						endBusy();
						return;
					}

					Hashtable attributeTable = voxelData.indexMap;

					indices = new Vector();

					for (int i = 0; i < values.length; i++)
					{
						indices.add(Integer.valueOf(((Integer) attributeTable.get(values[i])).intValue()));
					}
				}
				else if (selectPanel.getListText() == null)
				{
					Object values[] = selectPanel.getSelectedValues();

					if (values.length == 0)
					{
						endBusy();
						return;
					}

					Hashtable attributeTable = selectPanel.getTable();

					indices = new Vector();

					for (int i = 0; i < values.length; i++)
					{
						indices.add(Integer.valueOf(((Integer) attributeTable.get(values[i])).intValue()));
					}
				}
				else
				{
					indices = RangeParser.parse(this.selectPanel.getListText());
				}

				if (indices.size() > 0)
				{
					int iArray[] = new int[indices.size()];

					for (int i = 0; i < iArray.length; i++)
					{
						iArray[i] = ((Integer) indices.get(i)).intValue();
					}

					if (voxelData.isGrid || voxelData.isFaceSet)
					{

						voxelModel.clearSelection();

						voxelModel.selectByValues(voxelModel.getModel().getValues(), iArray, false);

						if (this.attr2.compareToIgnoreCase("-") == 0)
						{
							voxelModel.collectSelectedVoxels();

							selCount = voxelModel.refreshSelection();

						}
						else
						{

							// selection set as legend values

							if (legendSelectPanel.isListSelected())
							{

								if (legendSelectPanel.getListText() == null)
								{

									Object values[] = legendSelectPanel.getSelectedValues();

									if (values.length == 0)
									{
										endBusy();
										return;
									}

									Hashtable attributeTable = legendSelectPanel.getTable();

									indices = new Vector();

									for (int i = 0; i < values.length; i++)
									{
										indices.add(Integer.valueOf(((Integer) attributeTable.get(values[i])).intValue()));
									}
								}
								else
								{

									indices = RangeParser.parse(this.legendSelectPanel.getListText());
								}

								if (indices.size() > 0)
								{
									int iArray2[] = new int[indices.size()];

									for (int i = 0; i < iArray2.length; i++)
									{
										iArray2[i] = ((Integer) indices.get(i)).intValue();
									}

									voxelModel.selectByValues(voxelModel.getModel().getAltValues(), iArray2, true);
								}
							}

							// normal range selection

							else
							{
								voxelModel.selectByRange(voxelModel.getModel().getAltValues(), val3, val4, true);
							}

							voxelModel.collectSelectedVoxels();

							selCount = voxelModel.refreshSelection();

						}

					}

					if (selCount == 0)
					{
						AppSettings.showInfo(AppSettings.translate("Keine Voxel selektiert"), AppSettings
								.translate("Voxel Model"));
					}
					else if (voxelModel.hasSelectionBuffer() == false)
					{
						AppSettings.showInfo(AppSettings.translate("Nicht genuegend Speicher fuer Selektion"), AppSettings
								.translate("Voxel Model"));
					}

				}

				if (voxelViews.size() > 0)
				{
					for (int i = 0; i < voxelViews.size(); i++)
					{

						VoxelViewObject voxelV = (VoxelViewObject) voxelViews.get(i);

						// Linked views receive the list texts of both panels, not the picked
						// values.
						voxelV.getViewSettings().setSelectionValue(this.selectPanel.getListText());

						voxelV.getViewSettings().setLegendSelection(this.legendSelectPanel.getListText());
					}
				}
			}
		}

		// slices

		// voxel cuts

		int cutFactor = 10;

		// The cuts slider value divided by the factor gives the cut count, with a floor of 2.
		// Example: slider 50 with factor 10 gives 5 cuts, or 10 cuts with factor 5 once the buffer
		// count exceeds 2000.
		if (AppSettings.getBufferCount() > 2000)
		{
			cutFactor = 5;
		}

		// x cuts

		int xCutCount = getEwCutCount() / cutFactor;

		if (xCutCount < 2) xCutCount = 2;

		// The east-west cuts count spaces slices evenly over the stats' X count, adds the last
		// index, and hands the list to the model as Y slices. Example: X count 100 and 5 cuts give
		// 0, 20, 40, 60, 80 and 99.
		if (dirty || lastXCount != xCutCount || voxelModel.hasYSlices() == false)
		{
			float sVal;

			sVal = voxelStats.getXCount() / xCutCount;

			lastXCount = xCutCount;

			Vector slices = new Vector();

			for (int i = 0; i < xCutCount; i++)
			{
				slices.add(new Integer((int) (sVal * i)));
			}

			slices.add(new Integer(voxelStats.getXCount() - 1));

			voxelModel.setYSlices(slices);

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).setYSlices(slices);
				}
			}
		}

		// y cuts

		int yCutCount = getNsCutCount() / cutFactor;

		if (yCutCount < 2) yCutCount = 2;

		// The mirror case: the north-south cuts count spaces slices over the Y count, and they are
		// set as X slices.
		if (dirty || lastYCount != yCutCount || voxelModel.hasXSlices() == false)
		{
			float sVal;

			sVal = voxelStats.getYCount() / yCutCount;

			lastYCount = yCutCount;

			Vector slices = new Vector();

			for (int i = 0; i < yCutCount; i++)
			{
				slices.add(new Integer((int) (sVal * i)));
			}

			slices.add(new Integer(voxelStats.getYCount() - 1));

			voxelModel.setXSlices(slices);

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).setXSlices(slices);
				}
			}
		}

		// z cuts

		int zCutCount = getZCutCount() / cutFactor;

		if (zCutCount < 2) zCutCount = 2;

		if (dirty || lastZCount != zCutCount || voxelModel.hasZSlices() == false)
		{
			lastZCount = zCutCount;

			float sVal;

			sVal = voxelStats.getZCount() / zCutCount;

			// Non-grid Z positions use a 0..100 scale. Example: 3 cuts give a step of 33, so 0, 33
			// and 66, followed by the Z count minus 1.
			if (voxelData.isGrid == false) sVal = 100 / zCutCount;

			Vector slices = new Vector();

			for (int i = 0; i < zCutCount; i++)
			{
				slices.add(new Integer((int) (sVal * i)));
			}

			slices.add(new Integer(voxelStats.getZCount() - 1));

			voxelModel.setZSlices(slices);

			if (voxelViews.size() > 0)
			{
				for (int i = 0; i < voxelViews.size(); i++)
				{
					((VoxelViewObject) voxelViews.get(i)).setZSlices(slices);
				}
			}
		}

		// All three single slices are rebuilt and every view refreshed before dirty is cleared, so
		// the next refresh without changes skips the slice-list rebuilds.
		voxelModel.buildSelectedXSlice();

		voxelModel.buildSelectedYSlice();

		voxelModel.buildSelectedZSlice();

		AppSettings.hardwareKey.redraw();

		AppSettings.hardwareKey.refreshView();

		AppSettings.hardwareKey.refreshCurves();

		AppSettings.hardwareKey.refreshMap();

		dirty = false;

		endBusy();

	}

	/**
	 * Ends the busy state that refreshVoxels starts: default cursor, frame no longer busy.
	 */
	private void endBusy()
	{
		currentCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
		AppSettings.hardwareKey.setBusy(false);
		this.setCursor(currentCursor);
	}

	private ActionListener applyListener()
	{
		// The Apply button uses WaitCursorListener.
		return new WaitCursorListener(this);
	}

}
