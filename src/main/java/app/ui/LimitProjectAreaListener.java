/*
 * Limits the project area to a rectangle chosen in a BoundsDialog, or resets it. The dialog starts
 * with the bounds of all objects, or with the stored view bounds when these are set and the
 * objects do not lie strictly inside them. Unless the dialog is cancelled, every ProfileView is
 * first removed from all views. OK then splits each loaded profile by the rectangle, adds the
 * pieces, and gives the new range to the other objects. RESET clears all bounds and adds the
 * loaded profiles back unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Vector;

import app.core.AppSettings;
import app.dialogs.BoundsDialog;
import geometry.Transform3D;
import geometry.GeometryUtil;
import app.profile.ContourGridView;
import app.profile.ProfileView;
import app.profile.ViewObject;

class LimitProjectAreaListener implements ActionListener {

    final MainFrame window;

    LimitProjectAreaListener(MainFrame mf) {
        this.window = mf;
    }

    public void actionPerformed(ActionEvent evt) {

        BoundsDialog dialog = new BoundsDialog(window.mainFrame,
                AppSettings.translate("Projektgebiet begrenzen"));
        // m00 and m10 hold the minimum x and y, and m01 and m11 the maximum, as the corner order
        // of the domain below shows.
        Transform3D range3d = window.computeAllBounds();
        // when view bounds are set, use them unless the objects lie strictly inside
        if (AppSettings.viewBounds.x < 1E32) {
            // Example: objects spanning x 10..90 inside view bounds 0..100, and likewise in y,
            // keep their own extent; if any side touches or crosses a view bound, all four values
            // are taken from the view bounds.
            if (!(range3d.m00 > (float) AppSettings.viewBounds.x
                    && (range3d.m10 > (float) AppSettings.viewBounds.y)
                    && (range3d.m01 < (float) AppSettings.viewBounds.z)
                    && (range3d.m11 < (float) AppSettings.viewBounds.w))) {
                range3d.m00 = (float) AppSettings.viewBounds.x;
                range3d.m10 = (float) AppSettings.viewBounds.y;
                range3d.m01 = (float) AppSettings.viewBounds.z;
                range3d.m11 = (float) AppSettings.viewBounds.w;
            }
        }
        if (range3d != null) {
            dialog.applyBounds(range3d);
        } else {
            System.out.println("Range3d == null");
        }
        dialog.showDialog();
        // A cancelled dialog returns before any object is removed.
        if (dialog.getResult() == "Canceld") {
            return;
        }
        ProfileView dataObject = null;
        // multi is the percent per progress step: 8 objects give 12.5, so step 4 reports 50.
        int maxProgress = window.objects.size();
        float multi = (float) 100 / maxProgress;
        int step = 0;

        AppSettings.hardwareKey.setBusy(true);

        // OK and RESET both replace the sections shown, by the pieces or by the loaded sections.
        for (int i = 0; i < window.objects.size(); i++) {

            ViewObject viewObject = (ViewObject) window.objects.get(i);
            if (viewObject instanceof ProfileView) {
                ProfileView profile = (ProfileView) viewObject;
                window.removeFromLogView(profile);
                if (profile.isSelected()) {
                    window.removeFromMap(profile);
                }
                window.removeFromCurves(profile);
                window.removeObject(profile);
                // Steps back one index so that the element moving into this slot after the removal
                // is still visited.
                i--;
            }
        }

        if (dialog.getResult() == "OK") {
            Transform3D newRange = dialog.currentBounds();
            if (newRange != null) {
                ///Projektgebiet festlegen;
                Vector<Point2D> domain = new Vector<>();
                // The corners run (min x, min y), (min x, max y), (max x, max y), (max x, min y),
                // and then back to the first corner to close the ring.
                domain.add(new Point2D.Double(newRange.m00, newRange.m10));
                domain.add(new Point2D.Double(newRange.m00, newRange.m11));
                domain.add(new Point2D.Double(newRange.m01, newRange.m11));
                domain.add(new Point2D.Double(newRange.m01, newRange.m10));
                domain.add(new Point2D.Double(newRange.m00, newRange.m10));
                Vector<Vector> surfaceObject = new Vector<Vector>();
                surfaceObject.add(domain);
                Area area = GeometryUtil.toArea(surfaceObject);

                // Marks with 1 each loaded profile that is selected; the RESET branch reads these
                // marks again later.
                window.colorMap = new int[window.loadedObjects.size()];
                for (int i = 0; i < window.loadedObjects.size(); i++) {
                    if (((ProfileView) window.loadedObjects.get(i)).selected) {
                        window.colorMap[i] = 1;
                    }
                }

                // The views are emptied before the split pieces are added to them.
                window.curveView.reset();
                window.curveView.getViewPanel().getProfileGraph().setModel(null, true);
                window.documentView.reset();
                window.dataManager.reset();
                for (int i = 0; i < window.loadedObjects.size(); i++) {
                    Vector<ViewObject> subObjects = new Vector<ViewObject>();
                    ((ProfileView) window.loadedObjects.get(i)).splitByArea(subObjects, surfaceObject, area);

                    // A profile lying wholly outside the rectangle yields no pieces and disappears
                    // from the views.
                    if (subObjects.size() > 0) {
                        for (int j = 0; j < subObjects.size(); j++) {
                            dataObject = (ProfileView) subObjects.get(j);
                            window.addProfileView(dataObject);
                            // A piece goes into the 3D view only if the profile it came from was
                            // marked as selected.
                            if (window.colorMap[i] == 1) {
                                window.add3DObject(dataObject);
                            }
                        }
                    }

                    step++;
                    window.setProgress((int) (multi * step));
                }
                // Contour grids get the new range first; the third loop then covers every object
                // that is neither a grid nor a profile view.
                for (int i = 0; i < window.objects.size(); i++) {
                    if (window.objects.get(i) instanceof ContourGridView) {
                        ((ViewObject) window.objects.get(i)).setBounds(newRange);
                        step++;
                        window.setProgress((int) (multi * step));
                    }
                }
                for (int i = 0; i < window.objects.size(); i++) {
                    if (!(window.objects.get(i) instanceof ContourGridView)) {
                        if (!(window.objects.get(i) instanceof ProfileView)) {
                            ((ViewObject) window.objects.get(i)).setBounds(newRange);
                            step++;
                            window.setProgress((int) (multi * step));
                        }
                    }
                }
            }
        }
        if (dialog.getResult() == "RESET") {
            System.out.println("Reset of project area");
            window.dataManager.reset();

            for (int i = 0; i < window.objects.size(); i++) {
                ((ViewObject) window.objects.get(i)).setBounds((Transform3D) null);
                step++;
                window.setProgress((int) (multi * step));
            }

            window.curveView.reset();
            if (window.loadedObjects.size() > 0) {
                for (int i = 0; i < window.loadedObjects.size(); i++) {
                    ProfileView profile = (ProfileView) window.loadedObjects.get(i);
                    window.addProfileView(profile);
                    // This guard is needed because colorMap is sized by the last OK run and can be
                    // shorter than the current list of loaded profiles.
                    if (i < window.colorMap.length) {
                        if (window.colorMap[i] == 1) {
                            window.add3DObject((ViewObject) profile);
                        }
                    }
                }
            }
        }

        // After either branch, all views are refreshed and the progress bar is set back to zero.
        window.refreshAll();
        window.setProgress(0);
        AppSettings.hardwareKey.setBusy(false);

    }
}
