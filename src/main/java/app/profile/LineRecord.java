package app.profile;

/**
 * Enth&auml;lt die Informationen &uuml;ber die Linien eines Shape-Layers.
 */
public class LineRecord
{
	int index,partnerIndex;
	String name="";
	String startValue,endValue;
	String sourceName,targetName;
	final ShapeLayer owner;

	/**
	 * Erzeugt eine neue Instanz von <code>LineRecord</code>.
	 * @param shapeLayer &uuml;bergeordneter Shape-Layer
	 * @param i Verlaufsindex
	 * @param nm Anzeigebezeichnung
	 * @param val Bezeichnung des ersten Wertes
	 * @param src Bezeichnung des zweiten Wertes
	 * @param tgt Bezeichnung des dritten Wertes
	 */
 	public LineRecord(ShapeLayer shapeLayer, int i, String nm, String val, String src, String tgt)
	{
		owner=shapeLayer;
		// partnerIndex stays -1 and endValue stays null until set elsewhere; ensureOrder needs
		// both values parsed as numbers.
		index=partnerIndex=-1;
		name="";
		index=i;
		name=nm;
		startValue=val;
		sourceName=src;
		targetName=tgt;
	}

	/**
	 * Stellt sicher, dass der Startwert nicht kleiner als der Endwert ist.
	 * Andernfalls werden Start- und Endwert sowie die Indizes vertauscht.
	 */
	public void ensureOrder()
	{
		String tmp;
		int x;

		// Start is swapped with end when smaller, so afterwards start is at least end; the indices
		// are swapped along with the values.
		if( Double.parseDouble(startValue)<Double.parseDouble(endValue) )
		{//wrong line oder -> change
		  tmp=startValue;
		  startValue=endValue;
		  endValue=tmp;
		  System.out.println("Changed line oder for fault "+name);
		  x=index;
		  index=partnerIndex;
		  partnerIndex=x;
		}
	}
}
