package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/**
 * Implementiert <code>ActionListener</code> und implementiert die
 * entsprechenden Aktionen.
 */
class ClipboardPasteAction implements ActionListener
{
	final ShapeLayer owner;
	/**
	 * Erzeugt neue Instanz des Aktionslisteners.
	 * @param shapeLayer Shape-Layer, dessen Daten &uuml;bernommen werden sollen.
	 */
	ClipboardPasteAction(ShapeLayer shapeLayer)
	{
		owner=shapeLayer;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. Legt die ausgew&auml;hlten
	 * Geometrien des Shape-Layers je nach Geometrietyp in der Zwischenablage ab.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Type 5 holds polygons, 3 lines and 13 3D lines; both line types write into the same
		// clipboard field.
		if( owner.shapeData.getShapeType() == 5 )
			AppSettings.plgFiles=owner.getSelectedPolygons();
		if( owner.shapeData.getShapeType() == 3 )
			AppSettings.legendFiles=owner.getSelectedLines();
		if( owner.shapeData.getShapeType() == 13 )
		{
			AppSettings.legendFiles=owner.getSelectedLines3D();
			System.out.println("3D lines in clipBoard");
		}
	}
}
