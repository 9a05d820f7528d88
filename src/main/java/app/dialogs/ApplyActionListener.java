/*
 * Applies the dialog's current settings to its layer while the dialog stays open, and shows a wait
 * cursor on the dialog while the layer's settingsChanged call runs.
 */
package app.dialogs;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
	
	final TinLayoutDialog dialog;
	
	ApplyActionListener(TinLayoutDialog d ){
		
		this.dialog = d;
		
	}
	
	public void actionPerformed( ActionEvent m )  {
		
		
		this.dialog.currentCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR);
		this.dialog.setCursor( this.dialog.currentCursor);
		// Skipped until setLayer has supplied a layer.
		if ( this.dialog.layer != null) this.dialog.layer.settingsChanged();
		this.dialog.currentCursor = Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR);
		this.dialog.setCursor( this.dialog.currentCursor);


	}
	
}
