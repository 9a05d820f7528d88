/*
 * Hides the voxel dialog when its window is closed, without touching result, so the caller sees
 * the last stored result.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class VoxelSettingsWindowListener extends WindowAdapter 
{
	final VoxelSettingsDialog owner;

	VoxelSettingsWindowListener(final VoxelSettingsDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent event) 
	{
		owner.setVisible(false);
	}
}
