package geometry;

/**
 *
 * FlagSet provides a fast and compact mechanism for keeping track of
 * which items are part of a set and which are not. It provides a
 * bit array, using an integer array of storage.
 *
 */

public final class FlagSet {

   /**
    * One word holds 32 flags, but size stays 0, so toString prints nothing.
    */
   public FlagSet() {
      words = new int[1];
   }

   /**
    * Constructs a flag set, being prepared to hold the specified
    * number of bit flags.
    */
   public FlagSet(int numItems) {
      size = numItems;
      words = wordsFor(numItems);
   }

   /**
    * Returns flag i.
    *
    * @param i a zero based index.
    * @return true if flag i is set.
    */
   public boolean get(int i) {
      // i >> 5 picks the 32-bit word and i & 31 picks the bit in it; e.g. i = 37 is word 1, bit 5.
      return (((words[(i) >> 5]) & (1 << ((i) & 0x01F))) != 0);
   }

   /**
    * Sets flag i.
    *
    * @param i a zero based index.
    */
   public void set(int i) {
      (words[(i) >> 5]) |= (1 << ((i) & 0x01F));
   }

   private static int[] wordsFor(int numFlags) {
      // Rounds up to whole words: 33 flags need (33 + 31) >> 5 = 2 words, 0 flags need none.
      return new int[(numFlags + 31) >> 5];
   }

   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer(size);
      for (int i = 0; i < size; i++) {
         // A space goes before every group of 8 flags.
         if ((i & 0x07) == 0) buffer.append(' ');
         buffer.append((get(i) ? 'X' : '.'));
      }
      return buffer.toString();
   }

   public int[] words;
   public int size;
}
