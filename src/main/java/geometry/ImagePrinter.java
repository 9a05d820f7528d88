package geometry;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints one image on one page, scaled to fit the printable area.
 */
public class ImagePrinter implements Printable {

	private BufferedImage image;

	public ImagePrinter(BufferedImage image) {
		this.image = image;
	}

	/** Shows the print dialog and prints unless it is cancelled; a failure is reported on the console. */
	public void printWithDialog() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.out.println(e);
			}
		}
	}

	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
		// The whole image fits on one page, so any page after the first ends the job.
		if (pageIndex > 0)
			return NO_SUCH_PAGE;
		// The smaller ratio fits both sides and keeps the aspect: a 468 x 648 area and a 936 x 648
		// image give 0.5.
		double scale = Math.min(format.getImageableWidth() / image.getWidth(),
				format.getImageableHeight() / image.getHeight());
		Graphics2D g2 = (Graphics2D) g;
		// Translate before scaling, so the offset is in page units, not scaled ones.
		g2.translate(format.getImageableX(), format.getImageableY());
		g2.scale(scale, scale);
		g2.drawImage(image, 0, 0, null);
		return PAGE_EXISTS;
	}
}
