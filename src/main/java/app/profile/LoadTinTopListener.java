/*
 * Reads a GoCad TS triangulated surface chosen by the user and adds its points to the owner as the
 * top surface, then rebuilds the mesh with flushMesh and refreshes. Unlike the base loader, it
 * draws no outline and leaves the visible flag as it is. A missing file or a read error is only
 * printed, and the later steps are skipped.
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

class LoadTinTopListener implements ActionListener {
	final UnitViewObject owner;

	LoadTinTopListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Vector<String> extensionNames = new Vector<String>();
		Vector<String> extensions = new Vector<String>();
		extensionNames.add(new String(AppSettings.translate("GoCad Tin *.TS")));
		extensions.add(new String("TS"));
		String currentFilePath = FileDialogs.openFile(AppSettings
				.translate("Gocad TIN laden : top"),
				extensionNames, extensions);
		if (currentFilePath != null) {
			try {
				GocadTinReader in;
				in = new GocadTinReader(currentFilePath);
				// false marks the points as top; the base loader passes true.
				boolean b = false;
				owner.addPoints(in.getPoints(), b);
				owner.flushMesh();
				AppSettings.hardwareKey.refreshAll();
			} catch (FileNotFoundException fnfe) {
				System.out.println("File not found :" + currentFilePath);
			} catch (IOException ioe) {
				System.out.println("Error while reading file :" + currentFilePath);
			}
		}
	}

}
