/*
 * Lets the user pick a new colour for a section dialog's red button and shows the chosen colour on
 * that button as its icon.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import app.core.AppSettings;
import geometry.ColorIcon;

class SurfaceColorPickListener implements ActionListener
{
    final SectionDialog2 owner;

    SurfaceColorPickListener(SectionDialog2 sectionDialog)
    {
        super();
        owner=sectionDialog;
    }

    public void actionPerformed(ActionEvent e)
    {
       
        // A cancelled chooser returns null; the else branch then sets startColor back to redColor,
        // so startColor and redColor end equal either way.
        owner. startColor = JColorChooser.showDialog(owner.redButton, AppSettings
                .translate("Auswahl der Oberflaechenfarbe"), owner.redColor);
        if (owner.startColor != null)
        {

            owner.redColor = owner.startColor;
            owner.redButton.setIcon(ColorIcon.createColorIcon(owner.redColor));
        }
        else owner.startColor = owner.redColor;
    }
}
