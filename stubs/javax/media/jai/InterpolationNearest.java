// Part of the Java Advanced Imaging stand-in (JAI is not served by Maven Central): marks
// nearest-neighbour sampling for the "scale" operation.
package javax.media.jai;

/**
 * Holds nothing here, unlike JAI's, which extends Interpolation.
 */
public class InterpolationNearest {
}
