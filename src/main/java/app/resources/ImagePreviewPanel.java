/*
 * Shows a small preview of the file selected in a chooser that this panel listens to. A
 * SelectedFileChangedProperty event naming an image-extension file loads it through ImageLoader,
 * scaleImage shrinks it to about 195 pixels, and paintComponent draws it centred. The image and
 * its scaled size are shared between these three methods.
 */
package app.resources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JPanel;

public class ImagePreviewPanel extends JPanel implements PropertyChangeListener {

  private int imageWidth, imageHeight;
  private Image image;
  private Color background;
  public ImagePreviewPanel() 
  {
    setPreferredSize(new Dimension(200, -1));
    // Kept so paintComponent can clear the strip behind the image in the panel's own colour.
    background = getBackground();
  }
  
  // loads a preview when the file chooser's selected file changes to an image file
  @Override
  public void propertyChange(PropertyChangeEvent evt) 
  {
    String prop = evt.getPropertyName();
    
    if (prop.equals("SelectedFileChangedProperty")) 
    {
      File file = (File) evt.getNewValue();
      
      if(file==null) return;
      
      String path = file.getAbsolutePath();
      
      if (path != null)
      {
        // The extension test ignores case; any other file, or a failed load, leaves the previous
        // preview in place.
        if (  path.toLowerCase().endsWith(".jpg") || 
              path.toLowerCase().endsWith(".jpeg") ||
              path.toLowerCase().endsWith(".gif") || 
              path.toLowerCase().endsWith(".png") || 
              path.toLowerCase().endsWith(".tif") || 
              path.toLowerCase().endsWith(".bmp"))
        {
          image = ImageLoader.loadBufferedImage(path);
          if(image!=null) {scaleImage(); repaint();}
        }
      }
      
    }
  }

  private void scaleImage() 
  {//scale the image
    imageWidth = image.getWidth(this);
    imageHeight = image.getHeight(this);
    
    double factor = 1;
    
    // Wide or square images get a width of 195, so 400 x 300 becomes 195 x 146. Tall images get a
    // height of 195 when the panel is taller than 150 pixels, otherwise the panel's current
    // height.
    if (imageWidth >= imageHeight) 
    {
      factor = 195.0 / imageWidth;
      imageWidth = 195;
      imageHeight = (int) (factor * imageHeight);
    } 
    else 
    {
      if (this.getHeight() > 150) 
      {
        factor = 195.0 / imageHeight;
        imageHeight = 195;
        imageWidth = (int) (factor * imageWidth);
      } 
      else 
      {
        factor = (double) this.getHeight() / imageHeight;
        imageHeight = this.getHeight();
        imageWidth = (int) (factor * imageWidth);
      }
    }
    image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_DEFAULT);
  }
  
  @Override
  public void paintComponent(Graphics g) 
  {
    g.setColor(background);
    g.fillRect(0, 0, 200, this.getHeight());
    // The image is centred on the panel and then shifted 5 pixels to the right.
    g.drawImage(image, (this.getWidth() / 2) - (imageWidth / 2) + 5, (this.getHeight() / 2) - (imageHeight / 2), this);
  }
}
