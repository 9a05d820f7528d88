/*
 * Holds a 3-D point with an index and a sort key; SortKeyComparator orders these points by
 * sortKey, and toString prints all five values.
 */
package app.tables;

class InterpPoint
{
    double xCoord;
    double yCoord;
    double zCoord;
    double sortKey;
    int index;
	
	final MeshGenerator owner;
	
    public InterpPoint(MeshGenerator owner, double xc, double yc, double zc, int ind, double key)
    {
        this.owner = owner;
        
        xCoord = xc;
        yCoord = yc;
        zCoord = zc;
        index = ind;
        sortKey = key;
    }
    
    @Override
    public String toString()
    {
        String s = "IP ["+Double.toString(xCoord)+","+Double.toString(yCoord)+","+Double.toString(zCoord)+","+Double.toString(sortKey)+","+index+"]";
        return s;
    }
}
