package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks the main frame to confirm the exit when the main window is closed.
 */
class WindowCloseListener extends WindowAdapter
{
   final MainFrame frame;

   /**
    * Constructs an event handler for closing the main frame.
    */
   WindowCloseListener(MainFrame frame)
   {
      this.frame=frame;
   }
  /**
   * Asks the main frame to confirm the exit.
   * @param e The window event.
   */
  public void windowClosing(WindowEvent e)
  {
     // Whether the window actually closes depends on confirmExit and the frame's close operation.
     frame.confirmExit();
  }
}
