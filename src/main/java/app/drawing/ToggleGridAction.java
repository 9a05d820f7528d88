/*
 * Sets the profile view's overview mode to the opposite of infoButton's selected state: selected
 * turns it off, unselected turns it on.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleGridAction implements ActionListener {

   final ProfileView owner;

   ToggleGridAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (this.owner.infoButton.isSelected()) {
         this.owner.setOverviewMode(false);
      } else {
         this.owner.setOverviewMode(true);
      }

   }
}
