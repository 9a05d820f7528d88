package app.gl;

import javax.media.opengl.GLCapabilities;

/**
 * Holds a shared set of GL capabilities.
 */
public class GLCapabilitiesHolder {
    /**
     * Stays null until setCapabilities is called; one shared value for the whole program.
     */
    static GLCapabilities capabilities = null;

    public static void setCapabilities(GLCapabilities caps) {
        capabilities = caps;
    }

    public static GLCapabilities getCapabilities() {
        return capabilities;
    }
}
