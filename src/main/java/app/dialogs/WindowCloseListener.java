/*
 * Hides the slice dialog when its window is closed, leaving result unchanged, so it reads
 * "Canceld" unless something else set it.
 */
package app.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
			final SliceSelectionDialog owner;

			WindowCloseListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void windowClosing(WindowEvent windowevent)
			{
				owner.setVisible(false);
			}
}
