/*
 * Fills the owner's keyField from HTML text on the system clipboard. It strips the html/body
 * wrapper and the fragment markers, then trims whitespace; any exception is printed and leaves the
 * field unchanged.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import geometry.ClipboardReader;

class HtmlPasteListener implements ActionListener {
	final LicenseDialog owner;
	HtmlPasteListener (LicenseDialog owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
	    	String clipboardHtml = ClipboardReader.readHtml();
	    	System.out.println(clipboardHtml);
	    	// suche nach <html> bis </html>
	    	// <html><body>CONTENT</body>  wird gewuenscht
	    	clipboardHtml = clipboardHtml.replaceAll("<html><body>", "");
	    	// Each replaceAll pattern is a case-sensitive regular expression; for example
	    	// "<html><body><!--StartFragment-->KEY<!--EndFragment--></body></html>" becomes "KEY".
	    	clipboardHtml = clipboardHtml.replaceAll("<!--StartFragment-->", "");
	    	clipboardHtml = clipboardHtml.replaceAll("<!--EndFragment-->", "");
	    	clipboardHtml = clipboardHtml.replaceAll("</body>", "");
	    	clipboardHtml = clipboardHtml.replaceAll("</html>", "");
	    	clipboardHtml = clipboardHtml.replaceAll("<\n", "");
	    	clipboardHtml = clipboardHtml.trim();
	    	if (clipboardHtml != null) {
	    		owner.keyField.setText(clipboardHtml);
	    	}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

}
