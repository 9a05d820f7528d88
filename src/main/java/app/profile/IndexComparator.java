package app.profile;

import geometry.Vertex2;
import sorting.Comparator;

// Orders vertices by their index.
class IndexComparator
 implements Comparator
{
  final ProfileView view;

  IndexComparator(ProfileView profileview)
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
      int i = ((Vertex2)obj).index;
      int j = ((Vertex2)obj1).index;
      if(i < j)
        return -1;
      // Ascending order: for indices 3 and 7 the result is -1, and equal indices give 0.
      return i <= j ? 0 : 1;
    } else
    {
      throw incompatibleError;
    }
  }
}
