/*
 * When the x or y label field loses focus, copies its text to the matching axis label of every
 * viewer in the panel.
 */
package app.gl;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FieldFocusListener extends FocusAdapter {
	final ViewSettingsPanel panel;
	
	FieldFocusListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Text fields other than the two label fields match neither branch and change nothing.
		JTextField source = (JTextField) e.getSource();
		for(int i=0;i<panel.views.size();i++){
			SceneViewer view = ((SceneViewer)panel.views.get(i));
			if(source == panel.xLabelField) {
				view.setXAxisLabel(source.getText());
			}
			
			if(source == panel.yLabelField) {
				view.setYAxisLabel(source.getText());
			}
			
		}
	}
}
