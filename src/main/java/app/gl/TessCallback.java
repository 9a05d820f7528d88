/*
 * Forwards GLU tessellator begin, vertex and end callbacks directly to immediate-mode GL calls,
 * treating each vertex datum as a double array of x, y and z.
 */
package app.gl;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLUtessellatorCallbackAdapter;

class TessCallback extends GLUtessellatorCallbackAdapter {

	private GL gl;
	final TextLabel owner;
	
	public TessCallback( TextLabel input, GL glContext ) {
		owner = input;
		gl = glContext;
	}
	
	public void begin(int type) {
		gl.glBegin(type);
	}

	public void vertex(Object vertexData) {
		double[] pointer;
		pointer = (double[]) vertexData;
		gl.glVertex3dv(pointer, 0);
	}

	public void end() {
		gl.glEnd();
	}


}
