package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the profile sections of the main frame.
 */
class ResetViewListener implements ActionListener
{
  final MainFrame frame;

  ResetViewListener(MainFrame frame)
  {
    this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Delegates entirely to the frame's profile section loading.
    frame.loadProfileSections();
  }
}
