/*
 * Holds one raw line from the resource file and returns its "|"-separated, trimmed fields by
 * 1-based position.
 */
package geometry;

import java.util.StringTokenizer;

public class TextEntry {

	private String text;
	private StringTokenizer st;
	final TextResources owner;
	
	public TextEntry(TextResources owner, String in) {
		this.owner = owner;
		text = null;
		st = null;
		text = in;
	}

	// returns the pos-th "|" separated segment, or the first one if there are fewer
	public String getSegment(int pos) {
		String textOut = "unknown";
		int cnt = 0;
		st = new StringTokenizer(text,"|");
		String defaultText = null;
		while (st.hasMoreTokens()) {
			cnt++;
			textOut = st.nextToken().trim();
			if (defaultText == null)
				defaultText = textOut;
			if (cnt == pos)
				break;
		}
		// For "key|A|B", pos 2 gives "A" and pos 5 gives "key", the first segment. A pos of zero
		// or less never matches, so the last segment comes back.
		if (cnt < pos)
			return defaultText;
		return textOut;
	}
}
