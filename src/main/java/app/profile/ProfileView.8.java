package app.profile;

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.GradientImageDialog;
import app.alvelia.BoreholeProfile;
import app.tables.ModelBuilder;
import app.util.Sorter;
import geometry.Bounds2D;
import geometry.GeometryUtil;
import geometry.Vertex2;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

public class ProfileView extends ViewObject {
	public Hashtable attributes = new Hashtable();
	Vector points = new Vector();

	String backgroundName = null;
	Vector boundaries;
	Bounds2D backgroundBounds = null;
	
	private CrossSectionLayout settings = new CrossSectionLayout();
	private Vector elements = new Vector();
	private float planeDepth = -1.0F;
	private JMenuItem optionsMenuItem;
	private Vector computedPoints = new Vector();
	private Vector auxiliaryEntries = null;
	private boolean active = true;
	private Vector storedEntries = new Vector();
	int selectedIndex = -1;
	private Vector anchorPoints = new Vector();
	BufferedImage backgroundImage = null;
	private Vector clipPoints = new Vector();
	private Area clipArea = null;
	private Hashtable groupsByName = null;
	private Vector childEntries = new Vector();
	private Vector extraEntries = new Vector();
	
	// Returns pairs of (unit, area the unit adds to the clip area).
	private Vector collectElementAreas(Vector lines, Vector label, Vector excluded) {
		Object prevArea = null;
		Area part = null;
		
		Vector areas = new Vector();
		
		Area resultArea = null;
		if (clipArea != null && lines.size() > 0) {
			resultArea = (Area) clipArea.clone();

			for (int i = 0; i < lines.size(); i++) {
			    Vector vct = (Vector) lines.get(i);
			    Vector vct2 = null;
			    
			    if(label != null) {
			        vct2 = (Vector) label.get(i);
			    }
                // lines, label and elements are read by the same index, so they must be parallel
                // and elements at least as long as lines.
                if(elements.get(i) instanceof UnitViewObject) {
                    UnitViewObject uo = (UnitViewObject) elements.get(i);
                    if(!ModelBuilder.getProject().isExcluded(uo.getName())) {
                		Area area = buildArea(vct, uo.getName(), vct2, false);
                		if (area != null) {
                		    if (resultArea == null) {
                		        resultArea = area;
                		    }
                		    else {
                    		    // The part this unit adds is the union after adding minus the
                    		    // union before, so overlap with earlier units or the starting clip
                    		    // area is not counted twice.
                    		    prevArea = resultArea.clone();
                    		    resultArea.add(area);
                                part = (Area) resultArea.clone();
                                part.subtract((Area)prevArea);
                		    }
                		    // On the first area that only sets resultArea, part stays null and
                		    // nothing is added; if part was set by an earlier unit, that earlier
                		    // part is subtracted again and added under this unit.
                		    if (part != null) {
                		        if(excluded.size() > 0) {
                        		    // excluded holds pairs of (area, owner), so only even
                        		    // positions are areas; null areas are skipped.
                        		    for(int j=0;j<excluded.size();j=j+2) {
                                        if(excluded.get(j) != null) {
                                        	part.subtract((Area)excluded.get(j));
                                        }
                        		    }
                		        }
            		            areas.add(uo);
            		            areas.add(part);
            		        }
                		}
                    }
                }
			}
		}
		return areas;
	}
	
	private RasterGrid currentResult = null;
	private boolean modified = false;

	// Returns pairs of (layer name, area the layer adds to the clip area).
	private Vector collectAreas(Vector excluded) {
		Object prevArea = null;
		Area part = null;
		Vector areas = new Vector();
		Area resultArea = null;
        
		if (clipArea != null && ModelBuilder.getProject() != null) {
			Vector layerNames = ModelBuilder.getProject().getLayerNames();
			// The cache is refreshed first so groupsByName has an entry for every layer name read
			// below.
			updateCache(layerNames);
			resultArea = (Area)clipArea.clone();

			for (int i = 0; i < layerNames.size(); i++) {
				String layerName = (String) layerNames.get(i);
				if (!ModelBuilder.getProject().isExcluded(layerName)) {
					Vector vct = (Vector) groupsByName.get(layerName);
					
					// buildArea is called with the whole group on every pass, so the area is built
					// vct.size() times; after the first pass the added part is empty apart from
					// the exclusion subtraction.
					for(int j=0;j<vct.size();j++) {
					    Area area = buildArea(vct, null, null, false);
					    if (resultArea == null) {
					        resultArea = area;
					    }
					    else {
						    prevArea = resultArea.clone();
						    resultArea.add(area);
                            part = (Area) resultArea.clone();
                            part.subtract((Area)prevArea);
					    }
						if (part != null) {
                            // Exclusions are subtracted only when computedPoints is not empty;
                            // unlike collectElementAreas, null entries in excluded are not
                            // skipped.
                            if(computedPoints.size() > 0) {
                                for (int l = 0; l < excluded.size(); l=l+2) {
                                	part.subtract((Area)excluded.get(l));
                                }
                            }
                            areas.add(layerName);
                            areas.add(part);
						}
					}
					
				}
			}
		}
		return areas;
	}

	public boolean isClosed2() {
		return closed;
	}

	public float distanceToBoundary(Rectangle2D.Double rect) {
		// 1e33 marks "no crossing found"; it is reset to 0 before return, so a profile that never
		// meets the rectangle and one that starts inside both yield 0.
		float dist = (float) 1e33;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		if (points.size() > 0) {
			Point2D.Double pt = (Point2D.Double) points.get(0);
			if (!rect.contains(pt.x, pt.y)) {

				Line2D.Double line1 = new Line2D.Double(rect.x, rect.y, rect.x
						+ rect.width, rect.y);
				Line2D.Double line2 = new Line2D.Double(rect.x + rect.width,
						rect.y, rect.x + rect.width, rect.y + rect.height);
				Line2D.Double line3 = new Line2D.Double(rect.x + rect.width,
						rect.y + rect.height, rect.x, rect.y + rect.height);
				Line2D.Double line4 = new Line2D.Double(rect.x, rect.y
						+ rect.height, rect.x, rect.y);

				float length = 0;
				for (int i = 0; i < points.size() - 1; i++) {
					pt = (Point2D.Double) points.get(i);
					Point2D.Double pt2 = (Point2D.Double) points.get(i + 1);
					Line2D.Double line = new Line2D.Double(pt, pt2);
					if (line.intersectsLine(line1)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line1,
								line);
						// Result is the path length walked up to the segment start plus the
						// distance from that start to the crossing, so the minimum over all edges
						// is the path distance to the first boundary hit.
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line2)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line2,
								line);

						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line3)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line3,
								line);
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					if (line.intersectsLine(line4)) {
						Point2D.Double pt3 = GeometryUtil.intersection(line4,
								line);
						float distance = length
								+ (float) Math.sqrt((pt.x - (pt3.x))
										* ((pt.x - pt3.x))
										+ ((pt.y - (pt3.y)))
										* ((pt.y - pt3.y)));
						if (distance < dist) {
							dist = distance;
						}
					}
					// length is advanced after the edge tests so the crossings above are measured
					// from the start of this segment.
					length += (float) Math.sqrt((pt.x - (pt2.x)) * ((pt.x - pt2.x))
							+ ((pt.y - (pt2.y))) * ((pt.y - pt2.y)));
				}
			} else {
				dist = 0;
			}
		}
		if (dist > 1e32f) {
			dist = 0;
		}
		return dist;
	}

	public Point2D.Double firstPoint() {
		return (Point2D.Double) points.get(0);
	}

	// Splits this profile into the parts that lie inside the given area.
	public void splitByArea(Vector newLines, Vector clippedLines, Area clipArea) {
		Vector vctVertices = new Vector();
		double x;
		double totalLength = 0;
		boolean threedElementFound = false;
		if(points.size() > 0) {
			for(int i=0;i<points.size()-1;i++) {
				Point2D.Double start = (Point2D.Double)points.get(i);
				Point2D.Double end = (Point2D.Double)points.get(i+1);
				// Each original point becomes a vertex whose z is its distance from the start and
				// whose index points back into points and anchorPoints.
				vctVertices.add(new Vertex2(start.x, start.y, totalLength, i));
				Line2D.Double line1 = new Line2D.Double(start, end);
				Line2D.Double line2 = null;
				for(int j=0;j<clippedLines.size();j++) {
					Vector clippedLine = (Vector)clippedLines.get(j);
					line2 = new Line2D.Double();
					for (int k = 0; k < clippedLine.size()-1; k++) {
						if(clippedLine.get(k) instanceof Point2D.Float) {
							Point2D.Float pt = (Point2D.Float)clippedLine.get(k);
							Point2D.Float pt2 = (Point2D.Float)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						else if(clippedLine.get(k) instanceof Point3d) {
							Point3d pt = (Point3d)clippedLine.get(k);
							Point3d pt2 = (Point3d)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						else if(clippedLine.get(k) instanceof Point2D.Double) {
							Point2D.Double pt = (Point2D.Double)clippedLine.get(k);
							Point2D.Double pt2 = (Point2D.Double)clippedLine.get(k+1);
							line2.setLine(pt.x, pt.y, pt2.x, pt2.y);
						}
						if(line1.intersectsLine(line2)) {
							Point2D.Double p1 = GeometryUtil.intersection(line1, line2);
							if(p1 != null) {
								threedElementFound = true;
								x = distanceToPoint(p1, i);
								// Intersection vertices take index -1 so the rebuild below knows
								// they have no anchor and adds them as plain points; their z is
								// the distance along the profile, used for sorting and range
								// splitting.
								vctVertices.add(new Vertex2(p1.x, p1.y, x + totalLength, -1));
							}
						}
					}
				}
				x = Math.sqrt((start.x - end.x)*(start.x - end.x) + (start.y - end.y)*(start.y - end.y));
				totalLength = totalLength + x;
			}
		}
		// This line and the test on points.get(1) below assume at least two points; with fewer,
		// get throws.
		Point2D.Double lastPt = (Point2D.Double)points.get(points.size()-1);
		vctVertices.add(new Vertex2(lastPt.x,lastPt.y,totalLength, points.size()-1));
		// When no clipped line crosses the profile, the whole profile is tested at its second
		// point only: if that point is inside, the profile itself is returned unsplit; otherwise
		// the sort and run logic still run.
		if (!threedElementFound) {
			if(clipArea.contains((Point2D.Double)points.get(1))) {
				newLines.add(this);
				return;
			}

		}
		
		Vertex2[] vertices = new Vertex2[vctVertices.size()];
		for(int i=0;i<vertices.length;i++) {
			vertices[i] = (Vertex2)vctVertices.get(i);
		}
		Sorter sorter = new Sorter();
		sorter.sort(vertices, new ElevationComparator(this), false);
		Vector vctList = new Vector();
		Vector subList = new Vector();
		// Consecutive sorted vertices form one run; a run is kept while the midpoint of each step
		// lies inside clipArea, and the first step whose midpoint falls outside closes the run,
		// adding its start vertex as the end point.
		for(int i=0;i<vertices.length-1;i++) {
			Vertex2 start = vertices[i];
			Vertex2 end = vertices[i+1];
			Point2D.Double midPt = new Point2D.Double((start.x + end.x)/2, (start.y + end.y)/2);
			if(clipArea.contains(midPt)) {
				subList.add(start);
			}
			else if(subList.size() > 0){
				subList.add(start);
				vctList.add(subList);
				subList = new Vector();
			}
		}
		// A run still open after the last step is closed with the last entry of vctVertices, which
		// is the final profile point added before sorting.
		if(subList.size() > 0) {
			subList.add(vctVertices.get(vctVertices.size()-1));
			vctList.add(subList);
		}
		for(int i=0;i<vctList.size();i++) {
			subList = (Vector)vctList.get(i);
			Vector linePoints = new Vector();
			Vector clippedLinePoints = new Vector();
			ProfileView ct = new ProfileView(this.getName() + "_" + Integer.toString(i+1));
			for(int j=0;j<subList.size();j++) {
				Vertex2 vertex = (Vertex2)subList.get(j);
				if(vertex.index == -1) {
					ct.addPointWithBounds(new Point2D.Double(vertex.x, vertex.y));
				}
				else {
					if(anchorPoints.get(vertex.index) != null) {
						ct.addAnchor((BoreholeProfile)anchorPoints.get(vertex.index));
					}
					else {
						ct.addPointWithBounds(new Point2D.Double(vertex.x, vertex.y));						
					}
				}
			}
			Vertex2 vertex1 = (Vertex2)subList.get(0);
			Vertex2 vertex2 = (Vertex2)subList.get(subList.size()-1);
			// The new profile takes only the control paths whose distance lies between the run's
			// first and last vertex, so its paths match its own stretch of the profile.
			splitPathsAtRange(clippedLinePoints, linePoints, vertex1.z, vertex2.z, controlPoints, this.controlLabels);
			ct.setLines(clippedLinePoints);
			ct.setLabels(linePoints);
			newLines.add(ct);
		}
	}
	
	@Override
	public Vector getControlPoints() {
		return clipPoints;
	}

	public Vector getControlPaths() {
		return controlPoints;
	}

	
	public Vector getControlLabels() {
		return controlLabels;
	}

	private float totalLength() {
		double length = 0;
		Point2D.Double previousPt = null;
		if (points.size() > 1) {
			previousPt = new Point2D.Double();
			Point2D.Double ptTemp = (Point2D.Double) points.get(0);
			previousPt.x = ptTemp.x;
			previousPt.y = ptTemp.y;
		} else {
			return 0;
		}

		for (int i = 1; i < points.size(); i++) {
			Point2D.Double pt = (Point2D.Double) points.get(i);

			length = length
					+ Math.sqrt((previousPt.x - (pt.x))
							* ((previousPt.x - pt.x))
							+ ((previousPt.y - (pt.y))) * ((previousPt.y - pt.y)));
			previousPt.x = pt.x;
			previousPt.y = pt.y;
		}
		return (float) length;
	}
	
	@Override
	public float getZoom() {
		return settings.transparency3D;
	}

	
	@Override
	public float[] getCumulativeLengths() {
		if (points.size() > 0) {
			float temp = 0;
			// lengths[i] is the path length from the first point to point i; for points
			// (0,0),(3,4),(3,10) this gives [0, 5, 11].
			float[] lengths = new float[points.size()];
			lengths[0] = temp;
			Point2D.Double pt;
			Point2D.Double pt2;
			for (int i = 0; i < points.size(); i++) {
				pt = (Point2D.Double) points.get(i);
				if(i < points.size() -1) {
					pt2 = (Point2D.Double) points.get(i+1);
					temp = temp
							+ (float) Math.sqrt((pt.x - pt2.x)
									* ((pt.x - pt2.x))
									+ ((pt.y - (pt2.y)))
									* ((pt.y - pt2.y)));
					lengths[i+1] = temp;
				}
			}
			return lengths;
		}
		return null;
	}

	public Point3d pointAtDistance(double distance, double depth) {
		double dx;
		double dy;
		double distanceUpTo = 0;
		double length = 0;
		double huelle;
		Point2D.Double p1, p2;
		for(int i=0;i<points.size()-1;i++) {
			p1 = (Point2D.Double) points.get(i);
			p2 = (Point2D.Double) points.get(i + 1);
			length = Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
					+ (p1.y - p2.y) * (p1.y - p2.y));
			// Both ends are inclusive, so a distance on a shared vertex is resolved on the earlier
			// segment; a distance beyond the total length, or a zero-length segment reached first,
			// gives null or NaN values.
			if(distance >= distanceUpTo && distance <= distanceUpTo + length) {
				dx = (p2.x - p1.x)/length;
				dy = (p2.y - p1.y)/length;
				huelle = distance - distanceUpTo;
				dx = p1.x + huelle*dx;
				dy = p1.y + huelle*dy;
				return new Point3d(dx,dy,depth);
			}
			distanceUpTo += length;
		}
		return null;		
	}
	
	@Override
	public boolean containsLabel(String s) {
		for (int i = 0; i < controlLabels.size(); i++) {
			if (((String) controlLabels.get(i)).compareToIgnoreCase(s) == 0) {
				return true;
			}
		}
		return false;
	}

	public void updateCache(Vector cachedLayers) {
		if (groupsByName == null) {
			groupsByName = new Hashtable();
		}
		String mapKey;
        
		mapKey = null;
		for (int i = 0; i < cachedLayers.size(); i++) {
			mapKey = (String) cachedLayers.get(i);
			Vector vct = new Vector();
			if (controlPoints.size() > 0) {
				for (int j = 0; j < controlPoints.size(); j++) {
					Vector layer = (Vector) controlPoints.get(j);
					String name = (String) controlLabels.get(j);
					// Layers are matched to cache keys ignoring case, and only paths for which
					// intersectSegments returns non-null are stored.
					if (mapKey.compareToIgnoreCase(name) == 0) {
	    					Point4d[] path = intersectSegments(layer);
							if (path != null) {
								vct.add(path);
							}
					}
				}
			}
			if (groupsByName.get(mapKey) != null) {
				groupsByName.remove(mapKey);
			}
			// Every key gets an entry, empty when no path matches, so lookups by layer name never
			// return null for cached names.
			groupsByName.put(mapKey, vct);
		}
	}

	public void insertPoint(int index, Point2D.Double pt,
			BoreholeProfile bp) {
		if(backgroundImage != null) {
			JOptionPane.showMessageDialog(AppSettings.hardwareKey,
					AppSettings.translate("Einfuegen nicht moeglich wenn ein Hintergrundbild existiert"),
					AppSettings.translate("Hintergrundbild vorhanden"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (points.size() > 0) {
			int pointIndex = index;
			Vector linePoints2 = new Vector();
			Vector lines2 = new Vector();
			Vector linePoints3 = new Vector();
			Vector lines3 = new Vector();
			// Paths before the segment and paths after its end are split off first, while lengths
			// still match the old point list.
			if (pointIndex > -1) {
				if (pointIndex < points.size() - 1) {
					linePoints2.removeAllElements();
					lines2.removeAllElements();
					linePoints3.removeAllElements();
					lines3.removeAllElements();
					
					splitPathsAtRange(linePoints2, lines2, 0.0,
							lengthUpTo(pointIndex), controlPoints,
							controlLabels);
					splitPathsAtRange(linePoints3, lines3, lengthUpTo(pointIndex + 1), lengthUpTo(points.size()-1), controlPoints,controlLabels);
					ProfileView ct = this;
					if(bp == null) {
						// points and anchorPoints are inserted at the same position to keep them
						// parallel; anchorPoints holds null for points with no borehole.
						ct.points.insertElementAt(new Point2D.Double(pt.x, pt.y), pointIndex + 1);						
					}
					else {
						ct.points.insertElementAt(new Point2D.Double(bp.getX(), bp.getY()), pointIndex + 1);
					}
					ct.anchorPoints.insertElementAt(bp, pointIndex + 1);
					// After insertion the later paths are shifted by the distance up to the point
					// following the new one, measured on the new point list.
					float length = lengthUpTo(pointIndex + 2);
					if(linePoints3.size() > 0) {
						for(int i=0;i<linePoints3.size();i++) {
							Vector vct = (Vector) linePoints3.get(i);
							for(int c=0;c<vct.size();c++) {
								Point2D.Float pt2 = (Point2D.Float)vct.get(c);
								pt2.x = pt2.x + length;
							}
						}
					}
					controlPoints.removeAllElements();
					controlLabels.removeAllElements();
					for(int i=0;i<linePoints2.size();i++) {
						controlPoints.add(linePoints2.get(i));
					}
					for(int i=0;i<linePoints3.size();i++) {
						controlPoints.add(linePoints3.get(i));
					}

					for(int i=0;i<lines2.size();i++) {
						controlLabels.add(lines2.get(i));
					}
					for(int i=0;i<lines3.size();i++) {
						controlLabels.add(lines3.get(i));
					}
				}
				
				this.setLines(controlPoints);
				AppSettings.hardwareKey.repaint();
			}
		}
	}

	public void reversePoints() {
		if (points.size() > 1) {
			Vector pointsTemp = new Vector();
			Vector anchorsTemp = new Vector();
			// Total length is taken before reversal; it does not change, but the mirror below
			// needs it.
			float totalLength = totalLength();
			for (int i = points.size() - 1; i > -1; i--) {
				pointsTemp.add(points.get(i));
				anchorsTemp.add(anchorPoints.get(i));
			}
			this.points = pointsTemp;
			this.anchorPoints = anchorsTemp;
			if (controlPoints.size() > 0) {
				for (int i = 0; i < controlPoints.size(); i++) {
					Vector vct = (Vector) controlPoints.get(i);
					if (vct.size() > 0) {
						for (int j = 0; j < vct.size(); j++) {
							Point2D.Float pt = (Point2D.Float) vct.get(j);
							// Path x values are distances along the profile, so reversing the
							// points mirrors them about the total length; e.g. with length 100, x
							// = 30 becomes 70.
							pt.x = totalLength - pt.x;
						}
					}
				}
			}
		}
	}

	private ActionListener createListener3() {
		return new MergeLinesAction(this);
	}

	
	private JMenuItem menuItem;
	
	
	public boolean hasObjects() {
		if(objects.size() > 0) {
			return true;
		}
		return false;
	}
	GradientImageDialog backgroundDialog;

	public void setBackgroundImage() {
        if(points.size() > 1) {
    		backgroundDialog = new GradientImageDialog(AppSettings.hardwareKey,
    				AppSettings.translate("Hintergrundbild fuer Profil einstellen"));
    		backgroundDialog.setUpperBound((float) this.bounds.d);
    		backgroundDialog.setLowerBound((float) this.bounds.b);
    		backgroundDialog.showDialog();
    		if (backgroundDialog.getCancelResult() != null
    				&& backgroundDialog.getCancelResult().compareToIgnoreCase(
    						"OK") == 0) {
    			// The image is only taken when the lower bound is below the upper bound; the
    			// background then spans x from 0 to bounds.c.
    			if (backgroundDialog.getLowerBound() < backgroundDialog
    					.getUpperBound()) {
    				backgroundImage = backgroundDialog.getImage();
    				if (backgroundImage != null) {
    					if (backgroundBounds == null) {
    						backgroundBounds = new Bounds2D(0.0,
    								backgroundDialog.getLowerBound(), this.bounds.c,
    								backgroundDialog.getUpperBound());
    					} else {
    						backgroundBounds.minX = 0.0;
    						backgroundBounds.minY = backgroundDialog.getLowerBound();
    						backgroundBounds.maxX = this.bounds.c;
    						backgroundBounds.maxY = backgroundDialog.getUpperBound();
    					}
    					this.updateExtents();
    					this.selectedIndex = -1;
    					this.backgroundName = backgroundDialog.getFileName();
    					this.currentResult = backgroundDialog.getDataSource();
                        AppSettings.hardwareKey.repaint();
    				}
    			} else {
    				JOptionPane
    						.showMessageDialog(
    								AppSettings.hardwareKey,
    								AppSettings.translate("Obergrenze muss ueber Untergrenze liegen"),
    								AppSettings.translate("Bild-Einlesen nicht moglich"),
    								JOptionPane.WARNING_MESSAGE);
    				}
    		}
        }
        else
        {
            JOptionPane
            	.showMessageDialog(
            		AppSettings.hardwareKey,
            		AppSettings.translate("Mindestens 2 Stuetzpunkte notwendig"),
            		AppSettings.translate("Bild-Einlesen nicht moglich"),
            		JOptionPane.WARNING_MESSAGE);
        }
		// Menus are refreshed on every path, including cancel and both warnings.
		updateMenus();
	}
    
}
