/*
 * Builds custom 32x32 mouse cursors with the hotspot at the image centre (16,16) and caches each
 * one in a static field the first time it is built. getCursor serves an indexed set in which slot
 * 0 is a plain crosshair and slots 1 to 29 are circles of growing radius; the first call builds
 * the whole set. The named getters draw a tool icon near the top of the image, and their crosshair
 * variants add a cross through the centre. Each image is drawn into a transparent ARGB buffer and
 * turned into a cursor through the default AWT toolkit.
 */
package geometry;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class CursorFactory {

//  Cursor handler
    public  static int cursorIndex=0; 
    /**
     * Set once the first getCursor call has filled cursorCache, so later calls only read from the
     * array.
     */
    private  static boolean cursorsLoaded=false;

	private static Cursor  moveCrosshairCursor = null;
	private static Cursor  moveCursor = null;
    private static Cursor  infoCrosshairCursor = null;
    private static Cursor  zoomCrosshairCursor = null;
    private static Cursor  zoomCursor = null;
    private static Cursor  infoCursor = null;
    private static Cursor  synlogCrosshairCursor = null;
    private static Cursor  csCrosshairCursor = null;
    private static Cursor  synlogCursor = null;
    private static Cursor  csCursor = null;
    private static Cursor  cutCrosshairCursor = null;
    private static Cursor  cutCursor = null;
    /**
     * Indexed cursors: slot 0 holds the crosshair and slot i (1 to 29) holds a circle of radius
     * i-1.
     */
    private static Cursor cursorCache[] = new Cursor[30];
	
    /**
     * Indexes above 29 are clamped to the largest circle, and the index must not be negative. The
     * first call builds all 30 cursors at once, so it costs more than any later call.
     */
    public static Cursor getCursor(int index) {
		if (index>29) index=29;
		if (cursorsLoaded) {
			return cursorCache[index];
		}
		for (int i=1; i< 30; i++) {
			// Slot i gets radius i-1. For example, index 5 gives radius 4, a circle 8 pixels
			// across.
			cursorCache[i]=createCircleCursor(i-1);
		}
		// The crosshair arms reach 10 pixels from the centre.
		cursorCache[0] =createCrosshairCursor(10);
		cursorsLoaded=true;
		return cursorCache[index];
	}
	
	/**
	 * Draws a circle of the given radius around the centre and a one-pixel dot at the centre, so
	 * radius 0 gives only the dot.
	 */
	private static Cursor createCircleCursor(int radius) {
		int d,center;
		// TYPE_INT_ARGB keeps an alpha channel, so any pixel left undrawn stays transparent in the
		// cursor.
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		cursorGraphics.setColor(new Color(0,0,0,0));
		// d is the diameter. drawOval takes the top-left corner, hence center-d/2: radius 4 gives
		// d=8 and a box from (12,12) to (20,20).
		d=2*radius;
		// Clear cursor
		cursorGraphics.fillRect(0,0,32,32);
		cursorGraphics.setColor(new Color(56,56,56,255));
		// A zero-width stroke draws the thinnest line the device allows, so the outline is one
		// pixel wide.
		cursorGraphics.setStroke(new BasicStroke(0.0f));
		cursorGraphics.drawOval(center-d/2, center-d/2, d,d);
		// A zero-length line plots the single centre pixel, which marks where the hotspot lies.
		cursorGraphics.drawLine(center,center,center,center);
		// The hotspot (16,16) is the image centre, so a click lands at the middle of the circle.
		// The cursor name includes the diameter, so each size gets its own name.
		return Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyCursor"+Integer.toString(d));
	} 

	/**
	 * Crosshair with the move icon. It is built on the first call and the same instance is
	 * returned afterwards.
	 */
	public static Cursor getMoveCrosshairCursor() {
		int center;
		if (moveCrosshairCursor!=null) {
			return moveCrosshairCursor;
		}
        // Each arm runs from centre-10 to centre+10, that is from pixel 6 to pixel 26 on both
        // axes.
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/MOVE.GIF",AppSettings.mainFrame);
        // The icon's top-left corner is placed at x=14, y=0, over the upper part of the vertical
        // arm. The cross is drawn after it, so the cross lies on top of the icon.
        cursorGraphics.drawImage(cursorImg,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        moveCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return moveCrosshairCursor;
	} 
	
	/**
	 * Same move icon as getMoveCrosshairCursor but without the cross. The hotspot stays at
	 * (16,16), below the icon.
	 */
	public static Cursor getMoveCursor() {
		if (moveCursor!=null) {
			return moveCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/MOVE.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,14,0,AppSettings.mainFrame);
        moveCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return moveCursor;
	}

	/**
	 * Crosshair with the SYNLOG.GIF icon, otherwise built the same way as getMoveCrosshairCursor.
	 */
	public static Cursor getSynlogCrosshairCursor() {
		int center;
		if (synlogCrosshairCursor!=null) {
			return synlogCrosshairCursor;
		}
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/SYNLOG.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(cursorImg,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        synlogCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return synlogCrosshairCursor;
	} 

	/**
	 * Crosshair with the CS.GIF icon. This icon starts at x=20 rather than 14, so it sits further
	 * right than the other icons.
	 */
	public static Cursor getCsCrosshairCursor() {
		int center;
		if (csCrosshairCursor!=null) {
			return csCrosshairCursor;
		}
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/CS.GIF",AppSettings.mainFrame);
        // x=20 moves this icon's left edge 4 pixels right of the vertical arm.
        cursorGraphics.drawImage(cursorImg,20,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        csCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return csCrosshairCursor;
	} 

	/**
	 * Icon-only form of getSynlogCrosshairCursor, cached separately from it.
	 */
	public static Cursor getSynlogCursor() {
		if (synlogCursor!=null) {
			return synlogCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/SYNLOG.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,14,0,AppSettings.mainFrame);
        synlogCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return synlogCursor;
	} 
	
	/**
	 * Icon-only form of getCsCrosshairCursor, which keeps the icon at x=20.
	 */
	public static Cursor getCsCursor() {
		if (csCursor!=null) {
			return csCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/CS.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,20,0,AppSettings.mainFrame);
        csCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return csCursor;
	}

	/**
	 * Crosshair with the INFO.GIF icon, built the same way as the other crosshair variants.
	 */
	public static Cursor getInfoCrosshairCursor() {
		int center;
		if (infoCrosshairCursor!=null) {
			return infoCrosshairCursor;
		}
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();

		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
	 	
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/INFO.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(cursorImg,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        infoCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return infoCrosshairCursor;
	}
	
	/**
	 * Icon-only form of getInfoCrosshairCursor.
	 */
	public static Cursor getInfoCursor() {
		if (infoCursor!=null) {
			return infoCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/INFO.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,14,0,AppSettings.mainFrame);
        infoCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return infoCursor;
	}

	/**
	 * Crosshair with the ZOOM.GIF icon.
	 */
	public static Cursor getZoomCrosshairCursor() {
		int center;
		if (zoomCrosshairCursor!=null) {
			return zoomCrosshairCursor;
		}
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();

        // Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
	 	
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/ZOOM.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(cursorImg,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        zoomCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return zoomCrosshairCursor;
	}

	/**
	 * Zoom icon without the cross, with the hotspot still at the image centre.
	 */
	public static Cursor getZoomCursor() {
		if (zoomCursor!=null) {
			return zoomCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/ZOOM.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		zoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return zoomCursor;
	} 

	/**
	 * Crosshair with the CUT.GIF icon.
	 */
	public static Cursor getCutCrosshairCursor() {
		int center;
		if (cutCrosshairCursor!=null) {
			return cutCrosshairCursor;
		}
        int len=10;
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image cursorImg=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/CUT.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(cursorImg,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
        cutCrosshairCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return cutCrosshairCursor;
	} 
	
	/**
	 * Cut icon without the cross, with the hotspot still at the image centre.
	 */
	public static Cursor getCutCursor() {
		if (cutCursor!=null) {
			return cutCursor;
		}
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor
		cursorGraphics.setColor(new Color(0,0,0,0));
		cursorGraphics.fillRect(0,0,32,32);
		
		// Draw cursor shape
		Image ii=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/CUT.GIF",AppSettings.mainFrame);
        cursorGraphics.drawImage(ii,14,0,AppSettings.mainFrame);
        cursorGraphics.setColor(new Color(56,56,56,255));
		cutCursor = Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyInfo");
		return cutCursor;
	} 

	/**
	 * Plain crosshair with no icon and arms of length len on each side of the centre. The result
	 * is not cached here; getCursor stores it in slot 0.
	 */
	private static Cursor createCrosshairCursor(int len) {
		int center;
		
		BufferedImage img= new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
		center=16;
		Graphics2D cursorGraphics =(Graphics2D)img.getGraphics();
		// Clear cursor

		cursorGraphics.setColor(new Color(0,0,0,0));

		cursorGraphics.fillRect(0,0,32,32);
	 	
		// Draw cursor shape
		cursorGraphics.setColor(new Color(56,56,56,255));

		cursorGraphics.setStroke(new BasicStroke(0.0f));
       	// For len 10 the vertical line runs from (16,6) to (16,26), and the next line gives the
       	// same span horizontally.
       	cursorGraphics.drawLine(center,center-len,center,center+len);
        cursorGraphics.drawLine(center-len,center,center+len,center);
		return Toolkit.getDefaultToolkit().createCustomCursor(img,new Point(16,16),"MyCrossHair");
	} 
	
}
