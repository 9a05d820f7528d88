/*
 * Cancel handler: stores the cancel result and hides the dialog, which ends a modal showDialog
 * call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayerImportCancelListener implements ActionListener
{
	final LayerImportDialog owner;


	LayerImportCancelListener(final LayerImportDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.result = "Canceld";
		owner.setVisible(false);

	}
}
