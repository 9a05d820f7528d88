/*
 * Builds a modal Swing dialog that edits the drill column display settings held in a LogLayout: 2D
 * width, 3D diameter, up to four column selections with texture flags, text size and several depth
 * and label switches. Callers fill it with loadSettings or loadReadOnlySettings, show it, and then
 * read getStatus and getSettings, or push the current controls into a CrossSectionLayout with
 * copySettingsTo. actionPerformed mirrors each combo selection into the column1 to column4 fields,
 * and saveToSettings copies those fields and all other controls into settings. The listener
 * classes drive the buttons: OK saves and hides with status "OK", Apply saves and then runs the
 * callback and refreshes the view, Cancel reloads savedSettings, and Logs edits the log columns
 * through logDialog.
 */
package app.alvelia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.core.LogLayout;
import app.profile.ViewObject;
import render.Action;
import app.resources.JarImageLoader;

/**
The Class AlveLiaDialog enter the parameter of the drill display
*/
public class AlveLiaDialog extends JDialog  implements ActionListener, ChangeListener 
	{
		// ----------------------------- Eigene Variablen ----------------------------
		Action callback = null;
		/**
		 * The layout that saveToSettings writes into and getSettings returns. saveToSettings
		 * creates it if it is still null, and either load method replaces it with the caller's
		 * object, so later saves write straight into that caller-owned instance.
		 */
		LogLayout settings = null;
		/**
		 * Passed by CancelListener to loadSettings to restore the controls. saveToSettings and
		 * both load methods set it to the very object held in settings, not to a separate
		 * snapshot.
		 */
		LogLayout savedSettings = null;
		/**
		 * Result of the modal session: OkListener sets "OK" and CancelListener sets "Canceld".
		 * Closing the window through WindowCloseAdapter leaves whatever value was set last.
		 */
		String status = "Canceld";
		
		private JLabel titleLabel;
		/**
		 * Created together with this dialog. LogListener shows it and copies its columns into
		 * settings on OK, the load methods hand it the stored log columns, and copySettingsTo
		 * reads its columns.
		 */
		LogSettingsDialog logDialog = new LogSettingsDialog();
		/**
		 * Self reference that LogListener uses to centre logDialog over this dialog.
		 */
		AlveLiaDialog ownerDialog = null;
		/**
		 * Text of the current selection in column1Combo, kept up to date by actionPerformed; null
		 * when an empty string is selected. column2 to column4 follow the same rule for their
		 * combos.
		 */
		private String column1;
		private String column2;
		private String column3;
		private String column4;
		private JButton logsButton;
		private JTextField widthField;
		private JTextField diameterField;
		private JTextField textSizeField;
		private JButton okButton;
		private JButton applyButton;
		private JCheckBox textures1Check;
		private JCheckBox textures2Check;
		private JCheckBox textures3Check;
		private JCheckBox textures4Check;
		private JCheckBox depthCheck;
		private JCheckBox allTextsCheck;
		private JCheckBox relativeDepthCheck;
		private JCheckBox absoluteDepthCheck;
		private JCheckBox descriptionCheck;
		/**
		 * Scratch holder for the initial text of each numeric field; it is overwritten before
		 * every use.
		 */
		private String fieldText;
		private JComboBox column1Combo = null;
		private JComboBox column2Combo = null;
		private JComboBox column3Combo = null;
		private JComboBox column4Combo = null;
		// --------------------------- Ende eigene Variablen --------------------------

		ViewObject view;
		
		/**
		 * Constructor initialize a new object
		 */
		public AlveLiaDialog () 
			{
				// Makes every tooltip in the application use heavyweight popup windows, since the
				// ToolTipManager instance is shared. Heavyweight popups can appear above
				// heavyweight AWT components, which lightweight ones cannot.
				ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
				this.setIconImage(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/3DDESIGN.GIF", this));
				addWindowListener(new WindowCloseAdapter(this));
				// As a modal dialog, setVisible(true) blocks the caller until OK, Cancel or the
				// window close hides it again. Only after that should the caller read getStatus
				// and getSettings.
				this.setModal(true);
				ownerDialog = this;
				this.toFront();
								
				// All rows reuse the single constraints object c. Setting gridwidth to 1 keeps a
				// component on the current row, and REMAINDER ends the row. Anchor and insets
				// carry over to every later component until they are set again.
				GridBagLayout gridbag = new GridBagLayout();
				GridBagConstraints c = new GridBagConstraints();
				getContentPane().setLayout(gridbag);

				// Beschriftung
				c.anchor = GridBagConstraints.NORTH;
				// The title spans the whole first row, with 20 pixels of space below it.
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.insets = new Insets(0,0,20,0);
				titleLabel = new JLabel (AppSettings.translate("Bohrprofil Einstellungen"));
				titleLabel.setForeground(new Color(0,0,0));
				getContentPane().add (titleLabel, c);

				// Breite des Bohrlochs
				c.anchor = GridBagConstraints.WEST;
				// From here on, components are left-aligned with 10 pixels below each, for all
				// following rows.
				c.insets = new Insets(0,0,10,0);
				JLabel label = new JLabel (AppSettings.translate("Breite der Bohrsaeule (>0...10000)  2D"));
				label.setToolTipText(AppSettings.translate("Einstellung der Bohrbreite 2D in realen Einheiten"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add (label, c);
				fieldText = "35";
				widthField = new JTextField(8);
				widthField.setText(fieldText);
				// Registered both as an action listener and as a focus listener, so the range
				// 0.0001 to 10000 is checked when Enter is pressed and when the field loses focus.
				// The lower bound stands for the label's ">0".
				RangeFieldValidator validator = new RangeFieldValidator(this, 0.0001F, 10000F);
				widthField.addActionListener (validator);
				widthField.addFocusListener(validator);
				// Added with gridwidth 1, so the diameter label and field continue on the same
				// row. The row only closes at diameterField.
				getContentPane().add(widthField, c);

				// Durchmesser des Bohrlochs fuer 3D
				label = new JLabel (AppSettings.translate("Durchmesser 3D"));
				label.setToolTipText(AppSettings.translate("Einstellung des Bohrdurchmessers 3D in realen Einheiten"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add (label, c);
				fieldText = "35";
				diameterField = new JTextField(8);
				diameterField.setText(fieldText);
				validator = new RangeFieldValidator(this, 0.0001F, 10000F);
				diameterField.addActionListener (validator);
				diameterField.addFocusListener(validator);
				// Ends the row that started with the width label.
				c.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(diameterField, c);

				// Spaltenbelegung 1
				
				c.insets = new Insets(0,0,10,0);
				label = new JLabel (AppSettings.translate("1. Spalten- oder Parametername ?"));
				label.setToolTipText(AppSettings.translate("Angabe der Feldnummer oder eines Parameternamens fuer die erste Spalte der Bohrsaeule"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add(label, c);
				// The combo starts empty and is only filled by loadSettings or
				// loadReadOnlySettings. Its selection events go to this dialog's actionPerformed.
				column1Combo = new JComboBox();
				// A fixed preferred and minimum size keeps the combo 100 pixels wide however long
				// the parameter names are.
				column1Combo.setPreferredSize(new Dimension (100,20));
				column1Combo.setMinimumSize(new Dimension (100,20));
				column1Combo.addActionListener(this);
				getContentPane().add(column1Combo, c);
				c.gridwidth = 1;
				textures1Check = new JCheckBox (AppSettings.translate("Texturen"), false);
				textures1Check.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen fuer die Bohrsaeule"));
				textures1Check.setForeground(new Color(0,0,0));
				// The texture checkbox closes each row, so every column row reads label, combo,
				// checkbox.
				c.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(textures1Check, c);

				// Spaltenbelegung 2
				label = new JLabel (AppSettings.translate("2. Spalten- oder Parametername ?"));
				label.setToolTipText(AppSettings.translate("Angabe der Feldnummer oder eines Parameternamens fuer die zweite Spalte der Bohrsaeule"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add(label, c);
				column2Combo = new JComboBox();
				column2Combo.setPreferredSize(new Dimension (100,20));
				column2Combo.setMinimumSize(new Dimension (100,20));
				column2Combo.addActionListener(this);
				getContentPane().add(column2Combo, c);
				c.gridwidth = 1;
				textures2Check = new JCheckBox (AppSettings.translate("Texturen"), false);
				textures2Check.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen fuer die Bohrsaeule"));
				textures2Check.setForeground(new Color(0,0,0));
				c.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(textures2Check, c);

				// Spaltenbelegung 3
				label = new JLabel (AppSettings.translate("3. Spalten- oder Parametername ?"));
				label.setToolTipText(AppSettings.translate("Angabe der Feldnummer oder eines Parameternamens fuer die dritte Spalte der Bohrsaeule"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add(label, c);
				column3Combo = new JComboBox();
				column3Combo.setPreferredSize(new Dimension (100,20));
				column3Combo.setMinimumSize(new Dimension (100,20));
				column3Combo.addActionListener(this);
				getContentPane().add(column3Combo, c);
				c.gridwidth = 1;
				textures3Check = new JCheckBox (AppSettings.translate("Texturen"), false);
				textures3Check.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen fuer die Bohrsaeule"));
				textures3Check.setForeground(new Color(0,0,0));
				c.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(textures3Check, c);

				// Spaltenbelegung 4
				label = new JLabel (AppSettings.translate("4. Spalten- oder Parametername ?"));
				label.setToolTipText(AppSettings.translate("Angabe der Feldnummer oder eines Parameternamens fuer die zweite Spalte der Bohrsaeule"));
				label.setForeground(new Color(0,0,0));
				c.gridwidth = 1;
				getContentPane().add(label, c);
				column4Combo = new JComboBox();
				column4Combo.setPreferredSize(new Dimension (100,20));
				column4Combo.setMinimumSize(new Dimension (100,20));
				column4Combo.addActionListener(this);
				getContentPane().add(column4Combo, c);
				c.gridwidth = 1;
				textures4Check = new JCheckBox (AppSettings.translate("Texturen"), false);
				textures4Check.setToolTipText(AppSettings.translate("Ein- oder abschalten der Texturen fuer die Bohrsaeule"));
				textures4Check.setForeground(new Color(0,0,0));
				c.gridwidth = GridBagConstraints.REMAINDER;
				getContentPane().add(textures4Check, c);

				// Einstellung der Textgroesse
        label = new JLabel(AppSettings.translate("Textgroesse"));
        label.setToolTipText(AppSettings.translate("Einstellen der Textgroesse fuer die Beschriftung"));
        label.setForeground(new Color(0,0,0));
        c.gridwidth = 1;
        getContentPane().add(label, c);
        fieldText = "12";
        textSizeField = new JTextField(8);
        textSizeField.setText(fieldText);
        // Text size is checked against 0 to 100, a wider range at the low end than the width
        // fields.
        validator = new RangeFieldValidator(this, 0.0F, 100F);
        textSizeField.addActionListener(validator);
        textSizeField.addFocusListener(validator);
        // gridwidth stays 1, so the "show all texts" checkbox sits on the same row as the text
        // size field.
        c.gridwidth = 1;
        getContentPane().add(textSizeField, c);
        
        // Einschalten aller Texte 
        allTextsCheck = new JCheckBox (AppSettings.translate("Alle Texte anzeigen"), false);
        allTextsCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten aller Schichtbeschreibung"));
        allTextsCheck.setForeground(new Color(0,0,0));
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(allTextsCheck, c);

				// Schichtteufe  einschalten
        c.gridwidth = 1;
        // Depth display and layer description both start switched on, and saveToSettings copies
        // them into enabled and showLabel.
        depthCheck = new JCheckBox (AppSettings.translate("Schichtteufe anzeigen"), true);
        depthCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Schichtteufendarstellung"));
        depthCheck.setForeground(new Color(0,0,0));
        getContentPane().add(depthCheck, c);

        // Schichtbeschreibung einschalten 
        c.gridwidth = 1;
        descriptionCheck = new JCheckBox (AppSettings.translate("Schichtbeschreibung anzeigen"), true);
        descriptionCheck.setToolTipText(AppSettings.translate("Ein- oder abschalten der Schichtbeschreibung"));
        descriptionCheck.setForeground(new Color(0,0,0));
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(descriptionCheck, c);
         
        // Relative Tiefen einstellen
        c.gridwidth = 1;
        // Relative and absolute depths both start selected. stateChanged keeps at least one of
        // them selected.
        relativeDepthCheck = new JCheckBox(AppSettings.translate("Relative Tiefen"), true);
        relativeDepthCheck.setToolTipText(AppSettings.translate("Darstellung der Schichttiefen mit relativen Werten - Meter unter Bohransatzhoehe"));
        // A ChangeListener also reacts to setSelected calls from the load methods, not only to
        // user clicks.
        relativeDepthCheck.addChangeListener(this);
        getContentPane().add(relativeDepthCheck, c);

         // Absolute Tiefen einstellen
        c.gridwidth = GridBagConstraints.REMAINDER;
        absoluteDepthCheck = new JCheckBox (AppSettings.translate("Absolute Tiefen"), true);
        absoluteDepthCheck.setToolTipText(AppSettings.translate("Darstellung der Schichttiefen mit absoluten Werten - Meter zu NN"));
        absoluteDepthCheck.addChangeListener(this);
        getContentPane().add(absoluteDepthCheck, c);


	      // Start Buttons --------------------------------------------
        okButton = new JButton(AppSettings.translate("OK"));
        // OK saves through saveToSettings, sets status to "OK" and hides the dialog, which
        // releases the modal caller.
        okButton.addActionListener(createOkListener());
        gridbag.setConstraints(okButton, c);
        c.gridwidth = 1;
        getContentPane().add(okButton, c);
        okButton.setEnabled(true);
        
        applyButton = new JButton(AppSettings.translate("Uebernehmen"));
        // Apply saves the settings but keeps the dialog open, so the callback and the view can
        // show the result while editing continues.
        applyButton.addActionListener(createApplyListener());
        c.gridwidth = 1;
        getContentPane().add(applyButton, c);
        applyButton.setEnabled(true);
        applyButton.setVisible(true);
        
        JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(createCancelListener());
        gridbag.setConstraints(cancelButton, c);
        
				// Opens logDialog. loadSettings shows this button and loadReadOnlySettings hides
				// it.
				logsButton = new JButton (AppSettings.translate("Logs"));
				logsButton.addActionListener(createLogListener());
				gridbag.setConstraints(logsButton, c);
				getContentPane().add(logsButton, c);
				 
        // ende Start Buttons ---------------------------------------  

        pack();
        setSize(getWidth() + 20, getHeight() + 20);
        this.setResizable(false);
        // Non-editable combos only offer the loaded names, so column1 to column4 always hold an
        // entry from the loaded list or null.
        column1Combo.setEditable(false);
        column2Combo.setEditable(false);
        column3Combo.setEditable(false);
        column4Combo.setEditable(false);
				// Captures the initial control values into a new LogLayout: width and diameter 35,
				// text size 12, no textures, no columns, and depth, description and both depth
				// modes on. getSettings therefore returns a populated object even before any load
				// call.
				saveToSettings();
			}

		
		/**
		 * Hide the OK-Button
		 */
		public void hideOkButton()
			{
				// Only hides the button; Apply and the other buttons keep working.
				okButton.setVisible(false);
			}
		
		/**
		 * Sets the action that gets called every time the user presses Apply.
		 *
		 * @param a The action to execute.
		 */
		public void setCallback (Action a)
			{
				// Runs after saveToSettings each time Apply is pressed; a null callback is
				// skipped.
				callback = a;
			}
		
		
		/**
		 * Sets the view that gets refreshed every time the user presses Apply.
		 *
		 * @param v The view object
		 */
		public void setView(ViewObject v) 
			{
				// ApplyListener calls settingsChanged on this view after the callback; a null view
				// is skipped.
				view = v;
			}
		
		
	    /**
	     * Invoked when a combo field changes
	     *
	     * @param e The event that occurred.
	     */
	    @Override
	    public void actionPerformed(ActionEvent e)
        {
          // Selections set by the load methods arrive here as well, so the column fields follow
          // loaded values. Example: selecting "" sets column1 to null, while selecting "Depth"
          // stores "Depth".
          if (e.getSource() == this.column1Combo)
          	{
          		// A null selection returns at once and leaves the stored column unchanged; the
          		// other branches cannot apply, because the event has only one source.
          		if (this.column1Combo.getSelectedItem() == null) return;
          		if (((String) (this.column1Combo.getSelectedItem())).length() > 0)
          			this.column1 = (String) this.column1Combo.getSelectedItem();
          		else
          			this.column1 = null;
          	}
          if (e.getSource() == this.column2Combo)
          	{
	          	if (this.column2Combo.getSelectedItem() == null) return;
          		if (((String) (this.column2Combo.getSelectedItem())).length() > 0)
          			this.column2 = (String) this.column2Combo.getSelectedItem();
          		else
          			this.column2 = null;
          	}
          if (e.getSource() == this.column3Combo)
          	{
	          	if (this.column3Combo.getSelectedItem() == null) return;
          		if (((String) (this.column3Combo.getSelectedItem())).length() > 0)
          			this.column3 = (String) this.column3Combo.getSelectedItem();
          		else
          			this.column3 = null;
          	}
          if (e.getSource() == this.column4Combo)
          	{
	          	if (this.column4Combo.getSelectedItem() == null) return;
          		if (((String) (this.column4Combo.getSelectedItem())).length() > 0)
          			this.column4 = (String) this.column4Combo.getSelectedItem();
          		else
          			this.column4 = null;
          	}
        }
	
		/*
		 * Event Listeners creation
		 */

	/**
	 * Create the event Listener for Cancel Button
	 * 
	 * @return The ActionListener
	 */
	private ActionListener createCancelListener() 
		{
			return new CancelListener(this);
		}

	/**
	 * Create the event Listener for Apply Button
	 * 
	 * @return The ActionListener
	 */
	private ActionListener createApplyListener() 
		{
			return new ApplyListener(this);
		}

	/**
	 * Create the event Listener for the Log Settings Button
	 * 
	 * @return The ActionListener
	 */
	private ActionListener createLogListener() 
		{
		return new LogListener(this);
		}
	
	/**
	 * Copy settings from the dialog to the internal settings
	 */
	void saveToSettings()
		{
			final float breite;
      // A missing settings object is created here, so a save before any load still has a target.
      if (settings == null) settings = new LogLayout();
      try
      	{
      		// "35" parses to 35.0. Text that does not parse, such as "abc", falls back to a width
      		// of 100.
      		breite = Float.parseFloat(this.widthField.getText());
      		settings.width = breite;
      	}
      catch (NumberFormatException ex)
      	{
      		settings.width = 100;
      	}
      // 3D Durchmesser
      try
      	{
      		// The 3D diameter uses the same parse, with 100 as the fallback.
      		settings.width3D = Float.parseFloat(this.diameterField.getText());
      	}
      catch (NumberFormatException ex)
      	{
      		settings.width3D = 100;
      	}
   
      settings.showLabel = this.descriptionCheck.isSelected();
      settings.enabled = this.depthCheck.isSelected();
      settings.wholeText = this.allTextsCheck.isSelected();
      settings.texture1 = this.textures1Check.isSelected();
      settings.column1 = this.column1;
      settings.texture2 = this.textures2Check.isSelected();
      settings.column2 = this.column2;
      settings.texture3 = this.textures3Check.isSelected();
      settings.column3 = this.column3;
      settings.texture4 = this.textures4Check.isSelected();
      settings.column4 = this.column4;
      // The text is parsed as a float and then cut to int, so "12.7" gives font size 12.
      settings.fontSize = (int) Float.parseFloat(this.textSizeField.getText());
      settings.absolute = this.absoluteDepthCheck.isSelected();
      settings.relative = this.relativeDepthCheck.isSelected();
      // After this line, savedSettings and settings are the same object.
      savedSettings = settings; 
		}

	/**
	 * Get internal settings
	 *
	 * @return The method returns the internal settings structure
	 */
	public LogLayout getSettings()
		{
			// Returns the dialog's own object, not a copy, so changes made by the caller show up
			// in later saves and loads.
			return (settings);
		}
	
	/**
	 * Get the modal status
	 * 
	 * @return The status
	 */
	public String  getStatus()
		{
			return (status);
		}

	/**
	 * Create the event Listener for the Ok Button
	 * 
	 * @return The ActionListener
	 */
	private ActionListener createOkListener() 
		{
			return new OkListener(this);
		}

	/**
	 * Load the dialog with the provided settings structure
	 *
	 * @param log The Settings
	 */
	public void loadSettings (LogLayout log)
		{
			// Both fields take the caller's object, so the dialog edits it in place from now on.
			this.savedSettings = log;
			this.settings = log;
			// Float.toString turns a width of 35 into "35.0" in the field.
			this.widthField.setText(Float.toString(this.settings.width));
			this.diameterField.setText(Float.toString(this.settings.width3D));
			this.descriptionCheck.setSelected(settings.showLabel);
			this.depthCheck.setSelected(this.settings.enabled);
			logsButton.setVisible(true);
			// The combo is rebuilt from the current AppSettings.attributeNames, so names added
			// since the last load appear.
			column1Combo.removeAllItems();
			this.relativeDepthCheck.setSelected(settings.relative);
			this.absoluteDepthCheck.setSelected(settings.absolute);
			for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
     		column1Combo.addItem( AppSettings.attributeNames.get(i));
      // Looks for an exact match of the stored name. If no name matches, the selection left after
      // the combo was filled stays in place.
      if (this.settings.column1 != null)
      	{
          for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
              	if (((String) AppSettings.attributeNames.get(i)).compareTo(this.settings.column1) == 0)
                  	{
                     	column1Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else
      	{
      		// With no stored first column, the second name is chosen when there are at least two.
      		// For example, names [a, b, c] select b. Columns 2 to 4 fall back to the first name
      		// instead.
      		if (column1Combo.getItemCount() > 1)
      			column1Combo.setSelectedIndex(1);
      		else
      			column1Combo.setSelectedIndex(0);
      	}
      column2Combo.removeAllItems();
      for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
     		column2Combo.addItem( AppSettings.attributeNames.get(i));
      if (this.settings.column2 != null)
      	{
          for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
              	if (((String) AppSettings.attributeNames.get(i)).compareTo(this.settings.column2) == 0)
                  	{
                     	column2Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column2Combo.setSelectedIndex(0);
      column3Combo.removeAllItems();
      for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
     		column3Combo.addItem( AppSettings.attributeNames.get(i));
      if (this.settings.column3 != null)
      	{
          for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
              	if (((String) AppSettings.attributeNames.get(i)).compareTo(this.settings.column3) == 0)
                  	{
                     	column3Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column3Combo.setSelectedIndex(0);
      column4Combo.removeAllItems();
      for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
     		column4Combo.addItem( AppSettings.attributeNames.get(i));
      if (this.settings.column4 != null)
      	{
          for (int i = 0; i <  AppSettings.attributeNames.size(); i++)
              	if (((String) AppSettings.attributeNames.get(i)).compareTo(this.settings.column4) == 0)
                  	{
                     	column4Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column4Combo.setSelectedIndex(0);
      this.textures1Check.setSelected(this.settings.texture1);
      this.textures2Check.setSelected(this.settings.texture2);
      this.textures3Check.setSelected(this.settings.texture3);
      this.textures4Check.setSelected(this.settings.texture4);
      textSizeField.setText(Integer.toString(this.settings.getFontSize()));
      if (this.settings.wholeText) this.allTextsCheck.setSelected(true);
      else this.allTextsCheck.setSelected(false);
      // Lognamen holen
      Vector logs = settings.getLogSettings();
      // Log columns are only passed on when settings has some, so otherwise logDialog keeps the
      // columns it already had.
      if (logs != null) logDialog.setColumns(logs);
      // The dialog is packed again because the combo contents changed.
      pack();
      setSize(getWidth() + 20, getHeight() + 20);
      this.setResizable(false);
		}

	/**
	 * Load the dialog with the provided settings structure
	 *
	 * @param log The Settings
	 */
	public void loadReadOnlySettings (LogLayout log)
		{
			// A read-only variant of loadSettings. The first column is fixed to one translated
			// entry, columns 2 to 4 choose from AppSettings.syntheticAttributeNames, and the Logs
			// button is hidden.
			this.savedSettings = log;
			this.settings = log;
			this.widthField.setText(Float.toString(this.settings.width));
			this.diameterField.setText(Float.toString(this.settings.width3D));
			this.descriptionCheck.setSelected(settings.showLabel);
			this.depthCheck.setSelected(this.settings.enabled);
	    this.relativeDepthCheck.setSelected(settings.relative);
			this.absoluteDepthCheck.setSelected(settings.absolute);
			logsButton.setVisible(false);
			column1Combo.removeAllItems();
      // The single entry becomes the selection, and through actionPerformed column1 is set to the
      // translated text.
      column1Combo.addItem(AppSettings.translate("Schicht"));
      column1Combo.setSelectedIndex(0);
      column1Combo.setEditable(false);
          
      column2Combo.removeAllItems();
      // Columns 2 to 4 use the same exact-match selection as loadSettings, falling back to index
      // 0.
      for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
     		column2Combo.addItem( AppSettings.syntheticAttributeNames.get(i));
      if (this.settings.column2 != null)
      	{
          for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
              	if (((String) AppSettings.syntheticAttributeNames.get(i)).compareTo(this.settings.column2) == 0)
                  	{
                     	column2Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column2Combo.setSelectedIndex(0);
      column3Combo.removeAllItems();
      for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
     		column3Combo.addItem( AppSettings.syntheticAttributeNames.get(i));
      if (this.settings.column3 != null)
      	{
          for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
              	if (((String) AppSettings.syntheticAttributeNames.get(i)).compareTo(this.settings.column3) == 0)
                  	{
                     	column3Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column3Combo.setSelectedIndex(0);
      column4Combo.removeAllItems();
      for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
     		column4Combo.addItem( AppSettings.syntheticAttributeNames.get(i));
      if (this.settings.column4 != null)
      	{
          for (int i = 0; i <  AppSettings.syntheticAttributeNames.size(); i++)
              	if (((String) AppSettings.syntheticAttributeNames.get(i)).compareTo(this.settings.column4) == 0)
                  	{
                     	column4Combo.setSelectedIndex(i);
                      break;
                  	}
        }
      else column4Combo.setSelectedIndex(0);
      this.textures1Check.setSelected(this.settings.texture1);
      this.textures2Check.setSelected(this.settings.texture2);
      this.textures3Check.setSelected(this.settings.texture3);
      this.textures4Check.setSelected(this.settings.texture4);
      textSizeField.setText(Integer.toString(this.settings.getFontSize()));
      if (this.settings.wholeText) this.allTextsCheck.setSelected(true);
      else this.allTextsCheck.setSelected(false);
      // Lognamen holen
      Vector logs = settings.getLogSettings();
      if (logs != null) logDialog.setColumns(logs);
      pack();
      setSize(getWidth() + 20, getHeight() + 20);
      this.setResizable(false);
		}

	/**
	 * Copy settings to the target settings
	 *
	 * @param log The Settings
	 */
	public void copySettingsTo(CrossSectionLayout log)
		{
			// Belegung der Parameter
			try
      	{
      		// copySettingsTo writes the current controls into an external layout with the same
      		// fallback of 100 as saveToSettings. It changes neither settings nor savedSettings.
      		log.width = Float.parseFloat(this.widthField.getText());
      	}
      catch (NumberFormatException ex)
      	{
      		log.width = 100;
      	}
			// 3D Durchmesser
      try
      	{
      		log.width3D = Float.parseFloat(this.diameterField.getText());
      	}
      catch (NumberFormatException ex)
      	{
      		log.width3D = 100;
      	}
      log.absolute = this.absoluteDepthCheck.isSelected();
			log.relative = this.relativeDepthCheck.isSelected();
      log.showLabel = this.descriptionCheck.isSelected();
      log.enabled = this.depthCheck.isSelected();
      log.texture1 = this.textures1Check.isSelected();
      log.column1 = this.column1;
      // Selects the stored first column name again in its combo. The resulting action event stores
      // the same value back into column1.
      column1Combo.setSelectedItem(this.column1);
      log.texture2 = this.textures2Check.isSelected();
      log.column2 = this.column2;
      log.texture3 = this.textures3Check.isSelected();
      log.column3 = this.column3;
      log.texture4 = this.textures4Check.isSelected();
      log.column4 = this.column4;
      log.fontSize = (int) Float.parseFloat(this.textSizeField.getText());
      log.wholeText = this.allTextsCheck.isSelected();
      // Log columns are copied only when logDialog has at least one, so an empty list leaves the
      // target's log settings as they were.
      if (logDialog.getColumns().size() > 0) log.setLogSettings(logDialog.getColumns());
		}

	/**
	 * Overwritten stateChanged Methode
	 *
	 * @param e The Changed Event
	 */
	@Override
	public void stateChanged(ChangeEvent e) 
		{
			// Stops both depth modes from being off at once. For example, with absolute already
			// cleared, clearing relative makes this line select absolute again, and the next line
			// does the same for the other box.
			if ((e.getSource() == this.relativeDepthCheck) && (relativeDepthCheck.isSelected() == false) && (absoluteDepthCheck.isSelected() == false)) absoluteDepthCheck.setSelected (true);
			if ((e.getSource() == this.absoluteDepthCheck) && (relativeDepthCheck.isSelected() == false) && (absoluteDepthCheck.isSelected() == false)) relativeDepthCheck.setSelected (true);
		}
}
