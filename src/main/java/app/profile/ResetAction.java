/*
 * Menu handler whose only work is calling the owner's saveIsolinesAsShape.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction implements ActionListener {
    final TinViewObject owner;

    ResetAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      owner.saveIsolinesAsShape();
	}
}
