/*
 * Menu action that passes the slice's current padded image, as returned by getImage, to
 * ImageSaver's save dialog.
 */
package app.profile;

import app.resources.ImageSaver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveImageAction2 implements ActionListener {
     final HorizontalSlice owner;
      SaveImageAction2(HorizontalSlice skdl) {
        this.owner = skdl;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        ImageSaver.saveImageWithDialog(owner.getImage());
    }
}
