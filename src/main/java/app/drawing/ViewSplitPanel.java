/*
 * A split pane with the map view (MapRootPane) on the right and, when AppSettings.showBorder is
 * set, tabs for the object tree and the options on the left. It owns a popup menu that starts
 * empty. Its four items are inserted at the top when a polygon selection, a profile or a pending
 * position is reported and removed when that state clears. The action classes in this package read
 * the stored selection back through the package-private fields and call refreshView after editing.
 * The other methods forward to the tree or the view panel, and writeSettings writes the tree's
 * objects as XML elements.
 */
package app.drawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.OptionsTabPane;
import app.alvelia.BoreholeProfile;
import app.profile.DrillLogMap;
import app.profile.ProfileView;
import app.profile.ViewObject;
import render.PointSink;

public class ViewSplitPanel extends SplitViewBase {

   /**
    * The orientation value 2 is passed to the base constructor.
    */
   private static int splitOrientation = 2;
   int defaultMode;
   MapRootPane viewPanel;
   private JPopupMenu popupMenu;
   JMenuItem deleteLineItem;
   JMenuItem copyItem;
   JMenuItem showProfileItem;
   JMenuItem insertPositionItem;
   /**
    * Set by both setProfile and setPendingPosition, so whichever call came last wins.
    */
   ProfileView selectedProfile;
   BoreholeProfile pendingSource;
   /**
    * Stays -1 until setPendingPosition receives a non-null source.
    */
   int pendingIndex;
   Point2D.Double pendingPoint;
   /**
    * The list is shared with its caller, and DeleteLineConfirmAction removes from it directly.
    */
   Vector polygonList;
   /**
    * -1 means no polygon selection has been stored yet.
    */
   int selectedIndex;

   public ViewSplitPanel() {
      super(splitOrientation);
      this.defaultMode = 1;
      this.popupMenu = null;
      this.selectedProfile = null;
      this.pendingSource = null;
      this.pendingIndex = -1;
      this.pendingPoint = null;
      this.polygonList = null;
      this.selectedIndex = -1;
      this.setOpaque(true);
      // The view panel has to exist before the popup is built and attached to it.
      this.viewPanel = new MapRootPane(this);
      this.setRightComponent(this.viewPanel);
      // buildPopupMenu assigns the four item fields, which the selection methods below
      // dereference. It therefore has to run in the constructor before any of those methods can be
      // called.
      this.popupMenu = this.buildPopupMenu();
      this.viewPanel.setPopupMenu(this.popupMenu);
      this.setOneTouchExpandable(true);
      // Without showBorder no left component is set, but the tree is still filled and used by the
      // methods below.
      if (AppSettings.showBorder) {
         OptionsTabPane optionsTabs = new OptionsTabPane();
         JTabbedPane leftTabs = new JTabbedPane();
         leftTabs.add(AppSettings.translate("Objekte"), this.tree);
         leftTabs.add(AppSettings.translate("Einstellungen"), optionsTabs);
         this.setLeftComponent(leftTabs);
      }

   }

   public void selectDrawable(PointSink item) {
      this.viewPanel.addPositionListener(item);
   }

   public void selectObject(ViewObject object) {
      this.tree.addItem(object);
      if (object instanceof DrillLogMap) {
         this.viewPanel.addPositionListener((PointSink) object);
      }

   }

   /**
    * All four items start disabled and are never added to the menu here, so the returned popup is
    * empty. The setters below insert and remove the items as the selection state changes.
    */
   private JPopupMenu buildPopupMenu() {
      JPopupMenu popupMenu = new JPopupMenu("Eingabe Menu");
      this.deleteLineItem = new JMenuItem(AppSettings.translate("Polygon/Linie loeschen"));
      this.deleteLineItem.setEnabled(false);
      this.deleteLineItem.addActionListener(new DeleteLineConfirmAction(this, popupMenu));
      this.copyItem = new JMenuItem(AppSettings.translate("Polygon/Linie kopieren"));
      this.copyItem.setEnabled(false);
      this.copyItem.addActionListener(new CopyPolygonAction(this, popupMenu));
      this.showProfileItem = new JMenuItem(AppSettings.translate("Selektiertes Profil anzeigen"));
      this.showProfileItem.setEnabled(false);
      this.showProfileItem.addActionListener(new PopupDisableListener(this, popupMenu));
      this.insertPositionItem = new JMenuItem(AppSettings.translate("Position/Bohrung einfuegen"));
      this.insertPositionItem.setEnabled(false);
      this.insertPositionItem.addActionListener(new PopupRunListener(this, popupMenu));
      // A heavyweight popup, so it can appear above heavyweight components such as a 3D canvas.
      popupMenu.setLightWeightPopupEnabled(false);
      return popupMenu;
   }

   public MapRootPane getViewPanel() {
      return this.viewPanel;
   }

   public Rectangle2D.Double getViewBounds() {
      return this.viewPanel.getViewBounds();
   }

   public void reloadData() {
      this.tree.moveGridsToEnd();
   }

   @Override
   public void refreshView() {
      // The copy and delete actions call this after changing polygonList or plgFiles, so both the
      // tree and the overlays show the change.
      this.tree.repaintView();
      this.viewPanel.refreshOverlays();
   }

   /**
    * Writes one self-closing VIEWOBJECTSETTINGS element per tree object; encryptdata and hyperlink
    * appear only when set. Names and hyperlinks are written with XML escaping.
    */
   public void writeSettings(PrintWriter out) {
      // Each print starts by closing the previous attribute's quote, and the final println closes
      // the last one. A typical line is <VIEWOBJECTSETTINGS NAME="a" visible2D="true"
      // is3DObject="false" visible3D="true" visibleVertical="false" />. visible3D comes from
      // isVisible3D(); the other flags are read from fields unescaped.
      Vector items = this.tree.getItems();

      for (int i = 0; i < items.size(); ++i) {
         ViewObject item = (ViewObject) items.get(i);
         out.print("<VIEWOBJECTSETTINGS NAME=\"" + geometry.FileUtils.escapeXml(item.getName()) + "\" visible2D=\"" + item.visible2D + "\" is3DObject=\"" + item.is3DObject + "\" visible3D=\"" + item.isVisible3D());
         out.print("\" visibleVertical=\"" + item.visibleVertical);
         if (item.encryptData) {
            out.print("\" encryptdata=\"" + item.encryptData);
         }

         if (item.getHyperlink() != null) {
            out.print("\" hyperlink=\"" + geometry.FileUtils.escapeXml(item.getHyperlink()));
         }

         out.println("\" />");
      }

   }

   public void moveTo3d(Point3d pos) {
      this.viewPanel.updateCursorPosition(pos.x, pos.y, pos.z);
   }

   public void selectFeature(MainSplitPane source) {
      this.viewPanel.setDisplayLayer(source);
   }

   /**
    * The enabled state of deleteLineItem marks whether both items are in the menu. A second
    * selection while they are shown is ignored, so the first list and index stay stored until a
    * deselection. An index of -1 is also ignored. Both inserts use position 0, so deleteLineItem
    * ends up above copyItem.
    */
   public void setPolygonSelection(boolean selected, int index, Vector list) {
      if (selected) {
         if (!this.deleteLineItem.isEnabled() && index > -1) {
            this.polygonList = list;
            this.selectedIndex = index;
            this.deleteLineItem.setEnabled(true);
            this.copyItem.setEnabled(true);
            this.popupMenu.insert(this.copyItem, 0);
            this.popupMenu.insert(this.deleteLineItem, 0);
         }
      } else if (this.deleteLineItem.isEnabled()) {
         this.deleteLineItem.setEnabled(false);
         this.copyItem.setEnabled(false);
         this.popupMenu.remove(this.deleteLineItem);
         this.popupMenu.remove(this.copyItem);
      }

   }

   @Override
   public void openEditor(ViewObject source, boolean show, boolean resetData, boolean selectObject) {
      this.viewPanel.updateToolButtons(source, show, resetData, selectObject);
   }

   public void setProfile(ProfileView source) {
      // A null or empty profile disables the item and takes it out of the menu. Calling insert
      // again for an item already in the menu moves it to the top, because AWT removes a component
      // from its parent before adding it, so no duplicate appears.
      if (source != null && !source.empty) {
         this.selectedProfile = source;
         this.showProfileItem.setEnabled(true);
         this.popupMenu.insert(this.showProfileItem, 0);
      } else {
         this.showProfileItem.setEnabled(false);
         this.popupMenu.remove(this.showProfileItem);
      }

   }

   public void setPendingPosition(ProfileView source, int pos, Point2D.Double location, BoreholeProfile target) {
      // When quality is above 1 the call returns at once, even for a null source, so the insert
      // item keeps whatever state it had.
      if (AppSettings.quality > 1) {
         return;
      }

      if (source != null) {
         this.selectedProfile = source;
         this.pendingIndex = pos;
         this.pendingPoint = location;
         // The BoreholeProfile argument is stored as pendingSource, next to the index and location
         // for the later insert.
         this.pendingSource = target;
         this.insertPositionItem.setEnabled(true);
         this.popupMenu.insert(this.insertPositionItem, 0);
      } else {
         this.insertPositionItem.setEnabled(false);
         this.popupMenu.remove(this.insertPositionItem);
      }

   }

   @Override
   public void showItems(Vector items) {
      this.viewPanel.setOverlays(items);
   }

   public void addObjects(Vector items) {
      this.tree.reorderItems(items);
   }

   public void setUpdating(boolean show) {
      // Passing true suspends painting of the map canvas, and false resumes it.
      this.viewPanel.getCanvas().setPaintSuspended(show);
   }
}
