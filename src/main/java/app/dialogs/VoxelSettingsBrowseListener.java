/*
 * Forwards the browse click to the owner's chooseFile, which runs the save chooser and updates the
 * path and OK state.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VoxelSettingsBrowseListener implements ActionListener
{
	final VoxelSettingsDialog owner;


	VoxelSettingsBrowseListener(final VoxelSettingsDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.chooseFile();

	}
}
