package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to the ApplyButton Button 
 */
class ApplyListener implements ActionListener 
	{
		/**
		 * The dialog that Apply saves and refreshes; unlike OK, it stays open.
		 */
		final AlveLiaDialog dialog;
  
		ApplyListener(AlveLiaDialog dialog)
			{
				this.dialog = dialog;
			}
		
		/**
	   * Do not close the dialog
	   * 
	   * @param e The event which occurred
	   */
		@Override
		public void actionPerformed(ActionEvent e) 
			{
				// Anwenden der Einstellungen
				dialog.saveToSettings();
				// The callback runs before the view is refreshed, so a refresh sees what the
				// callback changed.
				if (dialog.callback != null) dialog.callback.execute();
				if (dialog.view != null)  dialog.view.settingsChanged();				
			}
	}
