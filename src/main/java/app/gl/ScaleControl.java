/*
 * Converts an input value into one of three stored scale factors, so input 50 gives 1.0, 0 gives
 * 0.0 and 100 gives 2.0.
 */
package app.gl;

public class ScaleControl {

	private static float scaleA = 1.f, scaleB = 1.f, scaleC = 1.f;

	public static void setScaleA(float input) {

		scaleA = 1.f + (input - 50.f) / 50.f;

	}

	public static void setScaleB(float input) {

		scaleB = 1.f + (input - 50.f) / 50.f;

	}

	public static void setScaleC(float input) {

		scaleC = 1.f + (input - 50.f) / 50.f;

	}

}
