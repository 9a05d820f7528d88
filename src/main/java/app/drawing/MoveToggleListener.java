/*
 * Toggles pan mode on the drill panel's canvas each time its button is pressed. The canvas mode,
 * the panel's moveMode flag and the button's selected state are changed together so that they stay
 * in step.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//* ActionListener MoveToggleListener
//******************************************************************************
/**
 * ActionListener MoveToggleListener
 */
class MoveToggleListener implements ActionListener  {

	final DrillPanel panel;

	//******************************************************************************
	//* MoveToggleListener
	//******************************************************************************
	/**
	 * MoveToggleListener
	 */
	MoveToggleListener(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// The canvas mode alternates between 1 while moving is on and -1 while it is off, and
		// moveMode tells which of the two is current.
		if (panel.moveMode) {
			panel.canvas.setMode(-1);
			panel.moveMode= false;
			panel.moveButton.setSelected(false);
		} else {
			panel.canvas.setMode(1);
			panel.moveMode= true;
			panel.moveButton.setSelected(true);
		}
	}

}
