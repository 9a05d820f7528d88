package geometry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Small colour swatches for the colour buttons of the dialogs.
 */
public final class ColorIcon {

	private ColorIcon() {
	}

	/** A 20 x 12 square filled with c and framed in black. */
	public static Icon createColorIcon(Color c) {
		BufferedImage image = new BufferedImage(20, 12, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 20, 12);
		g.setColor(Color.BLACK);
		// drawRect covers width + 1 by height + 1 pixels, so 19 x 11 keeps the frame inside the 20
		// x 12 image.
		g.drawRect(0, 0, 19, 11);
		g.dispose();
		return new ImageIcon(image);
	}
}
