/*
 * Switches both profile graphs together between mode 1 and -1 depending on moveButton's state.
 * clearToolSelection runs before moveButton's selection is set, so the clearing cannot override
 * the button's new state.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleOptionJAction implements ActionListener {

   final ProfileView owner;

   ToggleOptionJAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (!this.owner.moveButton.isSelected()) {
         this.owner.profileGraph.setMode(1);
         this.owner.secondProfileGraph.setMode(1);
         this.owner.clearToolSelection();
         this.owner.moveButton.setSelected(true);
      } else {
         this.owner.profileGraph.setMode(-1);
         this.owner.secondProfileGraph.setMode(-1);
         this.owner.clearToolSelection();
         this.owner.moveButton.setSelected(false);
      }

   }
}
