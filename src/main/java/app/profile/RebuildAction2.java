/*
 * Recomputes the unit's bounds, reinitialises the model builder's lists and refreshes the unit's
 * labels while the shared view shows it is busy, then repaints.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.tables.ModelBuilder;

class RebuildAction2 implements ActionListener {
    final UnitViewObject section;

    RebuildAction2(UnitViewObject section_) {
       section=section_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      AppSettings.hardwareKey.setBusy(true);
      section.computeBounds();
      // The lists are rebuilt after the bounds and before the labels are refreshed.
      ModelBuilder.initLists();
      section.refreshLabels();
      AppSettings.hardwareKey.setBusy(false);
      AppSettings.hardwareKey.repaint();
	}
}
