/*
 * Lets the user pick a project file, loads it into the dialog's project and lists that project's
 * names of one type in the available list, showing the path in the file field. If the load throws,
 * a warning is printed and shown and the handler returns without touching the lists.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.ProjectLoader;
import geometry.FileDialogs;

class OpenFileListener implements ActionListener
{
			final SliceSelectionDialog owner;

			OpenFileListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				// These are two parallel vectors: the description at each index pairs with the
				// extension at the same index.
				Vector vector = new Vector();
				Vector vector1 = new Vector();
				vector.add(new String(AppSettings.translate("GSI3D *.GXML")));
				vector1.add(new String("GXML"));
				vector.add(new String(AppSettings.translate("GSI3D Projekt *.GSIPR")));
				vector1.add(new String("GSIPR"));
				owner.filePath = FileDialogs.openFile(AppSettings.translate("Auswahl der Datei"), vector, vector1, owner.owner);
				// A null path skips loading, and because filePath is then null, Add and Insert do
				// not enable OK.
				if(owner.filePath != null)
				{
					owner.update(owner.getGraphics());
					try
					{
						owner.project = new ProjectLoader(owner.filePath);
					}
					catch(Exception exception)
					{
						System.out.println((new StringBuilder(" Unable to read ")).append(owner.filePath).toString());
						// Message type 2 is JOptionPane.WARNING_MESSAGE.
						JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Ungueltige Projektdatei"), (new StringBuilder(String.valueOf(AppSettings.getProductName()))).append(" Version ").append("6.0.29 - 17 November 2015").toString(), 2);
						AppSettings.hardwareKey.setBusy(false);
						return;
					}
					// type 8 lists the horizontal slices of the project
					Vector vector2 = owner.project.getNamesByType(8);
					if(vector2 != null)
					{
						// Each name must be a String, or the cast throws ClassCastException.
						String as[] = new String[vector2.size()];
						for(int i = 0; i < vector2.size(); i++)
							as[i] = (String)vector2.get(i);

						owner.availableList.setListData(as);
						owner.fileField.setText(owner.filePath);
					}
				}
			}
}
