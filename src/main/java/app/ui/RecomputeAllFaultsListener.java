package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the viewer contents.
 */
class RecomputeAllFaultsListener implements ActionListener
{
  /**
   * Holds only the frame; the depth range is recomputed on every action, never kept here.
   */
  final MainFrame frame;

  /**
   * Constructs the menu item handler to refresh the viewer contents.
   */
  RecomputeAllFaultsListener(MainFrame frame)
  {
     this.frame=frame;
  }

  /**
   * Refreshes the viewer contents.
   * @param e The event.
   */
  public void actionPerformed(ActionEvent e)
  {
     // Updates the depth range before rendering, so the view uses current bounds.
     frame.updateDepthRangeAndRender();
  }
}
