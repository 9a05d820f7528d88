package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.SrtmLoader;
import geometry.FileDialogs;

/**
 * Loads an SRTM-1 Digital Height Model file and converts it to UTM.
 * Handles the Convert SRTM-1 menu action.
 */
class Srtm1ToUtmListener implements ActionListener
{
  final MainFrame frame;

  Srtm1ToUtmListener(MainFrame frame)
  {
     this.frame=frame;
  }

  /**
   * Shows a file-open dialog for the SRTM-1 DEM file and converts it.
   * A warning is shown when the conversion fails.
   * @param e The action performed event.
   */
  public void actionPerformed(ActionEvent e)
  {
     // filters and exten run in parallel: entry i of filters labels extension i of exten.
     final Vector filters=new Vector();
     final Vector exten=new Vector();
     // The label is translated but the extension is not, since it has to match file names.
     filters.add(new java.lang.String(AppSettings.translate("SRTM-1 file *.hgt")));
     exten.add(new java.lang.String("hgt"));
     // Returns null on cancel, and then nothing is converted.
     final String name=FileDialogs.openFile(
       AppSettings.translate("SRTM-1 Daten nach UTM konvertieren"),filters,exten,AppSettings.hardwareKey);
     // done stays false on cancel, yet no warning is shown, because the check sits inside the name
     // test.
     boolean done=false;
     if(name!=null)
     {
        try
        {
           // The 1 selects SRTM-1 resolution; this differs from the SRTM-3 handler only in this
           // value and the texts.
           done=SrtmLoader.convertFile(name,1);
           if(!done)
           {
              // The warning has the same owner and title as the file dialog, so it appears over
              // the same window.
              JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                 AppSettings.translate("Konvertierung fehlgeschlagen"),
                 AppSettings.translate("SRTM-1 Daten nach UTM konvertieren"),
                 JOptionPane.WARNING_MESSAGE);
           }
        }
        catch(Exception fex)
        {
          // Exceptions are only printed, so the user gets no warning for them.
          fex.printStackTrace();
        }
     }
  }
}
