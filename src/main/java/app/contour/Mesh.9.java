package app.contour;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import geometry.GeometryUtil;

/**
 * Triangle mesh with per-triangle neighbor links and per-edge flags, plus writers for several text
 * formats and plane interpolation onto points and grids.
 */
public final class Mesh {

    private Vector elements = null;
    private boolean closed = false;


    private static boolean debug = false;


    /**
     * Three vertex indices per triangle. A -2 in the first slot makes every writer skip that
     * triangle.
     */
    private int triangleIndices[] = null; /* triangle vertex indices   */
    /**
     * Three per triangle: entry e is the triangle across edge e, or -1 at the boundary.
     */
    private int neighbors[] = null; /* triangle neighbors        */
    /**
     * Per edge: -1 for an ordinary edge, otherwise the triangle reached across a degenerate edge.
     */
    private int[] groupIds = null;

    private int labelCount = 0;
    /**
     * One region per triangle. writeTin appends it as a fourth column when present.
     */
    int[] regionIds = null;
    /**
     * Read per edge by enqueueWithParity; a set entry flips the parity carried across that edge.
     */
    private boolean visited[] = null; /* marks for identification */
    private boolean[] altFlipFlags = null;
    private boolean built = false;
    private int depth = 0;
    public Point3d vertices[] = null; /* vertices                  */
    /**
     * Per triangle; 0 means not yet claimed by a traversal.
     */
    int[] splitFlags = null;  /* marks for group identification */
    /**
     * Three consecutive points per triangle. Its length bounds the writer loops, so
     * triangleIndices must be at least as long.
     */
    private Point3d[] triangleVertices;
    /**
     * One value per triangle, written by writeGocad as VAL lines numbered from 0.
     */
    double[] cache = null;


    /**
     * Writes a GOCAD TSurf and closes pw when done.
     */
    public final void writeGocad( PrintWriter pw, String s, Color c ) {

        int sz = vertices.length;

        pw.println( "GOCAD TSurf 1" );
        pw.println( "HEADER {" );
        pw.println( "name:" + s );
        // Each channel is scaled to 0..1, so 255 becomes 1.0 and 128 becomes 0.5019608.
        pw.println( "*solid*color:" + ( (float) c.getRed() ) / 255.0F + " " + ( (float) c.getGreen() ) / 255.0F + " " + ( (float) c.getBlue() ) / 255.0F );
        pw.println( "}" );
        pw.println( "TFACE" );

        for ( int i = 0; i < sz; i++ ) {
            // GOCAD vertex numbers start at 1, hence the +1 here and on each TRGL index.
            pw.println( "VRTX " + ( i + 1 ) + " " + vertices[i].x + " " + vertices[i].y + " " + vertices[i].z );
        }

        pw.flush();
        int ei = triangleVertices.length;

        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw.println( "TRGL " + ( triangleIndices[i] + 1 ) + " " + ( triangleIndices[i + 1] + 1 ) + " " + ( triangleIndices[i + 2] + 1 ) );
            }
        }
        pw.flush();

        if ( cache != null ) {
            // This covers every triangle slot, including those skipped in the TRGL lines.
            for ( int i = 0; i < triangleIndices.length / 3; i++ ) {
                pw.println( "VAL " + i + "  " + cache[i] );

            }
        }
        pw.flush();

        pw.close();
    }

    /**
     * writes a povray mesh declaration corresponding to the mesh.
     *
     * @param pw PrintWriter to be written
     * @param k  name of object
     */
    public final void writePovray( PrintWriter pw, String k, double scalez ) {
        // The z multiplier is -scalez; with scalez 2, a vertex at z 10 is written at -20.
        double z = scalez * -1.0;
        int vertsz = vertices.length;
        pw.println( "#declare " + k + "=" );
        pw.println( "mesh2{" );
        pw.println( "vertex_vectors{" );
        pw.println( vertsz ); //number of vertex vectors
        for ( int i = 0; i < vertsz; i++ ) {
            pw.println( "<" + vertices[i].x + "," + vertices[i].y + "," + ( vertices[i].z * z ) + ">," );

        }
        pw.println( "   }" );
        pw.flush();

        int ei = triangleVertices.length;

        pw.println( "face_indices{" );
        // The declared face count is ei / 3.
        pw.println( "" + ( ei / 3 ) + "," );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {

                // POV-Ray face indices are 0-based, so the stored indices are written unchanged.
                pw.println( "<" + triangleIndices[i] + "," + triangleIndices[i + 1] + "," + triangleIndices[i + 2] + ">," );
            }
        }

        pw.println( "  }" );
        pw.println( "}" );
        pw.flush();
    }


    /**
     * Writes vertices to pw1 and faces with their three neighbors to pw2, then closes both
     * writers.
     */
    public final void writeVertexAndFaceTables( PrintWriter pw1, PrintWriter pw2 ) {
        int sz = Array.getLength( vertices );
        for ( int i = 0; i < sz; i++ ) {
            // Vertex rows are numbered from 1. Face rows carry the triangle number i / 3 and the
            // stored indices as they are.
            pw1.println( ( i + 1 ) + "\t" + vertices[i].x + "\t" + vertices[i].y + "\t" + vertices[i].z );
        }

        pw1.flush();
        pw1.close();

        int ei = Array.getLength( triangleVertices );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw2.println( i / 3 + "\t" + triangleIndices[i] + "\t" + triangleIndices[i + 1] + "\t" + triangleIndices[i + 2] + "\t" + neighbors[i] + "\t" + neighbors[i + 1] + "\t" + neighbors[i + 2] );
            }
        }

        pw2.flush();
        pw2.close();
    }


    /**
     * writes a vrml IndexedFaceSet corresponding to the mesh.
     *
     * @param pw PrintWriter to be written
     */
    public final void writeVrml( PrintWriter pw, double scalez ) {
        int vertsz = vertices.length;

        pw.println( "geometry IndexedFaceSet {" );
        pw.println( "solid FALSE" );
        pw.println( "coord Coordinate { point [" );
        for ( int i = 0; i < vertsz; i++ ) {
            // Coordinates are narrowed to float, and only z is scaled.
            pw.println( (float) vertices[i].x + " ,"
                                                + " " + (float) vertices[i].y + " ,"
                                                + " " + (float) ( vertices[i].z * scalez )
            );
        }
        pw.println( " ]" );
        pw.println( "}" );
        pw.flush();

        int ei = triangleVertices.length;

        pw.println( "coordIndex [" );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                pw.println( triangleIndices[i] + " ,"
                                                 + " " + triangleIndices[i + 1] + " ,"
                                                 + " " + triangleIndices[i + 2]
                                                 + " , -1 ,"
                );
            }
        }

        pw.println( "  ]" );
        pw.println( "}  " );
        pw.flush();
    }

    /**
     * writes the mesh as a TIN listing of points and triangle indices.
     *
     * @param pw PrintWriter to be written
     */
    public final void writeTin( PrintWriter pw) {
        // With no vertices, nothing is written, not even the TIN tags. The writer is neither
        // flushed nor closed here.
        if (vertices== null){
            return;
        }
        pw.println("<TIN>");

        //Write points
        pw.println("<POINTS>");
        int vertsz = vertices.length;
        for ( int i = 0; i <vertsz; i++ ) {
            pw.println(vertices[i].x + " \t" + vertices[i].y + " \t" + vertices[i].z  );
        }
        pw.println("</POINTS>");

        //Write Triangles
        pw.println("<INDEXLIST>");

        int ei = Array.getLength( triangleVertices );
        for ( int i = 0; i < ei; i += 3 ) {
            if ( triangleIndices[i] != -2 ) {
                if (regionIds==null){
                    pw.println( triangleIndices[i] + " \t" + triangleIndices[i + 1] + " \t" + triangleIndices[i + 2]);
                }
                else{
                    // regionIds is per triangle, hence i / 3.
                    pw.println( triangleIndices[i] + " \t" + triangleIndices[i + 1] + " \t" + triangleIndices[i + 2]+ " \t"+regionIds[i/3]);
                }
            }
        }

        pw.println("</INDEXLIST>");


        pw.println("</TIN>");

    }


    private void enqueueUnvisited( int i, Vector vector, int j ) {  // From a triangle group, extend the boundary to adjacent triangles not in the group
        boolean flag = true;
        // A neighbor of -1 means the edge lies on the mesh boundary. splitFlags 0 means unclaimed,
        // so j must be nonzero, or a claimed triangle could be added again.
        if ( neighbors[i * 3] != -1 && splitFlags[neighbors[i * 3]] == 0 ) {
            splitFlags[neighbors[i * 3]] = j;
            vector.add( new Marker( this, neighbors[i * 3], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3] );
            }
        }
        if ( neighbors[i * 3 + 1] != -1 && splitFlags[neighbors[i * 3 + 1]] == 0 ) {
            splitFlags[neighbors[i * 3 + 1]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 1], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
            }
        }
        if ( neighbors[i * 3 + 2] != -1 && splitFlags[neighbors[i * 3 + 2]] == 0 ) {
            splitFlags[neighbors[i * 3 + 2]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 2], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
            }
        }
    }

    private void enqueueMatching( int i, Vector vector, int k, int j ) { // From a triangle group, extend the boundary to adjacent triangles in the same region that are not in the group
        boolean flag = true;
        // Only ordinary edges (groupIds -1) are crossed. The neighbor must also carry region k,
        // and sameTriangleGroup must return true.
        if ( neighbors[i * 3] != -1 && groupIds[i * 3] == -1 && splitFlags[neighbors[i * 3]] == 0 && regionIds[neighbors[i * 3]] == k && sameTriangleGroup( i, neighbors[i * 3] ) ) {
            splitFlags[neighbors[i * 3]] = j;
            vector.add( new Marker( this, neighbors[i * 3], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3] );
            }
        }
        if ( neighbors[i * 3 + 1] != -1 && groupIds[i * 3 + 1] == -1 && splitFlags[neighbors[i * 3 + 1]] == 0 && regionIds[neighbors[i * 3 + 1]] == k && sameTriangleGroup( i, neighbors[i * 3 + 1] ) ) {
            splitFlags[neighbors[i * 3 + 1]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 1], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
            }
        }
        if ( neighbors[i * 3 + 2] != -1 && groupIds[i * 3 + 2] == -1 && splitFlags[neighbors[i * 3 + 2]] == 0 && regionIds[neighbors[i * 3 + 2]] == k && sameTriangleGroup( i, neighbors[i * 3 + 2] ) ) {
            splitFlags[neighbors[i * 3 + 2]] = j;
            vector.add( new Marker( this, neighbors[i * 3 + 2], flag ) );
            if ( debug ) {
                System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
            }
        }
    }

    /**
     * Process each member of a group.  Extend the boundary outwards from each triangle in the group.
     * degenerate edges are shared with all adjacent triangles.  Other edges are just between two triangles.
     * When moving to one of these neighbor triangles, the flip flag is set if we encounter a degenerate edge
     * or if we go through a triangle with a flip flag set
     */
    private void enqueueWithParity( int i, boolean flag, Vector vector ) {
        if ( neighbors[i * 3] != -1 ) {
            // groupIds and visited are indexed per edge (triangle * 3 + edge). regionIds and
            // splitFlags are indexed per triangle.
            if ( groupIds[i * 3] == -1 ) { // Edge is non-degenerate
                if ( splitFlags[neighbors[i * 3]] == 0 ) { // If edge does not border a region already added
                    // The target is claimed before it is enqueued, so each triangle enters the
                    // vector at most once per pass.
                    splitFlags[neighbors[i * 3]] = 1;
                    boolean flag1 = flag;
                    if ( regionIds[neighbors[i * 3]] != regionIds[i] ) { // If region change when moving to adjacent triangle outside of group
                        if ( visited[i * 3] == true ) {
                            flag1 = !flag1;
                        }
                    } // Flip parity if visited flag is set

                    vector.add( new Marker( this, neighbors[i * 3], flag1 ) );   // Add unvisited neighbor to group
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3] );
                    }
                }
            } else { // Adjacent neighbor triangle outside of group is on other side of degenerate edge
                // Arriving with flag clear, the neighbor across the degenerate edge is taken. Here
                // visited alone decides the flip, whether or not the region changes.
                if ( !flag ) { // If current triangle came from non-degenerate edge
                    if ( splitFlags[neighbors[i * 3]] == 0 ) { // Add all neighbor triangles across degenerate edge to group
                        splitFlags[neighbors[i * 3]] = 1;
                        boolean flag2 = flag;
                        if ( visited[i * 3] == true ) {
                            flag2 = !flag2;
                        }

                        vector.add( new Marker( this, neighbors[i * 3], flag2 ) );
                        if ( debug ) {
                            System.out.println( "From " + i + " to " + neighbors[i * 3] );
                        }
                    }
                } else if ( splitFlags[groupIds[i * 3]] == 0 ) { // Add adjacent neighbor on other side of degenerate edge to group
                    splitFlags[groupIds[i * 3]] = 1;
                    boolean flag3 = flag;
                    if ( altFlipFlags[i * 3] == true ) {
                        flag3 = !flag3;
                    }

                    vector.add( new Marker( this, groupIds[i * 3], flag3 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3] );
                    }
                }
            }
        }
        if ( neighbors[i * 3 + 1] != -1 ) { // Same for next edge
            if ( groupIds[i * 3 + 1] == -1 ) {
                if ( splitFlags[neighbors[i * 3 + 1]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 1]] = 1;
                    boolean flag4 = flag;
                    if ( regionIds[neighbors[i * 3 + 1]] != regionIds[i] ) {
                        if ( visited[i * 3 + 1] == true ) {
                            flag4 = !flag4;
                        }
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 1], flag4 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                    }
                }
            } else if ( !flag ) {
                if ( splitFlags[neighbors[i * 3 + 1]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 1]] = 1;
                    boolean flag5 = flag;
                    if ( visited[i * 3 + 1] == true ) {
                        flag5 = !flag5;
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 1], flag5 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                    }
                }
            } else if ( splitFlags[groupIds[i * 3 + 1]] == 0 ) {
                splitFlags[groupIds[i * 3 + 1]] = 1;
                boolean flag6 = flag;
                if ( altFlipFlags[i * 3 + 1] == true ) {
                    flag6 = !flag6;
                }

                vector.add( new Marker( this, groupIds[i * 3 + 1], flag6 ) );
                if ( debug ) {
                    System.out.println( "From " + i + " to " + neighbors[i * 3 + 1] );
                }
            }
        }
        if ( neighbors[i * 3 + 2] != -1 ) { // Same for next edge
            if ( groupIds[i * 3 + 2] == -1 ) {
                if ( splitFlags[neighbors[i * 3 + 2]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 2]] = 1;
                    boolean flag7 = flag;
                    if ( regionIds[neighbors[i * 3 + 2]] != regionIds[i] ) {
                        if ( visited[i * 3 + 2] == true ) {
                            flag7 = !flag7;
                        }
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 2], flag7 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                    }
                }
            } else if ( !flag ) {
                if ( splitFlags[neighbors[i * 3 + 2]] == 0 ) {
                    splitFlags[neighbors[i * 3 + 2]] = 1;
                    boolean flag8 = flag;
                    if ( visited[i * 3 + 2] == true ) {
                        flag8 = !flag8;
                    }

                    vector.add( new Marker( this, neighbors[i * 3 + 2], flag8 ) );
                    if ( debug ) {
                        System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                    }
                }
            } else if ( splitFlags[groupIds[i * 3 + 2]] == 0 ) {
                splitFlags[groupIds[i * 3 + 2]] = 1;
                boolean flag9 = flag;
                if ( altFlipFlags[i * 3 + 2] == true ) {
                    flag9 = !flag9;
                }

                vector.add( new Marker( this, groupIds[i * 3 + 2], flag9 ) );
                if ( debug ) {
                    System.out.println( "From " + i + " to " + neighbors[i * 3 + 2] );
                }
            }
        }
    }

    // Search for all triangles connected to the start triangle
    // and mark them all with mark.
    public void floodFill( byte mark, int start, byte floodMarks[], int[] ignoreFlags ) {
        Vector queue = new Vector();
        // This is set before the first step so that no neighbor can queue the start again. The
        // step then overwrites it with mark.
        floodMarks[start] = 1;
        floodFillStep( mark, start, ignoreFlags, floodMarks, queue );
        while ( queue.size() > 0 ) {
            floodFillStep( mark, ( (Integer) queue.get( 0 ) ).intValue(), ignoreFlags, floodMarks, queue );
            queue.removeElementAt( 0 );
        }
    }

    private void floodFillStep( byte mark, int triangleIndex, int[] ignoreFlags, byte[] floodMarks, Vector queue ) {
        floodMarks[triangleIndex] = mark;
        if ( neighbors[triangleIndex * 3] != -1 && floodMarks[neighbors[triangleIndex * 3]] == 0 && ignoreFlags[neighbors[triangleIndex * 3]] == 0 ) {
            // Marking on enqueue rather than on dequeue keeps a triangle reachable by several
            // edges from being queued twice.
            floodMarks[neighbors[triangleIndex * 3]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3] ) );
        }
        if ( neighbors[triangleIndex * 3 + 1] != -1 && floodMarks[neighbors[triangleIndex * 3 + 1]] == 0 && ignoreFlags[neighbors[triangleIndex * 3 + 1]] == 0 ) {
            floodMarks[neighbors[triangleIndex * 3 + 1]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3 + 1] ) );
        }
        if ( neighbors[triangleIndex * 3 + 2] != -1 && floodMarks[neighbors[triangleIndex * 3 + 2]] == 0 && ignoreFlags[neighbors[triangleIndex * 3 + 2]] == 0 ) {
            floodMarks[neighbors[triangleIndex * 3 + 2]] = mark;
            queue.add( new Integer( neighbors[triangleIndex * 3 + 2] ) );
        }
    }

    /**
     * Interpolate to all grid points inside the triangle
     */
    private boolean interpolateGrid( float[] gr, float[] xval, float[] yval, double ux, double uy ) {
        boolean result = false;

        Point2D.Double v = new Point2D.Double();

        // Break out of loop as soon as the grid point just outside the current grid
        // block is reached, in the x or y direction.
        int numX = Array.getLength( xval );
        int numY = Array.getLength( yval );

        Line2D.Float l1 = new Line2D.Float();
        Line2D.Float l2 = new Line2D.Float();
        Line2D.Float l3 = new Line2D.Float();

        Point3d p1 = new Point3d();
        Point3d p2 = new Point3d();
        Point3d p3 = new Point3d();

        double[] planeC = new double[3];

        // Each triangular region
        for ( int i = 0; i < labelCount; i += 3 ) {
            p1.x = triangleVertices[i].x;
            p1.y = triangleVertices[i].y;
            p1.z = triangleVertices[i].z;
            p2.x = triangleVertices[( i + 1 )].x;
            p2.y = triangleVertices[( i + 1 )].y;
            p2.z = triangleVertices[( i + 1 )].z;
            p3.x = triangleVertices[( i + 2 )].x;
            p3.y = triangleVertices[( i + 2 )].y;
            p3.z = triangleVertices[( i + 2 )].z;

            planeCoefficients( p1, p2, p3, planeC );

            // set up the triangle edge lines
            l1.setLine( p1.x, p1.y, p2.x, p2.y );
            l2.setLine( p2.x, p2.y, p3.x, p3.y );
            l3.setLine( p3.x, p3.y, p1.x, p1.y );

            // find min/max of x and y for the ith triangular region
            double minX = p1.x;
            if ( p2.x < minX ) {
                minX = p2.x;
            }
            if ( p3.x < minX ) {
                minX = p3.x;
            }
            double maxX = p1.x;
            if ( p2.x > maxX ) {
                maxX = p2.x;
            }
            if ( p3.x > maxX ) {
                maxX = p3.x;
            }
            double minY = p1.y;
            if ( p2.y < minY ) {
                minY = p2.y;
            }
            if ( p3.y < minY ) {
                minY = p3.y;
            }
            double maxY = p1.y;
            if ( p2.y > maxY ) {
                maxY = p2.y;
            }
            if ( p3.y > maxY ) {
                maxY = p3.y;
            }

            // search each grid point for out of y bounds data points
            for ( int yi = 0; yi < numY; yi++ ) {
                v.y = uy + yval[yi];

                // break if we have gone past the y grid triangle bounds;
                // the grid coordinates ascend, so there is no point in
                // continuing
                if ( v.y > maxY ) {
                    break;
                } else if ( v.y >= minY ) {
                    double dy = v.y - p1.y;

                    // search each grid point for out of x bounds, and graph
                    // any data points in the grid triangle bounds
                    for ( int xi = 0; xi < numX; xi++ ) {
                        v.x = ux + xval[xi];

                        // again, break if we have gone past the x grid bounds.
                        if ( v.x > maxX ) {
                            break;
                        } else if ( v.x >= minX ) {
                            double dx = v.x - p1.x;

                            if ( p1.x == dx && p1.y == dy ) {
                                // gr is row-major: with numX = 4, the point yi = 2, xi = 1 sits at
                                // index 9.
                                gr[( yi * numX + xi )] = (float) p1.z;
                            } else if ( p2.x == dx && p2.y == dy ) {
                                gr[( yi * numX + xi )] = (float) p2.z;
                            } else if ( p3.x == dx && p3.y == dy ) {
                                gr[( yi * numX + xi )] = (float) p3.z;
                            } else {

                                // only a grid point still holding the void value gets
                                // an interpolated value, and only if it lies inside the triangle
                                if ( gr[( yi * numX + xi )] > 1.0E+32F
                                        && GeometryUtil.pointInTriangle( p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, v.x, v.y ) ) {
                                    // The plane is evaluated at offsets from p1, not at absolute
                                    // coordinates.
                                    double dz0 = dx * planeC[0] + dy * planeC[1] + planeC[2];
                                    gr[( yi * numX + xi )] =  (float) dz0;
                                }
                            }
                        }
                    }
                }
                if ( v.x < 1.0E+33 ) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Interpolate to a single point from the triangle containing it; z stays 1.0E+33 if no triangle does.
     */
    private void interpolateAt( Point4d pt ) {
        // 1.0E+33 is the void value. It stays in place when findTriangleAt returns a negative
        // index.
        pt.z = 1.0E+33;
        int tn = findTriangleAt( pt.x, pt.y ); // triangle containing the point
        // When built is set, depth keeps the last triangle index found, including -1 when no
        // triangle contained the point.
        if ( built == true ) {
            depth = tn;
        }


        if ( tn > -1 ) {
            int in = tn * 3;
            // An exact vertex hit takes that vertex's z directly and skips the plane solve.
            if ( triangleVertices[in].x == pt.x && triangleVertices[in].y == pt.y ) {
                pt.z = triangleVertices[in].z;
            } else if ( triangleVertices[( in + 1 )].x == pt.x && triangleVertices[( in + 1 )].y == pt.y ) {
                pt.z = triangleVertices[( in + 1 )].z;
            } else if ( triangleVertices[( 2 + in )].x == pt.x && triangleVertices[( 2 + in )].y == pt.y ) {
                pt.z = triangleVertices[( in + 2 )].z;
            } else {
                double dx1 = triangleVertices[in].x - pt.x;
                double dy1 = triangleVertices[in].y - pt.y;
                double dz1 = triangleVertices[in].z;
                double dx2 = triangleVertices[( in + 1 )].x - pt.x;
                double dy2 = triangleVertices[( in + 1 )].y - pt.y;
                double dz2 = triangleVertices[( in + 1 )].z;
                double dx3 = triangleVertices[( 2 + in )].x - pt.x;
                double dy3 = triangleVertices[( 2 + in )].y - pt.y;
                double dz3 = triangleVertices[( 2 + in )].z;
                // Coordinates here are offsets from pt, so the plane z = A*x + B*y + C is solved
                // with dx as A, dy as B, and dz as C, which is z at pt itself. For the plane z =
                // 2x + 3y + 1 this gives dx = 2, dy = 3, and at pt (0.25, 0.25) dz = 2.25. If the
                // three vertices are collinear in x and y, the denominator is zero and Java gives
                // Infinity or NaN rather than throwing.
                double dx = ( ( dz2 - dz3 ) * ( dy1 - dy2 ) - ( dy2 - dy3 ) * ( dz1 - dz2 ) ) / ( ( dx2 - dx3 ) * ( dy1 - dy2 ) - ( dx1 - dx2 ) * ( dy2 - dy3 ) );
                double dy = 0.0;
                // Divide by whichever y difference is larger in magnitude, so that a pair of
                // vertices at equal y never supplies the divisor.
                if ( Math.abs( dy1 - dy2 ) > Math.abs( dy2 - dy3 ) ) {
                    dy = ( dz1 - dz2 - dx * ( dx1 - dx2 ) ) / ( dy1 - dy2 );
                } else {
                    dy = ( dz2 - dz3 - dx * ( dx2 - dx3 ) ) / ( dy2 - dy3 );
                }

                double dz = dz1 - dx * dx1 - dy * dy1; // use z = Ax + By + C formula
                pt.z = ( dz );
            }
        }
    }
}
