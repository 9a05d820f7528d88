package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

/**
 * Implementiert <code>ActionListener</code> und &ouml;ffnet einen Dialog
 * f&uuml;r die Eingabe des maximalen Abstands der Bohrung(en) zum Verlauf
 * des Vertical Slices.
 */
class BoreholeDistanceAction implements ActionListener
{
	final VerticalSlice owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param slice
	 */
	BoreholeDistanceAction(VerticalSlice slice)
	{
		owner=slice;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus mit der der Dialog f&uuml;r die
	 * Eingabe des maximalen Abstands der Bohrung(en) ge&ouml;ffnet wird.
	 * @param event Ereignis, das den Dialog ausl&ouml;st.
	 */
	@Override
	public void actionPerformed( ActionEvent event )
	{
		String msg = AppSettings.translate("Max. Abstand der Bohrungen zum Schnitt :");
		// Invalid or cancelled input leaves the distance at 0, and the search is still run with
		// it.
		double distance = 0.; // default
		double value=0;
		// The prompt always shows 0 because value is never changed.
		msg += Double.toString(value);
		Object res = JOptionPane.showInputDialog(AppSettings.hardwareKey, msg,
			AppSettings.translate("Abstand der Bohrungen"),
			JOptionPane.QUESTION_MESSAGE);
		if (res != null)
		{
			try
			{
				distance = Double.parseDouble((String)res);
			}
			catch (NumberFormatException exception)
			{
			}
		}
		owner.loadBoreholes(distance);

		AppSettings.hardwareKey.redraw();
	}
}
