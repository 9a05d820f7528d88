/*
 * A modal dialog in which the user opens a project file, picks vertical slices from the names it
 * lists and arranges them into an ordered selection. The constructor lays out the widgets and
 * attaches one helper listener per action. Each listener is given this dialog and works directly
 * on its package-private fields: selectedSlices, the two lists, the labels, okButton, projectPath
 * and project. Callers run showDialog, which blocks until a listener hides the window, then read
 * getResult and, after "OK", use getSelectedSlices, findSlice and lookupValue.
 */
package app.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.terrain.ProjectLoader;
import geometry.Transform3D;

public class VerticalSliceSelectionDialog extends JDialog {

  /**
   * Only the OK handler sets "OK". showDialog and the cancel button reset the result to the cancel
   * value, and closing the window leaves it unchanged.
   */
  String result = "Canceld";                            // Returncode des Dialogs
  JTextField fileField;                                  // Dateiname des Projektes
  private JLabel            slicesLabel;                 // .    Schnitte    .
  JLabel            selectedCountLabel;          // .  Auswaehlen  .
  JLabel            selectionLabel;              // .    Selektion    .
  JButton           okButton, openButton;               // OK Knopf, Knopf zum Oeffnen der Projektdatei
  Frame             owner;                       // Besitzer des Dialogs
  private Vector            pendingItems = new Vector();
  /**
   * The one Vector behind the selection list. Listeners edit it in place, and getSelectedSlices
   * returns this same object.
   */
  Vector            selectedSlices = new Vector(); // Benutzerauswahl
  JList             selectedList;                // Benutzerauswahl
  private JScrollPane       selectedScroll;              // Scrollbar zur Selektion
  /**
   * Stays null until a file loads successfully; findSlice and lookupValue dereference it, so call
   * them only after that.
   */
  ProjectLoader        project = null;              // Gelesene Projektdatei
  /**
   * The add and insert handlers enable OK only when this is non-null and not "-".
   */
  String            projectPath;                 // Pfad zur Projektdatei
  JList             sliceList;                   // Liste von Schnitten

  /************************************************************************************
 *
 *  Konstruktor
 *
 ************************************************************************************/

  public VerticalSliceSelectionDialog(Frame parent, String title)
  {
    super(parent, title);
    owner=parent;
    // ToolTipManager is shared, so this setting applies to tooltips across the whole application,
    // not just this dialog.
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);  // AWT Fenster fuer Tooltip statt Lightweight
    addWindowListener(new DialogCloseListener4(this));
    setModal(true);
    toFront();
    GridBagLayout gridbag =             new GridBagLayout();
    GridBagConstraints cons =           new GridBagConstraints();
    getContentPane().setLayout(gridbag);
    // The same constraints object is reused for every cell. Setting gridwidth to REMAINDER ends a
    // row, so it is set back to 1 before the first cell of each new row below.
    cons.anchor =                       GridBagConstraints.WEST;
    cons.gridwidth =                    1;
    cons.insets =                       new Insets(0, 10, 10, 0);
    cons.gridwidth =                    1;

    // OpenDatei Button
    ImageIcon openImage = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
    openButton = new JButton(openImage);
    openButton.setToolTipText(AppSettings.translate("Auswahl der Datei mit vertikalen Schitten"));
    openButton.setHorizontalTextPosition(JButton.CENTER);
    openButton.setVerticalTextPosition(JButton.BOTTOM);
    openButton.addActionListener(openListener());
    openButton.setVisible(true);
    getContentPane().add(openButton, cons);

    fileField = new JTextField("", 20);
    fileField.setEditable(true);
    gridbag.setConstraints(fileField, cons);
    cons.gridwidth = GridBagConstraints.REMAINDER;
    // add with constraints stores them again, so the REMAINDER set after setConstraints is what
    // applies, and openButton and fileField make up the first row.
    getContentPane().add(fileField, cons);

    // Top Labels
    cons.gridwidth =                    1;
    slicesLabel =                       new JLabel(AppSettings.translate(".     Schnitte    ."));
    slicesLabel.setForeground(          new java.awt.Color(0, 0, 0));
    gridbag.setConstraints(slicesLabel, cons);
    getContentPane().add(slicesLabel, cons);
    selectedCountLabel =                       new JLabel(AppSettings.translate(".  Auswaehlen  ."));
    selectedCountLabel.setForeground(          new java.awt.Color(0, 0, 0));
    gridbag.setConstraints(selectedCountLabel, cons);
    getContentPane().add(selectedCountLabel, cons);
    selectionLabel =                    new JLabel(AppSettings.translate(".     Selektion    ."));
    selectionLabel.setForeground(       new java.awt.Color(0, 0, 0));
    gridbag.setConstraints(selectionLabel, cons);
    // The third label ends the heading row above the project list, the button panel and the
    // selection list.
    cons.gridwidth =                    GridBagConstraints.REMAINDER;
    getContentPane().add(selectionLabel, cons);

    // Projektinhalt
    cons.gridwidth =                    1;
    // Placeholder rows shown until a project is opened; the open handler replaces them with the
    // project's slice names.
    String[] sliceNames  =              new String[]{ AppSettings.translate("Kein Eintrag"), " ", " "};
    sliceList =                         new JList(sliceNames);
    // A prototype value fixes the cell width and height from this string instead of from the
    // contents, so the list does not resize when names are loaded.
    sliceList.setPrototypeCellValue(    "Dies ist ein verSliceName");
    sliceList.addListSelectionListener(selectionListener());
    JScrollPane scrollPane =            new JScrollPane(sliceList);
    scrollPane.setSize(20,60);
    scrollPane.setBorder( BorderFactory.createLoweredBevelBorder());
    gridbag.setConstraints(scrollPane, cons);
    // Called without constraints, so the copy stored by setConstraints on the previous line
    // (gridwidth 1) is used.
    getContentPane().add(scrollPane);

    // Knoepfe zur Selection
    JPanel selectionPanel =          new JPanel();
    GridBagLayout gridbag4 =         new GridBagLayout();
    GridBagConstraints cons4 =       new GridBagConstraints();
    selectionPanel.setLayout(        gridbag4);
    cons4.insets =                   new Insets(0, 10, 10, 0);
    JButton add =                    new JButton(AppSettings.translate("Anhaengen  ->"));
    add.setToolTipText(              AppSettings.translate("Ausgewaehlte Schnitte an Selektion anhaengen"));
    add.addActionListener(           addListener());
    gridbag4.setConstraints(         add, cons4);
    // Each button is added with REMAINDER, so add, insert and remove stack in a single column of
    // the inner panel.
    cons4.gridwidth =                GridBagConstraints.REMAINDER;
    selectionPanel.add(add, cons4);
    add.setEnabled(                  true);
    JButton insert =                 new JButton(AppSettings.translate("Einfuegen    ->"));
    insert.setToolTipText(           AppSettings.translate("Ausgewaehlte Schnitte in Selektion einfuegen"));
    insert.addActionListener(        insertListener());
    gridbag4.setConstraints(         insert, cons4);
    cons4.gridwidth =                GridBagConstraints.REMAINDER;
    selectionPanel.add(insert, cons4);
    insert.setEnabled(               true);
    JButton remove =                 new JButton(AppSettings.translate("Loeschen    <-"));
    remove.setToolTipText(           AppSettings.translate("Ausgewaehlte Schnitte aus Selektion loeschen"));
    remove.addActionListener(        removeListener());
    cons4.gridwidth =                1;
    gridbag4.setConstraints(         remove, cons4);
    cons4.gridwidth =                GridBagConstraints.REMAINDER;
    selectionPanel.add(remove, cons4);
    remove.setEnabled(               true);
    // The panel fills the middle cell between the two lists, because cons is still at gridwidth 1.
    getContentPane().add(selectionPanel, cons);

    // Auswahl
    cons.gridwidth =                    1;
    // The list is built on selectedSlices itself, and the listeners call setListData with the same
    // vector after each change so the list shows it.
    selectedList =                      new JList(selectedSlices);
    selectedList.setPrototypeCellValue( "Dies ist ein verSliceName");
    selectedScroll =                    new JScrollPane(selectedList);
    selectedScroll.setBorder(           BorderFactory.createLoweredBevelBorder());
    gridbag.setConstraints(             selectedScroll, cons);
    cons.gridwidth =                    GridBagConstraints.REMAINDER;
    getContentPane().add(      selectedScroll, cons);

    // Ok- Cancel Knoepfe
    okButton =                          new JButton(AppSettings.translate("OK"));
    okButton.addActionListener(         okListener());
    gridbag.setConstraints(             okButton, cons);
    cons.gridwidth =                    1;
    getContentPane().add(               okButton, cons);
    // OK starts disabled. The add and insert handlers enable it, while the remove handler and
    // showDialog disable it.
    okButton.setEnabled(false);
    JButton cancelButton =              new JButton(AppSettings.translate("Abbruch"));
    cancelButton.addActionListener(     cancelListener());
    gridbag.setConstraints(             cancelButton, cons);
    getContentPane().add(               cancelButton, cons);

    // pack sizes the dialog from the preferred sizes, 20 pixels are then added in each direction,
    // and resizing is turned off so the packed layout stays.
    pack();
    setSize(getWidth()+20, getHeight()+20);
    setResizable(false);
  }

  /**
   * Each factory returns a new listener bound to this dialog; the constructor calls each one once.
   */
  private ActionListener
  cancelListener(){return new CancelListener8(this);}

  private ActionListener
  addListener(){return new AddSlicesListener(this);}

  private ActionListener
  removeListener(){return new RemoveSlicesListener(this);}

  /**
   * Returns "OK" only when the last showing ended through the OK button; otherwise it returns the
   * cancel value.
   */
  public String getResult(){
    return result;
  }

  /**
   * Returns the project's georeference for the given slice name; a project must already be loaded.
   */
  public Transform3D findSlice (String name){
    return project.getVerticalSliceGeoref(name);
  }

  /**
   * Returns the live selection in its arranged order. showDialog empties this same object, so copy
   * it before showing the dialog again.
   */
  public Vector getSelectedSlices(){
    return selectedSlices;
  }

  /**
   * Returns the project's label for the given slice name; like findSlice, it needs a loaded
   * project.
   */
  public String lookupValue (String name){
    return project.getVerticalSliceLabel(name);
  }

  private ActionListener
  insertListener(){return new InsertSlicesListener(this);}

  private ActionListener
  okListener(){return new ConfirmListener3(this);}

  private ActionListener
  openListener() {return new OpenProjectListener3(this);}

 /************************************************************************************
 *
 *  Dialog neu anzeigen
 *
 ************************************************************************************/
  public void showDialog()
  {
    // Centred on AppSettings.hardwareKey, the same component the open handler uses as owner for
    // its warning.
    setLocationRelativeTo (AppSettings.hardwareKey);
    // Only the display is reset. projectPath, project and the project list keep their values from
    // an earlier showing, so add and insert can enable OK without a file being reopened.
    fileField.setText("-");
    result = "Canceld";
    selectedSlices.removeAllElements();
    selectedSlices.clear();
    okButton.setEnabled(false);
    // Because the dialog is modal, this call returns only after a listener hides the window.
    setVisible(true);
  }

 /************************************************************************************
 *
 *  Listener für Selection (Anzahl der ausgewaehlten Elemente)
 *
 ************************************************************************************/
  private ListSelectionListener selectionListener()
  {return new SelectionCountListener3(this);}
}
