/*
 * Opens the manual PDF, named after the translated word "Handbuch" plus ".pdf", with the operating
 * system's default handler.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import geometry.FeatureFlags;

class ManualListener
        implements ActionListener {
    final MainFrame owner;

    ManualListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        String pdfname = AppSettings.translate("Handbuch") + ".pdf";
        try {
            // On macOS the file goes to "open", elsewhere to cmd's start command; the name is
            // relative to the working directory, and launch failures only print a stack trace.
            if (FeatureFlags.isMac()) {
                Runtime.getRuntime().exec("open " + pdfname);
            } else {
                Runtime.getRuntime().exec("cmd /c start " + pdfname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
