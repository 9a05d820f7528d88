package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

/** 
 * EventListener for the ProfileView refresh button
*/
class ProfileRefreshListener implements ActionListener {
    final ProfileView owner;

    ProfileRefreshListener(ProfileView frame) {
        owner = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Does nothing when nothing is selected or when the selection is not a profile section (app.profile.ProfileView).
        if (owner.selectedObject == null)
            ;
        else if (owner.selectedObject instanceof app.profile.ProfileView) {
            
                ((app.profile.ProfileView) owner.selectedObject).recalculate();
                AppSettings.hardwareKey.refreshAll();           
            
        }
    }
}
