/*
 * Asks whether sending profiles to the drill view should be turned on, and sets the panel's
 * sending flag from the answer.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class SendToDrillViewAction implements ActionListener {
    final ProfileSplitPane view;

    SendToDrillViewAction(ProfileSplitPane view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        String s = AppSettings.translate("Senden einschalten ?");
        String[] possibleValues = {s};
        int option = JOptionPane.showConfirmDialog(
                AppSettings.mainFrame,
                possibleValues,
                AppSettings.translate("Bohrprofile an Bohrungsansicht senden"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
        // Any answer but yes switches sending off, including closing the dialog, which returns
        // CLOSED_OPTION.
        if (option == JOptionPane.YES_OPTION)
            view.viewPanel.setSendingEnabled(true);
        else
            view.viewPanel.setSendingEnabled(false);
    }
}
