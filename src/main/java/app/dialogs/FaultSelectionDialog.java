/*
 * Modal dialog in which the user builds an ordered list of faults, with separate listener classes
 * that read and write this dialog's package-private fields directly. Entries picked in the source
 * list are appended, inserted or removed in the selectedItems vector. selectedItems is the one
 * vector behind selectedList and is also returned by getSelectedItems, so listeners change it in
 * place and refresh the view with setListData. A caller invokes showDialog, which resets the name
 * field, the selection and the OK button and then blocks until a listener hides the dialog.
 * Afterwards getResult, getSelectedItems and getSelection report the outcome.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.terrain.ProjectLoader;

//****************************************************************************************************
//EintragsAuswahlDialog:
//****************************************************************************************************
public class FaultSelectionDialog extends JDialog
{
    //Instanzvariablen:
    //********************************************************
    Frame ownerFrame;
    /**
     * Starts as "Canceld", the same text CancelListener6 writes; showDialog does not reset it, so
     * it carries over between showings.
     */
    String result = "Canceld";

    JTextField nameField; //Anzeige des Dateinamens
    JLabel faultsLabel;
    JLabel chooseLabel;
    JLabel selectionLabel;

    JButton okButton, openButton;

    /**
     * The add and insert listeners enable OK only while this differs from "-" in a
     * case-insensitive comparison.
     */
    String sourceName; //Name der angezeigten Datei/Quelle
    JList sourceList;
    JList selectedList; // bei Ausgangsstellung leer
    /**
     * Shared by selectedList, the three edit listeners and getSelectedItems; listeners change it
     * in place rather than replacing it.
     */
    Vector selectedItems = new Vector(); // bei Ausgangsstellung leer
	private JScrollPane selectedScroll;

	/**
	 * Returned by getSelection; starts null.
	 */
	ProjectLoader selection = null;

    //Konstruktor
    //********************************************************
    public FaultSelectionDialog(Frame f, String title)
    {
        super(f, title);
        ownerFrame = f;


    // The shared ToolTipManager is global, so this switch to heavyweight tooltip popups holds for
    // the whole application, not only this dialog.
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    addWindowListener( new DialogCloseListener2(this));
    // Modal, so super.setVisible(true) in showDialog does not return until a listener or the close
    // handler hides the dialog.
    setModal(true);
    toFront();
    //Layout-Manager
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    getContentPane().setLayout(gridbag);

    //Öffnen-Bedienelement
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.insets = new Insets(0,10,10,0);
    c.gridwidth = 1; //Bedienelement
    ImageIcon icon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
    openButton = new JButton(icon);
    openButton.setToolTipText(AppSettings.translate("Auswahl der XML-Datei mit Stoerungen"));
    openButton.setHorizontalTextPosition(SwingConstants.CENTER);
    openButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    openButton.addActionListener(openListener());
    openButton.setVisible(true);
    getContentPane().add(openButton, c);

    //nameField
    nameField = new JTextField("", 20);
    nameField.setEditable(true);
    gridbag.setConstraints(nameField, c);
    // A gridwidth of 0 is GridBagConstraints.REMAINDER: the next component ends its row, so the
    // name field closes the first row after the open button.
    c.gridwidth = 0;
    getContentPane().add(nameField, c);
    //Label für Eintragsliste:

    c.gridwidth = 1;
    faultsLabel = new JLabel( AppSettings.translate( ".  Stoerungen ."));
    faultsLabel.setForeground( new Color( 0,0,0));
    gridbag.setConstraints(faultsLabel, c);
    getContentPane().add(faultsLabel, c);
    //Label für ZuAuswahlhinzufügen

    chooseLabel = new JLabel( AppSettings.translate( ".  Auswaehlen  ."));
    chooseLabel.setForeground( new Color( 0,0,0));
    gridbag.setConstraints(chooseLabel, c);
    getContentPane().add(chooseLabel, c);

    //labelSelection:
    selectionLabel = new JLabel( AppSettings.translate(".     Selektion    ."));
    selectionLabel.setForeground( new Color( 0,0,0));
    gridbag.setConstraints(selectionLabel, c);
    c.gridwidth = 0;
    getContentPane().add(selectionLabel, c);

    c.gridwidth = 1;
    //list:
    String[] entries = {AppSettings.translate( "Kein Eintrag"), " ", " "};
    sourceList = new JList(entries);
    // A prototype cell fixes every cell's width and height to those of this string, so long names
    // do not resize the list.
    sourceList.setPrototypeCellValue( "Dies ist ein Schichtname" );
    sourceList.addListSelectionListener( selectionListener() );
    JScrollPane plistScroll = new JScrollPane(sourceList);
    plistScroll.setMinimumSize(new Dimension(120, 60));
    plistScroll.setBorder(BorderFactory.createLoweredBevelBorder());

    gridbag.setConstraints(plistScroll, c);
    // Added without constraints; the grid bag uses those registered by setConstraints on the
    // previous line, one column wide.
    getContentPane().add(plistScroll);

    //Panel mit speziellem Layout für die Buttons
    JPanel panel = new JPanel();
    GridBagLayout gridbag2 = new GridBagLayout();
    GridBagConstraints c2 = new GridBagConstraints();
    panel.setLayout(gridbag2);

	//Anhängen
    c2.insets = new Insets(0,10,10,0);
    JButton anhButton = new JButton(AppSettings.translate( "Anhaengen  ->"));
    anhButton.setToolTipText(AppSettings.translate( "Ausgewaehlte Stoerungen an Selektion anhaengen"));
    anhButton.addActionListener( addListener() );
    gridbag2.setConstraints(anhButton, c2);
    // Each button in the side panel ends its own row, so the three buttons stack vertically.
    c2.gridwidth = 0;
    panel.add(anhButton, c2);
    anhButton.setEnabled(true);

    //Einfügen
    JButton inButton = new JButton(AppSettings.translate( "Einfuegen    ->"));
    inButton.setToolTipText(AppSettings.translate( "Ausgewaehlte Stoerungen in Selektion einfuegen"));
    inButton.addActionListener( insertListener() );
    gridbag2.setConstraints(inButton, c2);
    c2.gridwidth = 0;
    panel.add(inButton, c2);
    inButton.setEnabled(true);

    //Löschen
    JButton lButton = new JButton(AppSettings.translate( "Loeschen    <-"));
    lButton.setToolTipText(AppSettings.translate( "Ausgewaehlte Stoerungen aus Selektion loeschen"));
    lButton.addActionListener( removeListener() );
    c2.gridwidth = 1;
    gridbag2.setConstraints(lButton, c2);
    c2.gridwidth = 0;
    panel.add(lButton, c2);
    lButton.setEnabled(true);

    // Buttonpanel dem Dialog zufügen
    getContentPane().add(panel, c);

    //Selektionsliste
    c.gridwidth = 1;
    // The list is built over selectedItems, which is empty until a listener fills it.
    selectedList = new JList(selectedItems); //Vector von selectedItems
    selectedList.setPrototypeCellValue( "Dies ist ein faultname" );
    selectedScroll = new JScrollPane(selectedList);
    selectedScroll.setMinimumSize(new Dimension(120, 60));
    selectedScroll.setBorder(BorderFactory.createLoweredBevelBorder());

    gridbag.setConstraints(selectedScroll, c);
    c.gridwidth = 0;
    getContentPane().add(selectedScroll, c); // selectionsListe

    // Buttons für diesen Dialog:
    okButton = new JButton(AppSettings.translate( "OK"));
    okButton.addActionListener(okListener());
    gridbag.setConstraints(okButton, c);
    c.gridwidth = 1;
    getContentPane().add(okButton, c);
    // OK stays disabled until an add or insert runs while a source name other than "-" is set.
    okButton.setEnabled(false);

    JButton cancelButton = new JButton(AppSettings.translate( "Abbruch"));
    cancelButton.addActionListener(cancelListener());
    gridbag.setConstraints(cancelButton, c);
    getContentPane().add(cancelButton, c);

    pack();
    // Adds a 40 pixel margin to the packed size before the size is frozen.
    setSize(getWidth()+40,getHeight()+40);
    setResizable(false);
    }

    /**
     * Each factory here returns a new listener bound to this dialog; the constructor calls each
     * one once.
     */
    private ActionListener cancelListener()
    {
      return new CancelListener6(this);
    }

	private ActionListener addListener()
    {
	  return new AddSelectedListener(this);
    }

	private ActionListener removeListener()
    {
	  return new RemoveSelectedListener(this);
    }

//Resultate des Dialogs:
//****************************************************************************************************
    public String getResult()
    {
      return result;
    }

    public ProjectLoader getSelection()
    {
      return selection;
    }

    public Vector getSelectedItems()
    {
	  return selectedItems;
    }

  private ActionListener insertListener() {
	  return new InsertSelectedListener(this);
  }

  private ActionListener okListener()
  {
	  return new DialogOkListener(this);
  }

  private ActionListener openListener() 
  {
    return new OpenProjectListener(this);
  }

    //Hilfsmethoden:
    //****************************************************************************************************
    public void showDialog()
    {
    setLocationRelativeTo(AppSettings.mainFrame);

	// Resets the shown name to "-"; sourceName is a separate field and is not changed here.
	nameField.setText("-");
	// Empties the shared vector in place, keeping the object that selectedList and the listeners
	// reference.
	selectedItems.removeAllElements();
	selectedItems.clear();
	okButton.setEnabled(false);
    // Blocks here while the modal dialog is open.
    super.setVisible(true);
    }

    private ListSelectionListener selectionListener() {
    	return new SelectionCountListener(this);
	}

    }
