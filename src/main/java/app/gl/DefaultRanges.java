package app.gl;

/**
 * Holds default range values.
 */
class DefaultRanges
{
    /**
     * Mutable statics: any assignment changes the value for every user.
     */
    public static double minX = -1;
    public static double minY = -1;
    public static double maxX = 1;
    public static double maxY = 1;
    public static double maxZ = 1;    
}
