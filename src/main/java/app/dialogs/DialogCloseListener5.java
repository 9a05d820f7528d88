/*
 * Handles the window's close box by only hiding the dialog, so the result keeps whatever was last
 * written to it, initially "Canceld".
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener5 extends WindowAdapter {
    final SectionDialog2 dialog;

    /**
     * DialogCloseListener5
     *
     * @param w SectionDialog2
     */
    DialogCloseListener5(SectionDialog2 w) {
        super();
        this.dialog = w;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.setVisible(false);
    }
}
