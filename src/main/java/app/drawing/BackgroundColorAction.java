/*
 * Opens a colour chooser and applies the chosen colour as the background of both profile graphs in
 * the owning view.
 */
package app.drawing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;

class BackgroundColorAction implements ActionListener {

   Color currentColor;
   Color lastColor;
   final ProfileView owner;

   BackgroundColorAction(ProfileView owner) {
      this.owner = owner;
      // currentColor is replaced by the dialog result before it is read, so only lastColor's
      // initial value affects what the user first sees.
      this.currentColor = Color.white;
      this.lastColor = Color.lightGray;
   }

   public void actionPerformed(ActionEvent e) {
      this.currentColor = JColorChooser.showDialog(AppSettings.hardwareKey, AppSettings.translate("Auswahl der Hintergrund-Farbe"), this.lastColor);
      // Cancelling the chooser returns null, which leaves both graphs and lastColor as they were.
      if (this.currentColor != null) {
         this.lastColor = this.currentColor;
         this.owner.profileGraph.setBackgroundColor(this.currentColor);
         this.owner.secondProfileGraph.setBackgroundColor(this.currentColor);
      }

   }
}
