/*
 * Menu action handler that calls the frame's addVoxelModel, but does nothing while
 * AppSettings.restrictFeatures is set.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class AddVoxelModelListener implements ActionListener {
	final MainFrame owner;

	AddVoxelModelListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!AppSettings.restrictFeatures)
			owner.addVoxelModel();
	}
}
