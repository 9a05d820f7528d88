package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.ProfileView;

/**
 * Handles the Check-All-Profiles menu action.
 * Checks every profile with the settings of the profile checker.
 */
class CheckProfileSectionsListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   CheckProfileSectionsListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Refreshes the profile checker and, when its result is "OK",
    * checks the crossings of every profile and refreshes the frame.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // The checker dialog is shown on every call, before anything is checked.
      frame.profileChecker.showDialog();
      // Reference comparison: only the same "OK" string instance passes, so an equal but separate
      // string aborts. An empty object list also aborts.
      if(frame.profileChecker.getResult()!="OK" || frame.objects.size()<=0) return;
      int k=0;
      // i counts every object and k only the profiles. The one-based position i+1 in the whole
      // list is passed, not k.
      for(int i=0; i<frame.objects.size(); i++)
      {
         if(frame.objects.get(i) instanceof ProfileView)
         {
            // k counts from zero over profiles only, e.g. the third profile prints "Checking 2".
            System.out.println("Checking "+k+" : "+((ProfileView)frame.objects.get(i)).getName());
            ((ProfileView)frame.objects.get(i)).checkCrossings(frame.profileChecker.isCheckNames(),
               frame.profileChecker.isHeightCheck(),frame.profileChecker.getTolerance(),i+1);
            k++;
         }
      }

      // Refreshes once after all profiles are checked rather than once per profile.
      frame.refreshAll();
   }
}
