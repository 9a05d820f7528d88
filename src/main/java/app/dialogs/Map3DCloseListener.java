/*
 * Hides a Map3DDialog on window close, so result keeps its value and the modal show call returns.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Map3DCloseListener extends WindowAdapter{
	final Map3DDialog owner;
	Map3DCloseListener (Map3DDialog owner) {
		super();
		this.owner = owner;
	}
	
	public void windowClosing (WindowEvent event) {
		owner.setVisible(false);
	}

}
