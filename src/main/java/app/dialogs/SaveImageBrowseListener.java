/*
 * Browse handler for SaveImageDialog. It clears the previous FileDialogs selection, offers png and
 * jpg filters, and opens a save-file chooser parented to the dialog's owner frame. A chosen path
 * is stored in savedPath and shown in pathField, and it enables OK, which showDialog disables.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

/**
 * This class is a single ActionListener for the Browse button.
 */

class SaveImageBrowseListener implements ActionListener {

	final SaveImageDialog owner;
	
	SaveImageBrowseListener(SaveImageDialog owner) {		
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {

		String filterDescription;

		Vector patternList = new Vector();
		Vector descriptionList = new Vector();

		FileDialogs.resetSelection();
		filterDescription = AppSettings.translate("Bilddatei *.png");
		patternList.add(filterDescription);
		descriptionList.add(new String("png"));

		filterDescription = AppSettings.translate("Bilddatei *.jpg");
		patternList.add(filterDescription);
		descriptionList.add(new String("jpg"));

		String title = AppSettings.translate("Bild speichern");
		// owner.owner is the dialog's Frame, used as the parent of the file chooser.
		String chosenPath = FileDialogs.saveFile(title, patternList, descriptionList, owner.owner);
		// On cancel the path, the field and OK keep their previous state.
		if (chosenPath != null) {
			owner.savedPath = chosenPath;
			owner.pathField.setText(owner.savedPath);
			owner.okButton.setEnabled(true);			
		}		
	}
}
