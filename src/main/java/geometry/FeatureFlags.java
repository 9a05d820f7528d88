package geometry;

/**
 * Operating-system flags read from the "os.name" system property.
 */
public final class FeatureFlags {

	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	private FeatureFlags() {
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isMac() {
		return OS_NAME.startsWith("mac");
	}

	/**
	 * True where the platform extras are used: the copyright sign in texts and the
	 * texture controls in the tool and menu bars (Windows).
	 */
	public static boolean isEnabled() {
		return isWindows();
	}
}
