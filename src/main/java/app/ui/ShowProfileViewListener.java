package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the menu action to show the separate section view window.
 */
class ShowProfileViewListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the section view event listener.
    */
   ShowProfileViewListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Brings the section view window to the front and shows it.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Acts even when the section view sits in the main window.
      frame.sectionFrame.toFront();
      // The window is raised and shown whether it currently holds content or not.
      frame.sectionFrame.setVisible(true);
      // A repeated call has no further effect.
      frame.sectionFrame.setVisible(true);
      // Lays the window out again after showing, so components added while it was hidden are
      // sized.
      frame.sectionFrame.validate();
   }
}
