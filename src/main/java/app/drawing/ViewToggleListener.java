/*
 * Toggles the move tool: edit mode 1 when turning it on, and -1 when turning it off.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewToggleListener
	implements ActionListener
{
	final MapRootPane owner;

	ViewToggleListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (!owner.moveButton.isSelected())
		{
			owner.canvas.setEditMode(1);
			owner.resetToolButtons();
			// This runs after resetToolButtons, so the button ends in its new state whatever the
			// reset did to it.
			owner.moveButton.setSelected(true);
		}
		else
		{
			owner.canvas.setEditMode(-1);
			owner.resetToolButtons();
			owner.moveButton.setSelected(false);
		}
	}
}
