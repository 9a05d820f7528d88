/*
 * Undirected edge between two integer node ids, with a weight and two boolean flags, visited and
 * used, that start false.
 */
package geometry;

public class Arc {

  public int from, to;
  public double weight;
  public boolean visited = false;
  public boolean used = false;

  public Arc(int i, int j){

    from = i;
    to = j;

  }

  @Override
  public String toString(){
    return new String("Arc "+Integer.toString(from)+" "+Integer.toString(to));
  }

  /**
   * Direction is ignored: Arc(1,2) connects both (1,2) and (2,1).
   */
  public boolean connects(int a, int b){

    if (a == from && b == to){
      return true;
    }
    if (b == from && a == to){
      return true;
    }

    return false;

  }

}
