/*
 * Builds a TIN of one legend parameter's values at a chosen height. The user picks a parameter
 * from the legend's names and fills in a DisplaySettingsDialog. The legend's overlapping points
 * for that height, interval width and mode then become a TinViewObject3, which is colored, added
 * and selected. This happens unless the generated name already exists or too few points are found.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.dialogs.DisplaySettingsDialog;
import app.profile.TinViewObject3;
import app.profile.ViewObject;

class AddNumericParameterListener implements ActionListener {
	final MainFrame owner;

	AddNumericParameterListener(MainFrame owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		String parameter = null;
		boolean ok = true;
		float height = 0;
		DisplaySettingsDialog cs = null;
		// A legend with no name list ends the action without any dialog.
		String[] parameters = owner.legend.getNameList();
		if (parameters != null) {
			String title = AppSettings.translate("Name des Parameters ?");
			parameter = (String) JOptionPane.showInputDialog(owner.mainFrame, title,
					AppSettings.translate("Name des Parameters"), JOptionPane.PLAIN_MESSAGE, null,
					parameters, parameters[0]);
			if (parameter != null) {
				cs = new DisplaySettingsDialog(owner.dialogOwner, parameter);
				cs.setParameterLabel(parameter);
				cs.display();
				String result = cs.getResult();
				// A non-OK result blocks creation, but the height is still parsed; an unparsable
				// height prints a message and blocks creation too.
				if (result != "OK")
					ok = false;
				try {
					height = Float.parseFloat(cs.getReferenceHeight());
				} catch (NumberFormatException e) {
					System.out.println("Fehlerhafte Teufe");
					ok = false;
				}
			}
			else
				ok = false;
		}
		else
			ok = false;
		if (parameter != null && ok) {
			// compute TIN of parameter distribution at height
			if (cs != null) {
				Vector points = owner.legend.findOverlaps(parameter, height, cs.getIntervalWidth(),
						cs.isRelativeHeight(), cs.isAveraging());
				// The name is the parameter, two spaces and the raw height text, then r for
				// relative or a for absolute height, so parameter Cl at 12.5 relative gives Cl
				// 12.5r.
				String name = parameter + "  " + cs.getReferenceHeight();
				if (cs.isRelativeHeight())
					name += "r";
				else
					name += "a";
				cs.setDialogTitle(name);
				boolean exists = false;
				// Names are compared ignoring case, so an existing Cl  12.5R also counts as a
				// duplicate.
				for (int i = 0; i < owner.objects.size(); i++) {
					ViewObject vo = (ViewObject) owner.objects.get(i);
					if (vo.getName().compareToIgnoreCase(name) == 0) {
						exists = true;
						break;
					}
				}
				// At least three points are needed; too few points and a duplicate name share one
				// error dialog.
				if (points.size() > 2 && !exists) {
					TinViewObject3 tin = null;
					tin = new TinViewObject3(name, cs, points);
					tin.setColorMap(owner.legend, parameter, height);
					tin.settingsChanged();
					owner.addObject(tin);
					owner.documentView.selectObject(tin);
					owner.curveView.selectItem2(tin);
				}
				else {
					JOptionPane.showMessageDialog(owner.mainFrame,
							AppSettings.translate("Zu wenig Punkte oder Parameter schon vorhanden"),
							AppSettings.translate("Parameter :") + name, JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				String message = AppSettings.translate("Keine Daten vorhanden oder fehlerhafte Dateneingabe");
				String title = AppSettings.translate("Darstellung nicht erstellt");
				JOptionPane.showMessageDialog(owner.mainFrame, message, title,
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
