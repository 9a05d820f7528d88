package app.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GrayscaleToggleListener implements ChangeListener {
	final MapCardDialog dialog;
	private boolean toggled;
	
	GrayscaleToggleListener(MapCardDialog dialog){
		this.dialog=dialog;
		toggled=false;
	}

	/**
	 * Follows the box's selection on every change event, so rollover or press events leave the
	 * flag matching the box.
	 */
	public void stateChanged(ChangeEvent e) {
		toggled=((AbstractButton)e.getSource()).isSelected();
		dialog.grayscale=toggled;
	}
}
