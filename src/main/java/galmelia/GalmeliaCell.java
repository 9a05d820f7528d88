/*
 * Holds one grid point's position, a value set through setValue, which keeps a double and a float
 * copy, and a list of FlowEntry records appended in call order, with lastLayer set to the layer of
 * the latest one.
 */
package galmelia;

import java.util.Vector;

import geometry.FlowEntry;

public class GalmeliaCell
{ 
  public  Vector entries;
  public  double xPosition;
  public  double yPosition;
  public  double value;
  public  int    lastLayer;
  public  float  valueFloat;
  
  public GalmeliaCell(double x,double y)
  {
    this.xPosition = x;
    this.yPosition = y;
    entries        = new Vector();
    lastLayer      = 0;
  }
  
  public void addEntry(int layer, double head, double conductance)
  {
    entries.add(new FlowEntry(layer,head,conductance));    
    lastLayer = layer;
  }
  
  public FlowEntry getEntry(int layer) 
  {
    // The argument is a list position and is not compared with FlowEntry.layer.
    return((FlowEntry)entries.get(layer));
  }
  
  public int entryCount() 
  {
    return(entries.size());
  }
  
  public void setValue(double value)
  {
    this.value      = value;
    this.valueFloat = (float)value;
  }
}
