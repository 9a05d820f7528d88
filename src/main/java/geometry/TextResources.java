/*
 * Reads a text file of "|"-separated lines into a table keyed by each line's first field, skipping
 * blank lines and lines that start with "/". getText looks a key up and returns the field chosen
 * by progPos through TextEntry. It returns the key itself when the file failed to open, the key is
 * unknown or progPos is 1.
 */
package geometry;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TextResources {

	private final String separator = "|";
	private LineNumberReader tr;
	private Hashtable ht;
	private StringTokenizer st;
	
	public TextResources(String resPath) {
		tr = null;
		ht = null;
		st = null;
    	try {
    		String key;
    		String s;	
        	tr = new LineNumberReader(new FileReader(resPath));
        	ht = new Hashtable();
	        
	        while (tr.ready()) {
	        	s = tr.readLine();
	    		if (s == null)
	    			continue;
	    		if (s.length() <= 0)
	    			continue;
	    		// lines starting with "/" are comments
	    		if (s.substring(0,1).compareToIgnoreCase("/") == 0)
	    			continue;
	    		st = new StringTokenizer(s, separator);
	    		key = "unknown";
	    		String original = s;
	    		if (st.hasMoreTokens()) {
		    		key = st.nextToken().trim();
		    		TextEntry te = new TextEntry(this, original);
		    		// The first line with a given key wins; later duplicates and blank keys are
		    		// ignored.
		    		if (key.length() > 0 && ht.get(key) == null)
		    			ht.put(key,te);
	    		}
	    	}		
	        tr.close();
        }
    	catch (FileNotFoundException fnf) {
       		System.out.println("File not found GUIText Datei"); 
        }
    	catch (IOException ie) {
    		System.out.println("Fehler beim Lesen des GUIText-Files");
    	}
	}
	
	public void release() {		
	}
	
	public String getText(String key, int progPos) {
		if (ht == null)
			return key;		
		// For the line "OK | Okay | Fine", getText("OK", 2) gives "Okay", getText("OK", 1) gives
		// "OK", and an unknown key is returned as given.
		if (progPos == 1)
			return key;
		String textOut = null;
		// The key is trimmed before lookup, matching the trimmed keys that were stored.
		TextEntry te = (TextEntry)ht.get(key.trim());
		if (te != null)
			textOut = te.getSegment(progPos);
		else
			return key;
		return textOut;
	}
}
