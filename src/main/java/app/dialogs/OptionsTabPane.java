/*
 * Builds a two-tab options pane for profile display: a general tab with a crosshair colour button,
 * and a profile-section tab with three check boxes and a font chooser. The pane is its own
 * listener. Check-box changes copy their states into static AppSettings flags. Actions recompute a
 * complementary colour and the default font. Each path ends with
 * AppSettings.hardwareKey.refreshAll(). Nothing is read back from AppSettings at construction: the
 * boxes start unchecked and the crosshair starts dark grey.
 */
package app.dialogs;

import app.core.AppSettings;
import geometry.ColorIcon;
import geometry.FontChooser;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.AbstractBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Optionen fuer die Profildarstellung.
 *
 */
public class OptionsTabPane extends JTabbedPane implements ActionListener, ChangeListener {
    private FontChooser fontChooser;
    private JCheckBox sectionLabelsBox;
    private JCheckBox boreholeMarkBox;
    private JCheckBox startEndMarkBox;
    /**
     * Current crosshair colour; it is also the chooser's start value and the source of
     * AppSettings.whiteColor in actionPerformed.
     */
    Color crosshairColor = new Color(50, 50, 50);
    JButton crosshairColorButton;
    /**
     * Last chooser result, which is null after a cancelled chooser, so later code reads
     * crosshairColor instead.
     */
    Color selectedColor;

    public OptionsTabPane() {
        JPanel boreholePanel = new JPanel();
        JPanel colorPanel = new JPanel();

        // One GridBagLayout and one constraints object serve both panels; add copies the
        // constraints, so changing gridwidth later only affects components added afterwards.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbcm = new GridBagConstraints();
        gbcm.insets = new Insets(5, 2, 2, 5);
        gbcm.anchor = GridBagConstraints.WEST;
        AbstractBorder border = AppSettings.createBorder(getBackground());

        boreholePanel.setBorder(border);
        boreholePanel.setLayout(gbl);

        colorPanel.setBorder(border);
        colorPanel.setLayout(gbl);

        gbcm.gridwidth = 1;

        JLabel crosshairLabel = new JLabel(AppSettings.translate("Farbe Fadenkreuz"));
        crosshairLabel.setForeground(new Color(0, 0, 0));

        gbcm.gridwidth = 1;
        colorPanel.add(crosshairLabel, gbcm);

        // REMAINDER ends the row, so the label and the button share one line.
        gbcm.gridwidth = GridBagConstraints.REMAINDER;
        crosshairColorButton = new JButton();
        crosshairColorButton.setEnabled(true);
        crosshairColorButton.setVisible(true);
        selectedColor = crosshairColor;
        crosshairColorButton.setIcon(ColorIcon.createColorIcon(crosshairColor));
        crosshairColorButton
                .setToolTipText(AppSettings.translate("Farbe des Fadenkreuzes festlegen"));
        crosshairColorButton.addActionListener(this);

        colorPanel.add(crosshairColorButton, gbcm);

        // ---- Schaltflaeche fuer Anfangs- und Endmarkierung von Profilen
        startEndMarkBox = new JCheckBox(AppSettings.translate("Anfang u. Ende markieren"), false);
        startEndMarkBox.setRolloverEnabled(false);
        startEndMarkBox.setToolTipText(AppSettings
                .translate("Ein- oder abschalten der Anfangs- u. Endmarkierung von Profilen"));
        startEndMarkBox.addChangeListener(this);
        // gbcm still has gridwidth REMAINDER from the crosshair button, so each check box takes a
        // row of its own.
        boreholePanel.add(startEndMarkBox, gbcm);

        // ---- Schaltflaeche fuer Bohrmarkierungen an Profilen
        boreholeMarkBox = new JCheckBox(AppSettings.translate("Bohrungen markieren"), false);
        boreholeMarkBox.setRolloverEnabled(false);
        boreholeMarkBox.setToolTipText(AppSettings
                .translate("Ein- oder abschalten der Bohrungsmarkierung am aktiven Profilschnitt"));
        boreholeMarkBox.addChangeListener(this);
        boreholePanel.add(boreholeMarkBox, gbcm);

        // ---- Schaltflaeche fuer Profilschnitt-Beschriftung
        gbcm.gridwidth = GridBagConstraints.REMAINDER;
        sectionLabelsBox = new JCheckBox(AppSettings.translate("Profilschnitte beschriften"),
                false);
        sectionLabelsBox.setRolloverEnabled(false);
        sectionLabelsBox
                .setToolTipText(AppSettings.translate("Ein- oder abschalten der Profilschnittbeschriftung"));
        sectionLabelsBox.addChangeListener(this);
        boreholePanel.add(sectionLabelsBox, gbcm);

        // ---- Schaltflaechen fuer Font-Auswahl
        gbcm.gridwidth = GridBagConstraints.REMAINDER;
        fontChooser = new FontChooser(AppSettings.translate("Schriftart"), true);
        fontChooser.setListener(this);
        boreholePanel.add(fontChooser, gbcm);

        // ---- Tabs hinzufuegen
        add(AppSettings.translate("Allgemein"), colorPanel);
        add(AppSettings.translate("Profilschnitte"), boreholePanel);

    }

    /**
     * Runs for every action event delivered here, but only the crosshair button opens the chooser;
     * the refresh below runs for any source. whiteColor is the channel-wise complement of the
     * crosshair colour, e.g. the default (50,50,50) gives (205,205,205).
     */
    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource()==crosshairColorButton) {
            // ---- Auswahl einer neuen Fadenkreuzfarbe
            selectedColor = JColorChooser.showDialog(crosshairColorButton,
                    AppSettings.translate("Farbe des Fadenkreuzes festlegen"), crosshairColor);
            if (selectedColor != null) {
                crosshairColor = selectedColor;
                crosshairColorButton.setIcon(ColorIcon.createColorIcon(crosshairColor));
            }

        }
        // ---- Farben und Fonts aktualisieren

        AppSettings.whiteColor = new Color(255 - crosshairColor.getRed(), 255 - crosshairColor
                .getGreen(), 255 - crosshairColor.getBlue());

        // Only the font name comes from the chooser; the style is always plain and the size 12.
        AppSettings.defaultFont = new Font(fontChooser.getFontName(), Font.PLAIN, 12);

        AppSettings.hardwareKey.refreshAll();

    }

    /**
     * Copies all three box states on any change, so the result does not depend on which box fired.
     * A JCheckBox also fires change events on arm and press, so this can run several times per
     * click with the same outcome. Section labels map to dirty, borehole marks to visible and
     * start/end marks to snapEnabled.
     */
    public void stateChanged(ChangeEvent e) {
        AppSettings.dirty = sectionLabelsBox.isSelected();
        AppSettings.visible = boreholeMarkBox.isSelected();
        AppSettings.snapEnabled = startEndMarkBox.isSelected();

        AppSettings.hardwareKey.refreshAll();
    }
}
