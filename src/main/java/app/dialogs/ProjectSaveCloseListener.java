/*
 * Hides the save dialog when its window is closed, without changing its result field.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProjectSaveCloseListener extends WindowAdapter {
    final SaveDialog the;

    ProjectSaveCloseListener( SaveDialog owner )
    {
    	the = owner;
    }
    
	public void windowClosing( WindowEvent e ) 
	{
	  the.setVisible( false );
	}
}
