/*
 * Keeps a list of borehole profiles as one map layer and shows them in 2D, in 3D and under the
 * cursor. addHole appends a hole and grows the 2D bounds, the 3D bounds and the world info.
 * setBounds resets them and regrows them over every hole inside the current view window. That same
 * window decides which holes are painted as markers, drawn in 3D, found by findHoleNear and
 * labelled. setParent must be called before painting, showSettings or settingsChanged, because all
 * of them read colors or settings from that dialog.
 */
package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.core.LogLayout;
import app.dialogs.DrillPointSettingsDialog;
import app.alvelia.BoreholeProfile;
import geometry.Bounds2D;
import geometry.FileUtils;
import geometry.PointMarkers;
import geometry.Transform3D;
import geometry.WorldInfo;
import render.PointSink;

public class DrillLogMap extends ViewObject implements PointSink
{

  /**
   * Reused by addPointWithLabels for every lookup; only x and y are ever set.
   */
  private Point2D.Double lastPoint = new Point2D.Double();

  private JPopupMenu popupMenu = null;

  /**
   * Package-visible so BidExportListener can read it; insertion order decides export order and
   * which hole findHoleNear returns first.
   */
  Vector              holes=new Vector();

  private LogLayout logData=new LogLayout();

  /**
   * Null until setParent is called.
   */
  private DrillPointSettingsDialog parent=null;

  public DrillLogMap(String name)
  {
    super();
    this.type=Defaults.TYPE_DRILL_LOG;
    this.name=name;
  }

  public void addHole(BoreholeProfile newHole)
  {
    // The hole is always stored, even when extendBounds skips it for lying outside the view
    // window.
    holes.add(newHole);
    extendBounds(newHole);
  }

  @Override
  public void showSettings()
  {
    parent.setLocationRelativeTo(AppSettings.hardwareKey);
    parent.showDialog();
  }

   public void extendBounds(BoreholeProfile newHole)
  {
    double newX=newHole.getX();
    double newY=newHole.getY();
    double newZ=newHole.getAltitude();
    // Bottom of the hole as an elevation; altitude 120 with max depth 30 gives 90, which can lower
    // the 3D minimum Z.
    double newZb=newZ-newHole.getMaxDepth();

    // A hole outside the view window leaves all bounds and the world info unchanged.
    if (viewBounds!=null)
    {

        if (newX<viewBounds.m00) return;
      	if (newX>viewBounds.m01) return;
      	if (newY<viewBounds.m10) return;
  			if (newY>viewBounds.m11) return;
    }

    if (bounds2D.maxY<newY) bounds2D.maxY=newY;
		if (bounds2D.minY>newY) bounds2D.minY=newY;
		if (bounds2D.maxX<newX) bounds2D.maxX=newX;
		if (bounds2D.minX>newX) bounds2D.minX=newX;

    if (bounds.m01<newX) bounds.m01=newX;
		if (bounds.m11<newY) bounds.m11=newY;
		if (bounds.m21<newZ) bounds.m21=newZ;
    if (bounds.m00>newX) bounds.m00=newX;
		if (bounds.m10>newY) bounds.m10=newY;
		if (bounds.m20>newZb) bounds.m20=newZb;

    // Created after setBounds nulled it. Its origin is then set to the top-left corner and its
    // scale to the extent: holes at x 100..300 and y 50..250 give origin (100, 250) and scale 200
    // by 200, while a single hole gives scale 0.
    if (worldInfo==null)
    {
      worldInfo=new WorldInfo(9.999999944957273E32,9.999999944957273E32,1,1,-1E33F,-1E33F);
		}
    worldInfo.originX = bounds2D.minX;
		worldInfo.originY = bounds2D.maxY;
		worldInfo.scaleX  =
        (float)(bounds2D.maxX - bounds2D.minX);
		worldInfo.scaleY  =
        (float)(bounds2D.maxY - bounds2D.minY);
		worldInfo.blocksWide     = 1;
		worldInfo.blocksHigh     = 1;
  }



  @Override
  public JPopupMenu getPopupMenu(Component parent)
  {
    // Built once and cached, so later calls return the same menu whatever component is passed.
    if (popupMenu!=null) return popupMenu;
    popupMenu=new JPopupMenu("- BohrPunktKarte -");
    popupMenu.setBorderPainted(true);
    popupMenu.add(this.createMenuItem());

    JMenuItem exportItem=new JMenuItem(AppSettings.translate("Export Stammdaten"));
    exportItem.addActionListener(
        new BidExportListener(this));
    // The export entry is offered only when AppSettings.useDummyLicense is set.
    if (AppSettings.useDummyLicense)
      popupMenu.add(exportItem);
    // A heavyweight popup is needed for the menu to show above heavyweight components such as an
    // OpenGL canvas.
    popupMenu.setLightWeightPopupEnabled(false);

    return popupMenu;
  }

  @Override
  public void paint2D(Graphics g, Point2D.Double ourOffset)
  {
    Graphics2D g2=(Graphics2D)g;

    double offX=ourOffset.x;
		double offY=ourOffset.y;

    for (int h=0;h<holes.size();h++)
    {
      BoreholeProfile pr=(BoreholeProfile)holes.get(h);
      double hX=pr.getX();
      double hY=pr.getY();

      if (viewBounds!=null)
      {
        if (hX<viewBounds.m00) continue;
        if (hX>viewBounds.m01) continue;
        if (hY<viewBounds.m10) continue;
      	if (hY>viewBounds.m11) continue;
      }
      Color c=Color.black;
      // A hole with samples deeper than the dialog's end depth gets the end-depth color, a
      // shallower one gets the point color, and a hole without samples gets the no-layer color.
      if (pr.getSampleCount()>0)
      {
        if (pr.getMaxDepth()>parent.getEndDepth())
          c=parent.getEndDepthColor();
        else
        c=parent.getPointColor();
      }
      else
      {
        c=parent.getNoLayerColor();
      }

      // World to screen, with Y flipped: offset (1000, 5000), scale 2 and hole (1010, 4980) give
      // pixel (5, 10).
      int sX=(int)((hX-offX)/scale);
      int sY=(int)((offY-hY)/scale);

      PointMarkers.drawMarker(g2,sX,sY,
                  0,c);
    }
    this.setDirty(false);
  }

  @Override
  public void draw3D(GL gl, GLU glu, int inHoleDepth,
      double depth, boolean forceDraw)
  {
    // forceDraw draws the holes even when the layer is hidden.
    if (!visible&&!forceDraw) return;

    for (int h=0;h<holes.size();h++)
    {
      BoreholeProfile pr=(BoreholeProfile)holes.get(h);
      if (viewBounds!=null)
      {
        if (pr.getX()<viewBounds.m00) continue;
        if (pr.getX()>viewBounds.m01) continue;
        if (pr.getY()<viewBounds.m10) continue;
      	if (pr.getY()>viewBounds.m11) continue;
      }
      // The layer's current colorMap and logData are pushed into each hole on every draw, so new
      // settings show on the next frame.
      pr.setColorProvider(colorMap);
      pr.setLayout(logData);
      pr.draw3D(gl,glu,inHoleDepth,depth);
    }
  }

  @Override
  public void paintSection(Graphics g, Point2D.Float eventPos)
  {
  }

  /**
   * Returns null when pos lies outside the view window or no hole is within tolerance.
   */
  public BoreholeProfile findHoleNear(Point2D.Double pos,
          float tolerance)
  {
    if (viewBounds!=null)
    {
      if (pos.x<viewBounds.m00) return null;
      if (pos.y<viewBounds.m10) return null;
      if (pos.x>viewBounds.m01) return null;
      if (pos.y>viewBounds.m11) return null;
    }

    Point2D.Double pPos=new Point2D.Double();

    BoreholeProfile result=null;
    if (holes.size()>0)
    {
      for (int h=0;h<holes.size();h++)
      {
        BoreholeProfile pr=
          (BoreholeProfile)holes.get(h);
        pPos.x=pr.getX();
        pPos.y=pr.getY();
        double dist=pPos.distance(pos);

        // The first hole within tolerance in list order is returned, not necessarily the nearest
        // one.
        if (dist > tolerance) continue;
        result = pr;
        break;
      }
    }
    return result;
  }

  public LogLayout getLogData()
  {
    return logData;
  }

  @Override
  public Object getData()
  {
    return logData;
  }

  @Override
  public  void addPoint(Point3d p)
  {
    return;
  }

  @Override
  public  void addPointWithLabels(Point3d p,
                                  String[] labels,float verticalExag)
  {
    // An inactive layer leaves labels untouched.
    if (!active) return;
    lastPoint.x=p.x;
		lastPoint.y=p.y;

    // verticalExag serves as the search tolerance; only labels[0] is written, and only when a hole
    // is found.
    BoreholeProfile pr=findHoleNear(lastPoint,verticalExag);
    if (pr!=null)
    {
      labels[0]=new String("    "+
                        AppSettings.translate("Bohrung")+
                        ":"+pr.getTitle());
    }
  }

  @Override
  public void reset()
  {
    super.reset();
  }

  @Override
  public  void writeXml(PrintWriter out)
  {
    BoreholeProfile prof=null;

    out.println("<DRILLLOGMAP NAME=\""+FileUtils.escapeXml(getName())+"\">");
    logData.writeXml(out);
    if (holes.size()>0)
    {
      out.println("<BOHRKOORDINATEN>");
      for(int h=0;h<holes.size();h++)
      {
        prof=(BoreholeProfile)holes.get(h);
        if (prof!=null)
        {
          double hX=prof.getX();
          double hY=prof.getY();
          double hZ=prof.getAltitude();
          // Coordinates are written as raw doubles here, unlike the formatted .bid export; a
          // missing label is written as " -".
          String hName=prof.getName().trim();

          out.print(hName+"\t"+hX+"\t"+hY+"\t"+hZ);
          if (prof.getLabel()!=null)
          {
            out.print("\t"+prof.getLabel());
          }
          else
          {
            out.print("\t -");
          }

          // Only the file-name part of the LAS path is stored.
          if (prof.getLasFile()!=null)
            out.print("\t"+FileUtils.fileName(prof.getLasFile()));
          out.println();
        }
      }
      out.println("</BOHRKOORDINATEN>");
    }
    out.println("</DRILLLOGMAP>");
  }


  @Override
  public void setBounds(Transform3D in)
  {
    // Assigned first so every extendBounds call below filters by the new window.
    this.viewBounds=in;
    // start from empty bounds and grow them over all holes
    bounds2D=new Bounds2D(9.999999944957273E32,9.999999944957273E32,
                           -9.999999944957273E32,-9.999999944957273E32);
    bounds=new Transform3D(9.999999944957273E32,9.999999944957273E32,
                              9.999999944957273E32,-9.999999944957273E32,
                              -9.999999944957273E32,-9.999999944957273E32);
    // Nulled so extendBounds builds fresh world info; with no holes it stays null.
    worldInfo=null;
    for (int h=0;h<holes.size();h++)
    {
      extendBounds((BoreholeProfile)holes.get(h));
    }
    System.out.println(bounds2D);
  }

  public void setParent(DrillPointSettingsDialog parent)
  {
    this.parent=parent;
    this.parent.setResultListener(this);
  }

  @Override
  public void setData(Object input)
  {
    this.logData=(LogLayout)input;
  }

  @Override
  public void updateMenus()
  {
    // The frame is shown only while data is set; the menu item is enabled in every case.
    if (frame!=null)
    {
      if (data==null)
      {
        frame.setVisible(false);
      }
      else
      {
        frame.setVisible(true);
			}
    }
    menuItem.setEnabled(true);
  }

  @Override
  public void settingsChanged()
  {
    // The dialog's current LogLayout replaces logData before the view is refreshed and redrawn.
    logData=parent.getSettings();
    AppSettings.hardwareKey.refreshView();
    AppSettings.hardwareKey.redraw();
  }
}
