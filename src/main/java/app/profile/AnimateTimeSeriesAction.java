/*
 * Steps through the rows of a layer's time-series table, selecting each row in turn and refreshing
 * the whole view after every selection.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class AnimateTimeSeriesAction implements ActionListener {
    final ShapeLayer layer;

    AnimateTimeSeriesAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      if(layer.timeSeriesTable != null)
      {
        int i = layer.timeSeriesTable.getRowCount();
        // With three rows, rows 0, 1 and 2 are selected one after another, three refreshes run,
        // and row 2 stays selected at the end; an empty table gets no refresh.
        for(int j = 0; j < i; j++)
        {
          layer.timeSeriesTable.setRowSelectionInterval(j, j);
          AppSettings.hardwareKey.refreshAll();
        }

      }
    }
}
