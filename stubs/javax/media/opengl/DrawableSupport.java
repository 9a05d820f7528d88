// Part of the JOGL 1.1.1 stand-in (no native JOGL library on these machines): what GLCanvas and
// GLJPanel share. It runs each GLEventListener's init once, reshape on a size change, then display,
// all on the caller's thread, with one GL per drawable. Like a driver with quad-buffered stereo, it
// offers a stereo format besides the plain one, so a stereo request is granted.
package javax.media.opengl;

import java.util.ArrayList;
import java.util.List;

class DrawableSupport {
	final GL gl = new GL();
	private final List<GLEventListener> listeners = new ArrayList<GLEventListener>();
	private final List<GLEventListener> initialized = new ArrayList<GLEventListener>();
	private int lastWidth = -1;
	private int lastHeight = -1;

	/** Offers the chooser a plain and a stereo format (hardware accelerated), as a driver would. */
	static void choose(GLCapabilities desired, GLCapabilitiesChooser chooser) {
		GLCapabilities stereo = new GLCapabilities();
		stereo.setStereo(true);
		// The chooser's answer is ignored and one GL serves both; JOGL creates the drawable with
		// the chosen format.
		if (chooser != null)
			chooser.chooseCapabilities(desired != null ? desired : new GLCapabilities(),
					new GLCapabilities[] { new GLCapabilities(), stereo }, 0);
	}

	synchronized void add(GLEventListener listener) {
		listeners.add(listener);
	}

	synchronized void display(GLAutoDrawable drawable, int width, int height) {
		GLEventListener[] current = listeners.toArray(new GLEventListener[0]);
		for (GLEventListener l : current) {
			if (!initialized.contains(l)) {
				initialized.add(l);
				l.init(drawable);
			}
		}
		if (width != lastWidth || height != lastHeight) {
			lastWidth = width;
			lastHeight = height;
			gl.glViewport(0, 0, width, height);
			for (GLEventListener l : current)
				l.reshape(drawable, 0, 0, width, height);
		}
		for (GLEventListener l : current)
			l.display(drawable);
	}
}
