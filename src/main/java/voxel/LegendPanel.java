package voxel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import app.core.AppSettings;
import geometry.ColorMap;
import geometry.LegendItem;
import geometry.LegendPanel2;

/**
 * The legend of the voxel dialog: the colour scale of the coloured attribute, or the classes of
 * a loaded legend file while one is set.
 */
public class LegendPanel extends LegendPanel2 {

	private ColorMap colorMap;

	private double minValue, maxValue;

	private boolean inverted;

	private geometry.LegendPanel legend;

	private String title = "Legende";

	/** The colour scale and its value range; the range runs the other way while inverted. */
	public void setColorMap(ColorMap colorMap, double minValue, double maxValue) {
		this.colorMap = colorMap;
		this.minValue = minValue;
		this.maxValue = maxValue;
		// Both setters reapply the range, since the colour map and the inversion each change it.
		applyRange();
		repaintIfReady();
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
		applyRange();
		repaintIfReady();
	}

	@Override
	public void setTitle(String title) {
		// Kept locally too, because paintComponent draws its own caption for a class legend.
		super.setTitle(title);
		this.title = title;
	}

	/** The attribute name shown as the caption. */
	public void setAttribute(String attribute) {
		setTitle(attribute);
		repaintIfReady();
	}

	/** A class legend to show instead of the colour scale; null shows the colour scale. */
	public void setLegend(geometry.LegendPanel legend) {
		this.legend = legend;
		repaintIfReady();
	}

	/**
	 * Not inverted passes the range as (max, min); inverted passes it as (min, max).
	 */
	private void applyRange() {
		if (inverted)
			setColorMapRange(colorMap, minValue, maxValue);
		else
			setColorMapRange(colorMap, maxValue, minValue);
	}

	@Override
	public void paintComponent(Graphics g) {
		if (legend == null) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Dimension d = getSize();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, d.width, d.height);
		int x = 20;
		int y = 20;
		g2.setColor(Color.BLACK);
		g2.setFont(new Font(AppSettings.fontName, Font.ITALIC, 14));
		g2.drawString(title, x + 5, y);
		g2.setFont(new Font(AppSettings.fontName, Font.PLAIN, 12));
		Vector items = legend.getItemList();
		for (int i = 0; i < items.size(); i++) {
			LegendItem item = (LegendItem) items.get(i);
			// Rows lie 20 px apart below the title. Each row has a 40 x 12 swatch and the label 10
			// px to its right.
			y += 20;
			g2.setColor(item.getColor());
			g2.fillRect(x + 5, y - 10, 40, 12);
			g2.setColor(Color.BLACK);
			g2.drawRect(x + 5, y - 10, 40, 12);
			g2.drawString(item.getLabel(), x + 55, y);
		}
		// Height grows with the class count: three classes end at y = 80, giving 100 px.
		// revalidate lets the container take the new size.
		setPreferredSize(new Dimension(200, y + 20));
		revalidate();
	}
}
