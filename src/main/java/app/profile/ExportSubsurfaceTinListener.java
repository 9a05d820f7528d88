/*
 * Saves the owning BoxElement's fault mesh as a SubsurfaceViewer TIN file chosen by the user. The
 * dialog offers the .gxml and .gsipr extensions, but the same XML content is written for both.
 * Errors are only printed to the console.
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

class ExportSubsurfaceTinListener implements ActionListener
{
  final BoxElement owner;

  ExportSubsurfaceTinListener(BoxElement parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    PrintWriter out=null;

    Vector xFiles=new Vector();
    Vector xpatterns=new Vector();

    xFiles.add(new String(AppSettings.translate("SubsurfaceViewer Tin *.gxml")));
    xpatterns.add(new String("gxml"));

    xFiles.add(new String(AppSettings.translate("SubsurfaceViewer Tin *.gsipr")));
    xpatterns.add(new String("gsipr"));

    String fileName=FileDialogs.saveFile(AppSettings.translate("SubsurfaceViewer TIN speichern"),xFiles,xpatterns);
    if (fileName!=null)
    {
      try
      {
        out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        // Without a fault mesh, the file is still created and is left empty.
        if (owner.faultMesh!=null)
        {
          // The mesh's own TIN output is wrapped in the XML header, a root element and a TINOBJECT
          // carrying the owner's escaped name.
          out.println(AppSettings.xmlHeader);
          out.println("<SubsurfaceViewer_XL>");
          out.println("<TINOBJECT NAME=\""+geometry.FileUtils.escapeXml(owner.getName())+"\">");
          owner.faultMesh.writeTin(out);
          out.println("</TINOBJECT>");
          out.println("</SubsurfaceViewer_XL>");
          out.close();
        }
      }
      catch(Exception e)
      {
        System.out.println("Error writing Tin !");
      }
    }
  }
}
