/*
 * Panel that draws a borehole profile section and lets the user pan and zoom it by keys, mouse
 * drag, a dragged rectangle and the wheel. The view is an origin (offsetX, offsetY) in world units
 * plus a scale in world units per pixel. Every change goes through pushState, which appends it to
 * history so popState can step back, and repaints at once. paintComponent passes the origin
 * divided by scale to the profile and takes the profile's reported size as its preferred size. The
 * owning DrillPanel receives the back-button state, the background colour and a depth readout.
 */
package app.drawing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import geometry.CursorFactory;
import geometry.WorldInfo;
import app.profile.BoreholeProfile;

public final class ZoomCanvas extends JPanel
        implements KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

    /**
     * World coordinates at the panel's top-left corner. mouseMoved reads the world y at pixel row
     * y as offsetY - y * scale.
     */
    float offsetX, offsetY;
    /**
     * Bounds of the loaded selection box. maxY comes from the box origin's y and minY from its
     * corner's y.
     */
    private float minX, maxY;
    private float maxX, minY;
    /**
     * World units per pixel: a larger value shows more of the section in the same panel.
     */
    float scale;
    /**
     * Extra throttling delay in milliseconds. Keys need keyDelay + 20 ms between them, and wheel
     * steps need keyDelay * 1.2 ms.
     */
    private long keyDelay = 0L;
    private long lastWheelTime = System.currentTimeMillis();
    /**
     * Fixed at 1 and passed to the profile's setZoom on each paint.
     */
    private final float unitScale;
    /**
     * Pixel positions of the mouse press and of the current drag end. Mode 1 uses them for panning
     * and mode 2 for the rubber-band rectangle.
     */
    int pressX, dragX;
    int pressY, dragY;
    /**
     * True only while a mode 2 rectangle is being dragged, from press to release.
     */
    boolean dragging = false;
    /**
     * Cursor restored after each paint and on mouse entry; painting shows the wait cursor in
     * between.
     */
    Cursor cursor;
    final DrillPanel mainWindow;
    // 1 = move by dragging, 2 = zoom to a dragged rectangle
    int mode;
    private WorldInfo selection;
    private BoreholeProfile graph;
    /**
     * Preferred size used until a loaded profile reports its own size during painting.
     */
    private Dimension size = new Dimension(800, 600);
    private boolean keyPending = false;
    private long lastKeyTime = System.currentTimeMillis();
    /**
     * ViewState entries, oldest first. The last entry is the current view.
     */
    private final Vector history;
    /**
     * Colour filled behind the section on every paint; setCanvasColor changes it.
     */
    private Color background = Color.white;

    public ZoomCanvas(DrillPanel mw) {
        mode = 0;
        unitScale = 1f;
        this.mainWindow = mw;
        history = new Vector();
        offsetX = -15f;
        // getHeight() is 0 here because a newly created panel has no size yet, so the vertical
        // origin starts at 0 until the first pushState.
        offsetY = getHeight();
        scale = 100f;
        // The bounds start at far-out sentinels in inverted order, and loadGraph replaces them
        // with the box's real values.
        minX = 10E32f;
        maxX = -10E32f;
        maxY = -10E32f;
        minY = 10E32f;

        setBackground(Color.white);

        // Lightweight tooltips are drawn inside the window instead of in a separate native window.
        javax.swing.ToolTipManager.
                sharedInstance().setLightWeightPopupEnabled(true);

        cursor = Cursor.getDefaultCursor();
        // The panel is its own listener for all input. Key events therefore need focus, which
        // mouse presses and clicks request.
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(this);
        this.addKeyListener(this);
    }

    @Override
    public final void paintComponent(Graphics g) {
        // g is null when this is called directly with getGraphics() on a panel that is not
        // displayable; then only the preferred size is updated.
        if (g != null) {
            g.setPaintMode();
            this.setBackground(background);
            super.paintComponent(g);

            Point2D.Float translate = new Point2D.Float();
            // Drawing is skipped while the panel has zero width or height.
            boolean fitView = (getWidth() > 0) & (getHeight() > 0);

            if (fitView) {
                g.setColor(background);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setXORMode(Color.white);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The profile receives the origin divided by scale. zoomIn, zoomOut and the wheel
                // scale offsets and scale by the same factor, so this value stays put for them.
                // Example: offset 30 at scale 2 gives 15, and after zoomIn 45 / 3 is still 15.
                translate.x = offsetX / scale;
                translate.y = offsetY / scale;

                if (graph != null) {
                    graph.setZoom(unitScale);
                    graph.setScale((double) scale);
                    g.setPaintMode();
                    // The label font is swapped in only for paintSection, and the previous font is
                    // restored afterwards.
                    Font oldFont = g.getFont();
                    g.setFont(AppSettings.labelFont);
                    graph.paintSection(g, translate);
                    g.setFont(oldFont);
                    g.setXORMode(Color.white);
                    this.size = graph.getBoreholeSize();
                }
                setCursor(cursor);
                g.dispose();
            }
        }

        // Setting the preferred size and revalidating lets the parent's layout pick up the
        // profile's reported size.
        this.setPreferredSize(size);
        revalidate();
    }

    public final void loadGraph(BoreholeProfile graph, WorldInfo box, boolean refresh) {
        this.graph = graph;
        this.selection = box;

        // The box origin is taken as the top-left corner (min x, max y) and its corner as the
        // bottom-right (max x, min y).
        minX = (float) selection.getOrigin().x;
        maxY = (float) selection.getOrigin().y;
        maxX = (float) selection.getCorner().x;
        minY = (float) selection.getCorner().y;

        // A new load clears history and pushes one fitted state, so Back stays disabled. A refresh
        // keeps the current view and history and only repaints.
        if (!refresh) {
            history.clear();
            zoomToFit();
            mainWindow.setBackEnabled(false);
        } else {
            paintComponent(this.getGraphics());
        }
    }

    /**
     * Applies a view, records a copy of it in history and repaints immediately. Back is enabled
     * once history holds two or more states; this method never disables it.
     */
    void pushState(ViewState added) {
        offsetX = (float) added.originX;
        offsetY = (float) added.originY;
        scale = added.scale;

        if (graph != null) {
            graph.setScale((double) scale);
        }

        // A new ViewState is stored, so the history entry does not share the caller's object.
        ViewState view = new ViewState(added.originX, added.originY, added.scale);
        history.add(view);

        if (history.size() > 1) {
            mainWindow.setBackEnabled(true);
        }

        paintComponent(this.getGraphics());
    }

    /**
     * Steps back one view: the second-to-last entry becomes current and the last entry is dropped.
     * With one entry or none nothing happens, so the first view cannot be removed. Example:
     * history [A, B, C] restores B and leaves [A, B], and Back stays enabled.
     */
    public final void popState() {
        if (history.size() > 1) {
            ViewState added;
            added = (ViewState) history.get(history.size() - 2);
            offsetX = (float) added.originX;
            offsetY = (float) added.originY;
            scale = added.scale;
            history.removeElementAt(history.size() - 1);

            if (history.size() <= 1) {
                mainWindow.setBackEnabled(false);
            }

            if (graph != null) {
                graph.setScale((double) scale);
            }

            paintComponent(this.getGraphics());
        }
    }

    /**
     * Picks the scale that fits the whole box: the larger of the horizontal and vertical
     * world-per-pixel ratios, with 10 world units added to the height. Example: on an 800x600
     * panel, an x span of 400 gives 0.5 and a y span of 590 gives 600 / 600 = 1.0, so the scale is
     * 1.0. The origin is minX horizontally and a fixed 20 vertically. With zero panel width or
     * height, the float division gives Infinity or NaN.
     */
    public final void zoomToFit() {
        float xscale, yscale, baseScale;
        xscale = (maxX - minX) / getWidth();
        yscale = (maxY - minY + 10f) / getHeight();

        baseScale = xscale;

        if (yscale > baseScale) {
            baseScale = yscale;
        }

        pushState(new ViewState(minX, 20f, baseScale));
    }

    /**
     * Multiplies origin and scale by 1.5, so the offset/scale value handed to the profile is
     * unchanged while each pixel covers 1.5 times more world.
     */
    public final void zoomIn() {
        pushState(new ViewState(offsetX * 1.5f, offsetY * 1.5f, scale * 1.5f));
    }

    /**
     * Divides origin and scale by 1.5, the reverse of zoomIn, so offset/scale is again unchanged.
     */
    public final void zoomOut() {
        pushState(new ViewState(offsetX / 1.5f, offsetY / 1.5f, scale / 1.5f));
    }

    /**
     * Only mode 1 gets the move cursor. The new cursor appears on the next paint or mouse entry.
     */
    public final void setMode(int newMode) {
        mode = newMode;

        if (mode == 1) {
            cursor = CursorFactory.getMoveCrosshairCursor();
        } else {
            cursor = Cursor.getDefaultCursor();
        }
    }

    /**
     * Stores the colour for later paints, passes it to the main window too, and repaints right
     * away.
     */
    public final void setCanvasColor(Color newColor) {
        this.setBackground(newColor);
        mainWindow.setBackground(newColor);
        background = newColor;
        paintComponent(this.getGraphics());
    }

    @Override
	public void keyPressed(KeyEvent e) {
        // Keys that arrive within keyDelay + 20 ms of the last handled key are dropped.
        if (System.currentTimeMillis() - lastKeyTime < keyDelay + 20) {
            return;
        }

        lastKeyTime = System.currentTimeMillis();

        int height;
        height = getHeight();

        // The step size is based on the shorter panel side.
        if (getHeight() > getWidth()) {
            height = getWidth();
        }

        int moveOffset, tmpX = 0, tmpY = 0;
        // One step is a thirtieth of that side in pixels, signed by AppSettings.moveDirection.
        // Example: on an 800x600 panel with moveDirection 1, 600 / 30 * -1 = -20, so Left sets
        // tmpX to 20 and offsetX drops by 20 * scale.
        moveOffset = (height / 30) * (AppSettings.moveDirection * -1);
        keyPending = true;

        if ((e.getKeyCode() == KeyEvent.VK_LEFT) || (e.getKeyCode() == KeyEvent.VK_A)) {
            tmpX = -moveOffset;
        }

        if ((e.getKeyCode() == KeyEvent.VK_RIGHT) || (e.getKeyCode() == KeyEvent.VK_D)) {
            tmpX = moveOffset;
        }

        if ((e.getKeyCode() == KeyEvent.VK_UP) || (e.getKeyCode() == KeyEvent.VK_W)) {
            tmpY = -moveOffset;
        }

        if ((e.getKeyCode() == KeyEvent.VK_DOWN) || (e.getKeyCode() == KeyEvent.VK_S)) {
            tmpY = moveOffset;
        }

        // Pixel steps become world units through scale. Every key that passes the throttle pushes
        // a history entry, even one that matched no direction.
        offsetX -= tmpX * scale;
        offsetY -= tmpY * scale;

        pushState(new ViewState(offsetX, offsetY, scale));
    }

    @Override
	public void mouseMoved(MouseEvent e) {
        if (graph != null) {
            // The first value is the world y under the cursor; the second adds the borehole altitude
            // to it.
            mainWindow.showDepth(((offsetY - e.getY() * scale)),
                    (float) graph.getBorehole().getAltitude() + (offsetY - e.getY() * scale));
        }
    }

    @Override
	public void mouseDragged(MouseEvent e) {
        // Draws the rubber band in XOR: drawing the previous rectangle again erases it, then the
        // rectangle to the new mouse position is drawn. The depth readout is updated as well.
        if (dragging) {
            Graphics g = getGraphics();
            g.setXORMode(Color.white);
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine(dragX, pressY, dragX, dragY);
            g.drawLine(dragX, dragY, pressX, dragY);
            g.drawLine(pressX, dragY, pressX, pressY);
            dragX = e.getX();
            dragY = e.getY();
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine(dragX, pressY, dragX, dragY);
            g.drawLine(dragX, dragY, pressX, dragY);
            g.drawLine(pressX, dragY, pressX, pressY);
            mouseMoved(e);
            g.dispose();
        }
    }

    @Override
	public void mousePressed(MouseEvent e) {
        // Press and drag end start at the same point, so the first rectangle has zero size.
        pressX = e.getX();
        pressY = e.getY();
        dragX = pressX;
        dragY = pressY;
        // Focus is requested so arrow and WASD keys reach keyPressed.
        this.requestFocus();

        // Mode 2 starts a rubber band. Mode 1 only switches to the move cursor, and the pan itself
        // happens on release.
        if (mode == 2) {
            dragging = true;
            Graphics g = getGraphics();
            g.setXORMode(Color.white);
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine(dragX, pressY, dragX, dragY);
            g.drawLine(dragX, dragY, pressX, dragY);
            g.drawLine(pressX, dragY, pressX, pressY);
            g.dispose();
        } else if (mode == 1) {
            setCursor(CursorFactory.getMoveCrosshairCursor());
            cursor = CursorFactory.getMoveCrosshairCursor();
        }
    }

    @Override
	public void mouseReleased(MouseEvent e) {
        float xScaling;
        float yScaling;

        // Mode 1 pan: the world shifts by the pixel distance from press to release times scale.
        // Example: a press at x 100 and a release at x 140 with scale 2 give offsetX -= (100 -
        // 140) * 2, an increase of 80.
        if ((!dragging) & (mode == 1)) {
            offsetX -= ((pressX - e.getX()) * scale);
            offsetY -= ((pressY - e.getY()) * scale);

            pushState(new ViewState(offsetX, offsetY, scale));
        } else if (dragging) {
            // Erases the last rubber-band rectangle by drawing it once more in XOR.
            Graphics g = getGraphics();
            g.setXORMode(Color.white);
            g.drawLine(pressX, pressY, dragX, pressY);
            g.drawLine(dragX, pressY, dragX, dragY);
            g.drawLine(dragX, dragY, pressX, dragY);
            g.drawLine(pressX, dragY, pressX, pressY);
            g.dispose();
            dragging = false;
            // How many times the rectangle fits into the panel on each axis. A zero-size side
            // gives Infinity, and the check below then skips the zoom.
            xScaling = getWidth() / (float) Math.abs(pressX - dragX);
            yScaling = getHeight() / (float) Math.abs(pressY - dragY);

            if ((pressX != dragX) & (pressY != dragY)) { // Min. space
                // The new origin is the rectangle's top-left corner, converted with the old scale
                // because the pixel positions were measured under it. These lines must therefore
                // run before scale changes.
                if (pressX < dragX) {
                    offsetX -= (pressX * scale);
                } else {
                    offsetX -= (dragX * scale);
                }

                if (pressY < dragY) {
                    offsetY -= (pressY * scale);
                } else {
                    offsetY -= (dragY * scale);
                }

                // Dividing by the smaller factor keeps the whole rectangle visible. Example: an
                // 800x600 panel and a 200x100 rectangle give factors 4 and 6, so scale is divided
                // by 4.
                if (xScaling < yScaling) {
                    scale /= xScaling;
                } else {
                    scale /= yScaling;
                }

                pushState(new ViewState(offsetX, offsetY, scale));
            }
        }
    }

    @Override
	public void mouseEntered(MouseEvent e) {
        setCursor(cursor);
    }

    @Override
	public void mouseWheelMoved(MouseWheelEvent e) {

        // Wheel zoom is handled only when AppSettings.licensed is set.
        if (!AppSettings.licensed) {
            return;
        }

        if (System.currentTimeMillis() - lastWheelTime < keyDelay * 1.2) {
            return;
        }

        lastWheelTime = System.currentTimeMillis();

        // The rotation signed by moveDirection chooses the direction: a positive value divides
        // origin and scale by 1.1, and zero or negative multiplies them. Each accepted event is
        // one step and one history entry.
        if (e.getWheelRotation() * AppSettings.moveDirection > 0) {
            pushState(new ViewState(offsetX / 1.1f, offsetY / 1.1f, scale / 1.1f));
        } else {
            pushState(new ViewState(offsetX * 1.1f, offsetY * 1.1f, scale * 1.1f));
        }
    }

    @Override
	public void mouseClicked(MouseEvent e) {
        this.requestFocus();
    }

    @Override
	public void mouseExited(MouseEvent e) {
    }

    @Override
	public void keyReleased(KeyEvent e) {
        // Clears the flag that keyPressed sets for each handled key.
        if (keyPending) {
            keyPending = false;

            return;
        }
    }

    @Override
	public void keyTyped(KeyEvent e) {
    }
}
