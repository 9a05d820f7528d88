/*
 * Reads a GoCad TS triangulated surface chosen by the user and adds its points to the owner as the
 * base surface. After that the mesh is rebuilt with flushMesh, the owner is marked visible and the
 * view is refreshed. A missing file or a read error is only printed to standard output. In that
 * case the steps after the failing call do not run.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import app.terrain.GocadTinReader;

class LoadTinBaseListener implements ActionListener {
	final UnitViewObject owner;

	LoadTinBaseListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppSettings.translate("GoCad Tin *.TS")));
		extensions.add(new String("TS"));
		String currentFilePath = FileDialogs.openFile(AppSettings
				.translate("Gocad TIN laden : base"),
				extensionNames, extensions);
		if (currentFilePath != null) {
			try {
				GocadTinReader in;
				in = new GocadTinReader(currentFilePath);
				// true marks the points as base; the top loader passes false.
				boolean b = true;
				owner.addPoints(in.getPoints(), b);
				// without polygons, derive them from the boundary of the base surface
				if (owner.polygons.size() == 0)
					owner.drawOutline();
				// flushMesh runs after the points and any outline have been added.
				owner.flushMesh();
				owner.visible = true;
				AppSettings.hardwareKey.refreshAll();
			} catch (FileNotFoundException fnfe) {
				System.out.println("File not found :" + currentFilePath);
			} catch (IOException ioe) {
				System.out.println("Error while reading file :" + currentFilePath);
			}
		}
	}

}
