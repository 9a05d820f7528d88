/*
 * Forwards an action event to addProfileData on the given ShapeLayer; the event object itself is
 * not read.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportAction implements ActionListener {
    final ShapeLayer layer;

    ExportAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      layer.addProfileData();
    }
}
