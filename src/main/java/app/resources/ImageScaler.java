/*
 * Scales BufferedImages with an AffineTransformOp, either by given x and y factors or to a target
 * size whose factor on each axis is the target size over the current size. When both factors are
 * exactly 1.0, the input object itself is returned rather than a copy.
 */
package app.resources;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class ImageScaler
{
  //==========================================================
  
  public static BufferedImage scaleImage(BufferedImage image,float scaleX,float scaleY,int interpolation)
  {
    if(scaleX==1.0f && scaleY==1.0f) return(image);
    
    AffineTransform transform = AffineTransform.getScaleInstance(scaleX,scaleY); 
      
    AffineTransformOp transformOp = new AffineTransformOp(transform, interpolation); 
    return(transformOp.filter(image,null));
  }
  
  //==========================================================
  
  public static BufferedImage scaleImageToSize(BufferedImage image,int sizeX,int sizeY,int interpolation)
  {
    // For example, scaling 200 x 100 to 50 x 50 gives factors 0.25 and 0.5.
    float scaleX = ((float)sizeX)/((float)image.getWidth());
    float scaleY = ((float)sizeY)/((float)image.getHeight());
    
    return(scaleImage(image,scaleX,scaleY,interpolation));
  }
  
  //==========================================================
    
}
