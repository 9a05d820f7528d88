/*
 * OK handler for the about dialog: asks the dialog to open its website, then hides it.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsOkListener implements ActionListener {
    final AboutDialog host;

    OptionsOkListener(AboutDialog host) { this.host=host; }

    public void actionPerformed(ActionEvent event) {
     host.openWebsite();
     host.setVisible(false);
    }
}
