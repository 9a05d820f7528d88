/*
 * Loads an image through JAI's fileload operation from a path resolved by FileUtils, and shrinks
 * it with JAI's scale operation when either side reaches the pixel limit. In demo mode, the
 * resolved name is first looked up as an entry in the archive named by AppSettings.extraArgs and
 * copied to the temp directory, and that copy is what gets loaded. loadScaledImage does all the
 * work. loadBufferedImage uses a fixed limit of 25000, and both wrappers convert a non-null result
 * with getAsBufferedImage and pass null through.
 */
package app.resources;

import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import app.core.AppSettings;
import geometry.FileUtils;

public class ImageLoader
{ 
  public static PlanarImage loadScaledImage(String fileName, int maxPixels)
  { // resolve Resourcepath to a "real" system path 
    
    String resolvedName=FileUtils.resolvePath(fileName);
    
    // A path that FileUtils cannot resolve returns null before any archive or file is touched.
    if(resolvedName == null) return(null);
    
    if(AppSettings.demoMode)
    {
      // Any exception while extracting is only printed, and loading then goes on with the
      // unextracted resolved name.
      try
      {
        String readFromZIPName = resolvedName; 
        ZipFile zip = new ZipFile(new File(AppSettings.extraArgs));
        
        ZipEntry zipEntry = zip.getEntry(readFromZIPName);
        InputStream is = zip.getInputStream(zipEntry); 
         
        // The copy is named SSVtmp followed by the entry name, which is what ZipEntry.toString
        // returns, and it overwrites any earlier copy of the same entry.
        File imageFile = new File(new File(System.getProperty("java.io.tmpdir")),"SSVtmp"+zipEntry);
        if(is != null)
        {
           byte[] buf = new byte[128];
           FileOutputStream os = new FileOutputStream(imageFile);
   
           ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
           int  num;
           while((num = is.read(buf)) >= 0) byteArray.write(buf,0,num);
           
           byteArray.writeTo(os);
           byteArray.close();
           os.close();
           resolvedName = imageFile.toString();
        }
        zip.close(); 
        
      }
      catch(Exception exc)
      {
        System.out.println(exc);
      }
    }
   
    PlanarImage image = JAI.create("fileload", resolvedName);
    
    if(image==null) return(null);    
    
    
    // get Image Size
    int imgWidth  = image.getWidth();
    int imgHeight = image.getHeight();
    
    // calculate the scaling factors
    if(imgWidth>=maxPixels || imgHeight>=maxPixels)
    {  
      // Each axis gets its own factor, and a side at or under the limit keeps 1.0, so the aspect
      // ratio can change: 5000 x 2000 with a limit of 4000 gives factors 0.8 and 1.0 and a 4000 x
      // 2000 result.
      float factorX = 1.0f;
      float factorY = 1.0f;
      
      if(imgWidth>maxPixels)
      {
        factorX = (float)maxPixels/imgWidth;
        imgWidth=maxPixels;
      }
      if(imgHeight>maxPixels)
      {
        factorY=(float)maxPixels/imgHeight;
        imgHeight=maxPixels;
      }
      System.out.println(FileUtils.fileName(fileName)+" " +
                         image.getWidth() + " * " +
                         image.getHeight()+" image resized to = "+imgWidth+" * "+imgHeight);
      
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(image);
      pb.add(factorX);
      pb.add(factorY);
      // The two zeros are the x and y translation, followed by nearest-neighbour interpolation.
      pb.add(0.0F);
      pb.add(0.0F);
      pb.add(new InterpolationNearest());
      image = JAI.create("scale", pb, null);
    }
    return(image);
  }

//========================================================================================
  
  public static BufferedImage loadBufferedImage(String fileName)
  {
    PlanarImage image = loadScaledImage(fileName, 25000);

    if(image != null) return(image.getAsBufferedImage());
    
    return(null);
    
  }

//========================================================================================
  
  public static BufferedImage loadScaledBufferedImage(String fileName, int maxPixels)
  {
    PlanarImage image = loadScaledImage(fileName, maxPixels);

    if (image != null) return (image.getAsBufferedImage());

    return (null);
  }

}
