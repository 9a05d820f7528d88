package app.alvelia;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides the dialog when its window is closing
 */
class WindowCloseAdapter extends WindowAdapter 
	{
		/**
		 * The dialog hidden on close; status is not reset, so it keeps its last value.
		 */
		final AlveLiaDialog dialog;
		
		WindowCloseAdapter (AlveLiaDialog dialog)
			{
				this.dialog = dialog;
			}
	  
	  /**
	   * Invoked when a window has been closing.
	   */
		@Override
		public void windowClosing(WindowEvent e) 
			{
				dialog.setVisible(false);
			}
		}
