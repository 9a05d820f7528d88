/*
 * Builds the owner's TIN from section profiles. If the selection succeeds but leaves no TIN, an
 * info message reports that no point data was found; otherwise profilesEnabled is set.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class TinFromProfilesAction implements ActionListener {
    final TinViewObject owner;

    TinFromProfilesAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
       // A false result from selectFromSections ends the action without a message.
       if(owner.selectFromSections()) {
          if(owner.tin==null)
             AppSettings.showInfo(AppSettings.translate("Keine Punktdaten gefunden"),AppSettings.translate("TIN aus Profilschnitten berechnen"));
          else
              owner.profilesEnabled=true;

       }
	}
}
