/*
 * Handler for the surface dialog's profile colour button: opens a colour chooser over the button,
 * starting from profileDefaultColor, and when a colour is accepted stores it in both colour fields
 * and redraws the button icon.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorListener4 implements ActionListener
{
			final SurfaceSettingsDialog owner;

			SurfaceColorListener4(SurfaceSettingsDialog surfacesettingsdialog)
			{
				super();
				owner = surfacesettingsdialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				// On cancel profileColor stays as it was; profileDefaultColor keeps the last
				// accepted colour and seeds the next chooser.
				Color picked = JColorChooser.showDialog(owner.profileColorButton, AppSettings.translate("Auswahl der Oberflaechenfarbe"), owner.profileDefaultColor);
				if(picked != null)
				{
					owner.profileColor = picked;
					owner.profileDefaultColor = owner.profileColor;
					// The icon is rebuilt from the new colour, so the button previews it.
					owner.profileColorButton.setIcon(ColorIcon.createColorIcon(owner.profileDefaultColor));
				}
			}
}
