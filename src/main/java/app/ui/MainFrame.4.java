package app.ui;

import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import geometry.FeatureFlags;

/**
 * Main application window; it receives its own component and mouse events. The menu items are kept
 * as fields so other code can enable, disable or show them as the project state changes.
 */
public final class MainFrame extends JFrame implements 
                          ComponentListener, MouseListener {	
	
  JMenuItem boreholeItem;
  JMenuItem computeHorizontalSectionItem = null;
  private JMenuItem calcMenuItem = null;
  private JMenuItem clippingItem = null;
  JMenuItem commonLayerBottomItem = null;
  private JMenuItem clearMenuItem, clearItem = null;
  GraphicsDevice graphicsDevice = null;
  JMenuItem gridMenuItem;
  private JMenuItem contourMenuItem;
  private JMenuItem attachVoxelItem;
  JMenuItem enableMenuItem;
  JMenu importMenu;
  JMenu addMenu;
  boolean autoScroll = true;
  JMenuItem addLayerItem;
  private JMenuItem closeItem;
  JMenuItem copyMenuItem, digitalMapItem, galmeliaMenuItem,
            profileMenuItem;
  JMenu exportMenu;
  JMenuItem planeMenuItem;
  JMenuItem faultMenuItem;
  private JMenuItem closeMenuItem;
  private JMenuItem saveProjectAsItem, createSvpItem, profileItem;
  JMenuItem saveMenuItem, sectionMenuItem, closeMenuItem2, decouple3DMenuItem,
            modelMenuItem, clipMenuItem, show3DViewItem;
  JMenuItem verticalSectionItem, horizontalSectionItem;
  private JCheckBox snapCheckBox;
  /**
   * licenseCode is compared with 12000 in buildMenuBar. The license and user ID entries are added
   * only when it differs and the edition is not standard.
   */
  private long licenseCode = 0;
  JMenuItem pointSetMenuItem;
  JMenu exportMenu2;
  JMenu fileMenu = null, editorMenu = null;
  /**
   * buildMenuBar adds every menu to this bar without creating it, so it must be assigned before
   * that method runs. Otherwise the first add throws a NullPointerException.
   */
  private JMenuBar menuBar = null;  
  public Image appIcon = null;
  JMenuItem voxelModelItemHolder;
  private Icon aboutIcon;
  private JMenuItem exportMenuItem;
  JMenu toolsMenu;

  /**
   * Builds every menu and fills the bar in a fixed order: file, add (not in the standard edition),
   * tools, modeling (only when quality < 2), window, help, and then the extra controls. Each item
   * is created and given its listener whether or not a flag adds it to a menu. Fields therefore
   * never stay null, and code that calls setEnabled on a hidden item keeps working.
   */
  private void buildMenuBar() {

    ImageIcon closeIcon=null;
    ImageIcon openIcon=null;
    ImageIcon saveIcon=null;
    ImageIcon csIcon=null;
    ImageIcon toolIcon=null;
    ImageIcon mapIcon=null;
    ImageIcon gridIcon=null;

    // appIcon must already be set, because the about entry in the help menu is built from it.
    aboutIcon = new ImageIcon(appIcon);
    // Icons are loaded synchronously from the class path. The wait means each icon already has its
    // size when the menu items are laid out.
    closeIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
         AppSettings.classPath, "images/CLOSE.GIF", this));
    openIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/OPEN.GIF", this));
    saveIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/SAVE.GIF", this));    

    csIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/CS.GIF", this));    
    
    toolIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/TOOL.GIF", this));    

    mapIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/MAP.GIF", this));  
    
    gridIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
        AppSettings.classPath, "images/GR.GIF", this));  

    String openText = AppSettings.translate("Datei");
    fileMenu = new JMenu(openText);
    openText = AppSettings.translate("Projekt oeffnen");
    addLayerItem = new JMenuItem(openText, openIcon);
    fileMenu.add(addLayerItem);
    addLayerItem.addActionListener(new OpenProjectListener(this));

    openText = AppSettings.translate("Projekt oeffnen fuer Transformation");
    copyMenuItem  = new JMenuItem(openText, openIcon);
    // The item is always created and wired, but it is shown in the file menu only under the dummy
    // license.
    if (AppSettings.useDummyLicense) {
      fileMenu.add(copyMenuItem);
    }
    copyMenuItem.addActionListener(new OpenProjectForTransformationListener(this));

    openText = AppSettings.translate("Voxel Modell anhaengen");
    attachVoxelItem  = new JMenuItem(openText, openIcon);
    if (AppSettings.showTips) {
      fileMenu.add(attachVoxelItem);
    }
    // Starts disabled and is enabled elsewhere once a project is open.
    attachVoxelItem.setEnabled(false);
    attachVoxelItem.addActionListener(new AttachVoxelModelListener(this));

    openText = AppSettings.translate("Profilschnitte laden");
    closeItem = new JMenuItem(openText, openIcon);
    // Starts disabled until a project is open. In the file menu it appears only in the standard
    // edition, which shows load/save of profile sections in place of the project save entries.
    closeItem.setEnabled(false);
    if (AppSettings.isStandard) {
      fileMenu.add(closeItem);
    }
    closeItem.addActionListener(new LoadProfileSectionsListener(this));

    openText = AppSettings.translate("Projekt speichern unter");
    saveProjectAsItem = new JMenuItem(openText, saveIcon);
    if (!AppSettings.isStandard) {
      fileMenu.add(saveProjectAsItem);
    }
    saveProjectAsItem.addActionListener(new SaveProjectAsListener(this));

    openText = AppSettings.translate("SVP erstellen");
    createSvpItem = new JMenuItem(openText, saveIcon);
    if (!AppSettings.isStandard) {    
      fileMenu.add(createSvpItem);
    }
    createSvpItem.addActionListener(new CreateSvpListener(this));

    openText = AppSettings.translate("Profilschnitte speichern unter");
    profileItem = new JMenuItem(openText, saveIcon);
    profileItem.setEnabled(false);
    if (AppSettings.isStandard) {
      fileMenu.add(profileItem);
    }
    profileItem.addActionListener(new SaveProfileSectionsListener(this));

    openText = AppSettings.translate("Neues Projekt");
    exportMenuItem = new JMenuItem(openText);
    fileMenu.add(exportMenuItem);
    exportMenuItem.addActionListener(new NewProjectListener(this));

    fileMenu.addSeparator();

    openText = AppSettings.translate("Projekt-Einstellungen");
    JMenuItem jMenuItem = new JMenuItem(openText);
    jMenuItem.addActionListener(new ProjectSettingsListener(this));
    if (!AppSettings.isStandard) {
      fileMenu.add(jMenuItem);
    }

    openText = AppSettings.translate("Projektgebiet begrenzen");
    clippingItem = new JMenuItem(openText);
    clippingItem.addActionListener(new LimitProjectAreaListener(this));
    fileMenu.add(clippingItem);
    // Added hidden first and made visible only for a trial key or shared mode. Because it stays a
    // menu child, it can be shown later without changing its position.
    clippingItem.setVisible(false);

    if (AppSettings.useTrialKey ||
        AppSettings.sharedMode) {
      clippingItem.setVisible(true);
    }

    String importText = AppSettings.translate("Import");
    importMenu = new JMenu(importText);

    fileMenu.addSeparator();
    if (!AppSettings.isStandard) {
      fileMenu.add(importMenu);
    }

    // Under restricted features the whole import submenu stays visible but cannot be used.
    if (AppSettings.restrictFeatures) {
      importMenu.setEnabled(false);
    }
    openText = AppSettings.translate("Profilschnitte importieren");
    JMenuItem jMenuItem0 = new JMenuItem(openText, openIcon);
    jMenuItem0.addActionListener(new ImportProfileSectionsListener(this));
    importMenu.add(jMenuItem0);

    openText = AppSettings.translate("Schichten importieren");
    JMenuItem jMenuItem1 = new JMenuItem(openText, openIcon);
    jMenuItem1.addActionListener(new ImportLayersListener(this));
    importMenu.add(jMenuItem1);

    openText = AppSettings.translate("TINs importieren");
    JMenuItem jMenuItem1b = new JMenuItem(openText, openIcon);
    jMenuItem1b.addActionListener(new ImportTinsListener(this));
    importMenu.add(jMenuItem1b);

    openText = AppSettings.translate("Stoerungen importieren");
    JMenuItem jMenuItem1d = new JMenuItem(openText, openIcon);
    jMenuItem1d.addActionListener(new ImportFaultsListener(this));
    if (AppSettings.drawGrid) {
      importMenu.add(jMenuItem1d);
    }

    openText = AppSettings.translate("Vertikale Schnitte importieren");
    JMenuItem jMenuItem1e = new JMenuItem(openText, openIcon);
    jMenuItem1e.addActionListener(new ImportVerticalSectionsListener(this));
    importMenu.add(jMenuItem1e);

    openText = AppSettings.translate("Horizontale Schnitte importieren");
    JMenuItem jMenuItem1f = new JMenuItem(openText, openIcon);
    // This item gets a listener but is never added to a menu.
    jMenuItem1f.addActionListener(new ImportHorizontalSectionsListener(this));

    openText = AppSettings.translate("Export");
    exportMenu2 = new JMenu(openText);
    if (!AppSettings.isStandard) {    
      fileMenu.add(exportMenu2);
    }

    if (AppSettings.restrictFeatures) {
      exportMenu2.setEnabled(false);
    }

    openText = AppSettings.translate("Export der Schichten als SHP-Datei");
    JMenuItem jMenuItem5 = new JMenuItem(openText, saveIcon);
    jMenuItem5.addActionListener(new ExportLayersShpListener(this));
    exportMenu2.add(jMenuItem5);

    openText = AppSettings.translate("Export der Schichten als Grids");
    JMenuItem exportToGridsItem = new JMenuItem(openText, saveIcon);
    exportMenu2.add(exportToGridsItem);
    exportToGridsItem.addActionListener(new ExportLayersGridsListener(this));

    openText = AppSettings.translate("Export der Schichten als Projekt");
    JMenuItem jMenuItem4 = new JMenuItem(openText, saveIcon);
    jMenuItem4.addActionListener(new ExportLayersProjectListener(this));
    exportMenu2.add(jMenuItem4);

    openText = AppSettings.translate("Export der Schichten nach GALMELIA");
    JMenuItem galmeliaItem = new JMenuItem(openText, saveIcon);
    exportMenu2.add(galmeliaItem);
    galmeliaItem.addActionListener(new ExportGalmeliaListener(this));

    openText = AppSettings.translate("Export der Schichten nach VRML");
    JMenuItem vrmlItem = new JMenuItem(openText, saveIcon);
    exportMenu2.add(vrmlItem);
    vrmlItem.addActionListener(new ExportVrmlListener(this));

    openText = AppSettings.translate("Export der Schichten als VOXEL-Modell");
    JMenuItem voxelItem = new JMenuItem(openText, saveIcon);
    exportMenu2.add(voxelItem);
    voxelItem.addActionListener(new ExportVoxelModelListener(this));

    exportMenu2.addSeparator();

    // Correlation point export is offered only at quality level 1.
    JMenuItem exportCorrItem = new 
    JMenuItem(AppSettings.translate("Export von Korrelationspunkten"),
        saveIcon);
    exportCorrItem.addActionListener(new ExportCorrelationPointsListener(this));
    if (AppSettings.quality == 1) {
      exportMenu2.add(exportCorrItem);
    }

    JMenuItem exportProfileTrackItem = new
    JMenuItem(AppSettings.translate("Export Profilverlaeufe als SHP-Datei"),saveIcon);
    exportProfileTrackItem.addActionListener(new ExportProfileTracksListener(this));
    exportMenu2.add(exportProfileTrackItem);

    fileMenu.addSeparator();

    openText = AppSettings.translate("Beenden");
    JMenuItem jMenuItem6 = new JMenuItem(openText, closeIcon);
    jMenuItem6.addActionListener(new ExitListener(this));
    fileMenu.add(jMenuItem6);

    openText = AppSettings.translate("Programm-Einstellungen");
    JMenuItem jMenuItem7 = new JMenuItem(openText);
    jMenuItem7.addActionListener(new ProgramSettingsListener(this));
    fileMenu.add(jMenuItem7);

    openText = AppSettings.translate("Hinzufuegen");
    addMenu = new JMenu(openText);

    openText = AppSettings.translate("Digitales Hoehenmodell (Grid)");
    gridMenuItem = new JMenuItem(openText);
    gridMenuItem.addActionListener(new AddGridListener(this));
    addMenu.add(gridMenuItem);    

    openText = AppSettings.translate("Triangelnetz (TIN)");
    modelMenuItem = new JMenuItem(openText);
    modelMenuItem.addActionListener(new AddTinListener(this));
    addMenu.add(modelMenuItem);
      
    openText = AppSettings.translate("Geologische Schicht");
    faultMenuItem = new JMenuItem(openText);
    faultMenuItem.addActionListener(new AddLayerListener(this));
    if (!AppSettings.isStandard) {
      addMenu.add(faultMenuItem);
    }

    openText = AppSettings.translate("Stoerung");
    closeMenuItem = new JMenuItem(openText);
    closeMenuItem.addActionListener(new AddFaultListener(this));
    if (AppSettings.drawGrid) {
      addMenu.add(closeMenuItem);
    }

    openText = AppSettings.translate("Voxel-Modell");
    voxelModelItemHolder = new JMenuItem(openText);
    voxelModelItemHolder.addActionListener(new AddVoxelModelListener(this));
    addMenu.add(voxelModelItemHolder);
    if (AppSettings.restrictFeatures) {
      voxelModelItemHolder.setEnabled(false);
    }

    openText = AppSettings.translate("Voxel-Modell anhaengen");
    JMenuItem menuItem = new JMenuItem(openText);
    // Added further down, at the end of the add menu, and only when showTips is set.
    menuItem.addActionListener(new AppendVoxelModelListener(this));

    addMenu.addSeparator();

    openText = AppSettings.translate("Digitale Karte");
    digitalMapItem = new JMenuItem(openText);
    digitalMapItem.addActionListener(new AddDigitalMapListener(this));
    addMenu.add(digitalMapItem);

    openText = AppSettings.translate("Horizontaler Schnitt");
    horizontalSectionItem = new JMenuItem(openText);
    // horizontalSectionItem, verticalSectionItem, galmeliaMenuItem and pointSetMenuItem are created
    // and wired here but not placed in any menu. Other code can add them through the
    // package-visible fields.
    horizontalSectionItem.addActionListener(new AddHorizontalSectionListener(this));

    openText = AppSettings.translate("Shape-Datei (*.shp)");
    saveMenuItem = new JMenuItem(openText);
    saveMenuItem.addActionListener(new AddShapeFileListener(this));
    addMenu.add(saveMenuItem);    

    contourMenuItem = new JMenuItem(
        AppSettings.translate("Geometry2D"));
    contourMenuItem.addActionListener(new AddGeometry2DListener(this));
    if (AppSettings.sharedMode) {
      addMenu.add(contourMenuItem);    
    }
    
    boreholeItem = new JMenuItem(
        AppSettings.translate("Bohrungen (*.bid / *.blg)"));
    boreholeItem.addActionListener(new AddBoreholesListener(this));
    addMenu.add(boreholeItem);    

    addMenu.addSeparator();

    openText = AppSettings.translate("Profilschnitt erstellen");
    sectionMenuItem = new JMenuItem(openText, csIcon);
    sectionMenuItem.addActionListener(new CreateProfileSectionListener(this));
    if (!AppSettings.isStandard) {
      addMenu.add(sectionMenuItem);
    }
    // Disabled regardless of edition until section creation becomes possible.
    sectionMenuItem.setEnabled(false);

    profileMenuItem = new JMenuItem(
      AppSettings.translate("Profilschnitt (*.bid / *.blg)"));
    profileMenuItem.addActionListener(new AddProfileSectionListener(this));
    addMenu.add(profileMenuItem);    
    
    verticalSectionItem = new JMenuItem(AppSettings.translate("Vertikaler Schnitt"));
    verticalSectionItem.addActionListener(new AddVerticalSectionListener(this));
    
    galmeliaMenuItem = new JMenuItem(AppSettings.translate("Numerischer Parameter"));
    galmeliaMenuItem.addActionListener(new AddNumericParameterListener(this));

    pointSetMenuItem = new JMenuItem(AppSettings.translate("Voronoi-Diagramm"));
    pointSetMenuItem.addActionListener(new AddVoronoiDiagramListener(this));

    if (AppSettings.showTips) {
      addMenu.addSeparator();
      addMenu.add(menuItem);
      if (AppSettings.restrictFeatures) {
        menuItem.setEnabled(false);
      }
    }
    
    String toolsText = AppSettings.translate("Werkzeuge");
    toolsMenu = new JMenu(toolsText);
    
    // A Swing item can have only one parent. In the standard edition the section item was not
    // added to the add menu, so it goes into the tools menu here. In other editions it stays under
    // the add menu.
    if (AppSettings.isStandard) {
      toolsMenu.add(sectionMenuItem);
      sectionMenuItem.setEnabled(false);        
    }
    toolsMenu.addSeparator();
    
    String openHorizontalText = AppSettings.translate("Horizontalen Schnitt berechnen");
    computeHorizontalSectionItem = new JMenuItem(openHorizontalText, mapIcon);
    toolsMenu.add(computeHorizontalSectionItem);    
    computeHorizontalSectionItem.setEnabled(false);
    computeHorizontalSectionItem.addActionListener(new ComputeHorizontalSectionListener(this));    

    String openCommonBottomText = AppSettings.translate("Gemeinsame Schichtunterflaeche berechnen");
    commonLayerBottomItem = new JMenuItem(openCommonBottomText, gridIcon);
    toolsMenu.add(commonLayerBottomItem);    
    commonLayerBottomItem.setEnabled(false);
    commonLayerBottomItem.addActionListener(new ComputeCommonLayerBottomListener(this));    

   String demText = AppSettings.translate("DGM neu definieren");
   JMenuItem redefineDgmItem = new JMenuItem(demText);
   redefineDgmItem.setEnabled(true);
   // This entry's listener comes from a factory method and does not take this frame. It is added
   // to the menu only with a trial key.
   redefineDgmItem.addActionListener(createActionListener());    
   if (AppSettings.useTrialKey) {
     toolsMenu.add(redefineDgmItem);
   }

   String openClearText = AppSettings.translate("Schichten aktualisieren");   
   // clearMenuItem and clearItem are created disabled and never placed in a menu here. They remain
   // reachable through their fields.
   clearMenuItem = new JMenuItem(openClearText);
   clearMenuItem.setEnabled(false);
   clearMenuItem.addActionListener(new UpdateLayersListener(this));    

   String allSurfaceText = AppSettings.translate("Berechnen aller Schichtoberflaechen");   
   calcMenuItem = new JMenuItem(allSurfaceText);
   calcMenuItem.setEnabled(false);
   calcMenuItem.addActionListener(new ComputeAllLayerSurfacesListener(this));    
   if (!AppSettings.isStandard) {   
     toolsMenu.add(calcMenuItem);
   }

   String allLayersText = AppSettings.translate("Stoerungen vertikal auf Schichten begrenzen");
   JMenuItem clipLayerItem = new JMenuItem(allLayersText);
   clipLayerItem.setEnabled(true);
   clipLayerItem.addActionListener(new LimitFaultsToLayersListener(this));
   // Needs both a trial key and a non-standard edition.
   if (AppSettings.useTrialKey && !AppSettings.isStandard) {
     toolsMenu.add(clipLayerItem);
   }

   String faultCourse = AppSettings.translate("Stoerungsverlauf auf Schichten berechnen");   
   clearItem = new JMenuItem(faultCourse);
   clearItem.setEnabled(false);
   clearItem.addActionListener(new ComputeFaultCourseListener(this));   

   // The separator is added together with the quality-1 tools below, so it is not left standing
   // alone in other configurations.
   if (AppSettings.quality == 1) {    
     toolsMenu.addSeparator();  
   }
   
   JMenuItem densifyItem = new JMenuItem(AppSettings.translate("Alle Linien in Schnitten verdichten"),
                                         toolIcon);
   densifyItem.addActionListener(new DensifyLinesListener(this));
   if (AppSettings.quality == 1) {
     toolsMenu.add(densifyItem);     
   }

   JMenuItem smoothItem = new JMenuItem(
                    AppSettings.translate("Alle Linien in Schnitten glaetten"), toolIcon);
   smoothItem.addActionListener(new SmoothLinesListener(this));
   if (AppSettings.quality == 1) {
     toolsMenu.add(smoothItem);     
   }

   JMenuItem interpolateItem = new JMenuItem(
                    AppSettings.translate("Linien in Schnitten verbinden"), toolIcon);
   interpolateItem.addActionListener(new ConnectLinesListener(this));

   JMenuItem undoItem = new JMenuItem(
                    AppSettings.translate("Rueckgaengig"), toolIcon);
   undoItem.addActionListener(new UndoListener(this));
   if (AppSettings.quality == 1) {
     toolsMenu.add(undoItem); 
   }

   JMenuItem checkProfile = new JMenuItem(
            AppSettings.translate("Profilschnitte pruefen"), toolIcon);
   checkProfile.addActionListener(new CheckProfileSectionsListener(this));   

   JMenuItem resetMenuItem = new JMenuItem(
            AppSettings.translate("Pruefung zuruecksetzen"), toolIcon);
   resetMenuItem.addActionListener(new ResetCheckListener(this));

   JMenuItem capItem = new JMenuItem(
            AppSettings.translate("Profile kappen"), toolIcon);
   if (AppSettings.quality == 1) {
     toolsMenu.add(capItem);     
   }
   capItem.addActionListener(new CapProfilesListener(this));

   if (!AppSettings.isStandard) {
     toolsMenu.addSeparator();
   }

   JMenuItem transformItem = new JMenuItem(
       AppSettings.translate("XYZ-Daten in Grid wandeln"), toolIcon);
   if (!AppSettings.isStandard) {
     toolsMenu.add(transformItem);
   }
   transformItem.addActionListener(new XyzToGridListener(this));

   // One local variable is reused for three conversion items. Each one is added and wired before
   // the variable is reassigned, so each listener stays on its own item.
   transformItem = new JMenuItem(
       AppSettings.translate("SRTM-3 Daten nach UTM konvertieren"), toolIcon);
   if (!AppSettings.isStandard) {
     toolsMenu.add(transformItem);
   }
   transformItem.addActionListener(new Srtm3ToUtmListener(this));

   transformItem = new JMenuItem(
       AppSettings.translate("SRTM-1 Daten nach UTM konvertieren"), toolIcon);
   if (!AppSettings.isStandard) {
     toolsMenu.add(transformItem);
   }
   transformItem.addActionListener(new Srtm1ToUtmListener(this));

   // modeling menu
   exportMenu = new JMenu(AppSettings.translate("Modellierung"));
   String computeVolumeText = AppSettings.translate("Berechnen aller Schichten");
   JMenuItem computeTinVolumeItem = new JMenuItem(computeVolumeText);
   exportMenu.add(computeTinVolumeItem);
   computeTinVolumeItem.addActionListener(new ComputeAllLayersListener(this));

   exportMenu.addSeparator();

   JMenuItem fitMenuItem = new JMenuItem(
       AppSettings.translate("Alle Stoerungen neu berechnen"));
   fitMenuItem.addActionListener(new RecomputeAllFaultsListener(this));
   // The fault modeling entries appear only when firstUse is set. With quality < 2 but firstUse
   // unset, the modeling menu shows just the compute-all entry and a separator.
   if (AppSettings.firstUse) {
     exportMenu.add(fitMenuItem);
   }

   fitMenuItem = new JMenuItem(
       AppSettings.translate("Stoerungssystem berechnen"));
   fitMenuItem.addActionListener(new ComputeFaultSystemListener(this));
   if (AppSettings.firstUse) {
     exportMenu.add(fitMenuItem);
   }

   fitMenuItem = new JMenuItem(
       AppSettings.translate("Volumenmodell berechnen"));
   // The volume model item is wired but never added.
   fitMenuItem.addActionListener(new ComputeVolumeModelListener(this));

   String computeFaultVolumesText = AppSettings.translate("Berechnen aller Schichten mit Stoerungen");
   JMenuItem computeFaultVolumesItem = new JMenuItem(computeFaultVolumesText);
   if (AppSettings.firstUse) {
     exportMenu.add(computeFaultVolumesItem);
   }
   computeFaultVolumesItem.addActionListener(new ComputeLayersWithFaultsListener(this));

   String computeFaultVolumesClipText = AppSettings.translate("Berechnen aller Schichten mit Stoerungen + DGM-Beschneidung");
   JMenuItem computeFaultVolumesClipItem = new JMenuItem(computeFaultVolumesClipText);
   if (AppSettings.firstUse) {
     exportMenu.add(computeFaultVolumesClipItem);
   }
   computeFaultVolumesClipItem.addActionListener(new ComputeLayersWithFaultsClippedListener(this));

   // create editor menu and submenu items
   editorMenu = new JMenu(AppSettings.translate("Fenster"));

   JMenuItem editStratigItem = new JMenuItem(
       AppSettings.translate("Bohrungsfenster"));
   editorMenu.add(editStratigItem);
   editStratigItem.addActionListener(new BoreholeWindowListener(this));

   openText = AppSettings.translate("Legende");
   JMenuItem legendHandle = new JMenuItem(openText);
   editorMenu.add(legendHandle);
   legendHandle.addActionListener(new LegendListener(this));

   openText = AppSettings.translate("Legenden-Editor");
   JMenuItem legendItem = new JMenuItem(openText);
   if (!AppSettings.isStandard) {
     editorMenu.add(legendItem);
   }
   legendItem.addActionListener(new LegendEditorListener(this));

   JMenuItem infoItem = new JMenuItem(
       AppSettings.translate("Info-Fenster"));
   // The listener is attached only inside this branch, so the info window item has no action in
   // other configurations.
   if (AppSettings.isDefault) {
     editorMenu.add(infoItem);
     infoItem.addActionListener(new InfoWindowListener(this));
   }

   if (!AppSettings.isStandard) {
     JMenuItem gvsItem = new JMenuItem(
         AppSettings.translate("GVS-Beschreibung"));
     editorMenu.add(gvsItem);
     gvsItem.addActionListener(new GvsDescriptionListener(this));
   }

   editorMenu.addSeparator();

   enableMenuItem = new JMenuItem(
       AppSettings.translate("3D Praesentation"));
   editorMenu.add(enableMenuItem);
   enableMenuItem.addActionListener(new Presentation3DListener(this));

   decouple3DMenuItem = new JMenuItem(
       AppSettings.translate("3D-View entkoppeln"));
   editorMenu.add(decouple3DMenuItem);
   decouple3DMenuItem.addActionListener(new Decouple3DViewListener(this));

   closeMenuItem2 = new JMenuItem(
       AppSettings.translate("Views entkoppeln"));
   if (!AppSettings.isStandard) {
     editorMenu.add(closeMenuItem2);
   }
   closeMenuItem2.addActionListener(new DecoupleViewsListener(this));

   JMenuItem presetItem = new JMenuItem(
       AppSettings.translate("Voreinstellung"));
   editorMenu.add(presetItem);
   presetItem.addActionListener(new PresetListener(this));

   clipMenuItem = new JMenuItem(
       AppSettings.translate("2D-View einschalten"));
   editorMenu.add(clipMenuItem);
   // The view toggle items sit in the window menu but start hidden. Other code makes one visible
   // when its view can be switched on.
   clipMenuItem.setVisible(false);
   clipMenuItem.addActionListener(new Show2DViewListener(this));

   show3DViewItem = new JMenuItem(
       AppSettings.translate("3D-View einschalten"));
   editorMenu.add(show3DViewItem);
   show3DViewItem.setVisible(false);
   show3DViewItem.addActionListener(new Show3DViewListener(this));

   planeMenuItem = new JMenuItem(
   AppSettings.translate("Profil-View einschalten"));
   editorMenu.add(planeMenuItem);
   planeMenuItem.setVisible(false);
   planeMenuItem.addActionListener(new ShowProfileViewListener(this));

   openText = AppSettings.translate("Hilfe");
   JMenu helpMenu = new JMenu(openText);

   JMenuItem aboutItem = null;
   String showProductNameText = AppSettings.getProductName(); 
   String aboutContent = AppSettings.translate("Ueber") + " " + showProductNameText;
   aboutItem = new JMenuItem(aboutContent, aboutIcon);
   helpMenu.add(aboutItem);
   aboutItem.addActionListener(new AboutListener(this));

   JMenuItem handBookMenu = null;
   String handBook = AppSettings.translate("Handbuch");
   // The manual file name is the translated word plus ".pdf", looked up relative to the working
   // directory. For example, a translation "Manual" looks for Manual.pdf. The menu entry appears
   // only if that file exists, although its listener is attached either way.
   String handBookText = AppSettings.translate("Handbuch");
   handBookText += ".pdf";
   handBookMenu = new JMenuItem(handBook);
   File pdf = new File(handBookText);
   if (pdf.exists()) {
     helpMenu.add(handBookMenu);
   }
   handBookMenu.addActionListener(new ManualListener(this));

   if (!AppSettings.isStandard && licenseCode != 12000) {
     openText = AppSettings.translate("Lizenz");
     JMenuItem licenseItem = new JMenuItem(openText);
     helpMenu.add(licenseItem);

     openText = AppSettings.translate("User ID");
     JMenuItem userItem = new JMenuItem(openText);
     helpMenu.add(userItem);

     // The license listener receives the help menu and both items, so it can change them later.
     licenseItem.addActionListener(new LicenseListener(this, helpMenu, licenseItem, userItem));
     userItem.addActionListener(new UserIdListener(this));
   }

   JMenuItem updateMenuItem = new JMenuItem(
            AppSettings.translate("Auf Update testen"));
   updateMenuItem.addActionListener(new UpdateCheckListener(this));
   // The update check is shown only when showTips is off. It is the opposite of the flag that
   // shows the attach-voxel entries.
   if (!AppSettings.showTips) {
     helpMenu.add(updateMenuItem);
   }

   JMenuItem projectItem = new JMenuItem(AppSettings.translate("Projekt Info"));
   projectItem.addActionListener(new ProjectInfoListener(this));
      
   // Heavyweight popups are used so the menus are drawn above heavyweight components in the frame.
   // A lightweight popup would be hidden behind such a canvas.
   fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   addMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   editorMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   toolsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   exportMenu.getPopupMenu().setLightWeightPopupEnabled(false);

   menuBar.add(fileMenu);
   if (!AppSettings.isStandard) {
     menuBar.add(addMenu);
   }
   menuBar.add(toolsMenu);
   if (AppSettings.quality < 2) {
     menuBar.add(exportMenu);
   }
   menuBar.add(editorMenu);
   menuBar.add(helpMenu);

   // The attribute combo and the texture checkbox sit directly on the menu bar, after the menus.
   // In reduced mode neither is created, and snapCheckBox then stays null.
   if (!FeatureFlags.isReducedMode()) {
     menuBar.add(createAttributeCombo());

     snapCheckBox = new JCheckBox(
              AppSettings.translate("Texturen"), false);
     snapCheckBox.addActionListener(createListener());
     if (!AppSettings.showTips) {
       menuBar.add(snapCheckBox);
     }
   }

   // The legend button is always the last component on the bar.
   JButton legendButton = new JButton(AppSettings.translate("Legende"));
   menuBar.add(legendButton);
   legendButton.addActionListener(new LegendButtonListener(this));
  }
    
}
