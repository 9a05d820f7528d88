/*
 * Keeps the count label above the project list current. On each selection change it shows the
 * translated heading followed by the number of highlighted entries, for example " < 2 > " when two
 * are highlighted.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SelectionCountListener3 implements ListSelectionListener  {

  final VerticalSliceSelectionDialog dialog;

  SelectionCountListener3(VerticalSliceSelectionDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Zaehle ausgewaehlte Elemente
 *
 ************************************************************************************/
  public void valueChanged(ListSelectionEvent evt) {
    // The count is read from the list itself rather than from the event, so it stays correct
    // however many rows one event covers.
    Integer count= new Integer(Array.getLength(dialog.sliceList.getSelectedValues()));
    dialog.selectedCountLabel.setText(AppSettings.translate(".   Ausgewaehlt")+" < "+ count.toString() +" > ");
  };
}
