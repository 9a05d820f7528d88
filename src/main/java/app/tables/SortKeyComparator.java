/*
 * Orders InterpPoint objects by ascending sortKey, returning -1, 1 or 0; both arguments must be
 * InterpPoint instances or the casts fail.
 */
package app.tables;

import sorting.Comparator;

class SortKeyComparator implements Comparator
{
	final MeshGenerator owner;
	
    SortKeyComparator(MeshGenerator owner)
    {
        this.owner = owner;
    }
    
    @Override
    public int compare(Object arg1, Object arg2)
    {
    	InterpPoint p1 = (InterpPoint)arg1;
        InterpPoint p2 = (InterpPoint)arg2;
        
        if (p1.sortKey < p2.sortKey)
            return -1;
        else
        	if (p1.sortKey > p2.sortKey)
            	return 1;
        	else
        		return 0;
    }
}
