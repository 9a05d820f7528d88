/*
 * Cancel handler: writes "Canceld" into result and hides the dialog, which ends the blocking
 * display() call.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener
{
			final SliceSelectionDialog owner;

			CancelListener2(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				owner.result = "Canceld";
				owner.setVisible(false);
			}
}
