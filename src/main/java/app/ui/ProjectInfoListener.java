/*
 * Prints a summary of the owner's objects to the console and shows nothing in the UI. Unit views
 * are split by legend visibility, with their base and top triangle counts summed, while TIN views
 * are counted together with their triangle totals.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.ViewObject;

class ProjectInfoListener
        implements ActionListener {
    final MainFrame owner;

    ProjectInfoListener(MainFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        int units = 0;
        int lenses = 0;
        int tops = 0;
        int bottoms = 0;
        int tins = 0;
        int innerLines = 0;
        ViewObject o = null;
        for (int i = 0; i < owner.objects.size(); i++) {
            o = (ViewObject) owner.objects.get(i);
            // A unit visible in the legend counts as a lens and any other as a unit, yet both add
            // triangles. For example, two units with 10/12 and 5/5 base/top triangles, one of them
            // visible, give Units 1, Lenses 1, base 15 and top 17.
            if ((o instanceof UnitViewObject)) {
                UnitViewObject u = (UnitViewObject) o;
                if (u.isVisibleInLegend()) {
                    lenses++;
                } else {
                    units++;
                }
                bottoms += u.countBaseTriangles();
                tops += u.countTopTriangles();
            }
            if ((o instanceof TinViewObject)) {
                TinViewObject dv = (TinViewObject) o;
                tins++;
                innerLines += dv.getTriangleCount();
            }
        }
        System.out.println("_________________  Project Info _____________ ");
        System.out.println("Units :" + units);
        System.out.println("Lenses :" + lenses);
        System.out.println("Triangles base :" + bottoms);
        System.out.println("Triangles top :" + tops);
        System.out.println("Other Tins :" + tins);
        System.out.println("Triangles other TINs :" + innerLines);
    }
}
