package app.dialogs;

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
	 * Flips on every change event, and rollover or press also fire these, so the flag can drift
	 * from the box.
	 */
	public void stateChanged(ChangeEvent e) {
		if(toggled){
			toggled=false;
			dialog.grayscale=false;
		}else{
			dialog.grayscale=true;
			toggled=true;
		}
	}
}
