package app.gl;

/**
 * Holds the right-eye view frustum: its sides and the eye shift.
 */
class RightEyeFrustum
{    
    /**
     * One shared set of statics; every caller reads and overwrites the same values.
     */
    public static double left = 0, right = 0, bottom = 0, top = 0, shift = 0;
}
