/*
 * Gives mouse feedback on the map pane: the default cursor (0) on entering and on release, a
 * crosshair (1) while a button is pressed, and keyboard focus to the canvas on a click.
 */
package app.drawing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CursorFeedbackAdapter extends MouseAdapter {

   final MapRootPane owner;

   CursorFeedbackAdapter(MapRootPane owner) {
      this.owner = owner;
   }

   public void mouseEntered(final MouseEvent event) {
      this.owner.setCursor(Cursor.getPredefinedCursor(0));
   }

   /**
    * Leaving does nothing, so whichever cursor was set last remains.
    */
   public void mouseExited(final MouseEvent event) {
   }

   public void mouseClicked(final MouseEvent event) {
      // Focus goes to the canvas so that later key events reach it.
      this.owner.canvas.requestFocus();
   }

   public void mousePressed(final MouseEvent event) {
      this.owner.setCursor(Cursor.getPredefinedCursor(1));
   }

   public void mouseReleased(final MouseEvent event) {
      this.owner.setCursor(Cursor.getPredefinedCursor(0));
   }
}
