/*
 * Exports the map as an image with a world file. A dialog supplies the scale, the clipping choice
 * and the file name, and the scale is turned into a pixel grid. Grids outside the size limits are
 * refused with a warning, and otherwise the rendered image is saved by ImageSaver.
 */
package app.drawing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;

import app.core.AppSettings;
import app.dialogs.ImageDialog;
import app.resources.ImageSaver;
import geometry.WorldInfo;

class SaveImageListener
	implements ActionListener
{
	final MapRootPane owner;

	SaveImageListener(MapRootPane parent)
	{
		owner = parent;
	}

	public void actionPerformed(ActionEvent evt)
	{
		WorldInfo worldInfo = null;
		ImageDialog imageDialog = new ImageDialog(AppSettings.hardwareKey,
			AppSettings.translate("Bild speichern"));

		BufferedImage image;
		imageDialog.resetAndShow();

		if (imageDialog.getResult() != null && imageDialog.getResult() == "OK")
		{
			float scale = imageDialog.getScale();
			// The negated range test also rejects NaN, zero and negative values, because each of
			// them fails one of the comparisons.
			if (!(scale < 1e32f && scale > 0f))
			{
				return;
			}

			if (imageDialog.isClipped())
			{
				worldInfo = owner.canvas.gridByScale(scale);
			}
			else
			{
				worldInfo = owner.canvas.gridByStep(scale);
			}

			// Multiplying as long avoids int overflow: 60000 * 60000 is 3.6e9, which is rejected
			// correctly. 8000 * 7000 also exceeds the 50,000,000 pixel limit.
			if ((long) worldInfo.getBlocksWide() *
				(long) worldInfo.getBlocksHigh() > 50000000)
			{
				JOptionPane.showMessageDialog(AppSettings.hardwareKey,
											  AppSettings.translate(
					"Bild wird zu gross - Masstab anpassen"),
											  AppSettings.translate("Bildgroesse")
											  + " : "
											  + Integer.toString(worldInfo.
					getBlocksWide()) + " * "
											  + Integer.toString(worldInfo.
					getBlocksHigh()) + " Pixel",
											  JOptionPane.WARNING_MESSAGE);
				return;
			}
			else if (worldInfo.getBlocksWide() < 10 ||
					 worldInfo.getBlocksHigh() < 10)
			{
				// Each side of the image must be at least 10 pixels.
				JOptionPane.showMessageDialog(AppSettings.hardwareKey,
											  AppSettings.translate(
					"Bild wird zu klein "),
											  AppSettings.translate("Bildbreite")
											  + " " +
											  Long.toString(worldInfo.
					getBlocksWide())
											  + " " +
											  "Hoehe" + " " +
											  Long.toString(worldInfo.
					getBlocksHigh()),
											  JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (imageDialog.isClipped())
			{
				image = owner.renderOffscreenImage(worldInfo.getBlocksWide(),
												   false, true);
			}
			else
			{
				image = owner.renderImage(worldInfo.getBlocksWide(), false,
										  true);
			}
			// Without a file name, the image is rendered but not saved.
			if (imageDialog.getFileName() != null)
			{
				ImageSaver.saveImageWithWorldFile(image, worldInfo,
					imageDialog.getFileName());
			}
		}
	}
}
