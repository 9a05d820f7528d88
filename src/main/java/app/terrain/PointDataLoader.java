package app.terrain;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Reads a point file (DGM, PTD, DAT, TXT): one point per line, x y z separated by blanks, tabs,
 * commas or semicolons. Lines whose first three values are not numbers (headers, names) are
 * skipped; further columns are ignored.
 */
public class PointDataLoader {

  private Vector points = new Vector();

  public PointDataLoader(String fileName) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(fileName));
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        // A leading separator leaves an empty first value, and that line is skipped. A decimal
        // comma splits a number: "1,5 2,5 3" gives the point (1, 5, 2).
        String[] values = line.trim().split("[\\s,;]+");
        if (values.length < 3)
          continue;
        // All three values are parsed before the add, so a bad third value adds nothing. "NaN" and
        // "Infinity" are accepted as numbers.
        try {
          points.add(new Point3d(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
              Double.parseDouble(values[2])));
        } catch (NumberFormatException e) {
          // not a point line
        }
      }
    } finally {
      reader.close();
    }
  }

  /**
   * The points read, as javax.vecmath.Point3d.
   */
  public Vector getDataPoints() {
    return points;
  }
}
