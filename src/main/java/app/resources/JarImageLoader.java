/*
 * Reads an image's bytes from an entry of a ZIP or JAR archive into memory, turns them into an AWT
 * Image with the default Toolkit, and blocks on a MediaTracker until the image has loaded.
 * readImageFromJarDirect uses the entry bytes as they are. readImageFromJar first passes them
 * through a Decryptor built from AppSettings.productTag and reads the first entry of the ZIP
 * stream that results. Exceptions inside the readers are only printed.
 */
package app.resources;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;

import app.core.AppSettings;
import geometry.Decryptor;

public class JarImageLoader extends JComponent
{   
   static public  Image loadImageAndWait(String jarfilename,String path,Component comp)
   {  Image image = null;
      // Toolkit.createImage loads in the background, so waiting on the tracker is what makes the
      // returned image's size and pixels available at once; the tracker needs a component to
      // prepare images with.
      MediaTracker mediaTracker = new MediaTracker(comp);
      image = readImageFromJarDirect(jarfilename,path);
      mediaTracker.addImage(image,1);
      try
      {  mediaTracker.waitForAll();
      }
      catch(Exception exc)
      {  System.out.println(exc);
      }
      return(image);
   }
   
   static public  Image loadImageFromJarAndWait(String jarfilename,String path,Component comp)
   {  Image image = null;
      MediaTracker mediaTracker = new MediaTracker(comp);
      image = readImageFromJar(jarfilename,path);
      mediaTracker.addImage(image,1);
      try
      {  mediaTracker.waitForAll();
      }
      catch(Exception exc)
      {  System.out.println(exc);
      }
      return(image);
   }

   static private Image  readImageFromJar(String jarfilename,String filename)
   {  ZipFile zipFile;
      ZipInputStream gzipStream = null;     
      byte[] data;
      Image image = null;
      Decryptor decryptor = new Decryptor(AppSettings.productTag);
      System.out.println("JarImageReader : "+filename);
      try
      {  zipFile          = new ZipFile(new File(jarfilename));
         InputStream fis  = zipFile.getInputStream(zipFile.getEntry(filename)); 
         InputStream is   = decryptor.decryptStream(fis);
         
         
         // Only the first entry of the decrypted archive is read, and getNextEntry must come first
         // to position the stream on that entry's data.
         gzipStream  = new ZipInputStream(is);
         gzipStream.getNextEntry();
         
         // The whole entry is buffered so createImage receives one complete byte array.
         byte[] buf = new byte[128];
         ByteArrayOutputStream os = new ByteArrayOutputStream();
         
         int  num;
         while((num = gzipStream.read(buf)) >= 0) os.write(buf, 0, num);
         
         data = os.toByteArray();
         os.flush();
         System.out.println("JarImageReader : " + data.length);
         image  = Toolkit.getDefaultToolkit().createImage(data);
         zipFile.close();
      }
      catch (Exception exc)
      {  System.out.println(exc);
      }  
      return(image);
   }
   
   static private Image  readImageFromJarDirect(String jarfilename,String filename)
   {  ZipFile  zipFile;
      byte[]   data;
      Image    image = null;
      try
      {  zipFile  = new ZipFile(new File(jarfilename));
         InputStream is = zipFile.getInputStream(zipFile.getEntry(filename));
         if(is!=null)
         { byte[] buf = new byte[128];
           ByteArrayOutputStream os = new ByteArrayOutputStream();
           int  num;
           while((num = is.read(buf)) >= 0) os.write(buf,0,num);
           data     = os.toByteArray();
           os.flush();
           image    = Toolkit.getDefaultToolkit().createImage(data);
         }
        zipFile.close(); 
      }
      catch (Exception exc)
      {  System.out.println(exc);
      }  
      return(image);
   }
}
