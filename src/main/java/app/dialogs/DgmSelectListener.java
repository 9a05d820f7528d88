/*
 * Lets the user pick the terrain surface from AppSettings.restrictedObjects. Grids whose grid
 * source has a source set, and TINs with TIN data, are offered by name in an option dialog. The
 * chosen name goes into the dialog's dgmField, and the matching object becomes the selected
 * object. With no such surface an error message is shown instead.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.ViewObject;

class DgmSelectListener implements ActionListener {
	final GvsSettingsDialog dialog;
	
	DgmSelectListener(GvsSettingsDialog dialog) {
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// With no object list nothing happens, not even the error message.
		if (AppSettings.restrictedObjects==null)return;
		Vector names=new Vector();
		for (int i=0;i<AppSettings.restrictedObjects.size();i++){				
			if (AppSettings.restrictedObjects.get(i) instanceof ContourGridView){
				ContourGridView grid=(ContourGridView)(AppSettings.restrictedObjects.get(i));
				if (grid.getGridSource()!=null && grid.getGridSource().getSource()!=null){
					names.add(grid.getName());
				}
			}
			if (AppSettings.restrictedObjects.get(i) instanceof TinViewObject){
				TinViewObject tinObject=(TinViewObject)(AppSettings.restrictedObjects.get(i));
				if (tinObject.getTinData()!=null){
					names.add(tinObject.getName());
				}
			}		
		}	
		if (names.size()>0){
		String selectedValue=null;
		String[] possibleValues=null;
			possibleValues = new String[names.size()];
			for (int addsize=0;addsize<names.size();addsize++) possibleValues[addsize]=(String)names.get(addsize);
		   // The first name is preselected; the option dialog returns null when the user cancels,
		   // which leaves everything unchanged.
		   selectedValue = (String)JOptionPane.showInputDialog(dialog.dgmButton,AppSettings.translate("Name des Grids oder des TINs ?"),AppSettings.translate("Auswahl der DGM-Flaeche"),JOptionPane.PLAIN_MESSAGE,null,possibleValues, possibleValues[0]);		   
		  if (selectedValue!=null) {
			  dialog.dgmField.setText(selectedValue);
			  // Stops at the first object whose name equals the choice ignoring case; that object
			  // becomes selected only if it is a grid or TIN, and with duplicate names the
			  // earliest wins.
			  for (int s=0;s<AppSettings.restrictedObjects.size();s++){
				  if ((((ViewObject)AppSettings.restrictedObjects.get(s)).getName()).compareToIgnoreCase(selectedValue)==0){
					  if (AppSettings.restrictedObjects.get(s) instanceof ContourGridView)AppSettings.setSelectedObject((ViewObject)AppSettings.restrictedObjects.get(s));
					  if (AppSettings.restrictedObjects.get(s) instanceof TinViewObject)AppSettings.setSelectedObject((ViewObject)AppSettings.restrictedObjects.get(s));
					   break;
				  }
				}
			  }
		}
		else {
			JOptionPane.showMessageDialog(dialog.dgmButton, AppSettings.translate("Keine Oberflaechen vorhanden"),AppSettings.translate("DGM-Flaeche auswaehlen"),javax.swing.JOptionPane.ERROR_MESSAGE);
			}
	}
}
