/*
 * Builds a 3D elevation raster from a rendered map image. A dialog supplies the name, source and
 * height options, and the matching ContourGridView or TinViewObject is looked up by name. The map
 * is then rendered on a grid taken from the canvas and given a one-pixel border. The result is
 * registered through AppSettings.hardwareKey.
 */
package app.drawing;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import app.contour.Mesh;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.dialogs.Map3DDialog;
import app.profile.ContourGridView;
import app.profile.ElevationRaster;
import app.profile.TinViewObject;
import geometry.WorldInfo;

class Map3DExportListener
	implements ActionListener
{
	final MapRootPane owner;

	Map3DExportListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		int i;
		String name = "";
		WorldInfo worldInfo = null;
		Map3DDialog d = new Map3DDialog(AppSettings.hardwareKey, "Map 3D",
										owner.state);

		d.showForNew();

		if (d.getResult() == "OK")
		{
			// The counter is raised once the dialog is confirmed, even if rendering later returns
			// null.
			owner.state++;
			BufferedImage image;
			Graphics g;
			Mesh mesh = null;
			RasterGrid grid = null;
			String objectName = d.getMapName();
			String sourceName = d.getReference();
			Vector objects = AppSettings.getRestrictedObjects();
			// The loop stops at the first object whose name matches the reference, ignoring case,
			// so at most one of grid or mesh is set.
			for (i = 0; i < objects.size(); i++)
			{
				if (objects.get(i) instanceof ContourGridView)
				{
					ContourGridView gv = (ContourGridView) objects.get(i);
					if (sourceName.compareToIgnoreCase(gv.getName()) == 0)
					{
						grid = gv.getGridData();
						break;
					}
				}
				if (objects.get(i) instanceof TinViewObject)
				{
					TinViewObject tinView = (TinViewObject) objects.get(i);
					if (sourceName.compareToIgnoreCase(tinView.getName()) == 0)
					{
						mesh = tinView.getTinData();
						break;
					}
				}
			}
			int sizeFor3D = 4094;

			// Clipped and unclipped exports size the grid and render the image through different
			// canvas and pane methods.
			if (d.isClipped())
			{
				worldInfo = owner.canvas.gridByCount(sizeFor3D);
			}
			else
			{
				worldInfo = owner.canvas.gridByCellCount(sizeFor3D);
			}

			//make copy because of margins
			WorldInfo worldInfoCopy = new WorldInfo(worldInfo.originX,
				worldInfo.originY,
				worldInfo.blocksWide,
				worldInfo.blocksHigh,
				worldInfo.scaleX, worldInfo.scaleY);
			if (d.isClipped())
			{
				image = owner.renderOffscreenImage(worldInfoCopy.getBlocksWide(),
					false, false);
			}
			else
			{
				image = owner.renderImage(worldInfoCopy.getBlocksWide(), false,
										  false);
			}

			if (image == null)
			{
				// A failed render ends the export without adding a raster.
				return;
			}

			// The image is two pixels wider and taller, so the render drawn at (1,1) is framed by
			// one background pixel on each side.
			BufferedImage borderedImage = new BufferedImage(image.getWidth() +
				2, image.getHeight() + 2,
				BufferedImage.TYPE_INT_RGB);

			//increase the size by one pixel on each side
			worldInfoCopy.originX = worldInfoCopy.originX -
				(double) worldInfoCopy.scaleX;
			worldInfoCopy.originY = worldInfoCopy.originY -
				(double) worldInfoCopy.scaleY;
			// With the origin moved back one cell above, adding two cells keeps one pixel per
			// cell. For example, originX 1000, scaleX 5 and blocksWide 200 become 995 and 202.
			worldInfoCopy.blocksWide = worldInfoCopy.blocksWide + 2;
			worldInfoCopy.blocksHigh = worldInfoCopy.blocksHigh + 2;

			g = borderedImage.getGraphics();

			Color bgColor = owner.getCanvas().getBackgroundColor();
			g.setColor(bgColor);
			// A pure black background is replaced by a fill color with zero alpha.
			if (bgColor.getRed() == 0 && bgColor.getGreen() == 0 &&
				bgColor.getBlue() == 0)
			{
				g.setColor(new Color(0, 0, 0, 0));
			}
			g.fillRect(0, 0, borderedImage.getWidth(),
					   borderedImage.getHeight());
			g.drawImage(image, 1, 1, new Frame());

			ElevationRaster raster = new ElevationRaster(objectName);
			raster.setElevation(d);
			raster.setImageAndBounds(borderedImage, worldInfoCopy);
			raster.setVisible(d.isFixedHeight());
			raster.setElevationOffset(d.getHeightValue());
			// Only the source found by the lookup is attached; when no name matches, neither is.
			if (grid != null)
			{
				raster.setTextureSource(grid);
			}
			if (mesh != null)
			{
				raster.setGridSource(mesh);
			}
			raster.setActive(true);
			AppSettings.hardwareKey.addObject(raster);
		}
	}
}
