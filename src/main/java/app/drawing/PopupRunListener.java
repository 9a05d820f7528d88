/*
 * One-shot popup action that inserts a point into the selected profile. It uses the index, point
 * and source the panel stored as pending before the menu was shown. It removes its own item so it
 * cannot fire again, resets the profile, and then calls refreshAll on AppSettings.hardwareKey.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import app.core.AppSettings;

class PopupRunListener implements ActionListener {
    private final JPopupMenu menu;
    final ViewSplitPanel parent;

    PopupRunListener(ViewSplitPanel parent1, JPopupMenu menu) {
        parent = parent1;
        this.menu = menu;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        parent.insertPositionItem.setEnabled(false);
        menu.remove(parent.insertPositionItem);
        parent.selectedProfile.insertPoint(parent.pendingIndex, parent.pendingPoint, parent.pendingSource);
        parent.selectedProfile.reset();
        AppSettings.hardwareKey.refreshAll();
    }
}
