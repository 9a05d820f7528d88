/*
 * Calls refreshLayers without first checking for a loaded project and prints how long that single
 * call took in milliseconds.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.tables.ModelBuilder;

/**
 * Refreshes the layers and prints the time taken.
 */
class ComputeLayersWithFaultsClippedListener implements ActionListener
{
  final MainFrame frame;

  ComputeLayersWithFaultsClippedListener(MainFrame frame)
  {
     this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    final long t=System.currentTimeMillis();
    ModelBuilder.refreshLayers();
    System.out.println("Time to calculate model "+(System.currentTimeMillis()-t));
  }
}
