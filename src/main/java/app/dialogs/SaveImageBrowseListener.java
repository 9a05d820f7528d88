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

		// Clears the previous selection so the file dialog starts fresh each time.
		FileDialogs.resetSelection();
		filterDescription = AppSettings.translate("Bilddatei *.png");
		patternList.add(filterDescription);
		descriptionList.add(new String("png"));

		filterDescription = AppSettings.translate("Bilddatei *.jpg");
		patternList.add(filterDescription);
		descriptionList.add(new String("jpg"));

		String title = AppSettings.translate("Bild speichern");
		owner.savedPath = FileDialogs.saveFile(title, patternList, descriptionList, owner.owner);
		// On cancel savedPath becomes null while the field still shows the old text and OK keeps
		// its state.
		if (owner.savedPath != null) {
			owner.pathField.setText(owner.savedPath);
			owner.okButton.setEnabled(true);			
		}		
	}
}
