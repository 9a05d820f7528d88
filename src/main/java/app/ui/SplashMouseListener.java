/*
 * Switches the splash frame's cursor to the wait cursor when the pointer enters the frame; this
 * listener does not restore the cursor when the pointer leaves.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SplashMouseListener
        extends MouseAdapter {
    final SplashFrame splash;

    SplashMouseListener(SplashFrame splash) {
        super();
        this.splash = splash;

    }

    public void mouseEntered(MouseEvent event) {
        splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    }
}
