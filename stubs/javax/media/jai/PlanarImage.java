// Part of the Java Advanced Imaging stand-in (JAI is not served by Maven Central): an image held
// as a BufferedImage, with the members the program calls.
package javax.media.jai;

import java.awt.image.BufferedImage;

public class PlanarImage {

	final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/**
	 * Gives the held image itself; JAI returns a copy.
	 */
	public BufferedImage getAsBufferedImage() {
		return image;
	}
}
