/*
 * Cancel handler: stores the cancel result, sets projectPath to null and hides the dialog, ending
 * a modal wait.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveDialogCancelListener implements ActionListener
{
	final SaveDialog owner;


	SaveDialogCancelListener(final SaveDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.result = "Canceld";
		owner.projectPath = null;
		owner.setVisible(false);

	}
}
