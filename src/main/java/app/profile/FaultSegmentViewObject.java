/*
 * Shows a fault segment's triangle mesh both in an OpenGL 3D view and in a 2D map, and lets the
 * user pick its lines and contours. The constructor takes the mesh from the FaultSegment and
 * computes the bounds. After the settings dialog is confirmed, showSettings rebuilds the contour
 * levels and their colour ramp. draw3D builds vertex and normal buffers from the mesh when they
 * are missing, then draws the filled surface, the wireframe and the contour lines. paint2D draws
 * triangle edges, DTM intersection lines, boundary lines and 2D isolines. getInfoAt searches what
 * the last draw stored in activeContours. reset drops the vertex buffer so the next 3D draw
 * rebuilds it.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.contour.FaultSegment;
import app.contour.Mesh;
import app.core.AppSettings;
import app.dialogs.TinLayoutDialog;
import app.gl.ShaderLoader;
import geometry.ColorMap;
import geometry.PolygonRegion;
import geometry.Transform3D;
import geometry.WorldInfo;

public final class FaultSegmentViewObject extends ViewObject {
	Vector extraPoints = null;
	/**
	 * One entry per level, each a Vector of [Float level, polylines]; the polylines are Vectors of
	 * Point3d, as returned by Mesh.sliceContours.
	 */
	private Vector contourLevels = null;
	Mesh tin = null;
	Vector boundaryLines = null;
	/**
	 * Scratch RGBA array reused for every colour lookup; index 3 is set to the alpha only in
	 * draw3D.
	 */
	private float[] colorComponents = { .5f, .5f, .5f, 1f };
	private boolean showSurface = true;
	FaultSegment dataSource = null;
	JMenuItem exportMenuItem = null;
	private JPopupMenu popupMenu = null;
	private Color fillColor = Color.gray;
	/**
	 * Set to contourLevels by draw3D and paint2D and read by getInfoAt, so contour picking only
	 * sees contours after at least one draw.
	 */
	private Vector activeContours = null;
	private ColorMap colorRamp = null;
	Vector faultLines = null;
	PolygonRegion contourSet = null;
	TinLayoutDialog settings = null;
	/**
	 * Consecutive triples of vertices form one triangle; paint2D and glDrawArrays both rely on
	 * this layout.
	 */
	Point3d vertices[] = null;
	boolean needsRebuild = false;
	/**
	 * Interval used for the current contours; showSettings recomputes them only when the dialog
	 * interval differs from this.
	 */
	private float lastInterval = 0f;
	private FloatBuffer vertexBuffer = null;
	private FloatBuffer normalBuffer = null;
	/**
	 * When true, draw3D drops both buffers before drawing; buildBuffers clears it again.
	 */
	private boolean rebuildBuffers = false;

	public FaultSegmentViewObject(String newName, TinLayoutDialog settings, FaultSegment origin) {
		this.settings = settings;

		// All three profile colours are set to the same colour in the shared dialog, so the
		// contour shader starts with a single-colour surface.
		type = Defaults.TIN;

		Color color = new Color(150, 150, 50);
		settings.setProfileColor1(color);
		settings.setProfileColor2(color);
		settings.setProfileColor3(color);

		dataSource = origin;
		// Without a mesh, vertices and bounds stay null and draw3D returns at once.
		if (dataSource.getMesh() != null) {
			tin = dataSource.getMesh();
			vertices = tin.getVertices();
			updateBounds();
		}
		worldInfo = null;
		this.name = newName;
	}

	/** Draws the vertex and normal arrays as triangles. No color arrays */
	private void drawBuffers(GL gl, GLU glu) {
		if (vertexBuffer == null) {
			return;
		}
		// The client states are enabled only around this one draw and disabled afterwards, so
		// other objects drawing with immediate mode are not affected by these arrays.
		gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
		// Stride 0 means tightly packed x,y,z floats, matching the layout buildBuffers writes.
		gl.glVertexPointer(3, GL.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL.GL_FLOAT, 0, normalBuffer);
		// The vertex count comes from the mesh, not from the buffer, so the mesh must not change
		// between buildBuffers and a draw; reset forces a rebuild.
		gl.glDrawArrays(GL.GL_TRIANGLES, 0, tin.getVertices().length);
		// Turn off the vertex arrays.
		gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
	}

	/**
	 * Flattens the mesh into float arrays, x,y,z per vertex. For example, two triangles give 6
	 * vertices and 18 floats. computeNormals is expected to give one normal per vertex, because
	 * glDrawArrays reads both arrays with the same index. If an exception occurs, a message is
	 * printed and vertexBuffer may stay null, so draw3D tries again on the next frame.
	 */
	private void buildBuffers() {
		if (tin == null) {
			return;
		}
		try {
			Point3d vertecies[] = tin.getVertices();
			Vector3f normals[] = tin.computeNormals();

			float vertex[] = new float[vertecies.length * 3];
			for (int i = 0; i < vertecies.length; i++) {
				vertex[i * 3] = (float) vertecies[i].x;
				vertex[i * 3 + 1] = (float) vertecies[i].y;
				vertex[i * 3 + 2] = (float) vertecies[i].z;
			}
			vertexBuffer = com.sun.opengl.util.BufferUtil.copyFloatBuffer(FloatBuffer.wrap(vertex));
			float normal[] = new float[normals.length * 3];
			for (int i = 0; i < normals.length; i++) {
				normal[i * 3] = normals[i].x;
				normal[i * 3 + 1] = normals[i].y;
				normal[i * 3 + 2] = normals[i].z;
			}
			normalBuffer = com.sun.opengl.util.BufferUtil.copyFloatBuffer(FloatBuffer.wrap(normal));
		} catch (Exception e) {
			System.out.println("Unable to show TIN in 3D " + e.toString());
		}

		rebuildBuffers = false;
		// Requests garbage collection to free the temporary double and float arrays, which can be
		// large for big meshes.
		System.gc();
	}

	@Override
	public void draw3D(GL gl, GLU glu, int pickName, double scaleFactor, boolean idOnly) {
		// With idOnly the object is drawn even when hidden, so it can still be picked.
		if (!visible && !idOnly) return;
		if (bounds == null)
			return;
		if (rebuildBuffers) {
			vertexBuffer = null;
			normalBuffer = null;
		}
		if (vertexBuffer == null) {
			buildBuffers();
		}
		// In pick mode only the bare geometry is drawn under the pick name, with no materials,
		// shader or contour lines.
		if (vertexBuffer != null && pickName != -1) {
			gl.glLoadName(pickName);
			drawBuffers(gl, glu);
			return;
		}
		// colour the surface by height with the contour shader
		if (AppSettings.confirmExit)
		{
			gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "contourShader"));
			int ContourIntervall = gl
					.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "ContourIntervall");
			int minzLocation = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "minz");
			int maxzLocation = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "maxz");
			int red_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_1");
			int green_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_1");
			int blue_1 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_1");
			int red_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_2");
			int green_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_2");
			int blue_2 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_2");
			int red_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "red_3");
			int green_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "green_3");
			int blue_3 = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "blue_3");
			int transparency = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "contourShader"), "transparency");
			gl.glUniform1f(ContourIntervall, settings.getIsolineInterval());
			// minz and maxz come from the z range that updateBounds stores in m20 and m21.
			gl.glUniform1f(minzLocation, (float) bounds.m20);
			gl.glUniform1f(maxzLocation, (float) bounds.m21);
			settings.getProfileColor1().getRGBColorComponents(colorComponents);
			gl.glUniform1f(red_1, colorComponents[0]);
			gl.glUniform1f(green_1, colorComponents[1]);
			gl.glUniform1f(blue_1, colorComponents[2]);
			settings.getProfileColor2().getRGBColorComponents(colorComponents);
			gl.glUniform1f(red_2, colorComponents[0]);
			gl.glUniform1f(green_2, colorComponents[1]);
			gl.glUniform1f(blue_2, colorComponents[2]);
			settings.getProfileColor3().getRGBColorComponents(colorComponents);
			gl.glUniform1f(red_3, colorComponents[0]);
			gl.glUniform1f(green_3, colorComponents[1]);
			gl.glUniform1f(blue_3, colorComponents[2]);
			// The transparency setting is converted to an opacity: 0.25 gives 0.75, and zero or
			// less gives 1, fully opaque.
			if (settings.getTransparency3d() > 0)
				gl.glUniform1f(transparency, (1f - settings.getTransparency3d()));
			else
				gl.glUniform1f(transparency, 1f);
		}
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, new float[] { .1f, .1f, .1f, .1f }, 0);
		gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, .3f);

		settings.getProfileColor1().getRGBColorComponents(colorComponents);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, new float[] { .1f, .1f, .1f, 1f }, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, new float[] { .6f, .6f, .6f, 1f }, 0);
		// The surface colour is given as emission, so it shows even with little light; its alpha
		// follows the same opacity rule as the shader.
		if (settings.getTransparency3d() > 0)
			colorComponents[3] = (1f - settings.getTransparency3d());
		else
			colorComponents[3] = 1f;
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, colorComponents, 0);
		gl.glShadeModel(GL.GL_SMOOTH);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		// For a transparent surface, writing to the depth buffer is turned off so that geometry
		// drawn later behind it is not hidden.
		if (settings.getTransparency3d() > 0) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
			gl.glDepthMask(false);
		} else {
			gl.glDisable(GL.GL_BLEND);
			gl.glDepthMask(true);
		}
		if (settings.areaCheckBox.isSelected()) {
			// The polygon offset pushes filled faces slightly back in depth, so the wireframe
			// drawn later at the same depth stays visible.
			gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
			gl.glPolygonOffset(1.0f, 1.0f);
			drawBuffers(gl, glu);
			gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
		}
		// Blending and depth writes are restored before the wireframe and contours, whatever
		// transparency was used.
		gl.glDisable(GL.GL_BLEND);
		gl.glDepthMask(true);
		if (AppSettings.confirmExit)
			gl.glUseProgram(0);
		if (settings.meshCheckBox.isSelected()) {
			gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, new float[] { .2f, .2f, .2f, 1 }, 0);
			// Lighting is turned off so glColor sets the line colour directly; it is turned back
			// on after the wireframe.
			gl.glDisable(GL.GL_LIGHTING);
			gl.glColor3fv(new float[] { .2f, .2f, .2f, 1f }, 0);
			gl.glLineWidth(1f);
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
			drawBuffers(gl, glu);
			gl.glEnable(GL.GL_LIGHTING);
		}

		if (settings.isolines3dCheckBox.isSelected()) {
			activeContours = contourLevels;
			if (activeContours != null) {
				for (int i = 0; i < activeContours.size(); i++) {
					Vector cont = (Vector) activeContours.get(i);
					Vector vec = (Vector) cont.get(1);
					float level = ((Float) cont.get(0)).floatValue();
					// colorRamp is built together with contourLevels in showSettings, so a
					// non-null contour list implies a colour ramp.
					colorRamp.colorForPosition(level).getRGBColorComponents(colorComponents);
					gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_EMISSION, colorComponents, 0);
					gl.glLineWidth(1f);
					// Each polyline of k points is drawn as k-1 separate segments, by sending both
					// ends of every pair.
					gl.glBegin(GL.GL_LINES);
					if (vec != null) {
						for (int l = 0; l < vec.size(); l++) {
							Vector vec2 = (Vector) vec.get(l);
							for (int n = 0; n < vec2.size() - 1; n++) {
								Point3d vert = (Point3d) vec2.get(n);
								Point3d vert1 = (Point3d) vec2.get(n + 1);
								gl.glVertex3f((float) vert.x, (float) vert.y, (float) vert.z);
								gl.glVertex3f((float) vert1.x, (float) vert1.y, (float) vert1.z);
							} // for n
						} // for l
					} // if vec != null
					gl.glEnd();
				} // for i
			} // if
		} // if isolines
	}

	/**
	 * Builds a new menu on every call; each listener gets this object. A heavyweight popup is used
	 * so it can paint over heavyweight AWT components.
	 */
	private JPopupMenu createPopupMenu() {
		popupMenu = new JPopupMenu("- UnitViewObject -");
		popupMenu.setBorderPainted(true);

		JMenuItem menuItem = new JMenuItem(AppSettings.translate("Export als GoCad-TIN"));
		menuItem.addActionListener(new TinExportListener(this));
		popupMenu.add(menuItem);

		menuItem = new JMenuItem(AppSettings.translate("Schneiden gegen DTM"));
		RefreshListener2 refreshListener = new RefreshListener2(this);
		menuItem.addActionListener(refreshListener);
		popupMenu.add(menuItem);

		popupMenu.setLightWeightPopupEnabled(false);
		return popupMenu;
	}

	/**
	 * Returns the contour heights in ascending order, or null for a flat mesh whose minimum z
	 * equals its maximum z. The interval must be non-zero; the only caller shown reaches here only
	 * with a non-zero interval.
	 */
	private static float[] computeContourLevels(Transform3D bounds, float isoLineInterval) {

		if (bounds.m20 == bounds.m21)
			return null;
		// For z from 103 to 147 with interval 10 this gives 4 levels starting at 110: 110, 120,
		// 130, 140.
		// The start is rounded up to a multiple of the interval, so it does not lie below the
		// lowest z.
		float startLevel = (float) (Math.ceil(bounds.m20 / isoLineInterval) * isoLineInterval);
		// The +1 counts the start level itself.
		int numLevels = (int) Math.floor((bounds.m21 - startLevel) / isoLineInterval) + 1;
		float[] levels = new float[numLevels];
		for (int i = 0; i < levels.length; i++)
			levels[i] = startLevel + isoLineInterval * i;
		return levels;
	}

	@Override
	public final void showSettings() {
		// The result is read after setVisible returns, when the dialog has been closed.
		settings.setVisible(true);
		if (settings.getResult() == "OK") {
			if (tin != null)
				vertices = tin.getVertices();
			updateBounds();
			// Contours are rebuilt only when 2D isolines or surface type 4 are requested, the
			// interval has changed and is non-zero, and bounds exist.
			if (((settings.isIsolines2d() || settings.getSurfaceType() == 4)) && (settings.getIsolineInterval() != lastInterval)
					&& (settings.getIsolineInterval() != 0f) && bounds != null) {
				lastInterval = settings.getIsolineInterval();
				float interval = settings.getIsolineInterval();
				// This repeats the level calculation from this object's bounds to set the ramp
				// range. For z from 103 to 147 with interval 10: start 110, 4 levels, end 150, one
				// interval past the last level.
				float startLevel = (float) (Math.ceil(bounds.m20 / interval) * interval);
				int numLevels = (int) Math.floor((bounds.m21 - startLevel) / interval) + 1;
				float endLevel = startLevel + (numLevels) * interval;
				System.out.println("Num Contours " + numLevels + " " + bounds.m21 + " " + bounds.m20 + " " + interval + " "
						+ startLevel + " " + endLevel);
				colorRamp = new ColorMap(Color.red, Color.green, Color.blue, interval, startLevel, endLevel);
				if (tin != null) {
					contourLevels = buildContours(tin);
					// Clears the vertex buffer so the next 3D draw rebuilds it from the mesh.
					reset();
				}
			}
			// Clearing lastInterval as well means a later non-zero interval always recomputes the
			// contours.
			if (settings.getIsolineInterval() == 0) { //no Isolines are drawn
				contourLevels = null;
				lastInterval = 0f;
			}
			fillColor = settings.getSurfaceColor();
			// Asks for every view to be redrawn with the new settings.
			AppSettings.hardwareKey.refreshAll();
		}
	}

	/**
	 * Computes the extents over the mesh vertices and extraPoints: m00/m01 hold the minimum and
	 * maximum x, m10/m11 y, and m20/m21 z. If both sources are null, bounds and worldInfo are
	 * cleared instead.
	 */
	void updateBounds() {
		if (vertices == null && extraPoints == null) {
			worldInfo = null;
			bounds = null;
			return;
		}

		// The huge start values mean the first point replaces every min and max.
		bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32, -9.999999944957273E32,
				-9.999999944957273E32, -9.999999944957273E32);
		if (vertices != null) {
			int max = vertices.length;
			for (int i = 0; i < max; i++) {
				// bounds2D is not reset here, so it keeps its earlier values and is only widened.
				if (vertices[i].x > bounds2D.maxX)
					bounds2D.maxX = (float) vertices[i].x;
				if (vertices[i].x < bounds2D.minX)
					bounds2D.minX = (float) vertices[i].x;
				if (vertices[i].y > bounds2D.maxY)
					bounds2D.maxY = (float) vertices[i].y;
				if (vertices[i].y < bounds2D.minY)
					bounds2D.minY = (float) vertices[i].y;
				if (vertices[i].x > bounds.m01)
					bounds.m01 = (float) vertices[i].x;
				if (vertices[i].x < bounds.m00)
					bounds.m00 = (float) vertices[i].x;
				if (vertices[i].y > bounds.m11)
					bounds.m11 = (float) vertices[i].y;
				if (vertices[i].y < bounds.m10)
					bounds.m10 = (float) vertices[i].y;
				if (vertices[i].z > bounds.m21)
					bounds.m21 = (float) vertices[i].z;
				if (vertices[i].z < bounds.m20)
					bounds.m20 = (float) vertices[i].z;
			}
		}
		if (extraPoints != null) {
			for (int i = 0; i < extraPoints.size(); i++) {
				Point3d pt = (Point3d) extraPoints.get(i);
				if (pt.x > bounds2D.maxX)
					bounds2D.maxX = (float) pt.x;
				if (pt.x < bounds2D.minX)
					bounds2D.minX = (float) pt.x;
				if (pt.y > bounds2D.maxY)
					bounds2D.maxY = (float) pt.y;
				if (pt.y < bounds2D.minY)
					bounds2D.minY = (float) pt.y;
				if (pt.x > bounds.m01)
					bounds.m01 = (float) pt.x;
				if (pt.x < bounds.m00)
					bounds.m00 = (float) pt.x;
				if (pt.y > bounds.m11)
					bounds.m11 = (float) pt.y;
				if (pt.y < bounds.m10)
					bounds.m10 = (float) pt.y;
				if (pt.z > bounds.m21)
					bounds.m21 = (float) pt.z;
				if (pt.z < bounds.m20)
					bounds.m20 = (float) pt.z;
			}
		}
		// The map origin is the upper-left corner (minX, maxY); width and height come from the 2D
		// extents.
		worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, (int) 1, (int) 1f, (float) (bounds2D.maxX - bounds2D.minX),
				(float) (bounds2D.maxY - bounds2D.minY));
	}

	@Override
	public final JPopupMenu getPopupMenu(Component sender) {
		return createPopupMenu();
	}

	@Override
	public final void paint2D(Graphics g, Point2D.Double upper) {
		double xOffset = upper.x;
		double yOffset = upper.y;
		Graphics2D graphics2d = (Graphics2D) g;
		if (settings.isTin()) {
			if (tin != null) {
				vertices = tin.getVertices();
			}
			if (vertices != null) {
				Point3d vert;
				Point3d vert1;
				Point3d vert2;
				int max = vertices.length;
				// Requires the vertex count to be a multiple of three; each triangle is drawn as
				// its three edges.
				for (int j = 0; j < max; j = j + 3) {
					graphics2d.setColor(fillColor);
					vert = vertices[j];
					vert1 = vertices[j + 1];
					vert2 = vertices[j + 2];
					graphics2d
							.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale), (int) ((vert1
									.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale));
					graphics2d
							.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale), (int) ((vert2
									.x - xOffset) / scale), (int) ((yOffset - vert2.y) / scale));
					graphics2d.drawLine((int) ((vert1.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale), (int) ((vert2
							.x - xOffset) / scale), (int) ((yOffset - vert2.y) / scale));
				}
			}
		}
		Vector profileLine = dataSource.getDtmIntersections();
		if (profileLine != null) {
			Vector vec2;
			graphics2d.setColor(Color.MAGENTA);
			for (int n = 0; n < profileLine.size(); n++) {
				vec2 = (Vector) profileLine.get(n);
				// The point type of each intersection polyline is decided by its first element;
				// polylines of any other type are skipped.
				if (vec2.get(0) instanceof Point3d) {
					for (int i1 = 0; i1 < vec2.size() - 1; i1++) {
						Point3d vert = (Point3d) vec2.get(i1);
						Point3d vert1 = (Point3d) vec2.get(i1 + 1);
						graphics2d
								.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale), (int) ((vert1.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale));
					}
				} else if (vec2.get(0) instanceof Point3f) {
					for (int i1 = 0; i1 < vec2.size() - 1; i1++) {
						Point3f vert = (Point3f) vec2.get(i1);
						Point3f vert1 = (Point3f) vec2.get(i1 + 1);
						graphics2d
								.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale), (int) ((vert1.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale));
					}
				}
			}
		}
		if (boundaryLines != null) {
			for (int n = 0; n < boundaryLines.size(); n++) {
				graphics2d.setColor(Color.GREEN);
				Vector vec2 = (Vector) boundaryLines.get(n);
				for (int i1 = 0; i1 < vec2.size() - 1; i1++) {
					Point2D.Double vert = (Point2D.Double) vec2.get(i1);
					Point2D.Double vert1 = (Point2D.Double) vec2.get(i1 + 1);
					graphics2d
							.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale), (int) ((vert1.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale));
				}
			}
		}
		if (settings.isIsolines2d()) {
			activeContours = null;
			activeContours = contourLevels;
			if (activeContours != null)
				for (int i = 0; i < activeContours.size(); i++) {
					Vector cont = (Vector) activeContours.get(i);
					Vector vec = (Vector) cont.get(1);
					float level = ((Float) cont.get(0)).floatValue();
					graphics2d.setColor(colorRamp.colorForPosition(level));
					if (vec != null)
						for (int l = 0; l < vec.size(); l++) {
							Vector vec2 = (Vector) vec.get(l);
							for (int n = 0; n < vec2.size() - 1; n++) {
								Point3d vert = (Point3d) vec2.get(n);
								Point3d vert1 = (Point3d) vec2.get(n + 1);
								graphics2d.drawLine((int) ((vert.x - xOffset) / scale), (int) ((yOffset - vert.y) / scale),
										(int) ((vert1.x - xOffset) / scale), (int) ((yOffset - vert1.y) / scale));
							} // for n
						} // for l
				} // for i
		}

		g.setColor(Color.black);
		// Marks the view as up to date once everything is painted.
		setDirty(false);
	}

	@Override
	public String getInfoAt(double x, double y) {
		Vector vec2;
		Point3d vert;
		Point3d vert1;
		float distance = 0;
		// The distances are scaled by scale, so the tolerances are screen pixels: contours within
		// 5 pixels, and a picking square of ±3 pixels around the point.
		float maxDist = 5 * (float) scale;
		Line2D.Float line = new Line2D.Float();
		Point2D.Float mouse = new Point2D.Float((float) x, (float) y);
		Rectangle2D.Float pickerArea = new Rectangle2D.Float((float) x - 3 * (float) scale, (float) y - 3 * (float) scale,
				(float) 6 * (float) scale, (float) 6 * (float) scale);
		Vector faultIntersections = dataSource.getDtmIntersections();
		if (faultIntersections != null && faultIntersections.size() > 0 && pickable) {
			for (int i = 0; i < faultIntersections.size(); i++) {
				vec2 = (Vector) faultIntersections.get(i);
				for (int n = 0; n < vec2.size() - 1; n++) {
					vert = (Point3d) vec2.get(n);
					vert1 = (Point3d) vec2.get(n + 1);
					Line2D.Double pickerLine = new Line2D.Double(
							vert.x,
							vert.y,
							vert1.x,
							vert1.y);
					if (pickerLine.intersects(pickerArea)) {
						// A side value other than 0, 1 or 2 returns nothing here, and the search
						// goes on with the remaining segments.
						if(dataSource.getSide()==1)
							return new String (" GeneralFaultSegment rechts");
						else if(dataSource.getSide()==2)
							return new String (" GeneralFaultSegment links");
						else if(dataSource.getSide()==0)
							return new String (" GeneralFaultSegment rechts+links");
					}
				}
			}
		}
		// activeContours reflects the last draw, not necessarily the current contourLevels.
		if (activeContours != null)
			for (int i = 0; i < activeContours.size(); i++) {
				Vector cont = (Vector) activeContours.get(i);
				Vector vec = (Vector) cont.get(1);
				if (vec!=null)
				for (int l = 0; l < vec.size(); l++) {
					vec2= (Vector) vec.get(l);
					for (int n = 0; n < vec2.size() - 1; n++) {
						vert = (Point3d) vec2.get(n);
						vert1 = (Point3d) vec2.get(n + 1);
						line.setLine((float) vert.x, (float) vert.y,
								(float) vert1.x, (float) vert1.y);
						distance = (float) line.ptSegDist(mouse);
						if (distance < maxDist) {
							java.lang.Float level;
							level = (java.lang.Float) cont.get(0);
							return new String ("< " + level.toString() + " >");
						}
					}
				}
				vec = null;
			}

		return null;
	}

	@Override
	public final Object getData() {
		return null;
	}

	@Override
	public final Vector getLines() {
		return lines;
	}

    /**
     * Returns one entry per level, each a [Float level, slice result] pair. The levels come from
     * the mesh's own bounds, not from this object's bounds, which may also include extraPoints.
     * Returns null for a null or flat mesh.
     */
    private Vector buildContours(Mesh theMesh) {
        if (theMesh != null) {
			float interval = settings.getIsolineInterval();
			float[] levels = computeContourLevels(theMesh.getBounds(), interval);
            if (levels != null) {
                Vector contours = new Vector();
                for (int i = 0; i < levels.length; i++) {
                    Vector data = new Vector();
                    data.add(new Float(levels[i]));
                    data.add(Mesh.sliceContours(theMesh.getTriangleVertices(), levels[i], theMesh.getBounds()));
                    contours.add(data);
                }
                return contours;
            }
        }
        return null;
    }

	@Override
	public void reset()
	{
		// Only the vertex buffer is dropped; buildBuffers overwrites the normal buffer when it
		// rebuilds.
		if (this.tin != null)
			vertexBuffer = null;
	}


	@Override
	public final void writeXml(PrintWriter writer) {
	}

	@Override
	public final void setData(Object value) {
	}

	/**
	 * Stores the lines and builds a PolygonRegion from them. Each part must be non-empty: any part
	 * whose last point differs from its first gets a copy of the first point appended, which
	 * changes the caller's Vectors in place. The parts then widen bounds2D, and worldInfo is
	 * replaced only when at least one part exists.
	 */
	@Override
	public final void setLines(Vector lines) {
		this.lines = lines;
		contourSet = new PolygonRegion(this.lines);
		if (lines != null && lines.size() > 0) {
			for (int n = 0; n < lines.size(); n++) {
				Vector subPart = (Vector) lines.get(n);
				if (((Point2D.Float) subPart.get(0)).x != ((Point2D.Float) subPart.get(subPart.size() - 1)).x
						|| ((Point2D.Float) subPart.get(0)).y != ((Point2D.Float) subPart.get(subPart.size() - 1)).y) {
					subPart.add(new Point2D.Float(((Point2D.Float) subPart.get(0)).x, ((Point2D.Float) subPart.get(0)).y));
				}
				float x = 0;
				float y = 0;
				for (int i = 0; i < subPart.size(); i++) {
					Point2D.Float raw = (Point2D.Float) subPart.get(i);
					x = (float) raw.x;
					y = (float) raw.y;
					if (x > bounds2D.maxX)
						bounds2D.maxX = x;
					if (x < bounds2D.minX)
						bounds2D.minX = x;
					if (y > bounds2D.maxY)
						bounds2D.maxY = y;
					if (y < bounds2D.minY)
						bounds2D.minY = y;
				}
			}
			worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, (int) 1, (int) 1f, (float) (bounds2D.maxX - bounds2D.minX),
					(float) (bounds2D.maxY - bounds2D.minY));
		}
	}

}
