package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.dialogs.SurfaceDialog;
import app.profile.ContourGridView;

/**
 * Menu handler that loads a grid elevation model from the dialog and adds it to every view.
 */
class AddGridListener implements ActionListener {

    final MainFrame window;

    AddGridListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        SurfaceDialog dialog = new SurfaceDialog(window.mainFrame,
                AppSettings.translate("Digitales Hoehenmodell (Grid)"));
        dialog.open();
        // Repaints the frame once the modal dialog has closed.
        window.update(window.getGraphics());
        // This compares references with ==, so only the exact string object the dialog returns
        // counts as OK; an equal but separate string does not.
        // A file the grid reader cannot read gives no surface, and nothing is added.
        if (dialog.getResult() == "OK" && dialog.getSurfaceResult() != null) {
            // The same surface object is added, selected in both views, and then every view is
            // refreshed.
            ContourGridView object = dialog.getSurfaceResult();
            window.addObject(object);
            window.documentView.selectObject(object);
            window.curveView.selectItem2(object);
            window.refreshAll();
        }
    }
}
