package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ProfileView;

/**
 * Handles the Clear menu action.
 * Clears the handle lists of all profiles.
 */
class ResetCheckListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   ResetCheckListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Empties the handle list of every profile and refreshes the frame.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // With no objects there is nothing to clear, so no refresh happens either.
      if(frame.objects.size()<=0) return;
      for(int i=0; i<frame.objects.size(); i++)
      {
         // Objects of other types are skipped; only ProfileView handle lists are emptied.
         if(frame.objects.get(i) instanceof ProfileView)
         {
            ((ProfileView)frame.objects.get(i)).getHandles().removeAllElements();
         }
      }
      // The refresh runs once even when no object was a ProfileView and nothing was removed.
      frame.refreshAll();
   }
}
