/*
 * On an action event, passes the triangles held by the wrapped TinViewObject3 to
 * AppSettings.hardwareKey.exportVoronoi, with null as the second argument.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class ActivateAction implements ActionListener {
    final TinViewObject3 tin;

    ActivateAction(TinViewObject3 tinviewobject)
    {
      tin = tinviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      AppSettings.hardwareKey.exportVoronoi(tin.triangles, null);
    }
}
