package app.profile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Point4f;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.alvelia.BoreholeProfile;
import app.project.ProjectManager;
import app.shapes.ShapeTable;
import app.tables.ModelRegistry;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.SceneItem;
import geometry.Symbols;
import geometry.Vertex;
import voxel.VoxelViewObject;

public class ProfileView extends ViewObject {
	private boolean modified = false;
	private boolean autoRedraw = true;

	private JMenuItem menuItem;
	Vector markers, segments2, anchors;

    private Vector fillAreas = new Vector();
    private Vector bottomNames = new Vector();
    private Vector bottomData = new Vector();
    private ModelRegistry modelRegistry;
    private Vector colorAreas = new Vector();
    private Vector polylines = null;
    private Vector polylineNames = null;
    private boolean dirtyFlag = false;

    private Vector forwardRanges = new Vector();
    private Vector backwardRanges = new Vector();
    BufferedImage backgroundImage = null;
    private Vector elements = new Vector();
    private ViewObject activeLayer = null;
    
    private Vector sceneItems = new Vector();
    Vector points = new Vector();
    
    private Vector anchorPoints = new Vector();
  
    private Vector clipPoints = new Vector();
    private Vector leftMarks = new Vector();
    
    private Vector computedPoints = new Vector();
    private Vector pending = null;
    private boolean enabled = true;
    private CrossSectionLayout settings = new CrossSectionLayout();
    private Font labelFont = new Font("Daialog", Font.PLAIN, 12);

    // anchors3D holds pairs (unit or name, area), filledAreas holds pairs (area, name or unit)
    private void drawAreas(Graphics g, float unitsPerPixel, float vertRatio,
			   float x, float y, Vector anchors3D, Vector filledAreas, 
			   boolean downDir) {
	// The transform maps model units to pixels: for unitsPerPixel 2 and vertRatio 0.5, a model
	// width of 10 becomes 5 pixels and a model height of 10 becomes 20 pixels, and the origin
	// shifts down by bounds.top/vertRatio.
	if (g != null) {
	    Graphics2D g2d = (Graphics2D)g;
	    AffineTransform at = new AffineTransform();	
      	    at.translate(x, y+bounds.top/vertRatio);
	    at.scale( 1/unitsPerPixel, 1/vertRatio);
	    
	    if (anchors3D != null && anchors3D.size() > 0) {
		// Entries come in pairs, so an odd-sized vector would throw on the last get(i+1).
		for (int i = 0; i < anchors3D.size(); i+=2) {
		    Area a = (Area)anchors3D.get(i+1);
		    Area b;
		    if (downDir) {			
			UnitViewObject u = (UnitViewObject)anchors3D.get(i);
			if (!u.visible) continue;
			// The stored area is cloned before transforming so the model-space shape is kept for
			// the next repaint.
			b = (Area)a.clone();
			b.transform(at);
			String id = u.getName();
			Color c = colorProvider.toColor(ProjectManager.getActiveProject().getAttributeValue(id, settings.getSyntheticAttributeName()));
			// With && binding tighter than ||, translucency applies either when a shown background
			// image exists or whenever a voxel section was drawn underneath.
			if (backgroundImage != null && settings.showBackgroundImage || dirtyFlag) {
			    c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
			}
			g2d.setColor(c);
			// setPaint replaces the colour set just before, so a texture paint wins when textures
			// are on or strictLicense is set.
			if (settings.textureSynthetic || AppSettings.strictLicense)
			{
				g2d.setPaint(colorProvider.toPaint(ProjectManager.getActiveProject().getAttributeValue(id, settings.getSyntheticAttributeName())));
			}
		    } else {
			String id = (String)anchors3D.get(i);
			b = (Area)a.clone();
			b.transform(at);
			Color c = colorProvider.toColor(ProjectManager.getActiveProject().getAttributeValue(id, settings.getCorrelatedAttributeName()));

			if (backgroundImage != null && settings.showBackgroundImage || dirtyFlag) {
			    c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
			}
			g2d.setColor(c);

			if (settings.textureCorrelated || AppSettings.strictLicense)
			{
				g2d.setPaint(colorProvider.toPaint(ProjectManager.getActiveProject().getAttributeValue(id, settings.getCorrelatedAttributeName())));
			}
		    }
		    g2d.fill(b);
		}
		g2d.setColor(Color.black);	    
		// The paint is reset so later drawing in drawScene does not inherit the last texture.
		g2d.setPaint(null);
	    }
	    if (filledAreas.size() > 0) {
		for (int i = 0; i < filledAreas.size(); i+=2) {
		    Object lhs = filledAreas.get(i);
		    // A null area slot is skipped together with its name, keeping the pair alignment.
		    if (lhs == null) continue;
		    Area a2 = (Area)((Area)lhs).clone();
		    UnitViewObject u2 = null;
		    String filename;
		    String att;
		    if (filledAreas.get(i+1) instanceof String)
		    {
				filename = (String)filledAreas.get(i+1);
		    }
			else
			{
				u2 = (UnitViewObject)filledAreas.get(i+1);
				filename = u2.getName();
			}
		    if (downDir) {
				if (u2 != null && !u2.visible) continue;
				// A "-" attribute name means no section-specific attribute, so the globally
				// selected attribute is used instead.
				if (settings.getSyntheticAttributeName().compareTo("-") == 0)
				{
					att = ProjectManager.getActiveProject().getAttributeValue(filename, AppSettings.selectedAttribute);
				}
				else
				{
					att = ProjectManager.getActiveProject().getAttributeValue(filename, settings.getSyntheticAttributeName());
				}
		    } else {
				if (settings.getCorrelatedAttributeName().compareTo("-") == 0)
				{
					att = ProjectManager.getActiveProject().getAttributeValue(filename, AppSettings.selectedAttribute);
				}
				else
				{
					att = ProjectManager.getActiveProject().getAttributeValue(filename, settings.getCorrelatedAttributeName());
				}
		    }
		    a2.transform(at);
		    Color c = colorProvider.toColor(att);
		    // Unlike the first loop, these areas are not made translucent by dirtyFlag.
		    if (backgroundImage != null && settings.showBackgroundImage) {
			c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 150);
		    }
		    g2d.setColor(c);
		    if (settings.textureCorrelated || AppSettings.strictLicense)
		    {
				g2d.setPaint(colorProvider.toPaint(att));
		    }
		    
			g2d.fill(a2);
		}
	    }
	}
    }

    @Override
    public void drawScene(Graphics g, Point2D.Float origin)
    {
	Point2D.Float pos = new Point2D.Float(origin.x, origin.y);
	float x1 = origin.x;
	float y1 = origin.y;
		
	float y2 = pos.y;
	Graphics2D g2d = (Graphics2D)g;
	// dirtyFlag is reset each paint and set again only if a visible voxel model is drawn, which
	// then makes the unit areas translucent.
	dirtyFlag = false;
	g2d.setFont(labelFont);

	// voxel models cut by this section are drawn first, as background
	Vector restricted = AppSettings.getRestrictedObjects();
	for (int i = 0; i < restricted.size(); i++)
	{
	    ViewObject model = (ViewObject)restricted.get(i);
	    if (model instanceof VoxelViewObject && model.visible)
	    {
	    	dirtyFlag = true;
            ((VoxelViewObject)model).drawSectionProfile(g2d, getName(), x1, y1, bounds.top, unitsPerPixel, verticalRatio);
			Vector<Vector> vectors = ((VoxelViewObject)model).getSectionVectors(getName());
			boolean areBlocksVisible = false;
			g2d.setColor(Color.red);
			// areBlocksVisible is fixed at false, so the block outline loop is never entered.
			if (areBlocksVisible && vectors != null)
			{
				for (int j = 0; j < vectors.size() ; j++)
				{
					Vector<Vertex> vs = vectors.get(j);
					for (int k = 0; k < vs.size()-1; k ++)
					{
						Vertex v1 = vs.get(k);
						Vertex v2 = vs.get(k+1);
						g2d.drawLine((int)(x1 + v1.x/unitsPerPixel), (int)(y2 + bounds.top * verticalRatio/unitsPerPixel), (int)(x1 + v2.x/unitsPerPixel), (int)(y2 + bounds.top * verticalRatio/unitsPerPixel));
					}
				}
			}
	    }
	}
	
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	// The drawing order decides which area set lies on top: correlated areas first unless
	// frontBack is set, in which case synthetic areas are painted first.
	if (settings.frontBack == false)
	{
	    if (settings.showCorrelatedUnitAreas)
		drawAreas(g2d, (float)unitsPerPixel, (float)unitsPerPixel/verticalRatio, x1, y1, fillAreas, computedPoints, false);
	    if (settings.showSyntheticUnitAreas)
		drawAreas(g2d, (float)unitsPerPixel, (float)unitsPerPixel/verticalRatio, x1, y1, bottomData, bottomNames, true);
	}
	else
	{
	    if (settings.showSyntheticUnitAreas)
		{
		drawAreas(g2d, (float)unitsPerPixel, (float)unitsPerPixel/verticalRatio, x1, y1, bottomData, bottomNames, true);
		}
	    if (settings.showCorrelatedUnitAreas)
		{
		drawAreas(g2d, (float)unitsPerPixel, (float)unitsPerPixel/verticalRatio, x1, y1, fillAreas, computedPoints, false);
		}
	}
	if (AppSettings.quality2D == 1)
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	else
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	
	// colorAreas holds triples (color attribute, layer, area)
	if (colorAreas.size() > 0)
	{
	    AffineTransform  at = new AffineTransform();
	    at.translate(x1, y1+bounds.top/(unitsPerPixel/verticalRatio));
	    at.scale( 1.0/unitsPerPixel, 1.0/(unitsPerPixel/verticalRatio));
	    // Entries come in triples, and the colour is set before the visibility check, which is
	    // harmless because a hidden layer draws nothing.
	    for (int i = 0; i < colorAreas.size(); i+= 3)
	    {
		Color co = colorProvider.toColor((String)colorAreas.get(i));
		g2d.setColor(co);
		ShapeLayer layer = (ShapeLayer)colorAreas.get(i+1);
		if (!layer.visible) continue;
		Area a = (Area)((Area)colorAreas.get(i+2)).clone();
		a.transform(at);
		g2d.fill(a);
		g2d.setColor(Color.black);
		g2d.draw(a);
	    }
	}
	
	if (settings.show2DLogs)
	{
	    // anchorPoints must be at least as long as points, since both are read with the same
	    // index.
	    for (int i = 0; i < points.size(); i++)
	    {
		BoreholeProfile p = (BoreholeProfile)anchorPoints.get(i);
		Point2D.Double pos1 = (Point2D.Double)points.get(i);
		if ( p!= null)
		{
		    p.setScale((float)unitsPerPixel);
		    // correct the vertical location of the profile with the number of pixels from the
		    // top of the drawing area
		    if (activeLayer != null)
		    {
			// 1E33 is a sentinel meaning no terrain height; anything below 1E31 counts as a real
			// terrain value.
			float value = 1E33F;
			if (settings.connectLogsToDgm){
				if (activeLayer instanceof TinViewObject)
			    	value = (float)((TinViewObject)activeLayer).getTinData().getValueAt(pos1.x, pos1.y);
				if (activeLayer instanceof ContourGridView)
			    	value = (float) ((ContourGridView)activeLayer).getGridSource().getGrid().getValueAt(pos1.x, pos1.y);}
			if (value < 1E31F) // try value from DGM
			    pos.y = y2 + (float)(bounds.top - value)*verticalRatio/(float)unitsPerPixel;
			else
					// or else value from BoreholeProfile
			    pos.y = y2 + (float)(bounds.top - p.getAltitude())*verticalRatio/(float)unitsPerPixel;
		    }
		    else
				pos.y = y2 + (float)(bounds.top - p.getAltitude())*verticalRatio/(float)unitsPerPixel;
		    p.drawProfile(g2d, pos, verticalRatio, false, colorProvider, settings);
		}
		// Profiles between two neighbouring anchors are looked up at spacing settings.ratio along
		// the connecting line and placed by their offset p3.x from the current anchor.
		if (settings.ratio > 0 && i < points.size() - 1)
		{
			Point2D.Double pos2 = (Point2D.Double)points.get(i + 1);
			float distance = (float)settings.ratio;
			Vector lowProfiles = new Vector();
			Vector lowPoints = new Vector();
			AppSettings.hardwareKey.splitLine(new Line2D.Float((float)pos1.x, (float)pos1.y, (float)pos2.x, (float)pos2.y), distance, lowPoints,  lowProfiles);
	
			// draw the profiles found along the line between the two neighbours
			if (lowProfiles.size() > 0)
			{
			    Point2D.Float lowPos = new Point2D.Float();
					
			    for (int j = 0; j < lowProfiles.size(); j++)
			    {
				lowPos.x = pos.x;
				BoreholeProfile p2 = (BoreholeProfile)lowProfiles.get(j);
				Point2D.Double p3 = (Point2D.Double)lowPoints.get(j);
			
				if (p2 != null )
				{
				    p2.setScale((float)unitsPerPixel);
				    if (activeLayer != null)
				    {
					float value = 1E33F;
					if (settings.connectLogsToDgm){
					if (activeLayer instanceof TinViewObject)
					    value = (float)((TinViewObject)activeLayer).getTinData().getValueAt(pos1.x, pos1.y);
					if (activeLayer instanceof ContourGridView)
					    value = (float)((ContourGridView)activeLayer).getGridSource().getGrid().getValueAt(pos1.x, pos1.y);}
					if (value < 1E31F) // try value from DGM
					    lowPos.y = y2+ (float)(bounds.top - value)*verticalRatio/(float)unitsPerPixel;
					else
					// or else value from BoreholeProfile
					    lowPos.y = y2 + (float)(bounds.top - p2.getAltitude())*verticalRatio/(float)unitsPerPixel;
				    }
				    else
					lowPos.y = y2 + (float)(bounds.top - p2.getAltitude())*verticalRatio/(float)unitsPerPixel;

				    lowPos.x = (float)(pos.x  + p3.x/unitsPerPixel);
				    p2.drawProfile(g2d, lowPos, verticalRatio, false, colorProvider, settings);
				}
			    }
			}
		}
		if (i < points.size() - 1) // shift to next position for next profile if any
		{
		    Point2D.Double pos2 = (Point2D.Double)points.get(i + 1);
		    // The horizontal shift is the map distance between neighbouring anchors in pixels:
		    // anchors 30 and 40 units apart in x and y give 50 units, or 25 pixels at 2 units per
		    // pixel.
		    pos.x += (float)Math.sqrt((pos1.x - pos2.x)*(pos1.x - pos2.x) + (pos1.y - pos2.y)*(pos1.y - pos2.y))/(float)unitsPerPixel;
		}
	    }
	}

	if (forwardRanges.size() > 0)
	{
	    if (settings.showSyntheticLines)
	    {
		// elements must hold one view object per leftMarks entry at the same index.
		for (int i = 0; i < leftMarks.size(); i++)
		{
		    g2d.setColor(Color.BLACK);
		    if (ProjectManager.getActiveProject() != null)
		    {
			ViewObject elm = (ViewObject)elements.get(i);
			if (!elm.visible)
			    continue;
			// darker variant of the unit color
			Color c = colorProvider.toColor(ProjectManager.getActiveProject().getAttributeValue(elm.getName(), settings.getCorrelatedAttributeName()));
			// Each channel is darkened by 75 only if it is above 75, so values stay in 0..255: 200
			// becomes 125, while 60 stays 60.
			int r = c.getRed() > 75 ? c.getRed() - 75 : c.getRed();
			int green = c.getGreen() > 75 ? c.getGreen() - 75 : c.getGreen();
			int b = c.getBlue() > 75 ? c.getBlue() - 75 : c.getBlue();
			g2d.setColor(new Color(r, green, b));
		    }
		    Vector chunks = (Vector)leftMarks.get(i); // all markers in each chunk
		    for (int j = 0; j < chunks.size(); j++)
		    {
			Vector l = (Vector)chunks.get(j); // one chunk of markers
			for (int k = 0; k < l.size()-1; k++)
			{
			    Vertex v1 = (Vertex)l.get(k);
			    Vertex v2 = (Vertex)l.get(k+1);
			    g2d.drawLine((int)(x1 + v1.x/unitsPerPixel), (int)(y2 + (bounds.top - v1.z) * verticalRatio/unitsPerPixel), (int)(x1 + v2.x/unitsPerPixel), (int)(y2 + (bounds.top - v2.z) * verticalRatio/unitsPerPixel));
			    if (modified) Symbols.draw(g2d, (int)(x1 + v1.x/unitsPerPixel), (int)(y2 + (bounds.top - v1.z) * verticalRatio/unitsPerPixel), 9, Color.BLACK);
			}
		    }
		}
	    }
	    if (!AppSettings.isStandard){
	    	if (segments2 != null)
	    	{
	    		for(int i = 0; i < segments2.size(); i++){
		    		g2d.setColor(Color.RED);
	    			Point3d p1 = (Point3d)markers.get(i);
	    			Point3d p2 = (Point3d)anchors.get(i);
	    			// Anchors whose x is at least 1E32 are skipped, treating that as a no-position
	    			// marker.
	    			if(p2.x < 1E32) g2d.drawLine((int)(x1 + p2.x/unitsPerPixel), (int)(y2 + (bounds.top - p2.y) * verticalRatio/unitsPerPixel), (int)(x1 + p1.x/unitsPerPixel), (int)(y2 + (bounds.top - p1.y) * verticalRatio/unitsPerPixel));
	    		}
	    	}
	    }
	    // backwardRanges must hold the view object of each forwardRanges entry at the same index;
	    // objects of other types are drawn in blue, and UnitViewObject entries are skipped.
	    for (int i = 0; i < forwardRanges.size(); i++)
	    {
		g2d.setColor(Color.BLUE);
		ViewObject model2 = (ViewObject)backwardRanges.get(i);
			
		if (!(model2 instanceof UnitViewObject))
		{
		    	if (model2 instanceof BoxElement)
		    	{
					g2d.setColor(((BoxElement)model2).getColor());
					if (!model2.visible)
			    		continue;
		    	}				
		    	if (model2 instanceof ContourGridView)
		    	{
					g2d.setColor(((ContourGridView)model2).getLegendModel().color);
					if (!model2.visible)
			    		continue;
		    	}
			if (model2 instanceof TinViewObject)
		    {
			TinViewObject t = (TinViewObject)model2;
			g2d.setColor(t.getColor());
			if (!t.isEnabled() ||!model2.visible)
			    continue;
		    }
			Vector chunks = (Vector)forwardRanges.get(i);
			for (int j = 0; j < chunks.size(); j++)
			{
			    	Vector l = (Vector)chunks.get(j);
			    	for (int k = 0; k < l.size()-1; k++)
			    	{
						Vertex v1 = (Vertex)l.get(k);
						Vertex v2 = (Vertex)l.get(k+1);
						g2d.drawLine((int)(x1 + v1.x/unitsPerPixel), (int)(y2 + (bounds.top - v1.z) * verticalRatio/unitsPerPixel), (int)(x1 + v2.x/unitsPerPixel), (int)(y2 + (bounds.top - v2.z) * verticalRatio/unitsPerPixel));
					}
			}
		}
	    }
	    g2d.setColor(Color.black);
	}
	g2d.setColor(Color.black);
	if (settings.showSceneItems && sceneItems.size() > 0)
	{
	    for (int i = 0; i < sceneItems.size(); i++)
	    {
		SceneItem item = (SceneItem)sceneItems.get(i);
		// w holds the distance along the section, z the height
		Point4f position = item.getPosition();
		float px = position.w/(float)unitsPerPixel + x1;
		float py = y2 + ((float)bounds.top - position.z)*verticalRatio/(float)unitsPerPixel;
		if (item.getKind() == 0)
		{
		    Color c = Color.GRAY;
		    if (ProjectManager.getActiveProject() != null)
			c = colorProvider.toColor(ProjectManager.getActiveProject().getAttributeValue(item.getUnitName(), settings.getCorrelatedAttributeName()));
		    Symbols.draw(g2d, (int)px, (int)py, 7, c);
		}
		else if (item.getLabel().trim().compareTo("null") != 0)
		{
		    Symbols.draw(g2d, (int)px, (int)py, 1, Color.black);
		}
	    }
	}
    }

    private ActionListener createViewListener() {
	return new ProfileViewListener(this);
    }

    // writes the correlation lines as a GOCAD PLine group
    public final void savePLines() {
	rebuildProfileLines();
	// rebuildProfileLines must have filled polylines and polylineNames as parallel lists of equal
	// length, with each polylines entry a Point4d array.
	if (polylines.size() > 0) {
	    Vector filters = new Vector();
	    Vector extensions = new Vector();
	    filters.add(new String(AppSettings.translate("PLine   *.pl")));
	    extensions.add(new String("pl"));
	    // Vertex numbers are global across the whole group: vertexBase starts at 1 and grows by
	    // each line's length, so a second line after a 4-vertex line numbers its vertices from 5
	    // and its SEG records as 5-6, 6-7 and so on.
	    String fileName = FileDialogs.showSaveDialog(AppSettings.translate("Korrelationslinien als PLine speichern"), filters, extensions, AppSettings.hardwareKey);
	    if (fileName != null) {
		try {
		    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		    AppSettings.hardwareKey.setBusy(true);
		    writer.println("GOCAD HomogeneousGroup 1");
		    writer.println("HEADER {");
		    writer.println(new StringBuilder("name:").append(getName()).toString());
		    writer.println("}");
		    writer.println("TYPE PLine");
		    writer.println("BEGIN_MEMBERS");
		    // vertex numbers run on across all lines
		    int vertexBase = 1;
		    for (int i = 0; i < polylines.size(); i++) {
			writer.println("GOCAD PLine 1");
			writer.println("HEADER{");
			writer.print("     name:");
			writer.println(polylineNames.get(i));
			writer.println("}");
			writer.println("GEOLOGICAL_TYPE base");
			writer.print("GEOLOGICAL_FEATURE ");
			writer.println(polylineNames.get(i));
			writer.println("ILINE");
			Point4d[] line = (Point4d[])polylines.get(i);
			for (int j = 0; j < line.length; j++) {
			    writer.println(new StringBuilder("VRTX\t").append(j + vertexBase).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].x)).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].y)).append("\t")
				    .append(AppSettings.numberFormat.format(line[j].z)).toString());
			}
			// A line of n vertices gets n-1 SEG records joining consecutive vertex numbers; a
			// single-vertex line gets none.
			for (int j = 0; j < line.length - 1; j++) {
			    writer.println(new StringBuilder("SEG\t").append(j + vertexBase).append("\t").append(j + 1 + vertexBase)
				    .toString());
			}
			writer.println("END");
			// Must run after both the VRTX and SEG loops of this line, because both use the same
			// base.
			vertexBase += line.length;
		    }
		    writer.println("END_MEMBERS");
		    writer.println("END");
		    writer.flush();
		    writer.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    // Busy is cleared even when the dialog is cancelled or writing throws, since this runs
	    // after the try block; it is set only after the writer opens, so a failed open still
	    // reaches here.
	    AppSettings.hardwareKey.setBusy(false);
	} else {
	    JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Linien vorhanden"),
		    AppSettings.translate("PLine-Datei nicht erstellt"), 0);
	}
    }

    public void saveProfileShape() {
	ShapeTable table = null;
	// Correlated areas take precedence; synthetic areas are exported only when correlated areas
	// are hidden.
	if (settings.showCorrelatedUnitAreas) {
	    table = buildTable(true);
	} else if (settings.showSyntheticUnitAreas) {
	    table = buildTable(false);
	}
	if (table != null) {
	    Vector filters = new Vector();
	    Vector extensions = new Vector();
	    filters.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
	    extensions.add(new String("shp"));
	    String fileName = FileDialogs.showSaveDialog(AppSettings.translate("Profil als 3D SHP-Datei speichern"), filters, extensions, AppSettings.hardwareKey);
	    if (fileName != null) {
		String baseName = FileUtils.stripExtension(fileName);
		AppSettings.hardwareKey.setBusy(true);
		table.writeShapeFile(baseName);
		AppSettings.hardwareKey.setBusy(false);
	    }
	} else {
	    JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Schichten sichtbar"),
		    AppSettings.translate("Shape-Datei nicht erstellt"), 0);
	}
    }

    public void saveLineShape() {
	rebuildProfileLines();
	// When there are no lines this method does nothing and shows no message, unlike savePLines.
	if (polylines.size() > 0) {
	    ShapeTable table = buildNameTable(polylines, polylineNames);
	    if (table != null) {
		Vector filters = new Vector();
		Vector extensions = new Vector();
		filters.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
		extensions.add(new String("shp"));
		String fileName = FileDialogs.showSaveDialog(AppSettings.translate("Profil als 3D SHP-Datei speichern"), filters, extensions, AppSettings.hardwareKey);
		if (fileName != null) {
		    String baseName = FileUtils.stripExtension(fileName);
		    AppSettings.hardwareKey.setBusy(true);
		    table.writeLineShapeFile(baseName);
		    AppSettings.hardwareKey.setBusy(false);
		}
	    } else {
		JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Keine Schichten sichtbar"),
			AppSettings.translate("Shape-Datei nicht erstellt"), 0);
	    }
	}
    }

    private ActionListener createMenuListener() {
	return new ProfileMenuListener(this);
    }
}
