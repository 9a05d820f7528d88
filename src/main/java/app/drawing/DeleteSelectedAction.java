package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSelectedAction implements ActionListener {

   final MapRootPane owner;

   DeleteSelectedAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      // Deletes the current items only when a selection exists.
      if (this.owner.items != null) {
         this.owner.canvas.deleteItems(this.owner.items);
      }

   }
}
