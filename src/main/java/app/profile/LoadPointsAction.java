/*
 * Lets the user pick a point-data file, reads it with PointDataLoader, and hands the resulting
 * points to the unit as extra points.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import app.terrain.PointDataLoader;

class LoadPointsAction implements ActionListener {
    final UnitViewObject unit;

    LoadPointsAction(UnitViewObject unitviewobject)
    {
      unit = unitviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      // Labels and extensions are paired by position: the first label goes with DGM, the second
      // with PTD, and the third with DAT.
      vector.add(new String(AppSettings.translate("Punkte hinzufuegen *.DGM")));
      vector1.add(new String("DGM"));
      vector.add(new String(AppSettings.translate("Punkte hinzufuegen *.PTD")));
      vector1.add(new String("PTD"));
      vector.add(new String(AppSettings.translate("Punkte hinzufuegen")));
      vector1.add(new String("DAT"));
      String s = FileDialogs.openFile(AppSettings.translate("Punkte hinzufuegen"), vector, vector1);
      // A null path means the dialog was cancelled, and nothing is loaded.
      if(s != null)
      {
        try
        {
          PointDataLoader pointdataloader = new PointDataLoader(s);
          unit.setExtraPoints(pointdataloader.getDataPoints());
        }
        catch(Exception exception)
        {
          // Any failure while reading or setting the points is printed together with the path and
          // then swallowed; if the loader itself throws, the unit's extra points are not changed.
          System.out.println((new StringBuilder("Error reading point-data :")).append(s).toString());
          System.out.println(exception);
        }
      }
    }
}
