package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.dialogs.ShiftDialog;

/**
 * Menu handler that exports the correlation points of the chosen layer, optionally as residuals to its surface.
 */
class ExportCorrelationPointsListener implements ActionListener {

    final MainFrame window;

    ExportCorrelationPointsListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        ShiftDialog dialog = new ShiftDialog(window.dialogOwner,
                AppSettings.translate("Export von Korrelationspunkten"));
        dialog.showDialog();
        if (dialog.getResult() != null) {
            // Only OK, compared without regard to case, together with a non-null layer name triggers the
            // export.
            if (dialog.getResult().compareToIgnoreCase("ok") == 0) {
                // The value from getSelectedShift is used as the export file name. A null value
                // exports nothing.
                String fileName = dialog.getSelectedShift();
                if (fileName != null) {
                    // The residual choice is passed on from the dialog unchanged.
                    window.exportPoints(fileName, dialog.isResidualSelected());
                }
            }
        }
    }
}
