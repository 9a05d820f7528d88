package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.ViewObject;
import geometry.ColorIcon;
import geometry.RangeValidator;

/**
 * Modal dialog to input the display settings for contours, TIN and areas in 2D and 3D.
 */
public class ContourSettingsDialog extends JDialog {
	ViewObject listener = null;
	/**
	 * Holds "Canceld" until OK sets it to "OK". Nothing shown resets it, so once OK is pressed,
	 * later closes through the window's close symbol still report "OK".
	 */
	String result = "Canceld";
	JButton minColorButton;
	JButton midColorButton;
	JButton maxColorButton;
	JButton surfaceColorButton;
	private JTextField contourIntervalField;
	Color surfaceColor = Color.ORANGE;
	Color minColor = new Color(255, 0, 0); 
	Color midColor = new Color(0, 255, 0); 
	Color maxColor = new Color(0, 0, 255);
	private JLabel headerLabel;
	private JLabel colorLabel2D;
	private JLabel colorLabel3D;
	public JCheckBox tin3DCheckBox;
	public JCheckBox areaCheckBox;
	public JCheckBox tin2DCheckBox;
	public JCheckBox contoursCheckBox;
	public JCheckBox contour3DCheckBox;
	public JCheckBox bandsCheckBox;
	public JCheckBox outlineCheckBox;
	private RangeValidator intervalValidator;
	/**
	 * The picked* fields are what the getters return. A colour listener stores the chooser's
	 * result here before its null check, and on a cancelled chooser puts the previous colour back.
	 */
	Color pickedSurfaceColor = surfaceColor;
	Color pickedMinColor = Color.RED;
	Color pickedMidColor = Color.GREEN;
	Color pickedMaxColor = Color.BLUE;
	private JButton okButton;
	private JCheckBox pointsCheckBox;

	private JCheckBox boundaryCheckBox;

	private String fieldText;

	private JTextField transparency3DField;
	private JTextField transparency2DField;

	/**
	 * Constructs a new modal contour settings dialog with
	 * the specified parent frame and title.
	 *
	 * @param frame the parent frame
	 * @param title the title of the dialog
	 */
	public ContourSettingsDialog(Frame frame, String title) {
		super(frame, title, true);

		// Heavyweight tooltips can appear above heavyweight components, such as a 3D canvas, which
		// would otherwise cover lightweight popups.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false); 

		// adds an own close listener which closes "this" if the window gets closed
		// using the close symbol on the window
		WindowCloseListener3 closeListener = new WindowCloseListener3(this);
		// Closing the window only hides the dialog, so the instance and its field values can be
		// shown again.
		this.addWindowListener(closeListener);
		this.setModal(true); // kein Zugriff auf das uebergeordnete Fenster moeglich

		this.toFront();

		// sets the layout manager of the dialog
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		this.getContentPane().setLayout(gridbag);

		// Hauptueberschrift
		c.anchor = GridBagConstraints.NORTH;
		// REMAINDER ends the GridBag row, so the next component starts a new row. The constraints
		// object is reused, so gridwidth must be set again before every add.
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		c.insets = new java.awt.Insets(0, 0, 20, 0); // Abstand
		headerLabel = new JLabel(
				AppSettings.translate("Einstellungen der Stoerung"));
		headerLabel.setForeground(new Color(0, 0, 0));

		this.getContentPane().add(headerLabel, c) ;
		
		c.anchor = GridBagConstraints.WEST;
		
		c.gridwidth = 1;
		// These insets are overwritten before any add, so they never take effect.
		c.insets = new java.awt.Insets(0, 10, 10, 0);
		
		c.anchor = GridBagConstraints.WEST;
		c.insets = new java.awt.Insets(0, 0, 7, 0);

		boundaryCheckBox = new JCheckBox(
				AppSettings.translate("Begrenzungspolygon"), true );
		c.gridwidth = 1;
		this.getContentPane().add(boundaryCheckBox, c) ;

		contoursCheckBox = new JCheckBox(
				AppSettings.translate("Contours"), false );
		c.gridwidth = 1;
		this.getContentPane().add(contoursCheckBox, c) ;
		
		JPanel contourIntervalPanel = new JPanel();
		
		// fieldText is reused as a scratch value for each field's initial text.
		fieldText = "0";
		contourIntervalField = new JTextField(5);
		contourIntervalField.setText(fieldText);

		// accepts only values in the range of 0.0 ... 1000.0
		intervalValidator = new RangeValidator((double) 0.0,
				(double) 1000., (double) 0.f);
		contourIntervalField.addActionListener(intervalValidator);
		contourIntervalField.addFocusListener(intervalValidator);
		c.gridwidth = 1;
		contourIntervalPanel.add(contourIntervalField);

		JLabel contourIntervalLabel = new JLabel(
				AppSettings.translate("Contour-Intervall"));
		contourIntervalLabel.setForeground(new Color(0, 0, 0));
		// The panel holding the field and its label finishes this row.
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		contourIntervalPanel.add(contourIntervalLabel);
		this.getContentPane().add(contourIntervalPanel, c);
		
		tin2DCheckBox = new JCheckBox(
				AppSettings.translate("TIN"), false );
		JPanel tinPanel = new JPanel();
		tinPanel.add(tin2DCheckBox);
		c.gridwidth = 1;
		this.getContentPane().add(tinPanel, c);
		
		pointsCheckBox = new JCheckBox(
				AppSettings.translate("Punkte"), false );
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		this.getContentPane().add(pointsCheckBox, c) ;

		colorLabel2D = new JLabel(
				AppSettings.translate("Farbe 2D"));
		colorLabel2D.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(colorLabel2D, c);

		surfaceColorButton = new JButton(
				ColorIcon.createColorIcon(
						surfaceColor)
		);
		surfaceColorButton.setToolTipText(
				AppSettings.translate("Festlegen der Farbe im Kartenfenster und Schnitt"));
		surfaceColorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		surfaceColorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		surfaceColorButton.addActionListener(createSurfaceColorListener());
		surfaceColorButton.setVisible(true);
		c.gridwidth = 1;
		this.getContentPane().add(surfaceColorButton, c);
		
		JLabel transparency2DLabel = new JLabel(
				AppSettings.translate("Transparenz 2D (0..1)"));
		transparency2DLabel.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(transparency2DLabel, c);

		fieldText = "0.5";
		transparency2DField = new JTextField(3);
		transparency2DField.setText(fieldText);
		
		// accepts only double values in the range of 0.0 ... 1.0
		RangeValidator transparency2DValidator = new RangeValidator(0.0,1.0,0.5);
		transparency2DField.addActionListener(transparency2DValidator);
		transparency2DField.addFocusListener(transparency2DValidator);
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		this.getContentPane().add(transparency2DField, c);
		
		
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		JLabel eigenschaft3DLabel = 
				new JLabel(AppSettings.translate("Eigenschaft 3D"));
		
		eigenschaft3DLabel.setToolTipText(
				AppSettings.translate("Festlegen der darzustellenden Eigenschaft im 3D-View"));
		// confirmExit switches the 3D part between a min/mid/max colour gradient and a single
		// colour. It also decides whether this label and the bands box are added.
		if (AppSettings.confirmExit) {
			this.getContentPane().add(eigenschaft3DLabel, c);
		}

		c.gridwidth = 1;
		if (AppSettings.confirmExit) {
			colorLabel3D = new JLabel(
					AppSettings.translate("Farbverlauf"));
		} else {
			colorLabel3D = new JLabel(
					AppSettings.translate("Farbe 3D"));
		}
		
		colorLabel3D.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(colorLabel3D, c);
		
		JPanel colorpanel = new JPanel();

		// The picked colours start out equal to the button colours, so the getters give the
		// defaults if no chooser is opened.
		pickedMinColor = minColor;
		minColorButton = new JButton(ColorIcon.createColorIcon(minColor));
		minColorButton.setEnabled(true);
		minColorButton.setVisible(true);
		minColorButton.addActionListener(createMinColorListener());
		c.gridwidth = 1;
		colorpanel.add(minColorButton);
		pickedMidColor = midColor;
		midColorButton = new JButton(ColorIcon.createColorIcon(midColor));
		midColorButton.setEnabled(true);
		midColorButton.setVisible(true);
		// Mid and max colour buttons are only visible in the gradient mode. Their getters still
		// return the default or picked colours either way.
		if (AppSettings.confirmExit) {
			midColorButton.setVisible(true);
		} else {
			midColorButton.setVisible(false);
		}
		midColorButton.addActionListener(createMidColorListener());
		c.gridwidth = 1;
		colorpanel.add(midColorButton);
		pickedMaxColor = maxColor;
		maxColorButton = new JButton(ColorIcon.createColorIcon(maxColor));
		maxColorButton.setEnabled(true);
		maxColorButton.setVisible(true);
		if (AppSettings.confirmExit) {
			maxColorButton.setVisible(true);
		} else {
			maxColorButton.setVisible(false);
		}
		maxColorButton.addActionListener(createMaxColorListener());
		colorpanel.add(maxColorButton);
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(colorpanel, c);

		JLabel transparency3DLabel = new JLabel(
				AppSettings.translate("Transparenz 3D (0..1)"));
		transparency3DLabel.setToolTipText(
				AppSettings.translate("Festlegen der Transparenz der Schicht im 3D-View"));

		transparency3DLabel.setForeground(new Color(0, 0, 0));

		c.gridwidth = 1;
		this.getContentPane().add(transparency3DLabel, c);

		fieldText = "0";
		transparency3DField = new JTextField(3);
		transparency3DField.setText(fieldText);
		
		// accepts only double values in the range of 0.0 ... 1.0
		RangeValidator transparency3DValidator = new RangeValidator(0.0,1.0,0.0);
		transparency3DField.addActionListener(transparency3DValidator);
		transparency3DField.addFocusListener(transparency3DValidator);
		c.gridwidth = 1;
		this.getContentPane().add(transparency3DField, c);
		
		
		bandsCheckBox = new JCheckBox(
				AppSettings.translate("Baender"), false );
		bandsCheckBox.setToolTipText(
				AppSettings.translate("Contourintervalle als Baender darstellen"));
		 c.gridwidth = 1;
		// The bands box only joins the layout in gradient mode, but isBandsSelected always reads
		// it, returning false unless it was ticked.
		if (AppSettings.confirmExit) {
		this.getContentPane().add(bandsCheckBox, c) ;
	}
		
		outlineCheckBox = new JCheckBox(
				AppSettings.translate("Umrandung"), true );
		outlineCheckBox.setToolTipText(
				AppSettings.translate("Umrandung als Linien darstellen"));
		c.gridwidth = GridBagConstraints.REMAINDER;
		this.getContentPane().add(outlineCheckBox, c) ;
		
		
		contour3DCheckBox = new JCheckBox(
				AppSettings.translate("Contour"), false );
		
		tin3DCheckBox = new JCheckBox(
				AppSettings.translate("TIN"), false );
		
		areaCheckBox = new JCheckBox(
				AppSettings.translate("Flaeche"), true );
		
		JPanel image3DPanel = new JPanel();
		image3DPanel.add(contour3DCheckBox);
		image3DPanel.add(tin3DCheckBox);
		image3DPanel.add(areaCheckBox);
		
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		JLabel bildBereichLabel3D = new JLabel(
				AppSettings.translate("Darstellungsart 3D"));
		bildBereichLabel3D.setToolTipText(
				AppSettings.translate("Festlegen der Darstellung und Schattierung im 3D-View"));
		bildBereichLabel3D.setForeground(new Color(0, 0, 0));
		c.gridwidth = 1;
		this.getContentPane().add(bildBereichLabel3D, c);
		
		// The 3D display checkboxes share one panel that ends this row.
		c.gridwidth = GridBagConstraints.REMAINDER; // last
		this.getContentPane().add(image3DPanel, c);

		//--------------------------------------------------
		
		c.insets = new java.awt.Insets(0, 0, 10, 0);
		
		okButton = new JButton(
				AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		gridbag.setConstraints(this.okButton, c);
		c.gridwidth = 1;
		this.getContentPane().add(okButton, c);
		okButton.setEnabled(true);

		
		JButton applyButton = new JButton(
				AppSettings.translate("Uebernehmen"));
		applyButton.addActionListener(createApplyListener());
		gridbag.setConstraints(applyButton, c);
		this.getContentPane().add(applyButton, c);

		pack();
		// Adds 20 pixels of margin in each direction to the packed size before resizing is locked.
		this.setSize(this.getWidth() + 20, this.getHeight() + 20);

		this.setResizable(false);
	}

	private ActionListener createApplyListener() {
		return new ApplyListener(this);
	}

	void hideDialog() {
		this.setVisible(false);
	}

	public void setListener(ViewObject viewObject) {
		this.listener = viewObject;
	}

	/** returns "OK" if the dialog was closed with the OK button, else "Canceld" */
	public String getResult() {
		return this.result;
	}

	/** returns the selected 2D surface color */
	public Color getSurfaceColor() {
			return this.pickedSurfaceColor;
	}

	/** returns the selected minimum 3D color */
	public Color getMinColor() {
			return this.pickedMinColor;
	}

	/** returns the selected middle 3D color */
	public Color getMidColor() {
			return this.pickedMidColor;
	}

	/** returns the selected maximum 3D color */
	public Color getMaxColor() {
			return this.pickedMaxColor;
	}


	/** returns the contour interval, or 1 if the input is no number */
	public float getContourInterval() {
		float shadeAngle = 0;
		try {
			shadeAngle =
				Float.parseFloat(this.contourIntervalField.getText());
		} catch (NumberFormatException e) {
			shadeAngle = 1;
		}

		return shadeAngle;
	}

	/** returns whether contours are shown */
	public boolean isContoursSelected() {
		return this.contoursCheckBox.isSelected();
	}

	/** returns whether contour intervals are shown as bands */
	public boolean isBandsSelected() {
		return this.bandsCheckBox.isSelected();
	}

	/** returns whether the outline is shown as lines */
	public boolean isOutlineSelected() {
		return this.outlineCheckBox.isSelected();
	}

	/** returns whether the boundary polygon is shown */
	public boolean isBoundarySelected() {
		return this.boundaryCheckBox.isSelected();
	}

	/** returns whether the 2D TIN is shown */
	public boolean isTin2DSelected() {
		return this.tin2DCheckBox.isSelected();
	}

	/** returns the 3D transparency, or 0 if the input is no number */
	public float getTransparency3D() {
		float transparency3D = 0.0f;
		try {
			transparency3D =
				Float.parseFloat(this.transparency3DField.getText());
		} catch (NumberFormatException e) {
			transparency3D = 0.0f;
		}
		return transparency3D;
	}
	
	/** returns the 2D opacity (1 - transparency), or 0 if the input is no number */
	public float getOpacity2D() {
		float opacity2D = 1.0f;
		try {
			opacity2D =
				1.0f - Float.parseFloat(this.transparency2DField.getText());
		} catch (NumberFormatException e) {
			opacity2D = 0.0f;
		}
		return opacity2D;
	}
	
	/**
	 * Returns the ActionListener which lets the user pick the surface color.
	 *
	 * @return the ActionListener for the surface color button of this dialog
	 */
	private ActionListener createSurfaceColorListener() {
		return new SurfaceColorListener(this);
	}
	   	      
	private ActionListener createMinColorListener() {
		return new MinColorListener(this);
	}
	   	      
	private ActionListener createMidColorListener() {
		return new MidColorListener(this);
	}
	   	      
	private ActionListener createMaxColorListener() {
		return new MaxColorListener(this);
	}
	   	      
	private ActionListener createOkListener() {
		return new OkListener3(this);
	}
	
	/**
	 * Updates the chooser start colour, the returned colour and the button icon together, so all
	 * three stay in step.
	 */
	public void setMinColor(Color minColor) {
		pickedMinColor = minColor;
		this.minColor = pickedMinColor;
		minColorButton.setIcon(
				ColorIcon.createColorIcon(minColor));		
	}
	
	/**
	 * Same as setMinColor but for the middle colour. The button may be hidden outside gradient
	 * mode.
	 */
	public void setMidColor(Color midColor) {
		pickedMidColor = midColor;
		this.midColor = pickedMidColor;
		midColorButton.setIcon(
				ColorIcon.createColorIcon(midColor));		
	}
	
	/**
	 * Same as setMinColor but for the maximum colour. The button may be hidden outside gradient
	 * mode.
	 */
	public void setMaxColor(Color maxColor) {
		pickedMaxColor = maxColor;
		this.maxColor = pickedMaxColor;
		maxColorButton.setIcon(
				ColorIcon.createColorIcon(maxColor));
	}
	
	/**
	 * Shows this modal dialog centered
	 * on the parent frame.
	 */
	public void showDialog() {
		result = "Canceld";
		okButton.setEnabled(true);
		this.setLocationRelativeTo(AppSettings.hardwareKey);
		// The dialog is modal, so this call blocks until OK or the close symbol hides the dialog.
		// Callers can read results right after showDialog returns.
		super.setVisible(true);
				
		// This runs only after the dialog has been hidden again, so it affects the next showing.
		this.pack();
	}

}
