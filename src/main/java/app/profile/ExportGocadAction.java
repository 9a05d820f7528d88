/*
 * Writes the owner's TIN to a user-chosen GoCad TS file, labelled with the owner's name and
 * coloured with the surface colour from its settings.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

class ExportGocadAction implements ActionListener {
    final TinViewObject owner;

    ExportGocadAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       PrintWriter out;
       Vector desc=new Vector(), ext=new Vector();
       desc.add(new String(app.core.AppSettings.translate("GoCad Tin *.TS")));
       ext.add(new String("TS"));

	     String f=geometry.FileDialogs.saveFile(app.core.AppSettings.translate("Export als GoCad-TIN"),desc,ext);
	     // A cancelled dialog returns null, and then no file is created.
	     if(f!=null) {
	        try {
	            out=new PrintWriter(new BufferedWriter(new FileWriter(f)));
	            // The file is created before this check, so an owner without a TIN leaves an empty
	            // file at the chosen path.
	            if(owner.tin!=null) {
		             // settings.getSurfaceColor() is passed as given to writeGocad.
		             owner.tin.writeGocad(out,owner.getName(),owner.settings.getSurfaceColor());
		        }
            } catch (Exception ex) {
                // Errors from opening the file or from writeGocad are only reported on the
                // console.
                System.out.println("Error writing Tin !");
            }
	  }
    }
}
