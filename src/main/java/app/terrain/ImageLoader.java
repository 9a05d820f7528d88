/*
 * Loads a gif, jpg, png or tif image into a TYPE_INT_ARGB BufferedImage and can rescale it so that
 * each side is a power of two no larger than 1024. loadImage reads from the archive named by
 * AppSettings.extraArgs in demo mode, or from the file system otherwise, waits for decoding and
 * returns null on failure. resizeToPowerOfTwo picks the target sizes and scaleToSize turns them
 * into scale factors for scaleImageBy.
 */
package app.terrain;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.FileUtils;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;

public class ImageLoader {
  public static BufferedImage loadImage(String fileName, boolean resize) {
    // load a supported image type
    // return a buffered image or null, if load failed
    String extension = FileUtils.getExtension(fileName);
    // Extensions are compared case-insensitively; a missing extension or any other type returns
    // null before anything is loaded.
    if (extension == null)
      return null;
    else if (extension.compareToIgnoreCase("gif") != 0 &
             extension.compareToIgnoreCase("jpg") != 0 &
             extension.compareToIgnoreCase("png") != 0 &
             extension.compareToIgnoreCase("tif") != 0)
      return null;
    
    Image image = null;
    // The Frame is never shown; it only serves as the component and image observer that
    // MediaTracker and getWidth/getHeight need.
    Frame frame = new Frame();
    if (AppSettings.demoMode)
      image = JarImageLoader.loadImageAndWait(AppSettings.extraArgs, 
                                        fileName, 
                                        frame);
    else if (new File(fileName).exists()) {
      // not in jar => in local file system
      image = frame.getToolkit().getImage(fileName);
      MediaTracker mediaTracker = new MediaTracker(frame);
      mediaTracker.addImage(image, 1);
      try {
        // Blocks until the toolkit has finished loading, so the size checks below see the decoded
        // image.
        mediaTracker.waitForAll();
      }
      catch (Exception e) {
        System.out.println("Error reading image file :" + fileName);
        return null;
      }
    }

    if (image == null)
      return null;
    else if (image.getWidth(frame) > 0 & image.getHeight(frame) > 0) {
      BufferedImage newImg = new BufferedImage(image.getWidth(frame),
                                               image.getHeight(frame),
                                                 BufferedImage.TYPE_INT_ARGB);
      Graphics g = newImg.getGraphics();
      g.drawImage(image, 0, 0, frame);
      g.dispose();
      if (resize)
        return resizeToPowerOfTwo(newImg);
      else
        return newImg;
    }
    else {
      System.out.println("No valid image file :" + fileName);
      return null;
    }
  }

  
/* -------------------------------------------------------------
   scale image to the nearest power-of-two size, at most 1024
   ------------------------------------------------------------- */
  public static BufferedImage resizeToPowerOfTwo(BufferedImage bi) {
    int newWidth = nearestPowerOfTwo(bi.getWidth());
    int newHeight = nearestPowerOfTwo(bi.getHeight());

    // Example: a 3000 by 200 image becomes 1024 by 256, because 3000 rounds to 2048 and is then
    // capped.
    if (newWidth > 1024) newWidth = 1024;
    if (newHeight > 1024) newHeight = 1024;
    BufferedImage out = scaleToSize(bi, newWidth, newHeight);
    return out;
  }


  private static BufferedImage scaleToSize(BufferedImage img,
                                           int newWidth,
                                            int newHeight) {
    float scaledWidth = (float) newWidth;
    float scaledHeight = (float) newHeight;
    img = scaleImageBy(img, scaledWidth / img.getWidth(),
                       scaledHeight / img.getHeight());
    return img;
  }

  private static BufferedImage scaleImageBy(BufferedImage img,
                                            float scaleX,
                                             float scaleY) {
    // Returns the same image object, not a copy, when no scaling is needed.
    if (scaleX == 1 && scaleY == 1) return img;
    BufferedImage out;
    AffineTransform tforig = AffineTransform.getScaleInstance(scaleX, scaleY);
    AffineTransformOp op = new AffineTransformOp(tforig,
                                                  AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    out = op.filter(img, null);
    return out;
  }

  private static int nearestPowerOfTwo(int value) {
    int nearest = 1;
    // Values below 1 are returned unchanged.
    if (value < 1) return value;
    // Doubles until nearest exceeds value, so last is the largest power of two not above it; the
    // closer one wins and a tie goes to the larger. For example, 600 lies 424 from 1024 and 88
    // from 512, so it gives 512, while 768 lies 256 from both and gives 1024.
    do nearest *= 2; while (value >= nearest);
    int last = nearest / 2;
    if ((nearest - value) > (value - last)) nearest = last;
    return nearest;
  }

}
