package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Implementiert <code>ActionListener</code> und entfernt gew&auml;hlte
 * Punkte.
 */
class ClearPointsAction implements ActionListener
{
	final TinViewObject owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param tinView triangulierte Punkte
	 */
	ClearPointsAction(TinViewObject tinView)
	{
		owner=tinView;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. Die Liste der ausgew&auml;hlten
	 * Punkte wird geleert und die Ansicht aktualisiert.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The picked points are discarded without rebuilding the TIN; only the display is
		// refreshed.
		owner.polygons.removeAllElements();
		AppSettings.hardwareKey.refreshAll();
	}
}
