/*
 * Button handler that calls zoomOutFast on the owner's second profile graph each time the action
 * fires.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewListener implements ActionListener {
    final ProfileView owner;

    ViewListener(ProfileView owner1) {
        owner = owner1;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.secondProfileGraph.zoomOutFast();
    }
}
