/*
 * Shows the machine code computed by LicenseManager as the user ID, in a warning dialog titled
 * with the product name and "Info".
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import geometry.LicenseManager;

class UserIdListener
        implements ActionListener {
    final MainFrame owner;

    UserIdListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        AppSettings.showWarning(AppSettings.translate("User ID") + " : " + LicenseManager.computeMachineCode(),AppSettings.getProductName()+" "+AppSettings.translate("Info") );
    }
}
