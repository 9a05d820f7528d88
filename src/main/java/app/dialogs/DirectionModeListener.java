/*
 * Makes the height, gradient and direction check boxes act as one exclusive group.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class DirectionModeListener implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	DirectionModeListener(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m)  {
		
		// All three are cleared and then the source is reselected, so clicking the box that is
		// already selected leaves it selected.
		this.dialog.heightCheckBox.setSelected(false);
		this.dialog.directionCheckBox.setSelected(false);
		this.dialog.gradientCheckBox.setSelected(false);
		
		JCheckBox source = (JCheckBox)m.getSource();
		
		source.setSelected(true);
		
	} 	
}
