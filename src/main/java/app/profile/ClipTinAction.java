package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.vecmath.Point3d;

import app.contour.Mesh;
import app.core.AppSettings;

/**
 * Implementiert <code>ActionListener</code> und beschneidet das Dreiecksnetz
 * anhand eines anderen ausgew&auml;hlten Dreiecksnetzes.
 */
class ClipTinAction implements ActionListener
{
	final TinViewObject owner;

	/**
	 * Erzeugt neue Instanz des Aktionslisteners.
	 * @param tinView triangulierte Punkte
	 */
	ClipTinAction(TinViewObject tinView)
	{
		owner=tinView;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. Das Dreiecksnetz wird an dem
	 * ausgew&auml;hlten Dreiecksnetz beschnitten und neu aufgebaut.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		ViewObject tin1;
		Point3d[] clipped;
		Vector partitions;

		tin1=AppSettings.getSelectedObject();
		if( tin1!=null && tin1 instanceof TinViewObject)
		{
			// Clipping a TIN against itself is refused.
			if( ((TinViewObject)tin1).getTinData()==owner.tin )
			{
				System.out.println("Same TIN selected. Clipping not possible");
				return;
			}
			if( ((TinViewObject)tin1).getTinData()!=null )
			{//tin data exist for this viewpoint
				AppSettings.hardwareKey.setBusy(true);
				clipped=owner.tin.clipTo(
				((TinViewObject)tin1).getTinData().getTriangleVertices());
				// These early returns clear the busy flag first.
				if( clipped==null ) { AppSettings.hardwareKey.setBusy(false); return; }
				if( clipped.length<3 ) { AppSettings.hardwareKey.setBusy(false); return; }
				partitions=new Mesh(clipped, "NN").
				splitByTin(((TinViewObject)tin1).getTinData(),false);
				// Only the first partition from the clip result is kept.
				owner.buildTin((Point3d[])partitions.get(0));
				AppSettings.hardwareKey.setBusy(false);
			}
		}
	}
}
