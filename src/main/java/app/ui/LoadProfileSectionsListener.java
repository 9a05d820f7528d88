package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the profile sections of the main frame.
 */
class LoadProfileSectionsListener implements ActionListener
{
  /**
   * The frame is set once at construction; the listener keeps no other state.
   */
  final MainFrame frame;

  LoadProfileSectionsListener(MainFrame frame)
  {
    this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Delegates entirely to the frame's profile section loading.
    frame.loadProfileSections();
  }
}
