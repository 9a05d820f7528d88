/*
 * Modal dialog offering a choice among names in a combo box, with OK and cancel buttons.
 * showCentered refreshes the list from the UnitViewObjects in AppSettings.restrictedObjects that
 * are hidden from the legend, then shows the dialog and blocks until a listener hides it. The
 * caller then reads getResult and getSelectedShift. The listener classes of this package write the
 * package-visible result, selectedShift and shiftCombo fields directly.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.UnitViewObject;
import app.tables.ModelBuilder;

public class SharedLayerDialog extends JDialog {
	/**
	 * Defaults to "Canceld"; OkListener10 sets "OK" and CancelListener10 sets "Canceld" before
	 * each hides the dialog.
	 */
	String result = "Canceld";
	private JLabel label;
	JButton okButton;

	Frame owner;
	
	JComboBox shiftCombo = null;	
	/**
	 * Defaults to "NN", the fixed first combo entry; ShiftSelectionListener and refreshShiftList
	 * update it.
	 */
	String selectedShift = "NN";

	public SharedLayerDialog(Frame frame, String string) {

		super(frame, string);

		owner = frame;

		// This ToolTipManager setting is global: from now on every tooltip in the application uses
		// heavyweight popups.
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
		addWindowListener(new DialogWindowCloser(this));
		setModal(true);
		toFront();

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		getContentPane().setLayout(layout);

		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.insets = new Insets(0, 0, 20, 0);
		label = new JLabel(AppSettings.translate("Gemeinsame Schichtunterflaeche berechnen bis")+" :");
		label.setForeground(new Color(0, 0, 0));
		getContentPane().add(label,constraints);
	
		constraints.anchor = GridBagConstraints.WEST;		
		constraints.gridwidth = 1;
		constraints.insets = new Insets(0, 10, 10, 0);		
		// This local variable shadows the field, but createShiftCombo also stores the same combo
		// in the field, so both refer to one object.
		JComboBox shiftCombo = createShiftCombo();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		getContentPane().add(shiftCombo, constraints);
	
		okButton = new JButton(AppSettings.translate("OK"));
		okButton.addActionListener(createOkListener());
		layout.setConstraints(okButton,constraints);
		constraints.gridwidth = 1;
		getContentPane().add(okButton, constraints);
		okButton.setEnabled(true);

		JButton cancelButton = new JButton(AppSettings.translate("Abbruch"));
		cancelButton.addActionListener(createCancelListener());
		layout.setConstraints(cancelButton, constraints);
		getContentPane().add(cancelButton, constraints);

		pack();

	}

	private ActionListener createCancelListener() {
		return new CancelListener10(this);
	}

	public String getResult() {
		return result;
	}

	public String getSelectedShift() {
		return selectedShift;
	}

	/**
	 * Builds the combo with the single entry "NN", a fixed 200 by 25 size and the selection
	 * listener, and stores it in the field that refreshShiftList and ShiftSelectionListener use.
	 */
	JComboBox createShiftCombo() {
		Vector<String> shiftList = new Vector<>();
		shiftList.add(new String("NN"));
		shiftCombo = new JComboBox();
		for (int i = 0 ; i < shiftList.size();i++){
				shiftCombo.addItem(shiftList.get(i));
		}

		shiftCombo.setMaximumSize(new Dimension(200, 25));
		shiftCombo.setPreferredSize(new Dimension(200, 25));
		shiftCombo.addActionListener(new ShiftSelectionListener(this));
		shiftCombo.setToolTipText(AppSettings.translate("Auswahl der Schicht"));

		return shiftCombo;
	}

	private ActionListener createOkListener() {
		return new OkListener10(this);
	}

	/**
	 * Rebuilds the combo as "NN" followed by the name of each UnitViewObject in
	 * AppSettings.restrictedObjects that is not visible in the legend, in list order. Returns
	 * early and leaves the combo untouched when the combo is null, ModelBuilder has no project, or
	 * no such object exists.
	 */
	public void refreshShiftList() {

		if (shiftCombo == null) {
			return;
		}

		if(ModelBuilder.getProject() == null) {
			return;
		}

		Vector shiftList = new Vector();
		for (int i = 0; i < AppSettings.restrictedObjects.size(); i++) {
			if (AppSettings.restrictedObjects.get(i) instanceof UnitViewObject) {
				UnitViewObject uvo = (UnitViewObject) AppSettings.restrictedObjects.get(i);
				if (uvo.isVisibleInLegend() == false) {
					shiftList.add(uvo.getName());
				}
			}	
		}

		if (shiftList.size() == 0){
			return;
		}

		// Saved before the items are replaced, so the earlier choice can be restored.
		String selectedItem = (String) shiftCombo.getSelectedItem();

		shiftCombo.removeAllItems();
		shiftCombo.addItem("NN");
		for (int i = 0; i < shiftList.size(); i++) {
			shiftCombo.addItem(shiftList.get(i));
		}

		// The first hidden name becomes the default rather than "NN", but an earlier choice that
		// is still listed wins. Example: previous choice "B" with names A and B reselects B;
		// previous choice "NN" selects A.
		shiftCombo.setSelectedItem(shiftList.get(0));
		for (int i = 0; i < shiftList.size(); i++) {
			if (selectedItem.compareTo((String) shiftList.get(i)) == 0) {
				shiftCombo.setSelectedItem(shiftList.get(i));
				selectedShift = (String) shiftList.get(i);
				break;
			}
		}		
	}
	
	/**
	 * Refreshes the list before packing so the window fits the new entries, then adds 10 pixels to
	 * the width and height and shows the dialog, which blocks because it is modal.
	 */
	public void showCentered() {
		setLocationRelativeTo(AppSettings.mainFrame);
		this.refreshShiftList();
		okButton.setEnabled(true);
		pack();

		setPreferredSize(new Dimension(getWidth() + 10, getHeight() + 10));
		setSize(getWidth() + 10, getHeight() + 10);

		setVisible(true);
	}

}
