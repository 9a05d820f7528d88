package tin;

import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Gives new points inside a triangle mesh their height: each candidate gets the blend of the
 * tangent planes of the corners of the triangle that holds it, weighted barycentrically, and
 * clamped to the height range of the mesh.
 */
public class TinBuilder {

	private double[] x, y, z;

	private int[] t1, t2, t3;

	/**
	 * @param t1 1-based first corner of each triangle, t2 and t3 likewise
	 * @param n1 1-based neighbour triangles of each triangle (0: none), n2 and n3 likewise
	 * @param vgx dz/dx at each vertex, vgy dz/dy likewise
	 * @param tgx dz/dx of each triangle, tgy dz/dy likewise
	 * @param candidates Point3d whose z is set
	 */
	public TinBuilder(double[] x, double[] y, double[] z, int[] t1, int[] t2, int[] t3,
			int[] n1, int[] n2, int[] n3, double[] vgx, double[] vgy, double[] tgx,
			double[] tgy, int triCount, Vector candidates, double zMin, double zMax) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.t1 = t1;
		this.t2 = t2;
		this.t3 = t3;
		// The search starts at triangle 1 and the neighbours of triangle 0.
		int last = 0;
		for (int c = 0; c < candidates.size(); c++) {
			Point3d p = (Point3d) candidates.get(c);
			// the previous triangle and its neighbours are tried before all others
			int found = -1;
			// All entries are 1-based: last + 1 is the previous triangle, and a 0 neighbour means
			// none. Each entry is range-checked before use.
			int[] near = { last + 1, n1[last], n2[last], n3[last] };
			for (int k = 0; k < near.length && found < 0; k++) {
				if (near[k] > 0 && near[k] <= triCount && weights(near[k] - 1, p) != null) {
					found = near[k] - 1;
				}
			}
			// The full scan takes the first triangle that holds p, so a point on a shared edge
			// goes to the lower index.
			for (int t = 0; t < triCount && found < 0; t++) {
				if (weights(t, p) != null) {
					found = t;
				}
			}
			double value;
			if (found >= 0) {
				// Keeping the hit makes the next search start here, which is quick when
				// neighbouring candidates come in order.
				last = found;
				// Corner numbers are 1-based.
				int[] v = { t1[found] - 1, t2[found] - 1, t3[found] - 1 };
				double[] w = weights(found, p);
				value = 0;
				for (int k = 0; k < 3; k++) {
					// The weights add up to 1, so value blends the three corner planes. Example:
					// corners (0,0), (1,0), (0,1) and p (0.25, 0.25) give weights 0.5, 0.25, 0.25.
					value += w[k] * plane(v[k], p, vgx, vgy, tgx[found], tgy[found]);
				}
			} else {
				// outside the mesh: the tangent plane of the nearest vertex
				int nearest = 0;
				double best = Double.MAX_VALUE;
				// Nearest is measured in x, y only.
				for (int i = 0; i < x.length; i++) {
					double d = (x[i] - p.x) * (x[i] - p.x) + (y[i] - p.y) * (y[i] - p.y);
					if (d < best) {
						nearest = i;
						best = d;
					}
				}
				// With 0 slopes, a nearest vertex whose own slope is not finite gives its flat
				// height z.
				value = plane(nearest, p, vgx, vgy, 0, 0);
			}
			// The height never leaves [zMin, zMax], even where the extrapolated plane rises or
			// falls past the mesh.
			p.z = Math.max(zMin, Math.min(zMax, value));
		}
	}

	/**
	 * Height at p of the tangent plane of vertex i; the triangle's slope stands in for a vertex
	 * slope that is not finite (vertical normal).
	 */
	private double plane(int i, Point3d p, double[] vgx, double[] vgy, double gx, double gy) {
		double sx = Double.isFinite(vgx[i]) ? vgx[i] : gx;
		double sy = Double.isFinite(vgy[i]) ? vgy[i] : gy;
		return z[i] + sx * (p.x - x[i]) + sy * (p.y - y[i]);
	}

	/**
	 * Barycentric weights of p in triangle t, or null if p lies outside it.
	 */
	private double[] weights(int t, Point3d p) {
		int a = t1[t] - 1, b = t2[t] - 1, c = t3[t] - 1;
		// det is twice the signed area of the triangle; a degenerate triangle has 0 and never
		// holds a point.
		double det = (y[b] - y[c]) * (x[a] - x[c]) + (x[c] - x[b]) * (y[a] - y[c]);
		if (det == 0) {
			return null;
		}
		double wa = ((y[b] - y[c]) * (p.x - x[c]) + (x[c] - x[b]) * (p.y - y[c])) / det;
		double wb = ((y[c] - y[a]) * (p.x - x[c]) + (x[a] - x[c]) * (p.y - y[c])) / det;
		double wc = 1 - wa - wb;
		// The small tolerance lets a point on an edge, off by rounding only, count as inside.
		double eps = -1e-9;
		if (wa < eps || wb < eps || wc < eps) {
			return null;
		}
		return new double[] { wa, wb, wc };
	}
}
