package app.profile;

import java.awt.Font;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.GradientImageDialog;
import app.dialogs.LayoutDialog;
import app.alvelia.BoreholeProfile;
import geometry.Bounds2D;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.Vertex;
import geometry.Vertex2;
import geometry.WorldInfo;
import sorting.Sorter;
import voxel.VoxelViewObject;

// Profile cross-section view object.
@SuppressWarnings({"unchecked", "rawtypes"})
public class ProfileView extends ViewObject {

    private Font         labelFont = new Font("Daialog", 0, 12);
    private JMenuItem    sectionMenuItem;
    private JMenuItem    menuItem;
    private RasterGrid currentResult = null;
	GradientImageDialog backgroundDialog;
	public Hashtable imageTable = new Hashtable(); 
    private boolean modified = false;
    private JMenuItem        editItem;
	private boolean     closed = false;
	private JMenuItem              deleteImageItem;
	private JMenuItem               addImageItem;
	Vector                   segments2;	
	Vector                  boundaries;
	Vector                     markers;
	Vector                     anchors;
	private Vector leftMarks = new Vector();
	private Vector segments = new Vector();
    private       Vector                  computedPoints = new Vector();
    private       Vector             pending = null;
    private boolean      enabled = true;
    private Vector  fillAreas  = new Vector();
	private Vector  bottomNames   = new Vector();
	public      Hashtable                attributes = new Hashtable();
	private Vector    elements = new Vector();
	private Vector  bottomData = new Vector();
	private LayoutDialog    dataModel;
    private Vector colorAreas = new Vector();
    int selectedIndex = -1;
	private Vector anchorPoints = new Vector();
	BufferedImage                   backgroundImage = null;
    String backgroundName = null;
	private Vector clipPoints = new Vector();
	private Area                                clipArea = null;
	Bounds2D backgroundBounds = null;
	Vector                              points = new Vector();
    private CrossSectionLayout settings = new CrossSectionLayout();
    private boolean synthetic = true;
    private boolean autoScale = true;
    private Vector forwardRanges = new Vector();

    // Resets both boxes to inverted sentinels (±1e33) so the first value seen sets each limit;
    // with no section points only the vertical range from the background image is set.
    private void updateExtents() {
        bounds2D.maxX = -1.0E33F;
        bounds2D.minX = 1.0E33F;
        bounds2D.maxY = -1.0E33F;
        bounds2D.minY = 1.0E33F;
        bounds3D.maxX = -1.0E33F;
        bounds3D.minX = 1.0E33F;
        bounds3D.maxY = -1.0E33F;
        bounds3D.minY = 1.0E33F;
        bounds3D.maxZ = -1.0E33F;
        bounds3D.minZ = 1.0E33F;
        if(backgroundBounds != null) {
            if(backgroundBounds.minY < bounds2D.minY) {
                bounds2D.minY = (double) backgroundBounds.minY;
                bounds3D.minZ = backgroundBounds.minY;
            }
            if(backgroundBounds.maxY > bounds2D.maxY) {
                bounds2D.maxY =  (double) backgroundBounds.maxY;
                bounds3D.maxZ = backgroundBounds.maxY;
            }
        }
        if(points.size() > 0) {
            // Horizontally the 2D view runs from 0 to the length along the section line, while the
            // 3D box holds the map x and y of the points.
            bounds2D.minX = 0.0d;
            bounds2D.maxX = lengthUpTo(points.size() - 1);
            for(int i = 0; i < points.size(); i++) {
                Point2D.Double p = (Point2D.Double) points.get(i);
                if(p.x > bounds3D.maxX) {
                    bounds3D.maxX = (float) p.x;
                }
                if(p.x < bounds3D.minX) {
                    bounds3D.minX = (float) p.x;
                }
                if(p.y > bounds3D.maxY) {
                    bounds3D.maxY = (float) p.y;
                }
                if(p.y < bounds3D.minY) {
                    bounds3D.minY = (float) p.y;
                }
                // Borehole heights count only when there is exactly one anchor entry per section
                // point, and an entry may be null.
                if(anchorPoints.size() == points.size()) {
                    BoreholeProfile b = (BoreholeProfile) anchorPoints.get(i);
                    if(b != null) {
                        double ga = b.getAltitude();
                        // The bottom of the borehole is its top altitude minus its maximum depth,
                        // e.g. 120 - 35 gives 85.
                        double u = ga- b.getMaxDepth();
                        if(ga < bounds2D.minY) {
                            bounds2D.minY = ga;                           
                        }
                        if(ga > bounds2D.maxY) {
                            bounds2D.maxY = ga;                           
                        }
                        if(u < bounds2D.minY) {
                            bounds2D.minY = u;                           
                        }
                        if(u > bounds2D.maxY) {
                            bounds2D.maxY = u;                           
                        }
                        if(ga < bounds3D.minZ) {
                            bounds3D.minZ = (float) ga;                           
                        }
                        if(ga > bounds3D.maxZ) {
                            bounds3D.maxZ = (float) ga;                           
                        }
                        if(u < bounds3D.minZ) {
                            bounds3D.minZ = (float)u;  
                        }
                        if(u > bounds3D.maxZ) {
                            bounds3D.maxZ = (float)u;  
                        }
                    }                   
                }
            }
            if(polylines != null) {
                if(polylines.size() > 0) {
			        for(int i=0; i < polylines.size(); i++) {
					    Vector pointList = (Vector)polylines.get(i);
					    if(pointList.size() > 0) {
				            for(int j=0; j < pointList.size(); j++) {
							    Point2D.Float  point = (Point2D.Float) pointList.get(j);
                                if(point.y< bounds2D.minY) {
                                    bounds2D.minY = (double) point.y;
                                }
                                if(point.y > bounds2D.maxY) {
                                    bounds2D.maxY = (double) point.y;
                                }
                                if(point.y < bounds3D.minZ) {
                                    bounds3D.minZ = point.y;
                                }
                                if(point.y > bounds3D.maxZ) {
                                    bounds3D.maxZ = point.y;
                                }
					        }  
					    }        
				    }
			    }
            }
            if(forwardRanges != null && forwardRanges.size() > 0)  {
                for(int i=0; i < forwardRanges.size(); i++) {
				    Vector areasOnLine = (Vector)forwardRanges.get(i);
                    for(int j = 0; j < areasOnLine.size(); j++) {
                        Vector polyline = (Vector) areasOnLine.get(j);
						for(int k = 0; k < polyline.size(); k++) {
                            Vertex v = (Vertex) polyline.get(k);
                            float val = (float)v.z;
                            if(val < bounds2D.minY) {
                                bounds2D.minY = val;
                            }
                            if(val > bounds2D.maxY) {
                                bounds2D.maxY = val;
                            }
                            if(val < bounds3D.minZ) {
                                bounds3D.minZ = val;
                            }
                            if(val > bounds3D.maxZ) {
                                bounds3D.maxZ = val;
                            }
						}                        
                    }                    
                }
            }
            if(segments2 != null && segments2.size() > 0)  {
                for(int i=0; i < segments2.size(); i++) {
				    Vector polyline = (Vector)segments2.get(i);
                    for(int j = 0; j < polyline.size(); j++) {
                        Vertex v = (Vertex) polyline.get(j);
                        float val = (float)v.z;
                        if(val < bounds2D.minY) {
                            bounds2D.minY = val;
                        }
                        if(val > bounds2D.maxY) {
                            bounds2D.maxY = val;
                        }
                        if(val < bounds3D.minZ) {
                            bounds3D.minZ = val;
                        }
                        if(val > bounds3D.maxZ) {
                            bounds3D.maxZ = val;
                        }
					}                        
                }
            }
            	
            if(pending != null) {
                for(int i = 0; i < pending.size(); i++) {
                    Point2D.Float p2d = (Point2D.Float) pending.get(i);
                    float val = p2d.x;
                    if(val < bounds2D.minY) {
                        bounds2D.minY = (double) val;
                    }
                    if(val > bounds2D.maxY) {
                        bounds2D.maxY =  (double) val;
                    }
                    if(val < bounds3D.minZ) {
                        bounds3D.minZ = val;
                    }
                    if(val > bounds3D.maxZ) {
                        bounds3D.maxZ = val;
                    }
                    val = p2d.y;
                    if(val < bounds2D.minY) {
                        bounds2D.minY =  (double) val;
                    }
                    if(val > bounds2D.maxY) {
                        bounds2D.maxY =  (double) val;
                    }
                    if(val < bounds3D.minZ) {
                        bounds3D.minZ = val;
                    }
                    if(val > bounds3D.maxZ) {
                        bounds3D.maxZ = val;
                    }
                }
            }
            // The world grid starts at the top-left corner of the 3D box, and its width and height
            // are truncated to whole units, so a span under 1 gives 0 blocks.
            if(worldInfo == null) {
                worldInfo = new WorldInfo(0.0, 0.0, 1, 1, 1.0f, 1.0f);
            }
            worldInfo.originX = bounds3D.minX;
            worldInfo.originY = bounds3D.maxY;
            worldInfo.blocksWide = (int)(bounds3D.maxX - bounds3D.minX);
            worldInfo.blocksHigh = (int)(bounds3D.maxY - bounds3D.minY);
        }
    }
  
    @Override
    public void recalculate() {
        if(this.enabled) {
            // The projected points are taken once and passed to both rebuild and every voxel view,
            // so all use the same section line.
            Vector projectedProfilePoints = this.copyPoints2();
            correlateWithNeighbours(AppSettings.hardwareKey.getViewObjects());
            rebuild(projectedProfilePoints);
			Vector restricetdObjects = AppSettings.getRestrictedObjects();
			// pending is rebuilt on every recalculation and stays null when no restricted object
			// is a voxel view, which updateExtents checks.
			pending = null;
			for(int i=0; i < restricetdObjects.size(); i++) {
				ViewObject viewObject = (ViewObject) restricetdObjects.get(i);
				if(viewObject instanceof VoxelViewObject) {
					if(pending == null) {
						pending = new Vector();
					}
					Point2D.Float res = ((VoxelViewObject) viewObject).setSectionPolyline(this.getName(),
							projectedProfilePoints);
					// Each entry is a pair of heights; updateExtents reads both x and y as
					// vertical values.
					pending.add(res);
				}
			}            
            colorAreas = buildLabelAreas();
            computedPoints = buildAreas(imageTable);
            fillAreas = collectAreas(computedPoints);
			bottomNames = buildAreas(attributes);
			if(forwardRanges.size() > 0) {
				// leftMarks is cleared only when forwardRanges is non-empty; otherwise the copies
				// below are appended to its earlier contents.
				leftMarks.removeAllElements();
				if(segments2 != null) {
					if(segments2.size() > 0) {		                    
                        Point2D.Double p1 = new Point2D.Double();
                        Point2D.Double p2 = new Point2D.Double();
						// Split each unit line where it crosses the covering lines of matching boundaries.
						for(int i=0; i < segments.size(); i++) {
							Vector segmentBowl = (Vector) segments.get(i);
							// segments and elements are read with the same index, so both must
							// hold one entry per element in the same order.
							if(this.elements.get(i) instanceof UnitViewObject) {
								UnitViewObject unitView = (UnitViewObject)this.elements.get(i);	
								Vector resultBowl = new Vector();
								for(int j=0; j < segmentBowl.size(); j++) {
									Vector polyline = (Vector)segmentBowl.get(j);
									Vector areas = new Vector();
                                    for(int k = 0; k < polyline.size() -1; k++) {
                                        Vertex vertexA = (Vertex)polyline.get(k);
                                        Vertex vertexB = (Vertex)polyline.get(k+1);
										for(int m = 0; m < segments2.size(); m++) {
											Vector coveringLine = (Vector)segments2.get(m);
											// segments2, markers, anchors and boundaries are read
											// with the same index m, so all four must have at
											// least as many entries as segments2.
											Point3d mPoint = (Point3d) markers.get(m);
											Point3d aPoint = (Point3d) anchors.get(m);
											BoxElement el1 = (BoxElement) boundaries.get(m);
											if(el1.appliesTo(unitView.getName())) {
												for(int n = 0; n < coveringLine.size()-1; n+=1) {
													Vertex vertexC = (Vertex)coveringLine.get(n);
													Vertex vertexD	= (Vertex)coveringLine.get(n+1);
													// Only a proper crossing (result 1) splits the line;
													// the test runs in the (w, z) plane, so w is the
													// distance along the section and z the height.
													int type = GeometryUtil.intersectSegments(vertexA.w, vertexA.z,
															vertexB.w, vertexB.z,
															vertexC.w, vertexC.z,
															vertexD.w, vertexD.z, p1, p2);
													if(type == 1) {
														// The index stored with each crossing is k, the
														// unit-line segment it falls on, which the split
														// below uses to cut the polyline.
														areas.add(new  Vertex2(p1.x,p1.y,0.0,k));
                                                         // The marker for boundary m keeps the highest
                                                         // crossing seen and the anchor keeps the lowest,
                                                         // each with the covering-line segment index n stored
                                                         // in z, so both are only updated when a crossing
                                                         // beats the stored height.
                                                         if(mPoint.y < p1.y) {
														    mPoint.x = p1.x;
														    mPoint.y = p1.y;
														    mPoint.z = n;
                                                         }
                                                         if(aPoint.y > p1.y) {
														    aPoint.x = p1.x;
														    aPoint.y = p1.y;
                                                            aPoint.z = n;
                                                        }
													}
												}									
											}
										}
                                    }
									if(areas.size() > 0) {
										Vertex2[] intersections = new Vertex2[areas.size()];
										for(int k=0; k < intersections.length; k++) {
											intersections[k] = (Vertex2) areas.get(k);
										}
										(new Sorter()).sort(intersections, new IntersectionComparator(this), false);
                                        boolean added = false;
                                        // Two crossings on the same or on adjacent segments: insert a midpoint and redo this line.
                                        for(int k=0; k < intersections.length-1; k++) {
                                            Vertex2 vr1 = intersections[k];
                                            Vertex2 vr2 = intersections[k+1];
                                            // Two crossings on one segment leave no vertex between
                                            // them to end a piece on, so the segment is halved and
                                            // the same polyline is scanned again through j--.
                                            if(vr2.index == vr1.index) {
                                                added = true;
                                                Vertex vrA = (Vertex) polyline.get(vr1.index);
                                                Vertex vrB = (Vertex) polyline.get(vr1.index+1);
                                                // The midpoint averages all four coordinates, so the
                                                // new vertex lies on the segment in both the map and
                                                // the section plane.
                                                polyline.insertElementAt(new Vertex((vrA.x + vrB.x)/2 , (vrA.y + vrB.y)/2,(vrA.z + vrB.z)/2, (vrA.w + vrB.w)/2),vr1.index +1);
                                                // j-- together with break makes the outer loop
                                                // revisit this polyline with the extra vertex; it
                                                // repeats until no two crossings share or neighbour
                                                // a segment.
                                                j--;
												break;

                                            } else {
                                                // Crossings on adjacent segments would make a piece
                                                // of only one vertex, so that segment is halved as
                                                // well and the line is scanned again.
                                                if(vr2.index - vr1.index == 1) {
                                                    added = true;
                                                    Vertex vrA = (Vertex) polyline.get(vr1.index);
                                                    Vertex vrB = (Vertex) polyline.get(vr1.index+1);
                                                    polyline.insertElementAt(new Vertex((vrA.x + vrB.x)/2 , (vrA.y + vrB.y)/2,(vrA.z + vrB.z)/2, (vrA.w + vrB.w)/2),vr1.index +1);
                                                    j--;
												    break;
                                                } 
                                            }
								        }
                                        // Only once no midpoint was added is the line cut: the
                                        // first piece runs from the start through the segment of
                                        // the first crossing.
                                        if(!added) {
                                            Vector subRes = new Vector();
                                            Vertex2 vr = intersections[0];
                                            for(int k=0; k <= vr.index; k++) {
                                                subRes.add(polyline.get(k));
                                            }
                                            resultBowl.add(subRes);
                                            int index = 0;
                                            for(int k =0; k < intersections.length-1; k++) {
                                                subRes = new Vector();
                                                Vertex2 vrA = intersections[k];
                                                Vertex2 vrB = intersections[k+1];
												index = vrB.index;
                                                // Each middle piece takes the vertices after the
                                                // earlier crossing's segment up to and including the
                                                // later one's, e.g. crossings on segments 2 and 5
                                                // give vertices 3, 4 and 5.
                                                for(int m = vrA.index +1; m <= vrB.index; m++) {
                                                    subRes.add(polyline.get(m));
                                                }
                                                if(subRes.size() > 1) {
                                                    resultBowl.add(subRes);
                                                } else {
                                                    System.out.println("Just one point in line !!!");
                                                }
                                            }
											// The tail piece is added only when vertices remain
											// after the last crossing's segment.
											if(index < polyline.size() -1) {
												subRes = new Vector();
												for(int m=index+1; m < polyline.size(); m++) {
													subRes.add(polyline.get(m));
												}
												resultBowl.add(subRes);
                                            }
									 		if(resultBowl.size() > 0) {
												// The split pieces replace the whole group for
												// element i, so segments and elements stay aligned
												// by index.
												segments.setElementAt(resultBowl, i);
										    }
                                        }
                                    }
								}					
							}
						}
					}
				}
		    }		
			// leftMarks receives new polyline vectors holding the same vertex objects, so later
			// changes to the vertex list of a segment do not reach leftMarks, but changes to a
			// vertex do.
			for(int i=0; i < segments.size(); i++) {
				Vector lm1 = new Vector();
				Vector bowl = (Vector) segments.get(i);
				for(int j=0; j < bowl.size(); j++) {
					Vector p = (Vector) bowl.get(j);
					Vector p1 = new Vector();
					for(int k = 0; k < p.size(); k++) {
						p1.add(p.get(k));
					}
					lm1.add(p1);
				}
				leftMarks.add(lm1);
			}
			bottomData = collectElementAreas(segments, leftMarks, bottomNames);            
            // Extents are updated after pending, segments2 and forwardRanges have been filled, as
            // updateExtents reads all three.
            updateExtents();
            rebuild();
        }        
    }

    @Override
    public void rebuild() {
		rebuildCorrelations();
        rebuildProfileLines();
    }

    @Override
    public void reset() {
        selectedIndex = -1;
    }

    public void saveState() {
        // Names are saved with the lines so that restoreState can pair them again by index.
        savedPolylines.add(copyPoints());
        savedNames.add(copyNames());
    }

    @Override
    public void writeXml(PrintWriter w) {
        Point2D p = new Point2D.Double();
		BoreholeProfile boreholeProfile = null;
		Point2D.Double currentPoint = null;
        // The CONSTRUCTED attribute is written from autoScale, which setConstructed sets.
        w.println("<PROFILVIEWOBJECT NAME=\""+getName()+ "\" CONSTRUCTED=\""+this.autoScale+"\" SYNTHETIC=\""+this.synthetic+"\">");
		// Each anchor row uses the section point with the same index, so points must be at least
		// as long as anchorPoints.
		if(this.anchorPoints.size() > 0) {
			w.println("<BOHRKOORDINATEN>");
			for(int i=0; i < this.anchorPoints.size(); i++) {
				boreholeProfile = (BoreholeProfile) this.anchorPoints.get(i);
				if(boreholeProfile     != null) {
					currentPoint     = (Point2D.Double) points.get(i);
					double x = currentPoint.x;
					double z = currentPoint.y;
					double altitude2 = boreholeProfile.getAltitude();					
					String name = boreholeProfile.getName();
					name = name.trim();
					w.print(name + "\t"+x + "\t"+z+"\t"+altitude2);
					if(boreholeProfile.getLabel() != null) {
						w.print("\t"+boreholeProfile.getLabel());
					}  else {
						// A placeholder keeps the column count fixed when a borehole has no label.
						w.print("\t"+" -");
					}
					if(boreholeProfile.getLasFile() != null) {
						w.print("\t"+FileUtils.fileName(boreholeProfile.getLasFile()));
					}
					w.println();
				} else {
					currentPoint = (Point2D.Double) points.get(i);
					w.println("Coordinate\t"+currentPoint.x+"\t"+currentPoint.y+"\t"+0);
				}
			}
			w.println("</BOHRKOORDINATEN>");
		}
		if(backgroundName != null) {
			AppSettings.exportedPaths.add(FileUtils.resolvePath(backgroundName));
			// With URL encoding only the file name goes into the URL, otherwise the full stored
			// path; either way the path is added to the exported list.
			if(AppSettings.useUrlEncoding) {
				w.println("<SECTIONBACKGROUNDIMAGE  URL=\"file://"+FileUtils.fileName(backgroundName)+"\" START=\""+backgroundBounds.minX +"\" END=\""+
					backgroundBounds.maxX + "\" ZMAX=\""+backgroundBounds.maxY+"\"  ZMIN=\""+backgroundBounds.minY+"\" /> ");
			} else {
				w.println("<SECTIONBACKGROUNDIMAGE  URL=\"file://"+backgroundName+"\" START=\""+backgroundBounds.minX +"\" END=\""+
					backgroundBounds.maxX + "\" ZMAX=\""+backgroundBounds.maxY+"\"  ZMIN=\""+backgroundBounds.minY+"\" /> ");				
			}
		}
        // Empty lines are left out, so line names in the output need not line up with the indexes
        // of polylines.
        if(polylines.size() > 0) {
            Vector pointList = null;
            for(int i=0; i < polylines.size(); i++) {
                pointList = (Vector)polylines.get(i);
                if(pointList.size() > 0) {
                    w.println("<LINE   NAME=\""+(String)polylineNames.get(i)+"\">");
                    w.println(pointList.size());
                    for(int j=0; j < pointList.size(); j++) {
                        Point2D.Float  point = (Point2D.Float) pointList.get(j);
                        w.println(point.x+" \t"+point.y);
                    }
                    w.println("</LINE>");
                    w.flush();
                }
            }
        }
        w.println("</PROFILVIEWOBJECT>");
		w.flush();
    }
	
	
    @Override
    public void setActive(boolean value) {
        active = value;
    }
    
    public void setImageSource(RasterGrid gridSet) {
		this.currentResult = gridSet;
    }
    
    public void setBackgroundImage(final BufferedImage img, final Bounds2D bounds, String id) {
        backgroundImage = img;
        // A null image is ignored, and the earlier bounds, name and extents stay as they were.
        if(backgroundImage != null) {
			backgroundBounds = bounds;
			selectedIndex = -1;
			backgroundName = id;
			updateExtents();
        }        
    }
  
    @Override
    public void setLines(Vector polylineSet) {
        polylines = polylineSet;
        this.polylines = polylineSet;
        if(polylineSet != null && polylineSet.size() > 0) {
            for(int j=0; j < polylineSet.size(); j++) {
                Vector points = (Vector) polylineSet.get(j);
                for(int k=0; k < points.size(); k++) {
                    // Double points are turned into Float in place, since updateExtents and
                    // writeXml cast line points to Point2D.Float.
                    if(points.get(k) instanceof Point2D.Double) {
                        points.setElementAt(new Point2D.Float((float)((Point2D.Double)points.get(k)).x , (float)((Point2D.Double)points.get(k)).y), k);
                    }
                }
            }
        }
        updateExtents();
    }   
    
    public void setConstructed(boolean bl) {
        this.autoScale = bl;
    }
    
    public void setExtraShapes(Vector doubles) {
        clipPoints = doubles;
    }
    
    public void setSelectable(boolean bl) {
        this.closed = bl;
    }
    
    @Override
    public void setStyle(Object bl) {
        this.settings = (CrossSectionLayout) bl;
        // The label font is rebuilt from the style each time, always plain at size 12; the view is
        // rebuilt only while it is active.
        this.labelFont = new Font(this.settings.font, Font.PLAIN, 12);
        if(this.active) {
            this.rebuild();
        }
    }
    
    public void setEnabled(boolean pointList) {
        enabled = pointList;
    }
     
    @Override
    public void setFocused(boolean bl) {
        // Focus sets visibility, and the display is refreshed only when the view becomes visible.
        this.visible = bl;
        if(this.visible) {
            AppSettings.hardwareKey.updateDisplay();
        }            
    }
   
    public void scaleLines(double f, String string, int n) {
        if(polylines.size() > 0) {
            saveState();
            // "all" in any case scales every line; otherwise n == -1 scales every line whose name
            // matches ignoring case, and any other n scales only line n.
            if(string.compareToIgnoreCase("all") == 0) {
                for(int i=0; i < polylines.size(); i++) {
                    Vector p = GeometryUtil.scaleLine(
                        f, (Vector)polylines.get(i));
                    polylines.setElementAt(p, i);
                }
            }
            else {
                if(n == -1) {
                    for(int i=0; i < polylines.size(); i++) {
                        if(string.compareToIgnoreCase(
                            (String)polylineNames.get(i)) == 0) {
                            Vector p = GeometryUtil.scaleLine(f,
                                (Vector)polylines.get(i));
                            polylines.setElementAt(p, i);
                        }
                    }
                }
                else {
                    Vector p = 
                        GeometryUtil.scaleLine(f, (Vector)polylines.get(n));
                    polylines.setElementAt(p, n);
                }
            }
        }
    }
    
    // Undo pops only the most recent saved state; a null entry is left on the stack and nothing is
    // restored.
    public void restoreState() {
        if(savedPolylines.size() > 0) {
            Vector polylineSet = (Vector)savedPolylines.get(
                savedPolylines.size()-1);
            Vector nameSet  = (Vector)savedNames.get(
                savedNames.size() -1);
            if(polylineSet != null) {
                polylines.removeAllElements();
                polylineNames.removeAllElements();
                for(int i=0; i < polylineSet.size(); i++) {
                    polylines.add(polylineSet.get(i));
                    polylineNames.add(nameSet.get(i));
                }
                savedPolylines.removeElementAt(savedPolylines.size() - 1);
                savedNames.removeElementAt(savedNames.size() - 1);
            }
        }
    }
    
    @Override
    public void updateMenus() {
		super.updateMenus();		
		// With a background the edit and add items are hidden and the delete and section items
		// shown; the dialog is made once, when a raster source is present.
		if(backgroundImage != null) {
			editItem.setVisible(false);
			deleteImageItem.setVisible(true);
			sectionMenuItem.setVisible(true);
			if(currentResult != null) {
				if(backgroundDialog == null) {				
					backgroundDialog = new GradientImageDialog(
						AppSettings.hardwareKey, AppSettings.translate("Hintergrundbild fuer Profil einstellen"));
					backgroundDialog.setFileNameText(backgroundName);
					backgroundDialog.setDataSource(currentResult);
				}
				menuItem.setVisible(true);
			} else {
				menuItem.setVisible(false);
			}
			addImageItem.setVisible(false);
		} else {
			// The items are touched only when editItem exists; the branch above has no such check.
			if(editItem != null) {
				editItem.setVisible(true);
				deleteImageItem.setVisible(false);
				sectionMenuItem.setVisible(false);
				menuItem.setVisible(false);
				addImageItem.setVisible(true);
			}				
		}
    }
    
    /**
     * Loadup Object from Source dialog
     */
    @Override
    public void loadFromSource() {
        this.setStyle(this.dataModel.getSettings());
        AppSettings.hardwareKey.refresh();
    }
}
