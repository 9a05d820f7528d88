/*
 * Shows an RTF license text read from one entry of a ZIP archive and asks the user to agree or
 * not. The constructor opens the archive, looks up the named entry and renders it in a read-only
 * editor; if opening fails, it returns early and adds no content. AgreeCheckListener keeps the two
 * checkboxes acting as a pair, and OK records the result. isLoaded tells whether the entry was
 * found; after showDialog returns, getResult and isAgreed give the answer.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.rtf.RTFEditorKit;

import app.core.AppSettings;

public class LicenseDialog2 extends JDialog {
	// Resultwert des Dialoges
	String result="Canceld";
	// Buttons
	JButton okButton;
	/**
	 * Starts unchecked while disagreeBox starts checked, so closing without touching them leaves
	 * isAgreed false.
	 */
	JCheckBox agreeBox;
	JCheckBox disagreeBox;
	
	// Label oben
	private  JLabel titleLabel;
	/**
	 * Stays null if getEntry found no entry of that name or the archive could not be opened;
	 * isLoaded reports on it.
	 */
	ZipEntry entry = null;
	
	/**
	 * lizenz is the entry name inside the archive at zipPath.
	 */
	public LicenseDialog2 (Frame owner, String title, String lizenz, String zipPath) {
		super (owner, title);
		// A null reference centers the dialog on the screen.
		setLocationRelativeTo(null);
		this.addWindowListener(new LicenseCloseListener(this));
		this.addWindowListener(new LicenseWindowListener(this));
		setModal (true);
		toFront();
		
		// Layout erzeugen
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		
		// Ueberschrift
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = (new Insets (0,0,20,0));
		titleLabel  = new JLabel(title);
		titleLabel.setForeground(new Color(0,0,0)); 
		
		// Instrukionen
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.insets = (new Insets(0,10,10,0));
		
		 InputStream is = null;
		 ZipFile zipFile;
		    try {
		    	zipFile = new ZipFile(new File(zipPath));
		    	System.out.println (zipFile.getName());
		    	 System.out.println(AppSettings.getJarPath());
		    	 entry = zipFile.getEntry(lizenz);
		    	 is = zipFile.getInputStream(entry);
		    	 
		    } catch (Exception ex) {
		    	// On any failure the constructor stops here, so no editor, checkboxes or OK button
		    	// are added and pack is never called.
		    	return;
		    }
		  RTFEditorKit kit = new RTFEditorKit();
		  JEditorPane  pane = new JEditorPane();
		  pane.setEditorKit(kit);
		  pane.setEditable(false);
		  
		  try {
			  // RTFEditorKit parses the stream into the pane's document from offset 0; read or
			  // position errors are printed and the dialog is built anyway.
			  kit.read(is, pane.getDocument(), 0);
		  } catch (IOException e1) {
			  e1.printStackTrace();
		  }   catch (BadLocationException e) {
			  e.printStackTrace();
		  }
		  
		  JScrollPane localScrollPane = new JScrollPane();
		  // Fixed preferred viewport of 800 by 600 pixels; longer text scrolls.
		  localScrollPane.setPreferredSize(new Dimension(800, 600));
		  localScrollPane.getViewport().add(pane);
		  
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  getContentPane().add(localScrollPane, constraints);
		  
		  constraints.gridwidth = GridBagConstraints.RELATIVE;
		  agreeBox = new JCheckBox (AppSettings.translate("I agree"), false);
		  getContentPane().add(agreeBox, constraints);
		  agreeBox.addActionListener(agreeListener());
		  disagreeBox = new JCheckBox (AppSettings.translate("I do not agree"), true);
		  getContentPane().add(disagreeBox, constraints);
		  // Each box gets its own AgreeCheckListener, and each listener keeps only the clicked box
		  // selected.
		  disagreeBox.addActionListener(agreeListener());
		  
		  // Buttons erzeugen und anmelden
		  constraints.gridwidth = GridBagConstraints.REMAINDER;
		  okButton = new JButton ("OK");
		  okButton.addActionListener(okListener());
		  constraints.gridwidth = GridBagConstraints.RELATIVE;
		  getContentPane().add(okButton, constraints);
		  okButton.setEnabled(true);
		  pack();
		  setSize((getWidth()+20),(getHeight()+20));
		  setResizable(false);
  
		  // Layout des Dialoges fertig
	}
	
	/**
	 * True once getEntry has returned an entry, even if reading the RTF text later failed.
	 */
	public boolean isLoaded() {
		if (entry != null) {
			return true;
		}
		else {
			return false;
		}
		
	}
	private ActionListener agreeListener() {
		return new AgreeCheckListener(this);
	}
	
	
	public boolean isAgreed() {
		return agreeBox.isSelected();
	}

	
	public String getResult() {
		return result;
	}
	
	private ActionListener okListener() {
			return new LicenseOkListener(this);
		}

	
	/**
	 * Centers on the main frame and blocks while the modal dialog is visible, so the following
	 * pack runs only after the user has answered.
	 */
	public void showDialog() {
		setLocationRelativeTo(AppSettings.mainFrame);
		setVisible(true);
    	pack();
	}
	
	
	
}
