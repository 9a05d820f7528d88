/*
 * Lays out a profile viewer on the right and, when showBorder is set, a tabbed object tree and
 * layout editor on the left. One CrossSectionLayout, held in settings, is read back from the
 * editor and pushed to cross-section objects and the selected item by execute,
 * updateSelectedSettings and setSettings. refreshView re-derives the selected item from the tree
 * as the last active profile view or vertical slice, loads its layout into the editor and points
 * the viewer at it. Context-menu entries for lines, positions, crossing profiles and undo are
 * inserted at the top of the popup or removed as the selection changes, and enabled flags record
 * which of them are present.
 */
package app.drawing;

import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import app.core.AppSettings;
import app.core.CrossSectionLayout;
import app.dialogs.CheckOptionsDialog;
import app.dialogs.ProfileSettingsPane;
import app.profile.Defaults;
import app.profile.DrillLogMap;
import app.profile.ElevationRaster;
import app.profile.HorizontalSlice;
import app.profile.HorizontalSliceLayer;
import app.profile.RasterMap;
import app.profile.TinViewObject3;
import app.profile.VerticalSlice;
import app.profile.ViewObject;
import app.profile.VoronoiViewObject;
import geometry.SceneItem;
import render.Action;

/**
 * Contains the geometry viewer and the tree of the profile view.
 */
public class ProfileSplitPane extends SplitViewBase implements Action {
	/**
	 * Passed unchanged to the base split view constructor.
	 */
	private static int orientation = 4;
	/**
	 * Shared layout, replaced by execute, updateSelectedSettings and setSettings, and handed to
	 * each profile view that passes through selectItem2.
	 */
	CrossSectionLayout settings = null;
	/**
	 * These are conditional popup entries. They are not added when the menu is built, and they are
	 * inserted at index 0 only while their action applies.
	 */
	JMenuItem deletePositionItem;
	/**
	 * For the whole line group, only this item's enabled state is checked to decide whether the
	 * group is currently in the menu.
	 */
	JMenuItem renameLineItem;
	JMenuItem deleteLineItem;
	JMenuItem compressLinesItem;
	JMenuItem undoItem;
	JMenuItem smoothLinesItem;
	JMenuItem joinLinesItem;
	JMenuItem crossProfileItem;
	private JPopupMenu popupMenu = null;
	ProfileView viewPanel;
	SceneItem currentSelection = null;
	/**
	 * This is the item that the menus and settings act on. selectItem2, refreshView and
	 * deselectOthers set it, and refreshView leaves it null when no profile view or vertical slice
	 * in the tree is active.
	 */
	ViewObject selectedItem = null;
	MainSplitPane selection = null;
	/**
	 * Position index recorded while the delete-position entry is shown; -1 once that entry is
	 * withdrawn.
	 */
	int selectedIndex = -1;
	int pointIndex = -1;
	/**
	 * Snapshot of the selected item's path names and paths, taken with pointIndex when line
	 * editing starts at an index above -1.
	 */
	Vector savedPoints = null, savedValues = null;
	ProfileSettingsPane settingsPanel = null;
	CheckOptionsDialog settingsListener = null;
	private Vector pendingItems = new Vector();

	public ProfileSplitPane() {
		super(orientation);

		// The standard flag decides which CrossSectionLayout variant starts as the shared layout.
		if (AppSettings.isStandard) {
			settings = new CrossSectionLayout(true);
		} else {
			settings = new CrossSectionLayout(false);
		}
		setOpaque(true);

		// The view must exist before the popup is built, because the menu is attached to it right
		// after.
		viewPanel = new ProfileView(this);
		setRightComponent(viewPanel);
		popupMenu = createPopupMenu();
		viewPanel.setPopupMenu(popupMenu);
		setOneTouchExpandable(true);
		// The settings tab and tree tab exist only with showBorder; otherwise settingsPanel stays
		// null and execute and setSettings would fail on it.
		if (AppSettings.showBorder) {
			settingsPanel = new ProfileSettingsPane();
			settingsPanel.setListener(this);
			settingsPanel.setParentWindow(this);
			JTabbedPane tabs = new JTabbedPane();
			tabs.add(AppSettings.translate("Objekte"), tree); //"Objects"
			tabs.add(AppSettings.translate("Einstellungen"), settingsPanel);//"Settings"
			setLeftComponent(tabs);
		}
		// A negative location makes the split pane reset the divider from the components'
		// preferred sizes.
		setDividerLocation(-1);
	} //end of constructor

	//skips certain model types
	public void selectItem2(ViewObject currentItem) {
		// The seven listed model types return early, so they never enter this tree or become the
		// selection.
		if (currentItem instanceof HorizontalSliceLayer) {
			return;
		}
		if (currentItem instanceof HorizontalSlice) {
			return;
		}
		if (currentItem instanceof RasterMap) {
			return;
		}
		if (currentItem instanceof ElevationRaster) {
			return;
		}
		if (currentItem instanceof TinViewObject3) {
			return;
		}
		if (currentItem instanceof VoronoiViewObject) {
			return;
		}
		if (currentItem instanceof DrillLogMap) {
			return;
		}
		// Every other item joins the tree, but only profile views also receive the current layout
		// and become the selected item.
		tree.addItem(currentItem);
		if (currentItem instanceof app.profile.ProfileView) {
			((app.profile.ProfileView) currentItem).setData(settings);
			selectedItem = currentItem;
		}
	}

	public ActionListener createApplyListener() {
		return (new ApplySettingsListener(this));
	}

	@Override
	public void execute() {
		// The editor's layout is read first, so the loop and the recalculation below use the
		// edited values.
		settings = settingsPanel.getSettings();
		//apply to all suitable objects
		for (int i = 0; i < AppSettings.getRestrictedObjects().size(); i++) {
			ViewObject vo = (ViewObject) AppSettings.getRestrictedObjects().get(i);
			// Only objects whose type equals the cross-section constant get the layout; other
			// restricted objects keep their own.
			if (vo.getType() == Defaults.CROSS_SECTION) {
				vo.setData(settings);
			}
		}
		if (selectedItem != null) {
			selectedItem.recalculate();
		}
		AppSettings.hardwareKey.refreshAll();
	} //end of execute

	public void updateSelectedSettings() {
		// Unlike execute, this applies the layout to the selected item alone. The field is still
		// updated when nothing is selected, but no refresh happens then.
		settings = settingsPanel.getSettings();
		if (selectedItem != null) {
			selectedItem.setData(settings);
			AppSettings.hardwareKey.refreshAll();
		}
	}

	/**
	 * Creates the popup menu for the right view panel.
	 *
	 * @return The created popup menu.
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		// The fixed items stay at the end; the named fields are inserted at the top while they apply.
		JMenuItem item = new JMenuItem(AppSettings.translate("Aktualisieren")); //"Refresh"
		// The three fixed entries added here come first; Properties and Send follow at the end.
		item.addActionListener(new RebuildAction(this));
		menu.add(item);
		item = new JMenuItem(AppSettings.translate("Profil ueberpruefen")); //"Check Profile"
		item.addActionListener(new ApplyAction(this));
		menu.add(item);
		item = new JMenuItem(AppSettings.translate("Pruefung zuruecksetzen")); //"Clear Check"
		item.addActionListener(new ClearAllAction(this));
		menu.add(item);
		// The line entries are created but not added to the menu; updateLineActions inserts them.
		renameLineItem = new JMenuItem(AppSettings.translate("Linienname aendern")); //"Rename Line"
		renameLineItem.setEnabled(false);
		renameLineItem.addActionListener(new RenameLineAction(this, menu));
		deleteLineItem = new JMenuItem(AppSettings.translate("Line loeschen")); //"Delete line"
		deleteLineItem.setEnabled(false);
		deleteLineItem.addActionListener(new DeleteLineAction(this, menu));
		crossProfileItem = new JMenuItem(AppSettings.translate("Kreuzendes Profil anzeigen")); //"Display Crossing Profile"
		crossProfileItem.setEnabled(false);
		crossProfileItem.addActionListener(new CommitPendingAction(this, menu));
		deletePositionItem = new JMenuItem(AppSettings.translate("Position oder Bohrung loeschen")); //"Delete Position or Drill"
		deletePositionItem.setEnabled(false);
		deletePositionItem.addActionListener(new DeletePositionAction(this, menu));
		compressLinesItem = new JMenuItem(AppSettings.translate("Linien verdichten")); //"Densify Lines"
		compressLinesItem.addActionListener(new SetMaxPointDistanceAction(this));
		// refreshView inserts or removes this entry depending on whether the selected profile has
		// objects.
		undoItem = new JMenuItem(AppSettings.translate("Rueckgaengig")); //"Undo"
		undoItem.addActionListener(new RefreshAction(this));
		smoothLinesItem = new JMenuItem(AppSettings.translate("Linien glaetten")); //"Smooth Lines"
		smoothLinesItem.addActionListener(new SetPointDistanceAction(this));
		joinLinesItem = new JMenuItem(AppSettings.translate("Linien verbinden")); //"Join Lines"
		joinLinesItem.addActionListener(new SetMaxPointGapAction(this));
		item = new JMenuItem(AppSettings.translate("Eigenschaften")); //"Properties"
		item.addActionListener(createApplyListener());
		menu.add(item);
		item = new JMenuItem(AppSettings.translate("Bohrprofile an Bohrungsansicht senden")); //"Send Drill Profiles to Drill View"
		item.addActionListener(new SendToDrillViewAction(this));
		menu.add(item);

		// Forces a heavyweight window for the popup instead of a lightweight one.
		menu.setLightWeightPopupEnabled(false);
		return menu;
	}

	public CrossSectionLayout getSettings() {
		return settings;
	}

	public ProfileView getViewPanel() {
		return viewPanel;
	}

	public Rectangle2D.Double getVisibleArea() {
		return AppSettings.hardwareKey.getView2DBounds();
	}

	/**
	 * Rebuilds the tree and selects the last active profile item.
	 */
	@Override
	public void refreshView() {
		// The previous selection is kept so that correlation runs only when the chosen item
		// changes.
		ViewObject old = selectedItem;
		selectedItem = null;
		Vector items = tree.getItems();
		viewPanel.refreshLayers();
		// The tree is only repainted here; its items stay as they are.
		tree.repaintView();
		// Every active profile view or vertical slice overwrites the choice, so the last active
		// one in tree order wins.
		for (int i = 0; i < items.size(); i++) {
			ViewObject vo = (ViewObject) items.get(i);
			if ((!(vo instanceof app.profile.ProfileView)) && (!(vo instanceof VerticalSlice))) {
				continue;
			}
			if (vo.isActive()) { //last active item is selected
				selectedItem = vo;
				// This local variable shadows the field. The field is left unchanged, and the
				// editor shows the item's layout, or a fresh default when the item has none.
				CrossSectionLayout settings = (CrossSectionLayout) selectedItem.getData();
				if (settings == null) {
					settings = new CrossSectionLayout();
				}
				if (settingsPanel != null) {
					settingsPanel.setSettings(settings);
				}
			}
		} //end for i
		if (selectedItem != null) {
			// Correlation needs another item and a changed selection. For example, with two
			// profile views where the active one switched, the new one is correlated against the
			// full item list.
			if (items.size() > 1 && selectedItem != old) {
				if (selectedItem instanceof app.profile.ProfileView) { //correlatable
					((app.profile.ProfileView) selectedItem).correlateWithNeighbours(items);
				} //end if
			} //end if more than one item
			viewPanel.setSelectedObject(selectedItem, true);
			// Inserting again on each refresh moves the undo entry to the top rather than
			// duplicating it, since Swing detaches a component before re-adding it.
			if (selectedItem instanceof app.profile.ProfileView) {
				if (((app.profile.ProfileView) selectedItem).hasObjects()) {
					undoItem.setEnabled(true);
					popupMenu.insert(undoItem, 0);
				} else {
					undoItem.setEnabled(false);
					popupMenu.remove(undoItem);
				}
			} //end if
		} //end if
	} //end of refreshView

	public void refreshView2() {
		AppSettings.hardwareKey.refreshAll();
	}

	/**
	 * Clears the view's selection and repaints the tree, but the selectedItem field keeps its
	 * value.
	 */
	public void clearView() {
		tree.repaintView();
		viewPanel.setSelectedObject(null, true);
	}

	/**
	 * Removes an item from the tree unless it is the selected one, then refreshes the view.
	 *
	 * @param item Defines the item to remove.
	 */
	public void onItemRemoved(ViewObject item) {
		// The selected item stays in the tree either way; refreshView then recomputes the
		// selection from the active items.
		if (item != selectedItem) {
			tree.removeItem(item);
		}
		refreshView();
	}

	/**
	 * Selects the given item and deactivates all other active items in the view.
	 */
	public void deselectOthers(ViewObject item) {
		// The selection and the graph model are set before others are deactivated. Only profile
		// views and vertical slices other than the given item are switched off.
		selectedItem = item;
		getViewPanel().getProfileGraph().setModel(item, true);
		Vector items = tree.getItems();
		for (int i = 0; i < items.size(); i++) {
			ViewObject vo = (ViewObject) items.get(i);
			if (!(vo instanceof app.profile.ProfileView) && !(vo instanceof VerticalSlice)) {
				continue;
			}
			if (vo.isActive() && vo != item) {
				vo.setActive(false);
			}
		} //end for i
	} //end of deselectOthers

	public void setSettings(CrossSectionLayout settings) {
		this.settings = settings;
		settingsPanel.setSettings(this.settings);
		for (int i = 0; i < AppSettings.getRestrictedObjects().size(); i++) {
			ViewObject vo = (ViewObject) AppSettings.getRestrictedObjects().get(i);
			// Unlike execute, this filters by class rather than by type constant.
			if (vo instanceof app.profile.ProfileView) {
				((app.profile.ProfileView) vo).setData(this.settings);
			}
		}
		// refreshView runs after the recalculation, so the selection is re-derived from the active
		// items.
		if (selectedItem != null) {
			selectedItem.recalculate();
			this.refreshView();
		}
	}

	/**
	 * Acts only while a profile view is selected. When true, each call stores the index and moves
	 * the entry to the top. When false, the enabled flag shows whether the entry is present, so
	 * the reset and removal happen once.
	 */
	public void setPositionDeletable(boolean value, int index) {
		if (selectedItem instanceof app.profile.ProfileView) {
			if (value) {
				selectedIndex = index;
				deletePositionItem.setEnabled(true);
				popupMenu.insert(deletePositionItem, 0);
			} else {
				if (deletePositionItem.isEnabled()) {
					selectedIndex = -1;
					deletePositionItem.setEnabled(false);
					popupMenu.remove(deletePositionItem);
				}
			}
		}
	}

	public void setScale(float scale) {
		viewPanel.setExaggeration(scale);
	}

	public void setCaption(String caption) {
		viewPanel.setCaption(caption);
	}

	public void applySettings(MainSplitPane listener) {
		selection = listener;
		viewPanel.setListener(listener);
	}

	public MainSplitPane getSelection() {
		return selection;
	}

	public void updateLineActions(boolean enabled, int editIndex, SceneItem element) {
		// Line actions are offered only when quality is 1; otherwise the menu is left untouched.
		if (AppSettings.quality != 1) {
			return;
		}
		if (selectedItem instanceof app.profile.ProfileView) {
			currentSelection = element;
			if (enabled) {
				// A negative editIndex keeps the earlier snapshot and never adds the line group.
				if (editIndex > -1) {
					savedPoints = selectedItem.getPathNames();
					savedValues = selectedItem.getPaths();
					pointIndex = editIndex;
				}
				// The five entries are inserted only once. Inserting join, smooth, densify, delete
				// and rename each at index 0 leaves them at the top in the order rename, delete,
				// densify, smooth, join.
				if (!renameLineItem.isEnabled() && editIndex > -1) {
					renameLineItem.setEnabled(true);
					deleteLineItem.setEnabled(true);
					compressLinesItem.setEnabled(true);
					smoothLinesItem.setEnabled(true);
					joinLinesItem.setEnabled(true);
					popupMenu.insert(joinLinesItem, 0);
					popupMenu.insert(smoothLinesItem, 0);
					popupMenu.insert(compressLinesItem, 0);
					popupMenu.insert(deleteLineItem, 0);//delete line
					popupMenu.insert(renameLineItem, 0);
				} //end if
			} //end if enabled
			else {
				// Removal of the whole group is likewise keyed on renameLineItem's enabled state.
				if (renameLineItem.isEnabled()) {
					renameLineItem.setEnabled(false);
					popupMenu.remove(renameLineItem);
					deleteLineItem.setEnabled(false);
					popupMenu.remove(deleteLineItem);
					compressLinesItem.setEnabled(false);
					smoothLinesItem.setEnabled(false);
					joinLinesItem.setEnabled(false);
					popupMenu.remove(compressLinesItem);
					popupMenu.remove(smoothLinesItem);
					popupMenu.remove(joinLinesItem);
				}//end if
			}

			// The crossing-profile entry depends only on whether an element was passed, regardless
			// of the enabled argument.
			if (element != null) {
				if (!crossProfileItem.isEnabled()) {
					crossProfileItem.setEnabled(true);
					popupMenu.insert(crossProfileItem, 0);
				} //end if
			} //end if element
			else {
				if (crossProfileItem.isEnabled()) {
					crossProfileItem.setEnabled(false);
					popupMenu.remove(crossProfileItem);
				} //end if
			} //end else
		} //end if selected item
	} //end of updateLineActions

	/**
	 * The value is handed straight to the view's zoomView.
	 */
	public void setCursorDepth(double value) {
		viewPanel.zoomView(value);
	}

	public void setSettingsListener(CheckOptionsDialog listener) {
		settingsListener = listener;
	}

	/**
	 * Empty override, so calls have no effect on this pane.
	 */
	@Override
	public void showItems(Vector items) {
	}

	@Override
	public void openEditor(ViewObject vo, boolean connect, boolean overwrite, boolean createNew) {
	}

	public void refreshProfile() {
		viewPanel.refresh();
	}
} //end of class ProfileSplitPane
