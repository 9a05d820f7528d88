/*
 * Makes the three display mode check boxes of SurfaceDialog act as one radio group, so
 * applySettings finds a single mode selected.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ModeSelectListener implements ActionListener
{

	final SurfaceDialog dialog;
    
	ModeSelectListener( SurfaceDialog dialog )
	{
		this.dialog = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{

		// Only the clicked mode check box stays selected.
		dialog.heightCheckBox.setSelected(false);
		dialog.directionCheckBox.setSelected(false);
		dialog.gradientCheckBox.setSelected(false);

		// Selecting the source again also undoes the toggle when an already checked box is
		// clicked, so a click never leaves all three unchecked.
		JCheckBox source = (JCheckBox) e.getSource(); 
		source.setSelected(true);
	}
}
