package app.gl;

/**
 * Holds shared scratch values.
 */
class ScratchValues
{    
    /**
     * One shared set of statics; every caller reads and overwrites the same values.
     */
    public static double tempA = 0, tempB = 0, tempC = 0, tempD = 0, tempE = 0;
}
