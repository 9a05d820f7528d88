/*
 * Pairs an integer level with a boolean flag for its Mesh owner; both are public and mutable.
 */
package app.contour;

class Marker {

   public boolean flag;
   public int level;
   
   final Mesh owner;
   
   public Marker ( Mesh owner, int level, boolean flag) {
      this.owner = owner;
      this.level = level;
      this.flag = flag;
   }

   public boolean isFlag () { 
      return flag;
   }

   public int getLevel () { 
      return level;
   }
}
