/*
 * Recalculates the given TinViewObject3 and then refreshes all views, so the redraw comes after
 * the recalculation.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class RedrawAction implements ActionListener {
    final TinViewObject3 tin;

    RedrawAction(TinViewObject3 tinviewobject)
    {
      tin = tinviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      tin.recalculate();
      AppSettings.hardwareKey.refreshAll();
    }
}
