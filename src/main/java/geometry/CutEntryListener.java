/*
 * Popup action that passes its row to the editor's cutEntry, which removes the row from the list
 * and keeps it for pasting.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CutEntryListener implements ActionListener {

    final LegendEntryPanel entry;

    CutEntryListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.editor.cutEntry(entry.entry);
    }
}
