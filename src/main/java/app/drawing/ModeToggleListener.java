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
		// Selecting sets mode 4 with editing off. Deselecting returns to mode -1 with editing on.
		if (!owner.drawPolygonButton.isSelected())
		{
			owner.canvas.setMode(4);
			owner.canvas.setEditable(false);
			owner.resetToolButtons();
			owner.drawPolygonButton.setSelected(true);
		}
		else
		{
			owner.canvas.setMode(-1);
			owner.canvas.setEditable(true);
			owner.resetToolButtons();
			owner.drawPolygonButton.setSelected(false);
		}

	}

}
