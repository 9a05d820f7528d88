// Stand-in for JOGL 1.1.1's javax.media.opengl.GLCanvas (no native JOGL library on these machines):
// a plain AWT Canvas that fills itself with the clear colour and drives its GLEventListeners
// (init once, reshape, display) when painted; nothing is rendered.
package javax.media.opengl;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsDevice;

public class GLCanvas extends Canvas implements GLAutoDrawable {
	private final DrawableSupport support = new DrawableSupport();

	public GLCanvas(GLCapabilities capabilities, GLCapabilitiesChooser chooser, GLContext shareWith, GraphicsDevice device) {
		DrawableSupport.choose(capabilities, chooser);
	}

	/**
	 * Always null here, unlike JOGL, which returns the canvas's context.
	 */
	public GLContext getContext() {
		return null;
	}

	public void addGLEventListener(GLEventListener listener) {
		support.add(listener);
	}

	public GL getGL() {
		return support.gl;
	}

	public void display() {
		support.display(this, getWidth(), getHeight());
	}

	public void paint(Graphics g) {
		if (g != null) {
			g.setColor(support.gl.clearColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		display();
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void swapBuffers() {
	}

	public void setAutoSwapBufferMode(boolean onOrOff) {
	}
}
