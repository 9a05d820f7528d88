/*
 * Loads point data from a file chosen in a TIN calculation dialog and triangulates it on the
 * owning TIN view. The dialog, its minimum angle and its smoothing flag are stored on the owner
 * first. Then the file extension picks the loader, and the loaded points are passed to the owner
 * before triangulate runs.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.dialogs.TinCalculationDialog;
import app.terrain.PointDataLoader;
import app.terrain.XyzPointLoader;

/**
 * Implementiert <code>ActionListener</code> und erzeugt ein Objekt beim Laden
 * von Punktdaten.
 */
class LoadPointsAction2 implements ActionListener
{
	final TinViewObject owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param tinView triangulierte Punkte
	 */
	LoadPointsAction2(TinViewObject tinView )
	{
		owner=tinView;
	}


	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. L&auml;dt die Punktdaten und
	 * berechnet ein Dreiecksnetz (TIN).
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		PointDataLoader loader;
		String pntFile;

		owner.view=new TinCalculationDialog( AppSettings.mainFrame );
		owner.view.showDialog();
		if (owner.view.getResult() != null)
		{
			if( owner.view.getResult()=="OK" )
			{
				pntFile = owner.view.getPointFile();
				// These settings are copied before the file check, so they reach the owner even
				// when no file was chosen or loading fails.
				owner.tolerance = owner.view.getMinAngle();
				owner.rounded = owner.view.isSmoothing();
				if( pntFile != null )
				{
				  try
				  {
						// Only ".xyz" and ".XYZ" endings use the XYZ reader, so "data.Xyz" goes to
						// PointDataLoader.
						if( pntFile.endsWith(".xyz")==true ||
								pntFile.endsWith(".XYZ")==true )
						{
							XyzPointLoader xyzPointLoader =
							  new XyzPointLoader(pntFile);
							owner.setPoints(xyzPointLoader.getPoints());
						}
						else
						{
							loader = new PointDataLoader(pntFile);
							owner.setPoints(loader.getDataPoints());
						}
						AppSettings.hardwareKey.setBusy(true);
						owner.triangulate();
						AppSettings.hardwareKey.setBusy(false);
				  }
				  catch( Exception exception )
				  {
						// If triangulate throws, the reset after it is skipped, so the busy flag
						// is cleared here as well.
						System.out.println("Error reading point-data :"+pntFile);
						exception.printStackTrace();
						AppSettings.hardwareKey.setBusy(false);
						return;
				  }
				}
			}
		}
	}
}
