/*
 * Reverses a ProfileView's point order, recalculates the view on that reversed order, correlates
 * it with the current selection list, and then refreshes the display.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class MergeLinesAction implements ActionListener {
    final ProfileView view;

    MergeLinesAction(ProfileView profileview)
    {
      view = profileview;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // Needs at least two points; with zero or one point the action does nothing.
      if(view.points.size() > 1)
      {
        view.reversePoints();
        view.recalculate();
        view.correlateWithNeighbours(AppSettings.hardwareKey.getSelectionList());
        AppSettings.hardwareKey.refreshAll();
      }
    }
}
