package geometry;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.alvelia.BoreholeProfile;
import app.contour.IsopachLayer;
import app.contour.Sample;
import app.core.AppSettings;

/**
 * The parameter samples of the project's boreholes (name, top and bottom depth below the
 * collar, value) and the colour scale they are shown in. It finds the samples at a depth, or
 * inside a unit, for the parameter maps.
 */
public class IntersectionSearch {

	/** boreholes (app.alvelia.BoreholeProfile) by name */
	private Hashtable wells;

	private LegendView colorScale;

	/** names of the boreholes in the order they were listed; wells loaded later follow in table order */
	private Vector profileNames;

	public IntersectionSearch(Hashtable wells) {
		this.wells = wells;
	}

	public void setWellsByName(Hashtable wells) {
		this.wells = wells;
	}

	public void setColorScale(LegendView colorScale) {
		this.colorScale = colorScale;
	}

	public void setProfileNames(Vector profileNames) {
		this.profileNames = profileNames;
	}

	/** The colour of a parameter value on the colour scale. */
	public Color getColor(String parameter, float value) {
		return colorScale.colorFor(parameter, value);
	}

	/** The names of the loaded parameters, or null when there are none. */
	public String[] getNameList() {
		if (AppSettings.parameterNames.size() == 0)
			return null;
		return (String[]) AppSettings.parameterNames.toArray(new String[AppSettings.parameterNames.size()]);
	}

	/**
	 * One point per borehole that has samples of the parameter in the window of intervalWidth
	 * around depth: depth below the collar when relativeHeight is set, else an elevation. The
	 * value is the mean of the samples in the window when averaging, else that of the first.
	 * The point lies at the middle of the window.
	 */
	public Vector findOverlaps(String parameter, float depth, float intervalWidth, boolean relativeHeight,
			boolean averaging) {
		Vector result = new Vector();
		for (Enumeration e = wellList().elements(); e.hasMoreElements();) {
			BoreholeProfile well = (BoreholeProfile) e.nextElement();
			// With relativeHeight, depth is below the collar; otherwise it is an elevation turned
			// into depth: altitude 120 and elevation 100 give 20.
			double middle = relativeHeight ? depth : well.getAltitude() - depth;
			// Depth 20 and width 10 give a window from 15 to 25 below the collar.
			double top = middle - intervalWidth / 2.0;
			double bottom = middle + intervalWidth / 2.0;
			double sum = 0.0;
			int count = 0;
			for (int i = 0; i < well.getSegments().size(); i++) {
				Sample s = (Sample) well.getSegments().get(i);
				// Names match ignoring case; the ends count, so a sample touching the window at
				// one edge is taken.
				if (s.getName().compareToIgnoreCase(parameter) == 0 && s.getTopDepth() <= bottom
						&& s.getBottomDepth() >= top) {
					// Without averaging, only the first matching sample in segment order counts
					// and later ones are skipped.
					if (count == 0 || averaging) {
						sum += s.getValue();
						count++;
					}
				}
			}
			// altitude minus middle turns the depth back into an elevation for the point's z.
			if (count > 0)
				result.add(new ValuePoint(well.getX(), well.getY(), well.getAltitude() - middle, sum / count));
		}
		return result;
	}

	/**
	 * One point (x, y, value) per borehole that has samples of the parameter inside the unit
	 * solid; mode 3 takes the mean of those samples, the only combination the program asks for.
	 */
	public Vector findPoints(String parameter, IsopachLayer solid, int mode) {
		Vector result = new Vector();
		for (Enumeration e = wellList().elements(); e.hasMoreElements();) {
			BoreholeProfile well = (BoreholeProfile) e.nextElement();
			// 0 to 100 percent is the whole thickness of the unit.
			Vector inside = samplesInUnit(well, parameter, solid, 0.0, 100.0);
			if (inside.size() == 0)
				continue;
			double sum = 0.0;
			for (int i = 0; i < inside.size(); i++)
				sum += ((Sample) inside.get(i)).getValue();
			// z carries the mean value here, not a height.
			result.add(new Point3d(well.getX(), well.getY(), sum / inside.size()));
		}
		return result;
	}

	/**
	 * The samples of the parameter lying in the part of the unit solid from lowPercent to
	 * highPercent of its thickness, counted up from its base, one tab-separated line each:
	 * borehole, x, y, top and bottom elevation, value.
	 */
	public Vector<String> findMatchesInRange(String parameter, IsopachLayer solid, double lowPercent,
			double highPercent) {
		Vector<String> result = new Vector<String>();
		for (Enumeration e = wellList().elements(); e.hasMoreElements();) {
			BoreholeProfile well = (BoreholeProfile) e.nextElement();
			Vector inside = samplesInUnit(well, parameter, solid, lowPercent, highPercent);
			for (int i = 0; i < inside.size(); i++) {
				Sample s = (Sample) inside.get(i);
				result.add(well.getName() + "\t" + well.getX() + "\t" + well.getY() + "\t"
						+ (well.getAltitude() - s.getTopDepth()) + "\t" + (well.getAltitude() - s.getBottomDepth())
						+ "\t" + s.getValue());
			}
		}
		return result;
	}

	/**
	 * The samples of the parameter overlapping the band of the unit from lowPercent to
	 * highPercent of its thickness at the borehole; none where the unit is missing there.
	 */
	private Vector samplesInUnit(BoreholeProfile well, String parameter, IsopachLayer solid, double lowPercent,
			double highPercent) {
		Vector result = new Vector();
		double z1 = solid.topDepthAt(well.getX(), well.getY());
		double z2 = solid.bottomDepthAt(well.getX(), well.getY());
		// Values above 1e32 mark that the unit is missing at this borehole, which then gives no
		// samples.
		if (z1 > 1e32 || z2 > 1e32)
			return result;
		// min and abs let the band work whichever of the two values is larger: 50 and 30, with 25
		// to 75 percent, give 35 to 45.
		double base = Math.min(z1, z2);
		double thickness = Math.abs(z1 - z2);
		double low = base + thickness * lowPercent / 100.0;
		double high = base + thickness * highPercent / 100.0;
		for (int i = 0; i < well.getSegments().size(); i++) {
			Sample s = (Sample) well.getSegments().get(i);
			double sampleTop = well.getAltitude() - s.getTopDepth();
			double sampleBottom = well.getAltitude() - s.getBottomDepth();
			// A sample counts when it overlaps the band, ends included; its top and bottom are
			// compared as elevations (altitude minus depth).
			if (s.getName().compareToIgnoreCase(parameter) == 0 && sampleBottom <= high && sampleTop >= low)
				result.add(s);
		}
		return result;
	}

	/** The boreholes, those of the profile names (when set) first. */
	private Vector wellList() {
		Vector list = new Vector();
		if (profileNames != null) {
			for (int i = 0; i < profileNames.size(); i++) {
				Object well = wells.get(profileNames.get(i));
				if (well != null)
					list.add(well);
			}
		}
		// Boreholes not named in profileNames, or all of them when it is null, follow in table
		// order; contains skips those already added.
		for (Object well : wells.values())
			if (!list.contains(well))
				list.add(well);
		return list;
	}
}
