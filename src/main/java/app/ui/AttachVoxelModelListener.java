package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the project and hides the add-layer item.
 */
class AttachVoxelModelListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   AttachVoxelModelListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Loads the project and hides the add-layer item.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
     // The item is hidden even when loading did not succeed, since no result is checked.
     frame.loadProject();
     // addLayerItem must be non-null here, because it is hidden after every load.
     frame.addLayerItem.setVisible(false);
   }
}
