package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementiert <code>ActionListener</code> und aktualisiert das
 * Dreiecksnetz anhand der ausgew&auml;hlten Punkte.
 */
class RefreshPointsAction implements ActionListener
{
	final TinViewObject owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param tinView triangulierte Punkte
	 */
	RefreshPointsAction(TinViewObject tinView)
	{
		owner=tinView;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. &Uuml;bergibt die ausgew&auml;hlten
	 * Punkte an das Dreiecksnetz.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The TIN is rebuilt from the points that are currently picked.
		owner.applySelection(owner.polygons);
	}
}
