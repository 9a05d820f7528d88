/*
 * Prompts for a maximum point distance, passes it to the ProfileView's renderLayers for all lines,
 * and then refreshes the display.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DensifyLinesAction implements ActionListener {
    final ProfileView view;

    DensifyLinesAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      if(view.lines.size() > 0)
      {
        String s = JOptionPane.showInputDialog(AppSettings.mainFrame, (new StringBuilder(String.valueOf(AppSettings.translate("Maximale Punkt-Distanz")))).append(" :").toString(), AppSettings.translate("Alle Linien verdichten"), 3);
        if(s != null)
        {
          try
          {
            double d = Double.parseDouble(s);
            // The "all" selector and -1 are always passed together, so an entry of 0.5 becomes
            // renderLayers(0.5, "all", -1).
            view.renderLayers(d, "all", -1);
          }
          catch(NumberFormatException numberformatexception)
          {
            System.out.println(AppSettings.translate("Fehlerhafte Zahleneingabe"));
          }
        }
        // Runs whenever lines exist, including after a cancelled dialog or a rejected number, so
        // the view is redrawn either way.
        AppSettings.hardwareKey.refreshAll();
      }
    }
}
