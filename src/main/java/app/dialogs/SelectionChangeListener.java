/*
 * Keeps the middle header label showing how many names are selected in the available list,
 * recounted on every selection change; three selected rows show < 3 > after the translated prefix.
 */
package app.dialogs;

import java.lang.reflect.Array;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;

class SelectionChangeListener implements ListSelectionListener
{
			final SliceSelectionDialog owner;

			SelectionChangeListener(SliceSelectionDialog sliceselectiondialog)
			{
				super();
				owner = sliceselectiondialog;
			}

			public void valueChanged(ListSelectionEvent listselectionevent)
			{
				Integer integer = new Integer(Array.getLength(owner.availableList.getSelectedValues()));
				owner.selectedCountLabel.setText((new StringBuilder(String.valueOf(AppSettings.translate(".   Ausgewaehlt")))).append(" < ").append(integer.toString()).append(" > ").toString());
			}
}
