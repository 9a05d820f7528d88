package app.profile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import app.contour.ContourLayer;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.GridLayout;
import app.core.LogLayout;
import app.dialogs.SectionDialog2;
import app.alvelia.BoreholeProfile;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import app.resources.ImageLoader;
import geometry.Bounds2D;
import geometry.FileUtils;
import geometry.Transform3D;
import geometry.TriangleNormals;
import geometry.WorldInfo;

/**
 * Pr&auml;sentiert ein Vertical Slice / Schnittfl&auml;che im dreidimensionalen
 * Darstellungsraum.
 */
public class VerticalSlice extends ViewObject
{
	private float[] materialColor = { 0.9f, 0.9f, 0.9f, 0 };
	private Transform3D sliceBounds = null;
	private RasterGrid palette = null;
	private Vector boreholeSamples = new Vector();
	/**
	 * A value of -1 marks the texture as not yet built; draw3D creates it from the current image
	 * on the next draw.
	 */
	private int textureId = -1;
	private LogLayout displayOptions = null;
	private BufferedImage image=null;
	private GridLayout data=null;
	private Vector samplePositions=new Vector();
	private SectionDialog2 sliceDialog;

	/**
	 * Erzeugt ein neues Vertical Slice.
	 * @param name Bezeichnung des Objekts
	 */
	public VerticalSlice(String name)
	{
		type = Defaults.VERTICAL_SLICE;
		this.name = name;
	}

	/**
	 * Erzeugt das Kontextmen&uuml;f&uuml;r ein Vertical Slice.
	 * @return Kontextmen&uuml;
	 */
	public JPopupMenu createPopupMenu()
	{
	  JMenuItem mi;
	  JPopupMenu menu = new JPopupMenu("- Hoehenraster-Karte -");
	  menu.setBorderPainted(true);
    menu.add(createMenuItem());
	  mi = new JMenuItem(AppSettings.translate("Bohrungen einblenden"));
    mi.addActionListener(new BoreholeDistanceAction(this));
    menu.add(mi);
    mi = new JMenuItem("Als Bild speichern");
    mi.addActionListener(new SaveImageAction(this));
    menu.add(mi);
    menu.addSeparator();
    menu.setLightWeightPopupEnabled(false);
    return menu;
	}

	/**
	 * &Ouml;ffnet den Einstellungsdialog f&uuml;r die Kolorierung.
	 */
	@Override
	public void showSettings()
	{
		sliceDialog.showExisting();
		// The result is compared by reference with the literal "OK", so a result string built at
		// runtime with the same text would not match.
		if( sliceDialog.getResult() == "OK" )
		{
			displayOptions = sliceDialog.getProject();
			Vector colors;
			// Without a palette no new image is rendered and the existing texture stays in place.
			if( palette !=null )
			{
				colors=new Vector();
				colors.add(sliceDialog.getStartColor());
				colors.add(sliceDialog.getMidColor());
				colors.add(sliceDialog.getHighColor());
				colors.add(sliceDialog.getEndColor());
				ContourLayer cLayer=new ContourLayer(colors,
						sliceDialog.getIntervalWidth(),
						0,
						sliceDialog.getContrast(),
						sliceDialog.isLogScale(), sliceDialog.getFirstLimit(),
						sliceDialog.getSecondLimit(),palette);
				image=cLayer.getImage();
				// Resetting the id forces draw3D to upload the newly rendered image as a texture
				// on the next frame.
				textureId=-1;//flag for invalid
			}
		}
		AppSettings.hardwareKey.redraw();
	}

	/**
	 * Erzeugt das Kontextmen&uuml;f&uuml;r ein Vertical Slice.
	 * @param component
	 * @return Kontextmen&uuml;
	 */
	@Override
	public JPopupMenu getPopupMenu(Component component)
	{
	  return createPopupMenu();
	}

	/**
	 * Zeichnet den Verlauf der Schnittfl&auml;che in der 2D-Ansicht.
	 * @param g wird von aussen &uuml;bergeben
	 * @param worldLoc Positionierung des Objekts im 2D/Weltkoordinatensystem
	 */
	@Override
	public void paint2D( Graphics g, Point2D.Double worldLoc )
	{
		double xll, yll;
		double xur, yur;

		xll = worldLoc.x;
		yll = worldLoc.y;
		// Both ends use the same world origin; each end point is shifted by it and divided by
		// scale, and y is flipped so that larger world y lands higher on screen.
		xur = xll;
		yur = yll;
		g.setColor( Color.black );
		g.drawLine( (int) ((sliceBounds.m00-xll) /  scale),
								(int) ((yll-sliceBounds.m10)  /  scale),
								(int) ((sliceBounds.m01-xur)  /  scale),
								(int) ((yur-sliceBounds.m11)  /  scale) );
	}

	/**
	 * Setzt den Wert der Textur des Objekts zur&uuml;ck.
	 */
	@Override
	public void invalidate()
	{
		textureId=-1;//flag for invalid
	}

	/**
	 * Pr&auml;sentiert das Vertical Slice im 3D-Darstellungsraum.
	 * @param gl  OpenGL-Kontext f&uuml;r das Rendering
	 * @param glu OpenGL-Utility-Kontext f&uuml;r das Rendering
	 * @param glname Name des Objekts f&uuml;r OpenGL
	 * @param alpha Transparenzwert
	 * @param showAll zeichnet auch unsichtbare Objekte
	 */
	@Override
	public void draw3D( GL gl, GLU glu, int glname, double alpha, boolean showAll)
	{
	 	Vector3f normal;
		if( visible==false && showAll == false ) return;
		// The texture is created lazily here, inside a live GL context, because showSettings and
		// invalidate run without one.
		if (textureId == -1) //no texture
		{
			textureId = TextureLoader.createTexture(gl, image);
		}
		if (glname != -1) gl.glLoadName(glname);
		// With transparency above zero, alpha is 1 minus transparency (0.25 gives 0.75) and depth
		// writes are turned off so surfaces behind still show through.
		if( sliceDialog.getTransparency() > 0 )
		{
			gl.glEnable(gl.GL_BLEND);
			gl.glBlendFunc(gl.GL_SRC_ALPHA,gl.GL_ONE_MINUS_SRC_ALPHA);
			materialColor[3] = 1.0f - sliceDialog.getTransparency();
			gl.glDepthMask(false);
		}
		else materialColor[3] = 1.0f;
		gl.glMaterialfv( gl.GL_FRONT_AND_BACK,  gl.GL_AMBIENT_AND_DIFFUSE,
											materialColor, 0 );
		gl.glShadeModel( gl.GL_FLAT );
		gl.glPolygonMode(  gl.GL_FRONT_AND_BACK,  gl.GL_FILL );
		gl.glEnable(  gl.GL_TEXTURE_2D );
		gl.glBindTexture( gl.GL_TEXTURE_2D, textureId );
		// shader load
		if (AppSettings.confirmExit)
		{
			int programId;
			programId = ShaderLoader.getShaderProgram(gl, glu, "textureSliceShader");
			gl.glUseProgram(programId);
			gl.glUniform1i(gl.glGetUniformLocation(ShaderLoader.getShaderProgram(gl,
				glu, "textureSliceShader"), "theTex"), 0);
		}
		// The quad runs from the lower edge (m20) to the upper edge (m21) at both horizontal ends;
		// texture u follows the slice length and v follows height.
		gl.glBegin(  gl.GL_QUADS );
		normal = TriangleNormals.faceNormalFloat(new Point3f(
			 (float)sliceBounds.m00,(float)sliceBounds.m10,(float)sliceBounds.m20),
			 new Point3f(
			 (float)sliceBounds.m00,(float)sliceBounds.m10,(float)sliceBounds.m21),
			 new Point3f(
			 (float)sliceBounds.m01,(float)sliceBounds.m11,(float)sliceBounds.m20));
		gl.glNormal3f( normal.x, normal.y, normal.z );
		gl.glTexCoord2f(0.0f, 0.0f);
		gl.glVertex3f( (float)sliceBounds.m00,
									 (float)sliceBounds.m10,
									 (float)sliceBounds.m20 );
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f( (float)sliceBounds.m00,
									 (float)sliceBounds.m10,
									 (float)sliceBounds.m21 );
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f( (float)sliceBounds.m01,
									 (float)sliceBounds.m11,
									 (float)sliceBounds.m21 );
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f( (float)sliceBounds.m01,
									 (float)sliceBounds.m11,
									 (float)sliceBounds.m20 );
		gl.glEnd();
		gl.glDisable( gl.GL_TEXTURE_2D );
		gl.glDisable( gl.GL_BLEND );
		// Blending and depth writes are reset every time, whichever branch ran above, so the next
		// object starts from default state.
		gl.glDepthMask(true);
		if (AppSettings.confirmExit) gl.glUseProgram(0);
	}

	/**
	 * Pr&auml;sentiert die Bohrungen im Profildiagrammfenster.
	 * @param g
	 * @param loc Positionierung im 2D-Darstellungsraum
	 */
	@Override
	public void paintSection(Graphics g,Point2D.Float loc0)
	{
		Graphics2D gr2d = (Graphics2D) g;
		Point2D.Float loc=new Point2D.Float(loc0.x,loc0.y);
		float yStart=loc.y;
		BoreholeProfile borehole;
		Point2D.Float smpPos;
		displayOptions=sliceDialog.getProject();
		// samplePositions and boreholeSamples are filled together by loadBoreholes and read
		// pairwise by the same index.
		for(int b=0;b<samplePositions.size();b++)
		{
			borehole=(BoreholeProfile)boreholeSamples.get(b);
			smpPos=(Point2D.Float)samplePositions.get(b);
			loc.x=loc0.x+smpPos.x/(float)this.scale;
			if (borehole != null)
			{
				borehole.setScale((float)this.scale);
				// Boreholes are placed vertically by their altitude below the slice top (m21),
				// scaled by scaleFactor and scale.
				loc.y=yStart+(float)(bounds.m21-borehole.getAltitude())*
					this.scaleFactor/(float)this.scale;
				borehole.drawProfile( gr2d, loc, this.scaleFactor, false,
					this.colorMap,displayOptions);
			}
		}
		// This disposes the Graphics object passed in by the caller, so the caller must not draw
		// with it afterwards.
		gr2d.dispose();
	}

	/**
	 * Ruft das erzeugte Bild des Verlaufs des Vertical Slices &uuml;ber das
	 * gesamte Projekt ab.
	 * @return Vertical Slice als Bild
	 */
	@Override
	public BufferedImage getImage()
	{
		return image;
	}

	/**
	 * Erzeugt ein projektweites Vertical Slice-Objekt.
	 * @return Vertical Slice
	 */
	public ProfileView createSliceObject()
	{
		ProfileView slice = new ProfileView(getName());
		slice.appendPoint(new Point2D.Double(sliceBounds.m00,
							sliceBounds.m10));
		slice.appendPoint(new Point2D.Double(sliceBounds.m01,
			sliceBounds.m11));
		String refFile = sliceDialog.getName();
		if( refFile != null )
		{
			BufferedImage img=null;
			String  ext = FileUtils.getExtension(refFile);
			// Any extension other than the five image types gets a generated four-colour legend
			// with limits 33 and 66 in place of a loaded file.
			if ((ext.compareToIgnoreCase("gif") != 0) &&
				(ext.compareToIgnoreCase("jpg") != 0) &&
				(ext.compareToIgnoreCase("png") != 0) &&
				(ext.compareToIgnoreCase("bmp") != 0) &&
				(ext.compareToIgnoreCase("tif") != 0))
			{//color ledgend as default
				Vector <Color> colorList=new Vector<Color>();
				colorList.add(Color.RED);
				colorList.add(Color.YELLOW);
				colorList.add(Color.GREEN);
				colorList.add(Color.BLUE);
				ContourLayer cLayer=new ContourLayer(colorList,
					1f,0,0,false,33,66,palette);
				img=cLayer.getImage();
			}
			else
			{//read image
				try
				{
					img=ImageLoader.loadBufferedImage(refFile);
				}catch(Exception e)
				{
					System.out.println(e);
				}
			}
			if(img!=null){
				// The background spans horizontal 0 to the slice's horizontal length, which is
				// sqrt(dx²+dy²) (3 by 4 gives 5), and vertically from m20 to m21.
				slice.setBackgroundImage(img,new Bounds2D(0, sliceBounds.m20,
					(float)Math.sqrt(
					(sliceBounds.m00-sliceBounds.m01)*(sliceBounds.m00-
					sliceBounds.m01)+
					(sliceBounds.m10-sliceBounds.m11)*(sliceBounds.m10-
					sliceBounds.m11)),
					sliceBounds.m21),refFile);
				slice.setImageSource(palette);
			}
			return slice;
		}
		else return null;
	}

	/**
	 * Liefert die Daten des Vertical Slices.
	 * @return Daten des Objekts Vertical Slice
	 */
	@Override
	public Object getData()
	{
		return data;
	}

	/**
	 * Liefert die Transparenz des Objekts Vertical Slice.
 	 * @return Transparenzwert des Objekts Vertical Slice
 	 */
	@Override
	public float getTransparency()
	{
		return sliceDialog.getTransparency();
	}

	/**
	 * Abfrage der Ausdehnung der Schnittfl&auml;che.
	 * @return Ausdehnung der Schnittfl&auml;che
	 */
	public Point2D.Float getSliceSize()
	{
		Point2D.Float size=new Point2D.Float();
		size.x=(float)Math.sqrt((bounds.m00-bounds.m01)*
			(bounds.m00-bounds.m01)+
			(bounds.m10-bounds.m11)*(bounds.m10-bounds.m11));
		size.y=(float)(bounds.m21-bounds.m20);
		return size;
	}

	/**
	 * Sucht Bohrungen innerhalb des maximalen Abstands zum Verlauf des
	 * Vertical Slices.
	 * @param distance maximaler Abstand
	 */
	void loadBoreholes(double distance)
	{
		// Both lists are cleared together so their indices stay paired.
		samplePositions.removeAllElements();
		boreholeSamples.removeAllElements();
		AppSettings.hardwareKey.collectProfileIntersections(
			new Line2D.Float(
			(float)sliceBounds.m00,(float)sliceBounds.m10,
			(float)sliceBounds.m01,(float)sliceBounds.m11),
			(float)distance,
			samplePositions,
			boreholeSamples);
	}

	/**
	 * Speichert die Verweise auf die Bilddateien des Vertical Slices in einem
	 * XML-Dokument.
	 * @param out PrintWriter des XML-Dokuments
	 */
	@Override
	public void writeXml(PrintWriter out)
	{
		AppSettings.exportedPaths.add(sliceDialog.getName());
		out.println("<VERTICALSLICE NAME=\""+FileUtils.escapeXml(getName())+"\">");
		out.print("<GEOREFERENCE XLL=\""+sliceBounds.m00);
		out.print("\" YLL=\""+sliceBounds.m10);
		out.print("\" ZLL=\""+sliceBounds.m20);
		out.print("\" ");
		out.print(" XUR=\""+sliceBounds.m01);
		out.print("\" YUR=\""+sliceBounds.m11);
		out.print("\" ZUR=\""+sliceBounds.m21);
		out.println("\" />");
		// With URL encoding on, only the file name is written rather than the full path.
		if( AppSettings.useUrlEncoding )
		  out.println("<VERTICALSLICEURL NAME=\"file://"+
			FileUtils.fileName(sliceDialog.getName())+"\" /> ");
		else out.println("<VERTICALSLICEURL NAME=\"file://"+
			sliceDialog.getName()+"\" /> ");
		out.println("</VERTICALSLICE>");
		out.flush();
		return;
	}

	/**
	 * Setzt Grenzen mit denen die Position und Ausdehnung des Vertical Slice im
	 * Darstellungsraum beschrieben werden kann.
	 * @param b Grenzrechteck f&uuml;r die Positionierung und Objektgr&ouml;&szlig;e
	 */
  public void setSliceBounds(Transform3D b)
  {
			sliceBounds = b;
      worldInfo = new WorldInfo( 0, 0, 1, 1, 1.0F, 1.0F );
      // The origin x is the smaller of the two end x values and origin y the larger of the two end
      // y values; scale holds the absolute extents.
      if( sliceBounds.m01 < sliceBounds.m00 )
					worldInfo.originX = sliceBounds.m01;
      else worldInfo.originX = sliceBounds.m00;
      if( sliceBounds.m11 < sliceBounds.m10 )
					worldInfo.originY = sliceBounds.m10;
      else worldInfo.originY = sliceBounds.m11;
      worldInfo.blocksHigh = 1;
      worldInfo.blocksWide = 1;
      worldInfo.scaleX = (float)Math.abs(
				sliceBounds.m01-sliceBounds.m00 );
      worldInfo.scaleY = (float)Math.abs(
				sliceBounds.m11-sliceBounds.m10 );
      bounds.m00 = (double) worldInfo.originX;
      bounds.m10 = worldInfo.getCorner().y;
      bounds.m20 = sliceBounds.m20;
      bounds.m01 = worldInfo.getCorner().x;
      bounds.m11 = (double) worldInfo.originY;
      bounds.m21 = sliceBounds.m21;
			Point2D.Float dim=getSliceSize();
      // The 2D extent width is the horizontal length of the slice; height runs from bottom (m20)
      // to top (m21).
      bounds2D.maxX = dim.x; // width
      bounds2D.minX = 0;
      bounds2D.minY = sliceBounds.m20;
      bounds2D.maxY = sliceBounds.m21;
		  return;
  }

	/**
	 * Setzt das angezeigte Bild &uuml;ber den Verlauf des Vertical Slice &uuml;ber
	 * das ganze Projekt.
	 * @param sliceImage Bild,das den Verlauf des Vertical Slices &uuml;ber
	 * das ganze Projekt zeigt
	 */
	public void setImage(BufferedImage sliceImage)
	{
		image=sliceImage;
	}

	@Override
	public void setData(Object dt)
	{
	}

	/**
	 * Setzt den Einstellungsdialog des Vertical Slices.
	 * @param dialog Einstellungsdialog
	 */
	public void setDialog(SectionDialog2 dialog)
	{
		sliceDialog=dialog;
	}

	/**
	 * Setzt die interne Farbpalette auf einen anderen Bezugsbereich.
	 * @param palette Neuer Wertebereich
	 */
	public void setPalette(RasterGrid palette)
	{
		this.palette = palette;
	}
}
