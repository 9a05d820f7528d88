/*
 * Loads a well log in LAS text form, from disk or from an entry in a zip archive, into a matrix
 * with one row per curve and one column per depth point. load reads the source twice. The first
 * pass counts the lines after the ~A marker to size the matrix, and the second walks the sections
 * in order: ~W, the NULL line, ~C with its curve lines, and ~A with the data rows. The static
 * helpers share lastLine and error, so callers read error after load returns null.
 */
package app.alvelia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.AppSettings;
import geometry.FileUtils;
import geometry.Tokenizer;

public class LasFile {

    /**
     * Indexed data[curve][point]; null readings are held as 1.0e33.
     */
    public float[][] data;
    public String[] curveNames;
    public String[] units;
    /**
     * ranges[0][c] and ranges[1][c] hold the minimum and maximum of curve c, ignoring 1.0e33
     * values.
     */
    public float[][] ranges;
    public String path;
    private int pointCount = 0;
    private int curveCount = 0;
    /**
     * Last line read by findLine or readLinesUntil, shared by all instances and calls.
     */
    public static String lastLine;
    /**
     * Message for the most recent failure of load, which clears it at the start of each call.
     */
    public static String error = "";

    public LasFile(String fileName) {
        path = fileName;
    }

    /**
     * m is the curve count and n the point count, and the matrix must be at least m by n. Values
     * of 1.0e33 or above are skipped, so a curve {2, 1.0e33, 5} gets the range 2 to 5, while a
     * curve holding only skipped values keeps min 1.0e33 and max -1.0e33.
     */
    public void setData(float[][] matrix, int m, int n) {
        data = matrix;
        pointCount = n;
        curveCount = m;
        ranges = new float[2][curveCount];
        for (int i = 0; i < curveCount; i++) {
            float min = 1.0e33f;
            float max = -1.0e33f;
            for (int j = 0; j < pointCount; j++) {
                if (data[i][j] < 1.0e33f) {
                    if (data[i][j] > max) {
                        max = data[i][j];
                    }
                    if (data[i][j] < min) {
                        min = data[i][j];
                    }
                }
            }
            ranges[0][i] = min;
            ranges[1][i] = max;
        }
    }

    public int getPointCount() {
        return pointCount;
    }

    public int getCurveCount() {
        return curveCount;
    }

    public float[][] getData() {
        return data;
    }

    public float[][] getRanges() {
        return ranges;
    }

    public void setCurveInfo(String[] names, String[] units) {
        curveNames = names;
        this.units = units;
    }

    /**
     * Consumes lines until one contains pattern and returns that line, or returns null when input
     * runs out first. A later search starts after the matched line, so sections must appear in the
     * order they are searched for.
     */
    public static String findLine(LineNumberReader reader, String pattern) {
        try {
            while (reader.ready()) {
                lastLine = reader.readLine();
                if (lastLine.indexOf(pattern) > -1) {
                    return lastLine;
                }
            }
        } catch (Exception e) {
            error = "missing line with " + pattern;
            System.out.println(e);
        }
        return null;
    }

    /**
     * Collects the lines before the first one containing pattern. The matching line is consumed
     * but not returned, and null means the pattern never appeared or reading failed.
     */
    public static Vector readLinesUntil(LineNumberReader reader, String pattern) {
        Vector v = new Vector();
        try {
            while (reader.ready()) {
                lastLine = reader.readLine();
                if (lastLine.indexOf(pattern) >= 0) {
                    return v;
                }
                v.add(new String(lastLine));
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return null;
    }

    /**
     * Splits on spaces if the line has any, otherwise on commas if it has any, otherwise with the
     * Tokenizer's own default, so a line with both splits only on spaces. Empty tokens from
     * repeated delimiters are dropped.
     */
    public static Vector tokenize(String line) {
        Tokenizer tokens = new Tokenizer(line);
        if (line.indexOf(" ") > -1) {
            tokens.setDelimiter(" ");
        } else if (line.indexOf(",") > -1) {
            tokens.setDelimiter(",");
        }
        Vector v = new Vector();
        while (tokens.hasMoreTokens()) {
            String s = tokens.nextToken();
            if (s.length() > 0) {
                v.add(s);
            }
        }
        return v;
    }

    public static LasFile load(String fileName, String key) {
        LasFile lasFile = null;
        int pointCount = 0;

        // determine point count

        String filePath = fileName;
        error = "";
        ZipFile zipFile = null;
        InputStream inputStream = null;

        try {
            LineNumberReader reader = null;

            // In demo mode the file name is an entry inside the archive named by
            // AppSettings.extraArgs.
            if (AppSettings.demoMode) {
                zipFile = new ZipFile(new File(AppSettings.extraArgs));
                ZipEntry entry = zipFile.getEntry(filePath);
                inputStream = zipFile.getInputStream(entry);
                reader = new LineNumberReader(new InputStreamReader(inputStream));
            } else {
                // Both passes resolve the path, so they read the same file.
                reader = new LineNumberReader(new FileReader(FileUtils.resolvePath(filePath)));
            }

            if (!reader.ready()) {
                error = "unable to open LAS-file : " + fileName;
                return null;
            }
            // Every line after the first ~A line counts as a point, blank ones included, and this
            // count sets the matrix width used in the second pass.
            findLine(reader, "~A");
            while (reader.ready()) {
                reader.readLine();
                pointCount++;
            }
            reader.close();
            if (zipFile != null) {
                zipFile.close();
            }
        } catch (Exception e) {
            error = "unable to read LAS-file : " + fileName;
            return null;
        }

        // read content

        try {
            LineNumberReader reader = null;

            if (AppSettings.demoMode) {
                zipFile = new ZipFile(new File(AppSettings.extraArgs));
                ZipEntry entry = zipFile.getEntry(filePath);
                inputStream = zipFile.getInputStream(entry);
                reader = new LineNumberReader(new InputStreamReader(inputStream));
            } else {
                reader = new LineNumberReader(new FileReader(FileUtils.resolvePath(filePath)));
            }

            float[][] data = null;
            String wellLine = null;
            if (!reader.ready()) {
                return null;
            }

            wellLine = findLine(reader, "~W");

            if (wellLine == null) {
                error = "missing well information ~W ";
                return null;
            }

            Vector v = tokenize(wellLine);

            // The NULL line's second token is the no-data value. For a line "NULL. -999.25 : NULL
            // VALUE" the tokens are NULL. and -999.25, so noData becomes -999.25.
            String noDataLine = findLine(reader, "NULL");
            float noData = 0.0f;
            if (noDataLine == null) {
                error = "missing NULL value ";
                return null;
            }
            v = tokenize(noDataLine);
            if (v.size() < 2) {
                error = "missing NULL value ";
                return null;
            }
            noData = Float.parseFloat((String) v.get(1));

            String curveLine = findLine(reader, "~C");
            if (curveLine == null) {
                error = "missing curve information ~C ";
                return null;
            }

            // Curve definitions are the lines between the ~C line and the dashed separator, and a
            // blank line among them fails the size check below.
            Vector curveLines = readLinesUntil(reader, "#-------------------");

            if (curveLines == null) {
                error = "missing line #------------------- ";
                return null;
            }

            String[] names = new String[curveLines.size()];
            String[] units = new String[curveLines.size()];
            for (int i = 0; i < names.length; i++) {
                v = tokenize((String) curveLines.get(i));
                if (v.size() < 1) {
                    error = "invalid line : " + (String) curveLines.get(i);
                    return null;
                }
                names[i] = ((String) v.get(0)).replace('"', '?');

                // A name token such as DEPT.M carries its unit after a dot, so its first and
                // second dot-separated tokens give the name and the unit. Otherwise the unit is
                // the line's second token.
                if (names[i].indexOf(".") > -1) {
                    Tokenizer tokens = new Tokenizer(names[i]);
                    tokens.setDelimiter("\\.");
                    names[i] = tokens.nextToken();
                    units[i] = tokens.nextToken();
                } else {
                    if (v.size() < 2) {
                        error = "invalid line : " + (String) curveLines.get(i);
                        return null;
                    }
                    units[i] = ((String) v.get(1)).replace('"', '?');
                }
            }

            data = new float[names.length][pointCount];

            String dataLine = findLine(reader, "~A");
            if (dataLine == null) {
                error = "missing data information ~A ";
                return null;
            }

            // Reads at most pointCount rows. A blank row still uses up a point index and leaves
            // that point at 0 in every curve.
            for (int i = 0; i < pointCount; i++) {
                if (!reader.ready()) {
                    break;
                }

                dataLine = reader.readLine().trim();
                v = tokenize(dataLine);
                if (v.size() <= 0) {
                    continue;
                }
                for (int j = 0; j < names.length; j++) {

                    try {
                        // A row with fewer tokens than curves is reported as invalid data.
                        data[j][i] = Float.parseFloat((String) v.get(j));
                    } catch (NumberFormatException numberFormatException) {
                        error = "Invalid data : " + dataLine;
                        return null;
                    } catch (ArrayIndexOutOfBoundsException indexException) {
                        error = "Invalid data : " + dataLine;
                        return null;
                    }
                    // The first curve is exempt. Only the other curves have their no-data
                    // readings, e.g. -999.25, turned into the 1.0e33 marker that setData skips.
                    if (j > 0) {
                        if (data[j][i] == noData) {
                            data[j][i] = 1.0e33f;
                        }
                    }
                }
            }

            reader.close();

            if (zipFile != null) {
                zipFile.close();
            }

            lasFile = new LasFile(key);
            lasFile.setData(data, names.length, pointCount);
            lasFile.setCurveInfo(names, units);

            return lasFile;
        } catch (FileNotFoundException e) {
            System.out.println(e);

        } catch (IOException ex) {
            System.out.println(ex);
        }
        return lasFile;
    }

}
