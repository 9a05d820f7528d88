package app.dialogs;

import java.awt.Color;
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
				// A cancelled chooser returns null and baseColor stays as it was; fillColor keeps the
				// last accepted colour and stays the chooser's starting value.
				Color picked = JColorChooser.showDialog(owner.baseColorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.fillColor);
				if(picked != null)
				{
					owner.baseColor = picked;
					owner.fillColor = owner.baseColor;
					// The button icon is rebuilt only on a real pick, so it always shows
					// fillColor.
					owner.baseColorButton.setIcon(ColorIcon.createColorIcon(owner.fillColor));
				}
			}
}
