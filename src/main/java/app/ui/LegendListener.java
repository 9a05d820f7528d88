package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import app.core.AppSettings;

/**
 * Restores the legend window.
 */
class LegendListener implements ActionListener
{
  /**
   * Shows the same legendFrame as LegendButtonListener, with the same steps.
   */
  final MainFrame frame;

  /**
   * Returns an event handler for a menu item.
   */
  LegendListener(MainFrame frame)
  {
    this.frame=frame;
  }

  /**
   * Invoked when a menu item is selected.
   * @param e The action performed event.
   */
  public void actionPerformed(ActionEvent e)
  {
      // Centred on the main frame first, so the window appears there when shown.
      frame.legendFrame.setLocationRelativeTo(AppSettings.mainFrame);
      // legendFrame has no null check, so it must be created before this handler runs.
      frame.legendFrame.toFront();
      frame.legendFrame.setVisible(true);
      frame.legendFrame.validate();
      // Setting NORMAL restores the window if it was iconified.
      frame.legendFrame.setState(JFrame.NORMAL);
  }
}
