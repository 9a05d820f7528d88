/*
 * Colour button action that sets the row's colour to whatever the owning editor currently holds,
 * read through getCurrentColor.
 */
package geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyColorListener implements ActionListener {

    final LegendEntryPanel entry;

    ApplyColorListener(LegendEntryPanel entry) {
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        entry.setColor(entry.editor.getCurrentColor());
    }
}
