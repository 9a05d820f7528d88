package geometry;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * Reads the system clipboard as HTML text; plain text is taken when no HTML is offered.
 */
public class ClipboardReader {

	/**
	 * The HTML flavour is preferred; plain text is read only when no HTML is offered.
	 */
	public static String readHtml() throws Exception {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The HTML flavour is requested as a String, so getData returns text ready for the cast.
		DataFlavor htmlFlavor = new DataFlavor("text/html;class=java.lang.String");
		if (clipboard.isDataFlavorAvailable(htmlFlavor))
			return (String) clipboard.getData(htmlFlavor);
		// Throws when the clipboard offers neither HTML nor plain text.
		return (String) clipboard.getData(DataFlavor.stringFlavor);
	}
}
