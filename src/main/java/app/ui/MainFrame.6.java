package app.ui;
import java.awt.Frame;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import app.core.AppSettings;
import app.dialogs.BoundsDialog;
import app.dialogs.LicenseDialog;
import app.dialogs.SectionDialog2;
import app.drawing.MainSplitPane;
import app.drawing.ObjectSettingsSplitPane;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.alvelia.BoreholeProfile;
import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.DrillLogMap;
import app.profile.Geometry2D;
import app.profile.ObjectState;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.ShapeLayer;
import app.profile.TinViewObject;
import app.profile.TinViewObject3;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.profile.VoronoiViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;
import app.terrain.ProjectLoader;
import app.terrain.ProjectXmlLoader;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.IntersectionSearch;
import geometry.SamplePoint;
import voxel.VoxelViewObject;

/**
 * Main frame
 */
public final class MainFrame extends JFrame implements ComponentListener, MouseListener 
{
	final ViewSplitPanel documentView;

	final ProfileSplitPane curveView;

	final ObjectSettingsSplitPane dataManager;

	final MainSplitPane boreholePanel;

	private JMenuItem contourMenuItem;

	private JMenuItem attachVoxelItem;

	JMenuItem faultMenuItem;

	JMenuItem computeHorizontalSectionItem = null;

	JMenuItem sectionMenuItem;

	JMenu addMenu;

	JMenuItem addLayerItem;

	JMenuItem clipMenuItem;

	JMenu toolsMenu;

	private JMenuItem exportMenuItem;

	private JMenuItem clippingItem = null;

	private ViewObject activeObject = null;

	JMenuItem exitItem;

	IntersectionSearch legend = null;

	private JMenuItem closeItem;

	private JMenuItem saveProjectAsItem;

	private JMenuItem createSvpItem;

	JMenuItem closeMenuItem2;

	JMenu	fileMenu = null;
	private VoxelViewObject firstObject = null;
	final Vector objects;
	private int editCount = 0;
	final Frame mainFrame;

	MainFrame dialogOwner = null;
	private final SplashFrame detailDialog;

	Vector loadedObjects = new Vector();
	final Hashtable drillLogs;
	private final Timer refreshTimer;
	final Vector selectionList = new Vector();
	JMenu exportMenu3;
	JMenu exportMenu2;


	/**
	 * Load project
	 * @param path project file to load
	 */
	void loadProject(String path) 
	{
		setBusy(true);
		AppSettings.showSplash = false;
		if (path != null) 
		{
			curveView.reset();
			documentView.clear();
			dataManager.clear();
			boreholePanel.clear();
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
				// Loader construction failed: warn, clear the busy state and leave without
				// touching the loaded objects any further; the views were already cleared above.
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Ungueltige Projektdatei"), AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
				setBusy(false);
				return;
			}
			// wait for the loader to finish parsing, at most 15 seconds
			while (fm.parsedOk == false) 
			{
				// On timeout the method returns without calling setBusy(false), unlike the
				// constructor failure path above.
				if (System.currentTimeMillis() - startTime > 15000L) 
				{
					if (detailDialog != null)
						detailDialog.startTimer();
					JOptionPane.showMessageDialog(AppSettings.mainFrame, path + " is not a valid project file", "No project loaded !", JOptionPane.ERROR_MESSAGE);
					setProgress(0);
					AppSettings.demoMode = false;
					refreshTimer.start();
					documentView.setShowGrid(false);
					return;
				}
			}

			setProgress(5);

			// SVP files switch to demo mode, and the save-as, SVP-creation and fast-export entries
			// are removed unless shared mode is on.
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

					LicenseDialog lcd=null;
					lcd=new LicenseDialog(this.dialogOwner,"License agreement","StartUp.rtf",path);

					// Loading stops only when the dialog returned "OK" and the agreement was not
					// accepted; any other result goes on loading. The result is compared with ==
					// against a literal, so it matches only the same String instance.
					if(lcd.isRequired())
					{
						lcd.display();
						if(lcd.getResult()=="OK")
						{
							if(!lcd.isAccepted())
							{
								setBusy(false);
								return;
							}
						}
						
					}
			}
			// JAR files switch to demo mode too, and here the menu entries are removed whatever
			// the shared mode.
			if((FileUtils.getExtension(path).compareToIgnoreCase("JAR")==0))
			{
					AppSettings.demoMode=true;
					AppSettings.extraArgs=path;
					fileMenu.remove(createSvpItem);
					fileMenu.remove(saveProjectAsItem);
					if(AppSettings.useFastExport)
					{fileMenu.remove(exportMenu2);}
			}
			refreshTimer.stop();
			documentView.setShowGrid(true);
			setProgress(5);
			// reading GVS
			if (AppSettings.productVersion != null) 
			{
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
				String modelName = FileUtils.resolvePath(AppSettings.modelPath);
				if(modelName != null)
				{
					AppSettings.getLegendModel().setFileName(modelName);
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
					AppSettings.getDocModel().setPath(outputName);
					legend.setColorScale(AppSettings.docModel);
					AppSettings.outputPath = outputName;
				}
				if(outputName == null)
				{
					AppSettings.outputPath = null;
				}
			}

			Vector objectStates = fm.getObject3Ds();

			// reading wells
			Vector boreholes = fm.getBoreholes();
			System.out.println("Loaded drill-logs :"+boreholes.size());
			int count=0;
			for (int n = 0; n < boreholes.size(); n++) 
			{
				SamplePoint holePoint = (SamplePoint) boreholes.get(n);
				// Entries named "Coordinate" in any letter case are skipped and never become drill
				// logs.
				if(holePoint.name.compareToIgnoreCase("Coordinate")==0)
				{
					continue;
				}

				// Logs are keyed by name, so a well already known from an earlier load keeps its
				// profile and only gets its LAS file read again.
				if(this.drillLogs.get(holePoint.name)==null)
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
						// drillLogs. count only counts stored wells, so later wells are dropped.
						// Known wells in the else branch never count.
						if(count<5)
						{
							this.drillLogs.put(drillLog.getTitle(), drillLog);
							count++;
						}
					}
					else
					{
						this.drillLogs.put(drillLog.getTitle(), drillLog);
						count++;
					}
				}
				else
				{	// Wells do exist already, only read the LAS file
					BoreholeProfile drillLog = (BoreholeProfile) this.drillLogs.get(holePoint.name);

					if (holePoint.lasFile != null) 
					{
						drillLog.setLasFile(holePoint.lasFile);
						drillLog.loadLasFile();
					}
				}
			}
			System.out.println("Added drill-logs :"+count);
			setProgress(15);

			// reading blg- File
			if (AppSettings.blgFile != null) 
			{
				String blgName = FileUtils.resolvePath(AppSettings.blgFile);
				if(blgName != null)
				{
					// The blg file is applied after all wells are in drillLogs, so it can reach
					// every log.
					loadState(blgName, this.drillLogs);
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
				// The resolved plg path is passed to saveState, not to a load method.
				String WellName = FileUtils.resolvePath(AppSettings.plgUrl);
				if(WellName != null)
				{
					saveState(WellName,this.drillLogs);
					AppSettings.plgUrl = WellName;
				}
				if(WellName == null)
				{
					AppSettings.plgUrl = null;
				}
			}

			// reading DrillLogMap
			Vector drillMaps = fm.getDrillLogs();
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
						// Each category below is filtered through AppSettings.isAllowed. Where a
						// 3D clipping range is set, the bounds are applied before addObject.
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
							contourMap.refreshView(AppSettings.view3D);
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

					if(AppSettings.isAllowed(model))
					{
						if(AppSettings.showTips)
						{
							attachVoxelItem.setEnabled(true);
						}
						this.addObject(model);
						// firstObject keeps the first allowed voxel model; one set earlier is
						// never replaced.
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

			// Horizontal slices need a GVS table; when the GVS path above did not resolve, they
			// are skipped.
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
					// The colour map is set on every numerical TIN, even on those isAllowed
					// rejects.
					tinView3D.setColorMapOnly(legend);
					if(AppSettings.isAllowed(tinView3D))
					{
						this.addObject(tinView3D);
						this.documentView.selectObject(tinView3D);
						// Numerical TINs are added with refresh visibility off.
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
						if(AppSettings.view3D != null){triangleViewx.setViewBounds(AppSettings.view3D);}
						this.addObject(triangleViewx);
						this.selectionList.add(triangleViewx);
						this.documentView.selectObject(triangleViewx);
						this.curveView.selectItem2(triangleViewx);
						triangleViewx.updateMenuState();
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

			// The stored name is matched case-insensitively against TINs and contour grids in
			// objects order. The first match becomes the selected object and the search stops.
			String selectedObject = AppSettings.lastMessage;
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
							image.setExtent(AppSettings.view3D);
						}
						this.addObject(image);
						this.documentView.selectObject(image);
						this.curveView.selectItem2(image);
						System.out.println("Map "+image.getName());
					}
				}
			}

			setProgress(80);
			int interpolatedSections = 0;
			for (int i = 0; i < this.objects.size(); i++) 
			{
				if (this.objects.get(i) instanceof ProfileView)
				{
					// Counts every ProfileView in objects, including any already there before this
					// load.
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
				documentView.addObjects(objectStates);
			}
			if (AppSettings.isStandard )
			{
				this.updateAxisLabels();
			}
			// make object names unique
			for (int z = 0; z < this.objects.size() - 1; z++) 
			{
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

			for (int n = 0; n < objectStates.size(); n++) 
			{
				ObjectState displayAttributes = (ObjectState) objectStates.get(n);
				for (int m = 0; m < this.objects.size(); m++) 
				{
					ViewObject dataObject = (ViewObject) this.objects.get(m);
					// Every object whose name equals the state name gets the attributes, not only
					// the first.
					if (displayAttributes.name.compareTo(dataObject.getName()) == 0) 
					{
						if (dataObject instanceof UnitViewObject)
						{
							reloadData = false;
						}

						dataObject.priority = displayAttributes.priority;

						if (displayAttributes.label != null)
						{
							dataObject.setLabel(displayAttributes.label);
						}
						// Active and legend flags are only changed when the state is enabled. A
						// disabled state leaves the object's current values.
						if ((displayAttributes.enabled == true))
						{
							dataObject.setActive(true);
							if (displayAttributes.inLegend == false)
							{
								dataObject.showInLegend = false;
								dataObject.setInLegend(false);
							}
						}
						if (displayAttributes.shown == false) 
						{
							dataObject.setPickable(false);
							dataObject.setShown(false);
						}

						// For non-profile objects the active flag means drawn and filled. For
						// profiles it picks the one cross section to select; the last active
						// profile matched wins.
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

			// reloadData is false once any unit object matched a saved state.
			if (reloadData) 
			{
				this.documentView.reloadData();
			}

			// The refresh timer only runs when isStandard is false.
			if (AppSettings.isStandard == false)
			{
				this.refreshTimer.start();
			}

			this.addLayerItem.setEnabled(false);

			setProgress(100);
			if (detailDialog != null)
				detailDialog.startTimer();


			// The exaggerations and layouts read from the project file are applied after all
			// objects exist.
			this.dataManager.setZoom(fm.getThreeDExaggeration());

			this.dataManager.resetContent();

			curveView.setScale(fm.getSectionExaggeration());

			if (fm.getCrossSectionLayout() != null) 
			{
				curveView.applySettings(fm.getCrossSectionLayout());
			}


			if (fm.getSingleLogLayout() != null) 
			{
				boreholePanel.addLog(fm.getSingleLogLayout());
				// The log panel runs again after each layout it gets, so twice when both single
				// and synthetic layouts are present.
				boreholePanel.execute();
			}

			if (fm.getSyntheticLogLayout() != null) 
			{
				boreholePanel.setSecondaryScale(fm.getSyntheticLogLayout());
				boreholePanel.execute();
			}

			if (AppSettings.view3D != null) 
			{
				this.applyBounds(AppSettings.view3D);
			}

			closeItem.setEnabled(true);

			// Selecting the restored active profile deselects the other sections first.
			if (this.activeObject != null) 
			{
				this.curveView.deselectOthers(this.activeObject);
				this.activeObject.selection.setSelected(true);
			}

			if (interpolatedSections >= 40)
				AppSettings.showInfo(AppSettings.translate("Profilschnitte muessen manuell aktualisiert werden"), AppSettings.translate("Aktualisieren der Profilschnitte"));
		} 
		// Runs for a null path too, so calling this with null only resets the busy state, grid,
		// progress and section view.
		AppSettings.showSplash = true;
		this.documentView.setShowGrid(false);
		refreshAll();
		setProgress(0);
		curveView.clearView();
		setBusy(false);
		// Demo mode hides the add and tools menus and export entries and stops the refresh timer.
		// This happens outside the path check, so it holds after any later load while demoMode is
		// still set.
		if(AppSettings.isStandard == false)
		{
			if(AppSettings.demoMode==true&&AppSettings.useFastExport==false)
			{
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Speichern und erweitern nicht moeglich"), path, JOptionPane.WARNING_MESSAGE);
				exportMenu3.add(sectionMenuItem,0);
				addMenu.setVisible(false);
				toolsMenu.setVisible(false);
				exportMenuItem.setVisible(false);
				this.refreshTimer.stop();
			}
		
			if(AppSettings.demoMode==true&&(AppSettings.useFastExport==true))
			{
				JOptionPane.showMessageDialog(this.dialogOwner, AppSettings.translate("Speichern, erweitern und exportieren nicht moeglich"), path, JOptionPane.WARNING_MESSAGE);
				exportMenu3.add(sectionMenuItem,0);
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

	// The JAR filter is only offered when quality is 2, and the GSIPR filter only when isStandard
	// is false. SVP is always listed.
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
	    AppSettings.mapSheets=null;
	    String[] ss = null;
	    try
	    {
		// An unreadable project header stops here, before any view is cleared. Map sheet entries
		// are copied into a String array, and mapSheets stays null when there are none.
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
		BoundsDialog boundsDialog = new BoundsDialog(mainFrame, AppSettings.translate("Projektgebiet begrenzen"));
		// This check repeats the outer one and is always true here.
		if(AppSettings.mapSheets != null)
		{
		    boundsDialog.prepare();
		}
		boundsDialog.display();
		// Any result other than "OK" leaves view3D null. A cancel, compared with == against the
		// literal "Canceld", aborts before loading.
		AppSettings.view3D = null;
		if(boundsDialog.getResult()=="OK")
		{
		    AppSettings.view3D = boundsDialog.getClippingRange();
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

	    // Trial key and shared mode show the clipping item even for projects without map sheets.
	    if(AppSettings.useTrialKey == true || AppSettings.sharedMode == true)
	    {
		clippingItem.setVisible(true);
	    }

	    // load project data
	    loadProject(extraArgs);
	}
    }
}
