/*
 * Forwards a menu click to the owning slice layer so that it runs its shapefile export.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportListener implements ActionListener {

    final HorizontalSliceLayer owner;

    ExportListener(HorizontalSliceLayer hsl) {
        owner = hsl;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        owner.exportShp();
    }
}
