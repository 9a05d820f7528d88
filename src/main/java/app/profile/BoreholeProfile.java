package app.profile;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.core.AppSettings;
import app.core.LogLayout;
import app.alvelia.AlveLiaDialog;
import geometry.Transform3D;

/**
 * Pr&auml;sentiert das Profil einer Bohrung im Darstellungsraum.
 */
public class BoreholeProfile extends ViewObject
{
  app.alvelia.BoreholeProfile borehole=null;
	private LogLayout options=new LogLayout();
	JMenuItem commentItem;
	AlveLiaDialog commentDialog;

  public BoreholeProfile(app.alvelia.BoreholeProfile borehole)
  {
    type = Defaults.BOREHOLE;
    this.borehole = borehole;
		commentDialog=new AlveLiaDialog();
		commentDialog.setView(this);
		super.name = this.borehole.getName();
    bounds2D.maxY = borehole.getMaxDepth();
    bounds2D.minY = 0;
    bounds2D.minX = 0;
    // A fixed width of 500 is used for the 2D extent; height runs to the borehole's maximum depth.
    bounds2D.maxX = 500;
  }

	/**
	 * Pr&auml;sentiert die Bohrung im Profildiagrammfenster.
	 * @param g Grafikkontext
	 * @param loc Positionierung im 2D-Darstellungsraum
	 */
  @Override
  public void paintSection( Graphics g, Point2D.Float loc )
  {
    Graphics2D gr2d = (Graphics2D) g;

    borehole.setScale((float) scale);
    borehole.drawProfile( gr2d, loc, scaleFactor, true ,colorMap,options);
  }

	/**
	 * Abfrage der Objektgr&ouml;&szlig;e.
	 * @return Dimension des Objekts in Pixel
	 */
  public Dimension getBoreholeSize()
  {
    return borehole.getSize();
  }


	/**
	 * Erzeugt den Dialog zur Kommentierung der Bohrung.
	 */
	@Override
	public void showSettings()
	{
		boolean result;
		// Flagged boreholes open the dialog read-only.
		if( isFlagged()==false) commentDialog.loadSettings(options);
		else commentDialog.loadReadOnlySettings(options);
		commentDialog.setLocationRelativeTo( AppSettings.mainFrame );
		commentDialog.setVisible(true);
		// Status is compared by reference with "OK"; a null settings object also cancels the
		// update.
		result=(commentDialog.getStatus() == "OK");
		result&=commentDialog.getSettings() != null;
		if( result == true ) settingsChanged();
	}


	/**
	 * &Uuml;bernimmt die Einstellungen aus dem Dialog und aktualisiert die Ansicht.
	 */
	@Override
	public void settingsChanged()
	{
		options=commentDialog.getSettings();
		if (super.visible) rebuild();
		// endUpdate is always called, but beginUpdate only runs through rebuild when the
		// object is visible.
		AppSettings.hardwareKey.refreshAll();
	}


	/**
	 * Aktualisiert die Ansicht.
	 */
	@Override
	public void rebuild()
	{
	  AppSettings.hardwareKey.refreshMap();
	}

	/**
	 * Abfrage der X-Position der Bohrung.
	 * @return X-Position der Bohrung
	 */
  public double getTopDepth()
  {
    // Despite its name this returns the borehole's X position.
    return borehole.getX();
  }
/**
 * Abfrage der Y-Position der Bohrung.
 */
  public double getBottomDepth()
  {
    // Despite its name this returns the borehole's Y position.
    return borehole.getY();
  }

/**
 * Abfrage der H&ouml;he der Bohrung.
 */
  public double getElevation()
  {
    return borehole.getAltitude();
  }

  public app.alvelia.BoreholeProfile getBorehole()
  {
    return borehole;
  }

	/**
	 * Abfrage der Position und Ausdehnung des Objekts.
	 * @return Positions-Infos des Objekts
	 */
	@Override
	public Transform3D getBounds()
	{
		return borehole.getBounds();
	}

	/**
	 * Pr&auml;sentiert das Objekt im dreidimensionalen Raum.
	 * @param gl  OpenGL-Kontext f&uuml;r das Rendering
	 * @param glu OpenGL-Utility-Kontext f&uuml;r das Rendering
	 * @param glname Name des Objekts f&uuml;r OpenGL
	 * @param alpha Transparenzwert
	 * @param showAll zeichnet auch unsichtbare Objekte
	 */
	@Override
	public void draw3D( GL gl, GLU glu, int glname, double alpha, boolean showAll)
	{
	  if( visible==false && showAll == false ) return;
		borehole.setColorProvider(colorMap);
		borehole.setLayout(options);
	  borehole.draw3D(gl, glu, glname, alpha);
	}

	/**
	 * Pr&uuml;ft ob die Bohrung markiert ist.
	 * @return True oder false
	 */
	public boolean isFlagged()
	{
		return borehole.modelProfile;
	}

	/**
	 * Setzt die Optionen, voxel.B. Spaltenbreite
	 * @param options Optionen eines Bohrprofils
	 */
	public void setOptions( LogLayout options )
	{
		this.options=options;
		commentDialog.loadSettings(this.options);
		if( super.visible==true ) rebuild();
	}

	/**
	 * Abfrage der Objektoptionen
	 * @return
	 */
	@Override
	public Object getData()
	{
		return options;
	}

	/**
	 * Erzeugt das Kontextmen&uuml;f&uuml;r die Bohrung.
	 * @return Kontextmen&uuml;
	 */
	@Override
	public final JPopupMenu getPopupMenu(Component panel)
	{
	  return buildPopupMenu();
	}

	/**
	 * Erzeugt das Kontextmen&uuml;f&uuml;r die Bohrung.
	 * @return Kontextmen&uuml;
	 */
	private JPopupMenu buildPopupMenu()
	{
	  JPopupMenu menu = new JPopupMenu( "- Bohr-Profil -" );
    menu.add( createMenuItem() );
	commentItem=new JMenuItem(AppSettings.translate("Kommentar aendern"));
	commentItem.addActionListener(new EditCommentAction(this));
    // The comment item is created every time but is added to the menu only when quality is 1.
    if( AppSettings.quality==1 ) menu.add( commentItem );
		menu.setLightWeightPopupEnabled(false);
		return menu;
	}
}
