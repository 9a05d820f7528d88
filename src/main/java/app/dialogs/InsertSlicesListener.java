/*
 * Inserts the slices highlighted in the project list into the selection vector, ahead of the entry
 * marked in the selection list. It builds the new order in a temporary vector and then copies it
 * back into the dialog's own vector.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class InsertSlicesListener implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  InsertSlicesListener(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Fuege Auswahl vor dem markierten Element in bestehende Selektion ein
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {

    if (dialog.sliceList.isSelectionEmpty()) return;
    int selectedIndex = dialog.selectedList.getSelectedIndex();
    // -1 means no entry is marked, and mapping it to 0 inserts at the front.
    if (selectedIndex==-1) selectedIndex=0;
    Vector newVector = new Vector();

    // Example: with selection [A,B,C], C marked (index 2) and D highlighted, the result is [A,B] +
    // [D] + [C] = [A,B,D,C].
    for(int i=0; i< selectedIndex; i++)
      newVector.add(dialog.selectedSlices.get(i));
    // Highlighted slices already in the selection are skipped, so they keep their old position
    // rather than moving.
    for(int i=0; i< Array.getLength(dialog.sliceList.getSelectedValues()); i++)
      if (!dialog.selectedSlices.contains(dialog.sliceList.getSelectedValues()[i])) newVector.add(dialog.sliceList.getSelectedValues()[i]);
    for(int i= selectedIndex; i<dialog.selectedSlices.size(); i++)
      newVector.add(dialog.selectedSlices.get(i));
    // Clearing and refilling keeps the same Vector object that the selection list and
    // getSelectedSlices use.
    dialog.selectedSlices.clear();
    for(int i=0; i< newVector.size(); i++)
      dialog.selectedSlices.add(newVector.get(i)); // Einfuegen

    dialog.selectedList.setListData(dialog.selectedSlices);
    Integer count= new Integer(dialog.selectedSlices.size());
    dialog.selectionLabel.setText(        new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion"))).append(" < ").append(
      count.toString()).append(" > ").toString());
    if (dialog.projectPath != null && dialog.projectPath.compareToIgnoreCase("-") !=0) dialog.okButton.setEnabled(true);
  }
}
