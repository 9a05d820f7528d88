package app.gl;

/**
 * Holds the left-eye view frustum: its sides and the eye shift.
 */
class LeftEyeFrustum
{
    /**
     * Mutable statics: any assignment changes the value for every user.
     */
    public static double left = -1;
    /**
     * These defaults form a frustum from -1 to 1 with a shift of 1, while the right eye starts
     * with all zeros.
     */
    public static double bottom = -1;
    public static double right = 1;
    public static double top = 1;
    public static double shift = 1;    
}
