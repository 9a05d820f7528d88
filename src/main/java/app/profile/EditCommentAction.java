/*
 * Popup-menu handler that shows an input dialog prefilled with the borehole's current label and
 * stores the entered text as the new label.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

    class EditCommentAction implements ActionListener {
        final BoreholeProfile host;

        EditCommentAction(BoreholeProfile host_) {
           host=host_;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // click on the popup menu
            JOptionPane oPane=null;
            String val=host.borehole.getLabel();
            String name=JOptionPane.showInputDialog(host.commentItem,val,app.core.AppSettings.translate("Kommentar"),JOptionPane.QUESTION_MESSAGE);
            // A cancelled dialog returns null and an empty entry has length zero; both leave the
            // label unchanged.
            if(name!=null && name.length()>0) {
               host.borehole.setLabel(name);
            }
        }
    }
