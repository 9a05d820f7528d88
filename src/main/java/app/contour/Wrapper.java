/*
 * Holds only a reference to its Mesh owner, set once.
 */
package app.contour;

class Wrapper {
   
   final Mesh owner;
   
   public Wrapper ( Mesh owner) {
      this.owner = owner;
   }
}
