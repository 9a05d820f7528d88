/*
 * Opens a project file for the slice selection dialog. A file dialog asks for a path,
 * ProjectLoader reads the file, and the project list is filled with the names the project returns
 * for type code 23. The path, the loaded project and the list contents are all kept on the dialog,
 * where the add and insert handlers check the path and findSlice and lookupValue use the project.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import geometry.FileDialogs;
import app.terrain.ProjectLoader;

class OpenProjectListener3 implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  OpenProjectListener3(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Oeffne Projektdatei
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // The two vectors are filled in step, one translated label and one extension per file type.
    Vector entryNames = new Vector();
    Vector fileNames = new Vector();
    entryNames.add(new String (AppSettings.translate("GSI3D *.GXML")));
    fileNames.add(new String ("GXML"));
    entryNames.add(new String (AppSettings.translate("GSI3D Projekt *.GSIPR")));
    fileNames.add(new String ("GSIPR"));
    dialog.projectPath = FileDialogs.openFile(
                                                          AppSettings.translate("Auswahl der Datei"),
                                                          entryNames, fileNames, dialog.owner);
    // projectPath is already overwritten at this point, so a null result leaves it null, and add
    // and insert then cannot enable OK; the list and the file field stay as they were.
    if (dialog.projectPath == null) return;
    dialog.update(dialog.getGraphics());
    // If loading throws, a warning is shown owned by AppSettings.hardwareKey, that component's
    // busy flag is cleared and the handler returns. In that case dialog.project keeps its earlier
    // value.
    try {dialog.project = new ProjectLoader (dialog.projectPath);}
    catch (Exception exc){
       System.out.println(new StringBuilder(" Unable to read ").append(dialog.projectPath).toString());
       JOptionPane.showMessageDialog(AppSettings.hardwareKey, AppSettings.translate("Ungueltige Projektdatei"), AppSettings.getProductName()+" Version "+ "6.0.29 - 17 November 2015", JOptionPane.WARNING_MESSAGE);
       AppSettings.hardwareKey.setBusy(false);
       return;
    }
    // A null name list ends the handler with the old list contents and file field unchanged.
    Vector sliceNameVector = dialog.project.getNamesByType(23);
    if (sliceNameVector==null) return;
    // The names are copied into a String array so setListData replaces the list with exactly these
    // entries; an empty vector gives an empty list.
    String[] entryNameArray=new String[sliceNameVector.size()];
    for (int i=0; i<sliceNameVector.size(); i++) entryNameArray[i] = (String)sliceNameVector.get(i);
    dialog.sliceList.setListData(entryNameArray);
    // The file field shows the new path only after the list has been filled.
    dialog.fileField.setText(dialog.projectPath);
  }
}
