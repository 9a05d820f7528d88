/*
 * Turns AWT images into OpenGL 2D textures and caches their ids by name. addImage registers an
 * image under an alias, and setAlias maps names to aliases. getTexture resolves a name through its
 * alias, uploads the alias's image once and reuses that id for every name that shares the alias.
 * Cached ids are checked with glIsTexture before reuse, and an id that is no longer a texture
 * triggers a fresh upload. Both create methods round each side to a nearby power of two, rescale,
 * flip the rows bottom-up and upload RGBA bytes.
 */
package app.gl;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Hashtable;

import javax.media.opengl.GL;

import app.resources.ImageScaler;

public class TextureLoader {
	/**
	 * Maps a texture name to the alias whose image it shows.
	 */
	private static Hashtable aliases = new Hashtable(); 
	/**
	 * Maps an alias to its image; the first image added for an alias is the one kept.
	 */
	private static Hashtable images = new Hashtable();
	private static boolean enabled = true;	
	private static Hashtable boundIds = new Hashtable();	
	/**
	 * Maps a name to the GL id that getTexture last returned for it.
	 */
	private static Hashtable textureIds = new Hashtable();
	/**
	 * Maps an alias to the GL id uploaded from its image; every name with that alias shares this
	 * id.
	 */
	private static Hashtable loadedIds = new Hashtable();
	/**
	 * Serves as the ImageObserver for the getWidth and getHeight calls in getTexture.
	 */
	private static final Frame observer = new Frame(); // awt hack
	
	
	public static int createTexture(GL gl,BufferedImage img) {
		// Create a texture object
        int[] textureId = new int[1];
        
     
        // A null image yields -1, the same value getTexture uses for no texture.
        if(img == null){
        	return -1;
        }
        
        BufferedImage texture = null;
        
        // Each side goes to the nearer power of two and is then capped at 4096; for example, 300
        // becomes 256 and 400 becomes 512.
        int width = nextPowerOfTwo(img.getWidth()); 
        int height = nextPowerOfTwo(img.getHeight()); 
        
        int maxTextureSize = 4096;
        
        if(width > maxTextureSize){
        	width = maxTextureSize;
        }
        
        if(height > maxTextureSize){
        	height = maxTextureSize;
        }
        
        // Images with more than 8 bits per pixel and both sides up to 4096 are scaled with mode 2;
        // all others use mode 1.
        if(img.getColorModel().getPixelSize() > 8 && img.getWidth() < 4097 && img.getHeight() < 4097)
        {
        	texture = ImageScaler.scaleImageToSize(img,width,height,2);
        }else{
        	texture = ImageScaler.scaleImageToSize(img,width,height,1);
        }
        
        // Create a new texture object in memory and bind it
	    gl.glGenTextures(1, textureId, 0);
	    gl.glBindTexture(GL.GL_TEXTURE_2D, textureId[0]);
 
	    // Set wrapping and filtering
	    gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
	    gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);

        
        // Holds four bytes per texel, in R, G, B, A order.
        byte[] imgRGBA = new byte[texture.getHeight() * texture.getWidth() * 4];
               
        // height1 holds the texture width and width1 its height, so in the loops i runs over x and
        // j over y.
        int height1 = texture.getWidth();
        int width1 = texture.getHeight();

        // copy the pixels bottom-up as RGBA bytes
        for (int i = 0; i < height1; i++) {
            for (int j = 0; j < width1; j++) {
              
            	Color color = new Color(texture.getRGB(i, j),true);

                // Image row j is written to buffer row width1 - j - 1, so the image's top row
                // comes last. For example, in a 4x2 texture, pixel (1,0) lands at byte (2-0-1)*4*4
                // + 1*4 = 20.
                int equad = (width1 - j - 1) * height1 * 4;            
               
                imgRGBA[equad + i * 4] = (byte)color.getRed();
                imgRGBA[equad + i * 4 + 1] = (byte)color.getGreen();
                imgRGBA[equad + i * 4 + 2] = (byte)color.getBlue();
                imgRGBA[equad + i * 4 + 3] = (byte)color.getAlpha();
                
               
            }            
		}        
        
        // Uploads level 0 using the texture width (height1) and height (width1); the new texture
        // stays bound.
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, height1, width1, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.wrap(imgRGBA));
        
	    return textureId[0];
		
	}
	
	/**
	 * Follows the same steps as createTexture, but caps each side at 2048, always scales with mode
	 * 2, wraps with mirrored repeat and uploads every texel fully opaque.
	 */
	public static int createTextureLimited(GL gl,BufferedImage img) {
		// Create a texture object
        int[] textureId = new int[1];
        
     
        if(img == null){
        	return -1;
        }
        
        BufferedImage texture = null;
        
        int width = nextPowerOfTwo(img.getWidth()); 
        int height = nextPowerOfTwo(img.getHeight()); 
        
        int maxTextureSize = 2048;
        
        if(width > maxTextureSize){
        	width = maxTextureSize;
        }
        
        if(height > maxTextureSize){
        	height = maxTextureSize;
        }
            	
        texture = ImageScaler.scaleImageToSize(img,width,height,2);
        
        
        
        // Create a new texture object in memory and bind it
	    gl.glGenTextures(1, textureId, 0);
	    gl.glBindTexture(GL.GL_TEXTURE_2D, textureId[0]);
 
	    // Set wrapping and filtering
	    gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S,GL.GL_MIRRORED_REPEAT);
	    gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_MIRRORED_REPEAT);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
        gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);

        
        byte[] imgRGBA = new byte[texture.getHeight() * texture.getWidth() * 4];
               
        int height1 = texture.getWidth();
        int width1 = texture.getHeight();

        // copy the pixels bottom-up as RGBA bytes
        for (int i = 0; i < height1; i++) {
            for (int j = 0; j < width1; j++) {
              
            	Color color = new Color(texture.getRGB(i, j),true);

                int equad = (width1 - j - 1) * height1 * 4;            
               
                imgRGBA[equad + i * 4] = (byte)color.getRed();
                imgRGBA[equad + i * 4 + 1] = (byte)color.getGreen();
                imgRGBA[equad + i * 4 + 2] = (byte)color.getBlue();
                imgRGBA[equad + i * 4 + 3] = (byte)255; // full alpha
                
               
            }            
		}        
        
        gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, height1, width1, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, ByteBuffer.wrap(imgRGBA));
        
	    return textureId[0];
		
	}
	
	
	
	/**
	 * Returns the power of two nearest to fold, with ties going to the larger: 5 gives 4, 6 gives
	 * 8, 4 gives 4 and 1 gives 1. Values below 1 are returned unchanged.
	 */
	public static int nextPowerOfTwo(int fold){
		if(fold < 1) return fold;
		int pot = 1;

		do /* go to smallest power-of-two larger than 'fold' */
			pot *= 2;
		while(fold >= pot);

		// lower is the largest power of two not above fold; for example, fold 5 gives pot 8 and
		// lower 4.
		int lower = pot / 2;

		/* take the nearer of both powers, ties go to the larger one */
		if(pot - fold > fold - lower)
			return lower;
		return pot;
	}
	
	
	
	
	
	/**
	 * Only the first image stored for an alias is kept; later calls with the same alias only map
	 * the name to it.
	 */
	public static void addImage(String name, String alias, BufferedImage img) {
		if(images.get(alias) == null)
			images.put(alias, img);
		setAlias(name, alias);	
	}
	
	
	public static void setAlias(String name, String alias) {
		
		// A name that already has an alias is remapped only if the new alias has an image. Its
		// cached id is then dropped so getTexture resolves it again.
		if(aliases.get(name) != null) {
			if(images.get(alias) != null) {
				aliases.put(name, alias);
				textureIds.remove(name);
			}
			
		} else {
			// A name without an alias is mapped at once, even if no image exists yet for that
			// alias.
			aliases.remove(name);
			if(textureIds.get(name) != null)
				textureIds.remove(name);
			aliases.put(name, alias);
		}
	}
	
	
	/**
	 * Forgets every cached GL id but keeps images and aliases, so the next getTexture for a name
	 * uploads its image again.
	 */
	public static void clearCache() {
		
		textureIds.clear();
		loadedIds.clear();
	}
	

	
	
	/**
	 * Returns the GL id for name, or -1 if the name has no alias or its alias has no image. The gl
	 * context must be current, since glIsTexture and the upload run on it.
	 */
	public static int getTexture(GL gl, String name) {
		int result = -1;
		
		// check for bound textureid, if exist and valid return
		if(textureIds.get(name) != null) {
			
			result = ((Integer)textureIds.get(name));
			// A cached id is reused only while glIsTexture still reports a texture under it;
			// otherwise resolution falls through to the alias.
			if(gl.glIsTexture(result))
			{
				
				return result;
			}
				
		}
		
		// check for alias, if fails return
		if(aliases.get(name) == null) {
			return -1;
		}
		
					
		// Uploads the alias's image when no id is stored for the alias or the stored id is no
		// longer a texture.
		if(loadedIds.get(aliases.get(name)) == null || !gl.glIsTexture(((Integer)loadedIds.get(aliases.get(name))))){	
		
			Image imgageInstance = (Image) images.get(aliases.get(name));
			if(imgageInstance != null) {
			
			  // Redraws the image into a TYPE_INT_ARGB buffer so that any Image becomes a
			  // BufferedImage for createTextureLimited.
			  BufferedImage image = new BufferedImage(
				imgageInstance.getWidth(observer), imgageInstance.getHeight(observer),
				BufferedImage.TYPE_INT_ARGB);
	        
	      	      Graphics graphics = image.getGraphics();
	              graphics.drawImage(imgageInstance, 0, 0, null);
	              graphics.dispose();
	              
	
					result = createTextureLimited(gl,image);
				
					loadedIds.put(aliases.get(name), new Integer(result));
					textureIds.put(name, new Integer(result));
			} else {
				return -1;
			}
		} else {
				
				// Another name with the same alias has already uploaded the image, so this name
				// shares that id.
				result = ((Integer)loadedIds.get(aliases.get(name)));
				textureIds.put(name, new Integer(result));
		}
		return result;
	}

}
