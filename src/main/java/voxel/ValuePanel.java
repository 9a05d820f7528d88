/*
 * Builds one of two input layouts, chosen at construction. List mode shows a scrolling JList,
 * initially holding a "none" entry and two numbers. The other mode shows a list check box with a
 * text field, plus a range check box with min and max fields watched by RangeValidators. The check
 * box handler keeps the two boxes mutually exclusive, and the getters report the chosen mode, the
 * list text or selection, and the range bounds. A Hashtable can be stored and read back, but the
 * panel itself does not use it.
 */
package voxel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import geometry.RangeValidator;
import app.core.AppSettings;

class ValuePanel extends JPanel implements ActionListener {
  JCheckBox listCheckBox = null;
  JTextField listTextField = null;
  JCheckBox rangeCheckBox = null;
  JTextField minField;
  JTextField maxField;
  RangeValidator minHandler;
  RangeValidator maxHandler;
  /**
   * useList fixes which controls exist. In list mode the check boxes, text field and range fields
   * stay null; otherwise valueList and listScroll stay null. Methods that touch one set's controls
   * may only be called in the matching mode.
   */
  boolean useList = true;
  JScrollPane listScroll;
  JList valueList = null;
  Hashtable table = null;

  public ValuePanel(boolean useList) {
    super();

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c_ = new GridBagConstraints();
    c_.anchor = GridBagConstraints.WEST;
    c_.gridwidth = 1;
    c_.insets = new Insets(0, 10, 10, 0);

    this.setLayout(layout);

    this.useList = useList;

    if (this.useList) {
      String[] items = {
          AppSettings.translate("Kein Eintrag"),
          " 1",
          " 2"
      };
      valueList = new JList(items);
      // The prototype string sets the cell size for every item instead of measuring each one.
      valueList.setPrototypeCellValue("Bohrname");
      listScroll = new JScrollPane(valueList);
      listScroll.setPreferredSize(new Dimension(200, 60));
      listScroll.setMinimumSize(new Dimension(200, 60));
      listScroll.setBorder(BorderFactory.createLoweredBevelBorder());
      c_.gridwidth = GridBagConstraints.REMAINDER;
      this.add(listScroll, c_);

    } else {
      listCheckBox = new JCheckBox(AppSettings.translate("Werteliste"), true);
      listCheckBox.setRolloverEnabled(false);
      // Both check boxes start disabled until setControlsEnabled turns them on; the list box
      // starts selected and the range box does not.
      listCheckBox.setEnabled(false);
      listCheckBox.addActionListener(this);
      c_.gridwidth = 1;
      this.add(listCheckBox, c_);

      listTextField = new JTextField(20);
      listTextField.setPreferredSize(new Dimension(200, 20));
      listTextField.setMinimumSize(new Dimension(200, 20));

      c_.gridwidth = GridBagConstraints.REMAINDER;
      this.add(listTextField, c_);

      rangeCheckBox = new JCheckBox(AppSettings.translate("Wertebereich"), false);
      rangeCheckBox.setRolloverEnabled(false);
      rangeCheckBox.addActionListener(this);
      rangeCheckBox.setEnabled(false);
      c_.gridwidth = 1;
      this.add(rangeCheckBox, c_);

      String minText = "1";

      minField = new JTextField(6);
      minField.setPreferredSize(new Dimension(50, 20));
      minField.setMinimumSize(new Dimension(50, 20));
      minField.setText(minText);

      // getMin and getMax read from this validator rather than from the field text.
      minHandler = new RangeValidator(-1000000, 1000000, 1.0);
      minField.addActionListener(minHandler);
      minField.addFocusListener(minHandler);
      c_.gridwidth = 1;
      this.add(minField, c_);

      String maxText = "1";
      maxField = new JTextField(6);
      maxField.setText(maxText);
      maxField.setPreferredSize(new Dimension(50, 20));
      maxField.setMinimumSize(new Dimension(50, 20));

      maxHandler = new RangeValidator(-1000000, 1000000, 1.0);
      maxField.addActionListener(maxHandler);
      maxField.addFocusListener(maxHandler);

      c_.gridwidth = GridBagConstraints.REMAINDER;
      this.add(maxField, c_);
    }
  }

  /**
   * Clicking either box selects it and deselects the other, which gives radio-button behaviour
   * without a ButtonGroup; clicking the box that is already selected keeps it selected.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == listCheckBox) {
      listCheckBox.setSelected(true);
      rangeCheckBox.setSelected(false);
    } else if (e.getSource() == rangeCheckBox) {
      rangeCheckBox.setSelected(true);
      listCheckBox.setSelected(false);
    }
  }

  public Hashtable getTable() {
    return this.table;
  }

  /**
   * In list mode minHandler is null, so 0 is returned.
   */
  public float getMin() {
    if (minHandler != null) {
      return (float) minHandler.getValue();
    } else {
      return 0;
    }
  }

  public float getMax() {
    if (maxHandler != null) {
      return (float) maxHandler.getValue();
    } else {
      return 0;
    }
  }

  public String getListText() {
    if (listTextField != null) {
      return listTextField.getText();
    } else {
      return null;
    }
  }

  /**
   * Valid in list mode only; JList returns the selected items in ascending index order.
   */
  public Object[] getSelectedValues() {
    return valueList.getSelectedValues();
  }

  /**
   * Always true in list mode; otherwise it follows the list check box.
   */
  public boolean isListSelected() {
    if (useList) {
      return true;
    }
    if (listCheckBox.isSelected()) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isRangeSelected() {
    if (rangeCheckBox == null) {
      return false;
    } else {
      return rangeCheckBox.isSelected();
    }
  }

  /**
   * Only the current mode's controls are switched, and listTextField is not among them, so its
   * state is unchanged.
   */
  public void setControlsEnabled(boolean enabled) {
    if (useList) {
      listScroll.setEnabled(enabled);
      valueList.setEnabled(enabled);
    } else {
      listCheckBox.setEnabled(enabled);
      rangeCheckBox.setEnabled(enabled);
      minField.setEnabled(enabled);
      maxField.setEnabled(enabled);
      listCheckBox.setEnabled(enabled);
    }
    this.validate();
  }

  /**
   * Replaces the items and selects all of them; for example, three values select indices 0, 1 and
   * 2.
   */
  public void setListValues(String[] vs) {
    valueList.setListData(vs);
    int[] it = new int[vs.length];
    for (int i = 0; i < vs.length; i++) {
      it[i] = i;
    }
    valueList.setSelectedIndices(it);
  }

  public void setTable(Hashtable table) {
    this.table = table;
  }

  /**
   * Range mode only; the fields are null in list mode. Selecting the range also clears the list
   * selection.
   */
  public void setRange(float min, float max) {
    this.rangeCheckBox.setSelected(true);
    this.listCheckBox.setSelected(false);
    minField.setText(Float.toString(min));
    maxField.setText(Float.toString(max));
  }

  /**
   * Valid in text mode only: it fills the text field and selects the list box over the range box.
   */
  public void setText(String text) {
    this.listTextField.setText(text);
    this.rangeCheckBox.setSelected(false);
    this.listCheckBox.setSelected(true);
  }
}
