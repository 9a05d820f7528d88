/*
 * Sets result to "OK" first, then hides the surface dialog only if validateAndApply returns true;
 * otherwise the dialog stays open with result already "OK".
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener2 implements ActionListener
{
			final SurfaceSettingsDialog owner;

			OkListener2(SurfaceSettingsDialog surfacesettingsdialog)
			{
				super();
				owner = surfacesettingsdialog;
			}

			public void actionPerformed(ActionEvent actionevent)
			{
				owner.result = "OK";
				if(owner.validateAndApply())
					owner.setVisible(false);
			}
}
