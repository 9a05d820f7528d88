package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import app.resources.ImageSaver;

/**
 * Saves image of profile window to file.
 */
class SaveImageListener2 implements ActionListener {
	final ProfileFrame frame;

	SaveImageListener2(ProfileFrame frame) {
		this.frame = frame;
	}

	/**
	 * Saves the profile image.
	 *
	 * @param e Defines action triggering saving image.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// createImage returns null when no project is loaded, in which case nothing is saved.
			BufferedImage bi = frame.panel.createImage();
			if (bi != null) {
				ImageSaver.saveImageWithDialog(bi);
			}
		} catch (Exception eee) {
			eee.printStackTrace();
			System.out.println(eee);
		}
	} //end of actionPerformed
} //end of class
