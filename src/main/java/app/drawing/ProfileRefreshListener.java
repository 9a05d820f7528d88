package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;
import app.profile.SectionLine;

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
        // Does nothing when nothing is selected or when the selection is not a SectionLine.
        if (owner.selectedObject == null)
            ;
        else if (owner.selectedObject instanceof SectionLine) {
            
                ((SectionLine) owner.selectedObject).recalculate();
                AppSettings.hardwareKey.update();           
            
        }
    }
}
