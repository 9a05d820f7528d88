/*
 * Encodes a rendered image to a JPEG file at a chosen quality, using the first JPEG writer that
 * ImageIO offers. If no such writer is registered, the method returns without writing anything.
 * I/O failures are rethrown as an unchecked RuntimeException.
 */
package geometry;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

public class JpegWriter {
   public void writeJpeg(RenderedImage image, File output,
         float quality) {
      try {

         ImageWriter imageWriter = null;

         Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
         if (iter.hasNext()) {
            imageWriter = (ImageWriter) iter.next();
         }
         if (imageWriter != null) {

            ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(output);
            imageWriter.setOutput(imageOutputStream);

            ImageWriteParam imageWriteParam = new JPEGImageWriteParam(Locale.getDefault());
            // Explicit mode must be set before setCompressionQuality, which accepts 0.0 to 1.0 and
            // throws otherwise.
            imageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            imageWriteParam.setCompressionQuality(quality);

            imageWriter.write(null, new IIOImage(image, null, null),
                  imageWriteParam);
            imageOutputStream.flush();

            // Releases the writer and the file stream once the flush is done.
            imageWriter.dispose();
            imageOutputStream.close();
         }
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }
}
