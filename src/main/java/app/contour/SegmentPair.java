package app.contour;

import geometry.Vertex;

// a pair of vertices

class SegmentPair {
   /**
    * Either vertex stays null until its setter is called.
    */
   Vertex first;
   Vertex second;
   
   final RasterGrid owner;
   
   SegmentPair (RasterGrid owner) { 
      this.owner = owner;
   }
   
   public void setFirst (Vertex vertex) { 
      first = vertex;
   }
   
   public void setSecond (Vertex vertex) { 
      second = vertex;
   }
   
}
