/*
 * Passes the item selected in the layer combo box to the profile graph as its path name.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileSelectAction implements ActionListener {

   final ProfileView owner;

   ProfileSelectAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      // An empty combo box yields null, so the graph keeps its current path. The cast expects
      // String items.
      if (this.owner.layerComboBox.getSelectedItem() != null) {
         this.owner.profileGraph.setPathName((String) this.owner.layerComboBox.getSelectedItem());
      }

   }
}
