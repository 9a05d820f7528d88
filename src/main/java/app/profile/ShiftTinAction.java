package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import app.core.AppSettings;

/**
 * Implementiert <code>ActionListener</code> und bewegt die Z-Koordinaten des
 * Dreiecksnetzes vertikal.
 */
class ShiftTinAction implements ActionListener
{
	final TinViewObject owner;

	/**
	 * Erzeugt neue Instanz des Aktionslisteners.
	 * @param tinView triangulierte Punkte
	 */
	ShiftTinAction(TinViewObject tinView)
	{
		owner=tinView;
	}

	/**
	 * F&uuml;hrt die eigentliche Arbeit aus. Verschiebt die Z-Koordinaten um
	 * den eingegebenen Betrag. Ist '*' in der Betragseingabe vorhanden, wird die
	 * Z-Koordinate mit dem eingegebenen Betrag multipliziert.
	 * @param event Ereignis, das die Aktion ausl&ouml;st.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event)
	{
		String msg;
		double value;
		String entry;
		int mode;
		Point3d pntOld[];
		Point3d[] pntNew;

		msg=AppSettings.translate("Versatzbetrag");
		msg+=" (+,-,*)";
		Object dRe = JOptionPane.showInputDialog(
			AppSettings.hardwareKey,msg,
			AppSettings.translate("TIN vertikal verschieben"),
			JOptionPane.QUESTION_MESSAGE );
		if( dRe != null )
		{//wert gesetzt
			entry=((String)dRe).trim();
			try
			{
				mode=0;
				// Only a leading '*' switches to multiply mode; a '*' further inside makes the
				// parse fail.
				if( entry.indexOf('*')==0 )
				{
					System.out.println(entry.indexOf('*')+"  "+entry+"  ok");
					mode=1;
					entry=entry.replace('*',' ').trim();
				}
				else System.out.println(entry.indexOf('*')+"  "+entry);
				// "+5" shifts z up by 5 and "*2" doubles every z; the TIN is then rebuilt from the
				// new points.
				value = Float.parseFloat(entry);
				pntNew = new Point3d[owner.tin.getTriangleVertices().length];
				pntOld = owner.tin.getTriangleVertices();
				for( int x = 0; x < pntNew.length; x++ )
				{
					if( mode==0 )
					pntNew[x] = new Point3d(pntOld[x].x,pntOld[x].y,
						pntOld[x].z+value);
					else pntNew[x] = new Point3d(pntOld[x].x,pntOld[x].y,
						pntOld[x].z*value);
				}
				owner.buildTin(pntNew);
				} catch( NumberFormatException exception )
				{
					JOptionPane.showMessageDialog(
						AppSettings.hardwareKey,
						AppSettings.translate("Fehlerhafte Eingabe"),
						AppSettings.translate("Berechnung nicht moeglich"),
						JOptionPane.WARNING_MESSAGE );
				}
		}
	}
}
