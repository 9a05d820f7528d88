/*
 * Keeps the area and flat checkboxes of each 3D part (under, surface and side) from being selected
 * together.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExclusiveCheckListener2 implements ActionListener
{
    final Settings3DDialog dialog;

    ExclusiveCheckListener2(Settings3DDialog settings3dDialog)
    {
        dialog = settings3dDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The cast relies on every registered source being a JCheckBox; Settings3DDialog adds this
        // listener only to checkboxes.
        JCheckBox source = (JCheckBox) event.getSource();

        // Only a box that has just become selected clears its partner, so unchecking one leaves
        // the other alone and both may end unselected; visible and mesh boxes also send events
        // here but match no branch.
        if (source == dialog.underAreaBox && dialog.underAreaBox.isSelected()) 
            dialog.underFlatBox.setSelected(false);
        if (source == dialog.underFlatBox && dialog.underFlatBox.isSelected()) 
            dialog.underAreaBox.setSelected(false);

        if (source == dialog.surfAreaBox && dialog.surfAreaBox.isSelected()) 
            dialog.surfFlatBox.setSelected(false);
        if (source == dialog.surfFlatBox && dialog.surfFlatBox.isSelected()) 
            dialog.surfAreaBox.setSelected(false);

        if (source == dialog.sideAreaBox && dialog.sideAreaBox.isSelected())
            dialog.sideFlatBox.setSelected(false);
        if (source == dialog.sideFlatBox && dialog.sideFlatBox.isSelected())
            dialog.sideAreaBox.setSelected(false);


    }
}
