/*
 * Refreshes the dialog's voxels, and only after that sets the dialog cursor back to the default
 * and clears the busy flag on AppSettings.hardwareKey.
 */
package voxel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AppSettings;

class WaitCursorListener implements ActionListener{
  final VoxelLayoutDialog owner;
  WaitCursorListener(VoxelLayoutDialog dialog){
    owner=dialog;
  }


  public void actionPerformed(ActionEvent e) {
    owner.refreshVoxels();
    owner.currentCursor=Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    AppSettings.hardwareKey.setBusy(false);
    owner.setCursor(owner.currentCursor);
  }

}
