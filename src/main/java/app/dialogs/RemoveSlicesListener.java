/*
 * Removes the entries highlighted in the selection list from the dialog's selection vector. It
 * then refreshes the list and the count label, and disables OK once the selection is empty.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Vector;

import app.core.AppSettings;

class RemoveSlicesListener implements ActionListener {

  final VerticalSliceSelectionDialog dialog;

  RemoveSlicesListener(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

  public void actionPerformed(ActionEvent actionSource) {

 /************************************************************************************
 *
 *  Entferne Auswahl aus bestehender Selektion
 *
 ************************************************************************************/

    if (dialog.selectedList.isSelectionEmpty()) return;

    Vector removedSliceVector = new Vector();
    // The highlighted values are gathered first and then deleted in one removeAll call, which
    // removes every element equal to any of them.
    for(int i=0; i< Array.getLength(dialog.selectedList.getSelectedValues()); i++) { // Eingetragene Profile
      removedSliceVector.add(dialog.selectedList.getSelectedValues()[i]);
    }
    dialog.selectedSlices.removeAll(removedSliceVector);

    dialog.selectedList.setListData(dialog.selectedSlices);
    Integer count= new Integer(dialog.selectedSlices.size());
    dialog.selectionLabel.setText(        new StringBuilder(String.valueOf(AppSettings.translate(".   Selektion"))).append(" < ").append(
      count.toString()).append(" > ").toString());
    // This handler only ever disables OK; a selection that is still non-empty keeps OK in its
    // earlier state.
    if (dialog.selectedSlices.size()==0) dialog.okButton.setEnabled(false);
  }
}
