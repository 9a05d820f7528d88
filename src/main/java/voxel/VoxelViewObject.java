/*
 * Renders a voxel model held by a VoxelStats in two layouts: a grid of values indexed [x][y][z],
 * where values above 1E32 mark empty cells, and a set of box cells (Voxel faces). It draws these
 * as OpenGL buffers, 2D map fills and vertical section profiles. Slice builders count the faces
 * they will emit, allocate a ContourRenderer of that size, then fill it with positions, normals
 * and colors from the VoxelLayoutDialog, and draw3D draws whichever buffers exist and are enabled.
 * Selection methods set per-cell flags that collectSelectedVoxels and refreshSelection turn into a
 * face buffer. setModel and setViewSettings must run first, since many methods read model and
 * viewSettings without a null check.
 */
package voxel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.gl.ContourRenderer;
import app.gl.ListRenderer;
import app.gl.SceneViewer;
import app.gl.ShaderLoader;
import geometry.AttributeSet;
import geometry.FileUtils;
import geometry.PolygonRegion;
import geometry.Transform3D;
import geometry.TriangleNormals;
import geometry.TextBlock;
import geometry.Vertex;
import geometry.WorldInfo;
import app.profile.Defaults;
import app.profile.ViewObject;

/**
 * Uses name, visible, active, pickable, scale, textBlocks and worldInfo from ViewObject; the
 * geometry below is rebuilt only when the set, build, select or refresh methods are called, never
 * by itself when the model changes.
 */
public final class  VoxelViewObject extends ViewObject
{	
	// corners 0-3 lie on the lower z plane, 4-7 on the upper z plane
	private Point3d[] cornerPoints = new Point3d[8];
	/**
	 * RGBA scratch color shared by every builder. getRGBColorComponents fills only the first three
	 * slots, so index 3 keeps the alpha last written; that is why the slice builders reset it to
	 * 1.0 and draw3D sets it from the transparency before glMaterialfv.
	 */
	private float[] colorBuffer = {.5f,.5f,.5f,1.0f};
	
	/**
	 * Gates the position dumps in setXSlices, setYSlices and setZSlices and the error check in
	 * checkGLError; nothing in this class sets it to true.
	 */
	private boolean debugEnabled = false;
	
	/**
	 * Built lazily from isoSurface on the first draw3D after setIsoValue; releasing and nulling it
	 * is how a new iso value forces a rebuild.
	 */
	private ContourRenderer isoSurfaceBuffer = null;
	/**
	 * Mesh for the current iso value from model.createIsoSurface; while null, draw3D skips the iso
	 * surface and getInfoAt returns null.
	 */
	private Mesh isoSurface = null;
	/**
	 * Items for the 2D map, filled by refreshVisibleItems: CellFlags for a grid model, Voxel cells
	 * for a face set. paint2D casts each element by the model flags, so the contents must match
	 * the current model kind.
	 */
	private Vector visibleItems = new Vector();
	
	boolean needsRedraw = false;
	/**
	 * Holds an inverted sentinel box until setModel replaces it with the model's bounds; m00, m10
	 * and m20 are then the x, y and z origin of cell (0,0,0).
	 */
	private Transform3D bounds = new Transform3D(1E33F,1E33F,
											    1E33F,
												-1E33F,-1E33F,-1E33F);
	
	/**
	 * Cells whose faces go into selectedBuffer: CellFlags from collectSelectedVoxels for a grid,
	 * or the result of collectVisibleFaces for a face set. Every element is cast to CellState to
	 * read its six face flags.
	 */
	private Vector voxelList = new Vector();
	String nameLabel = "Name";
	
	/**
	 * Grid indices {x, y, z} of the picked cell from model.findCell; while non-null, draw3D
	 * outlines that cell. Each pick pass in draw3D clears it.
	 */
	private int[] selectedVoxel;
	/**
	 * Box cell found by pick for a face-set model; printPickInfo reports its values.
	 */
	private Voxel selectedFace;
	/**
	 * Number of cells behind selectedBuffer; while it is zero, buildSelectionBuffer does nothing
	 * and draw3D skips the selected voxels.
	 */
	private int selectedCount = 0;
	private ContourRenderer selectedBuffer = null;
	boolean showSelected = false;
	/**
	 * One-element holder, set to -9999 by the constructor and to -1 by invalidate.
	 */
	int[] lastPick = new int[1];
	
	/**
	 * Optional plan-view boundary used by the select methods, rebuilt on each call; a cell stays
	 * selected only if the centre of its xy footprint lies inside.
	 */
	PolygonRegion clipper = null;
	
	private BufferedImage image = null;
	/**
	 * Transparency read during the last iso-surface draw and returned by getTransparency, so it
	 * stays 0 until an iso surface has been drawn.
	 */
	private float opacity = 0.0f;
	private Color baseColor = Color.GRAY;
	/**
	 * Path of the source file, written into the layout XML by writeXml.
	 */
	private String fileUrl = null;
	
	/**
	 * Maps a section name to a Vector of SectionSegment. createSection writes it, drawSection and
	 * paintSection read it, and it stays null until the first section is created.
	 */
	private Hashtable sectionPolylines = null;
	
	/**
	 * Maps a section name to the polyline it was cut from; createSection adds and removes names
	 * here together with sectionPolylines.
	 */
	private Hashtable sectionSource = null;
	
	/**
	 * Supplies colors, slice indices and display options; many methods dereference it unchecked,
	 * so setViewSettings must be called before building or drawing.
	 */
	VoxelLayoutDialog viewSettings = null;
	
	/**
	 * Source of values, selection flags, cell sizes and counts; set through setModel, which also
	 * caches bounds and worldInfo.
	 */
	private VoxelStats model = null;
	
	/**
	 * xSlices, ySlices and zSlices hold every cut listed by the set*Slices calls, while the three
	 * single-cut buffers hold the one cut chosen by index in the view settings; each is null when
	 * unbuilt, released or not allocated.
	 */
	private ContourRenderer xSlices = null;
	private ContourRenderer xSliceSelected = null;
	private ContourRenderer ySlices = null;
	private ContourRenderer yPlaneSelected = null;
	private ContourRenderer zSlices = null;
	private ContourRenderer zPlaneSelected = null;
	
	/**
	 * Each corner gets its own Point3d so the geometry code can overwrite coordinates in place
	 * without allocating per cell.
	 */
	public VoxelViewObject(String name)
	{
		this.name = name;
		lastPick[0] = -9999;
		for(int n=0;n<cornerPoints.length;n++)
			cornerPoints[n] = new Point3d();
	}
	
	/**
	 * draw3D calls this only after checking that isoSurface is non-null, so the renderer is always
	 * created from a real mesh there.
	 */
	private void buildIsoSurface()
	{
		if(isoSurface == null) return;
		
		System.out.println("Building iso surface buffer");
		isoSurfaceBuffer = isoSurface.createRenderer();
	
	}
	
	/**
	 * Rebuilds the items for the 2D map at the level chosen by the z slice index, which is read as
	 * a percentage of the z extent for a face set and as a layer number for a grid.
	 */
	public void refreshVisibleItems()
	{
		int zIndex = viewSettings.getZSliceIndex();
		float alpha = 1- viewSettings.getTransparency();
		int backgroundColor = 0x00FFFFFF; 
		
		Color voxelColor = null;
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			visibleItems.removeAllElements();
			
			// Example: minZ -50, maxZ 50 and index 25 give 100/100*25 - 50 = -25, and every cell
			// whose z range includes -25, ends included, is listed.
			float zValue = (data.maxZ - data.minZ)/100 * zIndex + data.minZ;
			Voxel[] cells = model.getData().faces;
			for(int n=0;n<cells.length;n++)
			{
				if(cells[n].minZ <= zValue && cells[n].maxZ >= zValue)
					visibleItems.add(cells[n]);
			}
			return;
		}
		
		// For a grid the index is used as the layer directly; each cell of that layer with a value
		// below 1E32 is listed with its indices.
		if(model.getData().isGrid)
		{
			visibleItems.removeAllElements();
		
			for(int n=0;n<model.getXCount();n++)
			{
				for(int j=0;j<model.getYCount();j++)
				{				
					if(model.getValues()[n][j][zIndex] < 1E32F)
						visibleItems.add(new CellFlags(n,j,zIndex));
				}
			}
			return;
		}
		
		
		if(image == null && model.getData().isGrid)
			image = new BufferedImage(model.getXCount(),model.getYCount(),BufferedImage.TYPE_INT_ARGB);
	
		//update slice image
	
		if(model.getData().isGrid)
		{
			int yIndex = model.getYCount() - 1;
		
			for(int n=0;n<model.getXCount();n++)
			{
				for(int j=0;j<model.getYCount();j++)
				{								
					voxelColor = viewSettings.getVoxelColor(n,j,zIndex);
					int color = 0;
					if(model.getValues()[n][j][zIndex] < 1E32F)
					{
						color = (int) voxelColor.getBlue();
						color |= (int) voxelColor.getGreen() << 8;
						color |= (int) voxelColor.getRed() << 16;
						color |= ((int)(alpha*255))<<24;
					}
					else
						color = 0x00FF0000;
					
					image.setRGB(n,yIndex - j,color);
				}
			}
			
			return;
		}
	}
	
	/**
	 * Appends one RGB color per vertex written by buildVoxelSides, walking voxelList and the six
	 * faces in the same order (low z, high z, low x, high x, low y, high y). Each face adds four
	 * colors, 12 floats, matching its four vertices.
	 */
	private void buildSelectionBuffer()
	{
		// With no selected cells or no buffer the color pass is skipped; buildVoxelSides calls
		// this only after a successful allocation.
		if(selectedCount <=0 || selectedBuffer == null)
		{
			return;
		}
		
		selectedBuffer.rewindAll();
		
		if(model.getData().isGrid || model.getData().isFaceSet)
		{
			for(int n=0;n<voxelList.size();n++)
			{
				Object curData = voxelList.get(n);
				
				// Grid cells take the color of their indices, box cells the palette color at their
				// two color indices; the components go into colorBuffer and serve all faces of
				// that cell.
				if(curData instanceof CellFlags)
				{
					CellFlags curPattern = (CellFlags) curData;
					viewSettings.getVoxelColor(curPattern.indexX,curPattern.indexY,curPattern.indexZ).getRGBColorComponents(colorBuffer);
				}
				
				if(curData instanceof Voxel)
				{
					Voxel curVoxel = (Voxel) curData;
					viewSettings.getColorAt(curVoxel.colorIndexX,curVoxel.colorIndexY).getRGBColorComponents(colorBuffer);
				}
				
				// Both element kinds are read as CellState to get the same face flags
				// buildVoxelSides used, so colors and vertices stay in step.
				CellState curCell = (CellState) voxelList.get(n);
				
				if(curCell.lowZFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
				
				if(curCell.highZFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
				
				if(curCell.lowXFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
				if(curCell.highXFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
				if(curCell.lowYFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
				if(curCell.highYFace())
				{
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
					selectedBuffer.addColor(colorBuffer[0]);
					selectedBuffer.addColor(colorBuffer[1]);
					selectedBuffer.addColor(colorBuffer[2]);
				}
			}
			selectedBuffer.rewindAll();
		}
	}
	
	/**
	 * Rebuilds selectedBuffer from voxelList and returns the number of coordinate floats written,
	 * 12 per face, or 0 when nothing is selected or allocation fails. The first loop counts faces
	 * to size the buffer; the second writes positions and normals; buildSelectionBuffer then adds
	 * the colors.
	 */
	private int buildVoxelSides()
	{
	
		// The old buffer is released first, so when the rebuild fails selectedBuffer stays null
		// and nothing old is drawn.
		if(selectedBuffer != null)
		{
			selectedBuffer.releaseBuffers();
			selectedBuffer = null;
		}
		
		int vertexCount = 0;

		
		// A face-set model gathers its visible faces here; a grid model relies on voxelList from
		// an earlier collectSelectedVoxels call.
		if(model.getData().isFaceSet)
		{
			 voxelList = model.getData().collectVisibleFaces();
			 selectedCount = voxelList.size();
				
		}
		if((model.getData().isGrid || model.getData().isFaceSet) && voxelList.size() > 0)
		{
			
			for(int n=0;n<voxelList.size();n++)
			{
				CellState curCell = (CellState) voxelList.get(n);
				if(curCell.lowXFace()) vertexCount++;
				if(curCell.highXFace()) vertexCount++;
				if(curCell.highZFace()) vertexCount++;
				if(curCell.lowZFace()) vertexCount++;
				if(curCell.lowYFace()) vertexCount++;
				if(curCell.highYFace()) vertexCount++;
			}
		
			// Faces times four vertices times three coordinates. Example: two cells with 3 and 1
			// flagged faces give 4 faces and 4*3*4 = 48 floats.
			selectedBuffer = new ContourRenderer(vertexCount * 3 * 4,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
			
			System.out.println("Voxel sides to display :" + vertexCount);
				
			if(!selectedBuffer.allocated)
			{
				selectedBuffer = null;
				return 0;
			}
			
			// The counter is reused for coordinates, adding 3 per vertex, so the returned value
			// equals the allocated size: 48 in the example above.
			vertexCount = 0;
			for(int n=0;n<voxelList.size();n++)
			{
				
				// Grid corners come from the bounds origin plus index times cell size. Example:
				// m00 1000, cell width 25 and indexX 2 put corners 0, 3, 4, 7 at x 1050 and
				// corners 1, 2, 5, 6 at x 1075.
				if(model.getData().isGrid)
				{
					CellFlags curCell = (CellFlags) voxelList.get(n);
		
					cornerPoints[0].x = bounds.m00 + (curCell.indexX) * model.getCellWidth();
					cornerPoints[0].y = bounds.m10 + (curCell.indexY) * model.getCellHeight();
					cornerPoints[0].z = bounds.m20 + (curCell.indexZ) * model.getCellDepth();
		
					cornerPoints[1].x = bounds.m00 + (curCell.indexX+1) * model.getCellWidth();
					cornerPoints[1].y = bounds.m10 + (curCell.indexY) * model.getCellHeight();
					cornerPoints[1].z = bounds.m20 + (curCell.indexZ) * model.getCellDepth();
			
					cornerPoints[2].x = bounds.m00 + (curCell.indexX+1) * model.getCellWidth();
					cornerPoints[2].y = bounds.m10 + (curCell.indexY+1) * model.getCellHeight();
					cornerPoints[2].z = bounds.m20 + (curCell.indexZ) * model.getCellDepth();
			
					cornerPoints[3].x = bounds.m00 + (curCell.indexX) * model.getCellWidth();
					cornerPoints[3].y = bounds.m10 + (curCell.indexY+1) * model.getCellHeight();
					cornerPoints[3].z = bounds.m20 + (curCell.indexZ) * model.getCellDepth();
			
					cornerPoints[4].x = bounds.m00 + (curCell.indexX) * model.getCellWidth();
					cornerPoints[4].y = bounds.m10 + (curCell.indexY) * model.getCellHeight();
					cornerPoints[4].z = bounds.m20 + (curCell.indexZ+1) * model.getCellDepth();
			
					cornerPoints[5].x = bounds.m00 + (curCell.indexX+1) * model.getCellWidth();
					cornerPoints[5].y = bounds.m10 + (curCell.indexY) * model.getCellHeight();
					cornerPoints[5].z = bounds.m20 + (curCell.indexZ+1) * model.getCellDepth();
			
					cornerPoints[6].x = bounds.m00 + (curCell.indexX+1) * model.getCellWidth();
					cornerPoints[6].y = bounds.m10 + (curCell.indexY+1) * model.getCellHeight();
					cornerPoints[6].z = bounds.m20 + (curCell.indexZ+1) * model.getCellDepth();
			
					cornerPoints[7].x = bounds.m00 + (curCell.indexX) * model.getCellWidth();
					cornerPoints[7].y = bounds.m10 + (curCell.indexY+1) * model.getCellHeight();
					cornerPoints[7].z = bounds.m20 + (curCell.indexZ+1) * model.getCellDepth();
				}
				else
				{
					// Box cells give their own extents; the corner layout is the same as for grid
					// cells, going round from (min x, min y) on each z plane.
					Voxel curCell = (Voxel) voxelList.get(n);
					
					cornerPoints[0].x = curCell.minX;
					cornerPoints[0].y = curCell.minY;
					cornerPoints[0].z = curCell.minZ;
		
					cornerPoints[1].x = curCell.maxX;
					cornerPoints[1].y = curCell.minY;
					cornerPoints[1].z = curCell.minZ;
			
					cornerPoints[2].x = curCell.maxX;
					cornerPoints[2].y = curCell.maxY;
					cornerPoints[2].z = curCell.minZ;
			
					cornerPoints[3].x = curCell.minX;
					cornerPoints[3].y = curCell.maxY;
					cornerPoints[3].z = curCell.minZ;
			
					cornerPoints[4].x = curCell.minX;
					cornerPoints[4].y = curCell.minY;
					cornerPoints[4].z = curCell.maxZ;
			
					cornerPoints[5].x = curCell.maxX;
					cornerPoints[5].y = curCell.minY;
					cornerPoints[5].z = curCell.maxZ;
			
					cornerPoints[6].x = curCell.maxX;
					cornerPoints[6].y = curCell.maxY;
					cornerPoints[6].z = curCell.maxZ;
			
					cornerPoints[7].x = curCell.minX;
					cornerPoints[7].y = curCell.maxY;
					cornerPoints[7].z = curCell.maxZ;
				}	
				// Each flagged face writes four corners; the two faces on one axis get the same
				// positive-axis normal, for example (0,0,1) for both the low and the high z face.
				CellState curFlags = (CellState) voxelList.get(n);
				
				/////////////1st side /////////////
				if(curFlags.lowZFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[0].x);
					selectedBuffer.addVertexY((float) cornerPoints[0].y);
					selectedBuffer.addVertexZ((float) cornerPoints[0].z);
			
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[1].x);
					selectedBuffer.addVertexY((float) cornerPoints[1].y);
					selectedBuffer.addVertexZ((float) cornerPoints[1].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[2].x);
					selectedBuffer.addVertexY((float) cornerPoints[2].y);
					selectedBuffer.addVertexZ((float) cornerPoints[2].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[3].x);
					selectedBuffer.addVertexY((float) cornerPoints[3].y);
					selectedBuffer.addVertexZ((float) cornerPoints[3].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
				}
			
				/////////////2nd side ///////////////
				if(curFlags.highZFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[4].x);
					selectedBuffer.addVertexY((float) cornerPoints[4].y);
					selectedBuffer.addVertexZ((float) cornerPoints[4].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[5].x);
					selectedBuffer.addVertexY((float) cornerPoints[5].y);
					selectedBuffer.addVertexZ((float) cornerPoints[5].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[6].x);
					selectedBuffer.addVertexY((float) cornerPoints[6].y);
					selectedBuffer.addVertexZ((float) cornerPoints[6].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[7].x);
					selectedBuffer.addVertexY((float) cornerPoints[7].y);
					selectedBuffer.addVertexZ((float) cornerPoints[7].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					vertexCount += 3;
				}
		
				/////////////3rd side /////////////
				if(curFlags.lowXFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[0].x);
					selectedBuffer.addVertexY((float) cornerPoints[0].y);
					selectedBuffer.addVertexZ((float) cornerPoints[0].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[4].x);
					selectedBuffer.addVertexY((float) cornerPoints[4].y);
					selectedBuffer.addVertexZ((float) cornerPoints[4].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[7].x);
					selectedBuffer.addVertexY((float) cornerPoints[7].y);
					selectedBuffer.addVertexZ((float) cornerPoints[7].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[3].x);
					selectedBuffer.addVertexY((float) cornerPoints[3].y);
					selectedBuffer.addVertexZ((float) cornerPoints[3].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
				}
		
				/////////////4th side ///////////////
				if(curFlags.highXFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[1].x);
					selectedBuffer.addVertexY((float) cornerPoints[1].y);
					selectedBuffer.addVertexZ((float) cornerPoints[1].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[5].x);
					selectedBuffer.addVertexY((float) cornerPoints[5].y);
					selectedBuffer.addVertexZ((float) cornerPoints[5].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[6].x);
					selectedBuffer.addVertexY((float) cornerPoints[6].y);
					selectedBuffer.addVertexZ((float) cornerPoints[6].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[2].x);
					selectedBuffer.addVertexY((float) cornerPoints[2].y);
					selectedBuffer.addVertexZ((float) cornerPoints[2].z);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
				}
		
				/////////////5th side /////////////
				if(curFlags.lowYFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[0].x);
					selectedBuffer.addVertexY((float) cornerPoints[0].y);
					selectedBuffer.addVertexZ((float) cornerPoints[0].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[1].x);
					selectedBuffer.addVertexY((float) cornerPoints[1].y);
					selectedBuffer.addVertexZ((float) cornerPoints[1].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[5].x);
					selectedBuffer.addVertexY((float) cornerPoints[5].y);
					selectedBuffer.addVertexZ((float) cornerPoints[5].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[4].x);
					selectedBuffer.addVertexY((float) cornerPoints[4].y);
					selectedBuffer.addVertexZ((float) cornerPoints[4].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
				}
				/////////////6th side ///////////////
				if(curFlags.highYFace())
				{
					selectedBuffer.addVertexX((float) cornerPoints[3].x);
					selectedBuffer.addVertexY((float) cornerPoints[3].y);
					selectedBuffer.addVertexZ((float) cornerPoints[3].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[2].x);
					selectedBuffer.addVertexY((float) cornerPoints[2].y);
					selectedBuffer.addVertexZ((float) cornerPoints[2].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[6].x);
					selectedBuffer.addVertexY((float) cornerPoints[6].y);
					selectedBuffer.addVertexZ((float) cornerPoints[6].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
			
					selectedBuffer.addVertexX((float) cornerPoints[7].x);
					selectedBuffer.addVertexY((float) cornerPoints[7].y);
					selectedBuffer.addVertexZ((float) cornerPoints[7].z);
					selectedBuffer.addNormal(0);
					selectedBuffer.addNormal(1);
					selectedBuffer.addNormal(0);
					vertexCount += 3;
				}
				
			}
			// Colors are written in a second pass over voxelList in the same face order, after all
			// positions are in place.
			buildSelectionBuffer();
			selectedBuffer.rewindAll();
			return vertexCount;
		}
		return vertexCount;	
		
	}
	
	/**
	 * Rebuilds the cuts at the given x positions, each an Integer: a layer index for a grid model,
	 * a percentage of the x extent for a face set.
	 */
	public void setXSlices(Vector positions)
	{
		if(debugEnabled)
		{
			System.out.print("x-positions ");
			for(int n=0;n<positions.size();n++)
			{
				System.out.print(positions.get(n) + ",");
			}
			System.out.println();
		}
		buildXSliceBuffer(positions);
		
	}
	
	/**
	 * Two passes over the same positions: the first counts faces so the renderer is allocated at
	 * the size needed, the second writes them. Any change to which faces are emitted must be made
	 * in both passes, or the allocated size and the data written no longer agree.
	 */
	private void buildXSliceBuffer(Vector positions)
	{
		byte[] cellFlags = new byte[6];
		colorBuffer[3] = 1.0f;
		
		int index = 0;
		int sideCount = 0;
		for(int n=0;n<positions.size();n++)
		{
			// Positions must hold Integer elements; any other type throws ClassCastException.
			index = ((Integer)positions.get(n)).intValue();
			
			if(model.getData().isGrid)
			{
				// The loops cover every row and layer, so the edge tests below match the last ones.
				for(int i=0;i<model.getYCount();i++)
					for(int j=0;j<model.getZCount();j++)
					{
						// Empty cells, marked by values above 1E32, add nothing.
						if(model.getValues()[index][i][j] > 1E32F) continue;
				
						// Each in-plane neighbour (lower or upper y, lower or upper z) that is
						// empty or outside the grid exposes one face, and the two x faces are
						// always emitted, hence the fixed 2 below. Example: a filled cell with all
						// four neighbours empty adds 6.
						if(i == 0) 
							sideCount++;
						else
							if(model.getValues()[index][i-1][j] > 1E32F) sideCount++;
				
						if(i == model.getYCount()-1)
							sideCount++;
						else
							if(model.getValues()[index][i+1][j] > 1E32F) sideCount++;
			
						if(j == 0) 
							sideCount++;
						else
							if(model.getValues()[index][i][j-1] > 1E32F) sideCount++;
				
						if(j == model.getZCount()-1) 
							sideCount++;
						else
							if(model.getValues()[index][i][j+1] > 1E32F) sideCount++;
			
						sideCount = sideCount + 2;
					
					}
			}
			
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
			
				// Example: minX 0, maxX 2000 and index 30 give 2000/100*30 = 600 as the cut plane.
				float xValue = (data.maxX - data.minX)/100 * index + data.minX;
			
				for(int i=0;i<data.leftEdges.length;i++)
				{
					// leftEdges must be sorted by minX: the first face starting at or past the plane
					// ends the search.
					if(data.leftEdges[i].minX >= xValue) break;
					// A face with minX < x <= maxX is cut and yields exactly one quad.
					if(data.leftEdges[i].maxX < xValue) continue;
				
					sideCount++;
				}
			}
			
		}
		
		
		// 12 floats per face: 4 vertices of 3 coordinates; 10 faces give 120.
		int vertexCount = sideCount * 3 * 4;
		
		// Above 32,000,000 floats no new buffer is built and the previous xSlices stays as it was.
		if(vertexCount > 32000000) return;
		
		// The old renderer is released before allocating, so the old and new buffers are never
		// both held.
		if(xSlices != null)
			xSlices.releaseBuffers();
		
		xSlices = null;
		xSlices = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
			
		// A failed allocation leaves xSlices null, so draw3D and hasXSlices treat the cuts as
		// absent.
		if(!xSlices.allocated)
		{
			xSlices = null;
			return;
		}
			
		for(int n=0;n<positions.size();n++)
		{
			index = ((Integer)positions.get(n)).intValue();
			sideCount = 0;
			
			if(model.getData().isGrid)
			{
			
				for(int i=0;i<model.getYCount();i++)
					for(int j=0;j<model.getZCount();j++)
					{
						if(model.getValues()[index][i][j] > 1E32F) continue;
				
						// Flag order follows addVoxelFaces: 0/1 z, 2/3 x, 4/5 y. On an x cut the
						// two x faces are always set, and the other four are cleared for each cell
						// and then set by the same neighbour tests as the count pass.
						cellFlags[2] = 1;
						cellFlags[3] = 1;
					
						cellFlags[0] = 0;
						cellFlags[1] = 0;
						cellFlags[4] = 0;
						cellFlags[5] = 0;
				
						if(i == 0) 
							cellFlags[4] = 1;
						else
							if(model.getValues()[index][i-1][j] > 1E32F) 
								cellFlags[4] = 1;
				
						if(i == model.getYCount()-1)
							cellFlags[5] = 1;
						else
							if(model.getValues()[index][i+1][j] > 1E32F) 
								cellFlags[5] = 1;
			
						if(j == 0) 
							cellFlags[0] = 1;
						else
							if(model.getValues()[index][i][j-1] > 1E32F) 
								cellFlags[0] = 1;
				
						if(j == model.getZCount()-1) 
							cellFlags[1] = 1;
						else
							if(model.getValues()[index][i][j+1] > 1E32F) 
								cellFlags[1] = 1;
						
						// Color comes from the cell's own indices; the alpha slot keeps the 1.0
						// set at the start.
						Color voxelColor = viewSettings.getVoxelColor(index,i,j);
						voxelColor.getRGBColorComponents(colorBuffer);
					
						addVoxelFaces(index,i,j,xSlices,colorBuffer,cellFlags);
					}
			}
		
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
			
				float xValue = (data.maxX - data.minX)/100 * index + data.minX;
			
				for(int i=0;i<data.leftEdges.length;i++)
				{
					if(data.leftEdges[i].minX >= xValue) break;
					if(data.leftEdges[i].maxX < xValue) continue;
				
					// Box cells get the palette color at their two color indices and are drawn at
					// the cut plane, not at their own x extent.
					Color voxelColor = viewSettings.getColorAt(data.leftEdges[i].colorIndexX,data.leftEdges[i].colorIndexY);
					voxelColor.getRGBColorComponents(colorBuffer);
				
					addXFace(xValue,data.leftEdges[i],xSlices,colorBuffer);
				}
			
			}
			
		}
		
		xSlices.rewindAll();
	}
	
	/**
	 * Builds xSliceSelected for the single x index from getNsSliceIndex with the same counting,
	 * flags and face-set cut as buildXSliceBuffer; draw3D draws it after its own material calls.
	 */
	public void buildSelectedXSlice()
	{
		byte[] cellFlags = new byte[6];
		for(int n=0;n<6;n++)
			cellFlags[n] = 0;
		
		// The index must be a valid x layer for a grid or a percentage for a face set; it is not
		// checked here.
		int index = viewSettings.getNsSliceIndex();
		colorBuffer[3] = 1.0f;
		
		int sideCount = 0;
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getYCount();i++)
				for(int j=0;j<model.getZCount();j++)
				{
					if(model.getValues()[index][i][j] > 1E32F) continue;
				
					if(i == 0) 
						sideCount++;
					else
						if(model.getValues()[index][i-1][j] > 1E32F) sideCount++;
				
					if(i == model.getYCount()-1)
						sideCount++;
					else
						if(model.getValues()[index][i+1][j] > 1E32F) sideCount++;
			
					if(j == 0) 
						sideCount++;
					else
						if(model.getValues()[index][i][j-1] > 1E32F) sideCount++;
				
					if(j == model.getZCount()-1) 
						sideCount++;
					else
						if(model.getValues()[index][i][j+1] > 1E32F) sideCount++;
			
					sideCount = sideCount + 2;
					
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float xValue = (data.maxX - data.minX)/100 * index + data.minX;
			
			for(int i=0;i<data.leftEdges.length;i++)
			{
				if(data.leftEdges[i].minX >= xValue) break;
				if(data.leftEdges[i].maxX < xValue) continue;
				
				sideCount++;
			}
			
		}
		
		int vertexCount = sideCount * 3 * 4;
		
		// Same size ceiling as the multi-cut builder; above it the old xSliceSelected is left as
		// it was.
		if(vertexCount > 32000000) return;
		
		if(xSliceSelected != null)
			xSliceSelected.releaseBuffers();
		
		xSliceSelected = null;
		xSliceSelected = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
		
		if(!xSliceSelected.allocated)
		{
			xSliceSelected = null;
			return;
		}
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getYCount();i++)
				for(int j=0;j<model.getZCount();j++)
				{
					if(model.getValues()[index][i][j] > 1E32F) continue;
					
					cellFlags[2] = 1;
					cellFlags[3] = 1;
					
					cellFlags[0] = 0;
					cellFlags[1] = 0;
					cellFlags[4] = 0;
					cellFlags[5] = 0;
					
					if(i == 0) 
						cellFlags[4] = 1;
					else
						if(model.getValues()[index][i-1][j] > 1E32F) 
							cellFlags[4] = 1;
					
					if(i == model.getYCount()-1)
						cellFlags[5] = 1;
					else
						if(model.getValues()[index][i+1][j] > 1E32F) 
							cellFlags[5] = 1;
					
					if(j == 0) 
						cellFlags[0] = 1;
					else
						if(model.getValues()[index][i][j-1] > 1E32F) 
							cellFlags[0] = 1;
					
					if(j == model.getZCount()-1) 
						cellFlags[1] = 1;
					else
						if(model.getValues()[index][i][j+1] > 1E32F) 
							cellFlags[1] = 1;
					
					viewSettings.getVoxelColor(index,i,j).getRGBColorComponents(colorBuffer);
					addVoxelFaces(index,i,j,xSliceSelected,colorBuffer,cellFlags);
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float xValue = (data.maxX - data.minX)/100 * index + data.minX;
			
			for(int i=0;i<data.leftEdges.length;i++)
			{
				if(data.leftEdges[i].minX >= xValue) break;
				if(data.leftEdges[i].maxX < xValue) continue;
				
				viewSettings.getColorAt(data.leftEdges[i].colorIndexX,data.leftEdges[i].colorIndexY).getRGBColorComponents(colorBuffer);
				addXFace(xValue,data.leftEdges[i],xSliceSelected,colorBuffer);
			}
		}
		
		xSliceSelected.rewindAll();
	}
	
	/**
	 * Y counterpart of setXSlices, with the same debug output.
	 */
	public void setYSlices(Vector positions)
	{
		if(debugEnabled)
		{
			System.out.print("y-positions :");
			for(int n=0;n<positions.size();n++)
			{
				System.out.print(positions.get(n) + ",");
			}
			System.out.println();
		}
		buildYSliceBuffer(positions);
	}
	
	/**
	 * Same two-pass scheme as buildXSliceBuffer across the y axis: the two y faces (flags 4/5) of
	 * each filled cell are always emitted, while x and z faces depend on neighbours in the cut
	 * layer.
	 */
	private void buildYSliceBuffer(Vector positions)
	{
		byte[] cellFlags = new byte[6];
	
		int index = 0;
		int sideCount = 0;
		for(int n=0;n<positions.size();n++)
		{
			index = ((Integer)positions.get(n)).intValue();
			colorBuffer[3] = 1.0f;
			
			if(model.getData().isGrid)
			{
				for(int i=0;i<model.getXCount();i++)
					for(int j=0;j<model.getZCount();j++)
					{
						if(model.getValues()[i][index][j] > 1E32F) continue;
						
						if(i == 0) 
							sideCount++;
						else
							if(model.getValues()[i-1][index][j] > 1E32F) sideCount++;
			
						if(i == model.getXCount()-1)
							sideCount++;
						else
							if(model.getValues()[i+1][index][j] > 1E32F) sideCount++;
				
						if(j == 0) 
							sideCount++;
						else
							if(model.getValues()[i][index][j-1] > 1E32F) sideCount++;
			
						if(j == model.getZCount()-1) 
							sideCount++;
						else
							if(model.getValues()[i][index][j+1] > 1E32F) sideCount++;
				
						sideCount = sideCount + 2;
					}
			}
			
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
				
				// The break on minY >= y means topEdges must be ordered by minY for every cut face
				// to be found. Example: minY 0, maxY 500 and index 20 give 100.
				float yValue = (data.maxY - data.minY)/100 * index + data.minY;
				
				for(int i=0;i<data.topEdges.length;i++)
				{
					if(data.topEdges[i].minY >= yValue) break;
					if(data.topEdges[i].maxY < yValue) continue;
					
					sideCount++;
				}
			}
		}
	
		// Example: 5 faces give 60 floats.
		int vertexCount = sideCount * 3 * 4;
		if(vertexCount > 32000000) return;
	
		if(ySlices != null)
			ySlices.releaseBuffers();
	
		ySlices = null;
		ySlices = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
		
		if(!ySlices.allocated)
		{
			ySlices = null;
			return;
		}
		
		for(int n=0;n<positions.size();n++)
		{
			index = ((Integer)positions.get(n)).intValue();
			
			if(model.getData().isGrid)
			{
				for(int i=0;i<model.getXCount();i++)
					for(int j=0;j<model.getZCount();j++)
					{
						if(model.getValues()[i][index][j] > 1E32F) continue;
					
						// Here flags 4/5 are fixed at 1, and flags 2/3 and 0/1 come from the x and
						// z neighbour tests.
						cellFlags[2] = 0;
						cellFlags[3] = 0;
						
						cellFlags[0] = 0;
						cellFlags[1] = 0;
						cellFlags[4] = 1;
						cellFlags[5] = 1;
					
						if(i == 0) 
							cellFlags[2] = 1;
						else
							if(model.getValues()[i-1][index][j] > 1E32F) cellFlags[2] = 1;
					
						if(i == model.getXCount()-1)
							cellFlags[3] = 1;
						else
							if(model.getValues()[i+1][index][j] > 1E32F) cellFlags[3] = 1;
					
						if(j == 0) 
							cellFlags[0] = 1;
						else
							if(model.getValues()[i][index][j-1] > 1E32F) cellFlags[0] = 1;
					
						if(j == model.getZCount()-1) 
							cellFlags[1] = 1;
						else
							if(model.getValues()[i][index][j+1] > 1E32F) cellFlags[1] = 1;
						
						viewSettings.getVoxelColor(i,index,j).getRGBColorComponents(colorBuffer);
						addVoxelFaces(i,index,j,ySlices,colorBuffer,cellFlags);
					}
			}
			
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
				
				float yValue = (data.maxY - data.minY)/100 * index + data.minY;
				
				for(int i=0;i<data.topEdges.length;i++)
				{
					if(data.topEdges[i].minY >= yValue) break;
					if(data.topEdges[i].maxY < yValue) continue;
					
					viewSettings.getColorAt(data.topEdges[i].colorIndexX,data.topEdges[i].colorIndexY).getRGBColorComponents(colorBuffer);
					addYFace(yValue,data.topEdges[i],ySlices,colorBuffer);
				}
			}
		}	
		ySlices.rewindAll();
	}
	
	/**
	 * Single-cut y counterpart of buildSelectedXSlice, taking the index from getEwSliceIndex and
	 * filling yPlaneSelected.
	 */
	public void buildSelectedYSlice()
	{
		byte[] cellFlags = new byte[6];
		int index = viewSettings.getEwSliceIndex();
		colorBuffer[3] = 1.0f;
		
		int sideCount = 0;
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getZCount();j++)
				{
					if(model.getValues()[i][index][j] > 1E32F) continue;
					
					if(i == 0) 
						sideCount++;
					else
						if(model.getValues()[i-1][index][j] > 1E32F) sideCount++;
					
					if(i == model.getXCount()-1)
						sideCount++;
					else
						if(model.getValues()[i+1][index][j] > 1E32F) sideCount++;
					
					if(j == 0) 
						sideCount++;
					else
						if(model.getValues()[i][index][j-1] > 1E32F) sideCount++;
					
					if(j == model.getZCount()-1) 
						sideCount++;
					else
						if(model.getValues()[i][index][j+1] > 1E32F) sideCount++;
					
					sideCount = sideCount + 2;
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float yValue = (data.maxY - data.minY)/100 * index + data.minY;
			
			for(int i=0;i<data.topEdges.length;i++)
			{
				if(data.topEdges[i].minY >= yValue) break;
				if(data.topEdges[i].maxY < yValue) continue;
				
				sideCount++;
			}
		}
		
		// Sized from the count above, 12 floats per face.
		int vertexCount = sideCount * 3 * 4;
		
		if(yPlaneSelected != null)
			yPlaneSelected.releaseBuffers();
		
		yPlaneSelected = null;
		yPlaneSelected = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
		
		if(!yPlaneSelected.allocated)
		{
			yPlaneSelected = null;
			return;
		}
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getZCount();j++)
				{
					if(model.getValues()[i][index][j] > 1E32F) continue;
					
					cellFlags[2] = 0;
					cellFlags[3] = 0;
					
					cellFlags[0] = 0;
					cellFlags[1] = 0;
					cellFlags[4] = 1;
					cellFlags[5] = 1;
					
					if(i == 0) 
						cellFlags[2] = 1;
					else
						if(model.getValues()[i-1][index][j] > 1E32F) cellFlags[2] = 1;
					
					if(i == model.getXCount()-1)
						cellFlags[3] = 1;
					else
						if(model.getValues()[i+1][index][j] > 1E32F) cellFlags[3] = 1;
					
					if(j == 0) 
						cellFlags[0] = 1;
					else
						if(model.getValues()[i][index][j-1] > 1E32F) cellFlags[0] = 1;
					
					if(j == model.getZCount()-1) 
						cellFlags[1] = 1;
					else
						if(model.getValues()[i][index][j+1] > 1E32F) cellFlags[1] = 1;
					
					viewSettings.getVoxelColor(i,index,j).getRGBColorComponents(colorBuffer);
					addVoxelFaces(i,index,j,yPlaneSelected,colorBuffer,cellFlags);
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float yValue = (data.maxY - data.minY)/100 * index + data.minY;
			
			for(int i=0;i<data.topEdges.length;i++)
			{
				if(data.topEdges[i].minY >= yValue) break;
				if(data.topEdges[i].maxY < yValue) continue;
				
				viewSettings.getColorAt(data.topEdges[i].colorIndexX,data.topEdges[i].colorIndexY).getRGBColorComponents(colorBuffer);
				addYFace(yValue,data.topEdges[i],yPlaneSelected,colorBuffer);
			}
		}
		
		yPlaneSelected.rewindAll();
	}
	
	/**
	 * Z counterpart of setXSlices, with the same debug output.
	 */
	public void setZSlices(Vector positions)
	{
		if(debugEnabled)
		{
			System.out.print("z-positions ");
			for(int n=0;n<positions.size();n++)
			{
				System.out.print(positions.get(n) + ",");
			}
			System.out.println();
		}
		buildZSliceBuffer(positions);
	}
	
	/**
	 * Horizontal cuts: each filled cell of a layer always gets its low and high z faces (flags
	 * 0/1), plus x and y faces (2/3, 4/5) where the neighbour in the layer is empty or outside the
	 * grid.
	 */
	private void buildZSliceBuffer(Vector positions)
	{
		byte[] cellFlags = new byte[6];
	
		int index = 0;
		int sideCount = 0;
		for(int n=0;n<positions.size();n++)
		{
			index = ((Integer)positions.get(n)).intValue();
			colorBuffer[3] = 1.0f;
			
			if(model.getData().isGrid)
			{
				for(int i=0;i<model.getXCount();i++)
					for(int j=0;j<model.getYCount();j++)
					{
						if(model.getValues()[i][j][index] > 1E32F) continue;
			
						if(i == 0) 
							sideCount++;
						else
							if(model.getValues()[i-1][j][index] > 1E32F) sideCount++;
						if(i == model.getXCount()-1)
							sideCount++;
						else
							if(model.getValues()[i+1][j][index] > 1E32F) sideCount++;
						if(j == 0) 
							sideCount++;
						else
							if(model.getValues()[i][j-1][index] > 1E32F) sideCount++;
						if(j == model.getYCount()-1) 
							sideCount++;
						else
							if(model.getValues()[i][j+1][index] > 1E32F) sideCount++;
				
						sideCount = sideCount + 2;
					}
			}
			
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
				
				// The break on minZ >= z means xSortedEdges must be ordered by minZ for every cut
				// face to be found. Example: minZ 0, maxZ 300 and index 50 give 150.
				float zValue = (data.maxZ - data.minZ)/100 * index + data.minZ;
				
				for(int i=0;i<data.xSortedEdges.length;i++)
				{
					if(data.xSortedEdges[i].minZ >= zValue) break;
					if(data.xSortedEdges[i].maxZ < zValue) continue;
					
					sideCount++;
				}
			}
		}
	
		int vertexCount = sideCount * 3 * 4;
	
		if(zSlices != null)
			zSlices.releaseBuffers();
	
		zSlices = null;
		zSlices = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
		if(!zSlices.allocated)
		{
			zSlices = null;
			return;
		}
		
		for(int n=0;n<positions.size();n++)
		{
			index = ((Integer)positions.get(n)).intValue();
			
			if(model.getData().isGrid)
			{
				for(int i=0;i<model.getXCount();i++)
					for(int j=0;j<model.getYCount();j++)
					{
						if(model.getValues()[i][j][index] > 1E32F) continue;
					
						cellFlags[2] = 0;
						cellFlags[3] = 0;
						
						cellFlags[0] = 1;
						cellFlags[1] = 1;
						cellFlags[4] = 0;
						cellFlags[5] = 0;
					
						if(i == 0) 
							cellFlags[2] = 1;
						else
							if(model.getValues()[i-1][j][index] > 1E32F) cellFlags[2] = 1;
					
						if(i == model.getXCount()-1)
							cellFlags[3] = 1;
						else
							if(model.getValues()[i+1][j][index] > 1E32F) cellFlags[3] = 1;
				
						if(j == 0) 
							cellFlags[4] = 1;
						else
							if(model.getValues()[i][j-1][index] > 1E32F) cellFlags[4] = 1;
						
						if(j == model.getYCount()-1) 
							cellFlags[5] = 1;
						else
							if(model.getValues()[i][j+1][index] > 1E32F) cellFlags[5] = 1;
					
						viewSettings.getVoxelColor(i,j,index).getRGBColorComponents(colorBuffer);
						addVoxelFaces(i,j,index,zSlices,colorBuffer,cellFlags);
					}
			}
			
			if(model.getData().isFaceSet)
			{
				VoxelData data = model.getData();
				
				float zValue = (data.maxZ - data.minZ)/100 * index + data.minZ;
				
				for(int i=0;i<data.xSortedEdges.length;i++)
				{
					if(data.xSortedEdges[i].minZ >= zValue) break;
					if(data.xSortedEdges[i].maxZ < zValue) continue;
					
					viewSettings.getColorAt(data.xSortedEdges[i].colorIndexX,data.xSortedEdges[i].colorIndexY).getRGBColorComponents(colorBuffer);
					addZFace(zValue,data.xSortedEdges[i],zSlices,colorBuffer);
				}
			}
		}
		
		zSlices.rewindAll();
	}
	
	/**
	 * Single horizontal cut at getZSliceIndex, the same index refreshVisibleItems uses for the 2D
	 * map, written into zPlaneSelected.
	 */
	public void buildSelectedZSlice()
	{
		int index = viewSettings.getZSliceIndex();
		byte[] cellFlags = new byte[6];
		colorBuffer[3] = 1.0f;
		
		int sideCount = 0;
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
				{
					if(model.getValues()[i][j][index] > 1E32F) continue;
					
					if(i == 0) 
						sideCount++;
					else
						if(model.getValues()[i-1][j][index] > 1E32F) sideCount++;
					if(i == model.getXCount()-1)
						sideCount++;
					else
						if(model.getValues()[i+1][j][index] > 1E32F) sideCount++;
					if(j == 0) 
						sideCount++;
					else
						if(model.getValues()[i][j-1][index] > 1E32F) sideCount++;
					if(j == model.getYCount()-1) 
						sideCount++;
					else
						if(model.getValues()[i][j+1][index] > 1E32F) sideCount++;
					
					sideCount = sideCount + 2;
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float zValue = (data.maxZ - data.minZ)/100 * index + data.minZ;
			
			for(int i=0;i<data.xSortedEdges.length;i++)
			{
				if(data.xSortedEdges[i].minZ >= zValue) break;
				if(data.xSortedEdges[i].maxZ < zValue) continue;
				
				sideCount++;
			}
		}
		
		int vertexCount = sideCount * 3 * 4;
		
		if(zPlaneSelected != null)
			zPlaneSelected.releaseBuffers();
		
		zPlaneSelected = null;
		zPlaneSelected = new ContourRenderer(vertexCount,ContourRenderer.ATTRIB_COLOR,ContourRenderer.MODE_QUADS);
		
		if(!zPlaneSelected.allocated)
		{
			zPlaneSelected = null;
			return;
		}
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
				{
					if(model.getValues()[i][j][index] > 1E32F) continue;
					
					cellFlags[2] = 0;
					cellFlags[3] = 0;
					
					cellFlags[0] = 1;
					cellFlags[1] = 1;
					cellFlags[4] = 0;
					cellFlags[5] = 0;
					
					if(i == 0) 
						cellFlags[2] = 1;
					else
						if(model.getValues()[i-1][j][index] > 1E32F) cellFlags[2] = 1;
					
					if(i == model.getXCount()-1)
						cellFlags[3] = 1;
					else
						if(model.getValues()[i+1][j][index] > 1E32F) cellFlags[3] = 1;
					
					if(j == 0) 
						cellFlags[4] = 1;
					else
						if(model.getValues()[i][j-1][index] > 1E32F) cellFlags[4] = 1;
					
					if(j == model.getYCount()-1) 
						cellFlags[5] = 1;
					else
						if(model.getValues()[i][j+1][index] > 1E32F) cellFlags[5] = 1;
					
					viewSettings.getVoxelColor(i,j,index).getRGBColorComponents(colorBuffer);
					addVoxelFaces(i,j,index,zPlaneSelected,colorBuffer,cellFlags);
				}
		}
		
		if(model.getData().isFaceSet)
		{
			VoxelData data = model.getData();
			
			float zValue = (data.maxZ - data.minZ)/100 * index + data.minZ;
			
			for(int i=0;i<data.xSortedEdges.length;i++)
			{
				if(data.xSortedEdges[i].minZ >= zValue) break;
				if(data.xSortedEdges[i].maxZ < zValue) continue;
				
				viewSettings.getColorAt(data.xSortedEdges[i].colorIndexX,data.xSortedEdges[i].colorIndexY).getRGBColorComponents(colorBuffer);
				addZFace(zValue,data.xSortedEdges[i],zPlaneSelected,colorBuffer);
			}
		}
		
		zPlaneSelected.rewindAll();
	}
	
	/** Grid of the lowest base of the selected cells. */
	public RasterGrid[] getBottomGrid(int[] values)
	{
		// Cell size is the x extent of the first box cell, so the faces array must be non-empty.
		// The grid starts filled with 1E33 to mark columns with no enabled cell.
		Voxel[] cells = model.getData().faces;
		float cellSize = cells[0].maxX - cells[0].minX;
		RasterGrid grid = new RasterGrid(getBounds(),cellSize);
		grid.fill(1E33F);
		
		for(int n=0;n<cells.length;n++)
		{
			if(!cells[n].enabled) continue;
			
			// Each enabled cell goes to the grid node at its min corner; cells for which indexAt
			// returns -1 are dropped. Example: cells with minZ 5 and 3 in one column leave 3.
			int gridIndex = grid.indexAt(cells[n].minX,cells[n].minY);
			if(gridIndex > -1)
			{
				float bottom = cells[n].minZ;
				// A value above 1E32 is still the fill marker, so the first cell sets it directly
				// and later cells keep the smaller base.
				if(grid.getValues()[gridIndex] > 1E32)
					grid.getValues()[gridIndex] = bottom;
				else
					if(grid.getValues()[gridIndex] > bottom)
						grid.getValues()[gridIndex] = bottom;
			}
		}
		
		RasterGrid[] result = new RasterGrid[1];
		result[0] = grid;
		return result;
	}
	
	/** Grid of the selected thickness; mode 0 sums, 1 keeps the largest, 2 the smallest cell thickness. */
	public RasterGrid[] getThicknessGrid(int mode)
	{
		// For a model that is not a face set no grid is built, the array holds null and the report
		// prints an area and volume of zero.
		RasterGrid grid = null;
		double volume = 0.0;
		int cellCount = 0;
		
		if(model.getData().isFaceSet)
		{
			Voxel[] cells = model.getData().faces;
			float cellSize = cells[0].maxX - cells[0].minX;
			grid = new RasterGrid(getBounds(),cellSize);
			grid.fill(1E33F);
			
			for(int n=0;n<cells.length;n++)
			{
				if(!cells[n].enabled) continue;
				
				int gridIndex = grid.indexAt(cells[n].minX,cells[n].minY);
				if(gridIndex > -1)
				{
					// Thickness is maxZ - minZ. The first cell in a column sets it and counts the
					// column for the area, and later cells combine by mode. Example: in mode 0,
					// thicknesses 4 and 6 in one column give 10.
					float thickness = cells[n].maxZ - cells[n].minZ;
					if(grid.getValues()[gridIndex] > 1E32)
					{
						grid.getValues()[gridIndex] = thickness;
						// In every mode, volume adds each enabled cell's thickness, so in modes 1
						// and 2 it can differ from the sum of the grid values.
						volume += thickness;
						cellCount++;
					}
					else
					{
						if(mode == 0)
						{
							grid.getValues()[gridIndex] += thickness;
							volume += thickness;
						}
						if(mode == 1)
						{
							if(grid.getValues()[gridIndex] < thickness)
								grid.getValues()[gridIndex] = thickness;
							volume += thickness;
						}
						if(mode == 2)
						{
							if(grid.getValues()[gridIndex] > thickness)
								grid.getValues()[gridIndex] = thickness;
							volume += thickness;
						}
					}
				}
			}
		}
		
		// Fixed '.' and ',' symbols keep the printed figures independent of the default locale,
		// and the pattern always prints two decimals.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
		DecimalFormat format = new DecimalFormat("###,###,###.00",symbols);
		
		System.out.println();
		// Both figures multiply by cell width squared, treating cells as square in plan. Example:
		// width 25, 2 columns and a thickness sum of 10 give area 1,250.00 and volume 6,250.00.
		double selectedVolume = volume * model.getCellWidth() * model.getCellWidth();
		double selectedArea = cellCount * model.getCellWidth() * model.getCellWidth();
		System.out.println(getName() + ":");
		System.out.println(" selected area   (m2)= " + format.format(selectedArea));
		System.out.println(" selected volume (m3)= " + format.format(selectedVolume));
		System.out.println("________________________________________________________");
		System.out.println();
		
		RasterGrid[] result = new RasterGrid[1];
		result[0] = grid;
		return result;
	}
	
	/** Grid of the highest top of the selected cells. */
	public RasterGrid[] getTopGrid(int[] values)
	{
		// Same column scheme as getBottomGrid, keeping the largest maxZ per column.
		Voxel[] cells = model.getData().faces;
		float cellSize = cells[0].maxX - cells[0].minX;
		RasterGrid grid = new RasterGrid(getBounds(),cellSize);
		grid.fill(1E33F);
		
		for(int n=0;n<cells.length;n++)
		{
			if(!cells[n].enabled) continue;
			
			int gridIndex = grid.indexAt(cells[n].minX,cells[n].minY);
			if(gridIndex > -1)
			{
				float top = cells[n].maxZ;
				if(grid.getValues()[gridIndex] > 1E32)
					grid.getValues()[gridIndex] = top;
				else
					if(grid.getValues()[gridIndex] < top)
						grid.getValues()[gridIndex] = top;
			}
		}
		
		RasterGrid[] result = new RasterGrid[1];
		result[0] = grid;
		return result;
	}
	
	@Override
	public final void showSettings()
	{
		viewSettings.showEditDialog();
	}
	
	/**
	 * Does nothing unless debugEnabled is true; otherwise prints the given location and the text
	 * of any pending OpenGL error to standard error.
	 */
	private void checkGLError(GL gl,GLU glu,String location)
	{
		if(!debugEnabled) return;
		
		int error = gl.glGetError();
		if(error != 0)
		{
			String message = glu.gluErrorString(error);
			System.err.println(location);
			System.err.println(getName() + "  OpenGL error : " + message);
		}
	}
	
	/**
	 * Releases every renderer this object owns and nulls the fields, so draw3D skips them and the
	 * has methods return false until a builder runs again. isoSurface is kept, so the iso buffer
	 * is rebuilt on the next draw.
	 */
	public void releaseBuffers()
	{
		if(selectedBuffer != null)
			selectedBuffer.releaseBuffers();
		if(xSlices != null)
			xSlices.releaseBuffers();
		if(ySlices != null)
			ySlices.releaseBuffers();
		if(zSlices != null)
			zSlices.releaseBuffers();
		
		if(xSliceSelected != null)
			xSliceSelected.releaseBuffers();
		if(yPlaneSelected != null)
			yPlaneSelected.releaseBuffers();
		if(zPlaneSelected != null)
			zPlaneSelected.releaseBuffers();
		if(isoSurfaceBuffer != null)
			isoSurfaceBuffer.releaseBuffers();
		
		selectedBuffer = null;
		xSlices = null;
		ySlices = null;
		zSlices = null;
		xSliceSelected = null;
		yPlaneSelected = null;
		zPlaneSelected = null;
		isoSurfaceBuffer = null;
	}
	
	/** Flags the faces of a selected cell that border the grid edge or an unselected neighbour. */
	private void markVisibleFaces(CellFlags cell)
	{
		// Cells on the outer layers of the grid always show the face toward the outside.
		if(cell.indexX == 0) cell.lowX = 1;
		if(cell.indexX == model.getXCount()-1) cell.highX = 1;
		if(cell.indexY == 0) cell.lowY = 1;
		if(cell.indexY == model.getYCount()-1) cell.highY = 1;
		if(cell.indexZ == 0) cell.lowZ = 1;
		if(cell.indexZ == model.getZCount()-1) cell.highZ = 1;
		
		// Each neighbour inside the grid is checked; an unselected one shows the face toward it.
		if(cell.indexX > 0 && model.getSelection()[cell.indexX-1][cell.indexY][cell.indexZ] == 0) cell.lowX = 1;
		if(cell.indexX < model.getXCount()-1 && model.getSelection()[cell.indexX+1][cell.indexY][cell.indexZ] == 0) cell.highX = 1;
		if(cell.indexY < model.getYCount()-1 && model.getSelection()[cell.indexX][cell.indexY+1][cell.indexZ] == 0) cell.highY = 1;
		if(cell.indexY > 0 && model.getSelection()[cell.indexX][cell.indexY-1][cell.indexZ] == 0) cell.lowY = 1;
		if(cell.indexZ < model.getZCount()-1 && model.getSelection()[cell.indexX][cell.indexY][cell.indexZ+1] == 0) cell.highZ = 1;
		if(cell.indexZ > 0 && model.getSelection()[cell.indexX][cell.indexY][cell.indexZ-1] == 0) cell.lowZ = 1;
	}
	
	@Override
	public final void paint2D(Graphics graphics,Point2D.Double origin)
	{
		// World x maps to (x - origin.x)/scale and y is flipped as (origin.y - y)/scale. Example:
		// origin.x 1000, scale 2 and a cell from x 1050 to 1075 give left (50/2 - 0.5) = 24 after
		// truncation and width (25/2 + 1) = 13, so the next cell starts at 37, where this one
		// ends.
		for(int n=0;n<visibleItems.size();n++)
		{
			// The model flags, not the element types, decide the cast, so visibleItems must have
			// been refreshed for the current model kind.
			if(model.getData().isGrid)
			{
				CellFlags cell = (CellFlags) visibleItems.get(n);
				graphics.setColor(viewSettings.getVoxelColor(cell.indexX,cell.indexY,cell.indexZ));
				
				double x1 = bounds.m00 + cell.indexX * model.getCellWidth();
				double y1 = bounds.m10 + cell.indexY * model.getCellHeight();
				double x2 = bounds.m00 + (cell.indexX+1) * model.getCellWidth();
				double y2 = bounds.m10 + (cell.indexY+1) * model.getCellHeight();
				
				graphics.fillRect((int)((x1 - origin.x)/scale - 0.5),(int)((origin.y - y2)/scale - 0.5),
						(int)((x2 - x1)/scale + 1.0),(int)((y2 - y1)/scale) + 1);
			}
			if(model.getData().isFaceSet)
			{
				Voxel cell = (Voxel) visibleItems.get(n);
				graphics.setColor(viewSettings.getColorAt(cell.colorIndexX,cell.colorIndexY));
				graphics.fillRect((int)((cell.minX - origin.x)/scale - 0.5),(int)((origin.y - cell.maxY)/scale - 0.5),
						(int)((cell.maxX - cell.minX)/scale + 1.0),(int)((cell.maxY - cell.minY)/scale) + 1);
			}
		}
	}
	
	@Override
	public void draw3D(GL gl,GLU glu,int pickMode,double factor,boolean force)
	{
		// Draws nothing without a model, and nothing while hidden unless force is set.
		if(model == null) return;
		if(!visible && !force) return;
		
		// In pick mode each enabled buffer is drawn with pickShader after applyPickColor for its
		// own id, and a TextBlock with that id records what it is. Ids follow the order EW cuts,
		// NS cuts, horizontal cuts, the three single cuts, selected voxels, iso surface. Example:
		// with 3 records already in textBlocks and only NS cuts and selected voxels shown, they
		// get ids 1003 and 1004.
		if(pickMode != -1)
		{
			// The picked-cell outline is cleared on each pick pass; a later pick call sets it
			// again.
			clearSelectedVoxel();
			// pick ids of this object start after the already registered records
			int pickId = textBlocks.size() + 1000;
			
			if(viewSettings.isEwCutsEnabled() && ySlices != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("WE-section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				ySlices.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isNsCutsEnabled() && xSlices != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("NS-section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				xSlices.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isZCutsEnabled() && zSlices != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("Horizontal section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				zSlices.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isNsCutEnabled() && xSliceSelected != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("NS-section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				xSliceSelected.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isEwCutEnabled() && yPlaneSelected != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("WE-section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				yPlaneSelected.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isZCutEnabled() && zPlaneSelected != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("Horizontal section");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				zPlaneSelected.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isShowSelected() && selectedBuffer != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("Selected voxel");
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				selectedBuffer.draw(gl,glu,"pickShader");
				pickId++;
			}
			if(viewSettings.isIsoEnabled() && isoSurfaceBuffer != null)
			{
				TextBlock record = new TextBlock(pickId,"VOXEL-model : " + getName(),this);
				record.addLine("Iso surface value :" + viewSettings.getIsoValue());
				textBlocks.add(record);
				ListRenderer.applyPickColor(gl,glu,pickId);
				isoSurfaceBuffer.draw(gl,glu,"pickShader");
			}
			// The pick pass ends here, before the outline and the normal drawing.
			gl.glEnable(32823);
			return;
		}
		
		// outline of the picked grid cell
		if(selectedVoxel != null)
		{
			// Corner numbering matches buildVoxelSides, so the outline follows the cell's own
			// faces.
			cornerPoints[0].x = bounds.m00 + selectedVoxel[0] * model.getCellWidth();
			cornerPoints[0].y = bounds.m10 + selectedVoxel[1] * model.getCellHeight();
			cornerPoints[0].z = bounds.m20 + selectedVoxel[2] * model.getCellDepth();
			
			cornerPoints[1].x = bounds.m00 + (selectedVoxel[0]+1) * model.getCellWidth();
			cornerPoints[1].y = bounds.m10 + selectedVoxel[1] * model.getCellHeight();
			cornerPoints[1].z = bounds.m20 + selectedVoxel[2] * model.getCellDepth();
			
			cornerPoints[2].x = bounds.m00 + (selectedVoxel[0]+1) * model.getCellWidth();
			cornerPoints[2].y = bounds.m10 + (selectedVoxel[1]+1) * model.getCellHeight();
			cornerPoints[2].z = bounds.m20 + selectedVoxel[2] * model.getCellDepth();
			
			cornerPoints[3].x = bounds.m00 + selectedVoxel[0] * model.getCellWidth();
			cornerPoints[3].y = bounds.m10 + (selectedVoxel[1]+1) * model.getCellHeight();
			cornerPoints[3].z = bounds.m20 + selectedVoxel[2] * model.getCellDepth();
			
			cornerPoints[4].x = bounds.m00 + selectedVoxel[0] * model.getCellWidth();
			cornerPoints[4].y = bounds.m10 + selectedVoxel[1] * model.getCellHeight();
			cornerPoints[4].z = bounds.m20 + (selectedVoxel[2]+1) * model.getCellDepth();
			
			cornerPoints[5].x = bounds.m00 + (selectedVoxel[0]+1) * model.getCellWidth();
			cornerPoints[5].y = bounds.m10 + selectedVoxel[1] * model.getCellHeight();
			cornerPoints[5].z = bounds.m20 + (selectedVoxel[2]+1) * model.getCellDepth();
			
			cornerPoints[6].x = bounds.m00 + (selectedVoxel[0]+1) * model.getCellWidth();
			cornerPoints[6].y = bounds.m10 + (selectedVoxel[1]+1) * model.getCellHeight();
			cornerPoints[6].z = bounds.m20 + (selectedVoxel[2]+1) * model.getCellDepth();
			
			cornerPoints[7].x = bounds.m00 + selectedVoxel[0] * model.getCellWidth();
			cornerPoints[7].y = bounds.m10 + (selectedVoxel[1]+1) * model.getCellHeight();
			cornerPoints[7].z = bounds.m20 + (selectedVoxel[2]+1) * model.getCellDepth();
			
			// The outline uses black set through glMaterialfv and a line width of 2.
			Color.BLACK.getRGBColorComponents(colorBuffer);
			gl.glMaterialfv(1032,5634,colorBuffer,0);
			gl.glLineWidth(2.0f);
			gl.glBegin(1);
			// Vertices come in pairs, one pair per box edge: the four bottom edges, the four top
			// edges, then the four vertical edges, 24 vertices in all.
			SceneViewer.addVertex(gl,cornerPoints[0].x,cornerPoints[0].y,cornerPoints[0].z);
			SceneViewer.addVertex(gl,cornerPoints[1].x,cornerPoints[1].y,cornerPoints[1].z);
			SceneViewer.addVertex(gl,cornerPoints[1].x,cornerPoints[1].y,cornerPoints[1].z);
			SceneViewer.addVertex(gl,cornerPoints[2].x,cornerPoints[2].y,cornerPoints[2].z);
			SceneViewer.addVertex(gl,cornerPoints[2].x,cornerPoints[2].y,cornerPoints[2].z);
			SceneViewer.addVertex(gl,cornerPoints[3].x,cornerPoints[3].y,cornerPoints[3].z);
			SceneViewer.addVertex(gl,cornerPoints[3].x,cornerPoints[3].y,cornerPoints[3].z);
			SceneViewer.addVertex(gl,cornerPoints[0].x,cornerPoints[0].y,cornerPoints[0].z);
			SceneViewer.addVertex(gl,cornerPoints[4].x,cornerPoints[4].y,cornerPoints[4].z);
			SceneViewer.addVertex(gl,cornerPoints[5].x,cornerPoints[5].y,cornerPoints[5].z);
			SceneViewer.addVertex(gl,cornerPoints[5].x,cornerPoints[5].y,cornerPoints[5].z);
			SceneViewer.addVertex(gl,cornerPoints[6].x,cornerPoints[6].y,cornerPoints[6].z);
			SceneViewer.addVertex(gl,cornerPoints[6].x,cornerPoints[6].y,cornerPoints[6].z);
			SceneViewer.addVertex(gl,cornerPoints[7].x,cornerPoints[7].y,cornerPoints[7].z);
			SceneViewer.addVertex(gl,cornerPoints[7].x,cornerPoints[7].y,cornerPoints[7].z);
			SceneViewer.addVertex(gl,cornerPoints[4].x,cornerPoints[4].y,cornerPoints[4].z);
			SceneViewer.addVertex(gl,cornerPoints[0].x,cornerPoints[0].y,cornerPoints[0].z);
			SceneViewer.addVertex(gl,cornerPoints[4].x,cornerPoints[4].y,cornerPoints[4].z);
			SceneViewer.addVertex(gl,cornerPoints[1].x,cornerPoints[1].y,cornerPoints[1].z);
			SceneViewer.addVertex(gl,cornerPoints[5].x,cornerPoints[5].y,cornerPoints[5].z);
			SceneViewer.addVertex(gl,cornerPoints[2].x,cornerPoints[2].y,cornerPoints[2].z);
			SceneViewer.addVertex(gl,cornerPoints[6].x,cornerPoints[6].y,cornerPoints[6].z);
			SceneViewer.addVertex(gl,cornerPoints[3].x,cornerPoints[3].y,cornerPoints[3].z);
			SceneViewer.addVertex(gl,cornerPoints[7].x,cornerPoints[7].y,cornerPoints[7].z);
			gl.glEnd();
		}
		
		// When edges are shown, each cut buffer is drawn twice: first shaded with
		// phongPerVertexShader after glPolygonOffset(1,1), then with no shader, line width 1 and a
		// different polygon mode. The offset keeps the second pass over the same faces from being
		// hidden, and the capability disabled for the second pass is re-enabled after it.
		if(viewSettings.isEwCutsEnabled() && ySlices != null)
		{
			if(viewSettings.isEdgesShown())
			{
				gl.glPolygonMode(1032,6914);
				gl.glEnable(32823);
				gl.glPolygonOffset(1.0f,1.0f);
			}
			ySlices.draw(gl,glu,"phongPerVertexShader");
			if(viewSettings.isEdgesShown())
			{
				gl.glDisable(32823);
				gl.glDisable(2896);
				gl.glLineWidth(1.0f);
				gl.glPolygonMode(1032,6913);
				ySlices.draw(gl,glu,null);
				gl.glEnable(2896);
			}
		}
		if(viewSettings.isNsCutsEnabled() && xSlices != null)
		{
			if(viewSettings.isEdgesShown())
			{
				gl.glPolygonMode(1032,6914);
				gl.glEnable(32823);
				gl.glPolygonOffset(1.0f,1.0f);
			}
			xSlices.draw(gl,glu,"phongPerVertexShader");
			if(viewSettings.isEdgesShown())
			{
				gl.glDisable(32823);
				gl.glDisable(2896);
				gl.glLineWidth(1.0f);
				gl.glPolygonMode(1032,6913);
				xSlices.draw(gl,glu,null);
				gl.glEnable(2896);
			}
		}
		if(viewSettings.isZCutsEnabled() && zSlices != null)
		{
			if(viewSettings.isEdgesShown())
			{
				gl.glPolygonMode(1032,6914);
				gl.glEnable(32823);
				gl.glPolygonOffset(1.0f,1.0f);
			}
			zSlices.draw(gl,glu,"phongPerVertexShader");
			if(viewSettings.isEdgesShown())
			{
				gl.glDisable(32823);
				gl.glDisable(2896);
				gl.glLineWidth(1.0f);
				gl.glPolygonMode(1032,6913);
				zSlices.draw(gl,glu,null);
				gl.glEnable(2896);
			}
		}
		
		// The single cuts share one material setup, applied only when at least one of them is
		// enabled.
		if(viewSettings.isNsCutEnabled() || viewSettings.isEwCutEnabled() || viewSettings.isZCutEnabled())
		{
			gl.glMaterialfv(1032,4610,new float[]{0.1f,0.1f,0.1f,0.1f},0);
			gl.glMaterialf(1032,5633,0.03f);
			
			if(xSliceSelected != null && viewSettings.isNsCutEnabled())
			{
				if(viewSettings.isEdgesShown())
				{
					gl.glPolygonMode(1032,6914);
					gl.glEnable(32823);
					gl.glPolygonOffset(1.0f,1.0f);
				}
				drawSelectedXSlice(gl,glu,"phongPerVertexShader");
				if(viewSettings.isEdgesShown())
				{
					gl.glDisable(32823);
					gl.glDisable(2896);
					gl.glLineWidth(1.0f);
					gl.glPolygonMode(1032,6913);
					if(xSliceSelected.allocated)
						drawSelectedXSlice(gl,glu,null);
					gl.glEnable(2896);
				}
			}
			if(yPlaneSelected != null && viewSettings.isEwCutEnabled())
			{
				if(viewSettings.isEdgesShown())
				{
					gl.glPolygonMode(1032,6914);
					gl.glEnable(32823);
					gl.glPolygonOffset(1.0f,1.0f);
				}
				if(yPlaneSelected.allocated)
					drawSelectedYSlice(gl,glu,"phongPerVertexShader");
				if(viewSettings.isEdgesShown())
				{
					gl.glDisable(32823);
					gl.glDisable(2896);
					gl.glLineWidth(1.0f);
					gl.glPolygonMode(1032,6913);
					if(yPlaneSelected.allocated)
						drawSelectedYSlice(gl,glu,null);
					gl.glEnable(2896);
				}
			}
			if(zPlaneSelected != null && viewSettings.isZCutEnabled())
			{
				if(viewSettings.isEdgesShown())
				{
					gl.glPolygonMode(1032,6914);
					gl.glEnable(32823);
					gl.glPolygonOffset(1.0f,1.0f);
				}
				drawSelectedZSlice(gl,glu,"phongPerVertexShader");
				if(viewSettings.isEdgesShown())
				{
					gl.glDisable(32823);
					gl.glDisable(2896);
					gl.glLineWidth(1.0f);
					gl.glPolygonMode(1032,6913);
					drawSelectedZSlice(gl,glu,null);
					gl.glEnable(2896);
				}
			}
		}
		
		// Selected voxels are drawn only while isShowSelected is on and selectedCount is positive,
		// with the same two-pass edge scheme as the cuts.
		if(viewSettings.isShowSelected() && selectedCount > 0)
		{
			if(viewSettings.isEdgesShown())
			{
				gl.glPolygonMode(1032,6914);
				gl.glEnable(32823);
				gl.glPolygonOffset(1.0f,1.0f);
			}
			drawSelectedVoxels(gl,glu,"phongPerVertexShader");
			if(viewSettings.isEdgesShown())
			{
				gl.glDisable(32823);
				gl.glDisable(2896);
				gl.glLineWidth(1.0f);
				gl.glPolygonMode(1032,6913);
				drawSelectedVoxels(gl,glu,null);
				gl.glEnable(2896);
			}
		}
		
		// The iso surface needs a mesh from setIsoValue and the iso option on; its buffer is
		// created here on first use.
		if(isoSurface == null) return;
		if(!viewSettings.isIsoEnabled()) return;
		
		if(isoSurfaceBuffer == null)
			buildIsoSurface();
		
		// The phong program is bound only when AppSettings.confirmExit is set; glUseProgram(0) at
		// the end unbinds whichever program is current.
		if(AppSettings.confirmExit)
			gl.glUseProgram(ShaderLoader.getShaderProgram(gl,glu,"phongShader"));
		
		checkGLError(gl,glu,"phong");
		
		gl.glMaterialfv(1032,4610,new float[]{0.1f,0.1f,0.1f,0.1f},0);
		gl.glMaterialf(1032,5633,0.03f);
		
		// The iso value is mapped to a 0-255 color index across the model's value range. Example:
		// min 0, max 100 and iso value 40 give 40*2.55 = 102.
		float colorScale = 255.0f / (model.getMax() - model.getMin());
		float minValue = model.getMin();
		float colorIndex = (viewSettings.getIsoValue() - minValue) * colorScale;
		viewSettings.getColorFromValue((double)(int) colorIndex).getRGBColorComponents(colorBuffer);
		
		// Alpha is 1 - transparency: 0.3 gives 0.7, and a transparency of 0 or less keeps the
		// surface opaque.
		opacity = viewSettings.getTransparency();
		if(opacity > 0.0f)
			colorBuffer[3] = 1.0f - opacity;
		else
			colorBuffer[3] = 1.0f;
		
		gl.glMaterialfv(1032,5634,colorBuffer,0);
		gl.glPolygonMode(1032,6914);
		
		// For a transparent surface glBlendFunc and glBlendEquationSeparate are set and
		// glDepthMask(false) stops depth writes, so the surface does not block what is drawn after
		// it; depth writes are switched back on after the draw.
		if(opacity > 0.0f)
		{
			gl.glEnable(3042);
			gl.glBlendFunc(770,771);
			gl.glBlendEquationSeparate(32774,32776);
			gl.glDepthMask(false);
		}
		else
		{
			gl.glDisable(3042);
			gl.glDepthMask(true);
		}
		
		gl.glEnable(32823);
		gl.glPolygonOffset(1.0f,1.0f);
		isoSurfaceBuffer.draw(gl,glu,"phongShader");
		gl.glDisable(32823);
		gl.glDisable(3042);
		gl.glDepthMask(true);
		gl.glUseProgram(0);
		
		checkGLError(gl,glu,"VoxelViewObject end draw3d");
	}
	
	/**
	 * Draws a stored section as vertical quads: one per box cell hit for a face set, or one per z
	 * interval of each hit column for a grid. Does nothing without a model or a section of that
	 * name.
	 */
	public void drawSection(GL gl,GLU glu,int pickMode,double factor,boolean force,String sectionName)
	{
		if(model == null) return;
		if(sectionPolylines == null) return;
		
		Vector segments = (Vector) sectionPolylines.get(sectionName);
		if(segments == null) return;
		
		// In pick mode the whole section shares one record and one pick color.
		int pickId = textBlocks.size() + 1000;
		
		// With AppSettings.confirmExit set, any shader program is unbound, so the glColor3f and
		// glNormal3f calls below are used without a program bound.
		if(AppSettings.confirmExit)
			gl.glUseProgram(0);
		
		if(pickMode != -1)
		{
			TextBlock record = new TextBlock(pickId,"VOXEL-model in section " + sectionName,this);
			textBlocks.add(record);
			ListRenderer.applyPickColor(gl,glu,pickId);
		}
		
		Point3d p0 = new Point3d();
		Point3d p1 = new Point3d();
		Point3d p2 = new Point3d();
		
		// Every quad goes inside one glBegin and glEnd block, with a normal and color set for each
		// quad.
		gl.glShadeModel(7424);
		gl.glPolygonMode(1032,6914);
		gl.glEnable(2903);
		gl.glBegin(7);
		
		for(int n=0;n<segments.size();n++)
		{
			SectionSegment segment = (SectionSegment) segments.get(n);
			
			// Each quad spans start to end in plan and top to bottom in z, with vertices
			// top-start, top-end, bottom-end, bottom-start; the normal comes from top-start,
			// top-end and bottom-start.
			p0.x = segment.start.x;
			p0.y = segment.start.y;
			p1.x = segment.end.x;
			p1.y = segment.end.y;
			p2.x = segment.start.x;
			p2.y = segment.start.y;
			
			Vector intervals = segment.intervals;
			
			if(model.getData().isFaceSet)
			{
				viewSettings.getColorAt(segment.voxel.colorIndexX,segment.voxel.colorIndexY).getRGBColorComponents(colorBuffer);
				
				p0.z = segment.voxel.maxZ;
				p1.z = segment.voxel.maxZ;
				p2.z = segment.voxel.minZ;
				
				Vector3f normal = TriangleNormals.faceNormalDouble(p0,p1,p2);
				gl.glNormal3f(normal.x,normal.y,normal.z);
				gl.glColor3f(colorBuffer[0],colorBuffer[1],colorBuffer[2]);
				
				SceneViewer.addVertex(gl,p0.x,p0.y,p0.z);
				SceneViewer.addVertex(gl,p1.x,p1.y,p1.z);
				SceneViewer.addVertex(gl,p1.x,p1.y,p2.z);
				SceneViewer.addVertex(gl,p2.x,p2.y,p2.z);
			}
			
			if(model.getData().isGrid)
			{
				for(int i=0;i<intervals.size();i++)
				{
					SectionInterval interval = (SectionInterval) intervals.get(i);
					Color color = viewSettings.getVoxelColor(interval.getIndexX(),interval.getIndexY(),interval.getIndexZ());
					
					// Intervals with no color or a fully transparent one are skipped, leaving a
					// gap in the section.
					if(color != null && color.getAlpha() != 0)
					{
						color.getRGBColorComponents(colorBuffer);
						
						p0.z = interval.top;
						p1.z = interval.top;
						p2.z = interval.bottom;
						
						Vector3f normal = TriangleNormals.faceNormalDouble(p0,p1,p2);
						gl.glNormal3f(normal.x,normal.y,normal.z);
						gl.glColor3f(colorBuffer[0],colorBuffer[1],colorBuffer[2]);
						
						SceneViewer.addVertex(gl,p0.x,p0.y,p0.z);
						SceneViewer.addVertex(gl,p1.x,p1.y,p1.z);
						SceneViewer.addVertex(gl,p1.x,p1.y,p2.z);
						SceneViewer.addVertex(gl,p2.x,p2.y,p2.z);
					}
				}
			}
		}
		
		gl.glEnd();
		gl.glDisable(2903);
	}
	
	private void drawSelectedVoxels(GL gl,GLU glu,String shader)
	{
		if(selectedBuffer != null)
			selectedBuffer.draw(gl,glu,shader);
	}
	
	/**
	 * Paints a stored section in profile pixels. Horizontal position is segment weight /
	 * unitsPerPixel + offsetX, and vertical position is offsetY + (topZ - z) * exaggeration /
	 * unitsPerPixel. Example: topZ 100, top 90, exaggeration 2 and unitsPerPixel 0.5 put the top
	 * edge at offsetY + 40 + 1.
	 */
	public void paintSection(Graphics graphics,String sectionName,double offsetX,double offsetY,double topZ,double unitsPerPixel,double exaggeration)
	{
		Graphics2D g2 = (Graphics2D) graphics;
		
		if(sectionPolylines == null) return;
		
		Vector segments = (Vector) sectionPolylines.get(sectionName);
		if(segments == null) return;
		
		g2.setColor(Color.BLACK);
		// Antialiasing is off while filling, so rectangles keep hard edges; it is switched on at
		// the end whatever it was before.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		
		for(int n=0;n<segments.size();n++)
		{
			SectionSegment segment = (SectionSegment) segments.get(n);
			Vertex start = segment.start;
			Vertex end = segment.end;
			
			if(!model.getData().isFaceSet)
			{
				Vector intervals = segment.intervals;
				for(int i=0;i<intervals.size();i++)
				{
					SectionInterval interval = (SectionInterval) intervals.get(i);
					if(model.getData().isGrid)
					{
						Color color = viewSettings.getVoxelColor(interval.getIndexX(),interval.getIndexY(),interval.getIndexZ());
						if(color != null)
						{
							g2.setColor(color);
							// The -1 shift and the +2 added to width and height enlarge each
							// rectangle by about a pixel, so neighbouring intervals leave no gaps.
							g2.fillRect((int)(start.weight/unitsPerPixel + offsetX) - 1,(int)(offsetY + (topZ - interval.top) * exaggeration/unitsPerPixel) + 1,
									(int)((end.weight - start.weight)/unitsPerPixel) + 2,(int)((interval.top - interval.bottom) * exaggeration/unitsPerPixel) + 2);
						}
					}
				}
			}
			else
			{
				g2.setColor(viewSettings.getColorAt(segment.voxel.colorIndexX,segment.voxel.colorIndexY));
				// Start and end are swapped when needed, so the rectangle width is never negative.
				if(start.weight < end.weight)
					g2.fillRect((int)(start.weight/unitsPerPixel + offsetX) - 1,(int)(offsetY + (topZ - segment.voxel.maxZ) * exaggeration/unitsPerPixel) + 1,
							(int)((end.weight - start.weight)/unitsPerPixel) + 2,(int)((segment.voxel.maxZ - segment.voxel.minZ) * exaggeration/unitsPerPixel) + 2);
				else
					g2.fillRect((int)(end.weight/unitsPerPixel + offsetX) - 1,(int)(offsetY + (topZ - segment.voxel.maxZ) * exaggeration/unitsPerPixel) + 1,
							(int)((start.weight - end.weight)/unitsPerPixel) + 2,(int)((segment.voxel.maxZ - segment.voxel.minZ) * exaggeration/unitsPerPixel) + 2);
			}
		}
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	private void drawSelectedXSlice(GL gl,GLU glu,String shader)
	{
		if(xSliceSelected == null) return;
		xSliceSelected.draw(gl,glu,shader);
	}
	
	private void drawSelectedYSlice(GL gl,GLU glu,String shader)
	{
		if(yPlaneSelected == null) return;
		yPlaneSelected.draw(gl,glu,shader);
	}
	
	private void drawSelectedZSlice(GL gl,GLU glu,String shader)
	{
		if(zPlaneSelected == null) return;
		zPlaneSelected.draw(gl,glu,shader);
	}
	
	@Override
	public BufferedImage getImage()
	{
		return image;
	}
	
	/**
	 * Returns the polyline a section was cut from, or null when no section of that name is stored.
	 */
	public Vector getSectionSource(String sectionName)
	{
		if(sectionSource != null && sectionSource.get(sectionName) != null)
			return (Vector) sectionSource.get(sectionName);
		return null;
	}
	
	@Override
	public String getInfoAt(double x,double y)
	{
		// Reports the name only for an active, pickable object whose iso-surface boundary contains
		// the point; otherwise null.
		if(active && pickable && isoSurface != null && isoSurface.getBoundary().contains(x,y))
			return getName();
		return null;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public WorldInfo getWorldInfo()
	{
		if(model != null)
			return model.getWorldInfo();
		return null;
	}
	
	@Override
	public Transform3D getBounds()
	{
		if(model != null)
			return model.getBounds();
		return null;
	}
	
	@Override
	public float getTransparency()
	{
		return opacity;
	}
	
	public Vector getProfile(float x,float y)
	{
		return model.getProfile(x,y);
	}
	
	@Override
	public int getType()
	{
		return Defaults.TYPE_IMAGE;
	}
	
	public VoxelLayoutDialog getViewSettings()
	{
		return viewSettings;
	}
	
	public VoxelStats getModel()
	{
		return model;
	}
	
	@Override
	public AttributeSet getAttributes()
	{
		if(model != null)
			return model.getAttributes();
		return null;
	}
	
	/**
	 * Linear search; returns false for an empty array.
	 */
	private static boolean contains(int[] values,int value)
	{
		for(int n=0;n<values.length;n++)
		{
			if(values[n] == value)
				return true;
		}
		return false;
	}
	
	/**
	 * Builds a new iso mesh at the given value, releases the old buffer so draw3D rebuilds it from
	 * the new mesh, then asks for a redraw through AppSettings.hardwareKey. Does nothing without
	 * grid values.
	 */
	public void setIsoValue(float value)
	{
		if(model.getValues() == null) return;
		
		isoSurface = model.createIsoSurface(value);
		
		if(isoSurfaceBuffer != null)
		{
			isoSurfaceBuffer.releaseBuffers();
			isoSurfaceBuffer = null;
		}
		AppSettings.hardwareKey.redraw();
	}
	
	/** Intersects the model with a polyline and stores the section; returns the z range of the hit cells. */
	public Point2D.Float createSection(String sectionName,Vector polyline)
	{
		// The range starts inverted, (1E33, -1E33), so the first hit sets both ends; when nothing
		// is hit it is returned unchanged, with x above y.
		Point2D.Float range = new Point2D.Float(1E33F,-1E33F);
		
		// Both tables are created together, and later code adds and removes names in both at once.
		if(sectionPolylines == null)
		{
			sectionPolylines = new Hashtable();
			sectionSource = new Hashtable();
		}
		
		Vector segments = new Vector();
		
		if(model.getData().isFaceSet)
		{
			Voxel[] cells = model.getData().faces;
			Vertex[] hits = new Vertex[2];
			// distance is the polyline length before the current segment and is passed to
			// intersect. Example: for points (0,0), (3,4), (3,10) the second segment starts at
			// distance 5.
			double distance = 0.0;
			
			for(int n=0;n<polyline.size()-1;n++)
			{
				Point2D.Double p1 = (Point2D.Double) polyline.get(n);
				Point2D.Double p2 = (Point2D.Double) polyline.get(n+1);
				
				for(int i=0;i<cells.length;i++)
				{
					if(cells[i].intersect(p1,p2,hits,distance))
					{
						segments.add(new SectionSegment(hits[0],hits[1],cells[i]));
						
						// minZ and maxZ are each compared with both ends, so the range covers
						// every hit cell.
						if(cells[i].minZ < range.x) range.x = cells[i].minZ;
						if(cells[i].minZ > range.y) range.y = cells[i].minZ;
						if(cells[i].maxZ < range.x) range.x = cells[i].maxZ;
						if(cells[i].maxZ > range.y) range.y = cells[i].maxZ;
					}
				}
				distance += Math.sqrt((p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y));
			}
			
			// An older section of the same name is removed first; the new one is stored only when
			// something was hit, so an empty cut deletes the name.
			if(sectionPolylines.get(sectionName) != null)
			{
				sectionPolylines.remove(sectionName);
				sectionSource.remove(sectionName);
			}
			if(segments.size() > 0)
			{
				sectionPolylines.put(sectionName,segments);
				sectionSource.put(sectionName,polyline);
			}
		}
		
		if(model.getData().isGrid)
		{
			Vertex[] hits = new Vertex[2];
			double distance = 0.0;
			
			for(int n=0;n<polyline.size()-1;n++)
			{
				Point2D.Double p1 = (Point2D.Double) polyline.get(n);
				Point2D.Double p2 = (Point2D.Double) polyline.get(n+1);
				
				// One scratch box is reused for every column, and only its x and y extents are set
				// before each intersect.
				Voxel column = new Voxel(0.0f,0.0f,0.0f,0.0f,0.0f,0.0f);
				
				for(int i=0;i<model.getXCount();i++)
				{
					for(int j=0;j<model.getYCount();j++)
					{
						column.minX = (float) bounds.m00 + i * model.getCellWidth();
						column.minY = (float) bounds.m10 + j * model.getCellHeight();
						column.maxX = (float) bounds.m00 + (i+1) * model.getCellWidth();
						column.maxY = (float) bounds.m10 + (j+1) * model.getCellHeight();
						
						if(column.intersect(p1,p2,hits,distance))
						{
							Vector intervals = new Vector();
							SectionSegment segment = new SectionSegment(hits[0],hits[1],intervals);
							
							// A hit column gets one interval per z layer from model.getInterval,
							// so each segment holds getZCount entries.
							for(int k=0;k<model.getZCount();k++)
								intervals.add(model.getInterval(i,j,k));
							
							if(segment.intervals != null && segment.intervals.size() > 0)
							{
								segments.add(segment);
								
								for(int k=0;k<segment.intervals.size();k++)
								{
									SectionInterval interval = (SectionInterval) segment.intervals.get(k);
									if(interval.top < range.x) range.x = interval.top;
									if(interval.top > range.y) range.y = interval.top;
									if(interval.bottom < range.x) range.x = interval.bottom;
									if(interval.bottom > range.y) range.y = interval.bottom;
								}
							}
						}
					}
				}
				distance += Math.sqrt((p1.x - p2.x)*(p1.x - p2.x) + (p1.y - p2.y)*(p1.y - p2.y));
			}
			
			if(sectionPolylines.get(sectionName) != null)
			{
				sectionPolylines.remove(sectionName);
				sectionSource.remove(sectionName);
			}
			if(segments.size() > 0)
			{
				sectionPolylines.put(sectionName,segments);
				sectionSource.put(sectionName,polyline);
			}
			return range;
		}
		return range;
	}
	
	/**
	 * Rebuilds the selection buffer when the object is selectable and returns the coordinate count
	 * from buildVoxelSides; -1 means not selectable.
	 */
	public int refreshSelection()
	{
		if(isSelectable())
			return buildVoxelSides();
		return -1;
	}
	
	/**
	 * Prints the picked cell's attributes to standard output. For a face set these are the values
	 * of selectedFace, turned into labels through codeNames when that attribute has a code list;
	 * for a grid they are the value, color value and saturation at selectedVoxel.
	 */
	public void printPickInfo(boolean showValues)
	{
		if(selectedFace != null)
		{
			if(showValues)
			{
				// Attribute numbers are 1-based, so 1 is subtracted to index codeNames.
				if(model.getData().codeNames[viewSettings.selectedField1Index - 1] != null)
				{
					String label = (String) model.getData().codeNames[viewSettings.selectedField1Index - 1].get((int) selectedFace.value);
					System.out.println(viewSettings.getSelectedAttr1() + " : " + label);
				}
				else
					System.out.println(viewSettings.getSelectedAttr1() + " : " + selectedFace.value);
			}
			// The second attribute is printed only when one is chosen, meaning its index is above
			// 0.
			if(showValues && viewSettings.selectedField2Index > 0)
			{
				if(model.getData().codeNames[viewSettings.selectedField2Index - 1] != null)
				{
					String label = (String) model.getData().codeNames[viewSettings.selectedField2Index - 1].get((int) selectedFace.secondValue);
					System.out.println(viewSettings.getAttr2() + " : " + label);
				}
				else
					System.out.println(viewSettings.getAttr2() + " : " + selectedFace.secondValue);
			}
			// The color attribute is printed whether or not showValues is set.
			if(model.getData().codeNames[viewSettings.selectedColorIndex - 1] != null)
			{
				String label = (String) model.getData().codeNames[viewSettings.selectedColorIndex - 1].get((int) selectedFace.colorIndexX);
				System.out.println("Color by " + viewSettings.getColorAttr() + " : " + label);
			}
			else
				System.out.println(viewSettings.getColorAttr() + " : " + selectedFace.colorIndexX);
		}
		
		if(selectedVoxel != null)
		{
			float value = model.getValues()[selectedVoxel[0]][selectedVoxel[1]][selectedVoxel[2]];
			float colorValue = model.getVoxelValues()[selectedVoxel[0]][selectedVoxel[1]][selectedVoxel[2]];
			float saturation = 1.0f;
			if(model.getSaturationValues() != null)
				saturation = model.getSaturationValues()[selectedVoxel[0]][selectedVoxel[1]][selectedVoxel[2]];
			
			// Values above 1E32 mark empty cells and print as "-".
			String valueText = "-";
			String colorText = "-";
			if(value < 1E32) valueText = Float.toString(value);
			if(colorValue < 1E32) colorText = Float.toString(colorValue);
			// The legend key is the color value truncated to an integer. Example: 3.7 looks up
			// "3".
			String colorKey = Integer.toString((int) colorValue);
			
			if(viewSettings.getLegend() != null)
			{
				System.out.print(getName() + " -> " + viewSettings.getSelectedAttr1() + " : " + valueText);
				
				if(!viewSettings.isPaletteColors())
					System.out.println(" , " + viewSettings.getColorAttr() + " : " + colorText + "  -> " + viewSettings.getLegend().getLabel(colorKey));
				else
					System.out.println(" , " + viewSettings.getColorAttr() + " : " + colorText);
				
				// The saturation line appears only when saturation data exists and the saturation
				// attribute is not "-", compared ignoring case.
				if(model.getSaturationValues() != null && viewSettings.getSaturationAttr().compareToIgnoreCase("-") != 0)
				{
					if(saturation < 1E32)
						System.out.println("Saturation value :" + viewSettings.getSaturationAttr() + " -> " + saturation);
					else
						System.out.println("Saturation value :" + viewSettings.getSaturationAttr() + " ->  - ");
				}
			}
			else
				System.out.print(getName() + " -> " + viewSettings.getSelectedAttr1() + " : " + valueText);
		}
	}
	
	@Override
	public void invalidate()
	{
		lastPick[0] = -1;
	}
	
	public void clearSelectedVoxel()
	{
		selectedVoxel = null;
	}
	
	/**
	 * Clears every grid selection flag; face-set models keep their enabled flags.
	 */
	public void clearSelection()
	{
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
					for(int k=0;k<model.getZCount();k++)
						model.getSelection()[i][j][k] = 0;
			return;
		}
	}
	
	@Override
	public void settingsChanged()
	{
		// The settings are marked dirty before refreshVoxels runs.
		viewSettings.dirty = true;
		viewSettings.refreshVoxels();
	}
	
	@Override
	public void writeXml(PrintWriter writer)
	{
		// The file path is registered in AppSettings.exportedPaths before writing. With
		// useUrlEncoding only the file name goes into the URL attribute, otherwise the full path;
		// the name is passed through escapeXml.
		AppSettings.exportedPaths.add(fileUrl);
		
		if(AppSettings.useUrlEncoding)
			writer.println("<VOXELVIEWOBJECT NAME=\"" + FileUtils.escapeXml(getName()) + "\"  URL=\"file://" + FileUtils.fileName(fileUrl) + "\"  > ");
		else
			writer.println("<VOXELVIEWOBJECT NAME=\"" + FileUtils.escapeXml(getName()) + "\"  URL=\"file://" + fileUrl + "\"  > ");
		
		// The layout is nested between the opening and closing tags, and the writer is flushed at
		// the end.
		viewSettings.writeLayout(writer);
		writer.println("</VOXELVIEWOBJECT>");
		writer.flush();
	}
	
	/**
	 * Selects every cell whose value lies between -1E33 and 1E32. For a grid the old flags are
	 * cleared first, and collectSelectedVoxels must run before refreshSelection because
	 * buildVoxelSides reads voxelList; a face set gathers its faces inside buildVoxelSides.
	 */
	public void selectAll()
	{
		if(model.getData().isGrid)
			clearSelection();
		
		selectByRange(model.getValues(),-1E33F,1E33F,false);
		
		if(model.getData().isGrid)
			collectSelectedVoxels();
		
		refreshSelection();
	}
	
	public boolean hasSelectionBuffer()
	{
		if(selectedBuffer != null)
			return true;
		return false;
	}
	
	/** Collects the selected grid cells that have at least one visible face. */
	public int collectSelectedVoxels()
	{
		// Only grid models are handled; for other models selectedCount becomes 0.
		if(model.getData().isGrid)
		{
			if(model.getValues() == null)
			{
				selectedCount = 0;
				return 0;
			}
			
			// A new Vector replaces voxelList, so any list obtained earlier is left unchanged.
			voxelList = new Vector();
			
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
					for(int k=0;k<model.getZCount();k++)
					{
						if(model.getSelection()[i][j][k] == 0) continue;
						
						// A selected cell is kept if it lies on an outer layer or has an
						// unselected neighbour. The edge tests come first in the else-if chain, so
						// the i, j and k neighbour lookups run only for interior cells and stay
						// inside the array, and each cell is added at most once. Example: a fully
						// selected 3x3x3 grid keeps 26 cells and drops the centre.
						if(i == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(i == model.getXCount()-1)
							voxelList.add(new CellFlags(i,j,k));
						else if(j == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(j == model.getYCount()-1)
							voxelList.add(new CellFlags(i,j,k));
						else if(k == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(k == model.getZCount()-1)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i+1][j][k] == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i-1][j][k] == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i][j+1][k] == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i][j-1][k] == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i][j][k+1] == 0)
							voxelList.add(new CellFlags(i,j,k));
						else if(model.getSelection()[i][j][k-1] == 0)
							voxelList.add(new CellFlags(i,j,k));
					}
			
			// Face flags are set in a second pass, once the whole list exists.
			for(int n=0;n<voxelList.size();n++)
				markVisibleFaces((CellFlags) voxelList.get(n));
			
			System.out.println("Selected visible voxel :" + voxelList.size());
			selectedCount = voxelList.size();
			return voxelList.size();
		}
		selectedCount = 0;
		return 0;
	}
	
	/**
	 * Sets selectedVoxel for a grid through findCell, or selectedFace for a face set by linear
	 * search. The first containing cell wins, and the test is strict, so a point exactly on a cell
	 * boundary does not match that cell.
	 */
	public void pick(double x,double y,double z)
	{
		selectedVoxel = null;
		
		if(model.getData().isGrid)
			selectedVoxel = model.findCell(x,y,z);
		
		if(model.getData().isFaceSet)
		{
			// selectedFace is cleared only for face-set models.
			selectedFace = null;
			for(int n=0;n<model.getData().faces.length;n++)
			{
				Voxel cell = model.getData().faces[n];
				if(x > cell.minX && x < cell.maxX && y > cell.minY && y < cell.maxY && z > cell.minZ && z < cell.maxZ)
				{
					selectedFace = cell;
					return;
				}
			}
			return;
		}
	}
	
	/**
	 * Selects cells whose value, truncated to int, is in selection. Without refine, matching cells
	 * are added to the existing flags; with refine, only cells already selected are tested, and
	 * those that fail are dropped. Example: selection {2,5} accepts 5.9, truncated to 5, and
	 * rejects 4.99.
	 */
	public void selectByValues(float[][][] values,int[] selection,boolean refine)
	{
		clipper = null;
		
		// When the rectangle boundary is enabled and a bounds polygon exists, it replaces a
		// polygon boundary built just before, since it is assigned second.
		if(viewSettings.isPolygonBoundary() && AppSettings.plgFiles != null)
		{
			clipper = new PolygonRegion(AppSettings.plgFiles);
			if(viewSettings.isBoundaryInverted())
				clipper.setInverted(true);
		}
		if(viewSettings.isRectBoundary())
		{
			Vector polylines = AppSettings.getBoundsPolygon();
			if(polylines != null)
			{
				clipper = new PolygonRegion(polylines);
				if(viewSettings.isBoundaryInverted())
					clipper.setInverted(true);
			}
		}
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
					for(int k=0;k<model.getZCount();k++)
					{
						if(!refine)
						{
							// Empty cells are never added.
							if(values[i][j][k] > 1E32F || !contains(selection,(int) values[i][j][k]))
								continue;
							model.getSelection()[i][j][k] = 1;
						}
						else
						{
							if(model.getSelection()[i][j][k] == 0)
								continue;
							if(values[i][j][k] > 1E32F)
								model.getSelection()[i][j][k] = 0;
							if(!contains(selection,(int) values[i][j][k]))
								model.getSelection()[i][j][k] = 0;
						}
						
						// The clipper test applies to every cell that reaches this point and uses
						// the centre of the cell's xy footprint; only x and y of corners 0 and 1
						// matter here.
						if(clipper != null)
						{
							cornerPoints[0].x = bounds.m00 + i * model.getCellWidth();
							cornerPoints[0].y = bounds.m10 + j * model.getCellHeight();
							cornerPoints[0].z = bounds.m20 + k * model.getCellDepth();
							cornerPoints[1].x = bounds.m00 + (i+1) * model.getCellWidth();
							cornerPoints[1].y = bounds.m10 + (j+1) * model.getCellHeight();
							cornerPoints[1].z = bounds.m20 + k * model.getCellDepth();
							
							if(!clipper.contains((cornerPoints[0].x + cornerPoints[1].x)/2.0,(cornerPoints[0].y + cornerPoints[1].y)/2.0))
								model.getSelection()[i][j][k] = 0;
						}
					}
			// selectedCount is taken from the current voxelList; collectSelectedVoxels recomputes
			// both after the flags change.
			selectedCount = voxelList.size();
		}
		
		if(model.getData().isFaceSet)
		{
			Voxel[] cells = model.getData().faces;
			// A fresh face-set selection first disables every cell, then enables those whose value
			// matches and whose centre lies inside the clipper.
			if(!refine)
			{
				for(int n=0;n<cells.length;n++)
				{
					cells[n].enabled = false;
					if(!(cells[n].value > 1E32) && contains(selection,(int) cells[n].value))
					{
						cells[n].enabled = true;
						if(clipper != null && !clipper.contains((cells[n].minX + cells[n].maxX)/2.0f,(cells[n].minY + cells[n].maxY)/2.0f))
							cells[n].enabled = false;
					}
				}
				return;
			}
			// A refine pass tests secondValue, not value, on cells that are still enabled, and
			// applies no clipper.
			for(int n=0;n<cells.length;n++)
			{
				if(!cells[n].enabled) continue;
				
				if(cells[n].secondValue > 1E32)
					cells[n].enabled = false;
				else if(!contains(selection,(int) cells[n].secondValue))
					cells[n].enabled = false;
			}
			return;
		}
	}
	
	/**
	 * Selects cells with minValue <= value <= maxValue; refine mode drops selected cells outside
	 * the range. Example: a range of 10 to 20 keeps 10 and 20 and drops 20.5.
	 */
	public void selectByRange(float[][][] values,float minValue,float maxValue,boolean refine)
	{
		System.out.println("Selection called with :" + minValue + " " + maxValue);
		
		clipper = null;
		
		if(viewSettings.isPolygonBoundary() && AppSettings.plgFiles != null)
		{
			clipper = new PolygonRegion(AppSettings.plgFiles);
			if(viewSettings.isBoundaryInverted())
				clipper.setInverted(true);
		}
		if(viewSettings.isRectBoundary())
		{
			Vector polylines = AppSettings.getBoundsPolygon();
			if(polylines != null)
			{
				clipper = new PolygonRegion(polylines);
				if(viewSettings.isBoundaryInverted())
					clipper.setInverted(true);
			}
		}
		
		if(model.getData().isGrid)
		{
			for(int i=0;i<model.getXCount();i++)
				for(int j=0;j<model.getYCount();j++)
					for(int k=0;k<model.getZCount();k++)
					{
						if(!refine)
						{
							if(values[i][j][k] > 1E32F || values[i][j][k] < minValue || values[i][j][k] > maxValue
									|| refine && model.getSelection()[i][j][k] == 0)
								continue;
							model.getSelection()[i][j][k] = 1;
						}
						else
						{
							if(model.getSelection()[i][j][k] == 0)
								continue;
							if(values[i][j][k] > 1E32F)
								model.getSelection()[i][j][k] = 0;
							if(values[i][j][k] < minValue)
								model.getSelection()[i][j][k] = 0;
							if(values[i][j][k] > maxValue)
								model.getSelection()[i][j][k] = 0;
						}
						
						if(clipper != null)
						{
							cornerPoints[0].x = bounds.m00 + i * model.getCellWidth();
							cornerPoints[0].y = bounds.m10 + j * model.getCellHeight();
							cornerPoints[0].z = bounds.m20 + k * model.getCellDepth();
							cornerPoints[1].x = bounds.m00 + (i+1) * model.getCellWidth();
							cornerPoints[1].y = bounds.m10 + (j+1) * model.getCellHeight();
							cornerPoints[1].z = bounds.m20 + k * model.getCellDepth();
							
							if(!clipper.contains((cornerPoints[0].x + cornerPoints[1].x)/2.0,(cornerPoints[0].y + cornerPoints[1].y)/2.0))
								model.getSelection()[i][j][k] = 0;
						}
					}
		}
		
		if(model.getData().isFaceSet)
		{
			Voxel[] cells = model.getData().faces;
			if(!refine)
			{
				for(int n=0;n<cells.length;n++)
				{
					cells[n].enabled = false;
					// Face-set cells are matched on value for a fresh selection and on secondValue
					// when refining.
					if(!(cells[n].value > 1E32) && !(cells[n].value > maxValue) && !(cells[n].value < minValue))
					{
						cells[n].enabled = true;
						if(clipper != null && !clipper.contains((cells[n].minX + cells[n].maxX)/2.0f,(cells[n].minY + cells[n].maxY)/2.0f))
							cells[n].enabled = false;
					}
				}
				return;
			}
			for(int n=0;n<cells.length;n++)
			{
				if(!cells[n].enabled) continue;
				
				if(cells[n].secondValue > 1E32)
					cells[n].enabled = false;
				else if(cells[n].secondValue > maxValue)
					cells[n].enabled = false;
				else if(cells[n].secondValue < minValue)
					cells[n].enabled = false;
			}
			return;
		}
	}
	
	public void setFileUrl(String fileUrl)
	{
		this.fileUrl = fileUrl;
	}
	
	public void setViewSettings(VoxelLayoutDialog viewSettings)
	{
		this.viewSettings = viewSettings;
	}
	
	public void setModel(VoxelStats model)
	{
		// Bounds and worldInfo are cached here. Every builder computes cell coordinates from this
		// bounds origin, so buffers built before a model change keep the old geometry until they
		// are rebuilt.
		this.model = model;
		bounds = model.getBounds();
		worldInfo = model.getWorldInfo();
	}
	
	/**
	 * Adds one quad in the plane at the given x over the face's y and z extent, each vertex with
	 * position, color and normal (1,0,0): 12 position floats, matching the 12-per-face sizing in
	 * the slice builders.
	 */
	private static void addXFace(float x,Voxel face,ContourRenderer buffer,float[] color)
	{
		buffer.addVertexX(x);
		buffer.addVertexY(face.minY);
		buffer.addVertexZ(face.minZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(1);
		buffer.addNormal(0);
		buffer.addNormal(0);
		
		buffer.addVertexX(x);
		buffer.addVertexY(face.maxY);
		buffer.addVertexZ(face.minZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(1);
		buffer.addNormal(0);
		buffer.addNormal(0);
		
		buffer.addVertexX(x);
		buffer.addVertexY(face.maxY);
		buffer.addVertexZ(face.maxZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(1);
		buffer.addNormal(0);
		buffer.addNormal(0);
		
		buffer.addVertexX(x);
		buffer.addVertexY(face.minY);
		buffer.addVertexZ(face.maxZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(1);
		buffer.addNormal(0);
		buffer.addNormal(0);
	}
	
	/**
	 * Adds one quad in the plane at the given z over the face's x and y extent, with normal
	 * (0,0,1) and the same per-vertex layout as addXFace.
	 */
	private static void addZFace(float z,Voxel face,ContourRenderer buffer,float[] color)
	{
		buffer.addVertexX(face.minX);
		buffer.addVertexY(face.minY);
		buffer.addVertexZ(z);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(0);
		buffer.addNormal(1);
		
		buffer.addVertexX(face.maxX);
		buffer.addVertexY(face.minY);
		buffer.addVertexZ(z);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(0);
		buffer.addNormal(1);
		
		buffer.addVertexX(face.maxX);
		buffer.addVertexY(face.maxY);
		buffer.addVertexZ(z);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(0);
		buffer.addNormal(1);
		
		buffer.addVertexX(face.minX);
		buffer.addVertexY(face.maxY);
		buffer.addVertexZ(z);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(0);
		buffer.addNormal(1);
	}
	
	/**
	 * Adds one quad in the plane at the given y over the face's x and z extent, with normal
	 * (0,1,0) and the same per-vertex layout as addXFace.
	 */
	private static void addYFace(float y,Voxel face,ContourRenderer buffer,float[] color)
	{
		buffer.addVertexX(face.minX);
		buffer.addVertexY(y);
		buffer.addVertexZ(face.minZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(1);
		buffer.addNormal(0);
		
		buffer.addVertexX(face.maxX);
		buffer.addVertexY(y);
		buffer.addVertexZ(face.minZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(1);
		buffer.addNormal(0);
		
		buffer.addVertexX(face.maxX);
		buffer.addVertexY(y);
		buffer.addVertexZ(face.maxZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(1);
		buffer.addNormal(0);
		
		buffer.addVertexX(face.minX);
		buffer.addVertexY(y);
		buffer.addVertexZ(face.maxZ);
		buffer.addColor(color[0]);
		buffer.addColor(color[1]);
		buffer.addColor(color[2]);
		buffer.addNormal(0);
		buffer.addNormal(1);
		buffer.addNormal(0);
	}
	
	/** Adds the flagged faces of grid cell (x,y,z); flags: 0/1 lower/upper z, 2/3 lower/upper x, 4/5 lower/upper y. */
	private void addVoxelFaces(int x,int y,int z,ContourRenderer buffer,float[] color,byte[] faces)
	{
		// Corners follow the layout in buildVoxelSides, from the bounds origin plus index times
		// cell size; they overwrite the shared cornerPoints scratch.
		cornerPoints[0].x = bounds.m00 + x * model.getCellWidth();
		cornerPoints[0].y = bounds.m10 + y * model.getCellHeight();
		cornerPoints[0].z = bounds.m20 + z * model.getCellDepth();
		
		cornerPoints[1].x = bounds.m00 + (x+1) * model.getCellWidth();
		cornerPoints[1].y = bounds.m10 + y * model.getCellHeight();
		cornerPoints[1].z = bounds.m20 + z * model.getCellDepth();
		
		cornerPoints[2].x = bounds.m00 + (x+1) * model.getCellWidth();
		cornerPoints[2].y = bounds.m10 + (y+1) * model.getCellHeight();
		cornerPoints[2].z = bounds.m20 + z * model.getCellDepth();
		
		cornerPoints[3].x = bounds.m00 + x * model.getCellWidth();
		cornerPoints[3].y = bounds.m10 + (y+1) * model.getCellHeight();
		cornerPoints[3].z = bounds.m20 + z * model.getCellDepth();
		
		cornerPoints[4].x = bounds.m00 + x * model.getCellWidth();
		cornerPoints[4].y = bounds.m10 + y * model.getCellHeight();
		cornerPoints[4].z = bounds.m20 + (z+1) * model.getCellDepth();
		
		cornerPoints[5].x = bounds.m00 + (x+1) * model.getCellWidth();
		cornerPoints[5].y = bounds.m10 + y * model.getCellHeight();
		cornerPoints[5].z = bounds.m20 + (z+1) * model.getCellDepth();
		
		cornerPoints[6].x = bounds.m00 + (x+1) * model.getCellWidth();
		cornerPoints[6].y = bounds.m10 + (y+1) * model.getCellHeight();
		cornerPoints[6].z = bounds.m20 + (z+1) * model.getCellDepth();
		
		cornerPoints[7].x = bounds.m00 + x * model.getCellWidth();
		cornerPoints[7].y = bounds.m10 + (y+1) * model.getCellHeight();
		cornerPoints[7].z = bounds.m20 + (z+1) * model.getCellDepth();
		
		// Each flagged face writes four vertices, each with normal, position and color; face order
		// and corner choice match buildVoxelSides, so cuts and the selection show the same faces.
		if(faces[0] == 1)
		{
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[0].x);
			buffer.addVertexY((float) cornerPoints[0].y);
			buffer.addVertexZ((float) cornerPoints[0].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[1].x);
			buffer.addVertexY((float) cornerPoints[1].y);
			buffer.addVertexZ((float) cornerPoints[1].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[2].x);
			buffer.addVertexY((float) cornerPoints[2].y);
			buffer.addVertexZ((float) cornerPoints[2].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[3].x);
			buffer.addVertexY((float) cornerPoints[3].y);
			buffer.addVertexZ((float) cornerPoints[3].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
		if(faces[1] == 1)
		{
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[4].x);
			buffer.addVertexY((float) cornerPoints[4].y);
			buffer.addVertexZ((float) cornerPoints[4].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[5].x);
			buffer.addVertexY((float) cornerPoints[5].y);
			buffer.addVertexZ((float) cornerPoints[5].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[6].x);
			buffer.addVertexY((float) cornerPoints[6].y);
			buffer.addVertexZ((float) cornerPoints[6].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addVertexX((float) cornerPoints[7].x);
			buffer.addVertexY((float) cornerPoints[7].y);
			buffer.addVertexZ((float) cornerPoints[7].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
		if(faces[2] == 1)
		{
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[0].x);
			buffer.addVertexY((float) cornerPoints[0].y);
			buffer.addVertexZ((float) cornerPoints[0].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[4].x);
			buffer.addVertexY((float) cornerPoints[4].y);
			buffer.addVertexZ((float) cornerPoints[4].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[7].x);
			buffer.addVertexY((float) cornerPoints[7].y);
			buffer.addVertexZ((float) cornerPoints[7].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[3].x);
			buffer.addVertexY((float) cornerPoints[3].y);
			buffer.addVertexZ((float) cornerPoints[3].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
		if(faces[3] == 1)
		{
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[1].x);
			buffer.addVertexY((float) cornerPoints[1].y);
			buffer.addVertexZ((float) cornerPoints[1].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[5].x);
			buffer.addVertexY((float) cornerPoints[5].y);
			buffer.addVertexZ((float) cornerPoints[5].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[6].x);
			buffer.addVertexY((float) cornerPoints[6].y);
			buffer.addVertexZ((float) cornerPoints[6].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[2].x);
			buffer.addVertexY((float) cornerPoints[2].y);
			buffer.addVertexZ((float) cornerPoints[2].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
		if(faces[4] == 1)
		{
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[0].x);
			buffer.addVertexY((float) cornerPoints[0].y);
			buffer.addVertexZ((float) cornerPoints[0].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[1].x);
			buffer.addVertexY((float) cornerPoints[1].y);
			buffer.addVertexZ((float) cornerPoints[1].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[5].x);
			buffer.addVertexY((float) cornerPoints[5].y);
			buffer.addVertexZ((float) cornerPoints[5].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[4].x);
			buffer.addVertexY((float) cornerPoints[4].y);
			buffer.addVertexZ((float) cornerPoints[4].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
		if(faces[5] == 1)
		{
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[3].x);
			buffer.addVertexY((float) cornerPoints[3].y);
			buffer.addVertexZ((float) cornerPoints[3].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[2].x);
			buffer.addVertexY((float) cornerPoints[2].y);
			buffer.addVertexZ((float) cornerPoints[2].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[6].x);
			buffer.addVertexY((float) cornerPoints[6].y);
			buffer.addVertexZ((float) cornerPoints[6].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
			
			buffer.addNormal(0);
			buffer.addNormal(1);
			buffer.addNormal(0);
			buffer.addVertexX((float) cornerPoints[7].x);
			buffer.addVertexY((float) cornerPoints[7].y);
			buffer.addVertexZ((float) cornerPoints[7].z);
			buffer.addColor(color[0]);
			buffer.addColor(color[1]);
			buffer.addColor(color[2]);
		}
	}
	
	/**
	 * True while the multi-cut x buffer exists, meaning it was built, allocated and not yet
	 * released.
	 */
	public boolean hasXSlices()
	{
		if(xSlices != null)
			return true;
		return false;
	}
	
	public boolean hasYSlices()
	{
		if(ySlices != null)
			return true;
		return false;
	}
	
	public boolean hasZSlices()
	{
		if(zSlices != null)
			return true;
		return false;
	}
}
