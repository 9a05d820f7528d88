/*
 * Loads a GoCad TS file chosen by the user and replaces the owning BoxElement's mesh points with
 * its points. The code reads files from a list and merges the points of every reader into one
 * array, though the dialog supplies just one file. The owner is hidden while the points are merged
 * and set, and shown again with a view refresh on success. Missing files and read errors are only
 * printed to the console.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.terrain.GocadTinReader;
import geometry.FileDialogs;

class ImportGocadTinListener implements ActionListener
{
  final BoxElement owner;

  ImportGocadTinListener(BoxElement parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    Vector cFiles=null;
    Vector tins=null;
    Vector cPatterns=new Vector();
    Vector xFiles=new Vector();

    xFiles.add(new String(AppSettings.translate("GoCad Tin *.TS")));
    cPatterns.add(new String("TS"));

    String fileName=FileDialogs.openFile(AppSettings.translate("Gocad TIN laden"),
                                          xFiles, cPatterns);
    if (fileName!=null)
    {
      cFiles=new Vector();
      cFiles.add(fileName);
    }

    GocadTinReader gtin=null;

    // A cancelled dialog leaves cFiles null, so nothing is read and visibility is unchanged.
    if (cFiles==null) return;

    try
    {
      tins=new Vector();

      for (int c=0;c<cFiles.size();c++)
      {
        System.out.println(cFiles.get(c));
        gtin = new GocadTinReader((String)cFiles.get(c));
        tins.add(gtin);
      }
      // visible stays false if reading or building fails, since the reset to true is skipped.
      owner.visible=false;
      // Point counts are summed first to size the merged array: readers with 100 and 50 points
      // give 150 slots.
      int total=0;

      for (int t=0;t<tins.size();t++)
      {
        total+=((GocadTinReader)tins.get(t)).getPoints().length;
      }

      // merge the points of all loaded TINs into one array
      Point3d[] tinPoints=new Point3d[total];
      int p=0;
      // Points are copied in reader order, so with 100 and 50 points the first file fills slots 0
      // to 99 and the second fills 100 to 149.
      for (int t=0;t<tins.size();t++)
      {
        Point3d[] pts=((GocadTinReader)tins.get(t)).getPoints();
        for (int q=0;q<pts.length;q++)
        {
          tinPoints[p]=pts[q];
          p++;
        }
      }

      owner.setMeshPoints(tinPoints);
      tinPoints=null;

      owner.visible=true;
      AppSettings.hardwareKey.refreshView();
    }
    catch (FileNotFoundException fn)
    {
      System.out.println("File not found ");
    }
    catch (IOException oe)
    {
      System.out.println("Error while reading file ");
    }
  }
}
