// Stand-in for JOGL 1.1.1's javax.media.opengl.glu.GLU (no native JOGL library on these machines):
// the constants and calls the 3D view uses. The tessellator draws nothing (no callbacks are made);
// gluUnProject does the real inverse projection.
package javax.media.opengl.glu;

public class GLU {
	public static final int GLU_FALSE = 0;
	public static final int GLU_TRUE = 1;
	public static final int GLU_TESS_BEGIN = 100100;
	public static final int GLU_TESS_VERTEX = 100101;
	public static final int GLU_TESS_END = 100102;
	public static final int GLU_TESS_ERROR = 100103;
	public static final int GLU_TESS_COMBINE = 100105;
	public static final int GLU_TESS_WINDING_ODD = 100130;
	public static final int GLU_TESS_WINDING_NONZERO = 100131;
	public static final int GLU_TESS_WINDING_RULE = 100140;
	public static final int GLU_TESS_BOUNDARY_ONLY = 100141;

	/**
	 * Non-zero codes give only "error N", unlike GLU, which names the error.
	 */
	public String gluErrorString(int errorCode) {
		return errorCode == 0 ? "no error" : "error " + errorCode;
	}

	/**
	 * Maps window coordinates back to object coordinates through the inverse of projection times
	 * modelview (both column-major). Returns false when that matrix is singular.
	 */
	public boolean gluUnProject(double winX, double winY, double winZ, double[] model, int modelOffset,
			double[] proj, int projOffset, int[] view, int viewOffset, double[] objPos, int objPosOffset) {
		// a[row][col] = (proj * model), augmented with the normalized device coordinates
		double[][] a = new double[4][5];
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				for (int k = 0; k < 4; k++)
					a[r][c] += proj[projOffset + k * 4 + r] * model[modelOffset + c * 4 + k];
		a[0][4] = (winX - view[viewOffset]) / view[viewOffset + 2] * 2 - 1;
		a[1][4] = (winY - view[viewOffset + 1]) / view[viewOffset + 3] * 2 - 1;
		a[2][4] = winZ * 2 - 1;
		a[3][4] = 1;
		for (int c = 0; c < 4; c++) {
			int pivot = c;
			for (int r = c + 1; r < 4; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[pivot][c]))
					pivot = r;
			if (a[pivot][c] == 0)
				return false;
			double[] t = a[c];
			a[c] = a[pivot];
			a[pivot] = t;
			for (int r = 0; r < 4; r++) {
				if (r == c)
					continue;
				double f = a[r][c] / a[c][c];
				for (int k = c; k < 5; k++)
					a[r][k] -= f * a[c][k];
			}
		}
		double w = a[3][4] / a[3][3];
		if (w == 0)
			return false;
		for (int i = 0; i < 3; i++)
			objPos[objPosOffset + i] = a[i][4] / a[i][i] / w;
		return true;
	}

	public GLUtessellator gluNewTess() {
		return new GLUtessellator() {
		};
	}

	public void gluDeleteTess(GLUtessellator tess) {
	}

	public void gluTessCallback(GLUtessellator tess, int which, GLUtessellatorCallback callback) {
	}

	public void gluTessNormal(GLUtessellator tess, double x, double y, double z) {
	}

	public void gluTessProperty(GLUtessellator tess, int which, double value) {
	}

	public void gluTessBeginPolygon(GLUtessellator tess, Object data) {
	}

	public void gluTessBeginContour(GLUtessellator tess) {
	}

	public void gluTessVertex(GLUtessellator tess, double[] coords, int offset, Object data) {
	}

	public void gluTessEndContour(GLUtessellator tess) {
	}

	public void gluTessEndPolygon(GLUtessellator tess) {
	}
}
