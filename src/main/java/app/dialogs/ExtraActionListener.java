package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button press to the export dialog's directory chooser.
 */
class ExtraActionListener implements ActionListener
{
    final GridExportDialog the;

	ExtraActionListener( GridExportDialog owner )
	{
		the = owner;
	}

	/**
	 * Choose the destination directory
	 */
    public void actionPerformed(ActionEvent event)
   	{
     the.chooseDirectory();
   }
}
