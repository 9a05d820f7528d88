package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Create Event Listener for Log Window 
 */
class LogListener implements ActionListener 
	{
		/**
		 * The owning dialog; a chosen log list is written straight into its current settings.
		 */
		final AlveLiaDialog dialog;
		
		LogListener(AlveLiaDialog dialog)
			{
				this.dialog = dialog;
			}
		
		/**
	   * Show the log window
	   * 
	   * @param e The event which occurred
	   */
		@Override
		public void actionPerformed(ActionEvent e) 
			{
				dialog.logDialog.setLocationRelativeTo(dialog.ownerDialog);
				dialog.logDialog.showDialog();
				// The result is compared by reference with the literal "OK", so it matches only
				// the same interned string instance.
				if ((dialog.logDialog.getResult() != null) && (dialog.logDialog.getResult() == "OK"))
					{
						// An empty selection clears the log settings to null instead of storing an
						// empty list.
						if (dialog.logDialog.getColumns().size() > 0)
							dialog.settings.setLogSettings(dialog.logDialog.getColumns());
            else
                dialog.settings.setLogSettings((Vector)null);
					}
				}
	}
