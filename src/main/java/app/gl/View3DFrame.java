/*
 * Builds the 3D view pane: a toolbar above one OpenGL surface (a heavyweight GLCanvas or a Swing
 * GLJPanel, chosen by AppSettings.glCanvas), plus a second GLCanvas that can fill a borderless
 * window on another screen. Two SceneViewer renderers draw the same shared models list, one per
 * surface, and are kept in the renderers vector in that order. Adding or removing a node
 * recomputes the scene bounding box and pushes it to SegmentTracker and to both renderers. Toggle
 * methods switch between mutually exclusive modes (stereo on/off, dual view, pick/section,
 * multi-screen), each updating button states, renderer flags and the cursor together. The pane
 * also saves and prints snapshots, loads a background image, records camera states for section
 * playback and exports visible layers to VRML or POV-Ray files.
 */
package app.gl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLJPanel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

import app.core.AppSettings;
import app.drawing.SettingsPane;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import render.PointSink;
import render.RectCallback;
import app.resources.ImageLoader;
import app.resources.ImageSaver;
import geometry.CursorFactory;
import geometry.FileDialogs;
import geometry.FileUtils;
import geometry.ImagePrinter;

public final class View3DFrame 
  extends SettingsPane 
  implements java.awt.event.ComponentListener, 
             RectCallback {

  boolean viewLocked = false;
  boolean autoRefresh = false;
  javax.swing.JButton anaglyphButton;  
  boolean dualViewOn = false;
  Color backgroundColor = AppSettings.backgroundColor;
  /**
   * Entries offered by the editable exaggeration combo; setZoom inserts any value not already
   * listed at the top.
   */
  private final String[] exaggerationValues = new String[] { "1", "5", "10", "15", "20", "25", "30", "50", "100" };
  final JComboBox exaggerationCombo = new JComboBox<String>(exaggerationValues);  
  /**
   * Only set here; nothing in this class reads it.
   */
  boolean pendingRedraw = false;
  private java.awt.GraphicsDevice primaryScreen = null;
  private javax.swing.ImageIcon fullscreenIcon = null;
  private SceneViewer activeRenderer = null;
  private javax.swing.JButton fullscreenButton;
  public boolean multiScreenMode = false;
  private javax.swing.JButton syntheticLogButton = null;
  private GLCapabilities glCaps = null;
  private GLCapabilities plainGlCaps = null;
  GLJPanel glPanel;
  GLCanvas glCanvas;
  GLCanvas secondGlCanvas;
  private javax.swing.JButton infoButton;
  private boolean sectionMode = false;
  private boolean stereoMode = false;
  javax.swing.Icon leftIcon;
  javax.swing.JButton rotateCwButton;
  private javax.swing.JFrame mainFrame = null;
  private java.awt.Dimension windowSize = null;
  boolean secondScreenEnabled = false;
  private javax.swing.Icon mapIcon;
  private javax.swing.JButton mapViewButton;
  /**
   * Number of screen devices found in the constructor; createSecondWindow uses a value above 1 to
   * decide where the second window goes.
   */
  int screenCount = 1;
  /**
   * Draws into glCanvas or glPanel; this is also the PointSink returned by getModel.
   */
  SceneViewer mainRenderer = null;
  /**
   * Draws into secondGlCanvas; it only refreshes while multi-screen mode is on.
   */
  SceneViewer secondaryRenderer = null;
  /**
   * Holds mainRenderer at index 0 and secondaryRenderer at index 1; every loop that pushes bounds,
   * zoom or modes to the renderers walks this list.
   */
  java.util.Vector renderers = new java.util.Vector();
  /**
   * Camera states recorded by addSection, in order; collectSectionPoints interpolates between
   * neighbouring entries.
   */
  private java.util.Vector sectionPath = new java.util.Vector();
  boolean fitToBounds = true;
  boolean showAxes = true;
  javax.swing.Icon rightIcon;
  JButton rotateCcwButton;
  private javax.swing.Icon sectionIcon;
  private javax.swing.JButton sectionViewButton;
  float exaggeration = 1;
  boolean fullscreenFlag = false;
  private javax.swing.JFrame secondWindow = null;
  private java.awt.GraphicsDevice secondScreen = null;
  /**
   * Standard view directions for the direction combo: the compass points plus T and B.
   */
  private final String[] viewDirections = { "N","S","E","W","SW","NW","SE","NE","T","B"};
  private javax.swing.ImageIcon multiscreenIcon = null;

  javax.swing.ImageIcon stopIcon = null;
  /**
   * True while synthetic-log picking is active; toggleSectionMode and toggleSyntheticLogMode keep
   * it and sectionMode from both being true.
   */
  private boolean pickMode = false;
  private javax.swing.JTextField exaggerationField = null;
  private javax.swing.JToolBar toolBar = null;
  /**
   * Scene bounding box, with column 0 (m00, m10, m20) holding the x, y, z minima and column 1
   * (m01, m11, m21) the maxima; it starts as the cube from -1 to 1.
   */
  private geometry.Transform3D sceneBounds = new geometry.Transform3D( -1, -1, -1, 1, 1, 1 );
  SceneState sectionLine = null;
  /**
   * Interpolated camera states last built by updateCachedSections and handed to the renderers;
   * null after rebuildSections.
   */
  private java.util.Vector cachedSections = null;
  private app.gl.ViewSettingsPanel contentTabs = null;
  final JComboBox viewDirectionCombo = new JComboBox(viewDirections);
  /**
   * One list shared by reference with both renderers through setObjects, so setNode and removeNode
   * change what both of them draw.
   */
  java.util.Vector models = null;
  private Window ownerWindow = null;

  /**
   * Sets up screens, GL capabilities, the two drawing surfaces and their renderers, then the
   * toolbar and layout. The order matters: the main canvas must exist before its context can be
   * shared with the second canvas, and contentTabs is created first so createRenderer can apply
   * its light direction.
   */
  public View3DFrame() {
    this.addComponentListener(this);
    this.moveCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
    this.contentTabs = new app.gl.ViewSettingsPanel(this);
    GLContext context = null;
    java.awt.GraphicsEnvironment ge = 
      java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The first device counts as the primary screen and the last one as the second screen; with a
    // single screen both fields refer to the same device.
    java.awt.GraphicsDevice[] gs = 
      ge.getScreenDevices();
    primaryScreen = gs[0];
    screenCount = gs.length;
    if (gs.length > 1) 
      this.secondScreen = gs[(gs.length - 1)];
    else
      this.secondScreen = gs[0];
    // Heavyweight popups are needed so menus can appear above the heavyweight GL canvas instead of
    // being hidden behind it.
    javax.swing.JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    // With active stereo requested, a probe window checks whether a stereo pixel format is
    // available. On success the global glCanvas flag is forced on, because stereo here runs
    // through a GLCanvas; on failure both capability sets fall back to plain defaults.
    if (app.core.AppSettings.activeStereo) {
      this.glCaps = createStereoCapabilities();
      if (glCaps.getStereo()) {
        this.stereoMode = true;
        app.core.AppSettings.glCanvas = true;
      } else {
        System.out.println("Activ stereo not available");
        this.stereoMode = false;        
        this.plainGlCaps = new GLCapabilities();
        this.glCaps = new GLCapabilities();
      }
    } else {
      this.glCaps = new GLCapabilities();
      this.plainGlCaps = new GLCapabilities();
    }
    // A positive quality3D value turns on multisampling with that many samples per pixel, e.g. 4
    // gives 4x antialiasing on the main surface.
    if (app.core.AppSettings.quality3D > 0) {
      this.glCaps.setNumSamples(app.core.AppSettings.quality3D);
      this.glCaps.setSampleBuffers(true);
    }
    // The main surface is a GLCanvas when glCanvas is set, otherwise a GLJPanel; exactly one of
    // glCanvas and glPanel is non-null from here on, and later code branches on which one it is.
    if (app.core.AppSettings.glCanvas) {
      this.glCanvas = new GLCanvas(
          this.glCaps,
          new PixelFormatChooser(),
          context,
          null);
      context = this.glCanvas.getContext();
    } else
    this.glPanel = new GLJPanel(this.glCaps);
    // the second canvas shares the context of the main canvas, if there is one
    this.secondGlCanvas = new GLCanvas(
        this.plainGlCaps,
        new PixelFormatChooser(),
        context,
        null);
    this.mainRenderer = createRenderer();
    this.secondaryRenderer = createRenderer();
    // Both renderers report rectangles back to this frame. createRenderer has already registered
    // the callback, so these calls register it a second time.
    this.secondaryRenderer.addMotionListener(this);
    this.mainRenderer.addMotionListener(this);
    if (this.glCanvas != null) {
      this.mainRenderer.setCanvas(this.glCanvas);        
    } else 
      this.mainRenderer.setPanel(this.glPanel);
    this.secondaryRenderer.setCanvas(this.secondGlCanvas);
    // Only the secondary renderer is registered with the 2D view here, so the main renderer gets
    // no updates from it.
    app.core.AppSettings.hardwareKey.getView2DPanel().selectDrawable(this.secondaryRenderer);
    // The secondary renderer stays idle until multi-screen mode switches it on in setMultiScreen.
    this.secondaryRenderer.setRefreshEnabled(false);
    // The empty list is created before setObjects, so both renderers hold the same instance that
    // setNode later fills.
    this.models = new java.util.Vector();
    if (this.glCanvas != null) {
      this.glCanvas.addGLEventListener(this.mainRenderer);            
    } else 
      this.glPanel.addGLEventListener(this.mainRenderer);    
    this.secondGlCanvas.addGLEventListener(this.secondaryRenderer);
    this.mainRenderer.setObjects(this.models);
    this.secondaryRenderer.setObjects(this.models);
    // In stereo mode stereo starts switched off on both renderers, and no second window is created
    // until setMultiScreen asks for one.
    if (this.stereoMode) {
      this.mainRenderer.setStereoEnabled(false);
      this.secondaryRenderer.setStereoEnabled(false);
    } else
      this.createSecondWindow();
    this.renderers.add(this.mainRenderer);
    this.renderers.add(this.secondaryRenderer);
    // The stereo flag decides which toolbar buttons are added, so the toolbar has to be built
    // after the stereo probe.
    this.toolBar = buildToolBar(this.stereoMode);
    this.toolBar.validate();
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(this.toolBar, "North");
    javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
    this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    if (this.glCanvas != null) {
      this.getContentPane().add((java.awt.Component) this.glCanvas, "Center");
    } else
      this.getContentPane().add((java.awt.Component) this.glPanel, "Center");
    // Gives the settings tabs the list of renderers to configure.
    this.contentTabs.setViews(this.renderers);
  }

  @Override
  public void setNode(app.profile.ViewObject m) {
    this.models.add(m);
    if (app.core.AppSettings.showSplash) {
      app.core.AppSettings.hardwareKey.setBusy(true);
      this.refresh();
      app.core.AppSettings.hardwareKey.setBusy(false);
    }
  }


  private java.awt.event.ActionListener stereoToggleListener() {
    return new app.gl.FlagToggleListener(this);
  }

  private java.awt.event.ActionListener anaglyphListener() {
    return new app.gl.CheckboxToggleListener(this);
  }


  /**
   * Recomputes sceneBounds as the union of all node bounds. The minima are seeded with a huge
   * positive value and the maxima with a huge negative one, so the first valid node replaces both.
   * An empty list resets the box to the cube from -1 to 1. A null models list leaves the box
   * unchanged.
   */
  private void updateSceneBounds() {
    app.profile.ViewObject node;
    geometry.Transform3D modelBounds = null;
    if (this.models == null) 
      return;
    if (this.models.size() > 0) {
      this.sceneBounds.m01 = -9.999999944957273E32;
      this.sceneBounds.m00 = 9.999999944957273E32;
      this.sceneBounds.m11 = -9.999999944957273E32;
      this.sceneBounds.m10 = 9.999999944957273E32;
      this.sceneBounds.m21 = -9.999999944957273E32;
      this.sceneBounds.m20 = 9.999999944957273E32;
      for (int i = 0; i < this.models.size(); i++) {
        node = (app.profile.ViewObject)this.models.get(i);
        modelBounds = node.getBounds();
        // objects without valid bounds are skipped
        if ((modelBounds != null) && !(modelBounds.m20 > 1.0000000331813535E32)) {
          if (modelBounds.m01 > this.sceneBounds.m01)
            this.sceneBounds.m01 = modelBounds.m01;
          if (modelBounds.m11 > this.sceneBounds.m11)
            this.sceneBounds.m11 = modelBounds.m11;
          if (modelBounds.m21 > this.sceneBounds.m21)
            this.sceneBounds.m21 = modelBounds.m21;
          if (modelBounds.m00 < this.sceneBounds.m00)
            this.sceneBounds.m00 = modelBounds.m00;
          if (modelBounds.m10 < this.sceneBounds.m10)
            this.sceneBounds.m10 = modelBounds.m10;
          if (modelBounds.m20 < this.sceneBounds.m20)
            this.sceneBounds.m20 = modelBounds.m20;
        }
      }
    } else {
      this.sceneBounds.m01 = 1;
      this.sceneBounds.m00 = -1;
      this.sceneBounds.m11 = 1;
      this.sceneBounds.m10 = -1;
      this.sceneBounds.m21 = 1;
      this.sceneBounds.m20 = -1;
    }
  }

  /**
   * Turns the recorded camera path into a flat list of frames. Each neighbouring pair is
   * interpolated at the video speed from the settings tabs, and the last frame of each segment is
   * dropped so that shared endpoints are not repeated. Example: three states whose two segments
   * return 5 frames each give 4 + 4 = 8 frames. With fewer than two states the result is empty.
   */
  final java.util.Vector collectSectionPoints() {
    java.util.Vector points = new java.util.Vector();
    for (int i = 0; i < this.sectionPath.size() - 1; i++) {
      java.util.Vector all = ((app.gl.SceneState)this.sectionPath.get(i)).interpolateTo((app.gl.SceneState)this.sectionPath.get(i + 1), this.contentTabs.getVideoSpeed());
      for (int j = 0; j < all.size() - 1; j++) {
        points.add(all.get(j));
      }
    }
    return points;
  }

  @Override
  public void componentHidden(java.awt.event.ComponentEvent e) {
    if (this.mainRenderer != null) {
      if (this.glCanvas != null) {
        this.glCanvas.setVisible(false);        
      } else
      this.glPanel.setVisible(false);
    }
    if (this.secondWindow != null)
      this.secondWindow.setVisible(false);
  }

  @Override
  public void componentMoved(java.awt.event.ComponentEvent e){}
  
  @Override
  public void componentResized(java.awt.event.ComponentEvent e) {
    this.commit();
  }
  @Override
  public void componentShown(java.awt.event.ComponentEvent e){}

  private java.awt.event.ActionListener overviewListener() {
    return new app.gl.ResetRotationListener(this);
  }


  private java.awt.event.ActionListener exaggerationListener() {
    return new app.gl.ExaggerationComboListener(this);
  }


  private java.awt.event.ActionListener fullscreenListener() {
    return new app.gl.ModeToggleListener(this);
  }

  /**
   * Leaves multi-screen mode only when it is on, so the main surface becomes visible again.
   */
  public void exitMultiScreenIfActive() {
    if (this.multiScreenMode)
      this.setMultiScreen(false);
  }

  @Override
  public PointSink getModel() {
    return this.mainRenderer;
  }

  @Override
  public JTabbedPane getSettingsTabs() {
    return this.contentTabs;
  }

  private java.awt.event.FocusAdapter exaggerationFocusListener() {
    return new app.gl.ExaggerationFocusListener(this);
  }


  @Override
  public boolean isMultiScreen() {
    return this.multiScreenMode;
  }

  private java.awt.event.KeyListener exaggerationKeyListener() {
    return new app.gl.ExaggerationKeyListener(this);
  }

  @Override
  public final java.awt.Dimension getMinimumSize() {
    return new java.awt.Dimension(0, 0);
  }
    

  /**
   * Probes for active stereo by briefly showing a small frame that holds a GLCanvas asking for
   * stereo and forcing a paint, so that PixelFormatChooser picks a format. The capabilities it
   * chose are read back from GLCapabilitiesHolder, printed, and returned; the caller checks
   * getStereo on the result. The call blocks until the holder is filled.
   */
  private static GLCapabilities createStereoCapabilities() {
    GLCapabilities caps = new GLCapabilities();
    caps.setStereo(true);
    javax.swing.JFrame test = new javax.swing.JFrame();
    test.setSize(300, 200);
    test.setTitle("Checking aktiv stereo capability");
    test.setLocationRelativeTo(null);
    test.toBack();
    test.setVisible(true);
    test.paint(test.getGraphics());
    PixelFormatChooser ch = new PixelFormatChooser();
    GLCanvas canvas = new GLCanvas(caps, ch, null, null);
    test.getContentPane().add(canvas);
    canvas.paint(canvas.getGraphics());
    // wait until the chooser has reported the capabilities it picked
    while (GLCapabilitiesHolder.getCapabilities() == null);
    System.out.println(GLCapabilitiesHolder.getCapabilities().toString());
    test.dispose();
    return GLCapabilitiesHolder.getCapabilities();
  }

  private java.awt.event.ActionListener syntheticLogListener() {    
    return new app.gl.RebuildListener(this);
  }

  /**
   * Creates every button even when it is not added, so fields such as infoButton,
   * syntheticLogButton and fullscreenButton are never null for the toggle methods. Text position 0
   * is SwingConstants.CENTER and 3 is BOTTOM. Which controls appear depends on glCanvas (direction
   * combo vs. exaggeration text field), confirmExit (info and synthetic-log buttons) and
   * stereoMode (fullscreen button vs. stereo toggle).
   */
  private javax.swing.JToolBar buildToolBar(boolean stereoMode) {
    JToolBar tools = new JToolBar("3D-View");
    java.awt.Dimension buttonSize = new java.awt.Dimension(30, 25);
    this.stopIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/STOP.GIF", this));
    javax.swing.ImageIcon colorswIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/COLORSW.GIF", this));
    JButton button = new JButton(colorswIcon);
    button.setPreferredSize(buttonSize);
    button.setMaximumSize(buttonSize);
    button.setSize(buttonSize);
    button.setSelected(false);
    button.setToolTipText(app.core.AppSettings.translate("Auswahl der Hintergrund-Farbe"));
    button.setHorizontalTextPosition(0);
    button.setVerticalTextPosition(3);
    button.addActionListener(colorListener());
    tools.add(button);
    javax.swing.ImageIcon saveIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/SAVE.GIF", this));
    button = new JButton(saveIcon);
    button.setSelected(false);
    button.setPreferredSize(buttonSize);
    button.setMaximumSize(buttonSize);
    button.setSize(buttonSize);
    button.setToolTipText(app.core.AppSettings.translate("3D-Fenster als Image speichern"));
    button.setHorizontalTextPosition(0);
    button.setVerticalTextPosition(3);
    button.addActionListener(saveImageListener());
    tools.add(button);
    javax.swing.ImageIcon printIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/DRUCK.GIF", this));
    button = new JButton(printIcon);
    button.setSelected(false);
    button.setPreferredSize(buttonSize);
    button.setMaximumSize(buttonSize);
    button.setSize(buttonSize);
    button.setToolTipText(app.core.AppSettings.translate("3D-Fenster drucken"));
    button.setHorizontalTextPosition(0);
    button.setVerticalTextPosition(3);
    button.addActionListener(printListener());
    tools.add(button);
    javax.swing.ImageIcon defaultIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/DEFAULT.GIF", this));
    button = new JButton(defaultIcon);
    button.setSelected(false);
    button.setMaximumSize(buttonSize);
    button.setToolTipText(app.core.AppSettings.translate("Gesamtansicht"));
    button.setHorizontalTextPosition(0);
    button.setVerticalTextPosition(3);
    button.addActionListener(overviewListener());
    tools.add(button);
    this.mapIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/MAPVIEW.GIF", this));
    this.mapViewButton = new JButton(this.mapIcon);
    this.mapViewButton.setSelected(false);
    this.mapViewButton.setMaximumSize(buttonSize);
    this.mapViewButton.setToolTipText(app.core.AppSettings.translate("Kartensicht"));
    this.mapViewButton.setHorizontalTextPosition(0);
    this.mapViewButton.setVerticalTextPosition(3);
    this.mapViewButton.addActionListener(mapViewListener());
    tools.add(this.mapViewButton);
    this.sectionIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/SECVIEW.GIF", this));
    this.sectionViewButton = new JButton(this.sectionIcon);
    this.sectionViewButton.setSelected(false);
    this.sectionViewButton.setMaximumSize(buttonSize);
    this.sectionViewButton.setToolTipText(app.core.AppSettings.translate("Vertikale Sicht"));
    this.sectionViewButton.setHorizontalTextPosition(0);
    this.sectionViewButton.setVerticalTextPosition(3);
    this.sectionViewButton.addActionListener(sectionViewListener());
    tools.add(this.sectionViewButton);
    this.viewDirectionCombo.setSize(new java.awt.Dimension(70, 25));
    this.viewDirectionCombo.setMaximumSize(new java.awt.Dimension(70, 25));
    this.viewDirectionCombo.setPreferredSize(new java.awt.Dimension(70, 25));
    this.viewDirectionCombo.setEditable(false);
    this.viewDirectionCombo.addActionListener(viewDirectionListener());
    this.viewDirectionCombo.setToolTipText(app.core.AppSettings.translate("Standard Ansicht in Richtung (N,S,W,E,SW,NW,SE,NW) auswaehlen"));
    // The direction combo is added to the toolbar only in GLJPanel mode.
    if (!app.core.AppSettings.glCanvas)
      tools.add(this.viewDirectionCombo);
    this.rightIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/RIGHT.GIF", this));
    this.rotateCcwButton = new JButton(this.rightIcon);
    this.rotateCcwButton.setSelected(false);
    this.rotateCcwButton.setMaximumSize(buttonSize);
    this.rotateCcwButton.setToolTipText(app.core.AppSettings.translate("Drehen gegen den Uhrzeigersinn oder Video abspielen"));
    this.rotateCcwButton.setHorizontalTextPosition(0);
    this.rotateCcwButton.setVerticalTextPosition(3);
    this.rotateCcwButton.addActionListener(rotateCcwListener());
    tools.add(this.rotateCcwButton);
    this.leftIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/LEFT.GIF", this));
    this.rotateCwButton = new JButton(this.leftIcon);
    this.rotateCwButton.setSelected(false);
    this.rotateCwButton.setMaximumSize(buttonSize);
    this.rotateCwButton.setToolTipText(app.core.AppSettings.translate("Drehen im Uhrzeigersinn oder Video rueckwaerts abspielen"));
    this.rotateCwButton.setHorizontalTextPosition(0);
    this.rotateCwButton.setVerticalTextPosition(3);
    this.rotateCwButton.addActionListener(rotateCwListener());
    tools.add(this.rotateCwButton);
    javax.swing.ImageIcon infoIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/INFO.GIF", this));
    this.infoButton = new JButton(infoIcon);
    this.infoButton.setToolTipText(app.core.AppSettings.translate("Info"));
    this.infoButton.setSelected(false);
    this.infoButton.setPreferredSize(buttonSize);
    this.infoButton.setMaximumSize(buttonSize);
    this.infoButton.setSize(buttonSize);
    this.infoButton.setHorizontalTextPosition(0);
    this.infoButton.setVerticalTextPosition(3);
    this.infoButton.addActionListener(infoListener());
    if (app.core.AppSettings.confirmExit)
      tools.add(this.infoButton);
    javax.swing.ImageIcon synthesisIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/SYNLOG.GIF", this));
    this.syntheticLogButton = new JButton(synthesisIcon);
    this.syntheticLogButton.setToolTipText(app.core.AppSettings.translate("Synthetisches Bohrprofil erstellen"));
    this.syntheticLogButton.setSelected(false);
    this.syntheticLogButton.setPreferredSize(buttonSize);
    this.syntheticLogButton.setMaximumSize(buttonSize);
    this.syntheticLogButton.setSize(buttonSize);
    this.syntheticLogButton.setHorizontalTextPosition(0);
    this.syntheticLogButton.setVerticalTextPosition(3);
    this.syntheticLogButton.addActionListener(syntheticLogListener());
    if (app.core.AppSettings.confirmExit)
      tools.add(this.syntheticLogButton);
    javax.swing.ImageIcon automaticIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/Anker.gif", this));
    JButton fitsIcon = new JButton(automaticIcon);
    fitsIcon.setToolTipText(app.core.AppSettings.translate("Setzen des Ankerpunktes & Mittelpunktes"));
    fitsIcon.setPreferredSize(buttonSize);
    fitsIcon.setMaximumSize(buttonSize);
    fitsIcon.setSize(buttonSize);
    fitsIcon.setHorizontalTextPosition(0);
    fitsIcon.setVerticalTextPosition(3);
    fitsIcon.addActionListener(anchorListener());
    tools.add(fitsIcon);
    javax.swing.ImageIcon presetIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/undock.gif", this));
    JButton presetDlg = new JButton(presetIcon);
    presetDlg.setPreferredSize(buttonSize);
    presetDlg.setMaximumSize(buttonSize);
    presetDlg.setSize(buttonSize);
    presetDlg.setEnabled(true);
    presetDlg.setToolTipText(app.core.AppSettings.translate("Voreinstellung"));
    presetDlg.setHorizontalTextPosition(0);
    presetDlg.setVerticalTextPosition(3);
    presetDlg.addActionListener(new app.gl.RepaintListener(this));
    tools.add(presetDlg);
    tools.addSeparator();
    // In canvas mode exaggeration is typed into a text field handled by key and focus listeners;
    // otherwise the editable combo is used.
    if (app.core.AppSettings.glCanvas) {
      this.exaggerationField = new javax.swing.JTextField("1", 5);
      this.exaggerationField.setSize(new java.awt.Dimension(50, 25));
      this.exaggerationField.setMaximumSize(new java.awt.Dimension(50, 25));
      this.exaggerationField.setToolTipText(app.core.AppSettings.translate("Einstellen der Uberhoehung"));
      this.exaggerationField.setEditable(true);
      this.exaggerationField.addKeyListener(this.exaggerationKeyListener());
      this.exaggerationField.addFocusListener(this.exaggerationFocusListener());
      tools.add(this.exaggerationField);
      tools.addSeparator();
    } else {
      exaggerationCombo.setSize(new java.awt.Dimension(60, 25));
      exaggerationCombo.setMaximumSize(new java.awt.Dimension(60, 25));
      exaggerationCombo.setPreferredSize(new java.awt.Dimension(60, 25));
      exaggerationCombo.setEditable(true);
      exaggerationCombo.addActionListener(this.exaggerationListener());
      exaggerationCombo.setToolTipText(app.core.AppSettings.translate("Einstellen der Uberhoehung"));
      tools.add(exaggerationCombo);
    }
    tools.addSeparator();
    javax.swing.ImageIcon anaglyphIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/Anaglyphen.gif", this));
    this.anaglyphButton = new JButton(anaglyphIcon);
    this.anaglyphButton.setSelected(false);
    this.anaglyphButton.setPreferredSize(new java.awt.Dimension(35, 25));
    this.anaglyphButton.setMaximumSize(new java.awt.Dimension(35, 25));
    this.anaglyphButton.setToolTipText(app.core.AppSettings.translate("Anaglyphen ein/aus schalten"));
    this.anaglyphButton.setHorizontalTextPosition(0);
    this.anaglyphButton.setVerticalTextPosition(3);
    this.anaglyphButton.addActionListener(anaglyphListener());
    tools.add(this.anaglyphButton);
    this.fullscreenIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/fullscreen.GIF", this));
    this.multiscreenIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/multiscreen.GIF", this));
    this.fullscreenButton = new JButton(this.fullscreenIcon);
    this.fullscreenButton.setSelected(false);
    this.fullscreenButton.setSelected(false);
    this.fullscreenButton.setPreferredSize(new java.awt.Dimension(35, 25));
    this.fullscreenButton.setMaximumSize(new java.awt.Dimension(35, 25));
    this.fullscreenButton.setToolTipText(app.core.AppSettings.translate("Full screen ein/aus"));
    this.fullscreenButton.setHorizontalTextPosition(0);
    this.fullscreenButton.setVerticalTextPosition(3);
    this.fullscreenButton.addActionListener(this.fullscreenListener());
    // The fullscreen/multi-screen button and the stereo toggle are never shown together: stereo
    // mode gets only the stereo toggle.
    if (!stereoMode)
      tools.add(this.fullscreenButton);
    javax.swing.ImageIcon styroIcon = new javax.swing.ImageIcon(app.resources.JarImageLoader.loadImageAndWait(app.core.AppSettings.classPath, "images/Schutter.gif", this));
    JButton styro = new JButton(styroIcon);
    styro.setSelected(false);
    styro.setPreferredSize(new java.awt.Dimension(35, 25));
    styro.setMaximumSize(new java.awt.Dimension(35, 25));
    styro.setToolTipText(app.core.AppSettings.translate("Aktives Stereo ein/aus schalten"));
    styro.setHorizontalTextPosition(0);
    styro.setVerticalTextPosition(3);
    styro.addActionListener(this.stereoToggleListener());
    if (stereoMode)
      tools.add(styro);
    tools.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    tools.setFloatable(true);
    tools.setOrientation(0);
    tools.setPreferredSize(new java.awt.Dimension(640, 30));
    return tools;
  }

  @Override
  public void setMode(int mode) {
  }

  private java.awt.event.ActionListener saveImageListener() {
    return new RefreshListener2(this);
  }

  private java.awt.event.ActionListener infoListener() {
    return new ReloadListener(this);
  }

  private java.awt.event.ActionListener rotateCwListener() {
    return new app.gl.PlaybackListener(this);
  }

  /**
   * Lets the user pick a gif, bmp, tif, png or jpg file, loads it scaled with a limit of 1980,
   * then scales it again so the longer side fits 1920 wide or 1080 high. Example: a 2000x1000
   * image gives a factor of 1920/2000 = 0.96. The factor is stored in the exaggeration field. The
   * image becomes texture and background of the main renderer, and of the secondary one too in
   * multi-screen mode. A cancelled dialog, a missing file or a failed load returns without any
   * change.
   */
  public void loadImage() {
    java.awt.image.BufferedImage backgroundImage = null;
    java.util.Vector filterNames = new java.util.Vector();
    java.util.Vector filterExtensions = new java.util.Vector();
    FileDialogs.resetSelection();
    filterNames.add(app.core.AppSettings.translate("Bilddatei *.gif"));
    filterExtensions.add(new String("gif"));
    filterNames.add(app.core.AppSettings.translate("Bilddatei *.bmp"));
    filterExtensions.add(new String("bmp"));
    filterNames.add(app.core.AppSettings.translate("Bilddatei *.tif"));
    filterExtensions.add(new String("tif"));
    filterNames.add(app.core.AppSettings.translate("Bilddatei *.png"));
    filterExtensions.add(new String("png"));
    filterNames.add(app.core.AppSettings.translate("Bilddatei *.jpg"));
    filterExtensions.add(new String("jpg"));
    String fileName = FileDialogs.openFile(app.core.AppSettings.translate("Bild einlesen"),
                                           filterNames,
                                           filterExtensions,
                                           app.core.AppSettings.mainFrame);
    if (fileName == null)
      return;
    if (new java.io.File(fileName).exists()) 
      backgroundImage = ImageLoader.loadScaledBufferedImage(fileName, 1980);
    if (backgroundImage == null)
      return;
    if (backgroundImage.getWidth() > backgroundImage.getHeight())
      this.exaggeration = 1920.0F / backgroundImage.getWidth();
    else
      this.exaggeration = 1080.0F / backgroundImage.getHeight();
    backgroundImage = app.resources.ImageScaler.scaleImage(backgroundImage, this.exaggeration, this.exaggeration, 2);
    this.mainRenderer.setTexture(backgroundImage);
    this.mainRenderer.setBackgroundImage(backgroundImage);
    if (this.multiScreenMode) {
      if (this.secondaryRenderer != null) {
        this.secondaryRenderer.setTexture(backgroundImage);
        this.secondaryRenderer.setBackgroundImage(backgroundImage);
      }
    }
  }

  /**
   * Creates a renderer at zoom 1 with the current scene bounds, the global background colour, this
   * pane as callback and controller, and a 640x480 size. The light direction is applied only when
   * contentTabs already exists, which the constructor ensures.
   */
  private SceneViewer createRenderer() {
    SceneViewer model = new SceneViewer();
    model.setZoom(1.0F);
    model.setBounds(this.sceneBounds.m00,
                    this.sceneBounds.m10,
                    this.sceneBounds.m20,
                    this.sceneBounds.m01,
                    this.sceneBounds.m11,
                    this.sceneBounds.m21);
    model.setBackgroundColor(app.core.AppSettings.backgroundColor);
    model.addMotionListener((RectCallback) this);
    model.setController(this);
    model.setSize(640, 480);
    model.setSize(640, 480);
    if (this.contentTabs != null)
      this.contentTabs.applyLightDirection(model);
    return model;
  }

  /**
   * Creates the borderless, non-resizable frame on the second screen's configuration without
   * showing it; setMultiScreen sizes, fills and shows it.
   */
  public void createSecondWindow() {
    java.awt.Rectangle primaryBounds = this.primaryScreen.getDefaultConfiguration().getBounds();
    java.awt.Rectangle secondaryBounds = this.secondScreen.getDefaultConfiguration().getBounds();
    this.secondWindow = new javax.swing.JFrame(this.secondScreen.getDefaultConfiguration());
    this.secondWindow.getContentPane().setLayout(new java.awt.BorderLayout());
    this.secondWindow.setResizable(false);
    this.secondWindow.setUndecorated(true);
    try {
      int offsetX = secondaryBounds.x;
      // with several screens the second window goes to the right of the primary screen
      if ((this.screenCount > 1) && (secondaryBounds.x == 0))
        offsetX = primaryBounds.width;
      this.secondWindow.setLocation(offsetX, secondaryBounds.y);
    } catch (Exception e) {
      System.out.println(e);
    }
  }

  private java.awt.event.ActionListener mapViewListener() {
    return new ResetPositionListener(this);
  }

  private java.awt.event.ActionListener printListener() {
    return new ClearListener(this);
  }

  /**
   * Captures the visible renderer (the secondary one in multi-screen mode, the main one otherwise)
   * and opens a print dialog for the image. Failures are printed rather than thrown.
   */
  public void saveSnapshot() {
    try {
      BufferedImage image = null;
      Object ss = null;
      if (this.multiScreenMode)
        image = this.secondaryRenderer.captureImage();        
      else
        image = this.mainRenderer.captureImage();
      ImagePrinter printer = new ImagePrinter(image);
      printer.printWithDialog();
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }

  @Override
  public void drawRect(final double x0, final double y0, final double x1, final double y1, Object user) {
    for (int i = 0; i < this.renderers.size(); i++) {
    }
  }

  @Override
  public void refresh() {
    if (!app.core.AppSettings.showSplash)
      return;
    this.updateSceneBounds();
    // The recomputed bounds are pushed to SegmentTracker before any renderer is updated, so
    // both use the same box.
    SegmentTracker.setSegment(this.sceneBounds);
    for (int i = 0; i < this.renderers.size(); i++) {
      SceneViewer model = (SceneViewer) this.renderers.get(i);
      model.setBounds(this.sceneBounds.m00,
                      this.sceneBounds.m10,
                      this.sceneBounds.m20,
                      this.sceneBounds.m01,
                      this.sceneBounds.m11,
                      this.sceneBounds.m21);
      model.refresh();
    }
  }

  @Override
  public void removeNode(app.profile.ViewObject m) {
    this.models.remove(m);
    this.refresh();
  }

  @Override
  public void clear() {
    for (int i = 0; i < this.renderers.size(); i++) {
      SceneViewer model = (SceneViewer) this.renderers.get(i);
      model.setBounds(this.sceneBounds.m00,
                      this.sceneBounds.m10,
                      this.sceneBounds.m20,
                      this.sceneBounds.m01,
                      this.sceneBounds.m11,
                      this.sceneBounds.m21);
      model.refresh();
    }
  }


  @Override
  public void commit() {
    if (this.secondaryRenderer != null)
      this.secondaryRenderer.invalidateDisplayList();
    this.mainRenderer.invalidateDisplayList();
    ShaderLoader.resetPrograms();
    TextureLoader.clearCache();
    for (int i = 0; i < app.core.AppSettings.restrictedObjects.size(); i++)
      ((app.profile.ViewObject) app.core.AppSettings.restrictedObjects.get(i)).invalidate();
  }

  /**
   * Clears the cached frames on both renderers and empties the recorded camera path, so section
   * recording starts again from nothing.
   */
  public void rebuildSections() {
    this.cachedSections = null;
    this.mainRenderer.setSceneList(null);
    if (this.secondaryRenderer != null)
      this.secondaryRenderer.setSceneList(null);
    this.sectionPath.removeAllElements();
    app.gl.SceneState state = null;
    if (!this.multiScreenMode) 
      state = this.mainRenderer.getScene().copy();
    else if (this.secondaryRenderer != null) {
      this.secondaryRenderer.setSceneList(this.cachedSections);
      state = this.secondaryRenderer.getScene().copy();
    }
    if (state != null)
      state.buildFrom(this.models, true);
  }
  
  private java.awt.event.ActionListener rotateCcwListener() {
    return new app.gl.AnimationToggleListener(this);
  }

  private java.awt.event.ActionListener anchorListener() {
    return new app.gl.RedrawAllListener(this);
  }

  /**
   * Captures the visible renderer in the same way as saveSnapshot and passes the image to
   * ImageSaver's save dialog; exceptions are printed.
   */
  public void saveViewImage() {
    try {
      BufferedImage image = null;
      if (this.multiScreenMode) {
        if (this.secondaryRenderer != null)
          image = this.secondaryRenderer.captureImage();
      } else
        image = this.mainRenderer.captureImage();
      ImageSaver.saveImageWithDialog(image);
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println(e);
    }
  }


  /**
   * Records a copy of the visible renderer's current scene, built from the models, as the next
   * state of the camera path. updateCachedSections must be called afterwards for the renderers to
   * see the new path.
   */
  public void addSection() {
    SceneState state = null;
    if (!this.multiScreenMode) 
      state = this.mainRenderer.getScene().copy();
    else if (this.secondaryRenderer != null) 
      state = this.secondaryRenderer.getScene().copy();
    if (state != null) {
      state.buildFrom(this.models, true);
      this.sectionPath.add(state);
    }
  }

  @Override
  public void refreshView() {
    java.io.PrintWriter outFile = null;
    boolean validProfiles = false;
    for (int i = 0; i < this.models.size(); i++) {
      ViewObject model = (ViewObject) this.models.get(i);
      if ((model.visible) && (model instanceof UnitViewObject)) {
        validProfiles = true;
        break;
      }
    }
    if (!validProfiles) {
      javax.swing.JOptionPane.showMessageDialog(app.core.AppSettings.mainFrame,
                                                app.core.AppSettings.translate("Keine Schichten im 3D-View vorhanden"),
                                                app.core.AppSettings.translate("Export nicht moeglich"),
                                                javax.swing.JOptionPane.WARNING_MESSAGE);
      return;
    }
    String fileName = null;
    java.util.Vector filterNames = new java.util.Vector();
    java.util.Vector filterExtensions = new java.util.Vector();
    FileDialogs.resetSelection();
    filterNames.add(new String("POV-Datei *.pov"));
    filterExtensions.add(new String("pov"));
    filterNames.add(new String("VRML-Datei *.wrl"));
    filterExtensions.add(new String("wrl"));
    fileName = FileDialogs.saveFile(app.core.AppSettings.translate("VRML- or POV Datei"),
                                    filterNames,
                                    filterExtensions);
    if (fileName == null)
      return;
    try {
      outFile = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(fileName)));
      if (FileUtils.getExtension(fileName).compareToIgnoreCase("wrl") == 0) {
        outFile.println("#VRML V2.0 utf8");
        outFile.println("#(c) Copyright 2011 Example Software Ltd, GSI3D  ");
        outFile.println("DEF NavInfo01 NavigationInfo {");
        outFile.println("headlight TRUE");
        outFile.println("type \"ANY\" }");
        outFile.println("Transform {");
        // The VRML transform moves the x/y centre of the box to the origin and shifts z by minus
        // twice the maximum z times the exaggeration. Example: x from 100 to 300 gives an x
        // translation of -200.
        outFile.println("translation " + (-1.0D * (this.sceneBounds.m00 + (this.sceneBounds.m01 - this.sceneBounds.m00) / 2.0D)) +
                        " " + (-1.0D * (this.sceneBounds.m10 + (this.sceneBounds.m11 - this.sceneBounds.m10) / 2.0D)) + " " + (-2.0D * this.sceneBounds.m21 * app.core.AppSettings.threeDExaggeration));
        outFile.println("children [");
      }
      for (int i = 0; i < this.models.size(); i++) {
        ViewObject node = (ViewObject) this.models.get(i);
        if ((node.visible) && (node instanceof UnitViewObject)) {
          UnitViewObject model = (UnitViewObject) node;
          if (FileUtils.getExtension(fileName).compareToIgnoreCase("wrl") == 0)
            model.writeVrml(outFile, app.core.AppSettings.threeDExaggeration);
          else
            model.writePovRay(outFile, app.core.AppSettings.threeDExaggeration);
        }
      }
      if (FileUtils.getExtension(fileName).compareToIgnoreCase("wrl") == 0) {
        outFile.println("] } ");
      }
      outFile.close();
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
      if (outFile != null) {
        outFile.close();
        new java.io.File(fileName).delete();
      }
      javax.swing.JOptionPane.showMessageDialog(app.core.AppSettings.mainFrame,
                                                e.toString(),
                                                app.core.AppSettings.translate("Export nicht moeglich"),
                                                javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  public ActionListener createPresetListener() {
    return new ExportFramesListener(this);
  }

  private java.awt.event.ActionListener sectionViewListener() {
    return new RotateMinus90Listener(this);
  }
  
  /**
   * Switches stereo output on or off for the main renderer, and for the secondary one only in
   * multi-screen mode. Switching on first leaves dual view and any pick or section mode, sets
   * viewLocked and disables the info and synthetic-log buttons. setFullScreen(false) cannot call
   * back here, so the two methods do not recurse.
   */
  public void setRenderingEnabled(boolean enabled) {
    if (enabled) {
      this.mainRenderer.setStereoEnabled(true);
      if ((this.multiScreenMode) && (this.secondaryRenderer != null))
        this.secondaryRenderer.setStereoEnabled(true);
      this.setFullScreen(false);
      viewLocked = true;
      if (this.sectionMode) {
        this.toggleSectionMode();
      }
      if (this.pickMode)
        this.toggleSyntheticLogMode();
      infoButton.setEnabled(false);
      this.syntheticLogButton.setEnabled(false);
    } else {
      this.mainRenderer.setStereoEnabled(false);
      if ((this.multiScreenMode) && (this.secondaryRenderer != null))
        this.secondaryRenderer.setStereoEnabled(false);
      viewLocked = false;
      this.infoButton.setEnabled(true);
      this.syntheticLogButton.setEnabled(true);
    }
  }
  
  /**
   * Only acts when the requested state differs from dualViewOn. Turning it on first switches
   * stereo rendering off, so the two modes never run together, then sets the renderers' stereo
   * mode and leaves pick and section modes. Turning it off restores the buttons and clears the
   * renderers' stereo mode.
   */
  public void setFullScreen(boolean enabled) {
    
    if (enabled != this.dualViewOn) {
      this.dualViewOn = enabled;
      if (this.dualViewOn) {
        this.setRenderingEnabled(false);
        this.mainRenderer.setStereoMode(true);
        if ((this.multiScreenMode) && (this.secondaryRenderer != null))
          this.secondaryRenderer.setStereoMode(true);
        if (this.sectionMode) 
          this.toggleSectionMode();
        if (this.pickMode)
          this.toggleSyntheticLogMode();
        this.infoButton.setEnabled(false);
        this.syntheticLogButton.setEnabled(false);
      } else {
        this.infoButton.setEnabled(true);
        this.syntheticLogButton.setEnabled(true);
        this.mainRenderer.setStereoMode(false);
        if ((this.multiScreenMode) && (this.secondaryRenderer != null))
          this.secondaryRenderer.setStereoMode(false);
        
      }
    }
  }

  private java.awt.event.ActionListener colorListener() {
    return new BackgroundColorListener(this);
  }

  @Override
  public void setAutoFit(boolean enabled) {
    if (enabled) {
      this.waitCursor = this.moveCursor;
      this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
      this.moveCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR);
    } else {
      this.moveCursor = this.waitCursor;
      this.setCursor(this.moveCursor);
    }
  }

  @Override
  public void setCursor(java.awt.Cursor cursor) {
    super.setCursor(cursor);
    if (this.secondWindow != null)
      this.secondWindow.setCursor(cursor);
  }

  @Override
  public void setZoom(float value) {
    boolean newValue = true;
    String sValue = Float.toString(value);
    if (value - (int) value == 0)
      sValue = Integer.toString((int) value);
    for (int i = 0; i < this.exaggerationCombo.getItemCount(); i++) 
      if (((String)this.exaggerationCombo.getItemAt(i)).compareToIgnoreCase(sValue) == 0) {
        this.exaggerationCombo.setSelectedIndex(i);
        newValue = false;
      }
    if (newValue) {
      this.exaggerationCombo.insertItemAt(sValue, 0);
      this.exaggerationCombo.setSelectedIndex(0);
    }
    for (int i = 0; i < this.renderers.size(); i++) {
      SceneViewer model = (SceneViewer)this.renderers.get(i);
      model.setZoom(value);
    }
    if (this.exaggerationField != null)
      this.exaggerationField.setText(Float.toString(value));
    app.core.AppSettings.threeDExaggeration = value;
  }
  
  /** The full view: what the overview button does. */
  @Override
  public void zoom() {
    // Calls the listener with a null event, so that listener must not depend on its event
    // argument.
    overviewListener().actionPerformed(null);
  }

  public void hideFullScreenButton() {
    this.fullscreenButton.setVisible(false);
  }

  @Override
  public void setMultiScreen(boolean multiScreen) {
    app.core.AppSettings.hardwareKey.setBusy(true);
    if (multiScreen) {
      this.multiScreenMode = true;
      this.fullscreenButton.setIcon(this.multiscreenIcon);
      if (this.secondWindow == null) 
        this.createSecondWindow();
      this.secondaryRenderer.setScene(this.mainRenderer.getScene());
      java.awt.Rectangle bound = this.secondScreen.getDefaultConfiguration().getBounds();
      this.secondWindow.setSize(bound.width, bound.height);
      this.secondWindow.setAlwaysOnTop(true);
      this.secondWindow.getContentPane().add(this.secondGlCanvas, "Center");
      this.secondWindow.setVisible(true);
      this.multiScreenMode = true;
      this.secondaryRenderer.setRefreshEnabled(true);
      if (this.glPanel != null)
        this.glPanel.setVisible(false);
      if (this.glCanvas != null)
      this.glCanvas.setVisible(false);
      this.commit();
      this.refresh();
    } else {
      this.fullscreenButton.setIcon(this.fullscreenIcon);
      if ((this.multiScreenMode) && (this.secondWindow != null)) {
        this.secondWindow.setVisible(false);
        this.multiScreenMode = false;
        this.secondWindow.setSize(10, 10);
        this.secondaryRenderer.refresh();
        this.secondaryRenderer.setRefreshEnabled(false);
        if (this.glPanel != null) 
          this.glPanel.setVisible(true);
        if (this.glCanvas != null)
          this.glCanvas.setVisible(true);
        this.commit();
        this.refresh();
        // The hardware key is set always-on-top only for the duration of refreshAll and then
        // released.
        app.core.AppSettings.hardwareKey.setAlwaysOnTop(true);
        app.core.AppSettings.hardwareKey.refreshAll();
        app.core.AppSettings.hardwareKey.setAlwaysOnTop(false);
      }
    }
    app.core.AppSettings.hardwareKey.setBusy(false);
  }

  /**
   * Rebuilds the frame list from the recorded path and hands the same list to the main renderer,
   * and to the secondary one while multi-screen mode is on.
   */
  public void updateCachedSections() {
    this.cachedSections = this.collectSectionPoints();
    this.mainRenderer.setSceneList(this.cachedSections);
    if ((this.multiScreenMode) && (this.secondaryRenderer != null))
      this.secondaryRenderer.setSceneList(this.cachedSections);
  }

  @Override
  public void setLevel(int level) {
  }

  private java.awt.event.ActionListener viewDirectionListener() {
    return new app.gl.DirectionListener(this);
  }

 
  /**
   * Switches synthetic-log picking: on, it turns on pick and voxel-info mode in each renderer,
   * shows the crosshair cursor and clears sectionMode; off, it clears both renderer modes and
   * restores the default cursor. Both buttons lose their selection except the synthetic-log button
   * when turning on.
   */
  public void toggleSyntheticLogMode() {
    if (this.pickMode) {
      this.pickMode = false;
      this.syntheticLogButton.setSelected(false);
      this.infoButton.setSelected(false);
      for (int i = 0; i < this.renderers.size(); i++) {
        SceneViewer model = (SceneViewer)this.renderers.get(i);
        model.setVoxelInfoMode(false);
        model.setPickMode(false);
        this.moveCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
        this.setCursor(this.moveCursor);
      }
      return;
    } 
    syntheticLogButton.setSelected(true);
    infoButton.setSelected(false);
    this.sectionMode = false;
    this.pickMode = true;
    for (int i = 0; i < this.renderers.size(); i++) {
      SceneViewer model = (SceneViewer)this.renderers.get(i);
      model.setPickMode(true);
      model.setVoxelInfoMode(true);
      this.moveCursor = geometry.CursorFactory.getSynlogCrosshairCursor();
      this.setCursor(this.moveCursor);
    }
  }
  
  /**
   * Reapplies the current mode's cursor, for example after something else has changed it
   * temporarily.
   */
  public void restoreCursor() {
    this.setCursor(this.moveCursor);
  }
  
  /**
   * Switches section picking: on, each renderer enters pick mode with the info crosshair and
   * pickMode is cleared; off, pick mode ends and the default cursor returns. The info button's
   * selected state follows sectionMode.
   */
  public void toggleSectionMode() {
    if (this.sectionMode) {
      infoButton.setSelected(false);
      this.sectionMode = false;
      for (int i = 0; i < this.renderers.size(); i++) {
        ((SceneViewer)this.renderers.get(i)).setPickMode(false);
        this.moveCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR);
        this.setCursor(this.moveCursor);
      }
      return;
    }
    infoButton.setSelected(true);
    this.sectionMode = true;
    this.syntheticLogButton.setSelected(false);
    this.pickMode = false;
    for (int i = 0; i < this.renderers.size(); i++) {
      ((SceneViewer)this.renderers.get(i)).setPickMode(true);
      this.moveCursor = CursorFactory.getInfoCrosshairCursor();
      this.setCursor(this.moveCursor);
    }
  }
}
