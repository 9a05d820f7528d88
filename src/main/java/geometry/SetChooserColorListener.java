/*
 * Popup action that loads its row's colour into the editor's colour chooser, making it the colour
 * for later assignments.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetChooserColorListener implements ActionListener {

    final LegendEntryPanel entry;

    SetChooserColorListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.editor.setChooserColor(entry.getColor());
    }
}
