/*
 * Asks for a preferred point distance and passes it to smoothLines on AppSettings.hardwareKey.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppSettings;

class PreferredPointDistanceListener
	implements ActionListener
{
	final ObjectTreePane owner;

	PreferredPointDistanceListener(ObjectTreePane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		String result = JOptionPane.showInputDialog(AppSettings.mainFrame,
													AppSettings.translate(
			"Bevorzugte Punkt-Distanz")
													+ " :",
													AppSettings.translate("Linien glaetten"),
													JOptionPane.QUESTION_MESSAGE);
		// Cancelling the dialog yields null, and then nothing happens.
		if (result != null)
		{
			try
			{
				// parseDouble trims whitespace, so " 3 " gives 3.0. Unparsable text only prints a
				// translated message to standard output.
				double value = Double.parseDouble(result);
				AppSettings.hardwareKey.smoothLines(value);
			}
			catch (NumberFormatException e)
			{
				System.out.println(AppSettings.translate("Fehlerhafte Zahleneingabe"));
			}
		}
	}
}
