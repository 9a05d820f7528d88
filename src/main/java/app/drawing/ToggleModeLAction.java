/*
 * Switches the canvas between edit mode 6 and -1 depending on splitLineButton's state. The tool
 * buttons are reset first, and then splitLineButton's selection is set, so the reset cannot
 * override it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleModeLAction implements ActionListener {

   final MapRootPane owner;

   ToggleModeLAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.owner.splitLineButton.isSelected()) {
         this.owner.canvas.setEditMode(6);
         this.owner.resetToolButtons();
         this.owner.splitLineButton.setSelected(true);
      } else {
         this.owner.canvas.setEditMode(-1);
         this.owner.resetToolButtons();
         this.owner.splitLineButton.setSelected(false);
      }

   }
}
