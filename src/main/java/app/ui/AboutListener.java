/*
 * Action that prints the Java version and shows the about dialog, requesting garbage collection
 * just before.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.dialogs.AboutDialog;
import app.core.AppSettings;

class AboutListener
        implements ActionListener {
    final MainFrame owner;

    AboutListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        System.out.println("Java version = " + System.getProperty("java.version"));
        // The dialog is built once and kept on the owner, so later clicks reuse it.
        if (owner.aboutDialog == null) {
            owner.aboutDialog = new AboutDialog(AppSettings.hardwareKey);
        }
        System.gc();
        owner.aboutDialog.showInfo();
    }
}
