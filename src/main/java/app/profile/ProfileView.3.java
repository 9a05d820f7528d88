package app.profile;

import app.core.AppSettings;
import app.alvelia.BoreholeProfile;
import geometry.GeometryUtil;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

public class ProfileView extends ViewObject {
	private boolean modified = false;
	private ActionListener invertListener;
	Vector segments2;
	private Vector pending = null;
		public Hashtable attributes = new Hashtable();
		private Vector colorAreas= new Vector();
		private BoreholeProfile activeHole = null;
		private Vector anchorPoints = new Vector();
		private Area clipArea = null;
		Vector points = new Vector();
		private Vector segments = new Vector();
		
		public void joinSegments(double D_WIDTH, String LEGEND_NO){
			int i, j;
			String LEGENDNO_STR="";
			String LEGENDNO_STR1="";
			float xstart,xend,xstart1,xend1;
			Point2D.Float p1;
			Vector pl, other;
			if (elements.size()>0){
				this.saveState();
				// The last path has no later partner to join, so the outer loop stops one short;
				// elements and labelNames are parallel lists and must stay the same length.
				for (i=0; i< elements.size()-1; i++){
					LEGENDNO_STR=(String)labelNames.get(i);
					pl=(Vector) elements.get(i);
					// "all" joins every label group; otherwise only paths whose label equals
					// LEGEND_NO are joined.
					if (LEGEND_NO.compareTo("all") == 0 || LEGEND_NO.compareTo(LEGENDNO_STR) == 0){
						p1=(Point2D.Float) pl.get(0);
						xstart = p1.x;
						p1=(Point2D.Float) pl.get(pl.size()-1);
						xend = p1.x;
						j=i+1;
						// Only paths with the same label are merged, and only the x of their end
						// points is compared, never y.
						while (j<elements.size()){
							LEGENDNO_STR1=(String)labelNames.get(j);
							if (LEGENDNO_STR.compareTo(LEGENDNO_STR1) == 0){
								other=(Vector) elements.get(j);
								p1=(Point2D.Float) other.get(0);
								xstart1 = p1.x;
								p1=(Point2D.Float) other.get(other.size()-1);
								xend1 = p1.x;
								// Ends count as touching when their x differs by less than
								// D_WIDTH; the first matching case wins.
								if(Math.abs(xstart - xstart1) < D_WIDTH){
									// prepend the other path in reverse order
									int nn = other.size()-1;
									// k starts at 1 so the other path's first point, which meets
									// pl's start, is not stored twice.
									for (int k=1; k<=nn; k++){
										pl.insertElementAt(other.get(k), 0);
									}
									elements.removeElementAt(j);
									labelNames.removeElementAt(j);
									// Steps back so the following j++ revisits the index that now
									// holds the next path after the removal.
									j--;
									p1=(Point2D.Float) pl.get(0);
									// The new start must be refreshed so further joins test
									// against the extended end.
									xstart = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xstart - xend1) < D_WIDTH){
									// prepend the other path in its own order
									int nn = other.size()-2;
									// Index size-1 is skipped because that point meets pl's start.
									for (int k=nn; k>=0; k--){
										pl.insertElementAt(other.get(k), 0);
									}
									elements.removeElementAt(j);
									labelNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(0);
									xstart = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xend - xend1) < D_WIDTH){
									// append the other path in reverse order
									int nn = other.size()-2;
									// Index size-1 is skipped because that point meets pl's end.
									for (int k=nn; k>=0; k--){
										pl.add(other.get(k));
									}
									elements.removeElementAt(j);
									labelNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(pl.size()-1);
									xend = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
								else if(Math.abs(xend - xstart1) < D_WIDTH){
									// append the other path in its own order
									int nn = other.size();
									// k starts at 1 so the shared end point is not added twice.
									for (int k=1; k<nn; k++){
										pl.add(other.get(k));
									}
									elements.removeElementAt(j);
									labelNames.removeElementAt(j);
									j--;
									p1=(Point2D.Float) pl.get(pl.size()-1);
									xend = p1.x;
									System.out.println(LEGENDNO_STR + "  connected");
								}
							}
							j++;
						}
					}
				}
			}
		}
		
		/**
		 * Joins every profile in othersProfiles whose first or last point lies within tol of this
		 * profile's first or last point; joined profiles are removed from the list. Returns true
		 * if at least one was joined.
		 */
		public boolean attachPaths(Vector othersProfiles){
			float tol=0.001f; 
			Vector list=othersProfiles;
			Point2D.Double first=(Point2D.Double)points.get(0);
			Point2D.Double last=(Point2D.Double)points.get(points.size()-1);
			boolean erfolg=false;
			for (int k=0;k<list.size();k++) {
				ProfileView pv=(ProfileView)list.get(k);
				Point2D.Double pvfirst=pv.firstPoint();
				Point2D.Double pvlast=pv.getLastPoint();
				if (Math.abs(last.x-pvfirst.x)<tol && Math.abs(last.y-pvfirst.y)<tol) {
					// this -> other(first)
					erfolg=true;
					// Label paths of the appended profile start at x = 0 in their own profile, so
					// they are shifted by this profile's full length to sit after it. For example,
					// with a base of 120, a label point at x = 5 moves to 125.
					float base=lengthUpTo(points.size()-1);
					// i starts at 1 because point 0 equals this profile's last point.
					for (int i=1;i<pv.getPointList().size();i++) {
						points.add(pv.getPointList().get(i));
						anchorPoints.add(pv.getPointItems().get(i));
					}
					Vector item_line2others=pv.getControlLabels();
					Vector item_name2others=pv.getLabels();
					for (int i=0;i<item_line2others.size();i++) {
						Vector v=(Vector)item_line2others.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							// The other profile's label points are shifted in place, so that
							// profile's own label paths change too.
							pf.x=(float)(pf.x+base);
						}
						elements.add(v);
						labelNames.add(item_name2others.get(i));
					}
					// k-- keeps the loop on the profile that moved into slot k.
					list.removeElementAt(k);
					k--;
				}
				else if (Math.abs(last.x-pvlast.x)<tol && Math.abs(last.y-pvlast.y)<tol) {
					// this --> other(last)
					erfolg=true;
					float base=lengthUpTo(points.size()-1);
					// The other profile is reversed in place so its matching last point becomes
					// its first before it is appended.
					pv.reversePoints();
					for (int i=1;i<pv.getPointList().size();i++) {
						points.add(pv.getPointList().get(i));
						anchorPoints.add(pv.getPointItems().get(i));
					}
					Vector item_line2others=pv.getControlLabels();
					Vector item_name2others=pv.getLabels();
					for (int i=0;i<item_line2others.size();i++) {
						Vector v=(Vector)item_line2others.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
						elements.add(v);
						labelNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;
				}
				else if (Math.abs(first.x-pvfirst.x)<tol && Math.abs(first.y-pvfirst.y)<tol) {
					// other-(first) --> this 
					erfolg=true;
					// When a profile is prepended, this profile's own label paths move right by
					// the prepended length, and the new paths keep their original x.
					float base=pv.lengthUpTo(pv.points.size()-1);
					pv.reversePoints();
					// Inserting at 0 from the end keeps the order; all points, including the
					// shared one, are inserted.
					for (int i=pv.getPointList().size()-1;i>=0;i--) {
						points.insertElementAt(pv.getPointList().get(i),0);
						anchorPoints.insertElementAt(pv.getPointItems().get(i),0);
					}
					for (int i=0;i<elements.size();i++) {
						Vector v=(Vector)elements.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
					}
					Vector item_line2others=pv.getControlLabels();
					Vector item_name2others=pv.getLabels();
					for (int i=0;i<item_line2others.size();i++) {
						elements.add(item_line2others.get(i));
						labelNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;					
				}
				else if (Math.abs(first.x-pvlast.x)<tol && Math.abs(first.y-pvlast.y)<tol) {
					// other-(last) --> this
					erfolg=true;
					float base=pv.lengthUpTo(pv.points.size()-1);
					for (int i=pv.getPointList().size()-1;i>=0;i--) {
						points.insertElementAt(pv.getPointList().get(i),0);
						anchorPoints.insertElementAt(pv.getPointItems().get(i),0);
					}
					for (int i=0;i<elements.size();i++) {
						Vector v=(Vector)elements.get(i);
						for (int m=0;m<v.size();m++) {
							Point2D.Float pf=(Point2D.Float)v.get(m);
							pf.x=(float)(pf.x+base);
						}
					}
					Vector item_line2others=pv.getControlLabels();
					Vector item_name2others=pv.getLabels();
					for (int i=0;i<item_line2others.size();i++) {
						elements.add(item_line2others.get(i));
						labelNames.add(item_name2others.get(i));
					}
					list.removeElementAt(k);
					k--;					
				}
			}
			// Extents and derived data are recomputed only when something was joined.
			if (erfolg) {
				this.updateExtents();
				this.recalculate();
			}
			return erfolg;
		}

		/**
		 * Each input has x = distance along the profile and y = depth. An entry stays null when
		 * its x lies outside every segment, and the whole result is null for empty input.
		 */
		private Point4d[] projectPoints(Point3d[] points) {
			// maps (profile length, depth) onto the polyline: x, y, negated depth, profile length
			if (points.length>0) {
				Point4d[] result=new Point4d[points.length];
				float[] lu=this.getCumulativeLengths();
				double xstart, ystart;
				double xend, yend;
				double dx, dy;
				xstart=ystart=0;
				xend=yend=0;
				for (int i=0;i<this.points.size()-1;i++) {
					double ls=lu[i];
					double le=lu[i+1];
					Point2D.Double ps=(Point2D.Double)this.points.get(i);
					Point2D.Double pe=(Point2D.Double)this.points.get(i+1);
					xstart=ps.x;
					ystart=ps.y;
					xend=pe.x;
					yend=pe.y;
					dx=xend-xstart;
					dy=yend-ystart;
					double dl=le-ls;
					// Zero-length segments are skipped to avoid dividing by zero.
					if (dl!=0) {
						for (int k=0;k<points.length;k++) {
							// The first segment that covers a point wins, so a point on a shared
							// vertex is placed on the earlier segment.
							if (result[k]==null) {
								double error=0.049999999999999996;
								// Up to about 0.05 of slack lets points just past a segment end
								// still match.
								if ((points[k].x>=ls||Math.abs(points[k].x-ls)<error)   && (points[k].x<=le||Math.abs(points[k].x-le)<error)) {
									double p=points[k].x-ls;
									Point4d np=new Point4d();
									// Linear interpolation: with ls = 10, le = 20, a segment from
									// (0,0) to (6,8) and x = 15, p = 5 gives (3,4).
									np.x=xstart+(p*dx/dl);
									np.y=ystart+(p*dy/dl);
									np.z=-1*points[k].y;
									np.w=points[k].x;
									result[k]=np;
								}
							}
						}
					}
				}
				return result;
			}
			else
				return null;
		}
		@Override
		public JPopupMenu createPopupMenu(Component invoker) {
			return createPopupMenu();
		}
		/**
		 * Cuts each path in right to the x range from x1 to x2, shifts it so x1 becomes 0, and
		 * appends it to left with a copied label. Pieces with fewer than two points are dropped.
		 */
		private static void splitPathsAtRange(Vector left, Vector labels_left, double x1, double x2, Vector right, Vector labels_right) {
			Point2D.Float top;
			Point2D.Float bottom;
			Line2D.Float startLine;
			Line2D.Float endLine;
			Point2D.Float startCut = null;
			Point2D.Float endCut = null;
			int startIndex;//first point in path excluded
			int endIndex;//last point in path excluded
			top = new Point2D.Float(0,0);
			bottom = new Point2D.Float(0,0);
			top.x=(float)x1;
			// The vertical cut lines span y = ±1e6, so any path within that depth is crossed.
			top.y=(float)1000000;
			bottom.x=(float)x1;
			bottom.y=(float)-1000000;
			startLine=new Line2D.Float(top.x,top.y,bottom.x,bottom.y);
			top.x=(float)x2;
			top.y=(float)1000000;
			bottom.x=(float)x2;
			bottom.y=(float)-1000000;
			endLine=new Line2D.Float(top,bottom);
			if (right.size()>0) {
				for (int m=0;m<right.size();m++) {
					Vector path=(Vector)right.get(m);
					if (path.size()>1) {
						startIndex=0;endIndex=path.size();
						startCut=null;endCut=null;
						Point2D.Float test1=(Point2D.Float)path.get(0);
						Point2D.Float test2=(Point2D.Float)path.get(1);
						// Only the first two points decide whether the path is reversed to run
						// with increasing x, and the reversal changes the caller's path in place.
						if (test1.x>test2.x) {
							GeometryUtil.reverse(path);
						}
						// the cut-out path is always reversed before it is stored
						boolean reverseResult=true;
						for (int i=0;i<path.size()-1;i++) {
	    					Point2D.Float pA=(Point2D.Float)path.get(i);
	    					Point2D.Float pB=(Point2D.Float)path.get(i+1);
	    					Line2D.Float segment=new Line2D.Float(pA,pB);
	    					// Only the first crossing with each cut line is used.
	    					if (segment.intersectsLine(startLine)) {
	    						startIndex=i+1;
	    						startCut=GeometryUtil.intersection(segment, startLine);
	    						break;
	    					}
	    				}
						for (int i=0;i<path.size()-1;i++) {
	    					Point2D.Float pA=(Point2D.Float)path.get(i);
	    					Point2D.Float pB=(Point2D.Float)path.get(i+1);
	    					Line2D.Float segment=new Line2D.Float(pA,pB);
	    					if (segment.intersectsLine(endLine)) {
	    						endIndex=i+1;
	    						endCut=GeometryUtil.intersection(segment, endLine);
	    						break;
	    					}
	    				}
						Vector newPath=new Vector();
						if (startCut!=null)
							newPath.add(new Point2D.Float(startCut.x-(float)x1,startCut.y));
						for (int i=startIndex;i<endIndex;i++)  {
							Point2D.Float p=(Point2D.Float)path.get(i);
							// Points exactly on x1 or x2 are left out; the interpolated cut points
							// stand in for them.
							if ((p.x>x1 && p.x<x2) || (p.x<x1 && p.x>x2))
								newPath.add(new Point2D.Float(p.x-(float)x1,p.y));
						}
						if (endCut!=null)
							newPath.add(new Point2D.Float(endCut.x-(float)x1,endCut.y));
	    				if (newPath.size()>1) {
	    					if (reverseResult)
	    						GeometryUtil.reverse(newPath);
	    					left.add(newPath);
	    					labels_left.add(new String((String)labels_right.get(m)));
	    				}
					}
				}
			}
		}		
		private ActionListener createPopupListener() {
			return new ComputeHorizontalListener(this);
		}
		public void removeLastPoint() {
			// Profiles with two points or fewer keep their last point.
			if (points.size()>2) {
				removePoint(points.size()-1);
				this.recalculate();
			}
		}
		/**
		 * Removes a profile point and rebuilds the label paths. Paths over the segments next to
		 * the removed point are dropped, and the parts beyond them are kept. Needs more than two
		 * points; otherwise an error dialog is shown.
		 */
		public void removePoint(int excluded) {
			if (points.size()>2) {
				int select=excluded;
				Vector left=new Vector(), labels_left=new Vector(), right=new Vector(), labels_right=new Vector();
				if (select>-1) {
					if (select>0 && select<points.size()-1) {
						left.removeAllElements();
						labels_left.removeAllElements();
						right.removeAllElements();
						labels_right.removeAllElements();
						// Both splits use lengths taken before the removal.
						splitPathsAtRange(left,labels_left,0, lengthUpTo(select-1), elements, labelNames);
						splitPathsAtRange(right,labels_right,lengthUpTo(select+1), lengthUpTo(points.size()-1), elements, labelNames);
						points.removeElementAt(select);
						anchorPoints.removeElementAt(select);
						// Measured after the removal, so the right-hand pieces, which start at 0,
						// are placed after the new segment that now spans the gap.
						float base=lengthUpTo(select);
						if (right.size()>0) {
							for (int i=0;i<right.size();i++) {
								Vector v=(Vector)right.get(i);
								for (int m=0;m<v.size();m++) {
									Point2D.Float pf=(Point2D.Float)v.get(m);
									pf.x=(float)(pf.x+base);
								}
							}
						}
						// Left pieces come first and right pieces after, with labels in the same
						// order, so the two lists stay parallel.
						elements.removeAllElements();
						labelNames.removeAllElements();
						for (int i=0;i<left.size();i++) {
							elements.add(left.get(i));
						}
						for (int i=0;i<right.size();i++) {
							elements.add(right.get(i));
						}
						for (int i=0;i<labels_left.size();i++) {
							labelNames.add(labels_left.get(i));
						}
						for (int i=0;i<labels_right.size();i++) {
							labelNames.add(labels_right.get(i));
						}

					}
					else if (select==0) {
						if (points.size()>2) {
							right.removeAllElements();
							labels_right.removeAllElements();
							splitPathsAtRange(right,labels_right,lengthUpTo(select+1), lengthUpTo(points.size()-1), elements, labelNames);
							elements.removeAllElements();
							labelNames.removeAllElements();
							for (int i=0;i<right.size();i++) {
								elements.add(right.get(i));
							}
							for (int i=0;i<labels_right.size();i++) {
								labelNames.add(labels_right.get(i));
							}
							points.removeElementAt(select);
							anchorPoints.removeElementAt(select);
						}
						else {
							elements.removeAllElements();
							labelNames.removeAllElements();
							points.removeElementAt(select);	
							anchorPoints.removeElementAt(select);
						}
					}
					else if (select==points.size()-1 && select>0) {
						if (points.size()>2) {
							right.removeAllElements();
							labels_right.removeAllElements();
							// Keeps everything up to the new last point; nothing needs shifting
							// because the start is unchanged.
							splitPathsAtRange(right,labels_right,0, lengthUpTo(points.size()-2), elements, labelNames);
							points.removeElementAt(select);
							anchorPoints.removeElementAt(select);
							elements.removeAllElements();
							labelNames.removeAllElements();
							for (int i=0;i<right.size();i++) {
								elements.add(right.get(i));
							}
							for (int i=0;i<labels_right.size();i++) {
								labelNames.add(labels_right.get(i));
							}
						}
						else {
							elements.removeAllElements();
							labelNames.removeAllElements();
							points.removeElementAt(select);		
							anchorPoints.removeElementAt(select);
						}
					}
					this.setLines(elements);
					AppSettings.hardwareKey.refresh();
				}
			}
			else {
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Loeschen nicht erlaubt"), AppSettings.translate("Position/Bohrung loeschen"), JOptionPane.ERROR_MESSAGE);
			}
		}
}
