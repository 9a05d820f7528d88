/*
 * Opens a save chooser for the owning SaveDialog. It offers the project type when the owner's
 * fileExtension is "gsipr" and the SVP type otherwise. A chosen path goes into the owner's
 * projectPath, is shown in its path field and enables OK.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class SaveDialogBrowseListener implements ActionListener
{
	final SaveDialog owner;


	SaveDialogBrowseListener(final SaveDialog owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		
		Vector fileTypes   = new Vector();
		Vector fileFilters = new Vector();
		
		// compareToIgnoreCase returns 0 on a case-insensitive match, so "GSIPR" and "gsipr" both
		// choose the project filter. Every other value, including an empty string, falls through
		// to SVP.
		if(owner.fileExtension.compareToIgnoreCase("gsipr") == 0) {
			fileTypes.add  (new String(AppSettings.getProductName() + " " + AppSettings.translate("-Projekt *.GSIPR")));
			fileFilters.add(new String("GSIPR"));
		}
		else {
			fileTypes.add  (new String(AppSettings.getProductName() + " " + AppSettings.translate("-SVP *.SVP")));
			fileFilters.add(new String("SVP"));
		}
		
		String chosenPath = FileDialogs.saveFile(AppSettings.getProductName() + " - " + AppSettings.translate("Projekt speichern"), fileTypes, fileFilters, owner.parentFrame);
		
		// A null result means the chooser was dismissed, so the path, OK and the label keep
		// their previous state.
		if (chosenPath != null) {
			owner.projectPath = chosenPath;
			owner.okButton.setEnabled(true);
			owner.filePathField.setText(owner.projectPath);
		}

	}
}
