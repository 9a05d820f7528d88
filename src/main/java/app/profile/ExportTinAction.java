/*
 * Saves the owner's TIN in the application's XML format at a user-chosen path, offering GXML and
 * GSIPR as extensions. Inside a SubsurfaceViewer_XL root, a TINOBJECT element carries the owner's
 * name, XML-escaped so quotes or ampersands cannot break the attribute. The element holds the
 * layout settings first and the TIN data second, in that order.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

class ExportTinAction implements ActionListener {
    final TinViewObject owner;

    ExportTinAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       PrintWriter out=null;
       Vector desc=new Vector(), ext=new Vector();
       desc.add(new String(app.core.AppSettings.translate("SubsurfaceViewer TIN *.GXML")));
       ext.add(new String("GXML"));
       desc.add(new String(app.core.AppSettings.translate("TIN *.GSIPR")));
       ext.add(new String("GSIPR"));

	     String f=geometry.FileDialogs.saveFile(app.core.AppSettings.translate("Export als TIN"),desc,ext);
	     if(f!=null) {
	        try {
	            out=new PrintWriter(new BufferedWriter(new FileWriter(f)));
	            // Without a TIN the file is still created at the chosen path but gets no content.
	            if(owner.tin!=null) {
		             // build Header
		             out.println(app.core.AppSettings.xmlHeader);
		             out.println("<SubsurfaceViewer_XL>");
		             out.println("<TINOBJECT NAME=\""+geometry.FileUtils.escapeXml(owner.getName())+"\">");
		             owner.settings.writeLayout(out);
		             owner.tin.writeTin(out);
		             out.println("</TINOBJECT>");
		             out.println("</SubsurfaceViewer_XL>");
		             // Closing flushes the buffered writer, so the document reaches the file in
		             // full.
		             out.close();
		        }
            } catch (Exception ex) {
                // Errors while opening or writing are only printed; a partly written file is left
                // in place.
                System.out.println("Error writing Tin !");
            }
	  }
    }
}
