/*
 * Copies the geometry's polygon and line lists into the shared fields AppSettings.plgFiles and
 * AppSettings.legendFiles, where InsertListener reads and clears them. A null list leaves its
 * field unchanged.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;

class CopyListener implements ActionListener {

    final Geometry2D geometry;

    CopyListener(Geometry2D geom) {
        this.geometry = geom;
    }

    public void actionPerformed(ActionEvent ex) {

        if (geometry.polygons != null) {

            Vector liste = new Vector();

            // Only the outer list is new, and each inner point Vector is the geometry's own
            // object.
            for (int i = 0; i < geometry.polygons.size(); i++)
                liste.add(geometry.polygons.elementAt(i));

            AppSettings.plgFiles = liste;
        }

        if (geometry.lines != null) {

            Vector liste = new Vector();

            for (int i = 0; i < geometry.lines.size(); i++)
                liste.add(geometry.lines.elementAt(i));

            AppSettings.legendFiles = liste;
        }

    }

}
