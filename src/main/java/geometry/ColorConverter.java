package geometry;

import java.awt.Color;

/**
 * Conversions between the colour models of the legends.
 */
public final class ColorConverter {

	private ColorConverter() {
	}

	/**
	 * RGB (0..255 per channel) of a CMYK colour given in percent (0..100 per component).
	 */
	public static float[] cmykToRgb(int c, int m, int y, int k) {
		// Example: k = 20 gives black = 0.8, so c = 50 yields 255 * 0.5 * 0.8 = 102.
		float black = 1f - k / 100f;
		return new float[] { 255f * (1f - c / 100f) * black, 255f * (1f - m / 100f) * black,
				255f * (1f - y / 100f) * black };
	}

	/** Fills hsv (hue, saturation, value, each 0..1) from rgb (0..1). */
	public static void rgbToHsv(float[] rgb, float[] hsv) {
		// RGBtoHSB takes 0..255 ints, so each channel is rounded to a whole step. hsv must hold at
		// least three floats.
		Color.RGBtoHSB(Math.round(rgb[0] * 255f), Math.round(rgb[1] * 255f), Math.round(rgb[2] * 255f), hsv);
	}

	/** Fills rgb (0..1) from hsv (hue, saturation, value, each 0..1). */
	public static void hsvToRgb(float[] rgb, float[] hsv) {
		// HSBtoRGB packs the colour as 0xAARRGGBB. Each channel is masked out and scaled back to
		// 0..1.
		int argb = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
		rgb[0] = ((argb >> 16) & 0xff) / 255f;
		rgb[1] = ((argb >> 8) & 0xff) / 255f;
		rgb[2] = (argb & 0xff) / 255f;
	}
}
