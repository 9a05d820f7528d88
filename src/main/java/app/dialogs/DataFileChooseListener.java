/*
 * Opens a file chooser for layer data tables (*.txt, *.tab, *.blg) on behalf of the profile
 * section dialog and stores the chosen path in its xmlPath field. A chosen path is shown in the
 * dialog's path field, and OK is enabled only when the dialog's selectedNames already holds at
 * least one entry; cancelling stores "-" instead.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import app.core.AppSettings;
import geometry.FileDialogs;

 /**
               * Listener on file Choose
               *
               */
              class DataFileChooseListener implements ActionListener {
                  final ProfileSectionDialog host;

                  DataFileChooseListener(ProfileSectionDialog host) {this.host=host; }

                  public void actionPerformed(ActionEvent event) {

        // Descriptions and extensions are added in matching order, so entry i of one pairs with
        // entry i of the other.
        Vector description=new Vector();
        Vector extension=new Vector();
        description.add(new String(AppSettings.translate("Text-Tabelle *.txt")));
        extension.add(new String("TXT"));
        description.add(new String(AppSettings.translate("Tabelle *.tab")));
        extension.add(new String("TAB"));

        description.add(new String(AppSettings.translate("Schichtdaten *.blg")));
        extension.add(new String("BlG"));

        host.xmlPath=FileDialogs.openFile(AppSettings.translate("Auswahl der Bohrungsschichtdaten"), description,
        extension,
                host.parentFrame);
        if (host.xmlPath!=null){
         host.xmlPathField.setText(host.xmlPath);
           if (host.selectedNames.size()>0)
                              host.okButton.setEnabled(true);
                  }
           else host.xmlPath="-";
              }



}
