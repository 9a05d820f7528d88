package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action loads a horizontal slice.
 */
class ExportListener implements ActionListener {
	final MainFrame owner;

	ExportListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.loadHorizontalSlice();
	}

}
