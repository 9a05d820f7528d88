/*
 * Reads a raster grid file chosen by the user (RST, GRD or ASC), turns it into triangles and
 * rebuilds the owner's TIN from them. The TIN is labelled with the owner's name, the owner is
 * marked dirty and the shared view is refreshed.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.contour.RasterGrid;

class LoadGridAction implements ActionListener {
    final TinViewObject owner;

    LoadGridAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
  	  Vector desc=new Vector(), ext=new Vector();
  	  desc.add(new String(app.core.AppSettings.translate("GeoObject Grids *.rst")));
  	  ext.add(new String("RST"));
  	  desc.add(new String(app.core.AppSettings.translate("SURFER ASCII-Grids *.grd")));
  	  ext.add(new String("GRD"));
  	  desc.add(new String(app.core.AppSettings.translate("ESRI Grids *.asc")));
  	  ext.add(new String("ASC"));

  	  String f=geometry.FileDialogs.openFile(app.core.AppSettings.translate("Grid laden"),desc,ext);
  	  if(f!=null) {
  	     RasterGrid raster;
  	     try {
  		     // The second argument false is passed unchanged to the RasterGrid constructor.
  		     raster=new RasterGrid(f,false);
  		     owner.buildTin(raster.buildGridTriangles());
  		     owner.tin.setLabel(owner.getName());
  		     owner.dirty=true;
  		     raster=null;
              app.core.AppSettings.hardwareKey.refreshView();
             System.gc();
             } catch (Exception ex) {
                 // Any failure, from reading the grid to labelling the TIN, is only printed
                 // together with the path. Steps that finished before the failure keep their
                 // effect.
                 System.out.println("Error reading Grid :"+f);
             }
  	  }
	}
}
