// Stand-in for the host's list popup: no window opens; showing it prints its entries (and tells its listeners it
// opened and closed); the input's `popup = TEXT` picks an entry.
package com.intellij.ui.popup.list;

import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListCellRenderer;

public abstract class ListPopupImpl implements ListPopup {
    private final List<JBPopupListener> listeners = new ArrayList<>();
    private final String title;
    private Point location = new Point();

    protected ListPopupImpl(String title) {
        this.title = title;
    }

    /**
     * The texts of the entries.
     */
    protected abstract List<String> getEntries();

    /** The list of the entries' texts (no window shows it; a renderer can be set on it). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public javax.swing.JList getList() {
        return new javax.swing.JList<>(getEntries().toArray());
    }

    protected ListCellRenderer<?> getListElementRenderer() {
        return new PopupListElementRenderer<>(this);
    }

    /** The user picks the entry of that text (after the popup closed, as in the host); here nothing is done. */
    protected void choose(String entry) {
    }

    @Override
    public void show(Component owner) {
        LightweightWindowEvent event = new LightweightWindowEvent(this);
        listeners.forEach(listener -> listener.beforeShown(event));
        List<String> entries = getEntries();
        System.out.println("popup " + (title == null ? "" : title) + ": " + entries);
        // the input's `popup = TEXT` picks the entry of that text, as the user then does
        String picked = com.intellij.idea.UserInput.takeValue("popup", entries::contains);
        listeners.forEach(listener -> listener.onClosed(event));
        if (picked != null) {
            System.out.println("popup: picked " + picked);
            choose(picked);
        }
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void pack(boolean width, boolean height) {
    }

    @Override
    public void addListener(JBPopupListener listener) {
        listeners.add(listener);
    }

    @Override
    public Dimension getSize() {
        return new Dimension();
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public void cancel() {
    }
}
