/*
 * Raw Vector that also carries a public name given at construction.
 */
package geometry;

import java.util.Vector;

public class NamedVector extends Vector {

	public String name;
	
	public NamedVector(String s) {
		this.name=s;
	}
	
	public String getName() {
		return name;
	}
	

}
