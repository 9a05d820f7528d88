/*
 * Root pane base class whose methods do nothing or return fixed defaults: null from getModel and
 * getSettingsTabs, false from isMultiScreen. ObjectSettingsSplitPane holds a View3DFrame through
 * this type, so any overrides there decide the real behaviour. The public cursor fields and the
 * sideVisible flag are plain shared state.
 */
package app.drawing;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import app.profile.ViewObject;
import render.PointSink;

public class SettingsPane extends JRootPane {

    public Cursor moveCursor;
    public Cursor waitCursor;
    public boolean sideVisible = true;

    public SettingsPane() {
    }

    public void setMultiScreen(boolean ignored) {
    }

    public void setZoom(float ignored) {
    }

    public void zoom() {
    }

    public void setSelection(Vector ignored) {
    }

    public void setLevel(int ignored) {
    }

    public void setEditable(boolean ignored) {
    }

    /**
     * On this base, callers such as ObjectSettingsSplitPane.getGraph receive null unless a
     * subclass overrides the method.
     */
    public PointSink getModel() {
        return null;
    }

    public void setSplitPane(JSplitPane ignored) {
    }

    public void setNode(ViewObject ignored) {
    }

    public void setMode(int ignored) {
    }

    public void refresh() {
    }

    public void removeNode(ViewObject ignored) {
    }

    public void clear() {
    }

    public boolean isMultiScreen() {
        return false;
    }

    public void refreshView() {
    }

    public void commit() {
    }

    public JTabbedPane getSettingsTabs() {
        return null;
    }

    public void setAutoFit(boolean ignored) {
    }
}
