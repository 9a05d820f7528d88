/*
 * Pairs a key, fixed at construction, with a Transform3D tile and a display label that are set
 * afterwards.
 */
package app.terrain;

import geometry.Transform3D;

class TileRef
{
	Transform3D tile = null;
	String key = null;
	String label = null;
	
	public TileRef(String key)
	{
		this.key = key;
	}
	
	//access methods------------------------------------------------------------
	public Transform3D getTile()
	{
		return tile;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public void setTile(Transform3D tile)
	{
		this.tile = tile;
	}
	
	public void setLabel(String label)
	{
		this.label = label;
	}
	//--------------------------------------------------------------------------
}
