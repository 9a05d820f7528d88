/*
 * Converts one SRTM .hgt elevation tile into a tab-separated x y z text file in UTM coordinates.
 * convertFile derives the tile's south-west corner from the file name and checks it, then has
 * readElevationGrid fill the static points list with longitude, latitude and height for each
 * accepted sample. It then converts each point in place through UtmConverter and writes the result
 * next to the source file. The points list and the elevation extremes are static; convertFile
 * clears points first, while readElevationGrid only appends.
 */
package app.terrain;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Vector;

import geometry.FileUtils;
import projection.UtmConverter;

import javax.vecmath.Point3d;

/**
 * class to read elevation data from SRTM files
 */
public class SrtmLoader
{
	/**
	 * Lowest and highest accepted height of the last grid read; readElevationGrid resets both
	 * before reading.
	 */
	static float minElevation;
	static float maxElevation;
	static Vector points = new Vector();
	
	public static boolean convertFile(String fileName, int gridSize)
	{
		points.removeAllElements();
		String name = FileUtils.fileName(fileName);
		
		System.out.println(name);
		
		// For "N50E012.hgt" the texts are "N50" and "E012", giving lat 50 and lon 12; an S or W
		// makes them negative below.
		String latStr = name.substring(0, 3);
		String lonStr = name.substring(3, 7);
		
		int lat=200;
		int lon=100;
		
		try
		{
			lat = Integer.parseInt(latStr.substring(1, 3));
			lon = Integer.parseInt(lonStr.substring(1, 4));
		}
		catch (Exception e)
		{
			System.out.println("invalid file name for SRTM-3 data");
			return false;
		}
		
		//check file extension
		if (fileName.endsWith(".hgt") || fileName.endsWith(".HGT"))
		{
		    //do nothing
		}
		else
		{
			System.out.println("invalid file name for SRTM-3 data");
			return false;
		}
		
		if (lonStr.indexOf("W") > -1) lon *= -1;
		if (latStr.indexOf("S") > -1) lat *= -1;
		
		System.out.println(latStr+"  "+lat+"  "+lonStr+"  "+lon);
		
		//check whether coordinates are valid in UTM
		if (lat > 84 || lat < -80 || lon > 180 || lon < -180)
		{
			System.out.println("area not in UTM range");
			return false;
		}
		
		//read file, convert data to points
		readElevationGrid(fileName, lat, lon, gridSize);
		
		if (points.size() == 0) return false;
		
		//transform points to UTM
		Point3d p3d;
		for (int i=0; i<points.size(); i++)
		{
			p3d = (Point3d)points.get(i);
			// The converted values are read back from UtmConverter's static easting and northing
			// after each call.
			UtmConverter.toUtm(p3d.x, p3d.y);
			p3d.x = UtmConverter.easting;
			p3d.y = UtmConverter.northing;
		}
		
		//export points to file
		try
		{
			// The output name carries the zone of the last converted point, e.g.
			// "N50E012.hgt.33.xyz".
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName+"."+UtmConverter.zone+".xyz")));
			for (int i=0; i<points.size(); i++)
			{
				p3d = (Point3d)points.get(i);
				out.println(p3d.x+"\t"+p3d.y+"\t"+p3d.z);
			}
			out.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public static void readElevationGrid(String fileName, float refLat, float refLon, int gridSize)
	{
		// gridSize 1 selects 3601 by 3601 samples spaced 1/3600 degree; any other value selects
		// 1201 by 1201 samples spaced 1/1200 degree.
		float gridInc = 1f/1200f;
		
		if (gridSize == 1)
		{
			gridInc = 1f/3600f;
		}

		minElevation = 1e33f;
		maxElevation = -1e33f;
		
		byte[] buffer = null;
		
		//read bytes from file
		try
		{
			RandomAccessFile f = new RandomAccessFile(fileName, "r");
			
			buffer = new byte[(int)f.length()];
			f.read(buffer);
			
			f.close();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		int p=0;
		int h=0;
		
		int numRows = 1201;
		if (gridSize == 1)
		{
			numRows = 3601;
		}
		
		int numCols = 1201;
		if (gridSize == 1)
		{
			numCols = 3601;
		}
		
		Point3d point;
		
		// Needs at least numRows*numCols*2 bytes, e.g. 2,884,802 for the 1201 grid; a shorter or
		// unreadable file adds no points.
		if (buffer != null && buffer.length >= numRows*numCols*2)
		{
			for (int row=0; row<numRows; row++)
			{
				for (int col=0; col<numCols; col++)
				{					
					//combine two bytes into an unsigned 16-bit value
					h = ((buffer[p]&0xFF) << 8) | (buffer[p+1]&0xFF);
				    
					// Heights of 32000 or more are skipped, which includes every pair whose high
					// bit is set.
					if (h < 32000)
					{
					    // Row 0 is the north edge: row 0, col 0 lies at (refLon, refLat+1), and in
					    // the 1201 grid row 1200, col 1200 lies at (refLon+1, refLat).
					    point = new Point3d(refLon+(col*gridInc), refLat+1-(row*gridInc), h);
						points.add(point);
						
						//track minimum and maximum elevation values
						if (h > maxElevation) maxElevation = h;
						if (h < minElevation) minElevation = h;
				    }
					p += 2;
				}
			}
		}
	}
}
