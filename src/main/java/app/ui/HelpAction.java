package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpAction implements ActionListener {

    final MainFrame window;

    HelpAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        // The help entry saves the grids.
        window.saveGrids();
    }
}
