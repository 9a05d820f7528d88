/*
 * Modal Swing dialog for importing an SHP file as a view layer. The user picks the shape file, an
 * optional legend, the attribute field used for the legend, outline and fill switches, a TIN or
 * grid layer as height reference, a profile bandwidth, and 2D and 3D transparencies. Button, list
 * and window events go to small package-private listener classes, which read and write this
 * dialog's package fields directly. A caller sets the layers and then calls populateItems or
 * showExistingShape, which blocks in setVisible(true) until OK, Cancel or the close box hides the
 * dialog. Afterwards getResult and the getters report what was chosen.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

import app.contour.ShapeFileReader;
import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import geometry.LegendPanel;
import geometry.RangeValidator;

public class ShapeImportDialog extends JDialog {

	JTextField bandwidthField = new JTextField(10);

	/**
	 * Read by getResult. It becomes "OK" only through OkAction2, and populateItems resets it to
	 * the cancel value before each showing.
	 */
	String result = "Canceld";

	/**
	 * Shows the attribute field names of the loaded shape file and starts with the single entry
	 * "-". Its selection decides whether OK is enabled.
	 */
	JList fieldList;

	private RangeValidator transparency2DValidator;
	private RangeValidator bandwidthValidator;

	JTextField shapePathField;
	JTextField legendPathField;

	/**
	 * Legend chosen for this import. While it is null, getLegend falls back to the
	 * application-wide legend model.
	 */
	LegendPanel legend = null;
	/**
	 * Last path returned by either file chooser. The shape and legend choosers both overwrite it,
	 * and getName returns it. The constructor ends by setting it to the empty string.
	 */
	String selectedPath = "-";
	/**
	 * Array currently shown in fieldList; it is rebuilt each time a shape file is loaded.
	 */
	String[] fieldNames;
	JTextField shapeNameField;
	JButton okButton;
	JButton cancelButton;
	JButton applyButton;

	private Icon buttonIcon;
	JButton shapeButton;
	JButton legendButton;
	/**
	 * Parent frame, used as the owner of the file choosers and of the unsupported-format warning.
	 */
	Frame owner;
	/**
	 * Height-reference layer captured by updateSelectedItem when OK is pressed. It is null when no
	 * valid row is selected.
	 */
	private ViewObject selectedItem;
	/**
	 * Display names for itemList, kept in the same index order as items.
	 */
	private Vector itemNames;
	JList itemList;
	JScrollPane itemScrollPane;
	/**
	 * TIN and grid layers collected by populateItems, with one entry per row of itemList. It stays
	 * null until populateItems has run.
	 */
	private Vector items = null;

	private JScrollPane fieldScrollPane;

	/**
	 * Reader for the chosen shape file, set by the shape chooser or by setShapeFile. Its shape
	 * type decides whether the area controls are enabled.
	 */
	ShapeFileReader shapeFile = null;

	/**
	 * Name of the last captured height layer. On a later showing, populateItems preselects the row
	 * with this name, ignoring case.
	 */
	private String selectedItemName;

	/**
	 * View object notified by the Apply button; it is set only through setTarget.
	 */
	ViewObject target = null;
	/**
	 * Scratch string holding the initial text of each numeric field.
	 */
	private String tempValue;

	JTextField transparency2DField = new JTextField(10);
	JTextField transparency3DField = new JTextField(10);
	JCheckBox drawOutlinesBox, fillAreasBox;
	/**
	 * Layers supplied by setLayers; populateItems picks the TIN and grid objects out of them.
	 */
	private Vector layers;

	/**
	 * Konstruktor
	 */
	public ShapeImportDialog(Frame parent, String title) {
		super(parent, title);

		owner = parent;
		setLocationRelativeTo(parent);
		// The icon is set on the parent frame, not on this dialog.
		parent.setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/3DDESIGN.GIF", this));
		// Closing the window only hides the dialog, so result keeps its cancel value.
		addWindowListener(new WindowCloseAdapter2(this));
		// Modal, so setVisible(true) in populateItems blocks until a button or the close box hides
		// the dialog.
		setModal(true);
		toFront();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout(gridbag);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		// Shared constraints. Each row ends with a component added at REMAINDER width, and the
		// next component then starts a new grid row.
		c.insets = new Insets(0, 10, 10, 0);

		// Shape's name
		JLabel nameLabel = new JLabel(AppSettings.translate("Name der SHP-Datei"));
		nameLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(nameLabel, c);

		shapeNameField = new JTextField(AppSettings.translate("SHP"), 10);
		shapeNameField.setEditable(true);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(shapeNameField, c);

		// ------------------------------------------------------------------------------------
		// --Button for SHP file selection
		c.gridwidth = 1;
		buttonIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
		shapeButton = new JButton(buttonIcon);
		shapeButton.setToolTipText(AppSettings.translate("SHP-Datei auswaehlen"));
		shapeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		shapeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		shapeButton.addActionListener(shapeListener());
		shapeButton.setVisible(true);
		getContentPane().add(shapeButton, c);

		shapePathField = new JTextField("", 20);
		shapePathField.setEditable(false);
		gridbag.setConstraints(shapePathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(shapePathField, c);

		// ------------------------------------------------------------------------------------
		// --Button for legend file selection
		c.gridwidth = 1;
		buttonIcon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
		legendButton = new JButton(buttonIcon);
		legendButton.setToolTipText(AppSettings.translate("Legendendatei auswaehlen"));
		legendButton.setHorizontalTextPosition(SwingConstants.CENTER);
		legendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		legendButton.addActionListener(legendListener());
		legendButton.setVisible(true);
		getContentPane().add(legendButton, c);

		legendPathField = new JTextField("", 20);
		legendPathField.setEditable(false);
		gridbag.setConstraints(legendPathField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(legendPathField, c);

		// Field
		JLabel fieldLabel = new JLabel(AppSettings.translate("Feldname fuer Legende"));
		fieldLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(fieldLabel, c);

		// Placeholder list content until a shape file supplies real field names.
		fieldNames = new String[1];
		fieldNames[0] = "-";
		fieldList = new JList(fieldNames);
		fieldList.setVisibleRowCount(3);
		fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fieldList.addListSelectionListener(fieldSelectionListener());
		// The prototype string fixes the cell size, so the list does not resize when the names
		// change.
		fieldList.setPrototypeCellValue("Das ist jetzt ein feldname mit");
		fieldScrollPane = new JScrollPane(fieldList);
		fieldScrollPane.setSize(20, 2);
		fieldScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(fieldScrollPane, c);
		// Added without constraints, so the layout uses the constraints registered with
		// setConstraints just above.
		getContentPane().add(fieldScrollPane);

		c.gridwidth = 1;
		drawOutlinesBox = new JCheckBox(AppSettings.translate("Umrandungslinien malen"), true);
		drawOutlinesBox.setToolTipText(AppSettings.translate("Flaechenumrandung ein/aus-schalten"));
		drawOutlinesBox.getModel().setRollover(false);
		drawOutlinesBox.setForeground(new Color(0, 0, 0));
		getContentPane().add(drawOutlinesBox, c);
		fillAreasBox = new JCheckBox(AppSettings.translate("Flaechen fuellen"), true);
		fillAreasBox.setToolTipText(AppSettings.translate("Flaechenfuellung ein/aus-schalten"));
		fillAreasBox.getModel().setRollover(false);
		fillAreasBox.setForeground(new Color(0, 0, 0));
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(fillAreasBox, c);

		// ------------------------------------------------------------------------------------
		// --List of loaded TIN and grid layers to assign to
		JLabel itemLabel = new JLabel(AppSettings.translate("Hoehenbezug der SHP-Daten"));
		itemLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(itemLabel, c);

		itemNames = new Vector();
		// A single blank row gives the list its initial height until populateItems fills it.
		itemNames.add(new String("  "));
		itemList = new JList(itemNames);
		itemList.setVisibleRowCount(3);
		itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itemList.setPrototypeCellValue("Das ist jetzt ein feldname mit");
		itemScrollPane = new JScrollPane(itemList);
		itemScrollPane.getHorizontalScrollBar().setEnabled(true);
		itemScrollPane.setSize(20, 2);
		itemScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(itemScrollPane, c);
		getContentPane().add(itemScrollPane);

		// Bandbreite in Profil
		JLabel bandwidthLabel = new JLabel(AppSettings.translate("Bandbreite in Profil (-100 .. +100)"));
		bandwidthLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(bandwidthLabel, c);

		tempValue = "1";
		bandwidthField = new JTextField(6);
		bandwidthField.setText(tempValue);
		// The bounds of -100 and 100 match the label. getBandwidth reads the value back from this
		// validator, not from the field's text.
		bandwidthValidator = new RangeValidator(-100.0, 100.0, 1.0);
		bandwidthField.addActionListener(bandwidthValidator);
		bandwidthField.addFocusListener(bandwidthValidator);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(bandwidthField, c);

		// Transparenz 2D
		JLabel transparency2DLabel = new JLabel(AppSettings.translate("Transparenz 2D (0..1)"));
		transparency2DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(transparency2DLabel, c);

		tempValue = "0";
		transparency2DField = new JTextField(6);
		transparency2DField.setText(tempValue);
		// Limits input to 0..1. getTransparency2D parses the field text directly instead of asking
		// this validator.
		transparency2DValidator = new RangeValidator(0.0, 1.0, 0.0);
		transparency2DField.addActionListener(transparency2DValidator);
		transparency2DField.addFocusListener(transparency2DValidator);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(transparency2DField, c);

		// Transparency 3D
		JLabel transparency3DLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
		transparency3DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		getContentPane().add(transparency3DLabel, c);

		tempValue = "0";
		transparency3DField = new JTextField(6);
		transparency3DField.setText(tempValue);
		RangeValidator transparency3DValidator = new RangeValidator(0.0, 1.0, 0.0);
		transparency3DField.addActionListener(transparency3DValidator);
		transparency3DField.addFocusListener(transparency3DValidator);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(transparency3DField, c);

		// BUTTONS
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		c.gridwidth = 1;
		getContentPane().add(okButton, c);
		// OK stays disabled until a row in the field list is selected.
		okButton.setEnabled(false);

		cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		c.gridwidth = 1;
		gridbag.setConstraints(cancelButton, c);
		getContentPane().add(cancelButton, c);

		applyButton = new JButton(AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(applyListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(applyButton, c);
		getContentPane().add(applyButton, c);
		// Apply is hidden for new imports; showExistingShape swaps it in for Cancel.
		applyButton.setVisible(false);

		okButton.setEnabled(false);
		shapePathField.setText("-");
		// The path field shows "-" while selectedPath is empty, so getName returns an empty string
		// until a file is chosen.
		selectedPath = "";

		pack();
		// Adds 20 pixels to the packed width and height before the size is fixed.
		setSize(getWidth() + 20, getHeight() + 20);
		setResizable(false);
	}

	public void setTarget(ViewObject myObject) {
		this.target = myObject;
	}

	private ActionListener applyListener() {
		return new ApplyAction(this);
	}

	private ActionListener cancelListener() {
		return new CancelAction2(this);
	}

	/**
	 * Called by OkAction2. It maps the list index into items and remembers the layer's name for
	 * preselection next time. The upper-bound check covers rows with no matching layer: when items
	 * is empty, the initial blank row has index 0, and because 0 < 0 is false the result stays
	 * null. Without a valid selection, the previously remembered name is kept.
	 */
	void updateSelectedItem() {
		selectedItem = null;
		if (itemList.getSelectedIndex() > -1 && itemList.getSelectedIndex() < items.size()) {
			selectedItem = (ViewObject) items.get(itemList.getSelectedIndex());
			selectedItemName = selectedItem.getName();
		}
	}

	public float getBandwidth() {
		// The validator's double value is narrowed to float.
		return (float) bandwidthValidator.getValue();
	}

	public String getResult() {
		return result;
	}

	public ViewObject getSelectedItem() {
		return selectedItem;
	}

	public LegendPanel getLegend() {
		// Falls back to the application-wide legend model while no legend has been chosen or set.
		if (legend == null) {
			return AppSettings.getLegendModel();
		} else {
			return legend;
		}
	}

	public void setLegend(LegendPanel legend) {
		this.legend = legend;
		// legend must not be null, because its path is read to fill the read-only legend field.
		legendPathField.setText(legend.getPath());
	}

	/**
	 * Overrides Component.getName to return the last chosen file path instead of a component name.
	 */
	public String getName() {
		return selectedPath;
	}

	public String getShapeName() {
		String name = "X";
		// Returns whatever is in the editable name field, which the shape chooser prefills with
		// the file's base name.
		name = shapeNameField.getText();
		return name;
	}

	public int getSelectedFieldIndex() {
		// Maps "no selection" (-1) to 0, so callers get index 0 even when no row is selected.
		if (fieldList.getSelectedIndex() == -1)
			return 0;
		return fieldList.getSelectedIndex();
	}

	public String getSelectedField() {
		// Returns null when no row is selected.
		return (String) fieldList.getSelectedValue();
	}

	public void selectField(String fieldName) {
		// Selects and scrolls to the matching entry. A name not in the list clears the selection,
		// which in turn disables OK.
		if (fieldList != null)
			fieldList.setSelectedValue(fieldName, true);
	}

	public void setSelectedField(String fieldName) {
		// Same behaviour as selectField: an unmatched name clears the selection and disables OK.
		if (fieldList != null)
			fieldList.setSelectedValue(fieldName, true);
	}

	private ListSelectionListener fieldSelectionListener() {
		return new FieldSelectionHandler(this);
	}

	public ShapeFileReader getShapeFile() {
		return shapeFile;
	}

	public float getTransparency2D() {
		float transparency2D = 0f;
		// Text that is not a number, including an empty field, yields 0. The value is not clamped
		// here.
		try {
			transparency2D = Float.parseFloat(transparency2DField.getText());
		} catch (NumberFormatException e) {
			transparency2D = 0f;
		}
		return transparency2D;
	}

	public float getTransparency3D() {
		float transparency3D = 0f;
		// Same parsing as getTransparency2D: text that is not a number yields 0, with no clamping.
		try {
			transparency3D = Float.parseFloat(transparency3DField.getText());
		} catch (NumberFormatException e) {
			transparency3D = 0f;
		}
		return transparency3D;
	}

	public boolean isDrawOutlines() {
		return drawOutlinesBox.isSelected();
	}

	public boolean isFillAreas() {
		return fillAreasBox.isSelected();
	}

	private ActionListener okListener() {
		return new OkAction2(this);
	}

	public void setShapeFile(ShapeFileReader source) {
		// Takes a reader from the caller, for example when editing an existing shape. It copies
		// the reader's field names into the list, selects the first, which enables OK if there are
		// any, and shows selectedPath unchanged. Unlike the shape chooser, it does not touch the
		// area controls.
		shapeFile = source;
		fieldNames = new String[shapeFile.getFieldNames().size()];
		Vector tempStyles = shapeFile.getFieldNames();
		for (int t = 0; t < tempStyles.size(); t++) {
			fieldNames[t] = (String) tempStyles.get(t);
		}
		fieldList.setListData(fieldNames);
		fieldList.setSelectedIndex(0);
		shapePathField.setText(selectedPath);
	}

	private ActionListener legendListener() {
		return new LegendChooserAction(this);
	}

	private ActionListener shapeListener() {
		return new ShapeChooserAction(this);
	}

	public void setLayers(Vector myLayers) {
		// Only stores the vector; the vector is scanned later, when populateItems runs.
		this.layers = myLayers;
	}

	/**
	 * Sucht in layers die möglichen TIN- und Grid-Objekte heraus
	 */
	public void populateItems() {
		// Re-centres the dialog relative to AppSettings.hardwareKey before each showing.
		setLocationRelativeTo(AppSettings.hardwareKey);
		int selectedIndex = -1;
		// Rebuilt on every call, so its rows always match the current layers.
		items = new Vector();
		// With no layers, the list keeps its old contents while items is empty. Selecting a row
		// then makes updateSelectedItem yield no selected item.
		if (layers != null && layers.size() > 0) {
			Vector tempTypeVector = new Vector();
			ViewObject vo;
			// Keeps only TinViewObject and ContourGridView entries, in layer order, and skips
			// every other layer type.
			for (int tc = 0; tc < layers.size(); tc++) {
				if (layers.get(tc) instanceof TinViewObject) {
					TinViewObject fc = (TinViewObject) layers.get(tc);
					if (fc != null) {
						items.add(fc);
						tempTypeVector.add(fc.getName());
					}
				} else if (layers.get(tc) instanceof ContourGridView) {
					ContourGridView gc = (ContourGridView) layers.get(tc);
					if (gc != null) {
						items.add(gc);
						tempTypeVector.add(gc.getName());
					}
				}
			}
			// Names are trimmed before display and before the case-insensitive comparison. For
			// example, with layers "DGM " and "raster" and a remembered name "dgm", the rows are
			// "DGM" and "raster" and selectedIndex becomes 0. If several names match, the last one
			// wins.
			itemNames = new Vector();
			for (int t = 0; t < items.size(); t++) {
				vo = (ViewObject) items.get(t);
				itemNames.add(new String(vo.getName().trim()));
				if (selectedItemName != null) {
					if (((String) itemNames.get(t)).compareToIgnoreCase(selectedItemName) == 0)
						selectedIndex = t;
				}
			}
			// Row 0 is selected as the default; a remembered name overrides it below.
			if (itemNames.size() > 0) {
				itemList.setListData(itemNames);
				itemList.setSelectedIndex(0);
				itemList.validate();
			}
		}
		// selectedIndex can change only inside the branch above, so with no layers this leaves the
		// list as it was.
		if (selectedIndex != -1)
			itemList.setSelectedIndex(selectedIndex);
		itemScrollPane.getHorizontalScrollBar().setEnabled(true);
		itemScrollPane.repaint();
		// Reset so that closing or cancelling this showing reports the cancel value, even after an
		// earlier OK.
		result = "Canceld";
		// Blocks here, because the dialog is modal, until OK, Cancel or the close box hides it.
		setVisible(true);
	}

	public void showExistingShape(String myShapeName) {
		// Edit mode for an already imported shape, which needs a shape file set beforehand with
		// setShapeFile. The file and name controls are locked so that only display options can
		// change.
		shapeButton.setEnabled(false);
		shapePathField.setEnabled(false);
		shapeNameField.setEnabled(false);
		shapeNameField.setText(myShapeName);
		// Without Cancel, the dialog is left through OK or the close box. Apply notifies the
		// target without closing the dialog.
		cancelButton.setVisible(false);
		applyButton.setVisible(true);
		// area options only apply to shape types 5 and 15
		if (getShapeFile().getShapeType() == 5
				|| getShapeFile().getShapeType() == 15) {
		} else {
			// For types 5 and 15 the controls keep their current state; only other types disable
			// them.
			drawOutlinesBox.setEnabled(false);
			fillAreasBox.setEnabled(false);
			bandwidthField.setEnabled(false);
			itemScrollPane.setEnabled(false);
			itemList.setEnabled(false);
			transparency2DField.setEnabled(false);
			transparency3DField.setEnabled(false);
		}
		// Fills the layer list and shows the modal dialog.
		populateItems();
	}

}
