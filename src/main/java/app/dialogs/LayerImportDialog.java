/*
 * Modal dialog for picking layers: a browse button and path field, a source layer list, add,
 * insert and delete buttons, and a selection list built over the shared selectedLayers vector. The
 * button listeners are separate classes that reach the package-private fields directly. showDialog
 * resets the path field, selection and OK state and blocks until a listener hides the dialog.
 * After that the caller reads getResult, getSelectedLayers and the check-box getters. The data
 * getters forward a file name to layerStore.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.terrain.ProjectLoader;

public class LayerImportDialog extends JDialog 
{
	private JCheckBox polygonsCheck;
	private JCheckBox baseTinCheck;
	private JCheckBox topTinCheck;
	/**
	 * Starts at the cancel value. The window-close handler only hides the dialog, and showDialog
	 * does not reset this field.
	 */
	String result="Canceld";

	JTextField filePathField;
	
	JLabel layersLabel;
	JLabel segmentsLabel;
	JLabel selectionLabel;
	JButton okButton;
	JButton browseButton;
	Frame parentFrame;
	private Vector pendingLayers = new Vector();

	/**
	 * The add listener enables OK only while this differs from "-", ignoring case.
	 */
	String currentSelection;
	JList layerList;
	JList selectionList;
	
	/**
	 * The selection JList is built over this vector, and the add listener passes it back through
	 * setListData after changes. getSelectedLayers returns this same instance, not a copy.
	 */
	Vector selectedLayers = new Vector();

	private JScrollPane selectionPane;
	
	/**
	 * Null until assigned from outside the constructor. getLayers, getSegments, getPoints and
	 * getTriangles all dereference it.
	 */
	ProjectLoader layerStore = null;

	public LayerImportDialog(Frame parent, String title)
	{
		super(parent, title);
		parentFrame = parent;
		// Switches the shared ToolTipManager to heavyweight popups; the setting is global, not
		// limited to this dialog.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		addWindowListener(new LayerImportWindowListener(this));
		// Modal, so setVisible(true) in showDialog blocks the caller until some listener hides the
		// dialog.
		setModal(true);
		toFront();
		
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		getContentPane().setLayout(grid);
		
		c.anchor = GridBagConstraints.NORTH; 
		c.gridwidth = GridBagConstraints.REMAINDER;
	
		c.anchor = GridBagConstraints.WEST;  
		c.gridwidth = 1;
		// Every component gets 10 px of padding on its left and bottom.
		c.insets = new Insets(0, 10, 10, 0);
		c.gridwidth = 1;
	
		// Waits until the image has loaded, with this dialog as observer, before the icon is
		// built.
		Image openImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this);
		ImageIcon openIcon = new ImageIcon(openImage);
		browseButton = new JButton(openIcon);
		browseButton.setToolTipText(AppSettings.translate("Auswahl der XML-Datei mit Schichtinformationen"));
		browseButton.setHorizontalTextPosition(AbstractButton.CENTER);
		browseButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		browseButton.addActionListener(browseListener());
		browseButton.setVisible(true);
		getContentPane().add(browseButton, c);
		
		filePathField = new JTextField("", 20);
		filePathField.setEditable(true);
		grid.setConstraints(filePathField, c);
		// REMAINDER ends the row, so the browse button and the path field make up the first row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(filePathField, c);
		
		c.gridwidth = 1;
		layersLabel = new JLabel(AppSettings.translate(".     Schichten    ."));
		layersLabel.setForeground(new Color(  0,  0,  0));
		grid.setConstraints(layersLabel, c);
		getContentPane().add(layersLabel, c);

		segmentsLabel = new JLabel(AppSettings.translate(".  Auswaehlen  ."));
		segmentsLabel.setForeground(new Color(  0,  0,  0));
		grid.setConstraints(segmentsLabel, c);
		getContentPane().add(segmentsLabel, c);

		selectionLabel = new JLabel(AppSettings.translate(".     Selektion    ."));
		selectionLabel.setForeground(new Color(  0,  0,  0));
		grid.setConstraints(selectionLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(selectionLabel, c);

		c.gridwidth = 1;
		// Starts with a translated placeholder and two blank rows. If highlighted, the add
		// listener copies them like real layers, and the second blank is skipped as a duplicate.
		String[] layerLabels = { AppSettings.translate("Kein Eintrag"), " ", " "};
		layerList     = new JList(layerLabels);
		layerList.setPrototypeCellValue("Dies ist ein Schichtname"); //to make cells wide enough
		layerList.addListSelectionListener(selectionListener());
		JScrollPane layerPane = new JScrollPane(layerList);
		layerPane.setMinimumSize(new Dimension(120, 60));
		layerPane.setBorder(BorderFactory.createLoweredBevelBorder());
		grid.setConstraints(layerPane, c);
		// Added without a constraints argument, so it uses the constraints registered with
		// grid.setConstraints just above.
		getContentPane().add(layerPane);

		// The nested panel's own GridBag puts add, insert and delete each on its own row, since
		// each add call carries REMAINDER.
		JPanel buttonPanel     = new JPanel();
		GridBagLayout grid2        = new GridBagLayout();
		GridBagConstraints c2      = new GridBagConstraints();
		
		buttonPanel.setLayout(grid2);
		c2.insets = new Insets(0, 10, 10, 0);

		JButton addButton = new JButton(AppSettings.translate("Anhaengen  ->"));
		addButton.setToolTipText(AppSettings.translate("Ausgewaehlte Schichten an Selektion anhaengen"));
		addButton.addActionListener(addListener());
		grid2.setConstraints(addButton, c2);
		c2.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(addButton, c2);
		addButton.setEnabled(true);

		JButton insertButton = new JButton(AppSettings.translate("Einfuegen    ->"));
		insertButton.setToolTipText(AppSettings.translate("Ausgewaehlte Schichten in Selektion einfuegen"));
		insertButton.addActionListener(insertListener());
		grid2.setConstraints(insertButton, c2);
		c2.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(insertButton, c2);
		insertButton.setEnabled(true);

		JButton deleteButton = new JButton(AppSettings.translate("Loeschen    <-"));
		deleteButton.setToolTipText(AppSettings.translate("Ausgewaehlte Schichten aus Selektion loeschen"));
		deleteButton.addActionListener(removeListener());
		c2.gridwidth = 1;
		grid2.setConstraints(deleteButton, c2);
		c2.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(deleteButton, c2);
		deleteButton.setEnabled(true);

		// c still has gridwidth 1, so the button panel sits between the two lists in the same row.
		getContentPane().add(buttonPanel, c);

		c.gridwidth = 1;
		selectionList     = new JList(selectedLayers);
		selectionList.setPrototypeCellValue("Dies ist ein Schichtname"); //to make cells wide enough
		selectionPane = new JScrollPane(selectionList);
		selectionPane.setMinimumSize(new Dimension(120, 60));
		selectionPane.setBorder(BorderFactory.createLoweredBevelBorder());
		grid.setConstraints(selectionPane, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(selectionPane, c);
		
		polygonsCheck = new JCheckBox(AppSettings.translate("Polygone hinzufuegen"), true);
		polygonsCheck.setToolTipText(AppSettings.translate("Anhaengen von Polygonen an Schicht ein/aus"));
		c.gridwidth = 1;
		// The three check boxes are added only when AppSettings.quality is 1. Otherwise they still
		// exist with their default of true, and the is...Selected getters report true.
		if(AppSettings.quality == 1)
			getContentPane().add(polygonsCheck, c);

		baseTinCheck = new JCheckBox(AppSettings.translate("Basis-TIN"), true);
		baseTinCheck.setToolTipText(AppSettings.translate("Basis-TIN mit einlesen"));
		c.gridwidth = 1;
		if(AppSettings.quality == 1)
			getContentPane().add(baseTinCheck, c);

		topTinCheck = new JCheckBox(AppSettings.translate("Top-TIN"), true);
		topTinCheck.setToolTipText(AppSettings.translate("Top-TIN mit einlesen"));
		c.gridwidth = GridBagConstraints.REMAINDER;
		if(AppSettings.quality == 1)
			getContentPane().add(topTinCheck, c);

		// add replaces the constraints that setConstraints stored, and c.gridwidth is 1 by then,
		// so OK and cancel share the last row.
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(okListener());
		grid.setConstraints(okButton, c);
		c.gridwidth = 1;
		getContentPane().add(okButton, c);
		// Disabled at build time, and showDialog disables it again on every opening.
		okButton.setEnabled(false);

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(cancelListener());
		grid.setConstraints(cancelButton, c);
		getContentPane().add(cancelButton, c);

		// pack sizes the dialog to its content, then a fixed 40 px is added to each dimension.
		pack();
		setSize(getWidth()+40, getHeight()+40);
		setResizable(false);

	}


	private ActionListener cancelListener()
	{
		return new LayerImportCancelListener(this);
	}

	private ActionListener addListener()
	{
		return new LayerImportAddListener(this);
	}

	private ActionListener removeListener()
	{
		return new RemoveSelectedListener2(this);
	}

	public boolean isPolygonsSelected()
	{
		return polygonsCheck.isSelected();
	}
	
	public boolean isBaseTinSelected()
	{
		return baseTinCheck.isSelected();
	}
	
	public boolean isTopTinSelected()
	{
		return topTinCheck.isSelected();
	}
	
	public String getResult()
	{
		return result;
	}

	/**
	 * Each data getter passes the file name to layerStore and returns its answer unchanged.
	 * Calling one before layerStore is set throws NullPointerException.
	 */
	public Vector getLayers(String fileName)
	{
		return layerStore.getSectionPointsByName(fileName);
	}
	
	public ProjectLoader getLayerStore()
	{
		return layerStore;
	}
	
	public Vector getSegments(String fileName)
	{
		return layerStore.getTinSections(fileName);
	}
	
	public Point3d[] getPoints(String fileName)
	{
		return layerStore.getSectionPoints(fileName);
	}

	public Point3d[] getTriangles(String fileName)
	{
		return layerStore.getTinTriangles(fileName);
	}


	/**
	 * Live vector shared with the selection list; changes here show up after the next setListData.
	 */
	public Vector getSelectedLayers()
	{
		return selectedLayers;
	}




	private ActionListener insertListener()
	{
		return new InsertSelectedListener2(this);
	}

	private ActionListener okListener()
	{
		return new OkListener7(this);
	}

	private ActionListener browseListener()
	{
		return new OpenProjectListener2(this);
	}
	
	
	/**
	 * Resets the path field to "-", empties the selection and disables OK before showing. Because
	 * the dialog is modal, this returns only once it has been hidden.
	 */
	public void showDialog()
	{
		setLocationRelativeTo(AppSettings.mainFrame);
		filePathField.setText("-");
		selectedLayers.removeAllElements();
		selectedLayers.clear();
		okButton.setEnabled(false);
		super.setVisible(true);
	}

	private ListSelectionListener selectionListener()
	{
		return new SelectionCountListener2(this);
	}
}
