/*
 * Updates each UnitViewObject in the shared restricted object list from its layers, prints the
 * elapsed milliseconds to the console, then refreshes the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import app.profile.UnitViewObject;

class ComputeFaultCourseListener
        implements ActionListener {
    final MainFrame owner;

    ComputeFaultCourseListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        long tt=System.currentTimeMillis();


        Vector objects = AppSettings.restrictedObjects;
        for (int i = 0; i < objects.size(); i++) {
            if ((objects.get(i) instanceof UnitViewObject)) {
                ((UnitViewObject) objects.get(i)).updateFromLayers();

            }
        }
        // The timing covers only the update loop, not the refresh that follows.
        System.out.println("time (ms) to calculate fault - unit intersection lines :"+(System.currentTimeMillis()-tt));
        owner.refreshAll();

    }
}
