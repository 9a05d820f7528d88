package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeToggleListener
	implements ActionListener
{
	final MapRootPane owner;

	ModeToggleListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Selecting sets mode 4 with closed mode off, so finished lines are stored as rings. Deselecting returns to mode -1 with closed mode on.
		if (!owner.drawPolygonButton.isSelected())
		{
			owner.canvas.setEditMode(4);
			owner.canvas.setClosedMode(false);
			owner.resetToolButtons();
			owner.drawPolygonButton.setSelected(true);
		}
		else
		{
			owner.canvas.setEditMode(-1);
			owner.canvas.setClosedMode(true);
			owner.resetToolButtons();
			owner.drawPolygonButton.setSelected(false);
		}

	}

}
