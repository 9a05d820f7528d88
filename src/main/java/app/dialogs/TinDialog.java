/*
 * Modal Swing dialog for picking TINs: an open button with a file text field, a list of available
 * entries, a panel of append, insert and remove buttons, and a selection list backed by the
 * selectedTins Vector. The handlers for those buttons and for list selection are separate listener
 * classes that receive this dialog and can reach its package-visible fields, such as
 * availableList, selectedTins, loadedTins and okButton. showDialog sets the file field to "-",
 * empties the selection, disables OK and blocks until the dialog is hidden; the caller then reads
 * getResult, getSelectedTins and getLoadedTins.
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

public class TinDialog extends JDialog {
	

	String result= "Canceld";
	JTextField fileField;
	JLabel tinsLabel;
	JLabel selectLabel;
	JLabel selectionLabel;
	JButton okButton;
	JButton openButton;
	Frame owner;
	String filePath;
	JList availableList;
	JList selectionList;
	/**
	 * selectionList is built on this same Vector, so its contents are what that list displays.
	 */
	Vector selectedTins=new Vector();
	private JScrollPane selectionScroll;
	/**
	 * Nothing in this class assigns it, and getLoadedTins returns it as is, null included.
	 */
	ProjectLoader loadedTins=null;




	public TinDialog(Frame owner, String title) {		
		
		super(owner,title);
		
		this.owner = owner;
		

		
		// The shared ToolTipManager is process-wide, so heavyweight popups then apply to every
		// tooltip in the application.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);



		addWindowListener(new TinDialogWindowListener(this));
		
		setModal(true);
		
	
		
		toFront();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		getContentPane().setLayout(gb);


		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0,10,10,0);


		gbc.gridwidth = 1;

		
		// The icon comes from images/OPEN.GIF, loaded through JarImageLoader under
		// AppSettings.classPath.
		ImageIcon icon= new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
		
		
		openButton = new JButton(icon);

		openButton.setToolTipText(AppSettings.translate("Auswahl der XML-Datei mit TINs"));
		
		
		openButton.setHorizontalTextPosition(SwingConstants.CENTER);
		openButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		openButton.addActionListener(createOpenListener());
		
		openButton.setVisible(true);

		getContentPane().add(openButton, gbc);
		
		
		// Editable, so its text can also be typed; showDialog resets it to "-" on every showing.
		fileField = new JTextField("",20);
		fileField.setEditable(true);
		gb.setConstraints(fileField, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;		
		getContentPane().add(fileField, gbc);
		gbc.gridwidth = 1;
		tinsLabel = new JLabel(AppSettings.translate(".  TINs ."));
		tinsLabel.setForeground(new Color(0,0,0));
		gb.setConstraints(tinsLabel, gbc);
		getContentPane().add(tinsLabel, gbc);
		
		selectLabel = new JLabel(AppSettings.translate(".  Auswaehlen  ."));
		selectLabel.setForeground(new Color(0,0,0));
		gb.setConstraints(selectLabel, gbc);
		getContentPane().add(selectLabel, gbc);
		
		selectionLabel = new JLabel(AppSettings.translate(".     Selektion    ."));
		selectionLabel.setForeground(new Color(0,0,0));
		gb.setConstraints(selectionLabel, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(selectionLabel, gbc);
		
		gbc.gridwidth = 1;

		// Until replaced, availableList shows one translated placeholder row and two blank rows.
		String txt[]={AppSettings.translate("Kein Eintrag"),//Beispieltexte, kein richtiger Eintrag
			" ",
			" ",
		};

		availableList = new JList(txt);
		
		availableList.setPrototypeCellValue("Dies ist ein Schichtname");
		availableList.addListSelectionListener(createSelectionListener());

		JScrollPane listScroll = new JScrollPane(availableList);

		listScroll.setMinimumSize(new Dimension(120, 60));
		
        listScroll.setBorder(BorderFactory.createLoweredBevelBorder());

		// The add below passes no constraints, so GridBagLayout keeps the copy of gbc stored here
		// for listScroll.
		gb.setConstraints(listScroll, gbc);
		
		getContentPane().add(listScroll);
		
		
		
		// Each transfer button is added with gridwidth REMAINDER, stacking the three in one
		// column; the panel fills a single cell between the two lists.
		JPanel panel=new JPanel();// eigenes Panel für die Auswahl-Buttons
		
		GridBagLayout gl = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		panel.setLayout(gl);
		gc.insets = new Insets(0,10,10,0);

		JButton appendButton = new JButton(AppSettings.translate("Anhaengen  ->"));
		appendButton.setToolTipText(AppSettings.translate("Ausgewaehlte TINs an Selektion anhaengen"));
		appendButton.addActionListener(createAppendListener());
		gl.setConstraints(appendButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(appendButton, gc);
		appendButton.setEnabled(true);

		
		JButton insertButton = new JButton(AppSettings.translate("Einfuegen    ->"));
		insertButton.setToolTipText(AppSettings.translate("Ausgewaehlte TINs in Selektion einfuegen"));
		insertButton.addActionListener(createInsertListener());
		gl.setConstraints(insertButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(insertButton, gc);
		insertButton.setEnabled(true);
		
		JButton removeButton = new JButton(AppSettings.translate("Loeschen    <-"));
		removeButton.setToolTipText(AppSettings.translate("Ausgewaehlte TINs aus Selektion loeschen"));
		removeButton.addActionListener(createRemoveListener());
		gc.gridwidth = 1;
		gl.setConstraints(removeButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(removeButton, gc);
		removeButton.setEnabled(true);
	
		getContentPane().add(panel, gbc);

		
		// zweite Liste für die Selektion
		
		gbc.gridwidth = 1;
		
		selectionList=new JList(selectedTins);

		selectionList.setPrototypeCellValue("Dies ist ein faultname");
		
		selectionScroll = new JScrollPane(selectionList);

		selectionScroll.setMinimumSize(new Dimension(120, 60));
		
        selectionScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        
		gb.setConstraints(selectionScroll, gbc);
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// REMAINDER makes the selection list close the row of lists and buttons.
		getContentPane().add(selectionScroll, gbc);
		 
		
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		gb.setConstraints(okButton, gbc);
		gbc.gridwidth = 1;
		getContentPane().add(okButton, gbc);

		// OK starts disabled and showDialog disables it again; nothing in this class enables it.
		okButton.setEnabled(false);
		

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		gb.setConstraints(cancelButton, gbc);
		getContentPane().add(cancelButton, gbc);
		

		pack();
		
		setSize(getWidth()+40, getHeight()+40);


		setResizable(false);

	}

	
	
	
	private ActionListener createCancelListener() {

		return new TinDialogCancelListener(this);

	}

	private ActionListener createAppendListener() {

		return new AddItemsListener(this);

	}
	
	private ActionListener createRemoveListener() {

		return new RemoveItemsListener(this);

	}




	public String getResult() {

		return result;

	}
	
	public ProjectLoader getLoadedTins(){
		return loadedTins;
	}

	public Vector getSelectedTins(){
		return selectedTins;
	}

	private ActionListener createInsertListener() {

		return new InsertItemsListener(this);

	}
	
	private ActionListener createOkListener() {

		return new ConfirmListener6(this);

	}

	private ActionListener createOpenListener() {

		return new OpenProjectListener4(this);

	}



	public void showDialog() {
		
		this.setLocationRelativeTo(AppSettings.mainFrame);

		fileField.setText("-");
		// Emptying selectedTins also empties what selectionList shows, since it reads the same
		// Vector.
		selectedTins.removeAllElements();
		selectedTins.clear();

		okButton.setEnabled(false);
		// Blocks because the dialog is modal, until a listener hides it; result is not reset here.
		super.setVisible(true);
		return;
		

	}
	
	private ListSelectionListener createSelectionListener(){
		return new SelectionCountListener4(this);
	}








}
