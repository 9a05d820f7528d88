package voxel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import geometry.ColorIcon;
import geometry.ColorMap;
import geometry.LegendPanel;
import app.core.AppSettings;

class LowColorAction implements ActionListener {
  final VoxelLayoutDialog owner;

  LowColorAction(VoxelLayoutDialog dialog) {
    owner = dialog;
  }

  /**
   * A null result means the chooser was cancelled and nothing changes.
   */
  public void actionPerformed(ActionEvent e) {
    owner.currentLowColor=JColorChooser.showDialog(
        owner.lowColorButton,
        AppSettings.translate("Auswahl der Oberflaechenfarbe"),
        owner.lowColor);
    if (owner.currentLowColor!=null){
      owner.lowColor=owner.currentLowColor;
      owner.lowColorButton.setIcon(ColorIcon.createColorIcon(owner.lowColor));
      // Update owned views state
      if (owner.voxelViews.size()>0){
        for(int n=0;n<owner.voxelViews.size();n++){
          VoxelViewObject vvo=(VoxelViewObject)owner.voxelViews.get(n);
          vvo.getViewSettings().setColors(owner.getLowColor(),owner.getHighColor(),owner.getNullColor());
        }
      }
      // With palette colours the legend is rebuilt from a 256-step palette
      if (owner.voxelModel!=null) {
        if (owner.paletteColorsCheck.isSelected()){
          owner.colorMap=new ColorMap(owner.getLowColor(),owner.getHighColor(),owner.getNullColor(),256,0D);
          owner.legendView.setColorMap(owner.colorMap,owner.voxelStats.getMin(),owner.voxelStats.getMax());
          owner.legendView.setLegend((LegendPanel)null);
          owner.dirty=true;
        }
      }
    }
  }
}
