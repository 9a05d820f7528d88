/*
 * Runs the license dialog and unlocks the restricted menu features when the license check passes.
 * An "OK" result first sets AppSettings.restrictFeatures; the key "NN" then leaves the program in
 * demo mode. Otherwise MainFrame.checkMemory returns a flag. A positive flag enables the menus and
 * clears restrictFeatures, while zero or a negative value shows an error list and leaves features
 * restricted.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import app.core.AppSettings;
import app.dialogs.LicenseDialog;

class LicenseListener
        implements ActionListener {
    final MainFrame owner;
    /**
     * The menu and the two entries passed in are used only to remove those entries when the flag
     * is 12000.
     */
    private final JMenu menu;
    private final JMenuItem item;
    private final JMenuItem otherItem;

    LicenseListener(MainFrame owner, JMenu menu,
                         JMenuItem item, JMenuItem otherItem) {
        this.owner = owner;
        this.menu = menu;
        this.item = item;
        this.otherItem = otherItem;
    }

    public void actionPerformed(ActionEvent event) {
        LicenseDialog licenseDialog = new LicenseDialog(AppSettings.hardwareKey);
        licenseDialog.show();
        // A null result means the dialog was closed without a choice; nothing changes.
        if (licenseDialog.getResult() == null) {
            return;
        }
        if (licenseDialog.getResult().compareTo("OK") == 0) {
            // Features stay restricted by default; only the positive-flag branch below clears
            // this.
            AppSettings.restrictFeatures = true;
            if (licenseDialog.getKey().compareTo("NN") == 0) {
                System.out.println("No licence - switch to demo mode");
                AppSettings.restrictFeatures = true;
                return;
            }
            long flag = MainFrame.checkMemory();
            if (flag > 0L) {
                // The flags 12000 and 13000 show the success message; any other positive value,
                // such as 30, is shown after the remaining-days text.
                if ((flag == 12000L) || (flag == 13000L)) {
                    AppSettings.showWarning(AppSettings.translate("Lizenzierung erfolgreich"),
                            AppSettings.getProductName() + " " + AppSettings.translate("Info"));
                } else {
                    AppSettings.showWarning(AppSettings.translate("Verbleibende Laufzeit in Tagen") + " " + flag, AppSettings.getProductName() + " " + AppSettings.translate("Info"));
                }

                // Only for 12000 are both entries taken out of the menu.
                if (flag == 12000L) {
                    this.menu.remove(this.item);
                    this.menu.remove(this.otherItem);
                }
                owner.exportMenu2.setEnabled(true);
                owner.toolsMenu.setEnabled(true);
                owner.gridMenuItem.setEnabled(true);
                owner.modelMenuItem.setEnabled(true);
                owner.saveMenuItem.setEnabled(true);
                owner.digitalMapItem.setEnabled(true);
                owner.boreholeItem.setEnabled(true);
                owner.profileMenuItem.setEnabled(true);
                owner.sectionMenuItem.setEnabled(true);
                owner.pointSetMenuItem.setEnabled(true);
                owner.exitItem.setEnabled(true);
                owner.faultMenuItem.setEnabled(true);
                owner.horizontalSectionItem.setEnabled(true);
                owner.filterMenuItem.setEnabled(true);
                owner.computeHorizontalSectionItem.setEnabled(true);
                owner.commonLayerBottomItem.setEnabled(true);
                owner.galmeliaMenuItem.setEnabled(true);
                // Cleared last, after every menu item has been enabled.
                AppSettings.restrictFeatures = false;
            } else {
                // Reached when checkMemory returns zero or a negative value.
                AppSettings.showWarningList(new String[]{
                        AppSettings.translate("Lizenzierung nicht moeglich"),
                        AppSettings.translate("Ungueltiger Benutzername oder Schluessel"),
                        AppSettings.translate("Bitte die Eingabe ueberpruefen")},
                        AppSettings.getProductName() + " " + AppSettings.translate("Info"));
            }
        }
    }
}
