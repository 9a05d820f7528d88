package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener2 implements ActionListener {

    final FaultSegmentViewObject editor;

    RefreshListener2(FaultSegmentViewObject tinBuffers) {
        this.editor = tinBuffers;
    }

    /**
     * The fault is cut against the DTM before the buffers are invalidated, so they are rebuilt from the
     * fresh data.
     */
    public void actionPerformed(ActionEvent e) {
        this.editor.dataSource.intersectDtm();
        editor.reset();
    }
}
