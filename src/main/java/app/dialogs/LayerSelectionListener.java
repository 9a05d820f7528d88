/*
 * Refreshes the profile section dialog's selection label with the number of selected borehole list
 * entries on every selection change.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class LayerSelectionListener implements ListSelectionListener {
    final ProfileSectionDialog host;

    LayerSelectionListener(ProfileSectionDialog host) {this.host=host; }
    public void valueChanged(ListSelectionEvent e) {
                  // getSelectedValues returns an array, and Array.getLength counts its entries; an
                  // empty selection shows < 0 >.
                  Integer numLayers=new Integer(Array.getLength(host.boreholeList.getSelectedValues()));

                  host.labelChoose.setText(AppSettings.translate(".   Ausgewaehlt")+" < "+ numLayers.toString()+" > ");

              }
}
