package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.SrtmLoader;
import geometry.FileDialogs;

/**
 * Loads an SRTM-3 Digital Height Model file and converts it to UTM.
 * Handles the Convert SRTM-3 menu action.
 */
class Srtm3ToUtmListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   Srtm3ToUtmListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Shows a file-open dialog for the SRTM-3 DEM file and converts it.
    * A warning is shown when the conversion fails.
    * @param e The action performed event.
    */

   public void actionPerformed(ActionEvent e)
   {
      // filters and exten run in parallel: entry i of filters labels extension i of exten.
      final Vector filters=new Vector();
      final Vector exten=new Vector();
      // Only the label is translated; the extension hgt is matched against file names as it
      // stands.
      filters.add(new java.lang.String(AppSettings.translate("SRTM-3 file *.hgt")));
      exten.add(new java.lang.String("hgt"));
      // Returns null when the dialog is cancelled; the conversion below then does not run.
      final String name=FileDialogs.openFile(
        AppSettings.translate("SRTM-3 Daten nach UTM konvertieren"),filters,exten,AppSettings.hardwareKey);
      // On cancel done stays false, but the warning never runs, because it sits inside the name
      // check.
      boolean done=false;
      if(name!=null)
      {
         try
         {
           // The 3 selects SRTM-3 resolution. A false result gives a warning, while an exception
           // is only printed.
           done=SrtmLoader.convertFile(name,3);
           if(!done)
           {
              // The dialog is owned by AppSettings.hardwareKey, the same owner passed to the file
              // dialog.
              JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                 AppSettings.translate("Konvertierung fehlgeschlagen"),
                 AppSettings.translate("SRTM-3 Daten nach UTM konvertieren"),
                 JOptionPane.WARNING_MESSAGE);
           }
         }
         catch(Exception fex)
         {
            // Exceptions skip the warning dialog and appear only on the console.
            fex.printStackTrace();
         }
      }
   }
}
