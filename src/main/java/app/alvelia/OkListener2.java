package app.alvelia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// OK button listener: stores the result, collects the columns and closes the dialog
class OkListener2 implements ActionListener {

    final LogSettingsDialog dialog;

    OkListener2(LogSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * result is set and columns rebuilt before the dialog hides, because hiding releases the modal
     * caller.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.result = "OK";
        dialog.updateColumns();
        dialog.setVisible(false);
    }

}
