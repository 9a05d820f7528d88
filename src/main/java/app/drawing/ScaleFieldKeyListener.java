/*
 * Handles Enter in the scale text field. Text that parses to a value from 0.1 to 10000 becomes the
 * profile view's exaggeration. When an object is selected, the second profile graph's zoom is then
 * set to that exaggeration.
 */
package app.drawing;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class ScaleFieldKeyListener implements KeyListener {

   final ProfileView owner;

   ScaleFieldKeyListener(ProfileView owner) {
      this.owner = owner;
   }

   public void keyPressed(KeyEvent evt) {
      JTextField scaleField = (JTextField) evt.getSource();
      // Key code 10 is KeyEvent.VK_ENTER; every other key is ignored.
      if (evt.getKeyCode() == 10) {
         try {
            float value = Float.parseFloat(scaleField.getText());
            // A value outside the range keeps the previous exaggeration and selects the text so
            // the user can retype it.
            if (value < 0.1D || value > 10000.0F) {
               scaleField.requestFocus();
               scaleField.selectAll();
            } else {
               this.owner.exaggeration = value;
            }

            // This step also runs after a rejected value, in which case it reapplies the unchanged
            // exaggeration.
            if (this.owner.selectedObject != null) {
               this.owner.secondProfileGraph.setZoom(this.owner.exaggeration);
            }
         } catch (NumberFormatException ex) {
            scaleField.requestFocus();
            scaleField.selectAll();
         }
      }

   }

   public void keyReleased(KeyEvent keyEvent) {
   }

   public void keyTyped(KeyEvent keyEvent) {
   }
}
