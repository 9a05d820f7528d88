package app.drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JRootPane;

import app.core.AppSettings;
import app.profile.ViewObject;
import app.tables.GvsTable;
import app.tables.ModelBuilder;

/**
 * Draws legend colors and names for all visible layers.
 */
public class ProfilePanel extends JRootPane {
	private Vector objects = null;
	private String currentName = "NN";
	private Hashtable seenLabels = new Hashtable();

	public ProfilePanel(Vector items) {
		this.objects = items;
		setFont(new Font("Dialog", Font.PLAIN, 13));
	}

	/*
	 * Draws a legend color patch and its title.
	 */
	public final void drawLabel(Graphics g, int x0, int y0) {
		Graphics2D g2d = (Graphics2D) g;
		// Clears the paint left by the gradient background; otherwise the patch would be filled
		// with the gradient.
		g2d.setPaint(null); //prevents from effect of gradient background
		g2d.setColor(getColor()); //applies predefined color to graphics
		if (AppSettings.strictLicense) {
			g2d.setPaint(getTexturePaint()); //applies predefined texture to graphics
		}
		g2d.fillRect(x0 + 5, y0 + 5, 30, 25); //draws color patch
		g2d.setColor(Color.black);
		g2d.drawRect(x0 + 5, y0 + 5, 30, 25);

		String str = getLayerName();
		// getComment returns null when the project is empty, so trim here throws before the null
		// check below can act.
		String desc = getComment().trim();
		if (desc != null && desc.length() > 0 && desc.compareTo(str) != 0) {
			str += " ( " + desc + " )";
		}
		g2d.drawString(str, x0 + 40, y0 + 20); //draws title of legend color patch
	}

	/**
	 * Creates an image of current profile graphics.
	 *
	 * @return Buffered image of current graphics.
	 */
	public BufferedImage createImage() {
		seenLabels.clear();
		int x0 = 20, y0 = 40;
		GvsTable project = ModelBuilder.getProject();
		Hashtable names = new Hashtable();
		Vector visible = new Vector();
		if (project != null) {
			// Layers are listed in the order of the project's name column, and only those some
			// view object contains.
			final Vector labels = project.getNameColumn();
			for (int i = 0; i < labels.size(); i++) {
				currentName = (String) labels.get(i);
				for (int j = 0; j < objects.size(); j++) {
					if (((ViewObject) objects.get(j)).containsLabel(currentName)) {
						// Keyed by layer name, so two rows with the same name show only the first
						// patch.
						if (names.get(getLayerName()) == null) {
							names.put(getLayerName(), currentName); //secures uniqueness of label or color patch
							visible.add(currentName);
						} //end if
					} //end if
				} //end for j
			} //end for i

			BufferedImage bi;
			int maxLen = 0;
			for (int i = 0; i < visible.size(); i++) {
				currentName = (String) visible.get(i);
				String str = getLayerName();
				String desc = getComment().trim();
				if (desc != null && desc.length() > 0 && desc.compareTo(str) != 0) {
					str += " ( " + desc + " )";
				}
				if (str.length() > maxLen) {
					maxLen = str.length();
				}
			} //end for i
			//create color gradient
			bi = new BufferedImage(7 * maxLen + 50, 100 + 30 * visible.size(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = (Graphics2D) bi.getGraphics();
			Color c = getBackground();
			g2d.setPaint(new GradientPaint(0, 0, c, bi.getWidth(), bi.getHeight(), Color.WHITE));
			g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());

			for (int i = 0; i < visible.size(); i++) {
				currentName = (String) visible.get(i);
				// drawLabel reads currentName, so it must be set before each call.
				drawLabel(g2d, x0, y0);
				y0 += 30;
			} //end for i

			return bi;
		} //end if project
		// Without a project there is no image and callers skip saving or printing.
		return null;
	} //end of createImage

	/**
	 * Retrieves the description of the current panel layer.
	 *
	 * @return Description of current layer.
	 */
	public final String getComment() {
		if (ModelBuilder.getProject() == null || ModelBuilder.getProject().getRowCount() <= 0) {
			return null;
		}
		String code = ModelBuilder.getProject().getValueByName(currentName, AppSettings.selectedAttribute);
		return AppSettings.getLegendModel().getLabel(code);
	}

	/**
	 * Retrieves the name of the current panel layer.
	 *
	 * @return Name of current layer.
	 */
	public final String getLayerName() {
		if (ModelBuilder.getProject() == null || ModelBuilder.getProject().getRowCount() <= 0) {
			return "NN";
		}
		return ModelBuilder.getProject().getValueByName(currentName, AppSettings.selectedAttribute);
	}

	/**
	 * Retrieves the color of the current panel layer.
	 *
	 * @return Color of current layer.
	 */
	public final Color getColor() {
		if (ModelBuilder.getProject() == null || ModelBuilder.getProject().getRowCount() <= 0) {
			return Color.GRAY;
		}
		String code = ModelBuilder.getProject().getValueByName(currentName, AppSettings.selectedAttribute);
		return AppSettings.getLegendModel().colorFor(code);
	}

	/**
	 * Retrieves the texture of the current panel layer.
	 *
	 * @return Texture of current layer.
	 */
	public final TexturePaint getTexturePaint() {
		if (ModelBuilder.getProject() == null) {
			return null;
		}
		// Two lookups of the same texture: the first only tests for null, the second returns it.
		if (AppSettings.getLegendModel().getTexturePaint(ModelBuilder.getProject().getValueByName(currentName, AppSettings.selectedAttribute)) == null) {
			return null;
		}
		return AppSettings.getLegendModel().getTexturePaint(ModelBuilder.getProject().getValueByName(currentName, AppSettings.selectedAttribute));
	}

	@Override
	public void paint(Graphics g) {
		// Painting goes straight to paintComponent, bypassing the usual child and border painting.
		paintComponent(g);
	}

	/**
	 * Delivers current image of the profile when called from outside.
	 *
	 * @param g is the context for drawing.
	 */
	@Override
	public void paintComponent(Graphics g) {
		seenLabels.clear();
		Dimension d = getSize();
		setOpaque(false);

		Graphics2D g2d = (Graphics2D) g;
		Color c = getBackground();
		g2d.setPaint(new GradientPaint(0, 0, c, d.width, d.height, Color.WHITE));
		g2d.fillRect(0, 0, d.width, d.height);

		int x0 = 20, y0 = 40;
		GvsTable project = ModelBuilder.getProject();
		Hashtable names = new Hashtable();
		Vector visible = new Vector();
		if (project != null) {
			final Vector labels = project.getNameColumn();
			for (int i = 0; i < labels.size(); i++) {
				currentName = (String) labels.get(i);
				for (int j = 0; j < objects.size(); j++) {
					if (((ViewObject) objects.get(j)).containsLabel(currentName)) {
						if (names.get(getLayerName()) == null) {
							names.put(getLayerName(), currentName); //secures uniqueness of label or color patch
							visible.add(currentName);
						} //end if
					} //end if
				} //end for j
			} //end for i
			for (int i = 0; i < visible.size(); i++) {
				currentName = (String) visible.get(i);
				drawLabel(g, x0, y0);
				y0 += 30; //moves to next row
			} //end for i
		} //end if project

		// The height follows the drawn rows, e.g. 4 rows give 40 + 4*30 = 160, so the scroll pane
		// can reach the last patch.
		setPreferredSize(new Dimension(200, y0)); //enables scroll bar access to bottom
		revalidate(); //makes scroll bar follow any changes
	} //end of paintComponent

	public void refresh() {
		// getGraphics is null until the panel is displayable; nothing is drawn before then.
		if (getGraphics() != null) {
			paintComponent(getGraphics());
		}
	}
} //end of class ProfilePanel
