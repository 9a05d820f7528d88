/*
 * Writes a backup copy of the current project each time the thread runs. It returns at once in
 * standard mode, logs a timestamped line to the console, adjusts display flags on every unit view
 * in AppSettings.restrictedObjects, and then hands that same list to the owning MainFrame for
 * saving.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AppSettings;
import app.profile.UnitViewObject;

class BackupThread
        extends Thread {
    final MainFrame owner;

    BackupThread(MainFrame owner) {
        super();
        this.owner = owner;

    }

    public void run() {
        if (AppSettings.isStandard) {
            return;
        }
        // The directory string and the file name are joined directly, so the backup lands inside
        // the directory only if the returned path ends with a separator. Every run reuses the same
        // file name.
        String backupDirectory = AppSettings.getUserDataDir();
        String filename = backupDirectory + "BackUp.gsipr";
        Date now;
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        now = new Date(System.currentTimeMillis());
        String s = dateFormatter.format(now);
        System.out.println("Backup at " + s + " " + filename);
        // Only the first display flag depends on quality: it is true when quality is 1 and false
        // otherwise. The other two flags are always true.
        if (AppSettings.quality == 1) {
            for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
                if ((AppSettings.restrictedObjects.get(i) instanceof UnitViewObject)) {
                    ((UnitViewObject) AppSettings.restrictedObjects.get(i)).setDisplayFlags(true, true, true);
                }
            }
        } else {
            for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
                if ((AppSettings.restrictedObjects.get(i) instanceof UnitViewObject)) {
                    ((UnitViewObject) AppSettings.restrictedObjects.get(i)).setDisplayFlags(false, true, true);
                }
            }
        }
        owner.saveProjectFile(filename, AppSettings.restrictedObjects, false, false);
    }
}
