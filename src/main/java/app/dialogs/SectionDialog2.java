/*
 * Modal Swing dialog that collects settings for a vertical section: a name, a file path, a
 * bounding box given as origin and end corners in X, Y and Z, four gradient colours, two
 * percentage interval limits, an interval width, a log-scale flag, a contrast value and a 3D
 * transparency. Each numeric field has its own RangeValidator attached as both action and focus
 * listener, and the getters read those validators rather than the field text. A caller opens the
 * dialog with showNew or showExisting, which block until a listener hides it, and then reads
 * getResult and the getters. setFilePath enables OK and switches the gradient and interval
 * controls by file extension, while setBoundingBox fills in and locks the coordinate fields. The
 * small listener classes keep a back-reference to the dialog and write its package-private fields,
 * such as result.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.core.GridLayout;
import app.core.LogLayout;
import app.alvelia.AlveLiaDialog;
import app.resources.JarImageLoader;
import geometry.ColorIcon;
import geometry.FileUtils;
import geometry.RangeValidator;
import geometry.Transform3D;

	public class SectionDialog2 extends JDialog {
	    /**
	     * Secondary settings window, opened by the profile button; getProject hands back its
	     * settings.
	     */
	    AlveLiaDialog sectionWindow;
	    /**
	     * Package-private so the listener classes can write it; CancelListener9 sets it back to
	     * "Canceld", and a window close leaves it unchanged.
	     */
	    java.lang.String result = "Canceld"; //dialog result
	    JButton redButton;
	    JButton yellowButton;
	    JButton greenButton;
	    JButton blueButton;
	    /**
	     * Default gradient colours; the constructor copies them into startColor, midColor,
	     * highColor and endColor and draws the button icons from them.
	     */
	    Color redColor = new Color(255, 0, 0);
	    Color yellowColor = new Color(255, 255, 0);
	    Color greenColor = new Color(0, 255, 0);
	    Color blueColor = new Color(0, 0, 255);
	    private JLabel titleLabel;
	    private JLabel parametersLabel;
	    private JTextField extraField = new JTextField(10);
	    private JLabel gradientLabel;
	    private JTextField pathField;
	    String filePath; //path of the selected raster or image
	    private JTextField firstLimitField = new JTextField(10);
	    private JTextField secondLimitField = new JTextField(10);
	    private JTextField widthField;
	    private RangeValidator widthRange;
	    private RangeValidator transparencyRange;
	    JTextField sectionNameField;
	    /**
	     * Current gradient colours returned by the colour getters; they are package-private so the
	     * colour-pick listeners can change them.
	     */
	    Color startColor, midColor, highColor, endColor;
	    JButton okButton;
	    private JButton openButton; //Dialog-Button
	    private JButton profileButton; //Dialog-Button
	    Frame owner;
	    private java.lang.String lastPath = null;
	    private JTextField contrastField = new JTextField(10);
	    private GridLayout context = null;
	    /**
	     * Scratch value holding each field's initial text in the constructor; it is overwritten
	     * before every numeric field is set up, so it keeps no lasting meaning.
	     */
	    private java.lang.String defaultValue;
	    private JLabel transparencyLabel;
	    private JTextField transparencyField = new JTextField(10);
	    private JCheckBox logScaleBox;   //log or linear
	    private JTextField originXField = new JTextField(6);
	    /**
	     * One validator per numeric field holds that field's parsed value; in each constructor
	     * call the third argument equals the field's initial text, e.g. 33 for the first limit.
	     */
	    private RangeValidator originXRange, originYRange, originZRange,endXRange, endYRange, endZRange, firstLimitRange, secondLimitRange, contrastRange;

	    private JLabel originXLabel,originYLabel,originZLabel, endXLabel,endYLabel,endZLabel;

	    private JTextField endXField = new JTextField(6);
	    private JTextField originYField = new JTextField(6);
	    private JTextField endYField = new JTextField(6);
	    private JTextField originZField = new JTextField(6);
	    private JTextField endZField = new JTextField(6);



	    /**
	     * Returns the selected file path instead of the component name: "" after construction and
	     * "-" after showNew.
	     */
	    @Override
	    public String getName() {
	        return this.filePath;
	    }

	    /**
	     * getSectionName
	     *
	     * @return String
	     */
	    public String getSectionName() {
	        // Reads the text field directly, so it returns "NN" unless the user or setSectionName
	        // changed it.
	        return this.sectionNameField.getText();
	    }

	    /**
	     * getContrast
	     *
	     * @return float
	     */
	    public float getContrast() {
	        // Takes the value held by contrastRange, which is fed by the field's action and focus
	        // events, and narrows it to float.
	        return (float) contrastRange.getValue();
	    }

	    /**
	     * getTransparency
	     *
	     * @return float
	     */
	    public float getTransparency() {
	        // Reads transparencyRange, which is set up for 0 to 1 with a default of 0.
	        return (float) transparencyRange.getValue();
	    }


	    /**
	     * SectionDialog
	     *
	     * @param owner Frame
	     * @param s String
	     */
	    public SectionDialog2(Frame owner, String s) {
	        // Builds the whole form top to bottom in one GridBagLayout; gridwidth 1 places the
	        // next cell in the same row, and REMAINDER ends the row.
	        super(owner, s);
	        // The dialog has no size yet at this point; showNew and showExisting centre it again
	        // on the main frame before showing it.
	        setLocationRelativeTo(owner);
	        this.owner = owner;
	        // Created up front so the profile button and getProject always have a window to use.
	        sectionWindow = new AlveLiaDialog();
	        addWindowListener(new DialogCloseListener5(this));
	        // Being modal makes setVisible(true) in showNew and showExisting block the caller
	        // until a listener hides the dialog.
	        setModal(true);
	        toFront();
	        GridBagLayout gridbag = new GridBagLayout();
	        GridBagConstraints c = new GridBagConstraints();
	        getContentPane().setLayout(gridbag);
	        // The title spans the full first row, centred at the top with a 20-pixel gap below.
	        c.anchor = GridBagConstraints.NORTH;
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        c.insets = new Insets(0, 0, 20, 0);
	        titleLabel = new JLabel(AppSettings.translate("Einstellung der vertikalen Schnittdarstellung"));
	        titleLabel.setForeground(new Color(0,0,0));
	        getContentPane().add(titleLabel, c);
	        // Later rows are left-aligned with 10 pixels of space on the left and below.
	        c.anchor = GridBagConstraints.WEST;
	        c.gridwidth = 1;
	        c.insets = new Insets(0, 10, 10, 0);
	        JLabel label = new JLabel(AppSettings.translate("Name des Schnittes"));
	        label.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(label, c);
	        // Editable by default; showExisting locks it.
	        this.sectionNameField = new JTextField("NN",10);
	        sectionNameField.setEditable(true);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(this.sectionNameField, c);

	        c.gridwidth = 1;
	        //the open button
	        java.awt.Image icon = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this);
	        ImageIcon im = new ImageIcon(icon);
	        this.openButton = new JButton(im);
	        this.openButton.setToolTipText(AppSettings.translate("Auswahl des Rasters oder Bildes"));
	        this.openButton.setHorizontalTextPosition(JButton.CENTER);
	        this.openButton.setVerticalTextPosition(JButton.BOTTOM);
	        openButton.addActionListener(openListener());
	        openButton.setVisible(true);
	        getContentPane().add(this.openButton, c);
	        pathField = new JTextField("", 20);
	        // Read-only; its text changes only through setFilePath and showNew.
	        pathField.setEditable(false);
	        gridbag.setConstraints(pathField, c);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(pathField, c);

	        c.gridwidth = 1;
	        // The origin row holds label and field pairs for X, Y and Z, and the Z field ends the
	        // row with REMAINDER.
	        originXLabel = new JLabel(AppSettings.translate("Ursprung (unten links) X :"));
	        originXLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(originXLabel, c);
	        this.defaultValue = "0";
	        originXField.setText(this.defaultValue); //erster Eintrag
	        originXField.setEditable(true);
	        // Registered as both action and focus listener, so the validator sees Enter presses
	        // and focus changes on the field.
	        originXRange = new RangeValidator( -9999999, 9999999 , 0.);
	        originXField.addActionListener(originXRange);
	        originXField.addFocusListener(originXRange);
	        getContentPane().add(originXField, c);

	        originYLabel = new JLabel(AppSettings.translate("Ursprung (unten links) Y :"));
	        originYLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(originYLabel, c);
	        this.defaultValue = "0";
	        originYField.setText(this.defaultValue); //erster Eintrag
	        originYField.setEditable(true);
	        originYRange = new RangeValidator( -9999999, 9999999 , 0.);
	        originYField.addActionListener(originYRange);
	        originYField.addFocusListener(originYRange);
	        c.gridwidth = 1;
	        getContentPane().add(originYField, c);
	        originZLabel = new JLabel(AppSettings.translate("Ursprung (unten links) Z :"));
	        originZLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(originZLabel, c);
	        this.defaultValue = "-1";
	        originZField.setText(this.defaultValue); //erster Eintrag
	        originZField.setEditable(true);
	        // The defaults origin (0,0,-1) and end (1,1,0) pass validateGeometry: the squared XY
	        // distance is 1+1=2, which is above 0, and -1 is below 0.
	        originZRange = new RangeValidator( -9999999, 9999999 , -1.);
	        originZField.addActionListener(originZRange);
	        originZField.addFocusListener(originZRange);
	        c.gridwidth = 1;
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(originZField, c);

	        c.gridwidth = 1;
	        // The end row mirrors the origin row: X, Y and Z pairs, with Z ending the row.
	        endXLabel = new JLabel(AppSettings.translate("Ende (oben rechts) X :"));
	        endXLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(endXLabel, c);
	        this.defaultValue = "1";
	        endXField.setText(this.defaultValue); //erster Eintrag
	        endXField.setEditable(true);
	        endXRange = new RangeValidator( -9999999, 9999999 , 1.);
	        endXField.addActionListener(endXRange);
	        endXField.addFocusListener(endXRange);
	        getContentPane().add(endXField, c);

	        endYLabel = new JLabel(AppSettings.translate("Ende (oben rechts) Y :"));
	        endYLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(endYLabel, c);
	        this.defaultValue = "1";
	        endYField.setText(this.defaultValue); //erster Eintrag
	        endYField.setEditable(true);
	        endYRange = new RangeValidator( -9999999, 9999999 , 1.);
	        endYField.addActionListener(endYRange);
	        endYField.addFocusListener(endYRange);
	        c.gridwidth = 1;
	        getContentPane().add(endYField, c);

	        endZLabel = new JLabel(AppSettings.translate("Ende (oben rechts) Z :"));
	        endZLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(endZLabel, c);
	        this.defaultValue = "0";
	        endZField.setText(this.defaultValue); //erster Eintrag
	        endZField.setEditable(true);
	        endZRange = new RangeValidator( -9999999, 9999999 , 0.);
	        endZField.addActionListener(endZRange);
	        endZField.addFocusListener(endZRange);
	        c.gridwidth = 1;
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(endZField, c);


	        // color selector buttons
	        c.gridwidth = 1;
	        gradientLabel = new JLabel(AppSettings.translate("Farbverlauf"));
	        gradientLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(gradientLabel, c);

	        // Red, yellow, green and blue are the default start, mid, high and end colours; each
	        // button gets its own pick listener.
	        this.startColor = redColor; //default red
	        redButton = new JButton(ColorIcon.createColorIcon(redColor));
	        redButton.setEnabled(true);
	        redButton.setVisible(true);
	        redButton.addActionListener(startColorListener());
	        this.midColor = yellowColor; //default yellow
	        yellowButton = new JButton(ColorIcon.createColorIcon(yellowColor));
	        yellowButton.setEnabled(true);
	        yellowButton.setVisible(true);
	        yellowButton.addActionListener(midColorListener());
	        this.highColor = greenColor;
	        greenButton = new JButton(ColorIcon.createColorIcon(greenColor));
	        greenButton.setEnabled(true);
	        greenButton.setVisible(true);
	        greenButton.addActionListener(highColorListener());
	        this.endColor = blueColor;
	        blueButton = new JButton(ColorIcon.createColorIcon(blueColor));
	        blueButton.setEnabled(true);
	        blueButton.setVisible(true);
	        blueButton.addActionListener(endColorListener());



	        c.gridwidth = GridBagConstraints.REMAINDER;
	        // The four colour buttons share one JPanel, so they fill a single grid cell that spans
	        // the rest of the row.
	        JPanel gridPanel = new JPanel();
	        gridPanel.add(redButton);
	        gridPanel.add(yellowButton);
	        gridPanel.add(greenButton);
	        gridPanel.add(blueButton);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(gridPanel, c);

	        JLabel label1 = new JLabel(AppSettings.translate("Intervallgrenze 1 (>0 in %) )"));
	        label1.setForeground(new Color(0,0,0));
	        label1.setToolTipText(AppSettings.translate("Festlegen der ersten Intervallgrenze in %"));
	        c.gridwidth = 1;
	        getContentPane().add(label1, c);
	        this.defaultValue = "33";
	        // Replaces the ten-column field from the declaration with a six-column one before it
	        // is added to the form.
	        firstLimitField = new JTextField(6);
	        firstLimitField.setText(this.defaultValue);
	        // Percentage bounds 1e-6 to 99.99 with a default of 33; the second limit uses the same
	        // bounds with a default of 66.
	        firstLimitRange = new RangeValidator(1e-6f, 99.99f, 33);
	        firstLimitField.addActionListener(firstLimitRange);
	        firstLimitField.addFocusListener(firstLimitRange);
	        c.gridwidth = 1;
	        getContentPane().add(firstLimitField, c);

	        JLabel label2 = new JLabel(AppSettings.translate("Intervallgrenze 2 (>0 in %) )"));
	        label2.setForeground(new Color(0,0,0));
	        label2.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));
	        getContentPane().add(label2, c);
	        this.defaultValue = "66";
	        secondLimitField = new JTextField(6);
	        secondLimitField.setText(this.defaultValue);
	        secondLimitRange = new RangeValidator(1e-6f, 99.99f, 66);
	        secondLimitField.addActionListener(secondLimitRange);
	        secondLimitField.addFocusListener(secondLimitRange);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(secondLimitField, c);

	        JLabel label3 = new JLabel(AppSettings.translate("Intervallbreite ( >0 )"));
	        label3.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(label3, c);
	        this.defaultValue = "1";
	        widthField = new JTextField(6);
	        widthField.setText(this.defaultValue);
	        // The interval width is given bounds 1e-6 to 1e6 with a default of 1.
	        widthRange = new RangeValidator(1e-6f, 1e6f, 1);
	        widthField.addActionListener(widthRange);
	        widthField.addFocusListener(widthRange);
	        c.gridwidth = 1;
	        getContentPane().add(widthField, c);

	        //Skalierungs-Parameter abfrage
	        c.gridwidth = 1;
	        JLabel label4 = new JLabel(AppSettings.translate("Log.Scale"));
	        label4.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(label4, c);

	        // Unchecked, so the scale is linear by default; isLogScale reads this box.
	        this.logScaleBox = new JCheckBox("", false);
	        logScaleBox.setToolTipText(AppSettings.translate("Scalierung logarithmisch"));
	        logScaleBox.setForeground(new Color(0,0,0));
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(logScaleBox, c);

	        JLabel label5 = new JLabel(AppSettings.translate("Kontrastverstaerkung (>0)"));
	        label5.setToolTipText(AppSettings.translate("Festlegen der zweiten Intervallgrenze in %"));
	        label5.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(label5, c);
	        this.defaultValue = "0";
	        contrastField = new JTextField(6);
	        contrastField.setText(this.defaultValue);
	        // Contrast is given bounds 0 to 999999 and starts at 0.
	        contrastRange = new RangeValidator(0, 999999, 0);
	        contrastField.addActionListener(contrastRange);
	        contrastField.addFocusListener(contrastRange);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(contrastField, c);

	        // A full-width line of underscores, anchored to the bottom of its cell with a 20-pixel
	        // gap, divides the 2D settings from the 3D settings.
	        c.anchor = GridBagConstraints.SOUTH;
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        c.insets = new Insets(0, 0, 20, 0);
	        JLabel label6 = new JLabel(AppSettings.translate("_____________________________________________________________________________"));
	        label6.setForeground(new Color(0,0,0));
	        getContentPane().add(label6, c);

	        parametersLabel = new JLabel(AppSettings.translate("3D-Parameter"));
	        parametersLabel.setForeground(new Color(0,0,0));
	        // Restores the left anchor and the normal insets after the divider row.
	        c.anchor = GridBagConstraints.WEST;
	        c.gridwidth = 1;
	        c.insets = new Insets(0, 10, 10, 0);
	        c.gridwidth = 1;
	        JLabel label7 = new JLabel(AppSettings.translate("Bohrprofil Einstellungen"));
	        label7.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(label7, c);


	        //the drill profile button
	        java.awt.Image icon1 = JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/PLUS.GIF", this);
	        ImageIcon ico = new ImageIcon(icon1);
	        this.profileButton = new JButton(ico);
	        this.profileButton.setToolTipText(AppSettings.translate("Bohrprofil Einstellungen"));
	        this.profileButton.setHorizontalTextPosition(JButton.CENTER);
	        this.profileButton.setVerticalTextPosition(JButton.BOTTOM);
	        // Its listener shows sectionWindow without hiding this dialog.
	        this.profileButton.addActionListener(profileListener());
	        this.profileButton.setVisible(true);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(this.profileButton, c);

	        transparencyLabel = new JLabel(AppSettings.translate("Transparenz 3D (0..1)"));
	        transparencyLabel.setForeground(new Color(0,0,0));
	        c.gridwidth = 1;
	        getContentPane().add(transparencyLabel, c);
	        this.defaultValue = "0";
	        transparencyField.setText(this.defaultValue);
	        // Transparency is limited to 0 to 1 with a default of 0.
	        transparencyRange = new RangeValidator(0, 1f, 0f);
	        transparencyField.addActionListener(transparencyRange);
	        transparencyField.addFocusListener(transparencyRange);
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(transparencyField, c);

	        c.gridwidth = GridBagConstraints.REMAINDER;
	        getContentPane().add(new JSeparator(), c);

	        //the ok button
	        okButton = new JButton(AppSettings.translate("OK"));
	        // ConfirmListener4 handles OK.
	        okButton.addActionListener(okListener());
	        c.gridwidth = 1;
	        getContentPane().add(okButton, c);
	        // OK starts disabled; setFilePath and showExisting enable it, and showNew disables it
	        // again.
	        okButton.setEnabled(false);
	        JButton button2 = new JButton(AppSettings.translate("Abbruch"));
	        button2.addActionListener(cancelListener());
	        gridbag.setConstraints(button2, c);
	        getContentPane().add(button2, c);

	        // Empty until setFilePath or showNew sets it.
	        this.filePath = "";
	        // pack it
	        pack();
	        // pack computes the preferred size; 20 pixels are then added in each direction, and
	        // the size is fixed.
	        setSize(getWidth() + 20, getHeight() + 20);
	        setResizable(false);
	    }

	    private ActionListener cancelListener() {
	        // Each call creates a new CancelListener9 bound to this dialog.
	        return new CancelListener9(this);
	    }
	    /**
	     * Accepts the box only when the corners differ horizontally and origin Z is strictly below
	     * end Z; otherwise it warns and returns false. Example: origin (5,5,0) and end (5,5,10)
	     * give a squared XY distance of 0, so the dialog warns even though the Z values are in
	     * order.
	     */
	    boolean validateGeometry(){

	        // Squaring the X and Y differences means the order of the corners in the plane doesn't
	        // matter, and the sum is 0 only when both pairs are equal.
	        if ( ( (originXRange.getValue() - endXRange.getValue())*(originXRange.getValue() - endXRange.getValue())  + (originYRange.getValue() - endYRange.getValue())*(originYRange.getValue() - endYRange.getValue())) > 0 && (originZRange.getValue() < endZRange.getValue()) ){
	            return true;
	        }
	        // The warning is modal and owned by this dialog; false is returned after the user
	        // dismisses it.
	        JOptionPane.showMessageDialog(this,
	                AppSettings.translate("Fehlerhafte Georeferenzierung"),
	                AppSettings.translate("Erstellen des Schnittes nicht moeglich"),
	                JOptionPane.WARNING_MESSAGE);
	        return false;

	    }
	    /**
	     * setFilePath
	     *
	     * @param path String
	     */
	    public void setFilePath(String path) {
	        // Makes origin and end X and Y editable again, undoing the lock from setBoundingBox
	        // for those four fields; Z stays as it was, so setBoundingBox must run after this call
	        // to keep the box locked.
	        this.filePath = path;
	        originXField.setEditable(true);
	        originYField.setEditable(true);
	        endXField.setEditable(true);
	        endYField.setEditable(true);
	        String ending = FileUtils.getExtension(this.filePath);
	        // An extension equal to gif, jpg or png, ignoring case (e.g. "PNG"), disables the
	        // colour, interval, scale and contrast controls; any other extension enables them.
	        if (ending.compareToIgnoreCase("gif") == 0 || ending.compareToIgnoreCase("jpg") == 0
	                || ending.compareToIgnoreCase("png") == 0) {
	            redButton.setEnabled(false);
	            yellowButton.setEnabled(false);
	            greenButton.setEnabled(false);
	            blueButton.setEnabled(false);
	            firstLimitField.setEditable(false);
	            secondLimitField.setEditable(false);
	            widthField.setEditable(false);
	            logScaleBox.setEnabled(false);
	            contrastField.setEditable(false);
	        } else {
	            redButton.setEnabled(true);
	            yellowButton.setEnabled(true);
	            greenButton.setEnabled(true);
	            blueButton.setEnabled(true);
	            firstLimitField.setEditable(true);
	            secondLimitField.setEditable(true);
	            widthField.setEditable(true);
	            logScaleBox.setEnabled(true);
	            contrastField.setEditable(true);

	        }
	        pathField.setText(this.filePath);
	        // Choosing a path is what enables OK in the new-section flow that starts in showNew.
	        okButton.setEnabled(true);
	    }

	    /**
	     * getProject
	     *
	     * @return LogLayout
	     */
	    public app.core.LogLayout getProject() {
	        // Returns the settings held by sectionWindow, including any edits made through the
	        // profile button.
	        return (sectionWindow.getSettings());
	    }
	    /**
	     * getResult
	     *
	     * @return String
	     */
	    public String getResult() {
	        // Meant to be read after the modal show returns; it stays "Canceld" unless a listener
	        // writes another value.
	        return result;
	    }

	    /**
	     * getStartColor
	     *
	     * @return Color - first color
	     */
	    public Color getStartColor() {
	        // Red unless a colour-pick listener replaced it.
	        return startColor;
	    }

	    /**
	     * getMidColor
	     *
	     * @return Color - second color
	     */
	    public Color getMidColor() {
	        // Yellow unless a colour-pick listener replaced it.
	        return midColor;
	    }

	    /**
	     * getHighColor
	     *
	     * @return Color - third color
	     */
	    public Color getHighColor() {
	        // Green unless a colour-pick listener replaced it.
	        return highColor;
	    }

	    /**
	     * getEndColor
	     *
	     * @return Color - fourth (high end) color
	     */
	    public Color getEndColor() {
	        // Blue unless a colour-pick listener replaced it.
	        return endColor;
	    }


	    /**
	     * Passes the six validator values in the order origin X, Y, Z, then end X, Y, Z. Narrowing
	     * to float drops the fractional part near the ±9999999 bounds: 9000000.4 becomes 9000000.
	     */
	    public Transform3D getBoundingBox() {
	        return(new Transform3D((float) originXRange.getValue(),(float) originYRange.getValue(),(float) originZRange.getValue(),
	                (float)endXRange.getValue(),(float)endYRange.getValue(),(float)endZRange.getValue()));
	    }
	    /**
	     * getFirstLimit
	     *
	     * @return float - getFirstLimit in percent of data range
	     */
	    public float getFirstLimit() {
	        // A percentage between 1e-6 and 99.99, 33 by default.
	        return (float) firstLimitRange.getValue();
	    }

	    /**
	     * getSecondLimit
	     *
	     * @return float - getSecondLimit in percent of data range
	     */
	    public float getSecondLimit() {
	        // A percentage between 1e-6 and 99.99, 66 by default.
	        return (float) secondLimitRange.getValue();
	    }

	    /**
	     * getIntervalWidth
	     *
	     * @return float - interval width
	     */
	    public float getIntervalWidth() {
	        // Between 1e-6 and 1e6, 1 by default.
	        return (float) widthRange.getValue();
	    }

	    /**
	     * isLogScale
	     *
	     * @return boolean - true if log. scale
	     */
	    public boolean isLogScale() {
	        // Read straight from the checkbox, so it is false unless the user ticks the box.
	        return logScaleBox.isSelected();
	    }


	    //---ActionListener----
	    private ActionListener profileListener() {
	        // Each call creates a new listener bound to this dialog.
	        return new ProfileSettingsListener(this);
	    }

	    /**
	     * SurfaceColorPickListener
	     *
	     * @return ActionListener
	     */
	    private ActionListener startColorListener() {
	        // The four colour factories each bind a new listener to this dialog; the constructor
	        // attaches them to the red, yellow, green and blue buttons in that order.
	        return new SurfaceColorPickListener(this);
	    }

	    /**
	     * BottomColorPickListener
	     *
	     * @return ActionListener
	     */
	    private ActionListener midColorListener() {
	        return new BottomColorPickListener(this);
	    }

	    /**
	     * ThirdColorPickListener
	     *
	     * @return ActionListener
	     */
	    private ActionListener highColorListener() {
	        return new ThirdColorPickListener(this);
	    }

	    /**
	     * FourthColorPickListener
	     *
	     * @return ActionListener
	     */
	    private ActionListener endColorListener() {
	        return new FourthColorPickListener(this);
	    }

	    private ActionListener okListener() {
	        // Each call creates a new ConfirmListener4 bound to this dialog.
	        return new ConfirmListener4(this);
	    }

	    private ActionListener openListener() {
	        // Attached to the open button, the only control here that leads to a file choice.
	        return new SectionFileAction(this);

	    }



	    /**
	     * For each coordinate it writes the text, locks the field and stores the same number in
	     * the validator, so the getters and validateGeometry see what is displayed. The origin
	     * comes from m00, m10 and m20, and the end from m01, m11 and m21; m00 = 2.5 shows as
	     * "2.5".
	     */
	    public void setBoundingBox(Transform3D boundingBox){
	        String value;
	        value = Double.toString(boundingBox.m00);
	        originXField.setText(value);
	        originXField.setEditable(false);
	        originXRange.setValue(boundingBox.m00);
	        value = Double.toString(boundingBox.m10);
	        originYField.setText(value);
	        originYField.setEditable(false);
	        originYRange.setValue(boundingBox.m10);
	        value = Double.toString(boundingBox.m20);
	        originZField.setText(value);
	        originZField.setEditable(false);
	        originZRange.setValue(boundingBox.m20);

	        value = Double.toString(boundingBox.m01);
	        endXField.setText(value);
	        endXField.setEditable(false);
	        endXRange.setValue(boundingBox.m01);
	        value = Double.toString(boundingBox.m11);
	        endYField.setText(value);
	        endYField.setEditable(false);
	        endYRange.setValue(boundingBox.m11);
	        value = Double.toString(boundingBox.m21);
	        endZField.setText(value);
	        endZField.setEditable(false);
	        endZRange.setValue(boundingBox.m21);
	    }

		 public void setSectionName(String name){
			 // Sets only the text; the field stays editable unless showExisting locks it.
			 sectionNameField.setText(name);
		}


	    /**
	     * showNew
	     */
	    public void showNew() {
	        // Resets only the path and OK; all other fields keep values from any earlier show. OK
	        // stays disabled until setFilePath runs, and setVisible blocks because the dialog is
	        // modal.
	        setLocationRelativeTo(AppSettings.mainFrame);
	        this.pathField.setText("-");
	        this.filePath="-";
	        this.okButton.setEnabled(false);
	        setVisible(true);
	    }

	    /**
	     * showExisting
	     */
	    public void showExisting() {
	        // The file can't be changed and the name is locked, but OK is enabled at once, since
	        // the section already exists; the call blocks like showNew.
	        setLocationRelativeTo(AppSettings.mainFrame);
	        this.openButton.setEnabled(false);
	        this.profileButton.setEnabled(true);
	        this.pathField.setEditable(false);
	        this.sectionNameField.setEditable(false);
	        this.okButton.setEnabled(true);
	        setVisible(true);
	    }


}
