/*
 * Brings the main window's legend frame to the front, placed relative to the application main
 * frame, and restores it if it was minimized.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class LegendButtonListener
        implements ActionListener {
    final MainFrame owner;

    LegendButtonListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.legendFrame.setLocationRelativeTo(AppSettings.mainFrame);
        owner.legendFrame.toFront();
        owner.legendFrame.setVisible(true);
        owner.legendFrame.validate();
        // State 0 is Frame.NORMAL, which brings an iconified window back to its normal state.
        owner.legendFrame.setState(0);
    }
}
