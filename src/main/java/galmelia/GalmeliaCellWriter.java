/*
 * Builds per-layer grids from a raster model and unit surfaces and writes them as files. The
 * constructor makes one cell per model node. applyUnitData appends one head per cell for a layer,
 * and applyLayerValues or applyModelValues sets each cell's top value. writeTimeFiles then derives
 * layer-bottom elevations into layerArrays, and writeCellFiles combines those with the stored
 * conductances. setLayerCount must come before both writers, applyUnitData must have run at least
 * once, and writeCellFiles reads the arrays that writeTimeFiles builds. Values of 1.0E32 or more
 * mean no data.
 */
package galmelia;

import java.util.Vector;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.profile.UnitViewObject;
import geometry.PolygonRegion;

public class GalmeliaCellWriter
{
  private RasterGrid model;
  /**
   * Index 0 holds the rounded top values and index l the bottom of layer l, for l up to
   * layerCount, each array with one slot per cell index.
   */
  private Vector layerArrays = new Vector();
  private int layerCount     = 0;
  /**
   * Scratch arrays for one cell at a time, indexed by layer number minus one and sized by
   * setLayerCount.
   */
  float[] layerValues, layerFlows, layerHeadDifferences;
  Vector cells               = null;
  
  public GalmeliaCellWriter(RasterGrid model)
  {  this.model     = model;
     cells          = new Vector();
     
     // Cells are added row by row with the column varying fastest, and cell c's results go to
     // index c of the arrays later handed to model.setValues.
     for(int row=0;row<=this.model.getYIndexLimit();row++) 
     { for(int col=0;col<=this.model.getXIndexLimit();col++)
       {
         cells.add(new GalmeliaCell(this.model.getOriginX()+this.model.getXCoords()[col],
                                   this.model.getMinY()+this.model.getYCoords()[row]));
       }
     }
  }
  
  public void setLayerCount(int layerCount)
  {  this.layerCount          = layerCount;
     layerValues              = new float[this.layerCount];
     layerFlows               = new float[this.layerCount];
     layerHeadDifferences     = new float[this.layerCount];
  }
    
  public void applyUnitData(UnitViewObject unit,int layer,double conductance)
  {
    double  head;
    Mesh    mesh                  = unit.getBaseTin();
    // A unit with a mesh uses it and returns. The grid is used only when there is no mesh, and a
    // unit with neither adds no entries.
    if(mesh != null)
    {
      PolygonRegion  area        = mesh.getBoundary();
      for(int c=0;c<cells.size();c++)
      {
        GalmeliaCell cell = (GalmeliaCell)cells.get(c);
        if(area.contains(cell.xPosition,cell.yPosition))
        {
          head = (float)mesh.depthAtFlipped((float)cell.xPosition,(float)cell.yPosition,true);
          cell.addEntry(layer,head,conductance);
        }
        else
        {
          // Points outside the area still get an entry, with 1.0E33 as a no-data head, so every
          // cell gains exactly one entry per call.
          cell.addEntry(layer,1.0E33,conductance);
        }
      }
      mesh.clearCache();
      System.out.println("Unit checked for GALMELIA :" + unit.getName());
      return;
    }
    
    RasterGrid grid               = unit.getBaseGrid();
    if(grid != null)
    {
      PolygonRegion  area        = grid.getClipper();
      for(int c=0;c<cells.size();c++)
      {
        GalmeliaCell cell = (GalmeliaCell)cells.get(c);
        if(area.contains(cell.xPosition,cell.yPosition))
        {
          head = (float)grid.sampleAt((float)cell.xPosition,(float)cell.yPosition);
          cell.addEntry(layer,head,conductance);
        }
        else
        {
          cell.addEntry(layer,1.0E33,conductance);
        }
      }
      System.out.println("Unit checked for GALMELIA :" + unit.getName());
    }
  }
  
  public void applyLayerValues(Mesh mesh)
  {
    for(int c=0;c<cells.size();c++)
    {
      GalmeliaCell cell = (GalmeliaCell)cells.get(c);
      cell.setValue(mesh.depthAt((float)cell.xPosition,(float)cell.yPosition));
    }
  }
  
  public void applyModelValues(RasterGrid grid)
  {
    for(int c=0;c<cells.size();c++)
    {
      GalmeliaCell cell = (GalmeliaCell)cells.get(c);
      cell.setValue(grid.sampleAt((float)cell.xPosition,(float)cell.yPosition));
    }
  }
  
  public void writeTimeFiles(String fileName,String format,double blockThickness)
  {
    for (int l=0;l<=layerCount;l++) layerArrays.add(new float[model.getPointCount()]);

    for(int c=0;c<cells.size();c++)
    {
      GalmeliaCell cell = (GalmeliaCell)cells.get(c);  
     
      double maxLayerHead     = cell.value;
      double lastLayerHead    =(cell.value-blockThickness);
      int lastLayer            = cell.getEntry(0).layer;
      int entryCount          = cell.entryCount();
      
      // Truncation to two decimals is toward zero: 12.349 becomes 12.34 and -12.349 becomes
      // -12.34.
      double roundedValue = (int)(cell.value*100)/100.0;
     
      float[] values = ((float[])layerArrays.get(0));
      
      if(cell.value<1.0E32)
      { values[c]=(float)roundedValue;
        for(int e=0;e<entryCount;e++)
        { double head      = cell.getEntry(e).head;
          int  layer       = cell.getEntry(e).layer;
          
          // Heads within one layer pull its bottom down to their minimum, starting from top minus
          // blockThickness for the first layer and from the previous bottom minus blockThickness
          // afterwards. Example: top 100, block 10, layer 1 heads 95 and 85, layer 2 head 85 gives
          // a layer 1 bottom of 85 and a layer 2 bottom of 75.
          if(layer == lastLayer)
          { if(head < 1.0E32)
            { if(head<lastLayerHead) lastLayerHead = head; 
            }
          }
          else
          { values = ((float[])layerArrays.get(lastLayer));
            values[c]=(float)((int)(lastLayerHead*100)/100.0);
            lastLayerHead-=blockThickness;
            lastLayer = layer;
            // Stepping back makes the entry that opened the new layer count toward that layer's
            // bottom.
            e--;
          }
        }
        values = ((float[])layerArrays.get(lastLayer));
        values[c]=(float)((int)(lastLayerHead*100)/100.0);
      }
      else
      {
        for(int l=0;l<layerArrays.size();l++)
        {
          ((float[])layerArrays.get(l))[c]=1.0E33f;
        }
      }
    }
    
    model.saveSnapshot();
    
    for (int l=0;l<=layerCount;l++)
    {
      try
      {
        model.setValues((float[])layerArrays.get(l));
        // fileName is treated as a directory. Files are named 0_T through layerCount_T with the
        // format as extension, and save errors are silently skipped.
        String fullName = fileName + java.io.File.separator + Integer.toString(l)+"_T."+format;
        model.save(fullName,format);
      }
      catch(Exception exc)
      {
      }
    }
  }
  
  public void writeCellFiles(String fileName,String format,double blockThickness)
  {
    Vector thicknessArrays = new Vector();

    for (int l=0;l<layerCount;l++) thicknessArrays.add(new float[model.getPointCount()]);
    
    for(int c=0;c<cells.size();c++)
    {
      GalmeliaCell cell = (GalmeliaCell)cells.get(c);  
     
      if(cell.value<1.0E32)
      { 
        for(int l=0;l<layerCount;l++)
        { layerValues[l]          = ((float[])layerArrays.get(l))[c];
          layerFlows[l]           = 0.0f;
          // The top of layer l+1 minus its bottom gives that layer's thickness, which later serves
          // as the divisor.
          layerHeadDifferences[l] = ((float[])layerArrays.get(l))[c] - ((float[])layerArrays.get(l+1))[c];
        }
        
        int entryCount = cell.entryCount();
        for(int e=0;e<entryCount;e++)
        { if(cell.getEntry(e).head < 1.0E32) 
          { int  layer       = cell.getEntry(e).layer-1;
            double diff   = layerValues[layer]-cell.getEntry(e).head;
            double conductivity = cell.getEntry(e).conductance;
            // Only heads below the current level add flow, and each such head becomes the new
            // level, so the drops are counted step by step. Example: top 100, bottom 90, heads 96
            // with conductance 1 and 93 with conductance 2 give 4 + 6 = 10, which divided by 10 is
            // 1.0.
            if(diff > 0.0) 
            { layerFlows[layer] = (float)(layerFlows[layer] + diff*conductivity);
              layerValues[layer]  = (float)cell.getEntry(e).head;
            }
          }
        }
        for(int l=0;l<layerCount;l++)
        { if(layerFlows[l] != 0.0f) 
          { layerFlows[l] = layerFlows[l]/(float)layerHeadDifferences[l];
            ((float[])thicknessArrays.get(l))[c] = layerFlows[l];
          }
        }
       }
       else
       {
         for(int l=0;l<thicknessArrays.size();l++)
         {
           ((float[])thicknessArrays.get(l))[c]=1.0E33f;
         }
       }
    }
    for(int l=0;l<layerCount-1;l++)             // alle ebenen bis auf die letzte
    { float[] thick = (float[])thicknessArrays.get(l);
      for(int c=0;c<thick.length;c++)           // untersuchen, ob thickness = 0 ist
      { if(thick[c]==0.0f)                      // wenn ja ; in den folgenden Ebenen weitersuchen
        { boolean searching = true;
          int searchLayer   = l;
          while(searching && searchLayer<(layerCount-1))
          { searchLayer++;
            float[]  nextThick = (float[])thicknessArrays.get(searchLayer); 
            // Deeper layers are still unfilled at this point, so a zero takes the first non-zero
            // value below it: 0, 0, 2.5 down one column becomes 2.5, 2.5, 2.5.
            if(nextThick[c]!=0.0f)
            { thick[c]         = nextThick[c];
              searching = false;
            }
          }
          if(thick[c]==0.0f) thick[c]=(float)blockThickness;  // sonst die ganze Blockhöhe verwenden
        }  
      }
    }

    // The last layer is never filled by the loop above, so its zeros take the block thickness here.
    float[]  thick = (float[])thicknessArrays.get(layerCount-1);
    for(int c=0;c<thick.length;c++)
    { if(thick[c]==0.0f) thick[c]=(float)blockThickness;         // schreibt diesen Wert auf die ganze Blockhöhe
    }
    
    for (int l=0;l<layerCount;l++)
    { try
      { 
        model.setValues((float[])thicknessArrays.get(l));
        // Cell files are numbered from 1, as 1_C through layerCount_C, while the time files start
        // at 0.
        String fullName = fileName + java.io.File.separator + Integer.toString(l+1)+"_C."+format;
        model.save(fullName,format);
      }
      catch(Exception exc)
      {
        System.out.println("Am Ende doch noch was schief gegangen. So ein Mist !!");
        System.out.println(exc.getStackTrace());
      }
    }
  }
}
