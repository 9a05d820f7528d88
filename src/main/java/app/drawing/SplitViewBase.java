/*
 * Base horizontal split pane that owns an ObjectTreePane built for its mode. Subclasses supply
 * refreshView, openEditor and showItems. The other methods forward to the tree or to
 * AppSettings.hardwareKey, or store the item vector.
 */
package app.drawing;

import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.ViewObject;

public abstract class SplitViewBase
	extends JSplitPane
{
	public ObjectTreePane tree;
	public int mode;
	public Vector items;


	public SplitViewBase(int mode)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.mode = mode;
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		tree = new ObjectTreePane(this, this.mode);
		// In modes 3 and 4 the tree is still created but is not placed as the left component.
		if (this.mode != 3 && this.mode != 4)
		{
			this.setLeftComponent(tree);
		}

		this.setDividerSize(6);
		this.setContinuousLayout(false);
		this.setOneTouchExpandable(false);
	}


	public void reloadTree()
	{
		tree.removeLayers();
	}


	public ObjectTreePane getTree()
	{
		return tree;
	}

	abstract public void refreshView();

	public void clear()
	{
		tree.clearAllNodes();
	}


	public void reset()
	{
		tree.clearSections();
	}


	public void addItem(ViewObject item)
	{
		// Mode 3 ignores added items. In other modes the item is removed from the map and added as
		// a 3D object, and a redraw follows only if the item is active.
		if (mode != 3)
		{
			AppSettings.hardwareKey.removeFromMap(item);
			AppSettings.hardwareKey.add3DObject(item);
			if (item.isActive())
			{
				AppSettings.hardwareKey.redraw();
			}
		}
	}

	public void selectItem(ViewObject item)
	{
		tree.removeItem(item);
	}


	abstract public void openEditor(ViewObject item, boolean showColorEditor,
						 boolean showPatternEditor,
						 boolean showWidthEditor);


	abstract public void showItems(Vector v);


	public void setItems(Vector v)
	{
		items = v;
	}


}
