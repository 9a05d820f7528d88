/*
 * Sets a section dialog's result to OK and hides the dialog only when validateGeometry accepts it;
 * otherwise the dialog stays open with result already OK.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener4 implements ActionListener
{
    final SectionDialog2 owner;

    ConfirmListener4(SectionDialog2 sectionDialog)
    {
        super();
        owner=sectionDialog;
    }

    public void actionPerformed(ActionEvent event)
    {
        owner.result = "OK";
        if (owner.validateGeometry())
        {
            owner.setVisible(false);
        }
    }
}
