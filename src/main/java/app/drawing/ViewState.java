package app.drawing;

/**
 * One entry of the zoom history: the view origin and its scale.
 */
class ViewState {

	double originX;
	double originY;
	float scale;

	ViewState(double originX, double originY, double scale) {
		this.originX = originX;
		this.originY = originY;
		// Stored as a float, so the scale keeps only about seven significant digits.
		this.scale = (float) scale;
	}
}
