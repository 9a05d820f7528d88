/*
 * Asks for a preferred point distance and passes it to AppSettings.hardwareKey.smoothLines; a
 * cancelled dialog makes no call.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class SmoothLinesListener
        implements ActionListener {
    final MainFrame owner;

    SmoothLinesListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String answer =
                (String) JOptionPane.showInputDialog(AppSettings.mainFrame,
                        AppSettings.translate("Bevorzugte Punkt-Distanz") + " :", AppSettings.translate("Linien glaetten"),
                        3);
        if (answer != null) {
            // Text such as "1e3" also parses and is passed on as parsed. Input that fails to parse
            // is only reported on the console, and smoothLines is not called.
            try {
                double dist = Double.parseDouble(answer);
                AppSettings.hardwareKey.smoothLines(dist);
            } catch (NumberFormatException ex) {
                System.out.println(AppSettings.translate("Fehlerhafte Zahleneingabe"));
            }
        }
    }
}
