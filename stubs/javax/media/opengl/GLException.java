// Stand-in for JOGL 1.1.1's javax.media.opengl.GLException (no native JOGL library on these machines):
// the unchecked exception the 3D view catches around display().
package javax.media.opengl;

public class GLException extends RuntimeException {
	public GLException(String message) {
		super(message);
	}
}
