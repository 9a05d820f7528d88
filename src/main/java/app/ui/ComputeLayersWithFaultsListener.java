package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.tables.ModelBuilder;

/**
 * Refreshes the layers when a GVS project is loaded and prints the time taken.
 */
class ComputeLayersWithFaultsListener implements ActionListener
{
  final MainFrame frame;

  ComputeLayersWithFaultsListener(MainFrame frame)
  {
     this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Without a loaded project no refresh happens and no time is printed, only the message.
    if(ModelBuilder.getProject()!=null)
    {
       // Wall-clock milliseconds; the printed value is the elapsed time of refreshLayers alone.
       final long t=System.currentTimeMillis();
       ModelBuilder.refreshLayers();
       System.out.println("Time to calculate model "+(System.currentTimeMillis()-t));
    }
    else
    {
       System.out.println("No GVS available");
    }
  }
}
