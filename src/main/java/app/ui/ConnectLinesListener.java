/*
 * Asks for a maximum point distance and passes it to AppSettings.hardwareKey.connectLines;
 * cancelling the dialog makes no call.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class ConnectLinesListener
        implements ActionListener {
    final MainFrame owner;

    ConnectLinesListener(MainFrame owner) {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent event) {
        String answer =
                (String)JOptionPane.showInputDialog(AppSettings.mainFrame,
                        AppSettings.translate("Maximale Punkt-Distanz")+" :",AppSettings.translate("Linien verbinden"),3);
        if (answer!=null){
            // Double.parseDouble accepts input like "2.5" but rejects "2,5" or empty text. A
            // rejected entry only prints a message to the console, with no dialog and no call.
            try{
                double dist=Double.parseDouble(answer);
                AppSettings.hardwareKey.connectLines(dist);
            }
            catch(NumberFormatException ex){
                System.out.println(AppSettings.translate("Fehlerhafte Zahleneingabe"));
            }
        }
    }
}
