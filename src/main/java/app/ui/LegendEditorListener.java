package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Handles the Show Legend menu action.
 * Displays the legend editor window.
 */
class LegendEditorListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the handler for a menu item.
    */
   LegendEditorListener(MainFrame frame)
   {
      this.frame=frame;
   }


   /**
    * Packs and shows the legend editor frame with a fixed, slightly enlarged size.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Packing first gives the preferred size that the later enlargement builds on.
      frame.legendEditorFrame.pack();
      frame.legendEditorFrame.setLocationRelativeTo(AppSettings.mainFrame);
      // The window is shown first and only then resized.
      frame.legendEditorFrame.setVisible(true);
      frame.legendEditorFrame.toFront();
      // Adds 20 pixels each way after packing, e.g. 400x300 becomes 420x320. Resizing is then
      // locked.
      frame.legendEditorFrame.setSize(frame.legendEditorFrame.getWidth()+20,frame.legendEditorFrame.getHeight()+20);
      frame.legendEditorFrame.setResizable(false);
   }
}
