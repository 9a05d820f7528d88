/*
 * Turns a comma-separated list of integers and ranges into a Vector of Integers, in input order. A
 * token with a hyphen is split on it, reversed bounds are swapped, and the range is expanded
 * inclusively. For example, "3, 7-5" yields 3, 5, 6, 7.
 */
package voxel;

import java.util.Vector;

import geometry.Tokenizer;

public class RangeParser {
  public RangeParser() {
  }

  public static Vector parse(String input) {

    int istart = 0, iend = 1;
    Tokenizer tokenizer = new Tokenizer(input);
    String s1, s2;
    Vector numberList = new Vector();

    tokenizer.setDelimiter(",");
    while (tokenizer.hasMoreTokens()) {

      s1 = tokenizer.nextToken();

      // no range
      if (s1.lastIndexOf("-") == -1) {

        try {
          istart = Integer.parseInt(s1.trim());
          numberList.add(new Integer(istart));
        } catch (Exception ex) {
          System.out.println("Check input data ! " + s1);
        }

        // range
      } else {
        Tokenizer tok2 = new Tokenizer(s1);
        tok2.setDelimiter("-");
        String startText = tok2.nextToken();

        // the upper bound may be missing
        s2 = null;
        if (tok2.hasMoreTokens()) {
          s2 = tok2.nextToken();
        }

        // When the token has no second part, nothing is added for it and no message is printed.
        if (s2 != null) {
          try {
            istart = Integer.parseInt(startText.trim());
            iend = Integer.parseInt(s2.trim());

            if (iend < istart) {
              int i = iend;
              iend = istart;
              istart = i;
            }

            for (int i = istart; i <= iend; i++) {
              numberList.add(new Integer(i));
            }
          } catch (Exception ex) {
            System.out.println("Check input data ! " + s1);
          }
        }

      }
    }
    return numberList;
  }
}
