/*
 * Lets the user pick a new colour for a section dialog's blue button and puts the chosen colour on
 * that button as its icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class FourthColorPickListener implements ActionListener
{
    final SectionDialog2 owner;

    FourthColorPickListener(SectionDialog2 sectionDialog)
    {
        super();
        owner=sectionDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        // On cancel the chooser returns null, and the else branch restores endColor from
        // blueColor, so the two fields agree after every click.
        owner.endColor = JColorChooser.showDialog(owner.blueButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), owner.blueColor);
        if (owner.endColor != null)
        {
            owner.blueColor = owner.endColor;
            owner.blueButton.setIcon(ColorIcon.createColorIcon(owner.blueColor));
        }
        else owner.endColor = owner.blueColor;
    }
}
