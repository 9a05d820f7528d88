package app.drawing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import app.core.AppSettings;
import app.resources.JarImageLoader;

/**
 * A frame which displays a profile image without editing functionality. Built-in buttons
 * select the background color, save the image and print it.
 */
public class ProfileFrame extends JFrame {
	ProfilePanel panel;
	JButton backgroundButton;

	/*
	 * @param title Title of frame.
	 * @param panel Panel drawing profile image and using this frame as parent.
	 * @param icon Icon of frame.
	 */
	public ProfileFrame(final String title, final ProfilePanel panel, final Image icon) {
		setTitle(title);
		this.panel = panel;
		// The panel sits in a scroll pane, so the preferred size it sets while painting decides
		// how far the view can scroll.
		JScrollPane backPane = new JScrollPane(panel);
		getContentPane().add(backPane, BorderLayout.CENTER);
		setSize(300, 500);
		// The frame starts hidden; the caller decides when to show it.
		setVisible(false);
		setIconImage(icon);
		getContentPane().validate();

		JToolBar tBar = new JToolBar();
		Dimension dim = new Dimension(25, 25);
		// Each icon is loaded with a wait, so the toolbar is built only after the images are
		// ready.
		ImageIcon img = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/COLORSW.GIF", this));//colorswatch
		backgroundButton = new JButton(img);
		backgroundButton.setBorderPainted(false);
		// Preferred, maximum and current size are all fixed at 25 by 25 so the toolbar does not
		// stretch the buttons.
		backgroundButton.setPreferredSize(dim);
		backgroundButton.setMaximumSize(dim);
		backgroundButton.setSize(dim);
		backgroundButton.setToolTipText(AppSettings.translate("Auswahl der Hintergrund-Farbe"));//Selection of background color
		backgroundButton.setHorizontalTextPosition(SwingConstants.CENTER);
		backgroundButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Listeners keep a reference to this frame and reach the panel through it, so the panel
		// field must be set before the buttons are used.
		backgroundButton.addActionListener(createBackgroundListener());
		tBar.add(backgroundButton);

		img = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SAVE.GIF", this));
		JButton saveButton = new JButton(img);
		saveButton.setSelected(false);
		saveButton.setPreferredSize(dim);
		saveButton.setMaximumSize(dim);
		saveButton.setSize(dim);
		saveButton.setToolTipText(AppSettings.translate("Profilfenster als Image speichern"));//Save window as Image
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		saveButton.addActionListener(createSaveListener());
		tBar.add(saveButton);

		img = new ImageIcon(JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DRUCK.GIF", this));
		JButton printButton = new JButton(img);
		printButton.setSelected(false);
		printButton.setPreferredSize(dim);
		printButton.setMaximumSize(dim);
		printButton.setSize(dim);
		printButton.setToolTipText(AppSettings.translate("Profilfenster drucken"));
		printButton.setHorizontalTextPosition(SwingConstants.CENTER);
		printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		printButton.addActionListener(createPrintListener());
		tBar.add(printButton);

		// The toolbar cannot be dragged off, so it always stays at the north edge.
		tBar.setFloatable(false);
		tBar.setMinimumSize(new Dimension(9, 9));
		tBar.setOrientation(JToolBar.HORIZONTAL);
		getContentPane().add(tBar, BorderLayout.NORTH);
	}

	/**
	 * Allows the user to select and apply a new background color.
	 *
	 * @return Regular action listener.
	 */
	private ActionListener createBackgroundListener() {
		// One listener instance per frame, so the last chosen color is remembered between clicks.
		return (new BackgroundColorListener3(this));
	}

	/**
	 * Saves current view as graphics image file.
	 *
	 * @return Regular action listener.
	 */
	private ActionListener createSaveListener() {
		return (new SaveImageListener2(this));
	}

	/**
	 * Prints current view as image.
	 *
	 * @return Regular action listener.
	 */
	private ActionListener createPrintListener() {
		return (new PrintImageListener(this));
	}
} //end of class ProfileFrame
