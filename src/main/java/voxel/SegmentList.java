/*
 * Collects id-tagged intervals inside one fixed rectangle, each stored with its larger bound as
 * value and its smaller bound as end. splitOverlaps removes, from each interval, any part covered
 * by an interval that starts lower and ends higher. write prints one tab-separated row per
 * interval.
 */
package voxel;

import java.io.PrintWriter;
import java.util.Vector;

import app.tables.GvsTable;

public class SegmentList {
    public Vector segments = new Vector();
    Vector backup = new Vector();
    public int counter = 0;
    public final double minX;
    public final double maxX;
    public final double minY;
    public final double maxY;

    /**
     * Bubble sort by descending value: a swap removes the later element and reinserts it one place
     * earlier. Passes repeat until one makes no swap; equal values keep their order.
     */
    public void sortDescending() {
        boolean sorted = false;
        Segment currSeg1 = null;
        Segment currSeg2 = null;
        while(!sorted){
            sorted = true;
            for(int i=0;i<segments.size()-1;i++){
                currSeg1 = (Segment)(segments.get(i));
                currSeg2 = (Segment)(segments.get(i+1));
                if(currSeg1.value < currSeg2.value){
                    sorted = false;
                    segments.removeElementAt(i+1);
                    segments.insertElementAt(currSeg2, i);
                }
            }
        }
    }
    ;

    /**
     * Example: seg1 10..0 and seg2 6..4 leave seg1 as 10..6 and append a piece with seg1's id from
     * 4 to 0, cutting out the 6..4 part.
     */
    public void splitOverlaps() {
        sortDescending();
        Segment currSeg1 = null;
        Segment currSeg2 = null;
        for(int i=0;i<segments.size();i++){
            currSeg1 = (Segment)(segments.get(i));
            for(int j=0;j<segments.size();j++){
                if(i==j){
                    continue;
                }
                currSeg2 = (Segment)(segments.get(j));
                if(currSeg2.value < currSeg1.value &&
                        currSeg2.end > currSeg1.end){
                    Segment lastSeg = new Segment(this, currSeg1.id, currSeg2.end, currSeg1.end);
                    currSeg1.end = currSeg2.value;
                    segments.add(lastSeg);
                    // Stepping back rechecks the shortened segment against all others; the
                    // appended piece is checked when the loop reaches it.
                    i--;
                    break;
                }
            }
        }
    }
    ;

    public void write(PrintWriter buffer, GvsTable table) {
        Segment currSeg = null;
        String field;
        for (int i = 0; i < segments.size(); i++){
            currSeg = (Segment) (segments.get(i));
            field = table.getFieldById(currSeg.id, 1);
            // Column order is minX, maxY, value, maxX, minY, end, table field 1 for the id and the
            // id, followed by fields 3 through the header size.
            buffer.print(minX + "\t" + maxY + "\t" + currSeg.value + "\t" + maxX + "\t" + minY + "\t" + currSeg.end + "\t" + field + "\t" + currSeg.id);
            for (int j = 2; j < table.getHeaderSize(); j++) {
                buffer.print("\t" + table.getFieldById(currSeg.id, j + 1));
            }
            buffer.println();
        }
    }

    ;

    public SegmentList(int id, double minX, double minY, double maxX, double maxY, float value1, float value2) {
        if (value1 > value2) {
            segments.add(new Segment(this, id, value1, value2));
        } else {
            segments.add(new Segment(this, id, value2, value1));
        }
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public void addSegment(int id, float value1, float value2) {
        if (value1 > value2) {
            segments.add(new Segment(this, id, value1, value2));
        } else {
            segments.add(new Segment(this, id, value2, value1));
        }
    }
    ;

}
