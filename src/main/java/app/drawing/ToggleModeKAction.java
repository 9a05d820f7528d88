/*
 * Switches the canvas between edit mode 6 and -1 depending on splitPolygonButton's state. The tool
 * buttons are reset first, and then splitPolygonButton's selection is set, so the reset cannot
 * override it.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleModeKAction implements ActionListener {

   final MapRootPane owner;

   ToggleModeKAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.owner.splitPolygonButton.isSelected()) {
         this.owner.canvas.setEditMode(6);
         this.owner.resetToolButtons();
         this.owner.splitPolygonButton.setSelected(true);
      } else {
         this.owner.canvas.setEditMode(-1);
         this.owner.resetToolButtons();
         this.owner.splitPolygonButton.setSelected(false);
      }

   }
}
