/*
 * Builds extruded 3D text for a string and draws it with OpenGL display lists. The constructor
 * measures the outline and compiles two lists through createList, one at the given angle and one
 * turned a further 180 degrees. emitGlyphs fills each list: it tessellates the front and back
 * faces through tessellateFace and TessCallback, and adds side quads through drawOutline. draw
 * positions and scales the text, then calls the list chosen by angle, and dispose deletes the
 * lists. The GL and GLU objects passed in are kept and used by every call, so their context must
 * be current.
 */
package app.gl;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUtessellator;
import javax.vecmath.Vector3f;

public class TextLabel {
	private Font font;
	/**
	 * Extrusion distance along z: the front face sits at z = 0 and the back face at this z, and a
	 * value of 0 draws the front face only.
	 */
	private float depth = 0.5f;
	/**
	 * When true, faces are tessellated as boundary lines only and sides use line polygon mode;
	 * when false, both are filled. The flag is read while a list compiles, so a change affects
	 * only lists made afterwards.
	 */
	public boolean filled = false;
	private boolean useNormals = true; // Should normals be emitted.
	/**
	 * Maximum deviation allowed when curves are flattened into straight segments; smaller values
	 * give more vertices.
	 */
	private float flatness = 0.0001f;

	/**
	 * Scratch vectors reused by setFaceNormal, so computing each side normal allocates nothing.
	 */
	private Vector3f edgeA = new Vector3f(), edgeB = new Vector3f(), normal = new Vector3f();
	private Rectangle2D bounds;
	
	private String text;

	private GLU glu = null;
	private GL gl = null;
	
	/**
	 * Handle of the most recently created list; it is -1 before any list exists and after dispose.
	 */
	private int displayList;
	/**
	 * List handles in creation order, which callList indexes.
	 */
	private ArrayList displayLists;

	/**
	 * A null font throws NullPointerException before any GL call. bounds is taken from the outline
	 * of the whole string in font coordinates, unrotated and without the y flip used for drawing.
	 */
	public TextLabel( GL setGL, GLU setGLU, String str, float angle, Font font, float depth ) {
		
		displayList = -1;
		displayLists = new ArrayList();
		
		if (font == null)
			throw new NullPointerException("Can't use a null font to create a TextRenderer3D");
		this.font = font;
		this.depth = depth;
		
		text = str;

		this.gl = setGL;
		this.glu = setGLU;
		
		// Setup how big this text is
		FontRenderContext frc = new FontRenderContext(new AffineTransform(),true,true);
		GlyphVector glyphVector = font.createGlyphVector( frc, new StringCharacterIterator(str) );
		GeneralPath gp = (GeneralPath) glyphVector.getOutline();
		bounds = gp.getBounds2D();
		
		// The order matters: list index 0 is drawn at angle, and index 1 at angle + 180. callList
		// and draw depend on it.
		createList( str, angle );
		createList( str, angle + 180 );

	}
	
	public String getText() {
		return text;
	}

	
	/**
	 * Draws the text at the world point (x, y, z), scaled by scale, and afterwards undoes the
	 * matrix changes in reverse order. Only angles exactly 0, 90, 180 and 270 pick a list; any
	 * other angle still translates and scales but draws nothing. scale must be nonzero, because
	 * the undo step multiplies by 1/scale.
	 */
	public void draw( float x, float y, float z, float scale, float angle, boolean reallyRotate ) {

		float translateX = x;
		float translateY = y;
		float translateZ = z;
		
		// With reallyRotate the frame is turned first, so the translation is remapped to land on
		// the same world point. For angle 0, a 90 degree turn about x maps the local offset (x, z,
		// -y) back to world (x, y, z). The other three cases work the same way about x or y.
		if ( reallyRotate == true ) {
			if ( angle == 0 ) {
				gl.glRotated( 90, 1,0,0 );
				translateY = z;
				translateZ = -y;
			}
			if ( angle == 180 ) {
				gl.glRotated( -90, 1,0,0 );
				translateY = -z;
				translateZ = y;
			}
			if ( angle == 90 ) {
				gl.glRotated( -90, 0,1,0 );
				translateX = z;
				translateZ = -x;
			}
			if ( angle == 270 ) {
				gl.glRotated( 90, 0,1,0 );
				translateX = -z;
				translateZ = x;
			}
		}
		
		gl.glTranslatef( translateX, translateY, translateZ );
		
		gl.glScalef( scale, scale, scale );
		
		// Angles 0 and 90 use the list built at the constructor's angle, and 180 and 270 use the
		// list turned by 180 degrees.
		if ( angle == 0 )
			callList( 0 );
		if ( angle == 180 )
			callList( 1 );
		if ( angle == 90 )
			callList( 0 );
		if ( angle == 270 )
			callList( 1 );
		
		// Undoes the scale and then the translation, restoring the matrix before the closing
		// rotation is undone.
		gl.glScalef( 1.f / scale, 1.f / scale, 1.f / scale );
		
		gl.glTranslatef( - translateX, - translateY, - translateZ );
		
		if ( reallyRotate == true ) {

			if ( angle == 0 )
				gl.glRotated( -90, 1,0,0 );
			if ( angle == 180 )
				gl.glRotated( 90, 1,0,0 );
			if ( angle == 90 )
				gl.glRotated( 90, 0,1,0 );
			if ( angle == 270 )
				gl.glRotated( -90, 0,1,0 );
		}
		
	}

	/**
	 * Emits immediate-mode geometry for each glyph, so it must run inside glNewList and glEndList
	 * or while drawing. The outline is rotated by orientationAngle degrees and then flipped in y,
	 * because y grows downward in Java2D.
	 */
	public void emitGlyphs( String string, float orientationAngle ) {
		
		FontRenderContext frc = new FontRenderContext(new AffineTransform(),true,true);
		GlyphVector glyphVector = font.createGlyphVector( frc, new StringCharacterIterator(string) );

		int numGlyphs = glyphVector.getNumGlyphs();
		// Loop one glyph at a time.
		for( int i = 0; i < numGlyphs; ++ i ) {
			
			GeneralPath glyphPath = (GeneralPath) glyphVector.getGlyphOutline( i );
			
			// Area turns the glyph outline into closed contours for the path iterator to walk.
			Area myArea = new Area( glyphPath );
			
			PathIterator pathIterator;
			
			AffineTransform scaleTransform = AffineTransform.getScaleInstance( 1, -1 );
			scaleTransform.rotate( Math.toRadians( orientationAngle ) );
			
			// Front of the geometry
			{
				// A fresh iterator is taken for each pass, because walking one uses it up.
				pathIterator = myArea.getPathIterator( scaleTransform, flatness );
				if ( useNormals ) {
					// The front face lies at z = 0 and faces negative z.
					gl.glNormal3f(0.0f, 0.0f, -1.0f);
				}
				
				tessellateFace( glu, gl, pathIterator, filled, 0 );
			}
			
			// Back of the geometry and sides
			if ( depth != 0 ) {
				// The back face and the sides are skipped when depth is 0, since they would lie on
				// top of the front face.
				pathIterator = myArea.getPathIterator( scaleTransform, flatness );
				if ( useNormals ) {
					gl.glNormal3f(0.0f, 0.0f, 1.0f);
				}
				
				tessellateFace( glu, gl, pathIterator, filled, depth );


				// Emit sides
				pathIterator = myArea.getPathIterator( scaleTransform, flatness );
				drawOutline(gl, pathIterator, filled, depth);
			}
			
		}
		
	}
	
	/**
	 * Compiles the glyph geometry for str at angle into a new display list without drawing it. It
	 * records the handle in displayLists and displayList and returns that handle.
	 */
	public int createList( String str, float angle ) {
		
		int list = gl.glGenLists( 1 );
		gl.glNewList( list, GL.GL_COMPILE );
		emitGlyphs( str, angle );
		gl.glEndList();
		
		displayList = list;
		displayLists.add( list );
		
		return list;
		
	}
	
	/**
	 * which indexes displayLists: indexes 0 and 1 exist after construction, and a larger index
	 * throws IndexOutOfBoundsException.
	 */
	public void callList( int which ) {
		
		gl.glCallList( (Integer) displayLists.get( which ) );
		
	}
	
	/**
	 * Deletes every recorded list; the handles stay in displayLists.
	 */
	public void dispose() {
		
		Iterator<Integer> tmp = displayLists.listIterator();
		
		while ( tmp.hasNext() ) {
			int nextList = tmp.next();
			gl.glDeleteLists( nextList, 1 );
		}
		
		displayList = -1;
		
	}
	

	
	  public Rectangle2D getBounds() {
		  return bounds;
	  }

	// Emit the side quads of the glyph by walking its outline.
	private void drawOutline(GL gl, PathIterator pathIterator, boolean filled, float depth ) {
		
		// The flattened path holds only move, line and close segments. Each contour opens one
		// GL_QUADS batch at MOVETO and adds one quad per edge, from z = 0 to z = depth. It
		// finishes at SEG_CLOSE with the edge back to start. The polygon mode set here stays in
		// effect after the call returns.
		if (filled)
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
		else
			gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		
		float [] start = new float[3];
		float [] last = new float[3];
		float [] cur = new float[6];
		
		while ( pathIterator.isDone() == false ) {
			
			// currentSegment writes only x and y into cur[0] and cur[1]; cur[2] is set below.
			switch( pathIterator.currentSegment(cur) ) {
			
				case PathIterator.SEG_MOVETO:
					
					gl.glBegin(GL.GL_QUADS);
					
					last[0] = cur[0];
					last[1] = cur[1];
					start[0] = cur[0];
					start[1] = cur[1];
					break;

				case PathIterator.SEG_LINETO:
					if (useNormals ) {
						// The side normal is the cross product of the edge (dx, dy, 0) and the
						// extrusion (0, 0, depth). For dx = 1, dy = 0 and depth 0.5, this gives
						// (0, -0.5, 0), which normalizes to (0, -1, 0).
						float dx = last[0] - cur[0];
						float dy = last[1] - cur[1];
						setFaceNormal( gl, dx,dy,0.0f, 0.0f,0.0f,depth ) ;
					}
								
					// Vertex order is the near point and then the far point at the previous
					// position, followed by the far point and then the near point at the current
					// position, which forms one quad.
					last[2] = 0;
					gl.glVertex3fv( last , 0);
					last[2] = depth;
					gl.glVertex3fv( last , 0);
					cur[2] = depth;
					gl.glVertex3fv( cur , 0);
					cur[2] = 0;
					gl.glVertex3fv( cur , 0);
					
					if (useNormals ) {
						last[0] = cur[0];
						last[1] = cur[1];
					}
					break;

				case PathIterator.SEG_CLOSE:
					if (useNormals ) {
						float dx = last[0] - start[0];
						float dy = last[1] - start[1];
						setFaceNormal( gl, dx,dy,0.0f, 0.0f,0.0f,depth ) ;
					}
								
					last[2] = 0;
					gl.glVertex3fv( last , 0);
					last[2] = depth;
					gl.glVertex3fv( last , 0);
					start[2] = depth;
					gl.glVertex3fv( start , 0);
					start[2] = 0;
					gl.glVertex3fv( start , 0);

					gl.glEnd();

					break;

				default:
					// Curve segments cannot appear in a flattened path, so any other segment type
					// aborts.
					throw new RuntimeException("PathIterator segment not SEG_MOVETO, SEG_LINETO, SEG_CLOSE; Inappropriate font.");
			}
			
			pathIterator.next();
			
		}
		
	}
	
	/**
		Given two edge vectors, set the normal to their normalized cross product.
	*/
	private void setFaceNormal(GL gl, float x1, float y1, float z1, float x2, float y2, float z2) {
		
		// A zero-length edge gives a zero cross product, and normalizing it produces NaN
		// components.
		edgeA.set(x1, y1, z1);
		edgeB.set(x2, y2, z2);
		
		normal.cross(edgeA, edgeB);
		normal.normalize();
		gl.glNormal3f(normal.x, normal.y, normal.z);
		
	}
	
	
	/**
	 * Runs one GLU tessellation per face: the glyph contours go in, and TessCallback emits the
	 * resulting primitives as GL calls. Every vertex is given z = depth.
	 */
	private void tessellateFace(GLU glu, GL gl, PathIterator pathIterator, boolean filled, double depth) {
		
		TessCallback callback = new TessCallback( this, gl );
		GLUtessellator tobj = glu.gluNewTess();
		glu.gluTessCallback(tobj, GLU.GLU_TESS_VERTEX,    callback);
		glu.gluTessCallback(tobj, GLU.GLU_TESS_BEGIN,     callback);
		glu.gluTessCallback(tobj, GLU.GLU_TESS_END,       callback);
		glu.gluTessCallback(tobj, GLU.GLU_TESS_ERROR,     callback);
		glu.gluTessCallback(tobj, GLU.GLU_TESS_COMBINE,   callback);

		// All faces use the normal (0, 0, -1), so contour orientation is judged the same way for
		// the front face and the back face.
		glu.gluTessNormal(tobj, 0.0, 0.0, -1.0);

		// Java2D even-odd maps to GLU odd winding and non-zero maps to non-zero, so a hole such as
		// the inside of an o stays empty.
		if (pathIterator.getWindingRule() == PathIterator.WIND_EVEN_ODD)
			glu.gluTessProperty(tobj, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_ODD);
		else
			glu.gluTessProperty(tobj, GLU.GLU_TESS_WINDING_RULE, GLU.GLU_TESS_WINDING_NONZERO);

		if (filled)
			glu.gluTessProperty(tobj, GLU.GLU_TESS_BOUNDARY_ONLY, GLU.GLU_TRUE);
		else
			glu.gluTessProperty(tobj, GLU.GLU_TESS_BOUNDARY_ONLY, GLU.GLU_FALSE);
		
		glu.gluTessBeginPolygon(tobj, null);
		
		
		while ( pathIterator.isDone() == false ) {
			
			// A new array is made for each vertex because the tessellator keeps the reference
			// until gluTessEndPolygon. cur[2] is set before currentSegment, which leaves it
			// untouched.
			double cur[] = new double[3];
			cur[2] = depth;
			
			switch( pathIterator.currentSegment(cur) ) {
			
				case PathIterator.SEG_MOVETO:
					glu.gluTessBeginContour(tobj);
					glu.gluTessVertex(tobj, cur, 0, cur);
					break;

				case PathIterator.SEG_LINETO:
					glu.gluTessVertex(tobj, cur, 0, cur);
					break;

				case PathIterator.SEG_CLOSE:
					glu.gluTessEndContour(tobj);
					break;
				
			}
			
			pathIterator.next();
			
		}
		
		// Ending the polygon emits the tessellated geometry, and the tessellator is then freed.
		glu.gluTessEndPolygon(tobj);
		glu.gluDeleteTess(tobj);
		
	}

}
