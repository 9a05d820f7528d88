/*
 * Writes the unit's marker points to a DAT file chosen by the user, one tab-separated line per
 * point.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;
import geometry.FileDialogs;

class SavePointsAction implements ActionListener {
    final UnitViewObject unit;

    SavePointsAction(UnitViewObject unitviewobject)
    {
      unit = unitviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      vector.add(new String(AppSettings.translate("Punktdaten *.DAT")));
      vector1.add(new String("DAT"));
      // A null path means the save dialog was cancelled, and no file is touched.
      String s = FileDialogs.saveFile(AppSettings.translate("Einzelpunkte speichern"), vector, vector1);
      if(s != null)
      {
        try
        {
          // FileWriter creates or truncates the file first, so when markers is null the result is
          // an empty file.
          PrintWriter printwriter = new PrintWriter(new BufferedWriter(new FileWriter(s)));
          if(unit.markers != null)
          {
            for(int i = 0; i < unit.markers.size(); i++)
            {
              Point3d point3d = (Point3d)unit.markers.get(i);
              // Each line starts with a tab, so a point (1.5, 2.0, 3.25) is written as tab, 1.5,
              // tab, 2.0, tab, 3.25.
              printwriter.println((new StringBuilder("\t")).append(point3d.x).append("\t").append(point3d.y).append("\t").append(point3d.z).toString());
            }

          }
          printwriter.close();
        }
        catch(Exception exception) {
            // Any I/O error, or a marker that is not a Point3d, ends up here and is only printed.
            System.out.println("Error writing point data !");
        }
      }
    }
}
