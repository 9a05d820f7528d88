/*
 * Holds one borehole layer: top and bottom values, an x/y position, an optional name and the
 * owning profile.
 */
package app.alvelia;

class Layer
	{
		public double top;
		public double bottom;
		public double x;
		public double y;
		public String name = null;
		final BoreholeProfile profile;
		
		public Layer (BoreholeProfile profile, double top, double bottom, double x, double y, String name)
			{
				this.profile = profile;
				this.top = top;
				this.bottom = bottom;
				this.x = x;
				this.y = y;
				this.name = name;
			}

	}
