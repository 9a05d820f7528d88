/*
 * Makes the bottom, top and thickness 2D checkboxes behave as a group in which exactly one stays
 * ticked: whichever box fires this listener ends up the only one selected.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExclusiveCheckListener implements ActionListener {

  final LayerDisplayDialog dialog;

  ExclusiveCheckListener(LayerDisplayDialog d) {
    dialog = d;
  }

 /************************************************************************************
 *
 *  Nur eine der Optionen 2D Unten/Oben/Dicke ankreuzbar
 *
 ************************************************************************************/
  public void actionPerformed(ActionEvent actionSource) {
    // All three are cleared first and the source is ticked last, so clicking an already ticked box
    // leaves it ticked. The cast requires the source to be a JCheckBox.
    dialog.bottomCheckBox2D.setSelected(false);
    dialog.topCheckBox2D.setSelected(false);
    dialog.thicknessCheckBox2D.setSelected(false);
    ((JCheckBox)actionSource.getSource()).setSelected(true);
  }
}
