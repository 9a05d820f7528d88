/*
 * Handles the profile button by showing the dialog's sectionWindow, the AlveLiaDialog built in its
 * constructor whose settings getProject returns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProfileSettingsListener implements ActionListener {
    final SectionDialog2 dialog;
    ProfileSettingsListener(SectionDialog2 w) {
        dialog = w;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
         dialog.sectionWindow.setVisible(true);
    }

}
