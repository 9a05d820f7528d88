/*
 * Asks the user for a target file with a GoCad TS filter, then writes the editor's surface to it
 * with writeGocad, passing the editor's name and surface color.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class TinExportListener implements ActionListener {
    final FaultSegmentViewObject editor;

    TinExportListener(FaultSegmentViewObject tinBuffers) {
        this.editor = tinBuffers;
    }

    public void actionPerformed(ActionEvent e) {
        Vector filter = new Vector();
        Vector text = new Vector();
        filter.add(new String(AppSettings.translate("GoCad Tin *.TS")));
        text.add(new String("TS"));

        String s = FileDialogs.saveFile(AppSettings.translate("GoCad TIN-Datei speichern"), filter, text);
        // When saveFile yields null, nothing is written. If tin is null, the file is still created
        // and left empty.
        if (s != null) {
            try {
                PrintWriter outf =
                        new PrintWriter(
                                new BufferedWriter(
                                        new FileWriter(s)));
                if (this.editor.tin != null)
                    editor.tin.writeGocad(outf, editor.getName(), editor.settings.getSurfaceColor());
                outf.close();

            } catch (Exception se) {
                System.out.println("Error writing Tin !");
            }
        }

    }


}
