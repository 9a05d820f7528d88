/*
 * Makes the slow, medium and fast checkboxes act like a radio group: selecting one box clears the
 * other two.
 */
package app.gl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExclusiveCheckListener implements ActionListener {
	final ViewSettingsPanel panel;

	ExclusiveCheckListener(ViewSettingsPanel viewSettingsPanel
			) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBox; any other source throws ClassCastException.
		JCheckBox source = (JCheckBox) e.getSource();
		
		if(source == panel.slowCheck) {
			// Unchecking a box clears nothing else, so all three boxes can end up unselected.
			if(panel.slowCheck.isSelected()) {
				panel.mediumCheck.setSelected(false);
				panel.fastCheck.setSelected(false);
			}
		}
		
		if(source == panel.mediumCheck) {
			if(panel.mediumCheck.isSelected()) {
				panel.slowCheck.setSelected(false);
				panel.fastCheck.setSelected(false);
			}
		}
		
		if(source == panel.fastCheck) {
			if(panel.fastCheck.isSelected()) {
				panel.mediumCheck.setSelected(false);
				panel.slowCheck.setSelected(false);
			}
		}
		
	}
}
