/*
 * One editable legend row made of a label field, a description field and a colour button, plus a
 * hidden tag carried through to saves. Popup items forward cut, copy, paste, insert, delete and
 * set-chooser-colour to the owning LegendEditor through listener objects that read the entry and
 * editor fields. The button's background is the row's colour: setColor writes it and getColor
 * reads it. writeEntry emits the row as one tab-separated line.
 */
package geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import app.core.AppSettings;

class LegendEntryPanel extends JPanel implements MouseListener {

    private JButton colorButton;
    private JTextField labelField;
    private JTextField descriptionField;
    private JPopupMenu popupMenu;
    /**
     * Always this panel, set last in the constructor; the popup listeners pass it back to the
     * editor to identify the row.
     */
    LegendEntryPanel entry;
    LegendEditor editor;
    /**
     * Not shown in the row; kept from construction and written as the last saved column.
     */
    private String tag;


    public LegendEntryPanel(String label, String description, Color color,
                            String tag, LegendEditor editor) {
        super();

        this.editor = editor;
        this.tag = tag;

        // The label is the first saved column, and buildChartData parses it as a number.
        labelField = new JTextField(20);
        labelField.setText(label);
        // Mouse listeners on both fields, the button and the panel itself let the popup open
        // wherever in the row the trigger click lands.
        labelField.addMouseListener(this);
        labelField.setToolTipText(AppSettings.translate("Eingabefeld des Legendeneintrags"));
        add(labelField);

        descriptionField = new JTextField(20);
        descriptionField.setText(description);
        descriptionField.setEditable(true);
        descriptionField.setToolTipText(AppSettings.translate("Eingabefeld zur Beschreibung des Legendeneintrags"));
        add(descriptionField);

        descriptionField.addMouseListener(this);

        colorButton = new JButton(ColorIcon.createColorIcon(color));
        colorButton.setBackground(color);
        colorButton.setEnabled(true);
        colorButton.setVisible(true);

        // Pressing the button applies the editor's current colour, not a colour chosen here.
        colorButton.addActionListener(new ApplyColorListener(this));
        colorButton.addMouseListener(this);

        colorButton.setToolTipText(AppSettings.translate("Zuweisung der unten angezeigten Farbe"));

        // setColor replaces the icon and tooltip set above, so the tooltip ends up showing the RGB
        // values.
        setColor(color);
        add(colorButton);

        buildPopupMenu();

        addMouseListener(this);

        entry = this;
    }

    private void buildPopupMenu() {
        popupMenu = new JPopupMenu();
        JMenuItem markItem = new JMenuItem(
                AppSettings.translate("Eintrag ausschneiden"));
        markItem.addActionListener(new CutEntryListener(this));
        popupMenu.add(markItem);

        markItem = new JMenuItem(AppSettings.translate("Eintrag kopieren"));
        markItem.addActionListener(new CopyEntryListener(this));
        popupMenu.add(markItem);

        markItem = new JMenuItem(AppSettings.translate("Eintrag einfuegen"));
        markItem.addActionListener(new PasteEntryListener(this));
        popupMenu.add(markItem);

        markItem = new JMenuItem(AppSettings.translate("Neuen Eintrag einfuegen"));
        markItem.addActionListener(new InsertEntryListener(this));
        popupMenu.add(markItem);

        markItem = new JMenuItem(AppSettings.translate("Eintrag loeschen"));
        markItem.addActionListener(new DeleteEntryListener(this));
        popupMenu.add(markItem);

        markItem = new JMenuItem(AppSettings.translate("Farbe in Farbwahldialog setzen"));
        markItem.addActionListener(new SetChooserColorListener(this));
        popupMenu.add(markItem);
    }

    public String getDescription() {
        return descriptionField.getText();
    }


    public Color getColor() {
        return colorButton.getBackground();
    }

    public String getLabel() {
        return labelField.getText();
    }

    public String getTag() {
        return tag;
    }

    //--- MouseListener Interface
    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopup((Component) event.getSource(), event.getX(), event.getY());
            event.consume();
        }
    }

    public void mouseReleased(MouseEvent event) {
        // The popup is checked on press and on release, and the menu opens relative to the component actually
        // clicked.
        if (event.isPopupTrigger()) {
            showPopup((Component) event.getSource(), event.getX(), event.getY());
            event.consume();
        }

    } //--- End MouseListener Interface

    /**
     * Rows with an empty label are skipped. A row labelled 10, described Water, coloured 0,0,255
     * and opaque, with an empty tag, writes 10, Water, 0, 0, 255, 255 and an empty last column,
     * separated by tabs.
     */
    public void writeEntry(PrintWriter out) {
        if (labelField.getText().length() > 0) {
            out.println(labelField.getText() + "\t"
                    + descriptionField.getText()
                    + "\t" + getColor().getRed() +
                    "\t" + getColor().getGreen()
                    + "\t" + getColor().getBlue() +
                    "\t" + getColor().getAlpha() + "\t" + tag);
        }
    }

    /**
     * The background is the stored colour that getColor returns and writeEntry saves; the icon
     * only displays it.
     */
    public void setColor(Color c) {
        colorButton.setIcon(ColorIcon.createColorIcon(c));
        colorButton.setBackground(c);
        colorButton.setToolTipText(AppSettings.translate("Farbe") + " " +
                c.getRed() + "," + c.getGreen() + "," + c.getBlue());
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    private void showPopup(Component parent, int x, int y) {
        popupMenu.show(parent, x, y);
    }

}
