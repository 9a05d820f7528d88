/*
 * Models the layer between a top and a bottom surface, given either as triangle meshes or as
 * raster grids, and derives the per-cell thickness as bottom value minus top value. computeVolumes
 * sums that thickness, buildContours turns it into level contours with a color legend, sliceAt
 * cuts the layer at a height, and computeSamples builds a vertical band of triangles along the
 * boundary. sliceAt uses the meshes before the grids, and computeSamples does the same when both
 * meshes are set. buildContours overwrites both grids with samples of the meshes, so later
 * grid-based calls see those samples. Heights of 1.0E32 or more mark unknown values throughout.
 */
package app.contour;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import geometry.ColorMap;
import geometry.ContourPoint;
import geometry.Edge;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.Transform3D;
import sorting.SegmentOrderComparator;
import sorting.Sorter;
import sorting.XOrderComparator;
import sorting.ZOrderComparator;

public class IsopachLayer {

	/**
	 * Top surface as a raster, set by setTopGrid or resampled from topSurface in buildContours.
	 */
	private RasterGrid topGrid = null;

	/**
	 * Top surface mesh; its getTriangleVertices array is read as consecutive triples, one triangle
	 * each.
	 */
	private Mesh topSurface = null;
	
	private boolean filled = false;

	/**
	 * Set by computeVolumes to the summed area s0, not to a volume.
	 */
	private double volume = 0.0D;

	private boolean enabled = false;

	/**
	 * Built by buildContours from the thickness range; null before the first call.
	 */
	private ColorMap legend = null;

	private Area clipArea = null;

	/**
	 * Region built from the top boundary by setTopGrid or setTopSurface; clipArea is its Area
	 * form.
	 */
	private PolygonRegion shapeBuilder = null;

	private RasterGrid bottomGrid = null;

	private Mesh bottomSurface = null;

	public Color color = Color.GRAY;
	private String name = null;

	/**
	 * Mesh path: v1 - v0 of the two prism sums; grid path: the sum of cell area times thickness.
	 */
	private double volumeDiff = 0.0D;

	/**
	 * The setters recompute this only when it is already non-null.
	 */
	private Point4d[] samples = null;

	public IsopachLayer(String name) {
		this.name = name;
	}

	/**
	 * Builds level values i apart starting at the multiple of i at or below m20. Example: m20=3.5,
	 * m21=12, i=2 gives 5 bins starting at 2: 2, 4, 6, 8, 10. Returns null when the range is empty.
	 */
	private static float[] buildLevels(Transform3D extent, float i) {
		if (extent == null)
			return null;
		if (extent.m20 == extent.m21)
			return null;
		// The int cast truncates toward zero, so for negative m20 the start rounds up: m20=-3.5,
		// i=2 gives (int)(-1.75)=-1 and a start of -2. The bin count also truncates, so m21=11
		// with start 2 gives 4 levels, 2 to 8.
		int bins = (int) ((extent.m21 - (int) (extent.m20 / i) * i) / i);
		float[] levels = new float[bins];
		float bolo = (int) (extent.m20 / i) * i;
		for (int k = 0; k < levels.length; k++) {
			levels[k] = bolo + k * i;
		}
		return levels;
	}

	/**
	 * Attaches the contourList points that lie on each upperClip edge, turns each upperClip loop
	 * into one ordered path, and fills missing heights by bottomSurface lookup or by
	 * interpolation. contourList points keep their height as w with z unknown, and upperClip
	 * points are the reverse. bottomSurface must be set. Returns null when either list is empty;
	 * otherwise it returns one path per loop that has more than one point.
	 */
	private Vector clipContours(Vector contourList, Vector upperClip) {
		Vector result = new Vector();
		if ((contourList.size() <= 0) || (upperClip.size() <= 0))
			return null;
		Vector clipSegments = new Vector();

		Line2D.Double clipper = new Line2D.Double();
		Vector xplist = new Vector();
		for (int i = 0; i < contourList.size(); i++) {
			Vector contour = (Vector) contourList.get(i);
			for (int j = 0; j < contour.size(); j++) {
				Point3d p = (Point3d) contour.get(j);
				// 1.0E43 marks a value that is not known yet
				xplist.add(new ContourPoint(p.x, p.y, 1.0E43D, p.z, 0));
			}
		}
		// The scan below needs this array ascending in x, since it stops at the first point past
		// an edge's x2.
		ContourPoint[] xParray = new ContourPoint[xplist.size()];
		for (int i = 0; i < xplist.size(); i++) {
			xParray[i] = ((ContourPoint) xplist.get(i));
		}
		Sorter qs = new Sorter();
		qs.sort(xParray, new XOrderComparator(), false);

		for (int i = 0; i < upperClip.size(); i++) {
			Vector region = (Vector) upperClip.get(i);
			Vector interList = new Vector();
			for (int j = 0; j < region.size(); j++) {
				Point3d p = (Point3d) region.get(j);
				interList.add(new ContourPoint(p.x, p.y, p.z, 1.0E43D, 1));
			}
			// n loop points give n-1 edges, each tagged with its position j.
			Edge[] ordered = new Edge[interList.size() - 1];
			for (int j = 0; j < interList.size() - 1; j++) {
				ordered[j] = new Edge((ContourPoint) interList.get(j), (ContourPoint) interList.get(j + 1), j);
			}
			// This order decides which edge claims a shared point; the SegmentOrderComparator sort
			// later sets the order in which points are collected.
			qs.sort(ordered, new ZOrderComparator(), false);
			clipSegments.add(ordered);
		}

		for (int i = 0; i < clipSegments.size(); i++) {
			Edge[] clipper2 = (Edge[]) clipSegments.get(i);
			for (int j = 0; j < clipper2.length; j++) {
				ContourPoint zmin = clipper2[j].leftEnd;
				ContourPoint zmax = clipper2[j].rightEnd;
				// The scan window is [x1, x2], so points are found only when leftEnd.x is not
				// greater than rightEnd.x.
				clipper.setLine(zmin.x, zmin.y, zmax.x, zmax.y);

				boolean trouve = false;
				int kpoint = 0;
				// kpoint restarts at 0 for every edge; a null slot is a point already claimed by
				// an earlier edge, so each point joins at most one edge.
				while (kpoint < xParray.length) {
					if (xParray[kpoint] == null) {
						kpoint++;
					} else if (xParray[kpoint].x < clipper.x1) {
						kpoint++;
					} else {
						if (xParray[kpoint].x <= clipper.x2) {
							boolean inter = false;
							ContourPoint p = xParray[kpoint];

							// Only points inside the x window get the exact on-segment test.
							if (GeometryUtil.pointOnSegment(clipper, p.x, p.y))
								inter = true;
							if (!inter) {
								kpoint++;
							}
							else {
								clipper2[j].addPoint(p);
								xParray[kpoint] = null;
								kpoint++;
							}
						}
						else
							break;
					}
				}
			}
			qs.sort(clipper2, new SegmentOrderComparator(), false);
			Vector results = new Vector();
			for (int j = 0; j < clipper2.length; j++) {
				clipper2[j].collectPoints(results);
			}
			// If the path's first point has no w (it came from upperClip), it takes the bottom
			// height at that x,y.
			ContourPoint first = clipper2[0].getStart();
			if (first.w > 1.0E32D) {
				first.w = this.bottomSurface.depthAt(first.x, first.y);
			}
			ContourPoint last = (clipper2[(clipper2.length - 1)].leftEnd == clipper2[(clipper2.length - 1)].getStart()) ? clipper2[(clipper2.length - 1)].rightEnd : clipper2[(clipper2.length - 1)].leftEnd;
			// Same for the end point of the last edge; it is then appended so the path ends on a
			// point with both heights filled.
			if (last.w > 1.0E32D) {
				last.w = this.bottomSurface.depthAt(last.x, last.y);
			}
			results.add(last);

			// merge coincident points, keeping the known values of both
			for (int j = 0; j < results.size() - 1; j++) {
				ContourPoint p1 = (ContourPoint) results.get(j);
				ContourPoint p2 = (ContourPoint) results.get(j + 1);
				// The tolerance is 1e-6 in x and in y. The j-- rechecks the same index against its
				// new neighbour, so three coincident points collapse into one.
				if ((Math.abs(p1.x - p2.x) < 1.0E-006D) && (Math.abs(p1.y - p2.y) < 1.0E-006D)) {
					// If p1 has a known z it takes p2's known w; otherwise, if p1 has a w and p2
					// has a z, it takes p2's z. p2 is removed in either case.
					if (p1.z < 1.0E32D) {
						if (p2.w < 1.0E32D)
							p1.w = p2.w;
					}
					else if ((p1.w < 1.0E32D) && (p2.z < 1.0E32D)) {
						p1.z = p2.z;
					} 

					results.removeElementAt(j + 1);
					j--;
				}
			}

			// interpolate missing z values along the path
			for (int j = 0; j < results.size() - 1; j++) {
				int j0 = j;
				int j1 = j0;
				// j1 is the next index with a known z; if none exists, j1 stays j0 and nothing
				// changes.
				for (int k = j + 1; k < results.size(); k++) {
					if (((ContourPoint) results.get(k)).z < 1.0E32D) {
						j1 = k;
						break;
					}
				}

				if (j1 - j0 > 1)
				{
					ContourPoint p1 = (ContourPoint) results.get(j0);
					ContourPoint p2 = (ContourPoint) results.get(j1);
					double d = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));

					for (int k = j0 + 1; k < j1; k++) {
						ContourPoint p = (ContourPoint) results.get(k);
						// Linear in straight-line distance from p1, not in path length: with
						// p1.z=10, p2.z=20, d=4 and a point 1 away, z becomes 12.5.
						p.z = (Math.sqrt((p1.x - p.x) * (p1.x - p.x) + (p1.y - p.y) * (p1.y - p.y)) / d * (p2.z - p1.z) + p1.z);
					}
					// The loop's j++ then resumes at the known point j1.
					j = j1 - 1;
				}
			}
			// interpolate missing w values along the path
			for (int j = 0; j < results.size() - 1; j++) {
				int j0 = j;
				int j1 = j0;
				for (int k = j + 1; k < results.size(); k++) {
					if (((ContourPoint) results.get(k)).w < 1.0E32D) {
						j1 = k;
						break;
					}
				}

				if (j1 - j0 > 1)
				{
					ContourPoint p1 = (ContourPoint) results.get(j0);
					ContourPoint p2 = (ContourPoint) results.get(j1);
					double d = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));

					for (int k = j0 + 1; k < j1; k++) {
						ContourPoint p = (ContourPoint) results.get(k);
						p.w = (Math.sqrt((p1.x - p.x) * (p1.x - p.x) + (p1.y - p.y) * (p1.y - p.y)) / d * (p2.w - p1.w) + p1.w);
					}
					j = j1 - 1;
				}
			}
			// Paths with a single point are dropped.
			if (results.size() > 1) {
				result.add(results);
			}
		}
		return result;
	}

	/**
	 * Mesh path: each triangle adds area times (mean z - base), v0 over the top and v1 over the
	 * bottom, and volume takes the top area s0. Grid path: sums the thickness grid. When both
	 * pairs are set, the grid results overwrite the mesh results, which is always the case after
	 * buildContours has filled the grids from the meshes.
	 */
	public void computeVolumes() {
		if ((this.topSurface != null) && (this.bottomSurface != null)) {
			// base sits 100 below the top's m20; since v1 - v0 contains base*(s1 - s0), base
			// cancels only when both meshes cover the same area.
			double base = this.topSurface.getBounds().m20 - 100.0D;
			Point3d[] topons = this.topSurface.getTriangleVertices();
			double s0 = 0.0D;
			double v0 = 0.0D;
			for (int i = 0; i < topons.length; i += 3) {
				double s = GeometryUtil.triangleArea(topons[i], topons[(i + 1)], topons[(i + 2)]);
				s0 += s;
				double dz = (topons[i].z + topons[(i + 1)].z + topons[(i + 2)].z) / 3.0D;
				v0 += (dz - base) * s;
			}
			Point3d[] bottomons = this.bottomSurface.getTriangleVertices();
			double v1 = 0.0D;
			for (int i = 0; i < bottomons.length; i += 3)
			{
				double s = GeometryUtil.triangleArea(bottomons[i], bottomons[(i + 1)], bottomons[(i + 2)]);

				double dz = (bottomons[i].z + bottomons[(i + 1)].z + bottomons[(i + 2)].z) / 3.0D;
				v1 += (dz - base) * s;
			}
			this.volume = s0;
			this.volumeDiff = (v1 - v0);
		}
		
		
		if ((this.topGrid != null) && (this.bottomGrid != null)) {
			Area top = null;
			double s0 = 0.0D;
			double v0 = 0.0D;
			RasterGrid diff = computeThicknessGrid();
			// Cells that are unknown or exactly 0 are skipped, including cells that
			// computeThicknessGrid left unset. With cell size 10 and a value of 2.5, area grows by
			// 100 and volumeDiff by 250.
			double cellArea = diff.getCellSize() * diff.getCellSize();
			float[] values = diff.getValues();
			for (int i = 0; i < values.length; i++) {
				float val = values[i];
				if ((val < 1.0E32D) && (val != 0.0D)) {
					s0 += cellArea;
					v0 += cellArea * val;
				}
			}
			this.volume = s0;
			this.volumeDiff = v0;
		}
	}

	public double topDepthAt(double x, double y) {
		return this.topSurface.depthAt(x, y);
	}

	public double getVolume() {
		return this.volume;
	}

	public PolygonRegion getShapeBuilder() {
		return this.shapeBuilder;
	}

	/**
	 * Uses the meshes when topSurface is set, else the grids; null if neither is set.
	 */
	public Mesh sliceAt(double d) {
		if (this.topSurface != null) {
			return sliceSurface(d);
		}
		if (this.topGrid != null) {
			return sliceGrid(d);
		}
		return null;
	}

	/**
	 * Returns null when d is below the top's m20 or above the bottom's m21. Cells with top <= d <=
	 * bottom get the value d and the rest get the 1.0E33 marker, so the point markers trace the
	 * layer's cross-section at d.
	 */
	public Mesh sliceGrid(double d) {
		if ((this.bottomGrid != null) && (this.topGrid != null)) {
			Transform3D elev = this.topGrid.getExtent();
			Transform3D elev1 = this.bottomGrid.getExtent();
			if (elev.m20 > d) {
				return null;
			}
			if (elev1.m21 < d) {
				return null;
			}
			// The new grid copies the top grid's layout, and the bottom grid is read at the same
			// index i, so both grids must share one layout.
			RasterGrid rg = new RasterGrid(this.topGrid.getXCoords(), this.topGrid.getYCoords(), this.topGrid.getOriginX(), this.topGrid.getMinY(), new float[this.topGrid.getRawValues().length]);
			for (int i = 0; i < rg.getRawValues().length; i++) {
				rg.getRawValues()[i] = 1.0E33F;
				if ((this.topGrid.getRawValues()[i] <= d) && (this.bottomGrid.getRawValues()[i] >= d)) {
					rg.getRawValues()[i] = ((float) d);
				}
			}
			Point3d[] marks = rg.buildPointMarkers();
			Mesh result = new Mesh(marks, getName());
			result.setLabel(getName());
			return result;
		}
		return null;
	}

	/**
	 * Flattens the top mesh onto height d and hands it with the bottom mesh to
	 * GeometryUtil.clipMeshes, returning the first result. Returns null outside the d range, or
	 * when the first clipMeshes result is null or has fewer than three vertices.
	 */
	public Mesh sliceSurface(double d) {
		if ((this.bottomSurface != null) && (this.topSurface != null)) {
			Transform3D elev = this.topSurface.getBounds();
			Transform3D elev1 = this.bottomSurface.getBounds();
			if (elev.m20 > d) {
				return null;
			}
			if (elev1.m21 < d) {
				return null;
			}
			// Two triangles (p00,p01,p11 and p11,p10,p00) span the top bounds widened by 1000 on
			// each side at height d; m00/m01 serve as the x range and m10/m11 as the y range.
			Point3d p00 = new Point3d(elev.m00 - 1000.0D, elev.m10 - 1000.0D, d);
			Point3d p01 = new Point3d(elev.m01 + 1000.0D, elev.m10 - 1000.0D, d);
			Point3d p11 = new Point3d(elev.m01 + 1000.0D, elev.m11 + 1000.0D, d);
			Point3d p10 = new Point3d(elev.m00 - 1000.0D, elev.m11 + 1000.0D, d);
			Point3d[] frame = new Point3d[6];
			frame[0] = p00;
			frame[1] = p01;
			frame[2] = p11;
			frame[3] = p11;
			frame[4] = p10;
			frame[5] = p00;
			Mesh frame_mesh = new Mesh(frame, "elev");
			// When d lies above the top's m21 and below the bottom's m20, the whole top mesh is
			// inside the layer and is returned flattened to d without clipping.
			if ((this.topSurface.getBounds().m21 < d) && (this.bottomSurface.getBounds().m20 > d)) {
				Point3d[] res1 = new Point3d[this.topSurface.getTriangleVertices().length];
				for (int k = 0; k < res1.length; k++) {
					res1[k] = new Point3d(this.topSurface.getTriangleVertices()[k].x, this.topSurface.getTriangleVertices()[k].y, d);
				}
				return new Mesh(res1, getName());
			}
			Point3d[] res2 = (Point3d[]) GeometryUtil.clipMeshes(this.topSurface, frame_mesh).get(0);
			if (res2 == null)
				return null;
			if (res2.length < 3)
				return null;
			Point3d[] flat = new Point3d[res2.length];
			for (int k = 0; k < flat.length; k++) {
				flat[k] = new Point3d(res2[k].x, res2[k].y, d);
			}
			Mesh res3 = null;
			Mesh mesh_res2 = new Mesh(flat, "ZE");
			Vector clipped = GeometryUtil.clipMeshes(mesh_res2, this.bottomSurface);
			Mesh res = new Mesh((Point3d[]) clipped.get(0), getName());

			frame_mesh = null;
			res2 = null;

			return res;
		}
		return null;
	}

	public String getName() {
		return this.name;
	}

	public ColorMap getLegend() {
		return this.legend;
	}

	public double bottomDepthAt(double x, double y) {
		return this.bottomSurface.depthAt(x, y);
	}

	public double getVolumeDiff() {
		return this.volumeDiff;
	}

	/**
	 * Mesh path: for each clipContours path, every segment whose four heights are all finite adds
	 * up to two triangles as Point4d (x, y, height, r). r is the running path length, so the band
	 * can be laid out as a vertical section. Grid path: uses topGrid.overlapQuads(bottomGrid).
	 * Returns null when neither pair is set.
	 */
	public Point4d[] computeSamples() {
		double gap = 1.0E-006D;
		if ((this.bottomSurface != null) && (this.topSurface != null)) {
			Vector coupes = clipContours(this.bottomSurface.getBoundary().getContours(), this.topSurface.getBoundary().getContours());
			Vector bandes = new Vector();
			for (int i = 0; i < coupes.size(); i++) {
				Vector boucle = (Vector) coupes.get(i);
				double r = 0.0D;
				for (int j = 0; j < boucle.size() - 1; j++) {
					ContourPoint p1 = (ContourPoint) boucle.get(j);
					ContourPoint p2 = (ContourPoint) boucle.get(j + 1);
					double d = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
					if ((p1.w < 1.0E32D) && (p2.w < 1.0E32D) && (p1.z < 1.0E32D) && (p2.z < 1.0E32D) && (p1.w > -1.0E32D) && (p2.w > -1.0E32D) && (p1.z > -1.0E32D) && (p2.z > -1.0E32D)) {
						// The first triangle is emitted when p1's thickness exceeds 1e-6, the
						// second when p2's does. A segment of length 5 starting at r=10 gives p2
						// vertices r=15.
						if (Math.abs(p1.z - p1.w) > gap) {
							bandes.add(new Point4d(p1.x, p1.y, p1.z, r));
							bandes.add(new Point4d(p1.x, p1.y, p1.w, r));
							bandes.add(new Point4d(p2.x, p2.y, p2.w, r + d));
						}
						if (Math.abs(p2.z - p2.w) > gap) {
							bandes.add(new Point4d(p1.x, p1.y, p1.z, r));
							bandes.add(new Point4d(p2.x, p2.y, p2.w, r + d));
							bandes.add(new Point4d(p2.x, p2.y, p2.z, r + d));
						}
					}
					// r advances over skipped segments too, so distances stay true to the path.
					r += d;
				}
			}
			Point4d[] result = new Point4d[bandes.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Point4d) bandes.get(i));
			}
			return result;
		}
		if ((this.topGrid != null) && (this.bottomGrid != null)) {
			Vector bandes = this.topGrid.overlapQuads(this.bottomGrid);
			Point4d[] result = new Point4d[bandes.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Point4d) bandes.get(i));
			}
			return result;
		}
		return null;
	}

	/**
	 * For each cell where both values are known and bottom minus top is non-negative, writes that
	 * difference through rg.getValues(); other cells keep the initial value. Returns null if
	 * either grid is missing.
	 */
	private RasterGrid computeThicknessGrid() {
		if (this.topGrid == null) {
			return null;
		}
		if (this.bottomGrid == null) {
			return null;
		}
		RasterGrid rg = new RasterGrid(this.topGrid.getXCoords(), this.topGrid.getYCoords(), this.topGrid.getOriginX(), this.topGrid.getMinY(), new float[this.topGrid.getRawValues().length]);
		float[] v0 = this.topGrid.getValues();
		float[] v1 = this.bottomGrid.getValues();
		float[] vc = rg.getValues();
		for (int i = 0; i < v0.length; i++) {
			float h0 = v1[i];
			float h1 = v0[i];
			if ((h0 < 1.0E32D) && (h1 < 1.0E32D)) {
				float hc = h0 - h1;
				if (hc >= 0.0D) {
					vc[i] = hc;
				}
			}
		}
		return rg;
	}

	/**
	 * Needs a full mesh pair or a full grid pair, else returns null. With meshes it first
	 * resamples both into grids over the top bounds; then it builds thickness like
	 * computeThicknessGrid while tracking its min (gap) and max (lap). It returns one [Float
	 * level, contour] pair per level of width grain, and it replaces legend.
	 */
	public Vector buildContours(float grain, Color c0, Color c1, Color c2) {
		if (!(((this.topSurface != null) && (this.bottomSurface != null)) || ((this.topGrid != null) && (this.bottomGrid != null))))
		{
			return null;
		}
		float gap = 1.0E33F;
		float lap = -1.0E33F;
		double res = 200.0D;
		Area region = null;
		if (this.topSurface != null) {
			// Cell size is the top width divided by 200, e.g. a width of 1000 gives 5.
			res = (this.topSurface.getBounds().m01 - this.topSurface.getBounds().m00) / res;
			Point2D.Double p0 = new Point2D.Double(this.topSurface.getBounds().m00, this.topSurface.getBounds().m10);
			Point2D.Double p1 = new Point2D.Double(this.topSurface.getBounds().m01, this.topSurface.getBounds().m11);
			this.topGrid = this.topSurface.createGrid(res, p0, p1);
			// The bottom is sampled on the same corners and cell size, so the cell indices of the
			// two grids match.
			this.bottomGrid = this.bottomSurface.createGrid(res, p0, p1);
		}
		RasterGrid diff = new RasterGrid(this.topGrid.getXCoords(), this.topGrid.getYCoords(), this.topGrid.getOriginX(), this.topGrid.getMinY(), new float[this.topGrid.getRawValues().length]);
		float[] v_surf = this.topGrid.getValues();
		float[] v_surf2 = this.bottomGrid.getValues();
		float[] values = diff.getValues();
		for (int i = 0; i < v_surf.length; i++) {
			float h0 = v_surf2[i];
			float h1 = v_surf[i];
			if ((h0 < 1.0E32D) && (h1 < 1.0E32D)) {
				float hc = h0 - h1;
				if (hc >= 0.0D) {
					values[i] = hc;
					if (hc > lap)
						lap = hc;
					if (hc < gap) {
						gap = hc;
					}
				}
			}
		}
		System.out.println("  Thickness :" + gap + "  " + lap);
		float[] values_c = buildLevels(new Transform3D(diff.getExtent().m00, diff.getExtent().m10, gap, diff.getExtent().m01, diff.getExtent().m11, lap), grain);
		if (values_c == null)
			values_c = new float[0];
		// The thickness range is stored in the z slots of diff's extent.
		diff.setExtent(new Transform3D(diff.getExtent().m00, diff.getExtent().m10, gap, diff.getExtent().m01, diff.getExtent().m11, lap));
		// Same start as in buildLevels: gap 3.5 with grain 2 gives base 2, and 5 levels give top
		// 12 for the legend.
		float base = (int) (gap / grain) * grain;
		float top = base + values_c.length * grain;
		this.legend = new ColorMap(c0, c1, c2, grain, base, top);
		Vector res2 = new Vector();
		for (int i = 0; i < values_c.length; i++) {
			Vector data = new Vector();
			data.add(new Float(values_c[i]));
			data.add(diff.contourAt((double) values_c[i]));
			res2.add(data);
		}
		System.out.println(new StringBuilder(String.valueOf(getName())).append(" contours :").append(res2.size()).toString());
		return res2;
	}

	public void setTopGrid(RasterGrid rg) {
		this.topGrid = rg;
		// shapeBuilder and clipArea come from the grid's contour segments; setTopSurface uses a
		// copy of the mesh boundary instead.
		Vector contours = rg.getContourSegments();
		this.shapeBuilder = new PolygonRegion(contours);
		this.clipArea = this.shapeBuilder.toArea();
		if ((this.bottomGrid != null) && (this.samples != null)) {
			this.samples = computeSamples();
		}
	}

	public void setTopSurface(Mesh mesh) {
		this.topSurface = mesh;
		this.shapeBuilder = new PolygonRegion(GeometryUtil.copyContours(this.topSurface.getBoundary().getContours()));
		this.clipArea = this.shapeBuilder.toArea();
		if ((this.bottomSurface != null) && (this.samples != null))
			this.samples = computeSamples();
	}

	public void setColor(Color c) {
		this.color = c;
	}

	public void setEnabled(boolean b) {
		this.enabled = b;
	}

	public void setBottomGrid(RasterGrid rg) {
		this.bottomGrid = rg;
		if ((this.topGrid != null) && (this.samples != null))
			this.samples = computeSamples();
	}

	public void setBottomSurface(Mesh mesh) {
		this.bottomSurface = mesh;
		if ((this.topSurface != null) && (this.samples != null)) {
			this.samples = computeSamples();
		}
	}
}
