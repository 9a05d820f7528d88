/*
 * Settings panel with a depth-limit field, a font chooser and an apply button, stacked in one
 * centered column. Pressing Enter in the depth field, or clicking apply, parses the depth into
 * AppSettings.maxFloat and refreshes the view through AppSettings.hardwareKey. Only apply also
 * copies the chosen font into AppSettings.labelFont. The panel listens to its own components, so
 * actionPerformed tells them apart by event source.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppSettings;
import geometry.FontChooser;

  public class SettingsPanel extends JPanel
                          implements  ActionListener, ChangeListener {

	  private FontChooser fontChooser;
	  private JButton applyButton;
	  JTextField depthField;
	 
	 
    /**
     * Constructs components and layout.
     */

  public SettingsPanel() {

    GridBagLayout gridBag = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets (5, 2, 2, 5);
    gc.anchor = GridBagConstraints.WEST;
    setBorder( AppSettings.createBorder(getBackground()) );
    setLayout( gridBag );

   // Zentriert
   
   gc.anchor = GridBagConstraints.CENTER;
   // REMAINDER ends the row after each component, so every component sits on its own line.
   gc.gridwidth = GridBagConstraints.REMAINDER;
   //Tiefenbegrenzung
	 JLabel colorLabel = new JLabel( AppSettings.translate("Bohrprofil nur anzeigen bis")+" :");
	 colorLabel.setForeground (new Color (0, 0, 0));
	 add(colorLabel, gc);	 
	 
   depthField = new JTextField();
   
   depthField.setPreferredSize(new Dimension(80,20));
   depthField.setMaximumSize(new Dimension(80,20));
   depthField.setMinimumSize(new Dimension(80,20));
   depthField.setToolTipText(AppSettings.translate("Festlegen bis zu welcher Tiefe unter Ansatzpunkt Bohrungen dargestellt werden"));
   depthField.setEditable(true);
   // Float.parseFloat trims whitespace, so this single space parses as empty and fails. Applying
   // without entering a depth therefore sets maxFloat to the 1E33f fallback.
   depthField.setText(" ");   
   
   depthField.addActionListener( this);
   gc.gridwidth = GridBagConstraints.REMAINDER;
   add(depthField, gc);
   gc.gridwidth = GridBagConstraints.REMAINDER;
   fontChooser = new FontChooser( AppSettings.translate("Schriftart"), true);
	 fontChooser.setListener( this );
   add( fontChooser, gc );

   gc.gridwidth = GridBagConstraints.REMAINDER;
   // Add apply button
   applyButton =  new JButton( AppSettings.translate("Uebernehmen") );
   applyButton.addActionListener( this );
   gridBag.setConstraints( applyButton, gc );
   add( applyButton, gc );	

		


	}
	
  public Font getChosenFont() {
  	return fontChooser.getCurrentFont();
  }

  /** Handles change events; nothing to do here */
  public void stateChanged(ChangeEvent e) {
   
  }
	/**
   * Handles actions, does the actual work
   */
  public void actionPerformed(ActionEvent e) {
  	// Each event has one source, so at most one of the two branches runs.
  	if (e.getSource() == depthField) { 
  		
  		try {
  			AppSettings.maxFloat = Float.parseFloat(depthField.getText());
  		} catch (NumberFormatException ex2) {
  			// Any text that is not a number falls back to 1E33f, including an empty field; the
  			// previous limit is not kept.
  			AppSettings.maxFloat = 1E33f;
  		}
			AppSettings.hardwareKey.refreshView();
  	
  	}
  		if (e.getSource() == applyButton) {	// Uebernehmen
  			
  			try {
  					AppSettings.maxFloat = Float.parseFloat(depthField.getText());
  				} catch (NumberFormatException ex2) {
  					AppSettings.maxFloat = 1E33f;
  				}
					AppSettings.labelFont =  this.getChosenFont();
					AppSettings.hardwareKey.refreshView();
	  		   	
    } 
     
     
     }   // end actionPerformed
   
} // end SettingsPanel
