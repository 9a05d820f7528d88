/*
 * Names a Vector of values, which stays null until setValues is called.
 */
package app.terrain;

import java.util.Vector;

class ValueList
{
	String name = null;
	Vector values = null;
	
	public ValueList(String name)
	{
		this.name = name;
	}
	
	//access methods------------------------------------------------------------
	public Vector getValues()
	{
		return values;
	}
	
	public void setValues(Vector v)
	{
		values = v;
	}
	//--------------------------------------------------------------------------
}
