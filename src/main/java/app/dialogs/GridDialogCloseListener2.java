/*
 * Hides the grid dialog when its window is closed, leaving its result value untouched.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GridDialogCloseListener2 extends WindowAdapter {
    final GridDialog the;

    GridDialogCloseListener2( GridDialog owner )
    {
    	the = owner;
    }
    
	public void windowClosing( WindowEvent e ) 
	{
	  the.setVisible( false );
	}
}
