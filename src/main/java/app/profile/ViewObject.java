package app.profile;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import app.core.AppSettings;
import app.drawing.TreeItem;
import geometry.AttributeSet;
import geometry.Bounds2D;
import geometry.LegendPanel;
import geometry.Transform3D;
import geometry.WorldInfo;

/**
 * Base of every object shown in the map (2D), the 3D scene and the section windows: name, type,
 * the visibility flags of each view, the extents, the clip window, the pick entries and the
 * settings item of the popup menus. Subclasses draw themselves in each view and write themselves
 * to the project file.
 */
public abstract class ViewObject {
	public String name = "NN";
	/** Shown in the 3D view. */
	public boolean visible = true;
	public boolean active = false;
	public int type = 0;
	/** World units per screen pixel, set by the view before painting. */
	public double scale = 1.0;
	/** Vertical exaggeration of the section views. */
	public float scaleFactor = 1.0f;
	/** 3D extent; an inverted box (m20 above 1e32) while empty. */
	public Transform3D bounds = new Transform3D(9.999999944957273E32, 9.999999944957273E32, 9.999999944957273E32,
			-9.999999944957273E32, -9.999999944957273E32, -9.999999944957273E32);
	/** 2D extent; an inverted box while empty. */
	public Bounds2D bounds2D = new Bounds2D(9.999999944957273E32, 9.999999944957273E32,
			-9.999999944957273E32, -9.999999944957273E32);
	public WorldInfo worldInfo = null;
	/** Clip window set by setBounds, null when the whole object is shown. */
	public Transform3D viewBounds = null;
	/** Pick entries (TextBlock) of the 3D view, shared by all objects of a scene. */
	public Vector textBlocks = new Vector();
	public Vector lines = new Vector();
	public Vector polygons = new Vector();
	/**
	 * Read from AppSettings.legendModel once, when the object is created. Later assignments to
	 * that static field do not reach existing objects.
	 */
	public LegendPanel colorMap = AppSettings.legendModel;
	public boolean selected = false;
	public boolean pickable = true;
	public boolean pickMode = false;
	public boolean locked = false;
	public boolean dirty = false;
	public boolean editable = false;
	public boolean empty = false;
	public boolean encryptData = false;
	public int priority = 0;
	public boolean showInLegend = true;
	public boolean excludedFromExport = false;
	public boolean infoEnabled = true;
	public boolean visible2D = true;
	public boolean is3DObject = true;
	public boolean visibleVertical = true;
	public String hyperlink = null;
	public JMenuItem menuItem = null;
	public JMenuItem toggleItem = null;
	public Object legendEntry = null;
	public JFrame frame = null;
	public Object data = null;
	public TreeItem treeItem = null;
	private DefaultMutableTreeNode treeNode = null;
	private DefaultMutableTreeNode splitNode = null;
	private DefaultMutableTreeNode windowNode = null;
	private DefaultMutableTreeNode altNode = null;

	public ViewObject() {
	}

	/// Open the settings dialog and apply it on OK.
	public void showSettings() {
	}

	/// Callback of the settings dialog: re-read the settings and rebuild.
	public void settingsChanged() {
	}

	/// The context menu; by default only the settings item.
	public JPopupMenu getPopupMenu(Component invoker) {
		// The menu title is getName(), so the default name "NN" shows up until setName is called.
		JPopupMenu menu = new JPopupMenu(getName());
		menu.add(createMenuItem());
		// A heavyweight popup, so the menu is not hidden behind heavyweight components such as a
		// GL canvas.
		menu.setLightWeightPopupEnabled(false);
		return menu;
	}

	/// Paint into the map view, origin = world coordinates of the upper left corner.
	public void paint2D(Graphics g, Point2D.Double origin) {
	}

	/// Draw into the 3D view; pickId -1 = no picking, force = draw even when hidden.
	public void draw3D(GL gl, GLU glu, int pickId, double zScale, boolean force) {
	}

	/// Paint into a section or log view.
	public void paintSection(Graphics g, Point2D.Float origin) {
	}

	public BufferedImage getImage() {
		return null;
	}

	/// Text about the object at world position (x,y), null when nothing is there.
	public String getInfoAt(double x, double y) {
		return null;
	}

	public Object getData() {
		return null;
	}

	public void setData(Object data) {
	}

	public Vector getLines() {
		return lines;
	}

	public void setLines(Vector lines) {
		this.lines = lines;
	}

	public Vector getPolygons() {
		return polygons;
	}

	/// 0 = opaque, drawn in the first pass.
	public float getTransparency() {
		return 0f;
	}

	/// 3D extent, null or m20 above 1e32 when there is none.
	public Transform3D getBounds() {
		// Returns the field itself, so a caller that changes the box changes this object's extent.
		return bounds;
	}

	public WorldInfo getWorldInfo() {
		return worldInfo;
	}

	/// Set the clip window, null = show everything.
	public void setBounds(Transform3D clip) {
		viewBounds = clip;
	}

	/// Write the element of the project file.
	public void writeXml(PrintWriter out) {
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/// Enable or disable the popup items before the menu is shown.
	public void updateMenus() {
	}

	/// Release GL renderers and buffers.
	public void reset() {
	}

	/// Called when the object is removed from the project.
	public void dispose() {
	}

	/// Forget GL texture ids.
	public void invalidate() {
	}

	/// The 3D offsets moved: rebuild offset dependent buffers.
	public void updateOffset() {
	}

	public void recalculate() {
	}

	public void rebuild() {
	}

	public AttributeSet getAttributes() {
		return null;
	}

	/// The settings item that heads every popup menu.
	public JMenuItem createMenuItem() {
		// Every call makes a new item and replaces menuItem, so after getPopupMenu the field
		// always refers to the item of the latest menu.
		menuItem = new JMenuItem(AppSettings.translate("Einstellungen"));
		menuItem.addActionListener(new ShowSettingsListener(this));
		return menuItem;
	}

	public JMenuItem getMenuItem() {
		// Created lazily. A later getPopupMenu still replaces it with a new item.
		if (menuItem == null)
			createMenuItem();
		return menuItem;
	}

	public void activate() {
		// Activating an object means opening its settings dialog.
		showSettings();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/// Vertical exaggeration of the section views.
	public void setZoom(float zoom) {
		scaleFactor = zoom;
	}

	/// Share the pick list of the scene.
	public void registerPickEntries(Vector pickList) {
		// Replaces this object's own list with the scene's list, so entries added to the old list
		// before the call are no longer seen.
		textBlocks = pickList;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Selectability is the pickable flag.
	 */
	public boolean isSelectable() {
		return pickable;
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/// 3D view.
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Reads the same flag as isVisible. setVisible and setShown both write it.
	 */
	public boolean isVisible3D() {
		return visible;
	}

	public void setShown(boolean shown) {
		visible = shown;
	}

	/// Map view.
	public boolean isEnabled() {
		return visible2D;
	}

	/**
	 * setOutlined and setDrawable both write visible2D, so whichever is called last wins.
	 */
	public void setOutlined(boolean outlined) {
		visible2D = outlined;
	}

	public void setDrawable(boolean drawable) {
		visible2D = drawable;
	}

	/// Section views.
	public void setShaded(boolean shaded) {
		visibleVertical = shaded;
	}

	public void setFilled(boolean filled) {
		visibleVertical = filled;
	}

	public void setInLegend(boolean inLegend) {
		showInLegend = inLegend;
	}

	public void setLabel(String label) {
		// The label is stored as the hyperlink that getHyperlink returns.
		hyperlink = label;
	}

	public String getHyperlink() {
		return hyperlink;
	}

	/// True when one of the object's lines or shapes carries this name.
	public boolean containsLabel(String label) {
		return false;
	}

	/// The object became (or stopped being) the one edited in the section view.
	public void setFocused(boolean focused) {
	}

	/// Height of a point just added in an editor.
	public void setHeight(double height) {
	}

	/// 2D extent of the data in the section view.
	public Bounds2D getDataBounds() {
		// Returns bounds2D itself, not a copy.
		return bounds2D;
	}

	/// World rectangle of the background image.
	public Bounds2D getOwner() {
		return null;
	}

	/// Editable paths of the section view and their names.
	public Vector getPaths() {
		return null;
	}

	public Vector getPathNames() {
		return null;
	}

	/// Length along the section at each vertex.
	public float[] getCumulativeLengths() {
		return null;
	}

	/// Text shown next to the coordinates in the status line.
	public String getCoordinateText() {
		return null;
	}

	public Object getKey() {
		// The key follows the name, so renaming an object changes its key.
		return getName();
	}

	/**
	 * Reports the locked flag.
	 */
	public boolean isFixed() {
		return locked;
	}

	/**
	 * The level is the priority field.
	 */
	public int getLevel() {
		return priority;
	}

	public void setTreeItem(TreeItem item) {
		treeItem = item;
	}

	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}

	public void setTreeNode(DefaultMutableTreeNode node) {
		treeNode = node;
	}

	public DefaultMutableTreeNode getSplitNode() {
		return splitNode;
	}

	public void setSplitNode(DefaultMutableTreeNode node) {
		splitNode = node;
	}

	public DefaultMutableTreeNode getWindowNode() {
		return windowNode;
	}

	public void setWindowNode(DefaultMutableTreeNode node) {
		windowNode = node;
	}

	public DefaultMutableTreeNode getAltNode() {
		return altNode;
	}

	public void setAltNode(DefaultMutableTreeNode node) {
		altNode = node;
	}
}
