/*
 * A profile view used to edit a fault line through a BoxElement editor. setPoints resets the
 * profile to a two-point line from start to end and makes the given fault line its only path,
 * named "fault line", before recalculating. The popup menu's three items pass this object to
 * actions that store that path in the editor and then step forward, step backward or rebuild the
 * fault. These actions do nothing until setEditor has supplied an editor.
 */
package app.profile;

import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;

public class ProfileObject extends ProfileView {
   /**
    * Start and end of the profile line as Point2D.Float, replaced as a whole by each setPoints
    * call.
    */
   private Vector points2=new Vector();
   /**
    * Holds one null entry for each point in points2, set by setPoints.
    */
   private Vector faults=new Vector();
   BoxElement editor=null;

   public ProfileObject(String name) {
      super(name);
   }

   @Override
   public void addBorehole(BoreholeProfile anchor) {
      // not used in this connection
   }
   @Override
   public JPopupMenu createPopupMenu() {
     // build popup menu elements for the profile object
     JPopupMenu local=new JPopupMenu("- Profil -");
     local.setBorderPainted(true);
     // 0
     JMenuItem item=new JMenuItem(AppSettings.translate("Naechster Punkt"));
     item.addActionListener(new NextPointAction(this));
     local.add(item);
     // 1
     item=new JMenuItem(AppSettings.translate("Vorheriger Punkt"));
     item.addActionListener(new PreviousPointAction(this));
     local.add(item);
     // 2
     item=new JMenuItem(AppSettings.translate("Stoerung aktualisiern"));
     item.addActionListener(new RefreshFaultAction(this));
     local.add(item);
     // A heavyweight popup is drawn in its own window, so it can appear above heavyweight
     // components such as AWT canvases.
     local.setLightWeightPopupEnabled(false);
      return local;
   }
   @Override
   public void writeXml(PrintWriter out) {
   }
   public void setPoints(Point2D.Double start, Point2D.Double end, Point3d search, Vector faultLine) {
       points2.removeAllElements();
       faults.removeAllElements();
       // The double coordinates are narrowed to float, which can round large coordinate values.
       points2.add(new Point2D.Float((float)start.x,(float)start.y));
       points2.add(new Point2D.Float((float)end.x,(float)end.y));
       faults.add(null);
       faults.add(null);
       // The menu actions read path 0, so the fault line must be the first and only path.
       getPaths().removeAllElements();
       getPaths().add(faultLine);
       this.getPathNames().removeAllElements();
       this.getPathNames().add("fault line");
       recalculate();
   }
   public void setEditor(BoxElement local) {
      editor=local;
   }
}
