// Stand-in for JOGL 1.1.1's javax.media.opengl.glu.GLUtessellator (no native JOGL library on these machines): a type only.
package javax.media.opengl.glu;

public interface GLUtessellator {
}
