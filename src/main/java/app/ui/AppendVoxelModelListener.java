/*
 * Menu action handler that calls the frame's loadVoxelModel, but does nothing while
 * AppSettings.restrictFeatures is set.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class AppendVoxelModelListener implements ActionListener {
	final MainFrame owner;

	AppendVoxelModelListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (!AppSettings.restrictFeatures)
			owner.loadVoxelModel();
	}
}
