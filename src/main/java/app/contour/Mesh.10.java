package app.contour;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;
import app.gl.ContourRenderer;
import geometry.Triangle;
import geometry.WorldInfo;
import geometry.Vertex;
import geometry.BoundingBox;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import sorting.Sorter;

public final class Mesh {
	private Vector pending = null;
	private boolean closed = false;
	private static boolean debug = false;

	Point2D.Double origin = new Point2D.Double();
	private double[] weights = null;
	private int[] neighbors = null;
	private int[] groupIds = null;
	private int labelCount = 0;
	int[] regionIds = null;
	Vector openChains = new Vector();
	/**
	 * This box stays in place until setVertices computes real bounds from at least one triangle.
	 */
	private BoundingBox bounds = new BoundingBox(9.999999944957273E32D,
			9.999999944957273E32D, 9.999999944957273E32D, -9.999999944957273E32D,
			-9.999999944957273E32D, -9.999999944957273E32D);
	private Vector3f[] triNormals = null;
	boolean[] hits = null;
	private Vector ringsClosed = null;

	public PolygonRegion boundary = null;
	private Integer[] sortedIdx = null;
	public Point3d[] vertices = null;
	public int[] groupStarts = null;

	int[] splitFlags = null;
	private Point3d[] triangleVertices;
	private String label = "";
	private int[] order = null;

	double[] cache = null;

	// Lowers the depth grid to the interpolated triangle heights wherever a grid point lies inside a triangle.
	private boolean rasterizeDepth(float[] depth, float[] xs, float[] ys,
			double ox, double oy) {
		boolean intersect = false;
		Point2D.Double pt = new Point2D.Double();
		int width = Array.getLength(xs);
		int height = Array.getLength(ys);
		Line2D.Float e12 = new Line2D.Float();
		Line2D.Float e23 = new Line2D.Float();
		Line2D.Float e31 = new Line2D.Float();
		Point3d v1 = new Point3d();
		Point3d v2 = new Point3d();
		Point3d v3 = new Point3d();
		double[] coeff = new double[3];

		for (int i = 0; i < labelCount; i += 3) {
			v1.x = triangleVertices[i].x;
			v1.y = triangleVertices[i].y;
			v1.z = triangleVertices[i].z;
			v2.x = triangleVertices[(i + 1)].x;
			v2.y = triangleVertices[(i + 1)].y;
			v2.z = triangleVertices[(i + 1)].z;
			v3.x = triangleVertices[(i + 2)].x;
			v3.y = triangleVertices[(i + 2)].y;
			v3.z = triangleVertices[(i + 2)].z;
			planeCoefficients(v1, v2, v3, coeff);
			e12.setLine(v1.x, v1.y, v2.x, v2.y);
			e23.setLine(v2.x, v2.y, v3.x, v3.y);
			e31.setLine(v3.x, v3.y, v1.x, v1.y);
			double minX = v1.x;
			if (v2.x < minX)
				minX = v2.x;
			if (v3.x < minX)
				minX = v3.x;
			double maxX = v1.x;
			if (v2.x > maxX)
				maxX = v2.x;
			if (v3.x > maxX)
				maxX = v3.x;
			double minY = v1.y;
			if (v2.y < minY)
				minY = v2.y;
			if (v3.y < minY)
				minY = v3.y;
			double maxY = v1.y;
			if (v2.y > maxY)
				maxY = v2.y;
			if (v3.y > maxY)
				maxY = v3.y;
			// ys and xs must be ascending: both loops stop at the first grid line past the
			// triangle's box. Descending coordinates would skip every cell.
			for (int y = 0; y < height; y++) {
				pt.y = (oy + ys[y]);
				if (pt.y > maxY)
					break;
				if (pt.y >= minY) {
					double ty = pt.y - v1.y;
					for (int x = 0; x < width; x++) {
						pt.x = (ox + xs[x]);
						if (pt.x > maxX)
							break;
						if (pt.x >= minX) {
							double tx = pt.x - v1.x;
							if ((v1.x == tx) && (v1.y == ty)) {
								// Depth only ever decreases, so overlapping triangles leave the
								// lowest surface in each cell. The grid is row-major with
								// xs.length cells per row.
								if (depth[(y * width + x)] > v1.z)
									depth[(y * width + x)] = ((float) v1.z);
							} else if ((v2.x == tx) && (v2.y == ty)) {
								if (depth[(y * width + x)] > v2.z)
									depth[(y * width + x)] = ((float) v2.z);
							} else if ((v3.x == tx) && (v3.y == ty)) {
								if (depth[(y * width + x)] > v3.z)
									depth[(y * width + x)] = ((float) v3.z);
							} else if (GeometryUtil.isInsideTriangle(v1.x, v1.y, v2.x,
									v2.y, v3.x, v3.y, pt.x, pt.y)) {
								// The plane is evaluated on offsets from v1 (tx, ty), so the
								// coefficients from planeCoefficients must be relative to v1's
								// position, not absolute coordinates.
								float val = (float) (tx * coeff[0] + ty
										* coeff[1] + coeff[2]);
								if (depth[(y * width + x)] > val)
									depth[(y * width + x)] = val;
							}
						}
					}
				}
				if (pt.x < 1.0E+033D) {
					intersect = true;
				}
			}
		}

		return intersect;
	}

	public void setVertex(int id, Point3d pos) {
		// id is a triangle index, and its corners are the three consecutive entries starting at id
		// * 3.
		interpolateHeightAt(triangleVertices[(id * 3)], triangleVertices[(id * 3 + 1)], triangleVertices[(id * 3 + 2)], pos);
	}


	public final void setGeometry(RasterGrid grid) {
		interpolateGrid(grid.getRawValues(), grid.getXCoords(), grid.getYCoords(), grid.getOriginX(), grid.getMinY());
	}

	public final void appendGeometry(RasterGrid grid) {
		rasterizeDepth(grid.getRawValues(), grid.getXCoords(), grid.getYCoords(), grid.getOriginX(), grid.getMinY());
	}

	// Sorts the points, merges coincident ones into shared vertices and builds the boundary rings.
	private void sortAndIndex(Point3d[] pts, int[] idx) {
		int size = pts.length;
		this.openChains = new Vector();

		this.sortedIdx = new Integer[size];
		for (int i = 0; i < size; i++) {
			this.sortedIdx[i] = new Integer(i);
		}
		long ms = System.currentTimeMillis();
		Sorter sorter = new Sorter();
		sorter.sort(this.sortedIdx, new PointComparator(this, pts), false);
		if (debug) {
			System.out
					.println(new StringBuilder("Sortierung berechnet in :")
							.append(System.currentTimeMillis() - ms).toString());
		}
		ms = System.currentTimeMillis();
		int counter = 0;

		Vector sortedVector = new Vector();
		for (int i = 0; i < size; i++) {
			sortedVector.add(pts[this.sortedIdx[i].intValue()]);
			idx[this.sortedIdx[i].intValue()] = counter;
			int next = i + 1;
			if (next == size)
				break;
			// Each following point is compared with the first point of the current run, not with
			// its direct neighbour. Every merged point is replaced by that first point's object,
			// so coincident corners share one Point3d.
			while (isOrderedPoint(i, next, this.sortedIdx, pts)) {
				idx[this.sortedIdx[next].intValue()] = counter;
				pts[this.sortedIdx[next].intValue()] = ((Point3d) sortedVector.get(counter));

				if (++next == size)
					break;
			}
			// Jumps to the last merged entry so that the loop's i++ lands on the first point of
			// the next run. For example, sorted points A, A, B give idx 0, 0, 1 and vertices [A,
			// B].
			i = next - 1;
			counter++;
		}

		this.vertices = new Point3d[sortedVector.size()];
		for (int i = 0; i < sortedVector.size(); i++) {
			this.vertices[i] = ((Point3d) sortedVector.get(i));
		}

		// groupStarts[k] is the position in sortedIdx where vertex k's run begins. For A, A, B
		// this is [0, 2]. This needs at least one point and idx rising by exactly one between
		// runs.
		this.groupStarts = new int[this.vertices.length];
		int lastIdx = 0;
		this.groupStarts[0] = 0;
		for (int i = 0; i < this.sortedIdx.length; i++) {
			if (idx[this.sortedIdx[i].intValue()] != lastIdx) {
				lastIdx++;
				this.groupStarts[lastIdx] = i;
			}
		}

		if (debug) {
			System.out
					.println(new StringBuilder("Indexliste berechnet in :")
							.append(System.currentTimeMillis() - ms).toString());
		}
		computeAdjacency(this.sortedIdx);

		rebuildTriangleArrays();


		this.order = new int[idx.length / 3];
		this.ringsClosed = new Vector();
		int tri;
		for (int i = 0; i < this.sortedIdx.length; i++) {
			tri = this.sortedIdx[i].intValue();
			if (this.neighbors[tri] == -1) {
				Vector ring = new Vector();

				traceBoundary(ring, tri);
				// A ring counts as closed only when its first and last vertices match exactly in
				// x, y and z. Rings of one vertex are dropped, and the rest are kept as open
				// chains for connectOpenRings.
				if (ring.size() > 1) {
					if ((((Vertex) ring.get(0)).x == ((Vertex) ring.get(ring
							.size() - 1)).x)
							&& (((Vertex) ring.get(0)).y == ((Vertex) ring
									.get(ring.size() - 1)).y)
							&& (((Vertex) ring.get(0)).z == ((Vertex) ring
									.get(ring.size() - 1)).z))

					{
						this.ringsClosed.add(ring);
					}
					else
					{
						this.openChains.add(ring);
					}
				}
			}
		}
		if (this.openChains.size() > 0) {
			Vector tmp = new Vector();
			connectOpenRings(this.openChains, tmp);
			if (tmp.size() > 0) {
				for (int i = 0; i < tmp.size(); i++) {
					this.ringsClosed.add(tmp.get(i));
				}
			}
		}
		Vector rings = new Vector();
		for (int i = 0; i < this.ringsClosed.size(); i++) {
			Vector v = (Vector) this.ringsClosed.get(i);
			Vector newRing = new Vector();
			rings.add(newRing);
			for (int j = 0; j < v.size(); j++) {
				newRing.add(v.get(j));
			}
		}
		this.boundary = new PolygonRegion(rings);

		// Runs only after every ring has been traced, because the loop above starts a ring only at
		// entries still equal to -1.
		for (int i = 0; i < this.neighbors.length; i++) {
			if (this.neighbors[i] == -2)
				this.neighbors[i] = -1;
		}
	}

	public final void setLabel(String lab) {
		// A null label throws NullPointerException here.
		this.label = new String(lab);
	}

	public void setSourceIndices(int[] srcIndices) {
		this.regionIds = srcIndices;
	}

	public void setSelection(boolean[] sels) {
		this.hits = sels;
	}

	public int writePoints(WorldInfo info, ContourRenderer renderer) {
		Point2D.Float tmp = new Point2D.Float();

		int set = renderer.addTextureSet();
		// Writes two texture coordinates per vertex, x then y, in triangleVertices order. The
		// coordinate cursor is rewound afterwards.
		for (int i = 0; i < this.triangleVertices.length; i++) {
			toLocalCoords(info, this.triangleVertices[i], tmp);
			renderer.addTexCoord(tmp.x, set);
			renderer.addTexCoord(tmp.y, set);
		}
		renderer.rewindTexCoords();
		return set;
	}

	public final void setVertices(Point3d[] verts) {
		if (verts == null)
			return;
		this.triNormals = null;
		this.triangleVertices = new Point3d[verts.length];
		for (int i = 0; i < this.triangleVertices.length; i++) {
			this.triangleVertices[i] = verts[i];
		}
		this.labelCount = this.triangleVertices.length;
		if (debug) {
			System.out.println(new StringBuilder("Start with ").append(
					this.labelCount).toString());
		}
		int ct = 0;

		if (this.closed) {
			for (int i = 0; i < this.labelCount; i += 3) {
				Point3d p3d = null;

				Point3d p0 = this.triangleVertices[i];
				Point3d p1 = this.triangleVertices[(i + 1)];
				Point3d p2 = this.triangleVertices[(i + 2)];
				// When closed is set, the first and third corners are swapped so every triangle
				// has positive orientation before the degeneracy test and indexing.
				if (!GeometryUtil.hasPositiveOrientation(p0, p1, p2)) {
					p3d = this.triangleVertices[i];
					this.triangleVertices[i] = this.triangleVertices[(i + 2)];
					this.triangleVertices[(i + 2)] = p3d;
				}
			}

		}

		// Triangles with two coinciding corners are marked -1 and dropped.
		int[] deleted = new int[this.labelCount];
		double ditherStrength = 1.0E-006D;
		for (int i = 0; i < this.labelCount; i += 3) {
			if ((Math.abs(this.triangleVertices[i].x - this.triangleVertices[(i + 1)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].y - this.triangleVertices[(i + 1)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].z - this.triangleVertices[(i + 1)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}
			if ((deleted[i] == 0)
					&& (Math.abs(this.triangleVertices[i].x
							- this.triangleVertices[(i + 2)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].y
							- this.triangleVertices[(i + 2)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[i].z
							- this.triangleVertices[(i + 2)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}

			if ((deleted[i] == 0)
					&& (Math.abs(this.triangleVertices[(i + 1)].x
							- this.triangleVertices[(i + 2)].x) < ditherStrength)
					&& (Math.abs(this.triangleVertices[(i + 1)].y
							- this.triangleVertices[(i + 2)].y) < ditherStrength)
					&& (Math.abs(this.triangleVertices[(i + 1)].z
							- this.triangleVertices[(i + 2)].z) < ditherStrength))
			{
				deleted[i] = -1;
			}
			if (deleted[i] != 0) {
				ct++;
			}
			if ((debug) && (deleted[i] == -1))
				System.out.println(new StringBuilder("deleted triangle :")
						.append(this.triangleVertices[i]).append(" ").append(
								this.triangleVertices[(i + 1)]).append(
								this.triangleVertices[(i + 2)]).toString());
		}
		if (ct != 0) {
			if (debug) {
				System.out.println(new StringBuilder(" Tris deleted ").append(
						ct).append(" from ").append(
						this.triangleVertices.length / 3).toString());
			}
			// For example, 12 points (4 triangles) with one degenerate give 9 points. regionIds is
			// filtered alongside so it keeps one entry per surviving triangle, and it stays null
			// if it was null.
			Point3d[] pts = new Point3d[this.triangleVertices.length - 3
					* ct];
			int[] indices = null;
			if (this.regionIds != null) {
				indices = new int[pts.length / 3];
			}
			int point = 0;
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (deleted[i] == 0) {
					if (indices != null) {
						indices[(point / 3)] = this.regionIds[(i / 3)];
					}
					pts[point] = this.triangleVertices[i];
					point++;
					pts[point] = this.triangleVertices[(i + 1)];
					point++;
					pts[point] = this.triangleVertices[(i + 2)];
					point++;
				}
			}
			this.regionIds = indices;
			this.triangleVertices = pts;
			// initTriangles and the bounds need at least one full triangle. With fewer than three
			// points, the previous bounds are kept.
			if (this.triangleVertices.length > 2)
				initTriangles(this.triangleVertices);
		} else if (this.triangleVertices.length > 2) {
			initTriangles(this.triangleVertices);
		}
		if (this.triangleVertices.length > 2)
			this.bounds = computeBounds(this.triangleVertices);
	}

	public final void setVerticesWithIndices(Point3d[] pts, int[] indices)
	{
		// The ids must be in place before setVertices, which drops the entries of degenerate
		// triangles. There is one id per triangle.
		this.regionIds = indices;
		setVertices(pts);
	}

	public void clearCache() {
		this.cache = null;
	}

	public final Point3d[] splitMarkedTriangles(Vector tris) {
		Point3d[] oldVector = null;
		// Flags are cleared before marking. Any triangle still at 0 afterwards is copied unchanged
		// after the split output.
		clearTriangleFlags();
		for (int i = 0; i < tris.size(); i++) {
			Triangle tmp = (Triangle) tris.get(i);
			this.splitFlags[tmp.index] = 1;
		}
		int[] nSplitt = new int[1];
		Vector toSplitt = GeometryUtil.splitTriangles(tris, nSplitt);
		if (debug)
			System.out.println(new StringBuilder("splited triangles =").append(
					nSplitt[0]).toString());
		if (debug)
			System.out.println(new StringBuilder(
					"Triangles to split finishes ").append(
							toSplitt.size() / 3).toString());
		Vector oVector = new Vector();
		if (tris.size() > 0) {
			for (int i = 0; i < toSplitt.size(); i++) {
				oVector.add(toSplitt.get(i));
			}
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (this.splitFlags[(i / 3)] == 0) {
					oVector.add(this.triangleVertices[i]);
					oVector.add(this.triangleVertices[(i + 1)]);
					oVector.add(this.triangleVertices[(i + 2)]);
				}
			}
			oldVector = new Point3d[oVector.size()];
			for (int i = 0; i < oldVector.length; i++) {
				oldVector[i] = ((Point3d) oVector.get(i));
			}
			// Returns null when tris is empty or the point count did not change. Otherwise the
			// split points come first, followed by the untouched triangles.
			if (oldVector.length == this.triangleVertices.length)
				return null;
		}


		return oldVector;
	}

	public final Point3d[] splitTrianglesBy(Vector splitter) {
		Point3d[] oldVector = null;
		clearTriangleFlags();
		// splitFlags is cleared just before grouping. Triangles whose flag is still 0 below are
		// carried over unchanged.
		Vector tris = groupTriangles(splitter, null);
		if (debug)
			System.out.println(new StringBuilder("Triangles to split =")
					.append(tris.size()).toString());
		int[] nSplitt = new int[1];
		Vector toSplitt = GeometryUtil.splitTriangles(tris, nSplitt);
		if (debug)
			System.out.println(new StringBuilder("splited triangles =").append(
					nSplitt[0]).toString());
		if (debug)
			System.out.println(new StringBuilder(
					"Triangles to split finishes ").append(
							toSplitt.size() / 3).toString());
		Vector oVector = new Vector();
		if (tris.size() > 0) {
			for (int i = 0; i < toSplitt.size(); i++) {
				oVector.add(toSplitt.get(i));
			}
			for (int i = 0; i < this.triangleVertices.length; i += 3) {
				if (this.splitFlags[(i / 3)] == 0) {
					oVector.add(this.triangleVertices[i]);
					oVector.add(this.triangleVertices[(i + 1)]);
					oVector.add(this.triangleVertices[(i + 2)]);
				}
			}
			oldVector = new Point3d[oVector.size()];
			for (int i = 0; i < oldVector.length; i++) {
				oldVector[i] = ((Point3d) oVector.get(i));
			}
			if (oldVector.length == this.triangleVertices.length)
				return null;
		}


		return oldVector;
	}
}
