/*
 * Action handler that only asks the owning frame to save an image of the view through
 * saveViewImage.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {

    final View3DFrame owner;

    RefreshListener2(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.saveViewImage();
    }
}
