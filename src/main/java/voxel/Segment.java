/*
 * One id's interval, from value down to end, in its SegmentList.
 */
package voxel;

class Segment {
  final SegmentList owner;
  public int id;
  public float value;
  public float end;
  public Segment(SegmentList owner,int id,float value,float end){
    this.owner = owner;
    this.id = id;
    this.value = value;
    this.end = end;
  }
}
