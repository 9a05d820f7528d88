package app.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import app.core.AppSettings;
import app.profile.UnitViewObject;
import app.tables.ModelBuilder;

/**
 * Modal dialog that computes all unit layers of the project in the order of the GVS name column
 * and shows the progress. It is created once; reset clears it and shows it again.
 */
public class ModelComputeDialog extends JDialog implements ActionListener {

	private JLabel layerLabel;
	private JProgressBar progressBar;
	private JButton startButton;
	private JButton closeButton;

	public ModelComputeDialog(Frame owner, String title) {
		super(owner, title);
		setModal(true);

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 10, 10, 10);
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		JLabel titleLabel = new JLabel(AppSettings.translate("Berechnen aller Schichten"));
		titleLabel.setForeground(new Color(0, 0, 0));
		getContentPane().add(titleLabel, constraints);

		layerLabel = new JLabel(" ");
		layerLabel.setForeground(new Color(0, 0, 0));
		getContentPane().add(layerLabel, constraints);

		// Range 0 to 100, so the value is the percentage of units computed.
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		getContentPane().add(progressBar, constraints);

		startButton = new JButton(AppSettings.translate("Start"));
		startButton.addActionListener(this);
		constraints.gridwidth = 1;
		getContentPane().add(startButton, constraints);

		closeButton = new JButton(AppSettings.translate("Schliessen"));
		closeButton.addActionListener(this);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(closeButton, constraints);

		pack();
		// Adds 100 pixels of width and 20 of height to the packed size, and setResizable(false)
		// then keeps it.
		setSize(getWidth() + 100, getHeight() + 20);
		setResizable(false);
	}

	/**
	 * Clears the progress of the last run and shows the dialog; blocks until it is closed.
	 */
	public void reset() {
		layerLabel.setText(" ");
		progressBar.setValue(0);
		startButton.setEnabled(true);
		setLocationRelativeTo(AppSettings.mainFrame);
		setVisible(true);
	}

	/**
	 * Calculates every ordered unit on the event thread, one after the other, then refreshes all
	 * views.
	 */
	void computeModel() {
		// Start stays disabled until reset, so a run cannot be repeated within one showing.
		startButton.setEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ModelBuilder.initLists();
		Vector units = ModelBuilder.getOrderedLayers();
		// A null list computes nothing, but the views are still refreshed and "Fertig" is shown.
		if (units != null) {
			for (int i = 0; i < units.size(); i++) {
				UnitViewObject unit = (UnitViewObject) units.get(i);
				layerLabel.setText(AppSettings.translate("Schicht :") + " " + unit.getName());
				// The loop blocks the event thread, so a queued repaint would not appear until the
				// end; paintImmediately draws the name now.
				layerLabel.paintImmediately(layerLabel.getVisibleRect());
				unit.calculate();
				// Integer percentage after each unit: unit 1 of 3 gives 33, and unit 3 of 3 gives
				// 100. Multiplying before dividing keeps early steps from truncating to 0.
				progressBar.setValue((100 * (i + 1)) / units.size());
				progressBar.paintImmediately(progressBar.getVisibleRect());
			}
		}
		AppSettings.hardwareKey.refreshAll();
		layerLabel.setText(AppSettings.translate("Fertig"));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void actionPerformed(ActionEvent e) {
		// Any other source is the close button, which hides the modal dialog so reset returns.
		if (e.getSource() == startButton)
			computeModel();
		else
			setVisible(false);
	}
}
