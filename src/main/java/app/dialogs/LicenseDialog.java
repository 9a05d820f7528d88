package app.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.core.AppSettings;

/**
 * Modal dialog for entering a user name and licence key. The entry is kept in the licence
 * file of the edition; the licence check does not accept any key, so the program stays in its
 * restricted mode.
 */
public class LicenseDialog extends JDialog {
	// Result of the dialog: "OK", or null when closed
	String result = null;

	JTextField userField;
	JTextField keyField;

	public LicenseDialog(Frame owner) {
		super(owner, AppSettings.translate("Lizenz"));
		setModal(true);

		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(new GridBagLayout());
		constraints.insets = new Insets(5, 10, 5, 10);
		constraints.anchor = GridBagConstraints.WEST;

		// RELATIVE makes each label the next-to-last cell, so the field after it with REMAINDER
		// ends the row.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(new JLabel(AppSettings.translate("Benutzername")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// Prefilled with the stored user name, while the key field starts empty.
		userField = new JTextField(AppSettings.readUserName(), 30);
		getContentPane().add(userField, constraints);

		constraints.gridwidth = GridBagConstraints.RELATIVE;
		getContentPane().add(new JLabel(AppSettings.translate("Schluessel")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		keyField = new JTextField(30);
		getContentPane().add(keyField, constraints);

		// Buttons erzeugen und anmelden
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		JButton pasteButton = new JButton(AppSettings.translate("Einfuegen"));
		pasteButton.addActionListener(new HtmlPasteListener(this));
		getContentPane().add(pasteButton, constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new OkListener11(this));
		getContentPane().add(okButton, constraints);

		pack();
		setLocationRelativeTo(owner);
	}

	public String getResult() {
		return result;
	}

	/** The entered key, or "NN" when none was entered. */
	public String getKey() {
		String key = keyField.getText().trim();
		// The key is trimmed first, so a key of only spaces also gives "NN" and the saved
		// ActivationKey is never empty.
		return key.length() == 0 ? "NN" : key;
	}

	/**
	 * Writes the user name and key to the licence file of the edition in the configuration
	 * directory, where AppSettings.readUserName and readActivationKey read them.
	 */
	void saveLicense() {
		String fileName;
		// quality 1 takes precedence over isStandard when the file name is chosen.
		if (AppSettings.quality == 1) {
			fileName = "SubsurfaceViewer_MX.lini";
		} else if (AppSettings.isStandard == false) {
			fileName = "SubsurfaceViewer_XL.lini";
		} else {
			fileName = "SubsurfaceViewer.lini";
		}
		try {
			// FileWriter truncates, so each save replaces the whole file. The file name is
			// appended directly to getConfigDir with no separator added.
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(AppSettings.getConfigDir() + fileName)));
			writer.println("UserName=" + userField.getText().trim());
			writer.println("ActivationKey=" + getKey());
			writer.close();
		} catch (Exception e) {
			System.out.println(AppSettings.translate("Lizenz kann nicht gespeichert werden"));
		}
	}
}
