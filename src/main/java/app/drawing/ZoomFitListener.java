package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the section to the part of the profile line that lies inside the current map extent.
 */
class ZoomFitListener implements ActionListener {

   final ProfileView owner;

   ZoomFitListener(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      // The visible area is read at click time, so the zoom follows the map extent current at that
      // moment.
      this.owner.profileGraph.zoomToRect(this.owner.controller.getVisibleArea());
   }
}
