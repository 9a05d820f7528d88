/*
 * Empties the handle list of the given ProfileView on an action event by calling removeAllElements
 * on what getHandles returns.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListAction implements ActionListener {
    final ProfileView view;

    ClearListAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      view.getHandles().removeAllElements();
    }
}
