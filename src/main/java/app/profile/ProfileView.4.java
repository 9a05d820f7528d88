package app.profile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.alvelia.BoreholeProfile;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import app.tables.ModelBuilder;
import geometry.Bounds2D;
import geometry.DebugLog;
import geometry.SymbolPainter;
import geometry.TextBlock;
import geometry.TriangleNormals;
import voxel.VoxelViewObject;

public class ProfileView extends ViewObject {

   Vector boundaries;

   private boolean autoRedraw = true;

   private Vector pending = null;

   private boolean enabled = true;

   int selectedIndex = -1;

   private BoreholeProfile activeHole = null;

   private Vector polylines = null;

   private Vector anchorPoints = new Vector();

   BufferedImage backgroundImage = null;
   String backgroundName = null;
   private Vector handles = new Vector();

   private Vector clipPoints = new Vector();

   Bounds2D backgroundBounds = null;

   Vector points = new Vector();
   private CrossSectionLayout settings = new CrossSectionLayout();

   private Vector segments = new Vector();
   private Vector fillLines = new Vector();
   private Vector rightCorrelations = new Vector();

    @Override
    public void drawProfile(final Graphics g, final Point2D.Double origin) {

        final double xPrev, yPrev;
        double x1, y1, x2, y2;
        Point2D.Double point1, point2;
        int i;

        final Graphics2D g2D = (Graphics2D) g;

        xPrev = origin.x;
        yPrev = origin.y;

        if (AppSettings.quality2D == 1)
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        else
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);

        // A single point gives no segment, so no label and no line are drawn.
        if (points.size() > 1) {

            final AffineTransform tOld, tNew;

            tNew = new AffineTransform();

            tOld = g2D.getTransform();

            point1 = (Point2D.Double) points.get(0);
            point2 = (Point2D.Double) points.get(1);

            final Font fg = AppSettings.defaultFont;
            final double x, y, len, xText, yText;
            double dd;

            x1 = point1.x;
            y1 = point1.y;
            x2 = point2.x;
            y2 = point2.y;

            // Screen y is flipped: world y grows upward, screen y grows downward, and both are
            // divided by scale.
            xText = (x1 - xPrev) / scale;
            yText = (yPrev - y1) / scale;

            x = (x2 - xPrev) / scale;
            y = (yPrev - y2) / scale;

            // The name label is rotated to follow the first segment
            len = Math.sqrt((xText - x) * (xText - x) + (yText - y) * (yText - y));
            // Two identical first points would give length 0, so the rotation is skipped and the
            // label is drawn unrotated.
            if (len != 0) {

                // asin of |dy|/len gives only 0 to π/2. The checks below move the angle into the
                // right quadrant, so the label follows the first segment in every direction.
                dd = Math.asin(Math.abs(y - yText) / len);

                if ((xText > x) && (yText < y))
                    dd = Math.PI - dd;
                if ((xText > x) && (yText > y))
                    dd = Math.PI + dd;
                if ((xText < x) && (yText > y))
                    dd = 2 * Math.PI - dd;

                tNew.setToRotation(dd, xText, yText);
                g2D.setTransform(tNew);
            }
            if (AppSettings.dirty == true) {
                g2D.setColor(Color.black);
                g2D.setFont(fg);
                g2D.drawString(getName(), (int) xText, (int) yText);
            }
            // Restores the transform so the segments below are not drawn rotated.
            g2D.setTransform(tOld);

            for (i = 0; i < points.size() - 1; i++) {
                point1 = (Point2D.Double) points.get(i);
                x1 = point1.x;
                y1 = point1.y;
                point2 = (Point2D.Double) points.get(i + 1);
                x2 = point2.x;
                y2 = point2.y;

                // Start and end of the line get different markers (8 and 9) when snapping is on.
                if (AppSettings.snapEnabled && i == 0)
                    SymbolPainter.drawSymbol(g2D, (int) ((x1 - xPrev) / scale), (int) ((yPrev - y1) / scale),
                            8, Color.black);

                if (AppSettings.snapEnabled && i == points.size() - 2)
                    SymbolPainter.drawSymbol(g2D, (int) ((x2 - xPrev) / scale), (int) ((yPrev - y2) / scale),
                            9, Color.black);

                if (active == true)
                    g2D.setColor(Color.red);
                else
                    g2D.setColor(Color.BLACK);

                g2D.drawLine((int) ((x1 - xPrev) / scale), (int) ((yPrev - y1) / scale),
                        (int) ((x2 - xPrev) / scale), (int) ((yPrev - y2) / scale));
            }
            g2D.setColor(Color.black);
        }
        // activeHole is overwritten here as a loop variable, so after drawing it holds the last
        // hole visited, not a selection.
        if (AppSettings.visible == true && active == true) {
            float x;
            double xb, yb, xc, yc;

            for (i = 0; i < points.size(); i++) {
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                point1 = (Point2D.Double) points.get(i);
                x1 = point1.x;
                y1 = point1.y;
                if (activeHole != null) {
                    g2D.setColor(Color.red);
                    xb = activeHole.getX();
                    yb = activeHole.getY();
                    SymbolPainter.drawSymbol(g2D, (int) ((xb - xPrev) / scale),
                            (int) ((yPrev - yb) / scale), 0, Color.red);
                }
                if (settings.ratio > 0) {
                    if (i < points.size() - 1) {

                        point2 = (Point2D.Double) points.get(i + 1);
                        x = (float) settings.ratio;

                        final Vector obj = new Vector();
                        final Vector obj1 = new Vector();
                        // findAlongLine fills obj with boreholes within settings.ratio of this
                        // segment; each one is marked in red.
                        AppSettings.hardwareKey
                                .findAlongLine(new Line2D.Float((float) x1, (float) y1, (float) point2.x,
                                        (float) point2.y), x, obj1, obj);

                        if (obj.size() > 0) {
                            for (int j = 0; j < obj.size(); j++) {
                                activeHole = (BoreholeProfile) obj.get(j);
                                if (activeHole != null) {
                                    g2D.setColor(Color.red);
                                    xc = activeHole.getX();
                                    yc = activeHole.getY();
                                    SymbolPainter.drawSymbol(g2D, (int) ((xc - xPrev) / scale),
                                            (int) ((yPrev - yc) / scale), 0, Color.red);
                                }
                            }
                        }
                    }

                }
            }

        }

        // Handles are drawn in magenta with symbol 6, in the same screen mapping as the points.
        if (handles.size() > 0) {
            Float x, y;
            final Color c = new Color(204, 0, 204);

            for (i = 0; i < handles.size(); i++) {
                x = Float.valueOf(((DebugLog) handles.get(i)).getPosition().x);
                y = Float.valueOf(((DebugLog) handles.get(i)).getPosition().y);
                SymbolPainter.drawSymbol(g2D, (int) ((x.floatValue() - xPrev) / scale),
                        (int) ((yPrev - y.floatValue()) / scale), 6, c);
            }
        }

        g2D.setColor(Color.BLACK);
    }

    @Override
    public void drawGl(final GL gl, final GLU glu, final int pick, final double exag,
                       final boolean list) {

        Point4d[] ptp;
        Vector vector;
        String unit;

        if (displayed == false && list == false)
            return;

        // recalculate runs with enabled forced on, and the previous flag is restored afterwards.
        // autoRedraw is cleared, so this happens only on the first draw after it is set.
        if (autoRedraw == true) {
            final boolean backupEnabled = enabled;
            enabled = true;
            recalculate();
            enabled = backupEnabled;
            autoRedraw = false;
        }

        final float[] acomp = {0.5f, 0.5f, 0.5f, 1.0f};

        vector = null;

        if (settings.showCorrelatedUnitAreas) {
            vector = fillLines;
        }
        // When both are on and synthetic data exists, synthetic areas replace correlated ones as
        // the source list.
        if (settings.showSyntheticUnitAreas && rightCorrelations.size() > 0) {
            vector = rightCorrelations;
        }
        if (vector != null) {

            // Entries come in pairs: the unit (object or name), then its triangles
            for (int i = 0; i < vector.size(); i += 2) {

                // A disabled UnitViewObject is skipped entirely, together with its triangles.
                if (vector.get(i) instanceof UnitViewObject) {
                    final UnitViewObject uvo = (UnitViewObject) vector.get(i);
                    if (uvo.enabled == false)
                        continue;
                    unit = uvo.getName();
                } else
                    unit = (String) vector.get(i);

                int textureId = -1;

                gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
                gl.glPolygonOffset(1.0f, 1.0f);

                if (settings.showSyntheticUnitAreas) {
                    colorMap.getColor(ModelBuilder.getProject().getUnitAttribute(unit, settings.getSyntheticAttributeName()))
                            .getRGBColorComponents(acomp);

                    String layerName = ModelBuilder.getProject().getUnitAttribute(unit, settings.getSyntheticAttributeName());

                    if (pick != -1) {

                        TextBlock geoText;
                        // Pick ids start at 1000 and grow with the text block list, so each picked
                        // area maps back to its own TextBlock.
                        final int id = textBlocks.size() + 1000;
                        geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
                        geoText.addLine(AppSettings.translate("Schicht") + " :" + unit + " -> " + layerName);
                        textBlocks.add(geoText);
                        ListRenderer.pushPickName(gl, glu, id);
                    }

                    if (settings.textureSynthetic == true || AppSettings.strictLicense == true) {
                        if (AppSettings.confirmExit == true)
                            textureId = TextureLoader.getTexture(gl, layerName);
                    }

                }
                // If both area modes are on, this block runs after the synthetic one and
                // overwrites the colour, the texture and the pick entry.
                if (settings.showCorrelatedUnitAreas) {

                    colorMap.getColor(ModelBuilder.getProject().getUnitAttribute(unit, settings.getCorrelatedAttributeName()))
                            .getRGBColorComponents(acomp);

                    String layerName = ModelBuilder.getProject().getUnitAttribute(unit, settings.getCorrelatedAttributeName());

                    if (pick != -1) {
                        TextBlock geoText;
                        final int id = textBlocks.size() + 1000;
                        geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
                        geoText.addLine(AppSettings.translate("Schicht") + " :" + unit + " -> " + layerName);
                        textBlocks.add(geoText);
                        ListRenderer.pushPickName(gl, glu, id);
                    }

                    if (settings.textureCorrelated == true || AppSettings.strictLicense == true) {
                        if (AppSettings.confirmExit == true) {
                            textureId = TextureLoader.getTexture(gl, layerName);
                        }
                    }

                }

                // transparency3D is turned into alpha, so 0.3 gives an alpha of 0.7. A value of 0
                // or below means fully opaque.
                if (settings.transparency3D > 0)
                    acomp[3] = 1 - settings.transparency3D;
                else
                    acomp[3] = 1.0f;

                gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, acomp, 0);
                gl.glShadeModel(GL.GL_FLAT);
                gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

                ptp = (Point4d[]) vector.get(i + 1);
                if (AppSettings.confirmExit == false)
                    gl.glUseProgram(0);

                if (AppSettings.confirmExit == true && pick == -1) {
                    if (textureId == -1) {
                        gl.glUseProgram(ShaderLoader.getProgram(gl, glu, "phongShader"));
                    } else {
                        gl.glUseProgram(ShaderLoader.getProgram(gl, glu, "textureShader"));
                        final int expaggerationLocation = gl.glGetUniformLocation(ShaderLoader.getProgram(gl, glu, "textureShader"),
                                "exageration");
                        final int swapYZLocation = gl.glGetUniformLocation(ShaderLoader.getProgram(gl, glu, "textureShader"), "swapYZ");
                        final int texScaleLocation = gl.glGetUniformLocation(ShaderLoader.getProgram(gl, glu, "textureShader"), "texScale");

                        gl.glUniform1i(
                                gl.glGetUniformLocation(ShaderLoader.getProgram(gl, glu,
                                        "textureShader"), "theTex"), 0);
                        gl.glUniform1f(expaggerationLocation, (float) exag);
                        gl.glUniform1f(swapYZLocation, 1.0f);
                        gl.glUniform1f(texScaleLocation, AppSettings.margin);
                    }
                }
                gl.glEnable(GL.GL_TEXTURE_2D);
                gl.glBindTexture(GL.GL_TEXTURE_2D, textureId);
                // While transparent, depth writes are switched off so surfaces behind stay
                // visible. During picking, blending is always off so ids are not mixed.
                if (settings.transparency3D > 0 && pick == -1) {
                    gl.glEnable(GL.GL_BLEND);
                    gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
                    gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
                    gl.glDepthMask(false);
                } else {
                    gl.glDisable(GL.GL_BLEND);
                    gl.glDepthMask(true);
                }

                if (ptp != null) {
                    gl.glBegin(GL.GL_TRIANGLES);

                    // ptp holds flat triangles of three vertices each. Texture coordinates come
                    // from w (along the line) and z (height).
                    for (int j = 0; j < ptp.length; j += 3) {
                        final Vector3f vecNormal = TriangleNormals
                                .faceNormalFromPoint4d(
                                        ptp[j], ptp[j + 1], ptp[j + 2]);
                        gl.glNormal3f(vecNormal.x, vecNormal.y, vecNormal.z);
                        gl.glTexCoord2f((float) ptp[j].w, (float) ptp[j].z);
                        SceneViewer.vertex(gl, ptp[j].x, ptp[j].y, ptp[j].z);
                        gl.glTexCoord2f((float) ptp[j + 1].w, (float) ptp[j + 1].z);
                        SceneViewer.vertex(gl, ptp[j + 1].x, ptp[j + 1].y, ptp[j + 1].z);
                        gl.glTexCoord2f((float) ptp[j + 2].w, (float) ptp[j + 2].z);
                        SceneViewer.vertex(gl, ptp[j + 2].x, ptp[j + 2].y, (float) ptp[j + 2].z);
                    }
                    gl.glEnd();
                }

            }
        }

        // Resets the blend, depth and texture state so later objects are drawn unaffected.
        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);
        if (AppSettings.confirmExit == true)
            gl.glUseProgram(ShaderLoader.getProgram(gl, glu, "phongShader"));
        if (settings.show3DLogs == true) {
            for (int i = 0; i < points.size(); i++) {
                // anchorPoints is indexed in step with points, so it needs at least as many
                // entries as there are points; an entry may be null.
                activeHole = (BoreholeProfile) anchorPoints.get(i);
                if (activeHole != null) {
                    activeHole.setLayout(settings);
                    activeHole.setColorProvider(colorMap);
                    activeHole.draw3D(gl, glu, pick, exag);
                }
            }
        }
        if (settings.showCorrelatedLines == true && pick == -1 && polylines != null) {
            gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, new float[]{0.3f, 0.3f, 0.3f, 1f}, 0);
            gl.glLineWidth(1);

            gl.glEnable(GL.GL_LIGHTING);
            gl.glBegin(GL.GL_LINES);

            for (int i = 0; i < polylines.size(); i++) {
                ptp = (Point4d[]) polylines
                        .get(i);
                if (ptp.length > 1) {
                    for (int m = 0; m < ptp.length - 1; m++) {
                        SceneViewer.vertex(gl, ptp[m].x,
                                ptp[m].y, ptp[m].z);
                        SceneViewer.vertex(gl, ptp[m + 1].x,
                                ptp[m + 1].y, ptp[m + 1].z);

                    }
                }
            }
            gl.glEnd();
        }
        // The background image slice is drawn after the areas and lines, with its own GL state.
        this.drawTextureSlice(gl, glu, pick);

        final Vector objectsLocal;
        objectsLocal = AppSettings.getRestrictedObjects();
        // Visible voxel objects draw their cut along this profile and share its text blocks, so
        // their pick ids are numbered in the same sequence.
        for (int i = 0; i < objectsLocal.size(); i++) {
            final ViewObject vObj = (ViewObject) objectsLocal.get(i);
            if (vObj instanceof VoxelViewObject && vObj.visible == true) {
                ((VoxelViewObject) vObj).setTextBlocks(textBlocks);
                ((VoxelViewObject) vObj).drawSection(gl, glu, pick, exag, list, getName());
            }
        }
    }

    private void drawTextureSlice(final GL gl, final GLU glu, final int pick) {

        if (backgroundImage == null)
            return;
        if (settings.showBackgroundImage == false)
            return;

        // -1 marks that no texture exists yet. The image is uploaded once and reused on later
        // frames.
        if (selectedIndex == -1) {
            selectedIndex = TextureLoader.createTexture(gl, backgroundImage);
        }

        if (pick != -1) {

            TextBlock geoText;
            final int id = textBlocks.size() + 1000;
            geoText = new TextBlock(id, AppSettings.translate("Profilschnitt") + " : " + getName(), this);
            geoText.addLine("Image :" + backgroundName);
            textBlocks.add(geoText);
            ListRenderer.pushPickName(gl, glu, id);
        }

        final Vector nodes;
        Point2D.Double ps;

        if (settings.transparency3D > 0 && pick == -1) {
            gl.glEnable(GL.GL_BLEND);
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
            gl.glBlendEquationSeparate(GL.GL_FUNC_ADD, GL.GL_MAX);
            gl.glDepthMask(false);
        }
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE,
                new float[]{1f, 1f, 1f, 1f - settings.transparency3D}, 0);
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
        // This offset is larger than the 1.0 used for unit areas in drawGl, so the image slice is
        // pushed further back and the unit areas win the depth test where they overlap.
        gl.glPolygonOffset(3.0f, 3.0f);
        gl.glShadeModel(GL.GL_FLAT);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBindTexture(GL.GL_TEXTURE_2D, selectedIndex);
        if (pick == -1)
            gl.glUseProgram(0);
        if (AppSettings.confirmExit == true && pick == -1) {
            gl.glUseProgram(ShaderLoader.getProgram(gl, glu, "textureSliceShader"));
            gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getProgram(gl, glu, "textureSliceShader"), "theTex"), 0);
        }
        int i;
        final double xl;
        float dd;
        float len;

        xl = backgroundBounds.x2 - backgroundBounds.x1;

        nodes = new Vector();

        // Assumes at least one point and a non-null backgroundBounds whenever an image is set.
        ps = (Point2D.Double) points.get(0);
        nodes.add(new Point4d(ps.x, ps.y, 0, 0));

        // z holds the segment length, w the distance along the profile line
        for (i = 0; i < points.size() - 1; i++) {
            Point2D.Double p1, p2;

            p1 = (Point2D.Double) points.get(i);
            p2 = (Point2D.Double) points.get(i + 1);

            len = (float) Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y)));
            nodes.add(new Point4d(p2.x, p2.y, len, 0));

        }
        Point4d blueIce, vert;

        // Turns w into the running distance along the line. For points (0,0), (3,4), (3,10) the
        // lengths are 5 and 6, so w becomes 0, 5 and 11.
        for (i = 1; i < nodes.size(); i++) {
            vert = (Point4d) nodes.get(i - 1);
            blueIce = (Point4d) nodes.get(i);
            blueIce.w = vert.w + blueIce.z;
        }

        // Split the line where the image starts and where it ends
        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;

            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);

            // The small tolerance lets a start bound that falls exactly on an existing node still
            // be matched. Only the first crossing is split, because the loop breaks after one
            // insert. The new node keeps the layout: z is its offset into the segment, w is the
            // bound itself.
            if (backgroundBounds.x1 > blueIce.w - 0.000001 && backgroundBounds.x1 < blueIcePair.w) {
                // dd is the fraction of the segment where the bound falls. With a segment from w=0
                // to w=5 (z=5) and x1=2, dd=0.4, so the node from (0,0) to (3,4) gets the new
                // point (1.2,1.6).
                dd = (float) ((backgroundBounds.x1 - blueIce.w) / blueIcePair.z);
                nodes.insertElementAt(new Point4d(blueIce.x + (blueIcePair.x - blueIce.x) * dd,
                        blueIce.y + (blueIcePair.y - blueIce.y) * dd, (backgroundBounds.x1 - blueIce.w), blueIce.w + (backgroundBounds.x1 - blueIce.w)), i + 1);
                break;
            }
        }
        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;
            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);

            // Same split for the end bound. It runs after the start split, so it also sees the
            // node inserted there.
            if (backgroundBounds.x2 > blueIce.w - 0.000001 && backgroundBounds.x2 < blueIcePair.w) {
                dd = (float) ((backgroundBounds.x2 - blueIce.w) / blueIcePair.z);
                nodes.insertElementAt(new Point4d(blueIce.x + (blueIcePair.x - blueIce.x) * dd,
                        blueIce.y + (blueIcePair.y - blueIce.y) * dd, (backgroundBounds.x2 - blueIce.w), blueIce.w + (backgroundBounds.x2 - blueIce.w)), i + 1);
                break;
            }
        }

        for (i = 0; i < nodes.size() - 1; i++) {
            Point4d blueIcePair;
            blueIce = (Point4d) nodes.get(i);
            blueIcePair = (Point4d) nodes.get(i + 1);
            // From here on z is reused as the horizontal texture coordinate: (w - x1) / xl. With
            // x1=2 and x2=8 (xl=6), a node at w=5 maps to 0.5, and the split nodes map to exactly
            // 0 and 1.
            blueIce.z = (blueIce.w - backgroundBounds.x1) / xl;
            blueIcePair.z = (blueIcePair.w - backgroundBounds.x1) / xl;

            // Only segments lying wholly inside the image span are drawn. That is why the bounds
            // were split into nodes first; otherwise a partly covered segment would be dropped.
            if (!(blueIce.z >= 0 && blueIcePair.z <= 1))
                continue;

            final Vector3f vecNormalDouble = TriangleNormals
                    .faceNormalDouble(new Point3d(blueIce.x, blueIce.y,
                                    backgroundBounds.y1),
                            new Point3d(blueIce.x, blueIce.y, backgroundBounds.y2),
                            new Point3d(blueIcePair.x, blueIcePair.y,
                                    backgroundBounds.y1));
            gl.glBegin(GL.GL_QUADS);

            gl.glNormal3f(vecNormalDouble.x, vecNormalDouble.y, vecNormalDouble.z);
            gl.glTexCoord2f((float) blueIce.z, 0);
            SceneViewer.vertex(gl, blueIce.x, blueIce.y, backgroundBounds.y1);
            gl.glTexCoord2f((float) blueIce.z, 1);
            SceneViewer.vertex(gl, (float) blueIce.x,
                    (float) blueIce.y, backgroundBounds.y2);

            gl.glTexCoord2f((float) blueIcePair.z, 1);
            SceneViewer.vertex(gl, blueIcePair.x, blueIcePair.y, backgroundBounds.y2);

            gl.glTexCoord2f((float) blueIcePair.z, 0);
            SceneViewer.vertex(gl, blueIcePair.x, blueIcePair.y, backgroundBounds.y1);
            gl.glEnd();

        }

        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glDisable(GL.GL_BLEND);
        gl.glDepthMask(true);

        if (AppSettings.confirmExit == true)
            gl.glUseProgram(0);
    }

}
