package app.ui;

import java.awt.Frame;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import app.contour.RasterGrid;
import app.core.AppSettings;
import app.core.GridLayout;
import app.dialogs.GridExportDialog;
import app.drawing.MainSplitPane;
import app.profile.ContourGridView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.tables.ModelBuilder;
import geometry.FileDialogs;
import geometry.GeometryUtil;
import geometry.Transform3D;

/**
 * Main application window.
 */
public final class MainFrame extends JFrame implements ComponentListener, MouseListener {

    final MainSplitPane splitPane;
    private JMenuItem contourMenuItem;
    JMenuItem faultMenuItem;
    JMenuItem sectionMenuItem;
    final Frame mainFrame;
    // The view objects of the project.
    final Vector objects;
    JMenuItem modelMenuItem;

    // =============================================================================================
    // ============ SPEICHERN DER DGMS ALS GRIDS
    // =============================================================================================
    void saveGrids() {
        // Exports the selected terrain model and chosen objects as grid files, then writes a
        // project file that references them. Without a selected object only an error message is
        // shown.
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
                    range = ((TinViewObject) AppSettings.getSelectedObject()).getTinData().getRange();

                }
                if (AppSettings.getSelectedObject() instanceof ContourGridView) {
                    range = ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getGridData().getRange();

                }
            }
            if (range != null) {
                exportDialog.applyRange(range);

            } else {
                // Without a range the dialog keeps its own defaults, and the view-bounds step
                // below is skipped because it also needs the range.
                System.out.println("Range3d == null");
            }
            ///////////////////////////////
            // Anzeigebereich verwenden ...
            ///////////////////////////////
            if (AppSettings.viewBounds.x < 1E32 && range != null) {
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
            // Everything below runs only when the dialog result is exactly "OK". Any other result,
            // including a closed dialog, exports nothing.
            if (exportDialog.getResult().compareTo("OK") == 0) {
                setBusy(true);
                // With no project objects, nothing is written, but the busy state is still set and
                // then reset.
                if (objects.size() > 0) {
                    ///////////////////////////////////
                    // Modell umschlaissen ...
                    ///////////////////////////////////
                    if (AppSettings.getSelectedObject() != null && exportDialog.isFitToModel()) {
                        // Both grids share the dialog's cell size and corner points, so every grid
                        // written in this run has the same layout.
                        topGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        baseGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        if (AppSettings.getSelectedObject() instanceof TinViewObject) {
                            ((TinViewObject) AppSettings.getSelectedObject()).getTinData().setBaseGrid(topGrid);
                            ((TinViewObject) AppSettings.getSelectedObject()).getTinData().setBaseGrid(baseGrid);
                        }
                        if (AppSettings.getSelectedObject() instanceof ContourGridView) {
                            ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getGridData().setBaseGrid(topGrid);
                            ((ContourGridView) AppSettings.getSelectedObject()).getGridSource().getGridData().setBaseGrid(baseGrid);
                        }
                        System.out.println("DGM belegt");
                        // The terrain grid always gets the fixed name DTM_GRID.<format> in the
                        // chosen directory. An existing file is kept unless overwrite is enabled.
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
                        // One grid instance serves all selected objects. Each object sets it as
                        // its base grid just before the save, so every file comes from the same
                        // instance.
                        final RasterGrid topGrid2 = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        String filename = null;
                        // If an object is neither type, the filename from the previous pass is
                        // carried over. A null name becomes "?".
                        for (int i = 0; i < exportDialog.getSelectedObjects().size(); i++) {
                            if (exportDialog.getSelectedObjects().get(i) instanceof TinViewObject) {
                                filename = ((TinViewObject) exportDialog.getSelectedObjects().get(i)).outlines();
                                ((TinViewObject) exportDialog.getSelectedObjects().get(i)).getTinData().setBaseGrid(topGrid2);
                            }
                            if (exportDialog.getSelectedObjects().get(i) instanceof ContourGridView) {
                                filename = ((ContourGridView) exportDialog.getSelectedObjects().get(i)).displayName();
                                ((ContourGridView) exportDialog.getSelectedObjects().get(i)).getGridSource().getGridData().setBaseGrid(topGrid2);
                            }
                            // Slashes become underscores so a name cannot add directory levels to
                            // the output path.
                            if (filename != null) {
                                filename = filename.replace('/', '_');
                            } else {
                                filename = "?";
                            }
                            final String filenameFull = exportDialog.getDirectory() + System.getProperty("file.separator") + filename + "." + exportDialog.getSelectedFormat();
                            // Names and paths are recorded even when the save below is skipped or
                            // fails. The two vectors stay index-aligned and are later written to
                            // the project file.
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
                        // The top grid from the fit-to-model step is reused when it exists.
                        // Otherwise a new one is made with the same layout.
                        if (topGrid == null) {
                            topGrid = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        }
                        if (exportDialog.findObjectByName(true) instanceof TinViewObject) {
                            ((TinViewObject) exportDialog.findObjectByName(true)).getTinData().setTopGrid(topGrid);
                        }
                        if (exportDialog.findObjectByName(true) instanceof ContourGridView) {
                            ((ContourGridView) exportDialog.findObjectByName(true)).getGridSource().getGridData().setTopGrid(topGrid);

                        }
                        System.out.println("Top belegt");
                    }
                    ///////////////////////////////
                    // Base
                    ///////////////////////////////
                    RasterGrid baseGrid2 = null;
                    if (exportDialog.findObjectByName(false) != null) {
                        baseGrid2 = GeometryUtil.createGrid(exportDialog.getCellSize(), exportDialog.getXyMin(), exportDialog.getXyMax(), 1E33f);
                        if (exportDialog.findObjectByName(false) instanceof TinViewObject) {
                            ((TinViewObject) exportDialog.findObjectByName(false)).getTinData().setBaseGrid(baseGrid2);
                        }
                        if (exportDialog.findObjectByName(false) instanceof ContourGridView) {
                            ((ContourGridView) exportDialog.findObjectByName(false)).getGridSource().getGridData().setBaseGrid(baseGrid2);

                        }
                        System.out.println("Base belegt");
                    }
                    // ///////////////////////////////////////////////////////
                    // Fuer alle Objekte des Modells
                    // ///////////////////////////////////////////////////////
                    final Vector subObjects = new Vector();
                    // For each model name, only the first UnitViewObject whose visible() matches,
                    // ignoring case, is taken, and the break stops the search there. The order of
                    // subObjects follows the model's name order, not the order of the objects.
                    if (ModelBuilder.getProject() != null) {
                        final Vector modelNames = ModelBuilder.getProject().getNames();
                        for (int i = 0; i < modelNames.size(); i++) {
                            final String modelName = (String) modelNames.get(i);
                            for (int j = 0; j < objects.size(); j++) {
                                final ViewObject tempVo = (ViewObject) objects.get(j);
                                if (tempVo instanceof UnitViewObject) {
                                    final UnitViewObject tempSev = (UnitViewObject) tempVo;
                                    if (tempSev.visible().compareToIgnoreCase(modelName) == 0) {
                                        subObjects.add(tempSev);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The project file is written only when at least one model unit matched.
                    if (subObjects.size() > 0) {
                        try {
                            // TheModel.GSIPR is written without checking for an existing file or
                            // the overwrite setting.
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
                                    // One GRIDVIEWOBJECT entry is written for every recorded path,
                                    // whether or not that grid file was actually written.
                                    out.println("<GRIDVIEWOBJECT NAME=\"" + name2 + "\"  URL=\"file://" + filenameFull + "\"  > ");
                                    new GridLayout().writeXml(out);
                                    out.println("</GRIDVIEWOBJECT>");
                                }
                            }
                            for (int i = 0; i < subObjects.size(); i++) {
                                final UnitViewObject subObj = (UnitViewObject) subObjects.get(i);
                                String name = subObj.visible();
                                name = name.replace('/', '_');
                                // The NAME attribute keeps the raw name, while the file paths use
                                // the name with slashes replaced.
                                out.println("<SCHICHTOBJECT NAME=\"" + subObj.visible() + "\">");
                                // Index
                                final int index = ModelBuilder.getProject().indexOf(subObj.visible());
                                ///////////////////////////////
                                // BASE Fall1
                                ///////////////////////////////
                                if (exportDialog.isFitToModel() && index == 0) {
                                    subObj.exportBoundaries(topGrid, baseGrid2, exportDialog.getDirectory() + System.getProperty("file.separator"), exportDialog.getSelectedFormat());
                                    name = subObj.visible();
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
                                    name = subObj.visible();
                                    name = name.replace('/', '_');
                                    final String filenameBase = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_B." + exportDialog.getSelectedFormat();
                                    final File tempFile1 = new File(filenameBase);
                                    // In this case a BASEGRID entry appears only when the export
                                    // succeeds. A skipped or failed file leaves the entry out, and
                                    // the project then has no base reference for this unit.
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
                                    name = subObj.visible();
                                    name = name.replace('/', '_');
                                    final String filenameTop = exportDialog.getDirectory() + System.getProperty("file.separator") + name + "_T." + exportDialog.getSelectedFormat();
                                    final File tempFile2 = new File(filenameTop);
                                    // The top grid follows the same rule as the base: the TOPGRID
                                    // entry is written only after a successful export.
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
                                // Output is flushed after each unit, so the units finished so far
                                // reach the file before the closing tags are written.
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
                // The busy state is reset only on this normal path. Exceptions from the grid or
                // project steps outside their own try blocks would leave it set.
                setBusy(false);
            }
        } else {
            // Export needs a selected terrain model. Without one, nothing is asked or written.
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
        String filename = null;
        final Vector desc = new Vector();
        final Vector ext = new Vector();
        desc.add(new String(AppSettings.translate("Projekt *.GSIPR")));
        ext.add(new String("GSIPR"));
        // The chooser result is null when the user cancels, and then no file is written.
        filename = FileDialogs.saveFile(AppSettings.translate("Projekt speichern"), desc, ext, AppSettings.hardwareKey);
        //////////////////////////////////
        // Status speichern
        //////////////////////////////////
        if (objectsNew.size() > 0) {
            // The display flags of every UnitViewObject are set before the filename check, so they
            // change even if saving is cancelled.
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
                        // Only UnitViewObjects go into the project file. Other view objects in the
                        // list are left out.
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
            // The busy state is cleared after a save attempt, whether or not the write succeeded.
            setBusy(false);
        }
    }
}
