/*
 * Bound by DrillPanel to the toolbar's "Zoom-" button; each press calls zoomIn on the drill
 * panel's canvas.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//* ActionListener ZoomOutListener
//******************************************************************************
/**
 * ActionListener ZoomOutListener
 */
class ZoomOutListener3 implements ActionListener {

	final DrillPanel panel;

	//******************************************************************************
	//* ZoomOutListener
	//******************************************************************************
	/**
	 * ZoomOutListener
	 */
	ZoomOutListener3(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// It calls zoomIn, so it is the mirror of ZoomInListener3, which calls zoomOut.
		panel.canvas.zoomIn();
	}

}
