/*
 * Popup action that asks the editor to insert a blank gray row directly above its own row.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertEntryListener implements ActionListener {

    final LegendEntryPanel entry;

    InsertEntryListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.editor.insertEntry(entry.entry);
    }
}
