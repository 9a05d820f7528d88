/*
 * Moves pending polygons and lines held in static AppSettings lists into the owner, then
 * refreshes. Each entry of AppSettings.plgFiles becomes a list of Point2D.Double. Point2D.Float,
 * Point2D.Double and Point3d vertices are accepted, the z of a Point3d is dropped, and any other
 * element type is skipped. Entries of legendFiles are appended to owner.lines unchanged. Each
 * static list is set to null once used.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;

class InsertPolygonsListener implements ActionListener {
	final UnitViewObject owner;

	InsertPolygonsListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (AppSettings.plgFiles != null) {
			Vector<?> currPolygon = null;
			for (int n = 0; n < AppSettings.plgFiles.size(); n++) {
				// New point objects are built for every vertex, so the stored polygon holds its
				// own coordinates, separate from the source objects.
				Vector<Point2D.Double> polygon = new Vector<Point2D.Double>();
				currPolygon = (Vector<?>) AppSettings.plgFiles.get(n);
				for (int j = 0; j < currPolygon.size(); j++) {
					if (currPolygon.get(j) instanceof Point2D.Float) {
						Point2D.Float point = (Point2D.Float) currPolygon.get(j);
						polygon.add(new Point2D.Double(point.x, point.y));
					}
					if (currPolygon.get(j) instanceof Point2D.Double) {
						Point2D.Double point = (Point2D.Double) currPolygon.get(j);
						polygon.add(new Point2D.Double(point.x, point.y));
					}
					if (currPolygon.get(j) instanceof Point3d) {
						Point3d point = (Point3d) currPolygon.get(j);
						polygon.add(new Point2D.Double(point.x, point.y));
					}
				}
				owner.polygons.add(polygon);
			}
			System.out.println(AppSettings.plgFiles.size() + " polygons inserted");
			// Setting the list to null means a repeated action inserts nothing unless plgFiles is
			// filled again.
			AppSettings.plgFiles = null;
		}
		if (AppSettings.legendFiles != null) {
			for (int n = 0; n < AppSettings.legendFiles.size(); n++) {
				owner.lines.add(AppSettings.legendFiles.get(n));
			}
			System.out.println(AppSettings.legendFiles.size() + " lines inserted");
			// Cleared like plgFiles, so the same lines are not appended twice.
			AppSettings.legendFiles = null;
		}
		AppSettings.hardwareKey.refreshAll();
	}

}
