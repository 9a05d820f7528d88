/*
 * JTable over an ArrayTableModel that asks AppSettings.hardwareKey to refresh everything after
 * each selection change.
 */
package geometry;

import app.core.AppSettings;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

public class RefreshingTable extends JTable {


    public RefreshingTable(ArrayTableModel o) {
    	super(o);
    }
    
    public void  valueChanged(ListSelectionEvent ev) {
    	super.valueChanged(ev);
		AppSettings.hardwareKey.refreshAll();
    }
}
