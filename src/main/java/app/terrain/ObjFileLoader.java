package app.terrain;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.vecmath.Point3d;

/**
 * Reads the faces of a Wavefront OBJ file as triangles, three points per triangle.
 */
public class ObjFileLoader
{
	/**
	 * Vertices come from "v x y z" lines, faces from "f a b c ..." lines with 1-based (or,
	 * when negative, relative) indices that may carry "/texture/normal" parts; a face of more
	 * than three corners is split into a fan. With swapYZ set, y and z of every point change
	 * place, for files whose up axis is y.
	 */
	public static Point3d[] loadObjPoints(String path, boolean swapYZ) throws FileNotFoundException, IOException
	{
		Vector vertices = new Vector();
		Vector triangles = new Vector();
		BufferedReader in = new BufferedReader(new FileReader(path));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String[] token = line.trim().split("\\s+");
				// Lines such as "vt" or "vn" do not match "v". A "v" line with fewer than three
				// coordinates is skipped.
				if (token[0].equals("v") && token.length > 3)
				{
					double x = Double.parseDouble(token[1]);
					double y = Double.parseDouble(token[2]);
					double z = Double.parseDouble(token[3]);
					// Swapping two axes mirrors the model, so the winding of every triangle turns
					// round.
					if (swapYZ)
						vertices.add(new Point3d(x, z, y));
					else
						vertices.add(new Point3d(x, y, z));
				}
				else if (token[0].equals("f") && token.length > 3)
				{
					Point3d first = vertex(vertices, token[1]);
					// Fan split: "f 1 2 3 4" gives triangles (1,2,3) and (1,3,4).
					for (int i = 2; i < token.length - 1; i++)
					{
						triangles.add(new Point3d(first));
						triangles.add(new Point3d(vertex(vertices, token[i])));
						triangles.add(new Point3d(vertex(vertices, token[i + 1])));
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			throw new IOException("Invalid OBJ file " + path + ": " + e);
		}
		finally
		{
			in.close();
		}
		return (Point3d[]) triangles.toArray(new Point3d[triangles.size()]);
	}

	private static Point3d vertex(Vector vertices, String token)
	{
		int slash = token.indexOf('/');
		int n = Integer.parseInt(slash < 0 ? token : token.substring(0, slash));
		// With 10 vertices read so far, "-1" gives index 9 and "3/1/2" gives index 2. Index 0
		// gives get(-1), which throws and becomes an IOException.
		return (Point3d) vertices.get(n < 0 ? vertices.size() + n : n - 1);
	}
}
