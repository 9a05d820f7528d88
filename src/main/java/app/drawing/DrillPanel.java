/*
 * Builds a Swing panel that shows one borehole log on a ZoomCanvas, with a toolbar of icon buttons
 * above it and a depth label below it. Each button gets its own listener object holding a
 * reference back to this panel. The listeners act on the panel's package-visible canvas, moveMode,
 * moveButton, colorButton and selectedLog. showLog sizes a world frame from a log's data bounds,
 * loads the log into the canvas and records it as selectedLog, which getSelectedLog and the save
 * listener read later. showDepth and setBackEnabled let outside code update the depth label and
 * the back button.
 */
package app.drawing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

import app.core.AppSettings;
import app.profile.BoreholeProfile;
import app.resources.JarImageLoader;
import geometry.Bounds2D;
import geometry.WorldInfo;

//********************************************************************************
//* Klasse DrillPanel
//********************************************************************************
public final class DrillPanel extends JRootPane {

	/**
	 * Verschieben
	 */
	 JButton moveButton;

	// internal stuff
	/**
	 * is moving enabled?
	 */
	boolean moveMode= false;

	/**
	 * the viewport
	 */
	final ZoomCanvas canvas;

	/**
	 * Liste der Bohrprofile
	 */
	final Vector items;

	/**
	 * Koordinaten und Schichtteufe
	 */
	private final JButton coordButton;

	/**
	 * Zurueck
	 */
	private final JButton backButton;

	/**
	 * Farbauswahl
	 */
	final JButton colorButton;

	/**
	 * Name des angezeigten Profils
	 */
	private JLabel statusLabel;

	/**
	 * ausgewaehltes Element
	 */
	BoreholeProfile selectedLog= null;

	/**
	 * Coordinaten-Anzeige
	 */
	private final JLabel depthLabel;

	/**
	 * Shown in the depth label until the first showDepth call replaces it.
	 */
	private final String coordTemplate= "X:  Y:";

	// the construction call
	public DrillPanel() {
		super();
		// add component to content pane (border layout)
		this.getContentPane().setLayout(new BorderLayout());
		// The shared ToolTipManager is switched to lightweight popups here and back to heavyweight
		// near the end of the constructor. The later call is the one that stays in effect for the
		// whole application.
		javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);

		/// adding the canvas
		canvas= new ZoomCanvas(this);

		// The profile mouse adapter receives this panel, so canvas clicks can act on the panel's
		// state.
		canvas.addMouseListener(createMouseListener());
		this.getContentPane().add(canvas,BorderLayout.CENTER);
		items= new Vector();

		// build the toolbar
		JToolBar toolbar= new JToolBar();
		// One Dimension is shared as the preferred, maximum and current size of every button, so
		// each button stays 25x25 in the toolbar rather than being stretched.
		Dimension pref= new Dimension(25,25);

		// color button
		javax.swing.ImageIcon colorIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/COLORSW.GIF", this));
		colorButton= new JButton(colorIcon);
		colorButton.setBorderPainted(false);
		colorButton.setPreferredSize(pref);
		colorButton.setMaximumSize(pref);
		colorButton.setSize(pref);
		colorButton.setToolTipText(AppSettings.translate("Auswahl der Hintergrund-Farbe"));
		colorButton.setHorizontalTextPosition(SwingConstants.CENTER);
		colorButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		colorButton.addActionListener(createColorListener());
		toolbar.add(colorButton);

		// save button
		javax.swing.ImageIcon saveIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SAVE.GIF", this));
		JButton saveButton= new JButton(saveIcon);
		// Unlike the other toolbar buttons, this one keeps its border painted.
		saveButton.setSelected(false);
		saveButton.setPreferredSize(pref);
		saveButton.setMaximumSize(pref);
		saveButton.setSize(pref);
		saveButton.setToolTipText(AppSettings.translate("Speichern der Bohrbeschreibung als Text"));
		saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		saveButton.addActionListener(createSaveListener());
		toolbar.add(saveButton);

		// overview button
		javax.swing.ImageIcon ovIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/DEFAULT.GIF", this));
		JButton ovButton= new JButton(ovIcon);
		ovButton.setBorderPainted(false);
		ovButton.setPreferredSize(pref);
		ovButton.setMaximumSize(pref);
		ovButton.setSize(pref);
		ovButton.setToolTipText(AppSettings.translate("Gesamtansicht"));
		ovButton.setHorizontalTextPosition(SwingConstants.CENTER);
		ovButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		ovButton.addActionListener(createOverviewListener());
		toolbar.add(ovButton);

		// Zoom+ Button
		javax.swing.ImageIcon zpIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZOOM.GIF", this));
		JButton zpButton= new JButton(zpIcon);
		zpButton.setBorderPainted(false);
		zpButton.setPreferredSize(pref);
		zpButton.setMaximumSize(pref);
		zpButton.setSize(pref);
		zpButton.setToolTipText(AppSettings.translate("Ansicht vergroessern"));
		zpButton.setHorizontalTextPosition(SwingConstants.CENTER);
		zpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zpButton.addActionListener(createZoomInListener());
		toolbar.add(zpButton);

		// Zoom- Button
		javax.swing.ImageIcon zmIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZOOMM.GIF", this));
		JButton zmButton= new JButton(zmIcon);
		zmButton.setBorderPainted(false);
		zmButton.setPreferredSize(pref);
		zmButton.setMaximumSize(pref);
		zmButton.setSize(pref);
		zmButton.setToolTipText(AppSettings.translate("Ansicht verkleinern"));
		zmButton.setHorizontalTextPosition(SwingConstants.CENTER);
		zmButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		zmButton.addActionListener(createZoomOutListener());
		toolbar.add(zmButton);

		// move Button
		javax.swing.ImageIcon moveIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/MOVE.GIF", this));
		moveButton= new JButton(moveIcon);
		moveButton.setBorderPainted(false);
		moveButton.setPreferredSize(pref);
		moveButton.setMaximumSize(pref);
		moveButton.setSize(pref);
		moveButton.setToolTipText(AppSettings.translate("Verschieben"));
		moveButton.setHorizontalTextPosition(SwingConstants.CENTER);
		moveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		moveButton.addActionListener(createMoveListener());
		toolbar.add(moveButton);

		// back view button
		javax.swing.ImageIcon baIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/ZO_BACK.GIF", this));
		backButton= new JButton(baIcon);
		backButton.setBorderPainted(false);
		backButton.setPreferredSize(pref);
		backButton.setMaximumSize(pref);
		backButton.setSize(pref);
		backButton.setToolTipText(AppSettings.translate("Letze Sicht wiederherstellen"));
		backButton.setHorizontalTextPosition(SwingConstants.CENTER);
		backButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		backButton.addActionListener(createBackListener());
		toolbar.add(backButton);
		// The back button starts disabled; setBackEnabled is the shown way to switch it on.
		backButton.setEnabled(false);


		// depth at current pos button (not added to the toolbar)
		javax.swing.ImageIcon depthIcon= new javax.swing.ImageIcon(
				JarImageLoader.loadImageAndWait(AppSettings.classPath, "images/SP.GIF", this));
		coordButton= new JButton(depthIcon);
		coordButton.setBorderPainted(false);
		coordButton.setPreferredSize(pref);
		coordButton.setMaximumSize(pref);
		coordButton.setSize(pref);
		coordButton.setToolTipText(AppSettings.translate("Schreiben der Koordinaten und Schichtteufe"));
		coordButton.setHorizontalTextPosition(SwingConstants.CENTER);
		coordButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		// This button is built and wired like the others but is never added to the toolbar, so its
		// listener only runs if the button is placed somewhere else.
		coordButton.addActionListener(createCoordListener());

		// Starts empty; showLog later fills it with the name of the shown log.
		statusLabel= new JLabel("");
		toolbar.add(statusLabel);

		// disable floating
		toolbar.setFloatable(false);

		// use heavyweight tooltip popups
		javax.swing.ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

		// add toolbar to content pane
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// A nested root pane holds the depth label in the south region, where its BorderLayout
		// center stretches the small preferred width across the panel.
		JRootPane status= new JRootPane();
		depthLabel= new JLabel();
		depthLabel.setPreferredSize(new Dimension(20, 15));
		depthLabel.setVerticalAlignment(JLabel.BOTTOM);
		depthLabel.setText(coordTemplate);
		status.getContentPane().add(depthLabel, BorderLayout.CENTER);
		this.getContentPane().add(status, BorderLayout.SOUTH);
	}

	/**
	 * Each create*Listener method returns a new listener bound to this panel, so every button has
	 * its own instance.
	 */
	private ActionListener createSaveListener() {	
		return new SaveTextListener(this);
	}

	/**
	 * Lets outside code enable or disable the back-view button, which starts disabled.
	 */
	public final void setBackEnabled(boolean b) {
		backButton.setEnabled(b);
	}

	private ActionListener createColorListener() {
		return new BackgroundColorListener2(this);
	}

	private ActionListener createOverviewListener() {
		return new OverviewListener(this);
	}

	private ActionListener createZoomInListener() {
		return new ZoomInListener3(this);
	}
	private ActionListener createZoomOutListener() {
		return new ZoomOutListener3(this);
	}
	private ActionListener createMoveListener() {
		return new MoveToggleListener(this);
	}

	private ActionListener createBackListener() {
		return new ViewBackListener(this);
	}

	private ActionListener createCoordListener() {
		return new LayerDepthListener(this);
	}

	//******************************************************************************
	//* showDepth
	//******************************************************************************
	/**
	 * showDepth
	 *
	 * @param rval float
	 * @param wval float
	 */
	public final void showDepth(float rval, float wval) {
		// The relative value is shown negated. For example, rval 12.5 and wval 87.5 give the text
		// "Z (rel) :-12.5 Z (abs) :87.5".
		Float val= new Float(-rval);
		Float wat= new Float(wval);
		String s= "Z (rel) :" + val.toString()+" Z (abs) :"+wat.toString();
		depthLabel.setText(s);
	}

	//******************************************************************************
	//* showLog
	//******************************************************************************
	/**
	 * showLog
	 */
	public final void showLog(BoreholeProfile log, boolean keep) {
		// log must not be null, because its bounds are read first. The frame height is the
		// vertical data span plus a margin of 50, while the width is fixed at 150.
		Bounds2D size= log.getDataBounds();
		int height= (int)(size.maxY-size.minY+50.0);
		int width= 150;
		// The scale is 0.5 divided by the same padded span. For example, with minY 0 and maxY 150
		// the span is 150, the height is 200 and the scale is 0.5/200 = 0.0025.
		log.setScale(0.5f/(float)(size.maxY-size.minY+50.0));
		WorldInfo info= new WorldInfo(50, 50, width, height, 1f, 1f);
		// keep is passed straight to loadGraph; the frame origin is fixed at (50, 50) with unit
		// factors 1.
		canvas.loadGraph(log, info, keep);
		selectedLog= log;
		statusLabel.setText(selectedLog.getName());
		
		if (selectedLog != null) {
			// The log is shown in the map status line only when hardwareKey is set.
			if(AppSettings.hardwareKey != null) {
				AppSettings.hardwareKey.getView2DPanel().getViewPanel().showStatusText(selectedLog.getTopDepth(), selectedLog.getBottomDepth(), selectedLog.getElevation(), "Drill log : "+selectedLog.getName());
			}
		}
	}

	public final void refreshCanvas() {
		// Same action as the overview button: the canvas zooms to fit its content.
		canvas.zoomToFit();
	}

	/**
	 * Returns the app.alvelia profile wrapped by the shown app.profile log, or null while no log
	 * has been shown.
	 */
	public final app.alvelia.BoreholeProfile getSelectedLog() {
		app.alvelia.BoreholeProfile ret= null;
		if (selectedLog != null) {
			ret= selectedLog.getBorehole();
		}
		return ret;
	}

	//******************************************************************************
	//* createMouseListener
	//******************************************************************************
	/**
	 * createMouseListener
	 *
	 * @return MouseListener
	 */
	private MouseListener createMouseListener() {
		return new ProfileMouseAdapter(this);
	}
}
