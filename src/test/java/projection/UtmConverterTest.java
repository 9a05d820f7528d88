/*
 * Checks UtmConverter.toUtm against reference values. The call returns nothing and leaves zone,
 * easting and northing in static fields, which are read right after it.
 */
package projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UtmConverterTest {

	@Test
	void convertsWgs84ToUtm() {
		UtmConverter.toUtm(11.5, 48.0);
		assertEquals(32, UtmConverter.zone);
		assertEquals(686482.635, UtmConverter.easting, 0.01);
		assertEquals(5319324.564, UtmConverter.northing, 0.01);

		UtmConverter.toUtm(-43.2, -22.9);
		assertEquals(23, UtmConverter.zone);
		assertEquals(684623.673, UtmConverter.easting, 0.01);
		// South of the equator, the northing includes UTM's offset of 10,000,000 m.
		assertEquals(7466421.401, UtmConverter.northing, 0.01);
	}

	@Test
	void longitudeOnAZoneEdgeBelongsToTheEasternZone() {
		UtmConverter.toUtm(12.0, 51.0);
		assertEquals(33, UtmConverter.zone);
		assertEquals(289511.14, UtmConverter.easting, 0.01);
		UtmConverter.toUtm(-180.0, 0.0);
		assertEquals(1, UtmConverter.zone);
		UtmConverter.toUtm(180.0, 0.0);
		// The six-degree zone formula would give 61 at 180°; 60 is expected.
		assertEquals(60, UtmConverter.zone);
	}
}
