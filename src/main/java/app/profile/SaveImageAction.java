package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.resources.ImageSaver;

/**
 * Implementiert <code>ActionListener</code> f&uuml;r das Speichern des Bildes.
 */
class SaveImageAction implements ActionListener
{
	final VerticalSlice owner;

	/**
	 * Erzeugt eine neue Instanz des Aktionslisteners.
	 * @param slice Vertical Slice
	 */
	SaveImageAction(VerticalSlice slice)
	{
		owner=slice;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus mit der das Bild des Vertical Slices
	 * gespeichert wird.
	 * @param event Ereignis, das die Speicherung des Bildes ausl&ouml;st
	 */
	@Override
	public void actionPerformed( ActionEvent event )
	{
		// The image may be null if none has been rendered or set yet.
		ImageSaver.saveImageWithDialog(owner.getImage());
	}
}
