/*
 * Exports the owner's Voronoi region data through AppSettings.hardwareKey.exportVoronoi. It passes
 * the stored outline converted to an Area as the boundary, or null when no outline was set.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import geometry.GeometryUtil;

class ShpExportListener implements ActionListener
{
    final VoronoiViewObject owner;
    
    ShpExportListener(VoronoiViewObject owner_) { owner = owner_;}
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (owner.boundary != null)
            app.core.AppSettings.hardwareKey.exportVoronoi(owner.diagramData,GeometryUtil.toArea(owner.boundary));
        else
            app.core.AppSettings.hardwareKey.exportVoronoi(owner.diagramData,null);    
        
    } // actionPerformed
    
} // ShpExportListener
