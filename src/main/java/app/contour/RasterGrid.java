/*
 * Holds a regular elevation raster: node heights sit in one row-major float array indexed
 * row*(maxXIndex+1)+column, and per-column and per-row offsets in xCoords and yCoords are added to
 * originX and originY to place each node. Any value of 1E32 or more marks a node without data, and
 * 1E33 is the value written for such nodes. Grids are built from arrays, from an extent and
 * spacing, or from three text layouts and one binary layout, and save writes them back.
 * Interpolation, contouring, data-boundary tracing, mesh and triangle building and clipping of
 * polylines against that boundary all read the same array. The boundary polylines, the polygon
 * region built from them and the render mesh are cached on first use; flagCellsAgainstMesh needs
 * initFlags or the flag setters first, and addTextureCoords needs buildMesh first.
 */
package app.contour;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3f;

import app.core.AppSettings;
import app.gl.ContourRenderer;
import geometry.Decryptor;
import geometry.FileUtils;
import geometry.FlagSet;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import geometry.RayTriangleTest;
import geometry.TriangleNormals;
import geometry.Transform3D;
import geometry.Vertex;
import geometry.WorldInfo;
import sorting.Sorter;

public final class RasterGrid
{
    /**
     * Set to false when reading a file fails, either in load or in the String constructor's catch;
     * the String constructor returns early when load leaves it false.
     */
    public boolean valid = true;
    
    /**
     * Number of nodes. It is (maxXIndex+1)*(maxYIndex+1) for the extent, file and binary paths,
     * while the two array constructors take data.length as given.
     */
    private int  pointCount;
    private boolean debug = false;
    /**
     * Render mesh built and cached by buildMesh, reused until clearMesh releases it;
     * addTextureCoords writes its texture set into this same object.
     */
    private ContourRenderer mesh = null;
    /**
     * Filled by getNormals, one entry per node in the flipped row order used by normalAtIndex.
     */
    private Vector3f[] normals;
    /**
     * Scratch array that transpose, getTransposedValues and writeGrid each replace with a freshly
     * allocated array, so an array returned earlier is not overwritten by a later call.
     */
    private float[] m;
    /**
     * Range of the data values below 1E32, kept only by the first array constructor; the starting
     * values mean an input with no data at all leaves dataMin above dataMax.
     */
    private float dataMax = -9E07f;
    private float dataMin = 9E07f;
    /**
     * Reused by accumulateNormal to hold the current node normal before it widens minNormal and
     * maxNormal.
     */
    private Vector3f normalTmp = new Vector3f();
    /**
     * Per-component bounds of the node normals, reset by resetBounds and widened node by node by
     * accumulateNormal.
     */
    private Point3d maxNormal = new Point3d();
    private Point3d minNormal = new Point3d();
    private String fileName;
    private String gridName = "";
    /**
     * Shared query point for sampleAt and sampleAtPoint; both write its x, y and z and read back
     * z, so calls on one instance must not overlap.
     */
    private Point4d queryPoint = new Point4d(0d,0d,0d,0d);
    /**
     * Boundary polylines of the area holding data, built once by getContourSegments from
     * buildContourSegments.
     */
    private Vector contourCache = null;
    /**
     * Polygon region built by getClipper from the cached boundary polylines; splitPolylines and
     * splitSegmentsByInside test against it.
     */
    private PolygonRegion clipper = null;
    
    public int revision=0;
    
    /**
     * Receives the values array reference in saveSnapshot.
     */
    private float[] snapshot;
    private String sourceName;
    
    /**
     * The coordinates of the grid in the X direction
     */
    private float[] xCoords;
    /**
     * The coordinates of the grid in the Y direction
     */
    private float[] yCoords;
    /**
     * the height range
     */
    private float minZ,maxZ;
    /**
     * World bounds: origin is the position of node (0,0); end is origin plus the last x or y
     * offset for most constructors, but is read from the file header for the rst and grd layouts.
     */
    private double originX,originY,endX,endY;
    /**
     * The number of segments in the X direction
     */
    private int maxXIndex;
    /**
     * The number of segments in the Y direction
     */
    private int maxYIndex;
    /**
     * The zip file that holds the data
     */
    private ZipFile zipFile;
    /**
     * The elevation values
     */
    private float[] values;
    /**
     * Per-node flag sets sized pointCount by initFlags; flagCellsAgainstMesh sets them, and
     * buildMesh and addTextureCoords skip cells whose lower-left node is set in flagsA.
     */
    private FlagSet flagsA,flagsB,flagsC;
    /**
     * Scratch normal that TriangleNormals.faceNormalInto writes for each triangle around a node.
     */
    private Vector3f normalOut = new Vector3f();
    /**
     * Scratch positions of a node's west, east, north and south neighbours and of the node itself,
     * shared by normalAt and accumulateNormal; a neighbour z of 1.0E33 marks one that does not
     * exist.
     */
    private double[] neighbourW = new double[3];
    private double[] neighbourE = new double[3];
    private double[] neighbourN = new double[3];
    private double[] neighbourS = new double[3];
    private double[] centerPos = new double[3];

    /**
     * This is used when  a grid is to be constructed from an existing array of heights
     * @param xCoords The span of the grid in the X direction
     * @param yCoords The span  of the grid in the Y direction
     * @param originX The x coordinate to locate the grid at
     * @param originY The Y coordinate to locate the grid at
     * @param data The elevation values
     */
    public RasterGrid(float[] xCoords,float[] yCoords,double originX,double originY,float[] data)
    {
        // The values are copied element by element, so later changes to data do not reach the
        // grid.
        this.pointCount = data.length;
        this.values = new float[data.length];
        
        this.xCoords = xCoords;
        this.yCoords = yCoords;
        this.originX = originX;
        this.originY = originY;
        // The last indexes are one less than the offset counts: xCoords {0,10,20} and yCoords
        // {0,10} give maxXIndex 2 and maxYIndex 1, and data then needs 6 entries, row 0 first.
        this.maxXIndex = this.xCoords.length-1;
        this.maxYIndex = this.yCoords.length-1;

        for( int loc = 0; loc<pointCount; loc++ )
        {
            this.values[loc] = data[loc];
            // Only values below 1E32 count toward the range, so nodes without data do not stretch
            // it.
            if( values[loc] < 1E32f )
            {
                if( values[loc]>dataMax ) dataMax =values[loc];
                if( values[loc]<dataMin ) dataMin = values[loc];
            }
        }
        
        // The end is the origin plus the last offset: originX 100 with xCoords {0,10,20} gives
        // endX 120.
        this.endX = this.originX+this.xCoords[this.maxXIndex];
        this.endY = this.originY+this.yCoords[this.maxYIndex];
        // No normals are built here; minZ and maxZ come from the scan above.
        this.minZ = dataMin;
        this.maxZ = dataMax;
    }

    /**
     * This is used when  a grid is to be built from an existing array of heights,
     * the array may be simply assigned or it may be copied into the grids data
     * structure.
     * 
     * @param xCoords The span of the grid in the X direction
     * @param yCoords The span  of the grid in the Y direction
     * @param originX The x coordinate to locate the grid at
     * @param originY The Y coordinate to locate the grid at
     * @param data The elevation values
     * @param copyData True if the data should be copied into the grid
     * @param sourceName The name of the source the grid stems from
     */
    public RasterGrid(float[] xCoords,float[] yCoords,
        double originX,double originY,float[] data,boolean copyData,String sourceName)
    {
        this.sourceName = sourceName;
        this.pointCount = data.length;
        // With copyData false the grid shares the caller's array, so writes through setValue or
        // fill are seen by the caller and writes by the caller are seen by the grid.
        if( copyData ) this.values = new float[data.length];
        else this.values = data;
        
        this.xCoords = xCoords;
        this.yCoords = yCoords;
        this.originX = originX;
        this.originY = originY;
        
        this.maxXIndex = Array.getLength(this.xCoords)-1;
        this.maxYIndex = Array.getLength(this.yCoords)-1;

        if( copyData )
        for( int loc = 0; loc<pointCount; loc++ )
        {
            this.values[loc] = data[loc];
        }  
        
        // refreshNormals(false) computes minZ and maxZ from the values; it has to run after the
        // copy so that the scan sees the filled array.
        refreshNormals(false);
        
        this.endX = this.originX+this.xCoords[this.maxXIndex];
        this.endY = this.originY+this.yCoords[this.maxYIndex];
    }
    
    /**
     * This is used when a grid is to be built  from scratch, the extent has to
     * be set
     * @param extent The extent of the grid
     * @param spacing The size of the cells
     */
    public RasterGrid(Transform3D extent,float spacing)
    {
        // m00..m01 is read as the x range and m10..m11 as the y range. The step count is truncated
        // and one node is added for the start. Example: x from 0 to 10 with spacing 3 gives
        // (int)(10/3)+1 = 4 columns at offsets 0, 3, 6 and 9, so endX becomes 9 rather than 10.
        int xSteps = (int)((extent.m01-extent.m00)/spacing);
        xSteps+=1;
        int ySteps = (int)((extent.m11-extent.m10)/spacing);
        ySteps+=1;
        // Nodes are laid out row by row, one row per y step, x varying fastest.
        this.pointCount = xSteps*ySteps;
        this.values = new float[pointCount];
        this.xCoords = new float[xSteps];
        this.yCoords = new float[ySteps];
        
        this.originX = extent.m00;
        this.originY = extent.m10;
        float currX = spacing;
        
        for( int loc = 0; loc<xCoords.length; loc++ )
        {
            this.xCoords[loc] = currX*((float)loc);
        }
        
        float currY = spacing;
        
        for( int loc = 0; loc<yCoords.length; loc++ )
        {
            this.yCoords[loc] = currY*((float)loc);
        }
        
        // Every node starts at m21, the top of the extent's z range, while minZ and maxZ below are
        // taken from m20 and m21 rather than from the data.
        for( int loc = 0; loc<pointCount; loc++ )
        {
            this.values[loc] = (float)extent.m21;
        }
        this.maxXIndex = this.xCoords.length-1;
        this.maxYIndex = this.yCoords.length-1;
        
        this.endX = this.originX+this.xCoords[this.maxXIndex];
        this.endY = this.originY+this.yCoords[this.maxYIndex];
        
        this.minZ = (float)extent.m20;
        this.maxZ = (float)extent.m21;
    }
    
    /**
     * This is used when a grid is to be built  from scratch, the extent has to
     * be set
     * @param extent The extent of the grid
     * @param spacing The size of the cells
     * @param fillValue The value to fill the array with
     */
    public RasterGrid(Transform3D extent,float spacing,float fillValue)
    {
        // Same sizing as the previous constructor, but the nodes are filled with fillValue; a
        // fillValue of 1E32 or more yields a grid without any data.
        int xSteps = (int)((extent.m01-extent.m00)/spacing)+1;
        int ySteps = (int)((extent.m11-extent.m10)/spacing)+1;
        this.pointCount = xSteps*ySteps;
        this.values = new float[pointCount];
        this.xCoords = new float[xSteps];
        this.yCoords = new float[ySteps];
        
        this.originX = extent.m00;
        this.originY = extent.m10;
        
        float currX = spacing;
        for( int loc = 0; loc<xCoords.length; loc++ )
        {
            this.xCoords[loc] = currX*((float)loc);
        }
        
        float currY = spacing;
        for( int loc = 0; loc<yCoords.length; loc++ )
        {
            this.yCoords[loc] = currY*((float)loc);
        }
        
        for( int loc = 0; loc<pointCount; loc++ )
        {
            this.values[loc] = fillValue;
        }
        
        this.maxXIndex = this.xCoords.length-1;
        this.maxYIndex = this.yCoords.length-1;
        
        this.endX = this.originX+this.xCoords[this.maxXIndex];
        this.endY = this.originY+this.yCoords[this.maxYIndex];
        
        // The z range comes from the extent, not from fillValue, so refresh has to run before minZ
        // and maxZ describe the values.
        this.minZ = (float)extent.m20;
        this.maxZ = (float)extent.m21;
    }
    
    /**
     * Creates a grid based on the name of the file, the file format depends on
     * the file suffix: .rst, .asc and .grd are read as text grids, a bgrid
     * suffix indicates the binary grid format.
     * 
     * @param mtcli The path to the grid
     * @param buildNormals True if the normal bounds should be calculated
     */
    public RasterGrid( String mtcli, boolean buildNormals)
    {
        // The path is kept as gridName, sourceName and fileName; load and the zip lookup both read
        // fileName.
        setGridName(mtcli);
        this.sourceName = mtcli;
        this.fileName = mtcli;
        
        // The binary reader is picked by the bgrid suffix or by the upper-cased name containing
        // the marker tested here; any other name goes to the text readers below, each chosen by a
        // substring of the path.
        String suffix = FileUtils.getExtension(mtcli);
        
        String nameUpper = fileName.toUpperCase();
        
        if ((suffix.compareToIgnoreCase("bgrid")==0)||nameUpper.indexOf("BGRID.GSI3DENCRYPT")>-1)
        {
            load(mtcli);
            if (!valid) return;
         
            // load does not set minZ and maxZ, so they are computed here from values below 1E32;
            // refreshNormals then computes the same range again and, if buildNormals is true, the
            // normal bounds.
            this.minZ = 1E33f;
            this.maxZ = -1E33f;
            for(int loc=0;loc<pointCount;loc++)
            {
                if (values[loc]<1E32f)
                {                    
                    if (values[loc]<minZ) this.minZ=values[loc];
                    if (values[loc]>maxZ) this.maxZ=values[loc];
                }                
            }
            System.out.println(mtcli + " : " + maxXIndex + " x " + maxYIndex);
            refreshNormals(buildNormals);
            return;
        }
        
        String line;
        String separator = "\t";
        // One IOException instance is rethrown for each failed header parse; the outer catch turns
        // it, and any other exception such as a null line at end of input, into valid = false.
        IOException err = new IOException();
        
        // A Decryptor is created only for names containing this marker, and it is only used on the
        // zip path.
        Decryptor decryptor = null;
        if (fileName.indexOf(".GSI3DEncrypt")!=-1)
        {
            decryptor = new Decryptor(AppSettings.productTag);   
        }
        
        try 
        {
            LineNumberReader reader=null;
            
            // In demo mode the grid is read from the entry named by the full fileName inside the
            // zip archive at AppSettings.extraArgs. For marked names that entry is passed through
            // decryptStream and read as a zip stream whose first entry holds the text; otherwise
            // the entry is read directly.
            if (AppSettings.demoMode)
            {
                zipFile = new ZipFile(new File(AppSettings.extraArgs));
                ZipEntry ze = zipFile.getEntry(fileName);
                if (fileName.indexOf(".GSI3DEncrypt")==-1)
                {
                    InputStream input = zipFile.getInputStream(ze);    
                    reader = new LineNumberReader(new BufferedReader
                        (new InputStreamReader(input),1024)); 
                }
                else if(decryptor!=null)
                {
                    InputStream result = decryptor.decryptStream(
                        zipFile.getInputStream(ze));
                    ZipInputStream zipEntry = new ZipInputStream(result);
                    zipEntry.getNextEntry();
                    reader = new LineNumberReader(new BufferedReader
                        (new InputStreamReader(zipEntry),1024));    
                }      
            }
            else 
            {
                // Outside demo mode the path is opened as a plain file with a 1024-character
                // buffer.
                reader = new LineNumberReader(new BufferedReader
                    (new FileReader(fileName), 1024)); 
            } 

            // Keyword layout: each marker line is followed by a line holding its value. The
            // searches continue from the last line read, so the markers must appear in the order
            // searched here, which is the order writeGrid writes them.
            if (((mtcli.indexOf(".rst")!=-1)||(mtcli.indexOf(".RST")!=-1))&&
                reader!=null)
            {
                try 
                {
                    // Skips lines until the XANFANG= marker; the value on the next line becomes
                    // originX.
                    while ((line = reader.readLine()).indexOf("XANFANG=")==-1)
                        ;
                    line = reader.readLine();
                    try {
                        originX = (double) Float.parseFloat(line);
                    } 
                    catch (NumberFormatException err2) {
                        throw err;
                    }
                } 
                catch (IOException e) {
                    throw err;
                }
    
                // each search continues from the line read last
                while (line.indexOf("YANFANG=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                originY = (double) Float.parseFloat(line);
    
                while (line.indexOf("XENDWERT=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                // The end bounds are taken from the header rather than computed from the offsets.
                endX = (double) Float.parseFloat(line);
    
                while (line.indexOf("YENDWERT=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                endY = (double) Float.parseFloat(line);
    
                while (line.indexOf("XFELDGROESSE=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                // The values after XFELDGROESSE= and YFELDGROESSE= are stored as the last node
                // indexes, so 4 means 5 columns; writeGrid writes maxXIndex there in the same
                // sense.
                maxXIndex = Integer.parseInt(line);
    
                while (line.indexOf("YFELDGROESSE=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                maxYIndex = Integer.parseInt(line);
    
                while (line.indexOf("XABSTAENDE=")==-1)
                    line = reader.readLine();
                line = reader.readLine();
                int i = 0;
    
                // The x offsets after XABSTAENDE= may span several lines and are read token by
                // token until the YABSTAENDE= marker line; the y offsets run the same way up to
                // NIEDRIGSTERZWERT=.
                xCoords = new float[maxXIndex+1];
                yCoords = new float[maxYIndex+1];
                while (line.indexOf("YABSTAENDE=")==-1)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    while (st.hasMoreTokens())
                    {
                        xCoords[i] = Float.parseFloat(st.nextToken().trim());
                        i++;
                    }
                    line = reader.readLine();
                }
                
                line = reader.readLine();
                int k = 0;
                while (line.indexOf("NIEDRIGSTERZWERT=")==-1)
                {
                    StringTokenizer st = new StringTokenizer(line);
                    while (st.hasMoreTokens())
                    {
                        yCoords[k] = Float.parseFloat(st.nextToken().trim());
                        k++;
                    }
                    line = reader.readLine();
                }
                
                // The line after NIEDRIGSTERZWERT= holds minZ and the one after HOECHSTERZWERT=
                // holds maxZ; refreshNormals later replaces both with the range of the values
                // read.
                line = reader.readLine();
                minZ = Float.parseFloat(line.trim());                
                while (line.indexOf("HOECHSTERZWERT=")==-1)
                {
                    line = reader.readLine();
                }                
                
                line = reader.readLine();
                maxZ = Float.parseFloat(line.trim());                
    
                // The node values begin on the line after RASTERWERTE=.
                while (line.indexOf("RASTERWERTE=")==-1)
                {
                    line = reader.readLine();
                }
                
                String delim = " ";
                
                /*
                 * now read the grid data
                 */
                this.pointCount=(maxXIndex+1)*(maxYIndex+1);
                // pointCount was just recomputed from the indexes read: last indexes 4 and 3 give
                // 5*4 = 20 nodes.
                values = new float[pointCount];
                // charNo1 counts stored values; reading continues line by line until pointCount
                // values are stored.
                int charNo1 = 0;
                
                while(charNo1<pointCount)
                {
                    line = reader.readLine();
                    int x = 0;
                    String s;
                    // Lines are cut at single spaces and empty pieces from repeated spaces are not
                    // counted. Example: "1.0  2.0" stores 1.0, skips the empty piece between the
                    // two spaces, then stores 2.0 from the text after the last space.
                    int charNo = line.indexOf(delim);
        
                    // A line without any space holds one value, or none if it is empty.
                    if (charNo == -1)
                    {
                        if (line.length()!=0)
                        {
                            values[charNo1] = Float.parseFloat(line);
                            charNo1++;
                        }
                        continue;
                    }
                    while (charNo >= 0) 
                    {
                        s = line.substring(x, charNo);
                        try 
                        {
                            // A non-empty token that fails to parse leaves its slot at 0 but is
                            // still counted, so the following values keep their positions.
                            values[charNo1] = Float.parseFloat(s);
                        } 
                        catch (NumberFormatException err2) {
                        }
            
                        x = charNo + 1;
                        charNo = line.indexOf(delim, x);
            
                        if (s.length()!=0) charNo1++;
                    }
                    // The text after the last space is the final value on the line.
                    s = line.substring(x);
                    if (s.length()!=0)
                    {
                        values[charNo1] = Float.parseFloat(s);
                        charNo1++;
                    }    
                }
                // The reader and any zip archive are closed once all values are read.
                reader.close();
                if (zipFile!=null) zipFile.close();
            }
    		
    		/*
    		 * ASCII grid: read the header
    		 */
            if (((mtcli.indexOf(".asc")!=-1)||(mtcli.indexOf(".ASC")!=-1))&&
                reader!=null)
            {
                // Keyword layout with ncols, nrows, an x and y lower-left position, cellsize and
                // nodata_value, found by case-insensitive search in this order; each value follows
                // its keyword on the same line.
                int pos;
                String s;
                boolean isCorner = false;
                float cellSize;
                
                try 
                {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf ("ncols") == -1);
                    s = line.substring(line.toLowerCase().
                        indexOf("ncols") + 5,
                        line.length()).trim();
                    try 
                    {
                        // maxXIndex is one less than ncols: ncols 4 gives maxXIndex 3.
                        maxXIndex = Integer.parseInt(s)-1;
                    } 
                    catch (NumberFormatException err2) 
                    {
                        throw err;
                    }
                } catch (IOException e) {
                	throw err;
                }
    
                try 
                {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf("nrows") == -1);
                    s = line.substring(line.toLowerCase().
                        indexOf("nrows") + 5,
                        line.length()).trim();
                    try {
                        maxYIndex = Integer.parseInt(s)-1;
                    } catch (NumberFormatException err2) {
                        throw err;
                    }
                } catch (IOException e) {
                    throw err;
                }
    
                try {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf("xllcenter") == -1 &&
                        line.toLowerCase().
                        indexOf ("xllcorner") == -1);
                    // The centre keyword is taken only when the line starts with it; otherwise the
                    // corner keyword's position is used and isCorner is set.
                    if (line.toLowerCase().
                        indexOf ("xllcenter")==0)
                    {
                        pos=line.toLowerCase().
                            indexOf ("xllcenter");
                    }
                    else 
                    {
                        pos=line.toLowerCase().
                            indexOf ("xllcorner");
                        isCorner = true;
                    }
                    s = line.substring(pos + 9,
                        line.length()).trim();
                    try {
                        originX = Float.parseFloat(s);
                    } catch (NumberFormatException err2) {
                        throw err;
                    }
                } catch (IOException e) {
                    throw err;
                }
    
                try {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf("yllcenter") == -1 &&
                        line.toLowerCase().
                        indexOf ("yllcorner") == -1);
                    // The isCorner flag set while reading the x header also decides the shift of
                    // the y origin.
                    if (line.toLowerCase().
                        indexOf("yllcenter")==0)
                    {
                        pos=line.toLowerCase().
                            indexOf("yllcenter");
                    }
                    else
                    {
                        pos=line.toLowerCase().
                            indexOf("yllcorner");
                    }
                    s = line.substring(pos + 9,
                        line.length()).trim();
                    try {
                        originY = Float.parseFloat(s);
                    } catch (NumberFormatException err2) {
                        throw err;
                    }
                } catch (IOException e) {
                    throw err;
                }
    
                try {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf("cellsize") == -1);
                    s = line.substring(line.toLowerCase().indexOf("cellsize")
                        + 8, line.length()).trim();
                    try {
                        cellSize = Float.parseFloat(s);
                    } catch (NumberFormatException err2) {
                        throw err;
                    }
                } catch (IOException e) {
                    throw err;
                }
                /* check for null value */
                String nodata;
                double nullValue;
                try 
                {
                    while ((line = reader.readLine()).toLowerCase().
                        indexOf("nodata_value") == -1);
                    // The nodata text is kept both as a string, for exact token matches while
                    // reading, and as a number, for the check after the rows are reordered.
                    nodata = line.substring(line.toLowerCase().
                        indexOf("nodata_value")+13,
                        line.length()).trim();
                    nullValue = Double.parseDouble(nodata);
                } catch (IOException e) {
                    throw err;
                }
    
                // corner coordinates are shifted to the cell centre
                if (isCorner) 
                {
                    // Example of the shift: xllcorner 100 with cellsize 10 gives originX 105.
                    originX = originX+(double)(cellSize/2.0f);
                    originY = originY+(double)(cellSize/2.0f);
                }
                xCoords = new float[maxXIndex+1];
                yCoords = new float[maxYIndex+1];
    
                for(int loc=0;loc<maxXIndex+1;loc++)
                    xCoords[loc] = (float)(loc)*cellSize;
    
                for(int loc=0;loc<maxYIndex+1;loc++)
                    yCoords[loc] = (float)(loc)*cellSize;
    
                // endX is origin plus maxXIndex cells: origin 105, ncols 4 and cellsize 10 give
                // 105 + 3*10 = 135.
                endX = originX+(double) (maxXIndex*cellSize);
                endY = originY+(double) (maxYIndex*cellSize);
    
                pointCount = (maxXIndex+1)*(maxYIndex+1);
                values = new float[pointCount];
                // Values are first read into data in file order and reordered afterwards.
                float[] data =  new float[pointCount];
                int done=0;
                
                // Reading stops after pointCount values or when the reader reports no more input
                // ready.
                while(done<pointCount&&reader.ready())
                {
                    line=reader.readLine();
                    String[] tokens = GeometryUtil.split(line, ' '); 
                    for(int loc=0;loc<tokens.length;loc++)
                    {
                        if (tokens[loc].length()!=0)
                        {
                            // A token equal to the nodata text becomes 1e33.
                            if( tokens[loc].equals(nodata))
                            data[done] = 1e33f;
                            else
                            data[done] = Float.parseFloat(tokens[loc]);
                            done++;
                        }
                    }
                }
                // The rows are stored in the reverse of their reading order, so the last row read
                // becomes row 0 next to originY; writeGrid reverses them again for this layout.
                values = transpose(data);
                
                /* now calculate z range */
                minZ = 1E33f;
                maxZ = -1E33f;
                
                for(int loc=0;loc<pointCount;loc++)
                {
                    if (values[loc]<1E32f)
                    {
                        // Values that equal nullValue numerically but whose text differed from the
                        // nodata token are marked missing here.
                        if (values[loc]==nullValue) values[loc]=1E33f;
                        else 
                        {    
                            if (values[loc]<minZ) this.minZ=values[loc];
                            if (values[loc]>maxZ) this.maxZ=values[loc];
                        }
                    }                
                }
                reader.close();
                if (zipFile!=null) zipFile.close();
            }    
    
            /*
             * Surfer ASCII grid
             */
            if (((mtcli.indexOf(".grd")!=-1)||(mtcli.indexOf(".GRD")!=-1))&&
                reader!=null)
            {
                // Layout starting with a DSAA line, followed by lines holding the column and row
                // counts, x min and max, y min and max, and z min and max; without that first line
                // formatOk stays false and nothing else is read.
                boolean  formatOk =false;
                
                try 
                {
                    if (reader.readLine().compareToIgnoreCase("DSAA")==0)
                        formatOk = true;
                } 
                catch (IOException e) {
                    throw err;
                }
    
                if (formatOk) 
                {
                    try 
                    {
                        line = reader.readLine();
                        StringTokenizer tokenizer = new StringTokenizer(line);
                        try {
                            // The header gives node counts; one is subtracted to get the last
                            // indexes.
                            maxXIndex = Integer.parseInt(tokenizer.nextToken().
                                trim())-1;
                            maxYIndex = Integer.parseInt(tokenizer.nextToken().
                                trim())-1;
                        } catch (NumberFormatException err2) 
                        {
                            throw err;
                        }
                    } catch (IOException e) {
                        throw err;
                    }
    
                    try {
                        line = reader.readLine();
                        StringTokenizer tokenizer = new StringTokenizer(line);
                        try 
                        {
                            originX = Float.parseFloat(tokenizer.nextToken().trim());
                            endX = Float.parseFloat(tokenizer.nextToken().trim());
                        } 
                        catch (NumberFormatException err2) {
                            throw err;
                        }
                    } catch (IOException e) {
                        throw err;
                    }
    
                    try {
                        line = reader.readLine();
                        StringTokenizer tokenizer = new StringTokenizer(line);
                        try {
                            originY = Float.parseFloat(tokenizer.nextToken().trim());
                            endY = Float.parseFloat(tokenizer.nextToken().trim());
                        } catch (NumberFormatException err2) {
                            throw err;
                        }
                    } catch (IOException e) {
                        throw err;
                    }
    
                    try {
                        line = reader.readLine();
                        StringTokenizer tokenizer = new StringTokenizer(line);
                        try {
                            minZ = Float.parseFloat(tokenizer.nextToken().trim());
                            maxZ = Float.parseFloat(tokenizer.nextToken().trim());
                        } catch (NumberFormatException err2) {
                            throw err;
                        }
                    } catch (IOException e) {
                        throw err;
                    }
    
                    xCoords = new float[maxXIndex+1];
                    yCoords = new float[maxYIndex+1];
    
                    // Offsets are spread evenly between the header bounds: x from 0 to 100 with 5
                    // columns gives steps of 100/4 = 25.
                    for(int loc=0;loc<maxXIndex+1;loc++)
                        xCoords[loc] = (float)((endX-originX)/(double)(maxXIndex))*(float)(loc);
    
                    for(int loc=0;loc<maxYIndex+1;loc++)
                        yCoords[loc] = (float)((endY-originY)/(double)(maxYIndex))*(float)(loc);
    
                    pointCount = (maxXIndex+1)*(maxYIndex+1);
                    values = new float[pointCount];
                    int loc=0;
                    while(loc<pointCount)
                    {
                        line=reader.readLine();
                        String[] tokens = GeometryUtil.split(line, ' '); 
                        for(int j=0;j<tokens.length;j++)
                        {
                            if (tokens[j].length()!=0)
                            {
                                values[loc] = Float.parseFloat(tokens[j]);
                                // Values outside the header's z range are marked missing; the
                                // blank value 1.70141E+038 that writeGrid emits for this layout
                                // lies above any real maxZ and so ends up as 1e33.
                                if (values[loc] > maxZ||values[loc] < minZ)
                                     values[loc] = 1e33f;
                                loc++;
                            }
                        }
                    }
                }
                if (formatOk)
                {
                    // The z range is then recomputed from the values that remain.
                    minZ = 1E33f;
                    maxZ = -1E33f;
    
                    for(int loc=0;loc<pointCount;loc++)
                    {
                        if (values[loc]<1E32f)
                        {                    
                            if (values[loc]<minZ) this.minZ=values[loc];
                            if (values[loc]>maxZ) this.maxZ=values[loc];
                        }                
                    }
                }
                reader.close();
                if (zipFile!=null) zipFile.close();
            }    
    
            // Recomputes the z range, and the normal bounds when buildNormals is true, for
            // whichever text layout was read.
            refreshNormals(buildNormals);
            System.out.println(this.sourceName);
        } 
        catch (Exception e) 
        {
            System.out.println("Grid not loaded :"+fileName);
            valid = false;
            e.printStackTrace();
        } 
    }
    
    public void saveSnapshot()
    {
        // Stores a reference to the current array, not a copy, so setValue and fill changes made
        // afterwards are visible through snapshot too; only a call replacing the array, such as
        // setValues, keeps the old contents apart.
        snapshot = values;        
    }
    
    /**
     * Based on the clip polygon it is tested if the contour line
     * segments provided are  inside or outside of the clipper polygon
     * @param contActive The segmented contour lines to be tested
     * @param inside A vector to be filled with inside polygons
     * @param outside The vector to be filled with outside polygons
     */
    private void splitSegmentsByInside(Vector contActive,
        Vector inside, Vector outside)
    {
        // splitPolylines cuts the polylines at their crossings with the clipper boundary, so each
        // piece lies on one side and a single interior test per piece decides its side. clipper
        // must already exist; clipPolygons builds it first.
        Vector segments = new Vector();
        splitPolylines(contActive,segments);

        if (debug) System.out.println("Liniensegment insgesamt"+segments.size());
        if (segments.size()>0)
        for (int i=0;i<segments.size();i++)
        {
            Vector segment = (Vector)segments.get(i);
            Vertex start = (Vertex)segment.get(0);
            Vertex end = (Vertex)segment.get(1);
            // The side is tested at the midpoint of the piece's first edge, which keeps the test
            // away from the cut points at its ends. Example: a piece starting with (0,0) and (4,2)
            // is tested at (2,1).
            double xMid = (start.x+end.x)/2.0;
            double yMid = (start.y+end.y)/2.0;
            if (clipper.contains(xMid,yMid))
            {
                if (debug) System.out.println("Segment inside");
                inside.add(segment);
            }
            else
            {
                if (debug) System.out.println("Segment outside "+start+"  "+end);
                outside.add(segment);
            }
        }
    }
    
    /**
     * Splits the polylines at their intersections with the clipper polygon
     * @param contActive The polylines of Point2D.Double or Point3d
     * @param result The vector to be filled with the vertex segments
     */
    private void splitPolylines(Vector contActive, Vector result)
    {
        if (contActive.size()>0)
        for (int i=0;i<contActive.size();i++)
        {
            Vector poly =  (Vector)contActive.get(i);
            
            Vector segments = new Vector();
            Vector finalSegments = new Vector();
            
            Vertex v;
            
            Point2D.Double segStart,segEnd;
            // distance is the polyline length up to the current vertex; it becomes the weight of
            // Point2D.Double vertices and the base of each crossing's weight.
            double distance = 0;

            if (poly!=null)
            {
                if (poly.size()>1)         
                for (int j=0;j<poly.size()-1;j++)
                {
                    // Only Point2D.Double inputs get a weight here; Point3d vertices keep whatever
                    // weight the Vertex constructor gives. The index and group of -2 mark original
                    // polyline vertices.
                    if (poly.get(j) instanceof Point2D.Double)
                    {
                        v = new Vertex(((Point2D.Double)poly.get(j)).x,
                            ((Point2D.Double)poly.get(j)).y,0d,-2,-2);
                        v.weight = distance;
                    }
                    else v = new Vertex(((Point3d)poly.get(j)).x,
                        ((Point3d)poly.get(j)).y,0d,-2,-2);
                    segments.add(v);
                    
                    if (poly.get(j) instanceof Point2D.Double)
                    {
                        segStart = (Point2D.Double)poly.get(j);
                        segEnd = (Point2D.Double)poly.get(j+1);
                    }
                    else
                    {
                        segStart = new Point2D.Double(((Point3d)poly.get(j)).x,
                            ((Point3d)poly.get(j)).y);
                        segEnd = new Point2D.Double(((Point3d)poly.get(j+1)).x,
                            ((Point3d)poly.get(j+1)).y);
                    }
                    
                    // clipper.intersectSegment returns the boundary crossings of this edge; each
                    // gets as weight its distance along the whole polyline, the edge start's
                    // distance plus its distance from the edge start.
                    Vector hitPoints = clipper.intersectSegment(segStart,segEnd);

                    if (hitPoints!=null)
                    {
                        if (hitPoints.size()>0)
                        {
                            for (int k=0;k<hitPoints.size();k++)
                            {
                                v = (Vertex)hitPoints.get(k);
                                v.weight = distance+ Math.sqrt((v.x-segStart.x)*(v.x-segStart.x)
                                    +(v.y-segStart.y)*(v.y-segStart.y));
                            }
                            // Several crossings on one edge are put in order of weight, so the
                            // pieces cut below follow the polyline direction.
                            if (hitPoints.size()>1)
                            { 
                               // bubble sort by distance along the polyline
                               boolean sorted = false;

                               while(!sorted)
                               {
                                   sorted = true;
                                   for (int k=0;k<hitPoints.size()-1;k++)
                                   {
                                       Vertex v1 = (Vertex)hitPoints.get(k);
                                       Vertex v2 = (Vertex)hitPoints.get(k+1);
                                       if (v1.weight>v2.weight)
                                       {
                                          sorted = false;
                                          hitPoints.setElementAt(v2,k);
                                          hitPoints.setElementAt(v1,k+1);
                                       }
                                   }
                               }
                            }
                        }
                        for (int k=0;k<hitPoints.size();k++)
                        {
                            segments.add(hitPoints.get(k));
                        }
                    }
                    distance = distance+Math.sqrt((segStart.x-segEnd.x)*(segStart.x-segEnd.x)
                        +(segStart.y-segEnd.y)*(segStart.y-segEnd.y));
                }
                // The last vertex is appended with the full polyline length as weight.
                if (poly.get(poly.size()-1) instanceof Point2D.Double)
                v = new Vertex(((Point2D.Double)poly.get(poly.size()-1)).x,
                    ((Point2D.Double)poly.get(poly.size()-1)).y,0.,-2,-2);
                else 
                v = new Vertex(((Point3d)poly.get(poly.size()-1)).x,
                    ((Point3d)poly.get(poly.size()-1)).y,0.,-2,-2);
                v.weight = distance;                
                segments.add(v);
                // When crossings were added, the sequence is cut at every vertex whose index is
                // not -2, which ends one piece and starts the next. Example: edge A-B with one
                // crossing H gives A, H, B and the pieces A-H and H-B. Without crossings the whole
                // sequence stays one piece.
                if (segments.size()!=poly.size())
                {
                    Vector subsegment = new Vector();
                    subsegment.add(segments.get(0));
                    for (int j=1;j<segments.size();j++)
                    {
                        Vertex vN = (Vertex)segments.get(j);
                        subsegment.add(vN);
                        if (vN.index!=-2)
                        {
                            finalSegments.add(subsegment);
                            subsegment = new Vector();
                            subsegment.add(vN);
                        }
                    }
                    if (subsegment.size()>1)
                        finalSegments.add(subsegment);
                }
                else if (segments.size()>1)
                {
                    finalSegments.add(segments);    
                }
                if (finalSegments.size()>0)
                {
                    for (int j=0;j<finalSegments.size();j++)
                    {
                        Vector seg = (Vector)finalSegments.get(j);
                        // Pieces holding a single vertex are dropped.
                        if (seg.size()>1) result.add(seg);
                    }      
                }    
            }    
        }
    }  
    
    /**
     * Calculates a list of vectors containing point 3d vertices, which together
     * form the polylines at the given level
     * 
     * @param level The elevation value to build the contour at
     * @return A list of vectors, or null if the level is outside of the z range
     */
    public Vector contourAt( double level)
    {
        // Levels outside the grid's z range yield null; a level inside it yields a list that may
        // be empty.
        Transform3D extent = getExtent();
        if ((level>extent.m21)||(level<extent.m20)) return null;
        
        Vector resultVector = new Vector();
        
        // The cutting triangle reaches four times the grid's width and height beyond it, so every
        // cell lies within the horizontal triangle at z = level.
        double extentX = (extent.m01-extent.m00)*4.0d;
        double extentY = (extent.m11-extent.m10)*4.0d;
        double centerX = (extent.m01+extent.m00)/(2.0d);
        
        // a large horizontal triangle at the given level
        double[] p1 = new double[3];
        p1[0] = extent.m00-extentX;
        p1[1] = extent.m10-extentY;
        p1[2] = level;

        double[] p2 = new double[3];
        p2[0] = extent.m01+extentX;
        p2[1] = extent.m10-extentY;
        p2[2] = level;

        double[] p3 = new double[3];
        p3[0] = centerX;
        p3[1] = extent.m11+extentY;
        p3[2] = level;
        
        double[] cornerPoint = new double[3];
        cornerPoint[0] = extent.m00;
        cornerPoint[1] = extent.m11;
        cornerPoint[2] = level;
       
        double[] p4 = new double[3], p5 = new double[3], p6 = new double[3];
        double[] q0 = new double[3], q1 = new double[3];
        boolean[] inters = new boolean[1];
        
        Vector segments = new Vector();
        
        // i walks cell rows and j cell columns; with maxXIndex 4 the cell at i 1, j 2 has corners
        // at indexes 7, 12, 8 and 13.
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            // Cells with any missing corner are skipped. Each complete cell is split along the
            // diagonal from (row i+1, column j) to (row i, column j+1), and each triangle that
            // trianglesIntersect reports as crossing the level contributes the segment q0-q1.
            if((values[i*(maxXIndex+1)+j] < 1.0e32)
                && (values[(i+1)*(maxXIndex+1)+j] < 1.0e32)
                && (values[i*(maxXIndex+1)+j+1] < 1.0e32)
                && (values[(i+1)*(maxXIndex+1)+j+1] < 1.0e32))
              {
                // First triangle: lower-left, upper-left and lower-right nodes.
                p4[2] = values[i*(maxXIndex+1)+j];
                p5[2] = values[(i+1)*(maxXIndex+1)+j];
                p6[2] = values[i*(maxXIndex+1)+j+1];
               
                p4[0] = originX + xCoords[j];
                p4[1] = originY + yCoords[i];
                p5[0] = originX + xCoords[j];
                p5[1] = originY + yCoords[i+1];
                p6[0] = originX + xCoords[j+1];
                p6[1] = originY + yCoords[i];
           
                if (GeometryUtil.trianglesIntersect(p1,p2,p3,p4,p5,p6,inters,q0,q1))
                {
                   segments.
                       add(new Line2D.Double(q0[0],q0[1],q1[0],q1[1]));
                }
                // Second triangle: upper-left, upper-right and lower-right nodes, sharing the
                // diagonal with the first.
                p4[2] = values[(i+1)*(maxXIndex+1)+j];
                p5[2] = values[(i+1)*(maxXIndex+1)+j+1];
                p6[2] = values[i*(maxXIndex+1)+j+1];
               
                p4[0] = originX + xCoords[j];
                p4[1] = originY + yCoords[i+1];
                p5[0] = originX + xCoords[j+1];
                p5[1] = originY + yCoords[i+1];
                p6[0] = originX + xCoords[j+1];
                p6[1] = originY + yCoords[i];
                
                if (GeometryUtil.trianglesIntersect(p1,p2,p3,p4,p5,p6,inters,q0,q1))
                {
                   segments.
                       add(new Line2D.Double(q0[0],q0[1],q1[0],q1[1]));
                }
            }
        }
        
        // The segments are chained greedily: the first remaining segment starts a polyline, then
        // any segment touching either open end within 1e-6 in x and y is attached and removed,
        // until a full pass finds none; that polyline is stored and the next one starts.
        Point2D.Double start = new Point2D.Double();
        Point2D.Double end = new Point2D.Double();
        Line2D.Double segment1;
        
        // chain the segments into polylines
        while(segments.size()>1)
        {    
            boolean foundNext;
            Vector poly = new Vector();
            
            start.x = ((Line2D.Double)segments.get(0)).x1;
            start.y = ((Line2D.Double)segments.get(0)).y1;
            end.x = ((Line2D.Double)segments.get(0)).x2;
            end.y = ((Line2D.Double)segments.get(0)).y2;
    
            // Every point of a polyline carries the level as its z.
            poly.add(new Point3d(start.x,start.y,level));
            poly.add(new Point3d(end.x,end.y,level));
            segments.removeElementAt(0);
                        
            foundNext = true;
            while(foundNext)
            {  
                foundNext = false;
                for(int k=0;k<segments.size();k++)
                {    
                    segment1 = ((Line2D.Double)segments.get(k));
                    // The four tests cover both orientations of a candidate segment at both ends;
                    // the break restarts the scan after each removal because the indexes have
                    // shifted.
                    if((Math.abs(start.x - segment1.x1) < 1.0e-06) &&
                        (Math.abs(start.y - segment1.y1) < 1.0e-06))
                    {
                        foundNext = true;
                        poly.insertElementAt(
                            new Point3d(segment1.x2,segment1.y2,level),0);
                        start.x = segment1.x2;
                        start.y = segment1.y2;
                        segments.removeElementAt(k);
                        break;
                    }
                    if((Math.abs(start.x - segment1.x2) < 1.0e-06) &&
                        (Math.abs(start.y - segment1.y2) < 1.0e-06))
                    {
                        foundNext = true;
                        poly.insertElementAt(
                            new Point3d(segment1.x1,segment1.y1,level),0);
                        start.x = segment1.x1;
                        start.y = segment1.y1;
                        segments.removeElementAt(k);
                        break;
                    }
                    if((Math.abs(end.x - segment1.x1) < 1.0e-06) &&
                        (Math.abs(end.y - segment1.y1) < 1.0e-06))
                    {
                        foundNext = true;
                        poly.add(new Point3d(segment1.x2,segment1.y2,level));
                        end.x = segment1.x2;
                        end.y = segment1.y2;
                        segments.removeElementAt(k);
                        break;
                    }
                    if((Math.abs(end.x - segment1.x2) < 1.0e-06) &&
                        (Math.abs(end.y - segment1.y2) < 1.0e-06))
                    {
                        foundNext = true;
                        poly.add(new Point3d(segment1.x1,segment1.y1,level));
                        end.x = segment1.x1;
                        end.y = segment1.y1;
                        segments.removeElementAt(k);
                        break;
                    }   
                }
            }    
            if (poly.size()>1)
            resultVector.add(poly);    
        }
        return resultVector;
    }
    
    /**
     * Builds the boundary lines of the area holding data. The boundary
     * segments between valid and missing cells as well as the segments on the
     * grid border are collected and chained into polylines.
     */
    private Vector buildContourSegments()
    {
        // Interior horizontal edges: an edge between two valid nodes in row i is a boundary edge
        // when exactly one of the neighbouring rows, above or below, has a missing node at column
        // j or j+1. Missing nodes only in row i+1 make it a boundary; missing nodes in both row
        // i-1 and row i+1 cancel it.
        Vector segments = new Vector();

        for (int i=1;i<this.maxYIndex;i++)
            for (int j=0;j<this.maxXIndex;j++)
            {
                if((values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[i*(this.maxXIndex+1)+j+1] < 1E32f))
                {
                    boolean requiresLine=false;
                    // These tests use > 1E32, so a value of exactly 1E32 counts as present here.
                    if (values[(i+1)*(this.maxXIndex+1)+j] > 1E32f)
                        requiresLine=true;

                    if (values[(i+1)*(this.maxXIndex+1)+j+1] > 1E32f)
                        requiresLine=true;

                    if (requiresLine)
                    {
                        if (values[(i-1)*(this.maxXIndex+1)+j] > 1E32f)
                            requiresLine=false;

                        if (values[(i-1)*(this.maxXIndex+1)+j+1] > 1E32f)
                            requiresLine=false;
                    }
                    else
                    {
                        if (values[(i-1)*(this.maxXIndex+1)+j] > 1E32f)
                            requiresLine=true;

                        if (values[(i-1)*(this.maxXIndex+1)+j+1] > 1E32f)
                            requiresLine=true;
                    }
                    if( requiresLine )
                    {
                    // Vertex index and group receive the node row and column; overlapQuads reads
                    // them back to address another grid.
                    GridSegment segment = new GridSegment(this);
                    Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                    (double)(originY + yCoords[i]),
                    (double)values[i*(this.maxXIndex+1)+j],i,j);

                    Vertex vertex2 = new Vertex((double)(originX + xCoords[j+1]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j+1],i,j+1);
                    segment.setStart(vertex1);
                    segment.setEnd(vertex2);
                    segments.add(segment);
                    }
                }
            }

            // Interior vertical edges follow the same rule with the columns to the left and right.
            for (int i=0;i<this.maxYIndex;i++)
                for (int j=1;j<this.maxXIndex;j++)
                {
                    if((values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j] < 1E32f))
                    {
                        boolean requiresLine=false;

                        if (values[i*(this.maxXIndex+1)+j-1] > 1E32f)
                            requiresLine=true;

                        if (values[(i+1)*(this.maxXIndex+1)+j-1] > 1E32f)
                            requiresLine=true;

                        if (requiresLine)
                        {
                            if (values[i*(this.maxXIndex+1)+j+1] > 1E32f)
                                requiresLine=false;

                            if (values[(i+1)*(this.maxXIndex+1)+j+1] > 1E32f)
                                requiresLine=false;
                        }
                        else
                        {
                            if (values[i*(this.maxXIndex+1)+j+1] > 1E32f)
                                requiresLine=true;

                            if (values[(i+1)*(this.maxXIndex+1)+j+1] > 1E32f)
                                requiresLine=true;
                        }

                        if( requiresLine)
                        {
                        GridSegment segment = new GridSegment(this);
                        Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                            (double)(originY + yCoords[i]),
                            (double)values[i*(this.maxXIndex+1)+j],i,j);

                        Vertex vertex2 = new Vertex((double)(originX + xCoords[j]),
                            (double)(originY + yCoords[i+1]),
                            (double)values[(i+1)*(this.maxXIndex+1)+j],i+1,j);
                        segment.setStart(vertex1);
                        segment.setEnd(vertex2);
                        segments.add(segment);
                        }
                }
            }

            // Bottom border edges in row 0 are boundary edges whenever the cell above them is
            // complete; the next three loops do the same for the top row, the left column and the
            // right column.
            for (int j=0;j<this.maxXIndex;j++)
            {
                int i=0;
                if((values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[i*(this.maxXIndex+1)+j+1] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j+1] < 1E32f))
                {
                    GridSegment segment = new GridSegment(this);
                    Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j],i,j);

                    Vertex vertex2 = new Vertex((double)(originX + xCoords[j+1]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j+1],i,j+1);
                    segment.setStart(vertex1);
                    segment.setEnd(vertex2);
                    segments.add(segment);
                }
            }

            for (int j=0;j<this.maxXIndex;j++)
            {
               int i=this.maxYIndex;
                if((values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[i*(this.maxXIndex+1)+j+1] < 1E32f)
                    && (values[(i-1)*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[(i-1)*(this.maxXIndex+1)+j+1] < 1E32f))
                {
                    GridSegment segment = new GridSegment(this);
                    Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j],i,j);

                    Vertex vertex2 = new Vertex((double)(originX + xCoords[j+1]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j+1],i,j+1);
                    segment.setStart(vertex1);
                    segment.setEnd(vertex2);
                    segments.add(segment);
                }
            }

            for (int i=0;i<this.maxYIndex;i++)
            {
               int j=0;
                if( (values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[i*(this.maxXIndex+1)+j+1] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j+1] < 1E32f))
                {
                    GridSegment segment = new GridSegment(this);
                    Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j],i,j);

                    Vertex vertex2 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i+1]),
                        (double)values[(i+1)*(this.maxXIndex+1)+j],i+1,j);
                    segment.setStart(vertex1);
                    segment.setEnd(vertex2);
                    segments.add(segment);
                }
            }

            for (int i=0;i<this.maxYIndex;i++)
            {
               int j=this.maxXIndex;
               if( (values[i*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j] < 1E32f)
                    && (values[i*(this.maxXIndex+1)+j-1] < 1E32f)
                    && (values[(i+1)*(this.maxXIndex+1)+j-1] < 1E32f))
                {
                    GridSegment segment = new GridSegment(this);
                    Vertex vertex1 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i]),
                        (double)values[i*(this.maxXIndex+1)+j],i,j);

                    Vertex vertex2 = new Vertex((double)(originX + xCoords[j]),
                        (double)(originY + yCoords[i+1]),
                        (double)values[(i+1)*(this.maxXIndex+1)+j],i+1,j);
                    segment.setStart(vertex1);
                    segment.setEnd(vertex2);
                    segments.add(segment);
                }
            }

            // Chaining as in contourAt but with exact coordinate equality, which holds because
            // neighbouring edges compute node positions the same way; the Vertex objects
            // themselves go into the polylines.
            Point2D.Double start = new Point2D.Double();
            Point2D.Double end = new Point2D.Double();

            Vector resultVector = new Vector();

            // chain the segments into polylines
            while(segments.size()>1)
            {  
                boolean foundNext;
                Vector poly = new Vector();

                Vertex first = ((GridSegment)segments.get(0)).start;
                Vertex second = ((GridSegment)segments.get(0)).end;
                start.x = first.x;
                start.y = first.y;
                end.x = second.x;
                end.y = second.y;

                poly.add(first);
                poly.add(second);
                segments.removeElementAt(0);
                foundNext = true;
                while(foundNext)
                {    
                    foundNext = false;
                    for(int k=0;k<segments.size();k++)
                    {    
                        Vertex segStart = ((GridSegment)segments.get(k)).start;
                        Vertex segEnd = ((GridSegment)segments.get(k)).end;
                        if(start.x == segStart.x && start.y == segStart.y)
                        {
                            foundNext = true;
                            poly.insertElementAt(segEnd,0);
                            start.x = segEnd.x;
                            start.y = segEnd.y;
                            segments.removeElementAt(k);
                            break;
                        }
                        if(start.x == segEnd.x && start.y == segEnd.y)
                        {
                            foundNext = true;
                            poly.insertElementAt(segStart,0);
                            start.x = segStart.x;
                            start.y = segStart.y;
                            segments.removeElementAt(k);
                            break;
                        }
                        if(end.x == segStart.x && end.y == segStart.y)
                        {
                            foundNext = true;
                            poly.add(segEnd);
                            end.x = segEnd.x;
                            end.y = segEnd.y;
                            segments.removeElementAt(k);
                            break;
                        }
                        if(end.x == segEnd.x && end.y == segEnd.y)
                        {
                            foundNext = true;
                            poly.add(segStart);
                            end.x = segStart.x;
                            end.y = segStart.y;
                            segments.removeElementAt(k);
                            break;
                        }
                    }
                }    
                // Only polylines with at least three vertices are kept, so isolated single edges
                // are dropped.
                if (poly.size()>2)
                {
                    resultVector.add(poly);
                }    
        }
        return resultVector;
    }
    
    /**
     * Sets a flag if any of the cells built from the 4 surrounding 
     * grid values is intersected by the triangles of the mesh.
     * Flags A mark intersected cells, flags B and C mark the intersected
     * cell edges.
     * @param mesh The mesh to be compared
     */
    public void flagCellsAgainstMesh(Mesh mesh)
    {
        // Needs the flag sets from initFlags or the setters. Each mesh triangle is tested against
        // the grid cells under its xy bounding box.
        double[] q0 = new double[3];
        double[] q1 = new double[3];
        double[] tri1 = new double[3];
        double[] tri2 = new double[3];
        double[] tri3 = new double[3];
        double[] p1 = new double[3];
        double[] p2 = new double[3];
        double[] p3 = new double[3];
        double[] p4 = new double[3];
        boolean[] inters = new boolean[1];
        
        Point3d[] vertices = mesh.getVertices();
        // The vertex array holds the mesh triangles as consecutive triples.
        for (int i=0;i<vertices.length;i+=3)
        {
            double minX = vertices[i].x;
            double minY = vertices[i].y;
            double minZ = vertices[i].z;
            double maxX = vertices[i].x;
            double maxY = vertices[i].y;
            double maxZ = vertices[i].z;
 
            if (vertices[i+1].x < minX) minX = vertices[i+1].x;
            if (vertices[i+1].y < minY) minY = vertices[i+1].y;
            if (vertices[i+1].z < minZ) minZ = vertices[i+1].z;
            if (vertices[i+1].x > maxX) maxX = vertices[i+1].x;
            if (vertices[i+1].y > maxY) maxY = vertices[i+1].y;
            if (vertices[i+1].z > maxZ) maxZ = vertices[i+1].z;
 
            if (vertices[i+2].x < minX) minX = vertices[i+2].x;
            if (vertices[i+2].y < minY) minY = vertices[i+2].y;
            if (vertices[i+2].x > maxX) maxX = vertices[i+2].x;
            if (vertices[i+2].y > maxY) maxY = vertices[i+2].y;
 
            int cellXMin, cellXMax, cellYMin, cellYMax;
            
            // The cell size comes from the second and third offsets, so the grid needs at least
            // three columns and rows. Example: origin 0, step 10 and a triangle spanning x 15 to
            // 32 give cellXMin 1 and cellXMax (int)3.2+1 = 4, so columns 1 to 3 are visited; both
            // limits are clamped to the grid.
            float xInc    = xCoords[2]-xCoords[1];
            float yInc    = yCoords[2]-yCoords[1];
            cellXMin = (int) ((minX - this.originX) / xInc);
            cellXMax = (int) ((maxX - this.originX) / xInc)+1;
            if (cellXMin < 0) cellXMin = 0;
            
            cellYMin =(int) ((minY - this.originY) / yInc);
            cellYMax = (int) ((maxY - this.originY) / yInc)+1;
            if (cellYMin < 0) cellYMin = 0;
            if (cellXMax > this.xCoords.length-1) cellXMax = this.xCoords.length-1;
            if (cellYMax > this.yCoords.length-1) cellYMax = this.yCoords.length-1;

            tri1[0] = vertices[i].x;
            tri1[1] = vertices[i].y;
            tri1[2] = vertices[i].z;
             
            tri2[0] = vertices[i+1].x;
            tri2[1] = vertices[i+1].y;
            tri2[2] = vertices[i+1].z;
 
            tri3[0] = vertices[i+2].x;
            tri3[1] = vertices[i+2].y;
            tri3[2] = vertices[i+2].z;
 
            // For each complete cell both triangles, (lower-left, upper-left, upper-right) and
            // (lower-left, upper-right, lower-right), are tested; a hit on either sets flagsA at
            // the cell's lower-left node.
            for (int j=cellXMin;j< cellXMax;j++)
            for (int k1=cellYMin;k1< cellYMax;k1++)
            { 
                if ((values[k1*(maxXIndex+1)+j] < 1.0e32)
                    && (values[(k1+1)*(maxXIndex+1)+j] < 1.0e32)
                    && (values[k1*(maxXIndex+1)+j+1] < 1.0e32)
                        && (values[(k1+1)*(maxXIndex+1)+j+1] < 1.0e32))
                        {
                            p1[0] = originX + xCoords[j];
                            p1[1] = originY + yCoords[k1];
                            p1[2] = (double) (values[k1*(maxXIndex+1)+j]);
                            p2[0] = originX + xCoords[j];
                            p2[1] = originY + yCoords[k1+1];
                            p2[2] = (double) (values[(k1+1)*
                                (maxXIndex+1)+j]);
                            p3[0] = originX + xCoords[j+1];
                            p3[1] = originY + yCoords[k1+1];
                            p3[2] = (double) (values[(k1+1)*(maxXIndex+1)+j+1]);
                            p4[0] = originX + xCoords[j+1];
                            p4[1] = originY + yCoords[k1];
                            p4[2] = (double) (values[k1*(maxXIndex+1)+j+1]);

                            if (GeometryUtil.trianglesIntersect(tri1,tri2,tri3,
                                p1,p2,p3,inters,q0,q1))          
                            {
                              flagsA.set(k1*(maxXIndex+1)+j);
                              // Edge tests: the left edge sets flagsB at the lower-left node and
                              // the right edge at the lower-right node, so flagsB is keyed by the
                              // lower end of a vertical edge; the bottom and top edges set flagsC
                              // at their left nodes, so flagsC is keyed by the left end of a
                              // horizontal edge.
                              if (RayTriangleTest.intersectRay( p1[0],p1[1],
                                  p1[2],p2[0],p2[1],p2[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                              {
                                  flagsB.set(k1*(maxXIndex+1)+j);
                              }
                              if (RayTriangleTest.intersectRay( p4[0],p4[1],p4[2],
                                  p3[0],p3[1],p3[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                              {
                                  flagsB.set(k1*(maxXIndex+1)+j+1);
                              }
                              if (RayTriangleTest.intersectRay( p1[0],p1[1],p1[2],
                                  p4[0],p4[1],p4[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                              {
                                  flagsC.set(k1*(maxXIndex+1)+j);
                              }
                              if (RayTriangleTest.intersectRay( p2[0],p2[1],p2[2],
                                  p3[0],p3[1],p3[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                              {
                                  flagsC.set((k1+1)*(maxXIndex+1)+j);
                              }
                            }
                            // The same edge tests run again when the second triangle of the cell
                            // is hit.
                            if (GeometryUtil.trianglesIntersect(tri1,tri2,tri3,
                                p1,p3,p4,inters,q0,q1))
                            {
                              flagsA.set(k1*(maxXIndex+1)+j);
                              if (RayTriangleTest.intersectRay( p1[0],p1[1],
                                  p1[2],p2[0],p2[1],p2[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                                  {
                                      flagsB.set(k1*(maxXIndex+1)+j);
                                  }
                              if (RayTriangleTest.intersectRay( p4[0],p4[1],p4[2],
                                  p3[0],p3[1],p3[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                                  {
                                      flagsB.set(k1*(maxXIndex+1)+j+1);
                                  }
                              if (RayTriangleTest.intersectRay( p1[0],p1[1],p1[2],
                                  p4[0],p4[1],p4[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                                  {
                                      flagsC.set(k1*(maxXIndex+1)+j);
                                  }
                              if (RayTriangleTest.intersectRay( p2[0],p2[1],p2[2],
                                  p3[0],p3[1],p3[2],
                                  vertices[i],vertices[i+1],vertices[i+2]))
                                  {
                                      flagsC.set((k1+1)*(maxXIndex+1)+j);
                                  }
                            }
                       }
                }  
        }
    }
    
    /**
     * Recalculates the z range and optionally the normal bounds
     * @param calcNormals Flag to recalculate normals
     */
    public void refreshNormals(boolean calcNormals)
    {
        // minZ and maxZ start at the missing-data value and its negative, then narrow to the range
        // of values below 1E32.
        minZ = 1e33f;
        maxZ = - 1e33f;
        
        for(int loc=0;loc<pointCount;loc++)
        {
            if( values[loc] < 1E32f )
            {
                if( values[loc]>maxZ ) maxZ =values[loc];
                if( values[loc]<minZ ) minZ = values[loc];
            }
        }       
        // With no data at all minZ stays 1e33 and maxZ is set to 1e33 as well, so the range
        // collapses instead of staying inverted.
        if (minZ==1e33f) maxZ = 1e33f;   
        
        if (calcNormals)
        {
            // The normal bounds are reset so they reflect only the current values;
            // accumulateNormal then widens them node by node in row-major order.
            resetBounds();
            for (int i=0;i<maxYIndex+1;i++)
            for (int j=0;j<maxXIndex+1;j++)
            {
                accumulateNormal(j,i);    
            }
        }    
    } 
    
    /**
     * This method requires a grid location and returns the normal vector to plane
     * The normal is calculated as an average of the normal vectors of the 
     * triangles building the plane. Note that it returns the average of 
     * ALL neighbours available, that is depending on the position the return value
     * may be the normalized normal of a single triangle
     * 
     * @param xIndex The x index of the grid node
     * @param yIndex The y index of the grid node
     * @return The normalized normal, or null if no normal can be built
     */
    public Vector3f normalAt(int xIndex, int yIndex)
    {
        Vector3f vOut = new Vector3f();
        int contribs = 0;
        int idx = yIndex*(maxXIndex+1)+xIndex;
        
        // Positions use the offsets without the origin, which does not change the direction of the
        // normal.
        centerPos[0] = (double) (xCoords[xIndex]);
        centerPos[2] = (double) (values[idx]);
        centerPos[1] = (double) (yCoords[yIndex]);
        
        // A node without data has no normal.
        if (centerPos[2]>1.0E32) return null;
        
        // All four neighbours start as missing; one is filled only if it lies inside the grid, so
        // edge and corner nodes have fewer.
        neighbourW[2] = 1.0E33;
        neighbourE[2] = 1.0E33;
        neighbourN[2] = 1.0E33;
        neighbourS[2] = 1.0E33;
        
        if (xIndex>0)
        {
            neighbourW[0] = (double) (xCoords[xIndex-1]);
            neighbourW[2] = (double)(values[idx-1]);
            neighbourW[1] = (double)(yCoords[yIndex]);
        }
        if (xIndex<maxXIndex)
        {
            neighbourE[0] = (double) (xCoords[xIndex+1]);
            neighbourE[2] = (double)(values[idx+1]);
            neighbourE[1] = (double)(yCoords[yIndex]);
        }
        if (yIndex<maxYIndex)
        {
            neighbourN[0] = (double) (xCoords[xIndex]);
            neighbourN[2] = (double)(values[idx+maxXIndex+1]);
            neighbourN[1] = (double)(yCoords[yIndex+1]);
        }
        if (yIndex>0)
        {
            neighbourS[0] = (double) (xCoords[xIndex]);
            neighbourS[2] = (double)(values[idx-maxXIndex-1]);
            neighbourS[1] = (double)(yCoords[yIndex-1]);
        }
        
        // The neighbours west and north exist,so a normal can be constructed
        
        if ((neighbourW[2]<1.0E32)&&(neighbourN[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourW,
                neighbourN,normalOut);
            vOut.x = normalOut.x;
            vOut.y = normalOut.y;
            vOut.z = normalOut.z;
            contribs++;
        }
        
        if ((neighbourW[2]<1.0E32)&&(neighbourS[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourS,neighbourW,
                normalOut);
            vOut.x += normalOut.x;
            vOut.y += normalOut.y;
            vOut.z += normalOut.z;    
            contribs++;
        }
        if ((neighbourE[2]<1.0E32)&&(neighbourS[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourE,neighbourS,
                normalOut);
            vOut.x += normalOut.x;
            vOut.y += normalOut.y;
            vOut.z += normalOut.z;
            contribs++;
        }
        if ((neighbourE[2]<1.0E32)&&(neighbourN[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourN,
                neighbourE,normalOut);
            vOut.x += normalOut.x;
            vOut.y += normalOut.y;
            vOut.z += normalOut.z;
            contribs++;
        }
        // contribs counts the quadrant triangles summed above: west-north, south-west, east-south
        // and north-east. Example: node (0,0) has only east and north neighbours, so its normal is
        // that of the single north-east triangle, while an interior node with all data averages
        // four.
        if (contribs ==0)
        {
            return null;
        }
        else
        {
            vOut.x /= (float)contribs;
            vOut.y /= (float)contribs;
            vOut.z /= (float)contribs;
            vOut.normalize();
            return vOut;
        }
    }
    
    /**
     * Calculates the overlapping quads for 2 grids along the boundary lines
     * @param grid2 The reference grid for the quads
     * @return A list of Point4d, every 6 forming 2 triangles
     */
    public Vector overlapQuads(RasterGrid grid2)
    {
        // Each boundary edge between consecutive vertices becomes a quad between this grid's
        // heights and grid2's heights at the same node indexes, stored as the triangles (this
        // start, this end, other start) and (this end, other end, other start). The w component
        // holds the distance along the boundary polyline, so the strip can be laid out flat.
        Vector segmentVector = getContourSegments();
        Vector result = new Vector();
                       
        if (segmentVector!=null)
        {    
            for(int i=0;i<segmentVector.size();i++)
            {    
                Vector segment = (Vector)segmentVector.get(i);
                double dist =0;
                
                for(int j=0;j<segment.size()-1;j++)
                {    
                    Vertex p11 = (Vertex)segment.get(j);
                    Vertex p12 = (Vertex)segment.get(j+1);
                    
                    int p11Row = p11.index;
                    int p11Col = p11.group;
                    
                    int p12Row = p12.index;
                    int p12Col = p12.group;
                    
                    // w is the edge start's distance along the polyline for the start points and
                    // that distance plus the edge length d1 for the end points.
                    Point4d p1d1 = new Point4d(p11.x,p11.y,p11.z,dist);
                    double d1 = Math.sqrt((p11.x-p12.x)*(p11.x-p12.x)+
                        (p11.y-p12.y)*(p11.y-p12.y));
                    
                    Point4d p1d2 = new Point4d(p12.x,p12.y,p12.z,dist+d1);
                    
                    // Node indexes are computed with this grid's row width, so grid2 is expected
                    // to share its layout; the length check only keeps the reads inside grid2's
                    // array.
                    if (((p11Row*(this.maxXIndex+1)+p11Col) < 
                        grid2.values.length)&&
                        (p12Row*(this.maxXIndex+1)+p12Col) < 
                        grid2.values.length)
                    {
                        Point4d p1d3 = new Point4d(p11.x,p11.y,
                            grid2.values[p11Row*(maxXIndex+1)+p11Col],dist);
                        
                        Point4d p1d4 = new Point4d(p12.x,p12.y,
                            grid2.values[p12Row*(maxXIndex+1)+p12Col],dist+d1);
                        
                        // Edges where grid2 lacks data at either end are left out, but the
                        // distance still advances past them.
                        if ((p1d3.z<1E32f)&&(p1d4.z<1E32f))
                        {
                            result.add(p1d1);
                            result.add(p1d2);
                            result.add(p1d3);
                            result.add(p1d2);
                            result.add(p1d4);
                            result.add(p1d3);
                        }    
                    }
                    dist +=d1;
                }
            }
        }
        return result;
    }
    
    /**
     * Calculates the normal at the grid node and widens the normal bounds
     * @param xIndex The x index of the grid node
     * @param yIndex The y index of the grid node
     */
    public void accumulateNormal(int xIndex, int yIndex)
    {
        // Builds the node normal the same way normalAt does, but into the shared normalTmp, then
        // widens minNormal and maxNormal with it.
        int contribs = 0;
        int idx = yIndex*(maxXIndex+1)+xIndex;
        
        centerPos[0] = (double) (xCoords[xIndex]);
        centerPos[2] = (double) (values[idx]);
        centerPos[1] = (double) (yCoords[yIndex]);
        
        if (centerPos[2]>1.0E32) return;
        // normalTmp is cleared because later quadrants add to it; without this a node lacking the
        // west-north triangle would carry the previous node's sum.
        normalTmp.set(0f,0f,0f);
        
        neighbourW[2] = 1.0E33;
        neighbourE[2] = 1.0E33;
        neighbourN[2] = 1.0E33;
        neighbourS[2] = 1.0E33;
        
        if (xIndex>0)
        {
            neighbourW[0] = (double) (xCoords[xIndex-1]);
            neighbourW[2] = (double)(values[idx-1]);
            neighbourW[1] = (double)(yCoords[yIndex]);
        }
        if (xIndex<maxXIndex)
        {
            neighbourE[0] = (double) (xCoords[xIndex+1]);
            neighbourE[2] = (double)(values[idx+1]);
            neighbourE[1] = (double)(yCoords[yIndex]);
        }
        if (yIndex<maxYIndex)
        {
            neighbourN[0] = (double) (xCoords[xIndex]);
            neighbourN[2] = (double)(values[idx+maxXIndex+1]);
            neighbourN[1] = (double)(yCoords[yIndex+1]);
        }
        if (yIndex>0)
        {
            neighbourS[0] = (double) (xCoords[xIndex]);
            neighbourS[2] = (double)(values[idx-maxXIndex-1]);
            neighbourS[1] = (double)(yCoords[yIndex-1]);
        }
        
        // The neighbours west and north exist,so a normal can be constructed
        
        if ((neighbourW[2]<1.0E32)&&(neighbourN[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourW,
                neighbourN,normalOut);
            normalTmp.x = normalOut.x;
            normalTmp.y = normalOut.y;
            normalTmp.z = normalOut.z;
            contribs++;
        }
        
        if ((neighbourW[2]<1.0E32)&&(neighbourS[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourS,neighbourW,
                normalOut);
            normalTmp.x += normalOut.x;
            normalTmp.y += normalOut.y;
            normalTmp.z += normalOut.z;    
            contribs++;
        }
        
        if ((neighbourE[2]<1.0E32)&&(neighbourS[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourE,neighbourS,
                normalOut);
            normalTmp.x += normalOut.x;
            normalTmp.y += normalOut.y;
            normalTmp.z += normalOut.z;
            contribs++;
        }
        
        if ((neighbourE[2]<1.0E32)&&(neighbourN[2]<1.0E32))
        {
            TriangleNormals.faceNormalInto(centerPos,neighbourN,
                neighbourE,normalOut);
            normalTmp.x += normalOut.x;
            normalTmp.y += normalOut.y;
            normalTmp.z += normalOut.z;
            contribs++;
        }
        
        // A node with no complete quadrant leaves the bounds unchanged.
        if (contribs ==0) return;
        normalTmp.x /= (float)contribs;
        normalTmp.y /= (float)contribs;
        normalTmp.z /= (float)contribs;
        normalTmp.normalize();
        // The z component enters the bounds as its absolute value.
        normalTmp.z = Math.abs(normalTmp.z);
        
        // After normalize each component lies in [-1,1], so the 10 and -10 set by resetBounds are
        // replaced by the first normal.
        if (normalTmp.x<minNormal.x) minNormal.x = normalTmp.x;
        if (normalTmp.y<minNormal.y) minNormal.y = normalTmp.y;
        if (normalTmp.z<minNormal.z) minNormal.z = normalTmp.z;
        
        if (normalTmp.x>maxNormal.x) maxNormal.x = normalTmp.x;
        if (normalTmp.y>maxNormal.y) maxNormal.y = normalTmp.y;
        if (normalTmp.z>maxNormal.z) maxNormal.z = normalTmp.z;
    }

    /**
     * refreshes the z range
     */
    public void refresh()
    {
        refreshNormals( false);
    }
    
    /**
     * Clips the given polylines against the boundary of the area holding data
     * @param polys A Vector containing vectors with the polyline points
     * @param outSide The vector to be filled with the outside segments
     * @return A vector holding all the polylines inside the boundary
     */
    public final Vector clipPolygons(Vector polys, Vector outSide)
    {
        // The clipper region is built on first use from the boundary polylines.
        if (clipper == null)
        {
            getClipper();
        }    
        Vector inSide = new Vector();
        Vector polylines = new Vector();
        
        // Each polyline is converted with GeometryUtil.toPoints2d before it is split.
        for (int i =0;i<polys.size();i++)
        {
            polylines.
                add(GeometryUtil.toPoints2d((Vector)polys.get(i)));
        }
        Vector completeLines = new Vector();
        // A null outSide is replaced by a local vector, so callers may pass null when they do not
        // need the outside pieces.
        if(outSide==null) outSide = new Vector();
        splitSegmentsByInside( polylines,inSide, outSide);
                
        if (inSide.size()>0)
        {
            if (debug) System.out.println(" Inside segments = "+inSide.size());
            for (int i=0;i<inSide.size();i++)
            {   
                // clipSegments with lowValues false inserts grid-line crossings, interpolates
                // heights and keeps only vertices with data; only results with at least two
                // vertices are returned.
                Vector segment = clipSegments((Vector)inSide.get(i),false);
                if (segment!=null)
                    if (segment.size()>1)    completeLines.add(segment);
            }    
        }
        return completeLines;
    }
    
    public FlagSet getFlagsA()
    {
        return flagsA;
    }    
    public FlagSet getFlagsB()
    {
        return flagsB;
    }
    public FlagSet getFlagsC()
    {
        return flagsC;
    }
    
    /**
     * Returns the boundary lines of the area holding data, they are built on
     * first use and cached
     * @return list of polylines
     */
    public Vector getContourSegments()
    {
        // Nothing in this class clears contourCache, so the boundary reflects the values at the
        // first call.
        if (contourCache==null)
        {
            contourCache = buildContourSegments();
        }
        return contourCache;
    }
    
    /**
     * Returns the cell size as defined by the first 2 grid locations
     * @return the cell size
     */
    public float getCellSize()
    { 
        // Needs at least two columns; saveBinary writes this same first x step as the spacing.
        return xCoords[1]-xCoords[0];
    }

    /**
     * Builds the quad mesh with normals of all complete cells not flagged,
     * the mesh is cached
     * @return the mesh
     */
	public ContourRenderer buildMesh()
    {
	    // Returns the cached mesh when one exists; after the values change, clearMesh has to run
	    // before a rebuild.
	    if (mesh!=null)  
            return mesh;
        
        // The first pass counts the quads so the renderer can be sized at 12 floats per quad: four
        // vertices of three coordinates each.
        int lines = 0; 
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            if((values[i*(maxXIndex+1)+j]<1E32)&&
                (values[(i+1)*(maxXIndex+1)+j]<1E32) &&
                (values[i*(maxXIndex+1)+j+1] < 1E32) &&
                (values[(i+1)*(maxXIndex+1)+j+1] < 1E32) &&
                (flagsA==null||!flagsA.get(i*(maxXIndex+1)+j)))
            {
                lines++;
            }
        }
        mesh = new ContourRenderer(lines*3 *4,
            ContourRenderer.ATTRIB_NORMALS,ContourRenderer.MODE_QUADS);

        Vector3f tnw = new Vector3f();
        Point3d p1 = new Point3d();
        Point3d p2 = new Point3d();
        Point3d p3 = new Point3d();
        Point3d p4 = new Point3d();
        
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            // The second pass uses the same filter, complete cells whose lower-left node is not
            // set in flagsA, so the filled count matches the size.
            if ((values[i*(maxXIndex+1)+j]<1E32)&&
                (values[(i+1)*(maxXIndex+1)+j]<1E32) &&
                (values[i*(maxXIndex+1)+j+1] < 1E32) && 
                (values[(i+1)*(maxXIndex+1)+j+1] < 1E32) &&
                (flagsA==null||!flagsA.get(i*(maxXIndex+1)+j)))
            {
                p1.x = (originX + xCoords[j]);
                p1.y = (originY + yCoords[i]);
                p1.z = ((double)values[i*(maxXIndex+1)+j]);

                p2.x = (originX + xCoords[j]);
                p2.y = (originY + yCoords[i+1]);
                p2.z = (values[(i+1)*(maxXIndex+1)+j]);

                p3.x = (originX + xCoords[j+1]);
                p3.y = (originY + yCoords[i+1]);
                p3.z = (values[(i+1)*(maxXIndex+1)+j+1]);

                p4.x = (originX + xCoords[j+1]);
                p4.y = (originY + yCoords[i]);
                p4.z = (values[i*(maxXIndex+1)+j+1]);
 
                mesh.addVertexX(p1.x);
                mesh.addVertexY(p1.y);
                mesh.addVertexZ(p1.z);

                mesh.addVertexX(p2.x);
                mesh.addVertexY(p2.y);
                mesh.addVertexZ(p2.z);
                
                mesh.addVertexX(p3.x);
                mesh.addVertexY(p3.y);
                mesh.addVertexZ(p3.z);
                
                mesh.addVertexX(p4.x);
                mesh.addVertexY(p4.y);
                mesh.addVertexZ(p4.z);

                // Every corner of a complete cell has data and two neighbours inside the cell, so
                // normalAt finds at least one triangle and does not return null here. Normals
                // follow the vertex order lower-left, upper-left, upper-right, lower-right.
                tnw = normalAt(j, i);
                mesh.addNormal(tnw.x);
                mesh.addNormal(tnw.y);
                mesh.addNormal(tnw.z);

                tnw = normalAt(j, i+1);
                mesh.addNormal(tnw.x);
                mesh.addNormal(tnw.y);
                mesh.addNormal(tnw.z);

                tnw = normalAt(j+1, i+1);
                mesh.addNormal(tnw.x);
                mesh.addNormal(tnw.y);
                mesh.addNormal(tnw.z);

                tnw = normalAt(j+1, i);
                mesh.addNormal(tnw.x);
                mesh.addNormal(tnw.y);
                mesh.addNormal(tnw.z);
            }    
        }
        
        mesh.rewindAll();
        return mesh;
    }  
    
    public final double sampleAtPoint(double x,double y) 
    {    
        // The coordinates pass through float before interpolateAtPoint fills queryPoint.z; 1E33
        // means no value could be interpolated.
        this.queryPoint.x = (float)(x-0);
        this.queryPoint.y = (float)(y-0);
        this.queryPoint.z = 1E33f;
        interpolateAtPoint(queryPoint);
        return queryPoint.z;    
    }
    
    public final double sampleAt(float x,float y) 
    {    
        this.queryPoint.x = x;
        this.queryPoint.y = y;
        this.queryPoint.z = 1E33f;
        interpolateAtPoint(queryPoint);
        return queryPoint.z;    
    }
    
    /**
     * Adds the intersections of the polyline with the grid lines, interpolates
     * the heights of all vertices and returns them ordered by their distance
     * along the polyline
     * 
     * @param vertices The polyline vertices
     * @param lowValues True to keep vertices without height, dropping those at the same distance
     * @return The resulting polyline
     */
    private Vector clipSegments(Vector vertices,boolean lowValues)
    {
        Vertex interpolator = new Vertex(0d,0d,0d,0d);
        Vector gridVertices = new Vector();
        // First every input vertex gets its height interpolated in place.
        for (int i=0;i<vertices.size();i++)
        {
            Vertex curEnd = (Vertex)vertices.get(i);
            interpolateAtVertex(curEnd);
            if (curEnd.z > 1E32)
            {
                // A first vertex without data is sampled again at a point obtained from
                // GeometryUtil.extendPoint toward the second vertex, and a last vertex toward the
                // one before it; the vertex takes that height when one is found.
                if (i==0)
                {
                    Point3d prev = GeometryUtil.extendPoint(
                        curEnd,(Vertex)vertices.get(i+1),-9.999999999999999E-5);
                    
                    interpolator.x = prev.x;
                    interpolator.y = prev.y;
                    interpolateAtVertex( interpolator);
                    if (!(interpolator.z > 1E32)) curEnd.z = interpolator.z;
                }
                if (i==vertices.size()-1)
                {
                    Point3d next = GeometryUtil.extendPoint(
                        curEnd,(Vertex)vertices.get(i-1),-9.999999999999999E-5);
                    
                    interpolator.x = next.x;
                    interpolator.y = next.y;
                    interpolateAtVertex( interpolator);
                    if (!(interpolator.z > 1E33)) curEnd.z = interpolator.z;
                }
            } 
        }
         
        // intersections between the lines and the grid lines

        int test1 = maxXIndex+1+maxYIndex+1;
        Line2D.Double cont = new Line2D.Double(0,0,0,0);
        Line2D.Double active = new Line2D.Double(0,0,0,0);
        Point2D.Double intersection1 = new Point2D.Double();
        Point2D.Double intersection2 = new Point2D.Double();
        
        // Every grid line is crossed with every polyline edge. fillLine numbers maxXIndex+1
        // vertical lines and then maxYIndex+1 horizontal ones, which is what test1 counts.
        for (int j=0;j<test1;j++)
        {
            fillLine(j,active);
            if (vertices.size()>1)
            {
                for (int k=0;k<vertices.size()-1;k++)
                {
                    Vertex p1 = (Vertex)vertices.get(k);
                    Vertex p2 = (Vertex)vertices.get(k+1);
                    
                    cont.setLine(p1.x,p1.y,p2.x,p2.y);
                    
                    int lines = GeometryUtil.segmentIntersection( p1.x,p1.y,p2.x,p2.y,
                        active.x1,active.y1,active.x2,active.y2, 
                        intersection1,intersection2);
                    
                    // Only a single crossing point is used; each becomes a new vertex with its z
                    // interpolated and as weight the edge start's weight plus the distance to the
                    // crossing.
                    if(lines==1)
                    {
                        double distance = 
                            p1.weight+Math.sqrt(
                                (p1.x-intersection1.x)*(p1.x-intersection1.x)+
                                (p1.y-intersection1.y)*(p1.y-intersection1.y));
                        
                        Vertex ve1 = new Vertex(intersection1.x,
                            intersection1.y,1E33d,-2,-2);
                        
                        ve1.weight = distance;
                        interpolateAtVertex(ve1);
                        gridVertices.add(ve1);
                    }
                }
            }
        }
        // The original vertices join the crossings before sorting.
        for (int j=0;j<vertices.size();j++)
        {
            gridVertices.add(vertices.get(j));
        }
        Vertex[] vertexArray = new Vertex[gridVertices.size()];
        
        for(int j=0;j<vertexArray.length;j++)
        {
            vertexArray[j] =(Vertex)gridVertices.get(j);
        }
        
        // ValueComparator orders the combined vertices so they run along the polyline, as the
        // method documentation states.
        new Sorter().sort(vertexArray,new ValueComparator(this),false);
        
        Vector outGoingPolyline = new Vector();
        
        // maxRep holds the weight of the last vertex considered. With lowValues true, vertices are
        // kept whatever their height, but one within 1e-6 of the previous kept weight is dropped,
        // so a crossing on an original vertex appears once; with lowValues false only vertices
        // with data are kept.
        double maxRep = 1e33d;
        for (int j=0;j<vertexArray.length;j++)
        {
            if (lowValues)
            {
                if( Math.abs(vertexArray[j].weight-(maxRep)) > 0.000001)
                {
                   outGoingPolyline.add(vertexArray[j]);
                   maxRep = vertexArray[j].weight;
                }
            }
            else
            {
                if (vertexArray[j].z < 1.0E32) 
                    outGoingPolyline.add(vertexArray[j]);
                maxRep = vertexArray[j].weight;
            }
        }   
        return outGoingPolyline;
    }    
 
    public PolygonRegion getClipper()
    {
        // Built once from the cached boundary polylines and reused afterwards.
        if (clipper==null) clipper = new PolygonRegion(getContourSegments());
        return clipper;
    }
    
    public final int getMaxYIndex()
	{
		return maxYIndex;
	}
    
    public final String getGridName()
    {
        return gridName;
    }
    
    public Vector3f normalAtIndex(int num)
    {
        // Splits a flipped-order index into row and column. Example: maxXIndex 4, maxYIndex 4 and
        // num 13 give row 2 and column 3, so the normal of node column 3, row 4-2 = 2 is returned;
        // num 6 gives node column 1, row 3.
        int yIndex = num/(maxXIndex+1);
        int xIndex = num - (yIndex*(maxXIndex+1));
        return normalAt(xIndex,(maxYIndex-yIndex));
    }
    
    public Point3d getMaxNormal()
    {
        return maxNormal;
    }
    
    public Point3d getMinNormal()
    {
        return minNormal;
    }

    public final Vector3f[] getNormals()
    {
        int res=0;
        // Entries follow the flipped row order of getTransposedValues; for each slot
        // normalAtIndex(res) resolves to the same node as the call before it. A node without a
        // normal gives a null entry.
        normals = new Vector3f[pointCount];
        
        for (int j=0;j<maxYIndex+1;j++)
        {
            for (int i=0;i<maxXIndex+1;i++)
            {
                normals[res] = normalAt(i,(maxYIndex-j));
                normals[res] = normalAtIndex(res);
                res++;
            }
        }
        return normals;
    }    
    /**
     * Returns the boundaries of the grid
     * @return the min x, min y, min z, max x, max y and max z value of this grid
     */
    public Transform3D getExtent()
    {
        // The six bounds go in the order min x, min y, min z, max x, max y, max z, which code in
        // this class reads back as m00/m01 for x, m10/m11 for y and m20/m21 for z.
        return new Transform3D((float) originX,(float) originY,minZ,
            (float) endX,(float) endY,maxZ); 
    } 
    
    /**
     * Creates a square marker of two triangles for each grid location holding data
     * @return The marker vertices, or null if there are none
     */
    public Point3d[] buildPointMarkers()
    {
        Vector marker = new Vector();
        // Half the first cell width sets the marker size, so each marker is a cell-sized square
        // centred on its node at the node's height.
        float sizer = (xCoords[1]-xCoords[0])/2.0f;
        
        for (int j=0;j<maxYIndex+1;j++)
        {
            for (int i=0;i<maxXIndex+1;i++)
            {    
                if (values[j*(maxXIndex+1)+i] < 1.0E32)
                {
                    // Two triangles per node: (lower-left, upper-left, upper-right) and
                    // (lower-left, upper-right, lower-right), six points per node in row-major
                    // node order.
                    marker.add(new Point3d((double)originX+xCoords[i]-sizer,
                        (double)originY+yCoords[j]-sizer,values[j*(maxXIndex+1)+i]));
                    
                    marker.add(new Point3d((double)originX+xCoords[i]-sizer,
                        (double)originY+yCoords[j]+sizer,values[j*(maxXIndex+1)+i]));
                    
                    marker.add(new Point3d((double)originX+xCoords[i]+sizer,
                        (double)originY+yCoords[j]+sizer,values[j*(maxXIndex+1)+i]));

                    marker.add(new Point3d((double)originX+xCoords[i]-sizer,
                        (double)originY+yCoords[j]-sizer,values[j*(maxXIndex+1)+i]));
                    
                    marker.add(new Point3d((double)originX+xCoords[i]+sizer,
                        (double)originY+yCoords[j]+sizer,values[j*(maxXIndex+1)+i]));
                    
                    marker.add(new Point3d((double)originX+xCoords[i]+sizer,
                        (double)originY+yCoords[j]-sizer,values[j*(maxXIndex+1)+i]));
                    
                }    
            }   
        } 
        if (marker.size()==0) return null;
        Point3d[] result = new Point3d[marker.size()];
        for (int j=0;j<marker.size();j++)
        {
            result[j] = (Point3d)marker.get(j);    
        }
        return result;
    }
    
    /**
     * Returns the node normals of the grid triangles, ordered like the
     * vertices of buildGridTriangles
     * @return The normals as points, or null if there are none
     */
    public Point3d[] buildTriangleSurface()
    {
        Vector surface = new Vector();

        Vector3f tnw = new Vector3f();
        
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            // Same cell filter and corner order as buildGridTriangles, so the i-th point here is
            // the normal for the i-th vertex there; as in buildMesh, corners of complete cells
            // always yield a normal.
            if ((values[i*(maxXIndex+1)+j]<1E32)&&
                (values[(i+1)*(maxXIndex+1)+j]<1E32)&&
                (values[i*(maxXIndex+1)+j+1]<1E32)&&
                (values[(i+1)*(maxXIndex+1)+j+1]<1E32))
            {
                tnw = normalAt(j, i);
                Point3d v1 = new Point3d(tnw.x,tnw.y,tnw.z);
                tnw = normalAt(j, i+1);
                Point3d v2 = new Point3d(tnw.x,tnw.y,tnw.z);
                tnw = normalAt(j+1, i+1);
                Point3d v3 = new Point3d(tnw.x,tnw.y,tnw.z);
                tnw = normalAt(j+1, i);
                Point3d v4 = new Point3d(tnw.x,tnw.y,tnw.z);
                surface.add(v1);
                surface.add(v2);
                surface.add(v3);
                surface.add(v3);
                surface.add(v4);
                surface.add(v1);
            }    
            
        }   

        // No complete cell gives null rather than an empty array.
        if (surface.size()==0) return null;
        
        Point3d[] result = new Point3d[surface.size()];
        for (int j=0;j<surface.size();j++)
        {
            result[j] = (Point3d)surface.get(j);    
        }
        return result;
    } 
    
    /**
     * Calculates triangles required to generate the grid represented by this
     * object instance. The return value is an array of point3d, which means
     * 3 points in a row form a triangle
     * @return The triangle array, or null if there are no triangles
     */
    public Point3d[] buildGridTriangles()
    {
        Vector surface = new Vector();
        for (int i=0;i<maxYIndex;i++)
            for (int j=0;j<maxXIndex;j++)
            {
                // Each complete cell yields the triangles (lower-left, upper-left, upper-right)
                // and (upper-right, lower-right, lower-left), split along the lower-left to
                // upper-right diagonal; cells with a missing corner leave a hole.
                if ((values[i*(maxXIndex+1)+j]<1E32)&&
                    (values[(i+1)*(maxXIndex+1)+j]<1E32)&&
                    (values[i*(maxXIndex+1)+j+1]<1E32)&&
                    (values[(i+1)*(maxXIndex+1)+j+1]<1E32))
                {
                    Point3d v1 = new Point3d((double)originX+xCoords[j],
                        originY+yCoords[i],values[i*(maxXIndex+1)+j]);
                    
                    Point3d v2 = new Point3d((double)originX+xCoords[j],
                        originY+yCoords[i+1],values[(i+1)*(maxXIndex+1)+j]);
                    
                    Point3d v3 = new Point3d((double)originX+xCoords[j+1],
                        originY+yCoords[i+1],values[(i+1)*(maxXIndex+1)+j+1]);
                    
                    Point3d v4 = new Point3d((double)originX+xCoords[j+1],
                        originY+yCoords[i],values[i*(maxXIndex+1)+j+1]);
                    surface.add(v1);
                    surface.add(v2);
                    surface.add(v3);
                    surface.add(v3);
                    surface.add(v4);
                    surface.add(v1);
                }    

            }   
            // Returns null rather than an empty array when no cell is complete, and
            // createTriangleMesh passes that on to Mesh.
            if (surface.size()==0) return null;

            Point3d[] result = new Point3d[surface.size()];
            for (int j=0;j<surface.size();j++)
            {
                result[j] = (Point3d)surface.get(j);    
            }
            return result;
    }    
    
    /**
     * Converts the 2d position to a grid index, which means the 
     * location of the elevation value in the array
     * @param xPos the x value
     * @param yPos the y value
     * @return The index into the values array, or -1 if the point is outside of the
     * grid
     */
    public int indexAt(float xPos,float yPos)
    {
        int gridX = -1;
        int gridY =-1;
        
        double gXPos= (double)(xPos)-this.originX;
        double gYPos= (double)(yPos)-this.originY;
        // idx ends at the first node whose offset is not more than 1e-6 below the position, i.e.
        // the node at or just past it. Example: xCoords 0, 10, 20, 30 and x offset 15 give idx 2.
        int idx = 0;
        while(idx<=this.maxXIndex&&
            (gXPos-(double)xCoords[idx])>1E-6) idx++;
        
        // Only results strictly between 0 and the last index are accepted, so positions at or
        // before the first node or past the second-to-last node give -1; y follows the same rule.
        if (idx<this.maxXIndex&&idx>0)
        {    
            gridX = idx;
            idx = 0;
            while(idx<=this.maxYIndex&&
                (gYPos-(double)yCoords[idx])>1E-6) idx++;
        
            if (idx<this.maxYIndex&&idx>0) 
                gridY =idx;
            else return -1;
        }
        else return -1;

        return gridY*(maxXIndex+1)+gridX;    
    }
    
    /**
     * Extracts a sub grid from an existing grid
     * @param minX The lower left x coordinate of the new grid
     * @param minY The lower left y coordinate of the new grid
     * @param maxX The upper right x coordinate of the new grid
     * @param maxY The upper right y coordinate of the new grid
     * @param scale Only every scale-th node is taken
     * @return a reference to the new grid, or null if the area is too small
     */
    public RasterGrid extractSubGrid( 
        double minX,double minY,double maxX,double maxY,int scale)
    {
        
        // Boxes lying entirely outside the grid give null.
        if (minX>this.endX) return null;
        if (maxX<this.originX) return null;
        if (minY > this.endY) return null;
        if (maxY<this.originY)return null;
        
        // lowerXIndex is the first node strictly right of minX, and upperMinus below is the last
        // node not right of maxX, or the last node if none is. Example: origin 0, spacing 10, minX
        // 15 and maxX 95 give nodes 2 to 9.
        int lowerXIndex=0;
        for (int j=0;j<xCoords.length;j++)
        {
            if (minX<(this.originX+xCoords[j]))
            {
                lowerXIndex = j;    
                break;
            }
        }
        
        int upperMinus =  xCoords.length-1;
        for (int j=lowerXIndex;j<xCoords.length;j++)
        {
            if (maxX<(this.originX+xCoords[j]))
            {
                upperMinus = j-1;    
                break;
            }
        }
        
        int lowerYIndex=0;
        for (int j=0;j<yCoords.length;j++)
        {
            if (minY<(this.originY+yCoords[j]))
            {
                lowerYIndex = j;    
                break;
            }
        }
        
        int upperMinusY =  yCoords.length-1;
        for (int j=lowerYIndex;j<yCoords.length;j++)
        {
            if (maxY<(this.originY+yCoords[j]))
            {
                upperMinusY = j-1;    
                break;
            }
        }
        
        // At least two cells are needed in each direction.
        if ((upperMinus-lowerXIndex)<2) return null;
        if ((upperMinusY-lowerYIndex)<2) return null;        
        
        // With scale s the new grid has span/s+1 nodes: nodes 2 to 9 with scale 3 give 7/3+1 = 3
        // columns taken at source nodes 2, 5 and 8, with offsets measured from node 2.
        int width = (upperMinus-lowerXIndex)/scale;
        int height = (upperMinusY-lowerYIndex)/scale;
        
        width++;
        height++;
        
        float[] xCoords = new float[width];
        float[] yCoords = new float[height];
        float[] massive  = new float[xCoords.length*yCoords.length];
        
        double originXG = this.originX+this.xCoords[lowerXIndex];
        double originYG = this.originY+this.yCoords[lowerYIndex];
        
        for (int j=0;j<xCoords.length;j++)
        {
            xCoords[j] = this.xCoords[j*scale+lowerXIndex]-this.xCoords[lowerXIndex];    
        }
        
        for (int j=0;j<yCoords.length;j++)
        {
            yCoords[j] = this.yCoords[j*scale+lowerYIndex]-this.yCoords[lowerYIndex];    
        }
        
        for (int j = lowerYIndex; j<= upperMinusY;j++)
        {
            for (int i=lowerXIndex; i <= upperMinus; i++)
            {    
                float value = this.values[j*(this.maxXIndex+1)+i];    
                massive[(j-lowerYIndex)/scale*xCoords.length+(i-lowerXIndex)/scale]=value;
            }
        }
        
        // The new grid owns massive without a copy, and its constructor computes its z range.
        return new RasterGrid( xCoords,yCoords,
            originXG,originYG,massive,false,this.sourceName);
    }
    
    /**
     * Calculates the texture coordinates for the given point relative to the
     * world area
     * 
     * @param worldInfo The world info structure to orient the world
     * @param point The point reference to be projected
     * @param location Receives the coordinates
     */
    public static void projectPoint(
        WorldInfo worldInfo,Point3d point,Point2D.Float location)
    {
        // x is measured from getOrigin().x and y from the corner's y, each divided by the world
        // span in that direction. Example: with getOrigin().x 0, corner (100, 0), originX 0 and
        // originY 50, point (25, 10) maps to (0.25, 0.2).
        double origx = worldInfo.getOrigin().x;
        double origY = worldInfo.getCorner().y;
        double worldX = worldInfo.getCorner().x-worldInfo.originX;
        double worldY = worldInfo.originY-worldInfo.getCorner().y;
        double scaleX = 1/worldX;
        double scaleY = 1/worldY;
        
        double texX = (point.x-origx)*scaleX;
        double texY = (point.y-origY)*scaleY;
        location.x = (float)texX;
        location.y = (float)texY;
    }

    /**
     * Creates an array of triangles forming the grid and returns it as a Mesh 
     * @return A mesh object wrapping the grids triangles
     */
    public Mesh createTriangleMesh()
    {
        return new Mesh(buildGridTriangles(),getGridName());
    }     

    /**
     * Returns the name of the source file for debugging purposes
     * @return the source name
     */
    public String getSourceName()
    {
        return sourceName;
    }
    
     public final float[] getValues()
     {
         // Returns the live array, so writes into it change the grid directly.
         return values;
     }
     
     public final float[] getTransposedValues()
     {
         // Returns a new array with the rows in reverse order, row maxYIndex first, columns
         // unchanged. Example with three rows: output row 0 is stored row 2.
         int res=0;
         m = new float[pointCount];
        
         for (int j=0;j<maxYIndex+1;j++)
         {
             for (int i=0;i<maxXIndex+1;i++)
             {
                 m[res] = values[(maxYIndex-j)*(maxXIndex+1)+i];
                 res++;
             }
         }
         return m;
     }
     
     /**
      * Reverses the row order of the given data
      */
     private float[] transpose(float[] data)
     {
         // Applies the same row reversal to an input laid out with this grid's dimensions; the
         // result also becomes m.
         int res=0;
         m = new float[pointCount];
        
         for (int j=0;j<maxYIndex+1;j++)
         {
             for (int i=0;i<maxXIndex+1;i++)
             {
                 m[res] = data[(maxYIndex-j)*(maxXIndex+1)+i];
                 res++;         
             }
         }
         return m;
     }
 
    public final int getMaxXIndex()
    {
        return maxXIndex;
    }
    
    public final float[] getXCoords()
    {    
        return xCoords;
    }
    
    public final double getOriginX()
    {
        return originX;
    }
    
    public final double getEndX()
    {
        return endX;
    }
    
    public final int getXIndexLimit()
    {
        return maxXIndex;    
    }
    
    public final double getMinX()
    {
        return originX;
    }

    public final float[] getYCoords()
    {
        return yCoords;
    }
    
    public final double getMinY()
    {
        return originY;
    }
    
    public final double getEndY()
    {
        return endY;
    }
    
    public final int getYIndexLimit()
    {
        return maxYIndex;    
    }
    
    public final double getOriginY()
    {
        return originY;
    }  
    
    public final int getPointCount()
    {
        return pointCount;
    }
    
    public final float[] getRawValues()
    {
        return values;
    }
    
    public final float getMaxValue()
    {
        return maxZ;
    }
    
    public final float getMinValue()
    {
        return minZ;
    }
    
    public void initFlags()
    {
        // One entry per node in each set; earlier sets are replaced.
        flagsA = new FlagSet(pointCount);
        flagsB = new FlagSet(pointCount);
        flagsC = new FlagSet(pointCount);
    }
    
    /**
     * Reads a grid in the binary format
     * @param name The path of the grid
     */
    public void load(String name)
    {
        // Reads the layout saveBinary writes: two ints for the last x and y indexes, three doubles
        // for origin x, origin y and spacing, then pointCount floats in row-major order, all
        // big-endian as DataInputStream reads them.
        try
        {    
            BufferedInputStream inputStream = null;
            Decryptor decryptor = null;
            
            if (name.indexOf(".GSI3DEncrypt")!=-1)
            {
                decryptor = new Decryptor(AppSettings.productTag);   
            }
            
            // In demo mode the zip entry is looked up by the fileName field, set by the String
            // constructor before it calls load, while the marker test uses name.
            if (AppSettings.demoMode)
            {
                zipFile = new ZipFile(new File(AppSettings.extraArgs));
                ZipEntry ze = zipFile.getEntry(fileName);
                
                if (name.indexOf(".GSI3DEncrypt")==-1)
                {
                    InputStream input = zipFile.getInputStream(ze);    
                    inputStream = new BufferedInputStream(input);
                }
                else if(decryptor!=null)
                {
                    InputStream result = decryptor.decryptStream(
                        zipFile.getInputStream(ze));
                    ZipInputStream zipEntry = new ZipInputStream(result);
                    zipEntry.getNextEntry();
                    inputStream = new BufferedInputStream(zipEntry);    
                }    
            }
            else 
            {
                File gridFile = new File(name);
                inputStream = new BufferedInputStream(new FileInputStream(gridFile));
            }       
            
            DataInputStream in = new DataInputStream(inputStream);
            maxXIndex = in.readInt();
            maxYIndex = in.readInt();
            originX = in.readDouble();
            originY = in.readDouble();
            float gridSpacing = (float)(in.readDouble());
            xCoords = new float[maxXIndex+1];
            yCoords = new float[maxYIndex+1];
            
            // Offsets are rebuilt from the single spacing, so every loaded grid has even, square
            // cells.
            for(int idx=0;idx<maxXIndex+1;idx++)
                xCoords[idx] = (float)(idx)*gridSpacing;
            
            for(int idx=0;idx<maxYIndex+1;idx++)
                yCoords[idx] = (float)(idx)*gridSpacing;
        
            // endX is origin plus maxXIndex spacings: origin 0, maxXIndex 4 and spacing 25 give
            // 100.
            endX = originX+(maxXIndex*gridSpacing);
            endY = originY+(maxYIndex*gridSpacing);
        
            pointCount = (maxXIndex+1)*(maxYIndex+1);
            
            values = new float[pointCount];
           
            for (int r = 0; r < values.length; r++)
            {    
                values[r] = in.readFloat();
            }
            if (inputStream!=null) inputStream.close();
            in.close();
        }
        catch (Exception e)
        {
            // Any failure leaves valid false; fields already read keep their new values.
            e.printStackTrace();
            valid = false;
        }    
    }
    
    public void clearMesh()
    {
        // Releases the renderer's buffers before dropping the reference, so the next buildMesh
        // builds a new one.
        if (mesh!=null)
            mesh.releaseBuffers();
        mesh = null;
    }
    
    public void resetBounds()
    {
        // Starts the bounds outside the [-1,1] range of unit-normal components, so the first
        // accumulated normal sets them.
        minNormal.x = 10;
        minNormal.y = 10;
        minNormal.z = 10;
        
        maxNormal.x = -10;
        maxNormal.y = -10;
        maxNormal.z = -10;
    }
    
	public void saveBinary(String path)
	{
        try
        {    
            File gridFile  = new File(path);
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(gridFile));
            
            DataOutputStream out = new DataOutputStream(outputStream);
            // Only the first x step is written as spacing; load uses it for both directions.
            float[] highValues  = getRawValues();
            out.writeInt(maxXIndex);
            out.writeInt(maxYIndex);
            out.writeDouble(originX);
            out.writeDouble(originY);
            out.writeDouble((double)(xCoords[1]-xCoords[0]));
        
            for (int r = 0; r < highValues.length; r++)
            {
                out.writeFloat(highValues[r]);
            }
            out.close();
            outputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }    
    }    
    
    public final void save(String path, String gridFormat) 
    {
        // bgrid goes to saveBinary; any other format name is handed to writeGrid, which closes the
        // writer in its asc, grd and rst branches.
        if (gridFormat.compareToIgnoreCase ("bgrid")==0)
        {
            saveBinary(path);
        }
        else
        {    
            try 
            {
                PrintWriter out = 
                    new PrintWriter (
                        new BufferedWriter(new FileWriter(path)));
                writeGrid(out,gridFormat);
            } catch (Exception e) 
            {
                e.printStackTrace();
            }
        }    
    }

    public final void writeGrid(PrintWriter out, String gridFormat) 
    { 
        System.out.println("Writing grid ");
        // The z range is recomputed first from values below 1E32, and the grd header uses it; the
        // flipped loop order does not change the range.
        minZ = 1E33f;
        maxZ = -1E33f;
       
        /*
         * Calculate boundaries
         */
        for(int j=0;j<=maxYIndex;j++)
            for(int i=0;i<=maxXIndex;i++)
            {
                float value = values[(maxYIndex-j)*(maxXIndex+1)+i];
                if (value <1E32f)
                {
                    if (value>maxZ) maxZ=value;
                    if (value<minZ) minZ=value;
                }
            } 
        
        /*
         * ASCII grid
         */
        if (gridFormat.compareToIgnoreCase("asc")==0)
        {    
            try 
            {
                // The header gives the origin as a centre position and the first x step as
                // cellsize, so reading it back needs no corner shift.
                out.println ("ncols " + (maxXIndex + 1));
				out.println ("nrows " + (maxYIndex + 1));
				out.println ("xllcenter " + (originX));
				out.println ("yllcenter " + (originY));
                out.println ("cellsize " + (xCoords[1]-xCoords[0]));
                // The nodata text 10e32 equals 1e33, so nodes written as 10e32 read back as
                // missing both by token match and by value.
                out.println("nodata_value 10e32");
                
                m = new float [pointCount];
                
                for(int j=0;j<=maxYIndex;j++)
                {
                    for(int i1=0;i1<=maxXIndex;i1++)
                    {
                        // Rows are written from last to first, the reverse of storage, mirroring
                        // the reordering on reading.
                        float value = values[(maxYIndex-j)*(maxXIndex+1)+i1];
                        if (value <1.0E32)
                        {
                            out.print(value+" ");
                        }
                        else out.print("10e32 ");
                    }
                    out.println();
                } 
				
				out.flush ();
				out.close ();
            }    
			catch(Exception e)
            {
                System.out.println("Grid konnte nicht geschrieben werden");
            }
        }    
            
		/*
		 * Surfer grid
		 */
        if (gridFormat.compareToIgnoreCase("grd")==0)
		{    
            try
			{    
                out.println("DSAA");
                // The header counts are nodes, maxXIndex+1 and maxYIndex+1, which the reader turns
                // back into last indexes.
                out.println(String.valueOf(maxXIndex+1)
                    +" "+(maxYIndex+1));
                // The x and y bounds are written as origin and end, from which the reader rebuilds
                // even offsets.
                out.println(String.valueOf(originX)+"  "+endX);
				out.println(String.valueOf(originY)+"  "+endY);
				out.println(String.valueOf(minZ)+" "+maxZ);
                
				int i = 0;
                
                for (int j=0;j<=maxYIndex;j++)
                {
                    for (int i1=0;i1<=maxXIndex;i1++)
					{    
                        // Rows are written in storage order, ten values per line with a blank line
                        // after each row; the reader skips empty tokens and counts values only.
                        float value = values[(j)*(maxXIndex+1)+i1];
                        if (value <1.0E32)
                        {
                            out.print(value+" ");
                        }
                        else out.print("1.70141E+038 ");
                        if (++i == 10)
                        {
                            out.println();
                            i = 0;
                        }
                    }
                    if (i!=0) out.println();
				    out.println();
                    i = 0;
                }     
				out.flush ();
				out.close ();
            }    
            catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("Grid konnte nicht geschrieben werden");
            }
        }
        
        /*
         * RST grid
         */
        if (gridFormat.compareToIgnoreCase("rst")==0)
        {
            try
            {
                // The range is recomputed over all values in storage order; it gives the same
                // result as the scan at the start.
                minZ = 1E33f;
                maxZ = -1E33f;
                for(int k=0;k<pointCount;k++)
                {
                    if (values[k]<1E32f)
                    {
                        if (values[k]<minZ)
                            minZ=values[k];
                        if (values[k]>maxZ)
                            maxZ=values[k]; 
                    }    
                }
                
                out.println("(                    )");
				out.println("( GeoObject - Raster )");
                out.println("(                    )");
                out.println("XANFANG=");
                out.println(originX);
                out.println("YANFANG=");
				out.println(originY);
				out.println("XENDWERT=");
				out.println(endX);
                out.println("YENDWERT=");
                out.println (endY);
				out.println("XACHSE=");
                out.println("2500");
				out.println("YACHSE=");
                // The second axis value scales 2500 by the aspect ratio: a 400 by 200 extent gives
                // (int)(200/400*2500) = 1250.
                out.println((int)((endY-originY)/(endX-originX)*2500.0));
                out.println("UEBERHOEHUNG=");
                out.println("1");
                out.println("EINGABEMASS=");
                out.println("1");
                out.println("XFELDGROESSE=");
                // The last node indexes are written, the same values the reader stores directly.
                out.println(maxXIndex);
                out.println("YFELDGROESSE=");
                out.println(maxYIndex);
                out.println("XABSTAENDE=");
                
                int i1 = 0;
                for (int j=0;j<=maxXIndex;j++)
                {    
                   out.print(xCoords[j]+" ");
                   if (++i1 == 5)
                   {
                        out.println();
                        i1 = 0;
                   }
                }
                if (i1!= 0) out.println();
                
                out.println("YABSTAENDE=");
                int i2 = 0;
                for (int j=0;j<=maxYIndex;j++)
                {    
                   out.print(yCoords[j]+" ");
                   if (++i2 == 5)
                   {
                        out.println();
                        i2 = 0;
                   }
                }
                if (i2!= 0) out.println();
                
                out.println("NIEDRIGSTERZWERT=");
                out.println(minZ);
                out.println("HOECHSTERZWERT=");
                out.println(maxZ);
                out.println("RASTERWERTE=");
                int i = 0;
                for (int j=0;j<=maxYIndex;j++)
                {
                    for (int i3=0;i3<=maxXIndex;i3++)
                    {    
                        // Values follow in storage order, five per line with a break after each
                        // row; the reader counts tokens across lines.
                        float value = values[(j)*(maxXIndex+1)+i3];
                        if (value <1.0E32)
                        {
                            out.print(value+" ");
                        }
                        else out.print("10e32 ");
                        if (++i == 5)
                        {
                            out.println();
                            i = 0;
                        }
                    }
                    out.println();
                    i = 0;
                }     
                out.println("( Ende der Datei )");
                out.flush ();
				out.close ();
            }    
            catch(Exception e)
            {
                e.printStackTrace();
                System.out.println("Grid konnte nicht geschrieben werden");
            }
        }
    }    
            
    public void fill(float value)
    {
        // Writes every node, missing ones included; minZ and maxZ are not updated until refresh
        // runs.
        for (int j=0;j<pointCount;j++)
        {
            values[j]=value;    
        }    
    }    
	
    public void setFlagsA(FlagSet fs1)
    {
        flagsA = fs1;
    }

    public void setFlagsB(FlagSet fs1)
    {
        flagsB = fs1;
    }

    public void setFlagsC(FlagSet fs1)
    {
        flagsC = fs1;
    }

    /**
     * If the index i of the line to be created is lower or equal than the maximum
     * x index a grid line in the y direction is returned, for higher values
     * it is a grid line in the x direction
     * @param i The index of the grid line
     * @param vec Receives the line
     */    
    private void fillLine(int i,Line2D.Double vec)
    {
        if (i<=this.maxXIndex)
        {
            vec.setLine((double)(originX + xCoords[i]), 
                originY,
                (double)(originX + xCoords[i]), 
                endY);
        }
        else
        {
            int j = i-maxXIndex-1;
            vec.setLine((double) (originX),
                originY+yCoords[j],
                (double) (endX),
                originY+yCoords[j]);
        }
    }    

    /**
     * Locates the arguments position on the grid and interpolates its height
     * from the surrounding cell; near a grid line a neighbouring cell is used
     * if the cell lacks data
     * @param vertex The vertex to be interpolated, its z receives the value
     */
    public final void interpolateAtVertex(Vertex vertex) 
    {
        int xLoop, yLoop;
        double value_xlyl,value_xuyl,value_xuyu,value_xlyu;
        double h1,h2,h3,h4,h5,h6,mx,my;
        // Works on offsets from the origin, like xCoords and yCoords.
        double xPos = vertex.x-originX;
        double yPos = vertex.y-originY;
        boolean xToCloseToEnd = false;
        boolean yToCloseToEnd = false;
        
        // z stays 1E33f unless a cell with four valid corners is found.
        vertex.z=1E33f;
		
        double xProx = 1.0E-6d;
        // xLoop ends at the first node not more than 1e-6 below the position, so the cell spans
        // columns xLoop-1 and xLoop. Example: xCoords 0, 10, 20, 30 and offset 15 give xLoop 2 and
        // the cell between columns 1 and 2; a cell is used only while 0 < xLoop < maxXIndex.
        for (xLoop = 0; xLoop<=this.maxXIndex&&(xPos-xCoords[xLoop])>xProx; xLoop++);
            
        // Marks a position within 1e-6 of node xLoop, which lies on the vertical grid line between
        // two cells.
        if(xLoop<maxXIndex&&Math.abs(xPos-this.xCoords[xLoop])<xProx) 
        {    
            xToCloseToEnd=true;
        }    
            
        if (xLoop<maxXIndex&&xLoop>0)
        {    
            for (yLoop = 0; yLoop<=this.maxYIndex&&(yPos-yCoords[yLoop])>xProx; yLoop++);
            if(yLoop<maxYIndex&&Math.abs(yPos-this.yCoords[yLoop])<xProx) 
            {    
                yToCloseToEnd=true;
            }

            if (yLoop<maxYIndex&&yLoop>0)
            {   
                value_xlyl = values[(yLoop-1)*(maxXIndex+1)+xLoop-1];
                value_xuyl = values[(yLoop-1)*(maxXIndex+1)+xLoop];
                value_xuyu = values[yLoop*(maxXIndex+1)+xLoop];
                value_xlyu = values[yLoop*(maxXIndex+1)+xLoop-1];
                
                if ((value_xlyl>1.0E32)||
                    (value_xuyl>1.0E32)||
                    (value_xuyu>1.0E32)||
                    (value_xlyu>1.0E32))
                {
                    // When the cell found lacks data and the position lies on a grid line, the
                    // cell on the other side of that line is tried: xLoop or yLoop moves up by one
                    // and the four corners are read again.
                    if (xToCloseToEnd) 
                    {
                        xLoop++;
                        value_xlyl = values[(yLoop-1)*(maxXIndex+1)+xLoop-1];
                        value_xuyl = values[(yLoop-1)*(maxXIndex+1)+xLoop];
                        value_xuyu = values[yLoop*(maxXIndex+1)+xLoop];
                        value_xlyu = values[yLoop*(maxXIndex+1)+xLoop-1];
                    }
                    if (yToCloseToEnd)
                    {
                        yLoop++;
                        value_xlyl = values[(yLoop-1)*(maxXIndex+1)+xLoop-1];
                        value_xuyl = values[(yLoop-1)*(maxXIndex+1)+xLoop];
                        value_xuyu = values[yLoop*(maxXIndex+1)+xLoop];
                        value_xlyu = values[yLoop*(maxXIndex+1)+xLoop-1];
                    }
                }
                if ((value_xlyl<1.0E32)&&
                    (value_xuyl<1.0E32)&&
                    (value_xuyu<1.0E32)&&
                    (value_xlyu<1.0E32))
                {
                    // plane through three corners, relative to the position
                    h1 = xCoords[xLoop-1]-xPos;
                    h2 = yCoords[yLoop-1]-yPos;
                    h3 = xCoords[xLoop]-xPos;
                    h4 = yCoords[yLoop-1]-yPos;
                    h5 = xCoords[xLoop]-xPos;
                    h6 = yCoords[yLoop]-yPos;
                    // h1 to h6 are the x and y offsets of corners xlyl, xuyl and xuyu from the
                    // position; since h3 equals h5 and h2 equals h4, mx reduces to
                    // (xlyl-xuyl)/(h1-h3) and my to (xuyl-xuyu)/(h4-h6). Example: corners (0,0)=0,
                    // (10,0)=10, (10,10)=20 and position (5,5) give mx 1, my 1 and z = 0+5+5 = 10.
                    mx = ((value_xuyl-value_xuyu)*(h2-h4)-(h4-h6)*(value_xlyl-value_xuyl))
                        /((h3-h5)*(h2-h4)-(h1-h3)*(h4-h6));
                    if (h2-h4 != 0)
                    {
                        my = (value_xlyl-value_xuyl-mx*(h1-h3))/(h2-h4);
                    }
                    else my = (value_xuyl-value_xuyu-mx*(h3-h5))/(h4-h6);
                    // The fourth corner only takes part in the missing-data test; z comes from the
                    // plane through the other three.
                    vertex.z = value_xlyl-mx*h1-my*h2;
                }
            }
        }    
    }      
	       
    /**
     * Locates the arguments position on the grid and interpolates its height
     * from the surrounding cell
     * @param vertex The point to be interpolated, its z receives the value
     */
    public final void interpolateAtPoint(Point4d vertex) 
    {
        int xLoop, yLoop;
        double value_xlyl,value_xuyl,value_xuyu,value_xlyu;
        double h1,h2,h3,h4,h5,h6,mx,my;
        double xPos = vertex.x-originX;
        double yPos = vertex.y-originY;
        
        vertex.z=1E33f;
		
        double xProx = 1.0E-6d;
        // Same cell search and plane as interpolateAtVertex, without moving to a neighbouring cell
        // when a position on a grid line finds a cell without data.
        for (xLoop = 0; xLoop<=this.maxXIndex&&(xPos-xCoords[xLoop])>xProx; xLoop++);
            
        if (xLoop<maxXIndex&&xLoop>0)
        {    
            for (yLoop = 0; yLoop<=this.maxYIndex&&(yPos-yCoords[yLoop])>xProx; yLoop++);
            
            if (yLoop<maxYIndex&&yLoop>0)
            {   
                value_xlyl = values[(yLoop-1)*(maxXIndex+1)+xLoop-1];
                value_xuyl = values[(yLoop-1)*(maxXIndex+1)+xLoop];
                value_xuyu = values[yLoop*(maxXIndex+1)+xLoop];
                value_xlyu = values[yLoop*(maxXIndex+1)+xLoop-1];
                
                if ((value_xlyl<1.0E32)&&
                    (value_xuyl<1.0E32)&&
                    (value_xuyu<1.0E32)&&
                    (value_xlyu<1.0E32))
                {
                    // plane through three corners, relative to the position
                    h1 = xCoords[xLoop-1]-xPos;
                    h2 = yCoords[yLoop-1]-yPos;
                    h3 = xCoords[xLoop]-xPos;
                    h4 = yCoords[yLoop-1]-yPos;
                    h5 = xCoords[xLoop]-xPos;
                    h6 = yCoords[yLoop]-yPos;
                    mx = ((value_xuyl-value_xuyu)*(h2-h4)-(h4-h6)*(value_xlyl-value_xuyl))
                        /((h3-h5)*(h2-h4)-(h1-h3)*(h4-h6));
                    if (h2-h4 != 0)
                    {
                        my = (value_xlyl-value_xuyl-mx*(h1-h3))/(h2-h4);
                    }
                    else my = (value_xuyl-value_xuyu-mx*(h3-h5))/(h4-h6);
                    vertex.z = value_xlyl-mx*h1-my*h2;
                }
            }
        }    
    }
    
    public void setValue(int pos,float value)
    {
        // pos is the row-major node index; the z range and the caches are not updated.
        values[pos]=value;    
    }    

    public void lowerValue(int pos,float value)
    {
        // Keeps the smaller value, so a 1E33 argument only replaces a larger one.
        if (values[pos]>value)    
            values[pos] = value;
    }
    
    /**
     * Resamples this grid into grid1
     * @param grid1 The grid receiving the values
     */
    public final void resampleInto(RasterGrid grid1)
    {
        // Walks grid1's nodes row by row so counter equals each node's index, and writes this
        // grid's interpolated height there; positions outside this grid's usable cells or in cells
        // without data write 1E33.
        Point4d vertex = new Point4d();
        int counter=0;
        
        for (int j=0;j<grid1.getYIndexLimit()+1;j++)
        {
            float yPos = (float)(grid1.getMinY())+
                   grid1.getYCoords()[j];
            
            for (int i=0;i<grid1.getXIndexLimit()+1;i++)
            {   
                vertex.x = (float)(grid1.getOriginX())+
                           grid1.getXCoords()[i]; 
                           
                vertex.y = yPos;
                vertex.z = 1E33f;
                
                interpolateAtPoint(vertex);
                grid1.setValue(counter, (float)vertex.z);
                counter++;
            }
        }    
    }    

    /**
     * Resamples this grid into grid1 keeping the lower of both values
     * @param grid1 The grid receiving the values
     */
    public final void resampleMinInto(RasterGrid grid1)
    {
        // Same walk as resampleInto, but lowerValue keeps the lower of the existing and
        // interpolated heights, so a 1E33 result leaves a node with data unchanged.
        Point4d vertex = new Point4d();
        int counter=0;
        
        for (int j=0;j<grid1.getYIndexLimit()+1;j++)
        {
            float yPos = (float)(grid1.getMinY())+
                   grid1.getYCoords()[j];
            
            for (int i=0;i<grid1.getXIndexLimit()+1;i++)
            {   
                vertex.x = (float)(grid1.getOriginX())+
                           grid1.getXCoords()[i]; 
                           
                vertex.y = yPos;
                vertex.z = 1E33f;
                
                interpolateAtPoint(vertex);
                grid1.lowerValue(counter, (float)vertex.z);
                counter++;
            }
        }    
    }    

    public final void setGridName(String gridName)
    {
        this.gridName = new String(gridName);
    }
    public void setExtent(Transform3D extent)
    {
        // Only the bounds change; xCoords, yCoords and the values stay, so node positions still
        // follow originX plus xCoords.
        originX = extent.m00;
        endX = extent.m01;
        originY = extent.m10;
        endY = extent.m11;
        minZ = (float)extent.m20;
        maxZ = (float)extent.m21;
    }

    /**
     * Adds the texture coordinates required when a texture should be projected
     * onto the mesh provided by buildMesh. This requires that this method
     * is called after buildMesh.
     * 
     * @param worldInfo The world info structure to orient the world
     * @return The index of the first added texture coordinate set
     */
    public int addTextureCoords(WorldInfo worldInfo)
    {
        Point2D.Float point = new Point2D.Float();
        
        // The texture coordinates are added with the same cell filter and corner order as
        // buildMesh, including flagsA, so the counts match the vertex count.
        int texOffset = mesh.addTextureSet();
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            if ((values[i*(maxXIndex+1)+j]<1.0E32)&&
                (values[(i+1)*(maxXIndex+1)+j]<1.0E32) &&
                (values[i*(maxXIndex+1)+j+1] < 1.0E32) && 
                (values[(i+1)*(maxXIndex+1)+j+1] < 1.0E32) &&
                (flagsA==null||!flagsA.get(i*(maxXIndex+1)+j)))
            {    
                Point3d p1 = new Point3d((originX + xCoords[j]),
                    (originY + yCoords[i]),
                    ((double)values[i*(maxXIndex+1)+j]));

                Point3d p2 = new Point3d((originX + xCoords[j]),
                    (originY + yCoords[i+1]),
                    (double)(values[(i+1)*(maxXIndex+1)+j]));

                Point3d p3 = new Point3d((originX + xCoords[j+1]),
                    (originY + yCoords[i+1]),
                    (double)(values[(i+1)*(maxXIndex+1)+j+1]));

                Point3d p4 = new Point3d((originX + xCoords[j+1]),
                    (originY + yCoords[i]),
                    (double)(values[i*(maxXIndex+1)+j+1]));
                
                // Each corner is projected in the order lower-left, upper-left, upper-right,
                // lower-right, two floats per vertex, matching the vertex order of buildMesh.
                projectPoint(worldInfo,p1,point);
                mesh.addTexCoord((float)point.x,texOffset);
                mesh.addTexCoord((float)point.y,texOffset);
                
                projectPoint(worldInfo,p2,point);
                mesh.addTexCoord((float)point.x,texOffset);
                mesh.addTexCoord((float)point.y,texOffset);
                
                projectPoint(worldInfo,p3,point);
                mesh.addTexCoord((float)point.x,texOffset);
                mesh.addTexCoord((float)point.y,texOffset);
                
                projectPoint(worldInfo,p4,point);
                mesh.addTexCoord((float)point.x,texOffset);
                mesh.addTexCoord((float)point.y,texOffset);
            }
        }
        mesh.rewindTexCoords();
        return texOffset;
    }
    
    /**
     * Sets the value of all elements without data that lie inside of the area
     * (tested with negated y) to the value provided
     * @param clipper The area
     * @param value The value to be inserted
     */
    public void fillOutsideArea(Area clipper, double value)
    {    
        // Visits rows 0 to maxYIndex-1 and columns 0 to maxXIndex-1; only nodes without data whose
        // position with negated y lies inside the area receive the value.
        for (int i=0;i<maxYIndex;i++)
        for (int j=0;j<maxXIndex;j++)
        {
            if ((values[i*(maxXIndex+1)+j]>1E32)&&
                clipper.contains((originX + xCoords[j]),
                -(originY + yCoords[i])))
            {
                values[i*(maxXIndex+1)+j] = (float)value;
            }    
        }    
    }
    
    public final void setValues(float[] vals)
    {
        // The array is expected to hold pointCount values in row-major order; minZ, maxZ and the
        // cached boundary, region and mesh are not updated.
        values = vals;    
    }
}
