/*
 * Loads a saved geological project, either a plain XML file or an XML entry inside a zip archive,
 * by streaming it through a SAX parser whose callbacks are the methods of ProjectLoader itself.
 * startElement opens a holder object for each named model element and registers it under its name,
 * characters collects element text, and endElement parses that text into coordinates, triangles or
 * indices and hands the result to the open holder. Once the constructor returns, the get and
 * create methods turn the collected holders into view objects in document order. Optional side
 * files record the coordinates read from borehole, point and polygon text, or supply replacements
 * for them in the same order.
 */
package app.terrain;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.vecmath.Point3d;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.core.GridLayout;
import app.core.LogLayout;
import app.core.UnitCalculationSettings;
import app.contour.ContourLayer;
import app.contour.Handler;
import app.contour.RasterGrid;
import app.dialogs.DisplaySettingsDialog;
import app.dialogs.DrillPointSettingsDialog;
import app.dialogs.MapCardDialog;
import app.dialogs.SectionDialog2;
import app.dialogs.TinLayoutDialog;
import app.dialogs.VoronoiDialog;
import app.alvelia.BoreholeProfile;
import app.alvelia.LogColumn;
import app.resources.ImageScaler;
import app.resources.JarImageLoader;
import app.ui.MainFrame;
import geometry.Bounds2D;
import geometry.Decryptor;
import geometry.FileUtils;
import geometry.NamedVector;
import geometry.Range;
import geometry.SamplePoint;
import geometry.Tokenizer;
import geometry.Transform3D;
import geometry.ValuePoint;
import geometry.WorldInfo;
import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.DrillLogMap;
import app.profile.Geometry2D;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.ShapeLayer;
import app.profile.SurfaceComputer;
import app.profile.TinViewObject;
import app.profile.TinViewObject3;
import app.profile.UnitViewObject;
import app.profile.VoronoiViewObject;
import app.profile.ViewObjectSettings;
import voxel.VoxelViewObject;

/**
 * SAX handler that keeps its parse state in fields. Each current* field points at the holder of
 * the element that is open now, and endElement clears it when that element closes, so child
 * elements add to the open object of their kind.
 */
public class ProjectLoader extends DefaultHandler {
	/**
	 * One entry per ChemicalPosition element. Each entry is a Vector whose first item is the
	 * [Name, X, Y, Z] attribute list; further items are [Name, FROM, TO, VALUE] lists from nested
	 * NumericalValue elements.
	 */
	private Vector chemicalPositions = new Vector();
	/**
	 * Every borehole sample read from BOHRKOORDINATEN text, whether or not it also belongs to a
	 * profile or a drill log.
	 */
	private Vector boreholePoints = new Vector();
	private Vector currentChemicalPosition = null;
	/**
	 * Each model kind is kept twice: a names Vector in document order, which the get methods walk,
	 * and a Hashtable from name to holder. A repeated name appears twice in the Vector but maps to
	 * the last holder put.
	 */
	private Hashtable profiles = new Hashtable();
	private Vector drillLogNames = new Vector();
	private Hashtable drillLogs = new Hashtable();
	private Decryptor decryptor = null;
	private Vector geometryNames = new Vector();
	private Vector numericalValueNames = new Vector();
	private Hashtable geometries = new Hashtable();
	private Hashtable voxels = new Hashtable();
	private Vector geometry2DNames = new Vector();
	private Hashtable geometry2Ds = new Hashtable();
	/**
	 * Text of the element being read. startElement replaces it for every element, so at endElement
	 * it holds only the text that followed the last opening tag.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	private Vector gridNames = new Vector();
	private Hashtable grids = new Hashtable();
	private Vector limitValues = new Vector();
	private Vector horizontalSliceNames = new Vector();
	private Hashtable horizontalSlices = new Hashtable();
	private Vector imageMapNames = new Vector();

	private Hashtable imageMaps = new Hashtable();
	/**
	 * Becomes true when a parse attempt ends, including after invalid XML or an unreadable plain
	 * file. It is false when the zip archive itself could not be opened; loadSucceeded is the flag
	 * that tells success.
	 */
	public boolean parsedOk = false;
	/**
	 * LINE elements append their NamedVector here. Profiles, faults and folds, units and
	 * GEOMETRY2D elements each start a new Vector, so LINE must sit inside one of them.
	 */
	private Vector currentLines = null;

	private NamedVector currentLine = null;
	private String currentName;
	private Vector object3Ds = new Vector();

	/**
	 * Optional fourth INDEXLIST column, one label per triangle. It is allocated on the first
	 * labelled row and cleared when a TINOBJECT ends.
	 */
	private int[] indexLabels = null;
	/**
	 * POLYGON results for the open unit, TINOBJECT or GEOMETRY2D.
	 */
	private Vector currentPolygons = null;
	private Vector currentPolygon = null;
	private Vector profileNames = new Vector();

	private String sectionExaggeration = "1";
	private Hashtable shapeFiles = new Hashtable();
	private Vector shapeNames = new Vector();
	private Vector textLines = new Vector();
	private Site currentProfile;
	private Group currentDrillLog;
	private Model currentGeometry;
	private Handler currentPointTrace = null;
	private Table currentGeometry2D = null;
	private Attribute currentGrid;
	private Item currentGridView;
	private Measure currentHorizontalSlice;
	private Legend currentImageMap;
	/**
	 * Three vertex indices per triangle from INDEXLIST, resolved against tinPoints when TIN
	 * closes.
	 */
	private int[] tinIndices = null;
	/**
	 * Vertices from the last POINTS element; a Voronoi diagram also uses them as its seed points.
	 */
	private Point3d[] tinPoints = null;
	private ValuePoint[] numericalPoints = null;
	private ReportEntry currentShape = null;
	private ParameterInfo currentNumericalValue = null;
	private String lineName;
	private PlotStyle currentTin;
	/**
	 * Triangle corners built at the end of TIN, three Point3d per triangle. Whichever BASE, TOP,
	 * TINFORSECTIONS or owning object closes next takes the array and clears it.
	 */
	private Point3d[] tinTriangles = null;
	/**
	 * Triangles moved aside by TINFORSECTIONS; a fault or fold stores them as its extra points.
	 */
	private Point3d[] sectionTriangles = null;
	private RouteData currentUnit;
	private TileRef currentVerticalSlice;
	private ValueList currentVoronoi;
	private MetaInfo currentVoxel;

	private String threeDExaggeration = "1";
	private Vector tinNames = new Vector();
	private Hashtable tins = new Hashtable();
	private Hashtable numericalValues = new Hashtable();
	/**
	 * Reused for BOHRKOORDINATEN, POINTS4D and VertexTrace lines by giving it new text for each
	 * line.
	 */
	private Tokenizer tokenizer = new Tokenizer("null");
	private Vector unitNames = new Vector();
	private Hashtable units = new Hashtable();
	private Vector verticalSliceNames = new Vector();
	private Hashtable verticalSlices = new Hashtable();
	private Vector extraNames = new Vector();
	private Vector voronoiNames = new Vector();
	private Hashtable voronoiDiagrams = new Hashtable();
	private Vector voxelNames = new Vector();
	/**
	 * Cleared for an unknown file extension or a failed parse; read by isSuccess.
	 */
	private boolean loadSucceeded = true;

	/**
	 * Layouts being filled while their element is open. On close they move to the finished* field
	 * that the getters return, so only the last layout of each kind in the document survives.
	 */
	private CrossSectionLayout crossSectionLayout = null;
	private CrossSectionLayout finishedCrossSectionLayout = null;
	private LogLayout currentLogLayout = null;
	private LogLayout currentSingleLogLayout = null;
	private LogLayout currentSyntheticLogLayout = null;
	private LogLayout finishedSingleLogLayout = null;
	private LogLayout finishedSyntheticLogLayout = null;
	private Vector mapSheets = new Vector();

	/**
	 * Open only while AppSettings.useCache is set. It receives one labelled line per coordinate
	 * read.
	 */
	private PrintWriter debugWriter = null;
	/**
	 * Open only when useDebugOutput is set and the .utm file exists. One line is consumed per
	 * coordinate, in the same order as the debugWriter lines, so the file must list the points in
	 * document order.
	 */
	private LineNumberReader transformReader = null;
	/**
	 * Shared result of parseCoordinateLine, read right after each call.
	 */
	private Point2D.Double transformPoint = new Point2D.Double();

	/**
	 * Chooses the reader from the file extension, compared without case, and parses during
	 * construction, so the getters can be used as soon as the object exists. gxml, gsipr and svps
	 * are read as plain XML and SVP and JAR as zip archives; any other extension only sets
	 * loadSucceeded to false. An invalid plain XML file makes parseFile throw, and that exception
	 * leaves this constructor.
	 */
	public ProjectLoader(String filePath) throws IOException {
		ZipEntry zipEntry = null;
		String gxmlPath = "";
		String entryName = "TheModel.gsipr";
		profileNames.removeAllElements();
		unitNames.removeAllElements();
		verticalSliceNames.removeAllElements();

		// The .gkh file receives the read coordinates, a .utm file supplies replacement coordinates
		if (AppSettings.useCache) {
			gxmlPath = FileUtils.baseNameLower(filePath) + ".gkh";
			this.debugWriter = new PrintWriter(new BufferedWriter(
					new FileWriter(gxmlPath)));
		}
		if (AppSettings.useDebugOutput) {
			gxmlPath = FileUtils.baseNameLower(filePath) + ".utm";
			// Without the .utm file the coordinates stay as read; only a message is printed.
			if (new File(gxmlPath).exists()) {
				this.transformReader = new LineNumberReader(
						new FileReader(gxmlPath));
			} else {
				System.out
						.println("Transformated coordinates do not exist -> expect "
								+ gxmlPath);
			}
		}
		if (FileUtils.getExtension(filePath).compareToIgnoreCase("gxml") == 0) {
			System.out.println("Parsing " + filePath);

			parseFile(this, filePath);

		} else if (FileUtils.getExtension(filePath)
				.compareToIgnoreCase("gsipr") == 0) {
			System.out.println("Parsing " + filePath);

			parseFile(this, filePath);

		} else if (FileUtils.getExtension(filePath).compareToIgnoreCase("svps") == 0) {
			System.out.println("Parsing " + filePath);

			parseFile(this, filePath);

		} else if ((FileUtils.getExtension(filePath).compareToIgnoreCase("SVP") == 0)
				|| (FileUtils.getExtension(filePath)
						.compareToIgnoreCase("JAR") == 0)) {
			// useFastExport is a global flag that parseZipEntry reads to pick the decrypting path,
			// so it must be set before that call. It starts true and is cleared only when a plain
			// model entry is found.
			AppSettings.useFastExport = true;
			// Editions flagged isStandard or restrictFeatures never look for the plain entry and
			// always take the decrypting path.
			if (!AppSettings.isStandard && !AppSettings.restrictFeatures) {
				try {
					zipEntry = new ZipFile(new File(filePath)).getEntry("TheModel.gsipr");
					entryName = "TheModel.gsipr";
				} catch (Exception e) {
					zipEntry = null;
				}
				// The lookup is retried with an upper-case entry name, since zip entry names are
				// compared with case.
				if (zipEntry == null) {
					try {
						zipEntry = new ZipFile(new File(filePath)).getEntry("TheModel.GSIPR");
						entryName = "TheModel.GSIPR";
					} catch (Exception e) {
						zipEntry = null;
					}
				}
				if (zipEntry != null)
					AppSettings.useFastExport = false;
			}
			if (AppSettings.useFastExport) {
				byte[] encoded = { 89, 88, 100, '>', 90, '_', 100, 90, 88,
						89, 101, '>', 67, 65, 65, 74 };
				for (int z = 0; z < encoded.length; z++) {
					encoded[z] -= 17;
				}

				// The decryptor must exist before parseZipEntry, which uses it on the decrypting
				// path.
				decryptor = new Decryptor(AppSettings.productTag);

				parseZipEntry(this, filePath, "TheModel.esv");
			} else {
				parseZipEntry(this, filePath, entryName);
			}
		} else {
			// No parse is attempted, so isSuccess reports false and every name list stays empty.
			this.loadSucceeded = false;
		}

		// Closing flushes the buffered .gkh output; without it the last recorded coordinates would
		// not reach the file.
		if (AppSettings.useCache) {
			this.debugWriter.close();
		}
		if (this.transformReader != null) {
			this.transformReader.close();
		}
	}

	/**
	 * Builds a RasterMap for an IMAGEMAP holder. The Legend carries the URL in its code, the 2D
	 * and 3D transparencies as min and max value, the elevation in scale, the WorldInfo
	 * georeference in color and the optional elevation reference in label. Returns null when the
	 * path cannot be resolved or no image could be read.
	 */
	private static RasterMap loadImage(Legend image) {
		RasterMap raster = new RasterMap(image.getName());

		String imagePath = image.getCode();
		imagePath = imagePath.replaceAll("file://", "");
		imagePath = FileUtils.resolvePath(imagePath);
		BufferedImage img2 = null;
		if (imagePath != null) {
			// In demo mode images come through JarImageLoader with the hardware key. Paths
			// containing the encrypt marker are read from inside the jar, and the raster is
			// flagged for encrypted data.
			if (AppSettings.demoMode) {
				try {
					Image awtImage;
					if (imagePath.indexOf(".GSI3DEncrypt") == -1) {
						awtImage = JarImageLoader.loadImageAndWait(
								AppSettings.extraArgs, imagePath,
								AppSettings.hardwareKey);
					} else {
						awtImage = JarImageLoader.loadImageFromJarAndWait(
								AppSettings.extraArgs, imagePath,
								AppSettings.hardwareKey);

						raster.encryptData = true;
					}
					// The AWT image is copied into an ARGB BufferedImage by drawing it; the
					// throwaway Frame only serves as image observer for the size queries and the
					// draw.
					Frame dummyFrame = new Frame();
					img2 = new BufferedImage(
							awtImage.getWidth(dummyFrame), awtImage.getHeight(dummyFrame),
							BufferedImage.TYPE_INT_ARGB);
					Graphics g = img2.getGraphics();
					g.drawImage(awtImage, 0, 0, dummyFrame);
					g.dispose();
					float factX = 1.0F;
					float factY = 1.0F;
					// An image larger than AppSettings.maxSize on either side is scaled by one
					// factor, so the longer side becomes maxSize and the aspect ratio stays.
					// Example: 4000 x 2000 with maxSize 2048 gives factor 0.512 and 2048 x 1024.
					float max_imgSize = AppSettings.maxSize;
					if ((img2.getWidth() > max_imgSize)
							|| (img2.getHeight() > max_imgSize)) {
						if (img2.getWidth() > img2.getHeight()) {
							factX = max_imgSize / img2.getWidth();
							factY = factX;
						} else {
							factX = max_imgSize / img2.getHeight();
							factY = factX;
						}
						if (factX != 1.0F) {
							System.out.println("Image : " + imagePath + " "
									+ img2.getWidth() + " * " + img2.getHeight()
									+ " rescaled to " + img2.getWidth() * factX
									+ " * " + img2.getHeight() * factX);
							img2 = ImageScaler.scaleImage(img2, factX, factY,
									BufferedImage.TYPE_INT_ARGB);
						}
					}
				} catch (Exception e) {
					// keep the image as far as it was created
				}
			} else {
				// Outside demo mode the image is loaded directly, and a failed load returns null
				// at once.
				img2 = ImageLoader.loadImage(imagePath, false);
				if (img2 == null) {
					System.out.println("Image not loaded :" + imagePath);
					return null;
				}
				float factX = 1.0F;
				float factY = 1.0F;
				float max_imgSize = AppSettings.maxSize;
				if ((img2.getWidth() > max_imgSize)
						|| (img2.getHeight() > max_imgSize)) {
					if (img2.getWidth() > img2.getHeight()) {
						factX = max_imgSize / img2.getWidth();
						factY = factX;
					} else {
						factX = max_imgSize / img2.getHeight();
						factY = factX;
					}
					if (factX != 1.0F) {
						System.out.println("Image : " + imagePath + " "
								+ img2.getWidth() + " * " + img2.getHeight()
								+ " rescaled to " + img2.getWidth() * factX
								+ " * " + img2.getHeight() * factX);
						img2 = ImageScaler.scaleImage(img2, factX, factY,
								BufferedImage.TYPE_INT_ARGB);
					}
				}
			}
			// Reached with null only when the demo branch failed before the image was created.
			if (img2 == null) {
				return null;
			}
			raster.setFileName(imagePath);

			// The MapCardDialog holds the display settings. The raster is linked to it, and its
			// image and bounds are taken after refresh, so the settings below must be applied
			// before refresh runs.
			MapCardDialog mapCard = new MapCardDialog(AppSettings.hardwareKey,
					AppSettings.translate("Digitale Karte"));

			mapCard.setTransparency(image.getMinValue());
			mapCard.setTransparency3D(image.getMaxValue());

			mapCard.setNameAndPath(image.getName(), imagePath);

			mapCard.setSource(img2, image.getColor());
			mapCard.setElevation(image.getScale());
			raster.setElevationOffset(image.getScale());

			raster.setElevation(mapCard);
			mapCard.refresh();

			raster.setImageAndBounds(mapCard.getImage(), image.getColor());
			raster.setElevationOffset(image.getScale());

			// An elevation reference binds the map to a surface. The first restricted object that
			// is a ContourGridView or TinViewObject with that name, compared without case, becomes
			// its overlay or source holder. The raster's own elevation is hidden whenever a
			// reference is given, even if no object matched.
			if (image.getLabel() != null) {
				String binding = image.getLabel();
				Vector candidates = AppSettings.getRestrictedObjects();
				for (int i = 0; i < candidates.size(); i++) {
					if ((candidates.get(i) instanceof ContourGridView)) {
						ContourGridView grid = (ContourGridView) candidates
								.get(i);
						if (binding.compareToIgnoreCase(grid.getName()) == 0) {
							raster.setOverlay(grid);
							break;
						}
					}
					if ((candidates.get(i) instanceof TinViewObject)) {
						TinViewObject tin = (TinViewObject) candidates.get(i);
						if (binding.compareToIgnoreCase(tin.getName()) == 0) {
							raster.setSourceHolder(tin);
							break;
						}
					}
				}
				raster.setElevationVisible(false);
			}
			System.out.println(raster.getName() + " loaded");
			return raster;
		}
		return null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.textBuffer = this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// The LINE children of a profile become its columns.
		if (qName.compareToIgnoreCase("PROFILVIEWOBJECT") == 0) {
			this.currentProfile.setColumns(this.currentLines);
			this.currentProfile = null;
		} else if (qName.compareToIgnoreCase("SINGLESYNTHETICLOGLAYOUT") == 0) {
			this.finishedSyntheticLogLayout = this.currentSyntheticLogLayout;
			this.currentSyntheticLogLayout = null;
		} else if (qName.compareToIgnoreCase("SINGLELOGLAYOUT") == 0) {
			this.finishedSingleLogLayout = this.currentSingleLogLayout;
			this.currentSingleLogLayout = null;
		} else if (qName.compareToIgnoreCase("CROSS_SECTIONLAYOUT") == 0) {
			this.finishedCrossSectionLayout = this.crossSectionLayout;
			this.crossSectionLayout = null;
		} else if (qName.compareToIgnoreCase("DRILL_LOGLAYOUT") == 0) {
			// A layout inside a DRILLLOGMAP is stored on that drill log; outside one it is
			// dropped. LOGCOLUMN elements after this point are ignored, because currentLogLayout
			// is null.
			if (this.currentDrillLog != null) {
				this.currentDrillLog.setLayer(this.currentLogLayout);
			}
			this.currentLogLayout = null;
		} else if (qName.compareToIgnoreCase("VOXELVIEWOBJECT") == 0) {
			this.currentVoxel = null;
		} else if ((qName.compareToIgnoreCase("FAULTOBJECT") == 0)
				|| (qName.compareToIgnoreCase("FOLDOBJECT") == 0)) {
			// A fault or fold takes its LINE children as vertices, its main TIN as points and its
			// TINFORSECTIONS TIN as extra points. Both triangle fields are then cleared so they
			// cannot carry over into the next object.
			this.currentGeometry.setVertices(this.currentLines);
			if (this.tinTriangles != null) {
				this.currentGeometry.setPoints(this.tinTriangles);
			}
			if (this.sectionTriangles != null) {
				this.currentGeometry.setExtraPoints(this.sectionTriangles);
			}
			this.sectionTriangles = null;
			this.tinTriangles = null;
			this.currentGeometry = null;
		} else if (qName.compareToIgnoreCase("SHPVIEWOBJECT") == 0) {
			System.out.println("SHP erstellt "
					+ this.currentShape.getNotes() + "  "
					+ this.currentShape.getTitle() + "  "
					+ this.currentShape.getSummary());
			this.currentShape = null;
		} else if (qName.compareToIgnoreCase("SHAPEOBJECT") == 0) {
			System.out.println("SHP erstellt "
					+ this.currentShape.getNotes() + "  "
					+ this.currentShape.getTitle() + "  "
					+ this.currentShape.getSummary());
			this.currentShape = null;
		} else if (qName.compareToIgnoreCase("DRILLLOGMAP") == 0) {
			System.out.println("Loaded DrillLogs :"
					+ this.currentDrillLog.getItems().size());
			this.currentDrillLog = null;
		} else if (qName.compareToIgnoreCase("VORONOIDIAGRAM") == 0) {
			// Seed points come from the POINTS child. A line that was not three tab-separated
			// values left a null slot, and that null is copied as well.
			if (this.tinPoints != null) {
				Vector target = new Vector();
				for (int i = 0; i < this.tinPoints.length; i++) {
					target.add(this.tinPoints[i]);
				}
				this.tinPoints = null;
				this.currentVoronoi.setValues(target);
				System.out.println("Voronoi-diagram with " + target.size()
						+ " point");
			}
			this.currentVoronoi = null;
		} else if (qName.compareToIgnoreCase("NUMERICALVALUES") == 0) {
			// Values come from the POINTS4D child. Lines with fewer than four numbers left null
			// entries, which are copied as they are.
			if (this.numericalPoints != null) {
				Vector target = new Vector();
				for (int i = 0; i < this.numericalPoints.length; i++) {
					target.add(this.numericalPoints[i]);
				}
				this.numericalPoints = null;
				this.currentNumericalValue.setColumns(target);
				System.out.println("NumericalValue  with " + target.size()
						+ " point");
			}
			this.currentNumericalValue = null;
		} else if ((qName.compareToIgnoreCase("SCHICHTOBJECT") == 0)
				|| (qName.compareToIgnoreCase("UNITOBJECT") == 0)) {
			// Polygons and lines are set only when at least one was read. tinTriangles is still
			// set here only when a TIN closed directly in the unit and no BASE or TOP took it.
			if (this.currentPolygons.size() > 0) {
				this.currentUnit.setTracks(this.currentPolygons);
			}
			if (this.currentLines.size() > 0) {
				this.currentUnit.setSegments(this.currentLines);
			}
			if (this.tinTriangles != null) {
				this.currentUnit.setPoints(this.tinTriangles);
			}
			this.currentUnit = null;
		} else if (qName.compareToIgnoreCase("LINE") == 0) {
			double noValue = 9.999999944957273E32;

			// last starts at (-1032, -1e33), so the first vertex is compared with that point. Each
			// later vertex is kept only if it differs from the previous kept vertex by more than
			// 1e-6 in x or in y.
			Point2D.Double last = new Point2D.Double(-1032.0D, -1.0E033D);

			// The first non-blank text line is skipped and vertices start with the second.
			// Example: the text lines A, 1\t2, 1\t2, 3\t4 give the points (1,2) and (3,4). A line
			// with a bad number is reported and skipped.
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				this.currentLine = new NamedVector(this.lineName);

				String value = (String) this.textLines.get(0);
				for (int i = 1; i < this.textLines.size(); i++) {
					value = (String) this.textLines.get(i);
					String[] vert = value.split("\t");
					if (vert.length > 1) {
						try {
							double xValue = Double
									.parseDouble(vert[0].trim());
							double yValue = Double
									.parseDouble(vert[1].trim());

							if ((Math.abs(xValue - last.x) > 1.0E-006D)
									|| (Math.abs(yValue - last.y) > 1.0E-006D)) {
								this.currentLine.add(new Point2D.Double(
										xValue, yValue));
								last.x = xValue;
								last.y = yValue;
							}
						} catch (Exception e) {
							System.out.println("error reading line " + value);
						}
					}
				}
				// The line is added even when no vertex survived, as long as the element had text.
				// An element with only blank text adds nothing.
				this.currentLines.add(this.currentLine);
				this.currentLine = null;
			}
		} else if (qName.compareToIgnoreCase("VertexTrace") == 0) {
			// Each line gives x and y as its first two tokens. A bad token reports and skips only
			// that line.
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				String geometry = new String();
				for (int i = 0; i < this.textLines.size(); i++) {
					String line = (String) this.textLines.get(i);
					this.tokenizer.setText(line);
					Point2D.Double vert = new Point2D.Double();
					try {
						geometry = this.tokenizer.nextToken().trim();
						vert.x = Double.parseDouble(geometry);
						geometry = this.tokenizer.nextToken().trim();
						vert.y = Double.parseDouble(geometry);

						this.currentPointTrace.addPoint(vert);
					} catch (Exception e) {
						System.out.println("Fehler beim Lesen :" + geometry);
					}
				}
			}
			// The trace is attached to the open fault or fold even when it had no text, so
			// VertexTrace must sit inside one of those.
			this.currentGeometry.addHandler(this.currentPointTrace);
		} else if (qName.compareToIgnoreCase("BOHRKOORDINATEN") == 0) {
			String featurename = "";
			double position = 1.0E033D;
			String column = "";
			// Each line is one borehole: a name token (an empty first token is skipped once), then
			// x, y and z. Lines with fewer than three numbers are skipped without a message.
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				for (int i = 0; i < this.textLines.size(); i++) {
					String line = (String) this.textLines.get(i);
					this.tokenizer.setText(line);
					try {
						column = this.tokenizer.nextToken().trim();
						if (column.length() < 1) {
							column = this.tokenizer.nextToken().trim();
						}
						if (this.tokenizer.hasMoreTokens()) {
							double refBaseX = Double
									.parseDouble(this.tokenizer.nextToken()
											.trim());
							if (this.tokenizer.hasMoreTokens()) {
								double refBaseY = Double
										.parseDouble(this.tokenizer
												.nextToken().trim());
								if (this.tokenizer.hasMoreTokens()) {
									double refBaseZ = Double
											.parseDouble(this.tokenizer
													.nextToken().trim());

									if (AppSettings.useCache) {
										this.debugWriter.println("BPC "
												+ refBaseX + "  " + refBaseY);
									}
									// Replacement x and y come from the next .utm line. At the end
									// of that file readLine returns null, parsing it fails, and
									// the coordinates read from the project are kept.
									try {
										if (this.transformReader != null) {
											parseCoordinateLine(this.transformReader
													.readLine());
											refBaseX = this.transformPoint.x;
											refBaseY = this.transformPoint.y;
										}
									} catch (Exception e) {
										System.out
												.println("error reading transformation point");
									}
									SamplePoint vert = new SamplePoint(
											refBaseX, refBaseY, refBaseZ,
											column);
									// An optional fourth token is the log file, and "-" is stored
									// when it is absent. A log name ending in .las or .LAS also
									// counts as the LAS file, and a fifth token, when present,
									// replaces that LAS file.
									if (this.tokenizer.hasMoreTokens()) {
										featurename = this.tokenizer.nextToken();
										vert.logFile = featurename.trim();
									} else {
										vert.logFile = "-";
									}
									if ((vert.logFile
											.endsWith(".las"))
											|| (vert.logFile
													.endsWith(".LAS"))) {
										vert.lasFile = vert.logFile;
									}
									if (this.tokenizer.hasMoreTokens()) {
										vert.lasFile = this.tokenizer
												.nextToken();
									}
									// The same sample object is shared by the global list and by
									// the open profile and drill log.
									this.boreholePoints.add(vert);
									if (this.currentProfile != null) {
										this.currentProfile
												.addSample(vert);
									}
									if (this.currentDrillLog != null) {
										this.currentDrillLog.addItem(vert);
									}
								}
							}
						}
					} catch (Exception e) {
						System.out.println("Fehler beim Lesen :"
								+ this.currentName + "  " + column);
					}
				}
			}
		} else if (qName.compareToIgnoreCase("ChemicalPosition") == 0) {
			// Adds the list built by startElement, including any NumericalValue rows nested in it.
			this.chemicalPositions.add(this.currentChemicalPosition);
		} else if (qName.compareToIgnoreCase("TIN") == 0) {
			// Resolves each index to its vertex, so tinTriangles holds three Point3d per triangle.
			// Example: indices 0, 2, 1 with points P0 to P2 give the triangle P0, P2, P1. The
			// start of TIN clears both inputs, so only this TIN's children are used; every index
			// must be below tinPoints.length.
			if ((this.tinIndices != null) && (this.tinPoints != null)) {
				this.tinTriangles = new Point3d[Array
						.getLength(this.tinIndices)];
				int length = Array.getLength(this.tinIndices);
				for (int ii = 0; ii < length; ii += 3) {
					this.tinTriangles[ii] = this.tinPoints[this.tinIndices[ii]];
					this.tinTriangles[(ii + 1)] = this.tinPoints[this.tinIndices[(ii + 1)]];
					this.tinTriangles[(ii + 2)] = this.tinPoints[this.tinIndices[(ii + 2)]];
				}
			}
		} else if (qName.compareToIgnoreCase("TINFORSECTIONS") == 0) {
			// Marks the TIN just closed as the section mesh and frees tinTriangles for the main
			// TIN of the same fault or fold.
			this.sectionTriangles = this.tinTriangles;
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("BASE") == 0) {
			// The base surface of a unit becomes its points; the top surface, in the TOP branches
			// below, becomes its markers.
			this.currentUnit.setPoints(this.tinTriangles);
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("UNITBASE") == 0) {
			this.currentUnit.setPoints(this.tinTriangles);
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("TOP") == 0) {
			this.currentUnit.setMarkers(this.tinTriangles);
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("UNITTOP") == 0) {
			this.currentUnit.setMarkers(this.tinTriangles);
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("BASEGRID") == 0) {
			// The GRID child left its URL in currentGrid. A base grid URL is stored as the unit
			// title and a top grid URL as its description, and createHorizontalSlice later loads
			// both.
			if (this.currentGrid != null) {
				this.currentUnit.setTitle(this.currentGrid.getValue());
				this.currentGrid = null;
			}
		} else if (qName.compareToIgnoreCase("TOPGRID") == 0) {
			if (this.currentGrid != null) {
				this.currentUnit.setDescription(this.currentGrid.getValue());
				this.currentGrid = null;
			}
		} else if (qName.compareToIgnoreCase("POINTS") == 0) {
			// Slot i matches non-blank line i, and the INDEXLIST values refer to those positions.
			// Only lines with exactly three tab-separated values fill a slot; others leave it
			// null. A line whose numbers fail to parse becomes (1e33, 1e33, 1e33).
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				this.tinPoints = new Point3d[this.textLines.size()];
				String value = "";
				for (int i = 0; i < this.textLines.size(); i++) {
					value = (String) this.textLines.get(i);
					String[] vert = value.split("\t");
					if (vert.length == 3) {
						try {
							double refBaseX = Double.parseDouble(vert[0]);
							double refBaseY = Double.parseDouble(vert[1]);
							double refBaseZ = Double.parseDouble(vert[2]);

							// Each point is logged to the .gkh file and may take its x and y from
							// the next .utm line before it is stored.
							if (AppSettings.useCache) {
								this.debugWriter.println("Points " + refBaseX
										+ "  " + refBaseY);
							}
							try {
								if (this.transformReader != null) {
									parseCoordinateLine(this.transformReader
											.readLine());
									refBaseX = this.transformPoint.x;
									refBaseY = this.transformPoint.y;
								}
							} catch (Exception e) {
								System.out
										.println("error reading transformation point");
							}

							this.tinPoints[i] = new Point3d(refBaseX, refBaseY,
									refBaseZ);
						} catch (Exception e) {
							System.out.println("Error reading points for TIN :"
									+ this.currentName + "  " + value);
							this.tinPoints[i] = new Point3d(1.0E033D, 1.0E033D,
									1.0E033D);
						}
					}
				}
			}
		} else if (qName.compareToIgnoreCase("POINTS4D") == 0) {
			String featurename = "";
			double position = 0.0D;
			String column = "";
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				// A line needs x, y, z and a value, or its slot stays null. Only complete lines
				// consume a .utm line.
				this.numericalPoints = new ValuePoint[this.textLines.size()];
				for (int i = 0; i < this.textLines.size(); i++) {
					String line = (String) this.textLines.get(i);
					this.tokenizer.setText(line);
					try {
						if (this.tokenizer.hasMoreTokens()) {
							double refBaseX = Double
									.parseDouble(this.tokenizer.nextToken()
											.trim());
							if (this.tokenizer.hasMoreTokens()) {
								double refBaseY = Double
										.parseDouble(this.tokenizer
												.nextToken().trim());
								if (this.tokenizer.hasMoreTokens()) {
									double refBaseZ = Double
											.parseDouble(this.tokenizer
													.nextToken().trim());
									if (this.tokenizer.hasMoreTokens()) {
										double temperature = Double
												.parseDouble(this.tokenizer
														.nextToken().trim());

										if (AppSettings.useCache) {
											this.debugWriter
													.println("Point4d "
															+ refBaseX
															+ "  " + refBaseY);
										}
										try {
											if (this.transformReader != null) {
												parseCoordinateLine(this.transformReader
														.readLine());
												refBaseX = this.transformPoint.x;
												refBaseY = this.transformPoint.y;
											}
										} catch (Exception e) {
											System.out
													.println("error reading transformation point");
										}
										ValuePoint vert = new ValuePoint(
												refBaseX, refBaseY,
												refBaseZ, temperature);

										this.numericalPoints[i] = vert;
									}
								}
							}
						}
					} catch (Exception e) {
						System.out.println("Fehler beim Lesen :"
								+ this.currentName + "  " + column);
					}
				}
			}
		} else if (qName.compareToIgnoreCase("INDEXLIST") == 0) {
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				// Three slots per non-blank line, in line order, and a row with fewer than three
				// columns leaves its slots at 0. Example: two lines give 6 slots, with the second
				// row filling slots 3 to 5.
				this.tinIndices = new int[this.textLines.size() * 3];
				String value = "";
				for (int i = 0; i < this.textLines.size(); i++) {
					value = (String) this.textLines.get(i);
					String[] vert = value.split("\t");
					if (vert.length > 2) {
						try {
							int index1 = Integer.parseInt(vert[0].trim());
							int index2 = Integer.parseInt(vert[1].trim());
							int index3 = Integer.parseInt(vert[2].trim());
							this.tinIndices[(i * 3)] = index1;
							this.tinIndices[(i * 3 + 1)] = index2;

							this.tinIndices[(i * 3 + 2)] = index3;
							// A fourth column is the triangle's label. The array has one entry per
							// line, so unlabelled rows keep 0.
							if (vert.length > 3) {
								int label = Integer.parseInt(vert[3]);
								if (this.indexLabels == null) {
									this.indexLabels = new int[this.textLines
											.size()];
								}
								this.indexLabels[i] = label;
							}
						} catch (Exception e) {
							System.out.println("error reading index list "
									+ value);
						}
					}
				}
			}
		} else if (qName.compareToIgnoreCase("POLYGON") == 0) {
			// Parsed like LINE, with the first non-blank line skipped and consecutive
			// near-duplicate vertices dropped. In addition, each vertex is logged and may be
			// replaced from the .utm file before the duplicate check.
			this.textLines = splitLines(this.textBuffer.toString());
			if (this.textLines.size() > 0) {
				Point2D.Double last = new Point2D.Double(-1032.0D,
						-1.0E033D);

				this.currentPolygon = new Vector();
				String geometry = (String) this.textLines.get(0);
				for (int i = 1; i < this.textLines.size(); i++) {
					geometry = (String) this.textLines.get(i);
					String[] vert = geometry.split("\t");
					if (vert.length > 1) {
						try {
							double refBaseX = Double
									.parseDouble(vert[0].trim());
							double refBaseY = Double
									.parseDouble(vert[1].trim());
							if (AppSettings.useCache) {
								this.debugWriter.println("Polygon "
										+ refBaseX + "  " + refBaseY);
							}
							try {
								if (this.transformReader != null) {
									parseCoordinateLine(this.transformReader
											.readLine());
									refBaseX = this.transformPoint.x;
									refBaseY = this.transformPoint.y;
								}
							} catch (Exception e) {
								System.out
										.println("error reading transformation point");
							}
							if ((Math.abs(refBaseX - last.x) > 1.0E-006D)
									|| (Math.abs(refBaseY - last.y) > 1.0E-006D)) {
								this.currentPolygon.add(new Point2D.Double(
										refBaseX, refBaseY));

								last.x = refBaseX;
								last.y = refBaseY;
							}
						} catch (Exception e) {
							System.out
									.println("error reading polygone " + geometry);
						}
					}
				}
				this.currentPolygons.add(this.currentPolygon);
				this.currentPolygon = null;
			}
		} else if (qName.compareToIgnoreCase("TINOBJECT") == 0) {
			// The TIN object's POLYGON children become its labels. Triangles and index labels are
			// handed over and then cleared, so the next TINOBJECT starts empty.
			this.currentTin.setLabels(this.currentPolygons);
			if (this.tinTriangles != null) {
				this.currentTin.setPoints(this.tinTriangles);
			}
			if (this.indexLabels != null) {
				this.currentTin.setIndices(this.indexLabels);
			}
			this.currentTin = null;
			this.tinTriangles = null;
			this.indexLabels = null;
		} else if (qName.compareToIgnoreCase("GEOMETRY2D") == 0) {
			// GEOMETRY2D stores polygons as headers and lines as rows, each only if at least one
			// was read.
			if (this.currentPolygons.size() > 0) {
				this.currentGeometry2D.setHeaders(this.currentPolygons);
			}
			if (this.currentLines.size() > 0) {
				this.currentGeometry2D.setRows(this.currentLines);
			}
			this.currentGeometry2D = null;
		}
	}

	// Reads x and y from the second and third column of a transformed coordinate line
	private void parseCoordinateLine(String coordinateLine) {
		// Runs of spaces are collapsed first so that split sees one separator. Example: "  7
		// 3500.5  5800.2" becomes "7 3500.5 5800.2", giving x 3500.5 and y 5800.2. With fewer than
		// three columns transformPoint keeps its previous value, and an unparseable number sets
		// both to 1e33.
		while (coordinateLine.indexOf("  ") > -1) {
			coordinateLine = coordinateLine.replaceAll("  ", " ");
		}
		coordinateLine = coordinateLine.trim();
		try {
			String[] cord = coordinateLine.split(" ");
			if (cord.length > 2) {
				this.transformPoint.x = Double.parseDouble(cord[1].trim());
				this.transformPoint.y = Double.parseDouble(cord[2].trim());
			}
		} catch (NumberFormatException e) {
			this.transformPoint.x = 1.0E033D;
			this.transformPoint.y = 1.0E033D;

			System.out.println("Number format error " + coordinateLine);
		}
	}

	/**
	 * Returns the internal list itself, so changes made by the caller show in this loader.
	 */
	public Vector getBoreholes() {
		return this.boreholePoints;
	}

	/**
	 * Builds one BoxElement per fault or fold name, in document order, through createGeometry;
	 * names it cannot build are left out.
	 */
	public Vector getGeometries() {
		Vector result = new Vector();
		for (int i = 0; i < this.geometryNames.size(); i++) {
			BoxElement element = createGeometry((String) this.geometryNames
					.get(i));
			if (element != null) {
				result.add(element);
			}
		}
		return result;
	}

	public Vector getGridLayers() {
		Vector result = new Vector();

		// With useDebugOutput set, grid, image map and shape layers are skipped and empty lists
		// are returned.
		if (AppSettings.useDebugOutput) {
			return result;
		}
		for (int i = 0; i < this.gridNames.size(); i++) {
			String name = (String) this.gridNames.get(i);
			Item grid = (Item) this.grids.get(name);

			// The grid's URL and the GridLayout from its GRIDLAYOUT child drive the contour view;
			// the layout is null when that child was missing.
			ContourGridView view = SurfaceComputer.createContourGridView(name,
					grid.getText(), grid.getSource());
			if (view != null) {
				result.add(view);
			}
		}
		return result;
	}

	/**
	 * Builds one DrillLogMap per drill log. Boreholes are looked up by sample name in
	 * AppSettings.namedCache, so the borehole profiles must be cached before this call; names not
	 * found are skipped.
	 */
	public Vector getDrillLogs() {
		Vector result = new Vector();
		DrillLogMap dLog = null;
		for (int i = 0; i < this.drillLogNames.size(); i++) {
			String name = (String) this.drillLogNames.get(i);
			Group set = (Group) this.drillLogs.get(name);
			dLog = new DrillLogMap(name);
			BoreholeProfile profile = null;
			DrillPointSettingsDialog dialog = new DrillPointSettingsDialog(
					AppSettings.hardwareKey, "");
			if (set.getLayer() != null) {
				dialog.setSettings(set.getLayer());
			} else {
				// Without a stored layout the map gets default log settings.
				dialog.setSettings(new LogLayout(25.0F, 50.0F, 1, true, true,
						false));
			}
			dLog.setParent(dialog);
			dLog.settingsChanged();
			Vector samples = set.getItems();
			for (int j = 0; j < samples.size(); j++) {
				String sampleName = ((SamplePoint) samples.get(j)).name;
				profile = (BoreholeProfile) AppSettings.namedCache
						.get(sampleName);
				if (profile != null) {
					dLog.addHole(profile);
				}
			}
			dLog.reset();
			result.add(dLog);
		}
		return result;
	}

	public Vector getImageMaps() {
		Vector result = new Vector();

		if (AppSettings.useDebugOutput) {
			return result;
		}
		for (int i = 0; i < this.imageMapNames.size(); i++) {
			String name = (String) this.imageMapNames.get(i);
			RasterMap map = loadImage((Legend) this.imageMaps.get(name));
			if (map != null) {
				result.add(map);
			}
		}
		return result;
	}

	public Vector getNumericalValues() {
		Vector result = new Vector();
		for (int i = 0; i < this.numericalValueNames.size(); i++) {
			TinViewObject3 value = createNumericalValue((String) this.numericalValueNames
					.get(i));
			if (value != null) {
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * Builds one ProfileView per profile. Samples named Coordinate, compared without case, are
	 * appended as points of the section path; all other samples are placed as boreholes from
	 * AppSettings.namedCache at their own x and y.
	 */
	public Vector getProfiles() {
		Vector result = new Vector();
		for (int i = 0; i < this.profileNames.size(); i++) {
			String name = (String) this.profileNames.get(i);
			Site site = (Site) this.profiles.get(name);
			ProfileView view = new ProfileView(name);
			// The view is disabled while it is assembled and enabled after it is added to the
			// result.
			view.setEnabled(false);
			Point2D.Double boundVertex = new Point2D.Double();
			Vector segments = site.getSamples();
			for (int j = 0; j < segments.size(); j++) {
				SamplePoint location = (SamplePoint) segments.get(j);
				if (location.name.compareToIgnoreCase("Coordinate") != 0) {
					view.addBorehole(
							(BoreholeProfile) AppSettings.namedCache
									.get(location.name),
							location.x, location.y);
				} else {
					boundVertex.x = location.x;
					boundVertex.y = location.y;
					view.appendPoint(boundVertex);
				}
			}
			Vector segs = site.getColumns();
			view.setLines(segs);
			Vector labels = new Vector();
			for (int j = 0; j < segs.size(); j++) {
				labels.add(((NamedVector) segs.get(j)).getName());
			}
			view.setPathNames(labels);
			RasterGrid grid = null;
			// The profile type holds the background path from SECTIONBACKGROUNDIMAGE or
			// CrossSectionRasterLayer. gif, jpg, png, bmp and tif are loaded as pictures; any
			// other extension is read as a raster grid and coloured through a ContourLayer with a
			// red, yellow, green and blue ramp. The grid stays null for pictures.
			if (site.getType() != null) {
				BufferedImage image = null;
				String extension = FileUtils.getExtension(site.getType());
				if (extension != null) {
					if ((extension.compareToIgnoreCase("gif") != 0)
							&& (extension.compareToIgnoreCase("jpg") != 0)
							&& (extension.compareToIgnoreCase("png") != 0)
							&& (extension.compareToIgnoreCase("bmp") != 0)
							&& (extension.compareToIgnoreCase("tif") != 0)) {
						grid = new RasterGrid(site.getType(), false);

						Vector source = new Vector();
						source.add(Color.RED);
						source.add(Color.YELLOW);
						source.add(Color.GREEN);
						source.add(Color.BLUE);
						ContourLayer layer = new ContourLayer(source, 1.0F,
								0.0F, 0.0F, false, 33.0F, 66.0F, grid);

						image = layer.getImage();
					} else {
						try {
							image = app.resources.ImageLoader
									.loadBufferedImage(site.getType());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if (image != null) {
						// site.getFeature() holds the Bounds2D that was read together with the
						// background path.
						view.setBackgroundImage(image, site.getFeature(), site
								.getType());
						view.setImageSource(grid);
					}
				}
			}
			result.add(view);
			view.setEnabled(true);
		}
		return result;
	}

	public Vector getShapeFiles() {
		Vector result = new Vector();

		if (AppSettings.useDebugOutput) {
			return result;
		}
		for (int i = 0; i < this.shapeNames.size(); i++) {
			String name = (String) this.shapeNames.get(i);
			ReportEntry entry = (ReportEntry) this.shapeFiles.get(name);
			// Passes the shape URL, the elevation reference name, the selected attribute and the
			// legend URL as startElement gathered them.
			ShapeLayer shpLayer = SurfaceComputer.createShapeLayer(name, entry
					.getNotes(), entry.getTitle(), entry.getSummary(), entry
					.getComments());
			if (shpLayer != null) {
				result.add(shpLayer);
			}
		}
		return result;
	}

	public Vector getTins() {
		Vector result = new Vector();
		for (int i = 0; i < this.tinNames.size(); i++) {
			TinViewObject tin = createTin((String) this.tinNames.get(i));
			if (tin != null) {
				result.add(tin);
			}
		}
		return result;
	}

	public Vector getHorizontalSlices() {
		Vector result = new Vector();
		// Walks unitNames, so units, not HORIZONTALSLICE elements, become UnitViewObjects here.
		for (int i = 0; i < this.unitNames.size(); i++) {
			UnitViewObject slice = createHorizontalSlice((String) this.unitNames
					.get(i));
			if (slice != null) {
				result.add(slice);
			}
		}
		return result;
	}

	public Vector getGeometry2Ds() {
		Vector result = new Vector();
		for (int i = 0; i < this.geometry2DNames.size(); i++) {
			Geometry2D table = createGeometry2D((String) this.geometry2DNames
					.get(i));
			if (table != null) {
				result.add(table);
			}
		}
		return result;
	}

	public Vector getVerticalSlices(MainFrame mainFrame) {
		Vector result = new Vector();
		for (int i = 0; i < this.verticalSliceNames.size(); i++) {
			String name = (String) this.verticalSliceNames.get(i);
			TileRef slice = (TileRef) this.verticalSlices.get(name);
			// Each vertical slice is built from its holder's fields, which include the
			// GEOREFERENCE transform and the VERTICALSLICEURL label.
			SectionDialog2 layer = SurfaceComputer.createFileLayer(slice.key,
					slice.label, slice.tile, mainFrame);
			if (layer != null) {
				result.add(layer);
			}
		}
		return result;
	}

	public Vector getVoronoiDiagrams() {
		Vector result = new Vector();
		for (int i = 0; i < this.voronoiNames.size(); i++) {
			VoronoiViewObject voronoi = createImageMap((String) this.voronoiNames
					.get(i));
			if (voronoi != null) {
				result.add(voronoi);
			}
		}
		return result;
	}

	public Vector getVoxels() {
		Vector result = new Vector();
		for (int i = 0; i < this.voxelNames.size(); i++) {
			VoxelViewObject vox = createVoxel((String) this.voxelNames.get(i));
			if (vox != null) {
				result.add(vox);
			}
		}
		return result;
	}

	public Point3d[] getSectionPoints(String routeName) {
		// Returns the unit's BASE triangles. Names are matched exactly here, unlike the
		// case-insensitive create methods, and a name that was never read leads to a
		// NullPointerException.
		RouteData route = (RouteData) this.units.get(routeName);
		return route.getPoints();
	}

	public Vector getProfileSegments(String siteName) {
		Site site = (Site) this.profiles.get(siteName);
		return site.getSamples();
	}

	/**
	 * The attribute string is parsed on each call, and a missing or malformed value yields 1.
	 * Example: "2.5" gives 2.5.
	 */
	public float getThreeDExaggeration() {
		float exaggeration = 1.0F;
		try {
			exaggeration = Float.parseFloat(this.threeDExaggeration);
		} catch (Exception e) {
			exaggeration = 1.0F;
		}
		return exaggeration;
	}

	public float getSectionExaggeration() {
		float exaggeration = 1.0F;
		try {
			exaggeration = Float.parseFloat(this.sectionExaggeration);
		} catch (Exception e) {
			exaggeration = 1.0F;
		}
		return exaggeration;
	}

	/**
	 * Linear search by name, without case; the first match is built and the loop stops. The Model
	 * fields carry the fault or fold attributes: originX holds BASEELEVATION, originY ANGLE,
	 * threshold TOPELEVATION and noDataValue the elevation reference text.
	 */
	public BoxElement createGeometry(String fileName) {
		BoxElement result = null;
		for (int i = 0; i < this.geometryNames.size(); i++) {
			String name = (String) this.geometryNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				Model line = (Model) this.geometries.get(name);
				result = SurfaceComputer.createBoxElement(name, line
						.getVertices(), line.getOriginX(), line.getThreshold(),
						line.isVisible(), line.getOriginY(), line.noDataValue);
				// The clone links of the vertex traces are resolved before the traces are handed
				// to the element.
				if (line.getHandler() != null) {
					line.getHandler().linkClones();
					result.setVertexTraces(line.getHandler());
				}
				result.setSurfaceName(line.noDataValue);
				if (line.getPoints() != null) {
					result.setMeshPoints(line.getPoints());
				}
				if (line.getExtraPoints() != null) {
					result.setSectionPoints(line.getExtraPoints());
				}
				// Unit ids are set only when both BASEUNITID and TOPUNITID were present.
				if ((line.getLabel() != null) && (line.getUnits() != null)) {
					result.setUnitIds(line.getUnits(), line.getLabel());
				}
				break;
			}
		}
		return result;
	}

	public Transform3D getVerticalSliceGeoref(String fileName) {
		TileRef slice = (TileRef) this.verticalSlices.get(fileName);
		return slice.getTile();
	}

	public float getSliceFloat(String fileName) {
		// The horizontal slice getters use exact names. Weight is the FIXELEVATION or
		// DELTAELEVATION value, unit the elevation reference path, description the slice URL and
		// range the TRANSFORMINFO grid.
		Measure slice = (Measure) this.horizontalSlices.get(fileName);
		return slice.getWeight();
	}

	public String getSliceString(String fileName) {
		Measure slice = (Measure) this.horizontalSlices.get(fileName);
		return slice.getUnit();
	}

	public String getSliceLabel(String fileName) {
		Measure slice = (Measure) this.horizontalSlices.get(fileName);
		return slice.getDescription();
	}

	public Range getSliceTransform(String fileName) {
		Measure slice = (Measure) this.horizontalSlices.get(fileName);
		return slice.getRange();
	}

	/**
	 * Returns the LINE vectors stored as columns when the profile closed.
	 */
	public Vector getProfileBoreholes(String siteName) {
		Site site = (Site) this.profiles.get(siteName);
		return site.getColumns();
	}

	/**
	 * The INTERVALL attribute sets the interval width and PARAMETERNAME the value kind;
	 * settingsChanged applies the layout to the new object.
	 */
	public TinViewObject3 createNumericalValue(String fileName) {
		TinViewObject3 result = null;
		for (int i = 0; i < this.numericalValueNames.size(); i++) {
			String name = (String) this.numericalValueNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				ParameterInfo info = (ParameterInfo) this.numericalValues
						.get(name);
				DisplaySettingsDialog layout = new DisplaySettingsDialog(
						AppSettings.hardwareKey, AppSettings
								.translate("Numerischer Parameter"));
				layout.setIntervalWidth(info.getTitle());

				result = new TinViewObject3(name, info.kind, layout, info
						.getColumns());
				result.settingsChanged();
				break;
			}
		}
		return result;
	}

	/**
	 * Maps a type code to its live name list. 25 gives extraNames, and codes not listed return
	 * null. Examples: 18 gives profiles, 20 TINs, 19 units, 2 faults and folds, 23 vertical
	 * slices, 8 horizontal slices and 10 image maps.
	 */
	public Vector getNamesByType(int type) {
		if (type == 18) {
			return this.profileNames;
		}
		if (type == 20) {
			return this.tinNames;
		}
		if (type == 19) {
			return this.unitNames;
		}
		if (type == 2) {
			return this.geometryNames;
		}
		if (type == 23) {
			return this.verticalSliceNames;
		}
		if (type == 8) {
			return this.horizontalSliceNames;
		}
		if (type == 25) {
			return this.extraNames;
		}
		if (type == 25) {
			return this.extraNames;
		}
		if (type == 10) {
			return this.imageMapNames;
		}
		return null;
	}

	public Vector getObject3Ds() {
		return this.object3Ds;
	}

	public Vector getSectionPointsByName(String routeName) {
		RouteData route = (RouteData) this.units.get(routeName);
		return route.getTracks();
	}

	/**
	 * Only the last layout of each kind closed in the document is returned, or null when none
	 * appeared.
	 */
	public CrossSectionLayout getCrossSectionLayout() {
		return this.finishedCrossSectionLayout;
	}

	public LogLayout getSingleLogLayout() {
		return this.finishedSingleLogLayout;
	}

	public LogLayout getSyntheticLogLayout() {
		return this.finishedSyntheticLogLayout;
	}

	public Bounds2D getProfileSegmentsByName(String siteName) {
		Site site = (Site) this.profiles.get(siteName);
		return site.getFeature();
	}

	public String getProfileLabel(String siteName) {
		Site site = (Site) this.profiles.get(siteName);
		return site.getType();
	}

	/**
	 * A TIN whose TIN child produced no triangles is reported and gives null. Otherwise the four
	 * TINLAYOUT colours go to the TinLayoutDialog that SurfaceComputer attached, and
	 * settingsChanged applies them.
	 */
	public TinViewObject createTin(String fileName) {
		TinViewObject result = null;
		for (int i = 0; i < this.tinNames.size(); i++) {
			String name = (String) this.tinNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				PlotStyle tin = (PlotStyle) this.tins.get(name);
				if (tin.getPoints() == null) {
					System.out.println("Empty TIN " + fileName);
					result = null;
					break;
				}
				result = SurfaceComputer.createTinViewObject(name, tin
						.getLabels(), tin.getPoints(), tin.getIndices());
				if (result != null) {
					TinLayoutDialog layout = (TinLayoutDialog) result
							.getSettings();
					layout.setProfileColor1(tin.getPrimaryColor());
					layout.setProfileColor2(tin.getSecondaryColor());
					layout.setProfileColor3(tin.getGridColor());
					layout.setProfileColor4(tin.getHighlightColor());
					result.settingsChanged();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the unit's TOP triangles.
	 */
	public Point3d[] getTinTriangles(String routeName) {
		RouteData route = (RouteData) this.units.get(routeName);
		return route.getMarkers();
	}

	/**
	 * Returns the unit's LINE vectors.
	 */
	public Vector getTinSections(String routeName) {
		RouteData route = (RouteData) this.units.get(routeName);
		return route.getSegments();
	}

	public Geometry2D createGeometry2D(String fileName) {
		Geometry2D result = null;
		for (int i = 0; i < this.geometry2DNames.size(); i++) {
			String name = (String) this.geometry2DNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				Table table = (Table) this.geometry2Ds.get(name);
				result = SurfaceComputer.createGeometry2D(name, table
						.getHeaders(), table.getRows());
				// The view's bounds follow the shared 3D view when one exists.
				if ((AppSettings.view3D != null) && (result != null)) {
					result.setBounds(AppSettings.view3D);
				}
				if (result != null)
					break;
			}
		}
		return result;
	}

	/**
	 * Builds a unit view from polygons (tracks), lines (segments), base triangles (points) and top
	 * triangles (markers). The calculation settings become its listener, and the BASEGRID and
	 * TOPGRID URLs, when present, are loaded as grid and file.
	 */
	public UnitViewObject createHorizontalSlice(String fileName) {
		UnitViewObject result = null;
		for (int i = 0; i < this.unitNames.size(); i++) {
			String name = (String) this.unitNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				RouteData route = (RouteData) this.units.get(name);
				result = SurfaceComputer.createUnitViewObject(name, route
						.getTracks(), route.getSegments(), route.getPoints(),
						route.getMarkers());
				if ((route.renderer != null) && (result != null)) {
					result.setListener(route.renderer);
				}
				if ((AppSettings.view3D != null) && (result != null)) {
					result.setBounds(AppSettings.view3D);
				}
				if (result != null) {
					if (route.getTitle() != null) {
						result.loadGridFile(route.getTitle());
					}
					if (route.getDescription() != null) {
						result.loadFile(route.getDescription());
					}
					break;
				}
			}
		}
		return result;
	}

	public String getVerticalSliceLabel(String fileName) {
		TileRef slice = (TileRef) this.verticalSlices.get(fileName);
		return slice.getLabel();
	}

	/**
	 * Builds a Voronoi view from the POINTS seeds of the named diagram; rebuild runs after the
	 * points are set.
	 */
	public VoronoiViewObject createImageMap(String fileName) {
		VoronoiViewObject result = null;
		for (int i = 0; i < this.voronoiNames.size(); i++) {
			String name = (String) this.voronoiNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				ValueList lines = (ValueList) this.voronoiDiagrams.get(name);
				VoronoiDialog layout = new VoronoiDialog(
						AppSettings.hardwareKey, AppSettings
								.translate("Voronoi-Diagramm"));
				layout.setName(name);
				result = new VoronoiViewObject(name, layout);
				result.setPoints(lines.getValues());
				result.rebuild();
				break;
			}
		}
		return result;
	}

	/**
	 * Builds a voxel view from the URL and from the VOXELLAYOUT attribute values stored on the
	 * MetaInfo.
	 */
	public VoxelViewObject createVoxel(String fileName) {
		VoxelViewObject result = null;
		for (int i = 0; i < this.voxelNames.size(); i++) {
			String name = (String) this.voxelNames.get(i);
			if (fileName.compareToIgnoreCase(name) == 0) {
				MetaInfo meta = (MetaInfo) this.voxels.get(name);
				result = SurfaceComputer.createVoxelViewObject(name, meta
						.getFilename(), meta.getTitle(), meta.getAuthor(), meta
						.getVersion(), meta.getSeparator(), meta.getLicense(),
						meta.getNotes());
				break;
			}
		}
		return result;
	}

	public boolean isSuccess() {
		return this.loadSucceeded;
	}

	/**
	 * Splits on newlines only and drops blank lines. Kept lines are not trimmed, so callers trim
	 * tokens or rely on Double.parseDouble ignoring surrounding whitespace.
	 */
	private static Vector splitLines(String lines) {
		Vector result = new Vector();
		String[] list = lines.split("\n");
		for (int i = 0; i < list.length; i++) {
			if (list[i].trim().length() > 0) {
				result.add(list[i]);
			}

		}

		return result;
	}

	/**
	 * SneakyThrows lets the checked Exception thrown after a parse error leave this method without
	 * a throws clause, so callers such as the constructor receive it.
	 */
	@SneakyThrows
	public void parseFile(DefaultHandler handler, String fileName) {
		File projectFile = new File(fileName);

		// Reset first so that a failure from an earlier call does not carry over.
		this.loadSucceeded = true;
		if (projectFile.canRead())
			try {
				SAXParserFactory saxParser = SAXParserFactory.newInstance();
				saxParser.setValidating(false);
				// External general and parameter entities are switched off, so the parser does not
				// fetch content that the document refers to.
				saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = saxParser.newSAXParser();
				sp.parse(projectFile, handler);
				this.parsedOk = true;
			} catch (Throwable ex) {
				ex.printStackTrace();
				System.out.println(fileName
						+ ": General error in XML-structure !");
				this.loadSucceeded = false;
				// parsedOk is true after any finished attempt; loadSucceeded carries the outcome.
				this.parsedOk = true;

				throw new Exception("Invalid project file");
			}
		else {
			System.out.println("Cann not read " + fileName);
			this.parsedOk = true;
			this.loadSucceeded = false;
		}
	}

	/**
	 * Parses one named entry of a zip archive with handler. On the useFastExport path the entry is
	 * decrypted, the result is read as a nested zip stream and its first inner entry is parsed;
	 * otherwise the entry is parsed as it is. XML errors set loadSucceeded to false, while
	 * failures before parsing starts, such as an unreadable archive, only set parsedOk to false.
	 */
	public void parseZipEntry(DefaultHandler handler, String fileName,
			String name) {
		System.out.println("Filename " + name);
		try {
			ZipFile theFile = new ZipFile(new File(fileName));
			ZipEntry zipEntry = theFile.getEntry(name);
			if (AppSettings.useFastExport) {
				InputStream in, real_in;
				real_in = decryptor.decryptStream(theFile
						.getInputStream(zipEntry));
				in = new ZipInputStream(real_in);
				ZipInputStream zin = (ZipInputStream) in;
				// Positions the stream at the first inner entry, and the parser then reads only
				// that entry.
				zin.getNextEntry();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setValidating(false);
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser saxParser = spf.newSAXParser();
					try {
						// An IOException while reading is printed, and the attempt still counts as
						// parsed.
						saxParser.parse(in, handler);
					} catch (IOException ioex) {
						System.out.println(ioex.toString());
					}
					this.parsedOk = true;
					theFile.close();
				} catch (Throwable ex) {
					ex.printStackTrace();
					System.out.println("Can not read " + name
							+ " general error in XML-structure");
					this.loadSucceeded = false;

					this.parsedOk = true;
				}
			} else {
				InputStream in;
				in = theFile.getInputStream(zipEntry);
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setValidating(false);
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser sp = spf.newSAXParser();
					sp.parse(in, handler);
					this.parsedOk = true;
					theFile.close();
				} catch (Throwable ex) {
					ex.printStackTrace();
					System.out.println("Can not read " + name
							+ " general error in XML-strukture");
					this.loadSucceeded = false;
					this.parsedOk = true;
				}
			}
		} catch (Exception e) {
			System.out.println("Can`t read " + fileName);
			this.parsedOk = false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Every element start discards earlier text, so a container's text before its children
		// never reaches endElement.
		this.textBuffer = new StringBuffer();

		if (qName.compareToIgnoreCase("GSI3DMODEL") == 0)
			;
		else if (qName.compareToIgnoreCase("SELECTED_ATTRIBUTE") == 0) {
			// Inside a shape the selected attribute belongs to that shape; elsewhere it becomes
			// the global selected attribute.
			if (this.currentShape != null) {
				this.currentShape.setSummary(attributes.getValue("NAME"));
			} else if (!AppSettings.extended) {
				AppSettings.selectedAttribute = attributes.getValue("NAME");
			}
		} else if (qName.compareToIgnoreCase("GraphicsSettings") == 0) {
			if (!AppSettings.extended) {
				// Kept as strings; the exaggeration getters parse them and fall back to 1.
				this.sectionExaggeration = attributes
						.getValue("SectionVerticalExaggeration");
				this.threeDExaggeration = attributes
						.getValue("ThreeDVerticalExaggeration");
			}
		} else if (qName.compareToIgnoreCase("OBJECT3D") == 0) {
			// OBJECT3D only records a name with every visibility flag on, no hyperlink and no
			// encryption.
			if (!AppSettings.extended) {
				ViewObjectSettings settings = new ViewObjectSettings(attributes
						.getValue("NAME"), true, true, true, true, null, false);

				this.object3Ds.add(settings);
			}
		} else if (qName.compareToIgnoreCase("VIEWOBJECTSETTINGS") == 0) {
			if (!AppSettings.extended) {
				String objName = attributes.getValue("NAME");
				boolean visible2D = Boolean.parseBoolean(attributes
						.getValue("visible2D"));
				boolean visible3DObject = Boolean.parseBoolean(attributes
						.getValue("is3DObject"));
				boolean visible3D = Boolean.parseBoolean(attributes
						.getValue("visible3D"));
				// visibleVertical defaults to true when the attribute is missing. The other flags
				// become false when absent, since Boolean.parseBoolean(null) is false.
				boolean visibleVertical = true;
				try {
					String test = attributes.getValue("visibleVertical");
					if (test != null)
						visibleVertical = Boolean.parseBoolean(test);
				} catch (Exception ex) {
					System.out.println("no vertical visible setting");
				}
				String hyperlink = attributes.getValue("hyperlink");
				boolean encrypt = false;
				try {
					encrypt = Boolean.parseBoolean(attributes
							.getValue("encryptdata"));
					if (encrypt) {
						System.out.println(objName + " " + encrypt);
					}
				} catch (Exception ex) {
				}
				ViewObjectSettings settings = new ViewObjectSettings(objName,
						visible2D, visible3DObject, visible3D, visibleVertical,
						hyperlink, encrypt);

				this.object3Ds.add(settings);
			}
		} else if (qName.compareToIgnoreCase("MAPSHEETS") == 0) {
			boolean valid = true;
			// Upper-case NAME is tried first, then Name.
			String objName = attributes.getValue("NAME");
			if (objName == null) {
				objName = attributes.getValue("Name");
			}
			// The four corners are only checked for being numbers; a missing one counts as bad. A
			// valid sheet is stored as one string, "name xll yll xur yur". A sheet with any bad
			// corner is dropped.
			String xll = attributes.getValue("XLL");
			try {
				double theX = Double.parseDouble(xll);
			} catch (NumberFormatException | NullPointerException ex) {
				valid = false;
			}
			String yll = attributes.getValue("YLL");
			try {
				double theY = Double.parseDouble(yll);
			} catch (NumberFormatException | NullPointerException ex) {
				valid = false;
			}
			String xur = attributes.getValue("XUR");
			try {
				double theX = Double.parseDouble(xur);
			} catch (NumberFormatException | NullPointerException ex) {
				valid = false;
			}
			String yur = attributes.getValue("YUR");
			try {
				double theY = Double.parseDouble(yur);
			} catch (NumberFormatException | NullPointerException ex) {
				valid = false;
			}

			if (valid) {
				this.mapSheets.add(new String(objName + " " + xll + " " + yll
						+ " " + xur + " " + yur));
			}
		} else if (qName.compareToIgnoreCase("SHPVIEWOBJECT") == 0) {
			// A shape registers its name and holder at once; nested SELECTED_ATTRIBUTE and
			// ELEVATION_REFERENCE elements fill in its summary and title before it closes.
			this.shapeNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentShape = new ReportEntry(this.currentName);

			this.currentShape.setNotes(attributes.getValue("URL"));
			String legend = attributes.getValue("LEGEND_URL");
			this.currentShape.setComments(legend);
			this.shapeFiles.put(this.currentName, this.currentShape);
		} else if (qName.compareToIgnoreCase("SHAPEOBJECT") == 0) {
			// Same as SHPVIEWOBJECT, but without a legend URL.
			this.shapeNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentShape = new ReportEntry(this.currentName);

			this.currentShape.setNotes(attributes.getValue("URL"));

			this.shapeFiles.put(this.currentName, this.currentShape);
		} else if (qName.compareToIgnoreCase("NUMERICALVALUES") == 0) {
			// The holder is registered before its POINTS4D child fills numericalPoints, and its
			// attributes are stored as raw strings.
			this.numericalValueNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentNumericalValue = new ParameterInfo(this.currentName);
			this.numericalValues.put(this.currentName,
					this.currentNumericalValue);

			this.currentName = attributes.getValue("NAME");
			this.currentNumericalValue.setKind(attributes
					.getValue("PARAMETERNAME"));
			this.currentNumericalValue.setSource(attributes.getValue("DEPTH"));

			this.currentNumericalValue.setTitle(attributes
					.getValue("INTERVALL"));

			this.currentNumericalValue.setNotes(attributes.getValue("RELATIV"));
			this.currentNumericalValue.setExtra(attributes.getValue("MEAN"));
			this.currentNumericalValue.setSize(attributes
					.getValue("TRANSPARENCY2D"));
			this.currentNumericalValue.setOrigin(attributes
					.getValue("TRANSPARENCY3D"));
			this.currentNumericalValue
					.setFormat(attributes.getValue("VORONOI2D"));

			this.currentNumericalValue
					.setRange(attributes.getValue("VORONOI3D"));
			this.currentNumericalValue.setAlias(attributes.getValue("CUBE"));
			this.currentNumericalValue.setGroup(attributes
					.getValue("CUBE_WIDTH"));
			this.currentNumericalValue.setOwner(attributes
					.getValue("POINTSONMAP"));
			this.currentNumericalValue.printSummary();
		} else if (qName.compareToIgnoreCase("ELEVATION_REFERENCE") == 0) {
			if (this.currentShape != null) {
				this.currentShape.setTitle(attributes.getValue("NAME"));
			}
		} else if (qName.compareToIgnoreCase("PROFILVIEWOBJECT") == 0) {
			this.profileNames.add(attributes.getValue("NAME"));
			String type = attributes.getValue("CONFIDENCE");
			this.currentName = attributes.getValue("NAME");
			this.currentProfile = new Site(this.currentName);
			this.profiles.put(this.currentName, this.currentProfile);
			// Starts the list that the LINE children of the profile fill.
			this.currentLines = new Vector();
		} else if (qName.compareToIgnoreCase("VOXELVIEWOBJECT") == 0) {
			this.voxelNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentVoxel = new MetaInfo(this.currentName);

			this.voxels.put(this.currentName, this.currentVoxel);
			String path = attributes.getValue("URL");
			path = path.replaceAll("file://", "");
			this.currentVoxel.setFilename(path);
			System.out.println(this.currentVoxel.source + " !!!");
			this.currentVoxel.printFilename();
		} else if (qName.compareToIgnoreCase("VOXELLAYOUT") == 0) {
			// Layout values are taken only while a voxel object is open; the end of
			// VOXELVIEWOBJECT clears it.
			if (this.currentVoxel != null) {
				System.out.println("Voxel layout date :"
						+ attributes.getValue("SELECTEDATTRIBUTENAME") + "  "
						+ attributes.getValue("SELECTEDATTRIBUTENAME_2"));

				this.currentVoxel.setTitle(attributes
						.getValue("SELECTEDATTRIBUTENAME"));
				this.currentVoxel.setAuthor(attributes
						.getValue("SELECTEDATTRIBUTENAME_2"));

				this.currentVoxel.setVersion(attributes
						.getValue("SELECTEDCOLORFIELDNAME"));
				this.currentVoxel.setLicense(attributes
						.getValue("SELECTEDLEGENDNAME"));

				this.currentVoxel.setSeparator(attributes
						.getValue("SELECTEDSATURATIONFIELDNAME"));

				this.currentVoxel.setNotes(attributes
						.getValue("ZSLICEPOSITION"));
			}
		} else if ((qName.compareToIgnoreCase("FAULTOBJECT") == 0)
				|| (qName.compareToIgnoreCase("FOLDOBJECT") == 0)) {
			this.geometryNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentGeometry = new Model(this.currentName);

			this.geometries.put(this.currentName, this.currentGeometry);
			this.currentLines = new Vector();

			// A numeric TOPELEVATION becomes the threshold; any other text sets the threshold to 0
			// and keeps the text as reference name. Example: TOPELEVATION="surfaceA" gives
			// threshold 0 and noDataValue surfaceA, which a TOPELEVATIONREFERENCE attribute then
			// overrides.
			if (attributes.getValue("TOPELEVATION") != null) {
				try {
					this.currentGeometry.setThreshold(Double
							.parseDouble(attributes.getValue("TOPELEVATION")));
				} catch (NumberFormatException ex) {
					this.currentGeometry.setThreshold(0.0D);
					this.currentGeometry.setNoDataValue(attributes
							.getValue("TOPELEVATION"));
				}

			}

			if (attributes.getValue("TOPELEVATIONREFERENCE") != null) {
				this.currentGeometry.setNoDataValue(attributes
						.getValue("TOPELEVATIONREFERENCE"));
			}
			if (attributes.getValue("BASEUNITID") != null) {
				this.currentGeometry
						.setLabel(attributes.getValue("BASEUNITID"));
			}
			if (attributes.getValue("TOPUNITID") != null) {
				this.currentGeometry.setUnits(attributes.getValue("TOPUNITID"));
			}
			// BASEELEVATION and ANGLE must be numbers when present.
			if (attributes.getValue("BASEELEVATION") != null) {
				this.currentGeometry.setOriginX(Double.parseDouble(attributes
						.getValue("BASEELEVATION")));
			}
			if (attributes.getValue("ANGLE") != null) {
				this.currentGeometry.setOriginY(Double.parseDouble(attributes
						.getValue("ANGLE")));
			}

			// Only the text false, without case, hides the object; any other DIRECTION value shows
			// it.
			if (attributes.getValue("DIRECTION") != null) {
				if (attributes.getValue("DIRECTION").compareToIgnoreCase(
						"false") == 0)
					this.currentGeometry.setVisible(false);
				else {
					this.currentGeometry.setVisible(true);
				}

			}
		} else if (qName.compareToIgnoreCase("VertexTrace") == 0) {
			// id, aspect and cloneOf must all be present as integers.
			this.currentPointTrace = new Handler(Integer
					.parseInt(attributes.getValue("id")), Integer
					.parseInt(attributes.getValue("aspect")), Integer
					.parseInt(attributes.getValue("cloneOf")));

			this.textBuffer = new StringBuffer();
			this.textLines.removeAllElements();
			this.tinTriangles = null;
		} else if (qName.compareToIgnoreCase("DRILLLOGMAP") == 0) {
			this.drillLogNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentDrillLog = new Group(this.currentName);

			this.drillLogs.put(this.currentName, this.currentDrillLog);
		} else if (qName.compareToIgnoreCase("VORONOIDIAGRAM") == 0) {
			this.voronoiNames.add(attributes.getValue("NAME"));
			this.currentName = attributes.getValue("NAME");
			this.currentVoronoi = new ValueList(this.currentName);
			this.voronoiDiagrams.put(this.currentName, this.currentVoronoi);
		} else {
			// SCHICHTOBJECT, VOLUME and UNITOBJECT all open a unit; the new polygon and line lists
			// collect its POLYGON and LINE children.
			if ((qName.compareToIgnoreCase("SCHICHTOBJECT") == 0)
					|| (qName.compareToIgnoreCase("VOLUME") == 0)
					|| (qName.compareToIgnoreCase("UNITOBJECT") == 0)) {
				this.unitNames.add(attributes.getValue("NAME"));
				this.currentName = attributes.getValue("NAME");
				this.currentUnit = new RouteData(this.currentName);
				this.units.put(this.currentName, this.currentUnit);

				this.currentPolygons = new Vector();
				this.currentLines = new Vector();
				this.tinTriangles = null;
			} else if (qName.compareToIgnoreCase("GEOMETRY2D") == 0) {
				this.geometry2DNames.add(attributes.getValue("NAME"));
				this.currentName = attributes.getValue("NAME");
				this.currentGeometry2D = new Table(this.currentName);

				this.geometry2Ds.put(this.currentName, this.currentGeometry2D);

				this.currentPolygons = new Vector();
				this.currentLines = new Vector();
			} else if (qName.compareToIgnoreCase("TINOBJECT") == 0) {
				this.tinNames.add(attributes.getValue("NAME"));
				this.currentName = attributes.getValue("NAME");
				this.currentTin = new PlotStyle(this.currentName);
				this.tins.put(this.currentName, this.currentTin);

				// A TIN object collects its POLYGON children as labels.
				this.currentPolygons = new Vector();
				this.tinTriangles = null;
			} else if ((qName.compareToIgnoreCase("TOP") != 0)
					&& (qName.compareToIgnoreCase("BASE") != 0)
					&& (qName.compareToIgnoreCase("TINFORSECTIONS") != 0)) {
				if (qName.compareToIgnoreCase("VERTICALSLICE") == 0) {
					this.verticalSliceNames.add(attributes.getValue("NAME"));
					this.currentName = attributes.getValue("NAME");
					this.currentVerticalSlice = new TileRef(this.currentName);
					this.verticalSlices.put(this.currentName,
							this.currentVerticalSlice);
				} else if (qName.compareToIgnoreCase("HORIZONTALSLICE") == 0) {
					this.horizontalSliceNames.add(attributes.getValue("NAME"));
					this.currentName = attributes.getValue("NAME");
					this.currentHorizontalSlice = new Measure(this.currentName);

					this.horizontalSlices.put(this.currentName,
							this.currentHorizontalSlice);
				} else if (qName.compareToIgnoreCase("GRIDVIEWOBJECT") == 0) {
					this.gridNames.add(attributes.getValue("NAME"));
					System.out.println(attributes.getValue("NAME"));
					this.currentName = attributes.getValue("NAME");
					this.currentGridView = new Item(this.currentName);
					this.grids.put(this.currentName, this.currentGridView);
					this.currentGridView.setText(attributes.getValue("URL"));
				} else if (qName.compareToIgnoreCase("GRID") == 0) {
					// The GRID URL waits in currentGrid until the enclosing BASEGRID or TOPGRID
					// closes.
					this.currentGrid = new Attribute("NN");
					this.currentGrid.setValue(attributes.getValue("URL"));
				} else if (qName.compareToIgnoreCase("GRIDLAYOUT") == 0) {
					if (this.currentGridView != null) {
						// Colours are packed RGB integers. COLOR1 to COLOR3, TYPE, CLASSINTERVAL,
						// SHADING and both transparencies are required, while a missing COLOR4
						// gives dark gray.
						GridLayout layout = new GridLayout();
						layout.color1 = new Color(Integer.parseInt(attributes
								.getValue("COLOR1")));

						layout.color2 = new Color(Integer.parseInt(attributes
								.getValue("COLOR2")));

						layout.color3 = new Color(Integer.parseInt(attributes
								.getValue("COLOR3")));
						try {
							if (attributes.getValue("COLOR4") == null) {
								layout.color4 = Color.DARK_GRAY;
							} else {
								layout.color4 = new Color(Integer
										.parseInt(attributes
												.getValue("COLOR4")));
							}

						} catch (Exception e) {
							System.out.println("Layout not valid");
						}

						layout.type = Integer.parseInt(attributes
								.getValue("TYPE"));

						layout.classInterval = Float.parseFloat(attributes
								.getValue("CLASSINTERVAL"));

						layout.shading = Float.parseFloat(attributes
								.getValue("SHADING"));

						layout.transparency2D = Float.parseFloat(attributes
								.getValue("TRANSPARENCY2D"));

						layout.transparency3D = Float.parseFloat(attributes
								.getValue("TRANSPARENCY3D"));

						this.currentGridView.setSource(layout);
					}
				} else if (qName
						.compareToIgnoreCase("UNITCALCULATIONSETTINGS") == 0) {
					// The calculation settings attach to the open unit as its renderer, which
					// createHorizontalSlice later sets as listener.
					if (this.currentUnit != null) {
						UnitCalculationSettings settings = new UnitCalculationSettings();

						settings.smooth = Boolean.parseBoolean(attributes
								.getValue("smooth"));

						settings.refinement = Boolean.parseBoolean(attributes
								.getValue("refinement"));

						settings.cleanTopBase = Boolean.parseBoolean(attributes
								.getValue("cleanTopBase"));

						settings.clipTopBase = Boolean.parseBoolean(attributes
								.getValue("clipTopBase"));

						settings.minThickness = Double.parseDouble(attributes
								.getValue("minThickness"));

						settings.ratio = attributes.getValue("ratio");
						this.currentUnit.renderer = settings;
					}
				} else if (qName.compareToIgnoreCase("CROSS_SECTIONLAYOUT") == 0) {
					// Every flag becomes false when its attribute is absent; TRANSPARENCY3D must
					// be a number.
					this.crossSectionLayout = new CrossSectionLayout();
					this.crossSectionLayout.show2DLogs = Boolean
							.parseBoolean(attributes.getValue("SHOW2DLOGS"));

					this.crossSectionLayout.show3DLogs = Boolean
							.parseBoolean(attributes.getValue("SHOW3DLOGS"));

					this.crossSectionLayout.showCorrelatedLines = Boolean
							.parseBoolean(attributes
									.getValue("SHOWCORRELATEDLINES"));

					this.crossSectionLayout.showSyntheticLines = Boolean
							.parseBoolean(attributes
									.getValue("SHOWSYNTHETICLINES"));

					this.crossSectionLayout.showCorrelatedUnitAreas = Boolean
							.parseBoolean(attributes
									.getValue("SHOWCORRELATEDUNITAREAS"));

					this.crossSectionLayout.showSyntheticUnitAreas = Boolean
							.parseBoolean(attributes
									.getValue("SHOWSYNTHETICUNITAREAS"));

					this.crossSectionLayout.showKinkLines = Boolean
							.parseBoolean(attributes.getValue("SHOWKINKLINES"));

					this.crossSectionLayout.connectLogsToDgm = Boolean
							.parseBoolean(attributes
									.getValue("CONNECTLOGSTODGM"));

					this.crossSectionLayout.labelSectionOnMap = Boolean
							.parseBoolean(attributes
									.getValue("LABLESECTIONONMAP"));

					this.crossSectionLayout.attributeNameCorrelated = attributes
							.getValue("ATTRIBUTENAMECORRELATED");
					this.crossSectionLayout.attributeNameSynthetic = attributes
							.getValue("ATTRIBUTENAMESYNTHETIC");
					this.crossSectionLayout.textureCorrelated = Boolean
							.parseBoolean(attributes
									.getValue("TEXTURECORRELATED"));

					this.crossSectionLayout.textureSynthetic = Boolean
							.parseBoolean(attributes
									.getValue("TEXTURESYNTHETIC"));

					this.crossSectionLayout.showCrossPoints = Boolean
							.parseBoolean(attributes
									.getValue("SHOWCROSSPOINTS"));

					this.crossSectionLayout.showMapPolygon = Boolean
							.parseBoolean(attributes.getValue("SHOWMAPPOLYGON"));

					this.crossSectionLayout.frontBack = Boolean
							.parseBoolean(attributes.getValue("FRONTBACK"));

					this.crossSectionLayout.transparency3D = Float
							.parseFloat(attributes.getValue("TRANSPARENCY3D"));

					this.crossSectionLayout.showBackgroundImage = Boolean
							.parseBoolean(attributes
									.getValue("SHOWBACKGROUNDIMAGE"));

					this.crossSectionLayout.showVoxels = Boolean
							.parseBoolean(attributes.getValue("SHOWVOXELS"));
				} else if (qName
						.compareToIgnoreCase("SINGLESYNTHETICLOGLAYOUT") == 0) {
					this.currentSyntheticLogLayout = new LogLayout();
				} else if (qName.compareToIgnoreCase("SINGLELOGLAYOUT") == 0) {
					this.currentSingleLogLayout = new LogLayout();
				} else if (qName.compareToIgnoreCase("DRILL_LOGLAYOUT") == 0) {
					// Log settings go into the innermost open layout in this order: cross-section,
					// then synthetic, then single log; outside all three a fresh layout is made.
					// The CrossSectionLayout is used here as a LogLayout.
					if (this.crossSectionLayout != null)
						this.currentLogLayout = this.crossSectionLayout;
					else if (this.currentSyntheticLogLayout != null)
						this.currentLogLayout = this.currentSyntheticLogLayout;
					else if (this.currentSingleLogLayout != null)
						this.currentLogLayout = this.currentSingleLogLayout;
					else {
						this.currentLogLayout = new LogLayout();
					}

					// WIDTH, WIDTH3D and FONTSIZE must be numbers; RELATIV and ABSOLUT change the
					// layout only when present.
					this.currentLogLayout.width = Float.parseFloat(attributes
							.getValue("WIDTH"));

					this.currentLogLayout.width3D = Float.parseFloat(attributes
							.getValue("WIDTH3D"));

					this.currentLogLayout.showLabel = Boolean
							.parseBoolean(attributes.getValue("LABEL"));

					this.currentLogLayout.depthLabel = Boolean
							.parseBoolean(attributes.getValue("DEPTHLABEL"));

					this.currentLogLayout.fontSize = Integer
							.parseInt(attributes.getValue("FONTSIZE"));
					try {
						this.currentLogLayout.wholeText = Boolean
								.parseBoolean(attributes.getValue("WHOLETEXT"));
					} catch (Exception e) {
						System.out.println("Whole text not set");
					}

					String rel = attributes.getValue("RELATIV");
					if (rel != null) {
						this.currentLogLayout.relative = Boolean
								.parseBoolean(rel);
					}
					rel = attributes.getValue("ABSOLUT");
					if (rel != null) {
						this.currentLogLayout.absolute = Boolean
								.parseBoolean(rel);
					}

					// The first column is removed after the attributes are applied and before
					// LOGCOLUMN children add theirs.
					this.currentLogLayout.removeFirstColumn();
				} else if (qName.compareToIgnoreCase("LOGCOLUMN") == 0) {
					if (this.currentLogLayout != null) {
						this.currentLogLayout.addColumn(attributes
								.getValue("NAME"), Boolean
								.parseBoolean(attributes.getValue("TEXTURE")));
					}
				} else if (qName.compareToIgnoreCase("LASLOGCOLUMN") == 0) {
					if (this.currentLogLayout != null) {
						// A LAS column needs NAME, WIDTH, LOGSCALE, a packed RGB COLOR, MINVALUE,
						// MAXVALUE and NEWCOLUMN.
						LogColumn logColumn = new LogColumn(attributes
								.getValue("NAME"), Float.parseFloat(attributes
								.getValue("WIDTH")), Boolean
								.parseBoolean(attributes.getValue("LOGSCALE")),
								new Color(Integer.parseInt(attributes
										.getValue("COLOR"))), Float
										.parseFloat(attributes
												.getValue("MINVALUE")), Float
										.parseFloat(attributes
												.getValue("MAXVALUE")), Boolean
										.parseBoolean(attributes
												.getValue("NEWCOLUMN")));

						this.currentLogLayout.addLogSetting(logColumn);
					}
				} else if (qName.compareToIgnoreCase("TINLAYOUT") == 0) {
					// TINLAYOUT needs an open TIN object. COLOR4 and SHOWINSECTION are optional,
					// and only SHOWINSECTION=false hides the TIN in sections. The two transparency
					// attributes are stored as line width and point size.
					if (this.currentTin != null) {
						this.currentTin.setPrimaryColor(Integer
								.parseInt(attributes.getValue("COLOR1")));

						this.currentTin.setSecondaryColor(Integer
								.parseInt(attributes.getValue("COLOR2")));

						this.currentTin.setGridColor(Integer
								.parseInt(attributes.getValue("COLOR3")));
						try {
							this.currentTin.setHighlightColor(Integer
									.parseInt(attributes.getValue("COLOR4")));

							String ts = attributes.getValue("SHOWINSECTION");
							if ((ts != null)
									&& (ts.compareToIgnoreCase("false") == 0))
								this.currentTin.setVisible(false);
						} catch (Exception e) {
							System.out.println("error reading TIN-layout");
						}

						this.currentTin.setLineWidth(Float.parseFloat(attributes
								.getValue("TRANSPARENCY2D")));

						this.currentTin.setPointSize(Float.parseFloat(attributes
								.getValue("TRANSPARENCY3D")));
					}
				} else if (qName.compareToIgnoreCase("IMAGEMAP") == 0) {
					this.imageMapNames.add(attributes.getValue("NAME"));
					this.currentName = attributes.getValue("NAME");
					this.currentImageMap = new Legend(this.currentName);

					this.imageMaps.put(this.currentName, this.currentImageMap);

					this.currentImageMap.setCode(attributes.getValue("URL"));
					float minvalue = 0.0F;
					float maxValue = 0.0F;
					float scale = 0.0F;
					// TRANSPARENCY defaults to 0 and is always stored; TRANSPARENCY3D and
					// ELEVATIONVALUE are stored only when present. An ELEVATIONREFERENCE of -
					// means no binding.
					String od = attributes.getValue("TRANSPARENCY");
					if (od != null) {
						minvalue = Float.parseFloat(od);
					}
					this.currentImageMap.setMinValue(minvalue);
					od = attributes.getValue("TRANSPARENCY3D");
					if (od != null) {
						maxValue = Float.parseFloat(od);
						this.currentImageMap.setMaxValue(maxValue);
					}

					od = attributes.getValue("ELEVATIONVALUE");
					if (od != null) {
						scale = Float.parseFloat(od);
						this.currentImageMap.setScale(scale);
					}
					String link = attributes.getValue("ELEVATIONREFERENCE");
					if ((link != null)
							&& (link.compareToIgnoreCase("-") != 0)) {
						this.currentImageMap.setLabel(link);
					}
				} else if (qName.compareToIgnoreCase("WORLDINFO") == 0) {
					if (this.currentImageMap != null) {
						// The WorldInfo is kept in the image map's color slot, which loadImage
						// later passes to setSource and setImageAndBounds.
						WorldInfo wi = new WorldInfo(Float.parseFloat(attributes
								.getValue("X")), Float.parseFloat(attributes
								.getValue("Y")), Integer.parseInt(attributes
								.getValue("B")), Integer.parseInt(attributes
								.getValue("H")), Float.parseFloat(attributes
								.getValue("XS")), Float.parseFloat(attributes
								.getValue("YS")));

						this.currentImageMap.setColor(wi);
						System.out.println(this.currentImageMap.getName()
								+ " mit Worldinfo erstellt ");
						wi.printInfo();
					}
				} else if (qName.compareToIgnoreCase("POLYGON") == 0) {
					// Clears state left by an earlier POLYGON.
					this.currentPolygon = null;
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("GVS") == 0) {
					if (!AppSettings.extended) {
						AppSettings.productVersion = attributes
								.getValue("URL").replaceAll("file://", "");
					}
				} else if (qName.compareToIgnoreCase("LEGEND") == 0) {
					if (!AppSettings.extended) {
						AppSettings.modelPath = attributes.getValue("URL").replaceAll(
								"file://", "");
					}
				} else if (qName.compareToIgnoreCase("LEGENDNV") == 0) {
					if (!AppSettings.extended) {
						AppSettings.outputPath = attributes.getValue("URL").replaceAll(
								"file://", "");
					}
				} else if (qName
						.compareToIgnoreCase("CURRENT_DIRECTORY") == 0) {
				} else if (qName.compareToIgnoreCase("BLG_FILE") == 0) {
					// BLG_FILE is applied even when AppSettings.extended is set.
					AppSettings.blgFile = attributes.getValue("URL").replaceAll(
							"file://", "");
				} else if (qName.compareToIgnoreCase("PLG_FILE") == 0) {
					if (!AppSettings.extended) {
						AppSettings.plgUrl = attributes.getValue("URL").replaceAll(
								"file://", "");
					}
				} else if (qName
						.compareToIgnoreCase("MINIMUM_POINT_DISTANCE") == 0) {
					if (!AppSettings.extended) {
						AppSettings.setMinimumPointDistance(Double
								.parseDouble(attributes.getValue("VALUE")));
					}
				} else if (qName
						.compareToIgnoreCase("MAXIMUM_LENSE_BOUNDARY_DISTANCE") == 0) {
					if (!AppSettings.extended) {
						AppSettings.setMaxLensBoundaryDistance(Double
								.parseDouble(attributes.getValue("VALUE")));
					}
				} else if (qName.compareToIgnoreCase("MAXIMUM_Z_DISTANCE") == 0) {
					if (!AppSettings.extended) {
						AppSettings.setMaxZDistance(Double.parseDouble(attributes
								.getValue("VALUE")));
					}
				} else if (qName
						.compareToIgnoreCase("MINIMUM_MODEL_DEPTH") == 0) {
					if (!AppSettings.extended) {
						AppSettings.setMinModelDepth(Double.parseDouble(attributes
								.getValue("VALUE")));
					}
				} else if (qName
						.compareToIgnoreCase("MAXIMAL_MODEL_HEIGHT") == 0) {
					if (!AppSettings.extended) {
						AppSettings.setMaxModelHeight(Double.parseDouble(attributes
								.getValue("VALUE")));
					}
				} else if (qName.compareToIgnoreCase("DTM") == 0) {
					if (!AppSettings.extended) {
						AppSettings.lastMessage = attributes.getValue("NAME");
					}
				} else if (qName.compareToIgnoreCase("TIN") == 0) {
					// Clears the vertices and indices of any earlier TIN, so the end of TIN only
					// resolves data read inside this one.
					this.textBuffer = new StringBuffer();
					this.tinIndices = null;
					this.tinPoints = null;
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("POINTS") == 0) {
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("POINTS4D") == 0) {
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("INDEXLIST") == 0) {
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("LINE") == 0) {
					this.currentLine = null;
					// The NAME attribute becomes the NamedVector name when LINE closes.
					this.lineName = attributes.getValue("NAME");
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("BOHRKOORDINATEN") == 0) {
					this.textBuffer = new StringBuffer();
					this.textLines.removeAllElements();
				} else if (qName.compareToIgnoreCase("ChemicalPosition") == 0) {
					// Starts a position whose first item is the [Name, X, Y, Z] list.
					// NumericalValue children append to it, so they must sit inside a
					// ChemicalPosition.
					this.currentChemicalPosition = new Vector();
					Vector name = new Vector();
					name.add(attributes.getValue("Name"));
					name.add(attributes.getValue("X"));
					name.add(attributes.getValue("Y"));
					name.add(attributes.getValue("Z"));
					this.currentChemicalPosition.add(name);
				} else if (qName.compareToIgnoreCase("GEOREFERENCE") == 0) {
					// GEOREFERENCE needs an open vertical slice and all six corner values.
					this.currentVerticalSlice.setTile(new Transform3D(Float
							.parseFloat(attributes.getValue("XLL")), Float
							.parseFloat(attributes.getValue("YLL")), Float
							.parseFloat(attributes.getValue("ZLL")), Float
							.parseFloat(attributes.getValue("XUR")), Float
							.parseFloat(attributes.getValue("YUR")), Float
							.parseFloat(attributes.getValue("ZUR"))));
				} else if (qName.compareToIgnoreCase("TRANSFORMINFO") == 0) {
					this.currentHorizontalSlice.setRange(new Range(Float
							.parseFloat(attributes.getValue("XLL")), Float
							.parseFloat(attributes.getValue("YLL")), Float
							.parseFloat(attributes.getValue("XSPACING")), Float
							.parseFloat(attributes.getValue("YSPACING")), Float
							.parseFloat(attributes.getValue("ROTATIONANGLE"))));

					// FIXELEVATION and DELTAELEVATION both set the weight, so DELTAELEVATION wins
					// when both appear. With DELTAELEVATION, the ELEVATIONREFERENCE path is
					// required and is stored as the unit.
					if (attributes.getValue("FIXELEVATION") != null) {
						this.currentHorizontalSlice.setWeight(Float
								.parseFloat(attributes
										.getValue("FIXELEVATION")));
					}
					if (attributes.getValue("DELTAELEVATION") != null) {
						this.currentHorizontalSlice.setWeight(Float
								.parseFloat(attributes
										.getValue("DELTAELEVATION")));
						String ref = attributes
								.getValue("ELEVATIONREFERENCE");
						ref = ref.replaceAll("file://", "");
						this.currentHorizontalSlice.setUnit(ref);
					}
				} else if (qName.compareToIgnoreCase("VERTICALSLICEURL") == 0) {
					String lbl = attributes.getValue("NAME");
					lbl = lbl.replaceAll("file://", "");

					this.currentVerticalSlice.setLabel(lbl);
				} else if (qName.compareToIgnoreCase("SECTIONBACKGROUNDIMAGE") == 0) {
					String code = attributes.getValue("URL");
					code = code.replaceAll("file://", "");

					float xFrom = 0.0F;
					float xTo = 0.0F;
					// The section range runs from START to END, or to LENGTH when that is given.
					// Example: START=100, END=400, LENGTH=250 gives 100 to 250. ZMIN and ZMAX are
					// required.
					if (attributes.getValue("START") != null)
						xFrom = Float.parseFloat(attributes.getValue("START"));
					if (attributes.getValue("END") != null)
						xTo = Float.parseFloat(attributes.getValue("END"));
					if (attributes.getValue("LENGTH") != null) {
						xTo = Float.parseFloat(attributes.getValue("LENGTH"));
					}
					Bounds2D bounds = new Bounds2D(xFrom, Float
							.parseFloat(attributes.getValue("ZMIN")), xTo,
							Float.parseFloat(attributes.getValue("ZMAX")));

					if (this.currentProfile != null) {
						this.currentProfile.setType(code);
						this.currentProfile.setFeature(bounds);
					}
				} else if (qName
						.compareToIgnoreCase("CrossSectionRasterLayer") == 0) {
					String code = attributes.getValue("url");
					code = code.replaceAll("file://", "");

					float xFrom = 0.0F;

					// The bounds are built from upper-left W, lower-right Z, lower-right W and
					// upper-left Z; ulcW defaults to 0.
					if (attributes.getValue("ulcW") != null) {
						xFrom = Float.parseFloat(attributes.getValue("ulcW"));
					}
					Bounds2D bounds = new Bounds2D(xFrom, Float
							.parseFloat(attributes.getValue("lrcZ")), Float
							.parseFloat(attributes.getValue("lrcW")), Float
							.parseFloat(attributes.getValue("ulcZ")));

					System.out.println(code + "  " + bounds.toString());

					if (this.currentProfile != null) {
						this.currentProfile.setType(code);
						this.currentProfile.setFeature(bounds);
					}
				} else if (qName.compareToIgnoreCase("HORIZONTALSLICEURL") == 0) {
					String lbl = attributes.getValue("NAME");
					lbl = lbl.replaceAll("file://", "");

					this.currentHorizontalSlice.setDescription(lbl);
				} else if (qName.compareToIgnoreCase("NumericalValue") == 0) {
					Vector info = new Vector();
					info.add(attributes.getValue("Name"));
					info.add(attributes.getValue("FROM"));
					info.add(attributes.getValue("TO"));
					info.add(attributes.getValue("VALUE"));
					this.currentChemicalPosition.add(info);
				} else if (qName.compareToIgnoreCase("GRENZWERT") == 0) {
					// Limit values keep the name, the range and the RGB parts as raw strings.
					Vector info = new Vector();
					info.add(attributes.getValue("Name"));
					info.add(attributes.getValue("FROM"));
					info.add(attributes.getValue("TO"));
					info.add(attributes.getValue("RED"));
					info.add(attributes.getValue("GREEN"));
					info.add(attributes.getValue("BLUE"));
					this.limitValues.add(info);
				}
			}
		}
	}
}
