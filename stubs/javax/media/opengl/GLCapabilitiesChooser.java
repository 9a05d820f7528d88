// Stand-in for JOGL 1.1.1's javax.media.opengl.GLCapabilitiesChooser (no native JOGL library on these machines).
package javax.media.opengl;

public interface GLCapabilitiesChooser {
	int chooseCapabilities(GLCapabilities desired, GLCapabilities[] available, int windowSystemRecommendedChoice);
}
