/*
 * Toggles a profile view between one graph and two side-by-side graphs, using the owner's active
 * flag as the state. Each click flips the flag and undoes what the other branch set, so the button
 * icon, the split pane content, the graph overlays and the second graph's controls change
 * together.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CollapseListener implements ActionListener {
    final ProfileView owner;

    CollapseListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // Active means single view. The right side of the split is emptied and both overlays are
        // cleared, so neither graph keeps the other as overlay. The second graph's height field
        // and buttons are hidden and disabled.
        if (!owner.active) {
            owner.active = true;
            owner.multiscreenButton.setIcon(owner.fullscreenIcon);
            owner.splitPane.setRightComponent(null);
            owner.profileGraph.setOverlay((PathEditor) null);
            owner.secondProfileGraph.setOverlay((PathEditor) null);
            owner.heightField.setVisible(false);
            owner.secondOverviewButton.setVisible(false);
            owner.heightField.setEnabled(false);
            owner.secondOverviewButton.setEnabled(false);
            owner.secondZoomBackButton.setEnabled(false);
            owner.secondZoomBackButton.setVisible(false);
            owner.secondZoomOutButton.setEnabled(false);
            owner.secondZoomOutButton.setVisible(false);
        } else {
            owner.active = false;
            owner.multiscreenButton.setIcon(owner.multiscreenIcon);
            owner.splitPane.setRightComponent(owner.secondProfileGraph);
            // In split mode each graph gets the other as its overlay, which reverses the null
            // overlays set in single view.
            owner.profileGraph.setOverlay(owner.secondProfileGraph);
            owner.secondProfileGraph.setOverlay(owner.profileGraph);
            owner.heightField.setEnabled(true);
            // The divider is placed at half only after the second graph is back in the split,
            // giving both graphs equal space.
            owner.splitPane.setDividerLocation(.5);
            owner.secondOverviewButton.setEnabled(true);
            owner.heightField.setVisible(true);
            owner.secondOverviewButton.setVisible(true);
            owner.secondZoomBackButton.setEnabled(true);
            owner.secondZoomBackButton.setVisible(true);
            owner.secondZoomOutButton.setEnabled(true);
            owner.secondZoomOutButton.setVisible(true);
        }
    }
}
