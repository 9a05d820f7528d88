package geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import app.core.AppSettings;
import app.gl.TextureLoader;
import app.resources.JarImageLoader;

/**
 * Loads a tab separated legend file and maps identifiers to colors, labels and textures.
 * Files with the extension "paleg" are additionally used as a color palette for numeric identifiers.
 */
public class LegendPanel extends Component {
	/** current label */
	String currentLabel = null;

	/** Graphics for the texturepaint  */
	Graphics2D graphics;

	/** texture - related */
	BufferedImage bufferedImage;

	/** current line of the legend file */
	String line;

	/** color space of the legend file ("CMYK" or RGB based) */
	String colorSpace = "RGBA";

	/** separator for legend values  */
	final String separator = "\t";

	/** name of the item color / label */
	String currentName = null;

	/** reader for the legend file */
	LineNumberReader reader;

	/** source image for texturedraw*/
	Image sourceImage;

	/** loaded path */
	private String path = "";

	/** texture file */
	String textureFile;

	/** texture - related */
	int imageWidth;

	/** texture - related */
	int imageHeight;

	/** container for items[color/label] */
	Hashtable items;

	/** current line number of the legend file */
	int lineNumber = -1;

	/** current LegendItem - object */
	LegendItem currentItem = null;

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

	/** the items as a vector */
	private Vector itemList = new Vector();

	/** Item identifier */
	String name = "NN";

	/** flag for palette mode */
	private boolean paletteMode = false;

	/** vector for gradient elements */
	private Vector gradientItems;

	/** cached interpolator */
	private ColorMap interpolator;

	/** Map of texture files and texturePaints */
	public Hashtable textures;

	/** TexturePaint of an icon */
	TexturePaint texturePaint = null;

	/** tokenizer for the current line */
	Tokenizer lineParser;

	/** the currently loaded file name / path */
	String loadedFile = null;

	/** legend file */
	ZipFile zipFile = null;

	/** vector of textureNames */
	Vector textureNames = new Vector();

	/**
	 * create new legend panel *
	 */
	public LegendPanel() {
		//the line to read
		line = null;
		//container for legend items
		items = new Hashtable();
		//texture containe
		textures = new Hashtable();
		//create and store current LegendItem
		currentItem = new LegendItem("NN", "Unknown", Color.gray, "DEFAULTTEXTURE.GIF");
		// The fallback item gets index 10000 so it sorts after any item read from a file, whose
		// indices start at 0.
		currentItem.setIndex(10000);
		items.put("NN", currentItem);

	}

	/**
	 * Get the color for the given identifier
	 *
	 * @return Color color
	 * @param String identifier
	 */
	public Color colorFor(String identifier) {
		// In palette mode a numeric identifier is interpolated from the palette stops. A
		// non-numeric one falls through to the plain table lookup.
		if (paletteMode == true && interpolator != null) {
			try {
				double identifier2 = Double.parseDouble(identifier);
				return interpolator.colorForValue(identifier2);
			} catch (NumberFormatException ne) {
				//nothing to do;
			}
		}

		// An unknown identifier, or an item without a color, yields gray, never null.
		Object entry= null;
		Color color = null;
		Color defaultColor = Color.GRAY;
		//get the entry for th
		entry= items.get(identifier);
		//convert the object
		if (entry != null) {
			LegendItem item= (LegendItem) entry;
			color = item.getColor();

		}

		//check if we have defined a default
		if (color != null) return color; else
			return defaultColor;
	}

	/**
	 * Get the themes available
	 *
	 * @return Hashtable table
	 * @param void
	 */
	public Hashtable getItems() {
		return items;
	}

	/**
	 * Get the list of items available as vector
	 *
	 * @return Vector vector
	 * @param void
	 */
	public Vector getItemList() {
		return itemList;
	}

	/**
	 * Add texture names to the passed vector
	 *
	 * @return void
	 * @param Vector vector
	 */
	public void addTextureNames(Vector vector) {
		//ask if we have some TextureNames
		if (textureNames.size() > 0) {
			//add the elements to the vector
			for (int i = 0; i < textureNames.size(); i++) {
				vector.add(textureNames.get(i));
			}
		}
	}

	/**
	 * Get the label for the identifier
	 *
	 * @return String label
	 * @param String identifier
	 */
	public String getLabel(String identifier) {
		Object entry= null;
		// An unknown identifier yields an empty label, never null.
		String label = "";
		//get the entry for th
		entry= items.get(identifier);
		//convert the object
		if (entry != null) {
			LegendItem item= (LegendItem) entry;
			label = item.getLabel();
		}
		//return the value
		return label;
	}

	/**
	 * Get the legend name
	 *
	 * @return String name of the legend
	 * @param Void
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Get the path of the legend file
	 *
	 * @return String path of the legend
	 * @param Void
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Get the TexturePaint for a specific identifier
	 *
	 * @return TexturePaint texturePaint
	 * @param String identifier
	 */
	public TexturePaint getTexturePaint(String identifier) {
		Object entry= null;
		// Null is returned both for an unknown identifier and for an item without a texture. A
		// texture whose file was never loaded also gives null, because the lookup misses.
		TexturePaint texturePaint = null;
		//get the entry for th
		entry= items.get(identifier);
		//convert the object
		if (entry != null) {
			LegendItem item= (LegendItem) entry;
			texturePaint = item.getTexturePaint(textures);
		} else return null;
		//return texturePaint of the item
		return texturePaint;
	}

	/**
	 * Get the map of texture files and texturePaints
	 *
	 * @return Hashtable textures
	 * @param Void
	 */
	public Hashtable getTextures() {
		return textures;
	}

	/**
	 * get the loaded file
	 *
	 * @return String loadedFile
	 * @param Void
	 */
	public String getLoadedFile() {
		return loadedFile;
	}

	/**
	 * Create and load legend
	 *
	 * @return void
	 * @param String path
	 */
	public void loadLegend(String path) {
		//null the colorspace value
		colorSpace = "RBGA";
		//set loading to zero
		lineNumber = 0;
		//store name of legend * path
		this.path = path;
		// Every call overwrites name and path, even if loading later fails.
		this.name = FileUtils.fileName(this.path);

		//determine if its a paletteFile
		int index = 0;
		String ext = FileUtils.getExtension(this.path);

		// Palette mode is only ever switched on here. A later load of a non-palette file on the
		// same instance stays in palette mode and keeps the old interpolator until a new palette
		// file replaces it.
		if (ext.compareToIgnoreCase("paleg") == 0) {
			gradientItems = new Vector();
			paletteMode = true;
		}

		//load
		try {

			//load the legend from the ZIP file
			if (AppSettings.demoMode == true) {
				//get a handle to the zip file
				zipFile = new ZipFile(new File(AppSettings.extraArgs));
				//get the zip entry
				ZipEntry entry = zipFile.getEntry(path);
				// If the entry is missing, the method returns early: loadedFile is not updated and
				// the zip file stays open.
				System.out.println(path);
				if (entry == null) {
					return;
				}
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
				line = reader.readLine();
				//count line
				lineNumber++;
				// Lines are split on tabs only. The first field is the identifier, the second the
				// label, then red, green, blue, alpha and the texture path.
				if (line != null) {
					lineParser = new Tokenizer(line);
					//set the delimeter for the tokenizer
					lineParser.setDelimiter(separator);

					if (lineParser.hasMoreTokens()) {
						// A blank line gives an empty name and no label token, so it produces no
						// item.
						currentName = lineParser.nextToken().trim();
					} else {
						currentName = "";
					}

					//color space token ?
					if (currentName.compareToIgnoreCase("ColorSpace") == 0) {
						//retrieve the colorspace
						if (lineParser.hasMoreTokens()) {
							// A ColorSpace line can appear anywhere. It affects only the lines
							// read after it.
							colorSpace = lineParser.nextToken().trim();
						}
						//print color
						System.out.println("Color space =" + colorSpace);
						//go out
						continue;
					}
					//do we hav a label
					if (lineParser.hasMoreTokens()) {
						currentLabel = lineParser.nextToken();
						//get color parameters
						try {
							//red
							try {
								// A missing or non-numeric color field falls back to 170. This
								// gives a mid gray when all three color fields are absent. A
								// missing alpha defaults to 255, fully opaque.
								red = new Integer(lineParser.nextToken().trim());
							} catch (Exception e) {
								red = new Integer(170);
							}
							//green
							try {
								green = new Integer(lineParser.nextToken().trim());
							} catch (Exception e) {
								green = new Integer(170);
							}
							//blue
							try {
								blue = new Integer(lineParser.nextToken().trim());

							} catch (Exception e) {
								blue = new Integer(170);
							}
							//alpha
							try {
								alpha = new Integer(lineParser.nextToken().trim());
							} catch (Exception e) {
								alpha = new Integer(0xFF);
							}
							//CMYK ?
							if (colorSpace.compareToIgnoreCase("CMYK") == 0) {
								//construct new color
								float[] rgb = ColorConverter.cmykToRgb(red.intValue(), green.intValue(), blue.intValue(), alpha.intValue());
								// In CMYK mode the four numbers are C, M, Y and K. Alpha is not
								// applied and the converted floats are truncated to int.
								currentColor = new Color((int) rgb[0], (int) rgb[1], (int) rgb[2]);
							} else {
								// In RGB mode each component is clamped to 0..255, so for example
								// 300 becomes 255 and -5 becomes 0. This keeps the Color
								// constructor from throwing.
								int r = red.intValue(), g = green.intValue(), b = blue.intValue(), a = alpha.intValue();
								if (r < 0) r = 0;
								if (r > 255) r = 255;
								if (g < 0) g = 0;
								if (g > 255) g = 255;
								if (b < 0) b = 0;
								if (b > 255) b = 255;
								if (a < 0) a = 0;
								if (a > 255) a = 255;
								currentColor = new Color(r, g, b, a);
							}
						} catch (NumberFormatException e) {
							currentColor = new Color(192, 192, 192);
							// This extra increment makes the reported line number, and every later
							// count, one higher than the real line.
							lineNumber++;
							System.out.println("Fehler in Legendendatei in Zeile: " + lineNumber + "  " + e);
						}
						//get texture file
						if (lineParser.hasMoreTokens()) {
							textureFile = lineParser.nextToken().trim();
							//set the texture file accordingly
							textureFile = FileUtils.resolvePath(textureFile);

						} else {
							textureFile = null;
						}
						//check if we have a texturefile
						if (textureFile != null) {

							// Names are recorded even when the texture is already loaded, so
							// addTextureNames can return duplicates.
							textureNames.add(textureFile);
							//do we have the texture already ?
							if (textures.get(textureFile) != null) {
								// A texture file shared by several identifiers is decoded once.
								// Later identifiers are only aliased to it in the texture loader.
								TextureLoader.setAlias(currentName, textureFile);
							} else {

								if (AppSettings.demoMode == true) {
									//load the texture from the ZIP file
									sourceImage = JarImageLoader.loadImageAndWait(AppSettings.extraArgs, textureFile, AppSettings.hardwareKey);
								} else {
									//get the simple image
									sourceImage = getToolkit().getImage(textureFile);
									//prepare tracker
									tracker = new MediaTracker(this);
									// The load waits for the image so that its width and height
									// are known before the buffer is created. If loading fails,
									// the size is -1 and the texture is skipped.
									tracker.addImage(sourceImage, 1);
									try {
										tracker.waitForAll();
									} catch (Exception error) {
										System.out.println("Fehler beim lesen des Bildes");
									}
								}
								//texture - related stuff
								imageWidth = (sourceImage == null) ? -1 : sourceImage.getWidth(this);
								imageHeight = (sourceImage == null) ? -1 : sourceImage.getHeight(this);
								if (imageWidth <= 0 || imageHeight <= 0) {
									System.out.println("Fehler beim lesen des Bildes");
								} else {
									// The image is copied onto a white RGB buffer, so transparent
									// pixels show as white in the texture.
									bufferedImage = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
									graphics = bufferedImage.createGraphics();
									graphics.setBackground(Color.white);
									graphics.clearRect(0, 0, imageWidth, imageHeight);
									graphics.drawImage(sourceImage, 0, 0, null);
									//create representative texturePaint ( Area fill )
									texturePaint = new TexturePaint(bufferedImage, new Rectangle(0, 0, imageWidth, imageHeight));
									//store texturePaint for the legend
									textures.put(textureFile, texturePaint);
									//register the texture with the texture loader
									TextureLoader.addImage(currentName, textureFile, bufferedImage);
								}
							}
						}

						//construct the item
						currentItem = new LegendItem(currentName, currentLabel, currentColor, textureFile);
						//palette mode ?
						if (paletteMode == true) gradientItems.add(currentItem);
						//add item to items and update itemList from items table
						//only if the index is null , if we have already items with the
						//same name, conserve the index = > order
						if (items.get(currentName) == null) {
							// The first occurrence of a name fixes its index and its place in
							// itemList. A later line with the same name replaces the map entry but
							// keeps that index, while itemList still holds the first item.
							currentItem.setIndex(index);
							index++;
							itemList.add(currentItem);
							items.put(currentName, currentItem);
						} else {
							//get the stored legend item
							LegendItem stored = (LegendItem) items.get(currentName);
							int savedIndex = stored.getIndex();
							currentItem.setIndex(savedIndex);
							//remove the entry
							items.remove(currentName);
							//now save the new one
							items.put(currentName, currentItem);
						}
					}
				}
			}
			//palette mode ?
			if (paletteMode == true) {
				//filter non value-items
				Vector doubleItems = new Vector();
				// Only items whose name parses as a number become palette stops. Their position is
				// that number and they keep file order. For example, lines "0" blue and "100" red
				// make 50 interpolate between the two.
				for (int i = 0; i < gradientItems.size(); i++) {
					LegendItem item = (LegendItem) gradientItems.get(i);
					try {
						Double.parseDouble(item.getName());
						doubleItems.add(item);
					} catch (NumberFormatException nu) {
						//nothing to do;
					}
				}
				double[] position = new double[doubleItems.size()];
				Color[] palColors = new Color[doubleItems.size()];
				for (int i = 0; i < doubleItems.size(); i++) {
					LegendItem item = (LegendItem) doubleItems.get(i);
					position[i] = Double.parseDouble(item.getName());
					palColors[i] = item.getColor();
				}
				interpolator = new ColorMap(position, palColors);
			}
			//close the reader
			reader.close();
			//close the zipfile
			if (zipFile != null) zipFile.close();
			//store the loaded file
			loadedFile = path;
		} catch (FileNotFoundException e) {
			System.out.println("No legend file");
		} catch (IOException e) {
			System.out.println("error reading legend line " + lineNumber);
		}
	}
}
