/*
 * On an action event, calls saveShapefile on the given UnitViewObject; the event itself is not
 * read.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RebuildAction implements ActionListener {
    final UnitViewObject unit;

    RebuildAction(UnitViewObject unitviewobject)
    {
      unit = unitviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      unit.saveShapefile();
    }
}
