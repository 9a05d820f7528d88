/*
 * Keeps the selection count label of LayerImportDialog in step with layerList. On every selection
 * change it counts the selected entries and writes that count, translated label first, into
 * segmentsLabel.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SelectionCountListener2 implements ListSelectionListener {

	final LayerImportDialog owner;
	
	SelectionCountListener2(LayerImportDialog owner) {
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent event) {
		Object msel[] = owner.layerList.getSelectedValues();
		// For an Object array, Array.getLength gives the same result as msel.length; with nothing
		// selected the label shows < 0 >.
		int selectedLength = Array.getLength(msel);
		Integer ins = new Integer(selectedLength);
		owner.segmentsLabel.setText(AppSettings.translate(".   Ausgewaehlt") + " < " + ins.toString() + " > ");
	}
}
