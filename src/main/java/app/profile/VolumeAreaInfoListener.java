/*
 * Shows a three-line message with figures computed from owner.extraSource. computeVolumes runs
 * first, and then the getVolume and getVolumeDiff values are read. The getVolume value goes on the
 * second line and the getVolumeDiff value on the third. Each value is scaled to the larger unit
 * and rounded once it passes a threshold. Without an extra source, a "not calculated" message with
 * empty values is shown instead.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class VolumeAreaInfoListener implements ActionListener {
	final UnitViewObject owner;

	VolumeAreaInfoListener(UnitViewObject owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.extraSource != null) {
			// computeVolumes is called before the getters are read below.
			owner.extraSource.computeVolumes();
			String lines[] = new String[3];
			double realVolume = owner.extraSource.getVolume();
			double realArea = owner.extraSource.getVolumeDiff();
			double area = realArea;
			double volume = realVolume;
			// large values are shown in kilometre units
			if (area>1000.0*(1000.0*1000.0)) area /= 1000.0*(1000.0*1000.0);
			if (volume>1000.0*1000.0) volume /= 1000.0*1000.0;
			if (realVolume>1000.0*1000.0) {
				// Rounds to three decimals. Example: 2,345,678 becomes 2.345678, then 2345.678 +
				// 0.5 gives 2346 as an int, shown as 2.346.
				lines[1] = AppSettings.translate("Verbreitungsflaeche") + " : " + ((double) ((int) (volume*1000.0+0.5))/1000.0)
						+ " " + AppSettings.translate("Quadrat-km");
			} else {
				// Rounds to the nearest integer; for example, 1234.6 is shown as 1235.
				lines[1] = (AppSettings.translate("Verbreitungsflaeche") + " : " + ((int) (volume+0.5)) + " "
						+ AppSettings.translate("Quadrat-m"));
			}
			if (realArea>1000.0*(1000.0*1000.0)) {
				// Rounds to six decimals through long, because the scaled value can exceed int
				// range. Example: 3.5e9 becomes 3.5, then 3500000.5 gives 3500000, shown as 3.5.
				lines[2] = (AppSettings.translate("Volumen") + " : " + ((double) ((long) (area*1000.0*1000.0+0.5))/(1000.0*1000.0))
						+ " " + AppSettings.translate("Kubik-km"));
			} else {
				// Values here are at most 1e9, which fits in int before the value is widened to
				// long.
				lines[2] = (AppSettings.translate("Volumen") + " : " + ((long) ((int) (area+0.5))) + " "
						+ AppSettings.translate("Kubik-m"));
			}
			lines[0] = (AppSettings.translate("Volumen und Flaeche"));
			JOptionPane.showMessageDialog(AppSettings.mainFrame, lines, AppSettings.translate(owner.getName()),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			// Shown when no extra source exists yet: the labels without values under a "not
			// calculated" heading.
			String lines[] = new String[3];
			lines[1] = (AppSettings.translate("Verbreitungsflaeche") + " : ");
			lines[2] = (AppSettings.translate("Volumen") + " : ");
			lines[0] = (AppSettings.translate("Schicht nicht berechnet"));
			JOptionPane.showMessageDialog(AppSettings.mainFrame, lines, AppSettings.translate(owner.getName()),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
