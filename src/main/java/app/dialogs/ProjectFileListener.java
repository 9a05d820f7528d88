/*
 * Lets the user pick a project file (*.GXML or *.GSIPR) for the profile section dialog and loads
 * it with ProjectLoader. On success the dialog shows the path, fills its borehole list with the
 * store's names of type 18, updates the count label and disables openXmlButton. A failed load
 * shows an error instead, and a cancelled chooser stores "-" as the path.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.terrain.ProjectLoader;
import geometry.FileDialogs;

 /**
               * Listener on file Choose
               *
               */
              class ProjectFileListener implements ActionListener {
                  final ProfileSectionDialog host;

                  ProjectFileListener(ProfileSectionDialog host) {this.host=host; }

                  public void actionPerformed(ActionEvent event) {
                  Vector description=new Vector();
                  Vector extension=new Vector();
                  description.add(new String(AppSettings.translate("GSI3D *.GXML")));
                  extension.add(new String("GXML"));
                  description.add(new String(AppSettings.translate("GSI3D Projekt *.GSIPR")));
                  extension.add(new String("GSIPR"));

                  host.dbPath=FileDialogs.openFile(AppSettings.translate("Auswahl der Datei"), description,
                  extension,
                          host.parentFrame);
                  if (host.dbPath!=null){
                     File path=new File(host.dbPath);
                       // A path that does not exist is ignored: dbPath keeps it, but nothing is
                       // loaded or shown.
                       if (path.exists()){
                               try{
                                  host.store=new ProjectLoader(host.dbPath);
                               }catch(Exception e){
                                       System.out.println(" Unable to read "+host.dbPath);
                                       JOptionPane.showMessageDialog(AppSettings.hardwareKey,
                                       AppSettings.translate("Ungueltige Projektdatei"),
                                       AppSettings.getProductName()+" Version "+"6.0.29 - 17 November 2015",
                                       JOptionPane.WARNING_MESSAGE);
                                       AppSettings.hardwareKey.setBusy(false);

                                        return;
                               }
                                // A loader that was built but reports no success leaves the list
                                // and labels unchanged and only shows an error.
                                if (host.store.isSuccess()){
                               host.dbPathField.setText(host.dbPath);
                               //collect Profile Names
                               host.boreholeList.setListData(host.store.getNamesByType(18));
                               host.openXmlButton.setEnabled(false);
                               // The count comes from a second getNamesByType(18) call, so it
                               // matches the list only if the store returns the same names both
                               // times.
                               Integer numLayers=new Integer(host.store.getNamesByType(18).size());

                               host.labelProfiles.setText(AppSettings.translate("Profilschnitte")+" < "+ numLayers.toString()+" > ");

                        }
                                else{JOptionPane.showMessageDialog(null,AppSettings.translate("Fehlerhafte XML-Datei :"+host.dbPath),
                                     AppSettings.translate("Daten konnten nicht geladen werden"),JOptionPane.ERROR_MESSAGE);
                                    }


                       }
                  } else host.dbPath="-";
              }
}
