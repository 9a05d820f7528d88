package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.tables.ModelBuilder;

/**
 * Handles the Show GVS menu action.
 * Shows the GVS window.
 */
class GvsDescriptionListener implements ActionListener
{
   final MainFrame frame;

   /**
    * Constructs the event handler for a menu item.
    */
   GvsDescriptionListener(MainFrame frame)
   {
      this.frame=frame;
   }

   /**
    * Shows the GVS window.
    * Brings it to the top and validates it, or reports that no GVS file is loaded.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // The project is looked up afresh on each click, so a newly loaded project's window is the
      // one shown.
      if(ModelBuilder.getProject()!=null)
      {
         // A loaded project without a window shows nothing and gives no message.
         if(ModelBuilder.getProject().getFrame() != null)
         {
             // getProject() is called for each step, so each one acts on whatever project is
             // current at that moment.
             ModelBuilder.getProject().getFrame().toFront();
             ModelBuilder.getProject().getFrame().setVisible(true);
             // validate lays the window out again once it is visible.
             ModelBuilder.getProject().getFrame().validate();
         }
      }
      else
      {
         // This error appears only when no project is loaded at all.
         JOptionPane.showMessageDialog(frame.mainFrame,
            AppSettings.translate("GVS-Datei nicht geladen"),
            AppSettings.translate("GVS anzeigen"),
            JOptionPane.ERROR_MESSAGE);
      }
   }
}
