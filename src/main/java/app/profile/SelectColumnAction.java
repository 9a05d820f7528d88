/*
 * Selects the column at the layer settings' selected field index as a one-column interval and
 * shows the table frame in front.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectColumnAction implements ActionListener {
    final ShapeLayer layer;

    SelectColumnAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      layer.table.setColumnSelectionAllowed(true);
      // The same index is used for both ends, so an index of 2 selects column 2 alone.
      layer.table.setColumnSelectionInterval(layer.settings.getSelectedFieldIndex(), layer.settings.getSelectedFieldIndex());
      layer.tableFrame.pack();
      layer.tableFrame.setVisible(true);
      layer.tableFrame.toFront();
    }
}
