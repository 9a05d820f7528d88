/*
 * Shows the save-image dialog, computes the profile image size for the chosen scale, and rejects
 * sizes that are missing, too large or too small, each with a warning message (type 2). Otherwise
 * it renders the profile at that scale and writes it to the chosen path through ImageSaver.
 */
package app.drawing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.dialogs.SaveImageDialog;
import app.resources.ImageSaver;

class SaveImageAction implements ActionListener {

   final ProfileView owner;

   SaveImageAction(ProfileView owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      float noScale = 1.0E33F;
      SaveImageDialog saveImageDialog = new SaveImageDialog(AppSettings.hardwareKey, AppSettings.translate("Bild speichern"));
      saveImageDialog.showDialog();
      if (saveImageDialog.getResult() != null && saveImageDialog.getResult() == "OK") {
         float scale = saveImageDialog.getScale();
         Dimension imageSize = this.owner.profileGraph.getImageSize(scale);
         // A null size means the graph could not give a size for this scale, so the user is warned
         // and nothing is saved.
         if (imageSize == null) {
            JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                    AppSettings.translate("Bilderstellung nicht moglich"),
                    AppSettings.translate("Kein Profil vorhanden"), 2);
            return;
         }

         // Both factors are cast to long before multiplying, so large sizes cannot overflow int.
         // For example, 8000 × 7000 = 56,000,000 pixels exceeds the 50,000,000 limit and is
         // refused.
         long size = (long) imageSize.width * (long) imageSize.height;
         if (size > 50000000L) {
            JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                    AppSettings.translate("Bild wird zu gross - Masstab anpassen"),
                    AppSettings.translate("Bildgroesse") + " : " + Integer.toString(imageSize.width) + " * " + Integer.toString(imageSize.height) + " Pixel", 2);
            return;
         }

         // Either dimension alone can trigger this warning. For example, 400 × 600 is refused
         // because the width is below 410.
         if (imageSize.width < 410 || imageSize.height < 210) {
            JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                    AppSettings.translate("Bild wird zu klein "),
                    AppSettings.translate("Bildbreite") + " " + Long.toString((long) imageSize.width) + " " + "Hoehe" + " " + Long.toString((long) imageSize.height), 2);
            return;
         }

         // A scale at or above 1.0E32 ends the action silently, with no message and no file.
         if (scale < 1.0E32F) {
            String fileName = saveImageDialog.getSavedPath();
            // A null path skips saving without a message.
            if (fileName != null) {
               ImageSaver.saveImage(this.owner.renderImage(scale), fileName);
            }
         }
      }

   }
}
