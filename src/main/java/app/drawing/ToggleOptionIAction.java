/*
 * Switches both profile graphs together between mode 3 and -1 depending on drawButton's state.
 * clearToolSelection runs before drawButton's selection is set, so the clearing cannot override
 * the button's new state.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleOptionIAction implements ActionListener {

   final ProfileView owner;

   ToggleOptionIAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      if (!this.owner.drawButton.isSelected()) {
         this.owner.profileGraph.setMode(3);
         this.owner.secondProfileGraph.setMode(3);
         this.owner.clearToolSelection();
         this.owner.drawButton.setSelected(true);
      } else {
         this.owner.profileGraph.setMode(-1);
         this.owner.secondProfileGraph.setMode(-1);
         this.owner.clearToolSelection();
         this.owner.drawButton.setSelected(false);
      }

   }
}
