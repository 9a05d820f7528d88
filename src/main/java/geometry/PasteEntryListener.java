/*
 * Popup action that asks the editor to insert a copy of the clipboard row directly above its own
 * row.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteEntryListener implements ActionListener {

    final LegendEntryPanel entry;

    PasteEntryListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.editor.pasteEntry(entry.entry);
    }
}
