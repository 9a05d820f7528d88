/*
 * Lets the user pick a new colour for a section dialog's yellow button and shows the chosen colour
 * as that button's icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class BottomColorPickListener implements ActionListener
{
    final SectionDialog2 owner;


    BottomColorPickListener(SectionDialog2 sectionDialog)
    {
        super();
        owner=sectionDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // showDialog returns null on cancel, and the else branch then copies yellowColor back into
        // midColor, so midColor and yellowColor always end equal.
        owner.midColor = JColorChooser.showDialog(owner.yellowButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), owner.yellowColor);
        if (owner.midColor != null)
        {
            owner.yellowColor = owner.midColor;
            owner.yellowButton.setIcon(ColorIcon.createColorIcon(owner.yellowColor));
        }
        else owner.midColor = owner.yellowColor;
    }
}
