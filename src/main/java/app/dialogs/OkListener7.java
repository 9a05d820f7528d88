package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets result to "OK" and hides the import dialog.
 */
class OkListener7 implements ActionListener
{
	final LayerImportDialog owner;


	OkListener7(final LayerImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Only result changes here; the selection lists are left as they were edited.
		owner.result = "OK";
		owner.setVisible(false);
	}
}
