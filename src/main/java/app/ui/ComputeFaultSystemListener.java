/*
 * Menu action that needs a loaded ModelBuilder project and otherwise only prints a console
 * message.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.tables.ModelBuilder;

/**
 * Recalculates the layers of the loaded GVS project.
 */
class ComputeFaultSystemListener implements ActionListener
{
  final MainFrame frame;

  ComputeFaultSystemListener(MainFrame frame)
  {
     this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    if(ModelBuilder.getProject()!=null)
    {
      // Lists are initialised first, then the frame's depth range is updated, and fault handling
      // starts last on the ordered layers.
      ModelBuilder.initLists();
      frame.updateDepthRange();
      ModelBuilder.initFaultHandling(ModelBuilder.getOrderedLayers());
    }
    else
    {
      System.out.println("No GVS available");
    }
  }
}
