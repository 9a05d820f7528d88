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

import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.AboutDialog;
import app.dialogs.CheckOptionsDialog;
import app.dialogs.GvsSettingsDialog;
import app.dialogs.ModelComputeDialog;
import app.dialogs.ProgramSettingsDialog;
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
import geometry.FileUtil;
import geometry.HiddenWindow;
import geometry.IntersectionSearch;
import geometry.LegendEditor;
import geometry.LegendView;
import geometry.Transform3D;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;

public final class MainFrame extends  JFrame implements ComponentListener,MouseListener
{


	final MainSplitPane mainSplit;
	AboutDialog aboutDialog=null;
    JMenuItem boreholeItem;
    private final Timer refreshTimer;
    private boolean busy=false;
    JMenuItem profilePanelItem=null;
    private JMenuItem calcMenuItem=null;
    private JMenuItem clippingItem=null;
    JMenuItem commonLayerBottomItem=null;
    private Cursor currentCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private JMenuItem clearMenuItem;
    private JMenuItem clearItem=null;
    int defaultPanelSize=400;
    private ViewObject activeObject=null;
    GraphicsDevice graphicsDevice = null;
    GraphicsDevice graphicsDevice2 = null;
    JMenuItem gridMenuItem;
    private JMenuItem contourMenuItem;
    private JMenuItem attachVoxelItem;
    JMenuItem enableMenuItem;
    int bottomSplitDivider=400;
    JSplitPane mainSplitPane;
    JMenu toolsMenu ;
    IntersectionSearch legend=null;
    final GvsSettingsDialog helpers;
    final ProgramSettingsDialog appSettingsDialog;
	JMenu addMenu;
	Dimension defaultSize=new Dimension(800,600);
	Point defaultLocation=new Point();
	private int progress=0;
	boolean showGrid=true;
	boolean autoScroll=true;
	Point dragStart=new Point();
	Point dragEnd=new Point();
	Point dragCurrent=new Point();
	private ProfilePanel profilePanel;
	JMenuItem addLayerItem;
	private JMenuItem closeItem;
	JMenuItem copyMenuItem;
	JMenuItem digitalMapItem;
	JMenuItem galmeliaMenuItem;
	private Vector faults;
    JMenuItem profileMenuItem;
	JMenu exportMenu;
	private JProgressBar progressBar;
	final Hashtable savedState;
	/**
	 * The minima start huge and the maxima start very negative, so the first object's box replaces
	 * them. The exception is m11, which starts at -10332 and stays there unless a box exceeds it.
	 */
	private final Transform3D boundingBox=new Transform3D(9.999999944957273E32 ,9.999999944957273E32 ,9.999999944957273E32,-9.999999944957273E32,-10332.0,-9.999999944957273E32);
	final ProfileSplitPane curveView;
	JFrame sectionFrame=new JFrame("Section-View");
	Dimension sectionSize=new Dimension(800,200);
	JMenuItem planeMenuItem;
	JMenuItem faultMenuItem;
	Vector loadedObjects=new Vector();
	private JMenuItem closeMenuItem;
	private JMenuItem saveProjectAsItem;
	private JMenuItem createSvpItem;
	private JMenuItem profileItem;
	JSplitPane lowerSplitPane;
	JMenuItem saveMenuItem;
    JMenuItem sectionMenuItem;
    private int sdlCounter=0;
    private int editCount=0;
    JComboBox attributeCombo=null;
    private final JFrame boreholeFrame;
    final JFrame  legendFrame;
    HiddenWindow previewFrame=null;
	final Frame mainFrame;
	MainFrame dialogOwner=null;
	CheckOptionsDialog profileChecker=null;
	final Vector selectionList=new Vector();
	JMenuItem closeMenuItem2;
	JMenuItem decouple3DMenuItem;
	JMenuItem filterMenuItem;
    boolean decoupled=false;
    JFrame frame2D=new JFrame("2D-View");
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
	final Vector objects;
	private long remainingDays=0;
	JMenuItem pointSetMenuItem;
    JMenu exportMenu2;
    JMenu fileMenu=null;
	JFrame legendEditorFrame;
	private LegendEditor legendEditor;
	JMenu editorMenu=null;
	private JMenuBar menuBar=null;
	private ModelComputeDialog modelDialog=null;
	public Image appIcon=null;
	JMenuItem modelMenuItem;
	private final SplashFrame splashFrame;
    BackupThread currentProject=null;
    private final Vector viewObjects=new Vector();
    private Icon aboutIcon;
    private VoxelViewObject firstObject=null;
    int[] colorMap=null;
    private long lastProgressTime;
    JMenu exportMenu3;
	private JMenuItem exportMenuItem;


public MainFrame()     {
        
    super(AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015");
    java.util.Date startTime = null;
    System.setProperty("com.sun.media.jai.disableMediaLib", "true");
    SimpleDateFormat  formatter1=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
    if (AppSettings.backupInterval>0){
        // backupInterval is in minutes. For example, 5 gives a 300000 ms period. The timer only
        // starts automatically when isStandard is false.
        refreshTimer=new Timer(AppSettings.backupInterval*60*1000,createTimerListener()	);
        if (AppSettings.isStandard==false) refreshTimer.start();
    }
    else{
        // With no interval set, a 24-hour timer is still built so that refreshTimer, which is
        // final, always has a value. It is not started here.
        refreshTimer=new Timer(24*60*60*1000,createTimerListener()	);
    }
    
	if (startTime==null) startTime= new java.util.Date(System.currentTimeMillis());
    System.out.println("Start time = "+formatter1.format(startTime ));
    AppSettings.initialize();
	remainingDays=checkMemory();
	Font myFont=new Font(AppSettings.fontName,Font.PLAIN,AppSettings.fontSize);
	AppSettings.mainFrame=this;
	AppSettings.hardwareKey=this;
	savedState = AppSettings.namedCache;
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
    FileUtil.deleteFilesContaining(System.getProperty("java.io.tmpdir"),"SSVtmp");
	appIcon=JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/3DDESIGN.GIF",this);
	GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
	GraphicsDevice gs[] =ge.getScreenDevices();
	// The widest screen is used for the frame. With two screens the second is used only when it is
	// strictly wider, and further screens are never considered.
	graphicsDevice = gs[0];
	if (gs.length>1){
		graphicsDevice2=gs[1];
		if (graphicsDevice.getDefaultConfiguration().getBounds().width<graphicsDevice2.getDefaultConfiguration().getBounds().width){
			graphicsDevice=graphicsDevice2;
		}
	}
	// The frame is 50 pixels smaller than that screen in each direction and centred on the screen
	// by setLocationRelativeTo(null).
	setSize ((int)graphicsDevice.getDefaultConfiguration().getBounds().width-50, (int)graphicsDevice.getDefaultConfiguration().getBounds().height-50);
	AppSettings.allocatedCount=graphicsDevice.getDefaultConfiguration().getBounds().width;
	setLocationRelativeTo(null);
	// Closing is left to WindowCloseListener, added below, so the window never closes on its own.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	objects=AppSettings.getRestrictedObjects();
	try         {
		
		String lnfClassname=UIManager.getSystemLookAndFeelClassName();
		// The OS tags are compared by reference, so this only matches when osTag holds the same
		// interned literal.
		if(AppSettings.osTag=="Win"){

			if (AppSettings.lookAndFeel) lnfClassname=UIManager.getCrossPlatformLookAndFeelClassName();
			UIManager.setLookAndFeel(lnfClassname);

		}
		if(AppSettings.osTag=="MAC"){
                     
                    lnfClassname=UIManager.getCrossPlatformLookAndFeelClassName();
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
			System.setProperty("apple.laf.useScreenMenuBar",         "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				"SubsurfaceViewer");
			System.setProperty("apple.awt.textantialiasing","true");
				      	// set the Look & Feel to the Mac OS X
		            lnfClassname = UIManager.getSystemLookAndFeelClassName();
		        UIManager.setLookAndFeel ( lnfClassname );
		}
         }
	catch (Exception e)
	{
		e.printStackTrace();
	}
	UIDefaults defaultSettings=UIManager.getDefaults();
	Enumeration keys = defaultSettings.keys();
	// Every font default found in UIDefaults is replaced by the configured font before the
	// explicit keys below are set.
	while (keys.hasMoreElements()) {
		Object key = keys.nextElement();
		Object value = UIManager.get (key);
		if (value instanceof javax.swing.plaf.FontUIResource)
			defaultSettings.put (key,myFont);
		else
			if (value instanceof java.awt.Font)
				defaultSettings.put (key,myFont);
	}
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
	UIManager.put("OptionPane.yesButtonText", AppSettings.translate("Ja"));
	UIManager.put("OptionPane.noButtonText", AppSettings.translate("Nein"));
	UIManager.put("OptionPane.cancelButtonText", AppSettings.translate("Abbruch"));
	dialogOwner=this;
	long minimumDays=1;
	splashFrame=new SplashFrame();
	PrinterJob.getPrinterJob();
	FileDialogs.resetSelection();
	// With minimumDays set to 1, a remaining count of 0 or below puts the program into restricted
	// mode.
	if (remainingDays<minimumDays){
		AppSettings.restrictFeatures=true;
	}
	else
		AppSettings.restrictFeatures=false;
	AppSettings.loadSettings();
    mainFrame=this;
	mainFrame.setIconImage(appIcon);
    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    AppSettings.docModel =new LegendView();
	helpers=new GvsSettingsDialog(this,AppSettings.translate("Projekt-Einstellungen"));
	appSettingsDialog=new ProgramSettingsDialog(this,AppSettings.translate("Programm-Einstellungen"));
    legend=new IntersectionSearch(savedState);
    legend.setWellsByName( savedState );
    legend.setColorScale(AppSettings.docModel);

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
    ModelBuilder.setObjects(objects);
    addWindowListener(new WindowCloseListener(this));
    setResizable(true);
    menuBar =new JMenuBar();
    buildMenuBar();
    setJMenuBar(menuBar);
	lowerSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,documentView,dataManager);
	lowerSplitPane.setDividerLocation(0.5);
	lowerSplitPane.setDividerSize(9);
	lowerSplitPane.setContinuousLayout(false);
	lowerSplitPane.setOneTouchExpandable(true);
	lowerSplitPane.setOpaque(true);
	mainSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,lowerSplitPane,curveView);
	mainSplitPane.setDividerLocation(0.66);
	mainSplitPane.setDividerSize(9);
	mainSplitPane.setContinuousLayout(false);
	if(AppSettings.glCanvas==true){
		mainSplitPane.setOneTouchExpandable(false);
		
	}
	else
		mainSplitPane.setOneTouchExpandable(true);

	mainSplitPane.setOpaque(true);
    // A quality of 0 ends the process here, before the main frame is shown.
    if(AppSettings.quality==0){System.exit(0);}
    getContentPane().add(mainSplitPane);
    mainSplitPane.setVisible(true);
    String title=AppSettings.translate("Bohrungsfenster");
    boreholeFrame=new JFrame(title);
    boreholeFrame.getContentPane().add(mainSplit);
    boreholeFrame.setSize(500,500);
    boreholeFrame.setVisible(false);
    boreholeFrame.setIconImage(appIcon);
    boreholeFrame.getContentPane().validate();
    String windowTitle=AppSettings.translate("LEGENDE");
    profilePanel= new ProfilePanel(objects);
    legendFrame = new ProfileFrame( windowTitle , profilePanel,appIcon );
    JRootPane progressBarPane=new JRootPane();
    getContentPane().add(progressBarPane,BorderLayout.SOUTH);
	progressBar=new JProgressBar();
	progressBarPane.getContentPane().add(progressBar,BorderLayout.CENTER);
    // The divider ratios are set again after setVisible, because proportional locations only take
    // effect once the split panes have a size.
    setVisible(true);
    lowerSplitPane.setDividerLocation(0.5);
    mainSplitPane.setDividerLocation(0.6);
    curveView.setDividerLocation(-1);
    documentView.setDividerLocation(-1);
    documentView.selectDrawable(dataManager.getGraph());
    // These fields are set to null once layout is done, so code that runs later must not rely on
    // them.
    dragStart=null;
    dragEnd=null;
    dragCurrent=null;
    size2D=null;
    size3D=null;
    sectionSize=null;
    if (splashFrame!=null){splashFrame.startTimer();}

	if(AppSettings.restrictFeatures) {
		JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Programm laeuft im Demo-Modus"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", 2);
	}

	// The warning appears only while between 1 and 9 days are left.
	if(AppSettings.isStandard==false&&remainingDays<10&&remainingDays>0){
		JOptionPane.showMessageDialog(dialogOwner, AppSettings.translate("Verbleibende Laufzeit der Lizenz")+" : "+Long.toString(remainingDays)+" "+AppSettings.translate("Tage") , AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", 2);
	}

	addComponentListener(this);

	legendEditorFrame=new JFrame(AppSettings.translate("Legenden-Editor"));
    legendEditorFrame.setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath,"images/3DDESIGN.GIF",MainFrame.this));
    legendEditor=new LegendEditor();
    legendEditor.setOpaque(true);
    legendEditorFrame.setContentPane(legendEditor);
    validate();
    arrangeViews();
    refreshAll();
	// A machineKey of "NN", compared without regard to case, means there is no project to open at
	// startup. Otherwise it is treated as a project path, and its parent directory becomes the
	// working directory before loading.
	if (AppSettings.machineKey!=null&&AppSettings.machineKey.compareToIgnoreCase("NN")!=0) {
		
		System.out.println(AppSettings.machineKey);
		AppSettings.setWorkingFile(geometry.FileUtils.parentDir(AppSettings.machineKey) );
		loadProject(AppSettings.machineKey);
	}
}



public final void add3DObject(ViewObject object){
	dataManager.addNode(object);

}

public void addProfileView(ProfileView profileView){

	// The view is added as an object first, so its name is made unique before the other views
	// select it.
	addObject((ViewObject) profileView);
	curveView.selectItem2(profileView);
	documentView.selectObject((ViewObject) profileView);
}


public void addObject(ViewObject object){
    if(object==null) {System.out.println("error creating VieObject : object = null ");return;}
    // In restricted mode, loading an object of a type disables the menu item tied to that type.
    // Subclasses also match, so more than one branch can fire for one object.
    if(AppSettings.restrictFeatures){
    	if (object instanceof VoxelViewObject)
    		modelMenuItem.setEnabled(false);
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
			exitItem.setEnabled(false);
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
			filterMenuItem.setEnabled(false);
		}
		if (object instanceof HorizontalSliceLayer) {
			profilePanelItem.setEnabled(false);
		}
		if (object instanceof TinViewObject3) {
			galmeliaMenuItem.setEnabled(false);
		}
   
	}
    // In restricted mode a disallowed object is rejected after the menu items above are disabled.
    // Those items therefore stay off even though the object is never added.
    if(AppSettings.restrictFeatures &&  !AppSettings.isAllowed(object)  )
    {
    	System.out.println("Not allowed");
    	return;
    }
    // idx keeps counting across passes. A name that collides as "A", then as "A(1)", ends up as
    // "A(2)". Each candidate is always built from the original name, so suffixes never stack into
    // "A(1)(2)".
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
	    // The comparison ignores case, so "Well" and "WELL" count as a duplicate, and the scan
	    // restarts from the first object after every rename.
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
	// This grows the project extent. A null bounds leaves the extent unchanged. Only m00, m10 and
	// m20 are lowered and only m01, m11 and m21 are raised, so each object box is expected to
	// carry its minima in column 0 and its maxima in column 1.
	Transform3D box = object.getBounds();
    if (box!=null) {
            if (box.m00 < boundingBox.m00) boundingBox.m00 = box.m00;
            if (box.m10 < boundingBox.m10) boundingBox.m10 = box.m10;
            if (box.m20 < boundingBox.m20) boundingBox.m20 = box.m20;
            if (box.m01 > boundingBox.m01) boundingBox.m01 = box.m01;
            if (box.m11 > boundingBox.m11) boundingBox.m11 = box.m11;
            if (box.m21 > boundingBox.m21) boundingBox.m21 = box.m21;
    } 
   
    // Adding any object disables addLayerItem and enables sectionMenuItem. This can re-enable
    // sectionMenuItem after the restricted-mode branch above turned it off for a ProfileView.
    addLayerItem.setEnabled(false);
    sectionMenuItem.setEnabled(true);
    if (object instanceof UnitViewObject){
    	profilePanelItem.setEnabled(true);
    	commonLayerBottomItem.setEnabled(true);
    	calcMenuItem.setEnabled(true);
    	clearItem.setEnabled(true);
        clearMenuItem.setEnabled(true);
    }

}

public void refreshObject(ViewObject object){
	documentView.selectObject(object);
	curveView.selectItem2(object);
}
static void showCouplingError(){
	JOptionPane.showMessageDialog( null,AppSettings.translate("Koppeln der Fenster nicht moeglich"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
}



public void loadVoxelModel() {

	VoxelLayoutDialog dialog = new VoxelLayoutDialog(mainFrame,AppSettings.translate("Voxel-Modell"));
	try {
		dialog.showDialog();
		// This repaints the frame right away so the area behind the closed dialog is cleared
		// before the model is added.
		update(getGraphics());
		// The layer name is compared by reference to "OK", so a value built at run time with the
		// same text does not match.
		if (dialog.getLayerName()!=null&&dialog.getLayerName()=="OK"){
			VoxelViewObject newGrf =  dialog.getVoxelView();
			addObject(newGrf);
			documentView.selectObject(newGrf);
			// The first voxel model loaded becomes the anchor, and every later model is attached
			// to its view settings instead of standing alone.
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
private ActionListener createTimerListener() {

	return new RefreshTimerListener(this);
}
/**
 * Builds a grid that, at each node, holds the lowest defined value among the selected contour
 * grid, the grids ModelBuilder returns for the named unit, and optionally that unit's base grid.
 * Returns null if no UnitViewObject matches lowerFace, if nothing is selected, or if the selection
 * is not a ContourGridView.
 */
public RasterGrid computeCommonBase(String lowerFace, boolean returnTin) {
	RasterGrid newGrid=null;
	// This resets ModelBuilder's lists before getGridsBefore reads them for this calculation.
	ModelBuilder.initLists();
	UnitViewObject child=null;
	Object newObject=null;
	for (int i=0;i<objects.size();i++){
		ViewObject object=(ViewObject) objects.get(i);
		if (object instanceof UnitViewObject){
			// The name match ignores case. When several units match, the last one in objects wins.
			if (object.getName().compareToIgnoreCase(lowerFace)==0) child=(UnitViewObject)object;
		}
	}
	Vector grids=ModelBuilder.getGridsBefore(child);
	
	if (AppSettings.getSelectedObject()!=null){
		ViewObject object=AppSettings.getSelectedObject();

		if      (object instanceof ContourGridView)
			{
			// The selected grid is put at index 0, so the backwards loop below compares it last.
			// Because the result already holds its values, that comparison changes nothing.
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
      // The result starts from the selected grid's coordinates and raw values. The minimum is then
      // written into result.getRawValues() and not into newGrid.
      RasterGrid result=    new RasterGrid(newGrid.getXCoords(),newGrid.getYCoords(),newGrid.getOriginX(),newGrid.getMinY(), newGrid.getRawValues());
      float newValues[]=result.getRawValues();
        // The base grid is added only after the selected-grid checks, so an early return never
        // leaves the shared ModelBuilder list longer than before.
        if (returnTin)   grids.add(child.getBaseGrid());

        // keep the lowest defined value of all grids at each node
        for(int i = grids.size()-1; i>=0; i--) {
            Object grd = grids.get(i);
            if (grd instanceof RasterGrid)  {

                RasterGrid testGrid =(RasterGrid)grd;
                // The loop is bounded by the result's length, so every RasterGrid in the list must
                // have at least as many nodes as the selected grid.
                for (int index=0;index<newValues.length;index++)
                {
                	// Values at or above 1e32 count as undefined. A node only takes a lower value
                	// when both grids are defined there, so an undefined node in the result stays
                	// undefined and undefined nodes in other grids are ignored.
                	if (result.getRawValues()[index]<1e+32f&&testGrid.getRawValues()[index]<1e+32f&&testGrid.getRawValues()[index]<result.getRawValues() [index])
                	{
                		result.getRawValues()[index]=testGrid.getRawValues()[index];
                	}
                }
            }
        }

       result.refreshNormals(false);


    	return  result;

}

}
