/*
 * Lets the user pick the material colour in a dialog that starts at the panel's current scale
 * colour. It then stores the choice, refreshes the button's swatch icon and applies the colour to
 * every viewer in the panel.
 */
package app.gl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ColorButtonListener implements ActionListener {

	final ViewSettingsPanel panel;

	ColorButtonListener(ViewSettingsPanel viewSettingsPanel) {
		panel = viewSettingsPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color col = JColorChooser.showDialog(panel.textColorButton,AppSettings.translate("Auswahl der Farbe"),panel.scaleColor);
		
		// Cancelling the dialog returns null, so every value stays unchanged.
		if(col != null)
		{
			panel.scaleColor = col;
			
			panel.textColorButton.setIcon(ColorIcon.createColorIcon(panel.scaleColor));
			
			for(int i=0;i<panel.views.size();i++)
			{
				((SceneViewer)panel.views.get(i)).setMaterialColor(col);
			}
		}
	}
}
