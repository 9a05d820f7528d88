package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener1 implements ActionListener
{
			final SurfaceSettingsDialog owner;

			SurfaceColorListener1(SurfaceSettingsDialog surfacesettingsdialog)
			{
				super();
				owner = surfacesettingsdialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				// A cancelled chooser returns null into baseColor, but fillColor keeps the last
				// accepted colour and stays the chooser's starting value.
				owner.baseColor = JColorChooser.showDialog(owner.baseColorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.fillColor);
				if(owner.baseColor != null)
				{
					owner.fillColor = owner.baseColor;
					// The button icon is rebuilt only on a real pick, so it always shows
					// fillColor.
					owner.baseColorButton.setIcon(ColorIcon.createColorIcon(owner.fillColor));
				}
			}
}
