/*
 * Renders the profile view with renderFitImage(2048) and sends the image to ImagePrinter's print
 * dialog. When rendering returns null, no dialog appears.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import geometry.ImagePrinter;

class ExportImageLargeAction implements ActionListener {

   final ProfileView owner;

   ExportImageLargeAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      BufferedImage bufimage = this.owner.renderFitImage(2048);
      if (bufimage != null) {
         new ImagePrinter(bufimage).printWithDialog();
      }

   }
}
