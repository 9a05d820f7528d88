/*
 * Modal dialog for one UnitViewObject that gathers the options for computing its surface (create
 * surface, smooth or densify the TIN, clean or cut top-base, minimum thickness and a quality
 * level) and runs the calculation. loadSettings fills the controls from a UnitCalculationSettings
 * and saveSettings writes them back, while the start, save and cancel buttons delegate to separate
 * listener classes that are given this dialog. runCalculation turns the quality choice into a
 * factor, calls the layer's calculate directly with the current control states, then either hides
 * the dialog or restores the cursor. The dialog handles its own checkbox actions, keeping some
 * pairs exclusive and one quality box selected.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import app.core.AppSettings;
import app.core.UnitCalculationSettings;
import app.profile.UnitViewObject;
import geometry.RangeValidator;

/**
 * This dialog let the user start surface calculation
 */
public class SurfaceCalcDialog extends JDialog implements ActionListener,
        MouseListener
{

    /**
     * The cursor runCalculation last applied, which mouseEntered applies again; it starts as the
     * default cursor.
     */
    private Cursor             waitCursor    = Cursor
                                                     .getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
    private JLabel             thicknessLabel;
    JButton                    cancelButton;
    /**
     * Package-visible, unlike most fields; getResult returns it.
     */
    String                     resultText    = "Canceld";
    /**
     * When true, runCalculation hides the dialog after calculating; when false the dialog stays
     * open and shows the elapsed time. Only false is set here.
     */
    boolean                    dismissOnFinish = false;
    private JTextField         thicknessField;
    /**
     * Validator for thicknessField over 0 to 1000; saveSettings and runCalculation read its value
     * rather than parsing the field text.
     */
    private RangeValidator thicknessInput;
    private JLabel             titleLabel;
    JButton                    startButton;
    JButton                    saveButton;
    private JProgressBar       progressBar   = new JProgressBar();
    private JLabel             timeLabel;
    /**
     * The layer whose name titles the dialog and whose calculate runCalculation calls; the
     * constructor dereferences it, so it must not be null.
     */
    private UnitViewObject     layer = null;

    private JCheckBox          smoothTinBox;
    private JCheckBox          cutTopBaseBox;
    private JCheckBox          lowQualityBox;
    private JCheckBox          mediumQualityBox;
    private JCheckBox          highQualityBox;
    private JCheckBox          densifyTinBox;
    private JCheckBox          cleanTopBaseBox;
    private JCheckBox          createSurfaceBox;
    /**
     * 
     * @param parentFrame for this dialog served as "owner" of the dialog
     * @param title for the dialog
     * @param layer setting for dialog layer
     */
    public SurfaceCalcDialog(Frame parentFrame, String title, UnitViewObject layer)
    {
        super(parentFrame, title);
        this.layer  = layer;

        addWindowListener(new SurfaceCalcWindowListener(this));
        // Modal, so making the dialog visible blocks its caller until the dialog is hidden.
        setModal(true);
        toFront();

        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gridConstraints = new GridBagConstraints();
        getContentPane().setLayout(gridBag);

        // title (always layername) and radiobuttons
        gridConstraints.anchor = GridBagConstraints.NORTH;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridConstraints.insets = new Insets(0, 0, 20, 0);
        titleLabel = new JLabel(
                AppSettings.translate("Schichtflaechen-Berechnung") + " "
                        + layer.getName());

        titleLabel.setForeground(new Color(0, 0, 0));
        getContentPane().add(titleLabel, gridConstraints);

        // Rows after the title are left-aligned with a 10-pixel left and bottom inset.
        gridConstraints.anchor = GridBagConstraints.WEST;
        gridConstraints.gridwidth = 1;
        gridConstraints.insets = new Insets(0, 10, 10, 0);

        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        createSurfaceBox = new JCheckBox(
                AppSettings.translate("Schichtoberflaeche erstellen"), true);
        createSurfaceBox.addActionListener(this);
        getContentPane().add(createSurfaceBox, gridConstraints);
        
        // A component added with gridwidth 1 stays in the current row, and one added with
        // REMAINDER ends it, giving rows smooth|densify, low|medium|high, clean|thickness
        // field|thickness label, then cut alone and the time label alone.
        gridConstraints.gridwidth = 1;
        smoothTinBox = new JCheckBox(AppSettings.translate("TIN glaetten"), false);
        smoothTinBox.addActionListener(this);
        getContentPane().add(smoothTinBox, gridConstraints);

        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        densifyTinBox = new JCheckBox(AppSettings.translate("TIN verdichten"),
                false);
        densifyTinBox.addActionListener(this);
        getContentPane().add(densifyTinBox, gridConstraints);

        gridConstraints.gridwidth = 1;
        lowQualityBox = new JCheckBox(AppSettings.translate("gering"), false);
        lowQualityBox.addActionListener(this);
        getContentPane().add(lowQualityBox, gridConstraints);

        // Medium starts selected, so exactly one quality box is checked from the start.
        mediumQualityBox = new JCheckBox(AppSettings.translate("mittel"), true);
        mediumQualityBox.addActionListener(this);
        getContentPane().add(mediumQualityBox, gridConstraints);

        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        highQualityBox = new JCheckBox(AppSettings.translate("hoch"), false);
        highQualityBox.addActionListener(this);
        getContentPane().add(highQualityBox, gridConstraints);

        gridConstraints.gridwidth = 1;
        cleanTopBaseBox = new JCheckBox(
                AppSettings.translate("Top-Base bereinigen"), false);
        cleanTopBaseBox.addActionListener(this);
        getContentPane().add(cleanTopBaseBox, gridConstraints);

        // The thickness value is checked on Enter and on focus changes against 0..1000.
        thicknessField = new JTextField(5);
        thicknessField.setText("1");
        thicknessInput = new RangeValidator(0.0,
                1000.0, 0.0);
        thicknessField.addActionListener(thicknessInput);
        thicknessField.addFocusListener(thicknessInput);
        gridConstraints.gridwidth = 1;
        getContentPane().add(thicknessField, gridConstraints);

        thicknessLabel = new JLabel(AppSettings
                .translate("minimale Maechtigkeit"));
        thicknessLabel.setForeground(new Color(0, 0, 0));
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(thicknessLabel, gridConstraints);

        cutTopBaseBox = new JCheckBox(AppSettings.translate("Top-Base schneiden"),
                false);
        cutTopBaseBox.addActionListener(this);
        getContentPane().add(cutTopBaseBox, gridConstraints);
        
        // The trailing spaces widen the label at pack time, leaving room for the seconds that
        // runCalculation appends later.
        timeLabel = new JLabel(AppSettings
                .translate("Verbrauchte Zeit (s) :")
                + "           ");
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Add the component to the content pane
       getContentPane().add(timeLabel, gridConstraints);


        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        progressBar.setPreferredSize(new Dimension(250, 20));

        // START, Sichern and Abbruch share the last row; only Abbruch ends it.
        startButton = new JButton("START");
        startButton.setToolTipText(AppSettings
                .translate("Starten der Schichtflaechenberechnung und speichern der Berechnungseinstellungen fuer Schicht")
                + "  " + layer.getName());
        startButton.addActionListener(createStartListener());
        gridConstraints.gridwidth = 1;
        getContentPane().add(startButton, gridConstraints);
        startButton.setEnabled(true);

        saveButton = new JButton(AppSettings.translate("Sichern"));
        saveButton.setToolTipText(AppSettings
                .translate("Abspeichern der Berechnungseinstellungen ohne Berechnung der Schicht")
                + "  " + layer.getName());
        saveButton.addActionListener(createSaveListener());
        gridConstraints.gridwidth = 1;
        getContentPane().add(saveButton, gridConstraints);
        saveButton.setEnabled(true);

        cancelButton = new JButton(AppSettings.translate("Abbruch"));
        cancelButton.addActionListener(createCancelListener());
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(cancelButton, gridConstraints);
        getContentPane().add(cancelButton, gridConstraints);

        pack();
        // Adds 40 pixels each way to the packed size before the size is fixed.
        setSize(getWidth() + 40, getHeight() + 40);
        setResizable(false);
        
        setLocationRelativeTo(AppSettings.mainFrame);
    }

    /**
     * Needs a non-null settings with a non-null ratio.
     */
    public void loadSettings(UnitCalculationSettings settings)
    {
        smoothTinBox.setSelected(settings.smooth);
        densifyTinBox.setSelected(settings.refinement);
        
        cleanTopBaseBox.setSelected(settings.cleanTopBase);
        cutTopBaseBox.setSelected(settings.clipTopBase);
         
        // minThickness goes to the validator as a float and to the field as text, so the value
        // saveSettings later reads matches what is shown.
        String v = Double.toString(settings.minThickness);
        thicknessInput.setValue((float)settings.minThickness);
        thicknessField.setText(v);

        // All three are cleared first so exactly one ends selected; ratio is compared ignoring
        // case and any other text falls back to medium, so "HIGH" selects high and "best" selects
        // medium.
        lowQualityBox.setSelected(false);
        mediumQualityBox.setSelected(false);
        highQualityBox.setSelected(false);
             
        if (settings.ratio.compareToIgnoreCase("low") == 0)
               lowQualityBox.setSelected(true);
        else if (settings.ratio.compareToIgnoreCase("medium") == 0  )
               mediumQualityBox.setSelected(true);
        else if (settings.ratio.compareToIgnoreCase("high") == 0 )
               highQualityBox.setSelected(true);
        else
            mediumQualityBox.setSelected(true);
    
    }  
   
    /**
     * A null settings is ignored. minThickness comes from the validator, not from the field text.
     */
    public void saveSettings(UnitCalculationSettings settings)
    {
        if (settings == null)
            return;

        settings.smooth = smoothTinBox.isSelected();
        settings.refinement = densifyTinBox.isSelected();
    
        settings.cleanTopBase = cleanTopBaseBox.isSelected();
        settings.clipTopBase = cutTopBaseBox.isSelected();
        settings.minThickness = thicknessInput.getValue();
        
        // Ratio starts as low and is overwritten by medium, then by high, so with the quality
        // boxes kept exclusive the checked box's level is the one saved.
        settings.ratio = new String("low");
        
        if (mediumQualityBox.isSelected())
            settings.ratio = "medium";
        
        if (highQualityBox.isSelected())
            settings.ratio = "high";
    }

   

    private ActionListener createCancelListener()
    {
        return new SurfaceCalcCancelListener(this);
    }

    private ActionListener createSaveListener()
    {
        return new SurfaceCalcSaveListener(this);
    }

    /**
     * Sets a wait cursor, derives factor k from the quality boxes, runs calculate and shows the
     * elapsed time.
     */
    void runCalculation()
    {

        waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursor(waitCursor);

        long t0 = System.currentTimeMillis();
        UnitViewObject l = layer;
        progressBar.setValue(0);
        // Medium leaves k at 0.01; low doubles it to 0.02 and high halves it to 0.005.
        double k = 0.01;
        if (lowQualityBox.isSelected())
        {
            k *= 2;
        }
        if (highQualityBox.isSelected())
        {
            k *= 0.5;
        }

        // Reads the boxes directly rather than saved settings, so unsaved changes take effect;
        // disabled cut and clean boxes still pass their selected state.
        l.calculate(createSurfaceBox.isSelected(), smoothTinBox.isSelected(), densifyTinBox.isSelected(),
                cleanTopBaseBox.isSelected(), thicknessInput.getValue(), cutTopBaseBox.isSelected(), k);

        // Integer division drops the fraction, so a run of 2999 ms shows as 2 seconds.
        long t = ((System.currentTimeMillis() - t0) / 1000);
        timeLabel.setText(AppSettings.translate("Verbrauchte Zeit (s) :")
                + " " + t);
        // With dismissOnFinish set, the dialog is hidden with the wait cursor still applied.
        if (dismissOnFinish)
        {
            setVisible(false);
        }
        else
        { // leave open, set cursors back to default

            // Detaches the progress bar from the layer and restores the default cursor, which
            // mouseEntered also applies from now on.
            l.setProgressBar(null);
            waitCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            setCursor(waitCursor);
        }
    }

    /**
     * 
     * @return String
     */
    public String getResult()
    {
        return resultText;
    }

    private ActionListener createStartListener()
    {
        return new SurfaceCalcStartListener(this);
    }

    /**
     * Dispatches by event source, and each branch returns, so one event only touches its own group
     * of controls.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == createSurfaceBox)
        {
            // Cut, clean and the thickness controls only take effect with surface creation, so
            // they are enabled and disabled with it; their selected states and text are kept.
            if (createSurfaceBox.isSelected())
            {
                cutTopBaseBox.setEnabled( true );
                cleanTopBaseBox.setEnabled( true );
                thicknessLabel.setEnabled( true );
                thicknessField.setEnabled( true );
            }
            else
            {
                cutTopBaseBox.setEnabled( false );
                cleanTopBaseBox.setEnabled( false );
               thicknessLabel.setEnabled( false );
               thicknessField.setEnabled( false );
            }
            return;
        }

        // Densifying clears smoothing, but selecting smoothing does not clear densifying, since
        // smoothTinBox has no branch here.
        if (event.getSource() == densifyTinBox)
        {
            if (densifyTinBox.isSelected())
                smoothTinBox.setSelected(false);

            return;
        }
        // Cut and clean exclude each other in both directions: checking either one unchecks the
        // other.
        if (event.getSource() == cutTopBaseBox)
        {
            if (cutTopBaseBox.isSelected())
                cleanTopBaseBox.setSelected(false);

            return;
        }
        if (event.getSource() == cleanTopBaseBox)
        {
            if (cleanTopBaseBox.isSelected())
                cutTopBaseBox.setSelected(false);

            return;
        }
        // Unchecking the current quality box checks it again, so the three act like radio buttons
        // with one always selected.
        if (event.getSource() == lowQualityBox)
        {
            if (lowQualityBox.isSelected())
            {
                mediumQualityBox.setSelected(false);
                highQualityBox.setSelected(false);
            }
            else
                lowQualityBox.setSelected(true);

            return;
        }

        if (event.getSource() == mediumQualityBox)
        {
            if (mediumQualityBox.isSelected())
            {
                lowQualityBox.setSelected(false);
                highQualityBox.setSelected(false);
            }
            else
                mediumQualityBox.setSelected(true);

            return;
        }

        if (event.getSource() == highQualityBox)
        {
            if (highQualityBox.isSelected())
            {
                lowQualityBox.setSelected(false);
                mediumQualityBox.setSelected(false);
            }
            else
                highQualityBox.setSelected(true);

            return;
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {

        // Applies waitCursor again, which is the wait cursor during a run and the default cursor
        // before and after one.
        setCursor(waitCursor);

    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

}
