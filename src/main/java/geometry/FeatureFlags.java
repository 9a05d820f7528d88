package geometry;

/**
 * Operating-system flags read from the "os.name" system property.
 */
public final class FeatureFlags {

	/**
	 * Read once when the class loads and lower-cased. Later changes to the property are not seen,
	 * and case does not matter.
	 */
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
	 * The platform extras are used on every platform the program runs on: the copyright sign
	 * in texts and the attribute and texture controls in the tool and menu bars.
	 */
	public static boolean isEnabled() {
		return true;
	}
}
