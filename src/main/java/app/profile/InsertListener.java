/*
 * Pastes the lists that CopyListener placed in AppSettings into this geometry, then recomputes its
 * bounds and calls AppSettings.hardwareKey.refreshAll. Each clipboard field is set to null after
 * its contents have been used, so a copied list can be pasted only once.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;

class InsertListener implements ActionListener {

    final Geometry2D geometry;

    InsertListener(Geometry2D geom) {
        this.geometry = geom;
    }

    public void actionPerformed(ActionEvent ex) {

        if (AppSettings.plgFiles != null) {
            Vector addition = null;
            for (int k = 0; k < AppSettings.plgFiles.size(); k++) {
                // Polygon points are rebuilt as new Point2D.Double objects, so a pasted polygon
                // shares no point objects with its source; elements of any other type are dropped.
                Vector polygon = new Vector();
                Vector line = (Vector) AppSettings.plgFiles.elementAt(k);
                for (int i = 0; i < line.size(); i++) {
                    if (line.elementAt(i) instanceof Point2D.Float) {
                        Point2D.Float pt = (Point2D.Float) line.elementAt(i);
                        polygon.add(new Point2D.Double((double) pt.x, (double) pt.y));
                    }
                    if (line.elementAt(i) instanceof Point2D.Double) {
                        Point2D.Double pt = (Point2D.Double) line.elementAt(i);
                        polygon.add(new Point2D.Double((double) pt.x, (double) pt.y));
                    }
                    if (line.elementAt(i) instanceof Point3d) {
                        Point3d pt = (Point3d) line.elementAt(i);
                        polygon.add(new Point2D.Double((double) pt.x, (double) pt.y));
                    }
                }
                geometry.polygons.add(polygon);
            }
            System.out.println("" + AppSettings.plgFiles.size() + " polygons inserted");
            AppSettings.plgFiles = null;
        }

        if (AppSettings.legendFiles != null) {

            // Lines are appended as the same Vector objects, without conversion.
            for (int i = 0; i < AppSettings.legendFiles.size(); i++)
                geometry.lines.add(AppSettings.legendFiles.elementAt(i));

            System.out.println("" + AppSettings.legendFiles.size() + " lines inserted");
            AppSettings.legendFiles = null;
        }

        geometry.updateBounds();
        AppSettings.hardwareKey.refreshAll();
    }
}
