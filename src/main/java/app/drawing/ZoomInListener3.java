/*
 * Bound by DrillPanel to the toolbar's "Zoom+" button; each press calls zoomOut on the drill
 * panel's canvas.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//* ActionListener ZoomInListener
//******************************************************************************
/**
 * ActionListener ZoomInListener
 */
class ZoomInListener3 implements ActionListener {

	final DrillPanel panel;

	//******************************************************************************
	//* ZoomInListener
	//******************************************************************************
	/**
	 * ZoomInListener
	 */
	ZoomInListener3(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// It calls zoomOut, so it is the mirror of ZoomOutListener3, which calls zoomIn.
		panel.canvas.zoomOut();
	}

}
