/*
 * Appends the slices highlighted in the dialog's project list to the end of its selection vector,
 * skipping any that are already there. It then refreshes the selection list and the count label,
 * working only on fields the dialog owns.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;

import app.core.AppSettings;

class AddSlicesListener implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  AddSlicesListener(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Fuege Auswahl an bestehende Selektion an
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // With nothing highlighted, the handler returns before the selection, OK button or label
    // change.
    if (dialog.sliceList.isSelectionEmpty()) return;
    for(int i=0; i<Array.getLength(dialog.sliceList.getSelectedValues()); i++) { // Eingetragene Profile
      if (!dialog.selectedSlices.contains(dialog.sliceList.getSelectedValues()[i]))
        dialog.selectedSlices.add(dialog.sliceList.getSelectedValues()[i]); // Anhaengen, wenn nicht bereits enthalten
      // OK is enabled when a project path other than "-" (compared ignoring case) is set, even if
      // every highlighted slice was a duplicate.
      if (dialog.projectPath != null && dialog.projectPath.compareToIgnoreCase("-") !=0) dialog.okButton.setEnabled(true);
    }
    dialog.selectedList.setListData(dialog.selectedSlices);
    // For three selected slices the label reads the translated heading followed by " < 3 > ".
    Integer count= new Integer(dialog.selectedSlices.size());
    dialog.selectionLabel.setText(        new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion"))).append(" < ").append(
      count.toString()).append(" > ").toString());
  }
}
