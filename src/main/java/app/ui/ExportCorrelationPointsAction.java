package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import dialogs.CorrelationPointsDialog;

/**
 * Menu handler that exports correlation points to the chosen file, optionally with heights.
 */
class ExportCorrelationPointsAction implements ActionListener {

    final MainFrame window;

    ExportCorrelationPointsAction(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        CorrelationPointsDialog dialog = new CorrelationPointsDialog(window.dialogOwner,
                AppSettings.translate("Export von Korrelationspunkten"));
        dialog.openDialog();
        if (dialog.getResult() != null) {
            // Only OK, compared without regard to case, together with a non-null path triggers the
            // export.
            if (dialog.getResult().compareToIgnoreCase("ok") == 0) {
                String fileName = dialog.getFilePath();
                if (fileName != null) {
                    window.exportPoints(fileName, dialog.isWithHeights());
                }
            }
        }
    }
}
