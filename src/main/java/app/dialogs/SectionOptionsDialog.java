/*
 * Modal dialog asking for the slice transparency (a 0 to 100 slider) and whether outlines are
 * drawn. showDialog blocks until OK or Cancel hides it, then the caller checks getResult before
 * reading getTransparency and isOutlineSelected.
 */
package app.dialogs;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;

import app.core.AppSettings;

/**
 * Settings of the horizontal section: transparency of the slices and whether their outline is
 * drawn.
 */
public class SectionOptionsDialog extends JDialog
{
	/**
	 * Stays null when the window is closed without a button, since showDialog clears it before
	 * each showing.
	 */
	private String result = null;
	private JSlider transparencySlider = new JSlider(0, 100, 0);
	private JCheckBox outlineBox = new JCheckBox(AppSettings.translate("Umriss zeichnen"), true);

	public SectionOptionsDialog(Frame owner, String title)
	{
		// The last argument makes the dialog modal, so setVisible(true) in showDialog returns only
		// after a button hides it.
		super(owner, title, true);
		// Three rows of two cells: the label and slider, the checkbox and an empty label, then OK
		// and Cancel.
		getContentPane().setLayout(new GridLayout(3, 2, 10, 10));
		getContentPane().add(new JLabel(AppSettings.translate("Transparenz")));
		getContentPane().add(transparencySlider);
		getContentPane().add(outlineBox);
		// This empty cell keeps OK and Cancel together on the last row.
		getContentPane().add(new JLabel(""));
		JButton okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				result = "OK";
				setVisible(false);
			}
		});
		getContentPane().add(okButton);
		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				result = "Cancel";
				setVisible(false);
			}
		});
		getContentPane().add(cancelButton);
		pack();
	}

	/**
	 * Shows the dialog modally; getResult() is "OK" when it was confirmed.
	 */
	public void showDialog()
	{
		// Cleared so that a result from an earlier showing cannot be read as this one.
		result = null;
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public String getResult()
	{
		return result;
	}

	/** 0 = opaque, 1 = invisible */
	public float getTransparency()
	{
		// A slider value of 35 gives 0.35.
		return transparencySlider.getValue() / 100.0f;
	}

	public boolean isOutlineSelected()
	{
		return outlineBox.isSelected();
	}
}
