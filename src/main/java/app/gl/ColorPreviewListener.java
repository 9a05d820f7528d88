/*
 * Lets the user pick the line colour in a dialog, then shows it on the scale colour button's icon
 * and applies it to every viewer in the panel.
 */
package app.gl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ColorPreviewListener implements ActionListener {

	final ViewSettingsPanel panel;

	ColorPreviewListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color col = JColorChooser.showDialog(panel.textColorButton,AppSettings.translate("Auswahl der Farbe"),panel.scaleColor);
		
		// A cancelled dialog yields null and nothing changes. panel.scaleColor is not updated by
		// this path.
		if(col != null)
		{
			
			panel.scaleColorButton.setIcon(ColorIcon.createColorIcon(col));
			
			for(int i=0;i<panel.views.size();i++){
				((SceneViewer)panel.views.get(i)).setLineColor(col);
			}
		}
	}
}
