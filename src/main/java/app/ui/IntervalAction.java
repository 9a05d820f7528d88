package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IntervalAction implements ActionListener {

    final MainFrame window;

    IntervalAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        // The interval entry runs the voxel export.
        window.exportVoxel();
    }
}
