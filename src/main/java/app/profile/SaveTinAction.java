/*
 * Combines the unit's TINs into one Mesh and writes it as a GoCad TS file, colored from the
 * project table when one exists.
 */
package app.profile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import app.contour.Mesh;
import app.core.AppSettings;
import geometry.FileDialogs;
import app.tables.ModelBuilder;

class SaveTinAction implements ActionListener {
    final UnitViewObject unit;

    SaveTinAction(UnitViewObject unitviewobject)
    {
      unit = unitviewobject;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
      Vector vector = new Vector();
      Vector vector1 = new Vector();
      vector.add(new String(AppSettings.translate("GoCad Tin *.TS")));
      vector1.add(new String("TS"));
      String s = FileDialogs.saveFile(AppSettings.translate("GoCad TIN-Datei speichern"), vector, vector1);
      if(s != null)
      {
        // combineTins runs outside the try, so its exceptions are not caught by the handler below.
        Mesh mesh = unit.combineTins();
        try
        {
          // Gray is kept when there is no project or when the project has no rows.
          Color color = Color.GRAY;
          if(ModelBuilder.getProject() != null && ModelBuilder.getProject().getRowCount() > 0)
          {
            // The value looked up by unit name and selected attribute is mapped to a color; for
            // example, a value "A" mapped to red prints "A 255 0 0".
            String s2 = ModelBuilder.getProject().getValueByName(unit.getName(), AppSettings.selectedAttribute);
            color = unit.colorMap.colorFor(s2);
            System.out.println((new StringBuilder(String.valueOf(s2))).append(" ").append(color.getRed()).append(" ").append(color.getGreen()).append(" ").append(color.getBlue()).toString());
          }
          mesh.writeGocad(new PrintWriter(new BufferedWriter(new FileWriter(s))), unit.getName(), color);
        }
        catch(Exception exception) {
            System.out.println("Error writing Tin !");
        }
      }
    }
}
