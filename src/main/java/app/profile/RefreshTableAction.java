/*
 * On an action event, calls createFaults on the given ShapeLayer; nothing else is done.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTableAction implements ActionListener {
    final ShapeLayer layer;

    RefreshTableAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      layer.createFaults();
    }
}
