package app.ui;

import app.contour.ContourLayer;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.DataStore;
import app.dialogs.GvsSettingsDialog;
import app.dialogs.SaveDialog;
import app.dialogs.SectionDialog2;
import app.drawing.MainSplitPane;
import app.drawing.ObjectSettingsSplitPane;
import app.drawing.ProfilePanel;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.alvelia.BoreholeProfile;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import app.profile.ProfileView;
import app.profile.ShapeLayer;
import app.profile.UnitViewObject;
import app.profile.VerticalSlice;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import app.terrain.BoreholeLoader;
import app.terrain.ImageLoader;
import app.terrain.ProjectLoader;
import geometry.FileDialogs;
import geometry.FileUtil;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.LegendEditor;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;
import shapefile.ShapeGeometry;
import shapefile.ShapeWriter;

// Main window of the application: loads and saves projects, and adds, removes
// and refreshes views and items.
public final class MainFrame
    extends JFrame
    implements ComponentListener, MouseListener {
  final MainSplitPane boreholePanel;

  JMenuItem computeHorizontalSectionItem = null;
  private JMenuItem clippingItem = null;
  private Cursor currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  private JMenuItem clearItem = null;
  private JMenuItem contourMenuItem;
  final GvsSettingsDialog helpers;
  final DataStore dataStore;
  private ProfilePanel legendModel;
  JMenuItem addLayerItem;
  JMenuItem copyMenuItem;
  final ProfileSplitPane curveView;
  JMenuItem faultMenuItem;
  Vector loadedObjects = new Vector();
  private JMenuItem closeMenuItem;
  private JMenuItem saveProjectAsItem;
  private JMenuItem createSvpItem;
  private JMenuItem profileItem;
  JMenuItem saveMenuItem;
  JMenuItem sectionMenuItem;
  private int sdlCounter = 0;
  JComboBox attributeCombo = null;
  private final JFrame boreholeFrame;
  final Frame mainFrame;
  MainFrame dialogOwner = null;
  final Vector selectionList = new Vector();
  JMenuItem closeMenuItem2;
  JMenuItem decouple3DMenuItem;
  JMenuItem filterMenuItem;
  JMenuItem clipMenuItem;
  final ViewSplitPanel documentView;
  JMenuItem auxiliaryMenuItem;
  JMenuItem exitItem;
  JMenuItem horizontalSectionItem;
  final ObjectSettingsSplitPane dataManager;
  final Vector objects;
  JMenuItem pointSetMenuItem;
  private LegendEditor legendEditor;

  // Function that loads a set of vertical sections from an external file
  void loadProfileSections() {
    Vector filterText = new Vector();
    Vector ext = new Vector();
    filterText.add(new String(AppSettings.translate("Datei der Schnitte *.SVPS")));
    ext.add(new String("SVPS"));
    String filePath = FileDialogs.openFile(AppSettings.translate("Profilschnitte einlesen"),
					   filterText,
					   ext,
					   this);

    if (filePath != null) {
	ProjectLoader loader = null;
	try {
	  loader = new ProjectLoader(filePath);
	} catch (Exception e) {
	  System.out.println(" Unable to read " + filePath);
          JOptionPane.showMessageDialog(dialogOwner,
                                        AppSettings.translate("Ungueltige Projektdatei"),
                                        AppSettings.getProductName() +
                                        " Version " +
                                        "6.0.29 - 17 November 2015",
                                        JOptionPane.WARNING_MESSAGE);
          setBusy(false);
          return;
	}

      Vector sections = loader.getProfiles();
      if (sections.size() > 0) {
	profileItem.setEnabled(true);
	for (int i = 0; i < sections.size(); i++) {
	  ProfileView slice = (ProfileView)sections.get(i);
	  slice.setStyle(new CrossSectionLayout(true));
	  slice.setSelectable(true);
	  slice.setConstructed(false);
	  slice.recalculate();
          // Sections that are not allowed by the settings are skipped silently, but the profile
          // menu item is still enabled as soon as the file held any section.
          if (AppSettings.isAllowed(slice)) {
            addObject(slice);
            documentView.selectObject(slice);
            curveView.selectItem2(slice);
            curveView.onItemRemoved(slice);
          }
	}
      }
    }
  }


  // addFileLayer adds an image or a contour layer
  // using all the user selections
  // made in the section dialog
  void addFileLayer(SectionDialog2 sd) {
    BufferedImage img = null;
    RasterGrid grid = null;
    Image theImageRaw = null;
    boolean valuesOnly = false;

    VerticalSlice slice = new VerticalSlice(sd.getSectionName());
    slice.setDialog(sd);

    // compute boundaries
    slice.setBounds(sd.getBoundingBox());

    // check for image or data
    String path = sd.getName();
    String fileEx = FileUtils.getExtension(path);
    // Any extension other than gif, jpg or png is read as grid data; the extension check ignores
    // case.
    if (!fileEx.equalsIgnoreCase("gif") &&
	!fileEx.equalsIgnoreCase("jpg") &&
	!fileEx.equalsIgnoreCase("png")) { // File holds grid data
      grid = new RasterGrid(sd.getName(), valuesOnly);
      slice.setPalette(grid);
    } else { // File is image
      String fn = FileUtils.resolvePath(sd.getName());
      // In demo mode the image is loaded through the jar loader and copied into an ARGB
      // BufferedImage. A load failure is only printed, which leaves img null and sends the method
      // into the contour branch with a null grid.
      if (AppSettings.demoMode) {
	try {
	  theImageRaw = JarImageLoader.loadImageAndWait(AppSettings.extraArgs, fn,
							AppSettings.hardwareKey);
	  Frame f = new Frame();
	  img = new BufferedImage(theImageRaw.getWidth(f), theImageRaw.getHeight(f),
				  BufferedImage.TYPE_INT_ARGB);
	  Graphics g = img.getGraphics();
	  g.drawImage(theImageRaw, 0, 0, f);
	  g.dispose();
	  theImageRaw = null;
	} catch (Exception e) {
	  e.printStackTrace();
	}
      } else
	img = ImageLoader.loadImage(fn, false);
    }
    theImageRaw = null;

    // A null image means grid data was read, so the slice is filled from a contour layer built
    // with the dialog's three colours, interval, contrast, scale and limits.
    if (img == null) { // contouring
      Vector colors = new Vector();
      // set background colors

      colors.add(sd.getStartColor());
      colors.add(sd.getMidColor());
      colors.add(sd.getHighColor());
      ContourLayer cl = new ContourLayer(colors,
					 sd.getIntervalWidth(),
					 0.0f,
					 sd.getContrast(),
					 sd.isLogScale(),
					 sd.getFirstLimit(),
					 sd.getSecondLimit(),
					 grid);
      slice.setData(cl.build());
    } else { // had image
      slice.setImage(img);
      System.gc();
    }

    ProfileView so = slice.createSliceObject();
    if (AppSettings.isAllowed(so)) {
        addObject(so);
        documentView.selectObject(so);

        // After a file layer is added, the add-layer and copy items are disabled even though other
        // menu states are untouched here.
        addLayerItem.setEnabled(false);
        copyMenuItem.setEnabled(false);

        curveView.selectItem2(so);
        loadedObjects.add(so);
    }

    curveView.refresh();
  }

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {
    setCursor(currentCursor);
  }

  @Override
  public void mouseExited(MouseEvent e) {}

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseReleased(MouseEvent e) {}

  void confirmExit() {
    int answer = JOptionPane.showConfirmDialog(mainFrame,
					AppSettings.translate("SubsurfaceViewer beenden"),
					AppSettings.translate("Beenden bestaetigen"),
					JOptionPane.YES_NO_OPTION);

    if (answer == JOptionPane.YES_OPTION) { // YES was pressed
      // On confirmed exit, the legend, the settings and the text resources are handled before
      // temporary files containing SSVtmp are deleted and the process ends; answering no leaves
      // everything unchanged.
      legendEditor.saveIfNeeded();
      AppSettings.saveSettings();
      AppSettings.reloadTextResources();
      FileUtil.deleteFilesContaining(
        System.getProperty("java.io.tmpdir"), "SSVtmp");
      System.exit(0);
    }
  }

  static public void saveState(String file, Hashtable h) {
    BoreholeLoader bl = new BoreholeLoader("\t");

    // initialise a Vector with all profile names and
    // clear all user selections
    Vector pNames = new Vector();
    // Every cached borehole has its segments cleared and the project layout set before its title
    // is collected, so the saved profile names cover all cached boreholes.
    Enumeration e2 = AppSettings.namedCache.elements();
    while (e2.hasMoreElements()) {
      BoreholeProfile bp = (BoreholeProfile) e2.nextElement();
      pNames.add(bp.getTitle());
      bp.clearSegments();
      bp.setLayout(AppSettings.hardwareKey.getProjectModel());
    }

    AppSettings.hardwareKey.getProjectModel().setProfileNames(pNames);
    bl.loadParameters(h, file);
  }

  static public void loadState(String file, Hashtable h) {
    BoreholeLoader bl = new BoreholeLoader("\t");
    bl.loadSamples(h, file);

  }

  public final void redrawMainView() { // Call repaint on the document view
    documentView.refreshView();
  }

  public final void updateLogs() {
    // The loop stops at objects.size() - 1, so the last entry of objects is never recalculated; an
    // empty vector gives a bound of -1 and the loop does not run.
    for (int i = 0; i < objects.size() - 1; i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      if (vo instanceof ProfileView) {
        ProfileView slice = (ProfileView) vo;
        slice.recalculate();
      }
    }
  }

  public final void recomputeObjects() {
    AppSettings.hardwareKey.setBusy(true);
    ModelBuilder.initLists();
    // As in updateLogs, the last element of objects is skipped here; reloadLogs and resetAll, by
    // contrast, visit every element.
    for (int i = 0; i < objects.size() - 1; i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      if (vo instanceof UnitViewObject) {
        UnitViewObject uct = (UnitViewObject) vo;
        uct.computeBounds();
        uct.refreshLabels();
      }
    }
    refreshAll();
    AppSettings.hardwareKey.setBusy(false);
  }

  public final void updateAxisLabels() {
    AppSettings.hardwareKey.setBusy(true);
    // Only units with a base surface but no top surface are recomputed; a unit that matches both
    // the grid and the TIN test gets recomputeSurface twice. The last element of objects is
    // skipped.
    for (int i = 0; i < objects.size() - 1; i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      if (vo instanceof UnitViewObject) {
        UnitViewObject uct = (UnitViewObject) vo;
        if (uct.getBaseGrid() != null && uct.getTopGrid() == null) {
          uct.recomputeSurface();
        }
        if (uct.getBaseTin() != null && uct.getTopTin() == null) {
          uct.recomputeSurface();
        }
      }
    }
    refreshAll();
    AppSettings.hardwareKey.setBusy(false);
  }

  public final void refreshMap() {
    boreholePanel.refreshView();
  }

  private void positionDetachedFrame() { // place the detached frame left of the main window
    boreholeFrame.toFront();
    // setVisible is called twice in a row.
    boreholeFrame.setVisible(true);
    boreholeFrame.setVisible(true);
    boreholeFrame.validate();
    boreholeFrame.setState(java.awt.Frame.NORMAL);
    Point p = AppSettings.hardwareKey.getLocationOnScreen();
    p.x -= boreholeFrame.getWidth();
    // The detached frame keeps its width but takes the height of the window it is placed beside,
    // and is moved left by its own width so its right edge meets that window's left edge.
    boreholeFrame.setSize(boreholeFrame.getWidth(), AppSettings.hardwareKey.getHeight());
    boreholeFrame.setLocation(p);
  }

  public final void refreshCurves() {
    curveView.refresh();
  }

  public final void reloadLogs() {
    setBusy(true);

    if (objects.size() > 0) {
      for (int i = 0; i < objects.size(); i++) {
        ViewObject vo = (ViewObject) objects.get(i);
        if (vo instanceof ProfileView) {
          vo.recalculate();
          vo.rebuild();
        }
      }
    }
    refreshAll();
    setBusy(false);
  }

  public void refreshLayoutCombo() {
    if (attributeCombo != null) {
      Vector newCode = new Vector();
      if (ModelBuilder.getProject() != null) {
        Vector headers = ModelBuilder.getProject().getNames();
        // The first two names from the project are never offered in the combo; with two or fewer
        // names the combo ends up empty.
        for (int i = 2; i < headers.size(); i++) {
          newCode.add(headers.get(i)); // The first two names are not displayed
        }
      } else {
        newCode = new Vector();
        newCode.add(new String("-"));
      }

      attributeCombo.removeAllItems();
      for (int i = 0; i < newCode.size(); i++) {
        attributeCombo.addItem(newCode.get(i));
      }
      // The previously chosen attribute is reselected after the rebuild; if it is no longer among
      // the items, the selection is left unchanged by JComboBox.
      attributeCombo.setSelectedItem(AppSettings.selectedAttribute);
    }
  }

  public final void refreshGrid() {
    dataManager.refresh();
  }

  public final void refreshAll() {
    boreholePanel.refreshView();
    dataManager.refresh();
    documentView.refreshView();
    curveView.refresh();
    legendModel.refresh();
  }

  public void removeObject(ViewObject vo) {
    // The object is removed from the list and disposed for every type; only shape layers are also
    // released, dropped from the selection list and followed by a curve refresh.
    objects.removeElement(vo);
    vo.dispose();
    if (vo instanceof ShapeLayer) {
      ((ShapeLayer) vo).release();
      selectionList.removeElement(vo);
      curveView.refresh();
    }
  }

  public void updateDocumentView(ViewObject vo) {
    documentView.updateObject(vo);
  }

  public void updateDataManager(ViewObject vo) {
    dataManager.updateObject(vo);
  }

  public void updateCurveView(ViewObject vo) {
    curveView.updateItem(vo);
  }

  public void resetAll() {
    // Shader and texture caches are cleared before each object is reset, presumably so that no
    // object resolves a cached resource from before the reset.
    ShaderLoader.clear();
    TextureLoader.clearCache();
    for (int i = 0; i < objects.size(); i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      vo.reset();
    }
  }

  public void resetSelection() {
    sdlCounter = 0;
  }

  // Exports the points of a layer to a shape or plain text file
  public void exportPoints(String layerName, boolean useDepth) {
    Vector restrictedNames = new Vector();
    Vector points;

    // update the caches of all profile views
    restrictedNames.add(this.getName());

    for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
        if (AppSettings.restrictedObjects.get(i) instanceof ProfileView)
            ((ProfileView)AppSettings.restrictedObjects.get(i)).updateCache(restrictedNames);
    }

    points = ModelBuilder.getLayerNames(layerName);
    // if this object is above a surface, compute distance from surface
    if (useDepth) {
      Vector sPoints = new Vector();
      for (int i = 0; i < objects.size(); i++) {
        if (objects.get(i) instanceof UnitViewObject) {
          UnitViewObject uvo = (UnitViewObject) objects.get(i);
          if (uvo.getLayerName().compareToIgnoreCase(layerName) == 0) {
            for (int k = 0; k < points.size(); k++) {
              javax.vecmath.Point3d p = (javax.vecmath.Point3d) points.get(k);
              double surfaceMark = uvo.valueAt(p.x, p.y);
              if (surfaceMark < 1e32) {
                p.z = surfaceMark - p.z;
                sPoints.add(p);
              }
            }
            // The replacement happens once per matching unit, and sPoints is shared across them,
            // so a second unit with the same layer name would process and append the already
            // converted points again.
            points = sPoints;
          }
        }
      }
    }

    // Two or fewer points count as no points at all and produce the error message instead of a
    // file.
    if (points.size() > 2) {
      Vector filterText = new Vector();
      Vector extensions = new Vector();
      filterText.add(new String(AppSettings.translate("Shape-Datei (3D-Punkte)")));
      extensions.add(new String("SHP"));
      filterText.add(new String(AppSettings.translate("Punkte DAT-Datei")));
      extensions.add(new String("DAT"));
      filterText.add(new String(AppSettings.translate("Punkte TXT-Datei")));
      extensions.add(new String("TXT"));
      filterText.add(new String(AppSettings.translate("Punkte PTD-Datei")));
      extensions.add(new String("PTD"));
      filterText.add(new String(AppSettings.translate("Punkte XYZ-Datei")));
      extensions.add(new String("XYZ"));
      String filePath = FileDialogs.saveFile(AppSettings.translate("Speichern aller Einzelpunkte"),
				filterText,
				extensions,
                                this);
      if (filePath != null) {
        String theExtension = FileUtils.getExtension(filePath);

        if (theExtension.compareToIgnoreCase("shp") ==0) {
          // build  a SHP file
          Vector geometries = new Vector();
          Vector attributes = new Vector();
          for (int i = 0; i < points.size(); i++) {
            javax.vecmath.Point3d p = (javax.vecmath.Point3d) points.get(i);
            geometries.add(GeometryUtil.toGeometry(p));
            Vector temp = new Vector();
            temp.add(Double.toString(p.z));
            attributes.add(temp);
          }
          ShapeWriter sw= new ShapeWriter();
          Vector headers= new Vector();
          headers.add("Z");
          int widths[]= new int[1];
          widths[0]=20;
          sw.setFields(headers, widths);
          for (int k=0;k<geometries.size();k++)
            sw.addRow((Vector)attributes.get(k), (ShapeGeometry)geometries.get(k));
          // The shape writer receives the path as returned by baseNameLower, so the chosen file
          // name is passed through that transformation before saving.
          sw.save(FileUtils.baseNameLower(filePath));
        }
        else // write a plain file
            try {
              PrintWriter pw = new PrintWriter(
                  new BufferedWriter(new FileWriter(filePath)));

              // file header
              if (theExtension.compareToIgnoreCase("txt") == 0) {
                pw.println("\"X\",\"Y\",\"Z\"");
              }
              // points
              for (int i = 0; i < points.size(); i++) {
                javax.vecmath.Point3d p = (javax.vecmath.Point3d) points.get(i);
                if (theExtension.compareToIgnoreCase("txt") == 0) {
                  pw.println(p.x + "," + p.y + "," + p.z);
                }
                if (theExtension.compareToIgnoreCase("dat") == 0) {
                  pw.println("\t" + p.x + "\t" + p.y + "\t" + p.z);
                }
                if (theExtension.compareToIgnoreCase("ptd") == 0) {
                  pw.println(p.x + "\t" + p.y + "\t" + p.z);
                }
                if (theExtension.compareToIgnoreCase("xyz") == 0) {
                  pw.println(p.x + " " + p.y + " " + p.z);
                }
              }
              pw.flush();
              pw.close();
            }
            catch (IOException ex) {
              ex.printStackTrace();
            }
      }
    } else
      JOptionPane.showMessageDialog(AppSettings.mainFrame,
				    AppSettings.translate("Keine Korrelationspunkte vorhanden"),
				    AppSettings.translate("Schicht :")+this.getName(),
				    javax.swing.JOptionPane.ERROR_MESSAGE);
  }

  // THE MAIN PROJECT SAVE FUNCTION (ALSO USED FOR SVP EXPORT)
  // Writes the project file; in basic form no settings are written
  public void saveProjectFile(String filePath, Vector objs, boolean basic, boolean resetName) {
    if (filePath != null) {
      // exportedPaths is emptied at the start of every save, so callers that collect paths for an
      // archive must add them after this method returns.
      AppSettings.exportedPaths.removeAllElements();
      try {
        PrintWriter pw = new PrintWriter(
            new BufferedWriter(new FileWriter(filePath)));

        // file header
        pw.println(AppSettings.xmlHeader);

        // type-dependant record
        if (basic)
          pw.println("<SubsurfaceViewer>");
        else
          pw.println("<SubsurfaceViewer_XL>");

        // The basic form writes only the two log layouts and the objects, with no application or
        // curve panel settings, and uses the SubsurfaceViewer root tag instead of
        // SubsurfaceViewer_XL.
        if (!basic) {
          // write settings
          AppSettings.writeSettingsXml(pw);

          // save curve panel settings
          curveView.getSettings().writeXml(pw);
        }
        // Single Log layout
        pw.println("<SINGLELOGLAYOUT>");
        boreholePanel.getPrimaryScale().writeXml(pw);
        pw.println("</SINGLELOGLAYOUT>");
        // Single Synthetic Log layout
        pw.println("<SINGLESYNTHETICLOGLAYOUT>");
        boreholePanel.getSecondaryScale().writeXml(pw);
        pw.println("</SINGLESYNTHETICLOGLAYOUT>");

        if (objs.size() > 0) {
          // Integer division: objs.size() / 100 is computed in int before widening to float, so dx
          // is 0 for fewer than 100 objects and progress stays 0; with 250 objects dx is 2.0 and
          // the last step reports 498.
          float dx = objs.size() / 100;

          for (int i = 0; i < objs.size(); i++) {
            setProgress( (int) (dx * i));
            ViewObject vo = (ViewObject) objs.get(i);
            vo.writeXml(pw);
          }
        }
        if (basic)
          pw.println("</SubsurfaceViewer>");
        else
          pw.println("</SubsurfaceViewer_XL>");

        pw.close();
        // Only a save that the user names retitles the window; the temporary archive save passes
        // false so the title keeps the real project path.
        if (resetName)
          setTitle(filePath + " - " + AppSettings.getProductName() +
                   " " + "Version " + "6.0.29 - 17 November 2015");

        setProgress(0);
      }
      catch (FileNotFoundException fne) {
        System.out.println(fne);
      }
      catch (IOException ioe) {
        System.out.println(ioe);
      }
    }
  }

  // Select a filename for xml file saving
  //
  void saveProject(Vector objs) {
    String filePath = null;
    // A quality below 2 uses the extended dialog, whose three flags go to every unit object;
    // otherwise the plain file dialog is used and units get the fixed flags false, true, true.
    if (AppSettings.quality < 2) { // show extended dialog
      SaveDialog sd = new SaveDialog(mainFrame, AppSettings.translate("Projekt speichern"), "gsipr");
      sd.showDialog();
      filePath = sd.getPath();

      if (objs.size() > 0) { // Pass the flags from this dialog
        for (int i = 0; i < objs.size(); i++) {
          if (objs.get(i) instanceof UnitViewObject) {
            ( (UnitViewObject) objs.get(i)).
                setDisplayFlags(sd.firstDisplayFlag(), sd.secondDisplayFlag(), sd.thirdDisplayFlag());
          }
        }
      }
    }
    else { // standard save dialog
      Vector filterText = new Vector();
      Vector ext = new Vector();
      filterText.add(new String(AppSettings.translate("Projekt *.GSIPR")));
      ext.add(new String("GSIPR"));
      filePath = FileDialogs.saveFile(AppSettings.translate("Projekt speichern"),
                                      filterText,
                                      ext,
                                      AppSettings.hardwareKey);
      if (objs.size() > 0) {
        for (int i = 0; i < objs.size(); i++) {
          if (objs.get(i) instanceof UnitViewObject) {
            ( (UnitViewObject) objs.get(i)).setDisplayFlags(false, true, true);
          }
        }
      }
    }
    // A cancelled dialog yields a null path, and nothing is written; the display flags have
    // already been applied to the objects at that point.
    if (filePath != null) {
      setBusy(true);
      saveProjectFile(filePath, objs, false, true);
      setBusy(false);
    }
  }

  // Saves the project as an SVP archive, optionally encrypted
  void saveSvpProject(Vector objs) {
    String filePath = null;
    // The expired flag is overwritten by the dialog answers below and used to choose an encrypted
    // zip; this copy is written back at the end, so the global state is the same after the method
    // returns, including when the dialog is cancelled.
    boolean expired = AppSettings.expired; // save the current state
    // The encryption questions are asked only when expired is already set; answering yes sets
    // debugMode from the second question, answering no clears expired for this save only.
    if (AppSettings.expired) { // prepare settings for SVP
      if ( JOptionPane.showConfirmDialog(mainFrame,
                                         AppSettings.translate("SVP verschluesseln "),
                                         AppSettings.translate("SVP erstellen"),
                                         JOptionPane.YES_NO_OPTION) ==
          javax.swing.JOptionPane.YES_OPTION) {
        AppSettings.expired = true;
        if ( JOptionPane.showConfirmDialog(mainFrame,
                                           AppSettings.translate("Alle GRIDs und IMAGEs verschluesseln "),
                                           AppSettings.translate("Einstellungen fuer alle GRIDs und IMAGEs"),
                                           JOptionPane.YES_NO_OPTION) ==
            javax.swing.JOptionPane.YES_OPTION)
          AppSettings.debugMode = true;
        else
          AppSettings.debugMode = false;
      }
      else
        AppSettings.expired = false;
    }
    if (AppSettings.quality < 2) { // show extended dialog
      SaveDialog sd = new SaveDialog(mainFrame, AppSettings.translate("Projekt speichern"), "svp");
      sd.showDialog();
      filePath = sd.getPath();

      if (objs.size() > 0) { // Pass the flags from this dialog
        for (int i = 0; i < objs.size(); i++) {
          if (objs.get(i) instanceof UnitViewObject) {
            ( (UnitViewObject) objs.get(i)).
                setDisplayFlags(sd.firstDisplayFlag(), sd.secondDisplayFlag(), sd.thirdDisplayFlag());
          }
        }
      }
    }
    else { // standard save dialog
      Vector filterText = new Vector();
      Vector ext = new Vector();
      filterText.add(new String(AppSettings.translate("Projekt *.SVP")));
      ext.add(new String("SVP"));
      filePath = FileDialogs.saveFile(AppSettings.translate("SVP erstellen"),
                                      filterText,
                                      ext,
                                      AppSettings.hardwareKey);
      if (objs.size() > 0) {
          for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i) instanceof UnitViewObject) {
              ( (UnitViewObject) objs.get(i)).setDisplayFlags(false, true, true);
          }
        }
      }
    }

    if (filePath != null) {
      setBusy(true);
      System.out.println("Save SVP started");

      // URL encoding is switched on only while the temporary project file is written for the
      // archive and reset after the zip is built; code that may throw between these lines would
      // leave it on.
      AppSettings.useUrlEncoding = true;

      // pre processing: save internal project file
      saveProjectFile(System.getProperty("java.io.tmpdir") + "TheModel.gsipr",
                      objs, false, false);
      AppSettings.exportedPaths.add(System.getProperty("java.io.tmpdir") +
                                    "TheModel.gsipr");

      // pre processing: select borehole files
      Hashtable h = AppSettings.namedCache;
      // Every cached borehole with a LAS file contributes its resolved path, so the archive holds
      // the project file plus these logs; boreholes without a LAS file add nothing.
      Enumeration e2 = h.keys();
      while (e2.hasMoreElements()) {
        BoreholeProfile bp = (BoreholeProfile) h.get(e2.nextElement());
        if (bp.getLasFile() != null)
          AppSettings.exportedPaths.add(FileUtils.resolvePath(bp.getLasFile()));
      }

      // main processing: compose a zip file
      if (AppSettings.expired)
        FileUtils.zipFiles(AppSettings.exportedPaths, filePath, true);
      else
        FileUtils.zipFiles(AppSettings.exportedPaths, filePath, false);

      // post processing: remove temp files
      FileUtils.deleteFile(System.getProperty("java.io.tmpdir"), "TheModel.gsipr");
      AppSettings.useUrlEncoding = false;
    }
    AppSettings.expired = expired; // restore state
    setBusy(false);
  }

} // Main Window Frame Class
