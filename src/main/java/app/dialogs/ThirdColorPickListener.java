/*
 * Lets the user pick a new colour for a section dialog's green button and shows the chosen colour
 * on that button as its icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class ThirdColorPickListener implements ActionListener
{
    final SectionDialog2 owner;

    ThirdColorPickListener(SectionDialog2 sectionDialog)
    {
        super();
        owner=sectionDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A cancelled chooser yields null, and the else branch copies greenColor back into
        // highColor, so both fields hold the same colour after each click.
        owner.highColor = JColorChooser.showDialog(owner.greenButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), owner.greenColor);
        if (owner.highColor != null)
        {
            owner.greenColor = owner.highColor;
            owner.greenButton.setIcon(ColorIcon.createColorIcon(owner.greenColor));
        }
        else owner.highColor = owner.greenColor;
    }
}
