/*
 * Keeps process-wide application state in public static fields, along with the helpers that load,
 * save and query it. initialize must run once before the rest. It picks the jar path and text
 * resources, calls loadSettings, then sizes and preallocates the pool of direct float buffers.
 * Settings are stored as key=value lines in an ini file under getUserDataDir. License values are
 * read from a file under getConfigDir, and both file names are chosen from quality and isStandard,
 * so those two fields must be set before any of these calls. isAllowed gates view layers against
 * restrictedObjects, and writeSettingsXml exports the project references and model limits as XML
 * elements.
 */
package app.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.AbstractBorder;
import javax.vecmath.Point3d;

import app.gl.DirectBufferFactory;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import app.ui.MainFrame;

import geometry.ContourPoint;
import geometry.FeatureFlags;
import geometry.FileUtils;
import geometry.LegendPanel;
import geometry.LegendView;
import geometry.TextResources;
import geometry.Transform3D;

import app.profile.Geometry2D;
import app.profile.HorizontalSlice;
import app.profile.HorizontalSliceLayer;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.ShapeLayer;
import app.profile.TinViewObject;
import app.profile.ViewObject;
import app.profile.ContourGridView;
import app.profile.DrillLogMap;
import app.profile.ElevationRaster;
import app.profile.TinViewObject3;
import app.profile.UnitViewObject;
import app.profile.VerticalSlice;
import app.profile.VoronoiViewObject;
import app.profile.BoxElement;
import voxel.VoxelViewObject;

public class AppSettings {

	/**
	 * Pool of direct FloatBuffers created by allocateFloatBuffer(bufferBytes); its size is what
	 * getBufferCount returns and what canAllocate compares against.
	 */
	public static Vector attributes = new Vector();
	public static String trialLabel = "Trial";
	public static int backupInterval = 15;
	public static String blgFile = null;
	public static Font labelFont = new Font("Dialog", 0, 12);
	public static Vector legendFiles = null;
	public static Vector dataFiles = null;
	/**
	 * 1.0E33 on every axis acts as an "unset" sentinel, the same value viewBounds starts with.
	 */
	public static Point3d minCorner = new Point3d(1.0E33D, 1.0E33D, 1.0E33D);
	public static Vector plgFiles = null;
	public static Vector gridFiles = new Vector();
	public static String defaultDirectory = "";
	public static File workingFile = new File("");
	public static boolean restrictFeatures = true;
	public static JFrame mainFrame = null;
	public static String timeServerError = "Internet time server not available ! - please connect to the Internet";
	public static String lastMessage = null;
	public static String xmlHeader = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>";
	public static boolean useFastExport = false;
	public static boolean debugMode = false;
	public static float threeDExaggeration = 1.0F;
	public static float sectionExaggeration = 1.0F;
	public static Vector exportedPaths = new Vector();
	public static boolean forceGc = false;
	public static boolean settingsLoaded = false;
	public static Vector fontFamilies = new Vector();
	public static String productVersion;

	public static String extraArgs = "";

	/**
	 * Starts as the JVM class path; initialize replaces it with getJarPath, and the logo image is
	 * then loaded from that jar.
	 */
	public static String classPath = System.getProperties().getProperty("java.class.path");
	public static LegendPanel legendModel = null;
	public static LegendView docModel = null;
	public static String modelPath = null;
	public static String outputPath = null;
	public static boolean demoMode = false;
	public static boolean showSplash = true;
	/**
	 * Used as the owner of the warning dialogs and as the source of the section view settings in
	 * writeSettingsXml, so it must be set before that export runs.
	 */
	public static MainFrame hardwareKey = null;
	public static String hasplTag = "- HASP HL VERSION -";
	public static float maxFloat = 1.0E33F;
	/**
	 * 3456 * 8 = 27648. It is passed as a float count to allocateFloatBuffer, so each pool buffer
	 * takes 27648 * 4 = 110592 bytes.
	 */
	public static int bufferBytes = 3456 * 8;
	/**
	 * Default cap on pool buffers: 805306368 / 27648 = 29127 (integer division), then / 4 = 7281.
	 * initialize recomputes it from getAvailableMemory.
	 */
	public static int maxBuffers = 805306368 / bufferBytes / 4;
	public static double maxLensBoundaryDistance = 1.0D;
	public static double maxZDistance = 1000.0D;
	public static double minModelDepth = -1000.0D;
	public static double maxModelHeight = 1000.0D;
	public static boolean lookAndFeel = false;
	public static double minimumPointDistance = 1.0D;
	public static String userId = "NN";
	public static float minScale = 2.0F;
	public static boolean showLicense = false;
	public static int quality2D = 1;
	public static boolean activeStereo = false;
	public static String plgUrl = null;
	public static String jarFile = "";
	public static String machineKey = "NN";
	public static boolean isTrial = false;
	public static float margin = 50.0F;
	/**
	 * Counts every buffer added by initialize and allocateBuffers; canAllocate and allocateBuffers
	 * compare it with maxBuffers.
	 */
	public static int allocatedBuffers = 0;
	public static ViewObject selectedObject = null;
	public static TextResources textResources = null;
	public static String[] args = null;
	public static String selectedAttribute = "";
	public static boolean glCanvas = false;
	public static boolean useDirect = false;
	public static boolean strictLicense = false;
	public static boolean licensed = true;
	public static boolean expired = false;
	public static String productTag = "ACME-GEOSOFT-2009";
	public static boolean extended = false;
	public static int quality3D = 4;
	public static boolean hasProblem = false;
	public static boolean ready = true;
	public static boolean allowDefault = true;
	public static boolean showBorder = true;
	public static boolean dirty = false;
	public static boolean visible = false;
	public static boolean snapEnabled = false;
	public static boolean useCache = false;
	public static boolean useDebugOutput = false;
	public static boolean isStandard = true;
	public static boolean sharedMode = false;
	public static boolean noGui = false;
	public static boolean showTips = true;
	public static boolean useTrialKey = false;
	public static boolean useDummyLicense = false;
	public static boolean firstUse = false;
	public static boolean isDefault = true;
	public static boolean autoUpdate = true;
	/** address that answers the published version (first line) and download address (second line); none by default */
	public static String updateUrl = null;
	public static boolean drawGrid = true;
	public static boolean useUrlEncoding = false;
	public static boolean confirmExit = true;

	public static boolean hasCustomSettings = false;
	public static Transform3D view3D = null;
	public static int maxGridPoints = 20000000;
	public static Image logoImage = null;
	/**
	 * Layers already in use, consulted by isAllowed; final, so callers add and remove entries but
	 * never replace the vector.
	 */
	public static final Vector restrictedObjects = new Vector();
	public static boolean warnOnly = false;
	public static boolean isDebug = false;
	public static int allocatedCount = 0;
	public static Vector selectedObjects = new Vector();
	public static boolean firstRun = true;
	public static String activationCode = " NN";
	/**
	 * x and z hold the horizontal extent and y and w the vertical extent, as getBoundsPolygon
	 * reads them. An x above 1.0E32 means no bounds have been set yet.
	 */
	public static ContourPoint viewBounds = new ContourPoint(1.0E33D, 1.0E33D, -1.0E33D, -1.0E33D);
	public static String osTag;
	public static String fontName = "Dialog";
	public static Font defaultFont = new Font("Dialog", 0, 12);
	public static int fontSize = 12;
	public static String platformTag = "java";
	public static float maxSize = 1.0E05F;
	public static double scaleFactor = 0.5D;
	public static Color whiteColor = new Color(255, 255, 255);
	public static Color backgroundColor = Color.black;
	public static String[] mapSheets;
	/**
	 * Either 1 or -1; saved as invertMoveDirection=true when it is -1.
	 */
	public static int moveDirection = 1;
	public static double offsetX = 0.0D;
	public static double offsetY = 0.0D;
	public static double offsetZ = 0.0D;
	public static String decimalPattern = "########.##";
	/**
	 * Replaced in initialize by a pattern with fixed '.' and ',' symbols, so the output does not
	 * depend on the default locale.
	 */
	public static DecimalFormat numberFormat = new DecimalFormat(decimalPattern);
	public static int quality = 2;
	/**
	 * Passed to textResources.getText by translate and persisted as the Language= key.
	 */
	public static int languageId = 2;
	public static Vector attributeNames = new Vector();
	public static Vector syntheticAttributeNames = new Vector();
	public static Vector parameterNames = new Vector();
	public static final Hashtable namedCache = new Hashtable();

	/**
	 * Opens a URL or file in the platform browser. Mac uses the static openURL of
	 * com.apple.eio.FileManager through reflection; Windows hands the string to rundll32. Other
	 * systems probe a fixed browser list with "which". Any failure, including no browser found,
	 * ends in a message dialog owned by mainFrame instead of an exception.
	 */
	public static void openInBrowser(String s) {
		String os = System.getProperty("os.name");
		try {
			if (os.startsWith("Mac OS")) {
				Class macOS = Class.forName("com.apple.eio.FileManager");
				Method openURL = macOS.getDeclaredMethod("openURL", new Class[] { String.class });
				openURL.invoke(null, new Object[] { s });
			} else if (os.startsWith("Windows")) {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + s);
			} else {
				String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
				String browser = null;

				// Stops at the first candidate whose "which" exits with 0, so list order decides
				// the preference, e.g. firefox wins over opera when both are installed.
				for (int count = 0; (count < browsers.length) && (browser == null); count++) {
					if (Runtime.getRuntime().exec(new String[] { "which", browsers[count] }).waitFor() == 0) {
						browser = browsers[count];
					}
				}

				if (browser == null) {
					throw new Exception("Could not find web browser");
				}

				Runtime.getRuntime().exec(new String[] { browser, s });
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(mainFrame, "Error attempting to launch web browser" + ":\n" + e.getLocalizedMessage());
		}
	}

	public static String getActivationCode() {
		return activationCode;
	}

	/**
	 * Appends each name not yet present, comparing case-insensitively, so given "Depth" then
	 * "depth" only "Depth" is kept. Names added earlier in the same call are already in the list
	 * and are therefore de-duplicated too. Elements must be Strings or the cast throws.
	 */
	public static void addAttributes(Vector attList) {
		if (attList.size() > 0) {
			for (int count = 0; count < attList.size(); count++) {
				String att = (String) attList.get(count);
				boolean xAdded = true;

				for (int y = 0; y < attributeNames.size(); y++) {
					String check = (String) attributeNames.get(y);

					if (check.compareToIgnoreCase(att) == 0) {
						xAdded = false;

						break;
					}
				}

				if (xAdded) {
					attributeNames.add(att);
					System.out.println(att + " added attribute");
				}
			}
		}
	}

	/**
	 * Restores the single empty first entry that initialize puts in attributeNames, dropping every
	 * real attribute name.
	 */
	public static void resetAttributes() {
		attributeNames.removeAllElements();
		attributeNames.add("");
	}

	/**
	 * Same case-insensitive de-duplication as addAttributes, but on parameterNames, which has no
	 * leading empty entry.
	 */
	public static void addParameters(Vector attList) {
		if (attList.size() > 0) {
			for (int count = 0; count < attList.size(); count++) {
				String att = (String) attList.get(count);
				boolean xAdded = true;

				for (int y = 0; y < parameterNames.size(); y++) {
					String check = (String) parameterNames.get(y);

					if (check.compareToIgnoreCase(att) == 0) {
						xAdded = false;

						break;
					}
				}

				if (xAdded) {
					parameterNames.add(att);
					System.out.println(att + " added paramter");
				}
			}
		}
	}

	/**
	 * Leaves parameterNames completely empty, unlike resetAttributes, which keeps an empty first
	 * entry.
	 */
	public static void clearParameters() {
		parameterNames.removeAllElements();
	}

	/**
	 * Same de-duplication as addAttributes, kept in a separate list that initialize also starts
	 * with one empty entry.
	 */
	public static void addSyntheticAttributes(Vector attList) {
		if (attList.size() > 0) {
			for (int count = 0; count < attList.size(); count++) {
				String att = (String) attList.get(count);
				boolean xAdded = true;

				for (int y = 0; y < syntheticAttributeNames.size(); y++) {
					String check = (String) syntheticAttributeNames.get(y);

					if (check.compareToIgnoreCase(att) == 0) {
						xAdded = false;

						break;
					}
				}

				if (xAdded) {
					syntheticAttributeNames.add(att);
					System.out.println(att + " added attribute for synthetic logs");
				}
			}
		}
	}

	public static void setArgs(String[] args) {
		AppSettings.args = args;
	}

	/**
	 * Requires textResources to be set, so it may only run after initialize.
	 */
	public static void reloadTextResources() {
		textResources.release();
	}

	/**
	 * The file name is picked by quality first (1 gives the MX file), then by isStandard (the XL
	 * file or the plain one), and it is looked up in getConfigDir.
	 */
	public static String readActivationKey() {
		try {
			String result = "";
			String fileName = null;

			if (quality == 1) {
				fileName = "SubsurfaceViewer_MX.lini";
			} else {
				if (isStandard == false) {
					fileName = "SubsurfaceViewer_XL.lini";
				} else {
					fileName = "SubsurfaceViewer.lini";
				}
			}

			File file = new File(fileName);
			String filePath = getConfigDir() + fileName;
			File licensePFile = new File(filePath);

			if (licensePFile.exists()) {
				LineNumberReader reader = new LineNumberReader(new FileReader(licensePFile));

				// Returns the trimmed text after the 14-character "ActivationKey=" prefix from the
				// first matching line, e.g. "ActivationKey= AB12 " gives "AB12". lastIndexOf(...)
				// == 0 only matches lines that start with the key and do not contain it again
				// later.
				while (reader.ready()) {
					String line = reader.readLine();

					if (line.lastIndexOf("ActivationKey=") == 0) {
						reader.close();

						return line.substring(14, line.length()).trim();
					}
				}

				reader.close();

				// "NN" stands for no key: it is returned when the file is missing, when no line
				// matches, and on any read error.
				return "NN";
			}

			return "NN";
		} catch (Exception e) {
			return "NN";
		}
	}

	public static int getBufferCount() {
		return attributes.size();
	}

	/**
	 * Estimates how much heap can still be obtained: max - total + free. For example max 1024 MB,
	 * total 256 MB and free 100 MB give 868 MB.
	 */
	public static long getAvailableMemory() {
		long free = Runtime.getRuntime().freeMemory();

		if (forceGc) {
			// collect garbage until the free memory no longer changes
			for (; free != Runtime.getRuntime().freeMemory(); free = Runtime.getRuntime().freeMemory()) {
				System.gc();
			}
		}

		return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
	}

	public static File getWorkingFile() {
		return workingFile;
	}

	public static ViewObject getSelectedObject() {
		return selectedObject;
	}

	/**
	 * Chooses the jar name from quality and isStandard; for any quality other than 1 or 2 the
	 * previous jarFile value is kept. The name is relative, so initialize resolves it against the
	 * working directory.
	 */
	public static String getJarPath() {
		Object p = null;

		if (quality == 2) {
			if (isStandard == false) {
				jarFile = "SubsurfaceViewer_6_XL.jar";
			}

			if (isStandard) {
				jarFile = "SubsurfaceViewer_6.jar";
			}
		}

		if (quality == 1) {
			jarFile = "SubsurfaceViewer_6_MX.jar";
		}

		String path = jarFile;

		if (path.lastIndexOf(jarFile) < 0) {
			path = path + System.getProperty("file.separator") + jarFile;
		} else {
			// A trailing ';' is stripped, so a value such as "x.jar;" becomes "x.jar".
			if (path.lastIndexOf(";") == (path.length() - 1)) {
				path = path.substring(0, path.length() - 1);
			}
		}

		return path;
	}

	public static LegendPanel getLegendModel() {
		return legendModel;
	}

	/**
	 * Builds a list holding one four-corner ring from viewBounds. With x=0, y=0, z=10, w=5 the
	 * ring is (0,0), (10,0), (10,5), (0,5). While x still holds the sentinel the method returns
	 * null.
	 */
	public static Vector getBoundsPolygon() {
		if (viewBounds.x > 1.0E32D) {
			return null;
		}

		Vector outerPolygon = new Vector();
		Vector innerPolygon = new Vector();

		innerPolygon.add(new Point2D.Double(viewBounds.x, viewBounds.y));
		innerPolygon.add(new Point2D.Double(viewBounds.z, viewBounds.y));
		innerPolygon.add(new Point2D.Double(viewBounds.z, viewBounds.w));
		innerPolygon.add(new Point2D.Double(viewBounds.x, viewBounds.w));
		outerPolygon.add(innerPolygon);

		return outerPolygon;
	}

	public static LegendView getDocModel() {
		return docModel;
	}

	/**
	 * Per-user settings directory: ~/SSV_D on Mac, otherwise a folder under the APPDATA
	 * environment variable. It is created when missing, creation errors are only printed, and the
	 * result always ends with the file separator.
	 */
	public static String getUserDataDir() {
		String path = null;

		if (System.getProperty("os.name").startsWith("Mac OS")) {
			String name = ".tmp";
			File licensePFile = null;

			path = System.getProperty("user.home") + System.getProperty("file.separator") + "SSV_D";
			licensePFile = new File(path);

			if (licensePFile.exists()) {
			} else {
				try {
					licensePFile = new File(path);

					if (licensePFile.mkdir()) {
						System.out.println("Directory: " + path + " created");
					}
				} catch (Exception e) {
					System.err.println("Error: " + e.getMessage());
				}
			}

			return path + System.getProperty("file.separator");
		}

		File licensePFile = null;

		path = System.getenv("APPDATA") + System.getProperty("file.separator") + "SubsurfaceViewer";
		licensePFile = new File(path);

		if (licensePFile.exists()) {
		} else {
			try {
				licensePFile = new File(path);

				if (licensePFile.mkdir()) {
					System.out.println("Directory: " + path + " created");
				}
			} catch (Exception e) {
				System.err.println("Error: " + e.getMessage());
			}
		}

		// As in getConfigDir, ~/SSV_D is created and used when the directory cannot be made
		// (APPDATA unset).
		if (!licensePFile.isDirectory()) {
			path = System.getProperty("user.home") + System.getProperty("file.separator") + "SSV_D";
			licensePFile = new File(path);

			if (licensePFile.mkdir()) {
				System.out.println("Directory: " + path + " created");
			}
		}

		return path + System.getProperty("file.separator");
	}

	/**
	 * Directory used for license files. Mac shares ~/SSV_D with getUserDataDir. Elsewhere a folder
	 * under ALLUSERSPROFILE is preferred, and ~/SSV_D is used or created whenever the shared
	 * folder neither exists nor can be made. The result ends with the file separator.
	 */
	public static String getConfigDir() {
		String path = null;

		if (System.getProperty("os.name").startsWith("Mac OS")) {
			String name = ".tmp";
			File licensePFile = null;

			path = System.getProperty("user.home") + System.getProperty("file.separator") + "SSV_D";
			licensePFile = new File(path);

			if (licensePFile.exists()) {
			} else {
				try {
					licensePFile = new File(path);

					if (licensePFile.mkdir()) {
						System.out.println("Directory: " + path + " created");
					}
				} catch (Exception e) {
					System.err.println("Error: " + e.getMessage());
				}
			}

			return path + System.getProperty("file.separator");
		}

		String name = ".tmp";
		File licensePFile = null;
		boolean madeNew = false;

		path = System.getenv("ALLUSERSPROFILE") + System.getProperty("file.separator") + "SubsurfaceViewer";
		licensePFile = new File(path);

		// An existing shared folder is returned at once, without touching ~/SSV_D.
		if (licensePFile.exists()) {
			return path + System.getProperty("file.separator");
		} else {
			try {
				licensePFile = new File(path);
				madeNew = licensePFile.mkdir();

				if (madeNew) {
					System.out.println("Directory: " + path + " created");
				}
			} catch (Exception e) {
				System.err.println("Error: " + e.getMessage());
			}

			String userPath = System.getProperty("user.home") + System.getProperty("file.separator") + "SSV_D";
			File userFile = new File(userPath);

			// Four cases follow: the user folder exists and the shared one was not made gives the
			// user folder; exists and made means files are copied and the shared folder is
			// returned; missing and not made creates the user folder; missing and made returns the
			// shared folder.
			if (userFile.exists()) {
				if (madeNew == false) {
					return userPath + System.getProperty("file.separator");
				} else {
					// the shared directory was just created: copy the settings over from the user directory
					String iniName = "";

					// The checks run in sequence, so isStandard overrides quality; quality 1 with
					// isStandard true still yields the plain ini name. If neither condition holds,
					// the name stays "".
					if (quality == 1) {
						iniName = "SubsurfaceViewer_MX.ini";
					}

					if (quality == 2) {
						iniName = "SubsurfaceViewer_XL.ini";
					}

					if (isStandard) {
						iniName = "SubsurfaceViewer.ini";
					}

					try {
						File source = new File(userPath + System.getProperty("file.separator") + iniName);
						// The ini copy goes to getUserDataDir, where loadSettings and saveSettings
						// look for it, not into the shared folder.
						File target = new File(getUserDataDir() + iniName);

						target.createNewFile();
						FileUtils.copyFile(source, target);
					} catch (Exception e) {
						System.out.println("Could not copy ini-file ");
					}

					// Only the MX and XL license files are copied; for the standard variant
					// licName stays null and the copy is skipped.
					String licName = null;

					if (quality == 1) {
						licName = "SubsurfaceViewer_MX.lini";
					} else {
						if (!isStandard) {
							licName = "SubsurfaceViewer_XL.lini";
						}
					}

					if (licName != null) {
						try {
							File source = new File(userPath + System.getProperty("file.separator") + licName);
							File target = new File(path + System.getProperty("file.separator") + licName);

							target.createNewFile();
							FileUtils.copyFile(source, target);
						} catch (Exception e) {
							System.out.println("Could not copy license file ");
						}
					}

					return path + System.getProperty("file.separator");
				}
			} else {
				if (madeNew == false) {
					licensePFile = new File(userPath);

					if (licensePFile.mkdir()) {
						System.out.println("Directory: " + userPath + " created");
					}

					return userPath + System.getProperty("file.separator");
				}
			}

			return path + System.getProperty("file.separator");
		}
	}

	public static double getMaxLensBoundaryDistance() {
		return maxLensBoundaryDistance;
	}

	public static double getMinModelDepth() {
		return minModelDepth;
	}

	public static double getMaxModelHeight() {
		return maxModelHeight;
	}

	public static double getMaxZDistance() {
		return maxZDistance;
	}

	public static double getMinimumPointDistance() {
		return minimumPointDistance;
	}

	/**
	 * Reads the mainboard serial number through a WMI script; falls back to the computer name.
	 */
	public static String getMachineId() {
		String result = "";

		// A temporary script is written, run through cscript, and all of its output lines are
		// concatenated. The temp file is only deleted when no exception occurs on the way.
		try {
			File file = File.createTempFile("realhowto", ".vbs");
			FileWriter fw = new FileWriter(file);
			String vbs = "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n"
					+ "Set colItems = objWMIService.ExecQuery _ \n"
					+ "   (\"Select * from Win32_BaseBoard\") \n"
					+ "For Each objItem in colItems \n"
					+ "    Wscript.Echo objItem.SerialNumber \n    exit for  ' do the first cpu only! \n" + "Next \n";

			fw.write(vbs);
			fw.close();

			Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;

			while ((line = input.readLine()) != null) {
				result += line;
			}

			input.close();
			file.delete();
		} catch (Exception e) {
			// On any failure, such as cscript being unavailable, the COMPUTERNAME environment
			// variable becomes the id.
			result = System.getenv("COMPUTERNAME").trim();
		}

		return result.trim();
	}

	/**
	 * The name is chosen from quality and isStandard. Windows gets the registered-sign character
	 * and other platforms the ASCII "(R)" spelling. A quality other than 1 or 2 yields the
	 * placeholder string.
	 */
	public static String getProductName() {
		if (quality == 1) {
			if (FeatureFlags.isWindows()) {
				return "SubsurfaceViewer\u00AE MX";
			}

			return "SubsurfaceViewer (R) MX";
		} else {
			if (quality == 2) {
				if (isStandard) {
					if (FeatureFlags.isWindows()) {
						return "SubsurfaceViewer\u00AE Reader";
					}

					return "SubsurfaceViewer (R) Reader";
				} else {
					if (FeatureFlags.isWindows()) {
						return "SubsurfaceViewer\u00AE XL";
					}

					return "SubsurfaceViewer (R) XL";
				}
			}
		}

		return " :-( ";
	}

	/**
	 * Before initialize has loaded textResources, the key is returned unchanged, so early messages
	 * appear untranslated.
	 */
	public static String translate(String text) {
		if (textResources == null) {
			return text;
		}

		return textResources.getText(text, languageId);
	}

	/**
	 * Uses the same file selection and line matching as readActivationKey, but takes the text
	 * after the 9-character "UserName=" prefix and falls back to "-".
	 */
	public static String readUserName() {
		try {
			String result = "";
			String fileName = null;

			if (quality == 1) {
				fileName = "SubsurfaceViewer_MX.lini";
			} else {
				if (isStandard == false) {
					fileName = "SubsurfaceViewer_XL.lini";
				} else {
					fileName = "SubsurfaceViewer.lini";
				}
			}

			File file = new File(fileName);
			String filePath = getConfigDir() + fileName;
			File licensePFile = new File(filePath);

			if (licensePFile.exists()) {
				LineNumberReader reader = new LineNumberReader(new FileReader(licensePFile));

				while (reader.ready()) {
					String line = reader.readLine();

					if (line.lastIndexOf("UserName=") == 0) {
						reader.close();

						return line.substring(9, line.length()).trim();
					}
				}

				reader.close();

				return "-";
			}

			return "-";
		} catch (Exception e) {
			return "-";
		}
	}

	public static Vector getRestrictedObjects() {
		return restrictedObjects;
	}

	/**
	 * Message and title both pass through translate; the dialog is owned by hardwareKey.
	 */
	public static void showWarning(String message, String title) {
		JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate(message),
				AppSettings.translate(title), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * The message lines are shown as given, without translation; only the title is translated.
	 */
	public static void showWarningList(String[] message, String title) {
		JOptionPane.showMessageDialog(AppSettings.hardwareKey, message, AppSettings.translate(title),
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showInfo(String message, String title) {
		JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate(message),
				AppSettings.translate(title), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Startup sequence: the order matters because later steps read what earlier ones set, and
	 * loadSettings can override the grid limit chosen here.
	 */
	public static final void initialize() {
		if (System.getProperty("os.name").startsWith("Mac OS")) {
			osTag = "MAC";
		} else {
			osTag = "Win";
		}

		activationCode = "AdldDpgXQPbLejHcYjm6lSZ3MfckuWiR9NX1KXaaBakZAepuEfiTu8easoJf6tjgK/6C9Kk6nIaYrDq+pPap3aa040swH96vcYDbu1s7vi3LTJG1e9M0Q+Pc9iUo10W14Z8aNJrGNUwOjp2E0sZE1/XZ8rn8T7YAupYZZ/gIWHs38DdGAZCosxR899MyGFcGCaRsvDGXyfewffzoS53AvVfEIZcsw/RQCzmh7BFq90hCkEwlx2hHngd4kcg1DmsuAvqE+r1m6/q9evEcyCkXfZaSDU05VQfNBhcFJU1gxO+uUHrJokL9V3U0N94YxiD6pbPLmSLxxeSzjmTNgxYb+qL5jRsHzEnstz6NuYmqfAJCH6nd3Dga+tLRBHEnjN4kcPSO0N/W7KBEP2I37VHWzeq/IZUBVuLGSgH5LdhkQtDIsSLR68CoItujcA4vaTeHCEi24Gb0NauFfcHMSgXQ6FWc21moCPd3fuRlJLjDAn82IN8tgoFQjVae8IHAEIIeCkf7mvibIArBZrHmnmQw9FQzUgqdSmm5taR6NTLOHMm6ilu5tOOzvEE+TbCaGVj1locbiBte7coOuVTromXO7YdBPR0dFaXWnhmzo/WFG2Rpwt4HGEBFYucV12LMMPdcnAYpTxW5lGblTlbqyUql8TOdp0kv95u3rkj1gh2U7GCzIBoNRyGYjDbMxwq/ZWX+iWFj6MyO5T6YF+xYR5iV7nupIfA6iPJaBqbTg920ty5NR6O9XkRsraawSPL03jxZvNHRZuaonPix2UwjIvWUy5knE9EX2hh3CmygGb7MgWqg9/PEqLnmq0W2W0sZ6UdPtrXTCSDfcD08ICbuEa9tch6jYwtgmRNWeCULfvGtKYOSWJsxjflRBqmirXiPcDGCjIn/+iIQz9UCKUFCR+Vcz+DjGvxpTAmmBcA5uNfmH5i1udD5cVDs50xAoAdGmTJoqmZoZKw1kEzytlDgWRSGrg==";

		// With useTrialKey set, the trial value replaces the activation code assigned just above.
		if (useTrialKey) {
			activationCode = "o6jAu4QmVUA8SBMf83dkspRCuCDAS94JSKbqYcttfiFKbpmcvOOwHbt9/+VRI07538r6fLJqXyhPKbHqTO0wZzkoxUEDXbTUlHTQMBGnwvT1cye+ojx7bMLlQF1zC3K1X7noE41qvlAI3onsnYt7HyeqY3opnmPDlLw8iDdMlxv0V6nVtReBTCbWFb0bGcWoMCh7v3EvaWfYe0pc+G0EVc6N95tgMDYMoiyMb9QjTbGWa359UjLFwbFnZbYLydvImozLDwRHuARwg1xFp2YWaFyGwDIR0iZCL4IuzIffxiqTNDRJakZy9GVcVu+uGOJAHONNKZawPuIlYKrfJ5WmG19Y4cpJTRPEo941gCNPP7RIJ+1f0uGpVs18+Eo1+cmCcs48Bqv6MMI5EuvRGPmjDR+DP2qMqQdxGTrz3QEz/kAIeCq8V9KyOiFQJzBDD+3pP7wpw8gu3ltE653ZmTwDGmWPfnmlJiNyrDVeHxxnREkuuLC069WzkCdsISifFEag7PmsQMFV0r6vcwF8RNXCUqHoGUx02Iuh8A97BUKkoGd3rjiQW5v5uwWp++SeM/QuaK9xkkP3JZvBWJlGy18VfsBnz4AgKhS+cjLeJaFLqN1zifxstL5gmLvCEFo2jOB1xRWc+pGq8ywCxjBzhj7rNFtjMQLRAHgqyk9clGky2KwX30tdjJ9MSCLM8kN19zKnRVA08eZYrhOpy5fRJBXq3/+k2/q1jS3cthN/gf11ED9P4wpoW2OU1XZ7ZrpC9wESVqOySzS1n0X1Sj3g+uAwlvnZEkDXITKqMbKtzKXNPg6+Jgvl0hg1e+hfcoNAt5VjOlZx/fUocPew/Zm/uqkIWoHn/pJzr9WVHu+w5TwSLm034YORg3DEdxpuc71aHh9Gp8pZbTZKI+QHbya90Nc3qKcFhwiah7uN3RbDNUkd1Kg=";
		}

		// Grid limit for trial or standard runs: 250000 points on a 32-bit JVM and 500000 on a
		// 64-bit one. A MaxGridSize= line read by loadSettings afterwards still overrides it.
		if (useTrialKey || (isStandard)) {
			if (System.getProperty("sun.arch.data.model").indexOf("64") == -1) {
				maxGridPoints = 250000;
			} else {
				maxGridPoints = 500000;
			}
		}

		classPath = getJarPath();

		File jarPFile = new File(classPath);

		// Without the jar the process exits with status 1 before any GUI is created.
		if (jarPFile.exists() == false) {
			System.out.println("jar-file does not match version " + classPath);
			System.exit(1);
		}

		textResources = new TextResources("GUIText.txt");

		// The XML header encoding comes from the text resources, so a language file can supply a
		// different charset than iso-8859-1.
		String charset = translate("iso-8859-1");

		xmlHeader = "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>";
		legendModel = new LegendPanel();

		restrictFeatures = true;

		// Windows identifies the machine by getMachineId. Other systems concatenate home
		// directory, user name, OS name and architecture.
		if (FeatureFlags.isWindows()) {
			userId = getMachineId();
		} else {
			userId = System.getProperty("user.home") + System.getProperty("user.name") + System.getProperty("os.name")
					+ System.getProperty("os.arch");
		}

		loadSettings();
		// The cap is recomputed after loadSettings. For example, 1073741824 available bytes /
		// 27648 = 38836, then / 4 = 9709 buffers.
		maxBuffers = (int) (getAvailableMemory() / bufferBytes) / 4;

		int initialBuffers = 10;

		allocatedBuffers = 0;

		// Ten buffers are preallocated without checking maxBuffers, and allocatedBuffers is reset
		// first so the count starts from these ten.
		for (int y = 0; y < initialBuffers; y++) {
			attributes.add(allocateFloatBuffer(bufferBytes));
			allocatedBuffers++;
		}

		// The empty first entries match the state resetAttributes restores.
		attributeNames.add("");
		syntheticAttributeNames.add("");

		String[] fontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		String[] families = fontFamilyNames;
		int length = families.length;

		for (int index = 0; index < length; index++) {
			String s = families[index];

			fontFamilies.add(s);
		}

		logoImage = JarImageLoader.loadImageAndWait(classPath, "images/3DDESIGN.GIF", new JFrame());

		DecimalFormatSymbols symbols = new DecimalFormatSymbols();

		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		// With fixed symbols and half-even rounding, 1234.5 formats as "1234.50" and 0.125 as
		// "0.12". The pattern has no grouping, so ',' never appears.
		numberFormat = new DecimalFormat("########0.00", symbols);
	}

	public static int getBufferCapacity() {
		return maxBuffers;
	}

	/**
	 * size is the total number of buffers needed. Only the shortfall over the current pool counts
	 * against the cap. With maxBuffers 100, allocatedBuffers 90 and a pool of 90, size 95 passes
	 * (5 + 90 <= 100) but size 120 fails (30 + 90 > 100). A size at or below the pool size always
	 * passes.
	 */
	public static boolean canAllocate(int size) {
		getBufferCapacity();

		int wanted = size - attributes.size();

		if ((wanted + allocatedBuffers) > maxBuffers) {
			System.out.println("Not enough direct buffer memory - max availabel: " + getBufferCapacity());
			System.out.println(" needed buffer : " + size + " allready available :" + attributes.size()
					+ "  total allocated : " + allocatedBuffers);

			return false;
		}

		return true;
	}

	/**
	 * All or nothing with respect to the cap: when wanted would exceed maxBuffers, nothing is
	 * allocated; otherwise every buffer is appended to the pool and counted.
	 */
	public static boolean allocateBuffers(int wanted) {
		if ((wanted + allocatedBuffers) > maxBuffers) {
			System.out.println("not enough buffer available " + wanted + " wanted "
					+ (maxBuffers - allocatedBuffers) + "  available");

			return false;
		}

		for (int y = 0; y < wanted; y++) {
			attributes.add(allocateFloatBuffer(bufferBytes));
			allocatedBuffers++;
		}

		return true;
	}

	/**
	 * Darkens each channel by 75 and clamps at 0, so (200, 100, 50) becomes (125, 25, 0); that
	 * colour is passed to RoundedBorder.
	 */
	public static AbstractBorder createBorder(Color buttonBg) {
		Color baseColor = buttonBg;
		int red = baseColor.getRed();
		int coeff = 75;

		red -= coeff;

		if (red < 0) {
			red = 0;
		}

		int green = baseColor.getGreen();

		green -= coeff;

		if (green < 0) {
			green = 0;
		}

		int blue = baseColor.getBlue();

		blue -= coeff;

		if (blue < 0) {
			blue = 0;
		}

		return new RoundedBorder(new Color(red, green, blue), 1, 9, 0);
	}

	/**
	 * Always true when restrictFeatures is off or isStandard is set. Otherwise voxel layers are
	 * always refused, and most other layer types are refused as soon as restrictedObjects holds
	 * any instance of the same type. The checks use instanceof, so an object matching several of
	 * these types is refused by the first one that finds a match.
	 */
	public static boolean isAllowed(ViewObject layer) {
		if (restrictFeatures == false) {
			return true;
		}

		if (isStandard) {
			return true;
		}

		if (layer instanceof VoxelViewObject) {
			return false;
		}

		if (layer instanceof ProfileView) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof ProfileView) {
					return false;
				}
			}
		}

		if (layer instanceof DrillLogMap) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof DrillLogMap) {
					return false;
				}
			}
		}

		if (layer instanceof BoxElement) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof BoxElement) {
					return false;
				}
			}
		}

		if (layer instanceof ContourGridView) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof ContourGridView) {
					return false;
				}
			}
		}

		if (layer instanceof HorizontalSliceLayer) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof HorizontalSliceLayer) {
					return false;
				}
			}
		}

		if (layer instanceof HorizontalSlice) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof HorizontalSlice) {
					return false;
				}
			}
		}

		if (layer instanceof RasterMap) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof RasterMap) {
					return false;
				}
			}
		}

		if (layer instanceof ElevationRaster) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof ElevationRaster) {
					return false;
				}
			}
		}

		if (layer instanceof TinViewObject3) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof TinViewObject3) {
					return false;
				}
			}
		}

		if (layer instanceof ShapeLayer) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof ShapeLayer) {
					return false;
				}
			}
		}

		if (layer instanceof TinViewObject) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof TinViewObject) {
					return false;
				}
			}
		}

		if (layer instanceof Geometry2D) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof Geometry2D) {
					return false;
				}
			}
		}

		// Unit layers are the exception: refusal only comes once three unit objects are counted
		// among restrictedObjects.
		if (layer instanceof UnitViewObject) {
			int count = 0;

			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof UnitViewObject) {
					count++;
				}

				if (count == 3) {
					return false;
				}
			}
		}

		if (layer instanceof VerticalSlice) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof VerticalSlice) {
					return false;
				}
			}
		}

		if (layer instanceof VoronoiViewObject) {
			for (int y = 0; y < restrictedObjects.size(); y++) {
				if (restrictedObjects.get(y) instanceof VoronoiViewObject) {
					return false;
				}
			}

			return true;
		}

		return true;
	}

	/**
	 * Asks the factory for size * 4 bytes so that the float view holds size floats.
	 */
	public static FloatBuffer allocateFloatBuffer(int size) {
		return DirectBufferFactory.allocate(size * 4).asFloatBuffer();
	}

	/**
	 * Each reference is written only when its path, trimmed, is longer than three characters.
	 * Every written path is appended to exportedPaths, which this method never clears, so repeated
	 * exports accumulate entries. With useUrlEncoding the element carries FileUtils.fileName of
	 * the path instead of the full path.
	 */
	public static void writeSettingsXml(PrintWriter writer) {
		if ((ModelBuilder.getProject() != null) && (ModelBuilder.getProject().getPath().trim().length() > 3)) {
			exportedPaths.add(ModelBuilder.getProject().getPath());

			if (useUrlEncoding) {
				writer.println("<GVS URL=\"file://" + FileUtils.fileName(ModelBuilder.getProject().getPath()) + "\" />");
			} else {
				writer.println("<GVS URL=\"file://" + ModelBuilder.getProject().getPath() + "\" />");
			}
		}

		if ((legendModel != null) && (legendModel.getLoadedFile() != null)
				&& (legendModel.getLoadedFile().trim().length() > 3)) {
			exportedPaths.add(legendModel.getLoadedFile());
			// The legend also adds its texture file names to exportedPaths.
			legendModel.addTextureNames(exportedPaths);

			if (useUrlEncoding) {
				writer.println("<LEGEND URL=\"file://" + FileUtils.fileName(legendModel.getLoadedFile()) + "\" />");
			} else {
				writer.println("<LEGEND URL=\"file://" + legendModel.getLoadedFile() + "\" />");
			}
		}

		if ((docModel != null) && (docModel.getLoadedPath() != null)
				&& (docModel.getLoadedPath().trim().length() > 3)) {
			exportedPaths.add(docModel.getLoadedPath());

			if (useUrlEncoding) {
				writer.println("<LEGENDNV URL=\"file://" + FileUtils.fileName(docModel.getLoadedPath()) + "\" />");
			} else {
				writer.println("<LEGENDNV URL=\"file://" + docModel.getLoadedPath() + "\" />");
			}
		}

		if ((blgFile != null) && (blgFile.trim().length() > 3)) {
			exportedPaths.add(blgFile);

			if (useUrlEncoding) {
				writer.println("<BLG_FILE URL=\"file://" + FileUtils.fileName(blgFile) + "\" />");
			} else {
				writer.println("<BLG_FILE URL=\"file://" + blgFile + "\" />");
			}
		}

		if ((plgUrl != null) && (plgUrl.trim().length() > 3)) {
			exportedPaths.add(plgUrl);

			if (useUrlEncoding) {
				writer.println("<PLG_FILE URL=\"file://" + FileUtils.fileName(plgUrl) + "\" />");
			} else {
				writer.println("<PLG_FILE URL=\"file://" + plgUrl + "\" />");
			}

			System.out.println("PLG_URL=" + plgUrl);
		}

		if (selectedObject != null) {
			writer.println("<DTM NAME=\"" + selectedObject.getName() + "\" />");
		}

		// Each sheet entry needs at least four space-separated tokens. For example, "North Sheet 1
		// 0 0 100 200" gives NAME="North Sheet 1", XLL=0, YLL=0, XUR=100 and YUR=200.
		if (mapSheets != null) {
			for (int y = 0; y < mapSheets.length; y++) {
				// the last four tokens are the corner coordinates, the rest is the sheet name
				String[] values = mapSheets[y].split(" ");
				String name = "";

				for (int x = 0; x < (values.length - 4); x++) {
					name = name + values[x] + " ";
				}

				name = name.trim();
				writer.println("<MAPSHEETS   NAME=\"" + name + "\""
						+ " XLL=\"" + values[values.length - 4] + "\"" + " YLL=\"" + values[values.length - 3]
						+ "\"" + " XUR=\"" + values[values.length - 2] + "\"" + " YUR=\""
						+ values[values.length - 1] + "\" />");
			}
		}

		writer.println("<MINIMUM_POINT_DISTANCE VALUE=\"" + Double.toString(getMinimumPointDistance()) + "\" />");
		writer.println("<MAXIMUM_LENSE_BOUNDARY_DISTANCE VALUE=\"" + Double.toString(getMaxLensBoundaryDistance())
				+ "\" />");
		writer.println("<MAXIMUM_Z_DISTANCE VALUE=\"" + Double.toString(getMaxZDistance()) + "\" />");
		writer.println("<MINIMUM_MODEL_DEPTH VALUE=\"" + Double.toString(getMinModelDepth()) + "\" />");
		writer.println("<MAXIMAL_MODEL_HEIGHT VALUE=\"" + Double.toString(getMaxModelHeight()) + "\" />");

		writer.println("<SELECTED_ATTRIBUTE NAME=\"" + selectedAttribute + "\" />");
		// The GraphicsSettings element stays open so the section view can write its own settings
		// nested inside before the closing tag; hardwareKey must be non-null here.
		writer.print("<GraphicsSettings SectionVerticalExaggeration=\""
				+ Float.toString(sectionExaggeration) + "\" ");
		writer.println("ThreeDVerticalExaggeration=\"" + Float.toString(threeDExaggeration) + "\"   >");
		hardwareKey.getSectionView().getSettings().writeXml(writer);
		writer.println("</GraphicsSettings>");
		writer.flush();
	}

	public static void setWorkingFile(File file) {
		workingFile = file;
	}

	public static void setSelectedObject(ViewObject selected) {
		selectedObject = selected;
	}

	public static void setMaxLensBoundaryDistance(double value) {
		maxLensBoundaryDistance = value;
	}

	public static void setMinModelDepth(double value) {
		minModelDepth = value;
	}

	public static void setMaxModelHeight(double value) {
		maxModelHeight = value;
	}

	public static void setMaxZDistance(double value) {
		maxZDistance = value;
	}

	public static void setMinimumPointDistance(double value) {
		minimumPointDistance = value;
	}

	/**
	 * Reads the ini file chosen like in saveSettings from getUserDataDir. A key only matches at
	 * the start of a line. Most values are taken after the last '=', so "FontName=a=b" yields "b".
	 * DefaultDirectory and UpdateUrl use fixed offsets and keep any later '='.
	 */
	public static void loadSettings() {
		try {
			String fileName = "";

			if (quality == 1) {
				fileName = "SubsurfaceViewer_MX.ini";
			}

			if (quality == 2) {
				fileName = "SubsurfaceViewer_XL.ini";
			}

			if (isStandard) {
				fileName = "SubsurfaceViewer.ini";
			}

			File file = new File(fileName);
			String filePath = getUserDataDir() + fileName;
			File licensePFile = new File(filePath);

			if (licensePFile.exists()) {
				LineNumberReader reader = new LineNumberReader(new FileReader(licensePFile));

				while (reader.ready()) {
					String line = reader.readLine();

					if (line.lastIndexOf("Language=") == 0) {
						languageId = Integer.parseInt(line.substring(9, line.length()).trim());
					}

					if (line.lastIndexOf("DefaultDirectory=") == 0) {
						defaultDirectory = line.substring(17, line.length()).trim();

						if (defaultDirectory == null) {
							defaultDirectory = "";
						}
					}

					if (line.lastIndexOf("backupInterval=") == 0) {
						backupInterval = Integer.parseInt(line
								.substring(line.lastIndexOf("=") + 1, line.length()).trim());
					}

					if (line.lastIndexOf("3DQuality=") == 0) {
						quality3D = Integer.parseInt(line.substring(line.lastIndexOf("=") + 1, line.length())
								.trim());
					}

					if (line.lastIndexOf("2DQuality=") == 0) {
						quality2D = Integer.parseInt(line.substring(line.lastIndexOf("=") + 1, line.length())
								.trim());
					}

					if (line.lastIndexOf("FontSize=") == 0) {
						fontSize = Integer.parseInt(line.substring(line.lastIndexOf("=") + 1, line.length())
								.trim());
					}

					if (line.lastIndexOf("FontName=") == 0) {
						fontName = line.substring(line.lastIndexOf("=") + 1, line.length()).trim();
					}

					// activeStereo=true also forces glCanvas on. A GLCanvas= line that comes later
					// in the file overrides it, and saveSettings writes GLCanvas after
					// activeStereo.
					if (line.lastIndexOf("activeStereo=") == 0) {
						if (line.substring(line.lastIndexOf("=") + 1, line.length()).trim()
								.compareToIgnoreCase("true") == 0) {
							activeStereo = true;
							glCanvas = true;
						} else {
							activeStereo = false;
						}
					}

					if (line.lastIndexOf("GLCanvas=") == 0) {
						if (line.substring(line.lastIndexOf("=") + 1, line.length()).trim()
								.compareToIgnoreCase("true") == 0) {
							glCanvas = true;
						} else {
							glCanvas = false;
						}
					}

					if (line.lastIndexOf("MaxGridSize=") == 0) {
						maxGridPoints = Integer.parseInt(line.substring(line.lastIndexOf("=") + 1, line.length())
								.trim());
					}

					if (line.lastIndexOf("invertMoveDirection=") == 0) {
						if (line.substring(line.lastIndexOf("=") + 1, line.length()).trim()
								.compareToIgnoreCase("true") == 0) {
							moveDirection = -1;
						} else {
							moveDirection = 1;
						}
					}

					// Any value other than "false" turns lookAndFeel on, including an empty one.
					if (line.lastIndexOf("LookAndFeel=") == 0) {
						if (line.substring(line.lastIndexOf("=") + 1, line.length()).trim()
								.compareToIgnoreCase("false") == 0) {
							lookAndFeel = false;
						} else {
							lookAndFeel = true;
						}
					}

					if (line.lastIndexOf("UpdateUrl=") == 0) {
						updateUrl = line.substring(10, line.length()).trim();
					}

					// The stored value is a packed RGB int; a parse failure only prints a stack
					// trace and reading continues with the next line.
					if (line.lastIndexOf("BackGroundColor3D=") == 0) {
						String value = line.substring(line.lastIndexOf("=") + 1, line.length()).trim();

						try {
							backgroundColor = new Color(Integer.parseInt(value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// A malformed number in any other key throws into the outer catch. Values read
				// before that line stay applied and the remaining lines are skipped silently.
				reader.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Overwrites the ini file with every key loadSettings reads, so a save followed by a load
	 * round-trips the values. A write failure shows a translated warning instead of throwing.
	 */
	public static void saveSettings() {
		String fileName = "";

		if (quality == 1) {
			fileName = "SubsurfaceViewer_MX.ini";
		}

		if (quality == 2) {
			fileName = "SubsurfaceViewer_XL.ini";
		}

		if (isStandard) {
			fileName = "SubsurfaceViewer.ini";
		}

		try {
			String filePath = getUserDataDir() + fileName;
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));

			writer.println("Language=" + languageId);
			writer.println("DefaultDirectory=" + defaultDirectory);
			writer.println("backupInterval=" + backupInterval);
			writer.println("3DQuality=" + quality3D);
			writer.println("2DQuality=" + quality2D);
			writer.println("activeStereo=" + activeStereo);
			writer.println("LookAndFeel=" + lookAndFeel);
			writer.println("FontSize=" + fontSize);
			writer.println("FontName=" + fontName);
			// getRGB includes the alpha byte, so black is written as -16777216; new Color(int) in
			// loadSettings ignores those top bits and reads it back as black.
			writer.println("BackGroundColor3D=" + backgroundColor.getRGB());
			writer.println("GLCanvas=" + glCanvas);
			writer.println("MaxGridSize=" + maxGridPoints);
			writer.println("invertMoveDirection=" + (moveDirection == -1));
			// UpdateUrl is only written when set, so an unset value stays null after the next
			// load.
			if (updateUrl != null) {
				writer.println("UpdateUrl=" + updateUrl);
			}
			writer.close();
		} catch (Exception e) {
			showInfo(
					translate("Programmeinstellungen koennen nicht in Datei gespeichert werden"),
					translate("Warnung"));
		}
	}
}
