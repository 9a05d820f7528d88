package geometry;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import app.core.AppSettings;

/**
 * Licence state, user id and update check of the program. No licence key is accepted on any
 * machine, so the program always runs in its restricted (demo) mode.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	/**
	 * The licence answer: below 1 means no licence (restricted mode). No key, file, date or
	 * setting is accepted, so the answer is always -1.
	 */
	public static long checkLicense() {
		// Any answer below 1 keeps the restricted mode, and this answer is fixed.
		return -1;
	}

	/** Text on the installed licence for the About box. */
	public static String getLicenseInfo() {
		return "no licence installed";
	}

	/** The user id shown by Help - User ID. */
	public static String computeMachineCode() {
		return AppSettings.userId;
	}

	/**
	 * The published version and its download address, read as the first two lines of the
	 * address in AppSettings.updateUrl; {"NN", ""} when no address is set or nothing answers.
	 */
	public static String[] fetchVersionInfo() {
		// These defaults are returned unchanged on any failure or a blank first line.
		String[] info = { "NN", "" };
		if (AppSettings.updateUrl == null || AppSettings.updateUrl.length() == 0)
			return info;
		try {
			URLConnection connection = new URL(AppSettings.updateUrl).openConnection();
			// Five-second limits keep the check from hanging on a slow or silent server.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String version = reader.readLine();
			String address = reader.readLine();
			reader.close();
			// A blank first line counts as no answer, and the address then stays empty too.
			if (version != null && version.trim().length() > 0) {
				info[0] = version.trim();
				info[1] = address == null ? "" : address.trim();
			}
		} catch (Exception e) {
			// A failure is only printed; the caller gets the defaults.
			System.out.println("Update check: " + e);
		}
		return info;
	}
}
