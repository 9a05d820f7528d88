package app.gl;

import geometry.Transform3D;

/**
 * Tracks the currently active transformation segment.
 */
public class SegmentTracker
{
    /**
     * Static, so one active segment is shared program-wide.
     */
    private static Transform3D activeSegment = new Transform3D(0, 0, 0, 0, 0, 0);     
    private static double segmentLength = 0D;
    
    /**
     * Sets the active segment and stores its length.
     */
    public static void setSegment(Transform3D newSegment)
    {
        activeSegment = newSegment;  
        // Distance between points (m00, m10) and (m01, m11); e.g. (0, 0) and (3, 4) give 5.
        segmentLength = Math.sqrt((activeSegment.m01 - activeSegment.m00)*(activeSegment.m01 - activeSegment.m00) + (activeSegment.m11 - activeSegment.m10)*(activeSegment.m11 - activeSegment.m10)); 
    }
}
