// Stand-in for JOGL 1.1.1's javax.media.opengl.GLContext (no native JOGL library on these machines):
// a type only; the stand-in has no real context to share.
package javax.media.opengl;

public abstract class GLContext {
}
