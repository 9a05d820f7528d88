/*
 * Selects the first column of a ShapeLayer's table and brings the time-series frame to the front,
 * once a time series exists.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetTableSelectionAction implements ActionListener {
    final ShapeLayer layer;

    ResetTableSelectionAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // In LoadTimeSeriesAction, pendingFrame and timeSeriesTable are assigned together; this
      // check guards the frame calls below.
      if(layer.timeSeriesTable != null)
      {
        layer.timeSeriesTable.setColumnSelectionAllowed(true);
        layer.table.setColumnSelectionInterval(0, 0);
        layer.pendingFrame.pack();
        layer.pendingFrame.setVisible(true);
        layer.pendingFrame.toFront();
      }
    }
}
