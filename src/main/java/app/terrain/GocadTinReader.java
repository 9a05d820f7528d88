package app.terrain;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Reads a GOCAD TSurf file (*.ts) into a list of triangles, three points per triangle.
 * Vertices come from VRTX/PVRTX lines (and ATOM/PATOM copies), triangles from TRGL lines
 * that refer to the vertex ids; every other keyword is skipped.
 */
public class GocadTinReader
{
	private Point3d[] points;

	public GocadTinReader(String path) throws FileNotFoundException, IOException
	{
		HashMap vertices = new HashMap();
		Vector triangles = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(path));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				// An empty line gives the single token "", which matches no keyword and is
				// skipped.
				String[] token = line.trim().split("\\s+");
				if (token[0].equals("VRTX") || token[0].equals("PVRTX"))
				{
					// A repeated id replaces the earlier vertex for all triangles read after it.
					vertices.put(token[1], new Point3d(Double.parseDouble(token[2]),
							Double.parseDouble(token[3]), Double.parseDouble(token[4])));
				}
				else if (token[0].equals("ATOM") || token[0].equals("PATOM"))
				{
					// An ATOM maps to the same Point3d as the vertex it names, and that vertex
					// must appear earlier in the file.
					vertices.put(token[1], vertex(vertices, token[2]));
				}
				else if (token[0].equals("TRGL"))
				{
					for (int i = 1; i <= 3; i++)
					{
						// Each corner is copied, so triangles never share or alias the vertex
						// objects.
						triangles.add(new Point3d(vertex(vertices, token[i])));
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException("Invalid GOCAD TSurf file " + path + ": " + e);
		}
		finally
		{
			in.close();
		}
		// The array length is always a multiple of three.
		points = (Point3d[]) triangles.toArray(new Point3d[triangles.size()]);
	}

	private static Point3d vertex(HashMap vertices, String id) throws IOException
	{
		Point3d p = (Point3d) vertices.get(id);
		if (p == null)
		{
			throw new IOException("Unknown vertex " + id);
		}
		return p;
	}

	/**
	 * Returns the triangles, three points each.
	 */
	public Point3d[] getPoints()
	{
		return points;
	}
}
