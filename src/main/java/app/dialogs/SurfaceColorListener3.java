package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener3 implements ActionListener
{
			final SurfaceSettingsDialog owner;

			SurfaceColorListener3(SurfaceSettingsDialog surfacesettingsdialog)
			{
				super();
				owner = surfacesettingsdialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				// On cancel tintColor stays as it was; gridColor keeps the last accepted colour and
				// seeds the next chooser.
				Color picked = JColorChooser.showDialog(owner.tintColorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.gridColor);
				if(picked != null)
				{
					owner.tintColor = picked;
					owner.gridColor = owner.tintColor;
					// The icon is updated only after a real pick, keeping it in step with
					// gridColor.
					owner.tintColorButton.setIcon(ColorIcon.createColorIcon(owner.gridColor));
				}
			}
}
