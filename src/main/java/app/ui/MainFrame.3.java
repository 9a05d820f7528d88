package app.ui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;
import app.profile.BoxElement;
import app.profile.ProfileView;
import app.profile.ViewObject;
import app.contour.Mesh;
import app.contour.RasterGrid;
import app.drawing.MainSplitPane;
import geometry.GeometryUtil;
import geometry.Transform3D;
import mesh.TriangleSplitter;

public final class MainFrame extends JFrame 
implements ComponentListener,
	MouseListener {


	final Vector objects;
	

	JMenuItem sectionMenuItem, contourMenuItem;

	private Vector faults;


	final MainSplitPane boreholePanel;
	private final JFrame boreholeFrame;
	boolean decoupled=false;
	JMenuItem exitItem;
	private JMenuItem clippingItem=null;
	private JMenuItem clearItem=null;
	private JMenuItem settingsItem;
	JMenuItem horizontalSectionItem=null;


	/**
	 * Each unit is first clipped against the common base grid for its name, keeping triangles
	 * above it, then clipped against the grid for its unit name, keeping triangles below it, so
	 * the second pass works on the output of the first.
	 */
	public void clipUnits(Vector units) {
		boolean units2Grid=true;
		boolean bottom2Grid=true;
		if(units2Grid) {
			//collect the distinct names of all units
			Vector names=new Vector();
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getName();
				if (n==null) continue;
				boolean add=true;
				for (int k1=0; k1<names.size(); k1++) {
					// Names are compared ignoring case, so the first spelling seen becomes the
					// key; a unit whose name differs only in case is not found by the exact-key
					// lookup below.
					if (n.compareToIgnoreCase((String)names.get(k1))==0) add=false;
				}
				if (add==true) names.add(n);
			}
			//collect the units for each gridName (list of grids and units for every gridName)
			Hashtable table=new Hashtable();
			for (int i=0; i<names.size(); i++) {
				String n=(String)names.get(i);
				Vector grids=new Vector();
				RasterGrid grid=computeCommonBase(n, true);
				grids.add(grid);
				table.put(n, grids);
			}
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getName();
				if (n==null) continue;
				// The table lookup is case-sensitive.
				Vector grids=(Vector)table.get(n);
				grids.add((BoxElement)units.get(i));
			}

			Enumeration enum1=table.elements();
			//compute cutting of every unit with its grid
			while (enum1.hasMoreElements()) {
				Vector gridsUnits=(Vector)enum1.nextElement();
				Vector vertices=new Vector();
				Vector labels=new Vector();

				RasterGrid gridZ=(RasterGrid)gridsUnits.get(0);
				Point3d[] verticesGrid=gridZ.buildGridTriangles();
				vertices.add(verticesGrid);
				Integer labelGrid=new Integer(0);
				Vector lab=new Vector();
				// One label per triangle, so the count is the vertex count divided by three.
				for (int i=0; i<verticesGrid.length/3; i++) lab.add(labelGrid);
				labels.add(lab);

				// Entry 0 of each group is the grid, so units start at index 1 and that index
				// becomes their label; label 0 is reserved for the grid triangles.
				for (int i =1; i<gridsUnits.size(); i++) {
					BoxElement box=(BoxElement)gridsUnits.get(i);
					// The index is set even when the unit has no mesh, so every unit in the group
					// carries its position in the group.
					box.setIndex(i);
					// A unit without a mesh adds no triangles; later it matches no label and is
					// reset to an empty vertex array.
					if (box.getMesh()==null) continue;
					vertices.add(box.getMesh().getVertices());
					Integer index=new Integer(i);
					Vector v=new Vector();
					for (int k1=0; k1<box.getMesh().getVertices().length/3; k1++) v.add(index);
					labels.add(v);
				}
				Mesh meshAll=null;
				// The grid triangles are always added first, so this test never fails here.
				if (vertices.size()>0) meshAll=TriangleSplitter.split(vertices, labels, -1, null, null);   //compute the intersection

				Point3d p=new Point3d();
				
				if (meshAll!=null) {
					int[] lab1=meshAll.getLabels();
					//compute new shape of every polygon to the computed intersection
					for (int i=1; i<gridsUnits.size(); i++) {
						BoxElement box=(BoxElement)gridsUnits.get(i);
						Vector v=new Vector();
						for (int k1=0; k1<lab1.length; k1++) {
							if (lab1[k1]==i) {
								//compute center of the triangle
								p.x=(meshAll.getVertices()[k1*3].x+meshAll.getVertices()[k1*3+1].x+meshAll.getVertices()[k1*3+2].x)/3.;
								p.y=(meshAll.getVertices()[k1*3].y+meshAll.getVertices()[k1*3+1].y+meshAll.getVertices()[k1*3+2].y)/3.;
								p.z=(meshAll.getVertices()[k1*3].z+meshAll.getVertices()[k1*3+1].z+meshAll.getVertices()[k1*3+2].z)/3.;
								//keep the triangle if its center lies above the grid z value
								double val1=gridZ.sampleAt((float)p.x, (float)p.y);
								// Grid samples of 1E32 or more mean no value, so triangles over
								// such cells are dropped rather than compared.
								if (val1<1E32 && val1<p.z) {
									v.add(meshAll.getVertices()[k1*3]);
									v.add(meshAll.getVertices()[k1*3+1]);
									v.add(meshAll.getVertices()[k1*3+2]);
								}
							}
						}
						
						Point3d[] vert=new Point3d[v.size()];
						for (int k1=0; k1<v.size(); k1++) vert[k1]=(Point3d)v.get(k1);
						// Every unit in a group is reset, including ones whose triangles were all
						// dropped; they end up with zero vertices.
						box.reset();
						box.setVertices(vert);
					}
				}
			}
		}

		//cut units against the grid bounding them from above
		if(bottom2Grid) {
			//collect the distinct unit names
			Vector names=new Vector();
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getUnitName();
				if (n==null) continue;
				boolean add=true;
				for (int k1=0; k1<names.size(); k1++) {
					if (n.compareToIgnoreCase((String)names.get(k1))==0) add=false;
				}
				if (add==true) names.add(n);
			}
			//collect the units for each gridName
			Hashtable table=new Hashtable();
			for (int i=0; i<names.size(); i++) {
				String n=(String)names.get(i);
				Vector grids=new Vector();
				RasterGrid grid=computeCommonBase(n, false);
				grids.add(grid);
				table.put(n, grids);
				grid.setGridName(n);
			}
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getUnitName();
				if (n==null) continue;
				Vector grids=(Vector)table.get(n);
				grids.add((BoxElement)units.get(i));
			}
			System.out.println("Anzahl der begrenzenden units nach oben = "+table.size());

			Enumeration enum1=table.elements();
			while (enum1.hasMoreElements()) {
				Vector gridsUnits=(Vector)enum1.nextElement();
				Vector vertices=new Vector();
				Vector labels=new Vector();

				RasterGrid gridZ=(RasterGrid)gridsUnits.get(0);
				Point3d[] verticesGrid=gridZ.createTriangleMesh().getVertices();
				vertices.add(verticesGrid);
				Integer labelGrid=new Integer(0);
				Vector lab=new Vector();
				for (int i=0; i<verticesGrid.length/3; i++) lab.add(labelGrid);
				labels.add(lab);

				for (int i =1; i<gridsUnits.size(); i++) {
					BoxElement box=(BoxElement)gridsUnits.get(i);
					box.setIndex(i);
					if (box.getMesh()==null) continue;
					vertices.add(box.getMesh().getVertices());
					Integer index=new Integer(i);
					Vector v=new Vector();
					for (int k1=0; k1<box.getMesh().getVertices().length/3; k1++) v.add(index);
					labels.add(v);
				}
				Mesh meshAll=null;
				if (vertices.size()>0) meshAll=TriangleSplitter.split(vertices, labels, -1, null, null);   //compute the intersection

				Point3d p=new Point3d();
				
				if (meshAll!=null) {
					int[] lab1=meshAll.getLabels();
					Vector v4Grid=new Vector();
					for (int k1=0; k1<lab1.length; k1++) {
						// Only triangles from a unit are collected here, not grid triangles.
						if (lab1[k1]!=0) {
							v4Grid.add(meshAll.getVertices()[k1*3]);
							v4Grid.add(meshAll.getVertices()[k1*3+1]);
							v4Grid.add(meshAll.getVertices()[k1*3+2]);
						}
					}
					Point3d[] vert4Grid=new Point3d[v4Grid.size()];
					for (int k1=0; k1<v4Grid.size(); k1++) vert4Grid[k1]=(Point3d)v4Grid.get(k1);
					
					//compute new shape of every polygon to the computed intersection
					for (int i=1; i<gridsUnits.size(); i++) {
						BoxElement box=(BoxElement)gridsUnits.get(i);
						Vector v=new Vector();
						for (int k1=0; k1<lab1.length; k1++) {
							if (lab1[k1]==i) {
								//compute center of the triangle
								p.x=(meshAll.getVertices()[k1*3].x+meshAll.getVertices()[k1*3+1].x+meshAll.getVertices()[k1*3+2].x)/3.;
								p.y=(meshAll.getVertices()[k1*3].y+meshAll.getVertices()[k1*3+1].y+meshAll.getVertices()[k1*3+2].y)/3.;
								p.z=(meshAll.getVertices()[k1*3].z+meshAll.getVertices()[k1*3+1].z+meshAll.getVertices()[k1*3+2].z)/3.;
								//keep the triangle if its center lies below the grid z value
								double val1=gridZ.sampleAt((float)p.x, (float)p.y);
								// Mirror of the first pass: here a triangle survives only when its
								// centre lies under the grid surface.
								if (val1<1E32 && val1>p.z) {
									v.add(meshAll.getVertices()[k1*3]);
									v.add(meshAll.getVertices()[k1*3+1]);
									v.add(meshAll.getVertices()[k1*3+2]);
								}
							}
						}
						Point3d[] vert=new Point3d[v.size()];
						for (int k1=0; k1<v.size(); k1++) vert[k1]=(Point3d)v.get(k1);
						box.reset();
						box.setVertices(vert);
					}
				}
			}
		}
	}

	/**
	 * The bounds matrix supplies a rectangle: m00 and m01 are the x limits, m10 and m11 the y
	 * limits. The rim is closed by repeating the first corner.
	 */
	private void applyBounds(Transform3D bounds) {

		if (bounds != null) {
			Vector sections=new Vector();
			Vector rim = new Vector();
			rim.add(new Point2D.Double(bounds.m00, bounds.m10));
			rim.add(new Point2D.Double(bounds.m00, bounds.m11));
			rim.add(new Point2D.Double(bounds.m01, bounds.m11));
			rim.add(new Point2D.Double(bounds.m01, bounds.m10));
			rim.add(new Point2D.Double(bounds.m00, bounds.m10));
			Vector rims = new Vector();
			rims.add(rim);
			Area viewbox = GeometryUtil.toArea(rims);
			ViewObject o;
			for (int i=0; i<objects.size(); i++) {
				o=(ViewObject)objects.get(i);
				if(o instanceof ProfileView) {
					((ProfileView)o).splitByArea(sections, rims, viewbox);
				}
			}
			faults=new Vector();
			for(int i=0; i<objects.size();i++) {
				o=(ViewObject)objects.get(i);
				if (o instanceof ProfileView) {
					ProfileView m=(ProfileView)o;

					faults.add(m);

					removeFromLogView(m);
					if (m.isFocused()) removeFromMap(m);
					removeFromCurves(m);
					removeObject(m);
					// Removing the object shifts the following entries down, so the index is
					// stepped back to avoid skipping one.
					i--;
				}
			}
			ProfileView m;
			for (int i=0; i<sections.size(); i++) {
				m=(ProfileView)sections.get(i);
				addModelObject(m);
			}
		}
		// Refresh and rescale run even without bounds.
		refreshAll();
		scaleAll(0);
	}

	public void componentHidden(ComponentEvent e) {
		// While the borehole frame is attached, it follows this frame: hidden with it and
		// repositioned on move, resize or show.
		if (boreholeFrame.isVisible()) {
			if (!decoupled) boreholeFrame.setVisible(false);
		}
	}
	
	public void componentMoved(ComponentEvent e) {
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	public void componentResized(ComponentEvent e) {
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	public void componentShown(ComponentEvent e) {
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	/**
	 * A scale of 0 is passed after bounds are applied.
	 */
	public final void scaleAll(double scale) {
		for (int i=0; i<objects.size(); i++) {
			ViewObject o=(ViewObject)objects.get(i);
			if (o instanceof ProfileView) {
				ProfileView m=(ProfileView)o;
				m.joinSegments(scale, "all");
			}
		}
	}
}
