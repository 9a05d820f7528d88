package app.profile;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.BackgroundFitDialog;
import app.dialogs.LayoutDialog;
import app.alvelia.BoreholeProfile;
import app.tables.UnitTable;
import geometry.DebugLog;
import geometry.GeometryUtil;
import geometry.SceneItem;
import geometry.Vertex;
import triangulation.PolyPoint;
import triangulation.Triangulation;

/**
 * Displays a cross-section projection (profile) as a geometry projection
 *
 */
 public class ProfileView extends ViewObject
{ 
	
	
	//------------------------------------------
	// parameters
	//------------------------------------------
	
	 private JMenuItem menuItem;
	 /**
	  * local raster store
	  */
	 private RasterGrid   rasterGrid = null;
	 /**
	  * sections of grouped units, keyed by group name
	  */
	 public Hashtable attributes = new Hashtable();
	 /**
	  * minimum value of the active grid, -1 if none
	  */
	 private float minValue = -1;
	 /**
	  * meshes of the layer objects
	  */
	 private Vector meshes = new Vector();
	 
	 private boolean autoRedraw = true;
	 
	BackgroundFitDialog configHolder = null;
	
	 private boolean drawEnabled = false;
	/**
	 * section segments of the layer objects
	 */
	 Vector segments2;
	/**
	 * source object of each segment
	 */
	 Vector boundaries;
	 
	 Vector markers;
	 
	 Vector anchors;
	 
	 private Vector  elementGroups = new Vector();
	 
	 private Vector  groupItems    = new Vector();
	 
	 private Vector  pending       = null;
	 
	 private boolean enabled  = true;
	 /**
	  * project through the full model instead of cutting the meshes directly
	  */
	 private boolean locked  = false;
	 /**
	  * sections of grouped unit objects, keyed by unit name
	  */
	 public  Hashtable imageTable = new Hashtable();
	 
	 private Vector bottomData   = new Vector();
	 //------------------------------------------
	 // controller dialogs
	 //------------------------------------------
	 private LayoutDialog  dataModel;
	 
	 private Vector        colorAreas = new Vector();
	 
	 int selectedIndex = -1;
	 /**
	  * related borehole profile
	  */
	 private BoreholeProfile activeHole = null;
	 
	 private Vector	anchorPoints = new Vector();
	 /**
	  * cross-check logs
	  */
	 private Vector handles     = new Vector();
	 
	 private Vector clipPoints = new Vector();
	 /**
	  * clip area : set by the active object
	  */
	 private Area clipArea = null;
	 
	 private Vector clipLines = null;
	 
	 private ViewObject clipSource = null;
	 
	 private CrossSectionLayout settings = new CrossSectionLayout();
	 
	 private Hashtable sectionTable = null;
	 /**
	  * section lines matching a unit name
	  */
	 private Vector matchedLines = new Vector();
	 
	 private Vector auxiliaryLines = new Vector();
	 /**
	  * sources of the matched section lines
	  */
	 private Vector matchedSources = new Vector();
	 /**
	  * section lines of all restricted objects
	  */
	 private Vector sectionLines = new Vector();
	 /**
	  * source object of each section line
	  */
	 private Vector sectionSources = new Vector();

	//------------------------------------------------------
	// item handling
	//------------------------------------------------------
	
	/**
	 * Cut the active and restricted objects along the given profile line
	 * @param line
	 */
	private void computeSections(Vector line) {
		// All section results are cleared before the null check on line, so calling with null
		// leaves an empty profile rather than stale sections. imageTable and attributes are
		// replaced rather than cleared, so any holder of the old tables keeps the previous
		// sections.
		sectionLines.removeAllElements();
		sectionSources.removeAllElements();
		matchedLines.removeAllElements();
		auxiliaryLines.removeAllElements();
		matchedSources.removeAllElements();
		segments2 = new Vector();
		boundaries = new Vector();
		markers = new Vector();
		anchors = new Vector();
		groupItems.removeAllElements();
		elementGroups.removeAllElements();
		imageTable = new Hashtable();
		attributes = new Hashtable();
		if(line==null) return;
		Vector lines = null;
		// minValue stays -1 unless the active object is a grid.
		minValue = -1;
		if(AppSettings.getActiveObject()!=null) {
			if(AppSettings.getActiveObject() instanceof MeshViewObject) {
				Vector input = new Vector();
				input.add(line);
				Mesh mesh = ((MeshViewObject)AppSettings.getActiveObject()).getMesh();
				if(mesh!=null) {
					// When locked, the mesh is projected through projectSection. Otherwise it is
					// cut directly along the line.
					if(locked) lines = mesh.projectSection(input, null);
					else lines = Mesh.cutSection(mesh.getFaces(), line, mesh.getNodes());
				}
			}
			if(AppSettings.getActiveObject() instanceof GridViewObject) {
				Vector input = new Vector();
				input.add(line);
				RasterGrid grid = ((GridViewObject)AppSettings.getActiveObject()).getGridSource().getGrid();
				lines = grid.projectSection(input, null);
				minValue = grid.getMinValue();
			}
		}
		// clipSource and clipLines are only replaced when the active object produced lines.
		// Otherwise the previous clip lines stay and line 376 rebuilds the clip area from them.
		if(lines!=null) {
			clipSource = AppSettings.getActiveObject();
			clipLines = lines;
		}
		meshes.removeAllElements();
		if(AppSettings.getRestrictedObjects()!=null) {
			for(int i=0; i<AppSettings.getRestrictedObjects().size(); i++) {
				ViewObject obj = null;
				if(AppSettings.getRestrictedObjects().get(i) instanceof UnitViewObject) {
					obj = (UnitViewObject) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof GridViewObject) {
					obj = (GridViewObject) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof MeshViewObject) {
					obj = (MeshViewObject) AppSettings.getRestrictedObjects().get(i);
				} else if(AppSettings.getRestrictedObjects().get(i) instanceof LayerViewObject) {
					obj = (LayerViewObject) AppSettings.getRestrictedObjects().get(i);
					Mesh mesh = ((LayerViewObject) AppSettings.getRestrictedObjects().get(i)).getMesh();
					meshes.add(mesh);
				}
				if(obj!=null) {
					Vector input = new Vector();
					input.add(line);
					if(obj instanceof MeshViewObject && ((MeshViewObject)obj).getMesh()!=null) {
						if(locked) {
							lines = ((MeshViewObject)obj).getMesh().projectSection(input, null);
							// In locked mode the projection result is added even if null or empty.
							// The cut branches only add non-empty results.
							sectionLines.add(lines);
							sectionSources.add(obj);
						} else {
							Vector cut = Mesh.cutSection(((MeshViewObject)obj).getMesh().getFaces(), line, ((MeshViewObject)obj).getMesh().getNodes());
							if(cut!=null && cut.size()>0) {
								sectionLines.add(cut);
								sectionSources.add(obj);
							}
						}
					}
					if(obj instanceof UnitViewObject) {
						UnitViewObject unit = (UnitViewObject) obj;
						// Ungrouped units contribute only their top section. Grouped units also
						// collect top and bottom lines into a SectionGroup keyed by unit name, so
						// several units with one name share a group.
						if(!UnitTable.getInstance().isGrouped(obj.getName())) {
							Mesh mesh = ((UnitViewObject)obj).getTopMesh();
							// The unit projection is also used when the unit has no top mesh, not
							// only when locked.
							if(mesh!=null && !locked) {
								Vector cut = Mesh.cutSection(mesh.getFaces(), line, mesh.getNodes());
								if(cut!=null && cut.size()>0) {
									sectionLines.add(cut);
									sectionSources.add(obj);
								}
							} else {
								lines = unit.projectSection(input, null, true);
								sectionLines.add(lines);
								sectionSources.add(obj);
							}
						} else {
							Mesh mesh = unit.getTopMesh();
							SectionGroup section = (SectionGroup) imageTable.get(unit.getName());
							if(section==null) {
								section = new SectionGroup(this, unit.getName());
								section.setUnit(unit);
								imageTable.put(unit.getName(), section);
							}
							if(mesh!=null && !locked) {
								Vector cut = Mesh.cutSection(mesh.getFaces(), line, mesh.getNodes());
								if(cut!=null && cut.size()>0) {
									section.addTopLines(cut);
									sectionLines.add(cut);
									sectionSources.add(unit);
								}
							} else {
								lines = unit.projectSection(input, null, true);
								section.addTopLines(lines);
								sectionLines.add(lines);
								sectionSources.add(unit);
							}
							Mesh baseMesh = unit.getBottomMesh();
							RasterGrid baseGrid = unit.getBottomGrid();
							if(baseMesh!=null && !locked) {
								Vector cut = Mesh.cutSection(baseMesh.getFaces(), line, baseMesh.getNodes());
								if(cut!=null && cut.size()>0) {
									section.addBottomLines(cut);
									sectionLines.add(cut);
									sectionSources.add(unit);
								}
							} else {
								// With neither a bottom mesh nor a bottom grid, lines keeps the
								// value from the previous assignment. That earlier value is then
								// added as the bottom section.
								if(baseMesh!=null) {
									lines = unit.projectSection(input, null, false);
								} else if(baseGrid!=null) {
									lines = baseGrid.projectSection(input, null);
								}
								section.addBottomLines(lines);
								sectionLines.add(lines);
								sectionSources.add(unit);
							}
						}
					}
					if(obj instanceof GridViewObject) {
						lines = ((GridViewObject)obj).getGridSource().getGrid().projectSection(input, null);
						sectionLines.add(lines);
						sectionSources.add(obj);
					}
					if(obj instanceof LayerViewObject) {
						Mesh mesh = ((LayerViewObject)obj).getMesh();
						if(mesh!=null) {
							if(locked) {
								lines = mesh.projectSection(input, null);
								sectionLines.add(lines);
								sectionSources.add(obj);
							} else {
								Vector cut = Mesh.cutSection(mesh.getFaces(), line, mesh.getNodes());
								if(cut!=null && cut.size()>0) {
									sectionLines.add(cut);
									sectionSources.add(obj);
								}
							}
							Mesh baseMesh = ((LayerViewObject)obj).getBaseMesh();
							Vector baseLines;
							if(locked) {
								// The base mesh is used without a null check, so a layer with a
								// top mesh but no base mesh fails here. baseLines is iterated
								// directly, so a null cut result also fails.
								baseLines = baseMesh.projectSection(input, null);
							} else {
								baseLines = Mesh.cutSection(baseMesh.getFaces(), line, baseMesh.getNodes());
							}
							for(int k=0; k<baseLines.size(); k++) {
								Vector segment = (Vector) baseLines.get(k);
								Vertex first = (Vertex) segment.get(0);
								// Segments whose first vertex lies deeper than their last are
								// reversed in place, so every entry added to segments2 runs from
								// lower to higher z. The markers and anchors added below stay
								// index-aligned with segments2 and boundaries: one entry each per
								// segment.
								Vertex last  = (Vertex) segment.get(segment.size()-1);
								// keep segments ordered by rising depth
								if(first.z>last.z) {
									GeometryUtil.invertOrientation(segment);
								}
								segments2.add(segment);
								// Marker and anchor start at the 1E33 sentinel, which lies outside
								// the z<1E32 range treated as valid elsewhere in this method.
								markers.add(new Point3d(1E33, -1E33, 0.0));
								anchors.add(new Point3d(1E33, 1E33, 0.0));
								boundaries.add(obj);
							}
						}
					}
				}
			}
		}
		// Control labels are matched to unit names ignoring case. For grouped labels, group mode 1
		// maps the label to its group name before the SectionGroup lookup. The name's own group
		// mode then decides whether the points count as top or bottom.
		if(UnitTable.getInstance()!=null) {
			Vector names = UnitTable.getInstance().getUnitNames();
			for(int i=0; i<names.size(); i++) {
				String name = (String) names.get(i);
				for(int j=0; j<controlLabels.size(); j++) {
					String label = (String) controlLabels.get(j);
					if(label.compareToIgnoreCase(name)==0) {
						String group = label;
						if(UnitTable.getInstance().isGrouped(label)) {
							if(UnitTable.getInstance().getGroupMode(label)==1) {
								group = UnitTable.getInstance().getGroupName(label);
							}
							SectionGroup section = (SectionGroup) attributes.get(group);
							if(section==null) {
								section = new SectionGroup(this, group);
								attributes.put(group, section);
							}
							if(UnitTable.getInstance().getGroupMode(name)==1) {
								section.addTopPoints(toProjectedPoints((Vector) controlPoints.get(j)));
							} else {
								section.addBottomPoints(toProjectedPoints((Vector) controlPoints.get(j)));
							}
						}
					}
				}
				// sectionLines and sectionSources are parallel lists, so index j pairs each
				// section with its source. The same holds for matchedLines and matchedSources.
				for(int j=0; j<sectionSources.size(); j++) {
					ViewObject obj = (ViewObject) sectionSources.get(j);
					if(obj!=null && obj.getName().compareToIgnoreCase(name)==0) {
						Vector found = (Vector) sectionLines.get(j);
						matchedLines.add(found);
						matchedSources.add(obj);
					}
				}
			}
		}
		// extend the vertical range by all valid section depths
		if(sectionLines.size()>0) {
			for(int i=0; i<sectionLines.size(); i++) {
				Vector group = (Vector) sectionLines.get(i);
				for(int j=0; j<group.size(); j++) {
					Vector segment = (Vector) group.get(j);
					for(int k=0; k<segment.size(); k++) {
						Vertex vertex = (Vertex) segment.get(k);
						// Vertices with z at or above 1E32 are sentinel values and must not widen
						// the range. Without this check a single 1E33 would push maxZ out of the
						// usable extent.
						if(vertex.z<1E32) {
							if(vertex.z>bounds.maxZ) bounds.maxZ = (float) vertex.z;
							if(vertex.z<bounds.minZ) bounds.minZ = (float) vertex.z;
						}
					}
				}
			}
		}
		// The extent is refreshed after the z range is widened, and before the clip area is
		// rebuilt.
		updateExtent();
		if(clipLines!=null) {
			clipArea = buildArea(clipLines, null, null, false);
		}
	}
	
	/**
	 * Split material areas and color areas into outlines, each preceded by its material
	 * @param materialAreas pairs of material and area
	 * @param colorAreas pairs of area and material
	 * @param output receives material and outline pairs
	 */
	private void collectAreaItems(Vector materialAreas,Vector colorAreas, Vector output) {
		Vector group = null;
		Object data = null;
		if(materialAreas==null) return;
		if(materialAreas.size()>0) {
			// separate areas of the entire list and associated color
			for(int z=0; z<materialAreas.size(); z+=2) {
				data = null;
				String material;
				if((materialAreas.get(z) instanceof String))
					material = (String) materialAreas.get(z);
				else {
					data = materialAreas.get(z);
					material = ((UnitViewObject)data).getName();
				}
				group = clipToSections((Area)materialAreas.get(z+1));
				if(group!=null) {
					for(int k=0; k<group.size(); k++) {
						// Each clipped outline is preceded by its material. A UnitViewObject is
						// written as the object itself, not as its name.
						if(data==null)  output.add(material); else output.add(data);
						output.add(group.get(k));
					}
				}
			}
		}
		// colorAreas is not checked for null, unlike materialAreas.
		if(colorAreas.size()>0) {
			// separate areas of the entire list and associated color
			for(int z=0; z<colorAreas.size(); z+=2) {
				if(colorAreas.get(z) == null) continue;
				Area area = (Area) colorAreas.get(z);
				data = null;
				String material;
				if((colorAreas.get(z+1) instanceof String))
					material = (String) colorAreas.get(z+1);
				else {
					data = colorAreas.get(z+1);
					material = ((UnitViewObject)data).getName();
				}
				group = clipToSections( area);
				if(group!=null) {
					for(int k=0; k<group.size(); k++) {
						if(data==null)  output.add(material); else output.add(data);
						output.add(group.get(k));
					}
				}
			}
		}
	}
	
	/**
	 * Triangulate an area and project its points onto the current plane
	 * @param area
	 * @return the triangulation, or null if it has no points
	 */
	private Triangulation toPolygon(Area area)  {
		Triangulation cut = GeometryUtil.triangulateArea(GeometryUtil.outlineOf(area),area);
		// extract connected points
		PolyPoint cutPoints[] = cut.getPoints();
		if(cutPoints.length==0) {
			System.out.println("empty polygon");
			return null;
		}
		Point3d cutItems[] = new Point3d[cutPoints.length];
		for(int i=0; i<cutItems.length; i++) {
			cutItems[i] = new Point3d(cutPoints[i].x,cutPoints[i].y,0.0);
		}
		// now project these points onto current plane
		Point4d transfers[] = projectPoints(cutItems);
		for(int i=0; i<cutPoints.length; i++) {
			cutPoints[i].x = transfers[i].x;
			cutPoints[i].y = transfers[i].y;
			cutPoints[i].z = transfers[i].z;
		}
		return cut;
	}
		
	/**
	 * change this object
	 */
	@Override
	public void edit() {
		// create dialog
		if(dataModel==null) {
			dataModel = new LayoutDialog();
		}
		// prepare temporary data storage
		dataModel.setSettings(settings );
		dataModel.setLocationRelativeTo(AppSettings.hardwareKey);
		dataModel.setLayoutListener(this);
		dataModel.showLayout();
		
		// are the new entries accepted ?
		if(dataModel.getResultName()=="OK") {
			// On acceptance the settings are taken from the dialog, then data is reloaded before
			// recalculating.
			if(dataModel.getSettings() !=null) {
				settings = dataModel.getSettings();
				loadFromSource();
				recalculate();
			}
		}
		
		
	}
	
	/**
	 * Returns a deep copy of the control points: each Point2D.Float is duplicated. It returns
	 * null, not an empty vector, when there are no control lines.
	 */
	public Vector copyPoints() {
		if(controlPoints.size()>0) {
			Vector info = new Vector();
			for(int i=0; i<controlPoints.size(); i++) {
				Vector line = (Vector) controlPoints.get(i);
				Vector fields = new Vector();
				for(int j=0; j<line.size(); j++) {
					Point2D.Float pt = (Point2D.Float) line.get(j);
					fields.add(new Point2D.Float(pt.x,pt.y));
				}
				info.add(fields);
			}
			return info;
		}
		return null;
	}
	
	/**
	 * The label vector is copied, but the label objects are shared. Returns null when there are no
	 * labels.
	 */
	public Vector copyNames() {
		if(controlLabels.size()>0) {
			Vector info = new Vector();
			for(int i=0; i<controlLabels.size(); i++) info.add(controlLabels.get(i));
			return info;
		}
		return null;
	}
	
	/**
	 * Cross-check the units in the provided elements with units in the currently active elements.
	 * @param missing report units missing in one of both profiles
	 * @param eleva report elevation differences
	 * @param elevations allowed elevation difference
	 * @param start first object index to check
	 */
	public void checkCrossings(boolean missing, boolean eleva, float elevations , int start) {
		handles.removeAllElements();
		// no alignment objects : all done
		if(AppSettings.getRestrictedObjects().size()<=1) return;
		Vector here = getPoints();
		Vector vector1 = new Vector();
		Vector  vector = new Vector();
		for(int j=start; j<AppSettings.getRestrictedObjects().size(); j++) {
			ViewObject   obj = (ViewObject) AppSettings.getRestrictedObjects().get(j);
			vector1.removeAllElements();
			vector.removeAllElements();
			if(obj instanceof ProfileView ) {
				ProfileView view = (ProfileView)obj;
				// skip if the same
				if(view!=this) {
					// Intersections are only computed when the x/y bounding rectangles of both
					// profiles overlap.
					if(new Rectangle2D.Float((float)bounds.minX,(float)bounds.minY,(float)(bounds.maxX-bounds.minX),(float)(bounds.maxY-bounds.minY)).intersects(new Rectangle2D.Float((float)view.bounds.minX,(float)view.bounds.minY,(float)(view.bounds.maxX-view.bounds.minX),(float)(view.bounds.maxY-view.bounds.minY)))) {
						// vector receives this profile's points crossing the other view. vector1
						// receives the other view's points crossing this one.
						view.addIntersectionPoints(here, vector);
						addIntersectionPoints(view.getPoints(), vector1);
					}
				}
				// The log is anchored at the first intersection found, taking vector first. A
				// single DebugLog per compared view is created lazily and added to handles.
				if(vector.size()>0 || vector1.size()>0) {
					Point2D.Float pt1;
					DebugLog log = null;
					if(vector.size()>0) pt1 = new Point2D.Float(((SceneItem) vector.get(0)).getPosition().x, ((SceneItem) vector.get(0)).getPosition().y); else pt1 = new Point2D.Float(((SceneItem) vector1.get(0)).getPosition().x, ((SceneItem) vector1.get(0)).getPosition().y);
					if(missing) {
						int count;
						SceneItem debugIcon;
						// A unit description found in vector but in no entry of vector1, ignoring
						// case, is reported as missing.
						for(int i=0; i<vector.size(); i++) {
							count=0;
							SceneItem icon = (SceneItem) vector.get(i);
							for(int k=0; k<vector1.size() ; k++) {
								debugIcon = (SceneItem) vector1.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) count++;
							}
							if(count<1) {
								if(log==null) {
									log = new DebugLog(pt1.x, pt1.y);
									handles.add(log);
									log.addLine("===============================================");
									log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
								}
								log.addLine("Schicht "+icon.getDescription()+" in "+this.getName()+" nicht vorhanden");
							}
						}
						for(int i=0; i<vector1.size(); i++) {
							count=0;
							SceneItem icon = (SceneItem) vector1.get(i);
							for(int k=0; k<vector.size() ; k++) {
								debugIcon = (SceneItem) vector.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) count++;
							}
							if(count<1) {
								if(log==null) {
									log = new DebugLog(pt1.x, pt1.y);
									handles.add(log);
									log.addLine("===============================================");
									log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
								}
								log.addLine("Schicht "+icon.getDescription()+" in "+view.getName()+" nicht vorhanden");
							}
						}
					}
					// compare elevations
					if(eleva) {
						for(int i=0; i<vector1.size(); i++) {
							SceneItem icon =(SceneItem) vector1.get(i);
							for(int k=0; k<vector.size(); k++) {
								SceneItem debugIcon = (SceneItem) vector.get(k);
								if(icon.getDescription().compareToIgnoreCase(debugIcon.getDescription())==0) {
									double d = icon.getScale()-debugIcon.getScale();
									// Only same-named intersection pairs are compared. The
									// difference in scale is reported when its absolute value
									// exceeds the allowed amount; for example 12.5 against 10.0
									// with an allowance of 2 reports 2.5.
									if(Math.abs(d)>elevations) {
										if(log==null) {
											log = new DebugLog(pt1.x, pt1.y);
											handles.add(log);
											log.addLine("===============================================");
											log.addLine("Cross-check "+this.getName()+"("+vector1.size()+")  -> "+view.getName()+"("+vector.size()+")");
										}
										log.addLine("elevation error :"+icon.getDescription()+" ->"+Math.abs(icon.getScale()-debugIcon.getScale()));
									}
								}
							}
						}						
					}
				}
			}
		}
	}
	
}
