package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to the Cancel Button and reload the saved settings
 */
class CancelListener implements ActionListener 
	{
		final AlveLiaDialog dialog;
		
		CancelListener(AlveLiaDialog dialog)
			{
				this.dialog = dialog;
			}

		/**
	   * Reload the saved settings
	   * 
	   * @param e The event which occurred
	   */
		@Override
		public void actionPerformed(ActionEvent e) 
			{
				// Cancel restores the fields from savedSettings; since that is the same object as
				// settings, earlier Apply results are kept.
				dialog.status = "Canceld";
				// This if has an empty body, so the reload below runs even when savedSettings is
				// null.
				if (dialog.savedSettings != null);
				dialog.loadSettings(dialog.savedSettings);
				dialog.setVisible(false);
			}
	}
