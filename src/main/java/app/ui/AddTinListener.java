/*
 * Menu action handler that passes each click straight to the owning frame's addTin.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTinListener implements ActionListener {

    final MainFrame owner;

    AddTinListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addTin();
    }


}
