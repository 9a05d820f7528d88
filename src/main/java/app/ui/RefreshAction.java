package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {

    final MainFrame window;

    RefreshAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {
        // The refresh entry exports the layer shapes.
        window.exportLayerShapes();
    }
}
