/*
 * Draws a georeferenced map image in 3D, either as a flat textured quad or draped over a renderer
 * built from a raster grid (setOverlay) or from a mesh held by a TinViewObject (setSourceHolder).
 * The loaded image and bounds are kept apart from a cropped copy: setBounds restores the originals
 * and cuts them to a clip extent, and settingsChanged reloads the image from the dialog and
 * reapplies that clip. getBounds re-attaches the holder's mesh when it has changed. writeXml
 * writes the image path, dialog settings and uncropped bounds as an IMAGEMAP element. draw3D,
 * dispose, getTransparency and writeXml read the dialog without a null check.
 */
package app.profile;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.MapCardDialog;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import geometry.FileUtils;
import geometry.TextBlock;
import geometry.TriangleNormals;
import geometry.Transform3D;
import geometry.WorldInfo;

public class RasterMap extends ViewObject {
	/**
	 * Image that is textured and returned; it may be a cropped copy made by setBounds, or null
	 * when the clip misses the map.
	 */
	private BufferedImage sourceImage;
	/**
	 * Uncropped image that setBounds restores from before cropping.
	 */
	private BufferedImage image;
	private float[] materialColor = { 1.0f, 1.0f, 1.0f, 1.0f };
	private ContourRenderer shader = null;
	private float elevationOffset=0f;
	private ContourGridView overlay=null;
	private RasterGrid textureSource=null;
	private Mesh gridSource=null;
	private TinViewObject sourceHolder=null;
	private JPopupMenu menu=null;
	private String fileName;
	private String label="NN";
	private MapCardDialog elevation;
	private WorldInfo geoBounds;
	/**
	 * Uncropped bounds; setBounds restores geoBounds from them and writeXml prefers them.
	 */
	private WorldInfo originalBounds=null;
	/**
	 * Texture-coordinate index from addTextureCoords; -1 means none, and draw3D then skips
	 * setTextureIndex.
	 */
	int pickIndex=-1;

	int[] textureId=new int[1];;
	
	/// Create a new map.
	public RasterMap(String name) {
		super();
		type=Defaults.TYPE_IMAGE;
		this.name = name;
		textureId[0]=-1;
		}

	/// Set the image.
	public void setImage(BufferedImage image) {
		sourceImage = image;
		this.image=sourceImage;
		}
	
	/// Set the image and bounds (world coordinates of image origin and extent).
	/// Sets the extent as well.
	public void setImageAndBounds(BufferedImage image, WorldInfo geoBounds) {
		sourceImage = image;
		this.image=sourceImage;
		this.geoBounds = geoBounds;
		// Both fields refer to the same uncropped bounds until setBounds replaces geoBounds with a
		// cropped one.
		originalBounds = this.geoBounds;
		Point2D.Double origin = this.geoBounds.getOrigin();
		Point2D.Double corner = this.geoBounds.getCorner();
		bounds2D.minX = origin.x;
		bounds2D.maxX = corner.x;
		bounds2D.minY = corner.y;
		bounds2D.maxY = origin.y;
		bounds.m00=bounds2D.minX;
		bounds.m01=bounds2D.maxX;
		bounds.m10=bounds2D.minY;
		bounds.m11=bounds2D.maxY;
		// The flat map gets a thin z range around zero, independent of elevationOffset.
		bounds.m20 = -0.1f;
		bounds.m21 = 0.1f;
		}
	
	
	@Override
	public JPopupMenu getPopupMenu(Component c) {
		return createPopupMenu();
		}
	
	/**
	 * A new menu is built on each request, and the latest one is kept in menu.
	 */
	private JPopupMenu createPopupMenu() {
		menu= new JPopupMenu("- Map -");
		menu.setBorderPainted(true);
		menu.add(createMenuItem());
		return menu;
		
		}
	
	// The settings item opens the map dialog for this map; its OK and Apply call settingsChanged.
	@Override
	public void showSettings() {
		if(elevation!=null) elevation.showLocked();
		}
	
	/**
	 * The texture source is handled last, so its renderer wins when both sources are set; without
	 * AppSettings.confirmExit, texture coordinates are added and their index is stored in
	 * pickIndex.
	 */
	private void updatePickTarget() {
		if(gridSource!=null) {
			if(AppSettings.confirmExit) {
				shader = gridSource.createRenderer();
			}
			else {
				shader = gridSource.createRenderer();
				pickIndex = gridSource.addTextureCoords(geoBounds, shader);
			}
		}
		if(textureSource!=null) {
			if(AppSettings.confirmExit) {
				shader = textureSource.buildMesh();
			}
			else { 
				shader = textureSource.buildMesh();
				pickIndex = textureSource.addTextureCoords(geoBounds);
			}
		}
	}
	
	@Override
	public void dispose() {
		elevation.dispose();
	}
	
    @Override
	public void draw3D(GL gl, GLU glu, int part, double scalefactor, boolean selectAll) {
    	if(!active && !selectAll) return;
    	int blockIndex=0;
    	if((textureSource!=null||gridSource!=null)&&shader==null) {
    		updatePickTarget();
    	}
    	// Pick pass: registers a TextBlock at block count plus 1000, applies its pick colour,
    	// draws with the pick shader and returns without texturing.
    	if(shader!=null && part!=-1) {
    		blockIndex=textBlocks.size()+1000;
    		TextBlock tb=new TextBlock(blockIndex,"Raster map: "+getName(),this);
    		textBlocks.add(tb);
    		ListRenderer.applyPickColor(gl,glu,blockIndex);
    		shader.draw(gl, glu, "pickShader");
    		return;
    	}
        // The texture comes from sourceImage, so after setBounds it holds the cropped copy once
        // rebuilt.
        if(textureId[0]==-1) textureId[0]=TextureLoader.createTexture(gl, sourceImage );
        // Alpha is 1 minus the 3D transparency (0.25 gives 0.75) with depth writes off; the else
        // branch disables blending explicitly.
        if(elevation.getTransparency3D()>0.0f&&part==-1) {
        	gl.glEnable(GL.GL_BLEND);
        	gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
        	materialColor[3] = 1.0f-elevation.getTransparency3D();
        	gl.glDepthMask(false);
        }
        else {
        	gl.glDisable(GL.GL_BLEND);
        	materialColor[3] = 1.0f;
        }
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, materialColor,0);
		gl.glShadeModel(GL.GL_FLAT);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK,GL.GL_FILL);
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBindTexture(GL.GL_TEXTURE_2D, textureId[0]);
        if(part==-1) gl.glUseProgram(0);
        // Uniforms are the image's lower-left corner minus the global offset and the reciprocal
        // extent, computed in double and then narrowed to float.
        if(AppSettings.confirmExit&&part==-1) {
        	// map the image onto the surface through the texture shader
        	gl.glUseProgram(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"));
			double originX=geoBounds.getOrigin().x;
			double originY=geoBounds.getCorner().y;
			double width=geoBounds.getCorner().x-geoBounds.originX;
			double height=geoBounds.originY-geoBounds.getCorner().y;
			double dx = 1.0/width;
			double dy = 1.0/height;
			gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "theTex"),0);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "xminImage"),(float)(originX-AppSettings.offsetX));
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "yminImage"),(float)(originY-AppSettings.offsetY));
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "deltax"),(float)(dx));
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "deltay"),(float)(dy));	

        }
        // The translate by elevationOffset is reversed afterwards so later objects see an
        // unchanged matrix.
        if(textureSource!=null||gridSource!=null) {
        	gl.glTranslatef(0, 0,elevationOffset);
        	if(pickIndex!=-1) shader.setTextureIndex(pickIndex);
        	shader.draw(gl, glu, "textureMapShader");
        	gl.glTranslatef(0f, 0f, (float)(-elevationOffset));
        }
        else {
        	if(part!=-1) {
        		blockIndex=textBlocks.size()+1000;
        		TextBlock tb=new TextBlock(blockIndex,"Raster map: "+getName(),this);
        		textBlocks.add(tb);
        		ListRenderer.applyPickColor(gl,glu,blockIndex);
        	}
        	// Corners go top-left, bottom-left, bottom-right, top-right with texture coordinates
        	// (0,1), (0,0), (1,0), (1,1); the normal comes from the first three.
        	gl.glBegin(GL.GL_QUADS);
        		Point3f p0=new Point3f(new Double(geoBounds.originX).floatValue(),new Double(geoBounds.originY).floatValue(), elevationOffset);
        		Point3f p1=new Point3f(new Double(geoBounds.originX).floatValue(),new Double(geoBounds.getCorner().y).floatValue(), elevationOffset);
        		Point3f p2=new Point3f(new Double(geoBounds.getCorner().x).floatValue(),new Double(geoBounds.getCorner().y).floatValue(), elevationOffset);
        		Vector3f normal=TriangleNormals.faceNormalFloat(p0, p1, p2);
        		gl.glNormal3f(normal.x,normal.y,normal.z);
            	gl.glTexCoord2f(0.0f, 1.0f);
            	SceneViewer.addVertex(gl,geoBounds.originX,geoBounds.originY, elevationOffset);
            	gl.glTexCoord2f(0.0f, 0.0f);
            	SceneViewer.addVertex(gl,geoBounds.originX,geoBounds.getCorner().y,elevationOffset);
            	gl.glTexCoord2f(1.0f, 0.0f);
            	SceneViewer.addVertex(gl,geoBounds.getCorner().x,geoBounds.getCorner().y,elevationOffset);
            	gl.glTexCoord2f(1.0f, 1.0f);
            	SceneViewer.addVertex(gl,geoBounds.getCorner().x,geoBounds.originY, elevationOffset);
        	gl.glEnd();
        }
	    // Resets texture, blend, depth-mask and program state changed above.
	    gl.glDisable(GL.GL_TEXTURE_2D);
	    gl.glDisable(GL.GL_BLEND);
    	gl.glDepthMask(true);
    	if(AppSettings.confirmExit)gl.glUseProgram(0); 
    }

	@Override
	public void paintSection(Graphics g, Point2D.Float p) {
	}

	/// Get the background image.
	@Override
	public BufferedImage getImage() {
		return sourceImage;
	}

	/// No pick target.
	@Override
	public Object getData() {
		return null;
	}
	
	/// Get the extent, clipped when a clip extent is set.
	@Override
	public Transform3D getBounds() {
		// When the holder now holds a different mesh from the one in use, reset and
		// setSourceHolder rebuild bounds and renderer for it; gridSource is only ever set from
		// sourceHolder, so the holder is non-null here.
		if(gridSource!=null&& gridSource!=sourceHolder.getTinData()) {
			reset();
			setSourceHolder(sourceHolder);
		}
		// With a clip extent, the x and y ranges come from viewBounds and the z range from bounds.
		if(viewBounds!=null&&bounds!=null) 
			return new Transform3D(viewBounds.m00,viewBounds.m10,bounds.m20,viewBounds.m01,viewBounds.m11,bounds.m21);
		// A minimum z at or above 1e32 counts as no extent, and null is returned.
		if(bounds.m20<1.0e32) return bounds;
		return null;
	}
	

	@Override
	public float getTransparency() {
		return elevation.getTransparency3D();
	}

	@Override
	public WorldInfo getWorldInfo() {
		return geoBounds;
	}

	@Override
	/// Restore the original image and bounds, then crop them to the given extent.
	public void setBounds(Transform3D extent) {
		// The first call captures the uncropped image and bounds; every call starts again from
		// them, so crops never accumulate.
		if(image==null) image = sourceImage;
		if(originalBounds==null) originalBounds=geoBounds;
		viewBounds=extent;
		sourceImage=image;
		geoBounds=originalBounds;
		// A null extent leaves the uncropped image in place.
		if(extent ==null) return;
	    Rectangle2D.Float r=new Rectangle2D.Float((float)extent.m00,(float)extent.m10,(float)(extent.m01-extent.m00),(float)(extent.m11-extent.m10));
	    Rectangle2D.Float r1=new Rectangle2D.Float();
		// The map rectangle runs from corner.y (bottom) up to origin.y (top).
		r1.setRect(geoBounds.getOrigin().x,geoBounds.getCorner().y,geoBounds.getCorner().x-geoBounds.getOrigin().x,geoBounds.getOrigin().y-geoBounds.getCorner().y);
		if(r1.intersects(r)) {
	    	r=(Rectangle2D.Float)r.createIntersection(r1);
	    	// Pixel size is world size divided by scale.
	    	BufferedImage image1=new BufferedImage((int)(r.width/geoBounds.scaleX),(int)(r.height/geoBounds.scaleY),BufferedImage.TYPE_INT_ARGB);
	    	AffineTransform at = new AffineTransform();
	    	// An identity transform, so the filter copies the subimage pixel for pixel into the
	    	// ARGB image.
	    	at.setToScale(1.0, 1.0); 
	    	AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
	    	// Rows count down from the top: map x 100..300, y 200..500, scale 1, clip x 150..250,
	    	// y 300..400 give sx 50, sy 500-400=100, width 100, height 100.
	    	int sx=(int)((r.x-r1.x)/geoBounds.scaleX);
	    	int sy=(int)((r1.y+r1.height-(r.y+r.height))/geoBounds.scaleY);
	    	int width=(int)(r.width/geoBounds.scaleX);
	    	int height=(int)(r.height/geoBounds.scaleY);
	    	java.lang.System.out.println("Subimage :"+sx+"  "+sy+" "+width+"  "+height);
	    	atOp.filter(sourceImage.getSubimage(sx, sy, width, height), image1);
	    	sourceImage=image1;
	    	// The new bounds start at the intersection's top-left, (150, 400) in that example,
	    	// with the copy's pixel size and the same scale.
	    	geoBounds = new WorldInfo(r.x,r.y+r.height,image1.getWidth(),image1.getHeight(),geoBounds.scaleX,geoBounds.scaleY);
		}
		else
			sourceImage=null;
	}
	

	@Override
	public void reset() {
		// Re-reads the mesh from the holder and takes its extent, z raised by elevationOffset,
		// before dropping the renderer so draw3D rebuilds it.
		if(gridSource!=null) { 
			gridSource=sourceHolder.getTinData();
			Transform3D t=gridSource.getBounds();
			bounds.m00=t.m00;
			bounds.m01 =t.m01;
			bounds.m10=t.m10;
			bounds.m11=t.m11;
			bounds.m20=t.m20+elevationOffset;
			bounds.m21=t.m21+elevationOffset;
		}
		if(shader!=null) shader.releaseBuffers();
		shader = null;
		if(textureSource!=null)textureSource.clearMesh();
		
	}

	
	/// Forget the texture id so that it is rebuilt.
	@Override
	public void invalidate() {
		textureId[0]=-1;
	}

	/// Write the image map.
	@Override
	public void writeXml(PrintWriter out) {
		// With URL encoding on and any of the debug, debugMode or encryptData flags set, the
		// exported path and the written URL both carry the ".GSI3DEncrypt" suffix, so the two stay
		// in step.
		if (AppSettings.useUrlEncoding && (AppSettings.isDebug || AppSettings.debugMode || encryptData) ) {
		  AppSettings.exportedPaths.add(fileName + ".GSI3DEncrypt");
		} else {
		  AppSettings.exportedPaths.add(fileName);
		}
		if(label!="NN") AppSettings.exportedPaths.add(label);
		if (AppSettings.useUrlEncoding) {
		  if (AppSettings.isDebug || AppSettings.debugMode || encryptData) { 
				out.print("<IMAGEMAP NAME=\""+FileUtils.escapeXml(getName())+"\" URL=\"" 
						    + "file://" + FileUtils.fileName(fileName) + ".GSI3DEncrypt"); 
		  } else {
				out.print("<IMAGEMAP NAME=\""+FileUtils.escapeXml(getName())+"\" URL=\"" 
						   + "file://" + FileUtils.fileName(fileName));
			} 
		} else {
				out.print("<IMAGEMAP NAME=\""+FileUtils.escapeXml(getName())+"\" URL=\"" 
						  + "file://" + fileName);
		}
		// Attributes come from the dialog; the body holds the uncropped bounds when they are
		// known, so a crop never changes the saved extent.
		out.println("\" TRANSPARENCY=\""+elevation.getTransparency()+"\" "+" TRANSPARENCY3D="
				+"\""+elevation.getTransparency3D()+"\""+"  ELEVATIONVALUE="+"\""+elevation.getElevation()
				+"\""+"  ELEVATIONREFERENCE="+"\""+elevation.getSelectedObjectName()+"\""+"> ");	
		(originalBounds!=null?originalBounds:geoBounds).writeXml(out);
		out.println("</IMAGEMAP>");	
		out.flush();
	}

	/// Set whether the elevation is fixed.
	public void setElevationVisible(boolean b) {
		if(elevation!=null)elevation.setFixedHeight(b);
		return;
	}
	
	/**
	 * Set the offset from the ground grid.
	 */
	public void setElevationOffset(float f) {
			// The new offset also goes to the dialog, and the z range becomes the offset plus or
			// minus one.
			elevationOffset=f;
		    bounds.m20 = elevationOffset-1.0f;
		    bounds.m21 = elevationOffset+1.0f;
		    if(elevation!= null)elevation.setElevation(f);
	}
	
	/// Set the elevation dialog.
	public void setElevation(MapCardDialog d) {
		elevation=d; 
		elevation.setTarget(this);
	}

	/**
	 * Takes the grid data from the overlay view, copies its x and y extent and raises its z range
	 * by the offset, then selects the overlay in the dialog; an existing renderer stays until
	 * reset.
	 */
	public void setOverlay(ContourGridView g) {
		overlay = g;
		textureSource=overlay.getGridData();
		Transform3D t=textureSource.getExtent();
		bounds.m00 = t.m00;
		bounds.m01  = t.m01;
		bounds.m10 = t.m10;
		bounds.m11 = t.m11;
		bounds.m20  = t.m20+elevationOffset;
		bounds.m21 = t.m21+elevationOffset;
		if(elevation!=null)elevation.selectObject(overlay);
		}
	
	/**
	 * The holder is kept so that getBounds and reset can fetch its current mesh again.
	 */
	public void setSourceHolder(TinViewObject t) {
		sourceHolder=t;
		this.gridSource=sourceHolder.getTinData();
		Transform3D tf=gridSource.getBounds();
		bounds.m00 = tf.m00;
		bounds.m01  = tf.m01;
		bounds.m10 = tf.m10;
		bounds.m11 = tf.m11;
		bounds.m20  = tf.m20+elevationOffset;
		bounds.m21 = tf.m21+elevationOffset;
		if(elevation!=null)elevation.selectObject(sourceHolder);
	}
	

	public void setFileName(java.lang.String filename1) {
		fileName=filename1;
	}	
	
	public void setLabel(java.lang.String fn1) {
		label=fn1;
	}
	

	
    @Override
	public void updateMenus() {
    	// The menu item is enabled only while unlocked; the toggle item is shown only when a
    	// legend entry exists.
    	if(locked!= true) { 
    		if(menuItem!= null) menuItem.setEnabled(true);
    	}
        else { 
        	if(menuItem!= null) menuItem.setEnabled(false); 
        }
        if(toggleItem!=null) {
        	if(legendEntry==null) {
        		 toggleItem.setVisible(false);
        	}
        	else  {
        		toggleItem.setVisible(true);
        	}
        }
        return;
     }

	
	@Override
	/// Callback from elevation panel.
	public void settingsChanged() {
			// Does nothing when the dialog has no image. Otherwise the image replaces both copies,
			// the clip is reapplied, and the offset moves the z range as in ElevationRaster: fixed
			// height at 5 gives z 4..6.
			if(elevation.getImage()!=null) { 
				setImage(elevation.getImage());
				if(viewBounds!=null) setBounds(viewBounds);
				if(elevation.isFixedHeight()!=true) {
					bounds.m20 = bounds.m20-elevationOffset;
					bounds.m21 = bounds.m21-elevationOffset;
					elevationOffset = elevation.getElevation();
					bounds.m20 = bounds.m20+elevationOffset;
					bounds.m21 = bounds.m21+elevationOffset;
				}
				else {
					elevationOffset = elevation.getElevation();
					bounds.m20 = elevationOffset-1.0f;
					bounds.m21 = elevationOffset+1.0f;
				}
				AppSettings.hardwareKey.refreshAll();
			}
			
	}



}
