/*
 * Commits the first profile graph's current line and fits its view while the global busy flag is
 * set. It then repaints the 2D view panel and clears the 3D panel's settings. Busy is switched on
 * first and off last, so the whole sequence runs under it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RunLayoutListener implements ActionListener {
    final ProfileView owner;

    RunLayoutListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        AppSettings.hardwareKey.setBusy(true);
        owner.profileGraph.commitLine();
        owner.profileGraph.fitView();
        AppSettings.hardwareKey.getView2DPanel().getViewPanel().repaintView();
        AppSettings.hardwareKey.getView3DPanel().getSettings().clear();
        AppSettings.hardwareKey.setBusy(false);
    }
}
