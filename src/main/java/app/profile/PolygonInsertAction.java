/*
 * Pending polygons in the shared AppSettings.plgFiles list are consumed once. After they are
 * copied the list is set to null, so a second call inserts nothing and only repaints.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;

/**
 * Moves every polygon waiting in AppSettings.plgFiles into the owner's polygon list as
 * Point2D.Double vertices.
 */
class PolygonInsertAction implements ActionListener {
    final TinViewObject owner;

    PolygonInsertAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       if(AppSettings.plgFiles!=null) {
           // convert every pending polygon to double precision 2D points
           Vector plg=null;
           for(int i=0; i<AppSettings.plgFiles.size(); i++) {
              // Each polygon gets a new vector of new points, so owner.polygons does not share
              // point objects with the pending list.
              plg=new Vector();
              Vector pts=(Vector)AppSettings.plgFiles.get(i);
              for(int k=0; k<pts.size(); k++) {
                 // Each vertex is tested against three point types. Float and Double 2D points
                 // keep x and y, a Point3d loses its z, and any other object is skipped, so a
                 // polygon can come out shorter or even empty.
                 if(pts.get(k) instanceof java.awt.geom.Point2D.Float) {
                    java.awt.geom.Point2D.Float pt2=(java.awt.geom.Point2D.Float)pts.get(k);
                    plg.add(new java.awt.geom.Point2D.Double((double)pt2.x,(double)pt2.y));
                 }
                 if(pts.get(k) instanceof java.awt.geom.Point2D.Double) {
                    java.awt.geom.Point2D.Double pt2=(java.awt.geom.Point2D.Double)pts.get(k);
                    plg.add(new java.awt.geom.Point2D.Double(pt2.x,pt2.y));
                 }
                 if(pts.get(k) instanceof Point3d) {
                    Point3d pt3=(Point3d)pts.get(k);
					plg.add(new java.awt.geom.Point2D.Double(pt3.x,pt3.y));
                 }
              }
              owner.polygons.add(plg);
           }
           // Example: two pending polygons print "2 polygons inserted".
           System.out.println(AppSettings.plgFiles.size()+" polygons inserted");
           AppSettings.plgFiles=null;
       }
       // The repaint runs even when no polygons were pending.
       AppSettings.hardwareKey.repaint();
	}
}
