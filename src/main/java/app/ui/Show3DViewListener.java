package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the menu action to show the separate 3-D view window.
 */
class Show3DViewListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for the frame.
    */
   Show3DViewListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Brings the 3-D view window to the front and shows it.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Acts even when the 3-D view sits in the main window.
      frame.frame3D.toFront();
      // The window is raised and shown whether it currently holds content or not.
      frame.frame3D.setVisible(true);
      // A repeated call has no further effect.
      frame.frame3D.setVisible(true);
      // Lays the window out again after showing, so components added while it was hidden are
      // sized.
      frame.frame3D.validate();
   }
}
