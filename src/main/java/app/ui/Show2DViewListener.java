package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the menu action to show the separate 2-D view window.
 */
class Show2DViewListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler to restore the 2-D view.
    */
   Show2DViewListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Brings the 2-D view window to the front and shows it.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Acts on the window even when views are coupled, when it may be empty.
      frame.frame2D.toFront();
      // The window is raised and shown whether it currently holds content or not.
      frame.frame2D.setVisible(true);
      // A repeated call has no further effect.
      frame.frame2D.setVisible(true);
      // Lays the window out again after showing, so components added while it was hidden are
      // sized.
      frame.frame2D.validate();
   }
}
