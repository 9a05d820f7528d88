package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GradientOkListener implements ActionListener{
	final GradientImageDialog owner;
	
	GradientOkListener (GradientImageDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * cancelResult is set to "OK" before buildImage runs and stays "OK" even if the dialog remains
	 * open.
	 */
	public void actionPerformed(ActionEvent e) {
		owner.cancelResult = "OK";
		// Dialog nur schliessen, wenn das Bild erzeugt werden konnte
		if (owner.buildImage() != null) {
			owner.setVisible(false);
		}
	}
}
