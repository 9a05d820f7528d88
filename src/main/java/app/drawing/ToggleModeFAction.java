/*
 * Switches the canvas between edit mode 2 and -1 depending on zoomInButton's state. The tool
 * buttons are reset first, and then zoomInButton's own selection is set, so the reset cannot
 * override it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleModeFAction implements ActionListener {

   final MapRootPane owner;

   ToggleModeFAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.owner.zoomInButton.isSelected()) {
         this.owner.canvas.setEditMode(2);
         this.owner.resetToolButtons();
         this.owner.zoomInButton.setSelected(true);
      } else {
         this.owner.canvas.setEditMode(-1);
         this.owner.resetToolButtons();
         this.owner.zoomInButton.setSelected(false);
      }

   }
}
