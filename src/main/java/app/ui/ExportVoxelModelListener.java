/*
 * Forwards each action to the main frame's exportVoxel method; the frame reference is fixed at
 * construction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportVoxelModelListener implements ActionListener {

    final MainFrame window;

    ExportVoxelModelListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        window.exportVoxel();
    }
}
