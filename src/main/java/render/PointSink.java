/*
 * Callback that receives 3D points, with or without header labels.
 */
package render;

import javax.vecmath.Point3d;

public interface PointSink {

    public void addPoint(Point3d p);
    public void addPointWithLabels(Point3d p, String[] header, float altToDepthFactor);
}
