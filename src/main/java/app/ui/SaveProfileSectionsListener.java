package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles a menu action on the object list of the main frame.
 */
class SaveProfileSectionsListener implements ActionListener
{
   /**
    * Holds no list of its own; the frame's objects are read at the moment of each action.
    */
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   SaveProfileSectionsListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Passes the frame's object list to the frame's profile section handling.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Passes the live object list, not a copy, so later changes to it are visible to the
      // receiver.
      frame.saveProfileSections(frame.objects);
   }
}
