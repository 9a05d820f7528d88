/*
 * Holds the two end vertices of one segment of a RasterGrid; the owner is fixed at construction,
 * and the ends are set later.
 */
package app.contour;

import geometry.Vertex;

// a pair of vertices

class GridSegment {
   Vertex start;
   Vertex end;
   
   final RasterGrid owner;
   
   GridSegment (RasterGrid owner) { 
      this.owner = owner;
   }
   
   public void setStart (Vertex vertex) { 
      start = vertex;
   }
   
   public void setEnd (Vertex vertex) { 
      end = vertex;
   }
   
}
