/*
 * Applies the result of a fault-settings dialog to the owning BoxElement and rebuilds its
 * surfaces. Nothing happens when the owner has no lines. The dialog is created once, kept on the
 * owner and reused. Only an "OK" result, compared without regard to case, goes on. A chosen
 * surface is bound by name to a grid or TIN view. Without a chosen surface, the dialog's upper
 * datum becomes the top elevation.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.vecmath.Point3d;

import app.core.AppSettings;
import app.dialogs.FaultSettingsDialog;

class ApplyResultListener implements ActionListener
{
  final BoxElement owner;

  ApplyResultListener(BoxElement parent)
  {
    owner=parent;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if ((owner.lines==null)||(owner.lines.size()==0)) return;
    if (owner.faultDialog==null)
      owner.faultDialog=new FaultSettingsDialog(AppSettings.hardwareKey,owner.getName());

    owner.faultDialog.showDialog();
    if (owner.faultDialog.getResult()==null) return;
    if (owner.faultDialog.getResult().compareToIgnoreCase("OK")!=0) return;

    owner.surfaceName=owner.faultDialog.getSelectedSurface();
    owner.gridView=null;
    owner.tinView=null;
    // Reset to 1E33F here; it keeps that value when a surface is chosen, since only the no-surface
    // branch overwrites it.
    owner.topElevation=1E33F;
    if (owner.surfaceName!=null)
    {
      for (int v=0;v<AppSettings.restrictedObjects.size();v++)
      {
        if (((ViewObject)AppSettings.restrictedObjects.get(v)).getName().
          compareToIgnoreCase(owner.surfaceName)==0)
        {
          if (AppSettings.restrictedObjects.get(v) instanceof ContourGridView)
            owner.gridView=(ContourGridView)AppSettings.restrictedObjects.get(v);
          if (AppSettings.restrictedObjects.get(v) instanceof TinViewObject)
            owner.tinView=(TinViewObject)AppSettings.restrictedObjects.get(v);
          // The first case-insensitive name match wins, even if it is neither a grid nor a TIN
          // view, in which case both views stay null.
          break;
        }
      }
    }
    else
    {
      owner.topElevation=owner.faultDialog.getUpperDatum();
    }
    // Mesh points are cleared before rebuilding so rebuildSurfaces and refreshContours work from
    // the newly bound surface or datum.
    owner.setMeshPoints((Point3d[])null);
    owner.rebuildSurfaces();
    owner.refreshContours(true);
    AppSettings.hardwareKey.refreshAll();
  }
}
