package app.profile;

import geometry.Vertex2;
import sorting.Comparator;

// Orders vertices by their z value.
class ElevationComparator
 implements Comparator
{
  final ProfileView view;

  ElevationComparator(ProfileView profileview)
  {
    super();
    view = profileview;
  }

  @Override
  public int compare(Object obj, Object obj1)
  {
    // Only two Vertex2 objects can be compared; any other pair throws incompatibleError.
    if((obj instanceof Vertex2) && (obj1 instanceof Vertex2))
    {
      double d = ((Vertex2)obj).z;
      double d1 = ((Vertex2)obj1).z;
      if(d < d1)
        return -1;
      // Ascending by z; a NaN on either side fails both tests and counts as equal.
      return d > d1 ? 1 : 0;
    } else
    {
      throw incompatibleError;
    }
  }
}
