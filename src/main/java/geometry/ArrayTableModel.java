/*
 * Read-only Swing table model over arrays of column headers and rows supplied by the caller. The
 * arrays are kept by reference, so the row count and cell values follow the caller's arrays.
 */
package geometry;

import javax.swing.table.AbstractTableModel;

public class ArrayTableModel extends AbstractTableModel {

    private String[] columnNames = null;
    private Object[][] data=null;
	
	public ArrayTableModel(String[] columnNames, Object[][] data) {
		this.data=data;
		this.columnNames=columnNames;
	}
	
	public Class getColumnClass(int column) {
		// The column type comes from row 0, so the table needs at least one row with a non-null
		// value in each column.
		return getValueAt(0, column).getClass();
	}
	
	public int getColumnCount() {
		return columnNames.length;
	}
	
	public String getColumnName(int col) {
		return columnNames[col];
	}
	
	public int getRowCount() {
		return data.length;
	}
	
	
	public Object getValueAt(int row,int col) {
		return data[row][col];
	}
	
	
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	
	public void setValueAt(Object value,int row,int col) {
		data[row][col]=value;
		this.fireTableCellUpdated(row, col);
	}
	
}
