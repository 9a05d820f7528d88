/*
 * Modal dialog that collects 3D display settings (visible, area, flat, mesh and outline flags for
 * the under, surface and side parts, plus transparency, bands and 3D lines) and copies them onto
 * every UnitViewObject in AppSettings' restricted object list. The constructor builds the form in
 * a GridBagLayout and wires ExclusiveCheckListener2 to the checkboxes, OkListener9 and
 * ApplyListener4 to the two buttons, and SettingsWindowListener2 to the window. Both buttons end
 * in applyToLayers, which writes this dialog's values into each layer's own controls and then has
 * the layer read them back. A window close hides the dialog without applying anything.
 */
package app.dialogs;

import java.awt.Color;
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
import app.profile.UnitViewObject;
import geometry.RangeValidator;

public class Settings3DDialog extends JDialog
{

    /**
     * OkListener9 sets this to "OK"; nothing here resets it, so after one OK it keeps that value
     * on later showings.
     */
    String         canceledText = "Canceld";
    Color          grayColor    = new Color(128, 128, 128);

    /**
     * Public so the listeners and applyToLayers can read them; each one is copied onto the box of
     * the same name in a layer's controls.
     */
    public JCheckBox  underFlatBox;
    public JCheckBox  underMeshBox;
    public JCheckBox  underAreaBox;
    public JCheckBox  underVisibleBox;
    public JCheckBox  underOutlineBox;

    public JCheckBox  surfFlatBox;
    public JCheckBox  surfMeshBox;
    public JCheckBox  surfAreaBox;
    public JCheckBox  surfVisibleBox;
    public JCheckBox  surfOutlineBox;

    public JCheckBox  sideFlatBox;
    public JCheckBox  sideMeshBox;
    public JCheckBox  sideAreaBox;
    public JCheckBox  sideVisibleBox;

    public JCheckBox  bandsBox;
    public JCheckBox  lines3DBox;
    private JButton   okButton;
    /**
     * Initial text of transparencyField, set only in the constructor.
     */
    private String    transparencyText;
    /**
     * Guarded by a RangeValidator built with 0.0, 1.0 and 0.0 that reacts to Enter and focus
     * changes; applyToLayers copies the field's text, not a parsed number.
     */
    public JTextField transparencyField;

    public Settings3DDialog()
    {
        // parent
        super(AppSettings.mainFrame, "General 3D settings", true);

        // Placed against the main frame here and again in showDialog, which runs on every showing.
        setLocationRelativeTo(AppSettings.mainFrame);

        // One listener instance serves every checkbox and tells them apart by event source.
        ActionListener exclusiveListener = createExclusionListener();

        // Applies to the shared ToolTipManager, so all tooltips in the application use heavyweight
        // popups from now on, not only this dialog's.
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        addWindowListener(new SettingsWindowListener2(this));
        setModal(true);
        toFront();

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setLayout(gridbag);

        lines3DBox = new JCheckBox(AppSettings.translate("3D-Linien"),
                false);
        lines3DBox.setToolTipText(AppSettings
                .translate("Anbindungslinien der Schicht in 3D"));
        c.gridwidth = 1;
        // The 3D lines box is shown only when AppSettings.quality is 1, but it is always created
        // because applyToLayers reads it unconditionally.
        if (AppSettings.quality == 1)
            getContentPane().add(lines3DBox, c);

        JLabel transparencyLabel = new JLabel(AppSettings
                .translate("Transparenz 3D (0..1)"));
        transparencyLabel.setToolTipText(AppSettings
                .translate("Festlegen der Transparenz der Schicht im 3D-View"));
        transparencyLabel.setForeground(new Color(0, 0, 0));
        c.gridwidth = 1;
        getContentPane().add(transparencyLabel, c);

        transparencyText = "0";
        transparencyField = new JTextField(3);
        transparencyField.setText(transparencyText);
        RangeValidator transparencyValidator = new RangeValidator(0.0,1.0, 0.0);
        transparencyField.addActionListener(transparencyValidator);
        transparencyField.addFocusListener(transparencyValidator);

        // If confirmExit is false the bands box is not added and the transparency field ends the
        // first grid row; otherwise the bands box ends it.
        c.gridwidth = 1;
        if (!AppSettings.confirmExit)
            c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(transparencyField, c);

        bandsBox = new JCheckBox(AppSettings
                .translate("Baender"), false);
        bandsBox.setToolTipText(AppSettings
                .translate("Isolinien-Intervalle als Baender darstellen"));
        c.gridwidth = GridBagConstraints.REMAINDER;
        if (AppSettings.confirmExit)
        getContentPane().add(bandsBox, c);

        String sideLabel = AppSettings.translate("Seite");
        // Pads each part label with spaces to at least 16 characters before the colon; a
        // 5-character translation gains 11 spaces and ends at 17 characters, and one of 16 or more
        // gets no padding.
        while (sideLabel.length() < 16)
            sideLabel += " ";
        sideLabel = sideLabel + ":";
        sideVisibleBox = new JCheckBox(sideLabel, true);
        sideVisibleBox.addActionListener(exclusiveListener);

        // Kept local and disabled, so the side part has no outline setting for applyToLayers to
        // copy.
        JCheckBox sideOutlineBox = new JCheckBox(AppSettings.translate("Umriss"),
                false);
        sideOutlineBox.setEnabled(false);
        sideMeshBox = new JCheckBox(AppSettings.translate("Netz"), false);
        sideMeshBox.addActionListener(exclusiveListener);
        sideFlatBox = new JCheckBox(AppSettings.translate("Flat"), false);
        sideFlatBox.addActionListener(exclusiveListener);
        sideAreaBox = new JCheckBox(AppSettings.translate("Flaeche"), true);
        sideAreaBox.addActionListener(exclusiveListener);

        JPanel sidePanel = new JPanel();
        sidePanel.add(sideVisibleBox);
        sidePanel.add(sideOutlineBox);
        sidePanel.add(sideMeshBox);
        sidePanel.add(sideAreaBox);

        String surfLabel = AppSettings.translate("Oberflaeche");
        while (surfLabel.length() < 16)
            surfLabel += " ";
        surfLabel = surfLabel + ":";
        surfVisibleBox = new JCheckBox(AppSettings.translate(surfLabel), true);
        surfVisibleBox.addActionListener(exclusiveListener);

        surfOutlineBox = new JCheckBox(AppSettings.translate("Umriss"), false);
        surfMeshBox = new JCheckBox(AppSettings.translate("Netz"), false);
        surfMeshBox.addActionListener(exclusiveListener);
        surfFlatBox = new JCheckBox(AppSettings.translate("Flat"), false);
        surfFlatBox.addActionListener(exclusiveListener);
        surfAreaBox = new JCheckBox(AppSettings.translate("Flaeche"), true);
        surfAreaBox.addActionListener(exclusiveListener);

        JPanel surfPanel = new JPanel();
        surfPanel.add(surfVisibleBox);
        surfPanel.add(surfOutlineBox);
        surfPanel.add(surfMeshBox);
        surfPanel.add(surfAreaBox);

        String underLabel = AppSettings.translate("Unterflaeche");
        while (underLabel.length() < 16)
            underLabel += " ";
        underLabel = underLabel + ":";
        underVisibleBox = new JCheckBox(AppSettings.translate(underLabel), true);
        underVisibleBox.addActionListener(exclusiveListener);

        underOutlineBox = new JCheckBox(AppSettings.translate("Umriss"), false);
        underMeshBox = new JCheckBox(AppSettings.translate("Netz"), false);
        underMeshBox.addActionListener(exclusiveListener);
        underFlatBox = new JCheckBox(AppSettings.translate("Flat"), false);
        underFlatBox.addActionListener(exclusiveListener);
        underAreaBox = new JCheckBox(AppSettings.translate("Flaeche"), true);
        underAreaBox.addActionListener(exclusiveListener);

        JPanel underPanel = new JPanel();
        underPanel.add(underVisibleBox);
        underPanel.add(underOutlineBox);
        underPanel.add(underMeshBox);
        underPanel.add(underAreaBox);

        JLabel displayLabel = new JLabel(AppSettings
                .translate("Darstellungsart 3D"));
        displayLabel.setToolTipText(AppSettings
                .translate("Festlegen der Darstellung und Schattierung im 3D-View"));
        displayLabel.setForeground(new Color(0, 0, 0));
        // Each part panel fills a whole row, stacked as under, surface, side.
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(underPanel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(surfPanel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(sidePanel, c);

        // The 10-pixel bottom inset carries over to both buttons because c is reused.
        c.insets = new Insets(0, 0, 10, 0);
        okButton = new JButton(AppSettings.translate("OK"));
        okButton.addActionListener(createOkListener());
        gridbag.setConstraints(okButton, c);
        // With gridwidth back at 1, OK and the apply button share one row, one cell each.
        c.gridwidth = 1;
        getContentPane().add(okButton, c);
        okButton.setEnabled(true);

        JButton applyButton = new JButton(AppSettings.translate("Uebernehmen"));
        applyButton.addActionListener(createApplyListener());
        gridbag.setConstraints(applyButton, c);
        getContentPane().add(applyButton, c);

        pack();
        // Adds 20 pixels each way to the packed size before the size is fixed.
        setSize(getWidth() + 20, getHeight() + 20);
        setResizable(false);

    }

    /**
     * Walks the restricted object list by index and skips anything that is not a UnitViewObject;
     * an empty list changes no layer, but refreshAll still runs.
     */
    final void applyToLayers()
    {
        for (int i = 0; i < AppSettings.getRestrictedObjects().size(); i++)
        {
            if (AppSettings.getRestrictedObjects().get(i) instanceof UnitViewObject)
            {
                UnitViewObject layer = (UnitViewObject) AppSettings.getRestrictedObjects().get(i);

                // Every value is written into the layer's controls before updateFromControls,
                // because the layer takes its new state from those controls; calling it first
                // would use the old values.
                layer.getControls().underVisibleBox.setSelected(underVisibleBox
                        .isSelected());
                layer.getControls().surfVisibleBox.setSelected(surfVisibleBox
                        .isSelected());
                layer.getControls().sideVisibleBox.setSelected(sideVisibleBox
                        .isSelected());
                layer.getControls().underAreaBox.setSelected(underAreaBox.isSelected());
                layer.getControls().surfAreaBox.setSelected(surfAreaBox.isSelected());
                layer.getControls().sideAreaBox.setSelected(sideAreaBox.isSelected());
                layer.getControls().underFlatBox.setSelected(underFlatBox.isSelected());
                layer.getControls().surfFlatBox.setSelected(surfFlatBox.isSelected());
                layer.getControls().sideFlatBox.setSelected(sideFlatBox.isSelected());
                layer.getControls().underMeshBox.setSelected(underMeshBox.isSelected());
                layer.getControls().surfMeshBox.setSelected(surfMeshBox.isSelected());
                layer.getControls().sideMeshBox.setSelected(sideMeshBox.isSelected());
                layer.getControls().underOutlineBox.setSelected(underOutlineBox
                        .isSelected());
                layer.getControls().surfOutlineBox.setSelected(surfOutlineBox
                        .isSelected());
                // Transparency travels as text, exactly as the field holds it.
                layer.getControls().transparencyField.setText(transparencyField.getText());
                layer.getControls().bandsBox
                        .setSelected(bandsBox.isSelected());
                layer.getControls().lines3DBox
                        .setSelected(lines3DBox.isSelected());

                layer.updateFromControls();

            }
        }
         // Runs once after all layers are updated, not once per layer.
         AppSettings.hardwareKey.refreshAll();
    }

    private ActionListener createApplyListener()
    {
        return new ApplyListener4(this);
    }

    private ActionListener createExclusionListener()
    {
        return new ExclusiveCheckListener2(this);
    }

    private ActionListener createOkListener()
    {
        return new OkListener9(this);
    }

    /**
     * Reenables OK, recentres on the main frame and shows the modal dialog; the call blocks until
     * OK or a window close hides it, while the apply button leaves it open.
     */
    public void showDialog()
    {
        okButton.setEnabled(true);
        setLocationRelativeTo(AppSettings.mainFrame);
        super.setVisible(true);
    }

}
