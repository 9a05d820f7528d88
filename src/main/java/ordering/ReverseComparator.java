package ordering;

import java.util.Comparator;

/**
 * A comparator that compares two objects by using the
 * compareTo-method and inverting the result.
 */
public class ReverseComparator implements Comparator{

     /**
      * Compares its two arguments in reverse order by using the
      * compareTo-method of Comparable. Returns the negated result
	  * of that comparison, so that greater items sort first.
      *
      * @param   object1 the first Comparable to be compared.
      * @param   object2 the second Comparable to be compared.
      * @return  a negative integer, zero, or a positive integer as the
      *          first argument is greater than, equal to, or less than
      *          the second.
      * @see Comparator
      */
     @Override
     public int compare(Object object1, Object object2)
     {
         // Both arguments must be Comparable instances, or the cast throws ClassCastException.
         // Negating the result reverses the order, so greater items sort first.
         return -((Comparable) object1).compareTo((Comparable) object2);
     }
}
