package geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import app.core.AppSettings;
import app.resources.JarImageLoader;

/**
 * Loads a tab separated legend file whose entries map a name and a value range
 * to a color, a label and a texture.
 */

public class LegendView extends Component {
	/** current label */
	String currentLabel = null;

	/** Graphics for the texturepaint  */
	Graphics2D graphics;

	/** texture - related */
	BufferedImage bufferedImage;

	/** current line of the legend file */
	String line;

	/** color space of the legend file ("CMYK" or RGB) */
	String colorSpace = "RGBA";

	/** default color */
	Color defaultColor = new Color(228, 228, 228);

	/** the default texture for tab unknown types */
	TexturePaint texturePaint;

	/** separator for legend values  */
	final String separator = "\t";

	/** name of the item color / label */
	String currentName = null;

	/** reader for the legend file */
	LineNumberReader reader;

	/** source image for texturedraw*/
	Image sourceImage;

	/** texture file */
	String textureFile;

	/** texture - related */
	int imageWidth;

	/** texture - related */
	int imageHeight;

	/** vector for legend entries */
	Vector entries;

	/** current line number of the legend file */
	int lineNumber = -1;

	/** current LegendEntry - object */
	LegendEntry currentEntry = null;

	/** image loading */
	MediaTracker tracker;

	/** current color */
	Color currentColor = null;

	/** red tok */
	Integer red;

	/** green tok */
	Integer green;

	/** blue tok */
	Integer blue;

	/** alpha value in range 0...255 */
	Integer alpha;

	/** the bounds of the texturefile - used
	 *  for texturedraw
	 */
	Rectangle2D.Float bounds;

	/** Map of texture files and texturePaints */
	static Hashtable textureCache;

	/** TexturePaint of an icon */
	TexturePaint loadedTexture = null;

	/** tokenizer for the current line */
	StringTokenizer tokenizer;

	/** legend file */
	ZipFile zipFile = null;

	/**legend path */
	String loadedPath = null;

	/**
	 * create new legend view *
	 */
	public LegendView() {
		line = null;
		//container for legend entries
		entries = new Vector();
		//texture cache container
		textureCache = new Hashtable();

		//load the default texture
		sourceImage = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DEFAULTTEXTURE.GIF", this);
		tracker = new MediaTracker(this);
		tracker.addImage(sourceImage, 1);
		try {
			tracker.waitForAll();
		} catch (Exception error) {
			System.out.println("Fehler beim lesen des Bildes");
		}
		//texture - related stuff
		imageWidth = sourceImage.getWidth(this);
		imageHeight = sourceImage.getHeight(this);
		//graphics stuff
		bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
		graphics = bufferedImage.createGraphics();
		graphics.setBackground(Color.white);
		graphics.clearRect(0, 0, imageWidth, imageHeight);
		graphics.drawImage(sourceImage, 0, 0, null);
		//set bounds
		bounds = new Rectangle2D.Float(0, 0, imageWidth, imageHeight);
		//create representative texturePaint ( Area fill )
		texturePaint = new TexturePaint(bufferedImage, new Rectangle(0, 0, imageWidth, imageHeight));
		//store texturePaint for the legend
		textureCache.put("DEFAULTTEXTURE.GIF", texturePaint);
		//create empty legend entry
		currentEntry = new LegendEntry(this, "NN", "Unknown", Color.gray, "DEFAULTTEXTURE.GIF", "0", "1");
		entries.add(currentEntry);

	}

	/**
	 * Get the loaded file
	 *
	 * @param Void void
	 * @return String loadedPath
	 */
	public String getLoadedPath() {
		return loadedPath;
	}

	/**
	 * Get the color for identifier with the corresponding minimum value
	 *
	 * @param String name of the item
	 * @param float value to look up
	 * @return Color value
	 */
	public Color colorFor(String name, float minVal) {
		//store the original value for the default color
		Color color = defaultColor;
		//boundary case
		if (name == null) {
			// The result is the default color when the name is null or no range matches.
			return color;
		}

		//go through all legend entries and check for name an entry
		for (int i = 0; i < entries.size(); i++) {
			LegendEntry e = (LegendEntry) entries.get(i);
			//check if the name is the same
			if ((name.compareToIgnoreCase(e.getName()) == 0) && (minVal >= e.getMin()) && minVal < e.max) {
				color = e.getColor();
				break;
			}
		}
		//go out
		return color;
	}

	/**
	 * Load and process legend
	 *
	 * @param String path
	 * @return void
	 */
	public void loadLegend(String path) {
		//set the colorspace to the default value
		colorSpace = "RBGA";
		//reset index
		lineNumber = 0;
		//remove all entries
		entries.removeAllElements();
		// Every load starts over with the placeholder entry "NN", so the previous legend's entries
		// are discarded.
		currentEntry = new LegendEntry(this, "NN", "Unknown", Color.gray, "DEFAULTTEXTURE.GIF", "0", "1");
		entries.add(currentEntry);

		//load
		try {
			//load the legend from the ZIP file
			if (AppSettings.demoMode == true) {
				//get a handle to the zip file
				zipFile = new ZipFile(new File(AppSettings.extraArgs));
				//get the zip entry
				ZipEntry entry = zipFile.getEntry(path);
				//get the inputStream
				InputStream inputStream = zipFile.getInputStream(entry);
				//get a handle to the fileReader
				reader = new LineNumberReader(new InputStreamReader(inputStream));
			} else {
				//get a handle to the fileReader
				reader = new LineNumberReader(new FileReader(path));
			}
			//read next Line
			while (reader.ready()) {
				// The file is read until ready() reports no buffered input. A null line can still
				// appear and is skipped below.
				line = reader.readLine();
				lineNumber++;
				//first line: check colorspace
				if (lineNumber == 1 && line != null && line.trim().length() > 0) {
					tokenizer = new StringTokenizer(line, "\t");
					// A ColorSpace header is honoured only on the first line. When it is there,
					// the second line is read here and parsed in the same pass.
					if (tokenizer.nextToken().trim().compareToIgnoreCase("ColorSpace") == 0) {
						colorSpace = tokenizer.nextToken().trim();
						//set new line
						line = reader.readLine();
					}
				}
				if (line != null && line.trim().length() > 0) {
					tokenizer = new StringTokenizer(line, "\t");
					// Name, label, min and max are required. A line with fewer tab-separated
					// fields throws NoSuchElementException, which is not caught and aborts the
					// load.
					currentName = tokenizer.nextToken().trim();
					currentLabel = tokenizer.nextToken();
					//minimum value
					String krigingWert = tokenizer.nextToken();
					//maximum value
					String krigingWertMax = tokenizer.nextToken();

					//get numbers
					try {
						try {
							red = new Integer(tokenizer.nextToken().trim());
						} catch (Exception error) {
							red = new Integer(170);
						}
						//green
						try {
							green = new Integer(tokenizer.nextToken().trim());
						} catch (Exception error) {
							green = new Integer(170);
						}
						//blue
						try {
							blue = new Integer(tokenizer.nextToken().trim());
						} catch (Exception error) {
							blue = new Integer(170);
						}
						//alpha
						try {
							alpha = new Integer(tokenizer.nextToken().trim());
						} catch (Exception error) {
							alpha = new Integer(0xFF);
						}
						//CMYK ?
						if (colorSpace.compareToIgnoreCase("CMYK") == 0) {
							//construct new color
							float[] rgb = ColorConverter.cmykToRgb(red.intValue(), green.intValue(), blue.intValue(), alpha.intValue());
							currentColor = new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
						} else {
							// Unlike LegendPanel, this path neither clamps the values nor uses
							// alpha. A component outside 0..255 throws IllegalArgumentException,
							// which is not caught.
							currentColor = new Color(red.intValue(), green.intValue(), blue.intValue());
						}
					} catch (NumberFormatException error) {
						currentColor = defaultColor;
						// The extra increment shifts the reported line number and all later counts
						// by one.
						lineNumber++;
						System.out.println("Fehler in Legendendatei in Zeile: " + lineNumber + "  " + error);
					}
					//get texture file
					if (tokenizer.hasMoreTokens()) {
						textureFile = tokenizer.nextToken().trim();
					} else {
						textureFile = "DEFAULTTEXTURE.GIF";
					}

					//texture exists check
					if (!(new File(textureFile)).exists()) {
						// A texture path that does not exist on disk is replaced by the default
						// texture, which the constructor has already cached.
						textureFile = "DEFAULTTEXTURE.GIF";
					}

					//create new one
					if (textureCache.get(textureFile) == null) {
						//get the simple image
						sourceImage = this.getToolkit().getImage(textureFile);
						//prepare tracker
						tracker = new MediaTracker(this);
						tracker.addImage(sourceImage, 1);
						try {
							tracker.waitForAll();
						} catch (Exception error) {
							System.out.println("Fehler beim lesen des Bildes");
						}

						//texture - related stuff
						imageWidth = sourceImage.getWidth(this);
						imageHeight = sourceImage.getHeight(this);
						bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
						graphics = bufferedImage.createGraphics();
						graphics.setBackground(Color.white);
						graphics.clearRect(0, 0, imageWidth, imageHeight);
						graphics.drawImage(sourceImage, 0, 0, null);
						//set bounds
						bounds = new Rectangle2D.Float(0, 0, imageWidth, imageHeight);
						//create representative texturePaint ( Area fill )
						loadedTexture = new TexturePaint(bufferedImage, new Rectangle(0, 0, imageWidth, imageHeight));
						//store texturePaint for the legend
						textureCache.put(textureFile, loadedTexture);
					}

					//construct the item
					currentEntry = new LegendEntry(this, this.currentName, currentLabel, currentColor, textureFile, krigingWert, krigingWertMax);
					//check for rangeBoundaries
					if (entries.size() > 0) {
						// A new entry replaces an earlier one with the same name (ignoring case)
						// and the same minimum. Only the first match is removed, and the new entry
						// goes to the end of the list.
						for (int i = 0; i < entries.size(); i++) {
							LegendEntry oldEntry = (LegendEntry) entries.get(i);
							//entry with given name exists AND min = min
							if ((oldEntry.name.compareToIgnoreCase(this.currentName) == 0) && (oldEntry.min == Float.parseFloat(krigingWert))) {
								//remove it
								entries.removeElementAt(i);
								//break
								break;
							}
						}
					}
					//add the new activation range
					entries.add(currentEntry);
				}
			}
			//close the reader
			reader.close();
			//store path
			loadedPath = path;
		} catch (FileNotFoundException e) {
			System.out.println("Legendenfile nicht vorhanden");
		} catch (IOException e) {
			System.out.println("Fehler beim Lesen des Legendenfils in Zeile " + lineNumber);
		}
	}
}
