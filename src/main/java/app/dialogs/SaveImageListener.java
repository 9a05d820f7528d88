/*
 * Browse handler for ImageDialog: asks for a PNG or JPG target file and, once one is returned,
 * shows its path and enables the OK button.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

class SaveImageListener implements ActionListener
{

	final ImageDialog dialog;
    
	SaveImageListener( ImageDialog dialog )
	{
		this.dialog = dialog;
	}
    
	@Override
    public void actionPerformed( ActionEvent e )
	{
			// titles and extensions are parallel lists, where entry i of one describes entry i of
			// the other, so both must grow together and in the same order.
			Vector titles     = new Vector();
			Vector extensions = new Vector();
			FileDialogs.resetSelection();
			titles.add(AppSettings.translate("Bilddatei *.png") );
			extensions.add(new String("png"));
			titles.add(AppSettings.translate("Bilddatei *.jpg") );
			extensions.add(new String("jpg"));

			dialog.fileName = FileDialogs.saveFile(AppSettings.translate("Bild speichern"),
            		  							 titles, extensions, dialog.parentFrame);
			// A null return still overwrites dialog.fileName, but it leaves the path field and the
			// OK button as they were.
			if ( dialog.fileName != null ) 
			{
				dialog.pathField.setText(dialog.fileName);
				dialog.okButton.setEnabled(true);
			}
		
	}
}
