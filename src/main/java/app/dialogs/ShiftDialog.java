/*
 * Modal Swing dialog for choosing one name from a combo box whose first entry is "NN", with a
 * residuals check box. updateShiftChoices, run by showDialog, refills the box with names of
 * UnitViewObject entries in AppSettings.restrictedObjects that are hidden from the legend. A
 * selection listener copies each non-null choice into selectedShift, and the OK and cancel
 * listeners set result and hide the dialog; the caller then reads getResult, getSelectedShift and
 * isResidualSelected.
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.UnitViewObject;
import app.tables.ModelBuilder;

public class ShiftDialog extends JDialog {
	

	String result= "Canceld";
	private JLabel shiftLabel;
	JButton okButton;
	Frame owner;
	JComboBox shiftComboBox=null;
	/**
	 * Matches the first combo entry; changed only by the selection listener and
	 * updateShiftChoices.
	 */
	String selectedShift="NN";
	
	
	private JCheckBox residualCheckBox;




	public ShiftDialog(Frame owner, String title) {		
		
		super(owner,title);
		
		this.owner = owner;
		

		
		// The shared ToolTipManager is process-wide, so heavyweight popups then apply to every
		// tooltip in the application.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);



		addWindowListener(new ShiftDialogWindowListener(this));
		
		setModal(true);
		
	
		
		toFront();

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		getContentPane().setLayout(gb);


		// erste Zeile:

		
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0,0,20,0);

		shiftLabel = new JLabel(AppSettings.translate("Auswahl der Schicht")+" :");
		shiftLabel.setForeground(new Color(0,0,0));
		getContentPane().add(shiftLabel, gbc);

		// zweite Zeile:


		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0,10,10,0);


		gbc.gridwidth = GridBagConstraints.REMAINDER;
		

		getContentPane().add(createShiftComboBox(), gbc);
			
		residualCheckBox = new JCheckBox(AppSettings.translate("Residuen"), false);
		residualCheckBox.setToolTipText(AppSettings.translate("Berechnen der Residuen zur Basisflaeche"));
		residualCheckBox.setForeground(new Color(0,0,0));
		// Added only when AppSettings.noGui is set; otherwise isResidualSelected returns its
		// initial false.
		if(AppSettings.noGui) {

				
			getContentPane().add(residualCheckBox, gbc);
		}
		
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		// gb.setConstraints stores a copy of gbc, and the add with gbc then replaces it, so OK and
		// Cancel share a row at gridwidth 1.
		gb.setConstraints(okButton, gbc);
		gbc.gridwidth = 1;
		getContentPane().add(okButton, gbc);
		okButton.setEnabled(true);

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		gb.setConstraints(cancelButton, gbc);
		getContentPane().add(cancelButton, gbc);
		
		pack();

	}

	
	
	
	private ActionListener createCancelListener() {

		return new ShiftDialogCancelListener(this);

	}




	public boolean isResidualSelected(){
		return residualCheckBox.isSelected();
	}



	public String getResult() {

		return result;

	}




	public String getSelectedShift() {

		return selectedShift;

	}






	JComboBox createShiftComboBox() {

		Vector shiftTxt = new Vector();
		shiftTxt.add(new String("NN"));


		
		shiftComboBox = new JComboBox(); 
		for (int i=0; i<shiftTxt.size(); i++) 
			shiftComboBox.addItem(shiftTxt.get(i))  ; 
		       
		shiftComboBox.setMaximumSize(new java.awt.Dimension(200, 25));
		shiftComboBox.setPreferredSize(new java.awt.Dimension(200, 25));
		shiftComboBox.addActionListener(new ShiftDialogSelectionListener(this));

		shiftComboBox.setToolTipText(AppSettings.translate("Auswahl der Schicht"));

		return shiftComboBox; 


	}








	private ActionListener createOkListener() {

		return new ShiftDialogOkListener(this);

	}







	/**
	 * Example: hidden units B and C with "C" chosen before give NN, B, C ending on C; with "NN"
	 * chosen before it ends on B. setSelectedItem fires an action event, so selectedShift follows.
	 */
	public void updateShiftChoices(){// nur bei geöffnetem Projekt, zeigt die Namen der nicht in der Legende sichtbaren Schichten an

		// Returns quietly until the combo box exists and ModelBuilder reports a project.
		if(shiftComboBox == null) return;
		if(ModelBuilder.getProject() == null) return;

		Vector shiftTxt= new Vector();

		for(int i=0;i<AppSettings.restrictedObjects.size();i++){
			if(AppSettings.restrictedObjects.get(i) instanceof UnitViewObject){
				UnitViewObject unit = (UnitViewObject)AppSettings.restrictedObjects.get(i);
				if(unit.isVisibleInLegend()==false){
					shiftTxt.add(unit.getName());
				}
			}
		}

		// Both the earlier entries and the earlier choice stay.
		if(shiftTxt.size()==0){ //Wert nicht zurücksetzen.
			return;
		}
		
		// Read before removeAllItems clears the box, so it can be restored below.
		String selected = (String)shiftComboBox.getSelectedItem();
		shiftComboBox.removeAllItems();
		shiftComboBox.addItem("NN");
		
		for(int i=0;i<shiftTxt.size();i++)
			shiftComboBox.addItem(shiftTxt.get(i));
		
		shiftComboBox.setSelectedItem(shiftTxt.get(0)); 
		
		for(int i=0;i<shiftTxt.size();i++){//behält die ausgewählte Schicht, sollte sie noch vorhanden sein
			if(selected.compareTo((String)shiftTxt.get(i))==0){
				shiftComboBox.setSelectedItem(shiftTxt.get(i));
				selectedShift = (String)shiftTxt.get(i);
				break;
			}
		}
	}






	/**
	 * Refreshing the choices here makes each showing reflect the current project; after packing,
	 * the dialog grows by 10 pixels each way and setVisible blocks until a listener hides it.
	 */
	public void showDialog() {
		
		this.setLocationRelativeTo(AppSettings.mainFrame);

		result = "Canceld";
		updateShiftChoices();
		okButton.setEnabled(true);

		pack();
		setPreferredSize(new Dimension(getWidth()+10, getHeight()+10));
		setSize(getWidth()+10, getHeight()+10);
			
			
		setVisible(true);

	}







}
