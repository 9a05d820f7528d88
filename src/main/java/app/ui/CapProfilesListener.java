package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.util.Vector;

import app.profile.ProfileView;
import app.profile.ViewObject;
import app.tables.ModelBuilder;
import geometry.GeometryUtil;

/**
 * Handles the Slice by Terrain menu action.
 * Splits the profiles by the area built from the model's points.
 */
class CapProfilesListener implements ActionListener
{
   final MainFrame frame;
   /**
    * Constructs the event handler for a menu item.
    */
   CapProfilesListener(MainFrame frame)
   {
      this.frame=frame;
   }


   /**
    * Splits every profile by the area of the model's points
    * and passes the collected pieces to the frame.
    * @param e The action performed event.
    */
   public void actionPerformed(ActionEvent e)
   {
      // An empty object list returns before initLists runs, so the model lists are left untouched.
      if(frame.objects.size()<=0) return;
      // Collects the pieces from all profiles; it stays empty when no terrain points exist.
      Vector clips=new Vector();
      // Lists are initialised before the terrain points are read, so the points reflect the
      // current model.
      ModelBuilder.initLists();
      Vector water=ModelBuilder.getTerrainPoints();
      // Null or empty terrain points skip all splitting, so nothing is saved.
      if(water!=null && water.size()>0)
      {
         // The area is built once and shared by every profile split below.
         Area terrain=GeometryUtil.toArea(water);
         for(int i=0; i<frame.objects.size(); i++)
         {
           // The cast assumes every object is a ViewObject; any other type throws
           // ClassCastException.
           ViewObject obj=(ViewObject)frame.objects.get(i);
           if(obj instanceof ProfileView)
           {
               ((ProfileView)obj).splitByArea(clips,water,terrain);
           }

         }
      }
      // Nothing is saved when no profile produced a piece.
      if(clips.size()>0)
      {
         // All pieces from all profiles are saved in one call.
         frame.saveProject(clips);
      }
   }
}
