/*
 * Holds two lists of point vectors: lines, drawn as open polylines, and polygons, drawn filled.
 * Points may be Point2D.Float, Point2D.Double or Point3d, and only x and y are used. updateBounds
 * folds every point into a 2D extent and a WorldInfo, and it runs after setLines, after setActive
 * and after an insert. paint2D maps world coordinates to screen pixels through the origin and the
 * scale, and writeXml writes the same lists as a tagged text block. The popup menu is built once,
 * on demand: its copy item fills shared fields in AppSettings, and its insert item appends them
 * back and is enabled by updateMenus.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import geometry.Bounds2D;
import geometry.WorldInfo;

/**
 * Fasst in (nicht geschlossenen) Linien liegende Punkte zusammen.
 */
public class Geometry2D extends ViewObject {

    /**
     * Erzeugt ein neues Objekt.
     *
     * @param name Objektname.
     */
    public Geometry2D(String name) {
        this.name = name;
    }

    /**
     * Aktualisiiert die Begrenzungsbokten.
     */
    void updateBounds() {

        // The minimum fields start at a very large value and the maximum fields at its negative,
        // so the first point read replaces all four and each later point can only widen the
        // extent.
        bounds2D = new Bounds2D(9.999999944957273E32, 9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
        // worldInfo is cleared first and rebuilt from the fresh extent at the end, so it never
        // mixes old and new bounds.
        worldInfo = null;
        if (lines != null) {
            if (lines.size() > 0) {
                // Lines with fewer than two points are removed from the list object itself, not
                // from a copy, so the caller's Vector shrinks too; after a removal, i steps back
                // so the element that slid into slot i is checked as well.
                for (int i = 0; i < lines.size(); i++)
                    if (((Vector) lines.elementAt(i)).size() < 2) {
                        // Sanity
                        lines.removeElementAt(i);
                        i--;
                    }
                // Every remaining point of every line is compared against all four extent fields,
                // so a single point can set both the minimum and the maximum on an axis.
                for (int i = 0; i < lines.size(); i++) {
                    Vector line = (Vector) lines.elementAt(i);
                    for (int k = 0; k < line.size(); k++) {
                        // Line points may be Point2D.Float, Point2D.Double or Point3d; each is
                        // read as a Point2D.Double when bounds are computed.
                        Object o = line.elementAt(k);
                        Point2D.Double pkt = (o instanceof Point3d) ? new Point2D.Double(((Point3d) o).x, ((Point3d) o).y)
                                : new Point2D.Double(((Point2D) o).getX(), ((Point2D) o).getY());
                        if (pkt.x > bounds2D.maxX)
                            bounds2D.maxX = pkt.x;
                        if (pkt.x < bounds2D.minX)
                            bounds2D.minX = pkt.x;
                        if (pkt.y > bounds2D.maxY)
                            bounds2D.maxY = pkt.y;
                        if (pkt.y < bounds2D.minY)
                            bounds2D.minY = pkt.y;
                    }
                }
            }
        }

        // Polygon points are tested against the three supported point types one by one; an element
        // of any other type adds nothing to the extent, and the z of a Point3d is ignored.
        for (int i = 0; i < polygons.size(); i++) {
            Vector line = (Vector) polygons.elementAt(i);
            for (int k = 0; k < line.size(); k++) {
                if ((line.elementAt(k) instanceof Point2D.Float)) {
                    Point2D.Float pkt = (Point2D.Float) line.elementAt(k);
                    if (pkt.x > bounds2D.maxX)
                        bounds2D.maxX = pkt.x;
                    if (pkt.x < bounds2D.minX)
                        bounds2D.minX = pkt.x;
                    if (pkt.y > bounds2D.maxY)
                        bounds2D.maxY = pkt.y;
                    if (pkt.y < bounds2D.minY)
                        bounds2D.minY = pkt.y;
                }
                if ((line.elementAt(k) instanceof Point2D.Double)) {
                    Point2D.Double pkt = (Point2D.Double) line.elementAt(k);
                    if (pkt.x > bounds2D.maxX)
                        bounds2D.maxX = pkt.x;
                    if (pkt.x < bounds2D.minX)
                        bounds2D.minX = pkt.x;
                    if (pkt.y > bounds2D.maxY)
                        bounds2D.maxY = pkt.y;
                    if (pkt.y < bounds2D.minY)
                        bounds2D.minY = pkt.y;
                }
                if ((line.elementAt(k) instanceof Point3d)) {
                    Point3d pkt = (Point3d) line.elementAt(k);
                    if (pkt.x > bounds2D.maxX)
                        bounds2D.maxX = pkt.x;
                    if (pkt.x < bounds2D.minX)
                        bounds2D.minX = pkt.x;
                    if (pkt.y > bounds2D.maxY)
                        bounds2D.maxY = pkt.y;
                    if (pkt.y < bounds2D.minY)
                        bounds2D.minY = pkt.y;
                }
            }
        }
        // A 3D extent whose minimum z exceeds 1e32 still holds the sentinel magnitude and is
        // discarded.
        if ((bounds != null) &&
                (bounds.m20 > 1e32)) {
            bounds = null;
        }

        if (bounds2D != null) {
            // The WorldInfo gets the left edge and the top edge (maxY) plus the width and height
            // as floats; points (2,3) and (5,7) give minX 2, maxY 7, width 3 and height 4.
            worldInfo = new WorldInfo(bounds2D.minX, bounds2D.maxY, 1, 1, (float) (bounds2D.maxX - bounds2D.minX), (float) (bounds2D.maxY - bounds2D.minY));
        } else
            worldInfo = null;

    }


    // --- Popup-Menu ---------------------------------------------------------

    private JPopupMenu popupMenu = null;
    /**
     * Null until getPopupMenu first runs, and updateMenus reads it, so the menu must be built
     * before the menus are updated.
     */
    private JMenuItem insertItem;

    @Override
    public JPopupMenu getPopupMenu(Component source) {
        // The menu is built on the first request and reused afterwards, so later changes to
        // AppSettings.quality do not change which items it shows.
        if (popupMenu != null) {
            return popupMenu;
        } else {
            popupMenu = new JPopupMenu("- Geometry2D -");
            popupMenu.setBorderPainted(true);
            popupMenu.add(createMenuItem());

            insertItem = new JMenuItem(AppSettings.translate("Einfuegen"));
            // The insert item is always created and wired so that updateMenus can toggle it, but
            // it only appears in the menu when AppSettings.quality is 1.
            insertItem.addActionListener(new InsertListener(this));
            if (AppSettings.quality == 1)
                popupMenu.add(insertItem);

            JMenuItem copyItem = new JMenuItem(AppSettings.translate("Kopieren"));
            copyItem.addActionListener(new CopyListener(this));
            popupMenu.add(copyItem);

            // A heavyweight popup is requested so the menu can still show above heavyweight AWT
            // components in the same window.
            popupMenu.setLightWeightPopupEnabled(false);
            return popupMenu;
        }
    }


    // --- Zeichnen -----------------------------------------------------------

    /**
     * Zeichnet Linien und gefuellte Polygone.
     *
     * @param g      Graphics-Objekt.
     * @param origin Lage des Koordinatenursprungs in Bildschirmkoordinaten.
     */
    @Override
    public final void paint2D(Graphics g, Point2D.Double origin) {

        // The origin is given in world units; every point is shifted by it and then divided by
        // scale to get pixels.
        double otx = origin.x;
        double oty = origin.y;

        Graphics2D g2D = (Graphics2D) g;
        if (lines != null) {
            Point2D.Double pw = new Point2D.Double();
            if (lines.size() > 0) {
                g2D.setPaintMode();
                g2D.setColor(Color.BLACK);

                for (int i = 0; i < lines.size(); i++) {
                    Vector line = (Vector) lines.elementAt(i);

                    // The point type is taken from the first element only, and every later point
                    // of the same line is cast to that type, so a line must not mix point types.
                    if (line.size() > 0) {
                        if (line.elementAt(0) instanceof Point2D.Float) {
                            pw.x = ((Point2D.Float) line.elementAt(0)).x;
                            pw.y = ((Point2D.Float) line.elementAt(0)).y;
                        }
                        if (line.elementAt(0) instanceof Point2D.Double) {
                            pw.x = ((Point2D.Double) line.elementAt(0)).x;
                            pw.y = ((Point2D.Double) line.elementAt(0)).y;
                        }
                        if (line.elementAt(0) instanceof Point3d) {
                            pw.x = ((Point3d) line.elementAt(0)).x;
                            pw.y = ((Point3d) line.elementAt(0)).y;
                        }

                        // The y axis is flipped because screen y grows downward; with origin
                        // (100,50), scale 2 and point (110,40), the pixel is (5,5).
                        double x0 = (pw.x - otx) / scale;
                        double y0 = (oty - pw.y) / scale;

                        for (int k = 1; k < line.size(); k++) {

                            if (line.elementAt(0) instanceof Point2D.Float) {
                                pw.x = ((Point2D.Float) line.elementAt(k)).x;
                                pw.y = ((Point2D.Float) line.elementAt(k)).y;
                            }
                            if (line.elementAt(0) instanceof Point2D.Double) {
                                pw.x = ((Point2D.Double) line.elementAt(k)).x;
                                pw.y = ((Point2D.Double) line.elementAt(k)).y;
                            }
                            if (line.elementAt(0) instanceof Point3d) {
                                pw.x = ((Point3d) line.elementAt(k)).x;
                                pw.y = ((Point3d) line.elementAt(k)).y;
                            }

                            double x1 = (pw.x - otx) / scale;
                            double y1 = (oty - pw.y) / scale;

                            // The coordinates are truncated to int for drawLine, and each
                            // segment's end becomes the next segment's start.
                            g2D.drawLine((int) x0, (int) y0, (int) x1, (int) y1);
                            x0 = x1;
                            y0 = y1;
                        }
                    }
                }
                g2D.setColor(Color.black);
            }
        }
        if (polygons != null) {
            Point2D.Double pw = new Point2D.Double();
            if (polygons.size() > 0) {
                // One path collects all polygons, and the even-odd rule leaves unfilled any region
                // covered by an even number of rings, such as a ring that lies inside another
                // ring.
                GeneralPath path = new GeneralPath();
                path.setWindingRule(GeneralPath.WIND_EVEN_ODD);

                g2D.setPaintMode();
                g2D.setColor(Color.black);

                for (int i = 0; i < polygons.size(); i++) {
                    Vector line = (Vector) polygons.elementAt(i);

                    if (line.size() > 0) {
                        if (line.elementAt(0) instanceof Point2D.Float) {
                            pw.x = ((Point2D.Float) line.elementAt(0)).x;
                            pw.y = ((Point2D.Float) line.elementAt(0)).y;
                        } else if (line.elementAt(0) instanceof Point3d) {
                            pw.x = ((Point3d) line.elementAt(0)).x;
                            pw.y = ((Point3d) line.elementAt(0)).y;
                        } else if (line.elementAt(0) instanceof Point2D.Double) {
                            pw.x = ((Point2D.Double) line.elementAt(0)).x;
                            pw.y = ((Point2D.Double) line.elementAt(0)).y;
                        }

                        double x0 = (pw.x - otx) / scale;
                        double y0 = (oty - pw.y) / scale;

                        // Each polygon starts a new subpath at its first vertex, and fill closes
                        // every subpath back to that start.
                        path.moveTo(x0, y0);

                        for (int k = 1; k < line.size(); k++) {

                            if (line.elementAt(0) instanceof Point2D.Float) {
                                pw.x = ((Point2D.Float) line.elementAt(k)).x;
                                pw.y = ((Point2D.Float) line.elementAt(k)).y;
                            } else if (line.elementAt(0) instanceof Point3d) {
                                pw.x = ((Point3d) line.elementAt(k)).x;
                                pw.y = ((Point3d) line.elementAt(k)).y;
                            } else if (line.elementAt(0) instanceof Point2D.Double) {
                                pw.x = ((Point2D.Double) line.elementAt(k)).x;
                                pw.y = ((Point2D.Double) line.elementAt(k)).y;
                            }
                            double x1 = (pw.x - otx) / scale;
                            double y1 = (oty - pw.y) / scale;
                            path.lineTo(x1, y1);
                            x0 = x1;
                            y0 = y1;
                        }
                    }
                }
                // The whole path is filled in light gray first and then outlined in black, so the
                // outline stays visible on top of the fill.
                g2D.setColor(Color.LIGHT_GRAY);
                g2D.fill(path);
                g2D.setColor(Color.black);
                g2D.draw(path);
            }
        }
    }

    @Override
    public Vector getLines() {
        return lines;
    }

    // --- Datenaustausch: Textformat -----------------------------------------

    /**
     * Schreibt das Geometrieobjekt als Texteintrag in einen Ausgabestrom.
     *
     * @param out Ausgabestrom
     */
    @Override
    public final void writeXml(PrintWriter out) {
        // The object name is escaped, so quotes or angle brackets in it cannot break the NAME
        // attribute.
        out.println("<GEOMETRY2D" +
                " NAME=\"" + geometry.FileUtils.escapeXml(this.getName()) + "\">");
        if (polygons != null) {
            if (polygons.size() > 0) {
                for (int i = 0; i < polygons.size(); i++) {
                    Vector vi = (Vector) polygons.elementAt(i);
                    if (vi.size() > 0) {
                        out.println("<POLYGON>");
                        // Each block gives its vertex count first and then one row per point, with
                        // x and y separated by a space and a tab.
                        out.println(vi.size());
                        if (vi.elementAt(0) instanceof Point2D.Float) {
                            for (int k = 0; k < vi.size(); k++) {
                                Point2D.Float pt = (Point2D.Float) vi.elementAt(k);
                                out.println(pt.x + " \t" + pt.y);
                            }
                        }
                        if (vi.elementAt(0) instanceof Point2D.Double) {
                            for (int k = 0; k < vi.size(); k++) {
                                Point2D.Double pt = (Point2D.Double) vi.elementAt(k);
                                // Double coordinates are rounded to three decimals; 12.34567
                                // becomes 12345.67 plus 0.5, truncated to 12346 and divided back
                                // to 12.346.
                                double xc = ((long) (pt.x * 1000. + 0.5)) / 1000.;
                                double yc = ((long) (pt.y * 1000. + 0.5)) / 1000.;
                                out.println(xc + " \t" + yc);
                            }
                        }

                        if (vi.elementAt(0) instanceof Point3d) {
                            for (int k = 0; k < vi.size(); k++) {
                                Point3d pt = (Point3d) vi.elementAt(k);
                                // Only x and y are written, so the z of a Point3d is not kept in
                                // the text form.
                                out.println(pt.x + " \t" + pt.y);
                            }
                        }
                        out.println("</POLYGON>");
                    }
                }
            }
        }
        // Lines are written only when set, as with polygons.
        if (lines != null)
        for (int i = 0; i < lines.size(); i++) {
            Vector vi = (Vector) lines.elementAt(i);
            // An empty line produces no LINE block at all, so the output never contains a zero
            // count.
            if (vi.size() > 0) {
                out.println("<LINE>");
                out.println(vi.size());
                if (vi.elementAt(0) instanceof Point2D.Float) {
                    for (int k = 0; k < vi.size(); k++) {
                        Point2D.Float pt = (Point2D.Float) vi.elementAt(k);
                        out.println(pt.x + " \t" + pt.y);
                    }
                }
                if (vi.elementAt(0) instanceof Point2D.Double) {
                    for (int k = 0; k < vi.size(); k++) {
                        Point2D.Double pt = (Point2D.Double) vi.elementAt(k);
                        double xc = ((long) (pt.x * 1000. + 0.5)) / 1000.;
                        double yc = ((long) (pt.y * 1000. + 0.5)) / 1000.;
                        out.println(xc + " \t" + yc);
                    }
                }
                if (vi.elementAt(0) instanceof Point3d) {
                    for (int k = 0; k < vi.size(); k++) {
                        Point3d pt = (Point3d) vi.elementAt(k);
                        out.println(pt.x + " \t" + pt.y);
                    }
                }
                out.println("</LINE>");
            }
        }
        out.println("</GEOMETRY2D>");
        // The writer is flushed but not closed, so the caller keeps ownership of the stream and
        // can go on writing to it.
        out.flush();
    }


    // --- Schnittstellen -----------------------------------------------------

    /**
     * Aktualisiert den Highlight-Status dieses Objekts.
     *
     * @param selected <b>true</b> wenn das View-Objekt gehihlightet
     *                 werden soll.
     */
    @Override
    public void setActive(boolean selected) {
        // Changing the highlight state also recomputes the bounds and the WorldInfo from the
        // current lists.
        this.active = selected;
        updateBounds();
    }

    /**
     * Setzt die Linien; Linien mit weniger als zwei Punkten werden entfernt.
     *
     * @param lines Punkte von Linien.
     */
    @Override
    public final void setLines(Vector lines) {
        this.lines = lines;
        if (lines != null)
            if (lines.size() > 0) {
                // After a removal the index steps back one place; sizes [1,1,3] lose both short
                // lines and leave [3].
                for (int i = 0; i < this.lines.size(); i++)
                    if (((Vector) this.lines.elementAt(i)).size() < 2) {
                        // Sanity
                        this.lines.removeElementAt(i);
                        i--;
                    }
            }
        updateBounds();
    }

    @Override
    public void updateMenus() {
        super.updateMenus();
        // The insert item starts disabled and is enabled again only when fast export is off, this
        // object is active and at least one clipboard field holds data.
        insertItem.setEnabled(false);
        insertItem.setEnabled(false);

        if ((!AppSettings.useFastExport) && (this.active)) {
            if ((AppSettings.legendFiles != null) ||
                    (AppSettings.plgFiles != null)) {
                insertItem.setEnabled(true);
            }
        }
    }
}
