/*
 * Writes a BufferedImage as PNG or JPEG, choosing the writer by the path's extension with case
 * ignored, either to a path picked in a save dialog or to a given path. The static saveFailed flag
 * is cleared before each save and set by either writer on an exception, and lastSavedPath then
 * takes the target path only if no writer failed. saveImageWithWorldFile also writes a six-line
 * world file for the path held in lastSavedPath. All state is static, so every caller shares it.
 */
package app.resources;

import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.imageio.ImageIO;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.JpegWriter;
import geometry.WorldInfo;

public class ImageSaver
{
  /**
   * It reflects only whether a writer threw, so it is also set when the extension matches neither
   * png nor jpg, in which case no file is written. saveImage and saveImageWithWorldFile leave it
   * unchanged when the path is null or has no extension.
   */
  private static String lastSavedPath = null;

  /**
   * Set by savePng and saveJpg when writing the image did not succeed.
   */
  private static boolean saveFailed = false;
  
  public static void saveImageWithDialog(BufferedImage image)
  {
    lastSavedPath = null;

    // Descriptions and extensions are paired by index, so entries must be added to both lists in
    // the same order.
    Vector<String> descriptions = new Vector<String>();
    Vector<String> extensions   = new Vector<String>();

    FileDialogs.resetSelection();
    
    descriptions.add(AppSettings.translate("Bilddatei *.png"));
    extensions.add(new String("png"));
    descriptions.add(AppSettings.translate("Bilddatei *.jpg"));
    extensions.add(new String("jpg"));
    
    String targetFile = FileDialogs.saveFile(AppSettings.translate("Bild sichern"), 
                                             descriptions,
                                             extensions);
    
    // A null result from the dialog or a name without an extension saves nothing and leaves
    // lastSavedPath null.
    if (targetFile != null  && FileUtils.getExtension(targetFile) != null)
    { 
      saveFailed = false;
      
      if(FileUtils.getExtension(targetFile).compareToIgnoreCase("png")==0) 
        savePng(image,targetFile);
      
      if(FileUtils.getExtension(targetFile).compareToIgnoreCase("jpg")==0) 
        saveJpg(image,targetFile);

      lastSavedPath=saveFailed ? null : targetFile;
    }
  }
  
  //=======================================================================
 
  public static void savePng(BufferedImage image,String path)
  {
    try
    {
      ImageIO.write(image,"png", new File(path));
    }
    catch(Exception exc)
    {
      System.out.println(exc);
      saveFailed = true;
    }
  }
  
  //=======================================================================
  
  public static void saveJpg(BufferedImage image,String path)
  {
    try
    {
      File outputfile = new File(path);
      
      JpegWriter jpegWriter = new JpegWriter();
      jpegWriter.writeJpeg(image,outputfile,1.0f);

    }
    catch(Exception exc)
    {
      System.out.println(exc);
      saveFailed = true;
    }
  }
  
  //=======================================================================
  
  public static void saveImageWithWorldFile(BufferedImage image,WorldInfo worldInfo,String currentPath)
  {  
    if (currentPath != null  && FileUtils.getExtension(currentPath) != null)
    { 
      saveFailed = false;
      
      if(FileUtils.getExtension(currentPath).compareToIgnoreCase("png")==0) 
        savePng(image,currentPath);
      
      if(FileUtils.getExtension(currentPath).compareToIgnoreCase("jpg")==0) 
        saveJpg(image,currentPath);

      lastSavedPath=saveFailed ? null : currentPath;
    }
    
    // When currentPath was not usable, this still sees the path from an earlier successful save
    // and writes the world file for that path.
    if(lastSavedPath != null)
    {
      // The world file name appends w to the full image path, so map.png gets map.pngw.
      writeWorldFile(worldInfo,lastSavedPath+"w");
    }
  }
    
  //=======================================================================
  
  public static void saveImage(BufferedImage image,String targetFile)
  {  
    if (targetFile != null  && FileUtils.getExtension(targetFile) != null)
    { 
      saveFailed = false;
      
      if(FileUtils.getExtension(targetFile).compareToIgnoreCase("png")==0) 
        savePng(image,targetFile);
      
      if(FileUtils.getExtension(targetFile).compareToIgnoreCase("jpg")==0) 
        saveJpg(image,targetFile);

      lastSavedPath=saveFailed ? null : targetFile;
    }
  }
  
  
  // =======================================================================
  // write GEO infos to a WorldFile for GEO savings
  // =======================================================================

  private static void writeWorldFile(WorldInfo info, String targetFile)
  {
    try
    {
      PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(targetFile)));

      // The lines follow world-file order: x pixel size, two zero rotation terms, the y pixel size
      // negated so it runs downward, then the x and y of the origin.
      writer.println("   " + info.scaleX);
      writer.println("      0.000");
      writer.println("      0.000");
      writer.println("     " + (info.scaleY * -1f));
      writer.println("      " + info.originX);
      writer.println("      " + info.originY);
      writer.flush();
      writer.close();
    }

    catch (FileNotFoundException exc)
    {
      // Write errors are only printed and do not touch saveFailed or lastSavedPath.
      System.out.println(exc);
    }
    catch (IOException exc)
    {
      System.out.println(exc);
    }
  }
 
  
}
