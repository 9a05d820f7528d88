/*
 * Sets the legend gradient from the owner's three profile colours over the range from bounds.m20
 * to bounds.m21, then shows the legend frame.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPanelAction implements ActionListener {
    final TinViewObject owner;

    ShowPanelAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       owner.legendPanel.setGradient(owner.settings.getProfileColor1(),owner.settings.getProfileColor2(),owner.settings.getProfileColor3(),owner.bounds.m20,owner.bounds.m21);

       owner.legendFrame.setVisible(true);
	}
}
