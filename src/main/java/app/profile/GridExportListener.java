/*
 * Asks the user, through a GridDialog, for an extent, a cell size and a target file, then
 * rasterizes the owner's Voronoi cells into a RasterGrid and saves it. The extent defaults to the
 * owner's 2D bounds, or to AppSettings.viewBounds when that holds a valid corner, with the cell
 * size set to one hundredth of the width. Only a confirmed dialog and a file ending in asc, rst or
 * grd produce a file. Each cell is passed to the grid together with its site's z.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

import javax.vecmath.Point3d;

import app.dialogs.GridDialog;
import geometry.FileUtils;
import geometry.Transform3D;
import app.contour.RasterGrid;

class GridExportListener implements ActionListener {
    
    final VoronoiViewObject owner;
    
    GridExportListener(VoronoiViewObject owner_)
    {
        owner = owner_;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        
        GridDialog cmd = new GridDialog(null,app.core.AppSettings.translate("Grid speichern"));
        cmd.setMinPoint(new Point2D.Double (owner.bounds2D.minX,
                                                                           owner.bounds2D.minY));
        cmd.setMaxPoint(new Point2D.Double(owner.bounds2D.maxX,
                                                                           owner.bounds2D.maxY));
        // The default cell size gives 100 cells across the extent; for example, a width of 500
        // yields a cell size of 5.
        cmd.setCellSize((float)(owner.bounds2D.maxX - owner.bounds2D.minX)/100.0f);

        // A viewBounds.x below 1e32 marks a view rectangle that has been set. Its x, y are the
        // minimum and its z, w the maximum, and it replaces the owner's bounds, including the cell
        // size.
        if (app.core.AppSettings.viewBounds.x < 1e32) {// eckenpunkt valide
            cmd.setMinPoint(new Point2D.Double (app.core.AppSettings.viewBounds.x,app.core.AppSettings.viewBounds.y));
            cmd.setMaxPoint(new Point2D.Double(app.core.AppSettings.viewBounds.z,app.core.AppSettings.viewBounds.w));
            cmd.setCellSize(((float)app.core.AppSettings.viewBounds.z - (float)app.core.AppSettings.viewBounds.x)/100.0f);
        }


        cmd.setVisible(true);

        if (cmd.getResult().compareTo("OK") == 0) { // dialog confirmed

        try{ // Grid Type RST oder ASC zum Rastern der Regionen
            // filename holds only the extension. The extension is later passed to save together
            // with the full path.
            String filename = FileUtils.getExtension(cmd.getSelectedPath());
            System.out.println("Extension->" + filename + "<-");
            if ((filename.compareToIgnoreCase("asc") == 0) ||
                                (filename.compareToIgnoreCase("rst") == 0)  ||
                                (filename.compareToIgnoreCase("grd") == 0)) {

                Point2D.Double lc2D = new Point2D.Double(cmd.getMinPoint().x,cmd.getMinPoint().y);
                Point2D.Double uc2D = new Point2D.Double(cmd.getMaxPoint().x,cmd.getMaxPoint().y);
                // The grid extent is flat, with z 0 at both corners.
                Transform3D bounds2D = new Transform3D(lc2D.x, lc2D.y, 0, uc2D.x,uc2D.y,0);// 2D !!!
                RasterGrid grid = new RasterGrid(bounds2D,cmd.getCellSize(),1E33f);

                // Cells go to the grid in list order, each with the z of its site from the
                // parallel cellSites list.
                for (int i =0; i < owner.cells.size(); i++)// for each cell
                {
                    grid.fillOutsideArea((Area)owner.cells.get(i), ((Point3d)owner.cellSites.get(i)).z);

                }// for

                grid.save(cmd.getSelectedPath(), filename );
            } else
                System.out.println("Invalide filename -> Extension must be asc,grd or rst");

        } catch(Exception ex2) {
                   // Any failure while building or saving is only printed to the console; the user
                   // gets no dialog.
                   System.out.println("Error writing Grid !");
        }

        }
    
    }// actionPerformed
} // GridExportListener
