/*
 * Forwards the button press to the owning export dialog's chooseDirectory, which does all the work
 * of picking the destination.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridDirectoryListener implements ActionListener
{
    final GridExportDialog the;

	GridDirectoryListener( GridExportDialog owner )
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
