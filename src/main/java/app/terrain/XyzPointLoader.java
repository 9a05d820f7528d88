package app.terrain;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.GridDialog;
import geometry.FileDialogs;
import geometry.FileUtils;
import voronoi.Triangulator;

/**
 * Reads the points of an XYZ file: one "x y z" per line, separated by blanks, tabs or commas.
 * Lines that do not start with three numbers are skipped.
 */
public class XyzPointLoader
{
	/**
	 * Points are kept as Point3d in file order; every read appends and nothing clears the list.
	 */
	private Vector points = new Vector();
	private String fileName = null;

	/**
	 * Reads the file at once, so I/O errors reach the caller of the constructor.
	 */
	public XyzPointLoader(String path) throws Exception
	{
		read(path);
	}

	/**
	 * Asks for the XYZ file to read; nothing is read when the dialog is cancelled.
	 */
	public XyzPointLoader() throws Exception
	{
		Vector filters = new Vector();
		Vector exten = new Vector();
		filters.add(AppSettings.translate("XYZ-Daten *.xyz"));
		exten.add("xyz");
		String name = FileDialogs.openFile(AppSettings.translate("XYZ-Daten in Grid wandeln"), filters, exten, AppSettings.hardwareKey);
		if (name != null)
			read(name);
	}

	private void read(String path) throws Exception
	{
		fileName = path;
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Tokens past the third are ignored, e.g. "1.5,2,3,7" gives the point (1.5, 2, 3).
				StringTokenizer st = new StringTokenizer(line, " \t,;");
				// Blank lines and lines with fewer than three tokens are skipped before any
				// parsing.
				if (st.countTokens() < 3)
					continue;
				try {
					// If any of the three values fails to parse, nothing of that line is added.
					double x = Double.parseDouble(st.nextToken());
					double y = Double.parseDouble(st.nextToken());
					double z = Double.parseDouble(st.nextToken());
					points.add(new Point3d(x, y, z));
				} catch (NumberFormatException ex) {
					// header or comment line
				}
			}
		} finally {
			// Closing in finally releases the reader even when a read throws.
			in.close();
		}
	}

	/**
	 * This returns the internal list itself, so a caller's changes show up in this loader.
	 */
	public Vector getPoints()
	{
		return points;
	}

	public int getPointCount()
	{
		return points.size();
	}

	/**
	 * Triangulates the points and writes the TIN as a grid: extent, cell size and file come from
	 * the grid dialog, the file extension (asc, rst, grd, bgrid) picks the format.
	 */
	public void saveGrid()
	{
		// The maxima start at -MAX_VALUE because MIN_VALUE is the smallest positive double. With
		// no points the bounds keep these extremes.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			Point3d p = (Point3d) points.get(i);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		GridDialog dialog = new GridDialog(AppSettings.hardwareKey, AppSettings.translate("Grid speichern"));
		dialog.setMinPoint(new Point2D.Double(minX, minY));
		dialog.setMaxPoint(new Point2D.Double(maxX, maxY));
		// The default cell size is one 250th of the x extent, e.g. x from 0 to 1000 gives 4.0.
		dialog.setCellSize((float) (maxX - minX) / 250.0f);
		dialog.showDialog();
		// Anything other than exactly "OK" ends here, before any triangulation.
		if (dialog.getResult() == null || dialog.getResult().compareTo("OK") != 0)
			return;

		Triangulator triangulator = new Triangulator();
		triangulator.build(points);
		Mesh mesh = new Mesh(triangulator.getTriangles(), FileUtils.fileName(fileName));
		RasterGrid grid = mesh.createGrid(dialog.getCellSize(),
				new Point2D.Double(dialog.getMinPoint().x, dialog.getMinPoint().y),
				new Point2D.Double(dialog.getMaxPoint().x, dialog.getMaxPoint().y));
		// A failed grid is reported only on the console, and no file is written.
		if (grid == null) {
			System.out.println("Error writing Grid !");
			return;
		}
		grid.save(dialog.getSelectedPath(), FileUtils.getExtension(dialog.getSelectedPath()));
	}
}
