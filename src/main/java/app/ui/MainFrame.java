/*
 * Builds and runs the main application window. The constructor sets up the look and feel, fonts,
 * screen size and license-based restrictions, creates the shared view panels and dialogs, and
 * builds the menu bar. It can also open a startup project. All view objects live in the objects
 * vector. addObject gives each one a unique name, widens the cached boundingBox and switches menu
 * items, and the add, import and load paths then select the new object in documentView and
 * curveView. loadProject reads a project through ProjectLoader in a fixed order: GVS table,
 * legends, wells, maps, grids, voxels, layers, TINs, faults and sections. It then restores the
 * stored display attributes and applies the demo-mode menu limits. The save, SVP, grid, shape,
 * GALMELIA and voxel exports all read the same objects vector, while setBusy and setProgress
 * report on long operations.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.WindowConstants;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.vecmath.Point3d;

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.AboutDialog;
import app.dialogs.CheckOptionsDialog;
import app.dialogs.GvsSettingsDialog;
import app.dialogs.ModelComputeDialog;
import app.dialogs.PreferencesDialog;
import app.drawing.MainSplitPane;
import app.drawing.ObjectSettingsSplitPane;
import app.drawing.ProfileFrame;
import app.drawing.ProfilePanel;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.DrillLogMap;
import app.profile.HorizontalSlice;
import app.profile.HorizontalSliceLayer;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.ShapeLayer;
import app.profile.TinViewObject;
import app.profile.TinViewObject3;
import app.profile.UnitViewObject;
import app.profile.VerticalSlice;
import app.profile.ViewObject;
import app.profile.VoronoiViewObject;
import geometry.FileDialogs;
import geometry.IntersectionSearch;
import geometry.LegendEditor;
import geometry.LegendView;
import geometry.Transform3D;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;
import app.alvelia.BoreholeProfile;
import app.contour.ContourLayer;
import app.contour.Mesh;
import app.core.CrossSectionLayout;
import app.core.GridLayout;
import app.dialogs.BoundsDialog;
import app.dialogs.ContourSettingsDialog;
import app.dialogs.ExportDialog;
import app.dialogs.GridExportDialog;
import app.dialogs.LayerDisplayDialog;
import app.dialogs.LicenseDialog2;
import app.dialogs.SaveDialog;
import app.dialogs.SectionDialog;
import app.dialogs.SectionDialog2;
import app.dialogs.TinLayoutDialog;
import app.dialogs.VoronoiDialog;
import app.dialogs.VoxelSettingsDialog;
import io.PolylineShape;
import io.PolygonShape;
import io.PolygonZShape;
import app.gl.ShaderLoader;
import app.gl.TextureLoader;
import app.profile.Geometry2D;
import app.profile.ViewObjectSettings;
import app.tables.GvsTable;
import app.terrain.BoreholeLoader;
import app.terrain.ImageLoader;
import app.terrain.ProjectLoader;
import app.terrain.ProjectXmlLoader;
import galmelia.GalmeliaCellWriter;
import geometry.FeatureFlags;
import geometry.HiddenWindow;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.LicenseManager;
import java.awt.geom.GeneralPath;
import geometry.PolygonRegion;
import geometry.SamplePoint;
import mesh.TriangleSplitter;
import io.PointZShape;
import io.ShapefileWriter;
import voxel.CellInfo;
import voxel.SegmentList;

/**
 * Main application window; it receives its own component and mouse events. The menu items are kept
 * as fields so other code can enable, disable or show them as the project state changes.
 * It loads and saves projects, and adds, removes and refreshes views and items.
 */
public final class MainFrame extends  JFrame implements ComponentListener,MouseListener
{


	/**
	 * Content of the borehole window (boreholeFrame). createSdl adds synthetic logs to it. Its
	 * primary and secondary scales are the single-log and synthetic-log layouts that
	 * saveProjectFile writes and loadProject restores.
	 */
	final MainSplitPane mainSplit;
	AboutDialog aboutDialog=null;
    JMenuItem boreholeItem;
    /**
     * Fires the listener built by createTimerListener. The constructor starts it only when
     * AppSettings.isStandard is false. loadProject stops it while reading and in demo mode, and
     * starts it again when the load ends or times out.
     */
    private final Timer refreshTimer;
    /**
     * Current busy state. setBusy returns at once when asked for the state it already has, so the
     * cursor and tree updates run only on a real change.
     */
    private boolean busy=false;
        private JMenuItem calcMenuItem=null;
    private JMenuItem clippingItem=null;
    JMenuItem commonLayerBottomItem=null;
    /**
     * Cursor reapplied by mouseEntered. setBusy switches it between the wait cursor and the
     * default cursor, together with the frame's own cursor.
     */
    private Cursor currentCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private JMenuItem clearMenuItem;
    private JMenuItem clearItem=null;
    /**
     * Divider location given to mainSplitPane when arrangeViews docks decoupled views back into
     * this frame.
     */
    int defaultPanelSize=400;
    /**
     * Set by loadProject to the last profile whose stored display attributes are active. After
     * loading, it becomes the selected section in curveView.
     */
    private ViewObject activeObject=null;
    /**
     * Screen used to size the frame. The constructor starts with the first screen and switches to
     * the second one when that is wider.
     */
    GraphicsDevice graphicsDevice = null;
    /**
     * Second screen, or null when only one screen exists.
     */
    GraphicsDevice graphicsDevice2 = null;
    JMenuItem gridMenuItem;
    private JMenuItem contourMenuItem;
    private JMenuItem attachVoxelItem;
    JMenuItem enableMenuItem;
    // Split-Positionen
    int bottomSplitDivider=400;
    /**
     * Top-level split of the frame: lowerSplitPane, which holds documentView and dataManager,
     * above curveView. arrangeViews puts it back into the content pane when views are docked
     * again.
     */
    JSplitPane mainSplitPane;
    JMenu toolsMenu ;
    /**
     * Built over savedState in the constructor, with the document legend as its color scale.
     * getProjectModel returns it, and saveState passes it the collected well names.
     */
    IntersectionSearch legend=null;
    final GvsSettingsDialog helpers;
    /**
     * appSettingsDialog and dataStore refer to the same PreferencesDialog instance.
     */
    final PreferencesDialog appSettingsDialog;
    final PreferencesDialog dataStore;
	JMenu addMenu;
	// Dimensions and size
	Dimension defaultSize=new Dimension(800,600);
	// Position des Hauptfensters
	Point defaultLocation=new Point();
	/**
	 * Last value accepted by setProgress. A repeated value is skipped without repainting.
	 */
	private int progress=0;
	/**
	 * arrangeViews makes addMenu visible only while this is true.
	 */
	boolean showGrid=true;
	/**
	 * arrangeViews makes exportMenu, which holds the modeling commands, visible only while this is
	 * true.
	 */
	boolean autoScroll=true;
	// Bildschirmpositionen der 2D-, Schnitt- und 3D-Ansicht
	Point dragStart=new Point();
	/**
	 * dragStart, dragEnd and dragCurrent are cleared at the end of the constructor. arrangeViews
	 * then fills them with the screen positions of documentView, curveView and dataManager, or
	 * with the detached frames' locations when it docks them.
	 */
	Point dragEnd=new Point();
	Point dragCurrent=new Point();
	/**
	 * Panel inside the legend window. refreshAll refreshes it after the four view panels.
	 */
	private ProfilePanel profilePanel;
	JMenuItem addLayerItem;
	private JMenuItem closeItem;
	JMenuItem copyMenuItem;
	JMenuItem digitalMapItem;
	JMenuItem galmeliaMenuItem;
	/**
	 * Filled by applyBounds with the profile views it removed and replaced by their clipped
	 * pieces.
	 */
	private Vector faults;
    JMenuItem profileMenuItem;
	JMenu exportMenu;
	private JProgressBar progressBar;
	/**
	 * The same Hashtable as AppSettings.namedCache, keyed by well name with BoreholeProfile
	 * values. loadProject fills it, and collectProfileIntersections and saveSvpProject read it.
	 */
	final Hashtable savedState;
	/**
	 * Running extent of the objects. m00, m10 and m20 hold the minimum x, y and z, and m01, m11
	 * and m21 the maximum. addObject widens it. computeAllBounds and computeAxisBounds reset and
	 * refill this same instance, which getBounds2 returns.
	 */
	private final Transform3D boundingBox=new Transform3D(9.999999944957273E32 ,9.999999944957273E32 ,9.999999944957273E32,-9.999999944957273E32,-10332.0,-9.999999944957273E32);
	final ProfileSplitPane curveView;
	/**
	 * sectionFrame, frame2D and frame3D hold the views while they are decoupled. arrangeViews
	 * records their locations and sizes and hides them when docking.
	 */
	JFrame sectionFrame=new JFrame("Section-View");
	Dimension sectionSize=new Dimension(800,200);
	JMenuItem planeMenuItem;
	JMenuItem faultMenuItem;
	/**
	 * Profile views added by addProfile, addScsProfile, loadProject and addFileLayer, kept in the
	 * order they were added.
	 */
	Vector loadedObjects=new Vector();
	private JMenuItem closeMenuItem;
	private JMenuItem saveProjectAsItem;
	private JMenuItem createSvpItem;
	private JMenuItem profileItem;
	JSplitPane lowerSplitPane;
	JMenuItem saveMenuItem;
    JMenuItem sectionMenuItem;
    /**
     * Number of the last synthetic log. createSdl increments it before naming, so the first log is
     * "SDL 1". resetSelection sets it back to 0.
     */
    private int sdlCounter=0;
    /**
     * Number for the next SCS profile name, so the first one is "SCS-0".
     */
    private int editCount=0;
    JComboBox attributeCombo=null;
    /**
     * Window showing mainSplit. While the views are not decoupled, the component listener methods
     * keep it to the left of this frame.
     */
    private final JFrame boreholeFrame;
    /**
     * Legend window built around profilePanel.
     */
    final JFrame  legendFrame;
    /**
     * Hidden window created in the constructor when AppSettings.isDefault is set. bringToFront
     * shows it.
     */
    HiddenWindow previewFrame=null;
	/**
	 * Set to this frame in the constructor and used as the owner of most dialogs.
	 */
	final Frame mainFrame;
	MainFrame dialogOwner=null;
	CheckOptionsDialog profileChecker=null;
	/**
	 * Shape layers added by loadProject. removeObject drops a shape layer from it again.
	 */
	final Vector selectionList=new Vector();
	JMenuItem closeMenuItem2;
	JMenuItem decouple3DMenuItem;
	JMenuItem filterMenuItem;
    /**
     * True while the views live in separate frames. The component listeners then leave the
     * borehole window alone, and arrangeViews sets the flag back to false.
     */
    boolean decoupled=false;
    JFrame frame2D=new JFrame("2D-View");
    /**
     * size2D, size3D and sectionSize are cleared in the constructor. arrangeViews refills them
     * with the sizes of the docked panels or of the detached frames.
     */
    Dimension size2D=new Dimension(400,400);
    JMenuItem clipMenuItem;
    final ViewSplitPanel documentView;
    JFrame frame3D=new JFrame("3D-View");
    Dimension size3D=new Dimension(400,400);
	JMenuItem extraMenuItem;
	JMenuItem exitItem;
	JMenuItem horizontalSectionItem;
	final ObjectSettingsSplitPane dataManager;
    private JCheckBox snapCheckBox;
	// The view objects of the project.
	final Vector objects;
	/**
	 * remainingDays is compared with 12000 in buildMenuBar. The license and user ID entries are added
	 * only when it differs and the edition is not standard.
	 */
	private long remainingDays=0;
	JMenuItem pointSetMenuItem;
    /**
     * Export submenu of the file menu. loadProject removes or hides it for SVP, JAR and demo
     * projects when useFastExport is set.
     */
    JMenu exportMenu2;
    JMenu fileMenu=null;
	JFrame legendEditorFrame;
	private LegendEditor legendEditor;
	JMenu editorMenu=null;
	private JMenuBar menuBar=null;
	/**
	 * Dialog for computing 3D model
	 */
	private ModelComputeDialog modelDialog=null;
	public Image appIcon=null;
	JMenuItem modelMenuItem;
	/**
	 * Splash window. setProgress sends values to it while it is visible. Its timer is started
	 * after the constructor and after each loadProject.
	 */
	private final SplashFrame splashFrame;
    BackupThread currentProject=null;
    /**
     * Shared list handed to mainSplit, curveView, dataManager and documentView through setItems in
     * the constructor.
     */
    private final Vector viewObjects=new Vector();
    private Icon aboutIcon;
    /**
     * First voxel model added. loadVoxelModel and the file-based loadProject() register each later
     * voxel model with this model's view settings.
     */
    private VoxelViewObject firstObject=null;
    int[] colorMap=null;
    /**
     * Time of the last painted progress update. setProgress drops non-zero updates that arrive
     * within 250 ms of it.
     */
    private long lastProgressTime;
	private JMenuItem exportMenuItem;
	JMenuItem computeHorizontalSectionItem = null;
	private JMenuItem settingsItem;
	JMenu importMenu;
	JMenuItem show3DViewItem;
	JMenuItem verticalSectionItem;
	/**
	 * Add-menu item for voxel models. With restricted features it starts disabled, and addObject
	 * disables it again once a voxel model is added.
	 */
	JMenuItem voxelModelItemHolder;
	JMenuItem viewMenuItem;
	JMenuItem auxiliaryMenuItem;


public MainFrame()     {
        
    // The title starts with the product name. loadProject and saveProjectFile later put the
    // project path in front of it.
    super(AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015");
    java.util.Date startTime = null;
    // Asks Java Advanced Imaging to run without its native mediaLib acceleration.
    System.setProperty("com.sun.media.jai.disableMediaLib", "true");
    SimpleDateFormat  formatter1=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    // The backup interval is given in minutes, so 10 gives a period of 10*60*1000 = 600000 ms.
    // Only a positive interval starts the timer here, and only when isStandard is false. Otherwise
    // a 24-hour timer is created but left stopped.
    if (AppSettings.backupInterval>0){
        refreshTimer=new Timer(AppSettings.backupInterval*60*1000,createTimerListener()	);
        if (AppSettings.isStandard==false) refreshTimer.start();
    }
    else{
        refreshTimer=new Timer(24*60*60*1000,createTimerListener()	);
    }
    
	// startTime was set to null just above, so the current time is logged here.
	if (startTime==null) startTime= new java.util.Date(System.currentTimeMillis());
    System.out.println("Start time = "+formatter1.format(startTime ));
    // Settings are initialized before checkMemory runs and before the font is built from
    // AppSettings.fontName and fontSize.
    AppSettings.initialize();
	// checkMemory also sets AppSettings.restrictFeatures. The minimumDays test further down
	// repeats the same decision.
	remainingDays=checkMemory();
	Font myFont=new Font(AppSettings.fontName,Font.PLAIN,AppSettings.fontSize);
	// Static code reaches this frame through AppSettings.mainFrame and AppSettings.hardwareKey,
	// for example saveState, showTreeWindow and the save dialogs.
	AppSettings.mainFrame=this;
	AppSettings.hardwareKey=this;
	// savedState is the same Hashtable object as AppSettings.namedCache, so wells stored through
	// either name are seen by both.
	savedState = AppSettings.namedCache;
	// With isDefault, a hidden window carrying the application icon is created and kept as
	// previewFrame through setSectionView.
	if(AppSettings.isDefault){
		HiddenWindow mainFrame = new HiddenWindow(AppSettings.getProductName());
		mainFrame.setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/3DDESIGN.GIF",MainFrame.this));
		setSectionView(mainFrame);
		mainFrame.setVisible(false);
	}
	
	System.out.println("#############################################################");
    System.out.println(AppSettings.getProductName()+" "+"6.0.29 - 17 November 2015");
    System.out.println("Example Mapping Company, Sampletown");
    System.out.println(" (c) 2001-2015");
    System.out.println("#############################################################");
    System.out.println("");
    // Temporary files whose names contain "SSVtmp" are removed from the system temp directory at
    // start. confirmExit removes them again on exit.
    FileUtils.deleteFilesContaining(System.getProperty("java.io.tmpdir"),"SSVtmp");
	appIcon=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/3DDESIGN.GIF",this);
	// Only the first two screens are compared. With widths 1920 and 2560 the second screen is
	// chosen; with 2560 and 1920 the first one stays.
	GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
	GraphicsDevice gs[] =ge.getScreenDevices();
	graphicsDevice = gs[0];
	if (gs.length>1){
		graphicsDevice2=gs[1];
		if (graphicsDevice.getDefaultConfiguration().getBounds().width<graphicsDevice2.getDefaultConfiguration().getBounds().width){
			graphicsDevice=graphicsDevice2;
		}
	}
	// The frame is 50 pixels smaller than the chosen screen in each direction, so 1920x1080 gives
	// 1870x1030. The screen width is also stored in AppSettings.allocatedCount.
	setSize ((int)graphicsDevice.getDefaultConfiguration().getBounds().width-50, (int)graphicsDevice.getDefaultConfiguration().getBounds().height-50);
	AppSettings.allocatedCount=graphicsDevice.getDefaultConfiguration().getBounds().width;
	setLocationRelativeTo(null);
	// Closing is left to the WindowCloseListener registered further down, not to Swing.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	// objects holds every view object of the project. addObject, removeObject, the bounds methods
	// and all exports work on it.
	objects=AppSettings.getRestrictedObjects();
	// Any look-and-feel error is printed, and the look and feel that was active stays in place.
	try         {
		
		String lnfClassname=UIManager.getSystemLookAndFeelClassName();
		// On Windows the system look and feel is used unless AppSettings.lookAndFeel selects the
		// cross-platform one.
		if(AppSettings.osTag=="Win"){

			if (AppSettings.lookAndFeel) lnfClassname=UIManager.getCrossPlatformLookAndFeelClassName();
			UIManager.setLookAndFeel(lnfClassname);

		}
		if(AppSettings.osTag=="MAC"){
                     
                    lnfClassname=UIManager.getCrossPlatformLookAndFeelClassName();
		    // This loop only reports whether a Mac OS X look and feel is installed. The class name
		    // it finds is not used.
		    for (LookAndFeelInfo lookAndFeelInfo : UIManager.getInstalledLookAndFeels()) {
		        if ("Mac OS X".equals(lookAndFeelInfo.getName()))
		        {
		            String className = lookAndFeelInfo.getClassName();
		            System.out.println(className+"  gefunden");
		        		        	break;
		        }
		    }
			// changes some defaults for Mac OS X
			System.setProperty("apple.awt.brushMetalLook",           "true");
			// These Mac properties are set before setLookAndFeel, so they are in place when the
			// look and feel is installed.
			System.setProperty("apple.laf.useScreenMenuBar",         "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				"SubsurfaceViewer");
			System.setProperty("apple.awt.textantialiasing","true");
				      	// set the Look & Feel to the Mac OS X
		            lnfClassname = UIManager.getSystemLookAndFeelClassName();
		        // On Mac the system look and feel replaces the cross-platform name picked above.
		        UIManager.setLookAndFeel ( lnfClassname );
		}
         }
	catch (Exception e)
	{
		e.printStackTrace();
	}
	// Every UI default whose value is a Font, including a FontUIResource, is replaced by the
	// configured font, so all Swing components share one face and size.
	UIDefaults defaultSettings=UIManager.getDefaults();
	Enumeration keys = defaultSettings.keys();
	while (keys.hasMoreElements()) {
		Object key = keys.nextElement();
		Object value = UIManager.get (key);
		if (value instanceof javax.swing.plaf.FontUIResource)
			defaultSettings.put (key,myFont);
		else
			if (value instanceof java.awt.Font)
				defaultSettings.put (key,myFont);
	}
	// The explicit puts below also cover font keys that were not in the defaults table. A key that
	// appears twice simply gets the same font again.
	UIManager.put("TableHeader.font", myFont);
	UIManager.put("Table.fon", myFont);
	UIManager.put("TabbedPane.font", myFont);
	UIManager.put("List.font", myFont);
	UIManager.put("CheckBox.font", myFont);
	UIManager.put("CheckBoxMenuItem.font", myFont);
	UIManager.put("PopupMenu.font", myFont);
	UIManager.put("ScrollPane.fon", myFont);
	UIManager.put("ToolBar.font", myFont);
	UIManager.put("Viewport.font", myFont);
	UIManager.put("TextField.font", myFont);
	UIManager.put("Label.font", myFont);
	UIManager.put("Button.font", myFont);
	UIManager.put("TitledBorder.font", myFont);
	UIManager.put("Table.font", myFont);
	UIManager.put("TabbedPane.font", myFont);
	UIManager.put("Panel.font", myFont);
	UIManager.put("MenuBar.fon", myFont);
	UIManager.put("Menu.font", myFont);
	UIManager.put("MenuItem.font", myFont);
	UIManager.put("Label.font", myFont);
	UIManager.put("Button.font", myFont);
	UIManager.put("CheckBox.font", myFont);
	UIManager.put("OptionPane.messageFont", myFont);
	UIManager.put("OptionPane.font", myFont);
	UIManager.put("ToolTip.font", myFont);
	UIManager.put("Tree.font", myFont);
	// The yes, no and cancel texts of option panes come from the translation table.
	UIManager.put("OptionPane.yesButtonText", AppSettings.translate("Ja"));
	UIManager.put("OptionPane.noButtonText", AppSettings.translate("Nein"));
	UIManager.put("OptionPane.cancelButtonText", AppSettings.translate("Abbruch"));
	// dialogOwner is this frame. Warnings about project loading, licensing and demo mode use it as
	// their parent.
	dialogOwner=this;
	long minimumDays=1;
	// The splash window is created here, and its timer is started once the frame is visible
	// further down.
	splashFrame=new SplashFrame();
	PrinterJob.getPrinterJob();
	FileDialogs.resetSelection();
	// With minimumDays at 1 this repeats checkMemory's rule: a license value of 0 or less turns on
	// restricted features, 1 or more turns them off.
	if (remainingDays<minimumDays){
		AppSettings.restrictFeatures=true;
	}
	else
		AppSettings.restrictFeatures=false;
	AppSettings.loadSettings();
    mainFrame=this;
	mainFrame.setIconImage(appIcon);
    // Tooltips are made heavyweight here, and buildMenuBar does the same for the menu popups, so
    // they are drawn as native windows above other components.
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    // The document legend model must exist before the IntersectionSearch below receives it as its
    // color scale.
    AppSettings.docModel =new LegendView();
	helpers=new GvsSettingsDialog(this,AppSettings.translate("Projekt-Einstellungen"));
	appSettingsDialog=new PreferencesDialog(this,AppSettings.translate("Programm-Einstellungen"));
	dataStore=appSettingsDialog;
    // The well search works on savedState, and the same table is also registered as its wells by
    // name.
    legend=new IntersectionSearch(savedState);
    legend.setWellsByName( savedState );
    legend.setColorScale(AppSettings.docModel);

    // The four view panels share the viewObjects list. curveView also takes its settings from
    // mainSplit and reports to profileChecker, and documentView is linked to mainSplit through
    // selectFeature.
    mainSplit = new MainSplitPane();
    documentView=new ViewSplitPanel();
    dataManager=new ObjectSettingsSplitPane();
    profileChecker=new CheckOptionsDialog(this,AppSettings.translate("Profile ueberpruefen"));
    curveView=new ProfileSplitPane();
    mainSplit.setItems(viewObjects);
    curveView.applySettings(mainSplit);
    curveView.setItems(viewObjects);
    curveView.setSettingsListener(profileChecker);
    dataManager.setItems(viewObjects);
    documentView.selectFeature(mainSplit);
    documentView.setItems(viewObjects);
    // ModelBuilder receives the objects vector for its layer, grid and TIN lookups.
    ModelBuilder.setObjects(objects);
    addWindowListener(new WindowCloseListener(this));
    setResizable(true);
    // The menu bar must exist before buildMenuBar, which adds every menu and the extra controls to
    // it.
    menuBar =new JMenuBar();
    buildMenuBar();
    setJMenuBar(menuBar);
	// Lower pane: documentView on the left and dataManager on the right. It sits above curveView
	// inside mainSplitPane.
	lowerSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,documentView,dataManager);
	lowerSplitPane.setDividerLocation(0.5);
	lowerSplitPane.setDividerSize(9);
	lowerSplitPane.setContinuousLayout(false);
	lowerSplitPane.setOneTouchExpandable(true);
	lowerSplitPane.setOpaque(true);
	mainSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,lowerSplitPane,curveView);
	// A proportional divider location only takes effect once the split pane has a size, so the
	// proportions are applied again after setVisible below.
	mainSplitPane.setDividerLocation(0.66);
	mainSplitPane.setDividerSize(9);
	mainSplitPane.setContinuousLayout(false);
	// With AppSettings.glCanvas the one-touch expand arrows are left off the main split.
	if(AppSettings.glCanvas==true){
		mainSplitPane.setOneTouchExpandable(false);
		
	}
	else
		mainSplitPane.setOneTouchExpandable(true);

	mainSplitPane.setOpaque(true);
    // A quality setting of 0 ends the program before the window is shown.
    if(AppSettings.quality==0){System.exit(0);}
    getContentPane().add(mainSplitPane);
    mainSplitPane.setVisible(true);
    String title=AppSettings.translate("Bohrungsfenster");
    // The borehole window starts hidden at 500x500. showTreeWindow opens it.
    boreholeFrame=new JFrame(title);
    boreholeFrame.getContentPane().add(mainSplit);
    boreholeFrame.setSize(500,500);
    boreholeFrame.setVisible(false);
    boreholeFrame.setIconImage(appIcon);
    boreholeFrame.getContentPane().validate();
    String windowTitle=AppSettings.translate("LEGENDE");
    profilePanel= new ProfilePanel(objects);
    // ProfileFrame builds the legend window from profilePanel and the application icon.
    legendFrame = new ProfileFrame( windowTitle , profilePanel,appIcon );
    // The progress bar sits in its own root pane along the bottom edge of the content pane.
    JRootPane progressBarPane=new JRootPane();
    getContentPane().add(progressBarPane,BorderLayout.SOUTH);
	progressBar=new JProgressBar();
	progressBarPane.getContentPane().add(progressBar,BorderLayout.CENTER);
    setVisible(true);
    // The proportions are applied again now that the panes have real sizes.
    lowerSplitPane.setDividerLocation(0.5);
    mainSplitPane.setDividerLocation(0.6);
    curveView.setDividerLocation(-1);
    documentView.setDividerLocation(-1);
    documentView.selectDrawable(dataManager.getGraph());
    // Clearing these makes arrangeViews read the current screen positions and sizes of the three
    // view panels on its first call.
    dragStart=null;
    dragEnd=null;
    dragCurrent=null;
    size2D=null;
    size3D=null;
    sectionSize=null;
    if (splashFrame!=null){splashFrame.startTimer();}

	// In restricted mode the user is told at start that the program runs in demo mode.
	if(AppSettings.restrictFeatures) {
		JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Programm laeuft im Demo-Modus"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", 2);
	}

	// The remaining-days warning appears only when isStandard is false and only for 1 to 9 days.
	// With 3 days it is shown; with 0 it is not, because that case already runs restricted.
	if(AppSettings.isStandard==false&&remainingDays<10&&remainingDays>0){
		JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Verbleibende Laufzeit der Lizenz")+" : "+Long.toString(remainingDays)+" "+AppSettings.translate("Tage") , AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", 2);
	}

	// The frame listens to its own moves and resizes so the docked borehole window can follow it.
	addComponentListener(this);

	// The legend editor gets its own frame. confirmExit asks the editor to save before the program
	// ends.
	legendEditorFrame=new JFrame(AppSettings.translate("Legenden-Editor"));
    legendEditorFrame.setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/3DDESIGN.GIF",MainFrame.this));
    legendEditor=new LegendEditor();
    legendEditor.setOpaque(true);
    legendEditorFrame.setContentPane(legendEditor);
    validate();
    // arrangeViews lays the panes out on the first screen, then every view is repainted.
    arrangeViews();
    refreshAll();
	// When AppSettings.machineKey is set and differs from "NN", it names a project to open at
	// start. Its parent directory becomes the working directory first.
	if (AppSettings.machineKey!=null&&AppSettings.machineKey.compareToIgnoreCase("NN")!=0) {
		
		System.out.println(AppSettings.machineKey);
		AppSettings.setWorkingFile(geometry.FileUtils.parentDir(AppSettings.machineKey) );
		loadProject(AppSettings.machineKey);
	}
}



/**
 * Adds the object only to dataManager's tree. It does not enter objects, so exports, bounds and
 * name checks ignore it.
 */
public final void add3DObject(ViewObject object){
	dataManager.addNode(object);

}

/**
 * addObject runs first, so the profile has its unique name before curveView and documentView
 * select it.
 */
public void addProfileView(ProfileView profileView){

	addObject((ViewObject) profileView);
	curveView.selectItem2(profileView);
	documentView.selectObject((ViewObject) profileView);
}


/**
 * Entry point for new view objects. It checks the restrictions, makes the name unique, stores the
 * object, widens boundingBox and updates the menu items.
 */
public void addObject(ViewObject object){
    // A null object is reported on the console and ignored.
    if(object==null) {System.out.println("error creating VieObject : object = null ");return;}
    // In restricted mode the add-menu item for the object's type is disabled before the permission
    // check below. The menu therefore offers each type only once, even when this object is then
    // refused.
    if(AppSettings.restrictFeatures){
    	if (object instanceof VoxelViewObject)
    		voxelModelItemHolder.setEnabled(false);
		if (object instanceof ContourGridView) {
			gridMenuItem.setEnabled(false);
		}
		if (object instanceof ShapeLayer){
			saveMenuItem.setEnabled(false);
		}
		if (object instanceof RasterMap)
			digitalMapItem.setEnabled(false);
		if (object instanceof DrillLogMap){
			boreholeItem.setEnabled(false);
			}	
		if (object instanceof ProfileView) {
			profileMenuItem.setEnabled(false);
			sectionMenuItem.setEnabled(false);
		}
		if (object instanceof VoronoiViewObject) {
			
			pointSetMenuItem.setEnabled(false);
		}
		if (object instanceof VerticalSlice) {
			verticalSectionItem.setEnabled(false);
		}
		if (object instanceof UnitViewObject) {
			faultMenuItem.setEnabled(false);
		}
		if (object instanceof BoxElement) {
			closeMenuItem.setEnabled(false);
		}
		if (object instanceof HorizontalSlice) {
			horizontalSectionItem.setEnabled(false);
		}
		if (object instanceof TinViewObject) {
			modelMenuItem.setEnabled(false);
		}
		if (object instanceof HorizontalSliceLayer) {
			computeHorizontalSectionItem.setEnabled(false);
		}
		if (object instanceof TinViewObject3) {
			galmeliaMenuItem.setEnabled(false);
		}
   
	}
    // A refused object is dropped here and never reaches objects or the bounds.
    if(AppSettings.restrictFeatures &&  !AppSettings.isAllowed(object)  )
    {
    	System.out.println("Not allowed");
    	return;
    }
    // Names are compared ignoring case, and the suffix is always built from the original name.
    // With "Base" and "Base(1)" loaded, a new "base" becomes "base(1)"; the scan restarts, finds
    // "Base(1)" and the name ends as "base(2)".
    int idx=1;
   boolean found=true;
    String name = object.getName();
    // append a running number until the name is unique among the loaded objects
    while(found)
    {
	found=false;
	for (int i=0;i<objects.size();i++)
	{
	   ViewObject other=(ViewObject) objects.get(i);
	    if (object.getName().compareToIgnoreCase(other.getName())==0)
		{
		object.setName(new StringBuilder(String.valueOf(name)).append("(").append(idx).append(")").toString());
		found = true;
		idx++;
		break;

		}
	 }
    }
    objects.add(object);
	// An object whose bounds are null leaves boundingBox unchanged. The extent only grows here;
	// removeObject never shrinks it, and computeAllBounds rebuilds it from scratch.
	Transform3D box = object.getBounds();
    if (box!=null) {
            if (box.m00 < boundingBox.m00) boundingBox.m00 = box.m00;
            if (box.m10 < boundingBox.m10) boundingBox.m10 = box.m10;
            if (box.m20 < boundingBox.m20) boundingBox.m20 = box.m20;
            if (box.m01 > boundingBox.m01) boundingBox.m01 = box.m01;
            if (box.m11 > boundingBox.m11) boundingBox.m11 = box.m11;
            if (box.m21 > boundingBox.m21) boundingBox.m21 = box.m21;
    } 
   
    // Once any object exists, the open-project item is disabled and the section-creation item is
    // enabled.
    addLayerItem.setEnabled(false);
    sectionMenuItem.setEnabled(true);
    // A geological unit enables the layer tools: horizontal section, common layer bottom, all
    // layer surfaces, fault course and layer update.
    if (object instanceof UnitViewObject){
    	computeHorizontalSectionItem.setEnabled(true);
    	commonLayerBottomItem.setEnabled(true);
    	calcMenuItem.setEnabled(true);
    	clearItem.setEnabled(true);
        clearMenuItem.setEnabled(true);
    }

}

/**
 * Selects the object again in documentView and curveView so both redraw it.
 */
public void refreshObject(ViewObject object){
	documentView.selectObject(object);
	curveView.selectItem2(object);
}
/**
 * Static, so it can be called without a frame. The dialog has no parent window.
 */
static void showCouplingError(){
	JOptionPane.showMessageDialog( null,AppSettings.translate("Koppeln der Fenster nicht moeglich"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
}



/**
 * Shows the voxel dialog and adds its model when getLayerName reports "OK". The first voxel model
 * becomes firstObject, and later ones are registered with its view settings. Errors are printed
 * and nothing is added.
 */
public void loadVoxelModel() {

	VoxelLayoutDialog dialog = new VoxelLayoutDialog(mainFrame,AppSettings.translate("Voxel-Modell"));
	try {
		dialog.showDialog();
		// Repaints the frame at once after the modal dialog closes, before the model is added.
		update(getGraphics());
		if (dialog.getLayerName()!=null&&dialog.getLayerName()=="OK"){
			VoxelViewObject newGrf =  dialog.getVoxelView();
			addObject(newGrf);
			documentView.selectObject(newGrf);
			if (firstObject!=null){
				firstObject.getViewSettings().addVoxelView(newGrf);
			}
			else{
				firstObject=newGrf;
				}

			curveView.selectItem2( newGrf );
			refreshAll();
		}

	} catch(Exception theException) {
		System.out.println(AppSettings.translate("Fehler im Programmablauf")+"  "+theException);
		theException.printStackTrace();
	}

}
/**
 * The backup timer's listener acts on this frame.
 */
private ActionListener createTimerListener() {

	return new RefreshTimerListener(this);
}
/**
 * Builds a grid on the selected DTM's raster. Each node holds the lowest defined value among the
 * DTM and the grids of the units before lowerFace; with returnTin the unit's own base grid takes
 * part too. Returns null when no DTM is selected, when the DTM is not a ContourGridView, or when
 * no unit has that name.
 */
public RasterGrid computeCommonBase(String lowerFace, boolean returnTin) {
	RasterGrid newGrid=null;
	ModelBuilder.initLists();
	UnitViewObject child=null;
	Object newObject=null;
	for (int i=0;i<objects.size();i++){
		ViewObject object=(ViewObject) objects.get(i);
		if (object instanceof UnitViewObject){
			// Units are matched ignoring case. When several match, the last one in objects wins.
			if (object.getName().compareToIgnoreCase(lowerFace)==0) child=(UnitViewObject)object;
		}
	}
	// The grids come from ModelBuilder, whose lists initLists refreshed above.
	Vector grids=ModelBuilder.getGridsBefore(child);
	
	// The selected DTM is inserted first in the list, and its grid also serves as the template for
	// the result.
	if (AppSettings.getSelectedObject()!=null){
		ViewObject object=AppSettings.getSelectedObject();

		if      (object instanceof ContourGridView)
			{
			grids.insertElementAt(((ContourGridView) object).getGridData(),0);
            newGrid=((ContourGridView) object).getGridData();

			}
		else 
			{
			System.out.println("_______TopCalculation of "+getName()+"___________"+" not possible: DTM is not a grid ");
			return null;
			}
	}
		


    	if(child==null) {
            return null;
    		}
    	System.out.println("_______Common base calculation to "+child.getName()+"___________");
        if(newGrid ==null)return null;
      // The result takes the DTM's coordinates, origin and values. Below, only its raw value array
      // is written.
      RasterGrid result=    new RasterGrid(newGrid.getXCoords(),newGrid.getYCoords(),newGrid.getOriginX(),newGrid.getMinY(), newGrid.getRawValues());
      float newValues[]=result.getRawValues();
        // With the unit's own base grid in the list, the result is never higher than that surface
        // where the base grid is defined.
        if (returnTin)   grids.add(child.getBaseGrid());

        // keep the lowest defined value of all grids at each node
        for(int i = grids.size()-1; i>=0; i--) {
            Object grd = grids.get(i);
            if (grd instanceof RasterGrid)  {

                RasterGrid testGrid =(RasterGrid)grd;
                for (int index=0;index<newValues.length;index++)
                {
                	// Values of 1e32 or more count as undefined and are never chosen, and an
                	// undefined node of the result stays undefined. Example: DTM 120, earlier unit
                	// grid 95 and base grid 110 give 95.
                	if (result.getRawValues()[index]<1e+32f&&testGrid.getRawValues()[index]<1e+32f&&testGrid.getRawValues()[index]<result.getRawValues() [index])
                	{
                		result.getRawValues()[index]=testGrid.getRawValues()[index];
                	}
                }
            }
        }

       // Normals are refreshed after the values change, before the grid is returned.
       result.refreshNormals(false);


    	return  result;

}


	
	
	/**
	 * Builds a TIN named toClone+"_cb" over the footprint of the selected TIN. The candidate
	 * meshes are the selected TIN, the TINs of the units before toClone and that unit's base TIN.
	 * They are visited from last to first, and each contributes its part inside the region not yet
	 * covered. Nothing is created unless a TIN is selected, the unit exists and some clipped part
	 * has more than two points.
	 */
	void computeSharedBottomTin(String toClone)
	{
		ViewObject currentObject = null;
		PolygonRegion intersectRegion = null;
		if(AppSettings.getSelectedObject() != null)
		{
			currentObject = AppSettings.getSelectedObject();
		   // Only a selected TinViewObject supplies a region. A grid DTM leaves intersectRegion
		   // null, so the method adds nothing.
		   if(currentObject instanceof TinViewObject)
		   {
		      Mesh tin = ((TinViewObject)currentObject).getTinData();
		      intersectRegion = new PolygonRegion(tin.getBoundary().getContours());
		   } 
		}
		ModelBuilder.initLists();
		Vector newTins = new Vector();
		int i;
		UnitViewObject refObject = null;
		for(i=0;i<objects.size();i++)
		{
			ViewObject currentObj = (ViewObject)objects.get(i);
			// The last unit whose name matches toClone, ignoring case, is used.
			if(currentObj instanceof UnitViewObject && currentObj.getName().compareToIgnoreCase(toClone) == 0)
			{
			   refObject = (UnitViewObject)currentObj;
			
			}
		}
		
		if(refObject != null && currentObject != null && intersectRegion != null ) 
		{
				 Vector allTins = ModelBuilder.getTinsBefore(refObject);
				 /** Add actual base TIN for the current layer */
				 allTins.add(refObject.getBaseTin());
				 /** Add original TIN from custom layer */
				 allTins.insertElementAt(((TinViewObject)currentObject).getTinData(), 0);
				 // Visiting from the end gives the unit's own base TIN first pick, and each later
				 // mesh only fills what the earlier ones left open. The selected TIN, at index 0,
				 // comes last and does not subtract its boundary.
				 for(i=(allTins.size()-1);i >= 0;i--)
				 {
					 if(allTins.get(i) instanceof Mesh)
					 {
				       Mesh currentMesh = (Mesh)allTins.get(i);
				       // Only the first piece returned by clipToRegion is used.
				       Point3d [] circ = (Point3d[])currentMesh.clipToRegion(intersectRegion,false).get(0);
				       if(circ != null && circ.length > 2)
				       {
						 newTins.add(circ);
				       }
				       /** Get covered part of current TIN */
						 PolygonRegion headRegion = currentMesh.getBoundary();
						 /** Subtract it from region */
						 if(i > 0)
						    intersectRegion = intersectRegion.subtract(headRegion);
						/** No region left */	
						if(intersectRegion == null)
							break;
					 }
				 }
				
				
		}
		// GeometryUtil.concatPoints merges the pieces into one point set for the new TIN.
		if(newTins.size() > 0)
		{
		  TinViewObject newObj = new TinViewObject(toClone+"_cb",new TinLayoutDialog(dialogOwner,toClone+"_cb"));
		  newObj.buildTin(GeometryUtil.concatPoints(newTins));
		  addObject(newObj);
		  documentView.selectObject(newObj);
		}	
	}
	
	
	 
	/**
	 * Creates a HorizontalSlice from the dialog. gif, jpg and png files are shown as images; any
	 * other file is read as a grid and drawn as a contour image. An optional reference grid is
	 * attached as the slice's TIN.
	 */
	void addSectionFromFile(SectionDialog sectionDialog) 
	{
	 BufferedImage loadedImage = null;
	 Image rawImage = null;
	 RasterGrid locationGrid = null;
	 
		HorizontalSlice newSlice = new HorizontalSlice(sectionDialog.getImageName());
		newSlice.setDialog(sectionDialog);
		String extension = FileUtils.getExtension(sectionDialog.getName());
		if(extension.compareToIgnoreCase("gif") == 0 || extension.compareToIgnoreCase("jpg") == 0 || extension.compareToIgnoreCase("png") == 0)
		{
			String intermediatePath = sectionDialog.getName();
			// In demo mode images are read from the project archive named by
			// AppSettings.extraArgs, which loadProject sets for SVP and JAR projects.
			if(AppSettings.demoMode)
			{
				try
				{
					rawImage = JarImageLoader.loadImageAndWait(AppSettings.extraArgs,intermediatePath,AppSettings.hardwareKey);
					// A throwaway Frame serves as the ImageObserver for the size queries and for
					// the drawImage call that copies the image into an ARGB buffer.
					Frame dummy = new Frame();
				    loadedImage = new BufferedImage(rawImage.getWidth(dummy),rawImage.getHeight(dummy),BufferedImage.TYPE_INT_ARGB);
				    Graphics imageGraphics = loadedImage.getGraphics();
				    imageGraphics.drawImage(rawImage,0,0,dummy);
				    imageGraphics.dispose();
				    rawImage = null;
				}
				catch(Exception expt)
				{
					expt.printStackTrace();
				}
			}
			else
 			  loadedImage = ImageLoader.loadImage(intermediatePath,false);
		}
		else
		{
			locationGrid = new RasterGrid(sectionDialog.getName(),false);
		}
		if(sectionDialog.getReferenceName() != null) 
		{
		   RasterGrid referenceGrid = new RasterGrid(sectionDialog.getReferenceName(),true);
		   newSlice.setTin(referenceGrid);
		}
		// The slice is highlighted when the dialog has no reference surface, and it is placed at
		// the dialog's reference height.
		newSlice.setHighlighted(sectionDialog.hasNoReference());
		newSlice.setElevation(sectionDialog.getReferenceHeight());
		// Without an image, the grid is contoured with four colors and the dialog's interval
		// width, contrast, scale and limits. The grid is also kept as the slice's contour source.
		if(loadedImage == null)
		{
			Vector colorList = new Vector();
			colorList.add(sectionDialog.getFirstColor());
			colorList.add(sectionDialog.getSecondColor());
			colorList.add(sectionDialog.getThirdColor());
			colorList.add(sectionDialog.getFourthColor());
			ContourLayer layer = new ContourLayer(colorList,sectionDialog.getIntervalWidth(),0.0f,sectionDialog.getContrast(),sectionDialog.isLogScale(),sectionDialog.getLimit1(),sectionDialog.getLimit2(),locationGrid);
			BufferedImage intermediateImage = layer.getImage();
			newSlice.setImage(intermediateImage,sectionDialog.getParameters());
			newSlice.setContourSource(locationGrid);
		}
		else
		   newSlice.setImage(loadedImage,sectionDialog.getParameters());
		
		addObject(newSlice);
		// As in addObject, the open-project item stays disabled after the slice is added.
		addLayerItem.setEnabled(false);
		/** Select the new slice */
		documentView.selectObject(newSlice);
	}
	
    /**
     * Add fault layer
     */
	public void addFault()
	{
		// Cancel returns null and an empty name is ignored, so no fault is created in either case.
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Name der Stoerung")+" :",AppSettings.translate("Stoerung"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		if(label != null && label.length() > 0)
		{
			// Each fault owns its own ContourSettingsDialog, titled with the fault's name.
			BoxElement newFault = new BoxElement(label, new ContourSettingsDialog(MainFrame.this, label));
			addObject(newFault);
			documentView.selectObject(newFault);
			curveView.selectItem2(newFault);		
		}	
	}
	
	
	public void addGeometry2D()
	{
		// As with faults, cancel or an empty name creates nothing.
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Geometry2D-Name :"),AppSettings.translate("Eingabe des Geometry2D-Namens"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		if(label != null && label.length() > 0)
		{
			Geometry2D newObject = new Geometry2D(label);
			addObject(newObject);
			documentView.selectObject(newObject);
			curveView.selectItem2(newObject);		
		}
	}
	
	
	public void loadHorizontalSlice()
	{
		try
		{
			// The dialog result is read through getCancelStatus. Only "OK" adds the slice, and any
			// error is printed.
			SectionDialog sectionDialog = new SectionDialog(mainFrame,AppSettings.translate("Geophysikalischen Horizontalschnitt laden"));
			sectionDialog.showIdle();
			if(sectionDialog.getCancelStatus() == "OK")
				addSectionFromFile(sectionDialog);
		}
		catch(Exception e)
		{
			System.out.println(AppSettings.translate("Fehler im Programmablauf")+e);
			e.printStackTrace();
		}	
	}
	
	public ProfileView addProfile()
	{
		// Returns null when the user cancels or enters nothing. With quality 2 the profile gets a
		// cross-section layout, is selectable and not constructed, and the item for saving profile
		// sections is enabled.
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Profilname :"),AppSettings.translate("Eingabe des Profilnamens"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		ProfileView newObject = null;
		if(label != null && label.length() > 0)
		{
			 newObject = new ProfileView(label);
			if(AppSettings.quality == 2)
			{
				newObject.setData(new CrossSectionLayout(true));
				newObject.setSelectable(true);
				newObject.setConstructed(false);
				profileItem.setEnabled(true);
			}
			addObject((ViewObject)newObject);
			// The profile is also recorded in loadedObjects, and the 2D view switches to info mode
			// after selecting it.
			loadedObjects.add(newObject);
			curveView.selectItem2(newObject);		
			documentView.selectObject((ViewObject)newObject);
			documentView.getViewPanel().setInfoMode(true);
			curveView.refreshView();
		}
		return newObject;
	}
	
	
	/**
	 * Adds an SCS profile to the model
	 * @param locations points of the profile
	 */
	public void addScsProfile(Vector locations)
	{
		// The name is "SCS-" plus a counter, so it is never empty and the check below always
		// passes.
		String label = "SCS-"+Integer.toString(editCount);
		editCount++;
		setBusy(true);
		if(label.length() > 0)
		{
			ProfileView newObject = new ProfileView(label);
			if(AppSettings.quality == 2)
			{
				newObject.setData(new CrossSectionLayout(true));
				newObject.setSelectable(true);
				newObject.setConstructed(false);
				profileItem.setEnabled(true);
			}
			// The points are added and recalculated before addObject, so the profile already has
			// its shape when the views select it.
			for(int i=0;i<locations.size();i++)
				newObject.addPoint((Point2D.Double)locations.get(i));
			newObject.recalculate();
			addObject((ViewObject)newObject);
			loadedObjects.add(newObject);
			curveView.selectItem2(newObject);		
			documentView.selectObject((ViewObject)newObject);
			curveView.refreshView();
			// The profile graph is fitted to the new profile after the views refresh.
			curveView.getViewPanel().getProfileGraph().fitView();
		}
		setBusy(false);
	}
	
	public void addTin()
	{
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("TIN-Name :"),AppSettings.translate("Eingabe des Tin-Namens"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		if(label != null && label.length() > 0)
		{
			// Each TIN gets its own TinLayoutDialog, named after it.
			TinViewObject newObject = new TinViewObject(label,new TinLayoutDialog(dialogOwner,label));
			addObject(newObject);
			documentView.selectObject(newObject);
			curveView.selectItem2(newObject);		
		}
	}
	
	public void addVerticalSection()
	{
		SectionDialog2 sectionDialog = new SectionDialog2(mainFrame,AppSettings.translate("Vertikalen Schnitt erstellen"));
		// Only an "OK" result builds the slice, through addFileLayer.
		sectionDialog.showNew();
		if(sectionDialog.getResult() == "OK")
			addFileLayer(sectionDialog);
	}
	
	public void addVoronoiDiagram()
	{
		VoronoiDialog vDialog = new VoronoiDialog(dialogOwner,AppSettings.translate("Voronoi-Diagramm"));
		// The points come from the dialog. rebuild runs before addObject so the cells exist when
		// the diagram is first drawn.
		vDialog.showForNewDiagram();
		if(vDialog.getResult() == "OK")
		{
			Vector points = vDialog.getPointData().getDataPoints();
			VoronoiViewObject newDiagram = new VoronoiViewObject(vDialog.getDiagramName(),vDialog);
			newDiagram.setPoints(points);
			/** Rebuild cell geometry */
			newDiagram.rebuild();
			addObject(newDiagram);
		    documentView.selectObject(newDiagram);
		    curveView.selectItem2(newDiagram);
		}
	}
	
	/**
	 * Adds a voxel model to the document
	 */
	public void addVoxelModel()
	{
		// Unlike loadVoxelModel, a later voxel model added here is not registered with
		// firstObject's view settings; only the first one sets firstObject.
		VoxelLayoutDialog addDialog = new VoxelLayoutDialog(mainFrame, AppSettings.translate("Voxel-Modell"));
		try
		{
			addDialog.showDialog();
		    update(getGraphics());
		    if(addDialog.getLayerName() == "OK")
		    {
		       VoxelViewObject createdObject = addDialog.getVoxelView();
			  addObject(createdObject);
			  documentView.selectObject(createdObject);
			  if(firstObject == null)
				 firstObject = createdObject;
			  curveView.selectItem2(createdObject);	
			  refreshAll();
		   }
		}
		catch(Exception e)
		{
			System.out.println(AppSettings.translate("Fehler im Programmablauf")+"  "+e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a synthetic log at (xPos, yPos) from the unit surfaces and the voxel models, and
	 * shows it in the borehole window. Depths are measured down from the selected DTM's height at
	 * that point.
	 */
	public void createSdl(double xPos,double yPos)
	{
		sdlCounter++;
		String delim = "\t";
		String description = "";
		boolean logCreated = false;
		 BoreholeProfile logData = new BoreholeProfile("SDL "+sdlCounter,xPos,yPos,0.0);
 		 logData.modelProfile = true;
 		 /** Set layout from project */
 		 if(ModelBuilder.getProject() != null)
 		 {
		   // The log uses the synthetic-log layout of mainSplit, and its depth names come from the
		   // GVS project.
		   logData.setLayout(mainSplit.getSecondaryScale());
		   logData.setDepthNames(ModelBuilder.getProject().getValueNames());
		 }
		 
		 /** Get reference to unit height objects */
		 Vector unitHeights = new Vector();
		 Vector lowerUnits = new Vector();
		 Vector upperUnits = new Vector();
		 
		 int i;
		 for(i=0;i<objects.size();i++)
		  if(objects.get(i) instanceof UnitViewObject)
  		 	 unitHeights.add(objects.get(i));
		 
		 // Names in the project's name column for which hasId is false become lowerUnits, which
		 // have a base only; names with an id become upperUnits, which have a base and a top. Both
		 // lists keep the order of the name column.
		 if(ModelBuilder.getProject() != null && unitHeights.size() > 0)
		 {
		   Vector allUnits = ModelBuilder.getProject().getNameColumn();
		   int j;
		   for(i=0;i<allUnits.size();i++)
		   {
			 String currentName = (String)allUnits.get(i);
			 if(!ModelBuilder.getProject().hasId(currentName))
			 {
			   for(j=0;j<unitHeights.size();j++)
				 if(((UnitViewObject)unitHeights.get(j)).getName().compareToIgnoreCase(currentName) == 0)
					lowerUnits.add(unitHeights.get(j));
			 }
			 if(ModelBuilder.getProject().hasId(currentName))
			 {
				   for(j=0;j<unitHeights.size();j++)
					 if(((UnitViewObject)unitHeights.get(j)).getName().compareToIgnoreCase(currentName) == 0)
					    upperUnits.add(unitHeights.get(j));
		     }
			 
		   }
		 }
 		 
		 // 1e33 marks "no surface height". It stays so when no TIN or grid DTM is selected, or
		 // when the point lies outside the DTM.
		 float surfaceAltitude = 1e33f;
 		 /** Find surface height at new profile point */
 		 ViewObject selectedObject = AppSettings.getSelectedObject();
 		 Object extra = null;
 		 if(selectedObject != null)
 		 {
 			if(selectedObject instanceof TinViewObject)
 			{
 				surfaceAltitude = (float)((TinViewObject)selectedObject).getTinData().depthAt(xPos,yPos);
 			}
 			if(selectedObject instanceof ContourGridView)
 			{
 				surfaceAltitude = (float)((ContourGridView)selectedObject).getGridData().sampleAtPoint(xPos,yPos);
 			}
 		 }	
 		
 		// Unit layers are written only when a surface height exists and at least one base-only
 		// unit was found.
 		if(surfaceAltitude < 1e32)
        {
           if(lowerUnits.size() > 0)
           {
 			 /** Set altitude */
	 		 logData.setAltitude(surfaceAltitude);
	 	   
	 		 for(i=0;i<lowerUnits.size();i++)
			 {
	 		   UnitViewObject nextUnit = (UnitViewObject)lowerUnits.get(i);
 			   /** Test for TIN units */
			   String fullName = nextUnit.getName();
			   Mesh basePlane = nextUnit.getBaseTin();
			   if(basePlane != null)
			   {
			     // A TIN unit uses its base TIN, otherwise its base grid is sampled. The depth is
			     // the surface height minus the base height, so surface 120 and base 95 give 25.
			     float unitThickness = (float)basePlane.depthAt(xPos,yPos);
		         if(unitThickness < 1e32)
		   	     {
		   		   logData.insertSortedLayer("SDL "+delim+(surfaceAltitude-unitThickness)+delim+ModelBuilder.getProject().getRowText(fullName),delim);
		   		   logCreated = true;
		         }
			    }	
		 	    else
		 	    {
			     RasterGrid baseGrid = nextUnit.getBaseGrid();
			     /** Test raster based units */
			     if(baseGrid != null)
			     {
			    	float bottomAltitude = (float)baseGrid.sampleAtPoint(xPos,yPos);
			        if(bottomAltitude < 1e32)
			   	    {
			   		  logData.insertSortedLayer("SDL "+delim+(surfaceAltitude-bottomAltitude)+delim+ModelBuilder.getProject().getRowText(fullName),delim);
			   		  logCreated = true;
			        }
			     }
		 	    }
			 }
		 	
		 	/** Add special units */ 
		 	for(i=0;i<upperUnits.size();i++)
			{
		 	  UnitViewObject nextUnit = (UnitViewObject)upperUnits.get(i);
	 		  /** Test for TIN units */
			  String fullName = nextUnit.getName();
			  Mesh lowerPlane = nextUnit.getBaseTin();
			  Mesh upperPlane = nextUnit.getTopTin();
			  if(lowerPlane != null && upperPlane != null)
			  {
		        // For upper units, the base gives the depth written in the text and the top gives
		        // the second argument. Surface 120, base 80 and top 100 give 40 and 20.
		        float upperUnitHeight = (float)lowerPlane.depthAt(xPos,yPos);
		        float lowerUnitHeight = (float)upperPlane.depthAt(xPos,yPos);
		        if(upperUnitHeight < 1e32 && lowerUnitHeight < 1e32)
		   	    {
		   		  logData.insertLayer("SDL "+delim+(surfaceAltitude-upperUnitHeight)+delim+ModelBuilder.getProject().getRowText(fullName),surfaceAltitude-lowerUnitHeight,delim);
		   		  logCreated = true;
		        }
			  }	
		 	  else
		 	  {
		 	   RasterGrid lowerGrid = nextUnit.getBaseGrid();
 		       RasterGrid upperGrid = nextUnit.getTopGrid();
			   /** Test raster based units */
			   if(lowerGrid != null && upperGrid != null)
			    {
			      float upperUnitHeight = (float)lowerGrid.sampleAtPoint(xPos,yPos);
		   	      float lowerUnitHeight = (float)upperGrid.sampleAtPoint(xPos,yPos);
		   	      if(upperUnitHeight < 1e32 && lowerUnitHeight < 1e32)
		   	      {
		   		    logData.insertLayer("SDL "+delim+(surfaceAltitude-upperUnitHeight)+delim+ModelBuilder.getProject().getRowText(fullName),surfaceAltitude-lowerUnitHeight,delim);
		   		    logCreated = true;
		           }
			    }
		 	  }
 			}
           }
 		} 
		
		
		
	 	/** Look for voxel objects */
 		
 		   for(i=0;i<objects.size();i++)
 			{
 			   // Voxel models are read whether or not a surface height was found. Each one adds
 			   // its name as a depth column.
 			   if(objects.get(i) instanceof VoxelViewObject)
 			   {
 				  VoxelViewObject found = (VoxelViewObject)objects.get(i);
 				  Vector names = new Vector();
 				  names.add(found.getName());
 				  if(!logData.isDepthsLoaded())
 				  {
 				     logData.setDepthNames(names);
 				  }
 				  else
 				    logData.addDepthName(found.getName());
 				 // The voxel model's name is also registered as a synthetic attribute through
 				 // AppSettings.
 				 AppSettings.addSyntheticAttributes(names);
 				 
 				 
 				 // Without a DTM height, the top of the voxel model's bounds (m21) is used as the
 				 // surface.
 				 if(surfaceAltitude > 1e32)
 					 surfaceAltitude = (float)found.getBounds().m21;
 				  logData.setAltitude(surfaceAltitude);
 				 
 				  /** Get all voxels stacked for the current position */
 				  Vector currVoxels = found.getProfile((float)xPos, (float)yPos);
 				  if(currVoxels != null)
 				  {
 					  logCreated = true;
 					  for(int j=0;j<currVoxels.size();j++)
 					  {
 						  // Each stacked cell under the point becomes a range in the log.
 						  logData.addRange((CellInfo)currVoxels.get(j));
 					  }
 					  /** Set display options */
 					  logData.setMarker(found.getViewSettings());
 				  }    
 	 		  }
 	     }
	    

		// The borehole window opens and the log is added only when at least one layer or voxel
		// range was written.
		if(logCreated)
		{
		   showTreeWindow();
		   mainSplit.addLog(logData);
		}
	}
	
	
	public void addLayer()
	{
		/** Forming lists of layer names according to current layer project's content */
		if(ModelBuilder.getProject() != null)
		{	
		  // Requires a GVS project. The choices are the distinct values of column 1 of the
		  // project, and the first one is preselected.
		  Vector layerList = ModelBuilder.getProject().getDistinctValues(1);
		  String [] choiceList = new String[layerList.size()];
		  int i;	
		  for(i=0;i<layerList.size();i++)
			choiceList[i] = (String)layerList.get(i);
		  String description = (String)JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Name der Schicht ?"),AppSettings.translate("Auswahl der Schicht"),JOptionPane.PLAIN_MESSAGE,null, choiceList, choiceList[0]);
		  if(description != null)
		  {
		   boolean exists = false;
		   for(i=0;i<objects.size();i++)
		   {
		     // Every object is compared, not only units, so a grid or TIN with the same name also
		     // blocks the new layer.
		     if(((ViewObject)objects.get(i)).getName().compareToIgnoreCase(description) == 0)
		     {
		       exists = true;
		       break;	
		       
		     }
		   }
		   if(!exists)
		   {
		   	 // Each unit gets its own LayerDisplayDialog.
		   	 LayerDisplayDialog dialog = new LayerDisplayDialog(description);
		   	 UnitViewObject unitObject = new UnitViewObject(description,dialog);
		   	  /** Add layer to document */
		   	 addObject(unitObject);
		   	 documentView.selectObject(unitObject);
		   	 curveView.selectItem2(unitObject);
		   }
		   else
			JOptionPane.showMessageDialog(mainFrame,AppSettings.translate("Schicht schon vorhanden"), AppSettings.translate("Schicht :")+description, JOptionPane.ERROR_MESSAGE);
		  }
		}
		else
		   JOptionPane.showMessageDialog(mainFrame,AppSettings.translate("GVS-Datei nicht geladen")+"   :", AppSettings.translate("Schichtflaeche erstellen"), JOptionPane.ERROR_MESSAGE);
		 
		    
	}
	
	
	
    void updateDepthRange()
    {
    	// Lowers AppSettings.minModelDepth to the smallest minimum depth of all fault boxes, then
    	// lets every box update its bounds. The value only moves down: with -500 stored, a box
    	// reaching -620 sets it to -620, while a box reaching -300 changes nothing.
    	double maxDepth = AppSettings.minModelDepth;
    	int i;
    	/** Searching the lowest z-coordinate */
   		 for(i=0;i<objects.size();i++)
   		 {
   			if(objects.get(i) instanceof BoxElement)
   			{
   			   BoxElement currentBox = (BoxElement)objects.get(i);
   			   double currentDepth = currentBox.getMinDepth();			
   			   if(currentDepth < maxDepth)
   			   {
   				 maxDepth = currentDepth;
   			   }
   			}
   		 }
   	   if(maxDepth < AppSettings.minModelDepth)
   	    AppSettings.minModelDepth = maxDepth;
    	/** Update box bounding box */
   	   for(i=0;i<objects.size();i++)
  		 {
  			if(objects.get(i) instanceof BoxElement)
  			{
  			   BoxElement currentBox = (BoxElement)objects.get(i);
  			   // Every box updates its bounds after the minimum is settled, not only the deepest
  			   // one.
  			   currentBox.updateBounds();			
  			}
  		 }
    }
	
    /**
     * Update the lowest model depth from all box elements, update their bounds and refresh them
     */
    void updateDepthRangeAndRender()
    {
    	// The first two loops repeat updateDepthRange. The surface rebuild in the third runs only
    	// after every box has updated its bounds.
    	double maxDepth = AppSettings.minModelDepth;
    	int i;
    	/** Searching the lowest z-coordinate */
   		 for(i=0;i<objects.size();i++)
   		 {
   			if(objects.get(i) instanceof BoxElement)
   			{
   			   BoxElement currentBox = (BoxElement)objects.get(i);
   			   double currentDepth = currentBox.getMinDepth();			
   			   if(currentDepth < maxDepth)
   			   {
   				 maxDepth = currentDepth;
   			   }
   			}
   		 }
   	   if(maxDepth < AppSettings.minModelDepth)
   	    AppSettings.minModelDepth = maxDepth;
    	/** Update box bounding box */
   	   for(i=0;i<objects.size();i++)
  		 {
  			if(objects.get(i) instanceof BoxElement)
  			{
  			   BoxElement currentBox = (BoxElement)objects.get(i);
  			   currentBox.updateBounds();			
  			}
  		 }
   	   
   	   
   	   /** Update rendering of faults */
   	 for(i=0;i<objects.size();i++)
	 {
		if(objects.get(i) instanceof BoxElement)
		{
		   ((BoxElement)objects.get(i)).rebuildSurfaces();
		      			
		}
	 }
    }
	
    public void recalculateModel()
    {
    	/* Test for significant content */
    	int units = 0;
    	// Units are counted first. The compute dialog opens only when at least one unit exists and
    	// a GVS project is loaded.
    	for(int i=0;i<objects.size();i++)
        {
    		if(objects.get(i) instanceof  UnitViewObject)
    		   units++;	
        }
    	if(units <= 0 || ModelBuilder.getProject() == null)
    	{
    		JOptionPane.showMessageDialog(mainFrame,AppSettings.translate("GVS-Datei nicht geladen oder keine Schichten definiert"), AppSettings.translate("Modell neu rechnen"), JOptionPane.ERROR_MESSAGE);
    	}
    	else
    	{
    		if(units > 0)
    		{
    		   // The compute dialog is created once and reused, and reset is called on every
    		   // request.
    		   if(modelDialog == null)
    			   modelDialog = new ModelComputeDialog(mainFrame, AppSettings.getProductName());
    		   modelDialog.reset();
    		}
    	}
    	
    }
	

	
	public ActionListener createListener()
	{
		// Listener for the textures check box that buildMenuBar places on the menu bar.
		return new ToggleOptionAction(this);
	}
	

	public void clipFaultsVertically()
	{
		// Collects every fault box and clips it against the layer grids through clipUnits. The
		// time taken is printed, then all profiles are recalculated and the views repainted.
		Vector allBoxElements = new Vector();
		 for(int i=0;i<objects.size();i++)
		    if(objects.get(i) instanceof  BoxElement)
		       allBoxElements.add(objects.get(i));
		long start = System.currentTimeMillis();
		clipUnits(allBoxElements);
		long needed = (System.currentTimeMillis() - start);
		System.out.println("Time to clip faults to vertical extend "+needed);
		updateLogs();
		refreshAll();
	}




	/**
	 * Each unit is first clipped against the common base grid for its last unit, keeping triangles
	 * above it, then clipped against the grid for its first unit, keeping triangles below it, so
	 * the second pass works on the output of the first.
	 */
	public void clipUnits(Vector units) {
		// Both flags are fixed to true, so both passes run, the first before the second.
		boolean units2Grid=true;
		boolean bottom2Grid=true;
		if(units2Grid) {
			//collect the distinct names of all units
			Vector names=new Vector();
			for (int i=0; i<units.size(); i++) {
				// Other objects, and boxes without a last unit name, take no part in this pass.
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getLastUnitName();
				if (n==null) continue;
				boolean add=true;
				for (int k1=0; k1<names.size(); k1++) {
					// Names are compared ignoring case, so the first spelling seen becomes the
					// key; a unit whose name differs only in case is mapped to that key in the
					// lookup below.
					if (n.compareToIgnoreCase((String)names.get(k1))==0) add=false;
				}
				if (add==true) names.add(n);
			}
			//collect the units for each gridName (list of grids and units for every gridName)
			Hashtable table=new Hashtable();
			for (int i=0; i<names.size(); i++) {
				String n=(String)names.get(i);
				Vector grids=new Vector();
				// With returnTin true, the common base also includes the named unit's own base
				// grid. The grid goes first in the group's list and the boxes follow; the grid may
				// be null.
				RasterGrid grid=computeCommonBase(n, true);
				grids.add(grid);
				table.put(n, grids);
			}
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getLastUnitName();
				if (n==null) continue;
				// The table lookup is case-sensitive, so the name is mapped to the stored key.
				for (int k1=0; k1<names.size(); k1++) {
					if (n.compareToIgnoreCase((String)names.get(k1))==0) n=(String)names.get(k1);
				}
				// Each name that reaches this point was collected above, so the lookup finds a
				// list for every remaining box.
				Vector grids=(Vector)table.get(n);
				grids.add((BoxElement)units.get(i));
			}

			// The groups are handled one at a time. The enumeration order of the table does not
			// matter, because each group changes only its own boxes.
			Enumeration enum1=table.elements();
			//compute cutting of every unit with its grid
			while (enum1.hasMoreElements()) {
				Vector gridsUnits=(Vector)enum1.nextElement();
				Vector vertices=new Vector();
				Vector labels=new Vector();

				RasterGrid gridZ=(RasterGrid)gridsUnits.get(0);
				// A group without a grid is skipped, and its boxes keep their shape.
				if (gridZ==null) continue;
				// Grid triangles get label 0. Each box's triangles get the box's position in the
				// group (1, 2, ...), one label per triangle, so a mesh with 3n vertices gets n
				// labels.
				Point3d[] verticesGrid=gridZ.buildGridTriangles();
				vertices.add(verticesGrid);
				Integer labelGrid=new Integer(0);
				Vector lab=new Vector();
				for (int i=0; i<verticesGrid.length/3; i++) lab.add(labelGrid);
				labels.add(lab);

				for (int i =1; i<gridsUnits.size(); i++) {
					BoxElement box=(BoxElement)gridsUnits.get(i);
					// The pick index is set to the same position that serves as the box's label.
					box.setPickIndex(i);
					// A box without a fault mesh contributes no triangles and no labels.
					if (box.getFaultMesh()==null) continue;
					vertices.add(box.getFaultMesh().getTriangleVertices());
					Integer index=new Integer(i);
					Vector v=new Vector();
					for (int k1=0; k1<box.getFaultMesh().getTriangleVertices().length/3; k1++) v.add(index);
					labels.add(v);
				}
				Mesh meshAll=null;
				// TriangleSplitter.split cuts the labelled meshes against each other. getRegionIds
				// then gives the label of each resulting triangle.
				if (vertices.size()>0) meshAll=TriangleSplitter.split(vertices, labels, -1, null, null);   //compute the intersection

				Point3d p=new Point3d();
				
				if (meshAll!=null) {
					int[] lab1=meshAll.getRegionIds();
					//compute new shape of every polygon to the computed intersection
					for (int i=1; i<gridsUnits.size(); i++) {
						BoxElement box=(BoxElement)gridsUnits.get(i);
						Vector v=new Vector();
						for (int k1=0; k1<lab1.length; k1++) {
							// Only triangles that carry this box's label are tested.
							if (lab1[k1]==i) {
								//compute center of the triangle
								p.x=(meshAll.getTriangleVertices()[k1*3].x+meshAll.getTriangleVertices()[k1*3+1].x+meshAll.getTriangleVertices()[k1*3+2].x)/3.;
								p.y=(meshAll.getTriangleVertices()[k1*3].y+meshAll.getTriangleVertices()[k1*3+1].y+meshAll.getTriangleVertices()[k1*3+2].y)/3.;
								p.z=(meshAll.getTriangleVertices()[k1*3].z+meshAll.getTriangleVertices()[k1*3+1].z+meshAll.getTriangleVertices()[k1*3+2].z)/3.;
								//keep the triangle if its center lies above the grid z value
								double val1=gridZ.sampleAt((float)p.x, (float)p.y);
								// A triangle is dropped when the grid has no value (1e32 or more)
								// at its centroid. Example: corners at z 10, 20 and 30 give a
								// centroid z of 20; with the grid at 15 there, the triangle is
								// kept in this pass and would be dropped by the second pass.
								if (val1<1E32 && val1<p.z) {
									v.add(meshAll.getTriangleVertices()[k1*3]);
									v.add(meshAll.getTriangleVertices()[k1*3+1]);
									v.add(meshAll.getTriangleVertices()[k1*3+2]);
								}
							}
						}
						
						Point3d[] vert=new Point3d[v.size()];
						for (int k1=0; k1<v.size(); k1++) vert[k1]=(Point3d)v.get(k1);
						// The box's mesh is replaced by the kept triangles, three points per
						// triangle.
						box.reset();
						box.setMeshPoints(vert);
					}
				}
			}
		}

		//cut units against the grid bounding them from above
		if(bottom2Grid) {
			//collect the distinct unit names
			Vector names=new Vector();
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				// This pass groups boxes by their first unit name.
				String n=((BoxElement)units.get(i)).getFirstUnitName();
				if (n==null) continue;
				boolean add=true;
				for (int k1=0; k1<names.size(); k1++) {
					if (n.compareToIgnoreCase((String)names.get(k1))==0) add=false;
				}
				if (add==true) names.add(n);
			}
			//collect the units for each gridName
			Hashtable table=new Hashtable();
			for (int i=0; i<names.size(); i++) {
				String n=(String)names.get(i);
				Vector grids=new Vector();
				// With returnTin false, the unit's own base grid is not part of this common base.
				RasterGrid grid=computeCommonBase(n, false);
				grids.add(grid);
				table.put(n, grids);
				// The grid is named after its unit.
				if (grid!=null) grid.setGridName(n);
			}
			for (int i=0; i<units.size(); i++) {
				if (!(units.get(i) instanceof BoxElement)) continue;
				String n=((BoxElement)units.get(i)).getFirstUnitName();
				if (n==null) continue;
				for (int k1=0; k1<names.size(); k1++) {
					if (n.compareToIgnoreCase((String)names.get(k1))==0) n=(String)names.get(k1);
				}
				Vector grids=(Vector)table.get(n);
				grids.add((BoxElement)units.get(i));
			}
			System.out.println("Anzahl der begrenzenden units nach oben = "+table.size());

			Enumeration enum1=table.elements();
			while (enum1.hasMoreElements()) {
				Vector gridsUnits=(Vector)enum1.nextElement();
				Vector vertices=new Vector();
				Vector labels=new Vector();

				RasterGrid gridZ=(RasterGrid)gridsUnits.get(0);
				if (gridZ==null) continue;
				// Here the grid triangles come from createTriangleMesh rather than
				// buildGridTriangles.
				Point3d[] verticesGrid=gridZ.createTriangleMesh().getTriangleVertices();
				vertices.add(verticesGrid);
				Integer labelGrid=new Integer(0);
				Vector lab=new Vector();
				for (int i=0; i<verticesGrid.length/3; i++) lab.add(labelGrid);
				labels.add(lab);

				for (int i =1; i<gridsUnits.size(); i++) {
					BoxElement box=(BoxElement)gridsUnits.get(i);
					box.setPickIndex(i);
					if (box.getFaultMesh()==null) continue;
					vertices.add(box.getFaultMesh().getTriangleVertices());
					Integer index=new Integer(i);
					Vector v=new Vector();
					for (int k1=0; k1<box.getFaultMesh().getTriangleVertices().length/3; k1++) v.add(index);
					labels.add(v);
				}
				Mesh meshAll=null;
				if (vertices.size()>0) meshAll=TriangleSplitter.split(vertices, labels, -1, null, null);   //compute the intersection

				Point3d p=new Point3d();
				
				if (meshAll!=null) {
					int[] lab1=meshAll.getRegionIds();
					Vector v4Grid=new Vector();
					for (int k1=0; k1<lab1.length; k1++) {
						if (lab1[k1]!=0) {
							v4Grid.add(meshAll.getTriangleVertices()[k1*3]);
							v4Grid.add(meshAll.getTriangleVertices()[k1*3+1]);
							v4Grid.add(meshAll.getTriangleVertices()[k1*3+2]);
						}
					}
					Point3d[] vert4Grid=new Point3d[v4Grid.size()];
					for (int k1=0; k1<v4Grid.size(); k1++) vert4Grid[k1]=(Point3d)v4Grid.get(k1);
					
					//compute new shape of every polygon to the computed intersection
					for (int i=1; i<gridsUnits.size(); i++) {
						BoxElement box=(BoxElement)gridsUnits.get(i);
						Vector v=new Vector();
						for (int k1=0; k1<lab1.length; k1++) {
							if (lab1[k1]==i) {
								//compute center of the triangle
								p.x=(meshAll.getTriangleVertices()[k1*3].x+meshAll.getTriangleVertices()[k1*3+1].x+meshAll.getTriangleVertices()[k1*3+2].x)/3.;
								p.y=(meshAll.getTriangleVertices()[k1*3].y+meshAll.getTriangleVertices()[k1*3+1].y+meshAll.getTriangleVertices()[k1*3+2].y)/3.;
								p.z=(meshAll.getTriangleVertices()[k1*3].z+meshAll.getTriangleVertices()[k1*3+1].z+meshAll.getTriangleVertices()[k1*3+2].z)/3.;
								//keep the triangle if its center lies below the grid z value
								double val1=gridZ.sampleAt((float)p.x, (float)p.y);
								// Reverse test of the first pass: a triangle is kept when its
								// centroid lies below the grid value.
								if (val1<1E32 && val1>p.z) {
									v.add(meshAll.getTriangleVertices()[k1*3]);
									v.add(meshAll.getTriangleVertices()[k1*3+1]);
									v.add(meshAll.getTriangleVertices()[k1*3+2]);
								}
							}
						}
						Point3d[] vert=new Point3d[v.size()];
						for (int k1=0; k1<v.size(); k1++) vert[k1]=(Point3d)v.get(k1);
						box.reset();
						box.setMeshPoints(vert);
					}
				}
			}
		}
	}

	private void applyBounds(Transform3D bounds) {

		// Clips every profile to the rectangle of bounds. Each ProfileView is split against it,
		// each original profile goes through the remove helpers and removeObject, and the pieces
		// are added back through addProfileView. Lines are then joined again with scale 0.
		if (bounds != null) {
			Vector sections=new Vector();
			Vector rim = new Vector();
			// The ring runs through the corners (m00, m10), (m00, m11), (m01, m11) and (m01, m10),
			// and repeats the first corner to close.
			rim.add(new Point2D.Double(bounds.m00, bounds.m10));
			rim.add(new Point2D.Double(bounds.m00, bounds.m11));
			rim.add(new Point2D.Double(bounds.m01, bounds.m11));
			rim.add(new Point2D.Double(bounds.m01, bounds.m10));
			rim.add(new Point2D.Double(bounds.m00, bounds.m10));
			Vector rims = new Vector();
			rims.add(rim);
			Area viewbox = GeometryUtil.toArea(rims);
			ViewObject o;
			// splitByArea puts the pieces into sections. They enter objects only after the removal
			// loop, so that loop does not remove them again.
			for (int i=0; i<objects.size(); i++) {
				o=(ViewObject)objects.get(i);
				if(o instanceof ProfileView) {
					((ProfileView)o).splitByArea(sections, rims, viewbox);
				}
			}
			faults=new Vector();
			for(int i=0; i<objects.size();i++) {
				o=(ViewObject)objects.get(i);
				if (o instanceof ProfileView) {
					ProfileView m=(ProfileView)o;

					faults.add(m);

					removeFromLogView(m);
					// Only a selected profile is passed to removeFromMap.
					if (m.isSelected()) removeFromMap(m);
					removeFromCurves(m);
					removeObject(m);
					// removeObject shrinks objects, so the index steps back to visit the element
					// that moved into this slot.
					i--;
				}
			}
			ProfileView m;
			for (int i=0; i<sections.size(); i++) {
				m=(ProfileView)sections.get(i);
				addProfileView(m);
			}
		}
		// The repaint and the line joining run even when bounds is null.
		refreshAll();
		connectLines(0);
	}

	public void componentHidden(ComponentEvent e) {
		// Hides the borehole window together with this frame, unless the views are decoupled.
		if (boreholeFrame.isVisible()) {
			if (!decoupled) boreholeFrame.setVisible(false);
		}
	}
	
	public void componentMoved(ComponentEvent e) {
		// A move, resize or show of this frame keeps the docked borehole window beside it.
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	public void componentResized(ComponentEvent e) {
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	public void componentShown(ComponentEvent e) {
		if (boreholeFrame.isVisible()) {
			if (!decoupled) positionDetachedFrame();
		}
	}
	
	public final void connectLines(double scale) {
		// Calls joinSegments with the given scale and "all" on every profile. applyBounds calls
		// this with 0.
		for (int i=0; i<objects.size(); i++) {
			ViewObject o=(ViewObject)objects.get(i);
			if (o instanceof ProfileView) {
				ProfileView m=(ProfileView)o;
				m.joinSegments(scale, "all");
			}
		}
	}



  private void buildMenuBar() {

    // Builds all menus. Items are created and wired whether or not they are placed, and many are
    // kept in fields so that addObject, loadProject and arrangeViews can enable, disable, move or
    // hide them later. Which entries appear depends on AppSettings flags such as isStandard,
    // quality, showTips, firstUse, drawGrid, useTrialKey and sharedMode.
    ImageIcon closeIcon=null;
    ImageIcon openIcon=null;
    ImageIcon saveIcon=null;
    ImageIcon csIcon=null;
    ImageIcon toolIcon=null;
    ImageIcon mapIcon=null;
    ImageIcon gridIcon=null;

    // Icons are loaded synchronously from the class path before any item uses them.
    aboutIcon = new ImageIcon(appIcon);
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
    // addLayerItem opens a project. addObject disables it once the first object is added.
    addLayerItem = new JMenuItem(openText, openIcon);
    fileMenu.add(addLayerItem);
    addLayerItem.addActionListener(new OpenProjectListener(this));

    openText = AppSettings.translate("Projekt oeffnen fuer Transformation");
    copyMenuItem  = new JMenuItem(openText, openIcon);
    // The open-for-transformation item is shown only with useDummyLicense.
    if (AppSettings.useDummyLicense) {
      fileMenu.add(copyMenuItem);
    }
    copyMenuItem.addActionListener(new OpenProjectForTransformationListener(this));

    openText = AppSettings.translate("Voxel Modell anhaengen");
    attachVoxelItem  = new JMenuItem(openText, openIcon);
    if (AppSettings.showTips) {
      fileMenu.add(attachVoxelItem);
    }
    // Stays disabled until loadProject adds a voxel model while showTips is on.
    attachVoxelItem.setEnabled(false);
    attachVoxelItem.addActionListener(new AttachVoxelModelListener(this));

    openText = AppSettings.translate("Profilschnitte laden");
    closeItem = new JMenuItem(openText, openIcon);
    // The load-profile-sections item appears only in the standard edition. It stays disabled until
    // a project has been loaded.
    closeItem.setEnabled(false);
    if (AppSettings.isStandard) {
      fileMenu.add(closeItem);
    }
    closeItem.addActionListener(new LoadProfileSectionsListener(this));

    openText = AppSettings.translate("Projekt speichern unter");
    saveProjectAsItem = new JMenuItem(openText, saveIcon);
    // Save-as and SVP creation are offered only outside the standard edition. loadProject removes
    // them again for SVP and JAR projects.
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
    // Enabled by loadProfileSections, or with quality 2 by addProfile and addScsProfile.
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
    // Hidden by default. It is shown with a trial key or in shared mode, and chooseAndOpenProject
    // switches it again.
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

    // With restricted features the whole import menu is present but disabled.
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
    // Fault import appears only with drawGrid, like the add-fault item below.
    if (AppSettings.drawGrid) {
      importMenu.add(jMenuItem1d);
    }

    openText = AppSettings.translate("Vertikale Schnitte importieren");
    JMenuItem jMenuItem1e = new JMenuItem(openText, openIcon);
    jMenuItem1e.addActionListener(new ImportVerticalSectionsListener(this));
    importMenu.add(jMenuItem1e);

    openText = AppSettings.translate("Horizontale Schnitte importieren");
    JMenuItem jMenuItem1f = new JMenuItem(openText, openIcon);
    jMenuItem1f.addActionListener(new ImportHorizontalSectionsListener(this));

    openText = AppSettings.translate("Export");
    exportMenu2 = new JMenu(openText);
    if (!AppSettings.isStandard) {    
      fileMenu.add(exportMenu2);
    }

    // With restricted features the export submenu is present but disabled.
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

    JMenuItem exportCorrItem = new 
    JMenuItem(AppSettings.translate("Export von Korrelationspunkten"),
        saveIcon);
    exportCorrItem.addActionListener(new ExportCorrelationPointsListener(this));
    // Correlation point export appears only with quality 1.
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

    // Each add item below is disabled by addObject in restricted mode once an object of its type
    // has been added.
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
    // closeMenuItem adds a fault (BoxElement). It appears with drawGrid, and addObject disables it
    // for boxes.
    closeMenuItem = new JMenuItem(openText);
    closeMenuItem.addActionListener(new AddFaultListener(this));
    if (AppSettings.drawGrid) {
      addMenu.add(closeMenuItem);
    }

    openText = AppSettings.translate("Voxel-Modell");
    voxelModelItemHolder = new JMenuItem(openText);
    voxelModelItemHolder.addActionListener(new AddVoxelModelListener(this));
    addMenu.add(voxelModelItemHolder);
    // In restricted mode the voxel item starts disabled.
    if (AppSettings.restrictFeatures) {
      voxelModelItemHolder.setEnabled(false);
    }

    openText = AppSettings.translate("Voxel-Modell anhaengen");
    JMenuItem menuItem = new JMenuItem(openText);
    // This append item is placed further down, and only with showTips.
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
    // The Geometry2D item is offered only in shared mode.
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
    // Disabled until addObject adds the first object.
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

    // With showTips the append-voxel item ends the add menu, disabled in restricted mode.
    if (AppSettings.showTips) {
      addMenu.addSeparator();
      addMenu.add(menuItem);
      if (AppSettings.restrictFeatures) {
        menuItem.setEnabled(false);
      }
    }
    
    String toolsText = AppSettings.translate("Werkzeuge");
    toolsMenu = new JMenu(toolsText);
    
    // In the standard edition the section item goes into the tools menu instead of the add menu,
    // still disabled.
    if (AppSettings.isStandard) {
      toolsMenu.add(sectionMenuItem);
      sectionMenuItem.setEnabled(false);        
    }
    toolsMenu.addSeparator();
    
    String openHorizontalText = AppSettings.translate("Horizontalen Schnitt berechnen");
    computeHorizontalSectionItem = new JMenuItem(openHorizontalText, mapIcon);
    toolsMenu.add(computeHorizontalSectionItem);    
    // computeHorizontalSectionItem and commonLayerBottomItem are enabled by addObject when a unit
    // is added.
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
   // Redefining the DTM uses ChooseSurfaceListener and is offered only with a trial key.
   redefineDgmItem.addActionListener(createActionListener());    
   if (AppSettings.useTrialKey) {
     toolsMenu.add(redefineDgmItem);
   }

   String openClearText = AppSettings.translate("Schichten aktualisieren");   
   clearMenuItem = new JMenuItem(openClearText);
   // clearMenuItem and clearItem start disabled. addObject enables both when the first unit is
   // added.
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
   // Limiting faults to layers needs a trial key and isStandard set to false.
   if (AppSettings.useTrialKey && !AppSettings.isStandard) {
     toolsMenu.add(clipLayerItem);
   }

   String faultCourse = AppSettings.translate("Stoerungsverlauf auf Schichten berechnen");   
   clearItem = new JMenuItem(faultCourse);
   clearItem.setEnabled(false);
   clearItem.addActionListener(new ComputeFaultCourseListener(this));   

   // With quality 1 the line tools, undo and capping appear after a separator.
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

   // The same variable is reused for three conversion items. Each item gets its listener before
   // the variable is reassigned.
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
   // The fault-related modeling entries appear only with firstUse.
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
   // The info-window item, and its listener, exist only with isDefault.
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
   // enableMenuItem, decouple3DMenuItem and closeMenuItem2 drive the presentation and decoupling
   // commands. arrangeViews resets their texts and enables them when it docks the views.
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
   // The three show-view items start hidden, and arrangeViews hides them again when docking.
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
   String handBookText = AppSettings.translate("Handbuch");
   handBookText += ".pdf";
   handBookMenu = new JMenuItem(handBook);
   // The manual entry appears only when a file named after the translated word plus ".pdf" exists
   // in the working directory.
   File pdf = new File(handBookText);
   if (pdf.exists()) {
     helpMenu.add(handBookMenu);
   }
   handBookMenu.addActionListener(new ManualListener(this));

   // The license and user ID entries need isStandard set to false and remainingDays different from
   // 12000. LicenseListener receives both items and the help menu.
   if (!AppSettings.isStandard && remainingDays != 12000) {
     openText = AppSettings.translate("Lizenz");
     JMenuItem licenseItem = new JMenuItem(openText);
     helpMenu.add(licenseItem);

     openText = AppSettings.translate("User ID");
     JMenuItem userItem = new JMenuItem(openText);
     helpMenu.add(userItem);

     licenseItem.addActionListener(new LicenseListener(this, helpMenu, licenseItem, userItem));
     userItem.addActionListener(new UserIdListener(this));
   }

   JMenuItem updateMenuItem = new JMenuItem(
            AppSettings.translate("Auf Update testen"));
   updateMenuItem.addActionListener(new UpdateCheckListener(this));
   // The update check is offered only when showTips is off.
   if (!AppSettings.showTips) {
     helpMenu.add(updateMenuItem);
   }

   JMenuItem projectItem = new JMenuItem(AppSettings.translate("Projekt Info"));
   projectItem.addActionListener(new ProjectInfoListener(this));
      
   // Heavyweight popups, as for tooltips in the constructor.
   fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   addMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   editorMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   toolsMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   helpMenu.getPopupMenu().setLightWeightPopupEnabled(false);
   exportMenu.getPopupMenu().setLightWeightPopupEnabled(false);

   // Menus go on the bar in this order: file, add (non-standard only), tools, modeling (quality
   // below 2), window, help.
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
   // Where the platform extras are off neither is created, and snapCheckBox then stays null.
   if (FeatureFlags.isEnabled()) {
     menuBar.add(createAttributeCombo());

     snapCheckBox = new JCheckBox(
              AppSettings.translate("Texturen"), false);
     snapCheckBox.addActionListener(createListener());
     if (!AppSettings.showTips) {
       menuBar.add(snapCheckBox);
     }
   }

   // The legend button is always on the bar, after the combo and check box when those exist.
   JButton legendButton = new JButton(AppSettings.translate("Legende"));
   menuBar.add(legendButton);
   legendButton.addActionListener(new LegendButtonListener(this));
  }



	public void arrangeViews() {
		if (graphicsDevice2 != null && decoupled) {
		}
		// Puts all views back into this frame and resets sizes and dividers. When the views are
		// decoupled, the detached frames' positions and sizes are saved, the frames are hidden and
		// the split panes rebuilt before the common reset. At the end, decoupled is false and the
		// decoupling items are enabled.
		setBusy(true);
		// Multi-screen display in dataManager's settings is turned off before those settings
		// refresh.
		if (dataManager.getSettings().isMultiScreen()) {
			dataManager.getSettings().setMultiScreen(false);
		}
		dataManager.getSettings().refresh();
		fileMenu.setVisible(true);
		toolsMenu.setVisible(true);
		if (showGrid) {
			addMenu.setVisible(true);
		}
		if (autoScroll) {
			exportMenu.setVisible(true);
		}
		editorMenu.setVisible(true);
		dataManager.setBusy(false);
		// Only on the first call, while size3D is still null from the constructor, are the docked
		// positions and sizes recorded.
		if (size3D == null) {
			dragStart = documentView.getLocationOnScreen();
			dragEnd = curveView.getLocationOnScreen();
			dragCurrent = dataManager.getLocationOnScreen();
			size2D = documentView.getSize();
			size3D = dataManager.getSize();
			sectionSize = curveView.getSize();
		}
		// The detached frames' locations and sizes are stored before the frames are hidden and
		// mainSplitPane returns to the content pane.
		if (decoupled) {
			setBusy(false);
			dragStart = frame2D.getLocation();
			dragEnd = sectionFrame.getLocation();
			dragCurrent = frame3D.getLocation();
			size2D = frame2D.getSize();
			size3D = frame3D.getSize();
			sectionSize = sectionFrame.getSize();
			clipMenuItem.setVisible(false);
			show3DViewItem.setVisible(false);
			planeMenuItem.setVisible(false);
			frame2D.setVisible(false);
			frame3D.setVisible(false);
			sectionFrame.setVisible(false);
			// lege Darstellungen wieder im MainFrame ab
			getContentPane().add(mainSplitPane);
			setSize(defaultSize);
			setLocation(defaultLocation);
			decoupled = false;
			closeMenuItem2.setText(AppSettings.translate("Views entkoppeln"));
			decouple3DMenuItem.setEnabled(true);
			// The panes return to their places: documentView on the left and dataManager on the
			// right below, with lowerSplitPane above curveView.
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
			// A negative location makes the split pane place its divider from the components'
			// preferred sizes.
			lowerSplitPane.setDividerLocation(-1);
			toFront();
			dataManager.setBusy(true);
			decoupled = false;
		}

		// Werden die Bildschirme ignoriert, so nutze immer
		// den ersten.

		final GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
		// The local graphicsDevice hides the field, so the frame is sized to the first screen
		// here, not to the wider screen the constructor may have chosen. 1920x1080 gives
		// 1870x1030.
		final GraphicsDevice graphicsDevice = graphicsDevices[0];
		setSize(graphicsDevice.getDefaultConfiguration().getBounds().width - 50, graphicsDevice.getDefaultConfiguration().getBounds().height - 50);
		AppSettings.allocatedCount = graphicsDevice.getDefaultConfiguration().getBounds().width;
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
		lowerSplitPane.setDividerLocation(0.5);
		mainSplitPane.setDividerLocation(0.66);
		// All views repaint before the nested dividers are reset.
		refreshAll();
		curveView.setDividerLocation(-1);
		documentView.setDividerLocation(-1);
		dataManager.setDividerLocation(-1);
		documentView.selectDrawable(dataManager.getGraph());

		decoupled = false;
		closeMenuItem2.setText(AppSettings.translate("Views entkoppeln"));
		decouple3DMenuItem.setText(AppSettings.translate("3D-View entkoppeln"));
		decouple3DMenuItem.setEnabled(true);
		closeMenuItem2.setEnabled(true);
		dataManager.setBusy(true);
		setBusy(false);
	} // arrangeViews()

	/**
	 * Exportiert die gewählten Schichten als Polygone im Shape-Datenformat
	 */
	public void exportLayerShapes() {
		// Writes one polygon per active unit, in ModelBuilder's layer order. Each unit's area is
		// reduced by the areas of all later active units: with layers A, B and C, A is written as
		// A minus B minus C, B as B minus C, and C unchanged. The attributes are the unit's
		// project row, and a unit with no area left is not written.
		PolygonShape polygon = null;
		PolygonZShape record = null;
		final Vector graphicFeatures = new Vector();
		final Vector indices = new Vector();
		UnitViewObject unit = null;
		// polygonMode is fixed to true here, so only 2D polygon shapes are produced.
		boolean polygonMode = true;
		app.tables.ModelBuilder.initLists();
		final Vector layers = app.tables.ModelBuilder.getOrderedLayers();
		setBusy(true);
		// GeometryUtil.prepare receives the ordered layers before their areas are read.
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
						// The area is cloned so that the subtraction does not change the unit's
						// own area.
						Area trimmedArea = (Area) area.clone();
						if (trimmedArea != null) {
							if (layerIndex < layers.size() - 1) {
								for (int index2 = layerIndex + 1; index2 < layers.size(); index2++) {
									final ViewObject trimmingItem = (ViewObject) layers.get(index2);
									if (trimmingItem.active) {
										unit = (UnitViewObject) trimmingItem;
										final Area area2 = unit.getArea();
										if (area2 != null) {
											trimmedArea.subtract(area2);
										}
										// Subtraction stops as soon as nothing is left.
										if (trimmedArea.isEmpty()) {
											break;
										}
									} // item is active
								} // for loop
							} // if index < len

							if (trimmedArea != null && !trimmedArea.isEmpty()) {
								if (polygonMode) {
									polygon = GeometryUtil.toPolygonShape(GeometryUtil.toPolygons(trimmedArea), trimmedArea);
									graphicFeatures.add(polygon);
								} else {
									record = GeometryUtil.toPolygonZShape(GeometryUtil.toPolygons(trimmedArea), trimmedArea);
									graphicFeatures.add(record);
								}
								// unit was reused for the trimming layers, so it is set back to
								// the layer being exported before its row is read.
								unit = (UnitViewObject) referenceItem;
								// indices and graphicFeatures grow together, so the same index
								// pairs a shape with its attributes.
								indices.add(app.tables.ModelBuilder.getProject().getRowFields(unit.getName()));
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
				final ShapefileWriter shapeWriter = new ShapefileWriter();
				// The field names and widths of the shape table come from the GVS project.
				shapeWriter.initFields(app.tables.ModelBuilder.getProject().getHeader(), app.tables.ModelBuilder.getProject().getFieldWidths());
				// Kopiere Objekte von hinten nach vorne
				for (int i = graphicFeatures.size() - 1; i > -1; i--) {
					final Vector row = (Vector) indices.get(i);
					if (polygonMode) {
						shapeWriter.addPolygon(row, (PolygonShape) graphicFeatures.get(i));
					} else {
						shapeWriter.addPolygonZ(row, (PolygonZShape) graphicFeatures.get(i));
					}
				}
				// The writer receives the chosen file's base name in lower case.
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				setBusy(true);
				if (polygonMode) {
					shapeWriter.savePolygon(shapeFileName);
				} else {
					shapeWriter.savePolygonZ(shapeFileName);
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
			// A selected DTM and a GVS project are both required. Otherwise only a console message
			// is printed.
			System.out.println("No DTM or GVS defined");
			return;
		}

		final ExportDialog dialog = new ExportDialog(mainFrame, AppSettings.translate("GALMELIA Export"));
		dialog.display();
		if (dialog.getStatus().compareTo("OK") == 0) {
			setBusy(true);
			if (objects.size() > 0) {
				// The cell grid spans the dialog's extent at its cell size, filled with 1e33.
				final GalmeliaCellWriter galmeliaWriter = new GalmeliaCellWriter(GeometryUtil.createGrid(dialog.getCellSize(),
						dialog.getGridMin(), dialog.getGridMax(), 1e33f));
				// Tragt die Werte der Vorlage (DTM) in die Matrix ein
				if (AppSettings.selectedObject instanceof TinViewObject) {
					// A selected TIN fills the grid through applyLayerValues. Any other selection
					// is treated as a grid view.
					final TinViewObject tin = (TinViewObject) AppSettings.selectedObject;
					galmeliaWriter.applyLayerValues(tin.getTinData());
				} else {
					final ContourGridView grid2 = (ContourGridView) AppSettings.selectedObject;
					galmeliaWriter.applyModelValues(grid2.getGridData());
				}
				System.out.println("DTM filled with data");
				final Vector layers = app.tables.ModelBuilder.getProject().getNameColumn();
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
				// Layers are visited in the order of the project's name column. For each name,
				// only the first matching unit counts.
				for (int i = 0; i < layers.size(); i++) {
					final String layerName = (String) layers.get(i);
					for (int j = 0; j < objects.size(); j++) {
						final ViewObject viewObject = (ViewObject) objects.get(j);
						if (viewObject instanceof UnitViewObject) {
							unit = (UnitViewObject) viewObject;
							if (unit.getName().compareToIgnoreCase(layerName) == 0) {
								// Units without a base TIN are not exported.
								if (unit.getBaseTin() != null) {
									conductivity = -99999;
									index = -1;
									// check values
									try {
										conductivity = Double
												.parseDouble(app.tables.ModelBuilder.getProject().getValueByName(unit.getName(), dialog.getConductivityDefinition()));
									} catch (Exception error) {
										System.out.println(unit.getName() + ": error reading conductivity " + app.tables.ModelBuilder.getProject()
												.getValueByName(unit.getName(), dialog.getConductivityDefinition()) + "  is not a number "
												+ dialog.getConductivityDefinition());
									}
									try {
										index = Integer.parseInt(app.tables.ModelBuilder.getProject().getValueByName(unit.getName(), dialog.getLayerDefinition()));
									} catch (Exception error2) {
										System.out.println(unit.getName() + ":error reading layer number " + app.tables.ModelBuilder.getProject()
												.getValueByName(unit.getName(), dialog.getLayerDefinition()) + "  is not an integer number "
												+ dialog.getLayerDefinition());
									}
									// -99999 and -1 are the start values, so a failed parse leaves
									// them and the unit is skipped. A table value of exactly
									// -99999, or a negative layer index, is skipped as well.
									if (conductivity == -99999 || index < 0) {
										System.out.println(unit.getName() + " not exported to GALMELIA");
										break;
									}
									// The layer count is the highest index found, so indices 1, 3
									// and 2 give 3.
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
								// After the first unit with this name, the search for the name
								// ends, whether the unit was exported or not.
								break;
							} // name vergleichen
						} // is layer unit
					}
				} // for i

				if (galmeliaLayers.size() > 0) {
					System.out.println("_______________________________________________");

					galmeliaWriter.setLayerCount(numberOfLayers);
					for (int i = 0; i < galmeliaLayers.size(); i++) {
						// galmeliaLayers, galmeliaKf and galmeliaIndices are filled together, so the
						// same position in each list refers to the same unit.
						final double cond = ((Double) galmeliaKf.get(i)).doubleValue();
						index = ((Integer) galmeliaIndices.get(i)).intValue();
						galmeliaWriter.applyUnitData((UnitViewObject) galmeliaLayers.get(i), index, cond);
					}
					// Time files are written before cell files, both into the dialog's directory
					// and format.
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
		// Writes the trace of every active profile as a polyline, with ID and Name attributes of
		// widths 5 and 40.
		final Vector line = new Vector();
		final Vector tabValues = new Vector();
		ProfileView tasks = null;
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof ProfileView) {
				tasks = (ProfileView) objects.get(i);
				if (tasks.active) {
					final PolylineShape lineObject = GeometryUtil.toLineShape(tasks.toFloatPoints());
					line.add(lineObject);
					final Vector label = new Vector();
					// The ID is the profile's index in objects, not a running count, so IDs can
					// have gaps.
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
				final ShapefileWriter shapeWriter = new ShapefileWriter();
				final Vector attNames = new Vector();
				attNames.add("ID");
				attNames.add("Name");
				final int fieldLengths[] = new int[2];
				fieldLengths[0] = 5;
				fieldLengths[1] = 40;
				shapeWriter.initFields(attNames, fieldLengths);
				// Shapes are written from the last to the first.
				for (int i = line.size() - 1; i > -1; i--) {
					final Vector row = (Vector) tabValues.get(i);
					shapeWriter.addPolyline(row, (PolylineShape) line.get(i));
				}
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				shapeWriter.savePolyline(shapeFileName);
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
		// Writes every polygon after the first one as a polygon clipped to the diagram area. The
		// first polygon defines that area unless borderArea is given.
		final Vector polygonList = new Vector();
		final Vector polygonData = new Vector();
		Area defaultArea = null;
		if (polygons != null) {
			// Schneide die Polygone mit dem Bereich
			for (int i = 0; i < polygons.size(); i++) {
				final Point3d[] points = (Point3d[]) polygons.get(i);
				final int number = points.length;
				// A polygon with fewer than three points is reported and skipped.
				if (number > 2) {
					final GeneralPath p = new GeneralPath(0);
					// Erzeuge geschlossenes Polygon
					Point3d point0 = points[0];
					// The ring starts at points[1] and closes back to it. points[0] is not part of
					// the outline and only supplies the z value written as Value.
					final Point3d p1 = points[1];
					p.moveTo(p1.x, p1.y);
					for (int j = 1; j < number; j++) {
						final Point3d point = points[j];
						p.lineTo(point.x, point.y);
					}
					p.lineTo(p1.x, p1.y);
					final Area area0 = new Area(p);
					// With borderArea given, the outline of the first polygon is not used.
					if (i == 0) {
						// Bereich bestimmen
						if (borderArea == null) {
							defaultArea = new Area(p);
						} else {
							defaultArea = borderArea;
						}
					} // first
					else {
						area0.intersect(defaultArea);
						final PolygonShape shape = GeometryUtil.toPolygonShape(GeometryUtil.toPolygons(area0), area0);
						polygonList.add(shape);
						final Vector data = new Vector();
						// The ID is the polygon's index in the input list.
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
				final ShapefileWriter shapeWriter = new ShapefileWriter();
				final Vector attNames = new Vector();
				attNames.add("ID");
				attNames.add("Value");
				final int fieldLengths[] = new int[2];
				fieldLengths[0] = 5;
				fieldLengths[1] = 12;
				shapeWriter.initFields(attNames, fieldLengths);
				for (int i = polygonList.size() - 1; i > -1; i--) {
					final Vector row = (Vector) polygonData.get(i);
					final PolygonShape points = (PolygonShape) polygonList.get(i);
					shapeWriter.addPolygon(row, points);
				}
				final String shapeFileName = geometry.FileUtils.baseNameLower(shapeName);
				shapeWriter.savePolygon(shapeFileName);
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
	public final void densifyLines(final double value) {

		// renderLayers is called for every profile, active or not.
		for (int i = 0; i < objects.size(); i++) {
			final ViewObject viewObject = (ViewObject) objects.get(i);
			if (viewObject instanceof ProfileView) {
				((ProfileView) viewObject).renderLayers(value, "all", -1);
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
		// Starting from large opposite values lets the first object's bounds set each limit. This
		// is the shared boundingBox, so callers of getBounds2 see the new values.
		boundingBox.m01 = -9.999999944957273E32;
		boundingBox.m10 = 9.999999944957273E32;
		boundingBox.m11 = -9.999999944957273E32;
		boundingBox.m20 = 9.999999944957273E32;
		boundingBox.m21 = -9.999999944957273E32;
		// Objects whose bounds are null are skipped. With no bounds at all, every limit keeps its
		// start value.
		if (objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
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
		// Same steps as computeAllBounds, but only units count. When no unit has bounds, the
		// minima stay above 1e32; exportVoxel tests for this to report that no layers exist.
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
		// The combo starts with a single "-". refreshLayoutCombo replaces it with the project's
		// attribute names once a GVS table is loaded.
		final Vector attributeList = new Vector();
		attributeList.add(new String("-"));
		attributeCombo = new JComboBox();
		for (int counter = 0; counter < attributeList.size(); counter++) {
			attributeCombo.addItem(attributeList.get(counter));
		}
		// The maximum size keeps the combo from stretching across the menu bar.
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
		// Visible area of the 2D view, as reported by documentView.
		return documentView.getViewBounds();
	}

	/**
	 * Liest ein Voxel-Modell aus einer Projektdatei ein
	 */
	void loadProject() {
		// Asks for an SVP file and adds only the voxel models it contains.
		final Vector filenames = new Vector();
		Vector suffix = new Vector();
		filenames.add(new String(AppSettings.translate("Project-FILE *.SVP")));
		suffix.add(new String("SVP"));
		final String projectFileName = FileDialogs.openFile(AppSettings.translate("Voxel-Modell einlesen"), filenames, suffix, this);
		ProjectLoader reader2 = null;
		if (projectFileName != null) {
			// An SVP file turns on demo mode and becomes the archive for later image reads.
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
				setBusy(false);
				return;
			}
			final Vector voxels = reader2.getVoxels();
			if (voxels.size() > 0) {
				for (int i = 0; i < voxels.size(); i++) {
					final VoxelViewObject viewObject = (VoxelViewObject) voxels.get(i);
					// Each allowed voxel model is added. The first one becomes firstObject, and
					// later ones register with its view settings.
					if (AppSettings.isAllowed(viewObject)) {
						addObject(viewObject);
						documentView.selectObject(viewObject);
						if (firstObject != null) {
							firstObject.getViewSettings().addVoxelView(viewObject);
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




	/**
	 * Load project
	 * @param path project file to load
	 */
	void loadProject(String path) 
	{
		// Reads a project in a fixed order while setProgress reports 5 to 100. showSplash, the
		// flag that setRedrawEnabled also sets, stays false until the end of the load.
		setBusy(true);
		AppSettings.showSplash = false;
		if (path != null) 
		{
			// All view panels and AppSettings.restrictedObjects are cleared before the file is
			// read.
			curveView.reset();
			documentView.clear();
			dataManager.clear();
			mainSplit.clear();
			AppSettings.restrictedObjects.removeAllElements();

			System.gc();

			long startTime = System.currentTimeMillis();
			ProjectLoader fm = null;
			try 
			{
				fm = new ProjectLoader(path);
			}
			catch (Exception e) 
			{
				System.out.println(" Unable to read " + path);
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Ungueltige Projektdatei"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
				setBusy(false);
				return;
			}
			// wait for the loader to finish parsing, at most 15 seconds
			while (fm.parsedOk == false) 
			{
				// The loader is polled in a loop. After 15 seconds without parsedOk, the load is
				// abandoned: demo mode is turned off, the backup timer restarted and map updating
				// resumed.
				if (System.currentTimeMillis() - startTime > 15000L) 
				{
					if (splashFrame != null)
						splashFrame.startTimer();
					JOptionPane.showMessageDialog(AppSettings.mainFrame, path + " is not a valid project file", "No project loaded !", JOptionPane.ERROR_MESSAGE);
					setProgress(0);
					AppSettings.demoMode = false;
					refreshTimer.start();
					documentView.setUpdating(false);
					return;
				}
			}

			setProgress(5);

			// For an SVP project demo mode is turned on and the archive path stored. The save-as
			// and SVP items are removed unless shared mode is on; with useFastExport the export
			// submenu goes too.
			if((FileUtils.getExtension(path).compareToIgnoreCase("SVP")==0))
			{
					AppSettings.demoMode=true;
					AppSettings.extraArgs=path;
					if(AppSettings.sharedMode==false){
						fileMenu.remove(saveProjectAsItem);
					}
					if(AppSettings.sharedMode==false){
					fileMenu.remove(createSvpItem);
					}
					if(AppSettings.sharedMode==false&& AppSettings.useFastExport){
					fileMenu.remove(exportMenu2);
					}

					LicenseDialog2 lcd=null;
					// The license dialog is given StartUp.rtf and the project path. When it is
					// shown and closed with "OK" but the terms are not agreed, loading stops here,
					// with the views already cleared.
					lcd=new LicenseDialog2(this.dialogOwner,"License agreement","StartUp.rtf",path);

					if(lcd.isLoaded())
					{
						lcd.showDialog();
						if(lcd.getResult()=="OK")
						{
							if(!lcd.isAgreed())
							{
								setBusy(false);
								return;
							}
						}
						
					}
			}
			// A JAR project removes the save entries whatever the shared mode.
			if((FileUtils.getExtension(path).compareToIgnoreCase("JAR")==0))
			{
					AppSettings.demoMode=true;
					AppSettings.extraArgs=path;
					fileMenu.remove(createSvpItem);
					fileMenu.remove(saveProjectAsItem);
					if(AppSettings.useFastExport)
					{fileMenu.remove(exportMenu2);}
			}
			// The backup timer pauses and the 2D view stays in updating mode while objects are
			// added.
			refreshTimer.stop();
			documentView.setUpdating(true);
			setProgress(5);
			// reading GVS
			if (AppSettings.productVersion != null) 
			{
				// AppSettings.productVersion holds the GVS table path. When it resolves, the table
				// becomes ModelBuilder's project and the attribute combo is refilled; otherwise
				// the path is cleared.
				System.out.println("GVS-URL : " + AppSettings.productVersion);
				String gvsName = FileUtils.resolvePath(AppSettings.productVersion);
				if(gvsName != null)
				{
				System.out.println("GVS-Name : " +  gvsName);
					AppSettings.productVersion = gvsName;
					ModelBuilder.setProject(new GvsTable(AppSettings.productVersion));
					refreshLayoutCombo();
				}
				if(gvsName == null)
				{
					AppSettings.productVersion = null;
				}
			}

			setProgress(10);

			if (AppSettings.modelPath != null) 
			{
				// The legend model is loaded from modelPath, and the document model from
				// outputPath. The document model is then set again as the well search's color
				// scale. An unresolved path is cleared.
				String modelName = FileUtils.resolvePath(AppSettings.modelPath);
				if(modelName != null)
				{
					AppSettings.getLegendModel().loadLegend(modelName);
					AppSettings.modelPath = modelName;
				}
				if(modelName == null)
				{
					AppSettings.modelPath = null;
				}
			}

			// reading output model
			if (AppSettings.outputPath != null) 
			{
				String outputName = FileUtils.resolvePath(AppSettings.outputPath);
				if(outputName != null)
				{
					AppSettings.getDocModel().loadLegend(outputName);
					legend.setColorScale(AppSettings.docModel);
					AppSettings.outputPath = outputName;
				}
				if(outputName == null)
				{
					AppSettings.outputPath = null;
				}
			}

			// The display settings are read now and applied after every object is loaded.
			Vector objectStates = fm.getObject3Ds();

			// reading wells
			Vector boreholes = fm.getBoreholes();
			System.out.println("Loaded drill-logs :"+boreholes.size());
			int count=0;
			for (int n = 0; n < boreholes.size(); n++) 
			{
				SamplePoint holePoint = (SamplePoint) boreholes.get(n);
				// Wells named "Coordinate" are skipped.
				if(holePoint.name.compareToIgnoreCase("Coordinate")==0)
				{
					continue;
				}

				// A well not yet in savedState is created with its label and LAS data. A known
				// well only gets its LAS file reloaded.
				if(this.savedState.get(holePoint.name)==null)
				{		  		  
					BoreholeProfile drillLog = new BoreholeProfile(holePoint.name, holePoint.x, holePoint.y, holePoint.z);

					if (holePoint.label != null)
					{
						drillLog.setLabel(holePoint.label);
					}

					if (holePoint.lasFile != null) 
					{
						drillLog.setLasFile(holePoint.lasFile);
						drillLog.loadLasFile();
					}

					// with restricted features only the first five wells are added
					if(AppSettings.restrictFeatures == true)
					{
						// With restricted features only the first five new wells go into
						// savedState. count only counts stored wells, so later wells are dropped.
						// Known wells in the else branch never count.
						if(count<5)
						{
							this.savedState.put(drillLog.getTitle(), drillLog);
							count++;
						}
					}
					else
					{
						this.savedState.put(drillLog.getTitle(), drillLog);
						count++;
					}
				}
				else
				{	// Wells do exist already, only read the LAS file
					BoreholeProfile drillLog = (BoreholeProfile) this.savedState.get(holePoint.name);

					if (holePoint.lasFile != null) 
					{
						drillLog.setLasFile(holePoint.lasFile);
						drillLog.loadLasFile();
					}
				}
			}
			// count is the number of wells newly stored.
			System.out.println("Added drill-logs :"+count);
			setProgress(15);

			// reading blg- File
			if (AppSettings.blgFile != null) 
			{
				String blgName = FileUtils.resolvePath(AppSettings.blgFile);
				if(blgName != null)
				{
					// The blg file is applied after all wells are in savedState, so it can reach
					// every log.
					loadState(blgName, this.savedState);
					AppSettings.blgFile = blgName;
				}
				if(blgName == null)
				{
					AppSettings.blgFile = null;
				}
			}
			setProgress(20);

			// reading plg- File
			if (AppSettings.plgUrl != null) 
			{
				String WellName = FileUtils.resolvePath(AppSettings.plgUrl);
				if(WellName != null)
				{
					// saveState clears the segments of every well and then reads this plg file
					// through BoreholeLoader.loadParameters.
					saveState(WellName,this.savedState);
					AppSettings.plgUrl = WellName;
				}
				if(WellName == null)
				{
					AppSettings.plgUrl = null;
				}
			}

			// reading DrillLogMap
			Vector drillMaps = fm.getDrillLogs();
			// When AppSettings.view3D holds a clipping box, it becomes the bounds of drill-log
			// maps, and likewise of grids, shapes, faults and images below.
			if (drillMaps.size() > 0) 
			{
				for (int n = 0; n < drillMaps.size(); n++) 
				{
					DrillLogMap drillMap = (DrillLogMap) drillMaps.get(n);
					if(AppSettings.isAllowed(drillMap))
					{
						if (AppSettings.view3D != null)
						{
							drillMap.setBounds(AppSettings.view3D);
						}
						this.addObject(drillMap);
						this.documentView.selectObject((ViewObject) drillMap);
						this.curveView.selectItem2(drillMap);
					}
				}
			}

			setProgress(25);

			// read grid layers
			Vector contourMaps = fm.getGridLayers();
			if (contourMaps.size() > 0) 
			{
				for (int n = 0; n < contourMaps.size(); n++) 
				{
					ContourGridView contourMap = (ContourGridView) contourMaps.get(n);

					if(AppSettings.isAllowed(contourMap))
					{
						if(AppSettings.view3D != null)
						{
							contourMap.setBounds(AppSettings.view3D);
						}
						this.addObject(contourMap);
						this.documentView.selectObject(contourMap);
						this.curveView.selectItem2(contourMap);
					}
				}
			}

			setProgress(30);

			// read voxel models
			Vector voxelModels = fm.getVoxels();

			if (voxelModels.size() > 0) 
			{
				for (int n = 0; n < voxelModels.size(); n++) 
				{
					VoxelViewObject model = (VoxelViewObject) voxelModels.get(n);

					// Each allowed object passes through addObject, so its name is made unique and
					// the extent grows.
					if(AppSettings.isAllowed(model))
					{
						if(AppSettings.showTips)
						{
							attachVoxelItem.setEnabled(true);
						}
						this.addObject(model);
						if (this.firstObject == null)
						{
							this.firstObject = model;
						}
						this.documentView.selectObject(model);
						this.curveView.selectItem2(model);
					}
				}
			}
			// read 2D geometries
			Vector geo2DViews = fm.getGeometry2Ds();
			if (geo2DViews.size() > 0) 
			{
				for (int n = 0; n < geo2DViews.size(); n++) 
				{
					Geometry2D geology2D = (Geometry2D) geo2DViews.get(n);

					if(AppSettings.isAllowed(geology2D))
					{
						this.addObject(geology2D);
						this.documentView.selectObject(geology2D);
					}
				}
			}

			setProgress(50);

			// Units need the GVS project. Without it they are not loaded at all.
			if (ModelBuilder.getProject() != null) 
			{
				Vector layerMaps = fm.getHorizontalSlices();
				if (layerMaps.size() > 0) 
				{
					for (int n = 0; n < layerMaps.size(); n++) 
					{
						UnitViewObject layeredMap = (UnitViewObject) layerMaps.get(n);
						if(AppSettings.isAllowed(layeredMap))
						{
							this.addObject(layeredMap);

							System.out.println("Layer "+layeredMap.getName()+" lens : "+layeredMap.isVisibleInLegend());
							this.documentView.selectObject(layeredMap);
							this.curveView.selectItem2(layeredMap);
						}
					}
				}
			} 
			else 
			{
				System.out.println("Units not loaded - no GVS available");
			}

			setProgress(55);
			// read Voronoi Diagrams(planes)
			Vector voronoiViews = fm.getVoronoiDiagrams();
			if (voronoiViews.size() > 0) 
			{
				for (int n = 0; n < voronoiViews.size(); n++) 
				{
					VoronoiViewObject voronoiView = (VoronoiViewObject) voronoiViews.get(n);

					if(AppSettings.isAllowed(voronoiView))
					{
						this.addObject(voronoiView);
						this.documentView.selectObject(voronoiView);
					}
				}
			}

			// read numerical value TINs
			setProgress(57);
			Vector tin3DViews = fm.getNumericalValues();
			if (tin3DViews.size() > 0) 
			{
				for (int n = 0; n < tin3DViews.size(); n++) 
				{
					TinViewObject3 tinView3D = (TinViewObject3) tin3DViews.get(n);
					// The color map is set before the permission check. Once the TIN is added, its
					// refresh visibility is turned off.
					tinView3D.setColorMapOnly(legend);
					if(AppSettings.isAllowed(tinView3D))
					{
						this.addObject(tinView3D);
						this.documentView.selectObject(tinView3D);
						tinView3D.setRefreshVisible(false);
					}
				}
			}

			setProgress(60);
			Vector tinViews = fm.getTins();
			if (tinViews.size() > 0)
			{
				for (int n = 0; n < tinViews.size(); n++) 
				{
					TinViewObject triangleView = (TinViewObject) tinViews.get(n);
					if(AppSettings.isAllowed(triangleView))
					{
						this.addObject(triangleView);
						this.documentView.selectObject(triangleView);
						this.curveView.selectItem2(triangleView);
						System.out.println("TIN "+triangleView.getName());
					}
				}
			}

			Vector shapeViews = fm.getShapeFiles();
			if (shapeViews.size() > 0)
			{
				for (int n = 0; n < shapeViews.size(); n++) 
				{
					ShapeLayer triangleViewx = (ShapeLayer) shapeViews.get(n);
					if(AppSettings.isAllowed(triangleViewx))
					{
						if(AppSettings.view3D != null){triangleViewx.setBounds(AppSettings.view3D);}
						this.addObject(triangleViewx);
						// Shape layers are also kept in selectionList, and they update their menus
						// once added.
						this.selectionList.add(triangleViewx);
						this.documentView.selectObject(triangleViewx);
						this.curveView.selectItem2(triangleViewx);
						triangleViewx.updateMenus();
						System.out.println("Shape "+triangleViewx.getName());
					}
				}
			}

			Vector geometryViews = fm.getGeometries();
			if (geometryViews.size() > 0)
			{
				for (int n = 0; n < geometryViews.size(); n++) 
				{
					BoxElement geometry = (BoxElement) geometryViews.get(n);
					if(AppSettings.isAllowed(geometry))
					{
						if(AppSettings.view3D != null){geometry.setBounds(AppSettings.view3D);}
						this.addObject(geometry);
						this.documentView.selectObject(geometry);
						this.curveView.selectItem2(geometry);
						System.out.println("Fault "+geometry.getName());
					}
				}
			}

			setProgress(65);
			Vector sectionViews = fm.getProfiles();
			if (sectionViews.size() > 0) 
			{
				for (int n = 0; n < sectionViews.size(); n++) 
				{
					ProfileView section2 = (ProfileView) sectionViews.get(n);
					if(AppSettings.isAllowed(section2))
					{
						this.addObject((ViewObject) section2);
						this.documentView.selectObject((ViewObject) section2);
						this.curveView.selectItem2(section2);
						this.loadedObjects.add(section2);
						System.out.println("Section "+section2.getName());
					}
				}
			}

			setProgress(70);
			// Vertical sections are rebuilt from their dialogs through addFileLayer, which adds
			// their profile views.
			Vector fileSectionMaps = fm.getVerticalSlices(this);
			if (fileSectionMaps.size() > 0) 
			{
				for (int n = 0; n < fileSectionMaps.size(); n++) 
				{
					SectionDialog2 wld = (SectionDialog2) fileSectionMaps.get(n);
					this.addFileLayer(wld);
				}
			}

			// select the DTM whose name is stored in the settings
			setProgress(75);

			String selectedObject = AppSettings.lastMessage;
			// AppSettings.lastMessage holds the name of the DTM to select. The first TIN or grid
			// whose name matches, ignoring case, becomes the selected object.
			if (selectedObject != null) 
			{
				for (int i = 0; i < this.objects.size(); i++) 
				{
					if(this.objects.get(i) instanceof TinViewObject)
					{
						TinViewObject tinMap = (TinViewObject)this.objects.get(i);
						String name = tinMap.getName();
						if (name.compareToIgnoreCase(selectedObject)==0) 
						{
							AppSettings.setSelectedObject(tinMap);
							System.out.println("DTM =" +  name);
							break;
						}
					}
					
					if(this.objects.get(i) instanceof ContourGridView)
					{
						ContourGridView gridMap = (ContourGridView)this.objects.get(i);
						String name = gridMap.getName();
						if (name.compareToIgnoreCase(selectedObject)==0) 
						{
							AppSettings.setSelectedObject(gridMap);
							System.out.println("DTM =" +  name);
							break;
						}
					}
					
				}
			}

			Vector imageMaps = fm.getImageMaps();
			if (imageMaps.size() > 0) 
			{
				for (int n = 0; n < imageMaps.size(); n++) 
				{
					RasterMap image = (RasterMap) imageMaps.get(n);
					if(AppSettings.isAllowed(image))
					{
						if(AppSettings.view3D != null)
						{
							image.setBounds(AppSettings.view3D);
						}
						this.addObject(image);
						this.documentView.selectObject(image);
						this.curveView.selectItem2(image);
						System.out.println("Map "+image.getName());
					}
				}
			}

			setProgress(80);
			// Profiles are counted to decide on automatic refresh. With 39 they are all
			// recalculated here; with 40 or more none are, and a message at the end asks for a
			// manual refresh.
			int interpolatedSections = 0;
			for (int i = 0; i < this.objects.size(); i++) 
			{
				if (this.objects.get(i) instanceof ProfileView)
				{
					interpolatedSections++;
				}
			}

			// sections are only refreshed automatically when there are fewer than 40
			if (interpolatedSections < 40) 
			{
				for (int i = 0; i < this.objects.size(); i++) 
				{
					if (this.objects.get(i) instanceof ProfileView) 
					{
						((ProfileView) this.objects.get(i)).recalculate();
					}
				}
			}

			System.out.println("Sections refreshed");

			setProgress(90);
			this.setTitle(path+"- " + AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015");
			// apply layout
			if (objectStates.size() > 0) 
			{
				// The stored display settings are handed to documentView.
				documentView.addObjects(objectStates);
			}
			if (AppSettings.isStandard )
			{
				// In the standard edition, units that have only a base surface are recalculated.
				this.updateAxisLabels();
			}
			// make object names unique
			for (int z = 0; z < this.objects.size() - 1; z++) 
			{
				// Duplicates that match exactly, case included, get "(1)" appended to the later
				// object. Three objects named "A" become "A", "A(1)" and "A(1)(1)".
				ViewObject current = (ViewObject) this.objects.get(z);
				for (int y = z + 1; y < this.objects.size(); y++) 
				{
					ViewObject past = (ViewObject) this.objects.get(y);
					if (current.getName().compareTo(past.getName()) == 0) 
					{
						System.out.println("ViewObject Name doppelt " + past.getName());
						past.setName(past.getName() + "(1)");
					}

				}
			}

			// Restore display attributes
			// data is reloaded unless a unit object got its attributes restored
			boolean reloadData = true;
			AppSettings.showSplash = false;

			// Stored settings are matched to objects by exact name.
			for (int n = 0; n < objectStates.size(); n++) 
			{
				ViewObjectSettings displayAttributes = (ViewObjectSettings) objectStates.get(n);
				for (int m = 0; m < this.objects.size(); m++) 
				{
					ViewObject dataObject = (ViewObject) this.objects.get(m);
					if (displayAttributes.name.compareTo(dataObject.getName()) == 0) 
					{
						if (dataObject instanceof UnitViewObject)
						{
							// A unit that matches any stored setting suppresses the data reload
							// below.
							reloadData = false;
						}

						dataObject.priority = displayAttributes.priority;

						if (displayAttributes.label != null)
						{
							dataObject.setLabel(displayAttributes.label);
						}
						// An enabled setting activates the object. Only then does inLegend false
						// hide it from the legend.
						if ((displayAttributes.enabled == true))
						{
							dataObject.setActive(true);
							if (displayAttributes.inLegend == false)
							{
								dataObject.showInLegend = false;
								dataObject.setInLegend(false);
							}
						}
						// shown false makes the object neither pickable nor shown.
						if (displayAttributes.shown == false) 
						{
							dataObject.setPickable(false);
							dataObject.setShown(false);
						}

						// For objects other than profiles, active controls drawing and filling.
						// For a profile it marks the section to select, and the last active one
						// wins.
						if (!(dataObject instanceof ProfileView)) 
						{
							if (displayAttributes.active == false) 
							{
								dataObject.setDrawable(false);
								dataObject.setFilled(false);
							} 
							else 
							{
								dataObject.setDrawable(true);
								dataObject.setFilled(true);
							}
						} 
						else 
						{
							// an active profile becomes the selected cross section
							if(displayAttributes.active == true)
							{
								this.activeObject = dataObject;
							}
						}
					}
				}
			}

			if (reloadData) 
			{
				// Reloaded only when no unit matched a stored setting.
				this.documentView.reloadData();
			}

			// The refresh refreshTimer only runs when isStandard is false.
			if (AppSettings.isStandard == false)
			{
				this.refreshTimer.start();
			}

			this.addLayerItem.setEnabled(false);

			setProgress(100);
			if (splashFrame != null)
				splashFrame.startTimer();


			// Values stored in the project: the 3D exaggeration is applied and committed, then the
			// section exaggeration and cross-section settings, then the two log layouts, each
			// followed by execute.
			this.dataManager.setZoom(fm.getThreeDExaggeration());

			this.dataManager.getSettings().commit();

			curveView.setScale(fm.getSectionExaggeration());

			if (fm.getCrossSectionLayout() != null) 
			{
				curveView.setSettings(fm.getCrossSectionLayout());
			}


			if (fm.getSingleLogLayout() != null) 
			{
				mainSplit.setPrimaryScale(fm.getSingleLogLayout());
				mainSplit.execute();
			}

			if (fm.getSyntheticLogLayout() != null) 
			{
				mainSplit.setSecondaryScale(fm.getSyntheticLogLayout());
				mainSplit.execute();
			}

			if (AppSettings.view3D != null) 
			{
				// With a clipping box, applyBounds replaces every profile by its clipped pieces.
				this.applyBounds(AppSettings.view3D);
			}

			closeItem.setEnabled(true);

			if (this.activeObject != null) 
			{
				// The active profile becomes the selected section in curveView, and the others are
				// deselected.
				this.curveView.deselectOthers(this.activeObject);
				this.activeObject.setActive(true);
			}

			if (interpolatedSections >= 40)
				AppSettings.showInfo(AppSettings.translate("Profilschnitte muessen manuell aktualisiert werden"), AppSettings.translate("Aktualisieren der Profilschnitte"));
		} 
		// These final steps run even when path was null.
		AppSettings.showSplash = true;
		this.documentView.setUpdating(false);
		refreshAll();
		setProgress(0);
		curveView.clearView();
		setBusy(false);
		// Demo mode hides the add and tools menus and export entries and stops the refresh refreshTimer.
		// This happens outside the path check, so it holds after any later load while demoMode is
		// still set.
		if(AppSettings.isStandard == false)
		{
			// Both branches hide the add and tools menus and the new-project item, move the
			// section item to the top of the tools menu and stop the backup timer. With
			// useFastExport the export submenu is hidden as well.
			if(AppSettings.demoMode==true&&AppSettings.useFastExport==false)
			{
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Speichern und erweitern nicht moeglich"), path, JOptionPane.WARNING_MESSAGE);
				toolsMenu.add(sectionMenuItem,0);
				addMenu.setVisible(false);
				toolsMenu.setVisible(false);
				exportMenuItem.setVisible(false);
				this.refreshTimer.stop();
			}
		
			if(AppSettings.demoMode==true&&(AppSettings.useFastExport==true))
			{
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Speichern, erweitern und exportieren nicht moeglich"), path, JOptionPane.WARNING_MESSAGE);
				toolsMenu.add(sectionMenuItem,0);
				addMenu.setVisible(false);
				toolsMenu.setVisible(false);
				exportMenu2.setVisible(false);
				exportMenuItem.setVisible(false);
				this.refreshTimer.stop();
			}

		}
	}
	
    /**
     * Lets the user choose a project or model file, optionally limits the project area and loads the file.
     */
    void chooseAndOpenProject() 
    {
        String extraArgs;
	String fileDialogName = AppSettings.translate("Projekt oeffnen");
	Vector View = new Vector();
	Vector Filter = new Vector();

	// JAR projects are offered only with quality 2, and GSIPR projects only when isStandard is
	// false. SVP is always offered.
	if(AppSettings.quality == 2)
	{
	    Filter.add(new String(AppSettings.translate("MODEL-FILE *.JAR")));
            View.add(new String("JAR"));
	}
	Filter.add(new String(AppSettings.translate("MODEL-FILE *.SVP")));
	View.add(new String("SVP"));

	if(AppSettings.isStandard == false)
	{
	    Filter.add(new String(AppSettings.translate("Projekt *.GSIPR")));
	    View.add(new String("GSIPR"));
	}

	extraArgs = FileDialogs.openFile(fileDialogName, Filter, View, this);

	if (extraArgs != null) 
	{
	    // Map sheets from the previous project are cleared first.
	    AppSettings.mapSheets=null;
	    String[] ss = null;
	    try
	    {
		// ProjectXmlLoader reads the file's entries, and a non-empty list becomes
		// AppSettings.mapSheets. A read error shows a warning and ends the method.
		ProjectXmlLoader docHelper = new ProjectXmlLoader(extraArgs);
		Vector ms = docHelper.getEntries();
		if(ms.size()>0)
		{
		    ss = new String[ms.size()];
		    for(int i = 0;i< ms.size();i++)
		    {
			ss[i] = (String)ms.get(i);
		    }
		    AppSettings.mapSheets = ss;
		}
	    }
	    catch(Exception ex)
	    {
	        System.out.println(" Unable to read " + extraArgs);
		JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Ungueltige Projektdatei"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
                setBusy(false);
		return;
	    }

	    if(AppSettings.mapSheets != null)
	    {
		// With map sheets the user may limit the project area. "OK" stores the chosen box in
		// AppSettings.view3D, "Canceld" stops the open, and any other result opens the project
		// without a box.
		BoundsDialog boundsDialog = new BoundsDialog(mainFrame, AppSettings.translate("Projektgebiet begrenzen"));
		if(AppSettings.mapSheets != null)
		{
		    boundsDialog.selectAll();
		}
		boundsDialog.showDialog();
		AppSettings.view3D = null;
		if(boundsDialog.getResult()=="OK")
		{
		    AppSettings.view3D = boundsDialog.currentBounds();
		}
		if(boundsDialog.getResult()=="Canceld")
		{
		    return;
		}
		System.out.println("ClippingRange3D ="+AppSettings.view3D);
		clippingItem.setVisible(true);
	    }
	    else
	    {
		clippingItem.setVisible(false);
	    }

	    // With a trial key or in shared mode the clipping item stays visible anyway.
	    if(AppSettings.useTrialKey == true || AppSettings.sharedMode == true)
	    {
		clippingItem.setVisible(true);
	    }

	    // load project data
	    loadProject(extraArgs);
	}
    }



  // Function that loads a set of vertical sections from an external file
  void loadProfileSections() {
    // Reads profile sections from an SVPS file. Each section gets a cross-section layout, is made
    // selectable and not constructed, and is recalculated before the permission check decides
    // whether it is added.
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
	// The save-sections item is enabled as soon as the file holds any section.
	profileItem.setEnabled(true);
	for (int i = 0; i < sections.size(); i++) {
	  ProfileView slice = (ProfileView)sections.get(i);
	  slice.setData(new CrossSectionLayout(true));
	  slice.setSelectable(true);
	  slice.setConstructed(false);
	  slice.recalculate();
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
    // Builds a VerticalSlice from the dialog. gif, jpg and png files are shown as images; other
    // files are read as a grid and contoured with three colors. The slice then yields a
    // ProfileView, which goes through addObject.
    BufferedImage img = null;
    RasterGrid grid = null;
    Image theImageRaw = null;
    boolean valuesOnly = false;

    VerticalSlice slice = new VerticalSlice(sd.getSectionName());
    slice.setDialog(sd);

    // compute boundaries
    slice.setSliceBounds(sd.getBoundingBox());

    // check for image or data
    String path = sd.getName();
    String fileEx = FileUtils.getExtension(path);
    // The extension test ignores case.
    if (!fileEx.equalsIgnoreCase("gif") &&
	!fileEx.equalsIgnoreCase("jpg") &&
	!fileEx.equalsIgnoreCase("png")) { // File holds grid data
      grid = new RasterGrid(sd.getName(), valuesOnly);
      slice.setPalette(grid);
    } else { // File is image
      // Image paths are resolved first. In demo mode the image comes from the project archive
      // instead of the file system.
      String fn = FileUtils.resolvePath(sd.getName());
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
      slice.setData(cl.getImage());
    } else { // had image
      slice.setImage(img);
      System.gc();
    }

    // Only the ProfileView from createSliceObject enters objects, not the slice itself.
    ProfileView so = slice.createSliceObject();
    if (AppSettings.isAllowed(so)) {
        addObject(so);
        documentView.selectObject(so);

        // The open-project and open-for-transformation items are disabled once a section is added.
        addLayerItem.setEnabled(false);
        copyMenuItem.setEnabled(false);

        curveView.selectItem2(so);
        loadedObjects.add(so);
    }

    // The section view is refreshed even when the object was refused.
    curveView.refreshView();
  }

  @Override
  public void mouseClicked(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent e) {
    // Reapplies the current cursor, so the wait cursor set by setBusy is shown again.
    setCursor(currentCursor);
  }

  @Override
  public void mouseExited(MouseEvent e) {}

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseReleased(MouseEvent e) {}

  void confirmExit() {
    // On "yes" the legend editor saves if needed, the settings are saved, the text resources
    // reloaded, temp files removed, and the program exits. Any other answer leaves everything as
    // it was.
    int answer = JOptionPane.showConfirmDialog(mainFrame,
					AppSettings.translate("SubsurfaceViewer beenden"),
					AppSettings.translate("Beenden bestaetigen"),
					JOptionPane.YES_NO_OPTION);

    if (answer == JOptionPane.YES_OPTION) { // YES was pressed
      legendEditor.saveIfNeeded();
      AppSettings.saveSettings();
      AppSettings.reloadTextResources();
      FileUtils.deleteFilesContaining(
        System.getProperty("java.io.tmpdir"), "SSVtmp");
      System.exit(0);
    }
  }

  static public void saveState(String file, Hashtable h) {
    // Clears every well's segments and sets its color scale, passes all well titles to the well
    // search, then reads the parameter file into the wells of h through loadParameters.
    BoreholeLoader bl = new BoreholeLoader("\t");

    // initialise a Vector with all profile names and
    // clear all user selections
    Vector pNames = new Vector();
    // The wells come from AppSettings.namedCache, not from h; loadProject passes that same table
    // as h.
    Enumeration e2 = AppSettings.namedCache.elements();
    while (e2.hasMoreElements()) {
      BoreholeProfile bp = (BoreholeProfile) e2.nextElement();
      pNames.add(bp.getTitle());
      bp.clearSegments();
      bp.setColorScale(AppSettings.hardwareKey.getProjectModel());
    }

    AppSettings.hardwareKey.getProjectModel().setProfileNames(pNames);
    bl.loadParameters(h, file);
  }

  static public void loadState(String file, Hashtable h) {
    // Reads sample data from the file into the wells of h.
    BoreholeLoader bl = new BoreholeLoader("\t");
    bl.loadSamples(h, file);

  }

  public final void refreshView() { // Call repaint on the document view
    documentView.refreshView();
  }

  public final void updateLogs() {
    // Every entry of objects is visited; an empty vector gives no iteration.
    for (int i = 0; i < objects.size(); i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      if (vo instanceof ProfileView) {
        ProfileView slice = (ProfileView) vo;
        slice.recalculate();
      }
    }
  }

  public final void recomputeObjects() {
    // ModelBuilder's lists are refreshed first, then each unit recomputes its bounds and labels.
    // The busy state goes through AppSettings.hardwareKey, which is this frame.
    AppSettings.hardwareKey.setBusy(true);
    ModelBuilder.initLists();
    // As in updateLogs, reloadLogs and resetAll, every element of objects is visited here.
    for (int i = 0; i < objects.size(); i++) {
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
    // the grid and the TIN test gets recalculate twice.
    for (int i = 0; i < objects.size(); i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      if (vo instanceof UnitViewObject) {
        UnitViewObject uct = (UnitViewObject) vo;
        if (uct.getBaseGrid() != null && uct.getTopGrid() == null) {
          uct.recalculate();
        }
        if (uct.getBaseTin() != null && uct.getTopTin() == null) {
          uct.recalculate();
        }
      }
    }
    refreshAll();
    AppSettings.hardwareKey.setBusy(false);
  }

  public final void refreshMap() {
    // Repaints mainSplit, the content of the borehole window.
    mainSplit.refreshView();
  }

  /**
   * Places the borehole window left of this frame, with the frame's height. A frame at x = 300 and
   * a window 500 wide put the window at x = -200.
   */
  private void positionDetachedFrame() { // place the detached frame left of the main window
    boreholeFrame.toFront();
    boreholeFrame.setVisible(true);
    boreholeFrame.setVisible(true);
    boreholeFrame.validate();
    boreholeFrame.setState(java.awt.Frame.NORMAL);
    Point p = AppSettings.hardwareKey.getLocationOnScreen();
    p.x -= boreholeFrame.getWidth();
    boreholeFrame.setSize(boreholeFrame.getWidth(), AppSettings.hardwareKey.getHeight());
    boreholeFrame.setLocation(p);
  }

  public final void refreshCurves() {
    curveView.refreshView();
  }

  /**
   * Each profile is recalculated and then rebuilt, between setBusy calls.
   */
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
    // Nothing happens when the combo was never created. Entries start at header index 2; without a
    // project the combo holds a single "-". The saved AppSettings.selectedAttribute is selected
    // again.
    if (attributeCombo != null) {
      Vector newCode = new Vector();
      if (ModelBuilder.getProject() != null) {
        Vector headers = ModelBuilder.getProject().getHeader();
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
      attributeCombo.setSelectedItem(AppSettings.selectedAttribute);
    }
  }

  public final void redraw() {
    dataManager.refreshView();
  }

  public final void refreshAll() {
    // Repaint order: borehole window, 3D panel, 2D view, section view, legend panel.
    mainSplit.refreshView();
    dataManager.refreshView();
    documentView.refreshView();
    curveView.refreshView();
    profilePanel.refresh();
  }

  public void removeObject(ViewObject vo) {
    // boundingBox is not shrunk here. applyBounds calls the remove helpers before this method.
    objects.removeElement(vo);
    vo.dispose();
    if (vo instanceof ShapeLayer) {
      ((ShapeLayer) vo).close();
      selectionList.removeElement(vo);
      curveView.refreshView();
    }
  }

  public void removeFromLogView(ViewObject vo) {
    // These helpers pass the object to selectItem of documentView, dataManager and curveView.
    documentView.selectItem(vo);
  }

  public void removeFromMap(ViewObject vo) {
    dataManager.selectItem(vo);
  }

  public void removeFromCurves(ViewObject vo) {
    curveView.selectItem(vo);
  }

  public void resetAll() {
    // Shader programs and the texture cache are reset before each object resets.
    ShaderLoader.resetPrograms();
    TextureLoader.clearCache();
    for (int i = 0; i < objects.size(); i++) {
      ViewObject vo = (ViewObject) objects.get(i);
      vo.reset();
    }
  }

  public void resetSelection() {
    // The next synthetic log is named "SDL 1" again.
    sdlCounter = 0;
  }

  // Exports the points of a layer to a shape or plain text file
  public void exportPoints(String layerName, boolean useDepth) {
    // Exports the points of layerName. The caches of the ProfileViews in
    // AppSettings.restrictedObjects are updated, the points are fetched from ModelBuilder,
    // optionally turned into depths, and written as SHP or text.
    Vector restrictedNames = new Vector();
    Vector points;

    // update the caches of all profile views
    restrictedNames.add(layerName);

    for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
        if (AppSettings.restrictedObjects.get(i) instanceof ProfileView)
            ((ProfileView)AppSettings.restrictedObjects.get(i)).updateCache(restrictedNames);
    }

    points = ModelBuilder.getLayerNames(layerName);
    // if this object is above a surface, compute distance from surface
    if (useDepth) {
      // With useDepth, each point's z becomes the matching unit's value minus z, so 120 and z 95
      // give 25. Points the unit does not cover are dropped, and the Point3d objects are changed
      // in place.
      Vector sPoints = new Vector();
      for (int i = 0; i < objects.size(); i++) {
        if (objects.get(i) instanceof UnitViewObject) {
          UnitViewObject uvo = (UnitViewObject) objects.get(i);
          if (uvo.getName().compareToIgnoreCase(layerName) == 0) {
            for (int k = 0; k < points.size(); k++) {
              javax.vecmath.Point3d p = (javax.vecmath.Point3d) points.get(k);
              double surfaceMark = uvo.valueAt(p.x, p.y);
              if (surfaceMark < 1e32) {
                p.z = surfaceMark - p.z;
                sPoints.add(p);
              }
            }
            points = sPoints;
          }
        }
      }
    }

    // At least three points are needed. Otherwise an error message is shown.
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
        // The output type is chosen by the extension of the chosen file.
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
          // SHP output writes one PointZ per point, with a single Z attribute 20 characters wide.
          ShapefileWriter sw= new ShapefileWriter();
          Vector headers= new Vector();
          headers.add("Z");
          int widths[]= new int[1];
          widths[0]=20;
          sw.initFields(headers, widths);
          for (int k=0;k<geometries.size();k++)
            sw.addPointZ((Vector)attributes.get(k), (PointZShape)geometries.get(k));
          sw.savePointZ(FileUtils.baseNameLower(filePath));
        }
        else // write a plain file
            try {
              PrintWriter pw = new PrintWriter(
                  new BufferedWriter(new FileWriter(filePath)));

              // file header
              if (theExtension.compareToIgnoreCase("txt") == 0) {
                // Only txt output gets the quoted header line.
                pw.println("\"X\",\"Y\",\"Z\"");
              }
              // points
              for (int i = 0; i < points.size(); i++) {
                javax.vecmath.Point3d p = (javax.vecmath.Point3d) points.get(i);
                // Line formats: txt separated by commas, dat with a leading tab and tabs, ptd with
                // tabs, xyz with spaces. Any other extension creates the file but writes no lines.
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
      // exportedPaths is cleared at the start of every save. saveSvpProject adds its entries only
      // after this call returns.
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

        // The basic form skips the program, curve and document settings; saveProfileSections
        // writes it. Both log layouts and the objects are written in either form.
        if (!basic) {
          // write settings
          AppSettings.writeSettingsXml(pw);

          // save curve panel settings
          curveView.getSettings().writeXml(pw);
          documentView.writeSettings(pw);
        }
        // Single Log layout
        pw.println("<SINGLELOGLAYOUT>");
        mainSplit.getPrimaryScale().writeXml(pw);
        pw.println("</SINGLELOGLAYOUT>");
        // Single Synthetic Log layout
        pw.println("<SINGLESYNTHETICLOGLAYOUT>");
        mainSplit.getSecondaryScale().writeXml(pw);
        pw.println("</SINGLESYNTHETICLOGLAYOUT>");

        if (objs.size() > 0) {
          float dx = objs.size() / 100;

          for (int i = 0; i < objs.size(); i++) {
            setProgress( (int) (dx * i));
            ViewObject vo = (ViewObject) objs.get(i);
            // Each object writes its own XML, in list order.
            vo.writeXml(pw);
          }
        }
        if (basic)
          pw.println("</SubsurfaceViewer>");
        else
          pw.println("</SubsurfaceViewer_XL>");

        pw.close();
        // With resetName the title shows the saved file's path.
        if (resetName)
          setTitle(filePath + " - " + AppSettings.getProductName() +
                   " " + "Version " + "6.0.29 - 17 November 2015");

        setProgress(0);
      }
      catch (FileNotFoundException fne) {
        System.out.println(fne);
        // A write error shows a message naming the path, and the method returns normally.
        JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Projekt kann nicht gespeichert werden"), filePath, JOptionPane.ERROR_MESSAGE);
      }
      catch (IOException ioe) {
        System.out.println(ioe);
        JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Projekt kann nicht gespeichert werden"), filePath, JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  // Select a filename for xml file saving
  //
  void saveProject(Vector objs) {
    String filePath = null;
    // With quality below 2, SaveDialog chooses the path and which unit polygons and surfaces to
    // write. Otherwise a plain file dialog is used, and every unit writes its base and top TINs
    // but no polygons.
    if (AppSettings.quality < 2) { // show extended dialog
      SaveDialog sd = new SaveDialog(mainFrame, AppSettings.translate("Projekt speichern"), "gsipr");
      sd.showDialog();
      filePath = sd.getProjectPath();

      if (objs.size() > 0) { // Pass the flags from this dialog
        for (int i = 0; i < objs.size(); i++) {
          if (objs.get(i) instanceof UnitViewObject) {
            ( (UnitViewObject) objs.get(i)).
                setDisplayFlags(sd.isAddPolygons(), sd.isBasisTin(), sd.isTopTin());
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
    // A cancelled dialog writes nothing, although the unit flags were already set above.
    if (filePath != null) {
      setBusy(true);
      saveProjectFile(filePath, objs, false, true);
      setBusy(false);
    }
  }

  // Saves the project as an SVP archive, optionally encrypted
  void saveSvpProject(Vector objs) {
    String filePath = null;
    // AppSettings.expired is saved here and restored at the end, so the encryption answers affect
    // only this export.
    boolean expired = AppSettings.expired; // save the current state
    // The questions are asked only when expired is already true. "Yes" keeps it true and asks
    // whether grids and images are encrypted too (debugMode); "no" sets it false for this save.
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
      filePath = sd.getProjectPath();

      if (objs.size() > 0) { // Pass the flags from this dialog
        for (int i = 0; i < objs.size(); i++) {
          if (objs.get(i) instanceof UnitViewObject) {
            ( (UnitViewObject) objs.get(i)).
                setDisplayFlags(sd.isAddPolygons(), sd.isBasisTin(), sd.isTopTin());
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

      // URL encoding stays on while the archive content is written.
      AppSettings.useUrlEncoding = true;

      // pre processing: save internal project file
      saveProjectFile(new File(System.getProperty("java.io.tmpdir"), "TheModel.gsipr").getPath(),
                      objs, false, false);
      // The project is first written as TheModel.gsipr in the temp directory and listed in
      // exportedPaths together with the LAS files of all wells. The list is zipped to the chosen
      // path, encrypted when expired is true, and the temp file is deleted.
      AppSettings.exportedPaths.add(new File(System.getProperty("java.io.tmpdir"),
                                    "TheModel.gsipr").getPath());

      // pre processing: select borehole files
      Hashtable h = AppSettings.namedCache;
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



    // =============================================================================================
    // ============ SPEICHERN DER DGMS ALS GRIDS
    // =============================================================================================
    void saveGrids() {
        // Needs a selected DTM. Otherwise an error message is shown.
        if (AppSettings.getSelectedObject() != null) {
            ///////////////////////////////
            // Dialog aufrufen
            ///////////////////////////////
            final GridExportDialog exportDialog = new GridExportDialog(mainFrame, AppSettings.translate("Schichtflaechen als Grids speichern"));
            Transform3D range = null;
            ///////////////////////////////
            // Raender uebertragen
            ///////////////////////////////
            if (AppSettings.getSelectedObject() != null) {
                if (AppSettings.getSelectedObject() instanceof TinViewObject) {
                    // The export range comes from the TIN's bounds or from the grid source's
                    // extent.
                    range = ((TinViewObject) AppSettings.getSelectedObject()).getTinData().getBounds();

                }
                if (AppSettings.getSelectedObject() instanceof ContourGridView) {
                    range = ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getSource().getExtent();

                }
            }
            if (range != null) {
                exportDialog.applyRange(range);

            } else {
                System.out.println("Range3d == null");
            }
            ///////////////////////////////
            // Anzeigebereich verwenden ...
            ///////////////////////////////
            if (AppSettings.viewBounds.x < 1E32 && range != null) {
                // A view bounds x below 1e32 means the 2D view has an extent. The dialog range
                // then uses the view's x and y limits with the DTM's z limits.
                exportDialog.applyRange(new Transform3D(
                        (float) AppSettings.viewBounds.x, (float) AppSettings.viewBounds.y, range.m20,
                        (float) AppSettings.viewBounds.z, (float) AppSettings.viewBounds.w, range.m21));
            }
            exportDialog.setVisible(true);
            ///////////////////////////////
            // Referenzen
            ///////////////////////////////
            RasterGrid baseGrid = null;
            RasterGrid topGrid = null;
            final Vector names = new Vector();
            final Vector filenames = new Vector();
            // Everything below runs only when the dialog returns "OK".
            if (exportDialog.getResult().compareTo("OK") == 0) {
                setBusy(true);
                if (objects.size() > 0) {
                    ///////////////////////////////////
                    // Modell umschlaissen ...
                    ///////////////////////////////////
                    if (AppSettings.getSelectedObject() != null && exportDialog.isFitToModel()) {
                        // With fit-to-model, two grids at the dialog's resolution are filled from
                        // the DTM. baseGrid is saved as DTM_GRID.<format> unless that file exists
                        // and overwriting is off.
                        topGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        baseGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        if (AppSettings.getSelectedObject() instanceof TinViewObject) {
                            ((TinViewObject) AppSettings.getSelectedObject()).getTinData().setGeometry(topGrid);
                            ((TinViewObject) AppSettings.getSelectedObject()).getTinData().setGeometry(baseGrid);
                        }
                        if (AppSettings.getSelectedObject() instanceof ContourGridView) {
                            ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getSource().resampleInto(topGrid);
                            ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getSource().resampleInto(baseGrid);
                        }
                        System.out.println("DGM belegt");
                        String filename = exportDialog.getDirectory() + System.getProperty("file.separator") + "DTM_GRID." + exportDialog.getSelectedFormat();
                        final File tempFile = new File(filename);
                        if (tempFile.exists() == true && exportDialog.isOverwrite() == false) {
                            System.out.println("DTM Grid not saved :" + filename);
                        } else {
                            try {
                                baseGrid.save(filename, exportDialog.getSelectedFormat());

                            } catch (Exception ex) {
                                System.out.println("Error writing Grid: " + filename);
                            }
                        }
                    }
                    // ///////////////////////////////
                    // Einzelobjekte
                    // ///////////////////////////////
                    if (exportDialog.getSelectedObjects().size() > 0) {
                        // Each selected object is sampled into topGrid2 and saved under its name
                        // with '/' replaced by '_', so "Q/1" becomes "Q_1.<format>". Names and
                        // paths are recorded for the project file written below.
                        final RasterGrid topGrid2 = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        String filename = null;
                        for (int i = 0; i < exportDialog.getSelectedObjects().size(); i++) {
                            if (exportDialog.getSelectedObjects().get(i) instanceof TinViewObject) {
                                filename = ((TinViewObject) exportDialog.getSelectedObjects().get(i)).getName();
                                ((TinViewObject) exportDialog.getSelectedObjects().get(i)).getTinData().setGeometry(topGrid2);
                            }
                            if (exportDialog.getSelectedObjects().get(i) instanceof ContourGridView) {
                                filename = ((ContourGridView) exportDialog.getSelectedObjects().get(i)).getName();
                                ((ContourGridView) exportDialog.getSelectedObjects().get(i)).getGridSource().getSource().resampleInto(topGrid2);
                            }
                            if (filename != null) {
                                filename = filename.replace('/', '_');
                            } else {
                                filename = "?";
                            }
                            final String filenameFull = exportDialog.getDirectory() + System.getProperty("file.separator") + filename + "." + exportDialog.getSelectedFormat();
                            names.add(filename);
                            filenames.add(filenameFull);
                            final File tempFile = new File(filenameFull);
                            if (tempFile.exists() == true && exportDialog.isOverwrite() == false) {
                                System.out.println(filename + " Grid not saved :" + filenameFull);
                            } else {
                                try {
                                    topGrid2.save(filenameFull, exportDialog.getSelectedFormat());

                                } catch (Exception ex) {
                                    System.out.println("Error writing Grid: " + filenameFull);
                                }
                            }
                        }
                    }
                    ///////////////////////////////
                    // TOP
                    ///////////////////////////////
                    if (exportDialog.findObjectByName(true) != null) {
                        // The top object is merged into topGrid, which is created here when
                        // fit-to-model did not create it.
                        if (topGrid == null) {
                            topGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        }
                        if (exportDialog.findObjectByName(true) instanceof TinViewObject) {
                            ((TinViewObject) exportDialog.findObjectByName(true)).getTinData().appendGeometry(topGrid);
                        }
                        if (exportDialog.findObjectByName(true) instanceof ContourGridView) {
                            ((ContourGridView) exportDialog.findObjectByName(true)).getGridSource().getSource().resampleMinInto(topGrid);

                        }
                        System.out.println("Top belegt");
                    }
                    ///////////////////////////////
                    // Base
                    ///////////////////////////////
                    RasterGrid baseGrid2 = null;
                    if (exportDialog.findObjectByName(false) != null) {
                        // The base object is sampled into its own grid.
                        baseGrid2 = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        if (exportDialog.findObjectByName(false) instanceof TinViewObject) {
                            ((TinViewObject) exportDialog.findObjectByName(false)).getTinData().setGeometry(baseGrid2);
                        }
                        if (exportDialog.findObjectByName(false) instanceof ContourGridView) {
                            ((ContourGridView) exportDialog.findObjectByName(false)).getGridSource().getSource().resampleInto(baseGrid2);

                        }
                        System.out.println("Base belegt");
                    }
                    // ///////////////////////////////////////////////////////
                    // Fuer alle Objekte des Modells
                    // ///////////////////////////////////////////////////////
                    final Vector subObjects = new Vector();
                    if (ModelBuilder.getProject() != null) {
                        // Units are collected in the order of the project's name column, the first
                        // matching unit for each name.
                        final Vector modelNames = ModelBuilder.getProject().getNameColumn();
                        for (int i = 0; i < modelNames.size(); i++) {
                            final String modelName = (String) modelNames.get(i);
                            for (int j = 0; j < objects.size(); j++) {
                                final ViewObject tempVo = (ViewObject) objects.get(j);
                                if (tempVo instanceof UnitViewObject) {
                                    final UnitViewObject tempSev = (UnitViewObject) tempVo;
                                    if (tempSev.getName().compareToIgnoreCase(modelName) == 0) {
                                        subObjects.add(tempSev);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (subObjects.size() > 0) {
                        try {
                            // TheModel.GSIPR is written into the export directory: a
                            // GRIDVIEWOBJECT for each recorded grid, then a SCHICHTOBJECT for each
                            // unit with its base and top grid references.
                            String filenameFull = exportDialog.getDirectory() + System.getProperty("file.separator") + "TheModel.GSIPR";
                            final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filenameFull)));
                            out.println(AppSettings.xmlHeader);
                            out.println("<SubsurfaceViewer_XL>");
                            AppSettings.writeSettingsXml(out);
                            if (names.size() > 0) {
                                for (int i = 0; i < names.size(); i++) {
                                    String name2 = (String) names.get(i);
                                    name2 = name2.replace('/', '_');
                                    filenameFull = (String) filenames.get(i);
                                    // Grid entries are written for every recorded name, including
                                    // files skipped because they already existed.
                                    out.println("<GRIDVIEWOBJECT NAME=\"" + FileUtils.escapeXml(name2) + "\"  URL=\"file://" + filenameFull + "\"  > ");
                                    new GridLayout().writeXml(out);
                                    out.println("</GRIDVIEWOBJECT>");
                                }
                            }
                            for (int i = 0; i < subObjects.size(); i++) {
                                final UnitViewObject subObj = (UnitViewObject) subObjects.get(i);
                                String name = subObj.getName();
                                name = name.replace('/', '_');
                                out.println("<SCHICHTOBJECT NAME=\"" + FileUtils.escapeXml(subObj.getName()) + "\">");
                                // Index
                                final int index = ModelBuilder.getProject().checkOrder(subObj.getName());
                                ///////////////////////////////
                                // BASE Fall1
                                ///////////////////////////////
                                if (exportDialog.isFitToModel() && index == 0) {
                                    // With fit-to-model, a unit with order index 0 exports its
                                    // boundaries from the top and base grids, and the entry refers
                                    // to name_B and name_T files.
                                    subObj.exportBoundaries(topGrid, baseGrid2, exportDialog.getDirectory() + System.getProperty("file.separator"), exportDialog.getSelectedFormat());
                                    name = subObj.getName();
                                    name = name.replace('/', '_');
                                    String filenameTop = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_B." + exportDialog.getSelectedFormat();
                                    out.println("<BASEGRID>");
                                    out.println("<GRID URL=\"file://" + filenameTop + "\"/>");
                                    out.println("</BASEGRID>");
                                    filenameTop = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_T." + exportDialog.getSelectedFormat();
                                    out.println("<TOPGRID>");
                                    out.println("<GRID URL=\"file://" + filenameTop + "\"/>");
                                    out.println("</TOPGRID>");
                                } else {
                                    ///////////////////////////////
                                    // BASE Fall 2
                                    ///////////////////////////////
                                    // Baseobjekt
                                    name = subObj.getName();
                                    name = name.replace('/', '_');
                                    // Otherwise each unit exports its base and top over the
                                    // dialog's extent. Each reference tag is written only when its
                                    // export call returns without an exception.
                                    final String filenameBase = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_B." + exportDialog.getSelectedFormat();
                                    final File tempFile1 = new File(filenameBase);
                                    if (tempFile1.exists() == true && exportDialog.isOverwrite() == false) {
                                        System.out.println("Grid not saved :" + filenameBase);
                                    } else {
                                        try {
                                            final Point2D.Double sw = new Point2D.Double(exportDialog.getXyMin().x, exportDialog.getXyMin().y);
                                            final Point2D.Double ne = new Point2D.Double(exportDialog.getXyMax().x, exportDialog.getXyMax().y);
                                            subObj.exportBase(exportDialog.getCellSize(), sw, ne, filenameBase, exportDialog.getSelectedFormat());
                                            out.println("<BASEGRID>");
                                            out.println("<GRID URL=\"file://" + filenameBase + "\"/>");
                                            out.println("</BASEGRID>");

                                        } catch (Exception ex) {
                                            System.out.println("Error writing Grid: " + filenameBase);
                                        }
                                    }
                                    ///////////////////////////////
                                    // TOP Fall 2
                                    ///////////////////////////////
                                    // Topgrid
                                    name = subObj.getName();
                                    name = name.replace('/', '_');
                                    final String filenameTop = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_T." + exportDialog.getSelectedFormat();
                                    final File tempFile2 = new File(filenameTop);
                                    if (tempFile2.exists() == true && exportDialog.isOverwrite() == false) {
                                        System.out.println("Grid not saved :" + filenameTop);
                                    } else {
                                        try {
                                            final Point2D.Double sw = new Point2D.Double(exportDialog.getXyMin().x, exportDialog.getXyMin().y);
                                            final Point2D.Double ne = new Point2D.Double(exportDialog.getXyMax().x, exportDialog.getXyMax().y);
                                            subObj.exportTop(exportDialog.getCellSize(), sw, ne, filenameTop, exportDialog.getSelectedFormat());
                                            out.println("<TOPGRID>");
                                            out.println("<GRID URL=\"file://" + filenameTop + "\"/>");
                                            out.println("</TOPGRID>");

                                        } catch (Exception ex) {
                                            System.out.println("Error writing Grid: " + filenameTop);
                                        }
                                    }
                                }
                                out.println("</SCHICHTOBJECT>");
                                out.flush();
                            }
                            out.println("</SubsurfaceViewer_XL>");
                            out.close();
                        } catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                            System.out.println(ex);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            System.out.println(ex);
                        }
                    }
                }
                setBusy(false);
            }
        } else {
            JOptionPane.showMessageDialog(mainFrame,
                    AppSettings.translate("Kein DGM definiert: Funktion benoetigt DGM Definition"),
                    AppSettings.translate("Funktion nicht moeglich"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    // =============================================================================================
    // ============ SPEICHERN
    // =============================================================================================
    void saveProject2(final Vector objectsNew) {
        // Writes only the units into a GSI3DPROJECT file, after the settings. Every unit's flags
        // are set to base and top TIN without polygons before the chosen file name is checked.
        String filename = null;
        final Vector desc = new Vector();
        final Vector ext = new Vector();
        desc.add(new String(AppSettings.translate("Projekt *.GSIPR")));
        ext.add(new String("GSIPR"));
        filename = FileDialogs.saveFile(AppSettings.translate("Projekt speichern"), desc, ext, AppSettings.hardwareKey);
        //////////////////////////////////
        // Status speichern
        //////////////////////////////////
        if (objectsNew.size() > 0) {
            for (int i = 0; i < objectsNew.size(); i++) {
                if (objectsNew.get(i) instanceof UnitViewObject) {
                    ((UnitViewObject) objectsNew.get(i)).setDisplayFlags(false, true, true);

                }
            }
        }
        if (filename != null) {
            setBusy(true);
            try {
                final PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
                out.println(AppSettings.xmlHeader);
                out.println("<GSI3DPROJECT>");
                AppSettings.writeSettingsXml(out);
                if (objectsNew.size() > 0) {
                    final float anz = objectsNew.size() / 100;
                    for (int i = 0; i < objectsNew.size(); i++) {
                        setProgress((int) (i * anz));
                        final ViewObject tempVo = (ViewObject) objectsNew.get(i);
                        if (tempVo instanceof UnitViewObject) {
                            tempVo.writeXml(out);
                        }
                    }
                }
                out.println("</GSI3DPROJECT>");
                out.close();
                this.setTitle(filename + " - " + AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015");
                // Balken zuruecksetzen
                setProgress(0);
            } catch (FileNotFoundException ex) {
                System.out.println(ex);
            } catch (IOException ex) {
                System.out.println(ex);
            }
            setBusy(false);
        }
    }



    void exportVoxel()
    {
        // Extent of the units. Minima above 1e32 mean no unit has bounds, and the export is
        // refused.
        Transform3D limits = computeAxisBounds();
        if (limits.m00 > 1e32 || limits.m10 > 1e32 || limits.m20 > 1e32)
        {
            javax.swing.JOptionPane.showMessageDialog(mainFrame, AppSettings.translate("Keine Schichten vorhanden"),
                    AppSettings.translate("Export nicht moeglich"), javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        VoxelSettingsDialog dialog = new VoxelSettingsDialog(this.mainFrame, AppSettings.translate("Schichten als VOXEL speichern"));
        dialog.applyBounds(limits);
        // When the 2D view has an extent, its x and y limits replace those of the layers.
        if (AppSettings.viewBounds.x < 1e32)
        {
            dialog.applyBounds(new Transform3D((float) AppSettings.viewBounds.x,
                    (float) AppSettings.viewBounds.y,
                    limits.m20,
                    (float) AppSettings.viewBounds.z,
                    (float) AppSettings.viewBounds.w,
                    limits.m21));
        }
        dialog.showDialog();
        if (dialog.getResult() == "OK")
        {
            setBusy(true);
            String filename = dialog.getFilePath();
            Point3d max = dialog.getMaxCorner();
            Point3d min = dialog.getMinCorner();
            float horiStep = dialog.getVoxelSizeXy();
            float vertStep = dialog.getVoxelSizeZ();
            // Cell counts truncate: a 1010 m x range with 25 m cells gives 40, dropping the
            // partial cell. progressScale maps the column index to 0..100, so 40 columns give 2.5
            // per column.
            int stepsX = (int) ((max.x - min.x) / horiStep);
            int stepsY = (int) ((max.y - min.y) / horiStep);
            int stepsZ = (int) ((max.z - min.z) / vertStep);
            float progressScale = 100.0f / (float) stepsX;

            String ext = FileUtils.getExtension(filename);
            // The extension chooses the format: csv or gvmd. Any other extension writes nothing.
            if (ext.compareToIgnoreCase("csv") == 0)
            {
                try
                {
                    System.out.println("Voxel =" + stepsX + " * " + stepsY + " * " + stepsZ);
                    PrintWriter fworker = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
                    // Regular grid header: counts, lower-left values, cell sizes, the order of
                    // values and the nodata value.
                    fworker.println("gridtype regular");
                    fworker.println("sorting +Z +Y +X");
                    fworker.println("nx " + stepsX);
                    fworker.println("ny " + stepsY);
                    fworker.println("nz " + stepsZ);
                    fworker.println("xllcenter " + min.x);
                    fworker.println("yllcenter " + min.y);
                    fworker.println("zllcenter " + min.z);
                    fworker.println("dx " + horiStep);
                    fworker.println("dy " + horiStep);
                    fworker.println("dz " + vertStep);
                    fworker.println("nodata_value 9999.0");
                    fworker.print("ID");
                    // Attribute columns are the numeric (float or int) project fields from index 2
                    // on. The first header line lists their names, the second their types.
                    for (int u = 2; u < ModelBuilder.getProject().getHeaderSize(); u++)
                    {
                        if (((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            fworker.print("," + (ModelBuilder.getProject().getHeader().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.print("int");
                    for (int u = 2; u < ModelBuilder.getProject().getFieldTypes().size(); u++)
                    {
                        if (((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            fworker.print("," + (ModelBuilder.getProject().getFieldTypes().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.flush();

                    Point3d cellMin = new Point3d();
                    final Point2D.Float range = new Point2D.Float(0, 0);
                    
                    String[] strLevel = new String[stepsZ];
                    String nodata = new String("9999.0");
                    // The nodata row is "9999.0" followed by one ",9999.0" per numeric field, so
                    // every row has the same number of columns.
                    for (int u = 2; u < ModelBuilder.getProject().getFieldTypes().size(); u++)
                    {
                        if (((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelBuilder.getProject().getFieldTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            nodata = nodata + (",9999.0");
                        }
                    }
                    for (int i = 0; i <  stepsX; i++)
                    {
                        setProgress((int) (progressScale *  i));
                        // cellMin holds the column's x and y, stepping by horiStep from the
                        // minimum corner.
                        cellMin.x = min.x + i * horiStep;
                        for (int j =0; j <  stepsY; j++)
                        {
                            cellMin.y = min.y + j * horiStep;
                            for (int k = 0; k <  stepsZ; k++)
                            {
                                // Each column starts as nodata at every level.
                                strLevel[k] = nodata;
                            }
                            if (objects.size() > 0)
                            {
                                // first pass: units not shown in the legend
                                for (int u = 0; u < objects.size(); u++)
                                {
                                    ViewObject o = (ViewObject) objects.get(u);
                                    if (o instanceof UnitViewObject)
                                    {
                                        UnitViewObject object = (UnitViewObject) o;

                                        // fillPoint gives the z interval range.x to range.y of the
                                        // unit at the point. Levels z = min.z + k*vertStep that
                                        // lie inside it, ends included, take the unit's level
                                        // index and numeric attributes. With min.z -100, step 10
                                        // and range -80 to -50, k runs from 2 to 5.
                                        if (!object.isVisibleInLegend() && object.fillPoint(cellMin.x, cellMin.y, range))
                                        {
                                            for (int k = 0; k < stepsZ; k++)
                                            {
                                                if ((min.z + k * vertStep) >= range.x && (min.z + k * vertStep) <= range.y)
                                                {
                                                    strLevel[k] = new String(Integer.toString(object.getLevelIndex()));
                                                    for (int i2 = 2; i2 < ModelBuilder.getProject().getFieldTypes().size(); i2++)
                                                    {
                                                        String col = (String) ModelBuilder.getProject().getFieldTypes().get(i2);
                                                        if (col.compareToIgnoreCase("float") == 0 || col.compareToIgnoreCase("int") == 0)
                                                        {
                                                            // Attribute values are fetched by the field position
                                                            // i2 + 1.
                                                            strLevel[k] = strLevel[k] + "," + ModelBuilder.getProject().getFieldById(object.getLevelIndex(), i2 + 1);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // second pass: units shown in the legend overwrite the earlier values
                                for (int u = 0; u < objects.size(); u++)
                                {
                                    ViewObject o = (ViewObject) objects.get(u);
                                    if (o instanceof UnitViewObject)
                                    {
                                        UnitViewObject object = (UnitViewObject) o;
                                        // Units shown in the legend are written after the hidden
                                        // ones, so they win where both cover a level.
                                        if (object.isVisibleInLegend() &&  object.fillPoint(cellMin.x, cellMin.y, range))
                                        {
                                            for (int k = 0; k < stepsZ; k++)
                                            {
                                                if ((min.z + k * vertStep) >= range.x && (min.z + k * vertStep) <= range.y)
                                                {
                                                    strLevel[k] = new String(Integer.toString(object.getLevelIndex()));
                                                    for (int i2 = 2; i2 < ModelBuilder.getProject().getFieldTypes().size(); i2++)
                                                    {
                                                        String col = (String) ModelBuilder.getProject().getFieldTypes().get(i2);
                                                        if (col.compareToIgnoreCase("float") == 0 || col.compareToIgnoreCase("int") == 0)
                                                        {
                                                            strLevel[k] = strLevel[k] + "," + ModelBuilder.getProject().getFieldById(object.getLevelIndex(), i2 + 1);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            for (int k = 0; k < stepsZ; k++)
                            {
                                // The levels of a column are written from the lowest to the
                                // highest, columns by y inside x.
                                fworker.println(strLevel[k]);
                            }
                        }
                    }
                    fworker.flush();
                    fworker.close();
                    setProgress(0);
                } catch (Exception excc)
                {
                    System.out.println("Error writing VOXEL: " + filename);
                }
            } else if (ext.compareToIgnoreCase("gvmd") == 0)
            {
                System.out.println("Saving gvmd voxel model " + filename);
                try
                {
                    // The header records the time of export.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long now = System.currentTimeMillis();
                    PrintWriter fworker = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
                    fworker.println("************************************************************");
                    fworker.println(AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015" + "   gvmd export ");
                    fworker.println("TIME = " + dateFormatter.format(new Date(now)));
                    fworker.println("************************************************************");
                    fworker.println("XY_irregular=false");
                    // Six bound columns are followed by the project header fields that have a
                    // type, then a line of types.
                    fworker.print("xmin\tymax\tzmax\txmax\tymin\tzmin");
                    for (int u = 0; u < ModelBuilder.getProject().getHeaderSize(); u++)
                    {
                        if (u < ModelBuilder.getProject().getFieldTypes().size())
                        {
                            fworker.print("\t" + (ModelBuilder.getProject().getHeader().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.print("float\tfloat\tfloat\tfloat\tfloat\tfloat");
                    for (int u = 0; u < ModelBuilder.getProject().getFieldTypes().size(); u++)
                    {
                        fworker.print("\t" + (ModelBuilder.getProject().getFieldTypes().get(u)));
                    }
                    fworker.println();
                    fworker.flush();
                    
                    Point3d cellMin = new Point3d();
                    final Point2D.Float opr = new Point2D.Float(0, 0);
                    
                    // One SegmentList per column. It is created by the first unit found there, and
                    // each further unit adds a segment.
                    SegmentList[][] segments = new SegmentList[stepsX][stepsY];
                    System.out.println("start voxel export with " + stepsX + " x " + stepsY + "  cells");
                    for (int i = 0; i <   stepsX; i++)
                    {
                        setProgress((int) (progressScale *  i));
                        cellMin.x = min.x + i * horiStep;
                        for (int j = 0; j  <  stepsY; j++)
                        {
                            cellMin.y = min.y + j * horiStep;
                            
                            if (objects.size() > 0)
                            {
                                for (int u = 0; u < objects.size(); u++)
                                {
                                    ViewObject o = (ViewObject) objects.get(u);
                                    if (o instanceof UnitViewObject)
                                    {
                                        UnitViewObject object = (UnitViewObject) o;
                                        if (object.fillPoint(cellMin.x, cellMin.y, opr))
                                        {
                                            if (segments [i] [j] == null)
                                            {
                                                // The cell bounds reach half a step either side of
                                                // cellMin, so cellMin is treated as the cell center
                                                // here. The z interval is passed as opr.y and then
                                                // opr.x.
                                                segments [i] [j] = new SegmentList(object.getLevelIndex(), cellMin.x - horiStep / 2.0f, cellMin.y - horiStep / 2.0f, cellMin.x + horiStep / 2.0f, cellMin.y + horiStep / 2.0f, opr.y, opr.x);
                                            } else
                                            {
                                                segments [i] [j].addSegment(object.getLevelIndex(), opr.y, opr.x);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    System.out.println("All general voxel columns build");
                    for (int i = 0; i <   stepsX; i++)
                    {
                        for (int j = 0; j  <  stepsY; j++)
                        {
                            if (segments [i] [j] != null)
                            {
                                // Overlaps are split before writing, empty columns are skipped,
                                // and the file is flushed after each x column.
                                segments [i] [j].splitOverlaps();
                                segments [i] [j].write(fworker, ModelBuilder.getProject());
                            }
                        }
                        fworker.flush();
                    }
                    System.out.println("Writing finished");
                    fworker.close();
                    setProgress(0);
                } catch (Exception excc)
                {
                    System.out.println("Error writing VOXEL: " + filename);
                    excc.printStackTrace();
                }
            }

            setBusy(false);
        } // if ok on dialog
    }

    
    void saveProfileSections(Vector profiles)
    {
        // Only closed profiles are written, in basic form and without changing the title. A chosen
        // file is written even when no profile qualifies.
        Vector extensions = new Vector();
        Vector types = new Vector();
        types.add(new String(AppSettings.translate("Profilschnitte *.SVPS")));
        extensions.add(new String("SVPS"));

        String fileName = FileDialogs.saveFile(AppSettings.translate("Profilschnitte speichern"), types, extensions, AppSettings.hardwareKey);
        Vector writeProfiles = new Vector();
        if (profiles.size() > 0)
        {
            for (int i = 0; i < profiles.size(); i++)
            {
                if (profiles.get(i) instanceof ProfileView)
                {
                    ProfileView p = (ProfileView) profiles.get(i);
                    if (p.isClosed())
                    {
                        writeProfiles.add(p);
                    }
                }
            }
        }
        if (fileName != null)
        {
        
            saveProjectFile(fileName, writeProfiles, true, false);
        }
    }

    // projects the boreholes lying within the given width of the line onto it and sorts them along the line
    public void collectProfileIntersections(Line2D.Float line, float withd, Vector projectedBorings, Vector boreholes)
    {
        // Finds the wells within withd of the line, stores their projected positions, and orders
        // both lists by distance along the line.
        double length = Math.sqrt((line.x1 - line.x2) * (line.x1 - line.x2) + (line.y1 - line.y2) * (line.y1 - line.y2));

        boolean mirrored = false;

        // The line is reordered so that x1 <= x2, which changes the caller's line object. mirrored
        // remembers that the ends were swapped.
        if (line.x1 > line.x2)
        {
            mirrored = true;
            float xHelp = line.x1;
            float yHelp = line.y1;
            line.x1 = line.x2;
            line.y1 = line.y2;
            line.x2 = xHelp;
            line.y2 = yHelp;
        }

        // alpha is the line's angle from asin(dy / length). From (0,0) to (100,100) the length is
        // 141.4 and alpha about 0.785 radians.
        float alpha = (float) Math.asin((line.y2 - line.y1) / length);

        for (Enumeration<BoreholeProfile> enums = savedState.elements(); enums.hasMoreElements();)
        {
            BoreholeProfile pro = enums.nextElement();
            if (pro != null)
            {
                Point2D.Double p0 = new Point2D.Double(pro.getX(), pro.getY());

                // Each well position is rotated by alpha about the line's start. A well is kept
                // when the rotated x lies within 0..length and |y| is at most withd.
                p0 = GeometryUtil.rotate(p0, alpha, new Point2D.Double(line.x1, line.y1));
                if (p0.x >= 0 && p0.x <= length)
                {
                    if (Math.abs(p0.y) <= withd)
                    {
                        projectedBorings.add(p0);
                        if (mirrored)
                        {
                            // For a swapped line the position is flipped, so length 100 and x 30
                            // give 70. The point was already added, and the stored object changes
                            // with it.
                            p0.x = (float) length - p0.x;
                        }

                        boreholes.add(pro);
                    }
                }
            } else
            {
                // Null entries in the well table are reported and skipped.
                System.out.println("null in ht");
            }
        }

        boolean sorted = false;
        // Bubble sort on x that moves the wells along with their points: x values 70, 20 and 45
        // end as 20, 45 and 70.
        while (sorted == false)
        {
            sorted = true;
            for (int i = 0; i < (projectedBorings.size() - 1); i++)
            {
                Point2D.Double p0 = (Point2D.Double) projectedBorings.get(i);
                Point2D.Double p1 = (Point2D.Double) projectedBorings.get(i + 1);
                if (p0.x > p1.x)
                {
                    projectedBorings.setElementAt(p1, i);
                    projectedBorings.setElementAt(p0, i + 1);
                    BoreholeProfile prof = (BoreholeProfile) boreholes.get(i);
                    boreholes.setElementAt((BoreholeProfile) boreholes.get(i + 1), i);
                    boreholes.setElementAt(prof, i + 1);
                    sorted = false;
                }
            }
        }
    }


    public void setBusy(boolean enable)
    {
        // Calls are not counted. A nested setBusy(true) … setBusy(false) pair ends the busy state
        // of the outer caller too.
        if (busy == enable)
        {
            return;
        }
        busy = enable;
        if (busy)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            currentCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        // The three trees, the 2D canvas, the profile graph and the 3D settings' autoFit follow
        // the busy state.
        dataManager.getTree().setEditing(busy);
        documentView.getTree().setEditing(busy);
        curveView.getTree().setEditing(busy);
        documentView.getViewPanel().getCanvas().setBusyCursor(busy);
        curveView.getViewPanel().getProfileGraph().setWaitCursor(busy);
        dataManager.getSettings().setAutoFit(busy);
    }

    private void setSectionView(HiddenWindow sw)
    {
        // Called by the constructor with the hidden window created for isDefault.
        previewFrame = sw;
    }

    public final void addPoint(final Point3d p)
    {
        if (p != null)
        {
            // A null point is ignored. Otherwise the 2D view moves to the point.
            documentView.moveTo3d(p);
            
        }
    }

    private ActionListener createActionListener()
    {
        // Listener for the redefine-DTM tools item.
        return new ChooseSurfaceListener(this);
    }


    public void removeProfile(ProfileView VO)
    {
        // Only curveView is told; objects is unchanged.
        curveView.onItemRemoved(VO);
    }

    public void setProgress (int value)
    {
        
        // Zero is painted at once, bypassing the repeat check, the time throttle and the splash
        // window.
        if (value == 0)
        {
            progressBar.setValue(value);
            progressBar.validate();
            progressBar.paint(progressBar.getGraphics());
            progress = value;
            return;
        }
        if (progress == value)
        {
            return;
        }
        progress = value;
        // An update arriving within 250 ms of the last painted one is dropped, but it is still
        // stored in progress, so resending that value later is ignored too. 5 and then 10 after
        // 100 ms shows 5, and a later 10 stays unseen.
        if((System.currentTimeMillis() - lastProgressTime) < 250) return;
        lastProgressTime = System.currentTimeMillis();
        
        // While the splash window is visible it receives the value instead of the bar.
        if (splashFrame != null)
        {
            if (splashFrame.isVisible())
            {
                splashFrame.setProgress(value);
                 return;
            }
        }
        progressBar.setValue(value);
        progressBar.validate();
        // Painting through getGraphics draws the bar at once, without waiting for a repaint.
        progressBar.paint(progressBar.getGraphics());
    }

    public void bringToFront()
    {
        if (previewFrame != null)
        {
            previewFrame.toFront();
            previewFrame.setVisible(true);
            previewFrame.validate();
        }
    }

    public void showTreeWindow()
    {
        // Nothing happens when the window is already open.
        if (boreholeFrame.isVisible())
        {
            return;
        }
        boreholeFrame.toFront();
        boreholeFrame.setVisible(true);
        boreholeFrame.validate();
        boreholeFrame.setState(Frame.NORMAL);
        if (decoupled == false)
        {
            // When docked, the borehole window is placed left of this frame. If it is wider than
            // the space there, the frame is narrowed and moved right by the overlap: with the
            // frame at x = 200 and the window 500 wide, the frame moves to 500 and loses 300
            // pixels, and the window sits at x = 0 with the frame's height.
            Point fram = AppSettings.hardwareKey.getLocationOnScreen();
            int ol = boreholeFrame.getWidth() - fram.x;
            if (ol > 0)
            {
                AppSettings.hardwareKey.setSize(AppSettings.hardwareKey.getWidth() - ol, AppSettings.hardwareKey.getHeight());
                AppSettings.hardwareKey.setLocation(fram.x + ol, fram.y);
            }
            boreholeFrame.setSize(boreholeFrame.getWidth(), AppSettings.hardwareKey.getHeight());
            fram = AppSettings.hardwareKey.getLocationOnScreen();
            fram.x -= boreholeFrame.getWidth();
            boreholeFrame.setLocation(fram);
        }
    }

    public final void smoothLines(double realDepth)
    {
        // scaleLines is called for every profile, active or not.
        for (int i = 0; i < objects.size(); i++)
        {
            ViewObject v = (ViewObject) objects.get(i);
            if (v instanceof ProfileView)
            {
                ((ProfileView) v).scaleLines(realDepth, "all", -1);
            }
        }
    }

    // restricts the features when no license value is left
    static long checkMemory()
    {
        // A license value below 1 turns on restricted features. The constructor keeps the returned
        // value as remainingDays.
        long valuesLeft = LicenseManager.checkLicense();
        if (valuesLeft < 1)
        {
            AppSettings.restrictFeatures = true;
        } else
        {
            AppSettings.restrictFeatures = false;
        }
        return valuesLeft;
    }



    public void setRedrawEnabled(boolean enable)
    {
        // Map painting is suspended while redrawing is disabled.
        AppSettings.showSplash = enable;
        documentView.setUpdating(!enable);
    }

    public final void refreshAllSections()
    {
        // Each profile restores its stored state.
        for (int i = 0; i < objects.size(); i++)
        {
            ViewObject v = (ViewObject) objects.get(i);
            if (v instanceof ProfileView)
            {
                ((ProfileView) v).restoreState();
            }
        }
    }

    // shows the given profile as the selected section of the profile view
    public void attach(ProfileView profile)
    {
        // The other sections are deselected before this profile is activated.
        curveView.deselectOthers(profile);
        profile.setActive(true);
        curveView.refreshView();
    }

    // the column layout of the borehole window
    public app.core.LogLayout getLogLayout()
    {
        // The same layout that saveProjectFile writes as SINGLELOGLAYOUT and loadProject restores.
        return mainSplit.getPrimaryScale();
    }

} // Main Window Frame Class
