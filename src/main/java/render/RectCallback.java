package render;

/**
 * Callback receiving a rectangle given by position and size, plus an associated object.
 */
public interface RectCallback {
  /**
   * Receives a rectangle by corner position and size plus an associated object.
   */
  public void drawRect(double x,
                       double y,
                       double w,
                       double h,
                       Object bounds);
}
