/*
 * Asks for confirmation before removing the selected polygon or line from the owning
 * ViewSplitPanel's polygonList, then refreshes the panel. Afterwards it always disables the delete
 * item and removes it from the popup menu.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import app.core.AppSettings;

class DeleteLineConfirmAction implements ActionListener {

   final ViewSplitPanel owner;
   private final JPopupMenu popupMenu;

   DeleteLineConfirmAction(ViewSplitPanel owner, JPopupMenu polygonPopup) {
      this.owner = owner;
      this.popupMenu = polygonPopup;
   }

   public void actionPerformed(ActionEvent ev) {
      // JOptionPane shows each array element as its own line: a blank line, the three concatenated
      // translations, and then the question.
      String[] text = new String[3];
      String prefix = AppSettings.translate("");
      String table = AppSettings.translate("");
      String shapeName1 = AppSettings.translate("");
      text[1] = prefix + shapeName1 + table;
      text[0] = " ";
      text[2] = AppSettings.translate("Polygon/Linie wirklich loeschen") + "?";
      String title = AppSettings.translate("Polygon/Linie loeschen");
      // Message type 2 is JOptionPane.WARNING_MESSAGE.
      if (JOptionPane.showConfirmDialog(AppSettings.mainFrame, text, title, JOptionPane.YES_NO_OPTION, 2) == JOptionPane.YES_OPTION) {
         // This removes the element from the same Vector that setPolygonSelection stored, so the
         // list's owner sees the removal too.
         this.owner.polygonList.removeElementAt(this.owner.selectedIndex);
         this.owner.refreshView();
      }

      // This step runs for both answers. On No, the delete item is still removed while copyItem
      // stays enabled in the menu.
      this.owner.deleteLineItem.setEnabled(false);
      this.popupMenu.remove(this.owner.deleteLineItem);
   }
}
