/*
 * Runs a crossing check on the selected profile once the user confirms the settings dialog, then
 * prints the lines of each handle and redraws. It reads both the selection and the dialog listener
 * from the shared split pane, so selectedItem must be a ProfileView whenever it is non-null.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ProfileView;
import geometry.DebugLog;

class ApplyAction implements ActionListener {
    final ProfileSplitPane view;

    ApplyAction(ProfileSplitPane view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        if (view.selectedItem != null) {
            ProfileView progressiveView = (ProfileView)view.selectedItem;
            view.settingsListener.showDialog();
            // This compares references, not contents, so it holds only when getResult
            // returns the same String instance as the literal.
            if (view.settingsListener.getResult() == "OK") {
                // The dialog's name check, height check and tolerance feed the check directly, and
                // the last argument is fixed at 0.
                progressiveView.checkCrossings(
                        view.settingsListener.isCheckNames(),
                        view.settingsListener.isHeightCheck(),
                        view.settingsListener.getTolerance(),
                        0);
            }

            // This runs whether or not the dialog was confirmed, and every handle must be a
            // DebugLog or the cast throws.
            if (progressiveView.getHandles().size() > 0) {
                for (int i = 0; i < progressiveView.getHandles().size(); ++i)
                    ((DebugLog)progressiveView.getHandles().get(i)).printLines();
            }
            view.refreshView2();
        }
    }
}
