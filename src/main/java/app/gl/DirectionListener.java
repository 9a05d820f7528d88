/*
 * Turns the compass label chosen in viewDirectionCombo into a view angle for every renderer and
 * refreshes each one. Azimuths are N 0, NE 45, E 90, SE 135, S 180, SW 225, W 270 and NW 315
 * degrees. T and B instead set the elevation to -180 and 0 and keep the current azimuth.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectionListener implements ActionListener {

    final View3DFrame owner;

    DirectionListener(View3DFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        String sel = (String) owner.viewDirectionCombo.getSelectedItem();
        for (int i = 0; i < owner.renderers.size(); i++) {
            SceneViewer ren = (SceneViewer) owner.renderers.get(i);
            // Matching ignores case, so "ne" selects 45 degrees. The labels are distinct, so at
            // most one branch runs, and a label not listed changes nothing.
            if (sel.compareToIgnoreCase("N") == 0) {
                ren.setAzimuth(0.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("S") == 0) {
                ren.setAzimuth(180.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("E") == 0) {
                ren.setAzimuth(90.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("W") == 0) {
                ren.setAzimuth(270.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("SW") == 0) {
                ren.setAzimuth(225.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("NW") == 0) {
                ren.setAzimuth(315.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("SE") == 0) {
                ren.setAzimuth(135.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("NE") == 0) {
                ren.setAzimuth(45.0f);
                ren.refresh();
            }
            ;
            // T and B change only the elevation, so a compass direction chosen earlier remains in
            // effect.
            if (sel.compareToIgnoreCase("T") == 0) {
                ren.setElevation(-180.0f);
                ren.refresh();
            }
            ;
            if (sel.compareToIgnoreCase("B") == 0) {
                ren.setElevation(0.0f);
                ren.refresh();
            }
            ;
        }
    }
}
