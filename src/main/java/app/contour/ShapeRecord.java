package app.contour;

import java.util.Vector;

import io.Exportable;

// a record for ShapeFileReader: links a shape to its attribute values
class ShapeRecord extends Vector {
   private Exportable shape = null;
   
   public ShapeRecord ( Exportable shape) {
      this.shape = shape;
   }
   public Exportable getShape () { 
      return shape;
   }
}
