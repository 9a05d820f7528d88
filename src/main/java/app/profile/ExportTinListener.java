/*
 * Writes the current base or top surface as two text files, named through a save dialog: the TIN
 * file at the chosen path and a companion file with the "dat" extension.
 * owner.settings.getMode2D() picks the surface, 0 for base and 1 for top. Any other mode, or a
 * null surface, still creates both files but writes nothing into them. An exception while opening
 * or writing is only printed to standard output.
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
import geometry.FileUtils;

class ExportTinListener implements ActionListener {
	final UnitViewObject owner;

	ExportTinListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppSettings.translate("GeoObject Tin *.TIN")));
		extensions.add(new String("TIN"));
		String newName = FileDialogs.saveFile(AppSettings
				.translate("Export Base/Top als GeoObject TIN"), extensionNames, extensions);
		if (newName != null) {
			PrintWriter ostreamT;
			PrintWriter ostreamD;
			try {
				// Two files are created: the chosen TIN name and the same name with a dat
				// extension; the dat writer is passed first.
				ostreamT = new PrintWriter(new BufferedWriter(new FileWriter(newName)));
				ostreamD = new PrintWriter(new BufferedWriter(new FileWriter(FileUtils.replaceExtension(newName,
						"dat"))));
				if (owner.settings.getMode2D() == 0 && owner.baseSurface != null) {
					(owner.baseSurface).writeVertexAndFaceTables(ostreamD, ostreamT);
				}
				if (owner.settings.getMode2D() == 1 && owner.topSurface != null) {
					(owner.topSurface).writeVertexAndFaceTables(ostreamD, ostreamT);
				}
			} catch (Exception se) {
				System.out.println("Error writing Tin !");
			}
		}
	}

}
