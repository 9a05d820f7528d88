/*
 * Keeps handlers in insertion order, looks them up by id, writes them in that order and fills
 * clone handlers with their master's points.
 */
package app.contour;

import java.io.PrintWriter;
import java.util.Vector;

public class HandlerList {

   Vector vertices = new Vector();
   
   public void addVertex (Handler vertex) {
      vertices.add(vertex);
   }
   
   public int getVertexCount() { 
      return vertices.size();
   }
   
   /**
    * Linear search that returns the first handler with the given id, or null when none matches.
    */
   public Handler findVertexById ( int id) { 
      for (int j=0;j<vertices.size();j++) {
         Handler vertex = (Handler) vertices.get(j);
         if ( vertex.getId() == id) return vertex;
      }
      return null;
   }
   
   final public void write (PrintWriter output) { 
      for (int i=0;i<vertices.size();i++) { 
         ((Handler) vertices.get(i)).write (output);
      }
   }
   
   /**
    * For each clone, the first handler whose id equals cloneOf supplies its points if it is not
    * itself a clone. The same Point2D objects are added, not copies, and a second call appends
    * them again. A clone with no matching id stays unchanged.
    */
   public void linkClones () { 
      for (int i=0;i<this.vertices.size();i++) {
         Handler vertex=(Handler) this.vertices.get(i);
         // if clone then find main
         if ( vertex.isClone()) {
            int jid=vertex.getCloneOf();
            for (int j=0;j<this.vertices.size();j++) {
               Handler vMain=(Handler) this.vertices.get(j);
               if ( vMain.getId() == jid) { 
                  if ( !vMain.isClone()) {
                     // copy points 
                     int nPoints=vMain.getPointCount();
                     for (int p=0;p<nPoints;p++) { 
                        vertex.addPoint(vMain.getPoint(p));
                     }
                  }
                  else System.out.println( "error in vertex trace collection ; clone without master");
                  break;
               }
            }
         }
      }
   }

}
