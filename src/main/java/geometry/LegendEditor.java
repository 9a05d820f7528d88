/*
 * Swing panel for editing a legend as a vertical list of LegendEntryPanel rows held in
 * entryContainer, with a colour chooser, a read-only path field and buttons for new, open, save,
 * append and remove-last. Button clicks arrive in actionPerformed, while each row's popup menu
 * calls back into cutEntry, copyEntry, pasteEntry, insertEntry and deleteEntry through small
 * listener objects. The chooser's selection drives currentColor, which a row reads when its colour
 * button is pressed. Saving writes every row in container order through writeEntry, and opening
 * replaces all rows with ones built from a loaded item list. clipEntry is the single clipboard
 * slot shared by cut, copy and paste.
 */
package geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppSettings;
import app.resources.JarImageLoader;

public class LegendEditor extends javax.swing.JPanel
        implements ActionListener, ChangeListener {

    /**
     * Selection changes on this chooser reach stateChanged, which copies the colour into
     * currentColor.
     */
    protected JColorChooser colorChooser;
    /**
     * Path last returned by the open dialog; it becomes null when that dialog returns null.
     */
    private String filePath;
    /**
     * Shows the path of the last opened or saved file and is cleared by the new button; the user
     * cannot type into it.
     */
    private JTextField filePathField;
    /**
     * Colour applied by a row's colour button; it stays gray until the chooser's selection first
     * changes.
     */
    private Color currentColor = Color.GRAY;
    Vector entryBuffer = new Vector();
    /**
     * Items from the last opened legend file, consumed by rebuildEntries.
     */
    private Vector loadedEntries;
    /**
     * Must hold only LegendEntryPanel rows, one per grid row, because saveFile, buildChartData and
     * the insert and paste methods cast every child to that type.
     */
    private JPanel entryContainer;
    /**
     * This is a reference, not a snapshot: pasteEntry reads the label, description, colour and tag
     * at paste time, so edits made to a copied row after copying show up in the paste.
     */
    private LegendEntryPanel clipEntry; //copied entry
    //gridbagConstraints
    private GridBagConstraints constraints = new GridBagConstraints();
    private JButton addButton;
    private JButton removeButton;
    private JButton chartButton;
    private JButton openButton;
    private JButton saveButton;
    private JScrollPane entryScroll;
    private JButton newButton;

    /**
     * Creates a new legend editor.
     */
    public LegendEditor() {
        // The new button, open button, path field and save button share one grid row because
        // gridwidth is 1 until the save button ends the row with REMAINDER; the scroll pane, plus
        // and minus buttons and chooser then each take a full row.
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);

        constraints.anchor = GridBagConstraints.NORTH;  //top of space
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        constraints.insets = new Insets(0, 0, 20, 0);

        // Top-row controls are centred with 10 pixels of left and bottom inset.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 10, 10, 0);


        // Set up the colorchooser pane.
        colorChooser = new JColorChooser(getForeground());
        // Listening on the selection model makes every colour pick update currentColor through
        // stateChanged.
        colorChooser.getSelectionModel().addChangeListener(this);
        colorChooser.setBorder(BorderFactory.createTitledBorder(AppSettings.translate("Farbwahl")));

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridwidth = 1;


        newButton = new JButton(AppSettings.translate("Neu"));
        newButton.setToolTipText(AppSettings.translate("Neue Legendendatei erstellen"));
        newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newButton.addActionListener(this);
        newButton.setVisible(true);
        add(newButton, constraints);

        ImageIcon openIcon =
                new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                        "images/OPEN.GIF", this));
        openButton = new JButton(openIcon);
        openButton.setToolTipText(AppSettings.translate("Einlesen einer Legendendatei"));
        openButton.setHorizontalTextPosition(SwingConstants.CENTER);
        openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        openButton.addActionListener(this);
        openButton.setVisible(true);
        add(openButton, constraints);

        // Rows are later added with gridwidth REMAINDER, so each one ends its own grid row and
        // they stack vertically.
        entryContainer = new JPanel();
        entryContainer.setLayout(gridbag);

        // Read-only display of the current file path, 40 columns wide.
        filePathField = new JTextField("", 40);
        filePathField.setEditable(false);
        add(filePathField, constraints);


        ImageIcon saveIcon =
                new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath,
                        "images/SAVE.GIF", this));
        saveButton = new JButton(saveIcon);
        saveButton.setToolTipText(AppSettings.translate("Speichern der Legendendatei"));
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveButton.addActionListener(this);
        saveButton.setVisible(true);

        constraints.gridwidth = GridBagConstraints.REMAINDER;
        add(saveButton, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        // Rows scroll inside a viewport with a 600 by 300 preferred size; the plus and minus
        // handlers scroll this view toward its bottom.
        entryScroll = new JScrollPane(entryContainer);
        entryScroll.setPreferredSize(new Dimension(600, 300));
        entryScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        add(entryScroll, constraints);

        constraints.gridwidth = GridBagConstraints.REMAINDER;

        addButton = new JButton("+");
        addButton.setToolTipText(AppSettings.translate("Neuen leeren Eintrag anhaengen"));
        addButton.setHorizontalTextPosition(SwingConstants.CENTER);
        addButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        addButton.addActionListener(this);
        addButton.setVisible(true);
        add(addButton, constraints);

        removeButton = new JButton("-");
        removeButton.setToolTipText(AppSettings.translate("Letzten Eintrag loeschen"));
        removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
        removeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        removeButton.addActionListener(this);
        removeButton.setVisible(true);
        add(removeButton, constraints);

        add(colorChooser, constraints);
        add(colorChooser, constraints);
    }

    /**
     * Keeps the removed row as clipEntry so a later paste can recreate it, then revalidates and
     * repaints immediately with the panel's own Graphics.
     */
    public void cutEntry(LegendEntryPanel ent) {
        clipEntry = ent;
        entryContainer.remove(ent);
        validate();
        paint(getGraphics());
    }

    /**
     * Removes the row without touching clipEntry, so a row cut or copied earlier can still be
     * pasted.
     */
    public void deleteEntry(LegendEntryPanel ent) {
        entryContainer.remove(ent);
        validate();
        paint(getGraphics());
    }

    /**
     * Only records the reference; the row stays in place and nothing is repainted.
     */
    public void copyEntry(LegendEntryPanel ent) {
        clipEntry = ent;
    }

    /**
     * Identifies the clicked button by comparing references against the buttons created in the
     * constructor.
     */
    public void actionPerformed(ActionEvent event) {
        JButton button = (JButton) event.getSource();

        if (button == chartButton) {
            buildChartData();
        }

        // Open and new share the same guard. When rows exist, Cancel or closing the dialog aborts,
        // Yes aborts if saveFile fails or its dialog is cancelled, and No continues and discards
        // the edits.
        if (button == openButton) {
            if (entryContainer.getComponentCount() > 0) {
                String q = AppSettings.translate("Moechten Sie die Aenderungen speichern?");
                String t = AppSettings.translate("Legende speichern");
                int dialogResult = JOptionPane.showConfirmDialog(AppSettings.mainFrame, q, t, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if (dialogResult == JOptionPane.CANCEL_OPTION || dialogResult == JOptionPane.CLOSED_OPTION) {
                    return;
                }

                if (dialogResult == JOptionPane.YES_OPTION) {
                    if (!saveFile()) {
                        return;
                    }
                }
            }

            // The description and extension lists are index-aligned, so description i belongs to
            // extension i; saveFile builds the same three pairs.
            Vector descriptions = new Vector();
            Vector extensions = new Vector();

            descriptions.add(new String(AppSettings.translate("Palleten-Legende *.PALEG")));
            extensions.add(new String("PALEG"));

            descriptions.add(new String(AppSettings.translate("VOXEL-Legende *.VOLEG")));
            extensions.add(new String("VOLEG"));

            descriptions.add(new String(AppSettings.translate("Legende *.GLEG")));
            extensions.add(new String("GLEG"));

            filePath = FileDialogs.openFile(AppSettings.translate("Legendendatei laden"),
                    descriptions, extensions, null);

            // A null path leaves the current rows untouched; otherwise a throwaway LegendPanel
            // parses the file and its item list replaces every row.
            if (filePath != null) {
                filePathField.setText(filePath);
                LegendPanel table = new LegendPanel();
                table.loadLegend(filePath);
                loadedEntries = table.getItemList();
                rebuildEntries();
            }
            return;
        }

        // Appends a blank gray row at the end, then asks the view to show a rectangle starting at
        // its current height, which scrolls it toward the bottom.
        if (button == addButton) {
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            entryContainer.add(new LegendEntryPanel("", "", Color.GRAY, "", this), constraints);
            JComponent comp = (JComponent) entryScroll.getViewport().getView();
            int end = comp.getHeight();
            comp.scrollRectToVisible(new Rectangle(0, end, 1, end));
            this.validate();
            return;
        }

        // Removes only the last row; an empty container returns early, so the index count minus
        // one is never negative.
        if (button == removeButton) {
            if (entryContainer.getComponentCount() == 0) {
                return;
            }

            entryContainer.remove(entryContainer.getComponentCount() - 1);
            JComponent comp = (JComponent) entryScroll.getViewport().getView();
            int end = comp.getHeight();
            comp.scrollRectToVisible(new Rectangle(0, end, 1, end));
            this.validate();
            this.paint(getGraphics());
            return;
        }

        // Clears every row and the path field after the same save prompt used by open; clipEntry
        // is kept.
        if (button == newButton) {
            if (entryContainer.getComponentCount() > 0) {

                String q = AppSettings.translate("Moechten Sie die Aenderungen speichern?");
                String t = AppSettings.translate("Legende speichern");
                int dialogResult = JOptionPane.showConfirmDialog(AppSettings.mainFrame, q, t, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if (dialogResult == JOptionPane.CANCEL_OPTION || dialogResult == JOptionPane.CLOSED_OPTION) {
                    return;
                }

                if (dialogResult == JOptionPane.YES_OPTION) {
                    if (!saveFile()) {
                        return;
                    }
                }
            }
            entryContainer.removeAll();
            filePathField.setText("");
            this.validate();
            this.paint(getGraphics());
            return;
        }

        // An empty list is not saved, so this button never opens the save dialog when there are no
        // rows.
        if (button == saveButton) {
            if (entryContainer.getComponentCount() > 0) {
                saveFile();
            }
            return;
        }
    }

    /**
     * Replaces all rows with panels built from loadedEntries; the item's name becomes the row
     * label.
     */
    private void rebuildEntries() {
        // Old rows are dropped first, so the result holds exactly the loaded items in file order.
        entryContainer.removeAll();
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        for (Enumeration e = loadedEntries.elements(); e.hasMoreElements();) {
            LegendItem item = (LegendItem) e.nextElement();
            LegendEntryPanel p = new LegendEntryPanel(item.getName(),
                    item.getLabel(),
                    item.getColor(),
                    item.getTexture(),
                    this);

            entryContainer.add(p, constraints);
        }
        this.validate();
    }


    /**
     * Inserts a fresh copy of clipEntry just above ent by rebuilding the child list. For rows A,
     * B, C with ent B, idx is 1 and the new order is A, copy, B, C; if ent is not found, idx stays
     * 0 and the copy goes to the top.
     */
    public void pasteEntry(LegendEntryPanel ent) {
        if (clipEntry == null) {
            return;
        }

        int idx = 0; //new Index;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        for (int i = 0; i < entryContainer.getComponentCount(); i++) {
            if (entryContainer.getComponent(i) == ent) {
                idx = i;
                break;
            }
        }

        Vector coms = new Vector();

        for (int i = 0; i < idx; i++) {
            coms.add(entryContainer.getComponent(i));
        }

        coms.add(new LegendEntryPanel(clipEntry.getLabel(), clipEntry.getDescription(),
                clipEntry.getColor(), clipEntry.getTag(), this));

        for (int i = idx; i < entryContainer.getComponentCount(); i++) {
            coms.add(entryContainer.getComponent(i));
        }

        // Re-adding every row in the new order is what places the copy at idx, since each add
        // appends with the same REMAINDER constraints.
        entryContainer.removeAll();

        for (int i = 0; i < coms.size(); i++) {
            entryContainer.add((LegendEntryPanel) coms.get(i), constraints);
        }

        this.validate();
    }

    /**
     * Returns true without any dialog when there are no rows, otherwise the result of saveFile, so
     * a caller can stop when the user cancels or writing fails.
     */
    public boolean saveIfNeeded() {
        if (entryContainer.getComponentCount() > 0) {
            return saveFile();
        } else {
            return true;
        }
    }

    /**
     * Uses the same rebuild as pasteEntry, but the new row is blank and gray and needs no
     * clipboard; for rows A, B with ent A the result is blank, A, B.
     */
    public void insertEntry(LegendEntryPanel ent) {
        int idx = 0; //new Index;
        constraints.gridwidth = GridBagConstraints.REMAINDER;

        for (int i = 0; i < entryContainer.getComponentCount(); i++) {
            if (entryContainer.getComponent(i) == ent) {
                idx = i;
                break;
            }
        }

        Vector coms = new Vector();

        for (int i = 0; i < idx; i++) {
            coms.add(entryContainer.getComponent(i));
        }

        coms.add(new LegendEntryPanel("", "",
                Color.GRAY, "", this));

        for (int i = idx; i < entryContainer.getComponentCount(); i++) {
            coms.add(entryContainer.getComponent(i));
        }

        entryContainer.removeAll();

        for (int i = 0; i < coms.size(); i++) {
            entryContainer.add((LegendEntryPanel) coms.get(i), constraints);
        }

        this.validate();
    }

    /**
     * Returns false when the dialog is cancelled or the file cannot be written. Write errors are
     * printed.
     */
    private boolean saveFile() {
        // The same three index-aligned descriptions and extensions as the open dialog.
        Vector descriptions = new Vector();
        Vector extensions = new Vector();

        descriptions.add(new String(AppSettings.translate("Palleten-Legende *.PALEG")));
        extensions.add(new String("PALEG"));

        descriptions.add(new String(AppSettings.translate("VOXEL-Legende *.VOLEG")));
        extensions.add(new String("VOLEG"));

        descriptions.add(new String(AppSettings.translate("Legende *.GLEG")));
        extensions.add(new String("GLEG"));

        String path = FileDialogs.saveFile(AppSettings.translate("Legende speichern"),
                descriptions, extensions, this);

        if (path != null) {
            // The path field is updated before writing, so it shows the chosen path even when the
            // write then fails.
            filePathField.setText(path);
            try {
                // Rows are written in container order, one line each, and writeEntry skips any row
                // whose label is empty.
                PrintWriter stream = new PrintWriter(new BufferedWriter(new FileWriter(path)));
                for (int i = 0; i < entryContainer.getComponentCount(); i++) {
                    ((LegendEntryPanel) entryContainer.getComponent(i)).writeEntry(stream);
                }
                // Closing flushes the buffered output to the file.
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            //reload if the edited legend is the current one
            if (AppSettings.modelPath != null) {
                // Paths are compared ignoring case, so C:\A.GLEG and c:\a.gleg count as the same
                // file. On a match, refreshAll is then called on AppSettings.hardwareKey.
                if (path.compareToIgnoreCase(AppSettings.modelPath) == 0) {
                    //reload the legend
                    AppSettings.getLegendModel().loadLegend(AppSettings.modelPath);
                    AppSettings.hardwareKey.refreshAll();
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Read by ApplyColorListener when a row's colour button is pressed.
     */
    public Color getCurrentColor() {
        return currentColor;
    }

    /**
     * Pairs each row's label, parsed as a double, with that row's colour at the same index. For
     * rows "0" red and "100" blue the arrays are {0.0, 100.0} and {red, blue}. Fewer than two rows
     * gives null, and a label that is not a number makes parseDouble throw NumberFormatException.
     */
    public ColorMap buildChartData() {
        if (entryContainer.getComponentCount() < 2) {
            return null;  // Need some data!
        }

        double[] d = new double[entryContainer.getComponentCount()];
        Color[] c = new Color[entryContainer.getComponentCount()];

        for (int i = 0; i < entryContainer.getComponentCount(); i++) {
            d[i] = Double.parseDouble(((LegendEntryPanel) entryContainer.getComponent(i)).getLabel());
            c[i] = ((LegendEntryPanel) entryContainer.getComponent(i)).getColor();
        }

        return new ColorMap(d, c);
    }

    /**
     * Called from a row's popup item to load that row's colour into the chooser; when the colour
     * differs, the selection model fires stateChanged, which updates currentColor.
     */
    public void setChooserColor(Color c) {
        colorChooser.setColor(c);
    }

    /**
     * Keeps currentColor in step with the chooser so rows read a plain field instead of querying
     * the chooser.
     */
    public void stateChanged(ChangeEvent e) {
        currentColor = colorChooser.getColor();
    }
}
