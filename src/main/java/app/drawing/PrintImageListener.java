package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import geometry.ImagePrinter;

/**
 * Triggers the printing of the profile graphics.
 */
class PrintImageListener implements ActionListener {
	final ProfileFrame frame;

	PrintImageListener(ProfileFrame frame) {
		this.frame = frame;
	}

	/**
	 * Prints the profile image.
	 *
	 * @param e Defines action triggering image printing.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			//data is provided as BufferedImage
			BufferedImage bi = frame.panel.createImage();
			if (bi != null) {
				ImagePrinter ip = new ImagePrinter(bi);
				ip.printWithDialog();
			}
		} catch (Exception eee) {
			eee.printStackTrace();
			System.out.println(eee);
		}
	} //end of actionPerformed
} //end of class PrintImageListener
