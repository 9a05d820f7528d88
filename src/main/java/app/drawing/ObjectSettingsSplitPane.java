/*
 * Split pane that pairs an object tree with a settings pane and keeps both in step as view objects
 * are added, refreshed or removed. The constructor puts the settings component on the right.
 * Depending on AppSettings.allowDefault, the left side shows the tree and the settings tabs either
 * as two tabs or as a vertical split. Added nodes are also kept in a table by key, and refreshView
 * walks that table to pass each node's level on to the settings pane.
 */
package app.drawing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import app.core.AppSettings;
import app.gl.View3DFrame;
import app.profile.ViewObject;
import render.PointSink;

public class ObjectSettingsSplitPane extends SplitViewBase {

    private static int initialMode = 3;
    private SettingsPane settings;
    /**
     * View objects stored under getKey(). Adding a node whose key is already present replaces the
     * earlier entry in this table, while the tree still receives the new item.
     */
    private Hashtable nodes;

    public ObjectSettingsSplitPane() {
        super(initialMode);
        nodes = new Hashtable();
        settings = new View3DFrame();
        settings.setSplitPane(this);
        setRightComponent(settings);
        setOneTouchExpandable(true);
        JSplitPane leftPane;
        if (AppSettings.allowDefault) {
            JTabbedPane tabs = new JTabbedPane();
            tabs.add(AppSettings.translate("Objekte"), this.tree);
            tabs.add(AppSettings.translate("Einstellungen"), settings.getSettingsTabs());
            this.setLeftComponent(tabs);
        } else {
            leftPane = new JSplitPane();
            leftPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
            leftPane.setLeftComponent(tree);
            settings.setSelection(tree.getItems());
            leftPane.setRightComponent(settings.getSettingsTabs());
            // A resize weight of 1 gives all extra height to the tree, so the settings tabs keep
            // their size.
            leftPane.setResizeWeight(1);
            this.setLeftComponent(leftPane);
            leftPane.setDividerSize(8);
            leftPane.setOneTouchExpandable(true);
            // The pane is validated before the divider is set, because a proportional divider
            // location only works once the pane has a laid-out size.
            this.validate();
            leftPane.setDividerLocation(.8);
        }
        this.validate();
    }

    public void addNode(ViewObject node) {
        tree.addItem(node);
        settings.setNode(node);
        nodes.put(node.getKey(), node);
    }

    public SettingsPane getSettings() {
        return settings;
    }

    public PointSink getGraph() {
        return settings.getModel();
    }

    public void refreshSettings() {
        settings.refreshView();
    }

    @Override
    public void refreshView() {
        tree.repaintView();
        ViewObject next = null;
        ViewObject obj = null;
        Enumeration ids = nodes.keys();
        while (ids.hasMoreElements()) {
            next = (ViewObject) nodes.get(ids.nextElement());
            // Fixed nodes set the settings level, and the others set the mode from the same
            // getLevel value. Hashtable enumeration order is unspecified, so the order of these
            // calls across nodes is not fixed.
            if (next.isFixed()) {
                settings.setLevel(next.getLevel());
            } else {
                settings.setMode(next.getLevel());
            }

        }
        settings.refresh();
    }

    @Override
    public void selectItem(ViewObject item) {
        settings.removeNode(item);
        tree.removeItem(item);
        item.setVisible(false);
    }

    @Override
    public void showItems(Vector v) {
    }

    public void setBusy(boolean ed) {
        settings.setEditable(ed);
    }

    public void setZoom(float z) {
        settings.setZoom(z);
    }

    public void zoom() {
        settings.zoom();
    }

    @Override
    public void openEditor(ViewObject obj, boolean dontOpen, boolean noTabs, boolean clearSelection) {
    }
}
