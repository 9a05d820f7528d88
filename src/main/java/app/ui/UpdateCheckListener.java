/*
 * Asks LicenseManager for the latest version information and reports the outcome in a dialog on
 * the main frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.LicenseManager;

class UpdateCheckListener
        implements ActionListener {
    final MainFrame owner;

    UpdateCheckListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        final String[] info = LicenseManager.fetchVersionInfo();
        // "NN" in the first entry means no information was obtained, and a warning is shown. Any
        // other value that differs, ignoring case, from the version string built into this class
        // counts as new, whether it is higher or lower, and AppSettings.initialize runs before the
        // notice dialog.
        if (info[0].compareToIgnoreCase("NN") != 0) {
            if ("6.0.29 - 17 November 2015".compareToIgnoreCase(info[0]) != 0) {
                System.out.println("new version: " + info[0] + " this version: " + "6.0.29 - 17 November 2015");
                System.out.println(AppSettings.translate("Neue Version verfuegbar"));
                AppSettings.initialize();
                JOptionPane.showMessageDialog(AppSettings.mainFrame, "Version " + info[0], AppSettings.translate("Neue Version verfuegbar"),
                        1);
            } else {
                JOptionPane.showMessageDialog(AppSettings.mainFrame, AppSettings.translate("Keine neuere Version verfuegbar"), AppSettings.translate("Auf Update testen"),
                        1);
            }

        } else {
            JOptionPane.showMessageDialog(AppSettings.mainFrame, AppSettings.translate("Test auf Update nicht moeglich"), AppSettings.translate("Auf Update testen"), 2);
        }
    }
}
