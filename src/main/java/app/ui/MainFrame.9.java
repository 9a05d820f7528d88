package app.ui;

import app.core.AppSettings;
import app.dialogs.VoxelSettingsDialog;
import app.drawing.MainSplitPane;
import app.drawing.ObjectSettingsSplitPane;
import app.drawing.ProfileSplitPane;
import app.drawing.ViewSplitPanel;
import app.alvelia.BoreholeProfile;
import app.profile.ProfileView;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.tables.ModelRegistry;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.GeometryUtil;
import geometry.LicenseManager;
import geometry.SectionView;
import geometry.Transform3D;
import voxel.SegmentList;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.vecmath.Point3d;

public final class MainFrame
        extends JFrame
        implements ComponentListener, MouseListener

{
    private boolean busy = false;
    JMenuItem addMenu = null;

    private Cursor currentCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private JMenuItem contourMenuItem;


    private int progress = 0;
    boolean showGrid = true;
    boolean autoScroll = true;
    private JProgressBar progressBar;
    final Hashtable drillLogs;
    final ProfileSplitPane curveView;
    JMenuItem sectionMenuItem;
    private final JFrame boreholeFrame;
    SectionView previewFrame = null;
    final Frame mainFrame;


    JMenuItem closeMenuItem2;

    boolean decoupled = false;

    final ViewSplitPanel documentView;
    final ObjectSettingsSplitPane dataManager;
    final MainSplitPane boreholePanel;
    final Vector objects;

    private final Timer refreshTimer;
    private final SplashFrame detailDialog;

    private long lastProgressTime;
    private JMenuItem exportMenuItem;

    void exportVoxel()
    {
        Transform3D limits = computeAxisBounds();
        // computeAxisBounds leaves a value above 1e32 in a minimum when no layer has added to the
        // bounds, so the export is refused before the dialog opens.
        if (limits.m00 > 1e32 || limits.m10 > 1e32 || limits.m20 > 1e32)
        {
            javax.swing.JOptionPane.showMessageDialog(mainFrame, AppSettings.translate("Keine Schichten vorhanden"),
                    AppSettings.translate("Export nicht moeglich"), javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }
        VoxelSettingsDialog dialog = new VoxelSettingsDialog(this.mainFrame, AppSettings.translate("Schichten als VOXEL speichern"));
        dialog.applyBounds(limits);
        // A view rectangle narrower than 1e32 replaces the horizontal extent of the layer bounds,
        // while the vertical range always comes from the layers.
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
        // The result is compared by reference, so this branch runs only when getResult returns the
        // same "OK" instance.
        if (dialog.getResult() == "OK")
        {
            setBusy(true);
            String filename = dialog.getFilePath();
            Point3d max = dialog.getMaxCorner();
            Point3d min = dialog.getMinCorner();
            float horiStep = dialog.getVoxelSizeXy();
            float vertStep = dialog.getVoxelSizeZ();
            // Cell counts are truncated, so a partial cell at the far edge of the box is dropped.
            // A 0 to 25 extent with horiStep 10 gives stepsX = 2. A zero step or an extent of less
            // than one step gives zero or infinite counts, and progressScale divides by stepsX.
            int stepsX = (int) ((max.x - min.x) / horiStep);
            int stepsY = (int) ((max.y - min.y) / horiStep);
            int stepsZ = (int) ((max.z - min.z) / vertStep);
            // Progress goes from 0 toward 100 across the outer x loop. With stepsX = 50 each
            // column adds 2.
            float progressScale = 100.0f / (float) stepsX;

            String ext = FileUtils.getExtension(filename);
            if (ext.compareToIgnoreCase("csv") == 0)
            {
                try
                {
                    System.out.println("Voxel =" + stepsX + " * " + stepsY + " * " + stepsZ);
                    PrintWriter fworker = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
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
                    // Columns 0 and 1 are skipped, and only float and int columns become
                    // attributes. The header row, the type row and the nodata row all use this
                    // same filter, so the column counts match.
                    for (int u = 2; u < ModelRegistry.getDatabaseProject().getColumnCount(); u++)
                    {
                        if (((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            fworker.print("," + (ModelRegistry.getDatabaseProject().getColumnNames().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.print("int");
                    for (int u = 2; u < ModelRegistry.getDatabaseProject().getColumnTypes().size(); u++)
                    {
                        if (((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            fworker.print("," + (ModelRegistry.getDatabaseProject().getColumnTypes().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.flush();

                    Point3d cellMin = new Point3d();
                    final Point2D.Float range = new Point2D.Float(0, 0);
                    
                    String[] strLevel = new String[stepsZ];
                    // A cell covered by no unit is written as 9999.0 for the ID and for every
                    // numeric column, matching the nodata_value in the header.
                    String nodata = new String("9999.0");
                    for (int u = 2; u < ModelRegistry.getDatabaseProject().getColumnTypes().size(); u++)
                    {
                        if (((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("float") == 0
                                || ((String) ModelRegistry.getDatabaseProject().getColumnTypes().get(u)).compareToIgnoreCase("int") == 0)
                        {
                            nodata = nodata + (",9999.0");
                        }
                    }
                    // Rows are written with x outermost, then y, then z, which gives one line per
                    // level for each column of cells.
                    for (int i = 0; i <  stepsX; i++)
                    {
                        setProgress((int) (progressScale *  i));
                        cellMin.x = min.x + i * horiStep;
                        for (int j =0; j <  stepsY; j++)
                        {
                            cellMin.y = min.y + j * horiStep;
                            for (int k = 0; k <  stepsZ; k++)
                            {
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

                                        if (!object.isVisibleInLegend() && object.fillPoint(cellMin.x, cellMin.y, range))
                                        {
                                            for (int k = 0; k < stepsZ; k++)
                                            {
                                                // A level k is filled when its bottom elevation
                                                // min.z + k * vertStep lies in the closed interval
                                                // range.x..range.y set by fillPoint. With min.z =
                                                // 100, vertStep = 2 and a range of 103..107, levels
                                                // 2 and 3 (elevations 104 and 106) are filled.
                                                if ((min.z + k * vertStep) >= range.x && (min.z + k * vertStep) <= range.y)
                                                {
                                                    strLevel[k] = new String(Integer.toString(object.getLevelIndex()));
                                                    for (int i2 = 2; i2 < ModelRegistry.getDatabaseProject().getColumnTypes().size(); i2++)
                                                    {
                                                        String col = (String) ModelRegistry.getDatabaseProject().getColumnTypes().get(i2);
                                                        if (col.compareToIgnoreCase("float") == 0 || col.compareToIgnoreCase("int") == 0)
                                                        {
                                                            // The value column is i2 + 1 while the type list is
                                                            // read at i2, so each attribute comes from the
                                                            // column one past the type that was tested. The row
                                                            // for level k keeps the same order of numeric
                                                            // columns as the header lines.
                                                            strLevel[k] = strLevel[k] + "," + ModelRegistry.getDatabaseProject().getCellValue(object.getLevelIndex(), i2 + 1);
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
                                        if (object.isVisibleInLegend() &&  object.fillPoint(cellMin.x, cellMin.y, range))
                                        {
                                            for (int k = 0; k < stepsZ; k++)
                                            {
                                                if ((min.z + k * vertStep) >= range.x && (min.z + k * vertStep) <= range.y)
                                                {
                                                    strLevel[k] = new String(Integer.toString(object.getLevelIndex()));
                                                    for (int i2 = 2; i2 < ModelRegistry.getDatabaseProject().getColumnTypes().size(); i2++)
                                                    {
                                                        String col = (String) ModelRegistry.getDatabaseProject().getColumnTypes().get(i2);
                                                        if (col.compareToIgnoreCase("float") == 0 || col.compareToIgnoreCase("int") == 0)
                                                        {
                                                            strLevel[k] = strLevel[k] + "," + ModelRegistry.getDatabaseProject().getCellValue(object.getLevelIndex(), i2 + 1);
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
                                // Each column writes exactly stepsZ lines, covered or not, so the
                                // line count is always stepsX * stepsY * stepsZ.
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
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long now = System.currentTimeMillis();
                    PrintWriter fworker = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
                    fworker.println("************************************************************");
                    fworker.println(AppSettings.getProductName() + " Version " + "6.0.29 - 17 November 2015" + "   gvmd export ");
                    fworker.println("TIME = " + dateFormatter.format(new Date(now)));
                    fworker.println("************************************************************");
                    fworker.println("XY_irregular=false");
                    fworker.print("xmin\tymax\tzmax\txmax\tymin\tzmin");
                    // The name loop stops at the size of the type list, so names with no type
                    // entry are not written. The six bound columns come first, before all project
                    // columns.
                    for (int u = 0; u < ModelRegistry.getDatabaseProject().getColumnCount(); u++)
                    {
                        if (u < ModelRegistry.getDatabaseProject().getColumnTypes().size())
                        {
                            fworker.print("\t" + (ModelRegistry.getDatabaseProject().getColumnNames().get(u)));
                        }
                    }
                    fworker.println();
                    fworker.print("float\tfloat\tfloat\tfloat\tfloat\tfloat");
                    for (int u = 0; u < ModelRegistry.getDatabaseProject().getColumnTypes().size(); u++)
                    {
                        fworker.print("\t" + (ModelRegistry.getDatabaseProject().getColumnTypes().get(u)));
                    }
                    fworker.println();
                    fworker.flush();
                    
                    Point3d cellMin = new Point3d();
                    final Point2D.Float opr = new Point2D.Float(0, 0);
                    
                    // A cell stays null when no unit covers it. Such cells write nothing, so the
                    // gvmd file lists only covered columns.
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
                                                // The first unit found at a cell creates the list
                                                // with cell edges half a step on each side of
                                                // cellMin. Later units are appended, with the top
                                                // (opr.y) passed before the bottom (opr.x).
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
                                // Overlapping segments in a cell are split before the cell is
                                // written, after every unit has been collected for the whole grid.
                                segments [i] [j].splitOverlaps();
                                segments [i] [j].write(fworker, ModelRegistry.getDatabaseProject());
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

            // The busy state is cleared on every path through a confirmed dialog, including after
            // a failed write.
            setBusy(false);
        } // if ok on dialog
    }

    
    /**
     * Only closed ProfileView entries are saved. The dialog is shown even when the list is empty,
     * and nothing is written if the user cancels.
     */
    void saveProfileSections(Vector profiles)
    {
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
        // If both end points are equal, the length is zero, the asin argument becomes NaN, and no
        // borehole can pass the range test.
        double length = Math.sqrt((line.x1 - line.x2) * (line.x1 - line.x2) + (line.y1 - line.y2) * (line.y1 - line.y2));

        boolean mirrored = false;

        // The line's own end points are swapped in place so that x1 <= x2, and the caller's line
        // stays changed after the call. The projected x is flipped afterwards so that distances
        // are still measured from the original start.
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

        // asin of dy / length gives an angle in -90..90 degrees. That is enough because the line
        // now always runs toward increasing x.
        float alpha = (float) Math.asin((line.y2 - line.y1) / length);

        for (Enumeration<BoreholeProfile> enums = drillLogs.elements(); enums.hasMoreElements();)
        {
            BoreholeProfile pro = enums.nextElement();
            if (pro != null)
            {
                Point2D.Double p0 = new Point2D.Double(pro.getX(), pro.getY());

                p0 = GeometryUtil.rotate(p0, alpha, new Point2D.Double(line.x1, line.y1));
                // After rotation about the start point, x is the distance along the line and y is
                // the perpendicular offset. A borehole is kept when it lies within the segment and
                // within withd of it.
                if (p0.x >= 0 && p0.x <= length)
                {
                    if (Math.abs(p0.y) <= withd)
                    {
                        projectedBorings.add(p0);
                        if (mirrored)
                        {
                            // This runs after p0 has been added, so it changes the element already
                            // in the list. With length 10, a borehole at 3 is stored as 7.
                            p0.x = (float) length - p0.x;
                        }

                        boreholes.add(pro);
                    }
                }
            } else
            {
                System.out.println("null in ht");
            }
        }

        // The bubble sort swaps both vectors together so that projectedBorings and boreholes stay
        // paired by index. This assumes both vectors were empty on entry.
        boolean sorted = false;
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
        // Repeated calls with the same state return early, so cursor and editing flags are
        // switched only on a real change.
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
        dataManager.getNodes().setEditing(busy);
        documentView.getTree().setEditing(busy);
        curveView.getTree().setEditing(busy);
        documentView.getViewPanel().getTree().setEditable(busy);
        curveView.getViewPanel().getTree().setEditable(busy);
        dataManager.getSettings().setEditing(busy);
    }

    private void setSectionView(SectionView sw)
    {
        previewFrame = sw;
    }

    public final void addPoint(final Point3d p)
    {
        if (p != null)
        {
            documentView.moveTo3d(p);
            
        }
    }

    private ActionListener createActionListener()
    {
        return new ChooseSurfaceListener(this);
    }


    public void removeProfile(ProfileView VO)
    {
        curveView.onItemRemoved(VO);
    }

    public void setProgress (int value)
    {
        
        // A value of zero is always painted at once and skips the rate limit, so a finished run
        // clears the bar even within 250 ms of the last update.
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
        // The stored progress is updated before the time check, so a value dropped by the 250 ms
        // limit is not repainted when the same value comes again.
        if((System.currentTimeMillis() - lastProgressTime) < 250) return;
        lastProgressTime = System.currentTimeMillis();
        
        // While the detail dialog is visible, progress goes only to the dialog and the main bar
        // stays unchanged.
        if (detailDialog != null)
        {
            if (detailDialog.isVisible())
            {
                detailDialog.setProgress(value);
                 return;
            }
        }
        progressBar.setValue(value);
        progressBar.validate();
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
        // The window is placed only when it is not already visible, so a user's manual layout is
        // kept.
        if (boreholeFrame.isVisible())
        {
            return;
        }
        boreholeFrame.toFront();
        boreholeFrame.setVisible(true);
        boreholeFrame.validate();
        boreholeFrame.setState(Frame.NORMAL);
        // When the window is coupled, the main window is shrunk and moved right by the width that
        // does not fit, so the tree window sits directly to its left with the same height.
        if (decoupled == false)
        {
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

    public final void setDepthForAll(double realDepth)
    {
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
        long valuesLeft = LicenseManager.checkLicense();
        // Any count below one, zero or negative, turns on the feature restriction, and every call
        // sets the flag again.
        if (valuesLeft < 1)
        {
            AppSettings.restrictFeatures = true;
        } else
        {
            AppSettings.restrictFeatures = false;
        }
        return valuesLeft;
    }



    public void setEditable(boolean enable)
    {
        // Grid display is the inverse of the enable flag.
        AppSettings.showSplash = enable;
        documentView.setShowGrid(!enable);
    }

    public final void refreshAllSections()
    {
        for (int i = 0; i < objects.size(); i++)
        {
            ViewObject v = (ViewObject) objects.get(i);
            if (v instanceof ProfileView)
            {
                ((ProfileView) v).restoreState();
            }
        }
    }
}
