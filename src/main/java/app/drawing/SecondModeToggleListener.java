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
		// Uses the same mode 4 as polygon drawing, but with editing on. Deselecting turns editing
		// off again.
		if (!owner.drawLineButton.isSelected())
		{
			owner.canvas.setMode(4);
			owner.canvas.setEditable(true);
			owner.resetToolButtons();
			owner.drawLineButton.setSelected(true);
		}
		else
		{
			owner.canvas.setMode(-1);
			owner.canvas.setEditable(false);
			owner.resetToolButtons();
			owner.drawLineButton.setSelected(false);
		}

	}

}
