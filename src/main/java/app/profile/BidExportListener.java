/*
 * Writes one tab-separated line per borehole of the owning DrillLogMap to a user-chosen .bid file.
 * The lines follow the order of the owner's holes list. Coordinates and altitude are formatted
 * with the shared AppSettings.numberFormat rather than written raw. Failures while writing are
 * only reported on standard output.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import geometry.FileDialogs;

class BidExportListener implements ActionListener
{
  final DrillLogMap owner;

  BidExportListener(DrillLogMap parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    PrintWriter out=null;
    BoreholeProfile prof=null;

    Vector xFiles=new Vector();
    Vector xpatterns=new Vector();
    xFiles.add(new String(AppSettings.translate("Bohrungs-Stammdaten *.bid")));
    xpatterns.add(new String("bid"));
    String fileName=FileDialogs.saveFile(AppSettings.translate("Bohrungs-Stammmdaten speichern"),xFiles,xpatterns);
    // A cancelled save dialog yields null, so no file is created.
    if (fileName!=null)
    {
      try
      {
        out = new PrintWriter(new
                BufferedWriter(new FileWriter(fileName)));

        // Each line holds name, X, Y and altitude, then label and LAS file; a missing label or LAS
        // file becomes an empty field, so every line has six columns.
        for (int h = 0; h < owner.holes.size(); h++)
        {
          prof = (BoreholeProfile) owner.holes.get(h);
          String name=prof.getName();
          double hX=prof.getX();
          double hY=prof.getY();
          double hX1=prof.getAltitude();

          String cX=AppSettings.numberFormat.format(hX);
          String cY=AppSettings.numberFormat.format(hY);
          String cZ=AppSettings.numberFormat.format(hX1);

          String labelS=prof.getLabel();
          if (labelS==null) labelS="";

          String lasFile=prof.getLasFile();
          if (lasFile==null)
            lasFile="";

          out.print(name+"\t"+cX+"\t"+cY+"\t"+cZ);
          out.print("\t"+labelS);
          out.print("\t"+lasFile);
          out.println();
        }
        out.flush();
        out.close();
      }
      catch(Exception e)
      {
        // Any exception lands here, including failure to open the file; the caller gets no signal
        // beyond this console message.
        System.out.println("Error writing *.bid !");
      }
    }
  }
}
