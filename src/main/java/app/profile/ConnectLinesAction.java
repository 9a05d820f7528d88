/*
 * Asks the user for a maximum point distance, joins all line segments of a ProfileView with it,
 * and then refreshes the display.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class ConnectLinesAction implements ActionListener {
    final ProfileView view;

    ConnectLinesAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // When the view holds no lines, no dialog is shown and no refresh runs.
      if(view.lines.size() > 0)
      {
        String s = JOptionPane.showInputDialog(AppSettings.mainFrame, (new StringBuilder(String.valueOf(AppSettings.translate("Maximale Punkt-Distanz")))).append(" :").toString(), AppSettings.translate("Linien verbinden"), 3);
        if(s != null)
        {
          try
          {
            // parseDouble accepts surrounding blanks, so " 2.5 " gives 2.5; an empty or
            // non-numeric entry goes to the catch and is only logged, and the refresh below still
            // runs, as it does after a cancelled dialog.
            double d = Double.parseDouble(s);
            view.joinSegments(d, "all");
          }
          catch(NumberFormatException numberformatexception)
          {
            System.out.println(AppSettings.translate("Fehlerhafte Zahleneingabe"));
          }
        }
        AppSettings.hardwareKey.refreshAll();
      }
    }
}
