/*
 * Lays the switches out in six columns, one row each for base, top and sides plus a row for
 * transparency, bands and lines. The unit's draw3D reads the boxes directly at drawing time. All
 * boxes and the field report to this panel, which keeps area and flat exclusive and passes the
 * transparency on.
 */
package app.profile;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.core.AppSettings;
import geometry.RangeValidator;

/**
 * The 3D display switches of one unit: base (under), top (surf) and side walls, each visible /
 * outline / mesh / flat / area, plus transparency, bands and the 3D section lines. The general 3D
 * settings dialog copies its switches into these; any change here is applied to the unit at once.
 */
public class UnitControls extends JPanel implements ActionListener {

	/**
	 * The under boxes control the base surface and the surf boxes the top; they are public so that
	 * the unit and the general 3D dialog can read and set them.
	 */
	public JCheckBox underVisibleBox, underOutlineBox, underMeshBox, underFlatBox, underAreaBox;
	public JCheckBox surfVisibleBox, surfOutlineBox, surfMeshBox, surfFlatBox, surfAreaBox;
	public JCheckBox sideVisibleBox, sideMeshBox, sideFlatBox, sideAreaBox;
	public JCheckBox bandsBox, lines3DBox;
	public JTextField transparencyField;
	final UnitViewObject owner;

	public UnitControls(UnitViewObject owner) {
		this.owner = owner;
		// Zero rows lets the layout add rows as components arrive, six per row.
		setLayout(new GridLayout(0, 6));
		add(new JLabel(AppSettings.translate("Unterflaeche")));
		underVisibleBox = addBox(AppSettings.translate("Sichtbar"), true);
		underOutlineBox = addBox(AppSettings.translate("Umriss"), false);
		underMeshBox = addBox(AppSettings.translate("Netz"), false);
		underFlatBox = addBox(AppSettings.translate("Flat"), false);
		underAreaBox = addBox(AppSettings.translate("Flaeche"), true);
		add(new JLabel(AppSettings.translate("Oberflaeche")));
		surfVisibleBox = addBox(AppSettings.translate("Sichtbar"), true);
		surfOutlineBox = addBox(AppSettings.translate("Umriss"), false);
		surfMeshBox = addBox(AppSettings.translate("Netz"), false);
		surfFlatBox = addBox(AppSettings.translate("Flat"), false);
		surfAreaBox = addBox(AppSettings.translate("Flaeche"), true);
		add(new JLabel(AppSettings.translate("Seite")));
		sideVisibleBox = addBox(AppSettings.translate("Sichtbar"), true);
		// The side row has no outline box; this empty cell keeps its mesh, flat and area boxes in
		// the same columns as the rows above.
		add(new JLabel(""));
		sideMeshBox = addBox(AppSettings.translate("Netz"), false);
		sideFlatBox = addBox(AppSettings.translate("Flat"), false);
		sideAreaBox = addBox(AppSettings.translate("Flaeche"), true);
		add(new JLabel(AppSettings.translate("Transparenz 3D (0..1)")));
		// Starts at "0", which matches the unit's initial transparency of 0.0.
		transparencyField = new JTextField("0", 3);
		RangeValidator transparencyValidator = new RangeValidator(0.0, 1.0, 0.0);
		transparencyField.addActionListener(transparencyValidator);
		transparencyField.addFocusListener(transparencyValidator);
		// Pressing Enter makes the unit reread the value. A non-number is only reported, and the
		// previous transparency stays.
		transparencyField.addActionListener(this);
		add(transparencyField);
		bandsBox = addBox(AppSettings.translate("Baender"), false);
		lines3DBox = addBox(AppSettings.translate("3D-Linien"), false);
	}

	/**
	 * The order of the addBox calls sets each box's grid cell.
	 */
	private JCheckBox addBox(String text, boolean selected) {
		JCheckBox box = new JCheckBox(text, selected);
		box.addActionListener(this);
		add(box);
		return box;
	}

	/**
	 * Area and flat shading of one row exclude each other, as in the general 3D settings.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Only ticking a box clears its partner. For example, with area on, ticking flat turns
		// area off, while unticking flat afterwards leaves both off.
		if (source == underAreaBox && underAreaBox.isSelected()) underFlatBox.setSelected(false);
		if (source == underFlatBox && underFlatBox.isSelected()) underAreaBox.setSelected(false);
		if (source == surfAreaBox && surfAreaBox.isSelected()) surfFlatBox.setSelected(false);
		if (source == surfFlatBox && surfFlatBox.isSelected()) surfAreaBox.setSelected(false);
		if (source == sideAreaBox && sideAreaBox.isSelected()) sideFlatBox.setSelected(false);
		if (source == sideFlatBox && sideFlatBox.isSelected()) sideAreaBox.setSelected(false);
		// Box states need no copying because draw3D reads them; only the transparency text is
		// parsed into the unit.
		owner.updateFromControls();
		// When hardwareKey is null the unit is updated without a repaint.
		if (AppSettings.hardwareKey != null) AppSettings.hardwareKey.refreshAll();
	}
}
