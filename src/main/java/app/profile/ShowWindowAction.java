package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implementiert <code>ActionListener</code> und &ouml;ffnet ein weiteres
 * Fenster.
 */
class ShowWindowAction implements ActionListener
{
	final ShapeLayer owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param shapeLayer
	 */
	ShowWindowAction(ShapeLayer shapeLayer)
	{
		owner=shapeLayer;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus mit der ein weiteres Fenster ge&ouml;ffnet
	 * wird.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The frame is only shown; it is assumed to exist already.
		owner.legendFrame.setVisible(true);
	}
}
