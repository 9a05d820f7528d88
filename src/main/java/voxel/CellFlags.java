package voxel;

/**
 * Each flag is stored as a byte; only the value 1 counts as set.
 */
public class CellFlags implements CellState {

  public byte selected = 0;
  public int indexX;
  public int indexY;
  public int indexZ;
  public byte hidden = 0;
  public byte marked = 0;
  public byte locked = 0;
  public byte clipped = 0;
  public byte boundary = 0;

  /**
   * Keeps the cell's grid indices; every flag starts cleared.
   */
  public CellFlags(int x, int y, int z) {
    indexX = x;
    indexY = y;
    indexZ = z;
  }

  @Override
  public boolean isBoundary() {
    if (boundary == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isSelected() {
    if (selected == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isHidden() {
    if (hidden == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isLocked() {
    if (locked == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isMarked() {
    if (marked == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isClipped() {
    if (clipped == 1) {
      return true;
    } else {
      return false;
    }
  }

}
