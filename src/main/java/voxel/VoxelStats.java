package voxel;

import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.Mesh;
import geometry.AttributeSet;
import geometry.Transform3D;
import geometry.WorldInfo;

/**
 * The value cube of a voxel model. For a regular grid it holds one value per cell for the first
 * and second selection attribute, the colour attribute and the saturation attribute, plus the
 * selection mask; a face-set model keeps its values in its cells. Values of 1E32 and above mean no
 * data.
 */
public class VoxelStats {

	private final VoxelData data;

	/**
	 * Arrays are indexed [x][y][z]. altValues and saturationValues are allocated on first access,
	 * and only for a grid.
	 */
	private float[][][] values = null;
	private float[][][] altValues = null;
	private float[][][] voxelValues = null;
	private float[][][] saturationValues = null;
	private int[][][] selection = null;

	/**
	 * Start outside every valid value. If no valid value is found, min stays 1E33 and max -1E33,
	 * so min > max.
	 */
	private float min = 1E33f;
	private float max = -1E33f;
	private float normMin = 0;
	private float normScale = 1;
	private boolean normDirty = true;

	public VoxelStats(VoxelData data) {
		this.data = data;
		// A face set allocates no arrays, and the getters return null for it.
		if (data.isGrid) {
			values = new float[data.sizeX][data.sizeY][data.sizeZ];
			voxelValues = new float[data.sizeX][data.sizeY][data.sizeZ];
			selection = new int[data.sizeX][data.sizeY][data.sizeZ];
		}
	}

	public VoxelData getData() {
		return data;
	}

	public int getXCount() {
		return data.sizeX;
	}

	public int getYCount() {
		return data.sizeY;
	}

	public int getZCount() {
		return data.sizeZ;
	}

	public float getCellWidth() {
		return data.cellWidth;
	}

	public float getCellHeight() {
		return data.cellHeight;
	}

	public float getCellDepth() {
		return data.cellDepth;
	}

	/**
	 * Values of the first selection attribute; null for a face-set model.
	 */
	public float[][][] getValues() {
		return values;
	}

	/**
	 * Values of the second selection attribute, allocated on first use.
	 */
	public float[][][] getAltValues() {
		if (altValues == null && data.isGrid)
			altValues = new float[data.sizeX][data.sizeY][data.sizeZ];
		return altValues;
	}

	/**
	 * Values of the colour attribute.
	 */
	public float[][][] getVoxelValues() {
		return voxelValues;
	}

	/**
	 * Values of the saturation attribute; null until a saturation attribute is read.
	 */
	public float[][][] getSaturationValues() {
		if (saturationValues == null && data.isGrid)
			saturationValues = new float[data.sizeX][data.sizeY][data.sizeZ];
		return saturationValues;
	}

	/**
	 * 0 = not selected.
	 */
	public int[][][] getSelection() {
		return selection;
	}

	/**
	 * Lowest valid colour value, as found by the last recompute.
	 */
	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	/**
	 * Saturation s maps to (s - normMin) * normScale, 0 at the lowest and 1 at the highest valid
	 * saturation value.
	 */
	public float getNormMin() {
		if (normDirty)
			computeNorm();
		return normMin;
	}

	public float getNormScale() {
		if (normDirty)
			computeNorm();
		return normScale;
	}

	/**
	 * Forgets the colour range and the saturation scale of values read before.
	 */
	public void clearCache() {
		// The value arrays are kept; only the derived ranges are reset.
		min = 1E33f;
		max = -1E33f;
		normDirty = true;
	}

	/**
	 * Marks the saturation scale for recomputation.
	 */
	public void markDirty() {
		normDirty = true;
	}

	/**
	 * Colour range over the valid cells: the colour values of a grid or the colour field of the
	 * cells of a face set.
	 */
	public void recompute() {
		min = 1E33f;
		max = -1E33f;
		if (data.isGrid) {
			for (int i = 0; i < data.sizeX; i++)
				for (int j = 0; j < data.sizeY; j++)
					for (int k = 0; k < data.sizeZ; k++)
						addToRange(voxelValues[i][j][k]);
		} else if (data.faces != null) {
			for (int n = 0; n < data.faces.length; n++)
				addToRange(data.faces[n].colorIndexX);
		}
	}

	private void addToRange(float v) {
		// 1E32 and above means no data and is skipped.
		if (v >= 1E32f)
			return;
		if (v < min)
			min = v;
		if (v > max)
			max = v;
	}

	private void computeNorm() {
		float low = 1E33f, high = -1E33f;
		if (data.isGrid) {
			// The field is read directly, so an absent saturation attribute allocates nothing and
			// yields the defaults.
			if (saturationValues != null)
				for (int i = 0; i < data.sizeX; i++)
					for (int j = 0; j < data.sizeY; j++)
						for (int k = 0; k < data.sizeZ; k++) {
							float v = saturationValues[i][j][k];
							if (v >= 1E32f)
								continue;
							if (v < low)
								low = v;
							if (v > high)
								high = v;
						}
		} else if (data.faces != null) {
			for (int n = 0; n < data.faces.length; n++) {
				// A face-set cell keeps its saturation value in colorIndexY.
				float v = data.faces[n].colorIndexY;
				if (v >= 1E32f)
					continue;
				if (v < low)
					low = v;
				if (v > high)
					high = v;
			}
		}
		// Without valid values the scale is the identity. For low 2 and high 6: normMin 2,
		// normScale 0.25, so s = 4 maps to 0.5. If all values are equal, the scale stays 1 and
		// every value maps to 0.
		normMin = 0;
		normScale = 1;
		if (low < 1E32f) {
			normMin = low;
			if (high > low)
				normScale = 1.0f / (high - low);
		}
		normDirty = false;
	}

	/**
	 * Grid: from the origin over all cells; face set: the extent read from the file.
	 */
	public Transform3D getBounds() {
		// The far corner is origin + count * cell size: origin 100 and 10 cells of 5 give 150.
		if (data.isGrid)
			return new Transform3D(data.originX, data.originY, data.originZ, data.originX + data.sizeX * data.cellWidth,
					data.originY + data.sizeY * data.cellHeight, data.originZ + data.sizeZ * data.cellDepth);
		return new Transform3D(data.minX, data.minY, data.minZ, data.maxX, data.maxY, data.maxZ);
	}

	/**
	 * Plan view raster of the model, anchored at its upper left corner.
	 */
	public WorldInfo getWorldInfo() {
		Transform3D b = getBounds();
		if (data.isGrid)
			return new WorldInfo(b.m00, b.m11, data.sizeX, data.sizeY, data.cellWidth, data.cellHeight);
		// A face set uses countX and countY instead of the grid sizes.
		return new WorldInfo(b.m00, b.m11, data.countX, data.countY, data.cellWidth, data.cellHeight);
	}

	public AttributeSet getAttributes() {
		return new AttributeSet(data.attributeNames, data.attributeTypes);
	}

	/**
	 * The z extent of grid cell (i,j,k).
	 */
	public SectionInterval getInterval(int i, int j, int k) {
		// Cell k spans upward from originZ + k * depth. For originZ -50, depth 10 and k = 2, the
		// span is -30 to -20.
		float bottom = data.originZ + k * data.cellDepth;
		return new SectionInterval(i, j, k, bottom + data.cellDepth, bottom);
	}

	/**
	 * Indices {i,j,k} of the grid cell holding the point, or null outside the grid.
	 */
	public int[] findCell(double x, double y, double z) {
		if (!data.isGrid)
			return null;
		// floor, not a cast: a cast would round -0.5 to cell 0 instead of rejecting it. A point
		// exactly on the far edge gives size and is outside.
		int i = (int) Math.floor((x - data.originX) / data.cellWidth);
		int j = (int) Math.floor((y - data.originY) / data.cellHeight);
		int k = (int) Math.floor((z - data.originZ) / data.cellDepth);
		if (i < 0 || j < 0 || k < 0 || i >= data.sizeX || j >= data.sizeY || k >= data.sizeZ)
			return null;
		return new int[] { i, j, k };
	}

	/**
	 * The cells with data in the column at (x,y), as CellInfo: for a grid bottom to top with the z
	 * range and the cell indices i, j, k; for a face set the cells covering the point, linked.
	 */
	public Vector getProfile(double x, double y) {
		Vector profile = new Vector();
		if (!data.isGrid) {
			if (data.faces != null)
				for (int n = 0; n < data.faces.length; n++) {
					Voxel face = data.faces[n];
					// Bounds are inclusive, so a point on a shared edge falls in both cells.
					if (x >= face.minX && x <= face.maxX && y >= face.minY && y <= face.maxY)
						profile.add(new CellInfo(face));
				}
			return profile;
		}
		// originZ only locates the column; any sizeZ of 1 or more puts it in range.
		int[] cell = findCell(x, y, data.originZ);
		if (cell == null)
			return profile;
		for (int k = 0; k < data.sizeZ; k++) {
			// Cells are filtered by the first selection attribute, not by the colour values.
			if (values[cell[0]][cell[1]][k] >= 1E32f)
				continue;
			SectionInterval interval = getInterval(cell[0], cell[1], k);
			profile.add(new CellInfo(interval.bottom, interval.top, cell[0], cell[1], k));
		}
		return profile;
	}

	// the six tetrahedra of a cube around its diagonal from corner 0 to corner 6
	private static final int[][] TETRAHEDRA = { { 0, 1, 2, 6 }, { 0, 2, 3, 6 }, { 0, 3, 7, 6 }, { 0, 7, 4, 6 },
			{ 0, 4, 5, 6 }, { 0, 5, 1, 6 } };

	/**
	 * Corners 0 to 3 form the bottom face in order round the cube, and 4 to 7 the top face above
	 * them.
	 */
	private static final int[][] CORNERS = { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 }, { 0, 0, 1 },
			{ 1, 0, 1 }, { 1, 1, 1 }, { 0, 1, 1 } };

	/**
	 * Surface where the colour values equal isoValue, by marching tetrahedra between the cell
	 * centres; cubes touching a cell without data are left out. Null when no surface is found.
	 */
	public Mesh createIsoSurface(float isoValue) {
		if (!data.isGrid)
			return null;
		Vector triangles = new Vector();
		Point3d[] p = new Point3d[8];
		float[] v = new float[8];
		// A cube spans cells i and i+1, so the loops stop one short. A dimension of 1 gives no
		// cubes and a null result.
		for (int i = 0; i < data.sizeX - 1; i++)
			for (int j = 0; j < data.sizeY - 1; j++)
				for (int k = 0; k < data.sizeZ - 1; k++) {
					boolean valid = true;
					// The scan stops at the first corner without data, and that cube is skipped.
					for (int c = 0; c < 8 && valid; c++) {
						v[c] = voxelValues[i + CORNERS[c][0]][j + CORNERS[c][1]][k + CORNERS[c][2]];
						valid = v[c] < 1E32f;
						// Corners sit at cell centres, half a cell in from the cell's lower edge.
						p[c] = new Point3d(data.originX + (i + CORNERS[c][0] + 0.5) * data.cellWidth,
								data.originY + (j + CORNERS[c][1] + 0.5) * data.cellHeight,
								data.originZ + (k + CORNERS[c][2] + 0.5) * data.cellDepth);
					}
					if (!valid)
						continue;
					for (int t = 0; t < TETRAHEDRA.length; t++)
						addTetrahedron(TETRAHEDRA[t], p, v, isoValue, triangles);
				}
		if (triangles.size() == 0)
			return null;
		// Three consecutive points form one triangle.
		Point3d[] vertices = new Point3d[triangles.size()];
		triangles.toArray(vertices);
		return new Mesh(vertices, "iso " + isoValue);
	}

	private static void addTetrahedron(int[] tet, Point3d[] p, float[] v, float iso, Vector triangles) {
		int[] in = new int[4];
		int[] out = new int[4];
		int nIn = 0, nOut = 0;
		for (int n = 0; n < 4; n++) {
			// Values equal to the iso value count as inside.
			if (v[tet[n]] >= iso)
				in[nIn++] = tet[n];
			else
				out[nOut++] = tet[n];
		}
		// One corner apart from the other three gives one triangle, across the three edges from
		// that corner. Zero or four inside gives none.
		if (nIn == 1 || nIn == 3) {
			int[] lone = (nIn == 1) ? in : out;
			int[] rest = (nIn == 1) ? out : in;
			triangles.add(cut(p, v, lone[0], rest[0], iso));
			triangles.add(cut(p, v, lone[0], rest[1], iso));
			triangles.add(cut(p, v, lone[0], rest[2], iso));
		} else if (nIn == 2) {
			// Two inside gives a quadrilateral ac-ad-bd-bc, split into two triangles along ac-bd.
			Point3d ac = cut(p, v, in[0], out[0], iso);
			Point3d ad = cut(p, v, in[0], out[1], iso);
			Point3d bd = cut(p, v, in[1], out[1], iso);
			Point3d bc = cut(p, v, in[1], out[0], iso);
			triangles.add(ac);
			triangles.add(ad);
			triangles.add(bd);
			triangles.add(ac);
			triangles.add(bd);
			triangles.add(bc);
		}
	}

	private static Point3d cut(Point3d[] p, float[] v, int a, int b, float iso) {
		double t = 0.5;
		// Equal values would divide by zero, so the midpoint is used. For v[a] = 2, v[b] = 6 and
		// iso = 3, t = 0.25.
		if (v[b] != v[a])
			t = (iso - v[a]) / (v[b] - v[a]);
		return new Point3d(p[a].x + t * (p[b].x - p[a].x), p[a].y + t * (p[b].y - p[a].y),
				p[a].z + t * (p[b].z - p[a].z));
	}
}
