/*
 * Stand-in for the IDE's content manager: keeps the tabs and shows the selected one in a panel.
 */
package com.intellij.ui.content.impl;

import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerEvent;
import com.intellij.ui.content.ContentManagerListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ContentManagerImpl implements ContentManager {
    private final List<Content> contents = new ArrayList<>();
    private final JPanel panel = new JPanel(new BorderLayout());
    private Content selected;
    private final List<ContentManagerListener> listeners = new ArrayList<>();

    @Override
    public void removeContentManagerListener(ContentManagerListener listener) {
        listeners.remove(listener);
    }

    /** Disposing the manager removes and disposes its contents. */
    @Override
    public void dispose() {
        removeAllContents(true);
    }

    @Override
    public void addContent(Content content) {
        addContent(content, contents.size());
    }

    @Override
    public void addContent(Content content, int order) {
        int index = Math.min(Math.max(order, 0), contents.size());
        contents.add(index, content);
        if (content instanceof ContentImpl) {
            ((ContentImpl) content).manager = this;
        }
        ContentManagerEvent event = new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.add);
        for (ContentManagerListener listener : new ArrayList<>(listeners)) {
            listener.contentAdded(event);
        }
        if (selected == null) {
            setSelectedContent(content);
        }
    }

    @Override
    public boolean removeContent(Content content, boolean dispose) {
        int index = contents.indexOf(content);
        boolean removed = contents.remove(content);
        if (removed) {
            ContentManagerEvent event = new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.remove);
            for (ContentManagerListener listener : new ArrayList<>(listeners)) {
                listener.contentRemoved(event);
            }
        }
        if (removed && dispose) {
            Disposer.dispose(content);
        }
        if (content == selected) {
            selected = null;
            setSelectedContent(contents.isEmpty() ? null : contents.get(0));
        }
        return removed;
    }

    @Override
    public void removeAllContents(boolean dispose) {
        for (Content content : new ArrayList<>(contents)) {
            removeContent(content, dispose);
        }
    }

    @Override
    public Content[] getContents() {
        return contents.toArray(new Content[0]);
    }

    @Override
    public Content getContent(int index) {
        return index >= 0 && index < contents.size() ? contents.get(index) : null;
    }

    @Override
    public Content getContent(JComponent component) {
        for (Content content : contents) {
            if (content.getComponent() == component) {
                return content;
            }
        }
        return null;
    }

    @Override
    public Content findContent(String displayName) {
        for (Content content : contents) {
            if (displayName != null && displayName.equals(content.getDisplayName())) {
                return content;
            }
        }
        return null;
    }

    @Override
    public int getContentCount() {
        return contents.size();
    }

    @Override
    public int getIndexOfContent(Content content) {
        return contents.indexOf(content);
    }

    @Override
    public void setSelectedContent(Content content) {
        selected = content;
        panel.removeAll();
        if (content != null && content.getComponent() != null) {
            panel.add(content.getComponent(), BorderLayout.CENTER);
        }
        panel.revalidate();
        if (content != null) {
            // This stub fires only an add-type selectionChanged for the newly selected tab; the
            // IDE's manager also fires a remove-type one for the tab that loses the selection.
            ContentManagerEvent event = new ContentManagerEvent(this, content, contents.indexOf(content), ContentManagerEvent.ContentOperation.add);
            for (ContentManagerListener listener : new ArrayList<>(listeners)) {
                listener.selectionChanged(event);
            }
        }
    }

    /**
     * This stub ignores requestFocus; the IDE's manager moves focus into the selected tab when it
     * is true.
     */
    @Override
    public void setSelectedContent(Content content, boolean requestFocus) {
        setSelectedContent(content);
    }

    @Override
    public Content getSelectedContent() {
        return selected;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public ContentFactory getFactory() {
        return ContentFactory.getInstance();
    }

    @Override
    public void addContentManagerListener(ContentManagerListener listener) {
        listeners.add(listener);
    }
}
