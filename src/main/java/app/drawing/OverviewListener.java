/*
 * On each press of the overview button, the drill panel's canvas zooms to fit its whole content,
 * which is the same action DrillPanel.refreshCanvas performs.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************************************
//* ActionListener OverviewListener
//******************************************************************************
/**
 * ActionListener OverviewListener
 */
class OverviewListener implements ActionListener {

	final DrillPanel panel;

	//******************************************************************************
	//* OverviewListener
	//******************************************************************************
	/**
	 * OverviewListener
	 */
	OverviewListener(DrillPanel panel) {
		this.panel= panel;
	}

	//******************************************************************************
	//* actionPerformed
	//******************************************************************************
	/**
	 * actionPerformed
	 */
	public void actionPerformed(ActionEvent ev) {
		// Nothing else is changed, so pan mode and the back button stay as they were.
		panel.canvas.zoomToFit();
	}

}
