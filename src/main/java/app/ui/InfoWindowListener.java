package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Handles the Show secondary window menu action.
 * Shows the preview window when it exists.
 */
class InfoWindowListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   InfoWindowListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Shows the auxiliary window.
    * Brings it to the top and validates it.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // The preview window may not exist; then the action does nothing.
      if(frame.previewFrame!=null)
      {
          // The window is centred on the application main frame, not on the frame passed in. It is
          // raised before it is shown, and then laid out again.
          frame.previewFrame.setLocationRelativeTo(AppSettings.mainFrame);
          frame.previewFrame.toFront();
          frame.previewFrame.setVisible(true);
          frame.previewFrame.validate();
      }
   }
}
