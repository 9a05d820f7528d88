// Stand-in for JOGL 1.1.1's javax.media.opengl.GLAutoDrawable (no native JOGL library on these machines):
// the members the 3D view calls; the input-listener methods come from java.awt.Component in GLCanvas/GLJPanel.
package javax.media.opengl;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Lacks JOGL's addGLEventListener and getContext.
 */
public interface GLAutoDrawable {
	GL getGL();

	void display();

	void swapBuffers();

	void setAutoSwapBufferMode(boolean onOrOff);

	void addMouseListener(MouseListener l);

	void removeMouseListener(MouseListener l);

	void addMouseMotionListener(MouseMotionListener l);

	void removeMouseMotionListener(MouseMotionListener l);

	void addMouseWheelListener(MouseWheelListener l);

	void addKeyListener(KeyListener l);
}
