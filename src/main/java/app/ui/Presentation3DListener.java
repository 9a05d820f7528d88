package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the 3D-only display menu action.
 * Replaces the split panes of the main window with the 3D view alone.
 */
class Presentation3DListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Returns a listener for the menu action that shows only the 3D view.
    */
   Presentation3DListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Stores the current view positions and sizes, removes the split panes
    * from the main window and shows the 3D view in their place.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Everything is bracketed as busy and cleared at the end.
      frame.setBusy(true);
      // Leaves multi-screen mode before the view is moved.
      if(frame.dataManager.getSettings().isMultiScreen())
      {
        frame.dataManager.getSettings().setMultiScreen(false);
      }
      frame.dataManager.getSettings().refresh();
      // The data manager is not busy while it is measured and moved, and is set busy again only
      // after it is re-added.
      frame.dataManager.setBusy(false);
      // Screen positions and sizes are saved before removal; after it they would no longer be
      // valid.
      frame.dragStart = frame.documentView.getLocationOnScreen();
      // Document, curve and data manager views are stored in this order in dragStart, dragEnd and
      // dragCurrent.
      frame.dragEnd   = frame.curveView.getLocationOnScreen();
      frame.dragCurrent = frame.dataManager.getLocationOnScreen();
      frame.size2D = frame.documentView.getSize();
      frame.size3D = frame.dataManager.getSize();
      frame.sectionSize = frame.curveView.getSize();
      frame.defaultSize = frame.getSize();
      frame.defaultLocation = frame.getLocation();
      // Both divider locations are pixel positions of the split panes that are about to be
      // removed.
      frame.defaultPanelSize = frame.mainSplitPane.getDividerLocation();
      frame.bottomSplitDivider = frame.lowerSplitPane.getDividerLocation();
      // Only the split pane container is removed; the 3D view is added back on its own below.
      frame.getContentPane().remove(frame.mainSplitPane);
      frame.clipMenuItem.setVisible(false);
      frame.show3DViewItem.setVisible(false);
      frame.planeMenuItem.setVisible(false);
      // Shares the decoupled flag with the toggles, so they switch to the coupling branch.
      frame.decoupled = true;
      frame.decouple3DMenuItem.setEnabled(false);
      frame.closeMenuItem2.setEnabled(false);
      frame.enableMenuItem.setEnabled(false);
      // File stays the one visible menu; tools and editor are hidden here, add and export below.
      frame.fileMenu.setVisible(true);
      frame.toolsMenu.setVisible(false);
      frame.editorMenu.setVisible(false);
      // remember which menus were visible before hiding them
      if(frame.addMenu.isVisible())
      {
        frame.addMenu.setVisible(false);
        frame.showGrid=true;
      }
      else
      {
        frame.showGrid=false;
      }

      if(frame.exportMenu.isVisible())
      {
        frame.exportMenu.setVisible(false);
        frame.autoScroll=true;
      }
      else
      {
        frame.autoScroll=false;
      }
      // Fixing the minimum size during pack makes the frame take the full 3D size.
      frame.getContentPane().add(frame.dataManager);
      frame.dataManager.setMinimumSize(frame.size3D);
      frame.pack();
      // setSize after pack overrides the size pack chose, so the frame ends exactly at size3D.
      frame.setSize(frame.size3D);
      frame.toFront();
      frame.dataManager.setBusy(true);
      frame.dataManager.setVisible(true);
      frame.setBusy(false);
      // The minimum is cleared afterwards so the view can shrink again.
      frame.dataManager.setMinimumSize(new Dimension(0,0));
   }
}
