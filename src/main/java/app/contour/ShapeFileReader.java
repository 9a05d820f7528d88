/*
 * Loads a shapefile and the .dbf file of the same base name entirely in the constructor. Each
 * shape is paired with the text of its attribute fields in a ShapeRecord. The getters then read
 * the stored shape type, field names, records, bounds and single values. If either file cannot be
 * opened, shapeFile becomes null, nothing is loaded and shapeType stays -1.
 */
package app.contour;

import java.lang.reflect.Array;
import java.util.Vector;

import dbf.DbfField;
import dbf.DbfReader;
import geometry.Bounds2D;
import geometry.FileUtils;
import io.Exportable;
import io.ShapeFormatChecker;

/**
Reads a shapefile together with its .dbf attribute file; each record holds a shape and its attribute values as strings.
*/

public class ShapeFileReader {

   private ShapeFormatChecker shapeFile = null;
   private Vector records = null;
   private int fieldCount = 0;
   private double[] bounds; 
   private Vector headers = null;
   private Vector fieldNames = null;
   private int shapeType = -1; 
   private String path=null;
   
   private DbfReader dbfFile = null;

   
   public ShapeFileReader (String path) {
      
      this.path=path;
      
      headers = new Vector();
      fieldNames = new Vector();

      String sFile = path;
      records = new Vector();

      String bpath = FileUtils.replaceExtension ( sFile, "dbf");

      try { 
         shapeFile = new ShapeFormatChecker ( sFile);
         dbfFile = new DbfReader ( bpath);
      }
      catch ( Exception e) { 
         e.printStackTrace();
         // Set to null even when only the .dbf failed, so the loading block below runs only with
         // both readers open.
         shapeFile = null;
      }
      
      shapeType = -1;
      
      if ( shapeFile != null) {
         headers.add ( shapeFile.getHeader());
         
         // Only these seven type codes are kept; any other code leaves shapeType at -1.
         if ( shapeFile.getShapeType() == 1) shapeType=1;
         if ( shapeFile.getShapeType() == 11) shapeType=11;
         if ( shapeFile.getShapeType() == 3) shapeType=3;
         if ( shapeFile.getShapeType() == 23) shapeType=23;
       
         if ( shapeFile.getShapeType() == 13) shapeType=13;
         
         if ( shapeFile.getShapeType() == 5) shapeType=5;
         if ( shapeFile.getShapeType() == 15) shapeType=15;
         
         
         Vector vShapes = shapeFile.getRecords();
      
         StringBuffer bBuf = null;
         
         DbfField[] fields = dbfFile.fields;
      
         fieldCount = Array.getLength ( fields );
      
         for (int i=0;i<fieldCount;i++) { 
            fieldNames.add ( fields[i].name.toString());
         }   
               
         // Records are matched by position: shape i is paired with dbf record i.
         for (int i=0;i<vShapes.size();i++)
         {
            Exportable shape= shapeFile.getShape ( i);
            
            ShapeRecord record = new ShapeRecord ( shape);
            records.add ( record);
            
            try  { 
               // reads the record content as a string
               bBuf = dbfFile.readRecord ( i);
            }
            catch ( Exception e) { 
               e.printStackTrace();
               // A failed read leaves this record with a shape but no values, so getValue returns
               // an empty string for it.
               bBuf = null;
            }
             
            for (int j = 0 ; j < fieldCount; j++) { 
               if ( bBuf != null ) {
                  // Each value is the raw fixed-width slice of the record at the field's offset
                  // and length, padding included.
                  String val = bBuf.substring ( fields[j].offset, fields[j].offset + fields[j].length);
                  record.add ( val);
               }
            }
         
            // bounds is only assigned inside this loop, so getBounds needs at least one shape to
            // have been read.
            bounds = shapeFile.getBounds();
            
         } 
      }
      else { 
         System.out.println("Shape file not valid");
      }
   }   

   public int getShapeType () { 
      return shapeType;
   } 
   
   public Vector getFieldNames ( ) { 
      return fieldNames;
   }

   public int getRecordCount () { 
      return records.size();
   }
   
   public Bounds2D getBounds () {
      return new Bounds2D ( (float) bounds[0], (float) bounds[1], (float) bounds[2], (float) bounds[3] );
   }

   public ShapeFormatChecker getShapeFile () { 
      return shapeFile;
   }   
            
   public Exportable getShape ( int i) { 
      return ((ShapeRecord)records.get(i)).getShape();
   }
     
   /**
    * Returns an empty string for negative indices, a record without values or a null first value;
    * a field index at or past the record's size throws from Vector.get.
    */
   public String getValue ( int fieldIndex, int recordIndex ) { 
      if ( fieldIndex < 0) return "";
      if ( recordIndex < 0) return "";
      ShapeRecord record = (ShapeRecord) records.get ( recordIndex);
      if ( record == null) return "";
      if ( record.size() == 0) return "";
      if ( record.get ( 0) == null) return "";
      String value =  (String) record.get(fieldIndex);
      return value;
   }
   
   public  String getPath () { 
      return path; 
   }  
}
