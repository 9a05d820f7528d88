package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.vecmath.Point3d;

/**
 * Menu handler that rebuilds the owner's TIN from its current source data; does nothing while no
 * TIN is loaded.
 */
class RefreshAction implements ActionListener {
    final TinViewObject owner;

    RefreshAction(TinViewObject owner_) {
       owner=owner_;
    }

   @Override
   public void actionPerformed(ActionEvent e) {
      try {
          if(owner.tin==null)
              return;
         // Setting the triangles to themselves makes the TIN re-index them before the points are
         // read.
         owner.tin.setVertices(owner.tin.getTriangleVertices());
         owner.tin.getTriangleVertices();
         Point3d points[]=owner.tin.getTriangleVertices();
         // A NumberFormatException anywhere in the rebuild is swallowed, so the view keeps its
         // previous TIN.
         owner.buildTin(points);
      }
      catch(NumberFormatException e1) {
	  }
	}
}
