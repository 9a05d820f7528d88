/*
 * Builds a horizontal section through the model. The constructor asks each restricted unit's
 * surface builder for a mesh cut at one height, keeps every non-null result and merges their
 * bounds. The stored meshes are then used three ways from the same list: as flat triangles in the
 * OpenGL scene, as filled outline paths in the 2D view, and as polygons written to a shapefile
 * from the popup menu. Each mesh's color comes from the project's value of the selected attribute
 * for that mesh name. The settings dialog supplies the transparency and outline choices that both
 * drawing paths read.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.contour.IsopachLayer;
import app.contour.Mesh;
import app.dialogs.SectionOptionsDialog;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.GeometryUtil;
import java.awt.geom.GeneralPath;
import geometry.TextBlock;
import geometry.Transform3D;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import io.PolygonShape;
import io.ShapefileWriter;
import app.tables.ModelBuilder;

public class HorizontalSliceLayer extends ViewObject {

    /**
     * RGBA buffer that is reused for every slice; the RGB part is overwritten per mesh and the
     * alpha is set per pass.
     */
    private float[] diffuseColor = { 0.9f, 0.9f, 0.9f, 1f };
    private SectionOptionsDialog dialog;

    /**
     * Holds only non-null meshes, because the constructor skips null slices, so the drawing loops
     * cast without checking for null.
     */
    private Vector slices = new Vector();

    /**
     * The height y is passed unchanged to each surface builder's sliceAt; units without a builder,
     * or whose cut is null, add nothing.
     */
    public HorizontalSliceLayer(String title, double y) {
        Vector objects = AppSettings.getRestrictedObjects();
        for (int i = 0; i < objects.size(); i++) {
            ViewObject vo = (ViewObject) objects.get(i);
            if (vo instanceof UnitViewObject) {
                IsopachLayer sloper = ((UnitViewObject) vo).getSurfaceBuilder();
                if (sloper != null) {
                    Mesh slice = sloper.sliceAt(y);
                    if (slice != null) {
                        slices.add(slice);
                    }
                }
            }
        }

        dialog = new SectionOptionsDialog(AppSettings.hardwareKey,
                AppSettings.translate("Einstellung des horizontalen Schnittes"));

        type = Defaults.HORIZONTAL_SLICE_LAYER;

        // Minimum fields start very large and maximum fields very negative, so the first mesh
        // replaces them all. With no slices they stay inverted.
        bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32, -9.999999944957273E32,
                -9.999999944957273E32, -9.999999944957273E32);

        // m00, m10 and m20 collect the smallest corner and m01, m11 and m21 the largest, per axis,
        // across all meshes.
        for (int i = 0; i < slices.size(); i++) {
            Mesh mesh = (Mesh) slices.get(i);
            if (mesh != null) {
                Transform3D b = mesh.getBounds();
                if (bounds.m00 > b.m00) {
                    bounds.m00 = b.m00;
                }

                if (bounds.m10 > b.m10) {
                    bounds.m10 = b.m10;
                }

                if (bounds.m20 > b.m20) {
                    bounds.m20 = b.m20;
                }

                if (bounds.m01 < b.m01) {
                    bounds.m01 = b.m01;
                }
                if (bounds.m11 < b.m11) {
                    bounds.m11 = b.m11;
                }

                if (bounds.m21 < b.m21) {
                    bounds.m21 = b.m21;
                }
            }
        }

        // Only the horizontal extent is copied to the 2D extent; the vertical extent stays in
        // bounds alone.
        bounds2D.minX = bounds.m00;
        bounds2D.minY = bounds.m10;

        bounds2D.maxX = bounds.m01;
        bounds2D.maxY = bounds.m11;

        // keep a non-zero vertical extent
        if (bounds.m21 == bounds.m20) {
            bounds.m21 += 0.001f;
        }

        this.name = title;
    }

	/**
	 * The first item is the layer's common entry. The shapefile export is added only when
	 * AppSettings.isStandard is false.
	 */
	public JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu("-   -");

        JMenuItem item = createMenuItem();
        popup.add(item);
        if (!AppSettings.isStandard) {

            item = new JMenuItem(AppSettings.translate("Horizontalen Schnitt als SHP speichern"));
            item.addActionListener(new ExportListener(this));
            popup.add(item);
        }

        // Forces a heavyweight popup window instead of a lightweight Swing one.
        popup.setLightWeightPopupEnabled(false);

        return popup;
    }

    /**
     * A redraw is requested only after OK, so the changed transparency or outline setting takes
     * effect at once.
     */
    @Override
	public void showSettings() {
        dialog.showDialog();
        if (dialog.getResult() == "OK") {
            AppSettings.hardwareKey.redraw();
        }
    }

    @Override
	public JPopupMenu getPopupMenu(Component component) {
        return createPopupMenu();
    }

    /**
     * A pass of -1 is the normal colour pass; any other pass registers pick names and skips
     * blending and shaders. Each slice is drawn separately, and the blend, depth-mask, texture and
     * shader state is reset once after the loop.
     */
    @Override
	public void draw3D(GL gl, GLU glu, int pass, double exagerationFactor, boolean forceDraw) {
        if (slices.size() == 0) {
            return;
        }

        if (!visible && !forceDraw) {
            return;
        }

        // Stays empty when there is no project, so the texture lookup then receives an empty
        // attribute.
        String attribute = "";

        for (int n = 0; n < slices.size(); n++) {
            Point3d tris[] = ((Mesh) slices.get(n)).getTriangleVertices();
            String uname = ((Mesh) slices.get(n)).getMeshName();
            Color c = Color.LIGHT_GRAY;

            if (ModelBuilder.getProject() != null) {

                attribute = ModelBuilder.getProject().getValueByName(uname, AppSettings.selectedAttribute);
                c = colorMap.colorFor(attribute);

                // picking pass: register an info block under a new list name
                if (pass != -1) {
                    // Pick names begin at 1000 plus the number of blocks already registered. For
                    // example, with two blocks the next name is 1002.
                    int name = textBlocks.size() + 1000;
                    TextBlock block = new TextBlock(name, "Horizontal slice: " + getName(), this);
                    block.addLine("Unit :" + uname + " -> " + attribute);
                    textBlocks.add(block);
                    ListRenderer.applyPickColor(gl, glu, name);
                }
            }

            // This writes only the first three entries; the alpha in index 3 is set just below.
            c.getRGBColorComponents(diffuseColor);

            // With transparency 0.3 the alpha becomes 0.7. Depth writes are turned off so that
            // surfaces behind a translucent slice are not hidden by it.
            if ((pass == -1) && (dialog.getTransparency() > 0)) {
                gl.glEnable(GL.GL_BLEND);
                gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
                diffuseColor[3] = (1.0f - dialog.getTransparency());
                gl.glDepthMask(false);
            }
            else {
                diffuseColor[3] = 1f;
            }

            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, diffuseColor, 0);
            gl.glShadeModel(GL.GL_FLAT);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

            // Shaders are chosen only in the colour pass and only when AppSettings.confirmExit is
            // set. A texture is looked up only under AppSettings.strictLicense.
            if (pass == -1) {
                if (AppSettings.confirmExit) {
                    int pName = -1;
                    if (AppSettings.strictLicense) {
                        pName = TextureLoader.getTexture(gl, attribute);
                    }
                    // A texture id of -1 means no texture was found for the attribute, so the
                    // plain phong shader is used.
                    if (pName == -1) {
                        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
                    }
                    else {
                        gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "textureShader"));
                        int ud = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "exageration");
                        int sy = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "swapYZ");
                        int te = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "texScale");

                        int loc = gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl, glu, "textureShader"), "theTex");
                        // Binds the sampler to texture unit 0. The vertical factor is passed as
                        // exageration, swapYZ is fixed at 0, and AppSettings.margin is the texture
                        // scale.
                        gl.glUniform1i(loc, 0);
                        gl.glUniform1f(ud, (float) exagerationFactor);
                        gl.glUniform1f(sy, 0f);
                        gl.glUniform1f(te, AppSettings.margin);

                        gl.glEnable(GL.GL_TEXTURE_2D);
                        gl.glBindTexture(GL.GL_TEXTURE_2D, pName);
                    }
                }
            }

            if (tris != null) {
                gl.glBegin(GL.GL_TRIANGLES);
                // A single upward normal serves every triangle, which fits a flat horizontal cut.
                gl.glNormal3f(0f, 0f, 1.0f);
                int k = 0;
                // Vertices are read as consecutive triples, so the array length must be a multiple
                // of three.
                while (k < tris.length) {
                    SceneViewer.addVertex(gl, tris[k].x, tris[k].y, tris[k].z);
                    SceneViewer.addVertex(gl, tris[k + 1].x, tris[k + 1].y, tris[k + 1].z);
                    SceneViewer.addVertex(gl, tris[k + 2].x, tris[k + 2].y, tris[k + 2].z);

                    k += 3;
                }
                gl.glEnd();
                if (AppSettings.confirmExit) {
                    gl.glUseProgram(0);
                }
            }
        }
        // Restores the shared GL state after all slices, whichever branch each slice took. When
        // confirmExit is set, the phong program is left bound.
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);
        if (AppSettings.confirmExit) {
            gl.glUseProgram(ShaderLoader.getShaderProgram(gl, glu, "phongShader"));
        }
    }

    /**
     * All rings of one mesh go into a single path, so inner rings cut holes in the fill. Each mesh
     * is filled and then outlined only if the dialog asks for outlines.
     */
    @Override
	public final void paint2D(Graphics g, Point2D.Double pos) {
        double cx, cy, dx, dy;
        cx = pos.x;
        cy = pos.y;
        Graphics2D g2 = (Graphics2D) g;
        Color unitColor = Color.GRAY;
        for (int i = 0; i < slices.size(); i++) {
            Vector a = ((Mesh) slices.get(i)).getBoundary().getContours();
            String uname = ((Mesh) slices.get(i)).getMeshName();
            if ((a != null) && (a.size() > 0)) {
                GeneralPath cc = new GeneralPath();
                // Rule 0 is the even-odd winding rule, which makes nested rings alternate between
                // filled and empty.
                cc.setWindingRule(0);
                g2.setPaintMode();
                int alpha = 0xff;
                g2.setColor(Color.black);

                for (int j = 0; j < a.size(); j++) {

                    Vector ring = (Vector) a.get(j);
                    if (ring.size() > 0) {
                        Point3d p = ((Point3d) ring.get(0));
                        // World coordinates become view coordinates relative to pos, divided by
                        // scale, with y flipped. For example, point (150, 80) with pos (100, 100)
                        // and scale 2 gives (25, 10).
                        dx = (p.x - cx) / scale;
                        dy = (cy - p.y) / scale;

                        cc.moveTo((float) dx, (float) dy);
                        for (int m = 1; m < ring.size(); m++) {
                            p = (Point3d) ring.get(m);
                            double xi = ((p.x - cx) / scale);
                            double yi = ((cy - p.y) / scale);
                            cc.lineTo((float) xi, (float) yi);
                            xi = dx;
                            yi = dy;
                        }
                        // close the ring
                        p = ((Point3d) ring.get(0));
                        dx = (p.x - cx) / scale;
                        dy = (cy - p.y) / scale;
                        cc.lineTo((float) dx, (float) dy);
                    }
                }

                if (alpha > 0xff) {
                    alpha = 200;
                }

                g2.setPaint(null);
                if (ModelBuilder.getProject() != null) {
                    String attribute = ModelBuilder.getProject().getValueByName(uname, AppSettings.selectedAttribute);
                    Color attributeColor = colorMap.colorFor(attribute);
                    g2.setColor(new Color(attributeColor.getRed(), attributeColor.getGreen(), attributeColor.getBlue(), alpha));
                    // Under strictLicense, a texture paint for the attribute replaces the flat
                    // attribute colour when one exists.
                    if (AppSettings.strictLicense) {
                        if (colorMap.getTexturePaint(attribute) != null) {
                            g2.setPaint(colorMap.getTexturePaint(attribute));
                        }
                    }
                }
                else {
                    g2.setColor(new Color(unitColor.getRed(), unitColor.getGreen(), unitColor.getBlue(), alpha));
                }
                // Uses the paint set above, either the texture or the colour. The outline is then
                // drawn in black over it.
                g2.fill(cc);
                g2.setColor(Color.black);
                if (dialog.isOutlineSelected()) {
                    g2.draw(cc);
                }
            }
        }
    }

    /**
     * Pairs each non-empty slice outline with that mesh's project row, using the same index in
     * shapes and attrs, and writes them as polygons. If nothing qualifies, an error dialog is
     * shown instead.
     */
    final void exportShp() {
        Vector shapes = new Vector();
        Vector attrs = new Vector();
        // Without a project no attribute rows exist, so nothing is collected and the error branch
        // is taken.
        if (slices.size() > 0 && ModelBuilder.getProject() != null) {
            for (int i = 0; i < slices.size(); i++) {
                Mesh slope = ((Mesh) slices.get(i));
                if (slope == null) {
                    continue;
                }

                Vector outlines = slope.getBoundary().getContours();
                if (outlines == null) {
                    continue;
                }
                // Converting the contours to an Area lets an outline that encloses nothing be
                // detected and skipped.
                Area a = new Area(GeometryUtil.toShape(outlines));
                if (!a.isEmpty()) {
                    shapes.add(GeometryUtil.toPolygonShape(GeometryUtil.toPolygons(a), a));
                    // Added only together with its shape, which keeps attrs aligned with shapes.
                    attrs.add(ModelBuilder.getProject().getRowFields(slope.getMeshName()));
                }
            }
        }

        if (shapes.size() > 0) {

            Vector exts = new Vector();
            Vector ext = new Vector();
            ext.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
            exts.add(new String("shp"));
            String fname = FileDialogs.saveFile(AppSettings.translate("Horizontalschnitt als SHP-Datei speichern"), ext, exts,
                    AppSettings.hardwareKey);
            // A null name means the save dialog was cancelled, and no file is written.
            if (fname != null) {
                ShapefileWriter writer = new ShapefileWriter();
                writer.initFields(ModelBuilder.getProject().getHeader(), ModelBuilder.getProject().getFieldWidths());
                // Polygons are added from the last collected slice to the first.
                for (int i = shapes.size() - 1; i > -1; i--) {
                    writer.addPolygon((Vector) attrs.get(i), (PolygonShape) shapes.get(i));
                }
                // The writer receives the lower-cased base name of the chosen file.
                String baseName = FileUtils.baseNameLower(fname);
                writer.savePolygon(baseName);
            }
        }
        else {

            // Reached when there are no slices, no project, or no slice with a non-empty outline.
            JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                    AppSettings.translate("Keine Schichtkoerper vorhanden"),
                    AppSettings.translate("Shape-Datei nicht erstellt"),
                    JOptionPane.ERROR_MESSAGE);
        }

    }
}
