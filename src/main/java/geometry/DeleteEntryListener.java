/*
 * Popup action that asks for a yes/no confirmation over the main frame and removes its row through
 * the editor's deleteEntry only when the answer is Yes.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class DeleteEntryListener implements ActionListener {

    final LegendEntryPanel entry;

    DeleteEntryListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String s = AppSettings.translate("Sind Sie sicher?");
        String t = AppSettings.translate("Eintrag loeschen");
        int r = JOptionPane.showConfirmDialog(AppSettings.mainFrame, s, t, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Answering No or closing the dialog leaves the row in place.
        if (r == JOptionPane.YES_OPTION) {
            entry.editor.deleteEntry(entry.entry);
        }
    }
}
