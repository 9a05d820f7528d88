/*
 * Builds and shows a modal information dialog with a logo, up to nine text lines about product,
 * licence, memory and credits, an OK button and a link-style button. The constructor adds one
 * label for each non-null line from buildInfoLines and keeps it in infoLabels at the same index.
 * showInfo later rebuilds the lines, pushes the new text into those labels, enables OK and shows
 * the dialog. Flags in AppSettings decide which image and which text lines appear.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import app.core.AppSettings;
import geometry.FeatureFlags;
import app.resources.JarImageLoader;

public class AboutDialog extends JDialog {
	String result = "Canceld";
	private String separator = "_____________________________________________";
	/**
	 * Indexed like the array from buildInfoLines; a slot stays null when its line was null at
	 * construction, and showInfo never fills such a slot later.
	 */
	private JLabel[] infoLabels;
	private JLabel tagline;
	JButton okButton;
	Frame owner;

	/**
	 * Components go in with gridwidth REMAINDER, so each takes its own row: logo, then one row per
	 * info line, then OK and the website button together on the last row, because OK is added with
	 * gridwidth 1.
	 */
	public AboutDialog(Frame owner) {
		super(owner, AppSettings.getProductName());
		this.owner = owner;
		setLocationRelativeTo(owner);
		setBackground(new Color(200, 200, 200));
		addWindowListener(new DialogCloseAdapter(this));
		setModal(true);
		setAlwaysOnTop(true);

		String[] lines = buildInfoLines();

		getContentPane().setBackground(Color.WHITE);
		toFront();
		GridBagLayout into = new GridBagLayout();
		GridBagConstraints face = new GridBagConstraints();
		setFont(new Font("Dialog", Font.BOLD, 13));
		getContentPane().setLayout(into);
		ImageIcon logo = loadLogo();
		face.anchor = GridBagConstraints.NORTH;
		face.gridwidth = GridBagConstraints.REMAINDER;
		face.insets = new Insets(0, 0, 10, 0);
		JLabel logoLabel = new JLabel(logo);
		if (AppSettings.showTips) {
			getContentPane().add(logoLabel, face);
		} else {

			getContentPane().add(logoLabel, face);
			face.anchor = GridBagConstraints.NORTH;
			face.gridwidth = GridBagConstraints.REMAINDER;
			face.insets = new Insets(0, 0, 10, 0);
			face.anchor = GridBagConstraints.NORTH;
			face.gridwidth = GridBagConstraints.REMAINDER;
			face.insets = new Insets(0, 0, 10, 0);
			tagline = new JLabel("all geological data at your command");
			tagline.setFont(new Font("Dialog", Font.PLAIN, 18));
			tagline.setForeground(new Color(252, 215, 134));
			face.anchor = GridBagConstraints.NORTH;
			face.gridwidth = GridBagConstraints.REMAINDER;
			face.insets = new Insets(0, 0, 20, 0);
			tagline = new JLabel(separator);
			tagline.setForeground(new Color(252, 215, 134));

		}

		lines = buildInfoLines();

		infoLabels = new JLabel[lines.length];
		// Null lines are skipped, so a line that the current AppSettings combination leaves unset
		// produces no empty row.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				face.anchor = GridBagConstraints.NORTH;
				face.gridwidth = GridBagConstraints.REMAINDER;
				face.insets = new Insets(0, 0, 10, 0);
				infoLabels[i] = new JLabel(lines[i]);
				infoLabels[i].setForeground(new Color(0, 0, 0));
				getContentPane().add(infoLabels[i], face);

			}
		}
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		face.gridwidth = 1;
		getContentPane().add(okButton, face);
		// OK starts disabled; showInfo enables it just before the dialog is shown.
		okButton.setEnabled(false);
		face.anchor = GridBagConstraints.NORTH;
		face.gridwidth = GridBagConstraints.REMAINDER;
		face.insets = new Insets(0, 0, 20, 0);
		JButton realWebsite = new JButton("visit Sample Vendor");
		realWebsite.setFont(new Font("Dialog", Font.PLAIN, 12));
		realWebsite.setBorderPainted(false);
		realWebsite.setForeground(new Color(0, 0, 255));

		realWebsite.addActionListener(this.createWebsiteListener());
		getContentPane().add(realWebsite, face);

		// pack sizes the dialog to its components, then 30 pixels are added to each dimension as a
		// margin.
		pack();
		setSize(this.getWidth() + 30, this.getHeight() + 30);
		setResizable(false);
	}

	/**
	 * Both branches load through JarImageLoader from AppSettings.classPath and differ only in the
	 * image path, which showTips selects.
	 */
	private ImageIcon loadLogo() {
		if (AppSettings.showTips) {
			Image logo = JarImageLoader.loadImageAndWait(
					AppSettings.classPath, "images/tnologo.jpg",
					this);
			ImageIcon imageIcon = new ImageIcon(logo);
			return imageIcon;

		} else {
			Image logo = JarImageLoader.loadImageAndWait(
					AppSettings.classPath, "images/logo.jpg", this);
			ImageIcon imageIcon = new ImageIcon(logo);
			return imageIcon;
		}
	}

	/**
	 * Fills a nine-slot array in which a null slot means the line is not shown. Slots 7 and 8
	 * always hold memory figures. The showTips block sets slots 0 to 3, and a later branch that
	 * applies overwrites any index it also writes.
	 */
	public String[] buildInfoLines() {
		String[] lines = new String[9];
		String enabledText = "";

		// Any data model value without the substring 64 is reported as 32 bit. Free memory is
		// integer-divided by 1048576 to give whole megabytes, so 3,000,000 bytes shows as 2.
		if (System.getProperty("sun.arch.data.model").indexOf("64") == -1)
			lines[7] = "32"
					+ " BIT VERSION"
					+ " - "
					+ "Free memory (MB) "
					+ AppSettings.getAvailableMemory() / 1048576;
		else
			lines[7] = "64"
					+ " BIT VERSION"
					+ " - "
					+ "Free memory (MB) "
					+ AppSettings.getAvailableMemory() / 1048576;
		// allocatedBuffers times bufferBytes times 4, in whole megabytes: 256 buffers of 4096
		// bytes give 4,194,304 bytes, shown as 4. The used figure applies the same formula to the
		// buffers left after subtracting attributes.size().
		long allocatedMemory = (AppSettings.allocatedBuffers
				* AppSettings.bufferBytes * 4)
				/ (1024 * 1024);
		long usedMemory = ((AppSettings.allocatedBuffers - AppSettings.attributes
				.size())
				* AppSettings.bufferBytes * 4)
				/ (1024 * 1024);
		lines[8] = "Allocated graphics memory (MB): " + allocatedMemory
				+ " , used (MB) : " + usedMemory;
		// This first result is kept and reused below for the 13000 test and for the day count.
		long checkedLicence = geometry.LicenseManager.checkLicense();
		String getLicenceString = Long.toString(checkedLicence);
		// 12000 marks a licence without expiry
		if (checkedLicence == 12000)
			getLicenceString = "unlimited";
		if (AppSettings.showTips) {
			if (FeatureFlags.isEnabled())
				enabledText = "\u00a9";
			else
				enabledText = "(c)";
			lines[1] = enabledText
					+ " 2001 - 2015 Sample Vendor Ltd";
			lines[0] = AppSettings.getProductName() + " Version "
					+ "6.0.29 - 17 November 2015";
			lines[2] = "Distributed by TNO";
			lines[3] = "Topographical map based on Top50raster by Kadaster.nl";

		}

		if (AppSettings.useTrialKey
				&& AppSettings.isStandard) {
			if (FeatureFlags.isEnabled())
				enabledText = "\u00a9";
			else
				enabledText = "(c)";
			lines[1] = enabledText
					+ " 2001 - 2015 Sample Vendor Ltd";
			lines[0] = AppSettings.getProductName() + " Version "
					+ "6.0.29 - 17 November 2015";
			lines[2] = "Project VLA12-2.1 - In opdracht van de Vlaamse overheid, Departement Leefmilieu, Natuur en Energie";
			lines[3] = " Afdeling Land en Bodembescherming, Ondergrond, Natuurlijke Rijkdommen";
			lines[4] = " Publicatie via http://dov.vlaanderen.be";
			lines[5] = "Digitaal Hoogtemodel Vlaanderen, DHM-raster100 v1.0,  gebruik volgens licentie, eigendom Departement MOW";
			lines[6] = "Waterbouwkundig Laboratorium en de Vlaamse Milieumaatschappij - Afdeling Operationeel Waterbeheer";
		} else if (AppSettings.quality < 3) {
			if (FeatureFlags.isEnabled())
				enabledText = "\u00a9";
			else
				enabledText = "(c)";
			lines[1] = enabledText
					+ " 2001 - 2015 Sample Vendor Ltd";
			lines[0] = AppSettings.getProductName() + " ";

			// Only quality 2 on a non-standard build gets the extended-licence label; any other
			// quality below 3 gets the plain Version label.
			if (AppSettings.quality == 2
					&& !AppSettings.isStandard)
				lines[0] += " ( eXtended Licence ) "
						+ "6.0.29 - 17 November 2015";
			else
				lines[0] = lines[0] + " Version "
						+ "6.0.29 - 17 November 2015";

			lines[2] = "Cologne, GERMANY";

			lines[3] = separator;

			if (!AppSettings.isStandard) {
				// A fresh checkLicense call decides licensed versus demo: a result of 0 or more
				// counts as licensed, and a negative one puts the demo notice in slot 4.
				if (geometry.LicenseManager.checkLicense() > -1) {
					// 13000 marks a trial licence
					if (checkedLicence == 13000) {
						lines[4] = "Trial license ";
						lines[5] = "User name : "
								+ AppSettings.readUserName();
					} else {
						lines[4] = "License validity (number of days) : "
								+ getLicenceString;
						lines[5] = "User name : "
								+ geometry.LicenseManager.getLicenseInfo();
					}
					lines[6] = "Directory "
							+ AppSettings.getUserDataDir();
				}

				else
					lines[4] = AppSettings
							.translate("Programm laeuft im Demo-Modus");
			}
		}
		return lines;
	}

	private ActionListener createWebsiteListener() {
		return new OptionsOkListener(this);
	}

	void openWebsite() {
		AppSettings.openInBrowser("http://www.sample-vendor.example");
	}

	private ActionListener createOkListener() {
		return new OkListener6(this);

	}

	/**
	 * Rebuilds the lines so the memory figures are current, updates only labels the constructor
	 * created, and echoes each updated line to standard output. The dialog is modal, so setVisible
	 * returns only once it is hidden.
	 */
	public void showInfo() {

		this.setLocationRelativeTo(AppSettings.mainFrame);
		okButton.setEnabled(true);
		String[] lines = buildInfoLines();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] != null && infoLabels[i] != null) {
				infoLabels[i].setText(lines[i]);
				System.out.println(lines[i]);
			}
		}
		this.setVisible(true);
	}

}
