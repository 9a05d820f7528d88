/*
 * OK handler: writes "OK" into result and hides the modal dialog so display() returns, then asks
 * for a repaint with its current graphics.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener
{
			final SliceSelectionDialog owner;

			ConfirmListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				owner.result = "OK";
				owner.setVisible(false);
				owner.update(owner.getGraphics());
			}
}
