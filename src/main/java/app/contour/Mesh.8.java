package app.contour;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import app.dialogs.TinLayoutDialog;
import app.core.AppSettings;
import app.profile.TinViewObject;
import geometry.Transform3D;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.PointWeightComparator;
import geometry.TriangleNormals;
import geometry.Triangle;
import geometry.Vertex;
import geometry.WorldInfo;
import sorting.Sorter;
import voronoi.Triangulator;
import tin.TinBuilder;

public final class Mesh {
	public PolygonRegion boundary = null;
	/**
	 * 9.999999944957273E32 is the float 1.0e33f widened to double, the same no-value marker the
	 * grids use.
	 */
	private Transform3D bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32,
			-9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
	private Vector pending = null;
	private boolean closed = false;
	private static boolean debug = false;
	public Point3d[] vertices = null;
	private Point3d[] triangleVertices;
	private int[] triangleIndices = null;
	private int[] edgeIndices = null;
	private Vector3f[] normals;
	private double[] weights = null;
	private double[] areas = null;
	private int[] order = null;
	private int[] neighbors = null;
	private int[] groupIds = null;
	public int[] groupStarts = null;
	private Point3d maxPoint = new Point3d();
	int[] regionIds = null;
	Vector breaklineList = null;
	private Vector3f[] normals2 = null;
	private boolean[] visited = null;
	private boolean[] altFlipFlags = null;
	int[] splitFlags = null;
	private boolean built = false;
	private boolean enabled = true;
	private Vector closedChains = null;

	public final Vector classifyLevels(RasterGrid grid1, RasterGrid grid2) {
		float[] levels1 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			levels1[i] = 1.0e33f;
		}

		interpolateGrid(levels1, grid1.getXCoords(), grid1.getYCoords(),
				grid1.getMinX(), grid1.getOriginY());

		float[] levels2 = grid1.getRawValues();

		// Copied before the loop rewrites levels2, so levels3 keeps the original grid1 values.
		float[] levels3 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			levels3[i] = levels2[i];
		}

		float[] levels4 = null;
		if (grid2 != null) {
			levels4 = grid2.getRawValues();
		}

		// Per node, levels1 keeps the mesh level only where it lies between grid2 and grid1,
		// raised to grid2 when below it. Otherwise it becomes the 1.0e33f no-value marker. With
		// grid1 at 10, grid2 at 4 and the mesh at 3, the level becomes 4.
		for (int i = 0; i < grid1.getPointCount(); i++) {
			if (levels1[i] < 1.0e32f && grid2 != null && levels4 != null) {
				if (levels2[i] <= levels4[i]) {
					levels1[i] = 1.0e33f;
				}

				if (levels1[i] < levels4[i]) {
					levels1[i] = levels4[i];
				}
			}

			if (levels1[i] < 1.0e32f) {
				if (levels2[i] > 1.0e32) {
					levels2[i] = levels1[i];
				} else if (levels1[i] > levels2[i]) {
					levels1[i] = 1.0e33f;
				} else {
					levels2[i] = levels1[i];
				}
			}

			if (grid2 != null && levels4 != null && levels2[i] < levels4[i]) {
				levels1[i] = 1.0e33f;
			}
		}

		for (int i = 0; i < grid1.getPointCount(); i++) {
			if (levels1[i] > 1.0e32) {
				levels3[i] = 1.0e33f;
			}
		}

		float[] levels5 = new float[grid1.getPointCount()];
		for (int i = 0; i < grid1.getPointCount(); i++) {
			if (levels1[i] < 1.0e32 && levels3[i] < 1.0e32) {
				// Non-negative wherever it is defined, because mesh levels above grid1 were
				// discarded. Grid1 at 10 and a mesh level of 6 give 4.
				levels5[i] = levels3[i] - levels1[i];
			} else {
				levels5[i] = 1.0e33f;
			}
		}

		RasterGrid grid3 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels1);
		RasterGrid grid4 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels3);
		RasterGrid grid5 = new RasterGrid(grid1.getXCoords(),
				grid1.getYCoords(), grid1.getMinX(), grid1.getOriginY(),
				levels5);
		// Callers depend on this order: mesh levels, original grid1 levels, then their difference.
		// All three grids share grid1's coordinate arrays.
		Vector resultGrids = new Vector();
		resultGrids.add(grid3);
		resultGrids.add(grid4);
		resultGrids.add(grid5);
		return resultGrids;
	}

	public final RasterGrid createGrid(double cellSize, Point2D.Double minPoint,
			Point2D.Double maxPoint) {
		double minX = 9.999999944957273E32;
		double maxX = -9.999999944957273E32;
		double minY = 9.999999944957273E32;
		double maxY = -9.999999944957273E32;
		maxX = maxPoint.x;
		maxY = maxPoint.y;
		minX = minPoint.x;
		minY = minPoint.y;
		// Counts include both ends. minX 0, maxX 10 and cellSize 2.5 give 5 columns at 0, 2.5, 5,
		// 7.5 and 10. Coordinates are offsets from minX and minY.
		int width = (int) ((maxX - minX) / cellSize) + 1;
		int height = (int) ((maxY - minY) / cellSize) + 1;
		float[] xCoords = new float[width];
		for (int i = 0; i < width; i++) {
			float cellX0 = (float) (i * cellSize);
			xCoords[i] = cellX0;
		}

		float[] yCoords = new float[height];
		for (int i = 0; i < height; i++) {
			float cellY0 = (float) (i * cellSize);
			yCoords[i] = cellY0;
		}

		float[] values = new float[width * height];
		for (int i = 0; i < width * height; i++) {
			values[i] = 1.0e33f;
		}

		// Returns null when interpolateGrid reports false.
		boolean filled = interpolateGrid(values, xCoords, yCoords, minX, minY);
		if (filled) {
			RasterGrid grid = new RasterGrid(xCoords, yCoords, minX, minY, values);
			return grid;
		} else {
			return null;
		}
	}

	public int[] getOriginY() {
		return splitFlags;
	}

	public static void toLocalCoords(WorldInfo worldInfo, Point3d point, Point2D.Float outPoint) {
		double left = worldInfo.getOrigin().x;
		double bottom = worldInfo.getCorner().y;
		double width = worldInfo.getCorner().x - worldInfo.originX;
		double height = worldInfo.originY - worldInfo.getCorner().y;
		double scaleX = 1.0 / width;
		double scaleY = 1.0 / height;
		// Maps the point into the unit square of the world extent. With an origin x of 100 and a
		// width of 50, x 125 gives 0.5. A zero width or height yields infinity or NaN.
		double rx = (point.x - left) * scaleX;
		double ry = (point.y - bottom) * scaleY;
		outPoint.x = (float) rx;
		outPoint.y = (float) ry;
	}

	public Point3d[] getTriangleVertices() {
		return triangleVertices;
	}

	public void computeGradients(double[] gradXArray, double[] gradYArray) {
		int i = triangleIndices.length / 3;

		double maxVal = 0.0;

		for (int t = 0; t < i; ++t) {
			Vector3f n = TriangleNormals.faceNormalVector3d(
					this.vertices[triangleIndices[(t * 3)]],
					this.vertices[triangleIndices[(t * 3 + 1)]],
					this.vertices[triangleIndices[(t * 3 + 2)]]);

			// The slope comes from the face normal: dz/dx = -nx/nz. A normal of (0.6, 0, 0.8)
			// gives -0.75. A vertical face has nz 0 and yields an infinite or NaN slope, with no
			// exception. Both arrays need at least one entry per triangle.
			gradXArray[t] = (-1.0F * n.x / n.z);
			gradYArray[t] = (-1.0F * n.y / n.z);

			if (Math.abs(gradXArray[t]) > maxVal)
				maxVal = gradXArray[t];
			if (Math.abs(gradYArray[t]) <= maxVal)
				continue;
			maxVal = gradYArray[t];
		}
	}

	private Vector filterChain(Vector chain, int startIdx, int[] breaklines,
			boolean bounded) {
		Vector filtered = new Vector();
		// Chains with fewer than two points give null.
		if (chain.size() > 1) {
			int triIndex = ((Vertex) chain.get(0)).index;
			filtered.add(chain.get(0));
			// Each step continues from the triangle that propagateBounded returns. Once that index
			// is negative, the remaining segments are skipped.
			for (int i = 0; i < chain.size() - 1; ++i) {
				Vertex p1 = (Vertex) chain.get(i);
				Vertex p2 = (Vertex) chain.get(i + 1);
				if (triIndex > -1) {
					triIndex = propagateBounded(p1, p2, triIndex,
							startIdx + i, breaklines, filtered);
				} else if (debug) {
					System.out.println("ungewoehnliche Situation " + p1 + "  "
							+ p2);
				}
			}
			Vertex[] orderedVertices = new Vertex[filtered.size()];
			for (int i = 0; i < orderedVertices.length; ++i) {
				orderedVertices[i] = ((Vertex) filtered.get(i));
			}
			new Sorter().sort(orderedVertices, new PointWeightComparator(),
					false);

			// Starting far above any weight keeps the first sorted vertex.
			double prevWeight = 1.0e33D;
			Vector result = new Vector();
			for (int i = 0; i < orderedVertices.length; ++i) {
				// In bounded mode, vertices with the same weight as the previous one are skipped
				if (bounded) {
					if (Math.abs(orderedVertices[i].weight - prevWeight) <= 1.0e-006D) {
						continue;
					}
					result.add(orderedVertices[i]);
					prevWeight = orderedVertices[i].weight;
				} else {
					result.add(orderedVertices[i]);
					prevWeight = orderedVertices[i].weight;
				}
			}
			filtered = null;
			return result;
		}
		return null;
	}

	private void addChainToLines(Vector chain, int startIdx, int[] breaklines,
			Hashtable segments) {
		if (chain.size() > 1) {
			int triIndex = ((Vertex) chain.get(0)).index;
			// A negative triangle index on the first vertex leaves the table untouched. Otherwise
			// the first segment is stored on the chain's starting triangle.
			if (((Vertex) chain.get(0)).index > -1) {
				Vertex p1 = (Vertex) chain.get(0);
				Vertex p2 = (Vertex) chain.get(1);
				// Triangles are cached under their index as a string, so each is fetched once via
				// triangleAt and gathers segments from every call sharing the table.
				Triangle seg = (Triangle) segments.get(Integer.toString(triIndex));
				if (seg == null) {
					seg = triangleAt(triIndex);
					segments.put(Integer.toString(triIndex), seg);
				}
				seg.addSegment(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
				for (int i = 0; i < chain.size() - 1; ++i) {
					p1 = (Vertex) chain.get(i);
					p2 = (Vertex) chain.get(i + 1);
					if (triIndex > -1) {
						triIndex = propagateLabel(p1, p2, triIndex, startIdx + i,
								breaklines, segments);
					} else if (debug) {
						System.out.println("ungewoehnliche Situation " + p1
								+ "  " + p2);
					}
				}
			}
		}
	}

	public int findTriangleAt(double px, double py) {
		int triCount = triangleIndices.length / 3;
		// Linear scan in which the lowest-numbered triangle accepted by isPointInTriangle wins. -1
		// means no triangle contains the point.
		for (int t = 0; t < triCount; ++t) {
			if (GeometryUtil.isPointInTriangle(
					this.vertices[triangleIndices[(t * 3)]].x,
					this.vertices[triangleIndices[(t * 3)]].y,
					this.vertices[triangleIndices[(t * 3 + 1)]].x,
					this.vertices[triangleIndices[(t * 3 + 1)]].y,
					this.vertices[triangleIndices[(t * 3 + 2)]].x,
					this.vertices[triangleIndices[(t * 3 + 2)]].y, px, py)) {
				return t;
			}
		}
		return -1;
	}

	public Vector getBreaklines() {
		return this.breaklineList;
	}

	// Records for both edges the adjacent triangle with the lowest and the highest weight
	private void updateNeighbours(int t1, int t2, double weight1, double weight2) {
		boolean flag1 = false;
		boolean flag2 = false;
		// The flags are true only when the two weights differ by more than 1e-6.
		if (Math.abs(weight1 - weight2) > 1.0E-006D) {
			flag1 = true;
			flag2 = true;
		}
		// t1 and t2 are edge slots (triangle * 3 + corner), and the neighbour is stored as
		// triangle number t / 3. The neighbors and groupIds slots must start at -1 for the empty
		// checks to work.
		if (this.neighbors[t1] == -1) {
			this.neighbors[t1] = t2 / 3;
			this.weights[t1] = weight1;
			this.visited[t1] = flag1;
		} else if (this.groupIds[t1] == -1) {
			// A second entry is recorded only for a different triangle. The swap then keeps
			// weights at or below areas.
			if (this.neighbors[t1] != t2 / 3) {
				this.groupIds[t1] = t2 / 3;
				this.areas[t1] = weight1;
				this.altFlipFlags[t1] = flag1;
				if (this.weights[t1] > this.areas[t1]) {
					double swapWeight1 = this.weights[t1];
					int swapNeighbor1 = this.neighbors[t1];
					boolean swapFlag1 = this.visited[t1];
					this.neighbors[t1] = this.groupIds[t1];
					this.weights[t1] = this.areas[t1];
					this.visited[t1] = this.altFlipFlags[t1];
					this.groupIds[t1] = swapNeighbor1;
					this.areas[t1] = swapWeight1;
					this.altFlipFlags[t1] = swapFlag1;
				}
			}
		} else if (weight1 < this.weights[t1]) {
			this.neighbors[t1] = t2 / 3;
			this.weights[t1] = weight1;
			this.visited[t1] = flag1;
		} else if (weight1 > this.areas[t1]) {
			this.groupIds[t1] = t2 / 3;
			this.areas[t1] = weight1;
			this.altFlipFlags[t1] = flag1;
		}

		if (this.neighbors[t2] == -1) {
			this.neighbors[t2] = t1 / 3;
			this.weights[t2] = weight2;
			this.visited[t2] = flag2;
		} else if (this.groupIds[t2] == -1) {
			if (this.neighbors[t2] != t1 / 3) {
				this.groupIds[t2] = t1 / 3;
				this.areas[t2] = weight2;
				this.altFlipFlags[t2] = flag2;
				if (this.weights[t2] > this.areas[t2]) {
					double swapWeight2 = this.weights[t2];
					int swapNeighbor2 = this.neighbors[t2];
					boolean swapFlag2 = this.visited[t2];
					this.neighbors[t2] = this.groupIds[t2];
					this.weights[t2] = this.areas[t2];
					this.visited[t2] = this.altFlipFlags[t2];
					this.groupIds[t2] = swapNeighbor2;
					this.areas[t2] = swapWeight2;
					this.altFlipFlags[t2] = swapFlag2;
				}
			}
		} else if (weight2 < this.weights[t2]) {
			this.neighbors[t2] = t1 / 3;
			this.weights[t2] = weight2;
			this.visited[t2] = flag2;
		} else if (weight2 > this.areas[t2]) {
			this.groupIds[t2] = t1 / 3;
			this.areas[t2] = weight2;
			this.altFlipFlags[t2] = flag2;
		}
	}

	public void markTriangles(int groupId, boolean markOnly) {
		if (regionIds != null) {
			// Flags must be cleared first, or flags left from an earlier call would keep triangles
			// from starting a flood.
			clearTriangleFlags();
			// Only triangles that are still unflagged and in the requested group start a flood.
			for (int t = 0; t < regionIds.length; t++) {
				if (splitFlags[t] != 0) {
					continue;
				}
				if (regionIds[t] != groupId) {
					continue;
				}
				floodIdentify(groupId, t, markOnly);
			}
		}
	}

	public Vector collectTriangles(int groupId) {
		Vector triList = new Vector();
		if (regionIds != null) {
			clearTriangleFlags();
			int newId = 1;
			// One seed triangle is returned per flood, and the floods get labels 1, 2, 3 in that
			// order.
			for (int t = 0; t < regionIds.length; t++) {
				if (splitFlags[t] != 0) {
					continue;
				}
				if (regionIds[t] != groupId) {
					continue;
				}
				triList.add(new Integer(t));
				floodLabelBounded(groupId, t, newId++);
			}
		}
		return triList;
	}

	public void rebuildTin(Transform3D gridParams, double areaFactor, boolean nnInterior) {
		PolygonRegion workPolygon = new PolygonRegion(
				GeometryUtil.copyContours(this.boundary.getContours()));
		double maxTriArea = Math.sqrt(gridParams.m01 - gridParams.m00)
				* (gridParams.m11 - gridParams.m10) * areaFactor;

		double tinArea = Math.sqrt(workPolygon.getBounds().m01
				- workPolygon.getBounds().m00)
				* (workPolygon.getBounds().m11 - workPolygon.getBounds().m10)
				* areaFactor;

		Vector newPoints = new Vector();
		Vector candidates = new Vector();

		int maxIterations = 15;

		// Must run before the centroid loop, which reads edgeIndices.
		markBoundaryVertices();
		for (int i = 0; i < vertices.length; i++) {
			newPoints.add(vertices[i]);
		}

		// Centroids of triangles with all corners on the boundary and at most one boundary edge
		for (int i = 0; i < triangleIndices.length; i += 3) {
			if ((edgeIndices[triangleIndices[i]] != 1)
					|| (edgeIndices[triangleIndices[(i + 1)]] != 1)
					|| (edgeIndices[triangleIndices[(i + 2)]] != 1))
				continue;
			int neighboursCount = 0;
			if (neighbors[i] < 0) {
				neighboursCount++;
			}
			if (neighbors[(i + 1)] < 0) {
				neighboursCount++;
			}
			if (neighbors[(i + 2)] < 0) {
				neighboursCount++;
			}
			// Triangles with two or three open edges get no centroid.
			if (neighboursCount >= 2) {
				continue;
			}
			Point3d cen = new Point3d(
					(vertices[triangleIndices[i]].x
							+ vertices[triangleIndices[(i + 1)]].x + vertices[triangleIndices[(i + 2)]].x)
							/ 3.0D,
					(vertices[triangleIndices[i]].y
							+ vertices[triangleIndices[(i + 1)]].y + vertices[triangleIndices[(i + 2)]].y)
							/ 3.0D,
					(vertices[triangleIndices[i]].z
							+ vertices[triangleIndices[(i + 1)]].z + vertices[triangleIndices[(i + 2)]].z)
							/ 3.0D);

			candidates.add(cen);
		}

		Point3d[] delauny = this.triangleVertices;

		boolean finished = false;
		int iteration = 0;

		Triangulator tri = null;
		// Refine by adding centroids of large triangles inside the boundary until none remain
		while ((!(finished)) && (iteration < maxIterations)) {
			iteration++;

			if (debug) {
				System.out.println("Count for better tin = " + iteration
						+ "  number of TRIs " + delauny.length / 3);
			}

			finished = true;
			for (int i = 0; i < delauny.length; i += 3) {
				double area = GeometryUtil.triangleArea(delauny[i], delauny[(i + 1)],
						delauny[(i + 2)]);

				// Only triangles of at least tinArea whose centroid lies inside the boundary are
				// split.
				if (area < tinArea)
					continue;
				Point3d cen = new Point3d(
						(delauny[i].x + delauny[(i + 1)].x + delauny[(i + 2)].x) / 3.0D,
						(delauny[i].y + delauny[(i + 1)].y + delauny[(i + 2)].y) / 3.0D,
						(delauny[i].z + delauny[(i + 1)].z + delauny[(i + 2)].z) / 3.0D);

				if (!(this.boundary.contains(cen.x, cen.y)))
					continue;
				finished = false;
				candidates.add(cen);
			}

			if (!(finished)) {
				Vector cVec = new Vector();
				for (int i = 0; i < newPoints.size(); i++) {
					cVec.add(newPoints.get(i));
				}
				for (int i = 0; i < candidates.size(); i++) {
					cVec.add(candidates.get(i));
				}

				if (debug) {
					System.out.println("New Delauns starts with "
							+ candidates.size() + " additional points");
				}

				Vector offsetCVec = GeometryUtil.offsetPoints(cVec, 1.0D);
				tri = new Triangulator();
				tri.setTolerance(0.0F);

				tri.build(offsetCVec);
				delauny = tri.getTriangles();
				if (debug) {
					System.out.println("New Delauny with " + delauny.length / 3);
				}
			}
		}

		if (debug) {
			System.out.println("Delauny already finished - start cleaning");
		}

		if (debug) {
			System.out.println("Iterations for better TIn " + iteration);
		}

		Point3d[] myTriangles = null;
		if (nnInterior) {
			double[] gradX = new double[this.getTriangleCount()];
			double[] gradY = new double[this.getTriangleCount()];
			this.computeGradients(gradX, gradY);
			double[] cells2DX = new double[this.getVertices().length];
			double[] cells2DY = new double[this.getVertices().length];
			this.projectTo2D(cells2DX, cells2DY);
			Point3d[] srcVerts = this.getVertices();
			double[] srcX = new double[srcVerts.length];
			double[] srcY = new double[srcVerts.length];
			double[] srcZ = new double[srcVerts.length];
			for (int i = 0; i < srcVerts.length; i++) {
				srcX[i] = srcVerts[i].x;
				srcY[i] = srcVerts[i].y;
				srcZ[i] = srcVerts[i].z;
			}
			// These arrays describe this mesh's own triangulation, not the refined delauny
			// triangles.
			int[] triI = this.getTriangleIndices();
			int[] triOX = new int[triI.length / 3];
			int[] triOY = new int[triI.length / 3];
			int[] triOZ = new int[triI.length / 3];
			// One-based indices
			for (int i = 0; i < triI.length / 3; i++) {
				triOX[i] = triI[(i * 3)] + 1;
				triOY[i] = triI[(i * 3 + 1)] + 1;
				triOZ[i] = triI[(i * 3 + 2)] + 1;
			}
			int tricount = triI.length / 3;
			int[] edgesA = this.getPatchIds();
			int[] edgesAX = new int[edgesA.length / 3];
			int[] edgesAY = new int[edgesA.length / 3];
			int[] edgesAZ = new int[edgesA.length / 3];
			for (int i = 0; i < edgesA.length / 3; i++) {
				// The patch ids get the same one-based shift as the triangle indices.
				edgesAX[i] = edgesA[(i * 3)] + 1;
				edgesAY[i] = edgesA[(i * 3 + 1)] + 1;
				edgesAZ[i] = edgesA[(i * 3 + 2)] + 1;
			}
			new TinBuilder(srcX, srcY, srcZ, triOX, triOY,
					triOZ, edgesAX, edgesAY, edgesAZ, cells2DX, cells2DY,
					gradX, gradY, tricount, candidates, this.bounds.m20,
					this.bounds.m21);

			// Candidates join newPoints only after they have been handed to TinBuilder.
			for (int i = 0; i < candidates.size(); i++) {
				newPoints.add(candidates.get(i));
			}

			Triangulator t2 = new Triangulator();
			t2.setTolerance(0.0F);

			Vector offsetV2 = GeometryUtil.offsetPoints(newPoints, 1.0D);
			t2.build(offsetV2);

			myTriangles = t2.getTriangles();
		} else {
			myTriangles = delauny;
		}

		if (myTriangles != null) {
			// At least two triangles are needed. Otherwise the vertices are cleared with
			// setVertices(null).
			if (myTriangles.length > 3) {
				Mesh mesh = new Mesh(myTriangles, "NN");
				if (debug) {
					System.out.println("Start clipping TIN");
				}

				// Only the first element of the clipToRegion result is used.
				Point3d[] tmp = (Point3d[]) mesh.clipToRegion(this.boundary, false).get(0);

				if (debug) {
					System.out.println("Endclipping TIN");
				}

				setVertices(tmp);
			} else {
				setVertices(null);
			}
		} else
			setVertices(null);
	}

	public TinViewObject exportAsLayer(String layerName) {
		TinViewObject v = new TinViewObject(layerName,
				new TinLayoutDialog(AppSettings.hardwareKey, layerName));

		v.setSmoothing(true);
		// A new array holding the same Point3d objects, so a later rebuild of triangleVertices
		// does not change the layer's array.
		Point3d[] points = new Point3d[this.triangleVertices.length];
		for (int i = 0; i < points.length; i++) {
			points[i] = this.triangleVertices[i];
		}

		v.buildTin(points);
		// The layer is registered and shown on AppSettings.hardwareKey immediately.
		AppSettings.hardwareKey.addLayer(v);
		AppSettings.hardwareKey.showLayer(v);
		return v;
	}

	public void markBoundaryVertices() {
		// Rebuilt on every call. A value of 1 marks a vertex on an edge with no neighbour, and all
		// others stay 0.
		this.edgeIndices = new int[this.vertices.length];
		for (int i = 0; i < triangleIndices.length; i += 3) {
			// Edge slot i runs from corner i to corner i + 1, and slot i + 2 wraps back to corner
			// i.
			if (this.neighbors[i] < 0) {
				int k = triangleIndices[i];
				int m = triangleIndices[i + 1];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
			if (this.neighbors[(i + 1)] < 0) {
				int k = triangleIndices[(i + 1)];
				int m = triangleIndices[(i + 2)];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
			if (this.neighbors[(i + 2)] < 0) {
				int k = triangleIndices[(i + 2)];
				int m = triangleIndices[i];
				this.edgeIndices[k] = 1;
				this.edgeIndices[m] = 1;
			}
		}
	}

	private boolean sameTriangleGroup(int t1, int t2) {
		if (this.regionIds[t1] == this.regionIds[t2]) {
			return true;
		}
		return true;
	}

	private static boolean isOrderedPoint(int t1, int t2, Integer[] order,
			Point3d[] cell) {
		// Returns false as soon as any coordinate of t2 exceeds that of t1 by more than 1e-6.
		// Smaller coordinates never make it false.
		if ((cell[(order[t2].intValue())].x - cell[(order[t1].intValue())].x) > 1.0E-006D)
			return false;
		if ((cell[(order[t2].intValue())].y - cell[(order[t1].intValue())].y) > 1.0E-006D)
			return false;
		if ((cell[(order[t2].intValue())].z - cell[(order[t1].intValue())].z) > 1.0E-006D) {
			return false;
		}
		return true;
	}

	public void printTriangle(int t) {
		System.out.println("Tri " + t + "  " + this.vertices[triangleIndices[(t * 3)]]
				+ "  " + this.vertices[triangleIndices[(t * 3 + 1)]] + "  "
				+ this.vertices[triangleIndices[(t * 3 + 2)]]);
		System.out.println("Nachbarn : " + this.neighbors[(t * 3)] + "  "
				+ this.neighbors[(t * 3 + 1)] + "  "
				+ this.neighbors[(t * 3 + 2)]);
	}

	private void rebuildTriangleArrays() {
		// The array is reused when its size already matches. splitFlags is always replaced by a
		// zeroed array with one entry per triangle.
		if (triangleIndices.length != triangleVertices.length)
			triangleVertices = new Point3d[triangleIndices.length];
		for (int idx = 0; idx < triangleIndices.length; ++idx) {
			triangleVertices[idx] = this.vertices[triangleIndices[idx]];
		}
		this.splitFlags = new int[triangleIndices.length / 3];
	}

	public void resetDirty() {
		this.built = false;
	}

	public void clearTriangleFlags() {
		if (this.splitFlags != null)
			for (int t = 0; t < this.splitFlags.length; t++)
				this.splitFlags[t] = 0;
	}

	public void rebuildFromPolygon(PolygonRegion polygon) {
		Vector vVec = new Vector();
		for (int i = 0; i < this.vertices.length; i++) {
			vVec.add(this.vertices[i]);
		}
		// The offset is a hundredth of the minimum point distance from AppSettings.
		Vector offsetVVec = GeometryUtil.offsetPoints(vVec,
				AppSettings.getMinimumPointDistance() / 100.0D);
		Triangulator tri = new Triangulator();
		tri.setTolerance(0.0F);

		tri.build(offsetVVec);
		Point3d[] myTriangles = tri.getTriangles();
		if (myTriangles != null) {
			// As in rebuildTin, fewer than two triangles clears the vertices, and otherwise the
			// result is clipped to the polygon.
			if (myTriangles.length > 3) {
				Mesh mesh = new Mesh(myTriangles, "NN");
				Vector cTri2 = mesh.clipToRegion(polygon, false);

				Point3d[] tmp = (Point3d[]) cTri2.get(0);

				setVertices(tmp);
			} else {
				setVertices(null);
			}
		} else
			setVertices(null);
	}
}
