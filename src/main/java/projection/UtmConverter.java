package projection;

/**
 * Converts WGS84 longitude/latitude (degrees) to UTM easting, northing (metres) and zone.
 * The results are left in static fields, so the class is not thread-safe.
 */
public final class UtmConverter {

	public static double easting;

	public static double northing;

	public static int zone;

	private static final double A = 6378137.0;

	private static final double F = 1 / 298.257223563;

	private static final double E2 = F * (2 - F);

	private static final double EP2 = E2 / (1 - E2);

	private static final double K0 = 0.9996;

	private UtmConverter() {
	}

	/**
	 * Converts one position; a longitude on a zone edge belongs to the eastern zone, 180 to zone 60.
	 */
	public static void toUtm(double lon, double lat) {
		// Zones are 6 degrees wide from -180. Example: lon 9 gives floor(189 / 6) + 1 = 32, and
		// lon 180 would give 61, which is capped at 60. No special zones are applied.
		zone = Math.min(60, (int) Math.floor((lon + 180) / 6) + 1);
		double phi = Math.toRadians(lat);
		// The central meridian of a zone is 6 * zone - 183 degrees; for zone 32 that is 9.
		double dLambda = Math.toRadians(lon - (6 * zone - 183));

		double sin = Math.sin(phi);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = Math.tan(phi) * Math.tan(phi);
		double c = EP2 * Math.cos(phi) * Math.cos(phi);
		double a = Math.cos(phi) * dLambda;
		double e4 = E2 * E2;
		double e6 = e4 * E2;
		double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));

		// The central meridian gets easting 500000.
		easting = 500000 + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		northing = K0 * (m + n * Math.tan(phi) * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		// Southern latitudes get a false northing of 10000000, so northing stays positive.
		if (lat < 0) {
			northing += 10000000;
		}
	}
}
