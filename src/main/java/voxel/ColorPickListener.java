/*
 * Handles the dialog's null-colour button. It shows a colour chooser seeded with the current null
 * colour and, on confirmation, stores the choice and repaints the button icon. It then pushes the
 * low, high and null colours to every owned voxel view, and rebuilds the palette colour map when a
 * model is loaded and palette colours are selected.
 */
package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import geometry.ColorIcon;
import geometry.ColorMap;
import geometry.LegendPanel;
import app.core.AppSettings;

class ColorPickListener implements ActionListener {
  final VoxelLayoutDialog owner;

  ColorPickListener(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    // showDialog returns null when the chooser is cancelled, so the result goes to
    // currentNullColor first and nullColor is overwritten only after the check below.
    owner.currentNullColor=JColorChooser.showDialog(
        owner.nullColorButton,
        AppSettings.translate("Auswahl der Oberflaechenfarbe"),
        owner.nullColor);
    if (owner.currentNullColor!=null){
      owner.nullColor=owner.currentNullColor;
      owner.nullColorButton.setIcon(ColorIcon.createColorIcon(owner.nullColor));
      // Update owned views state
      if (owner.voxelViews.size()>0){
        for(int n=0;n<owner.voxelViews.size();n++){
          VoxelViewObject vvo=(VoxelViewObject)owner.voxelViews.get(n);
          vvo.getViewSettings().setColors(owner.getLowColor(),owner.getHighColor(),owner.getNullColor());
        }
      }
      // Update owned legend when palette colors are in use
      if (owner.voxelModel!=null) {
        if (owner.paletteColorsCheck.isSelected()){
          // The map has 256 entries between the low and high colours; the legend view spans it
          // over the model statistics' min and max.
          owner.colorMap=new ColorMap(owner.getLowColor(),owner.getHighColor(),owner.getNullColor(),256,0D);

          owner.legendView.setColorMap(owner.colorMap,owner.voxelStats.getMin(),owner.voxelStats.getMax());
          System.out.println("min color value = "+owner.voxelStats.getMin()+"  max Color value ="+owner.voxelStats.getMax());

          owner.legendView.setLegend((LegendPanel)null);
          owner.dirty=true;
          System.out.println("min color value = "+owner.voxelStats.getMin()+"  max Color value ="+owner.voxelStats.getMax());
        }
      }
    }
  }
}
