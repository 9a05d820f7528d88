package app.ui;

import app.core.AppSettings;
import app.dialogs.CheckOptionsDialog;
import app.dialogs.ExportDialog;
import app.drawing.MainSplitPane;
import app.drawing.ObjectSettingsSplitPane;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.export.LineRecord;
import app.export.PolygonGeometry;
import app.export.PolygonRecord;
import galmelia.GalmeliaCellWriter;
import app.profile.ContourGridView;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.terrain.ProjectLoader;
import voxel.VoxelViewObject;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.IntersectionSearch;
import geometry.PolygonPath;
import geometry.Transform3D;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.vecmath.Point3d;

public final class MainFrame extends JFrame implements ComponentListener, MouseListener {

	boolean showGrid = true;
	boolean autoScroll = true;
	int defaultPanelSize = 400;

	// Bildschirmpositionen der 2D-, Schnitt- und 3D-Ansicht
	Point dragStart = new Point();
	Point dragEnd = new Point();
	Point dragCurrent = new Point();
	// Dimensions and size
	Dimension defaultSize = new Dimension(800, 600);
	Dimension size2D = new Dimension(400, 400);
	Dimension size3D = new Dimension(400, 400);
	Dimension sectionSize = new Dimension(800, 200);
	// Position des Hauptfensters
	Point defaultLocation = new Point();
	private boolean busy = false;

	final MainSplitPane boreholePanel;
	private final Timer timer;
	JFrame sectionFrame = new JFrame("Section-View");
	JFrame frame2D = new JFrame("2D-View");
	JFrame frame3D = new JFrame("3D-View");
	JMenu toolsMenu;
	JMenu fileMenu = null;
	JMenu addMenu;
	JMenu exportMenu;
	JMenu editorMenu = null;
	JMenu exportMenu3;
	JMenuItem menuItemD;
	private JMenuItem closeMenuItem;
	JMenuItem closeMenuItem2;
	JMenuItem saveMenuItem;
	JMenuItem digitalMapItem;
	JMenuItem galmeliaMenuItem;
	private JMenuItem sectionMenuItem;
	JMenuItem profileMenuItem;
	JMenuItem planeMenuItem;
	JMenuItem computeHorizontalSectionItem = null;
	JMenuItem contourMenuItem;
	JMenuItem decouple3DMenuItem;
	JMenuItem clipMenuItem;
	private JMenuItem clippingItem = null;
	JMenuItem enableMenuItem;
	JMenuItem viewMenuItem;
	final ViewSplitPanel documentView;
	final ProfileSplitPane curveView;
	private ViewObject activeObject = null;
	final ObjectSettingsSplitPane dataManager;
	IntersectionSearch legend = null;
	JSplitPane mainSplitPane;
	JSplitPane lowerSplitPane;
	// Split-Positionen
	int bottomSplitDivider = 400;
	private int progress = 0;
	final Vector objects;
	CheckOptionsDialog profileChecker = null;
	private Cursor currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	boolean decoupled = false;
	final Frame mainFrame;
	JComboBox attributeCombo = null;
	GraphicsDevice graphicsDevice = null;
	GraphicsDevice graphicsDevice2 = null;
	final Vector selectionList = new Vector();

	MainFrame dialogOwner = null;

	private VoxelViewObject firstObject = null;

	private final Transform3D boundingBox = new Transform3D(
			9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32,
			-9.999999944957273E32, -10332.0, -9.999999944957273E32);

	public void arrangeViews() {
		if (graphicsDevice2 != null && decoupled) {
		}
		// The busy state stays on for the whole rearrangement and is cleared again at the end.
		setBusy(true);
		if (dataManager.getSettings().isEditMode()) {
			dataManager.getSettings().setEnabled(false);
		}
		dataManager.getSettings().refresh();
		fileMenu.setVisible(true);
		exportMenu3.setVisible(true);
		if (showGrid) {
			addMenu.setVisible(true);
		}
		if (autoScroll) {
			exportMenu.setVisible(true);
		}
		editorMenu.setVisible(true);
		dataManager.setEditable(false);
		// Screen positions and sizes are only recorded while size3D is null.
		if (size3D == null) {
			dragStart = documentView.getLocationOnScreen();
			dragEnd = curveView.getLocationOnScreen();
			dragCurrent = dataManager.getLocationOnScreen();
			size2D = documentView.getSize();
			size3D = dataManager.getSize();
			sectionSize = curveView.getSize();
		}
		// When the views are decoupled, the positions and sizes of the three separate frames are
		// saved first, so they can be restored when the views are decoupled again. After that the
		// frames are hidden and the panes are put back into this window.
		if (decoupled) {
			setBusy(false);
			dragStart = frame2D.getLocation();
			dragEnd = sectionFrame.getLocation();
			dragCurrent = frame3D.getLocation();
			size2D = frame2D.getSize();
			size3D = frame3D.getSize();
			sectionSize = sectionFrame.getSize();
			clipMenuItem.setVisible(false);
			menuItemD.setVisible(false);
			planeMenuItem.setVisible(false);
			frame2D.setVisible(false);
			frame3D.setVisible(false);
			sectionFrame.setVisible(false);
			// lege Darstellungen wieder im MainFrame ab
			getContentPane().add(mainSplitPane);
			setSize(defaultSize);
			setLocation(defaultLocation);
			decoupled = false;
			decouple3DMenuItem.setText(AppSettings.translate("Views entkoppeln"));
			closeMenuItem2.setEnabled(true);
			lowerSplitPane.setLeftComponent(documentView);
			lowerSplitPane.setRightComponent(dataManager);
			lowerSplitPane.validate();
			lowerSplitPane.setDividerLocation(bottomSplitDivider);
			lowerSplitPane.setDividerSize(9);
			lowerSplitPane.setContinuousLayout(false);
			lowerSplitPane.setOneTouchExpandable(true);
			lowerSplitPane.validate();
			mainSplitPane.setLeftComponent(lowerSplitPane);
			mainSplitPane.setRightComponent(curveView);
			mainSplitPane.setDividerLocation(defaultPanelSize);
			mainSplitPane.setDividerSize(9);
			mainSplitPane.setContinuousLayout(false);
			if (AppSettings.glCanvas) {
				mainSplitPane.setOneTouchExpandable(false);
			} else {
				mainSplitPane.setOneTouchExpandable(true);
			}
			setVisible(true);
			closeMenuItem2.setEnabled(true);
			decouple3DMenuItem.setEnabled(true);
			enableMenuItem.setEnabled(true);
			mainSplitPane.setVisible(true);
			mainSplitPane.validate();
			// A divider location of -1 lets the split pane lay out from the preferred sizes of its
			// children.
			lowerSplitPane.setDividerLocation(-1);
			toFront();
			dataManager.setEditable(true);
			decoupled = false;
		}

		// Werden die Bildschirme ignoriert, so nutze immer
		// den ersten.

		final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
		// Only the first screen is used, whatever other screens there are.
		final GraphicsDevice graphicsDevice = graphicsDevices[0];
		// The window is set 50 pixels smaller than the first screen in each direction. On a 1920
		// by 1080 screen that gives 1870 by 1030.
		setSize(graphicsDevice.getDefaultConfiguration().getBounds().width - 50, graphicsDevice.getDefaultConfiguration().getBounds().height - 50);
		AppSettings.allocatedCount = graphicsDevice.getDefaultConfiguration().getBounds().width;
		// Passing null centres the window on the screen.
		setLocationRelativeTo(null);
		lowerSplitPane.setDividerLocation(0.5);
		lowerSplitPane.setDividerSize(9);
		lowerSplitPane.setContinuousLayout(false);
		lowerSplitPane.setOneTouchExpandable(true);
		lowerSplitPane.setOpaque(true);
		mainSplitPane.setDividerLocation(0.66);
		mainSplitPane.setDividerSize(9);
		mainSplitPane.setContinuousLayout(false);
		mainSplitPane.setOpaque(true);
		mainSplitPane.setVisible(true);
		// The proportional divider locations are set a second time after the pane has been made
		// visible.
		lowerSplitPane.setDividerLocation(0.5);
		mainSplitPane.setDividerLocation(0.66);
		refreshAll();
		curveView.setDividerLocation(-1);
		documentView.setDividerLocation(-1);
		dataManager.setDividerLocation(-1);
		documentView.showItems(dataManager.getGraph());

		// When the method returns, the views are always coupled and editing is enabled again.
		decoupled = false;
		decouple3DMenuItem.setText(AppSettings.translate("Views entkoppeln"));
		closeMenuItem2.setText(AppSettings.translate("3D-View entkoppeln"));
		decouple3DMenuItem.setEnabled(true);
		closeMenuItem2.setEnabled(true);
		dataManager.setEditable(true);
		setBusy(false);
	} // arrangeViews()

	/**
	 * Exportiert die gewählten Schichten als Polygone im Shape-Datenformat
	 */
	public void exportLayerShapes() {
		PolygonGeometry polygon = null;
		PolygonRecord record = null;
		final Vector graphicFeatures = new Vector();
		final Vector indices = new Vector();
		UnitViewObject unit = null;
		boolean polygonMode = true;
		app.tables.ModelBuilder.initLists();
		final Vector layers = app.tables.ModelBuilder.getOrderedLayers();
		setBusy(true);
		GeometryUtil.prepare(layers);
		if (layers != null && layers.size() > 0) {
			for (int layerIndex = 0; layerIndex < layers.size(); layerIndex++) {
				final ViewObject layerItem = (ViewObject) layers.get(layerIndex);
				if (layerItem.active) {
					System.out.println("Calculating area of " + layerItem.getName());
					unit = (UnitViewObject) layerItem;
					final ViewObject referenceItem = layerItem;
					final Area area = unit.getArea();
					if (area != null) {
						// The layer's own area is cloned before subtraction so the subtraction
						// does not change the layer's stored area.
						Area trimmedArea = (Area) area.clone();
						if (trimmedArea != null) {
							if (layerIndex < layers.size() - 1) {
								// Each active layer is trimmed by every active layer that follows
								// it in the ordered list, so a later layer keeps its full area and
								// an earlier one keeps only what no later layer covers. With
								// layers A, B, C all active, A becomes A minus B minus C.
								for (int index2 = layerIndex + 1; index2 < layers.size(); index2++) {
									final ViewObject trimmingItem = (ViewObject) layers.get(index2);
									if (trimmingItem.active) {
										unit = (UnitViewObject) trimmingItem;
										final Area area2 = unit.getArea();
										if (area2 != null) {
											trimmedArea.subtract(area2);
										}
										// Once nothing of the layer is left, further subtraction
										// cannot bring it back, so the remaining layers are
										// skipped.
										if (trimmedArea.isEmpty()) {
											break;
										}
									} // item is active
								} // for loop
							} // if index < len

							if (trimmedArea != null && !trimmedArea.isEmpty()) {
								if (polygonMode) {
									polygon = GeometryUtil.toPolygonShape(GeometryUtil.shapeKey(trimmedArea), trimmedArea);
									graphicFeatures.add(polygon);
								} else {
									record = GeometryUtil.toShape(GeometryUtil.shapeKey(trimmedArea), trimmedArea);
									graphicFeatures.add(record);
								}
								// The loop above reused unit for the trimming layers, so it is
								// reset to the layer being exported before its index is looked up.
								unit = (UnitViewObject) referenceItem;
								// The entry in indices must stay at the same position as the
								// feature added just before it, because the writer pairs them by
								// position.
								indices.add(app.tables.ModelBuilder.getProject().getLayerIndex(unit.getName()));
							} // area ok
						} // can clone
					} // area != null
				}
			} // for objects
		} // layers != null
		setBusy(false);
		// Datei schreiben
		if (graphicFeatures.size() > 0) {
			final Vector settings = new Vector();
			final Vector settings2 = new Vector();
			settings.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
			settings2.add(new String("shp"));
			final String shapeName = FileDialogs.saveFile(AppSettings.translate("Karte als SHP-Datei speichern"), settings, settings2, this);
			if (shapeName != null) {
				final app.export.ShapeWriter shapeWriter = new app.export.ShapeWriter();
				shapeWriter.setExtent(app.tables.ModelBuilder.getProject().getMinBound(), app.tables.ModelBuilder.getProject().getMaxBound());
				// Kopiere Objekte von hinten nach vorne
				for (int i = graphicFeatures.size() - 1; i > -1; i--) {
					// Each entry is cast to Vector and used as the attribute row for the matching
					// feature.
					final Vector row = (Vector) indices.get(i);
					if (polygonMode) {
						shapeWriter.addRecord(row, (PolygonGeometry) graphicFeatures.get(i));
					} else {
						shapeWriter.addRecord(row, (PolygonRecord) graphicFeatures.get(i));
					}
				}
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				setBusy(true);
				if (polygonMode) {
					shapeWriter.writePolygonFile(shapeFileName);
				} else {
					shapeWriter.writePolygonRecordFile(shapeFileName);
				}
				setBusy(false);
			}
		} // graphicFeatures.size
		else {
			JOptionPane.showMessageDialog(mainFrame, AppSettings.translate("Keine Schichtkoerper vorhanden"),
					AppSettings.translate("Shape-Datei nicht erstellt"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Exportiert die Matrix einer DTM in eine GALMELIA-Datei
	 */
	void exportGalmelia() {

		// Test ob ein GVS als Vorlage vorhanden ist

		if (AppSettings.getSelectedObject() == null || app.tables.ModelBuilder.getProject() == null) {
			System.out.println("No DTM or GVS defined");
			return;
		}

		final ExportDialog dialog = new ExportDialog(mainFrame, AppSettings.translate("GALMELIA Export"));
		dialog.display();
		// Nothing is exported unless the dialog status is exactly "OK".
		if (dialog.getStatus().compareTo("OK") == 0) {
			setBusy(true);
			if (objects.size() > 0) {
				final GalmeliaCellWriter galmeliaWriter = new GalmeliaCellWriter(GeometryUtil.createGridSpec(dialog.getCellSize(),
						dialog.getGridMin(), dialog.getGridMax(), 1e33f));
				// Tragt die Werte der Vorlage (DTM) in die Matrix ein
				if (AppSettings.selectedObject instanceof TinViewObject) {
					final TinViewObject tin = (TinViewObject) AppSettings.selectedObject;
					galmeliaWriter.applyLayerValues(tin.getTinData());
				} else {
					final ContourGridView grid2 = (ContourGridView) AppSettings.selectedObject;
					galmeliaWriter.applyLayerValues(grid2.getGridData());
				}
				System.out.println("DTM filled with data");
				final Vector layers = app.tables.ModelBuilder.getProject().getLayerNames();
				// Finde auf dem Bildschirm eine Fläche fuer jede Schicht und ordne
				// Die Durchlässigkeiten nach den Schichtindices
				final Vector galmeliaLayers = new Vector();

				// Durchlässigkeittsvektor

				final Vector galmeliaKf = new Vector();
				// Schichtnummern vektor

				final Vector galmeliaIndices = new Vector();
				double conductivity = -99999;
				int index = -1;
				int numberOfLayers = -1;
				UnitViewObject unit = null;
				for (int i = 0; i < layers.size(); i++) {
					final String layerName = (String) layers.get(i);
					for (int j = 0; j < objects.size(); j++) {
						final ViewObject viewObject = (ViewObject) objects.get(j);
						if (viewObject instanceof UnitViewObject) {
							unit = (UnitViewObject) viewObject;
							if (unit.getName().compareToIgnoreCase(layerName) == 0) {
								if (unit.getBaseTin() != null) {
									// The sentinel values are reset for each matching unit so a
									// value parsed for an earlier unit is never reused.
									conductivity = -99999;
									index = -1;
									// check values
									try {
										conductivity = Double
												.parseDouble(app.tables.ModelBuilder.getProject().getParameter(unit.getName(), dialog.getConductivityDefinition()));
									} catch (Exception error) {
										System.out.println(unit.getName() + ": error reading conductivity " + app.tables.ModelBuilder.getProject()
												.getParameter(unit.getName(), dialog.getConductivityDefinition()) + "  is not a number "
												+ dialog.getConductivityDefinition());
									}
									try {
										index = Integer.parseInt(app.tables.ModelBuilder.getProject().getParameter(unit.getName(), dialog.getLayerDefinition()));
									} catch (Exception error2) {
										System.out.println(unit.getName() + ":error reading layer number " + app.tables.ModelBuilder.getProject()
												.getParameter(unit.getName(), dialog.getLayerDefinition()) + "  is not an integer number "
												+ dialog.getLayerDefinition());
									}
									// A conductivity equal to -99999 or a negative layer index
									// means a parameter could not be parsed, and that unit is left
									// out of the export.
									if (conductivity == -99999 || index < 0) {
										System.out.println(unit.getName() + " not exported to GALMELIA");
										break;
									}
									// The largest parsed layer index becomes the layer count. For
									// indices 1, 3 and 2 the count is 3.
									if (index > numberOfLayers) {
										numberOfLayers = index;
									}
									galmeliaLayers.add(unit);
									galmeliaKf.add(new Double(conductivity));
									galmeliaIndices.add(new Integer(index));
									// Die Eintragung ist gespeichert,
									// daher verlass die untere Schleife

									break;
								} // Schicht ist auf dem Bildschirm
								// A matching unit without a base TIN also ends the search for this
								// layer name.
								break;
							} // name vergleichen
						} // is layer unit
					}
				} // for i

				if (galmeliaLayers.size() > 0) {
					System.out.println("_______________________________________________");

					// The layer count is set before any unit data is applied.
					galmeliaWriter.setLayerCount(numberOfLayers);
					for (int i = 0; i < galmeliaLayers.size(); i++) {
						// galmeliaLayers, galmeliaKf and galmeliaIndices are filled together, so the
						// same position in each list refers to the same unit.
						final double cond = ((Double) galmeliaKf.get(i)).doubleValue();
						index = ((Integer) galmeliaIndices.get(i)).intValue();
						galmeliaWriter.applyUnitData((UnitViewObject) galmeliaLayers.get(i), index, cond);
					}
					// Both writes use the directory and format chosen in the dialog; the time
					// files take the minimum thickness and the cell files take the default
					// conductivity.
					galmeliaWriter.writeTimeFiles(dialog.getDirectory(), dialog.getFormat(), dialog.getMinThickness());
					galmeliaWriter.writeCellFiles(dialog.getDirectory(), dialog.getFormat(), dialog.getDefaultKf());
				}
			}
			setBusy(false);
		}
	} // exportGalmeLia

	/**
	 * Exportiert die Profilverlaeufe im Shape-Datenformat
	 */
	public void exportProfileShapes() {
		final Vector line = new Vector();
		final Vector tabValues = new Vector();
		ProfileView tasks = null;
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof ProfileView) {
				tasks = (ProfileView) objects.get(i);
				if (tasks.active) {
					final LineRecord lineObject = GeometryUtil.toLineShape(tasks.toFloatPoints());
					line.add(lineObject);
					final Vector label = new Vector();
					// The ID is the position in objects, not a running count over the exported
					// profiles.
					label.add(Integer.toString(i));
					label.add(new String(tasks.getName()));
					tabValues.add(label);
				} // active
			}
		} // for objects
		// Datei schreiben
		if (line.size() > 0) {
			final Vector filenames = new Vector();
			final Vector suffix = new Vector();
			filenames.add(new String(AppSettings.translate("Shape-Datei *.shp")));
			suffix.add(new String("shp"));
			final String shapeName = FileDialogs.saveFile(AppSettings.translate("Profilverlaeufe als SHP-Datei speichern"), filenames, suffix, this);
			if (shapeName != null) {
				final app.export.ShapeWriter shapeWriter = new app.export.ShapeWriter();
				final Vector attNames = new Vector();
				attNames.add("ID");
				attNames.add("Name");
				// The field lengths line up with the attribute names: 5 characters for ID, 40 for
				// Name.
				final int fieldLengths[] = new int[2];
				fieldLengths[0] = 5;
				fieldLengths[1] = 40;
				shapeWriter.setFields(attNames, fieldLengths);
				// Lines are added last to first, in the same order as the other shape exports.
				for (int i = line.size() - 1; i > -1; i--) {
					final Vector row = (Vector) tabValues.get(i);
					shapeWriter.addRecord(row, (LineRecord) line.get(i));
				}
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				shapeWriter.writeLineFile(shapeFileName);
			}
		} // line.size
		else {
			JOptionPane.showMessageDialog(mainFrame, AppSettings.translate("Keine Profilschnitte vorhanden"),
					AppSettings.translate("Shape-Datei nicht erstellt"), JOptionPane.ERROR_MESSAGE);
		}
	} // exportProfileShapes()

	/**
	 * Exportiert ein Voronoi-Diagramm
	 *
	 *@param polygons Liste der Polygone (Point3d[]), das erste bestimmt den Bereich
	 *@param borderArea Begrenzungsflaeche oder null
	 */
	public void exportVoronoi(final Vector polygons, final Area borderArea) {
		final Vector polygonList = new Vector();
		final Vector polygonData = new Vector();
		Area defaultArea = null;
		if (polygons != null) {
			// Schneide die Polygone mit dem Bereich
			for (int i = 0; i < polygons.size(); i++) {
				final Point3d[] points = (Point3d[]) polygons.get(i);
				final int number = points.length;
				// Polygons with fewer than three points are reported and skipped; if the first one
				// is skipped, defaultArea is still null for the rest.
				if (number > 2) {
					final PolygonPath p = new PolygonPath(0);
					// Erzeuge geschlossenes Polygon
					Point3d point0 = points[0];
					// The path starts at the second point, and the first point is never added. It
					// is only used for its z value, which becomes the Value attribute.
					final Point3d p1 = points[1];
					p.startPath(p1.x, p1.y);
					for (int j = 1; j < number; j++) {
						final Point3d point = points[j];
						p.addPoint(point.x, point.y);
					}
					// Adding the start point again closes the ring.
					p.addPoint(p1.x, p1.y);
					final Area area0 = new Area(p);
					// The first polygon is not exported. It only sets the area that clips all the
					// others, unless a border area is given, which then takes its place.
					if (i == 0) {
						// Bereich bestimmen
						if (borderArea == null) {
							defaultArea = new Area(p);
						} else {
							defaultArea = borderArea;
						}
					} // first
					else {
						// Every later polygon is cut to that area before it is converted.
						area0.intersect(defaultArea);
						final PolygonGeometry shape = GeometryUtil.toPolygonShape(GeometryUtil.shapeKey(area0), area0);
						polygonList.add(shape);
						final Vector data = new Vector();
						// The ID is the index in the input list, so IDs start at 1 because the
						// first polygon is never exported.
						data.add(Integer.toString(i));
						data.add(Float.toString((float) point0.z));
						polygonData.add(data);
					} // not first
				} // len > 2
				else {
					System.out.println("Fehlerhaftes Polygon: nur 2 Punkte");
				}
			}
		}
		if (polygonList.size() > 0) {
			final Vector filenames = new Vector();
			final Vector suffix = new Vector();
			filenames.add(new String(AppSettings.translate("Shape-Datei  *.shp")));
			suffix.add(new String("shp"));
			final String shapeName = FileDialogs.saveFile(AppSettings.translate("Voronoi-Diagramm als SHP-Datei speichern"), filenames, suffix, this);
			if (shapeName != null) {
				final app.export.ShapeWriter shapeWriter = new app.export.ShapeWriter();
				final Vector attNames = new Vector();
				attNames.add("ID");
				attNames.add("Value");
				final int fieldLengths[] = new int[2];
				fieldLengths[0] = 5;
				fieldLengths[1] = 12;
				shapeWriter.setFields(attNames, fieldLengths);
				for (int i = polygonList.size() - 1; i > -1; i--) {
					final Vector row = (Vector) polygonData.get(i);
					final PolygonGeometry points = (PolygonGeometry) polygonList.get(i);
					shapeWriter.addRecord(row, points);
				}
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				shapeWriter.writePolygonFile(shapeFileName);
			}
		} // polygonList.size
		else {
			JOptionPane.showMessageDialog(mainFrame, AppSettings.translate("Keine Diagramm vorhanden"),
					AppSettings.translate("Shape-Datei nicht erstellt"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Tragt Werte in die Profildatenmatrizen ein
	 *
	 *@param value double
	 */
	public final void applyValueToProfiles(final double value) {

		for (int i = 0; i < objects.size(); i++) {
			final ViewObject viewObject = (ViewObject) objects.get(i);
			if (viewObject instanceof ProfileView) {
				((ProfileView) viewObject).applyValue(value, "all", -1);
			}
		}
	}

	/**
	 * Liefert die Auswahlliste
	 *
	 *@return the selectionList
	 */
	public Vector getSelectionList() {
		return selectionList;
	}

	/**
	 * Liefert die Liste der Objekte
	 *
	 *@return Die Liste der Objekte
	 */
	public Vector getObjects() {
		return objects;
	}

	/**
	 * Liefert das gespeicherte IntersectionSearch-Objekt
	 *
	 *@return legend
	 */
	public IntersectionSearch getProjectModel() {
		return legend;
	}

	/**
	 * Liefert den gespeicherten Optionsdialog
	 *
	 *@return profileChecker
	 */
	public CheckOptionsDialog getProject() {
		return profileChecker;
	}

	/**
	 * Liefert die Schnittansicht
	 *
	 *@return the curveView
	 */
	public ProfileSplitPane getSectionView() {
		return curveView;
	}

	/**
	 * Liefert die zuletzt berechneten Grenzen
	 *
	 *@return die Grenzen
	 */
	public Transform3D getBounds2() {
		// This is the same instance that computeAllBounds and computeAxisBounds overwrite, so it
		// holds whichever of them ran last.
		return boundingBox;
	}

	/**
	 * Findet den begrenzenden Quader fuer alle Objekte
	 *
	 *@return Die Begrenzungen2
	 */
	public Transform3D computeAllBounds() {
		// Initialisiere
		boundingBox.m00 = 9.999999944957273E32;
		boundingBox.m01 = -9.999999944957273E32;
		boundingBox.m10 = 9.999999944957273E32;
		boundingBox.m11 = -9.999999944957273E32;
		boundingBox.m20 = 9.999999944957273E32;
		boundingBox.m21 = -9.999999944957273E32;
		if (objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
				// Objects without bounds are skipped and do not widen the box.
				final Transform3D objectBounds = ((ViewObject) objects.get(i)).getBounds();
				if (objectBounds != null) {
					if (objectBounds.m00 < boundingBox.m00) {
						boundingBox.m00 = objectBounds.m00;
					}
					if (objectBounds.m10 < boundingBox.m10) {
						boundingBox.m10 = objectBounds.m10;
					}
					if (objectBounds.m20 < boundingBox.m20) {
						boundingBox.m20 = objectBounds.m20;
					}

					if (objectBounds.m01 > boundingBox.m01) {
						boundingBox.m01 = objectBounds.m01;
					}
					if (objectBounds.m11 > boundingBox.m11) {
						boundingBox.m11 = objectBounds.m11;
					}
					if (objectBounds.m21 > boundingBox.m21) {
						boundingBox.m21 = objectBounds.m21;
					}
				}
			}
		}
		return boundingBox;
	} // computeALLbounds()

	/**
	 * Finde den begrenzenden Quader fuer alle Schichten
	 *
	 *@return Die beschraenkenden Grenzen
	 */
	public Transform3D computeAxisBounds() {
		// initialisiere
		boundingBox.m00 = 9.999999944957273E32;
		boundingBox.m01 = -9.999999944957273E32;
		boundingBox.m10 = 9.999999944957273E32;
		boundingBox.m11 = -9.999999944957273E32;
		boundingBox.m20 = 9.999999944957273E32;
		boundingBox.m21 = -9.999999944957273E32;
		if (objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
				final ViewObject viewObject = (ViewObject) objects.get(i);
				if (viewObject instanceof UnitViewObject) {
					final Transform3D objectBounds = viewObject.getBounds();
					if (objectBounds != null) {
						if (objectBounds.m00 < boundingBox.m00) {
							boundingBox.m00 = objectBounds.m00;
						}
						if (objectBounds.m10 < boundingBox.m10) {
							boundingBox.m10 = objectBounds.m10;
						}
						if (objectBounds.m20 < boundingBox.m20) {
							boundingBox.m20 = objectBounds.m20;
						}

						if (objectBounds.m01 > boundingBox.m01) {
							boundingBox.m01 = objectBounds.m01;
						}
						if (objectBounds.m11 > boundingBox.m11) {
							boundingBox.m11 = objectBounds.m11;
						}
						if (objectBounds.m21 > boundingBox.m21) {
							boundingBox.m21 = objectBounds.m21;
						}
					}
				} // es ist eine Schicht
			}
		}
		return boundingBox;
	} // computeAXISbounds()

	/**
	 * Erzeugt die Auswahlbox fuer die Attribute der Schichtdarstellung
	 *
	 *@return the attributeCombo
	 */
	public JComboBox createAttributeCombo() {
		final Vector attributeList = new Vector();
		attributeList.add(new String("-"));
		// The combo box is created new on each call and starts with the single entry "-".
		attributeCombo = new JComboBox();
		for (int counter = 0; counter < attributeList.size(); counter++) {
			attributeCombo.addItem(attributeList.get(counter));
		}
		attributeCombo.setMaximumSize(new Dimension(100, 25));
		attributeCombo.addActionListener(new SelectItemListener(this));
		attributeCombo.setToolTipText(AppSettings.translate("Auswahl der Attributes der Schichtdarstellung"));
		return attributeCombo;
	}

	/**
	 * Liefert die 2D-Ansicht
	 *
	 *@return die 2D-Ansicht
	 */
	public ViewSplitPanel getView2DPanel() {
		return documentView;
	}

	/**
	 * Liefert die 3D-Ansicht
	 *
	 *@return die 3D-Ansicht
	 */
	public ObjectSettingsSplitPane getView3DPanel() {
		return dataManager;
	}

	public Rectangle2D.Double getView2DBounds() {
		return documentView.getViewBounds();
	}

	/**
	 * Liest ein Voxel-Modell aus einer Projektdatei ein
	 */
	void loadProject() {
		final Vector filenames = new Vector();
		Vector suffix = new Vector();
		filenames.add(new String(AppSettings.translate("Project-FILE *.SVP")));
		suffix.add(new String("SVP"));
		final String projectFileName = FileDialogs.openFile(AppSettings.translate("Voxel-Modell einlesen"), filenames, suffix, this);
		ProjectLoader reader2 = null;
		if (projectFileName != null) {
			// Choosing an SVP file turns on demo mode and keeps the file name in the settings.
			if (FileUtils.getExtension(projectFileName).compareToIgnoreCase("SVP") == 0) {
				AppSettings.demoMode = true;
				AppSettings.extraArgs = projectFileName;
			} // is SVP
			// Einlesen der Verzeichnisdatei
			try {
				reader2 = new ProjectLoader(projectFileName);
			} catch (final Exception error2) {
				System.out.println(" Unable to read " + projectFileName);
				JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Ungueltige Projektdatei"),
						AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
				// The busy state is cleared before returning on a read error.
				setBusy(false);
				return;
			}
			final Vector voxels = reader2.getVoxels();
			if (voxels.size() > 0) {
				for (int i = 0; i < voxels.size(); i++) {
					final VoxelViewObject viewObject = (VoxelViewObject) voxels.get(i);
					// Voxels that AppSettings does not allow are not added.
					if (AppSettings.isAllowed(viewObject)) {
						addObject(viewObject);
						documentView.selectObject(viewObject);
						// The first accepted voxel becomes firstObject; every later voxel is added
						// to its view settings. This also holds across calls, as long as
						// firstObject is still set.
						if (firstObject != null) {
							firstObject.getViewSettings().addObject(viewObject);
						} else {
							firstObject = viewObject;
						}
						curveView.selectItem2(viewObject);
						refreshAll();
					}
				}
			}
		}
	}

}
