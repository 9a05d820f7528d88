/*
 * Handles the browse button by asking for a gif, png, bmp, tif or jpg image and then searching for
 * a world file beside it. The dialog's worldFilePath is overwritten with each candidate tried, so
 * it ends up holding either the path that was found or the last one tried. The name and path
 * fields are filled and OK is enabled only when a world file exists. Otherwise an error message is
 * shown and the fields keep their old text.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;

class BrowseImageListener implements ActionListener {
	final MapCardDialog dialog;
	
	BrowseImageListener(MapCardDialog dialog){
		this.dialog=dialog;
	}

	public void actionPerformed(ActionEvent arg0) {
		// Parallel lists: the label at index i describes the extension at the same index, so both
		// must grow in the same order.
		Vector<String> imagename = new Vector<String>();
		Vector<String> imagetype = new Vector<String>();
		
		FileDialogs.resetSelection();
		imagename.add(AppSettings.translate("Bilddatei *.gif"));
		imagetype.add(new String("gif"));
		imagename.add(AppSettings.translate("Bilddatei *.png"));
		imagetype.add(new String("png"));
		imagename.add(AppSettings.translate("Bilddatei *.bmp"));
		imagetype.add(new String("bmp"));
		imagename.add(AppSettings.translate("Bilddatei *.tif"));
		imagetype.add(new String("tif"));
		imagename.add(AppSettings.translate("Bilddatei *.jpg"));
		imagetype.add(new String("jpg"));

		String envInfo = FileDialogs.openFile(AppSettings.translate(
				"Bild einlesen"), imagename, imagetype,
				dialog.owner);
		// On a null result the method ends without touching the dialog.
		if (envInfo != null) {
			// look for the world file: full path + "w", then shortened extension variants
			dialog.worldFilePath = envInfo + "w";
			File f = new File(dialog.worldFilePath);
			if(!f.exists()){
				// The second try replaces the extension's last character with w, so photo.jpg
				// looks for photo.jpw.
				String ext = FileUtils.getExtension(envInfo);
				if(ext!=null){
					String w = ext.substring(0, ext.length()-1) + "w";
					dialog.worldFilePath = FileUtils.replaceExtension(envInfo,w);
					f = new File(dialog.worldFilePath);
				}
			}
			if(!f.exists()){
				String ext = FileUtils.getExtension(envInfo);
				if(ext!=null){
					// The third try drops the extension's second character and appends w, so jpg
					// gives jgw and tif gives tfw.
					String w = ext.substring(0, 1) +ext.substring(2, ext.length()) + "w";
					dialog.worldFilePath = FileUtils.replaceExtension(envInfo,w);
					f = new File(dialog.worldFilePath);
				}
			}
			if(f.exists()){
				// The map name defaults to the part of the path after the last separator.
				dialog.nameField.setText(FileUtils.baseNameAfter(envInfo,File.separator));
				dialog.imagePathField.setText(envInfo);
				dialog.okButton.setEnabled(true);				
			}else{
				JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("World-File nicht vorhanden"), AppSettings.translate("Karte kann nicht erstellt werden"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
