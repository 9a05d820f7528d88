/*
 * Records which of a grid cell's six faces are flagged, for a cell at integer x, y and z indices.
 * Each byte field holds one flag, and its accessor reports true only when the byte is exactly 1,
 * so 0 or any other value reads as unflagged.
 */
package voxel;

public class CellFlags implements CellState {

  public byte highX = 0;
  public int indexX;
  public int indexY;
  public int indexZ;
  public byte lowY = 0;
  public byte lowZ = 0;
  public byte highY = 0;
  public byte highZ = 0;
  public byte lowX = 0;

  /**
   * The face bytes start at 0, so a new cell reports no flagged faces until a caller sets them.
   */
  public CellFlags(int x, int y, int z) {
    indexX = x;
    indexY = y;
    indexZ = z;
  }

  @Override
  public boolean lowXFace() {
    if (lowX == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean highXFace() {
    if (highX == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean lowYFace() {
    if (lowY == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean highYFace() {
    if (highY == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean lowZFace() {
    if (lowZ == 1) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean highZFace() {
    if (highZ == 1) {
      return true;
    } else {
      return false;
    }
  }

}
