/*
 * Places a raster image in world coordinates and draws it in 3D, either as one flat textured quad
 * at a fixed elevation or as the triangles of the grid given to setTin, lifted by that elevation.
 * setImage and placeImage turn a Range and an image into geoBounds, bounds2D, worldInfo and
 * bounds, pad the image with a transparent border and apply the 2D transparency. draw3D uploads
 * that padded image as a texture on first use and draws it. showSettings rebuilds the image after
 * the dialog closes with OK, and writeXml saves the placement and file names.
 */
package app.profile;

import com.sun.opengl.util.BufferUtil;

import app.contour.ContourLayer;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.SectionDialog;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.Range;
import geometry.TriangleNormals;
import geometry.WorldInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3f;

/**
 * Flat image layer placed at one elevation, or draped over the grid set by setTin. A dialog must
 * be set before draw3D, showSettings, placeImage or writeXml, since all of them read it.
 */
public class HorizontalSlice extends ViewObject {

	/**
	 * World placement of the padded image: top-left origin, cell size and size in cells.
	 * placeImage sets it, and draw3D reads it for the quad corners and the shader uniforms.
	 */
	private WorldInfo geoBounds;
	/**
	 * Material colour for the layer. draw3D overwrites the alpha on every call from the 3D
	 * transparency.
	 */
	private float[] color = { 0.9f, 0.9f, 0.9f, 1.0f };
	/**
	 * Optional grid. When set, draw3D draws its triangles instead of the quad, getInfoAt
	 * interpolates from it and writeXml writes a relative elevation.
	 */
	private RasterGrid tin = null;
	/**
	 * A handle of -1 means no texture exists yet, so draw3D creates it from image on first use.
	 */
	private int[] textureHandle = new int[1];
	/**
	 * The padded, alpha-adjusted image built by placeImage. It is the source of the texture and
	 * what getImage returns.
	 */
	private BufferedImage image = null;
	/**
	 * When set, showSettings builds a new ContourLayer from this grid instead of reusing
	 * sourceImage.
	 */
	private RasterGrid contourSource = null;
	private SectionDialog dialog;
	private boolean highlighted = false;
	private float elevation=0;
	/**
	 * Filled once by buildVertexBuffers on the first draw with a grid, then reused on later
	 * frames.
	 */
	private FloatBuffer vertexBuffer=null;
	private FloatBuffer normalBuffer=null;
	private int vertexCount=0;
	/**
	 * The unpadded input of the last setImage call, kept so showSettings can place it again with
	 * new parameters.
	 */
	private BufferedImage sourceImage;

	public HorizontalSlice(String name) {
		this.type = Defaults.TYPE_IMAGE;
		this.name = name;
		textureHandle[0] = -1;
	}

	/**
	 * Draws vertexCount vertices as separate triangles with per-vertex normals from the two
	 * buffers. No texture-coordinate array is supplied. Client state is disabled again afterwards,
	 * so later drawing is unaffected.
	 */
	private void drawVertexArrays(GL gl, GLU glu) {
		if (vertexBuffer == null)
			return;
		gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL.GL_FLOAT, 0, normalBuffer);
		gl.glDrawArrays(GL.GL_TRIANGLES, 0, vertexCount);
		gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL.GL_NORMAL_ARRAY);

	}

	private void buildVertexBuffers() {
		if (tin == null)
			return;
		try {
			// Each run of three points forms one triangle, and normals must match vert in length,
			// because both arrays are read with the same vertex count.
			Point3d[] vert = tin.buildGridTriangles();
			Point3d[] normals = tin.buildTriangleSurface();
			vertexCount = vert.length;
			float[] fa = new float[vert.length * 3];
			for (int i = 0; i < vert.length; i++) {
				fa[3 * i] = (float) vert[i].x;
				fa[3 * i + 1] = (float) vert[i].y;
				fa[3 * i + 2] = (float) vert[i].z;
			}
			// The copy produces a buffer that the GL pointer calls can read outside the Java heap.
			vertexBuffer = BufferUtil.copyFloatBuffer(FloatBuffer.wrap(fa));
			float[] na = new float[normals.length * 3];
			for (int i = 0; i < normals.length; i++) {
				na[3 * i] = (float) normals[i].x;
				na[3 * i + 1] = (float) normals[i].y;
				na[3 * i + 2] = (float) normals[i].z;
			}
			normalBuffer = BufferUtil.copyFloatBuffer(FloatBuffer.wrap(na));
		} catch (Exception e) {
			// If the failure happens before vertexBuffer is assigned, it stays null, so draw3D
			// calls this method again on the next frame.
			System.out.println("Unable to show TIN in 3D " + e.toString());
		}
		System.gc();
	}

	/**
	 * The popup holds the item from createMenuItem and a save item that passes the current image
	 * to SaveImageAction2.
	 */
	public JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu("- Hoehenraster-Karte -");
		menu.setBorderPainted(true);
		menu.add(createMenuItem());
		JMenuItem saveAsMenuItem = new JMenuItem(AppSettings
				.translate("Als Bild speichern"));
		saveAsMenuItem.addActionListener(new SaveImageAction2(this));
		menu.add(saveAsMenuItem);
		menu.addSeparator();
		// Uses a heavyweight window for the popup instead of a lightweight Swing panel.
		menu.setLightWeightPopupEnabled(false);
		return menu;
	}

	/**
	 * Only an OK result changes anything. The elevation is assigned directly rather than through
	 * setElevation, so the ±1 box of setElevation is not applied here.
	 */
	@Override
	public void showSettings() {
		dialog.showEditing();
		if (dialog.getCancelStatus() == "OK") {
			elevation = dialog.getReferenceHeight();
			// The four dialog colours, interval, contrast, log flag and the two limits are passed
			// to ContourLayer in this order. The image it returns is then placed exactly like a
			// loaded image.
			if (contourSource != null) {
				Vector v = new Vector();
				v.add(dialog.getFirstColor());
				v.add(dialog.getSecondColor());
				v.add(dialog.getThirdColor());
				v.add(dialog.getFourthColor());
				ContourLayer cl = new ContourLayer(v, dialog
						.getIntervalWidth(), 0.0f, dialog.getContrast(), dialog
						.isLogScale(), dialog.getLimit1(), dialog.getLimit2(),
						contourSource);
				// setImage runs placeImage again, so the new image gets a new border and the
				// dialog's current 2D transparency.
				setImage(cl.getImage(), dialog.getParameters());
			} else {
				setImage(sourceImage, dialog.getParameters());
			}
			AppSettings.hardwareKey.refreshView();
			AppSettings.hardwareKey.redraw();
		}
	}

	@Override
	public JPopupMenu getPopupMenu(Component c) {
		return createPopupMenu();
	}

	// forces the texture to be recreated on the next render
	@Override
	public void invalidate() {
		textureHandle[0] = -1;
	}

	/**
	 * Draws nothing while hidden unless picking, so hidden slices can still be hit in pick mode.
	 */
	@Override
	public void draw3D(GL gl, GLU glu, int pickId, double scaleFactor,
			boolean picking) {
		if (!visible && !picking)
			return;
		// The texture is built lazily, because a GL context only exists here. invalidate forces a
		// rebuild.
		if (textureHandle[0] == -1) {
			textureHandle[0] = TextureLoader.createTexture(gl, image);
		}
		if (pickId != -1)
			gl.glLoadName(pickId);
		// With a 3D transparency of 0.3, alpha becomes 0.7. Depth writes are switched off, so
		// objects drawn later behind the slice still show through. Both the depth mask and the
		// blending are restored at the end.
		if (dialog.getTransparency3D() > 0) {
			gl.glEnable(GL.GL_BLEND);
			gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
			color[3] = 1.0f - dialog.getTransparency3D();
			gl.glDepthMask(false);
		} else
			color[3] = 1.0f;
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, color, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, new float[] {
				0.1f, 0.1f, 0.1f, 0.1f }, 0);
		gl.glShadeModel(GL.GL_FLAT);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		gl.glEnable(GL.GL_TEXTURE_2D);
		gl.glBindTexture(GL.GL_TEXTURE_2D, textureHandle[0]);
        // When AppSettings.confirmExit is set, drawing goes through the textureMapShader program.
        // It receives texture unit 0 and the image's left edge, lower edge and inverse extents.
        if (AppSettings.confirmExit) {
			gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "textureMapShader"));
			double xmin = geoBounds.getOrigin().x;
			double ymin = geoBounds.getCorner().y;
			double xmax = geoBounds.getCorner().x;
			// Inverse width of the image in world units. For example, x from 1000 to 1200 gives
			// deltax 0.005. deltay does the same for the height, from ymin up to originY.
			double deltax = 1.0 / (xmax - geoBounds.originX);
			double deltay = 1.0 / (geoBounds.originY - ymin);
			bounds.m00 = geoBounds.originX;
			bounds.m10 = geoBounds.getCorner().y;
			bounds.m01 = geoBounds.getCorner().x;
			bounds.m11 = geoBounds.originY;
			// The 3D box reaches 10 units above and below the slice, which replaces any ±1 box set
			// earlier by setElevation.
			bounds.m20 = elevation - 10.0f;
			bounds.m21 = elevation + 10.0f;
			gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
					glu, "textureMapShader"), "theTex"), 0);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
					glu, "textureMapShader"), "xminImage"), (float) xmin);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
					glu, "textureMapShader"), "yminImage"), (float) ymin);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
					glu, "textureMapShader"), "deltax"), (float) deltax);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
					glu, "textureMapShader"), "deltay"), (float) deltay);
		}
		// The grid's own heights are shifted up by elevation and the shift is undone afterwards,
		// so the modelview matrix is the same as before the draw.
		if (tin != null) {
			if (vertexBuffer == null)
				buildVertexBuffers();
			gl.glTranslatef(0, 0, elevation);
			drawVertexArrays(gl,glu);
			gl.glTranslatef(0, 0, -elevation);
		} else {
			gl.glBegin(GL.GL_QUADS);
			// The normal comes from three of the quad's corners, all at the same elevation, so it
			// is perpendicular to the flat slice.
			Vector3f v = TriangleNormals.faceNormalDouble(new Point3d(
					geoBounds.originX, geoBounds.originY, elevation), new Point3d(
					geoBounds.originX, geoBounds.getCorner().y, elevation),
					new Point3d(geoBounds.getCorner().x, geoBounds.getCorner().y,
							elevation));
			gl.glNormal3f(v.x, v.y, v.z);
			// originY is the top edge, so the top-left corner gets texture coordinate (0,1) and
			// the lower-left corner gets (0,0). This keeps the image upright.
			gl.glTexCoord2f(0, 1);
			gl.glVertex3f((float) geoBounds.originX, (float) geoBounds.originY,
					elevation);
			gl.glTexCoord2f(0, 0);
			gl.glVertex3f((float) geoBounds.originX, (float) geoBounds.getCorner().y,
					elevation);
			gl.glTexCoord2f(1, 0);
			gl.glVertex3f((float) geoBounds.getCorner().x, (float) geoBounds
					.getCorner().y, elevation);
			gl.glTexCoord2f(1, 1);
			gl.glVertex3f((float) geoBounds.getCorner().x, (float) geoBounds.originY,
					elevation);
			gl.glEnd();
		}
		gl.glDisable(GL.GL_TEXTURE_2D);
		gl.glDisable(GL.GL_BLEND);
		gl.glDepthMask(true);
        if (AppSettings.confirmExit)
		gl.glUseProgram(0);
	}

	@Override
	public BufferedImage getImage() {
		return image;
	}

	public float getElevation() {
		return elevation;
	}

	@Override
	public String getInfoAt(double x, double y) {
		String result = "<>";
		if (tin != null) {
			// z starts above 1E32. The value is shown only if interpolation writes a z below that.
			// Otherwise, and when there is no grid, the result stays "<>".
			Point4d testP = new Point4d(x, y, 9.999999944957273E32, 0.0D);
			tin.interpolateAtPoint(testP);
			if (testP.z < 1E32d)
				result = Float.toString((float) testP.z);

		}
		return result;
	}

	@Override
	public Object getData() {
		return null;
	}

	public void placeImage(BufferedImage image2, Range r) {
		// WorldInfo takes the top-left corner, so the Range's lower-left y is raised by the image
		// height. For example, yll 5000, a height of 50 and a spacing of 2 give an originY of
		// 5100.
		geoBounds = new WorldInfo(r.xll,
				r.yll + (image2.getHeight() * r.ySpacing), image2.getWidth(),
				image2.getHeight(), r.xSpacing, r.ySpacing);

		// A one-pixel transparent border is added on every side. The top-left origin moves one cell
		// west and one north and the size grows by 2, so the image still lines up with the world.
		// For example, 100x50 becomes 102x52.
		if (r.rotationAngle == 0.0f) {
			BufferedImage bim = new BufferedImage(image2.getWidth() + 2, image2
					.getHeight() + 2, BufferedImage.TYPE_INT_ARGB);
			geoBounds.originX = geoBounds.originX - geoBounds.scaleX;
			geoBounds.originY = geoBounds.originY + geoBounds.scaleY;
			geoBounds.blocksWide = geoBounds.blocksWide + 2;
			geoBounds.blocksHigh = geoBounds.blocksHigh + 2;
			Graphics g = bim.getGraphics();
			g.setColor(new Color(255, 255, 255, 0));
			g.fillRect(0, 0, bim.getWidth(), bim.getHeight());
			g.drawImage(image2, 1, 1, AppSettings.mainFrame);
			image = bim;
			g.dispose();

			Point2D.Double po = geoBounds.getOrigin();
			Point2D.Double pc = geoBounds.getCorner();
			// bounds2D is read after the border shift, so in this branch the 2D extent includes
			// the border. The 3D z range is left unchanged here.
			this.bounds2D.minX = po.x;
			this.bounds2D.maxX = pc.x;
			this.bounds2D.minY = pc.y;
			this.bounds2D.maxY = po.y;
			worldInfo = geoBounds;
			bounds.m00 = geoBounds.originX;
			bounds.m10 = geoBounds.getCorner().y;
			bounds.m01 = geoBounds.getCorner().x;
			bounds.m11 = geoBounds.originY;
		} else {

			// The four pixel corners are rotated about the pixel origin to find the size of the
			// box that can hold the rotated image.
			Point2D.Float tl = new Point2D.Float(0, 0);
			Point2D.Float tr = new Point2D.Float(image2.getWidth(), 0);
			Point2D.Float br = new Point2D.Float(image2.getWidth(), image2
					.getHeight());
			Point2D.Float bl = new Point2D.Float(0, image2.getHeight());
			Point2D.Float rotationCenter = new Point2D.Float(0, 0);
			tl = GeometryUtil.rotatePoint(tl, r.rotationAngle, rotationCenter);
			tr = GeometryUtil.rotatePoint(tr, r.rotationAngle, rotationCenter);
			br = GeometryUtil.rotatePoint(br, r.rotationAngle, rotationCenter);
			bl = GeometryUtil.rotatePoint(bl, r.rotationAngle, rotationCenter);
			Point2D.Float center = new Point2D.Float(image2.getWidth() / 2.0f,
					image2.getHeight() / 2.0f);
			float maxX = -100000;
			float minX = 100000;
			if (tl.x > maxX)
				maxX = tl.x;
			if (tr.x > maxX)
				maxX = tr.x;
			if (br.x > maxX)
				maxX = br.x;
			if (bl.x > maxX)
				maxX = bl.x;

			float maxY = -100000;
			if (tl.y > maxY)
				maxY = tl.y;
			if (tr.y > maxY)
				maxY = tr.y;
			if (br.y > maxY)
				maxY = br.y;
			if (bl.y > maxY)
				maxY = bl.y;

			if (tl.x < minX)
				minX = tl.x;
			if (tr.x < minX)
				minX = tr.x;
			if (br.x < minX)
				minX = br.x;
			if (bl.x < minX)
				minX = bl.x;

			float minY = 100000;
			if (tl.y < minY)
				minY = tl.y;
			if (tr.y < minY)
				minY = tr.y;
			if (br.y < minY)
				minY = br.y;
			if (bl.y < minY)
				minY = bl.y;

			// The canvas is the rotated bounding box, truncated to whole pixels, plus 2 pixels.
			// Everything outside the rotated image stays fully transparent.
			BufferedImage extraRotated = new BufferedImage(
					((int) (maxX - minX) + 2), ((int) (maxY - minY) + 2),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = (Graphics2D) extraRotated.getGraphics();
			g2d.setColor(new Color(255, 255, 255, 0));
			g2d.fillRect(0, 0, extraRotated.getWidth(),
					extraRotated.getHeight());

			// Rotates about the canvas centre and then moves the image so its own centre lands
			// there. The rotated image therefore sits centred in the canvas.
			g2d.rotate(Math.toRadians(r.rotationAngle),
					extraRotated.getWidth() / 2, extraRotated.getHeight() / 2);
			g2d.translate((extraRotated.getWidth() / 2) - ((int) center.x),
					(extraRotated.getHeight() / 2) - ((int) (center.y)));
			g2d.drawImage(image2, 0, 0, AppSettings.mainFrame);
			g2d.dispose();

			image = extraRotated;

			Point2D.Double newOrigin = new Point2D.Double(geoBounds.originX
					+ (center.x * r.xSpacing), geoBounds.originY
					- (center.y * r.ySpacing));
			newOrigin.x = newOrigin.x - (extraRotated.getWidth() / 2.0f)
					* r.xSpacing;
			newOrigin.y = newOrigin.y + ((extraRotated.getHeight()) / 2.0f)
					* r.ySpacing;

			float xx = (float) geoBounds.originX;
			float yy = (float) geoBounds.originY;
			Point2D.Float p1 = null;
			Point2D.Float p2 = null;
			Point2D.Float p3 = null;
			Point2D.Float p4 = null;
			p1 = new Point2D.Float((float) geoBounds.originX, (float) geoBounds
					.getCorner().y);
			p2 = new Point2D.Float((float) geoBounds.getCorner().x,
					(float) geoBounds.getCorner().y);
			p3 = new Point2D.Float((float) geoBounds.getCorner().x,
					(float) geoBounds.originY);
			p4 = new Point2D.Float((float) geoBounds.originX,
					(float) geoBounds.originY);
			Point2D.Float ptf = new Point2D.Float((float) geoBounds.originX,
					(float) geoBounds.getCorner().y);
			// The origin corner is chosen from rotated geoBounds corners according to the angle's
			// quadrant. The angle is expected in (0, 360]. Outside that range, xx and yy keep the
			// unrotated origin.
			p1 = GeometryUtil.rotatePoint(p1, r.rotationAngle - 180, ptf);
			p2 = GeometryUtil.rotatePoint(p2, r.rotationAngle, ptf);
			p3 = GeometryUtil.rotatePoint(p3, r.rotationAngle, ptf);
			p4 = GeometryUtil.rotatePoint(p4, r.rotationAngle, ptf);

			// pick the new origin depending on the quadrant of the rotation angle
			if (r.rotationAngle <= 90 && r.rotationAngle > 0) {
				yy = p4.y;
			}
			if (r.rotationAngle <= 180 && r.rotationAngle > 90) {
				xx = p2.x;
				yy = p1.y;
			}
			if (r.rotationAngle <= 270 && r.rotationAngle > 180) {
				xx = p3.x;
				yy = p2.y;
			}
			if (r.rotationAngle <= 360 && r.rotationAngle > 270) {
				xx = p4.x;
				yy = p3.y;
			}
			// The new WorldInfo uses the corner picked for the quadrant and the canvas size in
			// cells. It is then given the same one-cell border shift as the unrotated branch.
			geoBounds = new WorldInfo(xx, yy, extraRotated.getWidth(),
					extraRotated.getHeight(), r.xSpacing, r.ySpacing);

			// po and pc are read before the one-cell border shift, so the 2D extent covers the image
			// without the border, while the 3D extent includes it.
			Point2D.Double po = geoBounds.getOrigin();
			Point2D.Double pc = geoBounds.getCorner();
			geoBounds.originX = geoBounds.originX - geoBounds.scaleX;
			geoBounds.originY = geoBounds.originY + geoBounds.scaleY;
			geoBounds.blocksWide = geoBounds.blocksWide + 2;
			geoBounds.blocksHigh = geoBounds.blocksHigh + 2;
			this.bounds2D.minX = po.x;
			this.bounds2D.maxX = pc.x;
			this.bounds2D.minY = pc.y;
			this.bounds2D.maxY = po.y;
			worldInfo = geoBounds;
			bounds.m00 = geoBounds.originX;
			bounds.m10 = geoBounds.getCorner().y;
			bounds.m01 = geoBounds.getCorner().x;
			bounds.m11 = geoBounds.originY;
			bounds.m20 = elevation - 10.0f;
			bounds.m21 = elevation + 10.0f;
		}
		// Transparency is moved into the alpha byte. For example, a 2D transparency of 0.5 gives
		// (255 - 127) << 24, which is alpha 128.
		int alpha = (255 - (int) (dialog.getTransparency2D() * 255)) * 16777216;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				// col is the pixel's alpha: the clear border stays clear, the image takes the new alpha.
				int col = image.getRGB(x, y) >>> 24;
				// Pixels with alpha 0 or 1 are left as they are. Every other pixel keeps its RGB
				// and takes the new alpha, which replaces its old alpha rather than combining with
				// it.
				if (col > 1)
					image.setRGB(x, y, ((image.getRGB(x, y) & 0xFFFFFF) + alpha));
			}
		}

	}

	// escapes text for use inside an XML attribute value
	private static String escapeXml(String s) {
		// A null value is written as the text null.
		if (s == null)
			return "null";
		return s.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void writeXml(PrintWriter pw) {
		// With a grid, the reference file that ELEVATIONREFERENCE names is recorded for export,
		// ahead of the image file.
		if (tin != null)
			AppSettings.exportedPaths.add(dialog.getReferenceName());
		AppSettings.exportedPaths.add(dialog.getName());
		Range r = dialog.getParameters();
		pw.println("<HORIZONTALSLICE NAME=\"" + escapeXml(getName()) + "\">");
		// The Range is written exactly as the dialog holds it now, including the rotation angle.
		pw.print("<TRANSFORMINFO " + "XLL=\"" + r.xll + "\" " + "YLL=\"" + r.yll
				+ "\" " + "XSPACING=\"" + r.xSpacing + "\" ");
		pw.print(" YSPACING=\"" + r.ySpacing + "\" " + "ROTATIONANGLE=\""
				+ r.rotationAngle + "\" ");
		// Without a grid the elevation is absolute. With a grid it is written as DELTAELEVATION,
		// matching the shift that draw3D applies on top of the grid heights.
		if (tin == null)
			pw.println("FIXELEVATION=\"" + getElevation() + "\" " + "/>");
		else {
			// With useUrlEncoding only the bare file name is written, through FileUtils.fileName.
			// Otherwise the dialog's full name string is written.
			if (AppSettings.useUrlEncoding)
				pw.println("DELTAELEVATION=\"" + getElevation() + "\" "
						+ "ELEVATIONREFERENCE=\"file://"
						+ escapeXml(FileUtils.fileName(dialog.getReferenceName())) + "\" "
						+ "/>");
			else
				pw.println("DELTAELEVATION=\"" + getElevation() + "\" "
						+ "ELEVATIONREFERENCE=\"file://"
						+ escapeXml(dialog.getReferenceName()) + "\" " + "/>");
		}

		if (AppSettings.useUrlEncoding)
			pw.println("<HORIZONTALSLICEURL NAME=\"file://"
					+ escapeXml(FileUtils.fileName(dialog.getName())) + "\" /> ");
		else
			pw.println("<HORIZONTALSLICEURL NAME=\"file://" + escapeXml(dialog.getName())
					+ "\" /> ");
		pw.println("</HORIZONTALSLICE>");
		// Flushes so the element reaches the writer's target even if the caller does not flush.
		pw.flush();
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * This sets a tighter box (±1) than draw3D and placeImage use (±10). Whichever runs last
	 * decides the box.
	 */
	public void setElevation(float el) {
		this.elevation = el;
		bounds.m20 = elevation - 1.0f;
		bounds.m21 = elevation + 1.0f;
	}

	@Override
	public void setData(Object p1) {
	}

	/**
	 * This is the path that keeps sourceImage current. Calling placeImage directly leaves
	 * sourceImage unchanged, so a later showSettings without a contour source places the older
	 * image.
	 */
	public void setImage(BufferedImage in, Range r) {
		// resets the image from the source
		sourceImage = in;
		placeImage(in, r);
	}

	public void setDialog(SectionDialog dialog2) {
		this.dialog = dialog2;
	}

	public void setContourSource(RasterGrid contourSource) {
		this.contourSource = contourSource;
	}

	/**
	 * Only the reference is stored. Vertex buffers are built from the grid on the next draw3D call
	 * if none exist yet.
	 */
	public void setTin(RasterGrid tin) {
		this.tin = tin;
	}

}
