/*
 * Keeps an edge's two vertices in ascending index order, so the same edge built from either
 * direction gets identical first and second. The containing cells go either into a member Vector
 * or into a single Voxel link, depending on the constructor.
 */
package voxel;

import java.util.Vector;

import geometry.Vertex;

/**
 * Stores the vertices of an edge and the cells containing the edge.
 */
public class EdgePair {

  public Vector members = null;
  public Vertex first;
  public Vertex second;
  public Voxel link = null;

  public EdgePair(Vertex p1, Vertex p2, Vector members) {
    if (p1.index < p2.index) {
      this.first = p1;
      this.second = p2;
      this.members = members;
    } else {
      this.first = p2;
      this.second = p1;
      this.members = members;
    }

  }

  public EdgePair(Vertex p1, Vertex p2, Voxel link) {
    if (p1.index < p2.index) {
      this.first = p1;
      this.second = p2;
    } else {
      this.first = p2;
      this.second = p1;
    }
    this.link = link;
  }
}
