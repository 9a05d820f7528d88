/*
 * Renders the map pane to a 4096-pixel image with the flags false and true, and passes it to
 * ImagePrinter's print dialog. A null image skips printing.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import geometry.ImagePrinter;

class ExportImageHighResAction implements ActionListener {

   final MapRootPane owner;

   ExportImageHighResAction(MapRootPane owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      BufferedImage bufimage = this.owner.renderImage(4096, false, true);
      if (bufimage != null) {
         new ImagePrinter(bufimage).printWithDialog();
      }

   }
}
