package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the tree window of the main frame.
 */
class BoreholeWindowListener implements ActionListener
{
  final MainFrame frame;

  BoreholeWindowListener(MainFrame frame)
  {
    // The frame is fixed at construction, and every event goes to it.
    this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
     // Delegates entirely to the frame; nothing is toggled here.
     frame.showTreeWindow();
  }
}
