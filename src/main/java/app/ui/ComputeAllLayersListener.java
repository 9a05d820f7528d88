package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;

/**
 * Handles the Calculate Layers menu action.
 * Recalculates the model when a TIN is set as DGM and layers exist.
 */
class ComputeAllLayersListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   ComputeAllLayersListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Recalculates the model and refreshes the display.
    * Checks that the DGM is defined and is a TIN, and that layers exist.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // A DGM must be selected before anything else is checked.
      if(AppSettings.selectedObject==null)
      {
         // The null check comes before the type check, so a missing DGM gets its own message.
         JOptionPane.showMessageDialog(frame.mainFrame,
            AppSettings.translate("DGM nicht definiert - Berechnung nicht moeglich"),
            AppSettings.translate("Schichtberechnung nicht moeglich"),
            JOptionPane.ERROR_MESSAGE);
         return;
      }

      // The DGM must be a TinViewObject; any other selected type is rejected with an error.
      if(!(AppSettings.selectedObject instanceof TinViewObject))
      {
         // A selected object of any other type is refused even though it is non-null.
         JOptionPane.showMessageDialog(frame.mainFrame,
                 AppSettings.translate("DGM ist kein TIN - Bitte TIN als DGM definieren"),
                 AppSettings.translate("Schichtberechnung nicht moeglich"),
                 JOptionPane.ERROR_MESSAGE);
         return;
      }

      boolean found=false;
      // Stops at the first UnitViewObject, since one layer is enough to calculate.
      for(int i=0; i<frame.objects.size(); i++)
      {
         if(frame.objects.get(i) instanceof UnitViewObject)
         {
            found=true;
            break;
         }
      }

      if(found)
      {
         // The model is recalculated once, however many layers exist.
         frame.recalculateModel();
      }
      else
      {
         // This warning uses dialogOwner as parent, while the errors above use mainFrame.
         JOptionPane.showMessageDialog(frame.dialogOwner,
                 AppSettings.translate("Keine Schichten vorhanden"),
                 AppSettings.translate("Berechnung nicht moeglich"),
                 JOptionPane.WARNING_MESSAGE);
      }
      // Runs after both the recalculation and the warning. It is skipped only by the early
      // returns.
      frame.refreshAll();
   }
}
