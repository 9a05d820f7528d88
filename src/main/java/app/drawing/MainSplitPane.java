/*
 * Combines a split view whose right side is a DrillPanel and whose left side, when
 * AppSettings.showBorder is set, holds tabs for the object tree and for settings. Logs added
 * through addLog are wrapped as app.profile profiles, given one of two LogLayouts, registered in
 * AppSettings' restricted-object list and in the tree, and then shown. As the dialog's Action
 * callback, execute stores the dialog's settings as the primary or secondary layout and reapplies
 * layouts to every registered profile. refreshView reshows the selected tree item.
 */
package app.drawing;

import java.util.Vector;

import javax.swing.JTabbedPane;

import app.core.AppSettings;
import app.core.LogLayout;
import app.alvelia.BoreholeProfile;
import app.alvelia.AlveLiaDialog;
import app.dialogs.SettingsPanel;
import app.profile.ViewObject;
import render.Action;

//********************************************************************************
//* Klasse MainSplitPane
//********************************************************************************
/**
 * Klasse MainSplitPane
 */
public class MainSplitPane extends SplitViewBase implements Action {

	/**
	 * primaryScale lays out ordinary logs. secondaryScale is used for model profiles in addLog,
	 * and for flagged profiles in execute.
	 */
	LogLayout primaryScale= new LogLayout(5f, 25f, "1", true, true, false);
	LogLayout secondaryScale= new LogLayout(5f, 25f, "1", true, true, false);

	/**
	 * scale dialog
	 */
	private AlveLiaDialog dialog;

	/**
	 * the drillpanel
	 */
	private DrillPanel drillPanel;

	SplitViewBase parentPane= this;

	//******************************************************************************
	//* Constructor MainSplitPane
	//******************************************************************************
	public MainSplitPane() {

		super(0);
		this.setOpaque(true);

		drillPanel= new DrillPanel();
		this.setRightComponent(drillPanel);

		this.setOneTouchExpandable(true);

		// With showTips set, the primary layout starts from different values than the field
		// default.
		if (AppSettings.showTips) {
			primaryScale= new LogLayout(25f, 75f, 1, true, false, false);
		}

		// The left side is only set here when showBorder is on; otherwise this constructor leaves
		// it to the superclass.
		if (AppSettings.showBorder) {
			SettingsPanel settingsPanel= new SettingsPanel();
			JTabbedPane treeSplitPane= new JTabbedPane();
			treeSplitPane.add(AppSettings.translate("Objekte"), tree);
			treeSplitPane.add(AppSettings.translate("Einstellungen"), settingsPanel);
			this.setLeftComponent(treeSplitPane);
		}

		// Registering this pane as the dialog's callback ties the dialog to execute through the
		// Action interface.
		dialog= new AlveLiaDialog();
		dialog.setLocationRelativeTo(parentPane);
		dialog.setCallback(this);
	}

	//******************************************************************************
	//* addLog
	//******************************************************************************
	/**
	 * addLog
	 */
	public void addLog(BoreholeProfile log) {
		// A model profile uses secondaryScale while that field is not null. Every other log, and a
		// model profile whose secondary layout is null, passes null, which addLogWithScale treats
		// as primaryScale.
		if (log.modelProfile && secondaryScale != null) {
			this.addLogWithScale(log, secondaryScale);
		}
		else {
			this.addLogWithScale(log, null);
		}
	}

	//******************************************************************************
	//* addLogWithScale
	//******************************************************************************
	/**
	 * addLogWithScale
	 */
	public void addLogWithScale(BoreholeProfile log, LogLayout scale) {
		boolean isRestricted= false;
		ViewObject el= null;
		if (log != null) {
			// Scans the shared restricted list for an object whose name equals the log's title,
			// ignoring case. On a match, el keeps that object, and the log is shown again instead
			// of being added a second time.
			for (int i=0; i < AppSettings.getRestrictedObjects().size(); i++) {
				el= (ViewObject)AppSettings.getRestrictedObjects().get(i);
				if (el.getName().compareToIgnoreCase(log.getTitle()) == 0) {
					isRestricted= true;
					break;
				}
			}
			if (isRestricted == false) {
				// A new app.profile wrapper is created only for logs that are not registered yet.
				app.profile.BoreholeProfile logOb= new app.profile.BoreholeProfile(log);
				if (scale == null) {
					logOb.setOptions(primaryScale);
				}
				else {
					logOb.setOptions(scale);
					// The given layout object is modified in place, so a shared secondaryScale
					// takes on the primary width from here on.
					scale.width= this.primaryScale.width;
					// A layout without a first column is not used; the primary layout replaces it.
					if (scale.column1 == null) {
						logOb.setOptions(primaryScale);
					}
				}
				tree.addItem(logOb);
				// Registering the wrapper means a later addLog with the same title takes the
				// restricted branch below.
				AppSettings.getRestrictedObjects().add(logOb);
				drillPanel.showLog(logOb,true);
			}
			else {
				if (el != null) {
					// The match is selected in the tree only if it is not selected already, and it
					// is then shown as the current log.
					if (el.isSelected() == false) {
						tree.selectItem(el);
					}
				}
				drillPanel.showLog((app.profile.BoreholeProfile)el,true);
			}
			// Both the add branch and the reuse branch end by fitting the canvas to the log and
			// reshowing the selected tree item.
			drillPanel.refreshCanvas();
			this.refreshView();
		}
	}

	//******************************************************************************
	//* execute
	//******************************************************************************
	/**
	 * execute
	 */
	public void execute() {
		int i;
		// With no shown log there is nothing to decide between the two layouts, so the dialog's
		// result is dropped.
		if (drillPanel.getSelectedLog() == null) {
			return;
		}
		// Whether the dialog's settings replace the secondary or the primary layout depends on the
		// modelProfile flag of the shown log.
		if (drillPanel.getSelectedLog().modelProfile) {
			secondaryScale= dialog.getSettings();
		}
		else {
			primaryScale= dialog.getSettings();
		}
		ViewObject o= null;
		app.profile.BoreholeProfile log= null;
		// Every app.profile.BoreholeProfile in the shared list is reset to one of the layouts.
		// Flagged profiles get secondaryScale and all others get primaryScale; entries of other
		// types are skipped.
		for (i=0; i < AppSettings.getRestrictedObjects().size(); i++) {
			if (AppSettings.getRestrictedObjects().get(i) instanceof app.profile.BoreholeProfile) {
				log= (app.profile.BoreholeProfile)AppSettings.getRestrictedObjects().get(i);
				if (log.isFlagged()) {
					log.setOptions(secondaryScale);
				}
				else {
					log.setOptions(primaryScale);
				}
			}
		}
		this.refreshView();
	}

	//******************************************************************************
	//* editPrimaryScale
	//******************************************************************************
	/**
	 * editPrimaryScale
	 */
	public void editPrimaryScale() {
		// The dialog is loaded with the primary layout before it is shown. execute runs only when
		// the status is "OK" and the dialog returns settings.
		dialog.loadSettings(primaryScale);
		dialog.setVisible(true);
		if ((dialog.getStatus()=="OK") & (dialog.getSettings() != null)) {
			execute();
		}
	}

	//******************************************************************************
	//* editSecondaryScale
	//******************************************************************************
	/**
	 * editSecondaryScale
	 */
	public void editSecondaryScale() {
		// Same sequence as editPrimaryScale, but the secondary layout is loaded through the
		// read-only loader.
		dialog.loadReadOnlySettings(secondaryScale);
		dialog.setVisible(true);
		if ((dialog.getStatus()=="OK") & (dialog.getSettings() != null)) {
			execute();
		}
	}

	//******************************************************************************
	//* getSelectedLog
	//******************************************************************************
	/**
	 * getSelectedLog
	 *
	 * @return BoreholeProfile
	 */
	public BoreholeProfile getSelectedLog() {
		return drillPanel.getSelectedLog();
	}

	//******************************************************************************
	//* showItems
	//******************************************************************************
	/**
	 * showItems
	 *
	 * @param v Vector
	 */
	public void showItems(java.util.Vector v) {
	}

	//******************************************************************************
	//* getPrimaryScale
	//******************************************************************************
	/**
	 * getPrimaryScale
	 *
	 * @return LogLayout
	 */
	public LogLayout getPrimaryScale() {
		return primaryScale;
	}

	//******************************************************************************
	//* getSecondaryScale
	//******************************************************************************
	/**
	 * getSecondaryScale
	 *
	 * @return LogLayout
	 */
	public LogLayout getSecondaryScale() {
		return secondaryScale;
	}

	//******************************************************************************
	//* openEditor
	//******************************************************************************
	/**
	 * openEditor
	 *
	 * @param ob ViewObject
	 * @param editable boolean
	 * @param visible boolean
	 * @param always boolean
	 */
	public void openEditor(ViewObject ob, boolean editable, boolean visible, boolean always) {
	}

	//******************************************************************************
	//* refreshView
	//******************************************************************************
	/**
	 * refreshView
	 */
	public void refreshView() {
		int i;
		boolean nothing= true;
		app.profile.BoreholeProfile selected= null;
		// Every tree item is cast to app.profile.BoreholeProfile, so the tree must hold only such
		// profiles. If several items are selected, the last one in the list wins.
		Vector v= tree.getItems();
		app.profile.BoreholeProfile child= null;
		for (i=0; i < v.size(); i++) {
			child= (app.profile.BoreholeProfile)v.get(i);
			if (child.isSelected()) {
				selected= child;
				nothing= false;
			}
		}
		// When nothing is selected, the drill panel keeps whatever it showed before.
		if (nothing == false) {
			drillPanel.showLog(selected,true);
		}
	}

	//******************************************************************************
	//* setPrimaryScale
	//******************************************************************************
	/**
	 * setPrimaryScale
	 *
	 * @param scale LogLayout
	 */
	public void setPrimaryScale(LogLayout scale) {
		// The new layout takes effect for logs added later. Logs already loaded keep their options
		// until execute reapplies the layouts.
		primaryScale= scale;
	}

	//******************************************************************************
	//* setSecondaryScale
	//******************************************************************************
	/**
	 * setSecondaryScale
	 */
	public void setSecondaryScale(LogLayout scale) {
		secondaryScale= scale;
	}

}
