package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Hide-menu action.
 * Hides the splash frame when the menu item is invoked.
 */
class HideWindowListener implements ActionListener
{
  final SplashFrame frame;

  /**
   * Returns an event handler for a menu item.
   */
  HideWindowListener(SplashFrame frame)
  {
    this.frame = frame;
  }

  /**
   * Invoked when a menu item is selected.
   * Stops the timer and hides the frame.
   * @param e The action performed event.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Stopping the timer first means nothing reshows or repaints the splash after it has been
    // hidden.
    frame.timer.stop();
    // Clearing always-on-top before hiding stops the frame from covering other windows if it is
    // shown again.
    frame.setAlwaysOnTop(false);
    frame.setVisible(false);
  }
}
