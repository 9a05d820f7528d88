/*
 * Loads vertex points from a user-chosen OBJ file and rebuilds the owner's TIN from them. For each
 * listed file the user is asked whether Y and Z should be swapped, and the answer sets the flag
 * passed to ObjFileLoader.loadObjPoints. The owner is hidden while the TIN is rebuilt, then marked
 * dirty and shown, and the view is refreshed.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import app.terrain.ObjFileLoader;

class LoadObjAction implements ActionListener {
    final TinViewObject owner;

    LoadObjAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      // show the filechooser dialog

      java.util.Vector filename=null, desc=new java.util.Vector(), ext=new java.util.Vector();
      desc.add(new String(app.core.AppSettings.translate("Object-File *.OBJ")));
      ext.add(new String("OBJ"));

      String f=geometry.FileDialogs.openFile(app.core.AppSettings.translate("OBJ-File laden"),desc,ext);
      if(f!=null) {
          filename=new Vector();
          filename.add(f);
      }

      // A cancelled file dialog leaves filename null, so no question is asked and the owner is
      // untouched.
      if(filename!=null) {
         Point3d[] points=null;

         try {
            // Each pass overwrites points, so with several files only the last file's points would
            // reach buildTin. Here the list holds only the one chosen path.
            for(int i=0;i<filename.size();i++) {
               String fName=(String)filename.get(i);
               System.out.println(filename.get(i));
               // Any answer other than YES_OPTION, closing the dialog included, loads the points
               // without swapping.
               int n=JOptionPane.showConfirmDialog(app.core.AppSettings.mainFrame,app.core.AppSettings.translate("Y mit Z Koordinaten vertauschen")+"?",app.core.AppSettings.translate("OBJ-File laden"),JOptionPane.YES_NO_OPTION);
               if(n==JOptionPane.YES_OPTION)
                   points=ObjFileLoader.loadObjPoints(fName,true);
               else
                   points=ObjFileLoader.loadObjPoints(fName,false);
            }
            // visible stays false if loading fails, because the exception skips the reset.
            owner.visible=false;
            owner.buildTin(points);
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
