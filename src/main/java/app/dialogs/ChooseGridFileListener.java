package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

/**
 * Picks the grid that serves as height reference of a horizontal section.
 */
class ChooseGridFileListener implements ActionListener {
  final SectionDialog d;

  ChooseGridFileListener(SectionDialog d) {
      this.d = d;
  }

  /**
   * A cancelled chooser passes null, which setReferenceName ignores.
   */
  public void actionPerformed(ActionEvent e) {
      Vector filters = new Vector();
      Vector extensions = new Vector();

      // Filter labels and extensions are parallel lists, so keep entries paired by index.
      // Extensions carry no dot.
      filters.add(AppSettings.translate("Surfer ASCII-grids *.GRD"));
      extensions.add("GRD");
      filters.add(AppSettings.translate("GeoObject Raster *.RST"));
      extensions.add("RST");
      filters.add(AppSettings.translate("ESRI ASCII-grids *.ASC"));
      extensions.add("ASC");

      // Unlike the image chooser, this one does not touch the OK button.
      d.setReferenceName(FileDialogs.openFile(AppSettings.translate("Hoehenreferenz"),
              filters, extensions, d.ownerFrame));
  }
}
