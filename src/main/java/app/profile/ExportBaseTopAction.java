/*
 * Exports a unit's base and top surfaces as two GoCad TS files named from one user-chosen path.
 * The name from FileUtils.baseNameLower gets the suffix _base.ts for the first file and _top.ts
 * for the second. Both surfaces share one colour taken from the unit's value of the selected
 * attribute. Each surface that exists is written through writeGocad and then finished; a missing
 * surface leaves its file created but empty.
 */
package app.profile;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import app.tables.ModelBuilder;

class ExportBaseTopAction  implements ActionListener {
    final UnitViewObject section;

    ExportBaseTopAction(UnitViewObject section_) {
       section=section_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      PrintWriter out;
      Vector desc=new Vector(), ext=new Vector();
      desc.add(new String(app.core.AppSettings.translate("GoCad Tin *.TS")));
      ext.add(new String("TS"));

      String f=geometry.FileDialogs.saveFile(app.core.AppSettings.translate("Export Basis & Top als GoCad-TIN"),desc,ext);
      if(f!=null) {
          try {
               // set the color according to the unit's value of the selected attribute
               Color theColor=Color.GRAY;
               // Gray is kept when no project is loaded or the project table has no rows.
               // Otherwise the unit's name and the selected attribute pick a table value, and the
               // unit's colour map turns that value into the colour.
               if(ModelBuilder.getProject()!=null && ModelBuilder.getProject().getRowCount()>0) {
                   String value=ModelBuilder.getProject().getValueByName(section.getName(),app.core.AppSettings.selectedAttribute);
                   theColor=section.colorMap.colorFor(value);
               }
               // open the base surface
               String name=geometry.FileUtils.baseNameLower(f)+"_base.ts";
               out=new PrintWriter(new BufferedWriter(new FileWriter(name)));
               if(section.baseSurface!=null) {
                   section.baseSurface.writeGocad(out,section.getName(), theColor);
                   // finish is called after writeGocad for each surface; the writers are not closed
                   // here.
                   section.baseSurface.finish();
               }
               // open the top surface
               name=geometry.FileUtils.baseNameLower(f)+"_top.ts";
               // The top file is opened only after the base surface is written and finished, so a
               // failure on the base skips the top file entirely.
               out=new PrintWriter(new BufferedWriter(new FileWriter(name)));
               if(section.topSurface!=null) {
                   section.topSurface.writeGocad(out,section.getName(), theColor);
                   section.topSurface.finish();
               }
          } catch (Exception ex) {
              // Any failure, from the project lookup to opening or writing either file, is only
              // printed to the console; a base file written before the failure stays on disk.
              System.out.println("Error writing Tin !");
          }
      }
    }
}
