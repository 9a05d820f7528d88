/*
 * Toggles the cross-section tool: edit mode 9 when turning it on, and -1 when turning it off.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LayerToggleListener
	implements ActionListener
{
	final MapRootPane owner;

	LayerToggleListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		if (!owner.crossSectionButton.isSelected())
		{
			owner.canvas.setEditMode(9);
			owner.resetToolButtons();
			// This runs after resetToolButtons, so the button ends in its new state whatever the
			// reset did to it.
			owner.crossSectionButton.setSelected(true);
		}
		else
		{
			owner.canvas.setEditMode(-1);
			owner.resetToolButtons();
			owner.crossSectionButton.setSelected(false);
		}
	}

}
