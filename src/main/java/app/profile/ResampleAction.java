package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.vecmath.Point3d;

import app.core.AppSettings;

/**
 * Menu handler that resamples the owner's TIN at the interval held by AppSettings.hardwareKey, then
 * rebuilds the view.
 */
class ResampleAction implements ActionListener {
    final TinViewObject owner;

    ResampleAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
          if(owner.tin==null)
              return;
         // The 0.01 and true are passed straight to rebuildTin; the extent comes from the shared
         // context, not from this TIN.
         owner.tin.rebuildTin(AppSettings.hardwareKey.getBounds2(),.01,true);
         owner.tin.getTriangleVertices();
         Point3d points[]=owner.tin.getTriangleVertices();
         // A NumberFormatException is swallowed, leaving the earlier TIN displayed.
         owner.buildTin(points);
      }
      catch(NumberFormatException e1) {
	  }
	}
}
