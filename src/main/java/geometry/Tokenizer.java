/*
 * Splits text into tokens, at tabs by default, and hands them out in order.
 */
package geometry;

public class Tokenizer {


	
	/**
	 * Used as a String.split regular expression, so '.' or '|' need escaping. Trailing empty
	 * tokens are dropped.
	 */
	private String delimiter=new String("\t");
    private String tokens[];
    private int position=0;
    private String text=null;
    
// Constructor
	public Tokenizer(String s) {
 		this.text=s;
		tokens=s.split(delimiter);
 		position=0;
	}

    public boolean hasMoreTokens() {
 		if (position<tokens.length) return true;
 		else     					return false;
	}

	/**
	 * Call hasMoreTokens first, because reading past the last token throws.
	 */
	public String nextToken() {
 		position++;
		return tokens[position-1];
	}
					    
	public void setText(String s) {
 		this.text=s;
		tokens=s.split(delimiter);
 		position=0;
	}
					    
	public void setDelimiter(String s) {				    
 		this.delimiter=s;
 		if (text!=null) {
			tokens=text.split(delimiter);
 			position=0;
 		}
	}
					    
}
