package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.terrain.XyzPointLoader;

/**
 * Saves the grid of the point loader when it holds more than four points.
 */
class XyzToGridListener implements ActionListener
{
  /**
   * The action works on a new loader alone; the stored frame is never read.
   */
  final MainFrame frame;

  XyzToGridListener(MainFrame frame)
  {
     this.frame=frame;
  }


  public void actionPerformed(ActionEvent e)
  {
     try
     {
        // A fresh loader is created on each invocation; nothing is kept between calls.
        final XyzPointLoader loader=new XyzPointLoader();
        // Four points or fewer skip saving without any message.
        if(loader.getPointCount()>4)
        {
          // The catch below also covers exceptions from the loader's constructor and
          // getPointCount.
          loader.saveGrid();
        }
     }
     catch(Exception fex)
     {
       // Failures only reach the console; the user sees nothing.
       fex.printStackTrace();
     }
  }
}
