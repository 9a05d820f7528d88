package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to the Ok Button
 */
class OkListener implements ActionListener 
	{
		/**
		 * The dialog that OK saves and hides; status is set before saving.
		 */
		final AlveLiaDialog dialog;
		
		OkListener(AlveLiaDialog dialog)
			{
				this.dialog = dialog;
			}
		
		/**
	   * After Pressing okButton close the dialog and save all settings
	   * 
	   * @param e The event which occurred
	   */
		@Override
		public void actionPerformed(ActionEvent e) 
			{
  			// Set before saving, so status is "OK" even if saveToSettings then throws on a bad
  			// text size.
  			dialog.status = "OK";
  			dialog.saveToSettings();
  			dialog.setVisible(false);
			}
	}
