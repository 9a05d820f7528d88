/*
 * OK handler: stores "OK", hides the dialog, then calls update with the dialog's current Graphics.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveDialogOkListener implements ActionListener
{
	final SaveDialog owner;


	SaveDialogOkListener(final SaveDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.result = "OK";
		owner.setVisible(false);
		owner.update(owner.getGraphics());
	}
}
