/*
 * One-shot popup action. It disables its own menu item and removes it from the menu, then asks the
 * global AppSettings.hardwareKey to attach the panel's currently selected profile.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import app.core.AppSettings;

class PopupDisableListener implements ActionListener {
    private final JPopupMenu menu;
    final ViewSplitPanel parent;

    PopupDisableListener(ViewSplitPanel parent1, JPopupMenu menu) {
        parent = parent1;
        this.menu = menu;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        parent.showProfileItem.setEnabled(false);
        menu.remove(parent.showProfileItem);
        AppSettings.hardwareKey.attach(parent.selectedProfile);
    }
}
