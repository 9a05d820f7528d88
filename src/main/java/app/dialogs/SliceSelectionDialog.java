/*
 * Modal dialog for building an ordered list of slice names from a project file. The open handler
 * loads a ProjectLoader into project and fills availableList; the add, insert and remove handlers
 * edit selectedItems, the Vector shown by selectedList; OK and cancel set result and hide the
 * dialog. A caller runs display(), which blocks until the dialog is hidden, then reads getResult,
 * getSelectedItems and the read* methods, which look up values in project by name. The handler
 * classes reach the package-private fields directly.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;

import app.core.AppSettings;
import app.resources.JarImageLoader;
import app.terrain.ProjectLoader;
import geometry.Range;

public class SliceSelectionDialog extends JDialog
{

		/**
		 * Holds either "OK" or "Canceld", written by the OK and cancel handlers.
		 */
		String result;
		JTextField fileField;
		/**
		 * This is null until a file is chosen; the handlers enable OK only when it is non-null and
		 * not "-".
		 */
		String filePath;
		JList availableList;
		private JLabel headerLabel;
		JLabel selectedCountLabel;
		JLabel selectionCountLabel;
		JButton okButton;
		JButton openButton;
		/**
		 * The parent frame, which is reused as the parent of the file chooser.
		 */
		Frame owner;
		private Vector pendingItems;
		/**
		 * An ordered selection with no duplicates, since add and insert skip names already
		 * present; the same object backs selectedList and is returned by getSelectedItems.
		 */
		Vector selectedItems;
		JList selectedList;
		private JScrollPane selectedScroll;
		/**
		 * This is null until a file loads successfully.
		 */
		ProjectLoader project;

		private ActionListener createCancelListener()
		{
			return new CancelListener2(this);
		}

		private ActionListener createAddListener()
		{
			return new AddSliceListener(this);
		}

		private ActionListener createRemoveListener()
		{
			return new RemoveSliceListener(this);
		}

		public String getResult()
		{
			return result;
		}

		/**
		 * The read* methods pass a slice name to project; before any load, project is null and
		 * they throw NullPointerException.
		 */
		public float readFloat(String s)
		{
			return project.getSliceFloat(s);
		}

		public String readString(String s)
		{
			return project.getSliceString(s);
		}

		public String readText(String s)
		{
			String s1 = null;
			s1 = project.getSliceLabel(s);
			return s1;
		}

		public Range readEntry(String s)
		{
			return project.getSliceTransform(s);
		}

		/**
		 * Returns the live Vector, so later edits made in the dialog show up through the caller's
		 * reference.
		 */
		public Vector getSelectedItems()
		{
			return selectedItems;
		}

		private ActionListener createInsertListener()
		{
			return new InsertSliceListener(this);
		}

		private ActionListener createConfirmListener()
		{
			return new ConfirmListener(this);
		}

		private ActionListener createOpenListener()
		{
			return new OpenFileListener(this);
		}

		/**
		 * Resets the file field, the selection and the OK button, then blocks in setVisible(true)
		 * until a handler hides the modal dialog; filePath, project, result and availableList keep
		 * their earlier values.
		 */
		public void display()
		{
			setLocationRelativeTo(AppSettings.mainFrame);
			fileField.setText("-");
			selectedItems.removeAllElements();
			selectedItems.clear();
			okButton.setEnabled(false);
			setVisible(true);
		}

		private ListSelectionListener createSelectionListener()
		{
			return new SelectionChangeListener(this);
		}

		public SliceSelectionDialog(Frame frame, String s)
		{
			super(frame, s);
			result = "Canceld";
			pendingItems = new Vector();
			selectedItems = new Vector();
			project = null;
			owner = frame;
			// This acts on the shared ToolTipManager, so every tooltip in the application uses
			// heavyweight popups from here on.
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
			addWindowListener(new WindowCloseListener(this));
			// Because the dialog is modal, setVisible(true) in display() returns only after the
			// dialog is hidden.
			setModal(true);
			toFront();
			GridBagLayout gridbaglayout = new GridBagLayout();
			GridBagConstraints gridbagconstraints = new GridBagConstraints();
			getContentPane().setLayout(gridbaglayout);
			// 17 is GridBagConstraints.WEST; a gridwidth of 0 further down is REMAINDER and ends
			// the current grid row.
			gridbagconstraints.anchor = 17;
			gridbagconstraints.gridwidth = 1;
			gridbagconstraints.insets = new Insets(0, 10, 10, 0);
			gridbagconstraints.gridwidth = 1;
			ImageIcon imageicon = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/OPEN.GIF", this));
			openButton = new JButton(imageicon);
			openButton.setToolTipText(AppSettings.translate("Auswahl der XML-Datei mit horizontalen Schitten"));
			// 0 and 3 are SwingConstants.CENTER and SwingConstants.BOTTOM.
			openButton.setHorizontalTextPosition(0);
			openButton.setVerticalTextPosition(3);
			openButton.addActionListener(createOpenListener());
			openButton.setVisible(true);
			getContentPane().add(openButton, gridbagconstraints);
			fileField = new JTextField("", 20);
			fileField.setEditable(true);
			gridbaglayout.setConstraints(fileField, gridbagconstraints);
			gridbagconstraints.gridwidth = 0;
			// add with constraints stores a copy that replaces any earlier setConstraints call, so
			// the values at add time are the ones that count.
			getContentPane().add(fileField, gridbagconstraints);
			gridbagconstraints.gridwidth = 1;
			headerLabel = new JLabel(AppSettings.translate(".     Schnitte    ."));
			headerLabel.setForeground(new Color(0, 0, 0));
			gridbaglayout.setConstraints(headerLabel, gridbagconstraints);
			getContentPane().add(headerLabel, gridbagconstraints);
			selectedCountLabel = new JLabel(AppSettings.translate(".  Auswaehlen  ."));
			selectedCountLabel.setForeground(new Color(0, 0, 0));
			gridbaglayout.setConstraints(selectedCountLabel, gridbagconstraints);
			getContentPane().add(selectedCountLabel, gridbagconstraints);
			selectionCountLabel = new JLabel(AppSettings.translate(".     Selektion    ."));
			selectionCountLabel.setForeground(new Color(0, 0, 0));
			gridbaglayout.setConstraints(selectionCountLabel, gridbagconstraints);
			gridbagconstraints.gridwidth = 0;
			getContentPane().add(selectionCountLabel, gridbagconstraints);
			gridbagconstraints.gridwidth = 1;
			// Placeholder rows shown until a file is loaded.
			String as[] = {
				AppSettings.translate("Kein Eintrag"), " ", " "
			};
			availableList = new JList(as);
			// Cell size comes from this sample string rather than from the list data.
			availableList.setPrototypeCellValue("Dies ist ein horSliceName");
			availableList.addListSelectionListener(createSelectionListener());
			JScrollPane jscrollpane = new JScrollPane(availableList);
			jscrollpane.setSize(20, 60);
			jscrollpane.setBorder(BorderFactory.createLoweredBevelBorder());
			gridbaglayout.setConstraints(jscrollpane, gridbagconstraints);
			// Given no constraints, the scroll pane keeps those set by setConstraints just before.
			getContentPane().add(jscrollpane);
			JPanel jpanel = new JPanel();
			GridBagLayout gridbaglayout1 = new GridBagLayout();
			GridBagConstraints gridbagconstraints1 = new GridBagConstraints();
			jpanel.setLayout(gridbaglayout1);
			gridbagconstraints1.insets = new Insets(0, 10, 10, 0);
			JButton jbutton = new JButton(AppSettings.translate("Anhaengen  ->"));
			jbutton.setToolTipText(AppSettings.translate("Ausgewaehlte Schnitte an Selektion anhaengen"));
			jbutton.addActionListener(createAddListener());
			gridbaglayout1.setConstraints(jbutton, gridbagconstraints1);
			// A gridwidth of 0 inside the panel puts each button on its own row, so the buttons
			// stack vertically.
			gridbagconstraints1.gridwidth = 0;
			jpanel.add(jbutton, gridbagconstraints1);
			jbutton.setEnabled(true);
			JButton jbutton1 = new JButton(AppSettings.translate("Einfuegen    ->"));
			jbutton1.setToolTipText(AppSettings.translate("Ausgewaehlte Schnitte in Selektion einfuegen"));
			jbutton1.addActionListener(createInsertListener());
			gridbaglayout1.setConstraints(jbutton1, gridbagconstraints1);
			gridbagconstraints1.gridwidth = 0;
			jpanel.add(jbutton1, gridbagconstraints1);
			jbutton1.setEnabled(true);
			JButton jbutton2 = new JButton(AppSettings.translate("Loeschen    <-"));
			jbutton2.setToolTipText(AppSettings.translate("Ausgewaehlte Schnitte aus Selektion loeschen"));
			jbutton2.addActionListener(createRemoveListener());
			gridbagconstraints1.gridwidth = 1;
			gridbaglayout1.setConstraints(jbutton2, gridbagconstraints1);
			gridbagconstraints1.gridwidth = 0;
			jpanel.add(jbutton2, gridbagconstraints1);
			jbutton2.setEnabled(true);
			// The button panel sits between the two lists in the same grid row.
			getContentPane().add(jpanel, gridbagconstraints);
			gridbagconstraints.gridwidth = 1;
			selectedList = new JList(selectedItems);
			selectedList.setPrototypeCellValue("Dies ist ein horSliceName");
			selectedScroll = new JScrollPane(selectedList);
			selectedScroll.setBorder(BorderFactory.createLoweredBevelBorder());
			gridbaglayout.setConstraints(selectedScroll, gridbagconstraints);
			gridbagconstraints.gridwidth = 0;
			// The selected list ends this row, so OK and cancel start a new one.
			getContentPane().add(selectedScroll, gridbagconstraints);
			okButton = new JButton(AppSettings.translate("OK"));
			okButton.addActionListener(createConfirmListener());
			gridbaglayout.setConstraints(okButton, gridbagconstraints);
			gridbagconstraints.gridwidth = 1;
			getContentPane().add(okButton, gridbagconstraints);
			// Stays disabled until add or insert runs while a file is chosen.
			okButton.setEnabled(false);
			JButton jbutton3 = new JButton(AppSettings.translate("Abbruch"));
			jbutton3.addActionListener(createCancelListener());
			gridbaglayout.setConstraints(jbutton3, gridbagconstraints);
			getContentPane().add(jbutton3, gridbagconstraints);
			pack();
			// Adds 40 pixels to the packed width and height before the size is fixed.
			setSize(getWidth() + 40, getHeight() + 40);
			setResizable(false);
		}
}
