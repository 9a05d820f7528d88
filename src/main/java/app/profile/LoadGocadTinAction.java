/*
 * Loads a GoCad TS file chosen by the user and rebuilds the owner's TIN from its points. The
 * chosen path goes into a list and a GocadTinReader reads each listed file. The points of all
 * readers are then copied in file order into one array, which is passed to buildTin. The owner is
 * hidden during the rebuild, then marked dirty and shown again, and the shared view is refreshed.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.terrain.GocadTinReader;

class LoadGocadTinAction implements ActionListener {
    final TinViewObject owner;

    LoadGocadTinAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      // show the filechooser dialog

      java.util.Vector filename=null, desc=new java.util.Vector(), ext=new java.util.Vector();
      desc.add(new String(app.core.AppSettings.translate("GoCad Tin *.TS")));
      ext.add(new String("TS"));

      String f=geometry.FileDialogs.openFile(app.core.AppSettings.translate("Gocad TIN laden"),desc,ext);
      if(f!=null) {
          filename=new Vector();
          filename.add(f);
      }

      // filename stays null when the dialog is cancelled, so nothing is read and the owner is
      // untouched.
      if(filename!=null) {
         try {
           Vector tmpFile=new Vector();

           for(int i=0;i<filename.size();i++) {
              String fName=(String)filename.get(i);
              System.out.println(filename.get(i));
              // Every file is read before the owner is changed, so an error while constructing a
              // reader leaves the current TIN and its visibility as they were.
              GocadTinReader tin=new GocadTinReader(fName);
              tmpFile.add(tin);
           }
           // visible is false while the TIN is replaced and set back to true only on success;
           // after an IO error it stays false.
           owner.visible=false;

           // concatenate the points of all loaded files
           int nCount=0;
           // Example: readers with 120 and 80 points give nCount 200. The first file fills indices
           // 0 to 119 and the second fills 120 to 199.
           for(int i=0; i<tmpFile.size();i++) {
              nCount+=((GocadTinReader)tmpFile.get(i)).getPoints().length;
           }

           Point3d points[]=new Point3d[nCount], tmp[];
           int nIndex=0;

           for(int i=0; i<tmpFile.size();i++) {

              tmp=((GocadTinReader)tmpFile.get(i)).getPoints();
              for(int k=0; k<tmp.length; k++) {
       	         points[nIndex]=tmp[k];
       	         nIndex++;
              }
           }

           owner.buildTin(points);
           // Clearing the local reference means this method no longer holds the merged array when
           // System.gc runs.
           points=null;

           owner.dirty=true;
           owner.visible=true;
           app.core.AppSettings.hardwareKey.refreshView();
           System.gc();
        } catch(FileNotFoundException ex) {
          System.out.println("File not found ");
        } catch(IOException ep) {
            System.out.println("Error while reading file ");
        }
      }
    }
}
