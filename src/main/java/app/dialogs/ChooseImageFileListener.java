package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;
import geometry.FileUtils;

/**
 * Picks the image or grid of a horizontal section for the SectionDialog.
 */
class ChooseImageFileListener implements ActionListener {
  final SectionDialog d;

  ChooseImageFileListener(SectionDialog d) {
      this.d = d;
  }

  /**
   * The full path becomes the section name (read back through getName), the file name the name of
   * the slice. Without a file OK stays disabled.
   */
  public void actionPerformed(ActionEvent e) {
      // Filter labels and extensions are parallel lists paired by index.
      Vector filters = new Vector();
      Vector extensions = new Vector();

      filters.add(AppSettings.translate("Bilddatei *.GIF"));
      extensions.add("GIF");
      filters.add(AppSettings.translate("Bilddatei *.JPG"));
      extensions.add("JPG");
      filters.add(AppSettings.translate("Bilddatei *.PNG"));
      extensions.add("PNG");
      filters.add(AppSettings.translate("Surfer ASCII-grids *.GRD"));
      extensions.add("GRD");
      filters.add(AppSettings.translate("GeoObject Raster *.RST"));
      extensions.add("RST");
      filters.add(AppSettings.translate("ESRI ASCII-grids *.ASC"));
      extensions.add("ASC");

      String path = FileDialogs.openFile(AppSettings.translate("Horizontalschnitt auswaehlen"),
              filters, extensions, d.ownerFrame);
      // A cancelled chooser changes nothing, so any earlier choice and the OK state stay as they
      // were.
      if (path != null) {
          d.setSectionName(path);
          d.imageNameField.setText(FileUtils.baseNameAfter(path, File.separator));
          d.okButton.setEnabled(true);
      }
  }
}
