// Part of the Java Advanced Imaging stand-in (JAI is not served by Maven Central): the two
// operations the program uses, "fileload" through javax.imageio and "scale" through
// java.awt.geom, nearest-neighbour only.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.imageio.ImageIO;

public final class JAI {

	private JAI() {
	}

	/** "fileload": reads the image file named by param; null when it cannot be read. */
	public static PlanarImage create(String operation, Object param) {
		if (!"fileload".equalsIgnoreCase(operation))
			throw new IllegalArgumentException("operation not supported: " + operation);
		try {
			BufferedImage image = ImageIO.read(new File((String) param));
			return image == null ? null : new PlanarImage(image);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}

	/**
	 * "scale": source, x factor, y factor, x and y translation (floats) and the interpolation
	 * in the parameter block.
	 */
	public static PlanarImage create(String operation, ParameterBlock block, RenderingHints hints) {
		if (!"scale".equalsIgnoreCase(operation))
			throw new IllegalArgumentException("operation not supported: " + operation);
		BufferedImage source = ((PlanarImage) block.getSource(0)).image;
		AffineTransform transform = new AffineTransform();
		transform.translate(block.getFloatParameter(2), block.getFloatParameter(3));
		transform.scale(block.getFloatParameter(0), block.getFloatParameter(1));
		// The interpolation in the block and the hints are ignored; JAI scales with the given
		// interpolation.
		AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		return new PlanarImage(op.filter(source, null));
	}
}
