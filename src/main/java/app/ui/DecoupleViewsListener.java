/*
 * Moves documentView, dataManager and curveView out of the main window's split panes into frame2D,
 * frame3D and sectionFrame, or rebuilds the split panes from them, toggling the
 * MainFrame.decoupled flag it shares with Decouple3DViewListener. Decoupling saves the main
 * window's size, location and divider positions and the views' screen positions and sizes in
 * MainFrame fields. Coupling first writes the windows' current bounds back into those fields, then
 * restores the main window from the saved values.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Handles the menu action that decouples all views into separate windows
 * or couples them back into the main window.
 * The menu text switches between coupling and decoupling.
 */
class DecoupleViewsListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs an event handler for a menu item.
    */
   DecoupleViewsListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Moves the 2-D, 3-D and section views from the main window into
    * separate windows, or back into the main window when they are decoupled.
    * Coupling is refused when the windows lie on different screens.
    * @param ev The action performed event.
    */
   @Override
   public void actionPerformed(ActionEvent ev)
   {
      // Here busy is cleared before the frame is set busy, in the opposite order to
      // Decouple3DViewListener.
      frame.dataManager.setBusy(false);
      frame.setBusy(true);
      frame.dataManager.getSettings().refresh();
      if (!frame.decoupled) // decoupling now
      {
          // These captured positions become the initial window positions: dragStart for frame2D,
          // dragEnd for sectionFrame and dragCurrent for frame3D.
          frame.dragStart = frame.documentView.getLocationOnScreen();
          frame.dragEnd   = frame.curveView.getLocationOnScreen();
          frame.dragCurrent = frame.dataManager.getLocationOnScreen();
          frame.size2D = frame.documentView.getSize();
          frame.size3D = frame.dataManager.getSize();
          frame.sectionSize = frame.curveView.getSize();
      }
      if (!frame.decoupled) // decoupling now
      {
          frame.defaultSize = frame.getSize();
          frame.defaultLocation = frame.getLocation();
          frame.defaultPanelSize = frame.mainSplitPane.getDividerLocation();
          frame.bottomSplitDivider = frame.lowerSplitPane.getDividerLocation();
          // Removing mainSplitPane takes the views out of the main window's layout; pack() below
          // then resizes the window to what remains.
          frame.getContentPane().remove(frame.mainSplitPane);
          // Each add moves a view out of its split pane into a window, since a component can have
          // only one parent.
          frame.frame2D.getContentPane().add(frame.documentView);
          frame.frame2D.setLocation(frame.dragStart);
          frame.frame2D.setSize(frame.size2D);
          frame.frame2D.setVisible(true);
          frame.frame2D.setIconImage(frame.appIcon);
          frame.frame2D.getContentPane().validate();
          frame.frame3D.getContentPane().add(frame.dataManager);
          frame.frame3D.setSize(frame.size3D);
          frame.frame3D.setVisible(true);
          frame.frame3D.setIconImage(frame.appIcon);
          frame.sectionFrame.getContentPane().add(frame.curveView);
          frame.sectionFrame.setLocation(frame.dragEnd);
          frame.sectionFrame.setSize(frame.sectionSize);
          frame.sectionFrame.setVisible(true);
          frame.sectionFrame.setIconImage(frame.appIcon);
          frame.sectionFrame.getContentPane().validate();
          frame.clipMenuItem.setVisible(true);
          frame.show3DViewItem.setVisible(true);
          frame.planeMenuItem.setVisible(true);
          frame.decoupled = true;
          frame.closeMenuItem2.setText(AppSettings.translate("Views koppeln"));
          // The 3-D-only decoupling item and enableMenuItem stay disabled while all views are out;
          // coupling enables them again.
          frame.decouple3DMenuItem.setEnabled(false);
          frame.enableMenuItem.setEnabled(false);
          // Sizes and locations are applied a second time after the windows are shown, and only
          // here does frame3D get its location.
          frame.frame2D.setSize(frame.size2D);
          frame.frame3D.setSize(frame.size3D);
          frame.sectionFrame.setSize(frame.sectionSize);
          frame.frame2D.setLocation(frame.dragStart);
          frame.sectionFrame.setLocation(frame.dragEnd);
          frame.frame3D.setLocation(frame.dragCurrent);
          frame.pack();
          frame.toFront();
      }
      else // coupling
      {

          // Configurations are compared by reference; with graphicsDevice2 set, any differing
          // pair, such as frame2D on one screen and the other two on another, ends in the error.
          if (frame.graphicsDevice2!=null &&
        (frame.frame2D.getGraphicsConfiguration() != frame.sectionFrame.getGraphicsConfiguration() ||
        frame.frame2D.getGraphicsConfiguration() != frame.frame3D.getGraphicsConfiguration() ||
        frame.sectionFrame.getGraphicsConfiguration() != frame.frame3D.getGraphicsConfiguration()))
          {
              // Returning after the error leaves decoupled true and the three windows where they
              // are, so nothing is moved.
              MainFrame.showCouplingError();
              frame.setBusy(false);
              return;
          }

          // Current window bounds are written back to the shared position and size fields before
          // the windows are hidden.
          frame.dragStart = frame.frame2D.getLocation();
          frame.dragEnd = frame.sectionFrame.getLocation();
          frame.dragCurrent = frame.frame3D.getLocation();
          frame.size2D = frame.frame2D.getSize();
          frame.size3D = frame.frame3D.getSize();
          frame.sectionSize = frame.sectionFrame.getSize();
          frame.clipMenuItem.setVisible(false);
          frame.show3DViewItem.setVisible(false);
          frame.planeMenuItem.setVisible(false);
          frame.frame2D.setVisible(false);
          frame.frame3D.setVisible(false);
          frame.sectionFrame.setVisible(false);
          frame.getContentPane().add(frame.mainSplitPane);
          frame.setSize(frame.defaultSize);
          frame.setLocation(frame.defaultLocation);
          frame.decoupled = false;
          frame.closeMenuItem2.setText(AppSettings.translate("Views entkoppeln"));
          frame.decouple3DMenuItem.setEnabled(true);
          frame.enableMenuItem.setEnabled(true);

          // Views go back into their split panes before the dividers are set: lower pane holds
          // document and 3-D view, main pane holds the lower pane and the section view.
          frame.lowerSplitPane.setLeftComponent(frame.documentView);
          frame.lowerSplitPane.setRightComponent(frame.dataManager);
          frame.lowerSplitPane.validate();
          frame.lowerSplitPane.setDividerLocation(frame.bottomSplitDivider);
          frame.lowerSplitPane.setDividerSize(9);
          frame.lowerSplitPane.setContinuousLayout(false);
          frame.lowerSplitPane.setOneTouchExpandable(true);
          frame.lowerSplitPane.validate();

          frame.mainSplitPane.setLeftComponent(frame.lowerSplitPane);
          frame.mainSplitPane.setRightComponent(frame.curveView);
          frame.mainSplitPane.setDividerLocation(frame.defaultPanelSize);
          frame.mainSplitPane.setDividerSize(9);
          frame.mainSplitPane.setContinuousLayout(false);
          if(AppSettings.glCanvas)
             frame.mainSplitPane.setOneTouchExpandable(false);
          else
             frame.mainSplitPane.setOneTouchExpandable(true);
          frame.setVisible(true);
          frame.decouple3DMenuItem.setEnabled(true);
          frame.mainSplitPane.setVisible(true);
          frame.mainSplitPane.validate();
          frame.toFront();
      }
      // The frame's busy flag is cleared first and the 3-D view's flag is set last, reversing the
      // order at the start.
      frame.setBusy(false);
      frame.dataManager.setBusy(true);
   }
}
