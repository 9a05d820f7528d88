/*
 * Lets the user pick a parameter name from the project model, finds the matching points using the
 * unit's extraSource, and shows them as a new VoronoiViewObject outlined by the unit's polygons.
 * When points are found, it then offers to save them to a PTD file as tab-separated coordinates.
 * The busy flag is raised around the point search and the view creation.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.VoronoiDialog;
import geometry.FileDialogs;
import geometry.IntersectionSearch;

class VoronoiParameterAction implements ActionListener {
    final UnitViewObject unit;

    VoronoiParameterAction(UnitViewObject unitviewobject)
    {
      unit = unitviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      // Without an extraSource there is nothing to search, so the action returns before any dialog
      // is shown.
      if(unit.extraSource == null)
        return;
      String s = null;
      String as[] = null;
      IntersectionSearch intersectionsearch = AppSettings.hardwareKey.getProjectModel();
      as = intersectionsearch.getNameList();
      // A null name list gets a warning dialog (message type 2 is WARNING_MESSAGE) and ends the
      // action.
      if(as == null)
      {
        JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Parameter in Bohrungen vorhanden"), AppSettings.translate("Parameter selektieren"), 2);
        return;
      }
      // Shows the names as a choice with the first one preselected; message type -1 is
      // PLAIN_MESSAGE, and cancelling returns null.
      s = (String)JOptionPane.showInputDialog(AppSettings.hardwareKey, (new StringBuilder(String.valueOf(AppSettings.translate("Name des Parameters")))).append(" ?").toString(), AppSettings.translate("Name des Parameters"), -1, null, as, as[0]);
      if(s != null)
      {
        AppSettings.hardwareKey.setBusy(true);
        Vector vector = intersectionsearch.findPoints(s, unit.extraSource, 3);
        // Busy is cleared inside this branch, or in the else branch when the result is empty.
        if(vector.size() > 0)
        {
          VoronoiDialog voronoidialog = new VoronoiDialog(AppSettings.hardwareKey, AppSettings.translate("Voronoi-Diagramm"));
          // The view is named as unit name, underscore, parameter, for example "U1_Ca" for unit U1
          // and parameter Ca.
          VoronoiViewObject voronoiviewobject = new VoronoiViewObject((new StringBuilder(String.valueOf(unit.getName()))).append("_").append(s).toString(), voronoidialog);
          voronoiviewobject.setPoints(vector);
          voronoiviewobject.setOutline(unit.polygons);
          AppSettings.hardwareKey.addObject(voronoiviewobject);
          AppSettings.hardwareKey.refreshObject(voronoiviewobject);
          AppSettings.hardwareKey.setBusy(false);
        }
        else
          AppSettings.hardwareKey.setBusy(false);
        // The save prompt is offered only when the search found points, and only after the new
        // view has been added and refreshed.
        if(vector.size() > 0)
        {
          Vector vector1 = new Vector();
          Vector vector2 = new Vector();
          vector1.add(new String((new StringBuilder(String.valueOf(AppSettings.translate("Parameter-Datei")))).append(" *.PTD").toString()));
          vector2.add(new String("PTD"));
          String s1 = FileDialogs.saveFile(AppSettings.translate("Einzelpunkte speichern"), vector1, vector2);
          if(s1 != null)
          {
            try
            {
              PrintWriter printwriter = new PrintWriter(new BufferedWriter(new FileWriter(s1)));
              for(int i = 0; i < vector.size(); i++)
              {
                Point3d point3d = (Point3d)vector.get(i);
                // Unlike in SavePointsAction there is no leading tab, so (10.0, 20.0, 5.0) is
                // written as 10.0, tab, 20.0, tab, 5.0.
                printwriter.println((new StringBuilder(String.valueOf(point3d.x))).append("\t").append(point3d.y).append("\t").append(point3d.z).toString());
              }

              printwriter.close();
            }
            catch(Exception exception) {
                // Write or cast errors are printed with the target path; the Voronoi view that was
                // already added stays in place.
                System.out.println((new StringBuilder("Error writing point data :  ")).append(s1).toString());
            }
          }
        }
      }
    }
}
