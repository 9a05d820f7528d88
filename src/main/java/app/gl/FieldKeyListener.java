/*
 * When Enter is pressed in the x or y label field, applies the field's text to the matching axis
 * label of every viewer. This is the same update the focus-lost listener makes.
 */
package app.gl;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

class FieldKeyListener implements KeyListener {
	final ViewSettingsPanel panel;
	
	FieldKeyListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		
		JTextField source = (JTextField) e.getSource();
		
		// Only Enter commits the text. Other keys are left to the field, so typing alone does not
		// update the viewers.
		if(e.getKeyCode() == KeyEvent.VK_ENTER){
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
	
	@Override
	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// do nothing
	}
}
