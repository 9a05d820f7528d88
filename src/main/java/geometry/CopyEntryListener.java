/*
 * Popup action that hands its row to the editor's copyEntry, which keeps it as the clipboard for
 * later pastes.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyEntryListener implements ActionListener {

    final LegendEntryPanel entry;

    CopyEntryListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.editor.copyEntry(entry.entry);
    }
}
