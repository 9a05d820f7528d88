/*
 * Only repaints the second profile graph of the owning view. No data is changed here.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetDataAction implements ActionListener {

   final ProfileView owner;

   ResetDataAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.secondProfileGraph.repaintNow();
   }
}
