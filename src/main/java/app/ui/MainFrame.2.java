package app.ui;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import app.contour.ContourLayer;
import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.AboutDialog;
import app.dialogs.ContourSettingsDialog;
import app.dialogs.LayerDisplayDialog;
import app.dialogs.ModelComputeDialog;
import app.dialogs.SectionDialog;
import app.dialogs.SectionDialog2;
import app.dialogs.TinLayoutDialog;
import app.dialogs.VoronoiDialog;
import app.drawing.MainSplitPane;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.alvelia.BoreholeProfile;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.PolygonRegion;
import app.profile.BoxElement;
import app.profile.ContourGridView;
import app.profile.Geometry2D;
import app.profile.HorizontalSlice;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.VoronoiViewObject;
import app.profile.ViewObject;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import app.terrain.ImageLoader;
import voxel.CellInfo;
import voxel.VoxelLayoutDialog;
import voxel.VoxelViewObject;

public final class MainFrame extends JFrame implements ComponentListener, MouseListener 
{
   
	final MainSplitPane boreholePanel;
	AboutDialog currentLayer = null;

	
	
	 JMenuItem boreholeItem;
	
	 JMenuItem computeHorizontalSectionItem = null;
	
	private JMenuItem clippingItem = null;

	private JMenuItem clearItem = null;

	
	GraphicsDevice graphicsDevice2 = null;
	
	
	 JMenuItem gridMenuItem;
	
	private JMenuItem contourMenuItem;

	 private JMenuItem attachVoxelItem;

	 
	 JMenuItem enableMenuItem;
	
	 JMenuItem addLayerItem;

	private Vector faults;
	
	final ProfileSplitPane curveView;

	
	
	JMenuItem faultMenuItem;
	
	Vector loadedObjects = new Vector();
	

	 private JMenuItem profileItem;
	
	JMenuItem sectionMenuItem;
	
    private int sdlCounter  = 0;
	
	 private int editCount = 0;
    
	final Frame mainFrame;

	MainFrame dialogOwner = null;
	
		
	
	 JMenuItem closeMenuItem2;
	
	
	 final ViewSplitPanel documentView;

	
	 JMenuItem exitItem;
	
	
	final Vector objects;

	
	/**
	 * Dialog for computing 3D model
	 */
    private ModelComputeDialog modelDialog = null;
	 
    private VoxelViewObject firstObject = null;

	
	
	/**
	 * Builds a new TIN named toClone plus "_cb" from the parts of the stacked layer meshes that
	 * fall inside the outline of the selected TIN. Every mesh except the one at index 0 removes
	 * its covered area from the region that is still open.
	 */
	private void addProfileFromSelection(String toClone)
	{
		ViewObject currentObject = null;
		PolygonRegion intersectRegion = null;
		if(AppSettings.getSelectedObject() != null)
		{
			currentObject = AppSettings.getSelectedObject();
		   if(currentObject instanceof TinViewObject)
		   {
		      Mesh tin = ((TinViewObject)currentObject).getTinData();
		      intersectRegion = new PolygonRegion(tin.getOutline());
		   } 
		}
		ModelBuilder.initLists();
		Vector newTins = new Vector();
		int i;
		UnitViewObject refObject = null;
		for(i=0;i<objects.size();i++)
		{
			ViewObject currentObj = (ViewObject)objects.get(i);
			// The name match ignores case. When several units match, the last one in the object
			// list wins.
			if(currentObj instanceof UnitViewObject && currentObj.getName().compareToIgnoreCase(toClone) == 0)
			{
			   refObject = (UnitViewObject)currentObj;
			
			}
		}
		
		// A clone is built only when a unit named like toClone exists and the selected object is a
		// TIN. With no selection, or a selection of another type, nothing is clipped and no object
		// is added.
		if(refObject != null && currentObject != null && intersectRegion != null ) 
		{
				 Vector allTins = ModelBuilder.getTinsBefore(refObject);
				 /** Add actual base TIN for the current layer */
				 allTins.add(refObject.getBaseTin());
				 /** Add original TIN from custom layer */
				 allTins.insertElementAt(((TinViewObject)currentObject).getTinData(), 0);
				 // Meshes are walked from last to first, so each one claims its share of the
				 // region before the meshes below it in the list. The custom-layer mesh sits at
				 // index 0 and is visited last.
				 for(i=(allTins.size()-1);i >= 0;i--)
				 {
					 if(allTins.get(i) instanceof Mesh)
					 {
				       Mesh currentMesh = (Mesh)allTins.get(i);
				       // Only the first entry of the clip result is kept. An outline with fewer
				       // than three points cannot bound an area, so it is dropped.
				       Point3d [] circ = (Point3d[])currentMesh.clipToPolygon(intersectRegion,false).get(0);
				       if(circ != null && circ.length > 2)
				       {
						 newTins.add(circ);
				       }
				       /** Get covered part of current TIN */
						 PolygonRegion headRegion = currentMesh.getRegion();
						 /** Subtract it from region */
						 if(i > 0)
						    intersectRegion = intersectRegion.subtract(headRegion);
						/** No region left */	
						if(intersectRegion == null)
							break;
					 }
				 }
				
				
		}
		// When no clipped outline survived, no object is created.
		if(newTins.size() > 0)
		{
		  TinViewObject newObj = new TinViewObject(toClone+"_cb",new TinLayoutDialog(dialogOwner,toClone+"_cb"));
		  newObj.buildTin(GeometryUtil.unionOf(newTins));
		  addObject(newObj);
		  documentView.selectObject(newObj);
		}	
	}
	
	
	 
	void addSectionFromFile(SectionDialog sectionDialog) 
	{
	 BufferedImage loadedImage = null;
	 Image rawImage = null;
	 RasterGrid locationGrid = null;
	 
		HorizontalSlice newSlice = new HorizontalSlice(sectionDialog.getImageName());
		newSlice.setDialog(sectionDialog);
		String extension = FileUtils.getExtension(sectionDialog.getName());
		// The extension check ignores case and accepts only gif, jpg and png as images. Every
		// other file is read as a raster grid and rendered as contours.
		if(extension.compareToIgnoreCase("gif") == 0 || extension.compareToIgnoreCase("jpg") == 0 || extension.compareToIgnoreCase("png") == 0)
		{
			String intermediatePath = sectionDialog.getName();
			// In demo mode the image comes from the jar loader. It is then drawn into an ARGB
			// BufferedImage so that later steps get a BufferedImage, and a throwaway Frame serves
			// as the ImageObserver for the size queries. If this fails, loadedImage stays null and
			// the contour branch below runs with a null grid.
			if(AppSettings.demoMode)
			{
				try
				{
					rawImage = JarImageLoader.loadImageAndWait(AppSettings.extraArgs,intermediatePath,AppSettings.hardwareKey);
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
		newSlice.setHighlighted(sectionDialog.hasNoReference());
		newSlice.setElevation(sectionDialog.getReferenceHeight());
		// When there is no image, a contour image is built from the grid using the dialog's four
		// colours, interval, contrast, scale and limits.
		if(loadedImage == null)
		{
			Vector colorList = new Vector();
			colorList.add(sectionDialog.getFirstColor());
			colorList.add(sectionDialog.getSecondColor());
			colorList.add(sectionDialog.getThirdColor());
			colorList.add(sectionDialog.getFourthColor());
			ContourLayer layer = new ContourLayer(colorList,sectionDialog.getIntervalWidth(),0.0f,sectionDialog.getContrast(),sectionDialog.isLogScale(),sectionDialog.getLimit1(),sectionDialog.getLimit2(),locationGrid);
			Image intermediateImage = layer.build();
			newSlice.setImage(intermediateImage,sectionDialog.getParameters());
			newSlice.setContourSource(locationGrid);
		}
		else
		   newSlice.setImage(loadedImage,sectionDialog.getParameters());
		
		addObject(newSlice);
		// Adding a layer is disabled once a section has been loaded.
		addLayerItem.setEnabled(false);
		/** Select the new slice */
		documentView.selectObject(newSlice);
	}
	
    /**
     * Add fault layer
     */
	public void addFault()
	{
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Name der Stoerung")+" :",AppSettings.translate("Stoerung"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		if(label != null && label.length() > 0)
		{
			BoxElement newFault = new BoxElement(label, new ContourSettingsDialog(MainFrame.this, label));
			addObject(newFault);
			documentView.selectObject(newFault);
			curveView.selectItem2(newFault);		
		}	
	}
	
	
	public void addGeometry2D()
	{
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
			SectionDialog sectionDialog = new SectionDialog(mainFrame,AppSettings.translate("Geophysikalischen Horizontalschnitt laden"));
			sectionDialog.showIdle();
			// The dialog result is compared by reference with "OK". This only matches when the
			// dialog returns that same string literal.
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
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Profilname :"),AppSettings.translate("Eingabe des Profilnamens"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		ProfileView newObject = null;
		if(label != null && label.length() > 0)
		{
			 newObject = new ProfileView(label);
			// At quality level 2, new profiles get a cross-section layout, are selectable and
			// start unconstructed, and the profile menu item becomes enabled.
			if(AppSettings.quality == 2)
			{
				newObject.setStyle(new CrossSectionLayout(true));
				newObject.setSelectable(true);
				newObject.setConstructed(false);
				profileItem.setEnabled(true);
			}
			addObject((ViewObject)newObject);
			loadedObjects.add(newObject);
			curveView.selectItem2(newObject);		
			documentView.selectObject((ViewObject)newObject);
			documentView.getViewPanel().setAutoScroll(true);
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
		// Label numbering uses editCount, so SCS names count up from 0 within a session. The label
		// is never empty, so the length check always passes.
		String label = "SCS-"+Integer.toString(editCount);
		editCount++;
		setBusy(true);
		if(label.length() > 0)
		{
			ProfileView newObject = new ProfileView(label);
			if(AppSettings.quality == 2)
			{
				newObject.setStyle(new CrossSectionLayout(true));
				newObject.setSelectable(true);
				newObject.setConstructed(false);
				profileItem.setEnabled(true);
			}
			for(int i=0;i<locations.size();i++)
				newObject.addPoint((Point2D.Double)locations.get(i));
			// Recalculate runs after all points are added and before the object is registered.
			newObject.recalculate();
			addObject((ViewObject)newObject);
			loadedObjects.add(newObject);
			curveView.selectItem2(newObject);		
			documentView.selectObject((ViewObject)newObject);
			curveView.refreshView();
			curveView.getViewPanel().getTree().reloadTree();
		}
		setBusy(false);
	}
	
	public void addTin()
	{
		String label = javax.swing.JOptionPane.showInputDialog(mainFrame,AppSettings.translate("TIN-Name :"),AppSettings.translate("Eingabe des Tin-Namens"),javax.swing.JOptionPane.QUESTION_MESSAGE);
		if(label != null && label.length() > 0)
		{
			TinViewObject newObject = new TinViewObject(label,new TinLayoutDialog(dialogOwner,label));
			addObject(newObject);
			documentView.selectObject(newObject);
			curveView.selectItem2(newObject);		
		}
	}
	
	public void addVerticalSection()
	{
		SectionDialog2 sectionDialog = new SectionDialog2(mainFrame,AppSettings.translate("Vertikalen Schnitt erstellen"));
		sectionDialog.showNew();
		if(sectionDialog.getResult() == "OK")
			addSectionFromFile(sectionDialog);
	}
	
	public void addVoronoiDiagram()
	{
		VoronoiDialog vDialog = new VoronoiDialog(dialogOwner,AppSettings.translate("Voronoi-Diagramm"));
		vDialog.showForNewDiagram();
		if(vDialog.getResult() == "OK")
		{
			Vector points = vDialog.getPointData().getPoints();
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
		VoxelLayoutDialog addDialog = new VoxelLayoutDialog(mainFrame, AppSettings.translate("Voxel-Modell"));
		try
		{
			addDialog.showDialog();
		    // The frame is repainted right after the dialog closes, so the area it covered is
		    // redrawn before a possibly long model build.
		    update(getGraphics());
		    if(addDialog.getLayerName() == "OK")
		    {
		       VoxelViewObject createdObject = addDialog.getVoxelView();
			  addObject(createdObject);
			  documentView.selectObject(createdObject);
			  // Only the first voxel model added is remembered in firstObject.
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
	 * Creates a synthetic borehole log named "SDL n" at (xPos, yPos). Unit bases and tops give the
	 * depths, and any voxel models add stacked cells. sdlCounter goes up on every call, even when
	 * no log results.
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
		   logData.setLayout(ModelBuilder.getProject().getLayout());
		   logData.setModelLayout(ModelBuilder.getProject().getLayout());
		 }
		 
		 /** Get reference to unit height objects */
		 Vector unitHeights = new Vector();
		 Vector lowerUnits = new Vector();
		 Vector upperUnits = new Vector();
		 
		 int i;
		 for(i=0;i<objects.size();i++)
		  if(objects.get(i) instanceof UnitViewObject)
  		 	 unitHeights.add(objects.get(i));
		 
		 // Project layers that are not excluded, and have a unit object with the same name
		 // ignoring case, go to lowerUnits. Excluded layers go to upperUnits. The order of the
		 // project's layer list is kept.
		 if(ModelBuilder.getProject() != null && unitHeights.size() > 0)
		 {
		   Vector allUnits = ModelBuilder.getProject().getLayerNames();
		   int j;
		   for(i=0;i<allUnits.size();i++)
		   {
			 String currentName = (String)allUnits.get(i);
			 if(!ModelBuilder.getProject().isExcluded(currentName))
			 {
			   for(j=0;j<unitHeights.size();j++)
				 if(((UnitViewObject)unitHeights.get(j)).getName().compareToIgnoreCase(currentName) == 0)
					lowerUnits.add(unitHeights.get(j));
			 }
			 if(ModelBuilder.getProject().isExcluded(currentName))
			 {
				   for(j=0;j<unitHeights.size();j++)
					 if(((UnitViewObject)unitHeights.get(j)).getName().compareToIgnoreCase(currentName) == 0)
					    upperUnits.add(unitHeights.get(j));
		     }
			 
		   }
		 }
 		 
		 // 1e33 marks "no surface height known". The checks below treat any value of 1e32 or more
		 // as missing, so that margin survives the float cast.
		 float surfaceAltitude = 1e33f;
 		 /** Find surface height at new profile point */
 		 ViewObject selectedObject = AppSettings.getSelectedObject();
 		 Object extra = null;
 		 if(selectedObject != null)
 		 {
 			if(selectedObject instanceof TinViewObject)
 			{
 				surfaceAltitude = (float)((TinViewObject)selectedObject).getTinData().valueAt(xPos,yPos);
 			}
 			if(selectedObject instanceof ContourGridView)
 			{
 				surfaceAltitude = (float)((ContourGridView)selectedObject).getBaseGrid().sampleAtPoint(xPos,yPos);
 			}
 		 }	
 		
 		// Layers are only written to the log when a surface height was sampled at the point and at
 		// least one non-excluded unit matched.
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
			     float unitThickness = (float)basePlane.valueAt(xPos,yPos);
		         if(unitThickness < 1e32)
		   	     {
		   		   // The depth of a layer is the surface altitude minus the sampled base height.
		   		   // For example, a surface at 120.0 and a base at 95.5 give 24.5. The layer is
		   		   // inserted in sorted order.
		   		   logData.insertSortedLayer("SDL "+delim+(surfaceAltitude-unitThickness)+delim+ModelBuilder.getProject().getLayerLabel(fullName),delim);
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
			   		  logData.insertSortedLayer("SDL "+delim+(surfaceAltitude-bottomAltitude)+delim+ModelBuilder.getProject().getLayerLabel(fullName),delim);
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
		        // The variable names are swapped. The value sampled from the base goes into
		        // upperUnitHeight and sets the top depth, and the value from the top surface sets
		        // the bottom depth.
		        float upperUnitHeight = (float)lowerPlane.valueAt(xPos,yPos);
		        float lowerUnitHeight = (float)upperPlane.valueAt(xPos,yPos);
		        if(upperUnitHeight < 1e32 && lowerUnitHeight < 1e32)
		   	    {
		   		  // Excluded units are written with both a top and a bottom depth. Both surfaces
		   		  // must give a height, otherwise the unit is skipped.
		   		  logData.insertLayer("SDL "+delim+(surfaceAltitude-upperUnitHeight)+delim+ModelBuilder.getProject().getLayerLabel(fullName),surfaceAltitude-lowerUnitHeight,delim);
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
		   		    logData.insertLayer("SDL "+delim+(surfaceAltitude-upperUnitHeight)+delim+ModelBuilder.getProject().getLayerLabel(fullName),surfaceAltitude-lowerUnitHeight,delim);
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
 			   if(objects.get(i) instanceof VoxelViewObject)
 			   {
 				  VoxelViewObject found = (VoxelViewObject)objects.get(i);
 				  Vector names = new Vector();
 				  names.add(found.getName());
 				  // The first voxel model sets the list of depth names, and any later one appends
 				  // its name to it.
 				  if(!logData.isDepthsLoaded())
 				  {
 				     logData.setDepthNames(names);
 				  }
 				  else
 				    logData.addDepthName(found.getName());
 				 AppSettings.addSyntheticAttributes(names);
 				 
 				 
 				 // With no surface sampled from the selection, the voxel bounds supply the
 				 // altitude. Without this step the 1e33 marker would become the profile altitude.
 				 if(surfaceAltitude > 1e32)
 					 surfaceAltitude = (float)found.getBounds().f;
 				  logData.setAltitude(surfaceAltitude);
 				 
 				  /** Get all voxels stacked for the current position */
 				  Vector currVoxels = found.getPointsInRange((float)xPos, (float)yPos);
 				  // The log counts as created whenever the voxel lookup returns a list, even an
 				  // empty one.
 				  if(currVoxels != null)
 				  {
 					  logCreated = true;
 					  for(int j=0;j<currVoxels.size();j++)
 					  {
 						  logData.addRange((CellInfo)currVoxels.get(j));
 					  }
 					  /** Set display options */
 					  logData.setMarker(found.getViewSettings());
 				  }    
 	 		  }
 	     }
	    

		// The tree window opens and the log is added only when at least one layer or voxel range
		// was recorded. Otherwise the counter has still advanced.
		if(logCreated)
		{
		   showTreeWindow();
		   boreholePanel.addLog(logData);
		}
	}
	
	
	public void addLayer()
	{
		/** Forming lists of layer names according to current layer project's content */
		if(ModelBuilder.getProject() != null)
		{	
		  Vector layerList = ModelBuilder.getProject().getLayerChoices(1);
		  String [] choiceList = new String[layerList.size()];
		  int i;	
		  for(i=0;i<layerList.size();i++)
			choiceList[i] = (String)layerList.get(i);
		  // The first layer choice is preselected. An empty choice list would throw on
		  // choiceList[0].
		  String description = (String)JOptionPane.showInputDialog(mainFrame,AppSettings.translate("Name der Schicht ?"),AppSettings.translate("Auswahl der Schicht"),JOptionPane.PLAIN_MESSAGE,null, choiceList, choiceList[0]);
		  if(description != null)
		  {
		   boolean exists = false;
		   // Layer names must be unique ignoring case across all objects, whatever their type.
		   for(i=0;i<objects.size();i++)
		   {
		     if(((ViewObject)objects.get(i)).getName().compareToIgnoreCase(description) == 0)
		     {
		       exists = true;
		       break;	
		       
		     }
		   }
		   if(!exists)
		   {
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
    	// The minimum model depth only ever moves down. It becomes the lowest box bottom when that
    	// lies below the current value, and every box bounds update runs after this so it can use
    	// the new value.
    	double maxDepth = AppSettings.minModelDepth;
    	int i;
    	/** Searching the lowest z-coordinate */
   		 for(i=0;i<objects.size();i++)
   		 {
   			if(objects.get(i) instanceof BoxElement)
   			{
   			   BoxElement currentBox = (BoxElement)objects.get(i);
   			   double currentDepth = currentBox.getBottomZ();			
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
    }
	
    /**
     * Update the lowest model depth from all box elements, update their bounds and refresh them
     */
    void updateDepthRangeAndRender()
    {
    	// Same as updateDepthRange, then each fault box redraws its points using the updated
    	// bounds.
    	double maxDepth = AppSettings.minModelDepth;
    	int i;
    	/** Searching the lowest z-coordinate */
   		 for(i=0;i<objects.size();i++)
   		 {
   			if(objects.get(i) instanceof BoxElement)
   			{
   			   BoxElement currentBox = (BoxElement)objects.get(i);
   			   double currentDepth = currentBox.getBottomZ();			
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
		   ((BoxElement)objects.get(i)).refreshPoints();
		      			
		}
	 }
    }
	
    public void recalculateModel()
    {
    	/* Test for significant content */
    	int units = 0;
    	for(int i=0;i<objects.size();i++)
        {
    		if(objects.get(i) instanceof  UnitViewObject)
    		   units++;	
        }
    	// A model computation needs a loaded project and at least one unit layer. The single
    	// dialog is created lazily and reset on each later call.
    	if(units <= 0 || ModelBuilder.getProject() == null)
    	{
    		JOptionPane.showMessageDialog(mainFrame,AppSettings.translate("GVS-Datei nicht geladen oder keine Schichten definiert"), AppSettings.translate("Modell neu rechnen"), JOptionPane.ERROR_MESSAGE);
    	}
    	else
    	{
    		if(units > 0)
    		{
    		   if(modelDialog == null)
    			   modelDialog = new ModelComputeDialog(mainFrame, AppSettings.getProductName());
    		   modelDialog.reset();
    		}
    	}
    	
    }
	

	
	public ActionListener createListener()
	{
		return new ToggleOptionAction(this);
	}
	

	public void clipFaultsVertically()
	{
		Vector allBoxElements = new Vector();
		 for(int i=0;i<objects.size();i++)
		    if(objects.get(i) instanceof  BoxElement)
		       allBoxElements.add(objects.get(i));
		// Wall-clock time of the clipping is printed in milliseconds. Logs are then updated and
		// views refreshed to reflect the clipped faults.
		long start = System.currentTimeMillis();
		clipUnits(allBoxElements);
		long needed = (System.currentTimeMillis() - start);
		System.out.println("Time to clip faults to vertical extend "+needed);
		updateLogs();
		refreshAll();
	}
	
	
}
