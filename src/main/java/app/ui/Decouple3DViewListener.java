/*
 * Moves the 3-D view, the dataManager component, out of the main window's lower split pane into
 * frame3D, or back again, choosing the direction from the shared MainFrame.decoupled flag.
 * Decoupling first stores the main window's size, location and both divider positions in MainFrame
 * fields, and coupling restores the window and split panes from them. While only the 3-D view is
 * out, closeMenuItem2, whose text DecoupleViewsListener sets, is disabled.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Handles the menu action that decouples the 3-D view into its own window
 * or couples it back into the main window.
 * The menu text switches between coupling and decoupling.
 */
class Decouple3DViewListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs an event handler for a menu item.
    */
   Decouple3DViewListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Decouples the 3-D view into a separate window, or couples it back
    * into the main window when it is already decoupled.
    * @param ev the action performed event.
    */
   @Override
   public void actionPerformed(ActionEvent ev)
   {
      // Settings are refreshed before any component moves, and the frame stays busy until the end
      // of the method.
      frame.setBusy(true);
      frame.dataManager.getSettings().refresh();
      if (!frame.decoupled) // decoupling now
      {
          // Screen positions and sizes of all three views are taken while they are still embedded;
          // this handler reads only dragCurrent and size3D, the rest are shared fields.
          frame.dragStart = frame.documentView.getLocationOnScreen();
          frame.dragEnd   = frame.curveView.getLocationOnScreen();
          frame.dragCurrent = frame.dataManager.getLocationOnScreen();
          frame.size2D = frame.documentView.getSize();
          frame.size3D = frame.dataManager.getSize();
          frame.sectionSize = frame.curveView.getSize();
      }
      // The 3-D view's busy flag is off while it is moved and is set to true at the end.
      frame.dataManager.setBusy(false);
      if (!frame.decoupled) // decoupling now
      {
          frame.defaultSize = frame.getSize();
          frame.defaultLocation = frame.getLocation();
          frame.defaultPanelSize = frame.mainSplitPane.getDividerLocation();
          frame.bottomSplitDivider = frame.lowerSplitPane.getDividerLocation();
          // Adding dataManager to frame3D detaches it from lowerSplitPane, because a component has
          // only one parent; coupling reattaches it with setRightComponent.
          frame.frame3D.getContentPane().add(frame.dataManager);
          frame.frame3D.setSize(frame.size3D);
          frame.frame3D.setLocation(frame.dragCurrent);
          frame.frame3D.setVisible(true);
          frame.frame3D.setIconImage(frame.appIcon);
          frame.show3DViewItem.setVisible(true);
          frame.decoupled = true;
          frame.decouple3DMenuItem.setEnabled(true);

          frame.decouple3DMenuItem.setText(AppSettings.translate("3D-View koppeln"));
          frame.closeMenuItem2.setEnabled(false);
          frame.enableMenuItem.setEnabled(false);
          frame.mainSplitPane.setOneTouchExpandable(true);

          // The main window is raised first so that frame3D, raised last, ends up in front of it.
          frame.toFront();
          frame.frame3D.toFront();
      }
      else // coupling
      {
          // The window's current size and position go back into size3D and dragCurrent before it
          // is hidden.
          frame.size3D = frame.frame3D.getSize();
          frame.dragCurrent = frame.frame3D.getLocation();
          frame.clipMenuItem.setVisible(false);
          frame.show3DViewItem.setVisible(false);
          frame.planeMenuItem.setVisible(false);
          frame.frame2D.setVisible(false);
          frame.frame3D.setVisible(false);
          frame.sectionFrame.setVisible(false);

          frame.setSize(frame.defaultSize);
          frame.setLocation(frame.defaultLocation);
          frame.decoupled = false;

          frame.decouple3DMenuItem.setText(AppSettings.translate("3D-View entkoppeln"));
          frame.closeMenuItem2.setEnabled(true);
          frame.decouple3DMenuItem.setEnabled(true);
          frame.enableMenuItem.setEnabled(true);

          frame.lowerSplitPane.setDividerLocation(frame.bottomSplitDivider);
          frame.lowerSplitPane.setDividerSize(9);
          frame.lowerSplitPane.setContinuousLayout(false);
          frame.lowerSplitPane.setOneTouchExpandable(true);
          frame.lowerSplitPane.setOpaque(true);
          frame.lowerSplitPane.validate();

          frame.mainSplitPane.setDividerLocation(frame.defaultPanelSize);
          frame.mainSplitPane.setDividerSize(9);
          frame.mainSplitPane.setContinuousLayout(false);
          // With AppSettings.glCanvas set, the main split pane loses its one-touch arrows;
          // otherwise it keeps them.
          if(AppSettings.glCanvas)
             frame.mainSplitPane.setOneTouchExpandable(false);
          else
             frame.mainSplitPane.setOneTouchExpandable(true);
          frame.mainSplitPane.setOpaque(true);

          frame.lowerSplitPane.setRightComponent(frame.dataManager);
          frame.lowerSplitPane.validate();
          frame.mainSplitPane.setVisible(true);

          frame.toFront();
      }
      frame.dataManager.setBusy(true);
      frame.setBusy(false);
   }
}
