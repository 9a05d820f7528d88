/*
 * Draws a georeferenced image as a textured surface in the 3D scene. It uses either a flat quad
 * spanning the image's world extent or a renderer built from an attached raster grid or mesh.
 * setImageAndBounds, setTextureSource and setGridSource fill the inherited bounds extent, whose z
 * range follows elevationOffset. draw3D builds the renderer and the GL texture lazily on first
 * use, and draws a pick pass instead of the textured pass when part is not -1. setElevation must
 * come before drawing, because draw3D, settingsChanged and dispose read the dialog without a null
 * check.
 */
package app.profile;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.Map3DDialog;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import geometry.TextBlock;
import geometry.TriangleNormals;
import geometry.Transform3D;
import geometry.WorldInfo;

public class ElevationRaster extends ViewObject {
	private BufferedImage image;
	/**
	 * Renderer built by updatePickTarget from gridSource or textureSource; null means draw3D
	 * rebuilds it on its next call while a source is attached.
	 */
	private ContourRenderer shader = null;
	private boolean visible=false;
	private float[] materialColor = { 1.0f, 1.0f, 1.0f, 1.0f };
	boolean enabled=true;
	private float elevationOffset=0f;
	private Map3DDialog elevation;
	int pickIndex=-9999;
	private RasterGrid textureSource=null;
	private Mesh gridSource=null;
	
	private WorldInfo geoBounds;

	/**
	 * One-element holder for the GL texture name; -1 means draw3D uploads image as a new texture
	 * on its next call.
	 */
	int[] textureId=new int[1];
	/**
	 * Texture-coordinate index returned by addTextureCoords; it stays -1 on the
	 * AppSettings.confirmExit path, and then draw3D skips setTextureIndex.
	 */
	int sourceTarget=-1;
	
	/// Create an elevation map.
	public ElevationRaster(String name) {
		super();
		type=Defaults.TYPE_IMAGE;
		this.name = name;
		textureId[0]=-1;
		}

	@Override
	public void updateOffset() {
		// Dropping the texture id makes the next draw3D upload the image again.
		textureId[0]=-1;
	}
	
	/// Set the image and bounds (world coordinates of image origin and extent).
	/// Sets the extent as well.
	public void setImageAndBounds(BufferedImage image, WorldInfo geoBounds) {
		this.image = image;
		this.geoBounds = geoBounds;
		// The origin is the top-left corner, so origin.y becomes maxY and corner.y becomes minY:
		// origin (100, 500) and corner (300, 200) give x 100..300 and y 200..500.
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
		// The flat image spans one unit below the offset up to the offset, e.g. offset 10 gives z
		// 9..10.
		bounds.m20 = elevationOffset-1.0f;
		bounds.m21 = elevationOffset;
		}
	
	public JPopupMenu createPopupMenu() {
		JPopupMenu m= new JPopupMenu("- Hoehenraster-Karte -");
		m.setLightWeightPopupEnabled(false);
		return m;
		
		}
	
	/**
	 * When both sources are set, the texture source is handled last, so its renderer replaces the
	 * mesh's. With AppSettings.confirmExit set, only the renderer is built; otherwise texture
	 * coordinates for geoBounds are also added and their index is kept in sourceTarget.
	 */
	private void updatePickTarget() {
		if(gridSource!=null) {
			if(AppSettings.confirmExit) {
				shader = gridSource.createRenderer();
			}
			else {
				shader = gridSource.createRenderer();
				sourceTarget = gridSource.addTextureCoords(geoBounds, shader);
			}
		}
		if(textureSource!=null) {
			if(AppSettings.confirmExit) {
				shader = textureSource.buildMesh();
			}
			else { 
				shader = textureSource.buildMesh();
				sourceTarget = textureSource.addTextureCoords(geoBounds);
			}
		}
	}
	
	@Override
	public void reset() {
		// Releasing buffers and clearing the grid's mesh makes draw3D rebuild both through
		// updatePickTarget.
		if(shader!=null) shader.releaseBuffers();
		shader = null;
		if(textureSource!=null)textureSource.clearMesh();
	}
	
	/// Callback from the elevation panel: move the extent to the new elevation.
	@Override
	public void settingsChanged() {
		// Without a fixed height, the z range is shifted by the change in offset and keeps its
		// thickness: 9..10 at offset 10 becomes 24..25 at offset 25. With a fixed height, it is
		// reset to the new offset plus or minus one.
		if(elevation.isFixedHeight()==false) {
			bounds.m20 = bounds.m20-elevationOffset;
			bounds.m21 = bounds.m21-elevationOffset;
			elevationOffset = elevation.getHeightValue();
			bounds.m20 = bounds.m20+elevationOffset;
			bounds.m21 = bounds.m21+elevationOffset;
		}
		else {
			elevationOffset = elevation.getHeightValue();
			bounds.m20 = elevationOffset-1.0f;
			bounds.m21 = elevationOffset+1.0f;
		}
		AppSettings.hardwareKey.refreshAll();
	}
	
	@Override
	public void dispose() {
		elevation.dispose();
	}
	
	@Override
	public JPopupMenu getPopupMenu(Component c) {
		return createPopupMenu();
	}

	
    @Override
	public void draw3D(GL gl, GLU glu, int part, double scalefactor, boolean selectAll) {
    	// Inactive objects are drawn only when selectAll asks for everything.
    	if(!active && !selectAll) return;
    	int blockIndex=0;
    	if((textureSource!=null||gridSource!=null)&&shader==null) {
    		updatePickTarget();
    	}
    	// A part other than -1 is the pick pass. It registers a TextBlock indexed by the block
    	// count plus 1000 (three blocks give 1003), applies that index's pick colour, draws with
    	// the pick shader and returns before any texturing.
    	if(shader!=null && part!=-1) {
    		blockIndex=textBlocks.size()+1000;
    		TextBlock tb=new TextBlock(blockIndex,"2D view -> 3D view: "+getName(),this);
    		textBlocks.add(tb);
    		ListRenderer.applyPickColor(gl,glu,blockIndex);
    		shader.draw(gl, glu, "pickShader");
    		return;
    	}
        if(textureId[0]==-1) textureId[0]=TextureLoader.createTexture(gl, image );
        // Transparency applies only to the normal pass: alpha is 1 minus transparency (0.3 gives
        // 0.7), and depth writes stop so surfaces behind stay visible.
        if(elevation.getTransparency()>0.0f&&part==-1) {
        	gl.glEnable(GL.GL_BLEND);
        	gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
        	materialColor[3] = 1.0f-elevation.getTransparency();
        	gl.glDepthMask(false);
        }
        else
        	materialColor[3] = 1.0f;
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT_AND_DIFFUSE, materialColor,0);
		gl.glShadeModel(GL.GL_FLAT);
		gl.glPolygonMode(GL.GL_FRONT_AND_BACK,GL.GL_FILL);
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBindTexture(GL.GL_TEXTURE_2D, textureId[0]);
        if(part==-1) gl.glUseProgram(0);
        // The uniforms give the image's lower-left corner shifted by AppSettings.offsetX/offsetY
        // and the reciprocal width and height, e.g. a width of 200 gives deltax 0.005.
        if(AppSettings.confirmExit&&part==-1) {
        	// map the image onto the surface through the texture shader
        	gl.glUseProgram(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"));
			double originX=geoBounds.getOrigin().x;
			double originY=geoBounds.getCorner().y;
			double width=geoBounds.getCorner().x-geoBounds.originX;
			double height=geoBounds.originY-geoBounds.getCorner().y;
			float dx = new Double(1.0/width).floatValue();
			float dy = new Double(1.0/height).floatValue();
			gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "theTex"),0);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "xminImage"),(float)(originX-AppSettings.offsetX));
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "yminImage"),(float)(originY-AppSettings.offsetY));
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "deltax"),dx);
			gl.glUniform1f(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,glu,"textureMapShader"), "deltay"),dy);	

        }
        // The translate is undone after drawing, so the modelview matrix is left as found.
        if(textureSource!=null||gridSource!=null) {
        	gl.glTranslatef(0, 0,elevationOffset);
        	if(sourceTarget!=-1) shader.setTextureIndex(sourceTarget);
        	shader.draw(gl, glu, "textureMapShader");
        	gl.glTranslatef(0f, 0f, (float)(-elevationOffset));
        }
        else {
        	// On the pick pass the quad is registered and coloured like the renderer path, but it
        	// is still drawn textured.
        	if(part!=-1) {
        		blockIndex=textBlocks.size()+1000;
        		TextBlock tb=new TextBlock(blockIndex,"2D view -> 3D view: "+getName(),this);
        		textBlocks.add(tb);
        		ListRenderer.applyPickColor(gl,glu,blockIndex);
        	}
        	// Corners run top-left, bottom-left, bottom-right, top-right with texture coordinates
        	// (0,1), (0,0), (1,0), (1,1), so the image's first texture row lies at corner.y; the
        	// normal comes from the first three corners.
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
	    // Restores texture, blending, depth writes and program, which the transparent and shader
	    // branches may have changed.
	    gl.glDisable(GL.GL_TEXTURE_2D);
	    gl.glDisable(GL.GL_BLEND);
    	gl.glDepthMask(true);
    	if(AppSettings.confirmExit)gl.glUseProgram(0); 
    }

	@Override
	public BufferedImage getImage() {
		return image;
	}

	@Override
	public float getTransparency() {
		return elevation.getTransparency();
	}

	@Override
	public WorldInfo getWorldInfo() {
		return geoBounds;
	}

	@Override
	/// Forget the texture id so that it is rebuilt.
	public void invalidate() {
		textureId[0]=-1;
	}

	/// Set the visibility flag.
	public void setVisible(boolean f) {
		visible=f;
	}
	
	/// Set the offset from the ground grid.
	public void setElevationOffset(float f) {
		// Replaces any source's z range with the offset plus or minus one.
		elevationOffset=f;
	    bounds.m20 = elevationOffset-1.0f;
	    bounds.m21 = elevationOffset+1.0f;
	}
	
	public void setElevation(Map3DDialog d) {
		elevation=d; 
		elevation.setOwner(this);
	}


	/// Set the texture source.
	public void setTextureSource(RasterGrid textureSource1) {
		// Only the extent is taken from the grid, with its z range raised by the current offset;
		// an already built renderer is kept until reset clears it.
		textureSource=textureSource1;
		Transform3D t=textureSource.getExtent();
		bounds.m00 = t.m00;
		bounds.m01  = t.m01;
		bounds.m10 = t.m10;
		bounds.m11 = t.m11;
		bounds.m20  = t.m20+elevationOffset;
		bounds.m21 = t.m21+elevationOffset;
	}
	
	/// Set the grid source.
	public void setGridSource(Mesh gridSource1) {
		gridSource=gridSource1;
		Transform3D tf=gridSource.getBounds();
		bounds.m00 = tf.m00;
		bounds.m01  = tf.m01;
		bounds.m10 = tf.m10;
		bounds.m11 = tf.m11;
		bounds.m20  = tf.m20+elevationOffset;
		bounds.m21 = tf.m21+elevationOffset;
	}	

}
