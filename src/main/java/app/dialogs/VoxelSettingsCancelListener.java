/*
 * Cancel handler: stores the cancel result and hides the dialog; the chosen path and the entered
 * values stay as they are.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VoxelSettingsCancelListener implements ActionListener
{
	final VoxelSettingsDialog owner;


	VoxelSettingsCancelListener(final VoxelSettingsDialog owner)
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
