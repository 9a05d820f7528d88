/*
 * Switches the map pane's info mode to the opposite of the selected state that infoButton reports
 * when the action fires.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlagToggleListener
	implements ActionListener
{
	final MapRootPane owner;

	FlagToggleListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (owner.infoButton.isSelected())
		{
			owner.setInfoMode(false);
		}
		else
		{
			owner.setInfoMode(true);
		}
	}
}
