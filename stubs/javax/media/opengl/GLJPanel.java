// Stand-in for JOGL 1.1.1's javax.media.opengl.GLJPanel (no native JOGL library on these machines):
// a plain Swing JPanel that fills itself with the clear colour and drives its GLEventListeners
// (init once, reshape, display) when painted; nothing is rendered.
package javax.media.opengl;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GLJPanel extends JPanel implements GLAutoDrawable {
	private final DrawableSupport support = new DrawableSupport();

	/**
	 * Ignores capabilities, which JOGL uses to pick the pixel format.
	 */
	public GLJPanel(GLCapabilities capabilities) {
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

	protected void paintComponent(Graphics g) {
		g.setColor(support.gl.clearColor());
		g.fillRect(0, 0, getWidth(), getHeight());
		display();
	}

	public void swapBuffers() {
	}

	public void setAutoSwapBufferMode(boolean onOrOff) {
	}
}
