/*
 * Holds either a stored value range with start and end indices and a count, or a link to a Voxel.
 * When the link is set, the min and max getters read the voxel's minZ and maxZ instead of the
 * stored values.
 */
package voxel;

public class CellInfo {
    float lowValue;
    float highValue;
    int startIndex;
    int endIndex;
    int count;
    Voxel link;

    /**
     * This constructor leaves the range, indices and count at zero, so the index and count getters
     * return 0 for linked instances.
     */
    public CellInfo(Voxel cellformCellList) {
        this.link = cellformCellList;
    }

    public Voxel getLink() {
        return link;
    }
    public CellInfo(float lowValue, float highValue, int startIndex, int endIndex, int count) {
        this.lowValue = lowValue;
        this.highValue = highValue;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
    }

    public float getMinValue() {
        if (link == null) {
            return lowValue;
        } else {
            return link.minZ;
        }
    }

    public float getMaxValue() {
        if (link == null) {
            return highValue;
        } else {
            return link.maxZ;
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getCount() {
        return count;
    }
}
