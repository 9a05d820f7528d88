package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondModeToggleListener
	implements ActionListener
{
	final MapRootPane owner;

	SecondModeToggleListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Uses the same mode 4 as polygon drawing, but with closed mode on (open lines). Deselecting turns it
		// off again.
		if (!owner.drawLineButton.isSelected())
		{
			owner.canvas.setEditMode(4);
			owner.canvas.setClosedMode(true);
			owner.resetToolButtons();
			owner.drawLineButton.setSelected(true);
		}
		else
		{
			owner.canvas.setEditMode(-1);
			owner.canvas.setClosedMode(false);
			owner.resetToolButtons();
			owner.drawLineButton.setSelected(false);
		}

	}

}
