/*
 * Modal dialog where the user sets a shared column width, a background color and up to seven curve
 * columns, each with a curve name, a new-column choice and a color. The OK and cancel listeners
 * write result and hide the dialog. OK first calls updateColumns, which turns every row with a
 * non-blank name into a LogColumn in columns. setColumns fills the controls from earlier
 * LogColumns, and showDialog blocks until the dialog is hidden, after which the caller reads
 * getResult and getColumns.
 */
package app.alvelia;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.core.LogLayout;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.RangeValidator;

public class LogSettingsDialog extends JDialog {

    private LogLayout owner = null;

    /**
     * Only the listeners change this, and showDialog does not reset it, so a window close after an
     * earlier OK still reports OK.
     */
    String result = "Canceld";

    private JLabel titleLabel;

    private JTextField[] nameFields;
    private JTextField widthField;

    private JButton okButton;

    private JCheckBox[] logBoxes;

    private JCheckBox[] newColumnBoxes;
    private JLabel[] labels;
    private JButton[] colorButtons;
    private JButton backColorButton;
    private String defaultValue;
    /**
     * Fixes the number of rows, and every per-row array is sized from it.
     */
    int columnCount = 7;

    Vector columns = new Vector();

    RangeValidator scaleField;

    public LogSettingsDialog() {

        setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                        "images/3DDESIGN.GIF", this));

        nameFields = new JTextField[columnCount];
        logBoxes = new JCheckBox[columnCount];
        labels = new JLabel[columnCount];
        colorButtons = new JButton[columnCount];
        newColumnBoxes = new JCheckBox[columnCount];
        
        
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
        addWindowListener(new DialogCloseListener(this));
        // Being modal makes setVisible(true) in showDialog block until the dialog is hidden.
        setModal(true);

        toFront();

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints anchorConstraints = new GridBagConstraints();
        getContentPane().setLayout(layout);

        anchorConstraints.anchor = GridBagConstraints.NORTH;
        // REMAINDER ends the grid row, so the title sits alone at the top. Later components switch
        // gridwidth between 1 and REMAINDER to build each row.
        anchorConstraints.gridwidth = GridBagConstraints.REMAINDER;
        anchorConstraints.insets = new Insets(0, 0, 20, 0);

        // title
        titleLabel = new JLabel(AppSettings.translate("Geophysik-Log-Einstellung"));

        titleLabel.setForeground(new Color(0, 0, 0));
        getContentPane().add(titleLabel, anchorConstraints);

        anchorConstraints.anchor = GridBagConstraints.WEST;
        anchorConstraints.insets = new Insets(0, 0, 10, 0);

        JLabel wlb = new JLabel(AppSettings.translate("Spaltenbreite"));
        wlb.setToolTipText(AppSettings.translate("Einstellung der Logbreite 2D in realen Einheiten"));
        wlb.setForeground(new Color(0, 0, 0));
        anchorConstraints.gridwidth = 1;
        getContentPane().add(wlb, anchorConstraints);
        defaultValue = "35";

        widthField = new JTextField(8);
        widthField.setText(defaultValue);
        // The validator attached to the width field supplies the width that updateColumns reads,
        // rather than the field text itself.
        scaleField = new RangeValidator(1.0e-4f, 10000, 35.0f);
        widthField.addActionListener(scaleField);
        widthField.addFocusListener(scaleField);
        anchorConstraints.gridwidth = 1;
        getContentPane().add(widthField, anchorConstraints);

        // default backcolor
        backColorButton = new JButton(ColorIcon.createColorIcon(Color.lightGray));
        backColorButton.setBackground(Color.lightGray);
        backColorButton.setEnabled(true);
        backColorButton.setVisible(true);
        backColorButton.addActionListener(newColorListener());
        anchorConstraints.gridwidth = GridBagConstraints.REMAINDER;// final column
        getContentPane().add(backColorButton, anchorConstraints);

        for (int idx = 0; idx < columnCount; idx++) {

            labels[idx] = new JLabel(Integer.toString(idx + 1) + ". " + AppSettings.translate("Messung") + " :");
            labels[idx].setToolTipText(AppSettings.translate("Angabe des Messungsnamens fuer diese Spalte der Logdarstellung"));
            labels[idx].setForeground(new Color(0, 0, 0));
            anchorConstraints.gridwidth = 1;
            getContentPane().add(labels[idx], anchorConstraints);

            defaultValue = "1";

            nameFields[idx] = new JTextField(8);
            getContentPane().add(nameFields[idx], anchorConstraints);

            anchorConstraints.gridwidth = 1;
            logBoxes[idx] = new JCheckBox(AppSettings.translate("log"), false);
            logBoxes[idx].setToolTipText(AppSettings.translate("Ein- oder abschalten einer logarithmischen Skalierung"));
            logBoxes[idx].setForeground(new Color(0, 0, 0));

            anchorConstraints.gridwidth = 1;
            anchorConstraints.gridwidth = 1;
            newColumnBoxes[idx] = new JCheckBox(AppSettings.translate("neue Spalte"), true);
            newColumnBoxes[idx].setToolTipText(AppSettings.translate("Festlegen ob eine neue Spalte angelegt wird"));
            newColumnBoxes[idx].setForeground(new Color(0, 0, 0));
            anchorConstraints.gridwidth = 1;
            getContentPane().add(newColumnBoxes[idx], anchorConstraints);
            // The first row's new-column box stays checked and cannot be changed, so the first
            // curve always opens a column.
            if (idx == 0) {
                newColumnBoxes[idx].setEnabled(false);
            }

            // color selection
            colorButtons[idx] = new JButton(ColorIcon.createColorIcon(Color.blue));
            colorButtons[idx].setBackground(Color.blue);
            colorButtons[idx].setEnabled(true);
            colorButtons[idx].setVisible(true);
            colorButtons[idx].addActionListener(newColorListener());
            anchorConstraints.gridwidth = GridBagConstraints.REMAINDER;// final column
            getContentPane().add(colorButtons[idx], anchorConstraints);

        }

        okButton = new JButton(AppSettings.translate("OK"));
        okButton.addActionListener(newOkListener());
        layout.setConstraints(okButton, anchorConstraints);
        anchorConstraints.gridwidth = 1;
        getContentPane().add(okButton, anchorConstraints);
        okButton.setEnabled(true);

        JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(newCancelListener());
        layout.setConstraints(cancelButton, anchorConstraints);
        getContentPane().add(cancelButton, anchorConstraints);

        pack();
        setSize(getWidth() + 20, getHeight() + 20);
        setResizable(false);

        // All name fields are empty at this point, so columns starts out empty.
        updateColumns();
    }

    private static ActionListener newColorListener() {
        return new ColorPickListener();
    }

    private ActionListener newCancelListener() {
        return new CancelListener2(this);
    }

    /**
     * Width comes from the validator and the background color from the shared button, so every
     * column gets the same values for both. The min and max limits are fixed at -1.0e33 and
     * 1.0e33.
     */
    void updateColumns() {
        columns.removeAllElements();
        for (int i = 0; i < columnCount; i++) {
            // Names made only of blanks skip the row, and a kept name is stored untrimmed.
            if (nameFields[i].getText().trim().length() > 0) {
                LogColumn logColumn = new LogColumn(nameFields[i].getText(), (float) scaleField.getValue(),
                        logBoxes[i].isSelected(), colorButtons[i].getBackground(),
                        -1.0e33f, +1.0e33f, newColumnBoxes[i].isSelected());
                logColumn.backColor = backColorButton.getBackground();
                columns.add(logColumn);
            }
        }
    }

    /**
     * Fills rows from index 0, and the Vector must not hold more than columnCount entries. The
     * width field is set from each entry in turn, so the last entry's width wins, and columns is
     * not rebuilt until OK is pressed.
     */
    public void setColumns(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            LogColumn column = (LogColumn) v.get(i);
            nameFields[i].setText(column.name);
            logBoxes[i].setSelected(column.logScale);
            colorButtons[i].setBackground(column.color);
            colorButtons[i].setIcon(ColorIcon.createColorIcon(column.color));
            widthField.setText(Float.toString(column.width));
            scaleField.setValue(column.width);
            newColumnBoxes[i].setSelected(column.newColumn);
        }
    }

    /**
     * Returns the list built by the last updateColumns call, at construction or on the latest OK.
     */
    public Vector getColumns() {
        return columns;
    }

    public String getResult() {
        return result;
    }

    private ActionListener newOkListener() {
        return new OkListener2(this);
    }

    /**
     * setVisible(true) blocks because the dialog is modal, so the pack and resize that follow run
     * after the dialog has been hidden.
     */
    public void showDialog() {
        okButton.setEnabled(true);
        super.setVisible(true);
        pack();
        setSize(getWidth() + 20, getHeight() + 20);
        setResizable(false);
    }

}
