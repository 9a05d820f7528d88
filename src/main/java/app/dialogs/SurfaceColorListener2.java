package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener2 implements ActionListener
{
			final SurfaceSettingsDialog owner;

			SurfaceColorListener2(SurfaceSettingsDialog surfacesettingsdialog)
			{
				super();
				owner = surfacesettingsdialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				// On cancel gradientColor stays as it was while rangeColor keeps the last accepted
				// colour as the next starting value.
				Color picked = JColorChooser.showDialog(owner.gradientColorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.rangeColor);
				if(picked != null)
				{
					owner.gradientColor = picked;
					owner.rangeColor = owner.gradientColor;
					// The icon refreshes only after a real pick, so it always mirrors rangeColor.
					owner.gradientColorButton.setIcon(ColorIcon.createColorIcon(owner.rangeColor));
				}
			}
}
