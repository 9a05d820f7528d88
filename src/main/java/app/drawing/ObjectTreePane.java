/*
 * Shows the view objects of one view as a Swing tree, grouped under category nodes (sections,
 * maps, surfaces, layers, drillholes, faults, voxel models) whose presence and menus depend on
 * viewType. The constructor builds the root and category nodes through buildTree, so addItem and
 * the clear methods rely on it having run first. addItem wraps a ViewObject in a TreeItem, files
 * it under the matching category and records the tree node on the object in a slot chosen by
 * viewType. The removal methods read the node back from that slot. The items vector holds the
 * drawing order that the reorder methods rearrange and that is passed to the controller's
 * showItems.
 */
package app.drawing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import app.core.AppSettings;
import app.dialogs.Settings3DDialog;
import app.profile.BoreholeProfile;
import app.profile.BoxElement;
import app.profile.DrillLogMap;
import app.profile.Geometry2D;
import app.profile.HorizontalSlice;
import app.profile.HorizontalSliceLayer;
import app.profile.ViewObjectSettings;
import app.profile.ProfileView;
import app.profile.RasterMap;
import app.profile.TinViewObject3;
import app.profile.UnitViewObject;
import app.profile.ViewObject;
import app.profile.VerticalSlice;
import app.profile.VoronoiViewObject;
import app.resources.JarImageLoader;
import app.tables.ModelBuilder;
import voxel.VoxelViewObject;

public final class ObjectTreePane extends JRootPane {
	/**
	 * Ordered list of the ViewObjects added here; this order, not the tree order, is what
	 * controller.showItems receives, and reverseChildren, moveGridsToEnd, moveChildrenToEnd and
	 * reorderItems rearrange it.
	 */
	final Vector items;
	Color backgroundColor = Color.GRAY;
	/**
	 * Category node for ProfileView and VerticalSlice objects; buildTree creates it only for
	 * viewType 2, 3 and 4, so it stays null otherwise.
	 */
	DefaultMutableTreeNode sectionsNode = null;
	private final Icon sectionIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/CS.GIF", this));
	private DefaultMutableTreeNode faultsNode = null;
	private final Icon faultIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/FAULT.GIF", this));
	/**
	 * Cursor currently applied by setEditing; savedCursor holds the one to restore when the wait
	 * state ends.
	 */
	Cursor cursor = Cursor.getDefaultCursor();
	private Cursor savedCursor = Cursor.getDefaultCursor();
	private final Icon drillholeIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/DL.GIF", this));
	private DefaultMutableTreeNode drillholesNode = null;
	private DefaultMutableTreeNode drillholeNode = null;
	private final Icon surfacesIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/GR.GIF", this));
	private DefaultMutableTreeNode surfacesNode = null;
	private final Icon logoIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/ssvLogo.gif", this));
	int defaultLevel = 1;
	/**
	 * Every TreeItem created by addItem, in insertion order; selectItem, deselectAll,
	 * collapseOthers and unhighlightAll walk this list rather than the tree.
	 */
	private final Vector wrappers = new Vector();
	private DefaultMutableTreeNode mapsNode = null;
	private final Icon mapIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/MP.GIF", this));
	private final DefaultTreeModel treeModel;
	private final Icon voxelIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/VOXEL.GIF", this));
	/**
	 * Child of drillholeNode for BoreholeProfile objects whose isFlagged() is true; it exists only
	 * for viewType 3 and 0.
	 */
	private DefaultMutableTreeNode syntheticDrillholesNode = null;
	private DefaultMutableTreeNode voxelNode = null;
	DefaultMutableTreeNode pendingNode = null;
	private DefaultMutableTreeNode rootNode;
	private final JScrollPane scrollPane;
	// kind of view (0, 2, 3, 4 or 5); decides which nodes, menus and node slots are used
	final int viewType;
	Image switchOnImage = JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/SW.GIF", this);
	Image switchOffImage = JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/SW_OFF.GIF", this);
	private final Icon switchOnIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/SW.GIF", this));
	final Icon offIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/OFF.GIF", this));
	private final Icon switchOffIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/SW_OFF.GIF", this));
	final SplitViewBase controller;
	final GradientTreeView tree;
	private final Icon layersIcon = new ImageIcon(JarImageLoader.loadImageAndWait(
			AppSettings.classPath, "images/UN.GIF", this));
	private DefaultMutableTreeNode layersNode = null;
	/**
	 * Created on the first runWorker call and reused afterwards, so the dialog keeps its state
	 * between openings.
	 */
	private Settings3DDialog worker = null;

	public ObjectTreePane(final SplitViewBase splitView, final int type) {
		controller = splitView;
		// The default content pane background is kept as the tree's base colour before any
		// painting changes it.
		backgroundColor = getContentPane().getBackground();
		viewType = type;
		setOpaque(true);
		items = new Vector();
		JPopupMenu rootPopupMenu = new JPopupMenu("");
		rootNode = null;
		// viewType 2, 3, 4 and 5 build the same root; type 0 differs only in skipping translation
		// of the label.
		if (viewType == 2) {
			rootNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate(" "), logoIcon, logoIcon,
					rootPopupMenu, null));
		}
		if (viewType == 3) {
			rootNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate(" "), logoIcon, logoIcon,
					rootPopupMenu, null));
		}
		if (viewType == 4) {
			rootNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate(" "), logoIcon, logoIcon,
					rootPopupMenu, null));
		}
		if (viewType == 5) {
			rootNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate(" "), logoIcon, logoIcon,
					rootPopupMenu, null));
		}
		if (viewType == 0) {
			rootNode = new DefaultMutableTreeNode(new TreeItem(this, " ",
					logoIcon, logoIcon, rootPopupMenu, null));
		}
		// The model must wrap the root before the tree is created and before buildTree inserts
		// into it, so each insertNodeInto call fires events the tree already listens to.
		treeModel = new DefaultTreeModel(rootNode);
		tree = new GradientTreeView(this, treeModel);
		buildTree(treeModel);
		ToolTipManager.sharedInstance().registerComponent(tree);
		// Expanding the root path makes the category nodes visible when the pane first appears.
		TreeNode[] root = rootNode.getPath();
		TreePath rootPath = new TreePath(root);
		tree.expandPath(rootPath);
		TreeNodeRenderer renderer = new TreeNodeRenderer(this);
		tree.setCellRenderer(renderer);
		TreeMouseListener mouseListener = new TreeMouseListener(this);
		tree.addMouseListener(mouseListener);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		scrollPane = new JScrollPane(tree);
		scrollPane.setOpaque(true);
		scrollPane.setVisible(true);
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		tree.setVisible(true);
		setVisible(true);
	}

	/**
	 * Files vo under its category node, registers it and tells the controller; the category nodes
	 * must already exist from buildTree.
	 */
	public final void addItem(ViewObject vo) {
		JMenuItem menuItem = null; // Menuueintrag fuer Rechtsklickmenu
		JPopupMenu sourcePopupMenu = null; // Rechtsklickmenu
		TreeItem item = null;
		// For viewType 2 and 0 only these object types get a context menu from the object; every
		// other type gets a null menu here.
		if (((viewType == 2) || (viewType == 0))
				&& ((vo instanceof UnitViewObject)
						|| (vo instanceof app.profile.ContourGridView)
						|| (vo instanceof BoxElement)
						|| (vo instanceof app.profile.BoreholeProfile)
						|| (vo instanceof app.profile.HorizontalSlice)
						|| (vo instanceof app.profile.TinViewObject3)
						|| (vo instanceof app.profile.HorizontalSliceLayer)
						|| (vo instanceof app.profile.DrillLogMap)
						|| (vo instanceof app.profile.TinViewObject)
						|| (vo instanceof app.profile.FaultSegmentViewObject)
						|| (vo instanceof app.profile.ShapeLayer)
						|| (vo instanceof app.profile.VoronoiViewObject)
						|| (vo instanceof app.profile.RasterMap)
						|| (vo instanceof app.profile.Geometry2D) || (vo instanceof VoxelViewObject))) {
			sourcePopupMenu = vo.getPopupMenu(controller);
			// Voronoi and Geometry2D objects keep the object's popup menu but get no extra entry
			// from getMenuItem.
			if ((vo instanceof app.profile.VoronoiViewObject)
					|| (vo instanceof app.profile.Geometry2D)) {
			} else {
				menuItem = vo.getMenuItem();
				sourcePopupMenu.add(menuItem);
			}
		}
		// In viewType 4 only section objects get a context menu.
		if ((viewType == 4)
				&& ((vo instanceof ProfileView) || (vo instanceof VerticalSlice))) {
			sourcePopupMenu = vo.getPopupMenu(controller);
			menuItem = vo.getMenuItem();
			sourcePopupMenu.add(menuItem);
		}
		if (sourcePopupMenu != null) {
			sourcePopupMenu.setEnabled(true);
		}
		// The name is used both as the label and as the initial description; several branches
		// below replace the description with a type prefix, e.g. a VerticalSlice named "A" becomes
		// "Vertical slice : A".
		item = new TreeItem(this, vo.getName(), switchOnIcon, switchOffIcon,
				sourcePopupMenu, vo.getName());
		item.setElement(vo);
		item.applyVisibility(true);
		// Section objects in viewType 4 keep a back reference to their TreeItem.
		if ((viewType == 4)
				&& ((vo instanceof ProfileView) || (vo instanceof VerticalSlice))) {
			vo.setTreeItem(item);
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// The first matching instanceof branch wins, so a class matched by an earlier test is
		// filed under that earlier category; an object that matches no branch is still added to
		// items and wrappers but gets no tree position.
		if (vo instanceof BoxElement) {
			treeModel.insertNodeInto(node, faultsNode,
					treeModel.getChildCount(faultsNode));
		} else if (vo instanceof ProfileView) {
			treeModel.insertNodeInto(node, sectionsNode,
					treeModel.getChildCount(sectionsNode));
		} else if (vo instanceof VerticalSlice) {
			treeModel.insertNodeInto(node, sectionsNode,
					treeModel.getChildCount(sectionsNode));
			item.setDescription("Vertical slice : " + vo.getName());
		} else if (vo instanceof UnitViewObject) {
			treeModel.insertNodeInto(node, layersNode,
					treeModel.getChildCount(layersNode));
		} else if (vo instanceof app.profile.ContourGridView) {
			treeModel.insertNodeInto(node, surfacesNode,
					treeModel.getChildCount(surfacesNode));
			item.setDescription("Grid : " + vo.getName());
		} else if (vo instanceof app.profile.TinViewObject) {
			treeModel.insertNodeInto(node, surfacesNode,
					treeModel.getChildCount(surfacesNode));
			item.setDescription("TIN : " + vo.getName());
		} else if (vo instanceof VoronoiViewObject) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Voronoi : " + vo.getName());
		} else if (vo instanceof app.profile.ElevationRaster) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Map 3D : " + vo.getName());
		} else if (vo instanceof app.profile.ShapeLayer) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Shape : " + vo.getName());
		} else if (vo instanceof Geometry2D) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Geometry2D : " + vo.getName());
		} else if (vo instanceof HorizontalSliceLayer) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Horizontal section : " + vo.getName());
		} else if (vo instanceof DrillLogMap) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription(AppSettings.translate("Bohrungen") + " : "
					+ vo.getName());
		} else if (vo instanceof RasterMap) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Image map : " + vo.getName());
		} else if (vo instanceof TinViewObject3) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
		} else if (vo instanceof HorizontalSlice) {
			treeModel.insertNodeInto(node, mapsNode,
					treeModel.getChildCount(mapsNode));
			item.setDescription("Horizontal slice : " + vo.getName());
		} else if (vo instanceof BoreholeProfile) {
			// Flagged borehole profiles go under the synthetic drillholes node, all others under
			// the normal one.
			if (((BoreholeProfile) vo).isFlagged()) {
				treeModel.insertNodeInto(node, syntheticDrillholesNode,
						treeModel.getChildCount(syntheticDrillholesNode));
			} else {
				treeModel.insertNodeInto(node, drillholesNode,
						treeModel.getChildCount(drillholesNode));
			}
		} else if (vo instanceof VoxelViewObject) {
			treeModel.insertNodeInto(node, voxelNode,
					treeModel.getChildCount(voxelNode));
		}
		wrappers.add(item);
		items.add(vo);
		// The node is stored in the slot belonging to this viewType so removeItem and
		// removeItemAndNotify can find it later; viewType 5 has no slot, so its nodes are not
		// recorded.
		if (viewType == 2) {
			vo.setTreeNode(node);
		}
		if (viewType == 3) {
			vo.setSplitNode(node);
		}
		if (viewType == 4) {
			vo.setWindowNode(node);
		}
		if (viewType == 0) {
			vo.setAltNode(node);
		}
		tree.treeDidChange();
		// The controller first receives the new object, then the whole items vector so it redraws
		// in the current order.
		controller.addItem(vo);
		controller.showItems(items);
	}

	public void repaintView() {
		this.repaint();
	}

	/**
	 * Builds the context menu shared by the category nodes. The entries depend on viewType and
	 * forSection: type 2 without section gets bind, hide all, show all and delete all; type 3 gets
	 * hide, show and delete; type 0 gets bind and delete; type 4 with forSection keeps only the
	 * bind entry, because hide and show are added and then removed again.
	 */
	private JPopupMenu createMenu(boolean forSection) {
		JPopupMenu popupMenu = new JPopupMenu("");
		JMenuItem menuItem = null;
		menuItem = new JMenuItem(AppSettings.translate("Binden aller Objekte an 3D-View"));
		ActionListener lis2 = new ApplyStyleListener(this);
		menuItem.addActionListener(lis2);
		if ((viewType != 3) && (viewType != 4)
				&& (!forSection)) {
			popupMenu.add(menuItem);
		}
		if ((forSection) && (viewType == 4)) {
			popupMenu.add(menuItem);
		}
		menuItem = new JMenuItem(AppSettings.translate("Alle Objekte ausblenden"));
		menuItem.addActionListener(new RefreshActionListener(this));
		if ((viewType == 3) || (viewType == 2)
				|| (viewType == 4)) {
			popupMenu.add(menuItem);
		}
		if ((forSection) && (viewType == 4)) {
			popupMenu.remove(menuItem);
		}
		menuItem = new JMenuItem(AppSettings.translate("Alle Objekte einblenden"));
		menuItem.addActionListener(new ResetActionListener(this));
		if ((viewType == 3) || (viewType == 2)
				|| (viewType == 4)) {
			popupMenu.add(menuItem);
		}
		if ((forSection) && (viewType == 4)) {
			popupMenu.remove(menuItem);
		}
		menuItem = new JMenuItem(AppSettings.translate("Loeschen aller Objekte"), offIcon);
		menuItem.addActionListener(new ClearActionListener(this));
		if ((viewType == 3) || (viewType == 2)
				|| (viewType == 0)) {
			popupMenu.add(menuItem);
		}
		// A heavyweight popup is requested for the menu.
		popupMenu.setLightWeightPopupEnabled(false);
		return popupMenu;
	}

	/**
	 * Compares by identity, toggles only the first wrapper holding vo and does nothing when no
	 * wrapper matches.
	 */
	public final void selectItem(ViewObject vo) {
		if (wrappers.size() > 0) {
			for (int i = 0; i < wrappers.size(); i++) {
				TreeItem wrapper = (TreeItem) wrappers.get(i);
				if (wrapper.getElement() == vo) {
					wrapper.toggle();
					return;
				}
			}
		}
	}

	/**
	 * Creates the category nodes for the current viewType and inserts them under the root. Because
	 * some are appended and others inserted at fixed indices, the final order for type 3 with
	 * quality not 3 and drawGrid set is sections, maps, drillholes, surfaces, layers, faults,
	 * voxel models.
	 */
	private void buildTree(DefaultTreeModel model) {
		JPopupMenu layersPopupMenu = null;
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			JMenuItem item = null;
			layersPopupMenu = createMenu(false);
			surfacesNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Oberflaechen"), surfacesIcon,
					surfacesIcon, layersPopupMenu, AppSettings.translate("Oberflaechen")));
			item = new JMenuItem(AppSettings.translate("Neues TIN erstellen"));
			ActionListener il = new ZoomInListener2(this);
			item.addActionListener(il);
			model.insertNodeInto(surfacesNode, rootNode,
					model.getChildCount(rootNode));
		}
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			JMenuItem item = null;
			layersPopupMenu = createMenu(false);
			layersPopupMenu.addSeparator();
			layersNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Schichten"), layersIcon, layersIcon,
					layersPopupMenu, AppSettings.translate("Geologische Schichten")));
			// With quality 3 the layers node is still created, so addItem has a parent for
			// UnitViewObjects, but it is not attached to the root and is not displayed.
			if (AppSettings.quality != 3) {
				model.insertNodeInto(layersNode, rootNode,
						model.getChildCount(rootNode));
			}
			item = new JMenuItem(AppSettings.translate("Neue Schicht erstellen"));
			ActionListener il = new ZoomOutListener2(this);
			item.addActionListener(il);
			item = new JMenuItem(AppSettings.translate("Nach Liste darstellen"));
			il = new MoveUpListener(this);
			item.addActionListener(il);
			item = new JMenuItem(AppSettings.translate("Reihenfolge invertieren"));
			ActionListener hl1 = new MoveDownListener(this);
			item.addActionListener(hl1);
			// The invert-order entry is added only for viewType 2.
			if (viewType == 2) {
				layersPopupMenu.add(item);
			}
			// The sort entry is added for types 2, 3 and 4, which are all the types that reach
			// this block.
			item = new JMenuItem(AppSettings.translate("Nach GVS sortieren"));
			ActionListener fl1 = new SendToTopListener(this);
			item.addActionListener(fl1);
			if (viewType == 2) {
				layersPopupMenu.add(item);
			}
			if (viewType == 3) {
				layersPopupMenu.add(item);
			}
			if (viewType == 4) {
				layersPopupMenu.add(item);
			}
			item = new JMenuItem(AppSettings.translate("Einstellungen"));
			il = new ResetViewListener2(this);
			item.addActionListener(il);
			// Only viewType 3 puts the settings entry at the top of the layers menu.
			if (viewType == 3) {
				layersPopupMenu.insert(item, 0);
			}
			layersPopupMenu.addSeparator();
			item = new JMenuItem(AppSettings.translate("Export der Karte als SHP-Datei"));
			ActionListener sl = new ShowGridListener(this);
			item.addActionListener(sl);
		}
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			JMenuItem item = null;
			layersPopupMenu = createMenu(true);
			sectionsNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Profilschnitte"), sectionIcon,
					sectionIcon, layersPopupMenu, AppSettings.translate("Profilschnitte")));
			item = new JMenuItem(AppSettings.translate("Neuen Profilschnitt erstellen"));
			ActionListener al = new ClearSelectionListener(this);
			item.addActionListener(al);
			if (viewType == 2) {
				item = new JMenuItem(AppSettings.translate("Linien verdichten"));
			}
			al = new MaxPointDistanceListener(this);
			item.addActionListener(al);
			if ((viewType == 4) && (AppSettings.quality >= 3)) {
			}
			item = new JMenuItem(AppSettings.translate("Linien glaetten"));
			al = new PreferredPointDistanceListener(this);
			item.addActionListener(al);
			if ((viewType == 4) && (AppSettings.quality >= 3)) {
			}
			item = new JMenuItem(AppSettings.translate("Profilschnitte aktualisieren"));
			al = new UndoListener(this);
			item.addActionListener(al);
			if (viewType == 4) {
				layersPopupMenu.add(item);
			}
			if (viewType == 4) {
				item = new JMenuItem(AppSettings.translate("Einstellungen"));
				// In viewType 4 the controller must be a ProfileSplitPane, otherwise this cast
				// throws ClassCastException.
				ActionListener cl = ((ProfileSplitPane) controller)
						.createApplyListener();
				item.addActionListener(cl);
			}
			item = new JMenuItem(AppSettings.translate("Export Profilverlaeufe als SHP-Datei"));
			al = new RedoListener(this);
			item.addActionListener(al);
			// Index 0 puts sections before the surfaces and layers nodes already inserted.
			model.insertNodeInto(sectionsNode, rootNode, 0);
		}
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			layersPopupMenu = createMenu(false);
			mapsNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Karten"), mapIcon, mapIcon,
					layersPopupMenu, AppSettings.translate("Kartendarstellungen")));
			// Index 1 places maps directly after sections.
			model.insertNodeInto(mapsNode, rootNode, 1);
		}
		if ((viewType == 3) || (viewType == 0)) {
			JMenuItem item = null;
			// Parent for the normal and synthetic drillhole nodes; it has no popup menu of its
			// own.
			drillholeNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Bohrprofile"), drillholeIcon, drillholeIcon, null,
					AppSettings.translate("Bohrprofile")));
			// In viewType 0 no other category exists, so the drillhole node goes first; in type 3
			// it follows sections and maps.
			if (viewType == 3) {
				model.insertNodeInto(drillholeNode, rootNode, 2);
			} else {
				model.insertNodeInto(drillholeNode, rootNode, 0);
			}
			layersPopupMenu = createMenu(false);
			drillholesNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Normale Bohrprofile"), drillholeIcon, drillholeIcon,
					layersPopupMenu, AppSettings.translate("Normale Bohrprofile")));
			model.insertNodeInto(drillholesNode, drillholeNode,
					model.getChildCount(drillholeNode));
			// In viewType 0 each drillhole menu gets a settings entry at the top.
			if (viewType == 0) {
				item = new JMenuItem(AppSettings.translate("Einstellungen"));
				ActionListener dl = new CollapseListener2(this);
				item.addActionListener(dl);
				layersPopupMenu.insert(item, 0);
			}
			layersPopupMenu = createMenu(false);
			syntheticDrillholesNode = new DefaultMutableTreeNode(new TreeItem(
					this, AppSettings.translate("Syn. Bohrprofile"), drillholeIcon, drillholeIcon,
					layersPopupMenu, AppSettings.translate("Synthetische Bohrprofile")));
			model.insertNodeInto(syntheticDrillholesNode, drillholeNode,
					model.getChildCount(drillholeNode));
			if (viewType == 0) {
				item = new JMenuItem(AppSettings.translate("Einstellungen"));
				ActionListener el = new ExpandListener(this);
				item.addActionListener(el);
				layersPopupMenu.insert(item, 0);
			}
		}
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			JMenuItem item = null;
			layersPopupMenu = createMenu(false);
			faultsNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("Stoerungen"), faultIcon, faultIcon,
					layersPopupMenu, AppSettings.translate("Stoerungen")));
			item = new JMenuItem(AppSettings.translate("Neue Stoerung erstellen"));
			ReloadListener ll = new ReloadListener(this);
			item.addActionListener(ll);
			item = new JMenuItem(AppSettings.translate("Stoerungen vertikal auf Schichten begrenzen"));
			SaveListener ls = new SaveListener(this);
			item.addActionListener(ls);
			// The faults node is created for every view of these types, but only shown when
			// drawGrid is set; BoxElements still get attached under it either way.
			if (AppSettings.drawGrid) {
			    model.insertNodeInto(faultsNode, rootNode,
								model.getChildCount(rootNode));
			}

		}
		if ((viewType == 2) || (viewType == 3)
				|| (viewType == 4)) {
			layersPopupMenu = createMenu(false);
			voxelNode = new DefaultMutableTreeNode(new TreeItem(this,
					AppSettings.translate("VOXEL-Modelle"), voxelIcon, voxelIcon,
					layersPopupMenu, AppSettings.translate("VOXEL-Modelle")));
			model.insertNodeInto(voxelNode, rootNode,
					model.getChildCount(rootNode));
		}
	}

	/**
	 * Opens the 3D settings dialog, creating it only on the first call.
	 */
	void runWorker() {
		if (worker == null) {
			worker = new Settings3DDialog();
		}
		worker.showDialog();
	}

	public final Vector getItems() {
		return items;
	}

	/**
	 * Toggles each direct child of node whose wrapper reports visible; grandchildren are not
	 * visited.
	 */
	void showSelectedChildren(DefaultMutableTreeNode node) {
		int childCount = treeModel.getChildCount(node);
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			if (wrapper.isVisible()) {
				wrapper.toggle();
			}
		}
	}

	/**
	 * The argument is not used; every wrapper in wrappers is set invisible and
	 * applyVisibility(false) is called on it.
	 */
	void deselectAll(TreeItem wrapper) {
		for (int i = 0; i < wrappers.size(); i++) {
			TreeItem wrapper2 = (TreeItem) wrappers.get(i);
			wrapper2.setVisible(false);
			wrapper2.applyVisibility(false);
		}
	}

	/**
	 * Same as deselectAll except wrappers holding a ProfileView keep their state; VerticalSlice
	 * wrappers are not excluded.
	 */
	void deselectAllExceptSections(TreeItem wrapper) {
		for (int i = 0; i < wrappers.size(); i++) {
			TreeItem wrapper2 = (TreeItem) wrappers.get(i);
			if (!(wrapper2.getElement() instanceof ProfileView)) {
				wrapper2.setVisible(false);
				wrapper2.applyVisibility(false);
			}
		}
	}

	/**
	 * Toggles every visible wrapper other than the given one, compared by identity.
	 */
	void collapseOthers(TreeItem wrapper) {
		for (int i = 0; i < wrappers.size(); i++) {
			TreeItem wrapper2 = (TreeItem) wrappers.get(i);
			if ((wrapper2.isVisible()) && (wrapper2 != wrapper)) {
				wrapper2.toggle();
			}
		}
	}

	/**
	 * Reverses only the drawing order in items, not the tree: for items [A, B, C, X] with children
	 * A, B, C, the removals leave [X] and the second loop appends C, B, A, giving [X, C, B, A].
	 * The controller is not notified here.
	 */
	void reverseChildren(DefaultMutableTreeNode node) {
		int childCount = treeModel.getChildCount(node);
		Vector oldItems = new Vector();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			oldItems.add(wrapper.getElement());
			items.removeElement(wrapper.getElement());
		}
		for (int i = childCount - 1; i >= 0; i--) {
			items.add(oldItems.get(i));
		}
	}

	/**
	 * Moves every UnitViewObject to the end of items in reverse of its former order, e.g. [U1, A,
	 * U2] becomes [A, U2, U1]; i-- offsets the shift after each removal so no element is skipped.
	 */
	void moveGridsToEnd() {
		Vector grids = new Vector();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof UnitViewObject) {
				grids.add(items.get(i));
				items.removeElementAt(i);
				i--;
			}
		}
		if (grids.size() > 0) {
			for (int i = grids.size() - 1; i >= 0; i--) {
				items.add(grids.get(i));
			}
		}
	}

	@Override
	public final boolean isOpaque() {
		return true;
	}

	/**
	 * Re-adds the children of node in the order of the project's name column. Each child is
	 * removed from items, restrictedObjects and the tree, then every child whose name matches a
	 * project name, ignoring case, is added again through addItem and put back into
	 * restrictedObjects. With names [Sand, Clay] and children [clay, sand, silt], sand and clay
	 * come back in that order and silt is dropped. The children must be UnitViewObjects, because
	 * of the cast in the matching loop.
	 */
	final void removeChildItems(DefaultMutableTreeNode node) {
		if (ModelBuilder.getProject() == null) {
			return;
		}
		Vector oldItems = new Vector();
		TreeItem wrapper = null;
		int childCount = treeModel.getChildCount(node);
		for (int i = 0; i < treeModel.getChildCount(node); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			wrapper = (TreeItem) child.getUserObject();
			oldItems.add(wrapper.getElement());
			items.removeElement(wrapper.getElement());
			AppSettings.restrictedObjects.removeElement(wrapper
					.getElement());
		}
		// Nodes are found through the slot addItem filled for this viewType; viewType 0 removes no
		// nodes here.
		for (int i = 0; i < childCount; i++) {
			if (viewType == 2) {
				treeModel.removeNodeFromParent(((ViewObject) oldItems.get(i))
						.getTreeNode());
			}
			if (viewType == 3) {
				try {
					treeModel.removeNodeFromParent(((ViewObject) oldItems.get(i))
							.getSplitNode());
				} catch (Exception ex) {
				}
			}
			if (viewType == 4) {
				try {
					treeModel.removeNodeFromParent(((ViewObject) oldItems.get(i))
							.getWindowNode());
				} catch (Exception ex) {
				}
			}
		}
		if ((ModelBuilder.getProject() != null) && (oldItems.size() > 0)) {
			Vector names = ModelBuilder.getProject().getNameColumn();
			if (oldItems.size() > 0) {
				// The outer loop runs over names, so name order decides the new order; an object
				// matching two names would be added twice.
				for (int i = 0; i < names.size(); i++) {
					String name = (String) names.get(i);
					for (int j = 0; j < oldItems.size(); j++) {
						if (((UnitViewObject) oldItems.get(j)).getName()
								.compareToIgnoreCase(name) == 0) {
							addItem((ViewObject) oldItems.get(j));
							AppSettings.restrictedObjects.add(oldItems
									.get(j));
						}
					}
				}
			}
		}
	}

	/**
	 * Like reverseChildren, but keeps the children's order: items [A, B, X] with children A, B
	 * become [X, A, B].
	 */
	void moveChildrenToEnd(DefaultMutableTreeNode node) {
		int childCount = treeModel.getChildCount(node);
		Vector oldItems = new Vector();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			oldItems.add(wrapper.getElement());
			items.removeElement(wrapper.getElement());
		}
		for (int i = 0; i < childCount; i++) {
			items.add(oldItems.get(i));
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Dimension d = this.getSize();
		this.setOpaque(false);
		Graphics2D g2 = (Graphics2D) g;
		Color color = this.getBackground();
		g2.fillRect(0, 0, d.width, d.height);
		g2.setPaint(new GradientPaint(0, 0, color, d.width, d.height,
				java.awt.Color.green));
		g2.fillRect(0, 0, d.width, d.height);
	}

	/**
	 * The null checks are needed because buildTree creates only the category nodes that belong to
	 * the current viewType.
	 */
	public void clearAllNodes() {
		if (mapsNode != null) {
			clearChildren(mapsNode);
		}
		if (surfacesNode != null) {
			clearChildren(surfacesNode);
		}
		if (faultsNode != null) {
			clearChildren(faultsNode);
		}
		if (drillholesNode != null) {
			clearChildren(drillholesNode);
		}
		if (syntheticDrillholesNode != null) {
			clearChildren(syntheticDrillholesNode);
		}
		if (layersNode != null) {
			clearChildren(layersNode);
		}
		if (sectionsNode != null) {
			clearChildren(sectionsNode);
		}
		if (voxelNode != null) {
			clearChildren(voxelNode);
		}
	}

	/**
	 * Option type 0 and message type 2 are YES_NO_OPTION and WARNING_MESSAGE, and a result of 0 is
	 * YES_OPTION. The synthetic drillhole refresh runs even when the user declines.
	 */
	void confirmDelete(DefaultMutableTreeNode node) {
		String[] message = { AppSettings.translate("Objekte entfernen") };
		String title = AppSettings.translate("Objekte loeschen");
		int n = JOptionPane.showConfirmDialog(AppSettings.mainFrame, message, title,
				0, 2);
		if (n == 0) {
			clearChildren(node);
		}
		if (node == syntheticDrillholesNode) {
			AppSettings.hardwareKey.refreshAll();
		}
	}

	void clearSections() {
		clearChildren(sectionsNode);
	}

	/**
	 * Always takes child 0 because removeItemAndNotify detaches that node, so the count drops each
	 * pass until it reaches zero. Redraw is switched off for the batch so one redraw follows all
	 * removals.
	 */
	void clearChildren(DefaultMutableTreeNode node) {
		AppSettings.hardwareKey.setRedrawEnabled(false);
		while (treeModel.getChildCount(node) > 0) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, 0);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			removeItemAndNotify(wrapper.getElement());
		}
		AppSettings.hardwareKey.setRedrawEnabled(true);
		AppSettings.hardwareKey.redraw();
	}

	/**
	 * The null and parent checks make removing an object that has no node, or whose node is
	 * already detached, leave the tree alone; the wrapper stays in wrappers.
	 */
	public void removeItem(ViewObject vo) {
		items.removeElement(vo);
		if (viewType == 2) {
			if ((vo.getTreeNode() != null)
					&& (vo.getTreeNode().getParent() != null)) {
				treeModel.removeNodeFromParent(vo.getTreeNode());
			}
		}
		if (viewType == 3) {
			if ((vo.getSplitNode() != null)
					&& (vo.getSplitNode().getParent() != null)) {
				treeModel.removeNodeFromParent(vo.getSplitNode());
			}
		}
		if (viewType == 4) {
			if ((vo.getWindowNode() != null)
					&& (vo.getWindowNode().getParent() != null)) {
				treeModel.removeNodeFromParent(vo.getWindowNode());
			}
		}
		if (viewType == 0) {
			if ((vo.getAltNode() != null)
					&& (vo.getAltNode().getParent() != null)) {
				treeModel.removeNodeFromParent(vo.getAltNode());
			}
		}
		tree.treeDidChange();
		controller.showItems(items);
	}

	/**
	 * Unlike removeItem, the node is removed without checks and the controller's selectItem is
	 * called with vo before the items vector is redrawn.
	 */
	public void removeItemAndNotify(ViewObject vo) {
		items.removeElement(vo);
		if (viewType == 2) {
			treeModel.removeNodeFromParent(vo.getTreeNode());
		}
		if (viewType == 3) {
			treeModel.removeNodeFromParent(vo.getSplitNode());
		}
		if (viewType == 4) {
			treeModel.removeNodeFromParent(vo.getWindowNode());
		}
		if (viewType == 0) {
			treeModel.removeNodeFromParent(vo.getAltNode());
		}
		tree.treeDidChange();
		controller.selectItem(vo);
		controller.showItems(items);
	}

	/**
	 * Calls must alternate: two true calls in a row save the wait cursor itself, so the following
	 * false call leaves the wait cursor in place.
	 */
	public void setEditing(boolean waitCursor) {
		if (waitCursor) {
			savedCursor = cursor;
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cursor = savedCursor;
			this.setCursor(cursor);
		}
	}

	/**
	 * Toggles each direct child of node whose wrapper reports not visible.
	 */
	void showUnselectedChildren(DefaultMutableTreeNode node) {
		int childCount = treeModel.getChildCount(node);
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			if (!wrapper.isVisible()) {
				wrapper.toggle();
			}
		}
	}

	public void removeLayers() {
		removeChildItems(layersNode);
	}

	/**
	 * Moves the items named in order to the end of items in that list's order; each settings entry
	 * takes the first item whose name matches ignoring case, and items named by no entry keep
	 * their relative order at the front. For items [A, B, C] and order [C, A] the result is [B, C,
	 * A].
	 */
	public void reorderItems(Vector order) {
		Vector newOrder = new Vector();
		ViewObjectSettings o = null;
		ViewObject vo = null;
		for (int i = 0; i < order.size(); i++) {
			o = (ViewObjectSettings) order.get(i);
			for (int j = 0; j < items.size(); j++) {
				vo = (ViewObject) items.get(j);
				if (o.name.compareToIgnoreCase(vo.getName()) == 0) {
					newOrder.add(vo);
					items.removeElement(vo);
					break;
				}
			}
		}
		for (int i = 0; i < newOrder.size(); i++) {
			items.add(newOrder.get(i));
		}
	}

	/**
	 * Turns off the editing flag on every wrapper that has it set.
	 */
	void unhighlightAll() {
		if (wrappers.size() > 0) {
			for (int i = wrappers.size() - 1; i >= 0; i--) {
				TreeItem wrapper = (TreeItem) wrappers.get(i);
				if (wrapper.isEditing()) {
					wrapper.setEditing(false);
				}
			}
		}
	}

	/**
	 * Activates each inactive view object under node, with the busy, ready and showSplash flags
	 * switched off during the loop and a single refreshAll afterwards.
	 */
	void showChildren(DefaultMutableTreeNode node) {
		AppSettings.hardwareKey.setBusy(true);
		int childCount = treeModel.getChildCount(node);
		AppSettings.ready = false;
		AppSettings.showSplash = false;
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeModel
					.getChild(node, i);
			TreeItem wrapper = (TreeItem) child.getUserObject();
			ViewObject vo = wrapper.getElement();
			if (!vo.isActive()) {
				vo.setActive(true);
			}
		}
		AppSettings.ready = true;
		AppSettings.showSplash = true;
		AppSettings.hardwareKey.refreshAll();
		AppSettings.hardwareKey.setBusy(false);
	}

}
