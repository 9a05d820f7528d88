/*
 * Stores the attribute chosen in the owner's combo box in AppSettings.selectedAttribute and
 * refreshes all views. A null selection, as with an empty combo, changes nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class SelectItemListener
        implements ActionListener {
    final MainFrame owner;

    SelectItemListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (owner.attributeCombo.getSelectedItem() != null) {
            AppSettings.selectedAttribute = ((String) owner.attributeCombo.getSelectedItem());
            owner.refreshAll();
        }
    }
}
