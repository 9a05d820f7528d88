/*
 * Replaces AppSettings.plgFiles with a new one-element Vector holding the polygon selected in the
 * owning ViewSplitPanel. It then refreshes that panel and takes the copy item out of the popup
 * menu.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPopupMenu;

import app.core.AppSettings;

class CopyPolygonAction implements ActionListener {

   final ViewSplitPanel owner;
   private final JPopupMenu popupMenu;

   CopyPolygonAction(ViewSplitPanel owner, JPopupMenu polygonPopup) {
      this.owner = owner;
      this.popupMenu = polygonPopup;
   }

   public void actionPerformed(ActionEvent ev) {
      Vector tempList = new Vector();
      // polygonList and selectedIndex are the values stored by ViewSplitPanel.setPolygonSelection.
      tempList.add(this.owner.polygonList.get(this.owner.selectedIndex));
      AppSettings.plgFiles = tempList;
      this.owner.refreshView();
      this.owner.copyItem.setEnabled(false);
      // deleteLineItem stays enabled here, so setPolygonSelection will not re-insert copyItem
      // until a deselection has cleared both items.
      this.popupMenu.remove(this.owner.copyItem);
   }
}
