/*
 * Holds the display settings for cross-section views and adds them to the inherited well-log
 * layout settings. The settings are public flags, two attribute names and a few numbers. Both
 * constructors first run the LogLayout defaults and then set the cross-section flags; the boolean
 * constructor chooses between a correlated preset and a synthetic preset. The two getters turn the
 * "-" placeholder into the application's selected attribute. writeXml writes these settings as one
 * element and nests the log layout's own element inside it.
 */
package app.core;

import java.io.PrintWriter;

/**
 *
 * store layout attributes for drawing "CrossSection" views
 *
 */
public class CrossSectionLayout extends LogLayout
{
  /**
   * These eight flags have no initializer, so they are false until a constructor assigns them;
   * both constructors set all eight.
   */
  public boolean show2DLogs;
  public boolean show3DLogs;
  public boolean showCorrelatedLines;
  public boolean showCorrelatedUnitAreas;
  public boolean showSyntheticLines;
  public boolean showSyntheticUnitAreas;
  public boolean showKinkLines;
  public boolean connectLogsToDgm;

  public boolean labelSectionOnMap = false;

  /**
   * "-" is a placeholder meaning "use whatever attribute the application has selected"; the two
   * getters below resolve it.
   */
  public String  attributeNameCorrelated = "-";
  public String  attributeNameSynthetic = "-";
  public boolean textureCorrelated = false;
  public boolean textureSynthetic = false;

  public boolean showCrossPoints = false;
public boolean showMapPolygon = false;

  public boolean frontBack = true;
  /**
   * Neither constructor touches transparency3D, showBackgroundImage, faults, ratio or showVoxels,
   * so they keep these initializer values in every preset.
   */
  public float transparency3D = 0;

  public boolean showBackgroundImage = true;

  public boolean faults = true;
  public double ratio = 0.d;
  public boolean showVoxels = false;
  /**
   * get the Name of Synthetic Attribute to show. If Attribute Name is "-",
   * the currently set Attribute of main application will be chosen
   * @return attribute name
   */
  public String getSyntheticAttributeName() {
    // Only the exact string "-" falls back to the shared AppSettings value; any other string,
    // including an empty one, is returned unchanged, and a null name throws NullPointerException
    // here.
    if (attributeNameSynthetic.compareTo("-") == 0) {
      return app.core.AppSettings.selectedAttribute;
    }
    else return attributeNameSynthetic;
  }

  /**
   * get the Name of Correlated Attribute to show. If Attribute Name is "-",
   * the currently set Attribute of main application will be chosen
   * @return attribute name
   */
  public String getCorrelatedAttributeName() {
    // Same resolution as the synthetic getter, applied to the correlated name.
    if (attributeNameCorrelated.compareTo("-") == 0) {
      return app.core.AppSettings.selectedAttribute;
    }
    else return attributeNameCorrelated;
  }


  public String font = "Dialog";




  @Override
  public void writeXml(PrintWriter out)
  {
    // The two attribute names are written as stored, so a "-" placeholder goes to the XML instead
    // of the name the getters would resolve; string values are inserted without escaping.
    String text = "<CROSS_SECTIONLAYOUT " +
                  " SHOW2DLOGS=\"" + show2DLogs + "\"" +
                  " SHOW3DLOGS=\"" + show3DLogs + "\"" +
                  " SHOWCORRELATEDLINES=\"" + showCorrelatedLines + "\"" +
                  " SHOWSYNTHETICLINES=\"" + showSyntheticLines + "\"" +
                  " SHOWCORRELATEDUNITAREAS=\"" + showCorrelatedUnitAreas + "\"" +
                  " SHOWSYNTHETICUNITAREAS=\"" + showSyntheticUnitAreas + "\"" +
                  " SHOWKINKLINES=\"" + showKinkLines + "\"" +
                  " CONNECTLOGSTODGM=\"" + connectLogsToDgm + "\"" +
                  " LABLESECTIONONMAP=\"" + labelSectionOnMap + "\"" +
                  " ATTRIBUTENAMECORRELATED=\"" + attributeNameCorrelated + "\"" +
                  " ATTRIBUTENAMESYNTHETIC=\"" + attributeNameSynthetic + "\"" +
                  " TEXTURECORRELATED=\"" + textureCorrelated + "\"" +
                  " TEXTURESYNTHETIC=\"" + textureSynthetic + "\"" +
                  " SHOWCROSSPOINTS=\"" + showCrossPoints + "\"" +
                  " SHOWMAPPOLYGON=\"" + showMapPolygon + "\"" +
                  " FRONTBACK=\"" + frontBack + "\"" +
                  " TRANSPARENCY3D=\"" + transparency3D + "\"" +
                  " SHOWBACKGROUNDIMAGE=\"" + showBackgroundImage + "\"" +
                  " SHOWVOXELS=\"" + showVoxels + "\"" +
                  " FAULTS=\"" + faults + "\"" +
                  " FONT=\"" + "Dialog" + "\"" +
                  " >";
    out.println(text);
    // The inherited layout writes its DRILL_LOGLAYOUT element between this opening tag and the
    // closing tag, so readers of the file must expect it nested inside CROSS_SECTIONLAYOUT.
    super.writeXml(out);
    out.println("</CROSS_SECTIONLAYOUT>");
    out.flush();
  }

  /**
   * Create a cross section layout with default settings
   *
   *
   */

  public CrossSectionLayout()
  {
    // The LogLayout constructor runs first: it sets the first log column to "1" and both widths to
    // 50, and these values stay in place.
    super();
    show2DLogs = true;
    show3DLogs = true;
    showCorrelatedLines = true;
    showCorrelatedUnitAreas = true;
    showSyntheticLines = true;
    showSyntheticUnitAreas = false;
    showKinkLines = false;
    connectLogsToDgm = false;

    labelSectionOnMap = false;

    attributeNameCorrelated = "-";
    attributeNameSynthetic = "-";
    textureCorrelated = false;
    textureSynthetic = false;

    showCrossPoints = true;
   showMapPolygon = false;

    frontBack = true;
  }

  public CrossSectionLayout(boolean synthetic)
  {
    super();
    // With synthetic false, every field gets the same value as the no-argument constructor gives
    // it.
    if (!synthetic)
    {
      show2DLogs = true;
      show3DLogs = true;
      showCorrelatedLines = true;
      showCorrelatedUnitAreas = true;
      showSyntheticLines = true;
      showSyntheticUnitAreas = false;
      showKinkLines = false;
      connectLogsToDgm = false;

      labelSectionOnMap = false;

      attributeNameCorrelated = "-";
      attributeNameSynthetic = "-";
      textureCorrelated = false;
      textureSynthetic = false;

      showCrossPoints = true;
      showMapPolygon = false;

      frontBack = true;
    }
    else
    {
      // The synthetic preset hides correlated lines and unit areas, shows synthetic unit areas,
      // and turns off cross points and frontBack.
      show2DLogs = true;
      show3DLogs = true;
      showCorrelatedLines = false;
      showCorrelatedUnitAreas = false;
      showSyntheticLines = true;
      showSyntheticUnitAreas = true;
      showKinkLines = false;
      connectLogsToDgm = false;

      labelSectionOnMap = false;

      attributeNameCorrelated = "-";
      attributeNameSynthetic = "-";
      textureCorrelated = false;
      textureSynthetic = false;

      showCrossPoints = false;
      showMapPolygon = false;

      frontBack = false;
    }
  }

}
