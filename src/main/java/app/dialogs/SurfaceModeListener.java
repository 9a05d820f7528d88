/*
 * Stops the area and flat check boxes from being selected together. Selecting either one clears
 * the other, and deselecting one can leave both clear.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class SurfaceModeListener implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	SurfaceModeListener(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		 // Both boxes share this listener, so the event source tells which one was clicked.
		 JCheckBox source = (JCheckBox)m.getSource();
	     
		 if ( source == this.dialog.areaCheckBox ) {
			
			if ( this.dialog.areaCheckBox.isSelected() ) this.dialog.flatCheckBox.setSelected(false);
	     }
	
	     if ( source == this.dialog.flatCheckBox ) {
		
	    	 if ( this.dialog.flatCheckBox.isSelected() ) this.dialog.areaCheckBox.setSelected(false);
	    	 	
	     }
	}
}
