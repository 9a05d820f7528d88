package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

/**
 * Sets result to "OK" only once the range is valid; an invalid range keeps the dialog open.
 */
class VoxelSettingsOkListener implements ActionListener
{
	final VoxelSettingsDialog owner;


	VoxelSettingsOkListener(final VoxelSettingsDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		if(owner.isRangeValid()) {
			owner.result = "OK";
			owner.setVisible(false);
		} else {
			// Warns about the invalid range and keeps the dialog visible so the values can be
			// corrected.
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
            AppSettings.translate("Ungueltige Bereichsangabe"),
            AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015",
            JOptionPane.WARNING_MESSAGE);			
		}
		
	}
}
