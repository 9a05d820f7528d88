/*
 * When the back-view button is pressed, the drill panel's canvas pops its saved view state.
 * DrillPanel enables and disables that button through setBackEnabled.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//* ActionListener ViewBackListener
//******************************************************************************
/**
 * ActionListener ViewBackListener
 */
class ViewBackListener implements ActionListener {

	final DrillPanel panel;

	//******************************************************************************
	//* ViewBackListener
	//******************************************************************************
	/**
	 * ViewBackListener
	 */
	ViewBackListener(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// The canvas handles the empty-stack case itself; this listener does not check it or
		// disable the button.
		panel.canvas.popState();
	}

}
