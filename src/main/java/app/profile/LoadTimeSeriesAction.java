/*
 * Loads a time-series text file chosen by the user and shows its columns and data in a sortable
 * table in a new frame. The TimeSeries, the frame and the table are stored on the ShapeLayer,
 * where AnimateTimeSeriesAction and ResetTableSelectionAction later read them.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import app.contour.TimeSeries;
import app.core.AppSettings;
import geometry.ArrayTableModel;
import geometry.FileDialogs;
import geometry.RefreshingTable;

class LoadTimeSeriesAction implements ActionListener {
    final ShapeLayer layer;

    LoadTimeSeriesAction(ShapeLayer shapelayer)
    {
      layer = shapelayer;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      vector.add(new String(AppSettings.translate("Zeitreihen-Daten *.TXT")));
      vector1.add(new String("TXT"));
      String s = FileDialogs.openFile(AppSettings.translate("Zeitreihen-Daten laden"), vector, vector1);
      if(s != null)
      {
        // Each load replaces the layer's headerModel, pendingFrame and timeSeriesTable with new
        // objects.
        layer.headerModel = new TimeSeries(s);
        // The title joins the layer name and the translated label with one space, for example
        // "Wells SHP-Datei" for a layer named Wells when the label is not translated.
        layer.pendingFrame = new JFrame((new StringBuilder(String.valueOf(layer.getName()))).append(" ").append(AppSettings.translate("SHP-Datei")).toString());
        layer.pendingFrame.setIconImage(AppSettings.hardwareKey.appIcon);
        ArrayTableModel arraytablemodel = new ArrayTableModel(layer.headerModel.getColumns(), layer.headerModel.getData());
        layer.timeSeriesTable = new RefreshingTable(arraytablemodel);
        JScrollPane jscrollpane = new JScrollPane(layer.timeSeriesTable);
        // Adds a row sorter, so the rows in the shown table can be reordered by clicking a column
        // header.
        layer.timeSeriesTable.setAutoCreateRowSorter(true);
        layer.pendingFrame.getContentPane().add(jscrollpane);
        layer.pendingFrame.pack();
        layer.pendingFrame.setLocationRelativeTo(AppSettings.mainFrame);
        layer.timeSeriesTable.setColumnSelectionAllowed(true);
        layer.pendingFrame.pack();
        layer.pendingFrame.setVisible(true);
        layer.pendingFrame.toFront();
      }
    }
}
