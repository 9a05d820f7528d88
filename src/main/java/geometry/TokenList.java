package geometry;

/**
* TokenList: Split a String into its components using a separator
* 
*/
public class TokenList {

    /**
     * This separator is not read by load, which uses the separator passed to it.
     */
    static String separator="\t"; 
    /**
     * State is static and shared, so every load replaces the tokens for all callers. tokens is
     * null until load is called, and getCount then throws.
     */
    static String tokens[] =null;
	
/**
 * Load a String into the class, split at the first character of the given separator
 */
    public static void load(String txt, String s) {
        // Only the first character of s is used as the separator, and an empty s throws
        // StringIndexOutOfBoundsException.
        tokens=GeometryUtil.split(txt,s.charAt(0));
    }

/**
 * get the number of tokens in the list
 */
    public static int getCount() {
        return tokens.length;
    }

/**
 * Get token with given index
 */
    public static String getToken(int i) {
        // Indexes past the end return an empty string. A negative index is not checked and throws.
        if (i>tokens.length-1)
            return "";
        else    
            return tokens[i].trim();
            
    }

/**
 * Get token with given index without boundary check
 */
    public static String getTokenUnchecked(int i) {
            return tokens[i].trim();            
    }

}
