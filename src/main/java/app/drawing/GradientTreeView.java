/*
 * A JTree that, whenever its owning pane has a background color, paints a diagonal gradient from
 * that color at the top-left corner to white at the bottom-right corner before drawing the tree
 * itself.
 */
package app.drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class GradientTreeView extends JTree {

	final ObjectTreePane owner;


	GradientTreeView(ObjectTreePane owner, TreeModel model) {
		super(model);
		this.owner= owner;
	}

	/**
	 * paintComponent
	 *
	 * @param gr Graphics
	 */
	public void paintComponent(Graphics gr) {
		Graphics2D g= (Graphics2D)gr;
		
		// paint a gradient background when a background color is set
		if (owner.backgroundColor != null) {
			Dimension d = getSize();
			// Turned non-opaque so that super.paintComponent does not fill its background over the
			// gradient.
			setOpaque(false);
			g.fillRect(0,0,d.width,d.height);
			// Very light colors (every component above 200) take the first branch and get an equal
			// Color rebuilt from their components. For example, (230,230,230) goes first and
			// (100,150,200) goes to the else branch; both branches draw the same fade to white.
			if ((owner.backgroundColor.getRed()>200 &&
					owner.backgroundColor.getGreen()>200 &&
					owner.backgroundColor.getBlue()>200))  {
				g.setPaint(new GradientPaint(0,0,new Color(owner.backgroundColor.getRed()-0,owner.backgroundColor.getGreen()-0,owner.backgroundColor.getBlue()-0),
						d.width, d.height, Color.WHITE));
				g.fillRect(0,0,d.width,d.height);
			}
			else {
				g.setPaint(new GradientPaint(0,0,owner.backgroundColor,
						d.width, d.height, Color.WHITE));
				g.fillRect(0,0,d.width,d.height);
			}
		}
		super.paintComponent(g);
	}

}
