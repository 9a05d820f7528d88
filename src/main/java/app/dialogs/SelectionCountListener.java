/*
 * On every selection change, rewrites the owner's selection label with the count of items selected
 * in its source list; with three items selected, the label ends in < 3 >.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SelectionCountListener implements ListSelectionListener {
	final FaultSelectionDialog owner;

	SelectionCountListener(FaultSelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Integer i = new Integer(Array.getLength(owner.sourceList
				.getSelectedValues()));
		owner.chooseLabel.setText(AppSettings
				.translate(".   Ausgewaehlt")
				+ " < " + i.toString() + " > ");
	}
}
