/*
 * Exports the owner's TIN as a grid file through a GridDialog preset to the owner's 2D bounds.
 * After OK, the chosen path's extension must be asc, rst, grd or bgrid, in any letter case. The
 * dialog's corners, cell size, path and extension are then passed to exportGrid.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import app.dialogs.GridDialog;
import geometry.FileUtils;

class SaveGridAction implements ActionListener {
    final TinViewObject owner;

    SaveGridAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       GridDialog dialog=new GridDialog(null,app.core.AppSettings.translate("Grid speichern"));
       dialog.setMinPoint(new Point2D.Double(owner.bounds2D.minX,owner.bounds2D.minY));
       dialog.setMaxPoint(new Point2D.Double(owner.bounds2D.maxX,owner.bounds2D.maxY));
       // The default cell size splits the x extent into 250 cells. For minX 1000 and maxX 3500 it
       // is 2500 / 250 = 10.
       dialog.setCellSize((float)(owner.bounds2D.maxX-owner.bounds2D.minX)/(float)250.0);
       dialog.showDialog();

       // A null result counts like any answer other than OK, and then nothing is exported.
       if(dialog.getResult()!=null && dialog.getResult().compareTo("OK")==0) {
             try {
                 String ext= FileUtils.getExtension(dialog.getSelectedPath());
                 System.out.println("Extension->"+ext+"<-");
                 if (ext.compareToIgnoreCase("asc")==0||ext.compareToIgnoreCase("rst")==0||ext.compareToIgnoreCase("grd")==0 || ext.compareToIgnoreCase("bgrid")==0) {
                    Point2D.Double min=new Point2D.Double(dialog.getMinPoint().x, dialog.getMinPoint().y);
                    Point2D.Double max=new Point2D.Double(dialog.getMaxPoint().x, dialog.getMaxPoint().y);
                    owner.exportGrid(dialog.getCellSize(),min,max,dialog.getSelectedPath(),ext);
                 } else
                     System.out.println("Invalide filename -> Extension must be asc,grd, bgrid or rst");
             } catch (Exception ex) {
                 // Failures, including a path without a readable extension, are only printed to
                 // the console.
                 System.out.println("Error writing Grid !");
             }
       }
    }
}
