/*
 * Forwards the browse button's click to the grid dialog's chooseGridFile, which picks and shows
 * the save path.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GridDialogBrowseListener implements ActionListener
{
    final GridDialog the;

	GridDialogBrowseListener( GridDialog owner )
	{
		the = owner;
	}

    /**
	 * Call the chooser
	 */
    public void actionPerformed( ActionEvent event )
   	{
 	  the.chooseGridFile();
  	}   
}
