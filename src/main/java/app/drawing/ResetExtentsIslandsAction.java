/*
 * Resets AppSettings.viewBounds, with x and y at 1.0E33 and z and w at -1.0E33, and then calls the
 * canvas's zoomOut. The reset comes first, so the canvas call sees the new bounds.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ResetExtentsIslandsAction implements ActionListener {

   final MapRootPane owner;

   ResetExtentsIslandsAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      AppSettings.viewBounds.x = 1.0E33D;
      AppSettings.viewBounds.y = 1.0E33D;
      AppSettings.viewBounds.z = -1.0E33D;
      AppSettings.viewBounds.w = -1.0E33D;
      this.owner.canvas.zoomOut();
   }
}
