/*
 * Switches the canvas between edit mode 5 and -1 depending on editButton's state. The tool buttons
 * are reset first, and then editButton's selection is set, so the reset cannot override it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleModeMAction implements ActionListener {

   final MapRootPane owner;

   ToggleModeMAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.owner.editButton.isSelected()) {
         this.owner.canvas.setEditMode(5);
         this.owner.resetToolButtons();
         this.owner.editButton.setSelected(true);
      } else {
         this.owner.canvas.setEditMode(-1);
         this.owner.resetToolButtons();
         this.owner.editButton.setSelected(false);
      }

   }
}
