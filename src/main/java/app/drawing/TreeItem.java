/*
 * Wraps one view object as a node of an ObjectTreePane, holding its label, its on/off icons, a
 * visible flag and a right-click popup menu. setElement attaches the object and builds the popup
 * from the element's type and the tree's viewType. toggle and applyVisibility turn the element's
 * outlined, shown or shaded flag on or off, depending on viewType, and then repaint the tree.
 * getIcon picks the icon for the current visibility, and for unit objects it draws a color swatch
 * next to the switch image.
 */
package app.drawing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import app.core.AppSettings;
import app.profile.BoreholeProfile;
import app.profile.BoxElement;
import app.profile.Geometry2D;
import app.profile.ProfileView;
import app.profile.TinViewObject;
import app.profile.UnitViewObject;
import app.profile.VerticalSlice;
import app.profile.ViewObject;

//********************************************************************************
//* Klasse TreeItem
//********************************************************************************
/**
 * Klasse TreeItem
 */
public final class TreeItem {

	/**
	 * enabledIcon is returned while the item is visible and disabledIcon while it is hidden,
	 * except for unit objects with a legend color, which use colorIcon.
	 */
	final Icon enabledIcon;
	final Icon disabledIcon;
	boolean editing;
	JPopupMenu popupMenu;
	boolean visible;
	ViewObject element;
	String description;
	TreeItem self;
	/**
	 * Allocated only when setElement receives a UnitViewObject, and redrawn on every getIcon call.
	 */
	ImageIcon colorIcon;

	/**
	 * Created only in the edit branch of setElement; setEditing uses it without a null check.
	 */
	JMenuItem editMenuItem;
	DefaultMutableTreeNode treeNode;
	final String label;
	final ObjectTreePane tree;

	//******************************************************************************
	//* TreeItem
	//******************************************************************************
	/**
	 * TreeItem
	 */
	public TreeItem(final ObjectTreePane tree,final String label, final Icon enabledIcon, final Icon disabledIcon,final JPopupMenu popupMenu, String description) {
		this.tree= tree;
		editing= false;
		visible= true;
		element= null;
		this.description= null;
		self= null;
		colorIcon = null;
		treeNode= null;
		this.label= label;
		this.enabledIcon= enabledIcon;
		this.disabledIcon= disabledIcon;
		this.popupMenu= popupMenu;
		if (this.popupMenu != null) {
			// A heavyweight popup; the same setting is applied to every popup that setElement
			// creates.
			this.popupMenu.setLightWeightPopupEnabled(false);
		}
		this.description= description;
		self= this;
	}

	//******************************************************************************
	//* toggle
	//******************************************************************************
	/**
	 * toggle
	 */
	public final void toggle() {
		// The local flag is flipped even when there is no element, because applyVisibility then
		// changes nothing.
		if (isVisible() == true) {
			applyVisibility(false);
			visible= false;
		}
		else {
			applyVisibility(true);
			visible= true;
		}
		tree.tree.treeDidChange();
	}

	public final boolean isEditing() {
		return editing;
	}

	//******************************************************************************
	//* getIcon
	//******************************************************************************
	/**
	 * getIcon
	 *
	 * @return Icon
	 */
	public final Icon getIcon() {
		// The swatch path depends on setElement having allocated colorIcon for this
		// UnitViewObject.
		if (this.element instanceof UnitViewObject && ((UnitViewObject)element).getLegendColor() != null) {
			// Draws onto the shared 45x30 image in place, without clearing it. The switch image
			// goes at (0,10), and the legend color fills x 20–40, y 10–20, with a black outline;
			// the same ImageIcon is returned every time.
			Graphics g= colorIcon.getImage().getGraphics();
			Color c= (((UnitViewObject)element).getLegendColor());
			if (isVisible()) {
				g.drawImage(tree.switchOnImage, 0, 10, AppSettings.hardwareKey);
			} else {
				g.drawImage(tree.switchOffImage, 0, 10, AppSettings.hardwareKey);
			}
			g.setColor(c);
			g.fillRect(20, 10 , 20, 10);
			g.setColor(Color.BLACK);
			g.drawRect(20, 10, 20, 10);
			return colorIcon;
		} else {
			if (isVisible()) {
				return enabledIcon;
			} else {
				return disabledIcon;
			}
		}
	}

	//******************************************************************************
	//* getDescription
	//******************************************************************************
	/**
	 * getDescription
	 *
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	//******************************************************************************
	//* getElement
	//******************************************************************************
	/**
	 * getElement
	 *
	 * @return ViewObject
	 */
	public final ViewObject getElement() {
		return element;
	}

	//******************************************************************************
	//* isVisible
	//******************************************************************************
	/**
	 * isVisible
	 *
	 * @return boolean
	 */
	public final boolean isVisible() {
		return visible;
	}

	//******************************************************************************
	//* setEditing
	//******************************************************************************
	/**
	 * setEditing
	 *
	 * @param e boolean
	 */
	public final void setEditing(boolean e) {
		this.editing= e;
		// Precondition: setElement has run and created editMenuItem, which happens only when the
		// edit branch there was taken.
		element.setEditable(e);
		if (e) {
			editMenuItem.setText(AppSettings.translate("Bearbeiten auschalten"));
		}
		else {
			editMenuItem.setText(AppSettings.translate("Bearbeiten einschalten"));
		}
		tree.tree.treeDidChange();
	}

	//******************************************************************************
	//* applyVisibility
	//******************************************************************************
	/**
	 * applyVisibility
	 *
	 * @param b boolean
	 */
	public final void applyVisibility(boolean b) {
		// Without an element, neither the element nor the local visible flag is changed.
		if (element != null) {
			// the effect depends on the view type of the tree
			if (b) {
				// viewType 0 turns the outline on and collapses the other items; 3 sets the shown
				// flag; 2 turns the outline on; 4 turns shading on and, for a profile view or
				// vertical slice, also shows the children of the sections node.
				if (tree.viewType == 0) {
					element.setOutlined(true);
					tree.collapseOthers(this);
				}
				if (tree.viewType == 3) {
					element.setShown(true);
				}
				if (tree.viewType == 2) {
					element.setOutlined(true);
				}
				if (tree.viewType == 4) {
					if (element instanceof ProfileView || element instanceof VerticalSlice) {
						tree.showSelectedChildren(tree.sectionsNode);
					}
					element.setShaded(true);
				}
				setVisible(true);
			}
			else {
				// Hiding mirrors the showing steps but does not collapse other items or touch the
				// sections node. For any other viewType only the local flag changes.
				if (tree.viewType == 0) {
					element.setOutlined(false);
				}
				if (tree.viewType == 3) {
					element.setShown(false);
				}
				if (tree.viewType == 2) {
					element.setOutlined(false);
				}
				if (tree.viewType == 4) {
					element.setShaded(false);
				}
				setVisible(false);
			}
		}
	}

	//******************************************************************************
	//* setDescription
	//******************************************************************************
	/**
	 * setDescription
	 *
	 * @param s String
	 */
	public void setDescription(String s) {
		description= s;
	}

	//******************************************************************************
	//* setElement
	//******************************************************************************
	/**
	 * setElement
	 *
	 * @param eleme ViewObject
	 */
	public final void setElement(ViewObject eleme) {
		element= eleme;
		if (element instanceof UnitViewObject) {
			BufferedImage icon = new BufferedImage(45, 30, BufferedImage.TYPE_INT_ARGB) ;
			colorIcon = new ImageIcon(icon);
		}
		// A fresh popup replaces the constructor's menu for elements other than profile views,
		// borehole profiles and vertical slices outside viewType 2. It is also replaced for
		// profile views and slices outside viewType 4, and for borehole profiles outside viewType
		// 0. In all other cases the constructor's menu is kept, or a new one is made if none was
		// given.
		if (!(element instanceof ProfileView) &&
				!(element instanceof BoreholeProfile) && !(element instanceof VerticalSlice) && tree.viewType != 2) {
			popupMenu= new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled(false);
		}
		if (element instanceof ProfileView && tree.viewType != 4) {
			popupMenu= new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled(false);
		}
		if (element instanceof VerticalSlice && tree.viewType != 4) {
			popupMenu= new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled(false);
		}
		if (element instanceof BoreholeProfile && tree.viewType != 0) {
			popupMenu= new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled(false);
		}
		if (popupMenu == null) {
			popupMenu= new JPopupMenu();
			popupMenu.setLightWeightPopupEnabled(false);
		}
		JMenuItem settingsItem= new JMenuItem(AppSettings.translate("Einstellungen"));
		settingsItem.addActionListener(new NodeActionListener(this, element));
		popupMenu.add(settingsItem);
		// In viewType 2, items for bringing the object to the front or sending it to the back are
		// added, followed by a separator.
		if (tree.viewType == 2) {
			JMenuItem toFrontItem= new JMenuItem(AppSettings.translate("In den Vordergrund"));
			toFrontItem.addActionListener(new MoveNodeUpListener(this));
			popupMenu.add(toFrontItem);
			JMenuItem toBackItem= new JMenuItem(AppSettings.translate("In den Hintergrund"));
			toBackItem.addActionListener(new MoveNodeToBottomListener(this));
			popupMenu.add(toBackItem);
			popupMenu.addSeparator();
			// The edit toggle is added only when fast export is off or shared mode is on, and
			// quality is 1 for a unit, TIN, box or 2D-geometry element.
			if ((AppSettings.useFastExport == false || AppSettings.sharedMode)
					&& ((this.element instanceof UnitViewObject && AppSettings.quality == 1)
							|| (this.element instanceof TinViewObject && AppSettings.quality == 1)
							|| (this.element instanceof app.profile.BoxElement && AppSettings.quality == 1)
							|| (this.element instanceof Geometry2D && AppSettings.quality == 1))) {
				editMenuItem= new JMenuItem(AppSettings.translate("Bearbeiten einschalten"));
				editMenuItem.addActionListener(new EditToggleListener(this));
				popupMenu.add(editMenuItem);
			}
		}
		JMenuItem deleteItem= new JMenuItem(AppSettings.translate("Objekt loeschen"), this.tree.offIcon);
		deleteItem.addActionListener(new DeleteNodeListener(this));
		// The delete item is built in every case but is added to the menu only outside viewType 4.
		if (tree.viewType != 4) {
			popupMenu.add(deleteItem);
		}
		// In viewType 4 the isolate item copies the object above, in views 2 and 3 it copies it
		// below, and a profile view in viewType 4 gets no isolate item at all.
		if (tree.viewType == 3 || tree.viewType == 2 || tree.viewType == 4) {
			JMenuItem duplicateItem= new JMenuItem(AppSettings.translate("Objekt isolieren"));
			if (tree.viewType == 4) {
				duplicateItem.addActionListener(new DuplicateAboveListener(this));
			} else {		  
				duplicateItem.addActionListener(new DuplicateBelowListener(this));
			}
			if (tree.viewType != 4 ||
					!(this.element instanceof ProfileView)) {
				popupMenu.add(duplicateItem);
			}
		}
	}

	//******************************************************************************
	//* setVisible
	//******************************************************************************
	/**
	 * setVisible
	 *
	 * @param s boolean
	 */
	public final void setVisible(boolean s) {
		visible= s;
	}

	//******************************************************************************
	//* showPopup
	//******************************************************************************
	/**
	 * showPopup
	 *
	 * @param tree Component
	 * @param x int
	 * @param y int
	 */
	public final void showPopup(Component tree, int x, int y) {
		if (element != null) {
			// The element refreshes its own menu state before the popup is shown.
			element.updateMenus();
		}
		if (popupMenu != null) {
			popupMenu.show(tree, x, y);
		}
	}

	//******************************************************************************
	//* toString
	//******************************************************************************
	/**
	 * toString
	 *
	 * @return String
	 */
	public final String toString() {
		// Returns the fixed label, so any renderer that relies on toString displays it as the node
		// text.
		return label;
	}

}
