package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeToggleListener implements ActionListener {

    final View3DFrame owner;

    ModeToggleListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        // Action handler passing the negation of multiScreenMode to setMultiScreen.
        owner.setMultiScreen(!owner.multiScreenMode);
    }
}
