/*
 * Menu action that calls ModelBuilder.buildModel on each click, with no project check and no frame
 * refresh afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.tables.ModelBuilder;

/**
 * Builds the model again.
 */
class ComputeVolumeModelListener implements ActionListener
{
  final MainFrame frame;

  ComputeVolumeModelListener(MainFrame frame)
  {
     this.frame=frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    ModelBuilder.buildModel();
  }
}
