package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteSelectedAction implements ActionListener {

   final MapRootPane owner;

   DeleteSelectedAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      // Adds the pending polygons to the edited layer, only when there are some.
      if (app.core.AppSettings.plgFiles != null) {
         this.owner.canvas.addObjects(app.core.AppSettings.plgFiles);
      }

   }
}
