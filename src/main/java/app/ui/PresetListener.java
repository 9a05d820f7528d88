package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Arranges the views of the main frame.
 */
class PresetListener implements ActionListener
{
  /**
   * The frame is the only state; each action calls its view arrangement again.
   */
  final MainFrame frame;

  /**
   * Constructs the event handler.
   */
  PresetListener(MainFrame frame)
  {
     this.frame=frame;
  }

  /**
   * Arranges the viewer displays.
   * @param e The event.
   */
  public void actionPerformed(ActionEvent e)
  {
     // Layout is left wholly to the frame.
     frame.arrangeViews();
  }
}
