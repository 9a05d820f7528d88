// Stand-in for JOGL 1.1.1's javax.media.opengl.glu.GLUtessellatorCallback (no native JOGL library on these machines).
package javax.media.opengl.glu;

public interface GLUtessellatorCallback {
	void begin(int type);

	void vertex(Object vertexData);

	void end();

	void error(int errnum);

	void combine(double[] coords, Object[] data, float[] weight, Object[] outData);
}
