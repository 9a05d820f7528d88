package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import app.terrain.GocadTinReader;

/**
 * Reads a GoCad TIN as the base surface, derives polygons from its boundary when none exist, then
 * rebuilds the mesh.
 */
class LoadTinBaseListener implements ActionListener {
	final UnitViewObject owner;

	LoadTinBaseListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppSettings.translate("GoCad Tin *.TS")));
		extensions.add(new String("TS"));
		String currentFilePath = FileDialogs.openFile(AppSettings
				.translate("Gocad TIN laden : base"),
				extensionNames, extensions);
		if (currentFilePath != null) {
			try {
				GocadTinReader in;
				in = new GocadTinReader(currentFilePath);
				// true marks the points as the base surface.
				boolean b = true;
				owner.addPoints(in.getPoints(), b);
				// without polygons, derive them from the boundary of the base surface
				if (owner.polygons.size() == 0) {
					owner.region = new PolygonRegion(GeometryUtil.toPolygon(owner.baseSurface.getBoundary()));
					Vector<Vector<?>> contours = owner.region.getContours();
					owner.polygons.removeAllElements();
					for (int cur = 0; cur < contours.size(); ++cur) {
						Vector<?> contourPoints = contours.get(cur);
						Vector<Point2D.Float> newContour = new Vector<Point2D.Float>();
						// Boundary points become float 2D points; only Double and Point3d entries
						// are converted, and z is dropped.
						for (int j = 0; j < contourPoints.size(); ++j) {
							Object point = contourPoints.get(j);
							if (point instanceof Point2D.Double) {
								Point2D.Double point2d = ((Point2D.Double) contourPoints.get(j));
								newContour.add(new Point2D.Float((float) point2d.x, (float) point2d.y));
							}
							if (point instanceof Point3d) {
								Point3d point3d = ((Point3d) contourPoints.get(j));
								newContour.add(new Point2D.Float((float) point3d.x, (float) point3d.y));
							}
						}
						owner.polygons.add(newContour);
					}
				}
				// The mesh is flushed only after the points and polygons are in place.
				owner.flushMesh();
				owner.visible = true;
				AppSettings.hardwareKey.refreshDisplay();
			} catch (FileNotFoundException fnfe) {
				System.out.println("File not found :" + currentFilePath);
			} catch (IOException ioe) {
				System.out.println("Error while reading file :" + currentFilePath);
			}
		}
	}

}
