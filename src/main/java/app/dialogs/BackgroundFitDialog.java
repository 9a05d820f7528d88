/*
 * Non-modal dialog with one text field per bound. The fields are reloaded from the bounds at
 * construction and on every show, so edits left after Cancel are dropped. OK parses all four
 * fields before writing any of them; a bad number shows a message and leaves both the bounds and
 * the dialog as they were. On success the dialog hides and AppSettings.hardwareKey.refreshAll()
 * runs.
 */
package app.dialogs;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import app.core.AppSettings;
import geometry.Bounds2D;

/**
 * Fits the background image of a profile: the start and end distance and the elevation range
 * the image covers. The bounds are edited in place, so the profile sees them at once.
 */
public class BackgroundFitDialog extends JDialog
{
	private final Bounds2D bounds;
	private JTextField minXField = new JTextField(10);
	private JTextField maxXField = new JTextField(10);
	private JTextField minYField = new JTextField(10);
	private JTextField maxYField = new JTextField(10);

	public BackgroundFitDialog(Frame owner, Bounds2D bounds)
	{
		super(owner, AppSettings.translate("Bild einpassen"), false);
		this.bounds = bounds;
		// Five rows of two: four label/field pairs, then OK and Cancel on the last row.
		getContentPane().setLayout(new GridLayout(5, 2, 10, 10));
		getContentPane().add(new JLabel(AppSettings.translate("Anfangsdistanz")));
		getContentPane().add(minXField);
		getContentPane().add(new JLabel(AppSettings.translate("Enddistanz")));
		getContentPane().add(maxXField);
		getContentPane().add(new JLabel(AppSettings.translate("Minimale Hoehe")));
		getContentPane().add(minYField);
		getContentPane().add(new JLabel(AppSettings.translate("Maximale Hoehe")));
		getContentPane().add(maxYField);
		JButton okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				apply();
			}
		});
		getContentPane().add(okButton);
		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		getContentPane().add(cancelButton);
		readBounds();
		pack();
	}

	@Override
	public void setVisible(boolean b)
	{
		// Reloading here makes the fields show the current bounds every time the dialog opens.
		if (b)
			readBounds();
		super.setVisible(b);
	}

	private void readBounds()
	{
		minXField.setText(Double.toString(bounds.minX));
		maxXField.setText(Double.toString(bounds.maxX));
		minYField.setText(Double.toString(bounds.minY));
		maxYField.setText(Double.toString(bounds.maxY));
	}

	private void apply()
	{
		try
		{
			// All four are parsed before any assignment, so a failure halfway leaves the bounds
			// untouched.
			double minX = Double.parseDouble(minXField.getText().trim());
			double maxX = Double.parseDouble(maxXField.getText().trim());
			double minY = Double.parseDouble(minYField.getText().trim());
			double maxY = Double.parseDouble(maxYField.getText().trim());
			bounds.minX = minX;
			bounds.maxX = maxX;
			bounds.minY = minY;
			bounds.maxY = maxY;
		}
		catch (NumberFormatException ex)
		{
			JOptionPane.showMessageDialog(this, AppSettings.translate("Fehlerhafte Zahleneingabe"));
			return;
		}
		setVisible(false);
		// The refresh comes after the bounds are written, so views redraw with the new values.
		AppSettings.hardwareKey.refreshAll();
	}
}
