package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.Vector;

import app.core.AppSettings;
import io.ShapeFormatChecker;
import geometry.FileDialogs;

/**
 * Implementiert <code>ActionListener</code> und speichert die Daten des
 * Shape-Layers in einer neuen Shape-Datei ab.
 */
class SaveShapeAction implements ActionListener
{
	final ShapeLayer owner;

	/**
	 * Neue Instanz des Aktionslisteners.
	 * @param shapeLayer Shape-Layer, dessen Daten gespeichert werden sollen.
	 */
	SaveShapeAction(ShapeLayer shapeLayer)
	{
		owner=shapeLayer;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. Es wird ein <code>FileChooser</code>
	 * ge&ouml;ffnet und der Name der Zieldatei abgefragt. Dann werden die Daten
	 * des Shape-Layers in die neue Shape-Datei geschrieben.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event)
	{
		String fName;
		ShapeFormatChecker shapeWrite;
		FileOutputStream fOut;
		// The description and extension lists are matched by index.
		Vector ext=new Vector();
		Vector extDescription=new Vector();
		extDescription.add(new String(AppSettings.translate("Shape-Datei *.shp")));
		ext.add(new String("shp"));
		fName=FileDialogs.saveFile(
			AppSettings.translate("Speichern der Shape-Datei"),
			extDescription,
			ext,
			AppSettings.hardwareKey);
		if (fName != null)
		{
			try
			{
				fOut=new FileOutputStream(fName);
				shapeWrite=owner.shapeData.getShapeFile();
				// The file is still created and closed, left empty, when there is no shape format.
				if (shapeWrite == null)
					System.out.println("Shapefile does not exist");
				else shapeWrite.write(fOut);
				// An exception from write skips close, so the stream stays open.
				fOut.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
