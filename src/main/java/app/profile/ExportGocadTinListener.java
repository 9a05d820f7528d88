/*
 * Saves the owning BoxElement's fault mesh as a GoCad TS file chosen by the user. The mesh writes
 * itself under the owner's name and color. Errors are only printed to the console.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class ExportGocadTinListener implements ActionListener
{
  final BoxElement owner;

  ExportGocadTinListener(BoxElement parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    PrintWriter out=null;

    Vector xFiles=new Vector();
    Vector xpatterns=new Vector();

    xFiles.add(new String(AppSettings.translate("GoCad Tin *.TS")));
    xpatterns.add(new String("TS"));

    String fileName=FileDialogs.saveFile(AppSettings.translate("GoCad TIN-Datei speichern"),xFiles,xpatterns);
    if (fileName!=null)
    {
      try
      {
        out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        // Without a fault mesh, the file is still created by the FileWriter and is left empty.
        if (owner.faultMesh!=null)
        {
          owner.faultMesh.writeGocad(out,owner.getName(),owner.getColor());
        }
      }
      catch(Exception e)
      {
        System.out.println("Error writing Tin !");
      }
    }
  }
}
