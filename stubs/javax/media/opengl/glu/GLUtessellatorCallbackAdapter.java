// Stand-in for JOGL 1.1.1's javax.media.opengl.glu.GLUtessellatorCallbackAdapter (no native JOGL library on these machines):
// empty callbacks to override.
package javax.media.opengl.glu;

public class GLUtessellatorCallbackAdapter implements GLUtessellatorCallback {
	public void begin(int type) {
	}

	public void vertex(Object vertexData) {
	}

	public void end() {
	}

	public void error(int errnum) {
	}

	public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
	}
}
